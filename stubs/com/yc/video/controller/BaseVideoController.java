// Stand-in for the yc video library's BaseVideoController: a FrameLayout laid over a VideoPlayer that hears of its play state.
package com.yc.video.controller;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseVideoController extends FrameLayout {

    public BaseVideoController(Context context) {
        super(context);
    }

    /** Called by VideoPlayer on each change, with one of its STATE_ values. */
    public void onPlayStateChanged(int playState) {
    }
}
