/*
 * Binds a small control layout rooted in a ConstraintLayout whose single required child is an
 * ImageView switch button; inflate delegates to bind, which returns the binding or throws if that
 * child is absent.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class LayoutCameraPlayerPipOverlapControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnPlayerViewPipSwitch;

  private LayoutCameraPlayerPipOverlapControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnPlayerViewPipSwitch) {
    this.rootView = rootView;
    this.btnPlayerViewPipSwitch = btnPlayerViewPipSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameraPlayerPipOverlapControlBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCameraPlayerPipOverlapControlBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the branch below does, and calling it with attachToParent true
    // and a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_camera_player_pip_overlap_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCameraPlayerPipOverlapControlBinding bind(@NonNull View rootView) {
    // With only one child there is no labeled block: the failed lookup is handled inline, and the
    // error names btn_player_view_pip_switch.
    int id = R.id.btn_player_view_pip_switch;
    ImageView btnPlayerViewPipSwitch = ViewBindings.findChildViewById(rootView, id);
    if (btnPlayerViewPipSwitch == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is assumed to be a ConstraintLayout; any other root type makes this cast throw
    // ClassCastException.
    return new LayoutCameraPlayerPipOverlapControlBinding((ConstraintLayout) rootView,
        btnPlayerViewPipSwitch);
  }
}
