// Stand-in for the Sigmob ad SDK (com.sigmob): its switches and the plain view its ads show.
package com.sigmob.windad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class SigmobStandIn {
    /** The eCPM every Sigmob ad reports. */
    public static int price = 0;
    /** When set, every load answers with its load-error callback. */
    public static boolean noFill = false;

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static WindAdError noFillError() {
        return new WindAdError(-1, "no fill");
    }

    /** The ad: a solid-colour "Ad"; a tap runs click. */
    public static View view(Context context, Runnable click) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF1E88E5);
        view.setOnClickListener(v -> click.run());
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
}
