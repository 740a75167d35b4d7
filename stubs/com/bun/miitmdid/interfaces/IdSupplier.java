// Stand-in for the MSA OAID SDK's IdSupplier: the ids the device service answers with.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
