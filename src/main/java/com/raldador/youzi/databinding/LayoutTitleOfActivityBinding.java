/*
 * Binding for the title bar. bind finds the back and title TextViews under a LinearLayout root and
 * keeps them as final fields, failing with the missing view's resource name if either is absent.
 * The inflate overloads load the layout, attach it only on request, and go through bind.
 */
package com.raldador.youzi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raldador.kqw.R;

/**
 * A screen's title bar (layout_title_of_activity): a back button and the title.
 */
public final class LayoutTitleOfActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityBack;

  @NonNull
  public final TextView activityTitle;

  private LayoutTitleOfActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityBack, @NonNull TextView activityTitle) {
    this.rootView = rootView;
    this.activityBack = activityBack;
    this.activityTitle = activityTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTitleOfActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTitleOfActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_title_of_activity, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTitleOfActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so after a break id names the first missing view;
    // back is checked before title.
    missingId: {
      id = R.id.activityBack;
      TextView activityBack = rootView.findViewById(id);
      if (activityBack == null) {
        break missingId;
      }

      id = R.id.activityTitle;
      TextView activityTitle = rootView.findViewById(id);
      if (activityTitle == null) {
        break missingId;
      }

      // Reached only when both views exist; a root that is not a LinearLayout throws
      // ClassCastException.
      return new LayoutTitleOfActivityBinding((LinearLayout) rootView, activityBack, activityTitle);
    }
    // Gives a name of the form package:id/activityTitle, so the message says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
