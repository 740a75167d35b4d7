// Stand-in for the Beizi ad SDK (com.beizi): its no-fill switch and the plain view its ads show.
package com.beizi.fusion;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class BeiziStandIn {
    /** When set, every load answers with its failure callback. Beizi ads report no price. */
    public static boolean noFill = false;
    static final int NO_FILL = -1;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The ad: a solid-colour "Ad"; a tap runs click. */
    static View view(Context context, Runnable click) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF8E24AA);
        view.setOnClickListener(v -> click.run());
        return view;
    }

    /** Shows the view in a Dialog; closing it runs dismissed. */
    static void dialog(Context context, View view, Runnable dismissed) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> dismissed.run());
        dialog.show();
    }
}
