package com.raldador.youzi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The web screen's ad view that keeps to the screen's edge.
 */
public class AdsorptionView extends FrameLayout {

    public AdsorptionView(Context context) {
        super(context);
    }

    public AdsorptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
