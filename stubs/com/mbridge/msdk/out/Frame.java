// Stand-in for the Mintegral ad SDK (com.mbridge): a frame of native ads (never loaded by the stand-in).
package com.mbridge.msdk.out;

public class Frame {
}
