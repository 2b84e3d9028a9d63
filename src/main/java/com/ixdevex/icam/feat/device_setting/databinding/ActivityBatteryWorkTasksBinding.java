/*
 * View binding for activity_battery_work_tasks.xml, written in the pattern of the generated ones.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Unlike most bindings here, the root is a FrameLayout; taskList, emptyHint and submit are set
 * only by bind after all three were found.
 */
public final class ActivityBatteryWorkTasksBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView taskList;

  @NonNull
  public final TextView emptyHint;

  @NonNull
  public final TextView submit;

  private ActivityBatteryWorkTasksBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView taskList, @NonNull TextView emptyHint, @NonNull TextView submit) {
    this.rootView = rootView;
    this.taskList = taskList;
    this.emptyHint = emptyHint;
    this.submit = submit;
  }

  /**
   * Narrows the return type to FrameLayout to match the cast done in bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBatteryWorkTasksBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the root stays detached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatteryWorkTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout's root; attaching
    // happens afterwards through addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_battery_work_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBatteryWorkTasksBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    // Checks taskList, then emptyHint, then submit, stopping at the first one missing; with
    // emptyHint and submit both absent, emptyHint is the one named.
    missingId: {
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

      // The cast requires the layout's root to be a FrameLayout; a LinearLayout or other root
      // throws ClassCastException here.
      return new ActivityBatteryWorkTasksBinding((FrameLayout) rootView, taskList, emptyHint, submit);
    }
    // Only a break gets here; the resource name of the failed id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
