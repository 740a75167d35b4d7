/*
 * Works out one device identifier and caches it in the static uniqueId field and in the default
 * SharedPreferences. getUniqueId first copies several device identifiers into static fields of
 * ApkInstaller, then checks memory, preferences and a text file under the public Documents
 * directory, in that order. If none gives a usable value, it tries the telephony device ID, the
 * hardware serial, the OAID and an MD5 fingerprint of Build fields. Each loader returns at once
 * when uniqueId already holds a non-empty, non-placeholder value, so the first source that
 * succeeds wins, and the result is then written back to preferences.
 */
package com.seldenix.ssp.ad.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.ssp.ad.utils.ApkInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import device.id.lib.core.DeviceIdProvider;

public class DeviceUtils {

    /**
     * Cache shared by every loader; each one reads it to decide whether to skip and writes it on
     * success.
     */
    public static String uniqueId;
    public static String uniqueIdKey = "unique_id";

    /**
     * Resolved once, when the class loads, to the public Documents directory path.
     */
    public static String storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
    public static String fileName = "unique.txt";
    public static final String[] hexChars = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};


    /**
     * Adds 256 to negative bytes to get the unsigned value 0–255, then emits the high and low
     * nibble; for example byte -1 becomes 255, which gives "ff", and 26 gives "1a".
     */
    public static String byteToHex(byte b) {
        int i = b;
        if (i < 0)
            i += 256;
        return hexChars[i / 16] + hexChars[i % 16];
    }

    /**
     * Returns the 32-character uppercase hex MD5 of the string's bytes in the platform default
     * charset, or null if MD5 is unavailable.
     */
    public static String md5(String src) {
        String des = null;
        byte[] bytes = src.getBytes();
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            des = bytesToHex(md.digest()).toUpperCase();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return des;
    }

    /**
     * Two hex characters per byte, so a 16-byte digest becomes 32 characters.
     */
    public static String bytesToHex(byte [] bytes) {
        StringBuffer md5str = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            md5str.append(byteToHex(bytes[i]));
        }
        return md5str.toString();
    }

    public static void fetchOaid() {
        if (!TextUtils.isEmpty(uniqueId) && !isPlaceholderId(uniqueId)) return;
        String oaid = ApkInstaller.getOaid();
        // Empty and "unknown" values are rejected, so uniqueId keeps its previous value.
        if (!TextUtils.isEmpty(oaid) && !"unknown".equals(oaid)) {
            uniqueId = oaid;
            if (Log.isLoggable("UniqueIDUtils", Log.DEBUG))
                Log.e("UniqueIDUtils", "getUniqueID: Oaid获取成功" + uniqueId);
        }
    }

    @SuppressLint("MissingPermission")
    public static void loadDeviceId(Context context) {
        if (!TextUtils.isEmpty(uniqueId) && !isPlaceholderId(uniqueId)) return;
        if (Log.isLoggable("UniqueIDUtils", Log.DEBUG))
            Log.e("UniqueIDUtils", "getUniqueID: DeviceId Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT + "     27  Build.SERIAL  " + Build.SERIAL);

        // On API 28 and above the telephony device ID is not queried at all.
        if (android.os.Build.VERSION.SDK_INT > 27) return;
        try {
            String id = ((TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE)).getDeviceId();
            if (TextUtils.isEmpty(id)) return;
            if ("unknown".equals(id)) return;
            uniqueId = id;
            if (Log.isLoggable("UniqueIDUtils", Log.DEBUG))
                Log.e("UniqueIDUtils", "getUniqueID: DeviceId获取成功" + uniqueId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getUniqueId(Context context) {
        // Called for its side effect of filling the ApkInstaller identifier fields before any
        // early return.
        logDeviceInfo(context);
        //获取内存中是否存在
        if (!TextUtils.isEmpty(uniqueId) && !isPlaceholderId(uniqueId)) {
            if (Log.isLoggable("UniqueIDUtils", Log.DEBUG))
                Log.e("UniqueIDUtils", "getUniqueID: 内存中获取" + uniqueId);
            return uniqueId;
        }
        //获取Sp中是否有
        uniqueId = PreferenceManager.getDefaultSharedPreferences(context).getString(uniqueIdKey, "");
        if (!TextUtils.isEmpty(uniqueId) && !isPlaceholderId(uniqueId)) {
            if (Log.isLoggable("UniqueIDUtils", Log.DEBUG))
                Log.e("UniqueIDUtils", "getUniqueID: SP中获取" + uniqueId);
            return uniqueId;
        }
        //如果本地存在，就从本地获取
        loadFromStorage(context);
        if (!TextUtils.isEmpty(uniqueId) && !isPlaceholderId(uniqueId)) {
            if (Log.isLoggable("UniqueIDUtils", Log.DEBUG))
                Log.e("UniqueIDUtils", "getUniqueID: 外部存储中获取" + uniqueId);
            return uniqueId;
        }
        //如果Sp和本地都不存在，则创建
        loadDeviceId(context);
        loadSerial();
        fetchOaid();
        loadUuid();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(uniqueIdKey, uniqueId).apply();

        return uniqueId;
    }

    public static void loadSerial() {
        if (!TextUtils.isEmpty(uniqueId) && !isPlaceholderId(uniqueId)) return;
        String serial = Build.SERIAL;
        // Falls back to getSystemSerial only when Build.SERIAL is empty or "unknown".
        if (TextUtils.isEmpty(serial) || "unknown".equals(serial)) {
            serial = getSystemSerial();
            if (TextUtils.isEmpty(serial) || "unknown".equals(serial)) return;
        }

        uniqueId = serial;
        if (Log.isLoggable("UniqueIDUtils", Log.DEBUG))
            Log.e("UniqueIDUtils", "getUniqueID: SNID获取成功" + uniqueId);

    }

    // Ids made only of zeros are treated as invalid
    public static boolean isPlaceholderId(String uid) {
        // Only the 15- and 16-character forms match; zero strings of any other length count as
        // valid.
        return "000000000000000".equals(uid) || "0000000000000000".equals(uid);
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    public static String getSystemSerial() {
        String serial = "";
        try {
            // Above API 24 this reads Build.SERIAL; otherwise it reflectively calls
            // SystemProperties.get("ro.serialno"). Any exception returns "".
            if (android.os.Build.VERSION.SDK_INT > 24) {
                serial = Build.SERIAL;
            } else {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serial = (String) get.invoke(c, "ro.serialno");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    public static void logDeviceInfo(Context context) {
        StringBuilder info = new StringBuilder();
        info.append("IMEI: ");
        String did = DeviceIdProvider.getImei(context);
        // IMEI, Android ID and Widevine ID overwrite the ApkInstaller fields only when non-empty,
        // so earlier values survive a failed read.
        if (TextUtils.isEmpty(did)) info.append("DID/IMEI/MEID获取失败");
        else {
            info.append(did);
            ApkInstaller.imei = did;
        }
        info.append("\n");

        info.append("AndroidID: ");
        String androidID = DeviceIdProvider.getAndroidId(context);
        if (TextUtils.isEmpty(androidID)) info.append("AndroidID获取失败");
        else {
            info.append(androidID);
            ApkInstaller.androidId = androidID;
        }
        info.append("\n");

        info.append("WidevineID: ");
        String widevineID = DeviceIdProvider.getWidevineId();
        if (TextUtils.isEmpty(widevineID)) info.append("WidevineID获取失败");
        else {
            info.append(widevineID);
            ApkInstaller.widevineId = widevineID;
        }
        info.append("\n");

        // Pseudo ID and GUID are assigned unconditionally, even if empty.
        String pseudoID = DeviceIdProvider.getPseudoId();
        info.append("PseudoID: ").append(pseudoID);
        ApkInstaller.pseudoId = pseudoID;
        info.append("\n");

        String guid = DeviceIdProvider.getGuid(context);
        info.append("GUID: ").append(guid);
        ApkInstaller.guid = guid;
        info.append("\n");

        String snid = Build.SERIAL;
        if (TextUtils.isEmpty(snid) || "unknown".equals(snid)) {
            snid = getSystemSerial();
            // Unlike loadSerial, an unavailable serial is stored as "" rather than leaving the
            // field untouched.
            if (TextUtils.isEmpty(snid) || "unknown".equals(snid)) snid = "";
        }
        ApkInstaller.serial = snid;

        ApkInstaller.mac = ApkInstaller.getMacAddress(context);
        // The MAC, serial and OAID parts are appended to the builder only inside this debug-level
        // log call.
        if (Log.isLoggable("UniqueIDUtils", Log.DEBUG))
            Log.e("UniqueIDUtils", "obtainDeviceId  " + info.append("mac:  " + ApkInstaller.mac).append("\n").append("serial:  " + ApkInstaller.serial).append("\n").append("OAID: ")
                    .append("OAID/AAID: ").append(ApkInstaller.oaid));
    }

    public static void loadUuid() {
        if (!TextUtils.isEmpty(uniqueId) && !isPlaceholderId(uniqueId)) return;
        String id = buildFingerprint();
        // md5 returns hex or null, so only the empty/null check can fire here.
        if (TextUtils.isEmpty(id) || "unknown".equals(id)) return;
        uniqueId = id;
        if (Log.isLoggable("UniqueIDUtils", Log.DEBUG))
            Log.e("UniqueIDUtils", "getUniqueID: UUID获取成功 " + uniqueId);
    }

    public static void loadFromStorage(Context context) {
        // Resolves to Documents/<package name>/unique.txt; for example a package a.b reads
        // Documents/a.b/unique.txt.
        String dir = storageDir + File.separator + context.getApplicationContext().getPackageName();
        File file = new File(dir, fileName);
        if (file.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // Sizes the buffer to the whole file and decodes it with the default charset; an
                // empty file yields "", which getUniqueId treats as absent.
                byte[] bytes = new byte[(int) file.length()];
                inputStream.read(bytes);
                uniqueId = new String(bytes);
                if (Log.isLoggable("UniqueIDUtils", Log.DEBUG))
                    Log.e("UniqueIDUtils", "getUniqueID: UUID获取成功" + uniqueId);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Joins Build fields with "#&" and hashes the result, so the value stays the same across
     * reinstalls but changes when fields such as Build.TIME or VERSION.INCREMENTAL change after a
     * system update.
     */
    public static String buildFingerprint() {
        return md5(Build.BOARD + "#&" +
                Build.BOOTLOADER + "#&" +
                Build.BRAND + "#&" +
                Build.CPU_ABI + "#&" +
                Build.CPU_ABI2 + "#&" +
                Build.DEVICE + "#&" +
                Build.DISPLAY + "#&" +
                Build.FINGERPRINT + "#&" +
                Build.HARDWARE + "#&" +
                Build.HOST + "#&" +
                Build.ID + "#&" +
                Build.MODEL + "#&" +
                Build.MANUFACTURER + "#&" +
                Build.PRODUCT + "#&" +
                Build.RADIO + "#&" +
                Build.TAGS + "#&" +
                Build.TIME + "#&" +
                Build.TYPE + "#&" +
                Build.USER + "#&" +
                Build.VERSION.RELEASE + "#&" +
                Build.VERSION.CODENAME + "#&" +
                Build.VERSION.INCREMENTAL + "#&" +
                Build.VERSION.SDK + "#&" +
                Build.VERSION.SDK_INT);
    }

}
