/*
 * Template for screens: onCreate runs the optional initViewBefore hook, inflates the layout named
 * by getContentId, then calls initView, so subclasses supply the layout id and wire views in
 * initView.
 */
package com.raldador.youzi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * A screen: initViewBefore() runs before its content view is set, initView() after.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so setFullScreen belongs in
        // initViewBefore; called from initView it would throw.
        initViewBefore();
        setContentView(getContentId());
        // Runs after setContentView, so findViewById in initView finds the layout's views.
        initView();
    }

    public abstract int getContentId();

    public void initViewBefore() {
    }

    public abstract void initView();

    public void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
