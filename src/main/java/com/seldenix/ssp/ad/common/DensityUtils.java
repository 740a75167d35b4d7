package com.seldenix.ssp.ad.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Screen sizes and dp/px conversion.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPxSize(Context context, int dp) {
        return dpToPx(context, dp);
    }

    // px to dp, for SDKs that take their sizes in dp.
    public static int convertSize(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // Whether at least minPercent of the view is on screen (any part of it for 0).
    public static boolean isViewVisible(Context context, View view, int minPercent) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long total = (long) view.getWidth() * view.getHeight();
        return total > 0 && (long) rect.width() * rect.height() * 100 >= total * minPercent;
    }
}
