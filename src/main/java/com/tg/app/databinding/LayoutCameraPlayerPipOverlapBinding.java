/*
 * Binds a picture-in-picture player layout whose RelativeLayout root holds a main
 * ZoomPanTextureView and a smaller one. bind finds both texture views, reuses the root as
 * playerPipBaseLayout, and returns the binding or throws naming the first missing id.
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
import com.tg.app.widget.ZoomPanTextureView;

public final class LayoutCameraPlayerPipOverlapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ZoomPanTextureView cameraPlayerPipView;

  @NonNull
  public final ZoomPanTextureView cameraPlayerPipViewMini;

  @NonNull
  public final RelativeLayout playerPipBaseLayout;

  private LayoutCameraPlayerPipOverlapBinding(@NonNull RelativeLayout rootView,
      @NonNull ZoomPanTextureView cameraPlayerPipView,
      @NonNull ZoomPanTextureView cameraPlayerPipViewMini,
      @NonNull RelativeLayout playerPipBaseLayout) {
    this.rootView = rootView;
    this.cameraPlayerPipView = cameraPlayerPipView;
    this.cameraPlayerPipViewMini = cameraPlayerPipViewMini;
    this.playerPipBaseLayout = playerPipBaseLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameraPlayerPipOverlapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCameraPlayerPipOverlapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so parent only provides layout params; attaching is left to the
    // branch below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_camera_player_pip_overlap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCameraPlayerPipOverlapBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.camera_player_pip_view;
      ZoomPanTextureView cameraPlayerPipView = ViewBindings.findChildViewById(rootView, id);
      if (cameraPlayerPipView == null) {
        break missingId;
      }

      id = R.id.camera_player_pip_view_mini;
      ZoomPanTextureView cameraPlayerPipViewMini = ViewBindings.findChildViewById(rootView, id);
      if (cameraPlayerPipViewMini == null) {
        break missingId;
      }

      // playerPipBaseLayout is the root itself, not a child lookup, so it can never be missing and
      // is always the same object as rootView.
      RelativeLayout playerPipBaseLayout = (RelativeLayout) rootView;

      // The unchecked cast means a layout whose root is not a RelativeLayout fails here with
      // ClassCastException.
      return new LayoutCameraPlayerPipOverlapBinding((RelativeLayout) rootView, cameraPlayerPipView,
          cameraPlayerPipViewMini, playerPipBaseLayout);
    }
    // Only the two texture-view ids can reach this point: with the main view present and the mini
    // one absent, the message names camera_player_pip_view_mini.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
