/*
 * Binds a four-pane player layout rooted in a RelativeLayout: four pane RelativeLayouts, a
 * ForeSightView and a parent RelativeLayout, all found by id. bind checks the children in a fixed
 * order and throws on the first one that is absent. The root is exposed twice, as the private
 * rootView and as the public playerSingleBaseLayout, so both always refer to the same object. The
 * inflate overloads only build the tree and delegate to bind.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;
import com.tg.app.widget.ForeSightView;

public final class LayoutCameraPlayerFourWayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout playerFirstLayout;

  @NonNull
  public final RelativeLayout playerFourLayout;

  @NonNull
  public final RelativeLayout playerSecondLayout;

  @NonNull
  public final ForeSightView playerSightSubView;

  @NonNull
  public final RelativeLayout playerSingleBaseLayout;

  @NonNull
  public final RelativeLayout playerThreeLayout;

  @NonNull
  public final RelativeLayout rlPlayerParent;

  private LayoutCameraPlayerFourWayBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout playerFirstLayout, @NonNull RelativeLayout playerFourLayout,
      @NonNull RelativeLayout playerSecondLayout, @NonNull ForeSightView playerSightSubView,
      @NonNull RelativeLayout playerSingleBaseLayout, @NonNull RelativeLayout playerThreeLayout,
      @NonNull RelativeLayout rlPlayerParent) {
    this.rootView = rootView;
    this.playerFirstLayout = playerFirstLayout;
    this.playerFourLayout = playerFourLayout;
    this.playerSecondLayout = playerSecondLayout;
    this.playerSightSubView = playerSightSubView;
    this.playerSingleBaseLayout = playerSingleBaseLayout;
    this.playerThreeLayout = playerThreeLayout;
    this.rlPlayerParent = rlPlayerParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameraPlayerFourWayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCameraPlayerFourWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so parent only shapes the layout params; the branch below
    // attaches and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_camera_player_four_way, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCameraPlayerFourWayBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // A break from any step jumps past the return to the error path, carrying in id the last id
    // that was assigned.
    missingId: {
      id = R.id.player_first_layout;
      RelativeLayout playerFirstLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerFirstLayout == null) {
        break missingId;
      }

      id = R.id.player_four_layout;
      RelativeLayout playerFourLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerFourLayout == null) {
        break missingId;
      }

      id = R.id.player_second_layout;
      RelativeLayout playerSecondLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerSecondLayout == null) {
        break missingId;
      }

      id = R.id.player_sight_sub_view;
      ForeSightView playerSightSubView = ViewBindings.findChildViewById(rootView, id);
      if (playerSightSubView == null) {
        break missingId;
      }

      // Taken from the root directly: findChildViewById searches only descendants, so a lookup by
      // the root's own id would return null. id is left unchanged, so this step can never be the
      // one reported as missing.
      RelativeLayout playerSingleBaseLayout = (RelativeLayout) rootView;

      id = R.id.player_three_layout;
      RelativeLayout playerThreeLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerThreeLayout == null) {
        break missingId;
      }

      id = R.id.rl_player_parent;
      RelativeLayout rlPlayerParent = ViewBindings.findChildViewById(rootView, id);
      if (rlPlayerParent == null) {
        break missingId;
      }

      // The first argument and playerSingleBaseLayout are the same root view, so changing the root
      // through either field affects one and the same object.
      return new LayoutCameraPlayerFourWayBinding((RelativeLayout) rootView, playerFirstLayout,
          playerFourLayout, playerSecondLayout, playerSightSubView, playerSingleBaseLayout,
          playerThreeLayout, rlPlayerParent);
    }
    // If the ForeSightView is missing, id is R.id.player_sight_sub_view; a missing three-layout
    // reports R.id.player_three_layout, since the alias step between them leaves id untouched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
