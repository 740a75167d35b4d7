/*
 * Shows a plate's videos as a one-column vertical list in which the current row autoplays muted
 * and looping, and a tap on the cover, play button, card or playing video opens that row's game. A
 * scroll listener drives everything: in styles C, B and D a net drag of more than 100 px moves
 * playback one row and snaps the list to it, other styles play the first row from index 1 that is
 * visible enough, every rest period queues an exposure report, and reaching the bottom loads the
 * next page. The shared pivot is playingPosition, which every adapter bind compares with its row
 * to start or stop the player. Paging state lives in MMKV and in the static page counter of
 * GLLayout_Vertical_VideoList. A weakly held Handler turns numbered messages into these actions,
 * and a local broadcast re-skins the header and rows.
 */
package com.raldador.youzi.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import video.cache.proxy.server.VideoCacheProxy;

import com.bumptech.glide.Glide;
import com.raldador.kqw.R;
import com.raldador.youzi.MyApplication;
import com.raldador.youzi.network.GameApi;
import com.raldador.youzi.network.observer.ApiObserver;
import com.raldador.youzi.network.observer.ApiSubscriber;
import com.raldador.youzi.bean.Game;
import com.raldador.youzi.bean.JsonObjectLog;
import com.raldador.youzi.bean.PlateVideo;
import com.raldador.youzi.util.AppUtils;
import com.raldador.youzi.util.SkinConfig;
import com.raldador.youzi.video.MyVideoController;
import com.raldador.youzi.widget.ZoomButton;
import com.tencent.mmkv.MMKV;
import com.yc.video.player.VideoPlayer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

/**
 * Lint's long-tag check is silenced because several log tags here, the class name among them, are
 * longer than Android allows without the warning.
 */
@SuppressLint("LongLogTag")
public class GLLayout_Vertical_VideoList_InWeb extends GLLayout_Baase{
    /**
     * Kept from initView for inflation, receiver registration, resource lookups and the adapter's
     * image loading.
     */
    Context context;
    public int pageCount = 0;
    /**
     * Hand hint over the list, shown once to prompt a first swipe; tutorAnimator holds its looping
     * animation so that hiding the hand can cancel it.
     */
    View tutorHand;
    AnimatorSet tutorAnimator;
    BroadcastReceiver skinReceiver;
    LinearLayout headLayout;
    LinearLayout bottomLayout;
    RecyclerView recyclerView;
    VideoAdapter adapter;
    /**
     * Adapter row that should be playing, or -1 for none. stopVideoPlay sets -1 and each bind
     * compares its position with this value, so a new value must be assigned after stopVideoPlay,
     * never before, or the new row would be reset.
     */
    int playingPosition = 0;
    /**
     * Row the paged styles C, B and D treat as current; the idle handler moves it by one per
     * qualifying drag and keeps it between 0 and size - 1.
     */
    int videoIndex = 0;
    String logTag = GLLayout_Vertical_VideoList_InWeb.class.getSimpleName();
    RelativeLayout refreshLayout;
    /**
     * Net vertical pixels scrolled since a drag began, summed in onScrolled while scrollState is
     * 1; positive means toward later rows. Only the C/B/D idle branch clears it back to 0.
     */
    float scrollOffset = 0;



    int scrollDirection = 1;//0代表往下滑动 1代表往上滑动
    int scrollState = 0;//0代表还没滑动 1代表已经滑动

    /**
     * Stays null until addSingleLineHeader, and refreshSkin checks for that before touching the
     * header.
     */
    public GLLayout_SingleLine_In_Web headerView = null;


    /**
     * Id of the skin last applied by refreshSkin; its guard is documented there.
     */
    int lastSkinId = -1;


    public GLLayout_Vertical_VideoList_InWeb(Context context, PlateVideo video) {
        super(context, video);
        Log.d("GLLayout_Vertical_VideoList_InWeb", "videos:" + video.getVideos().size());
    }

    /**
     * Maps message codes to actions: 1 plays the visible row, 2 stops playback, 5 reports
     * exposure, 6 drops a pending 5, 3 hides the loading bar and 4 shows the tutor hand. Holding
     * the layout only weakly means delayed messages still in the queue do not keep a discarded
     * layout alive.
     */
    private static class UiHandler extends Handler {
        private WeakReference<GLLayout_Vertical_VideoList_InWeb> activityRef;

        public UiHandler(GLLayout_Vertical_VideoList_InWeb activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull @NotNull Message msg) {
            super.handleMessage(msg);
            // Once the layout has been collected, every message is silently ignored.
            if(activityRef != null && activityRef.get() != null) {
                GLLayout_Vertical_VideoList_InWeb activity = activityRef.get();
                if (msg.what == 1) {
                    activity.playVisibleVideo();
                } else if (msg.what == 2) {
                    activity.adapter.stopVideoPlay();
                } else if (msg.what == 5) {
                    activity.reportExposure();
                } else if (msg.what == 6) {
                    // Cancels an exposure report that has been queued but has not run yet.
                    activity.handler.removeMessages(5);
                } else if (msg.what == 3) {
                    activity.bottomLayout.setVisibility(View.GONE);

                } else if (msg.what == 4) {
                    activity.showTutorHand(true);
                }
            }

        }
    }

    /**
     * Created in initView after the adapter and before scheduleTutorHand posts to it; scroll
     * callbacks also use it.
     */
    private UiHandler handler;

    /**
     * Set together with shouldScrollToTarget when smoothMoveToPosition targets a row below the
     * screen; in this class both are read only by the log in watchVideoPosition.
     */
    private int targetPosition;

    private boolean shouldScrollToTarget;

    /**
     * Scrolls so that the given row ends up at the top of the list. A row above the screen or
     * below it gets a plain smooth scroll, while a row already on screen is moved by exactly its
     * top offset.
     */
    private void smoothMoveToPosition(RecyclerView recyclerView, int position) {


        // Adapter positions of the first and last attached children give the range that is
        // currently laid out on screen.
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        Log.d(logTag, String.format("smoothMoveToPosition->position:%d first:%d last:%d", position, firstItem, lastItem));

        if (position < firstItem) {
            recyclerView.smoothScrollToPosition(position); // 如果目标位置在屏幕上方，直接滚动
        } else if (position <= lastItem) {
            // Example: first is 3 and position is 4, so movePosition is 1; child 1's top is its
            // pixel distance from the list top, and scrolling by that distance aligns the row with
            // the top edge.
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top); // 如果目标位置已经在屏幕上，滚动到该位置
                Log.d(logTag, String.format("smoothMoveToPosition->top:%d", top));

            }
        } else {
            // For a row past the last attached one, the target and a flag are also recorded.
            recyclerView.smoothScrollToPosition(position); // 如果目标位置在屏幕下方，先滚动到目标位置
            targetPosition = position; // 记录目标位置
            shouldScrollToTarget = true; // 设置标志位
        }

    }



    /**
     * Goes through the handler as message 4, so showTutorHand runs on the handler's looper after
     * any pending work.
     */
    private void sendShowTutorMessage() {
        Message message = Message.obtain();
        message.what = 4;
        handler.sendMessage(message);
    }

    /**
     * Sets RecyclerView's private fling-speed field by reflection; any failure is printed and the
     * view keeps whatever cap it had.
     */
    private void setMaxFlingVelocity(RecyclerView recyclerView, int velocity) {
        try {
            Class clz = recyclerView.getClass();
            Field field = clz.getDeclaredField("mMaxFlingVelocity");
            field.setAccessible(true);
            field.set(recyclerView, velocity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the hand hint. Showing is refused once the MMKV flag is 1, which is set
     * either the first time the hand appears or when the user has swiped; hiding is always
     * allowed.
     */
    public void showTutorHand(boolean show) {
        try {
            boolean tutorShowed = MMKV.defaultMMKV().decodeInt("showTutorHand", 0) == 1;
            if (tutorShowed && show) {
                return;
            }
            if (tutorHand == null) {
                return;
            }
            // Nothing happens when the hand is already in the requested state, so repeated calls
            // do not restart the animation.
            if (tutorHand.getVisibility() == (show ? View.VISIBLE : View.GONE)) {
                return;
            }
            tutorHand.setVisibility(show ? View.VISIBLE : View.GONE);
            // A stopped animation is dropped so that a later show builds a new one.
            if (!show && tutorAnimator != null) {
                tutorAnimator.cancel();
                tutorAnimator = null;
            }
            if (show) {
                // The flag is stored as soon as the hand appears, so it shows at most once while
                // this MMKV data persists.
                MMKV.defaultMMKV().encode("showTutorHand", 1);
                // Every second the hand slides up from 250 px below its place while fading from 1
                // to 0, then restarts; a repeat count of -1 loops it until showTutorHand(false)
                // cancels it.
                ObjectAnimator yAnimator = ObjectAnimator.ofFloat(tutorHand, "translationY", 250, 0);
                ObjectAnimator yAnimator2 = ObjectAnimator.ofFloat(tutorHand, "alpha", 1, 0);
                yAnimator.setDuration(1000);
                yAnimator2.setDuration(1000);
                yAnimator.setRepeatCount(-1);
                yAnimator.setRepeatMode(ObjectAnimator.RESTART);
                yAnimator2.setRepeatCount(-1);
                yAnimator2.setRepeatMode(ObjectAnimator.RESTART);
                AnimatorSet animatorSEt = new AnimatorSet();
                animatorSEt.playTogether(yAnimator, yAnimator2);
                animatorSEt.start();
                tutorAnimator = animatorSEt;
            }
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the current scroll state and then plays whichever row is visible, with no other effect.
     */
    public void watchVideoPosition() {

        Log.d(logTag, String.format("watchpos1video->mTopPosion:%d scrolltotalY:%f mShouldScroll:%b isgodown:%b", targetPosition, scrollOffset, shouldScrollToTarget, scrollDirection));

        playVisibleVideo();
    }

    /**
     * Called from the base constructor and builds the whole view. Order matters: the adapter must
     * exist before refreshSkin, which ends by notifying it, and the handler before
     * scheduleTutorHand posts to it.
     */
    @Override
    void initView(Context context, PlateVideo video) {
        this.context = context;
        // The inflated tree is only attached by addView further down, after the list is
        // configured.
        View view = View.inflate(context, R.layout.layout_plate_vertical_video_list_inweb, null);
        refreshLayout = view.findViewById(R.id.findSwipeRefreshLayout);
        bottomLayout = (LinearLayout) view.findViewById(R.id.findBottomLayout);
        headLayout = (LinearLayout) view.findViewById(R.id.findHeadLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        tutorHand = (View) view.findViewById(R.id.tutor_hand);

        // A first cap of 4000; after the adapter is set it is written again as 200, and that
        // second value is the one that stays.
        setMaxFlingVelocity(recyclerView, 4000);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){

            // Lives in the listener, so the swipe that dismisses the tutor hand fires only once
            // for the lifetime of this view.
            boolean scrollTriggered = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Idle marks the end of a gesture: decide playback, queue the exposure report and
                // check whether the end of the list was reached.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {

                    scrollState = 0;


                    // Paged styles move exactly one row per gesture, whatever the distance flung.
                    if(SkinConfig.style.equals("C")||SkinConfig.style.equals("B")||SkinConfig.style.equals("D")){
                        // Example with 10 videos and videoIndex 2: a 150 px drag toward later rows
                        // gives an offset above 100, so row 2 stops, videoIndex becomes 3, and
                        // playVideoByPosition scrolls to row 3 and rebinds it.
                        if(scrollOffset > 100 && videoIndex < plateVideo.getVideos().size() - 1){
                                adapter.stopVideoPlay();
                                playingPosition = ++videoIndex;
                                Log.e("velocityY4000","velocityY" + videoIndex);
                                adapter.playVideoByPosition();
                        }
                        else if(scrollOffset < -100 && videoIndex > 0){
                            // The mirror case: more than 100 px toward earlier rows while not on
                            // row 0 steps back one row.
                            adapter.stopVideoPlay();
                            playingPosition = --videoIndex;
                            Log.e("velocityY4000","velocityY" + videoIndex);
                            adapter.playVideoByPosition();
                        }else{
                            // A short drag, or one past either end, snaps back to the current row
                            // without touching playback; the snap is skipped while the current row
                            // is the last one.
                            if(videoIndex < plateVideo.getVideos().size() - 1){
                                playingPosition = videoIndex;
                                Log.e("velocityY4000","velocityY" + videoIndex);
                                smoothMoveToPosition(recyclerView,playingPosition);

                            }
                        }
                        // Cleared so that the next drag is measured from zero.
                        scrollOffset = 0;
                    }else{
                        // Outside the paged styles a net drag toward earlier rows sets
                        // scrollDirection to 0, and no code in this class sets it back to 1.
                        if(scrollOffset < 0){
                            scrollDirection = 0;
                        }

                        playVisibleVideo();
                    }

                    // Exposure is reported 2 s after the list comes to rest; dragging and settling
                    // remove a pending message 5, so only an unbroken 2 s pause reports.
                    Message message = Message.obtain();
                    message.what = 5;
                    handler.sendMessageDelayed(message, 2000);
                    // bottomLayout visibility doubles as the in-flight guard. A new page is
                    // requested only while the bar is GONE. It is hidden again by message 3 after
                    // a page arrives, or directly on an empty result or error.
                    if (AppUtils.isScrolledToBottom(recyclerView)) {
                        if (bottomLayout.getVisibility() == View.GONE) {
                            bottomLayout.setVisibility(View.VISIBLE);
                            requestVideoList();
                        }
                    }
                } else if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Start of a drag: cancel any pending report and set scrollState so that
                    // onScrolled begins summing offsets.
                    handler.removeMessages(5);
                    scrollState = 1;
                } else if(newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // A fling continuing on its own also cancels a pending report; scrollState
                    // stays 1 until idle, so fling pixels keep adding to the offset.
                    handler.removeMessages(5);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy means the content is moving toward later rows.
                if(dy > 0) {
                    if(scrollState == 1){

                        Log.e("velocityY4000","velocityY" + scrollOffset);

                        scrollOffset  += dy;

                        // The offset is summed before this check, so it keeps growing after the
                        // trigger has fired.
                        if (scrollTriggered) return;  // 如果已经触发过，直接返回

                        // Example: dy of 4 and then 7 gives 11, which reaches 10, so
                        // onScrollDetected(true) stores the flag and hides the hand. The threshold
                        // applies to the net offset, so a back-and-forth drag needs 10 px net.
                        if (scrollOffset >= 10 ) {  // 当offset达到阈值时，触发函数
                            scrollTriggered = true;
                            onScrollDetected(true);
                        }
                    }
                }else{
                    // Movement toward earlier rows is added as negative dy, which makes the offset
                    // a net figure.
                    if(scrollState == 1){
                        Log.e("velocityY4000","velocityY" + scrollOffset);
                        scrollOffset += dy;
                    }
                }
            }
        });

        // A staggered grid with one span lays the rows out as a plain single column.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new VideoAdapter(context);
        recyclerView.setAdapter(adapter);
        // This later write sets 200 as the fling cap that remains in force.
        setMaxFlingVelocity(recyclerView, 200);
        addView(view);
        handler = new UiHandler(this);
        // The receiver reacts only to the skin-refresh action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.raldador.youzi.action.RefreshSkin");
        skinReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.raldador.youzi.action.RefreshSkin")) {
                    refreshSkin();
                }
            }
        };
        // Registered here, registered again on attach and removed on detach.
        LocalBroadcastManager.getInstance(context).registerReceiver(skinReceiver, filter);
        // Needs adapter, since refreshSkin ends with notifyDataSetChanged. The base constructor
        // runs this before the field initialisers, so lastSkinId is 0 here, not -1.
        refreshSkin();
        // Queues the hand hint unless it has already been shown or the user has already swiped.
        scheduleTutorHand();
    }

    @Override
    protected void onAttachedToWindow() {
        // Unregistering first means the receiver is held once, whether or not initView already
        // registered it.
        super.onAttachedToWindow();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.unregisterReceiver(skinReceiver);
        lbm.registerReceiver(skinReceiver, new IntentFilter("com.raldador.youzi.action.RefreshSkin"));
        // Catches skin changes that were broadcast while the view was detached; the lastSkinId
        // guard makes this a no-op when the skin id has not changed.
        refreshSkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this the layout would keep receiving skin broadcasts after leaving the window.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(skinReceiver);
    }

    /**
     * Collects the ids of videos whose rows are at least 99% visible, under this plate's id. The
     * map has one entry, or none when no row qualifies.
     */
    @Override
    public HashMap<Long, List<Integer>> getExposureVideos() {

        AppUtils.printLog("GLLayout_Baase", "exposureAndUpload plateVideo name: " + plateVideo.getName());
        HashMap<Long, List<Integer>> result = new HashMap<>();

        List<Integer> exposureVideos = new ArrayList<>();
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        // The scan starts at index 1, as playVisibleVideo does, so row 0 is never counted.
        for (int i = 1; i < plateVideo.getVideos().size(); i++) {
            View view = lm.findViewByPosition(i);
            if (isViewVisible(view, 0.99f)) {
                AppUtils.printLog("GLLayout_Baase", "exposureAndUpload: " + i + " 可视");
                if(plateVideo.getVideos().get(i) != null) {
                    exposureVideos.add(plateVideo.getVideos().get(i).getVideoId());
                    AppUtils.printLog("GLLayout_Baase", "exposureAndUpload: " + plateVideo.getVideos().get(i).getVideo().getName() +" 可视");
                }else {
                    AppUtils.printLog("GLLayout_Baase", "video null");
                }
            }
        }
        // With nothing visible an empty map is returned, and reportExposure then saves empty
        // strings.
        if (exposureVideos.size() > 0) {
            result.put(plateVideo.getId().longValue(), exposureVideos);
        }
        return result;
    }


    /**
     * Builds a single-line header from AppUtils.getHeaderPlate and places it above the other
     * children of headLayout.
     */
    public void addSingleLineHeader(){
        headerView = new GLLayout_SingleLine_In_Web(context, AppUtils.getHeaderPlate(context));
        // The refreshSkin call that follows reaches the header only when the skin id differs from
        // the one last applied.
        headLayout.addView(headerView,0);
        refreshSkin();

    }

     /**
      * Re-applies only when SkinConfig.currentSkin differs from the id last applied; -1 means
      * none has been applied yet.
      */
     public void refreshSkin(){
         Log.d(logTag, String.format("changeSkin->lastSkinId:%d currentSkin:%d", lastSkinId, SkinConfig.currentSkin));
         if (lastSkinId != -1 && lastSkinId == SkinConfig.currentSkin) {
             return;
         }
         // Recorded before the work, so a failure further down still counts this skin as applied.
         lastSkinId = SkinConfig.currentSkin;
         if(headerView != null) {

             headerView.refreshSkin();
             // Images are looked up by the name SkinConfig.getResName builds, among mipmaps;
             // setResourceById skips ids the header lacks.
             setResourceById(headerView, R.id.ivDaily_exitgame_background, getResources().getIdentifier(SkinConfig.getResName("recent_game"), "mipmap", context.getPackageName()));
             setResourceById(headerView, R.id.btMyGame_exitgame, getResources().getIdentifier(SkinConfig.getResName("new_exit_back"), "mipmap", context.getPackageName()));
         }

         // Rebinding every row makes each holder run applyResources with the new skin.
         adapter.notifyDataSetChanged();
    }

    /**
     * Scans rows from index 1 and starts the first one that is visible enough, after stopping the
     * current one.
     */
    public void playVisibleVideo(){
        try {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            int size = plateVideo.getVideos().size();

            boolean isfullscreen = SkinConfig.style.equals("C");

            for (int i = 1; i < size; i++) {
                View view = lm.findViewByPosition(i);
                // The threshold depends on the style: D and E need 99% visible, C and every other
                // style 50%. Example: a row 60% on screen plays in style A but not in style E.
                float f = SkinConfig.style.equals("E") ||  SkinConfig.style.equals("D")? 0.99f : 0.5f;
                f= SkinConfig.style.equals("C") ? 0.5f : f;
                if (isViewVisible(view, f)) {
                    //先停止当前播放的视频
                    adapter.stopVideoPlay();
                    playingPosition = i;
                    adapter.playVideoByPosition();
                    break;
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unless the hint was already shown or the user already swiped, it is asked for after 5 s.
     * showTutorHand rechecks the flag, so a swipe within those 5 s cancels it in effect.
     */
    public void scheduleTutorHand() {

            boolean tutorShowed = MMKV.defaultMMKV().decodeInt("showTutorHand", 0) == 1;
            if (tutorShowed) return;
            handler.postDelayed(() -> sendShowTutorMessage(), 5000);

    }

    /**
     * With true, the flag is stored so the hand never appears later; a visible hand is hidden
     * either way.
     */
    public void onScrollDetected(boolean isrecoddd) {

        // 记录已经手势滑动过
        if(isrecoddd){
            MMKV.defaultMMKV().encode("showTutorHand", 1);
        }

        if (tutorHand.getVisibility() == View.VISIBLE) {
            showTutorHand(false);
        }

    }

    /**
     * Turns the visible exposure into two comma-terminated lists and saves them through
     * saveExposureData from the base class.
     */
    public void reportExposure() {
        try {
            StringBuilder plateIds = new StringBuilder();
            StringBuilder videoIds = new StringBuilder();
            HashMap<Long, List<Integer>> exposureMap = getExposureVideos();
            if (exposureMap != null && exposureMap.size() > 0) {
                Iterator<Map.Entry<Long, List<Integer>>> iterator = exposureMap.entrySet().iterator();
                // 只取第一个板块
                if (iterator.hasNext()) {
                    Map.Entry<Long, List<Integer>> entry = iterator.next();
                    Long plateId = entry.getKey();
                    List<Integer> videoList = entry.getValue();
                    AppUtils.printLog("exposureReport", "onScrollStop2Sec: plateId= " + plateId + ", exposure num = " + videoList.size());
                    // Example: plate 12 with videos 7 and 9 gives "12," and "7,9,"; every id is
                    // followed by a comma, including the last.
                    plateIds.append(plateId);
                    plateIds.append(",");
                    for (Integer videoId : videoList) {
                        AppUtils.printLog("exposureReport", "onScrollStop2Sec: video id: " + videoId);
                        videoIds.append(videoId);
                        videoIds.append(",");
                    }
                }
            }
            // Both keys are written even when nothing was visible, which saves empty strings.
            saveExposureData(context, "exp", plateIds.toString());
            saveExposureData(context, "exv", videoIds.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole plate and rebinds every row; playingPosition is left as it was.
     */
    public void setPlateData(PlateVideo video) {
        super.updatePlate(video);
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the next page and appends it to the list. The request carries the stored paging state,
     * and the response decides which counters advance for the next call.
     */
    public void requestVideoList() {
        // Defaults when nothing is stored: freshTime is now, pageIndex is 0 and seed comes from
        // MyApplication.getRandomSeed.
        long freshTime = MMKV.defaultMMKV().decodeLong("freshTime", System.currentTimeMillis());
        int pageIndex = MMKV.defaultMMKV().decodeInt("pageIndex", 0);
        int seed = MMKV.defaultMMKV().decodeInt("seed", ((MyApplication) context.getApplicationContext()).getRandomSeed());
        // currentPage and pageSize are static fields of GLLayout_Vertical_VideoList, so this list
        // shares its page counter with that class.
        GameApi.getApi(1)
                .requestFindPlateList(JsonObjectLog.getSubChannel(), GLLayout_Vertical_VideoList.currentPage, GLLayout_Vertical_VideoList.pageSize, pageIndex,
                        seed, freshTime, MyApplication.getClientId(), context.getPackageName(),
                        new ApiSubscriber<>(context, new ApiObserver<List<PlateVideo>>() {
                            @Override
                            public void onNext(List<PlateVideo> list) {
                                // An empty page only hides the bar, which reopens the load guard;
                                // no paging state changes.
                                if (list.size() <= 0) {
                                    AppUtils.printObjectLog(this, "requestFindPlateList_发现 onNext: plate == null,return!");
                                    bottomLayout.setVisibility(View.GONE);
                                    return;
                                }
                                // Only the first plate of the response is used, and its videos are
                                // appended in place to the list currently shown.
                                int oldSize = plateVideo.getVideos().size();
                                PlateVideo plate = list.get(0);
                                List<PlateVideo.Video> videos = plateVideo.getVideos();
                                videos.addAll(plate.getVideos());
                                String lastMd5 = MMKV.defaultMMKV().decodeString("userDiscoverMd5", "");
                                // Last page: currentPage goes back to 0 and pageIndex advances.
                                // Not last, with no newer fresh time and the stored md5 empty or
                                // unchanged: only currentPage advances. Otherwise both advance.
                                // isAddIndex records whether pageIndex moved.
                                if (plate.getLastPage()) {
                                    GLLayout_Vertical_VideoList.currentPage = 0;
                                    MMKV.defaultMMKV().encode("pageIndex", pageIndex + 1);
                                    MMKV.defaultMMKV().encode("isAddIndex", true);
                                } else if (freshTime >= plate.getFreshTime() && (TextUtils.isEmpty(lastMd5) || lastMd5.equals(plate.getUserDiscoverMd5()))) {
                                    GLLayout_Vertical_VideoList.currentPage++;
                                    MMKV.defaultMMKV().encode("isAddIndex", false);
                                } else {
                                    GLLayout_Vertical_VideoList.currentPage++;
                                    MMKV.defaultMMKV().encode("pageIndex", pageIndex + 1);
                                    MMKV.defaultMMKV().encode("isAddIndex", true);
                                }
                                // Saved after the branch, so the next call compares against this
                                // response.
                                MMKV.defaultMMKV().encode("userDiscoverMd5", plate.getUserDiscoverMd5());
                                MMKV.defaultMMKV().encode("freshTime", plate.getFreshTime().longValue());
                                // Example: 10 rows plus a page of 5 gives oldSize 10 and
                                // addedCount 5, so rows 10 to 14 are inserted.
                                int addedCount = videos.size() - oldSize;
                                // The response plate takes the merged list and becomes plateVideo,
                                // so getItemCount already reports the new size when the insert is
                                // notified.
                                plate.setVideos(videos);
                                updatePlate(plate);
                                adapter.notifyItemRangeInserted(oldSize, addedCount);
                                // The bar hides 500 ms later through message 3, which lets the
                                // next bottom reach load again.
                                handler.sendEmptyMessageDelayed(3, 500);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On error the bar hides, so reaching the bottom again retries;
                                // paging state stays untouched.
                                bottomLayout.setVisibility(View.GONE);
                                AppUtils.printObjectLog(this, "requestFindPlateList onError: " + e);
                            }
                        }, false, true));
    }

    /**
     * Binds rows from plateVideo's current video list; every row uses a VideoViewHolder.
     */
    class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.BaseVideoHolder> {
        final Context context;


        /**
         * Five star states for a score: 2 leaves the gold star, 1 switches to the gray star and 0
         * hides it. Example: 9.3 gives {2,2,2,2,1}. With scores from onBindViewHolder, which lie
         * from 9.0 to 9.99, only the first two branches are reached.
         */
        int[] getStarLevels(float score) {
            if (score >= 9.5) {
                return new int[] {2, 2, 2, 2, 2};
            } else if (score >= 9.0) {
                return new int[] {2, 2, 2, 2, 1};
            } else if (score >= 8.0) {
                return new int[] {2, 2, 2, 2, 0};
            } else if (score >= 7.0) {
                return new int[] {2, 2, 2, 1, 0};
            } else if (score >= 6.0) {
                return new int[] {2, 2, 2, 0, 0};
            } else if (score >= 5.0) {
                return new int[] {2, 2, 1, 0, 0};
            } else if (score >= 4.0) {
                return new int[] {2, 2, 0, 0, 0};
            } else if (score >= 3.0) {
                return new int[] {2, 1, 0, 0, 0};
            } else if (score >= 2.0) {
                return new int[] {2, 0, 0, 0, 0};
            } else {
                return new int[] {1, 0, 0, 0, 0};
            }
        }

        public VideoAdapter(Context context) {
            this.context = context;
        }

        /**
         * Follows the current plate list, including pages appended by requestVideoList.
         */
        @Override
        public int getItemCount() {
            return plateVideo.getVideos().size();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull BaseVideoHolder holder1, int position) {
            try {
                if (holder1 instanceof VideoViewHolder) {
                    VideoViewHolder holder = (VideoViewHolder) holder1;
                    // The start branch runs only for the current row while its player is idle;
                    // rebinding a row that is already playing leaves the player alone.
                    if (position == playingPosition && !holder.player.isPlaying()) {//播放
                        // A new controller is built for each start, with the cover image and a tap
                        // handler that opens the game.
                        MyVideoController controller = new MyVideoController(context);
                        holder.thumb.setVisibility(View.GONE);

                        //封面图
                        AppUtils.loadImage(context, plateVideo.getVideos().get(position).getVideo().getImagePath(), controller.getThumb());
                        //视频单击
                        controller.setOnSingleTapListener(() -> clickVideoAt(position));
                        //给VideoPlayer设置控制器
                        holder.player.setController(controller);

                        //视频地址
                        String proxyUrl = VideoCacheProxy.get(context).getProxyUrl("http://cdn.media.example/" + plateVideo.getVideos().get(position).getVideo().getVideoPath());
                        AppUtils.printObjectLog(this, "onBindViewHolder: " + plateVideo.getVideos().get(position).getVideo().getGame().getName() + "-- " + position + " video start play");
                        AppUtils.printObjectLog(this, "onBindViewHolder->proxyUrl:" + proxyUrl);

                        // Scale type 5, looping and start in that order, muted right after, so
                        // every autoplay is silent.
                        holder.player.setUrl(proxyUrl);
                        holder.player.setScreenScaleType(5);
                        holder.player.setLooping(true);
                        holder.player.start();
                        holder.player.setMute(true);
                    } else if (position != playingPosition) {//停止播放
                        holder.player.r();
                        AppUtils.printObjectLog(this, "onBindViewHolder: " + plateVideo.getVideos().get(position).getVideo().getGame().getName() + "-- " + position + " video release");
                    }
                    holder.nameText.setSelected(true);
                    holder.applyResources();

                    // Every fifth row (0, 5, 10, ...) uses the push look and the others the normal
                    // one. The same switch is repeated before the stars are set.
                    if(position % 5 == 0){
                        holder.switchToPushMode();
                    }else{
                        holder.switchToNormalMode();
                    }

                    Log.d("ProvinceAdapter","onBindViewHolder->position:"+position);


                    // If any link from the plate down to the game is missing, the bind returns
                    // here; the player branch above has already run.
                    if(plateVideo != null
                            &&plateVideo.getVideos() != null
                            &&plateVideo.getVideos().size() > position
                            &&plateVideo.getVideos().get(position) != null
                            &&plateVideo.getVideos().get(position).getVideo() != null
                            &&plateVideo.getVideos().get(position).getVideo().getGame() != null){

                    } else {
                        return;
                    }


                    // Example: the cover and icon load into the row, the icon a second time on the
                    // right in style C.
                    PlateVideo.Video.VideoDTO video = plateVideo.getVideos().get(position).getVideo();
                    Game.GameDTO game = video.getGame();
                    AppUtils.loadImage(context, video.getImagePath(), holder.thumb);
                    AppUtils.loadImage(context, game.getRoundIcon(), holder.iconView);
                    if(SkinConfig.style.equals("C")){
                        AppUtils.loadImage(context, game.getRoundIcon(), holder.rightIconView);
                    }
                    holder.nameText.setText(game.getName());

                    if(holder.nameText != null) {
                        holder.nameText.setText(game.getName());
                    }

                    // The gameName view exists only in some item layouts, and gets the name with
                    // an "@" in front.
                    if(holder.itemView.findViewById(R.id.gameName) !=null){
                        ((TextView)holder.itemView.findViewById(R.id.gameName)).setText("@"+game.getName());
                    }

                    // A uniform whole number from min to max, drawn again on every bind; min 100
                    // and max 200 gives 100 to 200.
                    if(SkinConfig.style.equals("B")){

                        int minPlaying = game.getMinPlaying();
                        int maxPlaying = game.getMaxPlaying();
                        int randomPlaying = (int) (minPlaying + Math.random() * (maxPlaying - minPlaying + 1));

                        holder.nameText2.setText(String.format("%s人在玩", randomPlaying));
                    }



                    if(SkinConfig.style.equals("A")){
                        int minPlaying = game.getMinPlaying();
                        int maxPlaying = game.getMaxPlaying();
                        int randomPlaying = (int) (minPlaying + Math.random() * (maxPlaying - minPlaying + 1));

                        holder.playNumText.setText(String.format("%s人在玩", randomPlaying));
                    }


                    // Style C heart count: a stored 0 counts as unset and starts at 500, and every
                    // bind adds 1 to 5 and saves the result, so the number grows each time the row
                    // is rebound.
                    if(SkinConfig.style.equals("C")){
                        holder.nameText3.setText(game.getSimpleDesc());
                        int heartNums = MMKV.defaultMMKV().decodeInt("heartNums"+game.getId());
                        if(heartNums == 0){
                            heartNums = 500;

                        }
                        // Example: nothing stored, a draw of 3, so 503 is shown and saved.
                        final int hearts = heartNums +(int)(Math.random() * 5 + 1);

                        holder.heartNumText.setText(""+hearts);
                        MMKV.defaultMMKV().encode("heartNums"+game.getId(),hearts);

                        // The tag holds the stored liked state, 0 or 1, which onHeartClick reads
                        // and flips.
                        holder.heartIcon.setTag(MMKV.defaultMMKV().decodeInt("heart"+game.getId()));
                        if(MMKV.defaultMMKV().decodeInt("heart"+game.getId()) == 1){
                            holder.heartIcon.setBackgroundResource(R.mipmap.heart_anim08);
                        }else{
                            holder.heartIcon.setBackgroundResource(R.mipmap.heart_anim00);

                        }


                        holder.heartIcon.setOnClickListener((view)->{
                            onHeartClick(game,holder,view);
                        });
                    }

                    holder.nameText.setSelected(true);
                    int max = game.getMaxPlaying();
                    int min = game.getMinPlaying();
                    int playNum = (int) (min+  Math.random() * (max - min + 1)) ;



                    // Listeners capture the position at bind time; the next bind replaces them.
                    holder.thumb.setOnClickListener((v)->onVideoClick(position,v));
                    holder.playButton.setOnClickListener((v)->onPlayClick(position,v));
                    if(holder.cardView != null) {
                        holder.cardView.setOnClickListener((v) -> onFrameClick(position, v));
                    }


                    // Example: nextInt returns 437, 437 % 100 is 37, and 0.37 plus 9.0 gives 9.37.
                    // A game id of 0 or less makes nextInt throw, which the outer catch logs,
                    // leaving the rest of the row unbound.
                    float score = (float) ((Math.round(((new Random()).nextInt(game.getId())) % 100)/100f)+9.0);


                    if(holder.starNumText != null){
                        holder.starNumText.setText(score+"");
                    }

                    // applyResources resets the play button, frames and stars to the skin images,
                    // so the push or normal switch that follows has to come after it.
                    holder.applyResources();

                    if(position % 5 == 0){
                        holder.switchToPushMode();
                    }else{
                        holder.switchToNormalMode();
                    }

                    // A 1 swaps in the gray star and a 0 hides the star; a 2 keeps the gold star
                    // applyResources just set. Nothing here makes a hidden star visible again.
                    int[] result = getStarLevels(score);
                    if (result[0] == 1) {
                        holder.star1.setImageResource(R.mipmap.videostar_goldgray);
                    } else if (result [0] == 0){
                        holder.star1.setVisibility(View.GONE);
                    }

                    if (result[1] == 1) {
                        holder.star2.setImageResource(R.mipmap.videostar_goldgray);
                    } else if (result [1] == 0){
                        holder.star2.setVisibility(View.GONE);
                    }

                    if (result[2] == 1) {
                        holder.star3.setImageResource(R.mipmap.videostar_goldgray);
                    } else if (result [2] == 0){
                        holder.star3.setVisibility(View.GONE);
                    }

                    if (result[3] == 1) {
                        holder.star4.setImageResource(R.mipmap.videostar_goldgray);
                    } else if (result [3] == 0){
                        holder.star4.setVisibility(View.GONE);
                    }

                    // Only star5 is checked for null because some item layouts may not have it.
                    if (result[4] == 1) {
                        if (holder.star5 != null) {
                            holder.star5.setImageResource(R.mipmap.videostar_goldgray);
                        }
                    } else if (result [4] == 0){
                        if (holder.star5 != null) {
                            holder.star5.setVisibility(View.GONE);
                        }
                    }

                }
            } catch (Exception e) {
                // Any failure is logged, and the part of the row not yet bound keeps what it
                // showed before.
                Log.e("holder.appName.setText",e.toString());
                e.printStackTrace();
            }
        }



        @NonNull
        @NotNull
        @Override
        public BaseVideoHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            // The item layout is chosen by style: D, B and C have their own, while E and every
            // other style share the base layout.
            if(SkinConfig.style.equals("D")) {
                return new VideoAdapter.VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_plate_vertical_video_list_inweb02, parent, false));
            }else if(SkinConfig.style.equals("B")) {
                return new VideoAdapter.VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_plate_vertical_video_list_inweb03, parent, false));
            }else if(SkinConfig.style.equals("C")) {
                return new VideoAdapter.VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_plate_vertical_video_list_inweb04, parent, false));
            }
            else if(SkinConfig.style.equals("E")) {
                return new VideoAdapter.VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_plate_vertical_video_list_inweb, parent, false));
            }
            else{

                return new VideoAdapter.VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_plate_vertical_video_list_inweb, parent, false));
            }

        }

        /**
         * Runs from a single tap on the playing video.
         */
        private void clickVideoAt(int position) {
            //点击事件
            PlateVideo.Video gameVideo = plateVideo.getVideos().get(position);

            openGame(gameVideo);
        }

        /**
         * Toggles the like on a style C row: liking plays the heart animation and adds 1, unliking
         * resets the image and takes 1 away; both the state and the count are saved per game id.
         * Example: 503 and unliked becomes 504 and liked.
         */
        private void onHeartClick(Game.GameDTO game, VideoViewHolder holder, View v) {

            final int[] heartNums = { MMKV.defaultMMKV().decodeInt("heartNums"+game.getId())};

            // The tag is the Integer read from MMKV or set here, so equals(0) is true for an
            // unliked row.
            if(holder.heartIcon.getTag().equals(0)){

                playHeartAnimation(v);

                holder.heartIcon.setTag(1);
                MMKV.defaultMMKV().encode("heart"+game.getId(),1);
                heartNums[0]++;
            }else{
                holder.heartIcon.setBackgroundResource(R.mipmap.heart_anim00);
                holder.heartIcon.setTag(0);
                MMKV.defaultMMKV().encode("heart"+game.getId(),0);
                heartNums[0]--;

            }

            holder.heartNumText.setText(""+heartNums[0]);
            MMKV.defaultMMKV().encode("heartNums"+game.getId(), heartNums[0]);
        }

        /**
         * The cover, play button and card handlers all open the same game as the video tap does.
         */
        private void onVideoClick(int position, View v) {
            PlateVideo.Video gameVideo = plateVideo.getVideos().get(position);
            openGame(gameVideo);
        }

        private void onPlayClick(int position, View v) {
                PlateVideo.Video gameVideo = plateVideo.getVideos().get(position);
                openGame(gameVideo);
        }

        private void onFrameClick(int position, View v) {
            PlateVideo.Video gameVideo = plateVideo.getVideos().get(position);
            openGame(gameVideo);
        }

        /**
         * Opens the row's game and records the click; a video without a game only logs and
         * returns.
         */
        public void openGame(PlateVideo.Video gameVideo) {
            if (gameVideo != null && gameVideo.getVideo() != null && gameVideo.getVideo().getGame() != null) {
            } else {
                AppUtils.printObjectLog(this, "clickGame: null  == video, return！");
                return;
            }

            Game game = new Game();
            game.setGameId(gameVideo.getVideo().getGame().getId());
            game.setGame(gameVideo.getVideo().getGame());


            // Playback stops before the game launches, so the playing row is rebound into the stop
            // branch.
            stopVideoPlay();
            AppUtils.launchGame(context, -1, game);

            // One click is reported for the plate, and another for the plate, game and video,
            // through the base class.
            reportClick(context,"expo",String.valueOf(plateVideo.getId()), null);
            reportVideoClick(context,"exvo", String.valueOf(plateVideo.getId()), String.valueOf(game.getGameId()), String.valueOf(gameVideo.getVideoId()));
        }

        /**
         * The view passed in is the heart icon; findViewById returns a view itself when the id
         * matches, so the frame animation plays on the icon that was clicked.
         */
        public void playHeartAnimation(View view) {
            ImageView imageView = view.findViewById(R.id.imageView5);
            imageView.setBackgroundResource(R.drawable.moregamec_heart);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
            animationDrawable.start();
        }

        /**
         * Except in styles A and E the list first scrolls the current row to the top; then the
         * rebind starts its player.
         */
        public void playVideoByPosition() {

            if(!SkinConfig.style.equals("A") && !SkinConfig.style.equals("E")) {
                smoothMoveToPosition(recyclerView, playingPosition);
            }

            notifyItemChanged(playingPosition);
        }

        /**
         * Setting -1 before notifying makes the rebind of the old row take the stop branch; with
         * nothing playing this does nothing.
         */
        public void stopVideoPlay() {
            if (playingPosition != -1) {
                int lastPosition = playingPosition;
                playingPosition = -1;
                notifyItemChanged(lastPosition);
            }
        }

        /**
         * Shared row sizing and the skin background for every row.
         */
        class BaseVideoHolder extends RecyclerView.ViewHolder {
            /**
             * Set once the full-height sizing has been attempted, so it runs at most once per
             * holder.
             */
            private boolean resourcesApplied = false;

            public BaseVideoHolder(@NonNull @NotNull View itemView) {
                super(itemView);
            }

            public void applyResources() {

                // The video background follows the current skin on every call.
                if(itemView.findViewById(R.id.video_back)!=null){
                    ((ImageView) itemView.findViewById(R.id.video_back)).setImageResource(getResources().getIdentifier(SkinConfig.getResName("moregame_videoback"),"mipmap",itemView.getContext().getPackageName()));
                }
                if (itemView.findViewById(R.id.base) != null && !resourcesApplied) {  // 只有在资源没有被应用时才尝试应用资源
                    Log.d(logTag, String.format("MyViewHolder->height:%s topHeight:%s",itemView.getHeight(), GLLayout_SingleLine_In_Web.topHeight));
                    // From the constructor the row has not been laid out yet and its height is 0,
                    // so the sizing waits for a later bind; it also needs the header height that
                    // GLLayout_SingleLine_In_Web keeps in topHeight.
                    if (itemView.getHeight() > 0 && GLLayout_SingleLine_In_Web.topHeight > 0) {
                        try {
                            ViewGroup.LayoutParams layoutParams = itemView.findViewById(R.id.base).getLayoutParams();

                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            Point point = new Point();
                            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            wm.getDefaultDisplay().getRealSize(point);
                            // Example: a real screen height of 2400 and topHeight 300 give the
                            // base area a height of 2100 px.
                            layoutParams.height = point.y-GLLayout_SingleLine_In_Web.topHeight;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Marked even when the try failed, so a failed sizing is not retried.
                        resourcesApplied = true;  // 标记资源已经被应用

                    }
                }
            }
        }

        /**
         * Holds a row's views. Style-only views are found just for their style and stay null
         * otherwise; the bind touches them only under the same style checks.
         */
        class VideoViewHolder extends BaseVideoHolder {
            ZoomButton playButton;
            ProgressBar loadProgress;
            VideoPlayer player;
            ImageView iconView;
            ImageView rightIconView;
            ImageView thumb;
            ImageView heartIcon;
            TextView nameText3;
            TextView nameText2;
            TextView heartNumText;
            TextView playNumText;
            TextView nameText;
            TextView starNumText;
            CardView cardView;
            ImageView star1;
            ImageView star2;
            ImageView star3;
            ImageView star4;
            ImageView star5;
            ObjectAnimator heartAnimator = null;

            public VideoViewHolder(@NonNull @NotNull View itemView) {
                super(itemView);
                thumb = itemView.findViewById(R.id.appVideoThum);
                player = itemView.findViewById(R.id.videoPlayer);
                iconView = itemView.findViewById(R.id.appIcon);
                nameText = itemView.findViewById(R.id.appName);
                playNumText = itemView.findViewById(R.id.appPlayNum);
                heartNumText = itemView.findViewById(R.id.heartNum);
                playButton = itemView.findViewById(R.id.appPlayButton);
                loadProgress = itemView.findViewById(R.id.progressBarVideoLoad);
                cardView  = itemView.findViewById(R.id.cardView);

                // Style C adds a right icon, a description and the heart; style B adds a second
                // text line for the player count.
                if(SkinConfig.style.equals("C")) {
                    rightIconView = itemView.findViewById(R.id.imageViewicon);
                    nameText3 = itemView.findViewById(R.id.appName3);
                    heartIcon = itemView.findViewById(R.id.imageView5);
                }else if(SkinConfig.style.equals("B")) {
                    nameText2 = itemView.findViewById(R.id.appName2);
                }

                star1 = itemView.findViewById(R.id.videolist_star1);
                star2 = itemView.findViewById(R.id.videolist_star2);
                star3 = itemView.findViewById(R.id.videolist_star3);
                star4 = itemView.findViewById(R.id.videolist_star4);
                star5 = itemView.findViewById(R.id.videolist_star5);
                starNumText = itemView.findViewById(R.id.appStarNum);
                Log.d(logTag, String.format("VideoViewHolder->height:%s",itemView.getHeight()));
                // Skin resources are applied at creation, and again on every bind.
                applyResources();

            }

            /**
             * Applies every skin-named image of the row and the text colours for the style, after
             * the base sizing and background.
             */
            @Override
            public void applyResources() {
                super.applyResources();
                this.itemView.findViewById(R.id.appPlayButton).setBackgroundResource(getResources().getIdentifier(SkinConfig.getResName("button_start_game"), "mipmap", itemView.getContext().getPackageName()));

                // Style C keeps the info-bar image from its layout.
                if(!SkinConfig.style.equals("C")) {
                    if(this.itemView.findViewById(R.id.imageView)!=null){
                        ((ImageView) this.itemView.findViewById(R.id.imageView)).setImageResource(getResources().getIdentifier(SkinConfig.getResName("game_info_bar"), "mipmap", this.itemView.getContext().getPackageName()));

                    }
                }
                // Glide loads the frame icon by resource id, looked up from the name SkinConfig
                // builds.
                Glide
                        .with(context)
                        .load(getResources().getIdentifier(SkinConfig.getResName("icon_k"), "mipmap", this.itemView.getContext().getPackageName()))
                        .into((ImageView) this.itemView.findViewById(R.id.icon_frame));

                if(SkinConfig.style.equals("C")) {
                    Glide
                            .with(context)
                            .load(getResources().getIdentifier(SkinConfig.getResName("icon_frame_right"), "mipmap", this.itemView.getContext().getPackageName()))
                            .into((ImageView) this.itemView.findViewById(R.id.imageView4));
                }

                if(this.itemView.findViewById(R.id.backgroundimg)!=null){
                    Glide
                            .with(context)
                            .load(getResources().getIdentifier(SkinConfig.getResName("plate_video_right_back_inweb"), "mipmap", this.itemView.getContext().getPackageName()))
                            .into((ImageView) this.itemView.findViewById(R.id.backgroundimg));
                }

                if(this.itemView.findViewById(R.id.name_frame)!=null){
                    ((ImageView) this.itemView.findViewById(R.id.name_frame)).setImageResource(getResources().getIdentifier(SkinConfig.getResName("game_info_bar_name_frame"), "mipmap", this.itemView.getContext().getPackageName()));
                }

                // An out-of-memory error from a frame image is printed and the view keeps its
                // previous background.
                if(this.itemView.findViewById(R.id.frame_top)!=null) {
                    try {
                        this.itemView.findViewById(R.id.frame_top).setBackgroundResource(getResources().getIdentifier(SkinConfig.getResName("video_frame_top"), "mipmap", this.itemView.getContext().getPackageName()));
                    }catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }
                }
                if(this.itemView.findViewById(R.id.frame_bottom)!=null) {
                    try {
                        this.itemView.findViewById(R.id.frame_bottom).setBackgroundResource(getResources().getIdentifier(SkinConfig.getResName("video_frame_bottom"), "mipmap", this.itemView.getContext().getPackageName()));
                    }catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }
                }
                // All five stars start gold; the bind then grays or hides them from the score.
                if(star1 != null) {
                    star1.setImageResource(getResources().getIdentifier(SkinConfig.getResName("videostar_gold"), "mipmap", itemView.getContext().getPackageName()));
                }

                if(star2 != null) {
                    star2.setImageResource(getResources().getIdentifier(SkinConfig.getResName("videostar_gold"), "mipmap", itemView.getContext().getPackageName()));
                }

                if(star3 != null) {
                    star3.setImageResource(getResources().getIdentifier(SkinConfig.getResName("videostar_gold"), "mipmap", itemView.getContext().getPackageName()));
                }

                if(star4 != null) {
                    star4.setImageResource(getResources().getIdentifier(SkinConfig.getResName("videostar_gold"), "mipmap", itemView.getContext().getPackageName()));
                }

                if(star5 != null) {
                    star5.setImageResource(getResources().getIdentifier(SkinConfig.getResName("videostar_gold"), "mipmap", itemView.getContext().getPackageName()));
                }

                // Text colours by style: E uses a black name and a white score, B all white, D all
                // black, and every other style white.
                if (SkinConfig.style.equals("E")) {
                    if(this.itemView.findViewById(R.id.appName)!=null){
                        ((TextView) this.itemView.findViewById(R.id.appName)).setTextColor(Color.parseColor("#000000"));
                    }
                    if(this.itemView.findViewById(R.id.appStarNum)!=null){
                        ((TextView) this.itemView.findViewById(R.id.appStarNum)).setTextColor(Color.parseColor("#FFFFFF"));
                    }

                }else if(SkinConfig.style.equals("B")) {

                    if (this.itemView.findViewById(R.id.appName) != null) {
                        ((TextView) this.itemView.findViewById(R.id.appName)).setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    if (this.itemView.findViewById(R.id.scoretitle) != null) {
                        ((TextView) this.itemView.findViewById(R.id.scoretitle)).setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    if (this.itemView.findViewById(R.id.appStarNum) != null) {
                        ((TextView) this.itemView.findViewById(R.id.appStarNum)).setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    if (this.itemView.findViewById(R.id.appName2) != null) {
                        ((TextView) this.itemView.findViewById(R.id.appName2)).setTextColor(Color.parseColor("#FFFFFF"));
                    }

                }else if(SkinConfig.style.equals("D")) {

                    if (this.itemView.findViewById(R.id.appName) != null) {
                        ((TextView) this.itemView.findViewById(R.id.appName)).setTextColor(Color.parseColor("#000000"));
                    }
                    if (this.itemView.findViewById(R.id.scoretitle) != null) {
                        ((TextView) this.itemView.findViewById(R.id.scoretitle)).setTextColor(Color.parseColor("#000000"));
                    }
                    if (this.itemView.findViewById(R.id.appStarNum) != null) {
                        ((TextView) this.itemView.findViewById(R.id.appStarNum)).setTextColor(Color.parseColor("#000000"));
                    }
                    if (this.itemView.findViewById(R.id.appName2) != null) {
                        ((TextView) this.itemView.findViewById(R.id.appName2)).setTextColor(Color.parseColor("#000000"));
                    }

                }else{
                    if (this.itemView.findViewById(R.id.appName) != null) {
                        ((TextView) this.itemView.findViewById(R.id.appName)).setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    if (this.itemView.findViewById(R.id.scoretitle) != null) {
                        ((TextView) this.itemView.findViewById(R.id.scoretitle)).setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    if (this.itemView.findViewById(R.id.appStarNum) != null) {
                        ((TextView) this.itemView.findViewById(R.id.appStarNum)).setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    if (this.itemView.findViewById(R.id.appName2) != null) {
                        ((TextView) this.itemView.findViewById(R.id.appName2)).setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }


            }

            /**
             * The look of every fifth row: fixed images whose names carry "_mp", the score hidden,
             * the bottom frame hidden and the side frames shown.
             */
            public void switchToPushMode() {
                Log.d(logTag, "switchToMainPushMode");
                // These names do not go through SkinConfig.getResName, so the images are the same
                // whatever the skin.
                this.itemView.findViewById(R.id.appPlayButton).setBackgroundResource(getResources().getIdentifier("button_start_game_mp", "mipmap", itemView.getContext().getPackageName()));

                if(this.itemView.findViewById(R.id.name_frame)!=null){
                    ((ImageView) this.itemView.findViewById(R.id.name_frame)).setImageResource(getResources().getIdentifier("game_info_bar_name_frame_mp", "mipmap", itemView.getContext().getPackageName()));

                }


                // The score title and number are hidden only in this look; switchToNormalMode
                // shows them again.
                if(this.itemView.findViewById(R.id.scoretitle)!=null){
                    ((TextView) this.itemView.findViewById(R.id.scoretitle)).setVisibility(View.GONE);
                }

                if(this.itemView.findViewById(R.id.appStarNum)!=null){
                    ((TextView) this.itemView.findViewById(R.id.appStarNum)).setVisibility(View.GONE);
                }

                // The frame icon is loaded through Glide like in applyResources, only with the
                // fixed name.
                Glide
                        .with(context)
                        .load(getResources().getIdentifier("icon_k_mp", "mipmap", itemView.getContext().getPackageName()))
                        .into((ImageView) this.itemView.findViewById(R.id.icon_frame));
                ((ImageView)this.itemView.findViewById(R.id.imageView)).setImageResource(getResources().getIdentifier("game_info_bar_mp", "mipmap", itemView.getContext().getPackageName()));
                if(this.itemView.findViewById(R.id.frame_bottom)!=null) {
                    this.itemView.findViewById(R.id.frame_bottom).setVisibility(View.GONE);
                }

                if(this.itemView.findViewById(R.id.frame_left)!=null) {
                    this.itemView.findViewById(R.id.frame_left).setVisibility(View.VISIBLE);

                }
                if(this.itemView.findViewById(R.id.frame_right)!=null) {
                    this.itemView.findViewById(R.id.frame_right).setVisibility(View.VISIBLE);
                }
            }

            /**
             * The look of the other rows: the score and bottom frame shown, the side frames
             * hidden.
             */
            public void switchToNormalMode() {

                if(this.itemView.findViewById(R.id.name_frame)!=null){
                    ((ImageView) this.itemView.findViewById(R.id.name_frame)).setImageResource(getResources().getIdentifier("game_info_bar_name_frame_mp", "mipmap", itemView.getContext().getPackageName()));

                }


                if(this.itemView.findViewById(R.id.scoretitle)!=null){
                    ((TextView) this.itemView.findViewById(R.id.scoretitle)).setVisibility(View.VISIBLE);
                }

                if(this.itemView.findViewById(R.id.appStarNum)!=null){
                    ((TextView) this.itemView.findViewById(R.id.appStarNum)).setVisibility(View.VISIBLE);
                }

                Glide
                        .with(context)
                        .load(getResources().getIdentifier("icon_k_mp", "mipmap", itemView.getContext().getPackageName()))
                        .into((ImageView) this.itemView.findViewById(R.id.icon_frame));
                ((ImageView)this.itemView.findViewById(R.id.imageView)).setImageResource(getResources().getIdentifier("game_info_bar_mp", "mipmap", itemView.getContext().getPackageName()));

                if(this.itemView.findViewById(R.id.frame_bottom)!=null) {
                    this.itemView.findViewById(R.id.frame_bottom).setVisibility(View.VISIBLE);
                }
                if(this.itemView.findViewById(R.id.frame_left)!=null) {
                    this.itemView.findViewById(R.id.frame_left).setVisibility(View.GONE);

                }
                if(this.itemView.findViewById(R.id.frame_right)!=null) {
                    this.itemView.findViewById(R.id.frame_right).setVisibility(View.GONE);

                }
                // The closing applyResources puts the skin images back over the fixed ones set
                // above, keeping the visibility changes.
                applyResources();

            }
        }
    }

    /**
     * Sets an image on a child of parent: ImageViews get it as their image, other views as their
     * background.
     */
    private void setResourceById(View parent, int resourceId, int imageResId) {
        View view = parent.findViewById(resourceId);
        // A parent without that child is skipped silently.
        if (view == null) return;

        try {
            // An out-of-memory error while decoding is printed and the view keeps its old image.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(imageResId);
            } else if (view instanceof View) {
                view.setBackgroundResource(imageResId);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
}
