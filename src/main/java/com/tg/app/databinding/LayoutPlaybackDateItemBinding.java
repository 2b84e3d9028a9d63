/*
 * Binds the layout_playback_date_item resource, whose root is a LinearLayout, to four typed child
 * fields: a nested LinearLayout, a plain View and two TextViews. Instances come only from bind,
 * which the inflate overloads call after inflating the resource. bind looks the children up in
 * declaration order and fails on the first one that is absent. The instance shares no state beyond
 * these references.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class LayoutPlaybackDateItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llPlaybackDateItemBg;

  /**
   * Typed as View, so a view of any class under playback_date_dot satisfies the lookup.
   */
  @NonNull
  public final View playbackDateDot;

  @NonNull
  public final TextView tvPlaybackDateDay;

  @NonNull
  public final TextView tvPlaybackDateWeek;

  private LayoutPlaybackDateItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llPlaybackDateItemBg, @NonNull View playbackDateDot,
      @NonNull TextView tvPlaybackDateDay, @NonNull TextView tvPlaybackDateWeek) {
    this.rootView = rootView;
    this.llPlaybackDateItemBg = llPlaybackDateItemBg;
    this.playbackDateDot = playbackDateDot;
    this.tvPlaybackDateDay = tvPlaybackDateDay;
    this.tvPlaybackDateWeek = tvPlaybackDateWeek;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlaybackDateItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller places getRoot() into a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlaybackDateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_playback_date_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlaybackDateItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order here fixes which id is reported. If both ll_playback_date_item_bg and
      // tv_playback_date_week are missing, only ll_playback_date_item_bg appears in the message.
      id = R.id.ll_playback_date_item_bg;
      LinearLayout llPlaybackDateItemBg = ViewBindings.findChildViewById(rootView, id);
      if (llPlaybackDateItemBg == null) {
        break missingId;
      }

      id = R.id.playback_date_dot;
      View playbackDateDot = ViewBindings.findChildViewById(rootView, id);
      if (playbackDateDot == null) {
        break missingId;
      }

      id = R.id.tv_playback_date_day;
      TextView tvPlaybackDateDay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaybackDateDay == null) {
        break missingId;
      }

      id = R.id.tv_playback_date_week;
      TextView tvPlaybackDateWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaybackDateWeek == null) {
        break missingId;
      }

      return new LayoutPlaybackDateItemBinding((LinearLayout) rootView, llPlaybackDateItemBg,
          playbackDateDot, tvPlaybackDateDay, tvPlaybackDateWeek);
    }
    // Throwing here instead of returning a partly filled binding keeps every @NonNull field true
    // to its annotation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
