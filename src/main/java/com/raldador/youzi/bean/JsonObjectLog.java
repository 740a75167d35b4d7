package com.raldador.youzi.bean;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.raldador.youzi.MyApplication;
import com.tencent.mmkv.MMKV;

import b.g.a.a.g;

/**
 * The identity a log or request carries: the channel and sub-channel from the app's channel info
 * (empty when the package has none), the stored OAID and the Android id.
 */
public class JsonObjectLog {

    public static String getChannel() {
        return readChannelInfo("channel");
    }

    public static String getSubChannel() {
        return readChannelInfo("subChannel");
    }

    private static String readChannelInfo(String key) {
        String value = g.a(MyApplication.getInstance(), key);
        return TextUtils.isEmpty(value) ? "" : value;
    }

    public static String getOaid(Context context) {
        return MMKV.defaultMMKV().decodeString("oaid");
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
