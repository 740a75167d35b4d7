/*
 * Holds typed references to the views of the item_plate_vertical_video_list_inweb02 layout: a
 * LinearLayout root holding icon and name views, count texts, a play button, a thumbnail, a
 * progress bar and a VideoPlayer. Callers get an instance either from inflate, which creates the
 * tree and delegates to bind, or from bind on a root they already have. bind looks up each view by
 * ID and either returns a binding with every field set or throws. Once an instance exists, none of
 * its public fields are null.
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
 * All fields are final and set once in bind, so the binding always reflects the tree it was built
 * from; a view replaced later in the hierarchy is not picked up.
 */
public final class ItemPlateVerticalVideoListInweb02Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RoundImageView appIcon;

    @NonNull
    public final TextView appName;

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
    public final View bottomLayoutBg;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ConstraintLayout frameTop;

    @NonNull
    public final ImageView iconFrame;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ProgressBar progressBarVideoLoad;

    @NonNull
    public final TextView scoretitle;

    @NonNull
    public final VideoPlayer videoPlayer;

    /**
     * Private, so bind is the only route to an instance, and bind has already rejected every null
     * argument before calling here.
     */
    private ItemPlateVerticalVideoListInweb02Binding(@NonNull LinearLayout rootView,
            @NonNull RoundImageView appIcon, @NonNull TextView appName,
            @NonNull ZoomButton appPlayButton, @NonNull TextView appPlayNum,
            @NonNull TextView appStarNum, @NonNull ImageView appVideoThum,
            @NonNull Barrier barrier, @NonNull View bottomLayoutBg, @NonNull CardView cardView,
            @NonNull ConstraintLayout frameTop, @NonNull ImageView iconFrame,
            @NonNull ImageView imageView, @NonNull ProgressBar progressBarVideoLoad,
            @NonNull TextView scoretitle, @NonNull VideoPlayer videoPlayer) {
        this.rootView = rootView;
        this.appIcon = appIcon;
        this.appName = appName;
        this.appPlayButton = appPlayButton;
        this.appPlayNum = appPlayNum;
        this.appStarNum = appStarNum;
        this.appVideoThum = appVideoThum;
        this.barrier = barrier;
        this.bottomLayoutBg = bottomLayoutBg;
        this.cardView = cardView;
        this.frameTop = frameTop;
        this.iconFrame = iconFrame;
        this.imageView = imageView;
        this.progressBarVideoLoad = progressBarVideoLoad;
        this.scoretitle = scoretitle;
        this.videoPlayer = videoPlayer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with no parent and no attach, so the root's layout params
     * from the XML are not resolved against any container.
     */
    @NonNull
    public static ItemPlateVerticalVideoListInweb02Binding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPlateVerticalVideoListInweb02Binding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached even when a parent is given; parent is used only to
        // resolve layout params, and attaching is a separate step that follows.
        View root = inflater.inflate(R.layout.item_plate_vertical_video_list_inweb02, parent, false);
        // When this is true, parent must be non-null, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPlateVerticalVideoListInweb02Binding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that after a break it still holds the ID of the
        // lookup that failed, and the error message below reports that ID.
        int id;
        // Each step assigns id before its search, so a failed check leaves the matching value
        // behind. Lookups run in field order and only the first miss is reported: if appName and
        // barrier are both absent, the message names appName.
        missingId: {
            id = R.id.appIcon;
            // findViewById searches rootView and its descendants, and the result is cast to the
            // local's declared type. A view with this ID but a different class throws
            // ClassCastException here rather than reaching the missing-ID path.
            RoundImageView appIcon = rootView.findViewById(id);
            if (appIcon == null) {
                break missingId;
            }

            id = R.id.appName;
            TextView appName = rootView.findViewById(id);
            if (appName == null) {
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

            id = R.id.frame_top;
            ConstraintLayout frameTop = rootView.findViewById(id);
            if (frameTop == null) {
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

            // Reached only when all fifteen lookups found a view. The root cast requires the
            // layout's top element to be a LinearLayout.
            return new ItemPlateVerticalVideoListInweb02Binding((LinearLayout) rootView, appIcon,
                    appName, appPlayButton, appPlayNum, appStarNum, appVideoThum, barrier,
                    bottomLayoutBg, cardView, frameTop, iconFrame, imageView, progressBarVideoLoad,
                    scoretitle, videoPlayer);
        }
        // getResourceName turns the numeric ID into its package:type/entry name, so the message
        // names the missing view instead of showing a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is raised as NullPointerException, so a caller that catches a different
        // exception type will not intercept it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
