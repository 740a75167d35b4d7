/*
 * Wraps the views of the activity_user_rank layout in typed fields so callers can reach them
 * without doing their own lookups. Either inflate overload builds the view tree and passes its
 * root to bind. bind finds each required child by id and wraps the two included sub-layouts in
 * their own binding classes, and only then calls the private constructor. A caller that already
 * holds an inflated tree can call bind directly. Every field is final and set once, so a binding
 * stays tied to the one view tree it was made from.
 */
package com.raldador.youzi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.raldador.kqw.R;

public final class ActivityUserRankBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot, which is how the
   * ViewBinding contract is met.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView goBack;

  /**
   * Holds a binding for the included sub-layout rather than a raw View; bind builds it by passing
   * the found included view to LayoutMyRankInfo2Binding.bind.
   */
  @NonNull
  public final LayoutMyRankInfo2Binding infoLayout;

  @NonNull
  public final LayoutMyLastRankBinding lastRankLayout;

  @NonNull
  public final RecyclerView lastRankRecycler;

  @NonNull
  public final Group lastWeekGroup;

  @NonNull
  public final View lastWeekLine;

  @NonNull
  public final TextView lastWeekRank;

  @NonNull
  public final Group noRankGroup;

  @NonNull
  public final ImageView noRankImg;

  @NonNull
  public final TextView noRankText;

  @NonNull
  public final TextView operateNotice;

  @NonNull
  public final RecyclerView rankRecyclerView;

  @NonNull
  public final View thisWeekLine;

  @NonNull
  public final TextView thisWeekRank;

  /**
   * Private so that instances come only from bind, after every view has been found; the arguments
   * arrive in the same order as the fields.
   */
  private ActivityUserRankBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView goBack,
      @NonNull LayoutMyRankInfo2Binding infoLayout, @NonNull LayoutMyLastRankBinding lastRankLayout,
      @NonNull RecyclerView lastRankRecycler, @NonNull Group lastWeekGroup,
      @NonNull View lastWeekLine, @NonNull TextView lastWeekRank, @NonNull Group noRankGroup,
      @NonNull ImageView noRankImg, @NonNull TextView noRankText, @NonNull TextView operateNotice,
      @NonNull RecyclerView rankRecyclerView, @NonNull View thisWeekLine,
      @NonNull TextView thisWeekRank) {
    this.rootView = rootView;
    this.goBack = goBack;
    this.infoLayout = infoLayout;
    this.lastRankLayout = lastRankLayout;
    this.lastRankRecycler = lastRankRecycler;
    this.lastWeekGroup = lastWeekGroup;
    this.lastWeekLine = lastWeekLine;
    this.lastWeekRank = lastWeekRank;
    this.noRankGroup = noRankGroup;
    this.noRankImg = noRankImg;
    this.noRankText = noRankText;
    this.operateNotice = operateNotice;
    this.rankRecyclerView = rankRecyclerView;
    this.thisWeekLine = thisWeekLine;
    this.thisWeekRank = thisWeekRank;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserRankBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can use it for layout params
    // while any adding is done separately below; the returned view is the layout's root.
    View root = inflater.inflate(R.layout.activity_user_rank, parent, false);
    // A true attachToParent with a null parent fails on addView with a NullPointerException, so
    // callers who want the view attached must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserRankBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup below stores its id in id before searching, and a null result breaks out of this
    // labelled block, skipping the constructor and reaching the throw with id still naming the
    // view that was not found. Lookups run in field order, so only the first absent view is
    // reported. For example, if goBack is found but infoLayout is absent, the message names
    // infoLayout even if later views are also absent.
    missingId: {
      id = R.id.goBack;
      ImageView goBack = rootView.findViewById(id);
      if (goBack == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      // Looked up as a plain View because only the included layout's binding is kept, not the view
      // itself.
      View infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }
      LayoutMyRankInfo2Binding binding_infoLayout = LayoutMyRankInfo2Binding.bind(infoLayout);

      id = R.id.lastRankLayout;
      View lastRankLayout = rootView.findViewById(id);
      if (lastRankLayout == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind propagates straight out of this method rather than
      // through the missing-id message below.
      LayoutMyLastRankBinding binding_lastRankLayout = LayoutMyLastRankBinding.bind(lastRankLayout);

      id = R.id.lastRankRecycler;
      RecyclerView lastRankRecycler = rootView.findViewById(id);
      if (lastRankRecycler == null) {
        break missingId;
      }

      id = R.id.lastWeekGroup;
      Group lastWeekGroup = rootView.findViewById(id);
      if (lastWeekGroup == null) {
        break missingId;
      }

      id = R.id.lastWeekLine;
      View lastWeekLine = rootView.findViewById(id);
      if (lastWeekLine == null) {
        break missingId;
      }

      id = R.id.lastWeekRank;
      TextView lastWeekRank = rootView.findViewById(id);
      if (lastWeekRank == null) {
        break missingId;
      }

      id = R.id.noRankGroup;
      Group noRankGroup = rootView.findViewById(id);
      if (noRankGroup == null) {
        break missingId;
      }

      id = R.id.noRankImg;
      ImageView noRankImg = rootView.findViewById(id);
      if (noRankImg == null) {
        break missingId;
      }

      id = R.id.noRankText;
      TextView noRankText = rootView.findViewById(id);
      if (noRankText == null) {
        break missingId;
      }

      id = R.id.operateNotice;
      TextView operateNotice = rootView.findViewById(id);
      if (operateNotice == null) {
        break missingId;
      }

      id = R.id.rankRecyclerView;
      RecyclerView rankRecyclerView = rootView.findViewById(id);
      if (rankRecyclerView == null) {
        break missingId;
      }

      id = R.id.thisWeekLine;
      View thisWeekLine = rootView.findViewById(id);
      if (thisWeekLine == null) {
        break missingId;
      }

      id = R.id.thisWeekRank;
      TextView thisWeekRank = rootView.findViewById(id);
      if (thisWeekRank == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; passing a root of another type
      // to bind throws ClassCastException here, after all lookups have succeeded.
      return new ActivityUserRankBinding((ConstraintLayout) rootView, goBack, binding_infoLayout,
          binding_lastRankLayout, lastRankRecycler, lastWeekGroup, lastWeekLine, lastWeekRank,
          noRankGroup, noRankImg, noRankText, operateNotice, rankRecyclerView, thisWeekLine,
          thisWeekRank);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message is
    // readable; it throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
