// Stand-in for the Mintegral ad SDK (com.mbridge): its switches and the plain view its ads show.
package com.mbridge.msdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class MtgStandIn {
    /** The bid price every Mintegral ad reports. */
    public static int price = 0;
    /** When set, every load answers with its failure callback. */
    public static boolean noFill = false;

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The ad: a solid-colour "Ad"; a tap runs click (when given). */
    public static View view(Context context, Runnable click) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFFF8A00);
        if (click != null) {
            view.setOnClickListener(v -> click.run());
        }
        return view;
    }

    /** Runs shown once the view is on screen: now if it is, else when it gets there. */
    public static void onShown(View view, Runnable shown) {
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
    public static void dialog(Context context, View view, Runnable dismissed) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> dismissed.run());
        dialog.show();
    }
}
