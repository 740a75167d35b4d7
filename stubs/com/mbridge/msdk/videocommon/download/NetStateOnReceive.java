// Stand-in for the Mintegral ad SDK (com.mbridge): its network-state receiver (the app only creates it).
package com.mbridge.msdk.videocommon.download;

public class NetStateOnReceive {
}
