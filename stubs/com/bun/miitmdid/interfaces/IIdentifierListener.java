// Stand-in for the MSA OAID SDK's IIdentifierListener: the app's callback that receives the id supplier.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
