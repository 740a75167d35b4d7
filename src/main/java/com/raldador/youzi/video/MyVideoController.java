/*
 * A video controller that lays a full-size, centre-cropped thumbnail over the player and hides it
 * only while the video plays or is paused. A tap anywhere on the controller calls the single-tap
 * listener.
 */
package com.raldador.youzi.video;

import android.content.Context;
import android.widget.ImageView;

import com.yc.video.controller.BaseVideoController;
import com.yc.video.player.VideoPlayer;

/**
 * The list videos' controller: a thumbnail shown until the video plays, and a tap that goes to
 * the single-tap listener.
 */
public class MyVideoController extends BaseVideoController {
    private final ImageView thumb;

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    public MyVideoController(Context context) {
        super(context);
        thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getThumb() {
        return thumb;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        // This replaces any earlier click listener. listener must be non-null, because it is read
        // only when a tap arrives.
        setOnClickListener(v -> listener.onSingleTap());
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Any other state, such as preparing, error or completed, shows the thumbnail again.
        thumb.setVisibility(playState == VideoPlayer.STATE_PLAYING || playState == VideoPlayer.STATE_PAUSED ? GONE : VISIBLE);
    }
}
