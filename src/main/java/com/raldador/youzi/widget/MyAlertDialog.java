/*
 * A Dialog with the device-default light, no-action-bar theme, built through AlertDialogBuilder.
 * The builder holds cancelable (default true) and an optional content view, and create applies
 * both to a new dialog.
 */
package com.raldador.youzi.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog without a title that shows the view it is given.
 */
public class MyAlertDialog extends Dialog {

    public MyAlertDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }

    public static class AlertDialogBuilder {
        private final Context context;
        private boolean cancelable = true;
        private View view;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public MyAlertDialog create() {
            MyAlertDialog dialog = new MyAlertDialog(context);
            // false stops back-press dismissal; whether outside touches also dismiss follows
            // Dialog's own rules.
            dialog.setCancelable(cancelable);
            // With no view set, the dialog keeps its empty default content.
            if (view != null) {
                dialog.setContentView(view);
            }
            return dialog;
        }
    }
}
