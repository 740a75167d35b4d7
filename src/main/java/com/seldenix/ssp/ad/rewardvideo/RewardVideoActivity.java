/*
 * Plays a reward video ad full-screen in its own Activity, driving a MediaPlayer onto a
 * SurfaceView and reporting progress through the static adCallback. onCreate reads the ad data
 * from the intent, builds the layout with createAdView and registers listeners. loadVideo creates
 * the player, reached either from the view's attach callback through playVideo or from
 * surfaceCreated; when prepareAsync finishes, onPrepared starts playback, reveals the controls and
 * starts the countdown handler. The prepared and surfaceReady flags and the countdown counter are
 * shared by these callbacks, and releasePlayer resets them when the surface or view goes away.
 * When the page returns with no surface, onRestart rebuilds the layout with recreateAdView and
 * keeps the counter where it stopped.
 */
package com.seldenix.ssp.ad.rewardvideo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.common.GestureHelper;
import com.seldenix.ssp.ad.config.AdTypeChecks;
import com.seldenix.ssp.ad.dialog.ConfirmDialog;
import com.seldenix.ssp.ad.image.ImageLoader;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.reward.BaseRewardAd;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 激励视频页面，单独占用一个窗口，自主实现视频的播放逻辑
 */
public class RewardVideoActivity extends Activity
{

    /**
     * 当前激励视频页面
     */
    public static Activity currentActivity;

    /**
     * 广告数据
     */
    public SAAllianceAdData adData = null;

    /**
     * Ad material taken from adData in onCreate; onRestart reads it again to rebuild the layout.
     */
    public Material material;

    /**
     * Video address from the material; the attach and surface callbacks pass this value to
     * playVideo and loadVideo.
     */
    public String videoUrl;

    /**
     * Resource type from adData, used only to choose the ad logo drawable.
     */
    public int resType;

    /**
     * Template id: "18" forces landscape, "19" forces portrait, and an empty value makes
     * createAdView and recreateAdView return null.
     */
    public String tempId;

    /**
     * 倒计时控件
     */
    public TextView countDownText = null;

    /**
     * 音频控件
     */
    public CheckBox audioSwitch = null;

    /**
     * 关闭控件
     */
    public TextView closeText = null;

    /**
     * 信息容器控件
     */
    public FrameLayout infoLayout = null;

    /**
     * 按钮控件
     */
    public LinearLayout controlLayout = null;

    /**
     * 下载控件
     */
    public TextView downloadText = null;

    /**
     * logo控件
     */
    public ImageView logoImage = null;

    /**
     * Icon控件
     */
    public ImageView iconImage = null;

    /**
     * Puts the loaded ad image into whichever iconImage the current layout holds.
     */
    public final ImageLoader.ImageLoadCallback iconLoaded = new ImageLoader.ImageLoadCallback()
    {
        @Override
        public void onSuccess(String url, Bitmap bitmap)
        {
            iconImage.setImageBitmap(bitmap);
        }

        // A failed load is ignored, leaving the icon view with whatever image the layout gives it.
        @Override
        public void onFailure(String url, Exception e)
        {
        }
    };

    /**
     * 名称控件
     */
    public TextView nameText = null;

    /**
     * 介绍控件
     */
    public TextView descText = null;

    /**
     * 播放使用控件
     */
    public SurfaceView videoSurface = null;

    /**
     * 播放使用复合组件
     */
    public MediaPlayer mediaPlayer = null;

    /**
     * 创建播放界面Holder
     */
    public SurfaceHolder surfaceHolder = null;
    /**
     * True between surfaceCreated and surfaceDestroyed. loadVideo binds the display only while it
     * is set, and onRestart rebuilds the layout only while it is clear.
     */
    public AtomicBoolean surfaceReady = new AtomicBoolean(false);
    /**
     * 是否准备完毕可启动
     */
    public AtomicBoolean prepared = new AtomicBoolean(false);

    /**
     * RewardVideoActivity布局形式
     */
    public View rootView;

    /**
     * 计数器
     */
    public volatile AtomicInteger countdown = new AtomicInteger(-1);

    /**
     * 广告回调接口
     */
    public static BaseRewardAd adCallback;

    /**
     * Self-rescheduling one-second tick: each message shows the current value, decrements it and
     * queues the next. It stops after the tick that reaches the callbacks, or through
     * removeCallbacksAndMessages(null), which the close button and surfaceDestroyed both call.
     * With a 30 s duration the first tick shows 30, and the callbacks
     * are first reached on the 28th tick, after it has shown 3.
     */
    public Handler countdownHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            //刷新剩余时常
            if (countDownText != null)
            {
                // Shows the value before this tick's decrement, so the label is one higher than
                // the counter holds after the tick.
                countDownText.setText(String.format(getResources().getString(R.string.nm_reward_video_count_down_tip), countdown.get()));
            }
            //减少计数器总数
            countdown.decrementAndGet();
            countdown.set(countdown.get());
            // Reschedules only while more than two seconds remain. Past that point no tick follows
            // unless a new message is sent, such as by the close dialog's continue button.
            if (countdown.get() > 2)
            {
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
            //剩余时间不超过2秒时回调
            if (countdown.get() <= 2)
            {
                // completeVideo is also called from the player's OnCompletionListener in
                // loadVideo, independently of this counter.
                if (adCallback != null)
                {
                    adCallback.notifyAdClose();
                }
                if (adCallback != null)
                {
                    adCallback.completeVideo(currentActivity);
                }
            }
        }
    };

    /**
     * 创建广告对应的布局样式，所有组件赋值，点击事件等相关事项
     * @param posId 模板ID，仅用于判空
     * @param resType 广告资源类型
     * @param material 广告物料
     * @return 广告布局，参数无效时为null
     */
    public final View createAdView(String posId, int resType, Material material)
    {
        // posId is only checked for emptiness. Any guard that returns null makes onCreate report
        // handleVideoError and stop setting up the page.
        if (TextUtils.isEmpty(posId)) return null;
        if(material == null){
            return null;
        }
        if(TextUtils.isEmpty(material.getVideourl())){
            return null;
        }
        // Inflated without a parent; the caller attaches it through setContentView. Every view
        // field below is overwritten, so after a rebuild the fields point at the new layout's
        // views.
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_nmssp_reward_video, null, false);
        if (rootView == null)
        {
            return null;
        }
        videoSurface = rootView.findViewById(R.id.sv_nm_reward_video_ad);
        countDownText = rootView.findViewById(R.id.tv_nm_reward_video_count_down);
        audioSwitch = rootView.findViewById(R.id.cb_nm_reward_video_audio_switch);
        closeText = rootView.findViewById(R.id.tv_nm_reward_video_close);
        infoLayout = rootView.findViewById(R.id.layout_nm_reward_video_info);
        controlLayout = rootView.findViewById(R.id.layout_nm_reward_video_control);
        iconImage = rootView.findViewById(R.id.iv_nm_reward_video_icon);
        nameText = rootView.findViewById(R.id.tv_nm_reward_video_name);
        descText = rootView.findViewById(R.id.tv_nm_reward_video_desc);
        downloadText = rootView.findViewById(R.id.tv_nm_reward_video_download);
        logoImage = rootView.findViewById(R.id.iv_nm_logo);
        // A material without a duration gets 30 seconds. With a duration of 2 or less the first
        // tick already fires the callbacks: 2 is shown, drops to 1, and notifyAdClose and
        // completeVideo run.
        if(material.getDuration()==0)
            material.setDuration(30);
        countdown.set(material.getDuration());
        // Publishes the duration as decimal text in the static AdRequestParams.videoDuration, for
        // example "30".
        AdRequestParams.videoDuration=material.getDuration()+"";
        // The label is prefilled only for a positive counter, so the starting value is visible
        // before the first tick arrives.
        if (countDownText != null && countdown.get() > 0)
        {
            String tempTip = String.format(getResources().getString(R.string.nm_reward_video_count_down_tip), countdown.get());
            countDownText.setText(tempTip);
        }
        if (nameText != null)
        {
            nameText.setText(material.getApkname());
        }
        if (descText != null)
        {
            descText.setText(material.getDesc());
        }
        if (iconImage != null)
        {
            // Loads the material's adm address as the icon; the bitmap arrives asynchronously
            // through iconLoaded.
            ImageLoader.getInstance().loadImage(material.getAdm(), iconLoaded);
        }
        // The download label is shown only when getLdptype() is 1; otherwise it keeps its layout
        // visibility.
        if (material.getLdptype() == 1)
        {
            if (downloadText != null)
            {
                downloadText.setVisibility(View.VISIBLE);
            }
        }
        if (audioSwitch != null)
        {
            // Volume follows the checkbox state after the click: checked gives full volume,
            // unchecked mutes. Before a player exists, a click only toggles the box.
            audioSwitch.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mediaPlayer != null)
                    {

                        if (audioSwitch.isChecked())
                        {
                            mediaPlayer.setVolume(1.0f, 1.0f);
                        }
                        else
                        {
                            mediaPlayer.setVolume(0.0f, 0.0f);
                        }
                    }
                }
            });
        }
        if (closeText != null)
        {
            closeText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Stops the countdown first, so no tick can fire notifyAdClose or
                    // completeVideo while the dialog is open; the counter keeps its value for
                    // resuming.
                    countdownHandler.removeCallbacksAndMessages(null);//点击关闭 ，删除倒計時
                        //暂停播放
                        if (mediaPlayer != null && mediaPlayer.isPlaying())
                        {
                            mediaPlayer.pause();
                        }
                        ConfirmDialog confirmDialog = new ConfirmDialog(RewardVideoActivity.this);
                        confirmDialog.setMessage(getResources().getString(R.string.nm_reward_video_close_tip));
                        // Abandon reports closeAd with currentActivity; this listener does nothing
                        // with the player or the counter.
                        confirmDialog.setNegativeButton(R.string.nm_abandon, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                if (adCallback != null)
                                {
                                    adCallback.closeAd(currentActivity);
                                }
                            }
                        });
                        confirmDialog.setPositiveButton(R.string.nm_continue, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // Restarts the tick chain from the counter value kept when the
                                // dialog opened, then resumes the paused player.
                                countdownHandler.sendEmptyMessageAtTime(0, 1000);
                                //继续播放
                                if (mediaPlayer != null && !mediaPlayer.isPlaying())
                                {
                                    mediaPlayer.start();
                                }
                            }
                        });
                        // Showing a dialog on an Activity that is finishing can fail for lack of a
                        // valid window token, so the dialog is shown only while the page is still
                        // live.
                        if (!isFinishing() && !confirmDialog.isShowing())
                        {
                            confirmDialog.show();
                        }
                }
            });
        }
        // resType picks the logo drawable; a type matched by neither check keeps the layout's own
        // image.
        if (AdTypeChecks.isTypeZeroToTwo(resType))
        {
            logoImage.setImageResource(R.drawable.nmadssp_text_ad);
        }
        else if (AdTypeChecks.isTypeThreeOrFour(resType))
        {
            logoImage.setImageResource(R.drawable.nmadssp_logo_ad);
        }
        return rootView;
    }

    public final void releasePlayer()
    {
        // Clears prepared before touching the player so playVideo stops treating it as playable.
        // The field is nulled after release, so the next loadVideo or playVideo builds a new
        // MediaPlayer.
        prepared.set(false);
        if (mediaPlayer != null)
        {
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 加载视频并准备好播放器
     *
     * @param videoPath 视频地址
     */
    public final void loadVideo(final String videoPath)
    {
        //视频地址为空时回调错误
        if (TextUtils.isEmpty(videoPath))
        {
            // An empty address ends here without creating a player, so no prepare or countdown
            // follows.
            if (adCallback != null)
            {
                adCallback.handleVideoError(currentActivity);
            }
            return;
        }
        //初始化组件
        if (mediaPlayer == null)
        {
            mediaPlayer = new MediaPlayer();
        }
        else
        {
            // reset returns a reused player to the idle state, which setDataSource requires.
            mediaPlayer.reset();
        }
        try
        {
            prepared.set(false);
            //surface准备好时绑定显示
            if (surfaceReady.get())
            {
                // Without a ready surface the display is bound later by surfaceCreated, which
                // calls setDisplay on this player.
                mediaPlayer.setDisplay(surfaceHolder);
            }
            // Starts muted; playVideo raises the volume to full and checks the audio switch once
            // preparation finishes.
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(videoPath);
            // Preparation is asynchronous, so nothing plays until onPrepared below runs.
            mediaPlayer.prepareAsync();
        }
        catch (Exception e)
        {
            // A failure from setDataSource or prepareAsync is reported here, and the listeners
            // below are still attached to the player afterwards.
            e.printStackTrace();
            if (adCallback != null)
            {
                adCallback.handleVideoError(this);
            }
        }

        //设置播放监听
        if (mediaPlayer != null)
        {
            // The listeners are set after prepareAsync. MediaPlayer posts its events to the
            // creating thread's looper, so on the main thread onPrepared cannot arrive before this
            // registration.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer)
                {
                    //可以开启播放 并展示内容
                    prepared.set(true);
                    // prepared must already be true here, because playVideo starts the player only
                    // when the flag is set.
                    playVideo(videoPath);
                    //展示全部组件
                    showControls();
                    // Starts the countdown tick chain from the duration set in createAdView, or
                    // from the value kept across a rebuild.
                    countdownHandler.sendEmptyMessageAtTime(0, 1000);

                    if(adCallback!=null){
                        // Reported only after playback and the countdown have been started.
                        adCallback.onVideoLoaded();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer)
                {
                    if (adCallback != null)
                    {
                        adCallback.completeVideo(currentActivity);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
                {
                    // Clearing prepared keeps later playVideo calls from starting a player that is
                    // in the error state.
                    prepared.set(false);
                    if (adCallback != null)
                    {
                        adCallback.handleVideoError(currentActivity);
                    }
                    if(adCallback!=null){
                        adCallback.onVideoLoadFailed();
                    }
                    // Returning true keeps MediaPlayer from also calling the OnCompletionListener
                    // after a playback error.
                    return true;
                }

            });
        }
    }

    /**
     * 对所有组件进行展示
     */
    public final void showControls()
    {
        // The counter, control bar and info panel are shown only from onPrepared, so they appear
        // once playback has started.
        if (countDownText != null)
        {
            countDownText.setVisibility(View.VISIBLE);
        }
        if (controlLayout != null)
        {
            controlLayout.setVisibility(View.VISIBLE);
        }
        if (infoLayout != null)
        {
            infoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 播放视频
     *
     * @param videoPath 视频地址
     */
    public final void playVideo(String videoPath)
    {
        try
        {
            // Without a player this only starts loading; playback then begins from onPrepared,
            // which calls back into this method.
            if (mediaPlayer == null)
            {
                loadVideo(videoPath);
            }
            else
            {
                // An unprepared player is left alone, since the attach callback can arrive while
                // prepareAsync is still running; onPrepared repeats this call once the flag is
                // set.
                if (prepared.get())
                {
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    // Each call restarts the video from the beginning at full volume and checks
                    // the audio switch to match.
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                    videoSurface.setVisibility(View.VISIBLE);
                    audioSwitch.setChecked(true);
                }
            }
        }
        catch (Exception e)
        {
            // Player state errors are only logged, and the page stays as it is.
            e.printStackTrace();
        }
    }

    /**
     * 通过传递过来的物料及广告类型判断最终的播放样式
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Stored in a static field so the countdown, player and dialog callbacks can pass the page
        // to adCallback.
        currentActivity = this;
        Intent intent = getIntent();
        if (intent == null)
        {
            // Each missing piece of input reports handleVideoError and returns before
            // setContentView, so the window never gets this layout.
            if (adCallback != null)
            {
                adCallback.handleVideoError(this);
            }
            return;
        }
        //拿到传递的对象数据
        adData = intent.getParcelableExtra("extra_name_land_page_ad_data");
        if (adData == null)
        {
            if (adCallback != null)
            {
                adCallback.handleVideoError(this);
            }
            return;
        }
        material = adData.getMaterial();
        if (material == null)
        {
            if (adCallback != null)
            {
                adCallback.handleVideoError(this);
            }
            return;
        }
        resType = adData.getRestype();
        tempId = material.getTempid();//模板id
        videoUrl = material.getVideourl();//视频链接
        //按照模板来控制横竖屏
        if ("18".equalsIgnoreCase(tempId))
        {
            // Template "18" locks landscape and "19" locks portrait; any other id keeps the
            // default orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if ("19".equalsIgnoreCase(tempId))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        rootView = createAdView(tempId, resType, material);
        if (rootView == null)
        {
            if (adCallback != null)
            {
                adCallback.handleVideoError(this);
            }
            return;
        }
        // Whichever of this attach callback and surfaceCreated runs first creates the player
        // through loadVideo, and the other finds it already existing. Detaching the layout
        // releases the player.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
                //播放视频
                playVideo(videoUrl);
                //回调展示
                if (adCallback != null)
                {
                    adCallback.onAdShown();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {
                releasePlayer();
            }
        });
        setContentView(rootView);
        final GestureDetector gestureDetector = new GestureDetector(new GestureHelper());
        rootView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                gestureDetector.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so the root view's click listener
                // below still fires.
                return false;
            }
        });
        if (videoSurface != null)
        {
            surfaceHolder = videoSurface.getHolder();
            if (surfaceHolder != null)
            {
                surfaceHolder.addCallback(new SurfaceHolder.Callback()
                {
                    @Override
                    public void surfaceCreated(@NonNull SurfaceHolder holder)
                    {
                        // Marks the surface usable for loadVideo, then binds it to an existing
                        // player, or starts loading one if the page has none.
                        surfaceReady.set(true);
                        if (mediaPlayer != null)
                        {
                            mediaPlayer.setDisplay(holder);
                        }
                        else
                        {
                            loadVideo(videoUrl);
                        }
                    }

                    @Override
                    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height)
                    {
                        //尺寸等改变

                    }

                    @Override
                    public void surfaceDestroyed(@NonNull SurfaceHolder holder)
                    {
                        // Losing the surface stops the countdown and releases the player while the
                        // counter keeps its value. A later surfaceCreated reloads the video from
                        // the start, and the next onPrepared resumes counting from the kept value.
                        surfaceReady.set(false);
                        countdownHandler.removeCallbacksAndMessages(null);//结束界面 ，删除倒計時
                        releasePlayer();
                        videoSurface.setVisibility(View.GONE);
                        audioSwitch.setChecked(false);
                    }
                });
            }
        }
        if (rootView != null)
        {
            // A tap anywhere on the root that no child consumes is reported as an ad click.
            rootView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (adCallback != null)
                    {
                        adCallback.handleAdClick(currentActivity);
                    }
                }
            });
        }
    }

    /**
     * The back key is ignored, so the close button with its confirm dialog is the page's own exit
     * path.
     */
    @Override
    public void onBackPressed()
    {
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (adCallback != null)
        {
            // Clearing the static callback means player or countdown events that arrive after
            // destruction report nothing; a later page needs it assigned again.
            adCallback = null;
        }
        //释放播放器
        releasePlayer();
    }

    //页面重新回到前台且surface未就绪时重建布局
    @Override
    public void onRestart()
    {
        super.onRestart();
        // The layout is rebuilt only when the surface is gone, because surfaceDestroyed released
        // the player and hid the video view.
        if(!surfaceReady.get()){
            // recreateAdView keeps the remaining counter instead of resetting it to the full
            // duration.
            rootView = recreateAdView(tempId, resType, material);
            if (rootView == null)
            {
                return;
            }
            // No attach listener is registered on the rebuilt layout. Playback restarts only
            // through surfaceCreated, which calls loadVideo because the player was released, and
            // onAdShown is not reported again.
            setContentView(rootView);
            final GestureDetector gestureDetector = new GestureDetector(new GestureHelper());
            rootView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    gestureDetector.onTouchEvent(event);
                    return false;
                }
            });
            if (videoSurface != null)
            {
                surfaceHolder = videoSurface.getHolder();
                if (surfaceHolder != null)
                {
                    surfaceHolder.addCallback(new SurfaceHolder.Callback()
                    {
                        @Override
                        public void surfaceCreated(@NonNull SurfaceHolder holder)
                        {
                            surfaceReady.set(true);
                            if (mediaPlayer != null)
                            {
                                mediaPlayer.setDisplay(holder);
                            }
                            else
                            {
                                loadVideo(videoUrl);
                            }
                        }

                        @Override
                        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height)
                        {
                            //尺寸等改变
                        }

                        @Override
                        public void surfaceDestroyed(@NonNull SurfaceHolder holder)
                        {
                            surfaceReady.set(false);
                            countdownHandler.removeCallbacksAndMessages(null);//结束界面 ，删除倒計時
                            releasePlayer();
                            videoSurface.setVisibility(View.GONE);
                            audioSwitch.setChecked(false);
                        }
                    });
                }
            }
            if (rootView != null)
            {
                rootView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (adCallback != null)
                        {
                            adCallback.handleAdClick(currentActivity);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // stop() leaves the player needing a new prepare before start can play it again.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
        {
            mediaPlayer.stop();
        }
    }

    /**
     * 页面重建时重新创建广告布局，沿用当前倒计时
     * @param posId 模板ID，仅用于判空
     * @param resType 广告资源类型
     * @param material 广告物料
     * @return 广告布局，参数无效时为null
     */
    public final View recreateAdView(String posId, int resType, Material material)
    {
        // Same guards and view wiring as createAdView; only the counter handling differs.
        if (TextUtils.isEmpty(posId)) return null;
        if(material == null){
            return null;
        }
        if(TextUtils.isEmpty(material.getVideourl())){
            return null;
        }
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_nmssp_reward_video, null, false);
        if (rootView == null)
        {
            return null;
        }
        videoSurface = rootView.findViewById(R.id.sv_nm_reward_video_ad);
        countDownText = rootView.findViewById(R.id.tv_nm_reward_video_count_down);
        audioSwitch = rootView.findViewById(R.id.cb_nm_reward_video_audio_switch);
        closeText = rootView.findViewById(R.id.tv_nm_reward_video_close);
        infoLayout = rootView.findViewById(R.id.layout_nm_reward_video_info);
        controlLayout = rootView.findViewById(R.id.layout_nm_reward_video_control);
        iconImage = rootView.findViewById(R.id.iv_nm_reward_video_icon);
        nameText = rootView.findViewById(R.id.tv_nm_reward_video_name);
        descText = rootView.findViewById(R.id.tv_nm_reward_video_desc);
        downloadText = rootView.findViewById(R.id.tv_nm_reward_video_download);
        logoImage = rootView.findViewById(R.id.iv_nm_logo);
        countdown.set(countdown.get());
        // Taken from the material, which createAdView already defaulted to 30 when it had no
        // duration, while the counter holds only the remaining seconds.
        AdRequestParams.videoDuration=material.getDuration()+"";
        // Once the counter has reached 0 or below, the label is not prefilled and keeps its layout
        // text until a tick updates it.
        if (countDownText != null && countdown.get() > 0)
        {
            String tempTip = String.format(getResources().getString(R.string.nm_reward_video_count_down_tip), countdown.get());
            countDownText.setText(tempTip);
        }
        if (nameText != null)
        {
            nameText.setText(material.getApkname());
        }
        if (descText != null)
        {
            descText.setText(material.getDesc());
        }
        if (iconImage != null)
        {
            ImageLoader.getInstance().loadImage(material.getAdm(), iconLoaded);
        }
        if (material.getLdptype() == 1)
        {
            if (downloadText != null)
            {
                downloadText.setVisibility(View.VISIBLE);
            }
        }
        if (audioSwitch != null)
        {
            audioSwitch.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mediaPlayer != null)
                    {

                        if (audioSwitch.isChecked())
                        {
                            mediaPlayer.setVolume(1.0f, 1.0f);
                        }
                        else
                        {
                            mediaPlayer.setVolume(0.0f, 0.0f);
                        }
                    }
                }
            });
        }
        if (closeText != null)
        {
            closeText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // As in createAdView, the counter stops while the dialog is open, and continue
                    // restarts it from the kept value.
                    countdownHandler.removeCallbacksAndMessages(null);//点击关闭 ，删除倒計時
                    //暂停播放
                    if (mediaPlayer != null && mediaPlayer.isPlaying())
                    {
                        mediaPlayer.pause();
                    }
                    ConfirmDialog confirmDialog = new ConfirmDialog(RewardVideoActivity.this);
                    confirmDialog.setMessage(getResources().getString(R.string.nm_reward_video_close_tip));
                    confirmDialog.setNegativeButton(R.string.nm_abandon, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (adCallback != null)
                            {
                                adCallback.closeAd(currentActivity);
                            }
                        }
                    });
                    confirmDialog.setPositiveButton(R.string.nm_continue, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Restarts the tick chain from the counter value that was kept when
                            // the dialog opened.
                            countdownHandler.sendEmptyMessageAtTime(0, 1000);
                            //继续播放
                            if (mediaPlayer != null && !mediaPlayer.isPlaying())
                            {
                                mediaPlayer.start();
                            }
                        }
                    });
                    if (!isFinishing() && !confirmDialog.isShowing())
                    {
                        confirmDialog.show();
                    }
                }
            });
        }
        // The logo choice repeats createAdView's, so a rebuilt layout shows the same ad mark.
        if (AdTypeChecks.isTypeZeroToTwo(resType))
        {
            logoImage.setImageResource(R.drawable.nmadssp_text_ad);
        }
        else if (AdTypeChecks.isTypeThreeOrFour(resType))
        {
            logoImage.setImageResource(R.drawable.nmadssp_logo_ad);
        }
        return rootView;
    }
}
