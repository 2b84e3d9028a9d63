/*
 * Binds activity_feed_timing_task: the slow-feeding switch, the plan list, its empty hint and the add/delete button.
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
import com.zaldefen.view.SettingItemSwitchViewEx;

/**
 * Holds the layout's root and four child views, all found by id in bind, so every field is
 * non-null once an instance exists.
 */
public final class ActivityFeedTimingTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SettingItemSwitchViewEx itemSlowFeeding;

  @NonNull
  public final RecyclerView taskList;

  @NonNull
  public final TextView emptyHint;

  @NonNull
  public final TextView submit;

  private ActivityFeedTimingTaskBinding(@NonNull LinearLayout rootView,
      @NonNull SettingItemSwitchViewEx itemSlowFeeding,
      @NonNull RecyclerView taskList,
      @NonNull TextView emptyHint,
      @NonNull TextView submit) {
    this.rootView = rootView;
    this.itemSlowFeeding = itemSlowFeeding;
    this.taskList = taskList;
    this.emptyHint = emptyHint;
    this.submit = submit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedTimingTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedTimingTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent; the root is
    // added by hand below when asked.
    View root = inflater.inflate(R.layout.activity_feed_timing_task, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedTimingTaskBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, and a null result breaks out with that id still set: with
    // itemSlowFeeding found but taskList absent, id holds R.id.taskList and the error names it.
    missingId: {
      id = R.id.itemSlowFeeding;
      SettingItemSwitchViewEx itemSlowFeeding = ViewBindings.findChildViewById(rootView, id);
      if (itemSlowFeeding == null) {
        break missingId;
      }

      id = R.id.taskList;
      RecyclerView taskList = ViewBindings.findChildViewById(rootView, id);
      if (taskList == null) {
        break missingId;
      }

      id = R.id.emptyHint;
      TextView emptyHint = ViewBindings.findChildViewById(rootView, id);
      if (emptyHint == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityFeedTimingTaskBinding((LinearLayout) rootView, itemSlowFeeding, taskList, emptyHint, submit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only when a lookup failed; getResourceName gives the id in its full
    // package:type/name form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
