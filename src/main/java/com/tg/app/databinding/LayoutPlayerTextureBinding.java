/*
 * Binds the layout_player_texture resource: a RelativeLayout root around a ZoomPanTextureView, a
 * ZoomView, two ImageViews and two TextViews. The inflate overloads inflate the resource and pass
 * the root to bind. bind resolves the children in field order and throws for the first missing id.
 * rlPlayerLayout differs from the other fields: it is not looked up but refers to the same object
 * as rootView, so getRoot() and rlPlayerLayout always return one view.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.app.widget.ZoomView;

public final class LayoutPlayerTextureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ZoomPanTextureView cameraPlayerView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivSingleScreen;

  @NonNull
  public final ZoomView playerZoomView;

  /**
   * Same object as getRoot(), so changes made through either reference affect the single root
   * view.
   */
  @NonNull
  public final RelativeLayout rlPlayerLayout;

  @NonNull
  public final TextView tvPlayerScaleZoom;

  @NonNull
  public final TextView tvZoom;

  private LayoutPlayerTextureBinding(@NonNull RelativeLayout rootView,
      @NonNull ZoomPanTextureView cameraPlayerView, @NonNull ImageView ivBg,
      @NonNull ImageView ivSingleScreen, @NonNull ZoomView playerZoomView,
      @NonNull RelativeLayout rlPlayerLayout, @NonNull TextView tvPlayerScaleZoom,
      @NonNull TextView tvZoom) {
    this.rootView = rootView;
    this.cameraPlayerView = cameraPlayerView;
    this.ivBg = ivBg;
    this.ivSingleScreen = ivSingleScreen;
    this.playerZoomView = playerZoomView;
    this.rlPlayerLayout = rlPlayerLayout;
    this.tvPlayerScaleZoom = tvPlayerScaleZoom;
    this.tvZoom = tvZoom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerTextureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerTextureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns the layout root that bind expects; the parent,
    // if any, has the view added afterwards.
    View root = inflater.inflate(R.layout.layout_player_texture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerTextureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Six ids are searched, in the order camera_player_view, iv_bg, iv_single_screen,
      // player_zoom_view, tv_player_scale_zoom, tv_zoom; the first one not found is the one
      // reported.
      id = R.id.camera_player_view;
      ZoomPanTextureView cameraPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (cameraPlayerView == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_single_screen;
      ImageView ivSingleScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivSingleScreen == null) {
        break missingId;
      }

      id = R.id.player_zoom_view;
      ZoomView playerZoomView = ViewBindings.findChildViewById(rootView, id);
      if (playerZoomView == null) {
        break missingId;
      }

      // The root view itself is the player layout
      RelativeLayout rlPlayerLayout = (RelativeLayout) rootView;

      // findChildViewById searches the root's descendants, never the root itself. That is why
      // rlPlayerLayout above comes from a cast and not a lookup, and why it can never cause the
      // missing-view exception.
      id = R.id.tv_player_scale_zoom;
      TextView tvPlayerScaleZoom = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerScaleZoom == null) {
        break missingId;
      }

      id = R.id.tv_zoom;
      TextView tvZoom = ViewBindings.findChildViewById(rootView, id);
      if (tvZoom == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as rlPlayerLayout, and both come from
      // the same cast.
      return new LayoutPlayerTextureBinding((RelativeLayout) rootView, cameraPlayerView, ivBg,
          ivSingleScreen, playerZoomView, rlPlayerLayout, tvPlayerScaleZoom, tvZoom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
