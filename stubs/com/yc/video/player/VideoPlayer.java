// Stand-in for the yc video library's VideoPlayer: a FrameLayout that plays a URL with android.media.MediaPlayer on a SurfaceView, its controller laid on top.
package com.yc.video.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.yc.video.controller.BaseVideoController;

public class VideoPlayer extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    /** Scale type that fills the view, cropping the video's overflow; any other keeps the whole video in view. */
    private static final int SCREEN_SCALE_CENTER_CROP = 5;

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private BaseVideoController controller;
    private String url;
    private int screenScaleType;
    private boolean looping;
    private boolean mute;
    private int state = STATE_IDLE;
    private int videoWidth;
    private int videoHeight;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
    }

    public void setController(BaseVideoController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.onPlayStateChanged(state);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setScreenScaleType(int screenScaleType) {
        this.screenScaleType = screenScaleType;
        fitSurface();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (mediaPlayer != null) {
            float volume = mute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /** Resumes a paused video, or prepares the URL and plays it once ready. */
    public void start() {
        if (state == STATE_PAUSED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
            return;
        }
        if (mediaPlayer != null || url == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        // In this stub no completion listener is set, so a video that ends without looping leaves
        // the state at STATE_PLAYING, while the library reports a playback-completed state.
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            setState(STATE_PLAYING);
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            fitSurface();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail();
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setLooping(looping);
            setMute(mute);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            Log.e("VideoPlayer", "cannot play " + url, e);
            fail();
        }
    }

    /** Drops the failed player, so that a later start() tries the URL again. */
    private void fail() {
        mediaPlayer.release();
        mediaPlayer = null;
        setState(STATE_ERROR);
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    /** Releases the player; start() then begins again from the URL. */
    public void r() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoWidth = 0;
        videoHeight = 0;
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        this.state = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitSurface();
    }

    /** Sizes the surface to the video's aspect ratio, centred, covering the view or fitting inside it. */
    private void fitSurface() {
        int width = getWidth();
        int height = getHeight();
        LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        if (videoWidth == 0 || videoHeight == 0 || width == 0 || height == 0) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        } else {
            float scaleX = (float) width / videoWidth;
            float scaleY = (float) height / videoHeight;
            // In this stub every scale type other than center crop fits the whole video inside the
            // view, while the library also has 16:9, 4:3, match-parent and original-size modes.
            float scale = screenScaleType == SCREEN_SCALE_CENTER_CROP ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            lp.width = Math.round(videoWidth * scale);
            lp.height = Math.round(videoHeight * scale);
        }
        surfaceView.setLayoutParams(lp);
    }
}
