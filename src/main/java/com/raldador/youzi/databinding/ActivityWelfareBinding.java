/*
 * Exposes the activity_welfare layout's ObservableScrollView, its one child looked up by id,
 * alongside the ConstraintLayout root. Inflation goes through bind, which fails with a
 * NullPointerException naming scrollViewWelfare if that view is absent.
 */
package com.raldador.youzi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.raldador.kqw.R;
import com.raldador.youzi.widget.ObservableScrollView;

public final class ActivityWelfareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ObservableScrollView scrollViewWelfare;

  private ActivityWelfareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ObservableScrollView scrollViewWelfare) {
    this.rootView = rootView;
    this.scrollViewWelfare = scrollViewWelfare;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelfareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelfareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the view is added to parent only when attachToParent is true, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_welfare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelfareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.scrollViewWelfare;
      ObservableScrollView scrollViewWelfare = rootView.findViewById(id);
      if (scrollViewWelfare == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ActivityWelfareBinding((ConstraintLayout) rootView, scrollViewWelfare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
