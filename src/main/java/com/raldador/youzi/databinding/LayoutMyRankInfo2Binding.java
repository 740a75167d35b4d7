/*
 * Wraps the rank row layout, a LinearLayout with no kept child views. inflate loads it, adds it to
 * the parent only when asked, and defers to bind, which only wraps the root.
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

/**
 * The user's own rank row of the rank screen (layout_my_rank_info2); no child view is bound.
 */
public final class LayoutMyRankInfo2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutMyRankInfo2Binding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMyRankInfo2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMyRankInfo2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the row itself; attaching is done separately so the
    // result is never the parent.
    View root = inflater.inflate(R.layout.layout_my_rank_info2, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMyRankInfo2Binding bind(@NonNull View rootView) {
    // Turns a null root into an exception naming rootView, since the annotation does not check at
    // run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is some other view type.
    return new LayoutMyRankInfo2Binding((LinearLayout) rootView);
  }
}
