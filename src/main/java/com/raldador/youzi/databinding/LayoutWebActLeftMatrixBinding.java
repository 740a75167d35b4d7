/*
 * Wraps the layout_web_act_left_matrix view tree in a ViewBinding; its root must be a
 * LinearLayout. inflate creates the views and always ends in bind, which checks the root and keeps
 * it for getRoot.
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
 * The web screen's left recommendation matrix (layout_web_act_left_matrix); no child view is bound.
 */
public final class LayoutWebActLeftMatrixBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutWebActLeftMatrixBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWebActLeftMatrixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWebActLeftMatrixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for its layout params. addView below does the attaching, so
    // attachToParent with a null parent cannot work.
    View root = inflater.inflate(R.layout.layout_web_act_left_matrix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWebActLeftMatrixBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not a LinearLayout.
    return new LayoutWebActLeftMatrixBinding((LinearLayout) rootView);
  }
}
