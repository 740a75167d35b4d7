/*
 * A FrameLayout whose constructors all chain to the three-argument one, which calls initView;
 * initView, reset and onRecycle have empty bodies, so it lays out children as FrameLayout does.
 */
package com.seldenix.ssp.ad.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdFrameLayout extends FrameLayout {

    public NativeAdFrameLayout(Context context) {
        this(context, null);
    }

    public NativeAdFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {

    }

    public void reset() {

    }

    public void onRecycle() {

    }
}
