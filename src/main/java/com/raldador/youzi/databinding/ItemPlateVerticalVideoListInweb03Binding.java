/*
 * Holds typed references to the views of the item_plate_vertical_video_list_inweb03 layout. It
 * covers the same kinds of views as the inweb02 binding and adds a second name text, left and
 * right frames, score-tag views and a name frame. inflate creates the tree and passes it to bind,
 * which looks up every child by ID in a fixed order. bind either returns a binding whose fields
 * are all set or throws on the first missing view. One field, base, is the root itself rather than
 * a looked-up child.
 */
package com.raldador.youzi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.raldador.kqw.R;
import com.raldador.youzi.widget.RoundImageView;
import com.raldador.youzi.widget.ZoomButton;
import com.yc.video.player.VideoPlayer;

/**
 * Every field is final and fixed when bind runs. Adding, removing or retyping a view in the layout
 * needs a matching change to the field, the constructor and the lookup in bind.
 */
public final class ItemPlateVerticalVideoListInweb03Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RoundImageView appIcon;

    @NonNull
    public final TextView appName;

    @NonNull
    public final TextView appName2;

    @NonNull
    public final ZoomButton appPlayButton;

    @NonNull
    public final TextView appPlayNum;

    @NonNull
    public final TextView appStarNum;

    @NonNull
    public final ImageView appVideoThum;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final LinearLayout base;

    @NonNull
    public final View bottomLayoutBg;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ConstraintLayout frameLeft;

    @NonNull
    public final ConstraintLayout frameRight;

    @NonNull
    public final ConstraintLayout frameTop;

    @NonNull
    public final ImageView highScoreBase;

    @NonNull
    public final ConstraintLayout highScoreTag;

    @NonNull
    public final ImageView iconFrame;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ImageView nameFrame;

    @NonNull
    public final ProgressBar progressBarVideoLoad;

    @NonNull
    public final TextView scoretitle;

    @NonNull
    public final VideoPlayer videoPlayer;

    /**
     * Private, so instances exist only through bind. rootView and base arrive as the same object.
     */
    private ItemPlateVerticalVideoListInweb03Binding(@NonNull LinearLayout rootView,
            @NonNull RoundImageView appIcon, @NonNull TextView appName,
            @NonNull TextView appName2, @NonNull ZoomButton appPlayButton,
            @NonNull TextView appPlayNum, @NonNull TextView appStarNum,
            @NonNull ImageView appVideoThum, @NonNull Barrier barrier, @NonNull LinearLayout base,
            @NonNull View bottomLayoutBg, @NonNull CardView cardView,
            @NonNull ConstraintLayout frameLeft, @NonNull ConstraintLayout frameRight,
            @NonNull ConstraintLayout frameTop, @NonNull ImageView highScoreBase,
            @NonNull ConstraintLayout highScoreTag, @NonNull ImageView iconFrame,
            @NonNull ImageView imageView, @NonNull ImageView nameFrame,
            @NonNull ProgressBar progressBarVideoLoad, @NonNull TextView scoretitle,
            @NonNull VideoPlayer videoPlayer) {
        this.rootView = rootView;
        this.appIcon = appIcon;
        this.appName = appName;
        this.appName2 = appName2;
        this.appPlayButton = appPlayButton;
        this.appPlayNum = appPlayNum;
        this.appStarNum = appStarNum;
        this.appVideoThum = appVideoThum;
        this.barrier = barrier;
        this.base = base;
        this.bottomLayoutBg = bottomLayoutBg;
        this.cardView = cardView;
        this.frameLeft = frameLeft;
        this.frameRight = frameRight;
        this.frameTop = frameTop;
        this.highScoreBase = highScoreBase;
        this.highScoreTag = highScoreTag;
        this.iconFrame = iconFrame;
        this.imageView = imageView;
        this.nameFrame = nameFrame;
        this.progressBarVideoLoad = progressBarVideoLoad;
        this.scoretitle = scoretitle;
        this.videoPlayer = videoPlayer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPlateVerticalVideoListInweb03Binding inflate(
            @NonNull LayoutInflater inflater) {
        // Delegates with no parent and attach off, so the caller must add the returned root to a
        // container if it is to appear on screen.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPlateVerticalVideoListInweb03Binding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached so that parent only supplies layout params; attaching is
        // handled by the check that follows.
        View root = inflater.inflate(R.layout.item_plate_vertical_video_list_inweb03, parent, false);
        // When this is true, parent must not be null, because addView is invoked on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPlateVerticalVideoListInweb03Binding bind(@NonNull View rootView) {
        // Kept outside the labeled block so the failing lookup's ID survives the break and can be
        // turned into a name for the error message.
        int id;
        // Breaking out of the block skips the return and falls through to the throw. Because id is
        // set before each search, the value left behind always belongs to the first view that was
        // not found.
        missingId: {
            id = R.id.appIcon;
            // findViewById searches the root and its descendants and casts the result to the
            // declared local type. A view with this ID but the wrong class throws
            // ClassCastException here, not the missing-ID error.
            RoundImageView appIcon = rootView.findViewById(id);
            if (appIcon == null) {
                break missingId;
            }

            id = R.id.appName;
            TextView appName = rootView.findViewById(id);
            if (appName == null) {
                break missingId;
            }

            id = R.id.appName2;
            TextView appName2 = rootView.findViewById(id);
            if (appName2 == null) {
                break missingId;
            }

            id = R.id.appPlayButton;
            ZoomButton appPlayButton = rootView.findViewById(id);
            if (appPlayButton == null) {
                break missingId;
            }

            id = R.id.appPlayNum;
            TextView appPlayNum = rootView.findViewById(id);
            if (appPlayNum == null) {
                break missingId;
            }

            id = R.id.appStarNum;
            TextView appStarNum = rootView.findViewById(id);
            if (appStarNum == null) {
                break missingId;
            }

            id = R.id.appVideoThum;
            ImageView appVideoThum = rootView.findViewById(id);
            if (appVideoThum == null) {
                break missingId;
            }

            id = R.id.barrier;
            Barrier barrier = rootView.findViewById(id);
            if (barrier == null) {
                break missingId;
            }

            // The root itself, with no lookup and no ID check, so base and rootView are the same
            // object and getRoot() returns base. The cast runs only after the first eight lookups
            // succeed, and it fails if the layout's top element is not a LinearLayout.
            LinearLayout base = (LinearLayout) rootView;

            id = R.id.bottomLayoutBg;
            View bottomLayoutBg = rootView.findViewById(id);
            if (bottomLayoutBg == null) {
                break missingId;
            }

            id = R.id.cardView;
            CardView cardView = rootView.findViewById(id);
            if (cardView == null) {
                break missingId;
            }

            // The resource ID uses underscores while the field uses camel case, so searching the
            // code by the XML name will not find the field name.
            id = R.id.frame_left;
            ConstraintLayout frameLeft = rootView.findViewById(id);
            if (frameLeft == null) {
                break missingId;
            }

            id = R.id.frame_right;
            ConstraintLayout frameRight = rootView.findViewById(id);
            if (frameRight == null) {
                break missingId;
            }

            id = R.id.frame_top;
            ConstraintLayout frameTop = rootView.findViewById(id);
            if (frameTop == null) {
                break missingId;
            }

            // The two score-tag lookups are required like every other view, so a layout variant
            // that omits the tag fails binding entirely instead of leaving these fields null.
            id = R.id.high_score_base;
            ImageView highScoreBase = rootView.findViewById(id);
            if (highScoreBase == null) {
                break missingId;
            }

            id = R.id.high_score_tag;
            ConstraintLayout highScoreTag = rootView.findViewById(id);
            if (highScoreTag == null) {
                break missingId;
            }

            id = R.id.icon_frame;
            ImageView iconFrame = rootView.findViewById(id);
            if (iconFrame == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.name_frame;
            ImageView nameFrame = rootView.findViewById(id);
            if (nameFrame == null) {
                break missingId;
            }

            id = R.id.progressBarVideoLoad;
            ProgressBar progressBarVideoLoad = rootView.findViewById(id);
            if (progressBarVideoLoad == null) {
                break missingId;
            }

            id = R.id.scoretitle;
            TextView scoretitle = rootView.findViewById(id);
            if (scoretitle == null) {
                break missingId;
            }

            id = R.id.videoPlayer;
            VideoPlayer videoPlayer = rootView.findViewById(id);
            if (videoPlayer == null) {
                break missingId;
            }

            // Reached only when all twenty-one lookups found a view. The root is passed twice,
            // once as rootView and once as base.
            return new ItemPlateVerticalVideoListInweb03Binding((LinearLayout) rootView, appIcon,
                    appName, appName2, appPlayButton, appPlayNum, appStarNum, appVideoThum, barrier,
                    base, bottomLayoutBg, cardView, frameLeft, frameRight, frameTop, highScoreBase,
                    highScoreTag, iconFrame, imageView, nameFrame, progressBarVideoLoad, scoretitle,
                    videoPlayer);
        }
        // Converts the numeric ID left in id into its package:type/entry resource name, so the
        // exception identifies which view was absent.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is raised as NullPointerException, and it stops at the first missing view,
        // so fixing one ID can expose the next missing one on the following run.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
