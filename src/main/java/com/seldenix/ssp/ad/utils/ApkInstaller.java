/*
 * Keeps the app's and the device's identifying values in public static fields that other code
 * fills and reads, plus lookups that return an empty string when they fail instead of throwing.
 * The app id is read from ConfigHolder on each call. The SDK version is a fixed constant. The oaid
 * goes through its setter and getter. The install method hands the system installer a content URI
 * for an APK file that was already saved.
 */
package com.seldenix.ssp.ad.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.seldenix.ssp.ad.config.ConfigHolder;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * App and device facts sent to the ad server, and the install of a downloaded APK.
 */
public class ApkInstaller {

    public static final String SDK_VERSION = "1.0.0";

    // Device ids, filled by DeviceUtils; the oaid is set by the app.
    public static String imei = "";
    public static String androidId = "";
    public static String widevineId = "";
    public static String pseudoId = "";
    public static String guid = "";
    public static String serial = "";
    public static String mac = "";
    public static String oaid = "";

    public static String getAppId() {
        return ConfigHolder.getAppId();
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static void setOaid(String id) {
        oaid = id;
    }

    public static String getOaid() {
        return oaid;
    }

    /**
     * Reads versionName of this app's own package; any exception, for example a missing package
     * entry, gives an empty string.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Walks every network interface and formats the hardware address of the one named wlan0 (in
     * any case) as upper-case hex pairs joined by colons, so the bytes 0x0A and 0x1B give "0A:1B".
     * Interfaces with no hardware address are skipped. If none matches, or listing the interfaces
     * throws, the result is an empty string. The context is not used.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName()) || address == null) {
                    continue;
                }
                StringBuilder text = new StringBuilder();
                for (byte b : address) {
                    text.append(text.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return text.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // Opens the system installer on the APK saved as dir/fileName, through the app's FileProvider.
    public static void install(Activity activity, String dir, String fileName) {
        if (activity == null) {
            return;
        }
        File apk = new File(dir, fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".fileprovider", so the manifest must declare a
        // FileProvider with that authority whose paths cover dir; otherwise getUriForFile throws
        // here.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
