/*
 * Wraps the root LinearLayout of the item_plate_vertical_video_list_head_inweb layout and keeps no
 * child views, so the root is the only reference it holds; inflate builds the tree and hands it to
 * bind, which checks and casts it.
 */
package com.raldador.youzi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raldador.kqw.R;

public final class ItemPlateVerticalVideoListHeadInwebBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ItemPlateVerticalVideoListHeadInwebBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPlateVerticalVideoListHeadInwebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPlateVerticalVideoListHeadInwebBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToRoot) {
        // The view is inflated unattached so that parent only supplies layout params, and it is
        // attached separately below, which means attachToRoot true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_plate_vertical_video_list_head_inweb, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPlateVerticalVideoListHeadInwebBinding bind(@NonNull View rootView) {
        // The annotation is not checked at runtime, so a null root is rejected here; a root that
        // is not a LinearLayout fails the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ItemPlateVerticalVideoListHeadInwebBinding((LinearLayout) rootView
        );
    }
}
