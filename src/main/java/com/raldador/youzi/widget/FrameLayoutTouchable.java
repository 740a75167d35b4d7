/*
 * A plain FrameLayout with the two constructors needed to build it from code and from XML; it adds
 * no behaviour of its own.
 */
package com.raldador.youzi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame around the web screen's recommendation-matrix switch.
 */
public class FrameLayoutTouchable extends FrameLayout {

    public FrameLayoutTouchable(Context context) {
        super(context);
    }

    public FrameLayoutTouchable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
