/*
 * Holds typed references to views of the activity_web layout, with three included sub-layouts
 * wrapped in their own binding classes. inflate builds the tree and passes it to bind. bind
 * searches for each view in turn, fails with a NullPointerException naming the first one that is
 * absent, and only then calls the private constructor. The root FrameLayout is reachable twice,
 * through getRoot and through the webRootView field, because both are set from the same object.
 */
package com.raldador.youzi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.raldador.kqw.R;
import com.raldador.youzi.widget.AdsorptionView;
import com.raldador.youzi.widget.FrameLayoutTouchable;

public final class ActivityWebBinding implements ViewBinding {
  /**
   * The same object as webRootView; getRoot returns it to meet the ViewBinding contract.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AdsorptionView adView;

  @NonNull
  public final CardView expressContainer;

  /**
   * One of three fields typed as a binding rather than a view, along with loadingUI and
   * recMatrixContainer; bind makes each one by passing the found included view to that binding
   * class's bind method.
   */
  @NonNull
  public final LayoutWebActFloatBtBinding gamemenuBackground;

  @NonNull
  public final ImageView loadingCloseBt;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final LayoutWebActLoadBinding loadingUI;

  @NonNull
  public final FrameLayout moreGameLayout;

  @NonNull
  public final ImageView parkAnim;

  @NonNull
  public final View recMatrixBgView;

  @NonNull
  public final LayoutWebActLeftMatrixBinding recMatrixContainer;

  @NonNull
  public final CheckBox recMatrixSwitch;

  @NonNull
  public final FrameLayoutTouchable recMatrixSwitchLayout;

  @NonNull
  public final ImageView shakeRedPoint;

  @NonNull
  public final LottieAnimationView switchEffect;

  /**
   * Not looked up by id: bind assigns the root itself here, so webRootView is the same object that
   * getRoot returns.
   */
  @NonNull
  public final FrameLayout webRootView;

  @NonNull
  public final RelativeLayout webViewContainer;

  /**
   * Private, so only bind calls it, once every argument has been resolved.
   */
  private ActivityWebBinding(@NonNull FrameLayout rootView, @NonNull AdsorptionView adView,
      @NonNull CardView expressContainer,
      @NonNull LayoutWebActFloatBtBinding gamemenuBackground,
      @NonNull ImageView loadingCloseBt, @NonNull ImageView loadingImage,
      @NonNull FrameLayout loadingLayout, @NonNull TextView loadingText,
      @NonNull LayoutWebActLoadBinding loadingUI, @NonNull FrameLayout moreGameLayout,
      @NonNull ImageView parkAnim, @NonNull View recMatrixBgView,
      @NonNull LayoutWebActLeftMatrixBinding recMatrixContainer,
      @NonNull CheckBox recMatrixSwitch,
      @NonNull FrameLayoutTouchable recMatrixSwitchLayout, @NonNull ImageView shakeRedPoint,
      @NonNull LottieAnimationView switchEffect, @NonNull FrameLayout webRootView,
      @NonNull RelativeLayout webViewContainer) {
    this.rootView = rootView;
    this.adView = adView;
    this.expressContainer = expressContainer;
    this.gamemenuBackground = gamemenuBackground;
    this.loadingCloseBt = loadingCloseBt;
    this.loadingImage = loadingImage;
    this.loadingLayout = loadingLayout;
    this.loadingText = loadingText;
    this.loadingUI = loadingUI;
    this.moreGameLayout = moreGameLayout;
    this.parkAnim = parkAnim;
    this.recMatrixBgView = recMatrixBgView;
    this.recMatrixContainer = recMatrixContainer;
    this.recMatrixSwitch = recMatrixSwitch;
    this.recMatrixSwitchLayout = recMatrixSwitchLayout;
    this.shakeRedPoint = shakeRedPoint;
    this.switchEffect = switchEffect;
    this.webRootView = webRootView;
    this.webViewContainer = webViewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    // Requires a non-null parent when true; otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each search, so when a lookup returns null and control breaks out,
    // the throw below can name that exact view. The order here is the order of checking, so only
    // the first absent view is reported.
    missingId: {
      id = R.id.ad_view;
      AdsorptionView adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.express_container;
      CardView expressContainer = rootView.findViewById(id);
      if (expressContainer == null) {
        break missingId;
      }

      id = R.id.gamemenuBackground;
      // Found as a plain View and handed straight to LayoutWebActFloatBtBinding.bind; any
      // exception that call throws propagates out of this method instead of producing the message
      // below.
      View gamemenuBackground = rootView.findViewById(id);
      if (gamemenuBackground == null) {
        break missingId;
      }
      LayoutWebActFloatBtBinding binding_gamemenuBackground = LayoutWebActFloatBtBinding.bind(gamemenuBackground);

      id = R.id.loadingCloseBt;
      ImageView loadingCloseBt = rootView.findViewById(id);
      if (loadingCloseBt == null) {
        break missingId;
      }

      id = R.id.loadingImage;
      ImageView loadingImage = rootView.findViewById(id);
      if (loadingImage == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      FrameLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loadingText;
      TextView loadingText = rootView.findViewById(id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.loadingUI;
      View loadingUI = rootView.findViewById(id);
      if (loadingUI == null) {
        break missingId;
      }
      LayoutWebActLoadBinding binding_loadingUI = LayoutWebActLoadBinding.bind(loadingUI);

      id = R.id.moreGameLayout;
      FrameLayout moreGameLayout = rootView.findViewById(id);
      if (moreGameLayout == null) {
        break missingId;
      }

      id = R.id.park_anim;
      ImageView parkAnim = rootView.findViewById(id);
      if (parkAnim == null) {
        break missingId;
      }

      id = R.id.recMatrixBgView;
      View recMatrixBgView = rootView.findViewById(id);
      if (recMatrixBgView == null) {
        break missingId;
      }

      id = R.id.recMatrixContainer;
      View recMatrixContainer = rootView.findViewById(id);
      if (recMatrixContainer == null) {
        break missingId;
      }
      LayoutWebActLeftMatrixBinding binding_recMatrixContainer = LayoutWebActLeftMatrixBinding.bind(recMatrixContainer);

      id = R.id.recMatrixSwitch;
      CheckBox recMatrixSwitch = rootView.findViewById(id);
      if (recMatrixSwitch == null) {
        break missingId;
      }

      id = R.id.recMatrixSwitchLayout;
      FrameLayoutTouchable recMatrixSwitchLayout = rootView.findViewById(id);
      if (recMatrixSwitchLayout == null) {
        break missingId;
      }

      id = R.id.shakeRedPoint;
      ImageView shakeRedPoint = rootView.findViewById(id);
      if (shakeRedPoint == null) {
        break missingId;
      }

      id = R.id.switchEffect;
      LottieAnimationView switchEffect = rootView.findViewById(id);
      if (switchEffect == null) {
        break missingId;
      }

      // The root itself is used for webRootView, and no id is set for this step. A
      // ClassCastException thrown here, when the root is not a FrameLayout, therefore carries no
      // view name.
      FrameLayout webRootView = (FrameLayout) rootView;

      // Checked after the cast, so if the root is not a FrameLayout, webViewContainer is never
      // searched for.
      id = R.id.webViewContainer;
      RelativeLayout webViewContainer = rootView.findViewById(id);
      if (webViewContainer == null) {
        break missingId;
      }

      return new ActivityWebBinding((FrameLayout) rootView, adView, expressContainer,
          binding_gamemenuBackground, loadingCloseBt, loadingImage, loadingLayout, loadingText,
          binding_loadingUI, moreGameLayout, parkAnim, recMatrixBgView, binding_recMatrixContainer,
          recMatrixSwitch, recMatrixSwitchLayout, shakeRedPoint, switchEffect, webRootView,
          webViewContainer);
    }
    // Example: if every view through parkAnim is found but recMatrixBgView is absent, id still
    // holds R.id.recMatrixBgView and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
