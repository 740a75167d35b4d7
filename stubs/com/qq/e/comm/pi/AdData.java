// Stand-in for the GDT SDK.
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();
}
