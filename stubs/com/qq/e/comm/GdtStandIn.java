// Stand-in for the GDT SDK.
package com.qq.e.comm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/** The network's switches (price every ad reports, in cents; no fill) and the plain ad view. */
public class GdtStandIn {
    public static int price = 0;
    public static boolean noFill = false;

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static AdError noFillError() {
        return new AdError(5004, "no fill");
    }

    /** A solid-colour "Ad" view; a tap runs onClick, being attached to a window runs onShow once. */
    public static View adView(Context context, final Runnable onShow, Runnable onClick) {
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
        v.setBackgroundColor(0xFF1E88E5);
        v.setOnClickListener(x -> { if (onClick != null) onClick.run(); });
        return v;
    }

    /** Shows the view in a Dialog; its dismiss runs onDismiss. */
    public static void showDialog(Activity activity, View view, Runnable onDismiss) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> onDismiss.run());
        dialog.show();
    }
}
