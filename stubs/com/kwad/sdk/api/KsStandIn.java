// Stand-in for the Kuaishou ad SDK (com.kwad): its switches and the plain view its ads show.
package com.kwad.sdk.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class KsStandIn {
    /** The eCPM every Kuaishou ad reports. */
    public static int price = 0;
    /** When set, every load answers with its listener's onError. */
    public static boolean noFill = false;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The ad: a solid-colour "Ad"; a tap runs click. */
    static View view(Context context, View.OnClickListener click) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFFF5000);
        view.setOnClickListener(click);
        return view;
    }

    /** Runs shown once the view is on screen: now if it is, else when it gets there. */
    static void onShown(View view, Runnable shown) {
        if (view.isAttachedToWindow()) {
            shown.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Shows the view in a Dialog; closing it runs dismissed. */
    static void dialog(Context context, View view, Runnable dismissed) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> dismissed.run());
        dialog.show();
    }
}
