// Stand-in for the Baidu Mobads SDK.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** The network's switches (the price every ad reports as its eCPM level, in cents; no fill) and the plain ad view. */
public class BaiduStandIn {
    public static int price = 0;
    public static boolean noFill = false;
    static final int NO_FILL = 3040;
    static final long SPLASH_MS = 5000;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void postDelayed(Runnable r, long ms) {
        new Handler(Looper.getMainLooper()).postDelayed(r, ms);
    }

    static String ecpmLevel() {
        return String.valueOf(price);
    }

    /** A solid-colour "Ad" view; a tap runs onClick, being attached to a window runs onShow once. */
    static View adView(Context context, Runnable onShow, Runnable onClick) {
        TextView v = new TextView(context) {
            boolean shown;

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!shown && onShow != null) {
                    shown = true;
                    onShow.run();
                }
            }
        };
        v.setText("Ad");
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.WHITE);
        v.setBackgroundColor(0xFFE53935);
        v.setOnClickListener(x -> { if (onClick != null) onClick.run(); });
        return v;
    }

    /** Shows the view in a Dialog; its dismiss runs onDismiss. */
    static void showDialog(Activity activity, View view, Runnable onDismiss) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> onDismiss.run());
        dialog.show();
    }
}
