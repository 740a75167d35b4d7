/*
 * Holds app identity strings and a map of event timestamps in static fields, so every caller in
 * the process shares one copy. The string fields start empty, and each setter simply replaces the
 * value that the matching getter returns. The per-network config getters each return one of those
 * same fields, so setting a field changes what that network's getter yields. Event timestamps are
 * stored by name, and a missing name is read back as -1.
 */
package com.seldenix.ssp.ad.config;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ConfigHolder {

    /**
     * app数据
     */
    public static String appId = "";
    public static String deviceId = "";
    public static String userToken = "";
    public static String packageName = "";
    public static String appName = "";
    public static String appSecret = "";
    public static String sdkToken = "";
    public static String buildId = "";
    public static String imei = "";

    /**
     * 事件时间戳
     */
    public static final Map<String, Long> eventTimestamps = new HashMap<>();


    /**
     * 获取设备id
     */
    public static final String getDeviceId(){
        return deviceId;
    }

    /**
     * 删除事件点时间
     */
    public final static void removeEventTimestamp(String event) {
       // An empty or absent event name leaves the map unchanged; otherwise the entry is dropped
       // and later reads of that name give -1.
       if (eventTimestamps != null) {
          if (!TextUtils.isEmpty(event) && eventTimestamps.containsKey(event)) {
             eventTimestamps.remove(event);
          }
       }
    }
    /**
     * 保存事件点时间
     */
    public static final void putEventTimestamp(String event, long timestamp) {
        // Null or empty names are ignored and never enter the map; a later put with the same name
        // overwrites the earlier time.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // 时间戳小于等于0记录为当前时间
        if (timestamp <= 0) {
            timestamp = System.currentTimeMillis();
        }
        eventTimestamps.put(event, timestamp);
    }

    /**
     * 获取事件点时间
     */
    public static final long getEventTimestamp(String event) {
        if (eventTimestamps != null && !TextUtils.isEmpty(event)) {
            // getOrDefault exists only from API level 24 (VERSION_CODES.N), so older devices take
            // the containsKey path. It gives the same result: the stored time, or -1 for an
            // absent, null or empty name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return eventTimestamps.getOrDefault(event, -1L);
            } else if (eventTimestamps.containsKey(event)) {
                return eventTimestamps.get(event);
            }
        }
        return -1L;
    }

    /**
     * 获取userToken
     */
    public  static  final  String getUserToken(){
        return userToken;
    }

    /**
     * 获取appId
     */
    public  static  final  String getAppId(){
        return appId;
    }

    /**
     * 设置设备id
     */
    public  static  final void setDeviceId(String id){
        // Setters store the value as given with no check, so a null passed here is what the getter
        // later returns.
        deviceId = id;
    }

    /**
     * 获取appPackage
     */
    public  static  final String getPackageName(){
        return packageName;
    }

    /**
     * 设置userToken
     */
    public  static  final void setUserToken(String token){
        userToken = token;
    }

    /**
     * 获取appName
     */
    public static String getAppName(){
        return appName;
    }

    /**
     * 设置appId
     */
    public  static  final void setAppId(String id){
        appId = id;
    }

    public static String getImei() {
        return imei;
    }

    /**
     * 设置包名
     */
    public  static final void setPackageName(String packageName){
        ConfigHolder.packageName = packageName;
    }

    /**
     * 获取appSecret
     */
    public static String getAppSecret(){
        return appSecret;
    }

    /**
     * 设置appName
     */
    public static void setAppName(String name){
         appName = name;
    }

    public static String getBuildId() {
        return buildId;
    }

    /**
     * 设置appSecret
     */
    public static void setAppSecret(String secret){
         appSecret = secret;
    }

    /**
     * 获取sdkToken
     */
    public static String getSdkToken(){
        return sdkToken;
    }

    public static void setBuildId(String buildId) {
        ConfigHolder.buildId = buildId;
    }

    /**
     * 设置sdkToken
     */
    public static void setSdkToken( String token){
           ConfigHolder.sdkToken = token;
    }

    /**
     * A new id, for a source that needs one of its own.
     */
    public static String createId() {
        // Returns a random UUID in its 36-character dashed text form, different on each call.
        return UUID.randomUUID().toString();
    }

    /**
     * The id each network's sources pass on as their third-party id. Bidders with no network of
     * their own pass the device id.
     */
    public static String getTtConfig() { return getAppId(); }

    public static String getKsConfig() { return getUserToken(); }

    public static String getGdtConfig() { return getDeviceId(); }

    public static String getBaiduConfig() { return getPackageName(); }

    public static String getMtgConfig() { return getAppSecret(); }

    public static String getSigmobConfig() { return getSdkToken(); }

    public static String getBeiziConfig() { return getAppName(); }

    public static String getOnewayConfig() { return getBuildId(); }

    public static String getGromoreConfig() { return getImei(); }

    public static String getBiddingConfig() { return getDeviceId(); }

    /**
     * Default shares the device id with bidding and GDT, so these three getters always return the
     * same value.
     */
    public static String getDefaultConfig() { return getDeviceId(); }
}
