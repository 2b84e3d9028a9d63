/*
 * Binds activity_feed_timing_task_details: the time row, the portions row and the weekday list.
 */
package com.ixdevex.icam.feat.device_feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_feed.R;

/**
 * Holds the layout's root and four child views, all found by id in bind, so no field is null once
 * an instance exists.
 */
public final class ActivityFeedTimingTaskDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView timingTime;

  @NonNull
  public final TextView feedAmountTitle;

  @NonNull
  public final TextView feedAmount;

  @NonNull
  public final RecyclerView dateList;

  private ActivityFeedTimingTaskDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView timingTime,
      @NonNull TextView feedAmountTitle,
      @NonNull TextView feedAmount,
      @NonNull RecyclerView dateList) {
    this.rootView = rootView;
    this.timingTime = timingTime;
    this.feedAmountTitle = feedAmountTitle;
    this.feedAmount = feedAmount;
    this.dateList = dateList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedTimingTaskDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedTimingTaskDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent; the root is
    // added by hand below when asked.
    View root = inflater.inflate(R.layout.activity_feed_timing_task_details, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedTimingTaskDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a null result breaks out with the failing id: with
    // timingTime found but feedAmountTitle absent, id holds R.id.feedAmountTitle and later views
    // are not searched.
    missingId: {
      id = R.id.timingTime;
      TextView timingTime = ViewBindings.findChildViewById(rootView, id);
      if (timingTime == null) {
        break missingId;
      }

      id = R.id.feedAmountTitle;
      TextView feedAmountTitle = ViewBindings.findChildViewById(rootView, id);
      if (feedAmountTitle == null) {
        break missingId;
      }

      id = R.id.feedAmount;
      TextView feedAmount = ViewBindings.findChildViewById(rootView, id);
      if (feedAmount == null) {
        break missingId;
      }

      id = R.id.dateList;
      RecyclerView dateList = ViewBindings.findChildViewById(rootView, id);
      if (dateList == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityFeedTimingTaskDetailsBinding((LinearLayout) rootView, timingTime, feedAmountTitle, feedAmount, dateList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only when a lookup failed; getResourceName gives the id in its full
    // package:type/name form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
