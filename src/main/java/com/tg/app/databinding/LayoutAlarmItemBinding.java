/*
 * Gives typed access to one alarm entry: a custom-sound button, check and play icons, and a title.
 * inflate loads layout_alarm_item and defers to bind. bind looks up the four children in a fixed
 * order, builds a holder with final fields, or throws naming the first view it could not find.
 * getRoot returns the RelativeLayout so the caller can place the whole entry.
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

public final class LayoutAlarmItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnAlertSoundCustom;

  @NonNull
  public final ImageView ivAlarmItemCheck;

  @NonNull
  public final ImageView ivAlarmItemPlay;

  @NonNull
  public final TextView tvAlarmItemTitle;

  private LayoutAlarmItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnAlertSoundCustom, @NonNull ImageView ivAlarmItemCheck,
      @NonNull ImageView ivAlarmItemPlay, @NonNull TextView tvAlarmItemTitle) {
    this.rootView = rootView;
    this.btnAlertSoundCustom = btnAlertSoundCustom;
    this.ivAlarmItemCheck = ivAlarmItemCheck;
    this.ivAlarmItemPlay = ivAlarmItemPlay;
    this.tvAlarmItemTitle = tvAlarmItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAlarmItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAlarmItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater. With attachToParent true, addView runs on parent,
    // which must then be non-null.
    View root = inflater.inflate(R.layout.layout_alarm_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAlarmItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go btn_alert_sound_custom, iv_alarm_item_check, iv_alarm_item_play, then
    // tv_alarm_item_title, and the first null ends the block. If only the play icon is missing, id
    // is R.id.iv_alarm_item_play at the break, and the title is not searched.
    missingId: {
      id = R.id.btn_alert_sound_custom;
      ImageView btnAlertSoundCustom = ViewBindings.findChildViewById(rootView, id);
      if (btnAlertSoundCustom == null) {
        break missingId;
      }

      id = R.id.iv_alarm_item_check;
      ImageView ivAlarmItemCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivAlarmItemCheck == null) {
        break missingId;
      }

      id = R.id.iv_alarm_item_play;
      ImageView ivAlarmItemPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivAlarmItemPlay == null) {
        break missingId;
      }

      id = R.id.tv_alarm_item_title;
      TextView tvAlarmItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAlarmItemTitle == null) {
        break missingId;
      }

      // Reached only when all four children are non-null. The root must be a RelativeLayout, or
      // the cast throws.
      return new LayoutAlarmItemBinding((RelativeLayout) rootView, btnAlertSoundCustom,
          ivAlarmItemCheck, ivAlarmItemPlay, tvAlarmItemTitle);
    }
    // The resource name of the missing id is built only on this failure path, so successful binds
    // never pay for the lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
