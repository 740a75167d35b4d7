// Stand-in for the Mintegral ad SDK (com.mbridge): the bid listener (the SDK's own spelling).
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String msg);

    void onSuccessed(BidResponsed response);
}
