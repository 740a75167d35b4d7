/*
 * Builds its whole layout in code: a vertical column holding the title view, the message view and
 * a horizontal button row, set as the content in the constructor. Buttons are added to the row by
 * the two set calls rather than declared up front.
 */
package com.seldenix.ssp.ad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、一段文字，左侧取消类按钮，右侧确认类按钮；点按钮先关闭弹框再回调
 */
public class ConfirmDialog extends Dialog {

    public TextView titleText;

    public TextView messageText;

    public LinearLayout buttonLayout;

    public ConfirmDialog(Activity activity) {
        super(activity);
        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not dp: 32 on the left, top and right, and 16 on the bottom.
        rootLayout.setPadding(32, 32, 32, 16);
        titleText = new TextView(activity);
        rootLayout.addView(titleText);
        messageText = new TextView(activity);
        rootLayout.addView(messageText);
        buttonLayout = new LinearLayout(activity);
        rootLayout.addView(buttonLayout);
        setContentView(rootLayout);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        // Inserted at index 0, so it lands left of any button already in the row. A second call
        // adds another button; it does not replace the first.
        buttonLayout.addView(createButton(textId, listener), 0);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        // Appended at the end, so it sits right of the negative button whichever setter is called
        // first.
        buttonLayout.addView(createButton(textId, listener));
    }

    public final Button createButton(int textId, final View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the caller's listener, so the dialog is already closing when
                // that listener runs.
                dismiss();
                listener.onClick(v);
            }
        });
        return button;
    }
}
