// Stand-in for the Mintegral ad SDK (com.mbridge): a three-state option.
package com.mbridge.msdk.out;

public enum MBMultiStateEnum {
    positive
}
