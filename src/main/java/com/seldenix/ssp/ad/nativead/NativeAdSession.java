package com.seldenix.ssp.ad.nativead;

import android.app.Activity;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.unified.UnifiedFeedAdListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.dispatch.AdLoadManager;

import java.lang.ref.WeakReference;

/**
 * Specialises AdLoadManager for native ads delivered through UnifiedFeedAdListener. The constructor
 * forwards every argument unchanged and passes null as the final one.
 */
public class NativeAdSession extends AdLoadManager<UnifiedFeedAdListener> {
    public NativeAdSession(WeakReference<Activity> activity, Sdkinfo sdkinfo, String pid,
                           AdRequestParams params, SAAllianceAdData adData,
                           BidInfo slotId, UnifiedFeedAdListener listener,
                           AdLifecycleListener bidResultListener, String sid) {
        super(activity, sdkinfo, pid, params, adData, slotId, listener, bidResultListener, sid, null);
    }
}
