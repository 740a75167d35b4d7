/*
 * Binding for a layout whose root is a LinearLayout. Both inflate overloads load the layout,
 * optionally add it to a parent, and pass the root to bind, which only wraps it since no child
 * view is kept.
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
 * The user's rank of last week (layout_my_last_rank); no child view is bound.
 */
public final class LayoutMyLastRankBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutMyLastRankBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMyLastRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMyLastRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand returns the layout's own root, not the
    // parent, while the parent still gives its layout params.
    View root = inflater.inflate(R.layout.layout_my_last_rank, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMyLastRankBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at run time; this check names the argument in the
    // exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException.
    return new LayoutMyLastRankBinding((LinearLayout) rootView);
  }
}
