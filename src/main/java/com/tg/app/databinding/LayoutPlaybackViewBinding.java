/*
 * Binds the layout_playback_view resource, rooted in a FrameLayout, to eight typed child views:
 * two recycler views, a TimeRuleView, two TextViews, a RelativeLayout, an
 * ACCameraShowWiFiErrorView and a plain View. The inflate overloads inflate the resource and hand
 * the root to bind. bind resolves each child in the order the fields are declared. It either
 * returns a fully populated instance or throws on the first missing id. Every field is final and
 * set once in the private constructor, so the binding is a fixed set of references for the life of
 * the object.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldefen.view.TimeRuleView;
import com.tg.app.R;
import com.tg.app.view.ACCameraShowWiFiErrorView;
import com.tg.app.widget.ACRecyclerView;

public final class LayoutPlaybackViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View horizontalLine;

  @NonNull
  public final ACCameraShowWiFiErrorView llPlaybackViewCloudServiceNone;

  @NonNull
  public final RelativeLayout llPlaybackViewIndicator;

  @NonNull
  public final TimeRuleView playbackViewTrvtime;

  /**
   * rvEventList and rvPlaybackViewEventList are distinct children with different ids. The second
   * is typed as ACRecyclerView, so the view under its id must be of that class for the assignment
   * in bind to succeed.
   */
  @NonNull
  public final RecyclerView rvEventList;

  @NonNull
  public final ACRecyclerView rvPlaybackViewEventList;

  @NonNull
  public final TextView tvPlaybackViewRuleTime;

  @NonNull
  public final TextView tvPlaybackViewTime;

  /**
   * Private: only bind calls it, after every lookup has succeeded.
   */
  private LayoutPlaybackViewBinding(@NonNull FrameLayout rootView, @NonNull View horizontalLine,
      @NonNull ACCameraShowWiFiErrorView llPlaybackViewCloudServiceNone,
      @NonNull RelativeLayout llPlaybackViewIndicator, @NonNull TimeRuleView playbackViewTrvtime,
      @NonNull RecyclerView rvEventList, @NonNull ACRecyclerView rvPlaybackViewEventList,
      @NonNull TextView tvPlaybackViewRuleTime, @NonNull TextView tvPlaybackViewTime) {
    this.rootView = rootView;
    this.horizontalLine = horizontalLine;
    this.llPlaybackViewCloudServiceNone = llPlaybackViewCloudServiceNone;
    this.llPlaybackViewIndicator = llPlaybackViewIndicator;
    this.playbackViewTrvtime = playbackViewTrvtime;
    this.rvEventList = rvEventList;
    this.rvPlaybackViewEventList = rvPlaybackViewEventList;
    this.tvPlaybackViewRuleTime = tvPlaybackViewRuleTime;
    this.tvPlaybackViewTime = tvPlaybackViewTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlaybackViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlaybackViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the FrameLayout root, not the parent.
    // Attachment, if asked for, follows through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_playback_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlaybackViewBinding bind(@NonNull View rootView) {
    int id;
    // A break from any lookup skips the constructor call and lands on the exception code, with id
    // still naming the child that failed.
    missingId: {
      id = R.id.horizontal_line;
      View horizontalLine = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLine == null) {
        break missingId;
      }

      id = R.id.ll_playback_view_cloud_service_none;
      // Because findChildViewById is generic, the result is cast to the declared type at this
      // assignment. A view of another class under this id throws ClassCastException rather than
      // being treated as missing.
      ACCameraShowWiFiErrorView llPlaybackViewCloudServiceNone =
          ViewBindings.findChildViewById(rootView, id);
      if (llPlaybackViewCloudServiceNone == null) {
        break missingId;
      }

      id = R.id.ll_playback_view_indicator;
      RelativeLayout llPlaybackViewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llPlaybackViewIndicator == null) {
        break missingId;
      }

      id = R.id.playback_view_trvtime;
      TimeRuleView playbackViewTrvtime = ViewBindings.findChildViewById(rootView, id);
      if (playbackViewTrvtime == null) {
        break missingId;
      }

      id = R.id.rv_event_list;
      RecyclerView rvEventList = ViewBindings.findChildViewById(rootView, id);
      if (rvEventList == null) {
        break missingId;
      }

      id = R.id.rv_playback_view_event_list;
      ACRecyclerView rvPlaybackViewEventList = ViewBindings.findChildViewById(rootView, id);
      if (rvPlaybackViewEventList == null) {
        break missingId;
      }

      id = R.id.tv_playback_view_rule_time;
      TextView tvPlaybackViewRuleTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaybackViewRuleTime == null) {
        break missingId;
      }

      id = R.id.tv_playback_view_time;
      TextView tvPlaybackViewTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaybackViewTime == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all eight children are found.
      return new LayoutPlaybackViewBinding((FrameLayout) rootView, horizontalLine,
          llPlaybackViewCloudServiceNone, llPlaybackViewIndicator, playbackViewTrvtime,
          rvEventList, rvPlaybackViewEventList, tvPlaybackViewRuleTime, tvPlaybackViewTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
