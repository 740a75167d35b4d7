/*
 * Static helpers for hashing, reading assets, logging, toasts, ad-event reports, image loading and
 * game launches. Debug output goes through logDebug, which checks the MMKV flag "openLog" on each
 * call; the named wrappers forward to it, and logInfo bypasses it. reportAdShowEvent builds a JSON
 * log and posts it through GameApi without reading the answer. launchGame reorders the
 * application's game list before it starts WebComActivity, and getHeaderPlate reads that same
 * list, so the header shows the game launched last first.
 */
package com.raldador.youzi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raldador.youzi.MyApplication;
import com.raldador.youzi.activity.WebComActivity;
import com.raldador.youzi.bean.Game;
import com.raldador.youzi.bean.JsonObjectLog;
import com.raldador.youzi.network.GameApi;
import com.tencent.mmkv.MMKV;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Objects;

import device.id.lib.core.DeviceIdProvider;

public class AppUtils {

    /**
     * The MD5 of the string's UTF-8 bytes, as upper-case hex.
     */
    public static String md5(String text) {
        try {
            // MD5 always yields 16 bytes, so the result is always 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02X pads to two upper-case digits, and the Formatter treats a negative Byte as
                // unsigned. For example, 0x0A gives "0A" and (byte) -1 gives "FF".
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this branch is not expected. It is rethrown
            // unchecked so that callers need no try.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The asset's text (UTF-8); empty when it can't be read.
     */
    public static String readAssetFile(Context context, String fileName) {
        // try-with-resources closes the asset stream even when the read fails.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream. Each round copies n bytes, and the last round may
            // copy fewer than 4096.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole byte buffer is decoded at once, so a multi-byte UTF-8 character that spans
            // two 4096-byte chunks still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            logDebug("AppUtils", "readAssetFile " + fileName + ": " + e);
            // Because failure returns an empty string, callers cannot tell a missing asset from an
            // empty one.
            return "";
        }
    }

    /**
     * The OAID SDK's certificate, kept in the assets.
     */
    public static String readCertFile(Context context, String fileName) {
        return readAssetFile(context, fileName);
    }

    private static String tagOf(Object tag) {
        // A non-String tag is logged under its class's simple name; an activity instance, for
        // example, logs under its class name. A null tag throws NullPointerException.
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    /**
     * Printed only in debug mode (MMKV "openLog", switched on the privacy dialog's title).
     */
    public static void logDebug(Object tag, String msg) {
        // The flag is read on every call, so switching it takes effect at once.
        if (MMKV.defaultMMKV().decodeBool("openLog", false)) {
            Log.d(tagOf(tag), msg);
        }
    }

    public static void logInfo(Object tag, String msg) {
        // Unlike logDebug, this always prints.
        Log.i(tagOf(tag), msg);
    }

    public static void logWithTag(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void printLog(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void printObjectLog(Object tag, String msg) {
        logDebug(tag, msg);
    }

    public static void showToast(String msg) {
        // It uses the application context, so no activity is needed, but Toast still needs a
        // thread with a Looper, such as the main thread.
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static String getDeviceId(Context context) {
        return DeviceIdProvider.getImei(context);
    }

    public static String getUserAgreementUrl(Context context) {
        return "file:///android_asset/user_agreement.html";
    }

    public static String getPrivacyPolicyUrl(Context context) {
        return "file:///android_asset/privacy_policy.html";
    }

    public static void reportAdEvent(Context context, String adType, String event, int position, String slotId, String adCodeId) {
        // info is null here, and JSONObject.put with a null value removes the name, so the log
        // carries no "info" field.
        reportAdShowEvent(context, adType, event, position, null, slotId, adCodeId);
    }

    public static void reportAdErrorEvent(Context context, String adType, String event, int position, String errorJson, String slotId, String adCodeId) {
        reportAdShowEvent(context, adType, event, position, errorJson, slotId, adCodeId);
    }

    /**
     * Posts an ad event to the game server as a JSON log: the ad type ("s" splash), the event
     * ("o" shown, "d" clicked, "e" error), the position, the ad's info or error JSON, the slot and
     * ad code, and where it comes from.
     */
    public static void reportAdShowEvent(Context context, String adType, String event, int position, String info, String slotId, String adCodeId) {
        try {
            JSONObject log = new JSONObject();
            log.put("adType", adType);
            log.put("event", event);
            log.put("position", position);
            log.put("info", info);
            log.put("slotId", slotId);
            log.put("adCodeId", adCodeId);
            log.put("packageName", context.getPackageName());
            log.put("channel", JsonObjectLog.getChannel());
            log.put("subChannel", JsonObjectLog.getSubChannel());
            log.put("oaid", JsonObjectLog.getOaid(context));
            // The post is fire-and-forget: network failures are ignored.
            GameApi.getService(1).postLog(log.toString());
        } catch (JSONException e) {
            // put fails only on a null name or a non-finite number. Neither happens here, but if
            // one did, the event would be dropped and only logged.
            logDebug("AppUtils", "reportAdShowEvent: " + e);
        }
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Glide ties the request to the lifecycle of the given context.
        Glide.with(context).load(url).into(imageView);
    }

    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        // canScrollVertically(1) is false when the list cannot move further down. That also holds
        // for a list too short to scroll at all.
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * Opens the game's page and puts the game first in the application's game list.
     */
    public static void launchGame(Context context, int from, Game game) {
        List<Game> games = MyApplication.getInstance().getGameList();
        // The loop runs backwards so that removing index i does not shift entries it has not yet
        // visited. It drops the same instance or any entry with the same game URL. For example,
        // [B, A'] launching A gives [B], and then [A, B].
        for (int i = games.size() - 1; i >= 0; i--) {
            Game played = games.get(i);
            // Objects.equals lets two null game URLs count as the same game.
            if (played == game || Objects.equals(played.getGame().getGameUrl(), game.getGame().getGameUrl())) {
                games.remove(i);
            }
        }
        // The application's list is changed in place, so the header's getHeaderPlate sees the new
        // order.
        games.add(0, game);
        Intent intent = new Intent(context, WebComActivity.class);
        intent.putExtra("PageUrl", game.getGame().getGameUrl());
        intent.putExtra("PageTitle", game.getGame().getName());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openGame(Context context, int from, Game game) {
        launchGame(context, from, game);
    }

    /**
     * The video list header's games: those played lately, the latest first.
     */
    public static List<Game> getHeaderPlate(Context context) {
        // The application context must be MyApplication, or the cast throws.
        return ((MyApplication) context.getApplicationContext()).getGameList();
    }
}
