// Stand-in for the Baidu Mobads SDK.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class BDMarketingTextView extends TextView {
    public BDMarketingTextView(Context context) {
        super(context);
    }

    public BDMarketingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdData(NativeResponse ad, String text) {
        setText(text);
    }

    public void setLabelVisibility(int visibility) {
    }

    public void setTextFontSizeSp(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextMaxLines(int lines) {
        setMaxLines(lines);
    }
}
