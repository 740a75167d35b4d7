/*
 * Starts per-network header-bidding requests for banner, feed, interstitial, reward and splash
 * slots, and sends the win and loss notices that follow an auction. Each dispatch method acts only
 * when the Sdkinfo head-bidding status is "1". It picks a loader by sdkid, and sometimes by a
 * render or full-screen flag, then hands it a fresh BidInfo and the AdDispatcher; most loaders are
 * kept in static fields. An sdkid that no branch handles is counted at once on the AdDispatcher's
 * tally for that format, and once the tally reaches the ready count, updateBiddingPrice is called.
 * After the auction, reportWin sends the win-side notice and then calls reportLoss with the same
 * arguments. Notices go through the shared RewardVideoAd3.bidResponse, through an IBidding object,
 * or through an HTTP GET made by reportAuction.
 */
package com.seldenix.ssp.ad.bidding;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdBase;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.splash.AdCallback;
import com.seldenix.ssp.ad.banner.MtgBiddingBannerAd;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.common.HttpUtil;
import com.seldenix.ssp.ad.common.PriceEncoder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.feed.BaiduExpressAd;
import com.seldenix.ssp.ad.feed.ContainerFeedAd;
import com.seldenix.ssp.ad.feed.ExpressFeedAd;
import com.seldenix.ssp.ad.feed.GdtBiddingAdView;
import com.seldenix.ssp.ad.feed.GdtNativeExpressAd;
import com.seldenix.ssp.ad.feed.KsFeedAdLoader2;
import com.seldenix.ssp.ad.feed.MintegralFeedAd;
import com.seldenix.ssp.ad.feed.MtgNativeAd;
import com.seldenix.ssp.ad.feed.NativeFeedAd;
import com.seldenix.ssp.ad.feed.SigmobNativeAd2;
import com.seldenix.ssp.ad.interstitial.BidInterstitialAd;
import com.seldenix.ssp.ad.interstitial.BaiduExpressInterstitial;
import com.seldenix.ssp.ad.interstitial.GdtInterstitialAdHandler;
import com.seldenix.ssp.ad.interstitial.KsFullScreenAd;
import com.seldenix.ssp.ad.interstitial.NmInterstitialAd2;
import com.seldenix.ssp.ad.interstitial.SigmobInterstitial;
import com.seldenix.ssp.ad.interstitial2.GdtInterstitialAd2;
import com.seldenix.ssp.ad.interstitial2.KsInterstitialAdapter;
import com.seldenix.ssp.ad.reward.GdtRewardVideoAd;
import com.seldenix.ssp.ad.reward.RewardAdHandler;
import com.seldenix.ssp.ad.reward.RewardVideoAd2;
import com.seldenix.ssp.ad.reward.RewardVideoAd3;
import com.seldenix.ssp.ad.reward.RewardVideoAd6;
import com.seldenix.ssp.ad.reward.RewardVideoAdapter2;
import com.seldenix.ssp.ad.splash.BiddingSplashAd;
import com.seldenix.ssp.ad.splash.GdtSplashBiddingAd;
import com.seldenix.ssp.ad.splash.NmSplashAd;
import com.seldenix.ssp.ad.splash.SigmobBiddingSplashAd;
import com.seldenix.ssp.ad.splash.SplashAdapter;
import com.seldenix.ssp.ad.splash.MtgSplashAd;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.IBidding;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class BidDispatcher {
    /**
     * Price string used by every notice this instance sends. reportWinLoss parses it as an int, so
     * "3000" becomes 3000 under expectCostPrice, and reportAuction encodes it into the URL.
     */
    public String reportPrice = "3000";
    /**
     * IBidding target used only by reportWin for adType 4 with ecpm 1. It stays null unless a
     * caller assigns it, and in that case reportWinLoss sends nothing.
     */
    public NativeExpressADView expressView = null;

    public BidDispatcher() {
    }

    /**
     * Equivalent to the no-argument constructor. Each instance gets its own reportPrice and
     * expressView, while the loader fields below stay shared by all instances.
     */
    public static BidDispatcher create() {
        return new BidDispatcher();
    }

    /**
     * adType chooses the format group (1 to 3) and ecpm works as a selector among the losing
     * bidders, not as a price. A pair with no branch, such as ecpm 3 under adType 1 or any adType
     * 4 call, sends nothing.
     */
    public void reportLoss(int adType,int ecpm, IBidding bidding) throws Exception {
        switch (adType) {
            case 1:
                if (ecpm == 1) {
                    // Every format reads the static RewardVideoAd3.bidResponse, so the loss notice
                    // goes to whatever response that field holds at call time. The null check
                    // skips the notice when it holds none.
                    BidResponsed bidResponsed = RewardVideoAd3.bidResponse;
                    if (bidResponsed != null) {
                        bidResponsed.sendLossNotice(AdSdkManager.getInstance().getAppContext(), BidLossCode.bidPriceNotHighest());
                    }
                } else if (ecpm == 2) {
                    reportWinLoss(bidding, 1, reportPrice);
                } else if (ecpm == 4) {
                    reportWinLoss(bidding, 1, reportPrice);
                    BidResponsed bidResponsed = RewardVideoAd3.bidResponse;
                    if (bidResponsed != null) {
                        bidResponsed.sendLossNotice(AdSdkManager.getInstance().getAppContext(), BidLossCode.bidPriceNotHighest());
                    }
                }
                break;
            case 2:
                if (ecpm == 1) {
                    BidResponsed bidResponsed = RewardVideoAd3.bidResponse;
                    if (bidResponsed != null) {
                        bidResponsed.sendLossNotice(AdSdkManager.getInstance().getAppContext(), BidLossCode.bidPriceNotHighest());
                    }
                    // The URL comes from HttpUtil.emptyString2 and the price from reportPrice. The
                    // GET runs on its own thread, so this branch returns before the request
                    // completes.
                    reportAuction(HttpUtil.emptyString2, reportPrice);
                } else if (ecpm == 2) {
                    reportWinLoss(bidding, 1, reportPrice);
                    reportAuction(HttpUtil.emptyString2, reportPrice);
                } else if (ecpm == 3) {
                    BidResponsed bidResponsed = RewardVideoAd3.bidResponse;
                    if (bidResponsed != null) {
                        bidResponsed.sendLossNotice(AdSdkManager.getInstance().getAppContext(), BidLossCode.bidPriceNotHighest());
                    }
                    reportWinLoss(bidding, 1, reportPrice);
                } else if (ecpm == 4) {
                    // The URL report is started first, then the shared response's loss notice is
                    // sent, then the IBidding call is made. Because the URL report is
                    // asynchronous, it may finish after the later steps.
                    reportAuction(HttpUtil.emptyString2, reportPrice);
                    BidResponsed bidResponsed = RewardVideoAd3.bidResponse;
                    if (bidResponsed != null) {
                        bidResponsed.sendLossNotice(AdSdkManager.getInstance().getAppContext(), BidLossCode.bidPriceNotHighest());
                    }
                    reportWinLoss(bidding, 1, reportPrice);
                }
                break;
            // Format group 3 handles the same selectors as group 1. For ecpm 4, however, it sends
            // the shared response's notice before the IBidding call, which is the reverse of group
            // 1.
            case 3:
                if (ecpm == 1) {
                    BidResponsed bidResponsed = RewardVideoAd3.bidResponse;
                    if (bidResponsed != null) {
                        bidResponsed.sendLossNotice(AdSdkManager.getInstance().getAppContext(), BidLossCode.bidPriceNotHighest());
                    }
                } else if (ecpm == 2) {
                    reportWinLoss( bidding, 1, reportPrice);
                } else if (ecpm == 4) {
                    BidResponsed bidResponsed = RewardVideoAd3.bidResponse;
                    if (bidResponsed != null) {
                        bidResponsed.sendLossNotice(AdSdkManager.getInstance().getAppContext(), BidLossCode.bidPriceNotHighest());
                    }
                    reportWinLoss( bidding, 1, reportPrice);
                }
                break;
        }

    }

    // Only a win (winLoss == 0) is sent to the bidding object.
    public void reportWinLoss(IBidding bidding, int winLoss, String winPrice) {
        if (winLoss == 0) {
            try {
                // The map is built fresh on each call and holds a single entry: the parsed price,
                // so "3000" gives the Integer 3000 under expectCostPrice.
                HashMap map = new HashMap();
                // A null or non-numeric price throws NumberFormatException. The catch below logs
                // it, so no notice is sent and nothing reaches the caller.
                int expectPriceInt = Integer.parseInt(winPrice);
                map.put("expectCostPrice", expectPriceInt);
                // A null bidding object skips the notification without any log.
                if (bidding != null) {
                    bidding.sendWinNotification(map);
                }
            } catch (Exception e) {
                Log.e("ADallianceLog", "reportBiddingWinLoss " + e.getMessage());
            }
        }
    }

    /**
     * Banner header bidding. Only sdkid 10006 has a bidder on this path, and it first tries to
     * initialise that SDK so the check below can pass. Every other sdkid is counted as a finished
     * banner bid straight away, and so is 10006 when mtgInitialized is still false after the
     * attempt.
     */
    public void dispatchHeadBidding(Sdkinfo sdkinfo, SAAllianceAdData saAllianceAdData, WeakReference<Activity> weakActivity, ViewGroup container, int size, AdRequestParams adRequestParams, AdBase adBase, String taTag, AdDispatcher adDispatcher) {
        // equals is called on the returned status, so a null status throws NullPointerException.
        // Any value other than "1" makes the call do nothing, not even advance the counter.
        if (sdkinfo.getheadBiddingStatus().equals("1")) {
            BidInfo bidInfo = new BidInfo();
            // Initialisation is attempted before the sdkid is checked, so it runs even when
            // another network is being dispatched.
            if (!AdSdkManager.mtgInitialized) {
                AdSdkManager.initMtgSdk();
            }
            String sdkid = sdkinfo.getSdkid();
            // mtgInitialized is read again after the init call. If it is still false, sdkid 10006
            // falls to the counter branch instead of bidding.
            if (sdkid.equals("10006") && AdSdkManager.mtgInitialized) {
                String ntagid= sdkinfo.getNtagid();
                String group= sdkinfo.getGroupId();
                MtgBiddingBannerAd.requestBid(ntagid,sdkinfo, bidInfo, adRequestParams, saAllianceAdData,group, adDispatcher);
            } else {
                // The tally is shared on the AdDispatcher. For example, with bannerReadyCount 3
                // and two bids already counted, this makes 3; since 3 >= 3, updateBiddingPrice is
                // called with format code 4. Because the test is >=, every later increment past
                // the ready count triggers the call again.
                ++adDispatcher.bannerBiddingCount;
                if (adDispatcher.bannerBiddingCount >= adDispatcher.bannerReadyCount) {
                    adDispatcher.updateBiddingPrice(4, sdkinfo, adDispatcher.bannerBiddingCount, adDispatcher.bannerReadyCount);
                }
            }
        }
    }

    // Puts the encoded price into the URL and requests it on a background thread.
    public void reportAuction(String auctionUrl, String winPrice) {
        // Each call starts its own Thread, so the caller never waits and gets no result. Any
        // exception, from a null URL to a timeout, ends in the empty catch without a log.
        new Thread() {
            public void run() {
                String urlStr = "";
                HttpURLConnection hconn = null;
                try {
                    String encodedWinPrice = PriceEncoder.encode(winPrice);
                    // String.replace swaps every occurrence of the __AUCTION_PRICE__ placeholder
                    // for the encoded price. A URL without the placeholder is requested unchanged.
                    urlStr = auctionUrl.replace("__AUCTION_PRICE__", encodedWinPrice);
                    URL url = new URL(urlStr);
                    hconn = (HttpURLConnection) url.openConnection();
                    // These timeouts limit connecting, and each blocking read, to 5 seconds, so a
                    // stalled server cannot hold this thread indefinitely.
                    hconn.setConnectTimeout(5000);
                    hconn.setReadTimeout(5000);
                    hconn.setRequestMethod("GET");
                    int ret = hconn.getResponseCode();
                    // Only status 200 is logged as success; any other code, including other 2xx
                    // codes, takes the failure log.
                    if (ret != 200) {
                        Log.e("ADallianceLog", "sigmob上报失败" + urlStr);
                    } else {
                        Log.e("ADallianceLog", "sigmob上报成功" + urlStr);
                    }
                } catch (Exception e) {

                } finally {
                    // hconn stays null if building the URL or opening the connection fails, so
                    // this check avoids a NullPointerException in finally. disconnect runs after
                    // every attempt that got a connection.
                    if (hconn != null) {
                        hconn.disconnect();
                    }
                }
            }
        }.start();
    }


    /**
     * Sends the win-side notice for the format (adType 1 to 4) and selector ecpm, then calls
     * reportLoss with the same pair. Example: adType 2 with ecpm 2 sends a win notice through
     * RewardVideoAd3.bidResponse; reportLoss then takes its adType 2, ecpm 2 branch and calls
     * reportWinLoss and reportAuction with HttpUtil.emptyString2. An exception thrown by either
     * step propagates to the caller.
     */
    public void reportWin(int adType, int ecpm,IBidding bidding)  throws Exception{
        switch (adType) {
            case 1:
                if (ecpm == 1) {
                    // Passing 0 makes reportWinLoss send the notification, with reportPrice parsed
                    // into expectCostPrice.
                    reportWinLoss(bidding, 0,reportPrice);
                } else if (ecpm == 2) {
                    BidResponsed bidResponsed = RewardVideoAd3.bidResponse;
                    if (bidResponsed != null) {
                        bidResponsed.sendWinNotice(AdSdkManager.getInstance().getAppContext());
                    }
                }
                break;
            case 2:
                if (ecpm == 1) {
                    reportWinLoss(bidding,0,reportPrice);
                } else if (ecpm == 2) {
                    BidResponsed bidResponsed = RewardVideoAd3.bidResponse;
                    if (bidResponsed != null) {
                        bidResponsed.sendWinNotice(AdSdkManager.getInstance().getAppContext());
                    }
                } else if (ecpm == 3) {
                    // The win report uses HttpUtil.emptyString1 as its URL, while the loss side in
                    // reportLoss uses emptyString2.
                    reportAuction(HttpUtil.emptyString1,reportPrice);
                }
                break;
            case 3:
                if (ecpm == 1) {
                    reportWinLoss(bidding,0,reportPrice);
                } else if (ecpm == 2) {
                    BidResponsed bidResponsed = RewardVideoAd3.bidResponse;
                    if (bidResponsed != null) {
                        bidResponsed.sendWinNotice(AdSdkManager.getInstance().getAppContext());
                    }
                }
                break;
            case 4:
                if (ecpm == 1) {
                    // Format 4 uses the expressView field instead of the bidding argument.
                    // reportLoss has no case 4, so only this win step runs for it.
                    reportWinLoss(expressView,0,reportPrice);
                }
                break;
        }
        // Runs after the switch for every adType, including those the switch ignores; reportLoss
        // itself acts only on adType 1 to 3.
        reportLoss(adType,ecpm,bidding);
    }


    /**
     * Feed header bidding. It has bidders for sdkids 10006, 10008, 10002, 10003, 10011 and 10007,
     * and most of them choose between two loaders by render type. adCallbackWrapper is cast to
     * AdCallbackWrapper for every loader except 10006, so passing another AdBase type throws
     * ClassCastException.
     */
    public void dispatchBiddingNative(Sdkinfo sdkinfo, SAAllianceAdData mAllianceCallback, WeakReference<Activity> weakActivity, ViewGroup container, int maxSize, AdRequestParams slot, AdBase adCallbackWrapper, String cbUrl, AdDispatcher dispatcher) {
        if (sdkinfo.getheadBiddingStatus().equals("1")) {
            if (!AdSdkManager.mtgInitialized) {
                AdSdkManager.initMtgSdk();
            }
            BidInfo bidInfo = new BidInfo();
            String sdkid = sdkinfo.getSdkid();
            if (sdkid.equals("10006") && AdSdkManager.mtgInitialized) {
                String ntagid= sdkinfo.getNtagid();
                String group= sdkinfo.getGroupId();
                // Render type "1" selects the first loader and any other value selects the second;
                // a null render type throws NullPointerException.
                if (sdkinfo.getrenderType().equals("1")) {
                    MintegralFeedAd.startBidding(ntagid, sdkinfo, bidInfo, slot, mAllianceCallback,group,  dispatcher);
                } else {
                    MtgNativeAd.startBidding(ntagid, sdkinfo, bidInfo, slot, mAllianceCallback, group, dispatcher);
                }
            } else if (sdkid.equals("10008")) {
                if (sdkinfo.getrenderType().equals("1")) {
                    // The loader goes into a static field shared by all BidDispatcher instances,
                    // so a later feed dispatch with the same sdkid and render type replaces this
                    // reference.
                    containerFeedAd = new ContainerFeedAd(weakActivity, container, sdkinfo, slot, mAllianceCallback, bidInfo, (AdCallbackWrapper) adCallbackWrapper,  null, cbUrl, dispatcher);
                } else {
                    baiduExpressAd = new BaiduExpressAd(weakActivity, sdkinfo, slot, mAllianceCallback, bidInfo, (AdCallbackWrapper) adCallbackWrapper,  null, cbUrl, dispatcher);
                }
            } else if (sdkid.equals("10002")) {
                if (sdkinfo.getrenderType().equals("1")) {
                    nativeFeedAd = new NativeFeedAd(weakActivity, sdkinfo, slot, mAllianceCallback, bidInfo, (AdCallbackWrapper) adCallbackWrapper,  null, cbUrl, dispatcher);
                } else {
                    ksFeedAdLoader = new KsFeedAdLoader2(weakActivity, sdkinfo, slot, mAllianceCallback, bidInfo, (AdCallbackWrapper) adCallbackWrapper,  null, cbUrl, dispatcher);
                }
            } else if (sdkid.equals("10003")) {
                if (sdkinfo.getrenderType().equals("1")) {

                    gdtBiddingAdView = new GdtBiddingAdView(weakActivity, sdkinfo, container, slot, mAllianceCallback, bidInfo, (AdCallbackWrapper) adCallbackWrapper, null, cbUrl, dispatcher);
                } else {

                    gdtNativeExpressAd = new GdtNativeExpressAd(weakActivity, sdkinfo, container, slot, mAllianceCallback, bidInfo, (AdCallbackWrapper) adCallbackWrapper,  null, cbUrl, dispatcher);
                }

            }
            else if (sdkid.equals("10011")) {
                sdkinfo.getPlatformAppId();
                expressFeedAd = new ExpressFeedAd(weakActivity, sdkinfo, container, slot, mAllianceCallback, bidInfo, (AdCallbackWrapper) adCallbackWrapper,  null, cbUrl, dispatcher);
            }
            else if (sdkid.equals("10007")) {
                feedLoader = new SigmobNativeAd2(weakActivity, sdkinfo, slot, mAllianceCallback, bidInfo, (AdCallbackWrapper) adCallbackWrapper,  null, cbUrl, dispatcher);

            }
            else {
                // Reached for any unhandled sdkid, and for 10006 when its SDK is still not
                // initialised. The feed tally passes format code 3 to updateBiddingPrice.
                ++dispatcher.feedBiddingCount;
                if (dispatcher.feedBiddingCount >= dispatcher.feedReadyCount) {
                    dispatcher.updateBiddingPrice(3, sdkinfo, dispatcher.feedBiddingCount, dispatcher.feedReadyCount);
                }
            }
        }
    }

    /**
     * Interstitial header bidding. This path never calls initMtgSdk, so sdkid 10006 bids only if
     * that SDK was initialised earlier; otherwise it is counted as finished. For 10003 and 10002,
     * a full-screen flag of "1" picks the full-screen loader over the other one, and every loader
     * casts the listener to AdLoadListener.
     */
    public void dispatchBiddingFullScreen(Sdkinfo sdkinfo, SAAllianceAdData mAllianceCallback, WeakReference<Activity> weakActivity, ViewGroup container, int maxSize, AdRequestParams slot, AdBase adCallbackWrapper, String cbUrl, AdDispatcher dispatcher) {
        if (sdkinfo.getheadBiddingStatus().equals("1")) {
            BidInfo bidInfo = new BidInfo();
            String sdkid = sdkinfo.getSdkid();
            if (sdkid.equals("10006") && AdSdkManager.mtgInitialized) {
                String ntagid= sdkinfo.getNtagid();
                String group= sdkinfo.getGroupId();
                BidInterstitialAd.requestBidPrice(ntagid,sdkinfo, bidInfo, slot, mAllianceCallback,group, dispatcher);
            } else if (sdkid.equals("10003")) {
                if (sdkinfo.getFullScreen().equals("1")) {
                    gdtInterstitialHandler = new GdtInterstitialAdHandler(weakActivity, sdkinfo, slot, mAllianceCallback, bidInfo, (AdLoadListener) adCallbackWrapper, null, cbUrl, dispatcher);
                } else {
                    gdtInterstitial = new GdtInterstitialAd2(weakActivity, sdkinfo, slot, mAllianceCallback, bidInfo, (AdLoadListener) adCallbackWrapper, null, cbUrl, dispatcher);
                }
            }
            else if (sdkinfo.getSdkid().equals("10008")) {
                bidInterstitialHandler = new BaiduExpressInterstitial(weakActivity,sdkinfo, slot, mAllianceCallback, bidInfo, (AdLoadListener) adCallbackWrapper, null, cbUrl, dispatcher);

            }
            else if (sdkid.equals("10002")) {
                if (sdkinfo.getFullScreen().equals("1")) {
                    ksFullScreenAd = new KsFullScreenAd(weakActivity, sdkinfo, slot, mAllianceCallback, bidInfo, (AdLoadListener) adCallbackWrapper, null, cbUrl, dispatcher);
                } else {
                    ksInterstitialAdapter = new KsInterstitialAdapter(weakActivity, sdkinfo, slot, mAllianceCallback, bidInfo, (AdLoadListener) adCallbackWrapper, null, cbUrl, dispatcher);
                }

            }
            else if (sdkid.equals("10011")) {
                sdkinfo.getPlatformAppId();
                nmInterstitial = new NmInterstitialAd2(weakActivity, sdkinfo, slot, mAllianceCallback, bidInfo, (AdLoadListener) adCallbackWrapper, null, cbUrl, dispatcher);
            }
            else if (sdkid.equals("10007")) {
                rewardLoader = new SigmobInterstitial(weakActivity, sdkinfo, slot, mAllianceCallback, bidInfo, (AdLoadListener) adCallbackWrapper, null, cbUrl, dispatcher);
            }
            else {
                // Unhandled sdkids advance the interstitial tally, and format code 5 is passed
                // once the tally reaches interstitialReadyCount.
                ++dispatcher.interstitialBiddingCount;
                if (dispatcher.interstitialBiddingCount >= dispatcher.interstitialReadyCount) {
                    dispatcher.updateBiddingPrice(5, sdkinfo, dispatcher.interstitialBiddingCount, dispatcher.interstitialReadyCount);
                }
            }

        }
    }

    /**
     * Reward-video header bidding. Like the interstitial path, it does not initialise the SDK for
     * sdkid 10006, so that bidder runs only if initialisation happened earlier. Each other handled
     * sdkid gets exactly one loader with no render choice, and adCallbackWrapper must be an
     * AdEventListener.
     */
    public void dispatchBiddingReward(Sdkinfo sdkinfo, SAAllianceAdData mAllianceCallback, WeakReference<Activity> weakActivity, ViewGroup container, int maxSize, AdRequestParams slot, AdBase adCallbackWrapper, String cbUrl, AdDispatcher dispatcher) {
        if (sdkinfo.getheadBiddingStatus().equals("1")) {
            BidInfo bidInfo = new BidInfo();
            String sdkid = sdkinfo.getSdkid();
            if (sdkid.equals("10006") && AdSdkManager.mtgInitialized) {
                String ntagid= sdkinfo.getNtagid();
                String group= sdkinfo.getGroupId();
                // This bidder is started through a static method and nothing is stored here.
                // reportWin and reportLoss later read RewardVideoAd3.bidResponse for their notices
                // in every format.
                RewardVideoAd3.requestBidPrice(ntagid,sdkinfo,bidInfo, slot, mAllianceCallback,group,dispatcher);
            } else if (sdkid.equals("10003")) {
                gdtRewardVideo = new GdtRewardVideoAd(weakActivity, sdkinfo, slot, mAllianceCallback, bidInfo, (AdEventListener) adCallbackWrapper, null, cbUrl, dispatcher);
            }
            else if (sdkid.equals("10007")) {
                rewardVideoAd2=new RewardVideoAd2(weakActivity, sdkinfo, slot, mAllianceCallback, bidInfo, (AdEventListener)adCallbackWrapper,  null, cbUrl, dispatcher);
            }
            else if (sdkid.equals("10008")) {
                rewardAdHandler = new RewardAdHandler(weakActivity, sdkinfo, slot, mAllianceCallback, bidInfo, (AdEventListener) adCallbackWrapper, null, cbUrl, dispatcher);

            }
            else if (sdkid.equals("10002")) {
                rewardVideoAdapter = new RewardVideoAdapter2(weakActivity, sdkinfo, slot, mAllianceCallback, bidInfo, (AdEventListener) adCallbackWrapper, null, cbUrl, dispatcher);

            }
            else if (sdkid.equals("10011")) {
                sdkinfo.getPlatformAppId();
                splashLoader=new RewardVideoAd6(weakActivity, sdkinfo, slot, mAllianceCallback, bidInfo, (AdEventListener)adCallbackWrapper,  null, cbUrl, dispatcher);

            }
            else {
                // The reward tally passes format code 6 once it reaches rewardReadyCount.
                ++dispatcher.rewardBiddingCount;
                if (dispatcher.rewardBiddingCount >= dispatcher.rewardReadyCount) {
                    dispatcher.updateBiddingPrice(6, sdkinfo, dispatcher.rewardBiddingCount, dispatcher.rewardReadyCount);
                }
            }

        }
    }

    /**
     * Splash header bidding. Before dispatching, it tries to set both mtgInitialized and the
     * ksInitialized flag that gates sdkid 10002, and each of those two sdkids bids only if its
     * flag is true afterwards. These loaders also receive the container and maxSize, and
     * adCallbackWrapper must be an AdCallback.
     */
    public void dispatchBiddingSplash(Sdkinfo sdkinfo, SAAllianceAdData mAllianceCallback, WeakReference<Activity> weakActivity, ViewGroup container, int maxSize, AdRequestParams slot, AdBase adCallbackWrapper, String cbUrl, AdDispatcher dispatcher) {
        if (sdkinfo.getheadBiddingStatus().equals("1")) {
            if (!AdSdkManager.mtgInitialized) {
                AdSdkManager.initMtgSdk();
            }
            if (!AdSdkManager.ksInitialized) {
                AdSdkManager.initKuaishouSdk();
            }
            BidInfo bidInfo = new BidInfo();
            String sdkid = sdkinfo.getSdkid();
            if (sdkid.equals("10006") && AdSdkManager.mtgInitialized) {
                String ntagid= sdkinfo.getNtagid();
                String group= sdkinfo.getGroupId();
                MtgSplashAd.requestBidPrice(ntagid,sdkinfo, bidInfo, slot, mAllianceCallback,group, dispatcher);
            } else if (sdkid.equals("10003")) {
                gdtSplashBidding = new GdtSplashBiddingAd(weakActivity, sdkinfo, container, maxSize, slot, mAllianceCallback, bidInfo, (AdCallback) adCallbackWrapper, null, cbUrl, dispatcher);
            }
            else if (sdkid.equals("10008")) {
                splashBidding = new BiddingSplashAd(weakActivity, sdkinfo, container, maxSize, slot, mAllianceCallback, bidInfo, (AdCallback) adCallbackWrapper, null, cbUrl, dispatcher);

            }
            else if (sdkid.equals("10002") && AdSdkManager.ksInitialized) {
                // Reached only when ksInitialized is true. Otherwise sdkid 10002 passes the later
                // branches without a match and is counted as a finished splash bid.
                splashAdapter = new SplashAdapter(weakActivity, sdkinfo, container, maxSize, slot, mAllianceCallback, bidInfo, (AdCallback) adCallbackWrapper, null, cbUrl, dispatcher);
            }

            else if (sdkid.equals("10011")) {
                sdkinfo.getPlatformAppId();
                drawLoader = new NmSplashAd(weakActivity, sdkinfo, container, maxSize, slot, mAllianceCallback, bidInfo, (AdCallback) adCallbackWrapper, null, cbUrl, dispatcher);
            }
            else if (sdkid.equals("10007")) {
                expressLoader = new SigmobBiddingSplashAd(weakActivity, sdkinfo, container, maxSize, slot, mAllianceCallback, bidInfo, (AdCallback) adCallbackWrapper, null, cbUrl, dispatcher);
            }
            else {
                // Once splashBiddingCount reaches splashReadyCount, price selection runs with type 1.
                ++dispatcher.splashBiddingCount;
                if (dispatcher.splashBiddingCount >= dispatcher.splashReadyCount) {
                    dispatcher.updateBiddingPrice(1, sdkinfo, dispatcher.splashBiddingCount, dispatcher.splashReadyCount);
                }
            }

        }
    }

    /**
     * The loader references below are static, so they outlive any single BidDispatcher, and each
     * one is overwritten by the next dispatch of its kind.
     */
    public static SplashAdapter splashAdapter;

    public static GdtRewardVideoAd gdtRewardVideo;
    public static RewardAdHandler rewardAdHandler;
    public static RewardVideoAdapter2 rewardVideoAdapter;


    /**
     * Feed loader created for sdkid 10007.
     */
    public static SigmobNativeAd2 feedLoader;
    public static ContainerFeedAd containerFeedAd;
    public static GdtBiddingAdView gdtBiddingAdView;
    public static GdtNativeExpressAd gdtNativeExpressAd;
    public static NativeFeedAd nativeFeedAd;
    public static KsFeedAdLoader2 ksFeedAdLoader;
    public static BaiduExpressAd baiduExpressAd;


    public static KsInterstitialAdapter ksInterstitialAdapter;
    public static GdtInterstitialAd2  gdtInterstitial;
    public static KsFullScreenAd ksFullScreenAd;
    /**
     * Interstitial loader created for sdkid 10007 in dispatchBiddingFullScreen.
     */
    public static SigmobInterstitial rewardLoader;

    /**
     * Splash loader created for sdkid 10007.
     */
    public static SigmobBiddingSplashAd expressLoader;


    public static RewardVideoAd2 rewardVideoAd2;
    /**
     * Reward loader created for sdkid 10011.
     */
    public static RewardVideoAd6 splashLoader;

    public static GdtInterstitialAdHandler gdtInterstitialHandler;
    public static ExpressFeedAd expressFeedAd;
    public static BaiduExpressInterstitial bidInterstitialHandler;

    /**
     * Splash loader created for sdkid 10011.
     */
    public static NmSplashAd drawLoader;
    public static NmInterstitialAd2 nmInterstitial;



    public static String winUrl;
    public static String lossUrl;
    public static String trackUrl;
    public static String emptyValue = "";
    public static String bidTag;
    public static String tagValue;
    public static GdtSplashBiddingAd gdtSplashBidding;
    public static BiddingSplashAd splashBidding;



    public static String defaultPrice = "-1";
    public static String emptyPrice = "";
    // The first strategy unit of the last loadAdData (StrategyManager).
    public static String platformId;
    public static String originId;
    public static String spostType;
    public static String sortPrice;
    public static String posId;
    public static String screen;
    // "1" lets ParallelAdManager show the cached Beizi interstitial.
    public static String beiziInterSwitch;
    public static int templateWidth;
    public static int templateHeight;
    public static boolean videoMute;
    public static int slotOption;

}
