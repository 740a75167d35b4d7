/*
 * Turns ad, bidding, cache and app events into flat key-value maps and sends each one as its own
 * exposure request. A few base methods build the maps, most of them through adEvent for the shared
 * ad fields. send then adds the app id, SDK version, cookie id and the static user fields, and
 * fires the request with a callback that only logs. Every alias method below forwards to exactly
 * one base method, so the payload depends on the argument list, not the method's name. The static
 * user fields are read when a report is sent, so they must be set before the reports that should
 * carry them.
 */
package com.seldenix.ssp.ad.bidding;

import android.content.Context;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.http2.HttpRequest;
import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.load.ExposureRequest;
import com.seldenix.ssp.ad.utils.ApkInstaller;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the SDK's events to the ad server, one exposure request per event. The first int of every
 * report is the event type: 0 request, 1 load result, 2 cached, 3 render, 4 bidding, 7 show,
 * 8 click, 12 and 13 dispatcher events. Nothing is sent before the SDK has an app context; a
 * field whose value is unknown (null) is left out of the request.
 */
public class AdReporter {

    // User fields from the strategy, sent with every report and with the strategy request.
    public static String ip = "";
    /**
     * Sent as uniqueUserumid on every report. send reads it at send time, so a report sent before
     * it is assigned carries the empty default.
     */
    public static String umid = "";
    /**
     * Sent under the uniqueUserlemonid key; it starts empty until other code assigns it.
     */
    public static String platformUserId = "";
    /**
     * Starts false and is sent as isNewUser on every report until it is assigned.
     */
    public static boolean isNewUser;
    /**
     * Sent as registerTime, as text, with no parsing here.
     */
    public static String registerTime = "";
    // Ids of the requests made in this process.
    public static List<String> requestIds = new ArrayList<>();
    // Load-to-show time of the last reward video, in ms.
    public static String videoLoadDuration = "";

    /**
     * Created eagerly when the class loads. The instance holds no state of its own; every field it
     * touches is static.
     */
    private static final AdReporter instance = new AdReporter();

    /**
     * Returns the one shared reporter; any caller gets the same object.
     */
    public static AdReporter getInstance() {
        return instance;
    }

    // Show (7) and click (8) events of a third-party ad.
    public void reportEvent(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String time, String thirdPosId, String code, SAAllianceAdData adData, BidInfo bidInfo, String originId, AdRequestParams params, String posType) {
        // Shared ad fields go in first and the event keys after them, so in the insertion-ordered
        // map action, time, code and originid follow sdkposid, thirdposid and crequestid.
        Map<String, Object> event = adEvent(type, result, sdkInfo, sdkPosId, thirdPosId, adData, params, posType);
        event.put("action", action);
        // Here time comes before thirdPosId in the argument list, the reverse of reportLoad. Both
        // are strings, so swapping them compiles and quietly puts each value under the other key.
        event.put("time", time);
        event.put("code", code);
        // originid is the caller's value as given; the head-bidding path passes "" when it has no
        // source.
        event.put("originid", originId);
        send(event);
    }

    // Stages of a load: 0 request sent, 1 answered (result 0 ok, 1 no ad, 2 error), 2 cached.
    public void reportLoad(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) {
        // Same shared fields as reportEvent, but result is the load outcome and no action key is
        // added.
        Map<String, Object> event = adEvent(type, result, sdkInfo, sdkPosId, thirdPosId, adData, params, posType);
        event.put("time", time);
        // value holds the load's extra measure; reportDuration routes its duration here.
        event.put("value", value);
        event.put("code", code);
        event.put("originid", originId);
        send(event);
    }

    // A reward video shown, with the time it took from load to show.
    public void reportDuration(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String duration, String code, SAAllianceAdData adData, int result, AdRequestParams params, String posType, BidInfo bidInfo) {
        // Only type 1 stores the duration. For example, reportDuration(1, ..., "850", ...) sets
        // videoLoadDuration to "850" and also sends it as value, while type 0 sends "850" without
        // storing it.
        if (type == 1) {
            videoLoadDuration = duration;
        }
        // originid is taken from the source and falls back to "" when sdkInfo is null, so the key
        // is still present.
        reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, duration, code, adData, bidInfo, result, sdkInfo == null ? "" : sdkInfo.getOriginid(), params, posType);
    }

    /**
     * Show and click path for head-bidding sources. The payload matches reportEvent except that
     * originid comes from sdkInfo instead of an argument, and is "" when sdkInfo is null.
     */
    public void reportHeadBidding(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String time, String thirdPosId, String code, SAAllianceAdData adData, BidInfo bidInfo, AdRequestParams params, String posType) {
        reportEvent(type, action, result, sdkInfo, sdkPosId, time, thirdPosId, code, adData, bidInfo, sdkInfo == null ? "" : sdkInfo.getOriginid(), params, posType);
    }

    // Show and click events of the SDK's own ads, which have no third-party source.
    public void reportAction(int type, int action, int result, String time, SAAllianceAdData adData) {
        // Own ads pass no source, params or third-party ids, so adEvent adds no sdkid, ntagid,
        // price or posid. spostype is the ad's own type as text, or null when there is no ad.
        reportEvent(type, action, result, null, null, time, null, null, adData, null, null, null, adData == null ? null : String.valueOf(adData.getSpostype()));
    }

    // Bidding of one source: started (result 0), won with a price (1) or failed (2).
    public void reportBidding(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String startTime, String endTime, String message, int result, String price, String posType) {
        // A bidding report passes null adData and params, so it never carries crequestid or posid.
        Map<String, Object> event = adEvent(type, result, sdkInfo, sdkPosId, thirdPosId, null, null, posType);
        event.put("time", startTime);
        // The end time goes under the value key. For example, a bid started at 1000 and answered
        // at 1250 sends time=1000 and value=1250, and the 250 ms span is left for the receiver to
        // work out.
        event.put("value", endTime);
        event.put("msg", message);
        // A real bid price replaces the sortPrice that adEvent put under price, and LinkedHashMap
        // keeps the key in its first position. With a null or empty price the sortPrice stays, or
        // there is no price key at all if sdkInfo was null.
        if (price != null && !price.isEmpty()) {
            event.put("price", price);
        }
        send(event);
    }

    // Dispatcher events of a request, with the request's id.
    public void reportEvent(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) {
        // In the uuid form, action and uuid follow the shared fields; this form adds no code or
        // originid.
        Map<String, Object> event = adEvent(type, result, sdkInfo, sdkPosId, thirdPosId, adData, params, posType);
        event.put("action", action);
        event.put("uuid", uuid);
        // time is a long from the system clock, not a string from the caller, so the report is
        // stamped when it is built.
        event.put("time", System.currentTimeMillis());
        send(event);
    }

    // Ads added to a cache.
    public void reportCount(int type, String time, int count, String posType, String ntagId) {
        // Builds its own map instead of using adEvent, so a count report carries no result, sdkid,
        // sdkposid or crequestid; ntagid comes straight from the caller.
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("type", type);
        event.put("spostype", posType);
        event.put("ntagid", ntagId);
        event.put("time", time);
        // count goes out as an int.
        event.put("count", count);
        send(event);
    }

    // Events of the SDK's own ads: shown, rendered (with its duration) or ended.
    public void reportResult(int type, String ntagId, String sdkPosId, String thirdPosId, String time, String value, String message, SAAllianceAdData adData) {
        // result is fixed at 0 and no source is passed, so adEvent leaves ntagid out; the next put
        // supplies it from the caller.
        Map<String, Object> event = adEvent(type, 0, null, sdkPosId, thirdPosId, adData, null, adData == null ? null : String.valueOf(adData.getSpostype()));
        event.put("ntagid", ntagId);
        event.put("time", time);
        // value holds this event's extra measure as text, for example a render duration.
        event.put("value", value);
        event.put("msg", message);
        send(event);
    }

    // An ad request entering the dispatcher.
    public void reportRequest(int type, int action, String requestId, String posId, int adType, int renderType, String time, String code) {
        // Built without adEvent. The request id goes in directly as crequestid, and spostype and
        // rendertype are ints here, not the strings the other reports use.
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("type", type);
        event.put("action", action);
        event.put("crequestid", requestId);
        event.put("posid", posId);
        event.put("spostype", adType);
        event.put("rendertype", renderType);
        event.put("time", time);
        // code is sent as given; a null code ends up as a null value in the map.
        event.put("code", code);
        send(event);
    }

    // App events: activation, launch days and the app's key events.
    public void reportEvent(int type, int action, String name, int value) {
        // App-level events carry no ad fields; event holds the caller's name and value its int.
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("type", type);
        event.put("action", action);
        event.put("event", name);
        event.put("value", value);
        // Stamped with the current clock, not a caller time, as are all the reports that take no
        // time argument.
        event.put("time", System.currentTimeMillis());
        send(event);
    }

    // The strategy answer: result 0 with data, 1 empty.
    public void reportStrategyResult(int type, int result, String code, String message) {
        // A strategy report carries no ad fields; code and msg are passed through exactly as the
        // caller gave them.
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("type", type);
        event.put("result", result);
        event.put("code", code);
        event.put("msg", message);
        event.put("time", System.currentTimeMillis());
        send(event);
    }

    // The first load of a position type in a request.
    public void reportPosTypeLoad(int type, String posType) {
        // The smallest report: only type, spostype and the current time go in before send adds the
        // shared user fields.
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("type", type);
        event.put("spostype", posType);
        event.put("time", System.currentTimeMillis());
        send(event);
    }

    // The callers' other names of each report above.
    public void reportAction(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String time, String thirdPosId, String code, SAAllianceAdData adData, BidInfo bidInfo, String originId, AdRequestParams params, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, time, thirdPosId, code, adData, bidInfo, originId, params, posType); }
    /**
     * The payload has no marker of which alias was called, so this sends exactly what reportAction
     * does.
     */
    public void reportAction2(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String time, String thirdPosId, String code, SAAllianceAdData adData, BidInfo bidInfo, String originId, AdRequestParams params, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, time, thirdPosId, code, adData, bidInfo, originId, params, posType); }
    /**
     * reportAdAction also has a uuid form further down; calling it with a time string and code in
     * these positions selects this show/click payload.
     */
    public void reportAdAction(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String time, String thirdPosId, String code, SAAllianceAdData adData, BidInfo bidInfo, String originId, AdRequestParams params, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, time, thirdPosId, code, adData, bidInfo, originId, params, posType); }
    /**
     * reportAdEvent has three forms: this one sends the action payload, the form with Sdkinfo
     * second sends a load payload, and the uuid form stamps the clock.
     */
    public void reportAdEvent(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String time, String thirdPosId, String code, SAAllianceAdData adData, BidInfo bidInfo, String originId, AdRequestParams params, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, time, thirdPosId, code, adData, bidInfo, originId, params, posType); }
    /**
     * originid is passed in here, unlike reportHeadBidding, which reads it from sdkInfo.
     */
    public void reportDetail(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String time, String thirdPosId, String code, SAAllianceAdData adData, BidInfo bidInfo, String originId, AdRequestParams params, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, time, thirdPosId, code, adData, bidInfo, originId, params, posType); }
    /**
     * The time string from the caller is kept; no clock is read on this path.
     */
    public void reportInteraction(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String time, String thirdPosId, String code, SAAllianceAdData adData, BidInfo bidInfo, String originId, AdRequestParams params, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, time, thirdPosId, code, adData, bidInfo, originId, params, posType); }
    /**
     * A call to reportPlay with an int action lands here; the form whose second argument is a
     * Sdkinfo sends a load payload instead.
     */
    public void reportPlay(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String time, String thirdPosId, String code, SAAllianceAdData adData, BidInfo bidInfo, String originId, AdRequestParams params, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, time, thirdPosId, code, adData, bidInfo, originId, params, posType); }
    /**
     * reportShowEvent comes in three forms; this int-action form produces the action, time, code
     * and originid keys.
     */
    public void reportShowEvent(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String time, String thirdPosId, String code, SAAllianceAdData adData, BidInfo bidInfo, String originId, AdRequestParams params, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, time, thirdPosId, code, adData, bidInfo, originId, params, posType); }
    /**
     * Splash form with a time from the caller; the uuid splash form below uses the clock instead.
     */
    public void reportSplashEvent(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String time, String thirdPosId, String code, SAAllianceAdData adData, BidInfo bidInfo, String originId, AdRequestParams params, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, time, thirdPosId, code, adData, bidInfo, originId, params, posType); }
    /**
     * reportStage comes in four forms (action, load, bidding and uuid); this one produces the
     * action payload.
     */
    public void reportStage(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String time, String thirdPosId, String code, SAAllianceAdData adData, BidInfo bidInfo, String originId, AdRequestParams params, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, time, thirdPosId, code, adData, bidInfo, originId, params, posType); }

    /**
     * Load-style aliases start here. Each passes all thirteen arguments to reportLoad, so the
     * payload carries value, code and originid and never action. report also has a uuid form.
     */
    public void report(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * A close sent through this alias is still load-shaped; what it means rests only on the type
     * and result ints.
     */
    public void reportAdClose(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * This is the load form of reportAdEvent; the Sdkinfo in the second position is what selects
     * it over the action form.
     */
    public void reportAdEvent(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * A null sdkInfo here drops sdkid, ntagid and price from the report.
     */
    public void reportAdExposure(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * A null params leaves posid out of the report.
     */
    public void reportAdPlay(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * A null adData leaves crequestid out of the report.
     */
    public void reportAdRequest(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The result int is placed under result exactly as given, in reportLoad's order after bidInfo.
     */
    public void reportAdResult(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * Load-shaped despite the name; reportShow has three other forms with different payloads.
     */
    public void reportAdShow(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The load form of reportBid; the bidding form, which takes start and end times plus a price,
     * has ten parameters.
     */
    public void reportBid(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * price here is always the source's sortPrice, because the load path never overrides it.
     */
    public void reportBidEvent(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * thirdPosId comes before time in this argument list, the order reportLoad uses.
     */
    public void reportBidExposure(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The load form; the ten-argument reportBidRequest sends a bidding payload instead.
     */
    public void reportBidRequest(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * Passes value through as text; nothing here checks its format.
     */
    public void reportBrief(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * time is whatever string the caller passes; nothing here reads the clock.
     */
    public void reportCacheFetch(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * originid is taken from the argument, and null is allowed.
     */
    public void reportCacheRequest(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * reportDisplay also has a uuid form and an own-ad form; this Sdkinfo form sends the load
     * payload.
     */
    public void reportDisplay(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * Unlike the twelve-parameter reportDuration, this form goes straight to reportLoad and never
     * stores videoLoadDuration, even when type is 1.
     */
    public void reportDuration(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The load form of reportEvent; this name has four forms, each with a different set of keys.
     */
    public void reportEvent(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * reportExposure has four forms: load, uuid, own-ad action and head-bidding. This is the load
     * form.
     */
    public void reportExposure(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The load form; reportExposureEvent with int action and uuid arguments selects the uuid
     * payload.
     */
    public void reportExposureEvent(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The load form of reportImpression; the eight-parameter form goes through reportResult with
     * result fixed at 0.
     */
    public void reportImpression(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * Despite its name, this never updates videoLoadDuration; only the twelve-parameter
     * reportDuration with type 1 does.
     */
    public void reportLoadDuration(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The load form; reportLoadEvent with start and end times and a price sends a bidding payload.
     */
    public void reportLoadEvent(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The payload is identical to reportLoad's; the alias adds no keys.
     */
    public void reportLoadLink(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * result is sent as given; the existing stage codes are 0, 1 and 2.
     */
    public void reportLoadRequest(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The outcome goes in result and any extra measure in value.
     */
    public void reportLoadResult(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The stage is told apart only by the type int.
     */
    public void reportLoadStage(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * A null code is stored in the map as null.
     */
    public void reportLoadState(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * reportLoadStatus has no other form, so a call with these types always lands here.
     */
    public void reportLoadStatus(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * A time or duration goes under value as text.
     */
    public void reportLoadTime(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * Forwards unchanged to reportLoad.
     */
    public void reportPaEvent(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The load form of reportPlay; the int-action form sends action keys instead.
     */
    public void reportPlay(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The load form; the uuid form of reportPlayEvent stamps the clock instead.
     */
    public void reportPlayEvent(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The start time is the caller's string in the time key.
     */
    public void reportPlayStart(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * posType goes out as spostype even when it is null.
     */
    public void reportPosEvent(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * reportPreload has three forms: load, uuid and own-ad result. This is the load form.
     */
    public void reportPreload(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * reportRequest has four forms: dispatcher entry, load, bidding and uuid. This one builds the
     * load payload through adEvent.
     */
    public void reportRequest(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The response outcome goes in result, and value holds any measure the caller gives.
     */
    public void reportResponse(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The response time goes under value as text; no clock is read.
     */
    public void reportResponseTime(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * reportResult has three forms: own-ad, load and duration. This is the load form and does not
     * store a duration.
     */
    public void reportResult(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * sdkposid and thirdposid are always written, even when they are null.
     */
    public void reportSdkRequest(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The load form of reportShow.
     */
    public void reportShow(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The load form of reportShowEvent; the int-action and duration forms have other payloads.
     */
    public void reportShowEvent(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * Forwards unchanged to reportLoad.
     */
    public void reportShowRequest(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * A slot is identified only by sdkPosId and thirdPosId.
     */
    public void reportSlotEvent(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * Splash stages are load-shaped here; the splash action form is reportSplashEvent.
     */
    public void reportSplashStage(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The load form of reportStage.
     */
    public void reportStage(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * The start time is the caller's string in the time key.
     */
    public void reportStart(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * reportStatus has three forms: load, count and uuid. This is the load form.
     */
    public void reportStatus(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * Forwards unchanged to reportLoad.
     */
    public void reportStep(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }
    /**
     * Timing values go under value as text.
     */
    public void reportTiming(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String value, String code, SAAllianceAdData adData, BidInfo bidInfo, int result, String originId, AdRequestParams params, String posType) { reportLoad(type, sdkInfo, sdkPosId, thirdPosId, time, value, code, adData, bidInfo, result, originId, params, posType); }

    /**
     * Bidding-style aliases start here. Each passes start and end times, a message and a price to
     * reportBidding, and reportAdStatus also has a count form.
     */
    public void reportAdStatus(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String startTime, String endTime, String message, int result, String price, String posType) { reportBidding(type, sdkInfo, sdkPosId, thirdPosId, startTime, endTime, message, result, price, posType); }
    /**
     * The bidding form of reportBid; the start time becomes time and the end time becomes value.
     */
    public void reportBid(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String startTime, String endTime, String message, int result, String price, String posType) { reportBidding(type, sdkInfo, sdkPosId, thirdPosId, startTime, endTime, message, result, price, posType); }
    /**
     * A non-empty price replaces sortPrice under the price key; an empty string keeps sortPrice.
     */
    public void reportBidPrice(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String startTime, String endTime, String message, int result, String price, String posType) { reportBidding(type, sdkInfo, sdkPosId, thirdPosId, startTime, endTime, message, result, price, posType); }
    /**
     * The bidding form of reportBidRequest; it never carries crequestid or posid.
     */
    public void reportBidRequest(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String startTime, String endTime, String message, int result, String price, String posType) { reportBidding(type, sdkInfo, sdkPosId, thirdPosId, startTime, endTime, message, result, price, posType); }
    /**
     * The bidding form; reportBidResult with a duration and bidInfo last sends a duration payload
     * instead.
     */
    public void reportBidResult(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String startTime, String endTime, String message, int result, String price, String posType) { reportBidding(type, sdkInfo, sdkPosId, thirdPosId, startTime, endTime, message, result, price, posType); }
    /**
     * The bidding form; the head-bidding form of reportBidStatus takes an int action.
     */
    public void reportBidStatus(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String startTime, String endTime, String message, int result, String price, String posType) { reportBidding(type, sdkInfo, sdkPosId, thirdPosId, startTime, endTime, message, result, price, posType); }
    /**
     * The name does not set result; the caller's int is sent as given.
     */
    public void reportBidSuccess(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String startTime, String endTime, String message, int result, String price, String posType) { reportBidding(type, sdkInfo, sdkPosId, thirdPosId, startTime, endTime, message, result, price, posType); }
    /**
     * A null price keeps the source's sortPrice, or leaves out price entirely when sdkInfo is
     * null.
     */
    public void reportBiddingPrice(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String startTime, String endTime, String message, int result, String price, String posType) { reportBidding(type, sdkInfo, sdkPosId, thirdPosId, startTime, endTime, message, result, price, posType); }
    /**
     * Forwards unchanged to reportBidding.
     */
    public void reportBilling(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String startTime, String endTime, String message, int result, String price, String posType) { reportBidding(type, sdkInfo, sdkPosId, thirdPosId, startTime, endTime, message, result, price, posType); }
    /**
     * The bidding form of reportLoadEvent; message goes under msg.
     */
    public void reportLoadEvent(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String startTime, String endTime, String message, int result, String price, String posType) { reportBidding(type, sdkInfo, sdkPosId, thirdPosId, startTime, endTime, message, result, price, posType); }
    /**
     * The bidding form of reportRequest.
     */
    public void reportRequest(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String startTime, String endTime, String message, int result, String price, String posType) { reportBidding(type, sdkInfo, sdkPosId, thirdPosId, startTime, endTime, message, result, price, posType); }
    /**
     * Forwards unchanged to reportBidding.
     */
    public void reportRequestEvent(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String startTime, String endTime, String message, int result, String price, String posType) { reportBidding(type, sdkInfo, sdkPosId, thirdPosId, startTime, endTime, message, result, price, posType); }
    /**
     * The status is carried only by result and msg.
     */
    public void reportSdkStatus(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String startTime, String endTime, String message, int result, String price, String posType) { reportBidding(type, sdkInfo, sdkPosId, thirdPosId, startTime, endTime, message, result, price, posType); }
    /**
     * The bidding form of reportStage.
     */
    public void reportStage(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String startTime, String endTime, String message, int result, String price, String posType) { reportBidding(type, sdkInfo, sdkPosId, thirdPosId, startTime, endTime, message, result, price, posType); }
    /**
     * Forwards unchanged to reportBidding.
     */
    public void reportStat(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String startTime, String endTime, String message, int result, String price, String posType) { reportBidding(type, sdkInfo, sdkPosId, thirdPosId, startTime, endTime, message, result, price, posType); }
    /**
     * Forwards unchanged to reportBidding.
     */
    public void reportStatEvent(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String startTime, String endTime, String message, int result, String price, String posType) { reportBidding(type, sdkInfo, sdkPosId, thirdPosId, startTime, endTime, message, result, price, posType); }

    /**
     * Count-style aliases start here. Each passes type, time, count, posType and ntagId to
     * reportCount, so the payload has no result key.
     */
    public void reportAdEnd(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * A failure reported this way still carries only the count keys; there is no result or msg
     * key.
     */
    public void reportAdFail(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * The count form of reportAdStatus; the bidding form takes a Sdkinfo.
     */
    public void reportAdStatus(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * posType and ntagId are both strings in adjacent positions, so swapping them compiles and
     * mislabels both keys.
     */
    public void reportCacheDiscard(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * count is sent as given; nothing checks it against cacheNum.
     */
    public void reportCacheFull(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * Forwards unchanged to reportCount.
     */
    public void reportCacheLimit(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * Forwards unchanged to reportCount.
     */
    public void reportCacheOverflow(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * Forwards unchanged to reportCount.
     */
    public void reportCancel(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * Forwards unchanged to reportCount.
     */
    public void reportCloseStatus(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * Forwards unchanged to reportCount.
     */
    public void reportDiscard(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * Forwards unchanged to reportCount.
     */
    public void reportDispatchEnd(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * Forwards unchanged to reportCount.
     */
    public void reportFail(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * Forwards unchanged to reportCount.
     */
    public void reportFailure(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * Forwards unchanged to reportCount.
     */
    public void reportFallback(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * Forwards unchanged to reportCount.
     */
    public void reportNoCache(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * Forwards unchanged to reportCount.
     */
    public void reportNoFill(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * Forwards unchanged to reportCount.
     */
    public void reportPoolEvent(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * Forwards unchanged to reportCount.
     */
    public void reportSkip(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * The count form of reportStatus.
     */
    public void reportStatus(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }
    /**
     * Forwards unchanged to reportCount.
     */
    public void reportStrategy(int type, String time, int count, String posType, String ntagId) { reportCount(type, time, count, posType, ntagId); }

    /**
     * Uuid-style aliases start here. Each goes to the dispatcher reportEvent, so time is the
     * current clock and uuid is a key of its own.
     */
    public void report(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * The uuid form of reportAction; it has no time or code parameter.
     */
    public void reportAction(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * The uuid form of reportAdAction.
     */
    public void reportAdAction(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * Forwards unchanged to the uuid reportEvent.
     */
    public void reportAdData(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * The uuid form of reportAdEvent.
     */
    public void reportAdEvent(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * Forwards unchanged to the uuid reportEvent.
     */
    public void reportBiddingEvent(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * A close sent this way is stamped with the clock when the report is built.
     */
    public void reportClose(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * The uuid form of reportDisplay.
     */
    public void reportDisplay(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * Forwards unchanged to the uuid reportEvent.
     */
    public void reportDisplayEvent(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * Forwards unchanged to the uuid reportEvent.
     */
    public void reportEnd(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * The uuid form of reportExposure.
     */
    public void reportExposure(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * The uuid form of reportExposureEvent.
     */
    public void reportExposureEvent(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * Forwards unchanged to the uuid reportEvent.
     */
    public void reportPageEvent(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * Forwards unchanged to the uuid reportEvent.
     */
    public void reportPerformance(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * The uuid form of reportPlayEvent.
     */
    public void reportPlayEvent(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * The uuid form of reportPreload.
     */
    public void reportPreload(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * The uuid form of reportRequest; it differs from the dispatcher-entry form, which takes a
     * requestId and ints.
     */
    public void reportRequest(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * The uuid form of reportShow.
     */
    public void reportShow(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * Forwards unchanged to the uuid reportEvent.
     */
    public void reportShowState(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * The uuid form of reportSplashEvent.
     */
    public void reportSplashEvent(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * The uuid form of reportStage.
     */
    public void reportStage(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }
    /**
     * The uuid form of reportStatus.
     */
    public void reportStatus(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String uuid, String posType) { reportEvent(type, action, result, sdkInfo, sdkPosId, thirdPosId, adData, params, uuid, posType); }

    /**
     * Own-ad action aliases start here; spostype is derived from adData, and a null adData sends
     * null.
     */
    public void reportDislike(int type, int action, int result, String time, SAAllianceAdData adData) { reportAction(type, action, result, time, adData); }
    /**
     * The own-ad form of reportDisplay.
     */
    public void reportDisplay(int type, int action, int result, String time, SAAllianceAdData adData) { reportAction(type, action, result, time, adData); }
    /**
     * The own-ad form of reportExposure.
     */
    public void reportExposure(int type, int action, int result, String time, SAAllianceAdData adData) { reportAction(type, action, result, time, adData); }
    /**
     * Forwards unchanged to the own-ad reportAction.
     */
    public void reportSimple(int type, int action, int result, String time, SAAllianceAdData adData) { reportAction(type, action, result, time, adData); }
    /**
     * Forwards unchanged to the own-ad reportAction.
     */
    public void reportTimestamp(int type, int action, int result, String time, SAAllianceAdData adData) { reportAction(type, action, result, time, adData); }

    /**
     * Own-ad result aliases start here. Each goes through reportResult, so result is always 0 and
     * ntagid comes from the argument.
     */
    public void reportFill(int type, String ntagId, String sdkPosId, String thirdPosId, String time, String value, String message, SAAllianceAdData adData) { reportResult(type, ntagId, sdkPosId, thirdPosId, time, value, message, adData); }
    /**
     * The own-ad form of reportImpression.
     */
    public void reportImpression(int type, String ntagId, String sdkPosId, String thirdPosId, String time, String value, String message, SAAllianceAdData adData) { reportResult(type, ntagId, sdkPosId, thirdPosId, time, value, message, adData); }
    /**
     * Despite the name, this goes through reportResult and not reportLoad, so result is fixed at 0
     * and originid is never sent.
     */
    public void reportLoad(int type, String ntagId, String sdkPosId, String thirdPosId, String time, String value, String message, SAAllianceAdData adData) { reportResult(type, ntagId, sdkPosId, thirdPosId, time, value, message, adData); }
    /**
     * Forwards unchanged to reportResult.
     */
    public void reportLoaded(int type, String ntagId, String sdkPosId, String thirdPosId, String time, String value, String message, SAAllianceAdData adData) { reportResult(type, ntagId, sdkPosId, thirdPosId, time, value, message, adData); }
    /**
     * Forwards unchanged to reportResult.
     */
    public void reportMaterial(int type, String ntagId, String sdkPosId, String thirdPosId, String time, String value, String message, SAAllianceAdData adData) { reportResult(type, ntagId, sdkPosId, thirdPosId, time, value, message, adData); }
    /**
     * Forwards unchanged to reportResult.
     */
    public void reportMaterialRequest(int type, String ntagId, String sdkPosId, String thirdPosId, String time, String value, String message, SAAllianceAdData adData) { reportResult(type, ntagId, sdkPosId, thirdPosId, time, value, message, adData); }
    /**
     * Forwards unchanged to reportResult.
     */
    public void reportMetric(int type, String ntagId, String sdkPosId, String thirdPosId, String time, String value, String message, SAAllianceAdData adData) { reportResult(type, ntagId, sdkPosId, thirdPosId, time, value, message, adData); }
    /**
     * The own-ad form of reportPreload.
     */
    public void reportPreload(int type, String ntagId, String sdkPosId, String thirdPosId, String time, String value, String message, SAAllianceAdData adData) { reportResult(type, ntagId, sdkPosId, thirdPosId, time, value, message, adData); }
    /**
     * The own-ad form of reportRender; the render duration goes under value.
     */
    public void reportRender(int type, String ntagId, String sdkPosId, String thirdPosId, String time, String value, String message, SAAllianceAdData adData) { reportResult(type, ntagId, sdkPosId, thirdPosId, time, value, message, adData); }
    /**
     * Forwards unchanged to reportResult.
     */
    public void reportRequestStart(int type, String ntagId, String sdkPosId, String thirdPosId, String time, String value, String message, SAAllianceAdData adData) { reportResult(type, ntagId, sdkPosId, thirdPosId, time, value, message, adData); }
    /**
     * The own-ad form of reportShow.
     */
    public void reportShow(int type, String ntagId, String sdkPosId, String thirdPosId, String time, String value, String message, SAAllianceAdData adData) { reportResult(type, ntagId, sdkPosId, thirdPosId, time, value, message, adData); }
    /**
     * Forwards unchanged to reportResult.
     */
    public void reportShowStart(int type, String ntagId, String sdkPosId, String thirdPosId, String time, String value, String message, SAAllianceAdData adData) { reportResult(type, ntagId, sdkPosId, thirdPosId, time, value, message, adData); }
    /**
     * Forwards unchanged to reportResult.
     */
    public void reportSlot(int type, String ntagId, String sdkPosId, String thirdPosId, String time, String value, String message, SAAllianceAdData adData) { reportResult(type, ntagId, sdkPosId, thirdPosId, time, value, message, adData); }

    /**
     * Duration-style aliases start here. Each goes to the twelve-parameter reportDuration, so type
     * 1 also stores videoLoadDuration.
     */
    public void reportBidResult(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String duration, String code, SAAllianceAdData adData, int result, AdRequestParams params, String posType, BidInfo bidInfo) { reportDuration(type, sdkInfo, sdkPosId, thirdPosId, time, duration, code, adData, result, params, posType, bidInfo); }
    /**
     * The duration here is stored in videoLoadDuration only when type is 1.
     */
    public void reportBidTiming(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String duration, String code, SAAllianceAdData adData, int result, AdRequestParams params, String posType, BidInfo bidInfo) { reportDuration(type, sdkInfo, sdkPosId, thirdPosId, time, duration, code, adData, result, params, posType, bidInfo); }
    /**
     * Forwards unchanged to reportDuration.
     */
    public void reportDispatch(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String duration, String code, SAAllianceAdData adData, int result, AdRequestParams params, String posType, BidInfo bidInfo) { reportDuration(type, sdkInfo, sdkPosId, thirdPosId, time, duration, code, adData, result, params, posType, bidInfo); }
    /**
     * Forwards unchanged to reportDuration.
     */
    public void reportEndEvent(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String duration, String code, SAAllianceAdData adData, int result, AdRequestParams params, String posType, BidInfo bidInfo) { reportDuration(type, sdkInfo, sdkPosId, thirdPosId, time, duration, code, adData, result, params, posType, bidInfo); }
    /**
     * Forwards unchanged to reportDuration.
     */
    public void reportFinish(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String duration, String code, SAAllianceAdData adData, int result, AdRequestParams params, String posType, BidInfo bidInfo) { reportDuration(type, sdkInfo, sdkPosId, thirdPosId, time, duration, code, adData, result, params, posType, bidInfo); }
    /**
     * Forwards unchanged to reportDuration.
     */
    public void reportPlayEnd(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String duration, String code, SAAllianceAdData adData, int result, AdRequestParams params, String posType, BidInfo bidInfo) { reportDuration(type, sdkInfo, sdkPosId, thirdPosId, time, duration, code, adData, result, params, posType, bidInfo); }
    /**
     * The duration form of reportRender.
     */
    public void reportRender(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String duration, String code, SAAllianceAdData adData, int result, AdRequestParams params, String posType, BidInfo bidInfo) { reportDuration(type, sdkInfo, sdkPosId, thirdPosId, time, duration, code, adData, result, params, posType, bidInfo); }
    /**
     * The duration form of reportResult.
     */
    public void reportResult(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String duration, String code, SAAllianceAdData adData, int result, AdRequestParams params, String posType, BidInfo bidInfo) { reportDuration(type, sdkInfo, sdkPosId, thirdPosId, time, duration, code, adData, result, params, posType, bidInfo); }
    /**
     * The duration form of reportShow.
     */
    public void reportShow(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String duration, String code, SAAllianceAdData adData, int result, AdRequestParams params, String posType, BidInfo bidInfo) { reportDuration(type, sdkInfo, sdkPosId, thirdPosId, time, duration, code, adData, result, params, posType, bidInfo); }
    /**
     * Forwards unchanged to reportDuration.
     */
    public void reportShowCost(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String duration, String code, SAAllianceAdData adData, int result, AdRequestParams params, String posType, BidInfo bidInfo) { reportDuration(type, sdkInfo, sdkPosId, thirdPosId, time, duration, code, adData, result, params, posType, bidInfo); }
    /**
     * The duration form of reportShowEvent.
     */
    public void reportShowEvent(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String duration, String code, SAAllianceAdData adData, int result, AdRequestParams params, String posType, BidInfo bidInfo) { reportDuration(type, sdkInfo, sdkPosId, thirdPosId, time, duration, code, adData, result, params, posType, bidInfo); }
    /**
     * Forwards unchanged to reportDuration.
     */
    public void reportShowResult(int type, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, String time, String duration, String code, SAAllianceAdData adData, int result, AdRequestParams params, String posType, BidInfo bidInfo) { reportDuration(type, sdkInfo, sdkPosId, thirdPosId, time, duration, code, adData, result, params, posType, bidInfo); }

    /**
     * Head-bidding aliases: originid comes from sdkInfo, or is "" when sdkInfo is null.
     */
    public void reportBidStatus(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String time, String thirdPosId, String code, SAAllianceAdData adData, BidInfo bidInfo, AdRequestParams params, String posType) { reportHeadBidding(type, action, result, sdkInfo, sdkPosId, time, thirdPosId, code, adData, bidInfo, params, posType); }
    /**
     * The head-bidding form of reportExposure.
     */
    public void reportExposure(int type, int action, int result, Sdkinfo sdkInfo, String sdkPosId, String time, String thirdPosId, String code, SAAllianceAdData adData, BidInfo bidInfo, AdRequestParams params, String posType) { reportHeadBidding(type, action, result, sdkInfo, sdkPosId, time, thirdPosId, code, adData, bidInfo, params, posType); }
    /**
     * Builds the fields shared by ad reports; the caller then adds its own keys and passes the map
     * to send.
     */
    private static Map<String, Object> adEvent(int type, int result, Sdkinfo sdkInfo, String sdkPosId, String thirdPosId, SAAllianceAdData adData, AdRequestParams params, String posType) {
        // LinkedHashMap keeps insertion order, so anything iterating this map sees type first and
        // the caller's keys last.
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("type", type);
        event.put("result", result);
        // spostype is always put, even when it is null.
        event.put("spostype", posType);
        // posid is present only when request params exist.
        if (params != null) {
            event.put("posid", params.getPosId());
        }
        // sdkid, ntagid and price all depend on a source; without one, none of the three is put.
        if (sdkInfo != null) {
            event.put("sdkid", sdkInfo.getSdkid());
            event.put("ntagid", sdkInfo.getNtagid());
            // price is the strategy's sortPrice; reportBidding may replace it later.
            event.put("price", sdkInfo.getSortPrice());
        }
        // These two keys are always put, even when their values are null.
        event.put("sdkposid", sdkPosId);
        event.put("thirdposid", thirdPosId);
        // crequestid is present only when an ad is given.
        if (adData != null) {
            event.put("crequestid", adData.getCrequestid());
        }
        return event;
    }

    /**
     * Adds the shared app and user keys to the event and sends it; the map is changed in place.
     */
    private void send(Map<String, Object> event) {
        // Without an app context the report is dropped, with no retry or queue.
        Context context = AdSdkManager.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        // These keys go in last, after the event keys, in the map's insertion order.
        event.put("appid", ApkInstaller.getAppId());
        event.put("sdkVersion", ApkInstaller.getSdkVersion());
        event.put("uniqueUserId", AdSdkManager.getCookieId(context));
        event.put("uniqueUserumid", umid);
        event.put("uniqueUserlemonid", platformUserId);
        // Read at send time; changes made after this point apply only to later reports.
        event.put("isNewUser", isNewUser);
        event.put("registerTime", registerTime);
        // Made final so the anonymous callback below can capture it for its log lines.
        final String param = HttpRequest.buildQuery(event);
        // Each report is a separate request, so events are not batched.
        new ExposureRequest(param, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The whole query string is logged on success.
                KLog.logInfo("ADallianceLog", "report sent: " + param);
            }

            @Override
            public void onError(int errCode, String msg) {
                // On failure, the error code and message are logged along with the query, and the
                // event is not resent.
                KLog.logError("ADallianceLog", "report failed: " + errCode + " " + msg + "; " + param);
            }
        }).execute();
    }
}
