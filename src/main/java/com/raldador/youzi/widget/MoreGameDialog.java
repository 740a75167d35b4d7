/*
 * Builds and shows a skinned popup that recommends games, each with a looping muted video preview,
 * and opens the chosen game when the player taps it. The constructor inflates one of four layouts
 * picked by SkinConfig.skinKey. setVideos stores the video list and fills four consecutive slots
 * starting at pageIndex. show then applies that layout's skin images and click handlers and binds
 * the current slots. Arrows, swipes and thumbnails change pageIndex and rebind, and every dismiss
 * stops the preview and fires the caller's callback.
 */
package com.raldador.youzi.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import video.cache.proxy.server.VideoCacheProxy;

import com.bumptech.glide.Glide;
import com.raldador.kqw.R;
import com.raldador.youzi.bean.Game;
import com.raldador.youzi.bean.PlateVideo;
import com.raldador.youzi.util.AppUtils;
import com.raldador.youzi.util.SkinConfig;
import com.raldador.youzi.video.MyVideoController;
import com.yc.video.player.VideoPlayer;

import java.util.Random;

/**
 * 「更多游戏」弹窗
 */
public class MoreGameDialog {

    /**
     * Receives one onDismissed call per real dismiss, and also one when show gives up for lack of
     * data.
     */
    public interface DismissCallback {
        void onDismissed();
    }

    private Context context;
    private Dialog dialog;
    private View contentView;
    private DismissCallback dismissCallback;
    /**
     * Holds the last player started by playPreview so onDismiss can pause it; stays null until a
     * page has been bound.
     */
    private VideoPlayer previewPlayer;
    /**
     * The video featured on the "b" layout, kept so its name and enter buttons open the same game
     * the big preview shows.
     */
    private PlateVideo.Video.VideoDTO featuredVideo03;

    /**
     * Source list; refreshVideos reads four entries from it, wrapping around its end.
     */
    private PlateVideo plateVideo;
    /**
     * The four slots hold entries pageIndex, pageIndex+1, pageIndex+2 and pageIndex+3 of the list,
     * each taken modulo its size.
     */
    private PlateVideo.Video.VideoDTO currentVideo;
    private PlateVideo.Video.VideoDTO nextVideo;
    private PlateVideo.Video.VideoDTO thirdVideo;
    private PlateVideo.Video.VideoDTO fourthVideo;
    /**
     * Skin seen at the last show; it starts at -1 so the first show always applies the theme and
     * attaches listeners.
     */
    private int lastTheme = -1;
    /**
     * On the arrow-driven layouts this is the list offset. On the "b" layout the thumbnails set it
     * to 0–3 to pick the featured slot instead.
     */
    private int pageIndex = 0;

    /**
     * Only builds the dialog; nothing is bound until setVideos and show have run, and show must
     * come after setVideos.
     */
    public MoreGameDialog(Context context, DismissCallback dismissCallback) {
        this.context = context;
        this.dismissCallback = dismissCallback;
        dialog = new Dialog(context, R.style.common_dialog);
        dialog.setOnDismissListener(this::onDismiss);
        // A key outside "c", "a", "b" and "d" leaves contentView null, and show then binds nothing
        // for it.
        switch (SkinConfig.skinKey) {
            case "c":
                contentView = View.inflate(context, R.layout.layout_web_moregame00, null);
                dialog.setContentView(contentView);
                break;
            case "a":
                contentView = View.inflate(context, R.layout.layout_web_moregame02, null);
                dialog.setContentView(contentView);
                break;
            case "b":
                contentView = View.inflate(context, R.layout.layout_web_moregame03, null);
                dialog.setContentView(contentView);
                break;
            case "d":
                contentView = View.inflate(context, R.layout.layout_web_moregame04, null);
                dialog.setContentView(contentView);
                break;
        }
        // Window settings are applied once here, whatever layout was chosen.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.popupAnimation);
    }

    /**
     * Thumbnails on the "b" layout do not call refreshVideos: the four slots stay put and only the
     * featured one changes.
     */
    private void onThumbThreeClick(View v) {
        pageIndex = 2;
        bindPage03(dialog, contentView);
    }

    /**
     * pageIndex may grow without limit; the modulo in refreshVideos maps it back into the list.
     */
    private void onRightArrowClick(View v) {
        pageIndex++;
        refreshVideos();
        bindPage01(dialog, contentView);
    }

    private void onLeftArrowClick(View v) {
        pageIndex--;
        // Wraps to the last entry, e.g. with 5 videos going left from 0 gives -1 and then 4, which
        // keeps the modulo operands non-negative.
        if (pageIndex < 0) {
            pageIndex = plateVideo.getVideos().size() - 1;
        }
        refreshVideos();
        bindPage01(dialog, contentView);
    }

    /**
     * Fills all four thumbnails and their player counts, then features the slot chosen by
     * pageIndex in the name, score and video areas.
     */
    private void bindPage03(Dialog dialog, View contentView) {
        AppUtils.loadImage(context, currentVideo.getGame().getSquareIcon(), contentView.findViewById(R.id.icon_img03_01));
        AppUtils.loadImage(context, nextVideo.getGame().getSquareIcon(), contentView.findViewById(R.id.icon_img03_02));
        AppUtils.loadImage(context, thirdVideo.getGame().getSquareIcon(), contentView.findViewById(R.id.icon_img03_03));
        AppUtils.loadImage(context, fourthVideo.getGame().getSquareIcon(), contentView.findViewById(R.id.icon_img03_04));

        int min01 = currentVideo.getGame().getMinPlaying();
        int max01 = currentVideo.getGame().getMaxPlaying();
        // Picks a whole number in [min, max]: e.g. min 100, max 200, random 0.5 gives 100 + 0.5 ×
        // 101 = 150.5, truncated to 150.
        min01 = (int) (min01 + (Math.random() * (max01 - min01 + 1)));
        ((TextView) contentView.findViewById(R.id.gamescore_text_players_01)).setText(min01 + "人在玩");

        int min02 = nextVideo.getGame().getMinPlaying();
        int max02 = nextVideo.getGame().getMaxPlaying();
        min02 = (int) (min02 + (Math.random() * (max02 - min02 + 1)));
        ((TextView) contentView.findViewById(R.id.gamescore_text_players_02)).setText(min02 + "人在玩");
        int min03 = thirdVideo.getGame().getMinPlaying();
        int max03 = thirdVideo.getGame().getMaxPlaying();
        min03 = (int) (min03 + (Math.random() * (max03 - min03 + 1)));
        ((TextView) contentView.findViewById(R.id.gamescore_text_players_03)).setText(min03 + "人在玩");
        int min04 = fourthVideo.getGame().getMinPlaying();
        int max04 = fourthVideo.getGame().getMaxPlaying();
        min04 = (int) (min04 + (Math.random() * (max04 - min04 + 1)));
        ((TextView) contentView.findViewById(R.id.gamescore_text_players_04)).setText(min04 + "人在玩");

        // Any pageIndex other than 1, 2 or 3 features currentVideo.
        PlateVideo.Video.VideoDTO videoDTO = currentVideo;
        if (pageIndex != 0) {
            if (pageIndex == 1) {
                videoDTO = nextVideo;
            } else if (pageIndex == 2) {
                videoDTO = thirdVideo;
            } else if (pageIndex == 3) {
                videoDTO = fourthVideo;
            }
        }

        Game.GameDTO gameDTO = videoDTO.getGame();
        // Saved before playPreview so the name and enter handlers launch the game now on show.
        featuredVideo03 = videoDTO;
        ((TextView) contentView.findViewById(R.id.gamename_text03)).setText(gameDTO.getName());
        Random random03 = new Random();
        // Random.nextInt needs a positive game id. With id 250 a draw of 137 gives 137 % 100 = 37,
        // then 0.37 + 9 = 9.37, so scores always fall from 9.00 to 9.99.
        float score01 = ((random03.nextInt(gameDTO.getId()) % 100) / 100.0f) + 9;
        ((TextView) contentView.findViewById(R.id.gamescore_text03)).setText(String.valueOf(score01));
        VideoPlayer videoPlayer = contentView.findViewById(R.id.moregame_videoPlayer03);
        playPreview(videoPlayer, dialog, videoDTO);
    }

    /**
     * Uses three slots: currentVideo's art on the left, thirdVideo on the right and nextVideo
     * featured in the middle with the live preview; fourthVideo is not shown.
     */
    private void bindPage04(Dialog dialog, View contentView) {
        Game.GameDTO gameDTO01 = currentVideo.getGame();
        AppUtils.loadImage(context, gameDTO01.getSquareIcon(), contentView.findViewById(R.id.icon_left));
        // The side panels show still images only; just the middle slot plays video.
        AppUtils.loadImage(context, currentVideo.getImagePath(), contentView.findViewById(R.id.moregame_img_left));
        Game.GameDTO gameDTO03 = thirdVideo.getGame();
        AppUtils.loadImage(context, thirdVideo.getImagePath(), contentView.findViewById(R.id.moregame_img_right));
        ((TextView) contentView.findViewById(R.id.gamename_right_text04)).setText(gameDTO03.getName());

        Game.GameDTO gameDTO04 = nextVideo.getGame();
        AppUtils.loadImage(context, gameDTO04.getSquareIcon(), contentView.findViewById(R.id.icon_img04));
        ((TextView) contentView.findViewById(R.id.gamename_middle_text04)).setText(gameDTO04.getName());
        Random random04 = new Random();
        // Same formula as the other pages, so the score shown is redrawn on every rebind and may
        // change for the same game.
        float score04 = ((random04.nextInt(gameDTO04.getId()) % 100) / 100.0f) + 9;
        ((TextView) contentView.findViewById(R.id.gamescore_text04)).setText(String.valueOf(score04));
        VideoPlayer videoPlayer = contentView.findViewById(R.id.moregame_videoPlayer04);
        playPreview(videoPlayer, dialog, nextVideo);
    }

    /**
     * Bound on the "b" layout; per the listener note it always targets currentVideo.
     */
    private void onNameShadowClick(View v) {
        launchGame(dialog, currentVideo.getGame());
    }

    /**
     * Same wrap rule as the other left handlers, but it rebinds the "d" layout.
     */
    private void onLeftArrowClick04(View v) {
        pageIndex--;
        if (pageIndex < 0) {
            pageIndex = plateVideo.getVideos().size() - 1;
        }
        refreshVideos();
        bindPage04(dialog, contentView);
    }

    /**
     * The "a" layout features currentVideo, so its enter, icon and name all open that slot.
     */
    private void onEnterClick02(View v) {
        launchGame(dialog, currentVideo.getGame());
    }

    /**
     * Goes through dismissDialog, so onDismiss stops the preview and notifies the caller.
     */
    private void onCloseClick04(View v) {
        dismissDialog(dialog);
    }

    /**
     * The small and big right buttons on the "d" layout both advance one entry.
     */
    private void onRightArrowClick04(View v) {
        pageIndex++;
        refreshVideos();
        bindPage04(dialog, contentView);
    }

    /**
     * Enter, name and icon on the "d" layout all open the middle game, which is nextVideo.
     */
    private void onEnterClick04(View v) {
        launchGame(dialog, nextVideo.getGame());
    }

    private void onNameClick04(View v) {
        launchGame(dialog, nextVideo.getGame());
    }

    private void onIconClick04(View v) {
        launchGame(dialog, nextVideo.getGame());
    }

    /**
     * Same as onRightArrowClick04; it is attached to the larger touch area.
     */
    private void onRightBigClick04(View v) {
        pageIndex++;
        refreshVideos();
        bindPage04(dialog, contentView);
    }

    /**
     * Mirrors onLeftArrowClick04 for the larger left touch area.
     */
    private void onLeftBigClick04(View v) {
        pageIndex--;
        if (pageIndex < 0) {
            pageIndex = plateVideo.getVideos().size() - 1;
        }
        refreshVideos();
        bindPage04(dialog, contentView);
    }

    /**
     * Opens the featured game, not the slot under the finger.
     */
    private void onNameClick03(View v) {
        launchGame(dialog, featuredVideo03.getGame());
    }

    /**
     * Skin images are resolved by name at run time, and getIdentifier returns 0 when a name has no
     * mipmap in the package.
     */
    private void applyTheme02() {
        contentView.findViewById(R.id.moregame_bg02).setBackgroundResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_base02"), "mipmap", context.getPackageName()));
        contentView.findViewById(R.id.moregame_bt_close02).setBackgroundResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_close"), "mipmap", context.getPackageName()));
        ((ImageView) contentView.findViewById(R.id.icon_kk02)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_iconbox02"), "mipmap", context.getPackageName()));
        contentView.findViewById(R.id.moregame_entergame02).setBackgroundResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_start"), "mipmap", context.getPackageName()));
        contentView.findViewById(R.id.moregame_change02).setBackgroundResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_change"), "mipmap", context.getPackageName()));
        ((ImageView)contentView.findViewById(R.id.moregame_videoback02)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_videoframe"), "mipmap", context.getPackageName()));
        // Listeners are attached only when the theme is (re)applied, which show does just when the
        // skin changed.
        contentView.findViewById(R.id.moregame_bt_close02).setOnClickListener(this::onCloseClick02);
        contentView.findViewById(R.id.icon_img02).setOnClickListener(this::onIconClick02);
        contentView.findViewById(R.id.gamename_text02).setOnClickListener(this::onNameClick02);
        contentView.findViewById(R.id.moregame_entergame02).setOnClickListener(this::onEnterClick02);
        // The "a" layout has no back button; its change button only moves forward.
        contentView.findViewById(R.id.moregame_change02).setOnClickListener(this::onRightArrowClick02);

    }

    /**
     * Rebinds page 02, which shows currentVideo, so each tap moves the featured game on by one.
     */
    private void onRightArrowClick02(View v) {
        pageIndex++;
        refreshVideos();
        bindPage02(dialog, contentView);
    }

    /**
     * Features the first slot without moving the list.
     */
    private void onThumbOneClick(View v) {
        pageIndex = 0;
        bindPage03(dialog, contentView);
    }

    /**
     * Frames the four thumbnails and their player-count boxes for the "b" layout, then wires its
     * handlers.
     */
    private void applyTheme03() {
        contentView.findViewById(R.id.moregame_bg03).setBackgroundResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_base03"), "mipmap", context.getPackageName()));
        contentView.findViewById(R.id.moregame_bt_close03).setBackgroundResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_close"), "mipmap", context.getPackageName()));
        ((ImageView) contentView.findViewById(R.id.moregame_nameshadow)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_nameshadow"), "mipmap", context.getPackageName()));
        ((ImageView) contentView.findViewById(R.id.moregame_player_frame01)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_players"), "mipmap", context.getPackageName()));
        ((ImageView) contentView.findViewById(R.id.icon_kk03_01)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_iconbox03"), "mipmap", context.getPackageName()));
        ((ImageView) contentView.findViewById(R.id.moregame_player_frame02)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_players"), "mipmap", context.getPackageName()));
        ((ImageView) contentView.findViewById(R.id.icon_kk03_02)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_iconbox03"), "mipmap", context.getPackageName()));
        ((ImageView) contentView.findViewById(R.id.moregame_player_frame03)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_players"), "mipmap", context.getPackageName()));
        ((ImageView) contentView.findViewById(R.id.icon_kk03_03)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_iconbox03"), "mipmap", context.getPackageName()));
        ((ImageView) contentView.findViewById(R.id.moregame_player_frame04)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_players"), "mipmap", context.getPackageName()));
        ((ImageView) contentView.findViewById(R.id.icon_kk03_04)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_iconbox03"), "mipmap", context.getPackageName()));
        contentView.findViewById(R.id.moregame_entergame03).setBackgroundResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_start"), "mipmap", context.getPackageName()));
        ((ImageView)contentView.findViewById(R.id.moregame_videoback03)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_videoframe"), "mipmap", context.getPackageName()));

        contentView.findViewById(R.id.moregame_bt_close03).setOnClickListener(this::onCloseClick03);
        // The name shadow opens currentVideo whatever slot is featured. The name, the enter
        // button and the preview tap open the featured one.
        contentView.findViewById(R.id.moregame_nameshadow).setOnClickListener(this::onNameShadowClick);
        contentView.findViewById(R.id.gamename_text03).setOnClickListener(this::onNameClick03);
        contentView.findViewById(R.id.moregame_entergame03).setOnClickListener(this::onEnterClick03);
        // The four thumbnails set pageIndex to 0, 1, 2 and 3 in order, matching the slot order
        // used in bindPage03.
        contentView.findViewById(R.id.icon_img03_01).setOnClickListener(this::onThumbOneClick);
        contentView.findViewById(R.id.icon_img03_02).setOnClickListener(this::onThumbTwoClick);
        contentView.findViewById(R.id.icon_img03_03).setOnClickListener(this::onThumbThreeClick);
        contentView.findViewById(R.id.icon_img03_04).setOnClickListener(this::onThumbFourClick);

    }

    private void onCloseClick02(View v) {
        dismissDialog(dialog);
    }

    /**
     * Theme for the "c" layout, which features nextVideo with left and right arrows.
     */
    private void applyTheme01() {
        contentView.findViewById(R.id.moregame_bg).setBackgroundResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_back"), "mipmap", context.getPackageName()));
        contentView.findViewById(R.id.moregame_bt_close).setBackgroundResource(context.getResources().getIdentifier(SkinConfig.skinResource("continue_game_bt_close"), "mipmap", context.getPackageName()));
        ((ImageView) contentView.findViewById(R.id.tv_continue_tip_moregame)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("popgametitle"), "mipmap", context.getPackageName()));
        ((ImageView) contentView.findViewById(R.id.icon_horback)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("icon_horback"), "mipmap", context.getPackageName()));
        ((ImageView) contentView.findViewById(R.id.gamename_back)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("gamename_back"), "mipmap", context.getPackageName()));
        ((ImageView) contentView.findViewById(R.id.icon_kk)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_iconbox02"), "mipmap", context.getPackageName()));
        contentView.findViewById(R.id.moregame_entergame).setBackgroundResource(context.getResources().getIdentifier(SkinConfig.skinResource("opengame_inweb"), "mipmap", context.getPackageName()));
        contentView.findViewById(R.id.moregame_leftbtn).setBackgroundResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_left"), "mipmap", context.getPackageName()));
        contentView.findViewById(R.id.moregame_rightbtn).setBackgroundResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_right"), "mipmap", context.getPackageName()));
        ((ImageView)contentView.findViewById(R.id.moregame_videoback)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_videoframe"), "mipmap", context.getPackageName()));
        ((TextView)contentView.findViewById(R.id.gamename_text)).setTextColor(context.getResources().getColor(SkinConfig.currentSkin==SkinConfig.SkinStyle.Candy.ordinal()?R.color.colorWhite:(SkinConfig.currentSkin==SkinConfig.SkinStyle.Purple.ordinal()?R.color.colorBlack:R.color.colorMoregameName)));
        ((TextView) contentView.findViewById(R.id.gamescore_text)).setTextColor(context.getResources().getColor(SkinConfig.currentSkin==SkinConfig.SkinStyle.Candy.ordinal()?R.color.colorWhite:(SkinConfig.currentSkin==SkinConfig.SkinStyle.Purple.ordinal()?R.color.colorBlack:R.color.colorMoregameName)));

        contentView.findViewById(R.id.moregame_bt_close).setOnClickListener(this::onCloseClick);
        contentView.findViewById(R.id.icon_img).setOnClickListener(this::onIconClick);
        contentView.findViewById(R.id.gamename_text).setOnClickListener(this::onNameClick);
        contentView.findViewById(R.id.moregame_entergame).setOnClickListener(this::onEnterClick);
        // Both arrows rebind through refreshVideos, unlike the "b" thumbnails.
        contentView.findViewById(R.id.moregame_rightbtn).setOnClickListener(this::onRightArrowClick);
        contentView.findViewById(R.id.moregame_leftbtn).setOnClickListener(this::onLeftArrowClick);

    }

    /**
     * Features the fourth slot.
     */
    private void onThumbFourClick(View v) {
        pageIndex = 3;
        bindPage03(dialog, contentView);
    }

    private void onCloseClick03(View v) {
        dismissDialog(dialog);
    }

    /**
     * Theme for the "d" layout: three panels, arrows, large arrow areas and a swipe strip.
     */
    private void applyTheme04() {
        contentView.findViewById(R.id.moregame_bg04).setBackgroundResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_base04"), "mipmap", context.getPackageName()));
        contentView.findViewById(R.id.moregame_bt_close04).setBackgroundResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_close"), "mipmap", context.getPackageName()));
        // These frames are loaded through Glide by resource id, while the other images use
        // setImageResource.
        Glide.with(context).load(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_videoframe04_sidemask"), "mipmap", context.getPackageName())).into((ImageView) contentView.findViewById(R.id.moregame_videoback04_left));
        ((ImageView) contentView.findViewById(R.id.moregame_videoshadow_left)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_videoshadow"), "mipmap", context.getPackageName()));

        ((ImageView) contentView.findViewById(R.id.icon_box_left)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_iconbox03"), "mipmap", context.getPackageName()));

        Glide.with(context).load(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_videoframe04_sidemask"), "mipmap", context.getPackageName())).into((ImageView) contentView.findViewById(R.id.moregame_videoback04_right));
        ((ImageView) contentView.findViewById(R.id.moregame_videoshadow_right)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_videoshadow"), "mipmap", context.getPackageName()));

        ((ImageView) contentView.findViewById(R.id.moregame_entergame_right)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_enter04"), "mipmap", context.getPackageName()));

        contentView.findViewById(R.id.moregame_leftbtn04).setBackgroundResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_left04"), "mipmap", context.getPackageName()));
        contentView.findViewById(R.id.moregame_rightbtn04).setBackgroundResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_right04"), "mipmap", context.getPackageName()));
        Glide.with(context).load(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_videoframe04"), "mipmap", context.getPackageName())).into((ImageView) contentView.findViewById(R.id.moregame_videoback04));
        ((ImageView) contentView.findViewById(R.id.moregame_videoshadow)).setImageResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_videoshadow"), "mipmap", context.getPackageName()));
        contentView.findViewById(R.id.moregame_middle_enter).setBackgroundResource(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_enter04"), "mipmap", context.getPackageName()));
        Glide.with(context).load(context.getResources().getIdentifier(SkinConfig.skinResource("moregame_iconbox02"), "mipmap", context.getPackageName())).into((ImageView) contentView.findViewById(R.id.icon_kk04));

        // All the middle controls launch nextVideo's game, the same one shown in the preview.
        contentView.findViewById(R.id.moregame_bt_close04).setOnClickListener(this::onCloseClick04);
        contentView.findViewById(R.id.moregame_middle_enter).setOnClickListener(this::onEnterClick04);
        contentView.findViewById(R.id.gamename_middle_text04).setOnClickListener(this::onNameClick04);
        contentView.findViewById(R.id.icon_img04).setOnClickListener(this::onIconClick04);
        contentView.findViewById(R.id.moregame_rightbtn04_big).setOnClickListener(this::onRightBigClick04);
        contentView.findViewById(R.id.moregame_rightbtn04).setOnClickListener(this::onRightArrowClick04);
        contentView.findViewById(R.id.moregame_leftbtn04_big).setOnClickListener(this::onLeftBigClick04);
        contentView.findViewById(R.id.moregame_leftbtn04).setOnClickListener(this::onLeftArrowClick04);

        // a horizontal swipe of more than the gap turns the page
        (contentView.findViewById(R.id.scroll_pageturning)).setOnTouchListener(new View.OnTouchListener() {
            // Threshold in raw pixels; a move of 30 or less in either direction is ignored.
            float gap=30;
            float x=0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the down and up events matter: down records the start x and up compares
                // against it.
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        x=event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A finger moving right by more than gap advances one entry, e.g. down at
                        // 100 and up at 150 gives 50 > 30.
                        if ((event.getRawX()-x)>gap) {
                            pageIndex++;
                            refreshVideos();
                            bindPage04(dialog, contentView);
                        } else if (x-event.getRawX()>gap) {
                            pageIndex--;
                            if (pageIndex < 0) {
                                pageIndex = plateVideo.getVideos().size() - 1;
                            }
                            refreshVideos();
                            bindPage04(dialog, contentView);
                        }

                        break;
                    default:
                        break;
                }
                // Returning true for every event, including ACTION_DOWN, is what lets Android
                // deliver the later ACTION_UP to this listener.
                return true;
            }
        });
    }

    /**
     * Features the second slot.
     */
    private void onThumbTwoClick(View v) {
        pageIndex = 1;
        bindPage03(dialog, contentView);
    }

    /**
     * Rebinds a player to one video: it stops the old playback, installs a fresh controller with
     * thumbnail and tap handler, and starts looping.
     */
    private void playPreview(VideoPlayer videoPlayer, Dialog dialog, PlateVideo.Video.VideoDTO videoDTO) {
        // The same player view is reused on each page change, so its current playback is paused
        // before the new source is set.
        videoPlayer.pause();
        videoPlayer.r();
        // Stored for onDismiss; only the last player bound is tracked.
        previewPlayer = videoPlayer;
        // A new controller each time so its tap listener captures the video being shown now.
        MyVideoController controller = new MyVideoController(context);
        AppUtils.loadImage(context, videoDTO.getImagePath(), controller.getThumb());
        // A single tap on the preview launches that preview's game and dismisses the dialog.
        controller.setOnSingleTapListener(() -> {
            openGameFromVideo(dialog, videoDTO);
        });
        videoPlayer.setController(controller);
        // The address is built from a fixed base plus the video path and then passed through
        // VideoCacheProxy.getProxyUrl before playback.
        videoPlayer.setUrl(VideoCacheProxy.get(context).getProxyUrl("http://cdn.example/" + videoDTO.getVideoPath()));
        videoPlayer.setScreenScaleType(5);
        // Previews loop until the dialog closes, where onDismiss pauses them.
        videoPlayer.setLooping(true);
        videoPlayer.start();
        // Muting is applied after start and repeated on each rebind.
        videoPlayer.setMute(true);
    }

    /**
     * Icon, name and enter on the "a" layout all open currentVideo's game.
     */
    private void onIconClick02(View v) {
        launchGame(dialog, currentVideo.getGame());
    }

    /**
     * Runs on every dismiss, including the one inside launchGame, so the callback also fires when
     * a game is launched.
     */
    private void onDismiss(DialogInterface dialog) {
        if (previewPlayer != null) {
            previewPlayer.pause();
            previewPlayer.r();
        }
        // The callback is optional; a null one is skipped.
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }

    private void onNameClick02(View v) {
        launchGame(dialog, currentVideo.getGame());
    }

    /**
     * Uses the saved featured video, like onNameClick03.
     */
    private void onEnterClick03(View v) {
        launchGame(dialog, featuredVideo03.getGame());
    }

    /**
     * Precondition: plateVideo is set and its list is non-empty, since a size of zero makes the %
     * throw ArithmeticException. With 5 videos and pageIndex 3 the slots become entries 3, 4, 0
     * and 1.
     */
    private void refreshVideos() {
        // Each slot stores the inner video DTO, not the list entry itself.
        currentVideo = plateVideo.getVideos().get(pageIndex % plateVideo.getVideos().size()).getVideo();
        nextVideo = plateVideo.getVideos().get((pageIndex + 1) % plateVideo.getVideos().size()).getVideo();
        thirdVideo = plateVideo.getVideos().get((pageIndex + 2) % plateVideo.getVideos().size()).getVideo();
        fourthVideo = plateVideo.getVideos().get((pageIndex + 3) % plateVideo.getVideos().size()).getVideo();
    }

    /**
     * The "c" layout features nextVideo, one entry past pageIndex, in its icon, name, score and
     * preview.
     */
    private void bindPage01(Dialog dialog, View contentView) {
        Game.GameDTO gameDTO = nextVideo.getGame();
        ImageView iconImg = contentView.findViewById(R.id.icon_img);
        AppUtils.loadImage(context, gameDTO.getSquareIcon(), iconImg);
        TextView gameTitle = contentView.findViewById(R.id.gamename_text);
        gameTitle.setText(gameDTO.getName());
        Random random = new Random();
        // Needs a positive game id for Random.nextInt; the result falls in 9.00–9.99.
        float score = ((random.nextInt(gameDTO.getId()) % 100) / 100.0f) + 9;
        ((TextView) contentView.findViewById(R.id.gamescore_text)).setText(String.valueOf(score));
        VideoPlayer videoPlayer = contentView.findViewById(R.id.moregame_videoPlayer);
        playPreview(videoPlayer, dialog, nextVideo);
    }

    /**
     * The "a" layout features currentVideo, the entry at pageIndex itself.
     */
    private void bindPage02(Dialog dialog, View contentView) {
        Game.GameDTO gameDTO = currentVideo.getGame();
        ImageView iconImg = (ImageView) contentView.findViewById(R.id.icon_img02);
        AppUtils.loadImage(context, gameDTO.getSquareIcon(), iconImg);
        TextView gameTitle = (TextView) contentView.findViewById(R.id.gamename_text02);
        gameTitle.setText(gameDTO.getName());
        Random random = new Random();
        float score = ((random.nextInt(gameDTO.getId()) % 100) / 100.0f) + 9;
        ((TextView) contentView.findViewById(R.id.gamescore_text02)).setText(String.valueOf(score));
        VideoPlayer videoPlayer = contentView.findViewById(R.id.moregame_videoPlayer02);
        playPreview(videoPlayer, dialog, currentVideo);
    }

    /**
     * Acts on the dialog passed in; every handler passes this class's own dialog, which routes
     * through onDismiss.
     */
    public void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }

    private void onCloseClick(View v) {
        dismissDialog(dialog);
    }

    /**
     * The "c" layout's icon, name and enter all open nextVideo, the slot shown in its preview.
     */
    private void onNameClick(View v) {
        launchGame(dialog, nextVideo.getGame());
    }

    private void onEnterClick(View v) {
        launchGame(dialog, nextVideo.getGame());
    }

    private void onIconClick(View v) {
        launchGame(dialog, nextVideo.getGame());
    }

    /**
     * Reached from the preview's single-tap listener.
     */
    private void openGameFromVideo(Dialog dialog, PlateVideo.Video.VideoDTO video) {
        launchGame(dialog, video.getGame());
    }

    /**
     * Dismisses first, which stops the preview through onDismiss, then hands the game to
     * AppUtils.openGame.
     */
    public void launchGame(Dialog dialog, Game.GameDTO game) {
        dialog.dismiss();
        Game postGame = new Game();
        postGame.setGameId(game.getId());
        postGame.setGame(game);
        // Only the id and the game DTO are set on the wrapper passed on.
        AppUtils.openGame(context, -1, postGame);
    }

    /**
     * A null argument is ignored and keeps any earlier list and slots.
     */
    public void setVideos(PlateVideo plateVideo) {
        // Without a prior list, show later reports no data and does not display.
        if (plateVideo == null) {
            return;
        }
        this.plateVideo = plateVideo;
        refreshVideos();
    }

    /**
     * On missing data it shows a toast and calls the dismiss callback directly, without ever
     * showing the dialog.
     */
    public void show() {
        // All four slots must be filled, which refreshVideos does on a non-empty list.
        if (plateVideo == null || currentVideo == null || nextVideo == null || thirdVideo == null || fourthVideo == null) {
            AppUtils.showToast("暂无推荐数据，请稍后再试");
            if (dismissCallback != null) {
                dismissCallback.onDismissed();
            }
            return;
        }
        switch (SkinConfig.skinKey) {
            case "c":
                // Theme images and listeners are redone only after a skin change; page binding
                // runs on every show.
                if (lastTheme != SkinConfig.currentSkin) {
                    applyTheme01();
                }
                bindPage01(dialog, contentView);
                break;
            case "a":
                if (lastTheme != SkinConfig.currentSkin) {
                    applyTheme02();
                }
                bindPage02(dialog, contentView);
                break;
            case "b":
                if (lastTheme != SkinConfig.currentSkin) {
                    applyTheme03();
                }
                bindPage03(dialog, contentView);
                break;
            case "d":
                if (lastTheme != SkinConfig.currentSkin) {
                    applyTheme04();
                }
                bindPage04(dialog, contentView);
                break;
            default:
                break;
        }
        // Recorded after binding so the next show with the same skin skips the theme step.
        lastTheme = SkinConfig.currentSkin;
        // Shown last, after the content and the preview are set up.
        dialog.show();
    }

}
