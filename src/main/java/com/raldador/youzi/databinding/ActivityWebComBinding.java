/*
 * Binds the activity_web_com layout: an included title layout wrapped in its own binding, a
 * progress bar and a web view container. The root RelativeLayout is exposed both by getRoot and as
 * webRootView. inflate creates the tree and passes it to bind, which checks each child by id and
 * throws a NullPointerException naming the first one that is absent.
 */
package com.raldador.youzi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raldador.kqw.R;

public final class ActivityWebComBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LayoutTitleOfActivityBinding activityTitleLayout;

  @NonNull
  public final ProgressBar progressBarWebCom;

  @NonNull
  public final RelativeLayout webRootView;

  @NonNull
  public final RelativeLayout webViewContainer;

  private ActivityWebComBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutTitleOfActivityBinding activityTitleLayout,
      @NonNull ProgressBar progressBarWebCom, @NonNull RelativeLayout webRootView,
      @NonNull RelativeLayout webViewContainer) {
    this.rootView = rootView;
    this.activityTitleLayout = activityTitleLayout;
    this.progressBarWebCom = progressBarWebCom;
    this.webRootView = webRootView;
    this.webViewContainer = webViewContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebComBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebComBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Whether to attach is decided by attachToParent
    // below, which needs a non-null parent when true.
    View root = inflater.inflate(R.layout.activity_web_com, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebComBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.activityTitleLayout;
      // Only the binding for this included view is kept. Its own bind is called on the found view,
      // and any exception from that call propagates out of this method.
      View activityTitleLayout = rootView.findViewById(id);
      if (activityTitleLayout == null) {
        break missingId;
      }
      LayoutTitleOfActivityBinding binding_activityTitleLayout = LayoutTitleOfActivityBinding.bind(activityTitleLayout);

      id = R.id.progressBarWebCom;
      ProgressBar progressBarWebCom = rootView.findViewById(id);
      if (progressBarWebCom == null) {
        break missingId;
      }

      // The root is reused rather than searched for, so webRootView and getRoot return the same
      // RelativeLayout. A root of another type throws ClassCastException here, before
      // webViewContainer is checked.
      RelativeLayout webRootView = (RelativeLayout) rootView;

      id = R.id.webViewContainer;
      RelativeLayout webViewContainer = rootView.findViewById(id);
      if (webViewContainer == null) {
        break missingId;
      }

      return new ActivityWebComBinding((RelativeLayout) rootView, binding_activityTitleLayout,
          progressBarWebCom, webRootView, webViewContainer);
    }
    // Reached only through a break, with id naming the view whose lookup returned null. For
    // example, it holds R.id.progressBarWebCom if the title layout was found but the progress bar
    // was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
