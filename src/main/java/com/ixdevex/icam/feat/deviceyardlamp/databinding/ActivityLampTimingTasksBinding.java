/*
 * Binds activity_lamp_timing_tasks: the task list, its empty hint and the add/delete button.
 */
package com.ixdevex.icam.feat.deviceyardlamp.databinding;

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
import com.ixdevex.icam.feat.deviceyardlamp.R;

/**
 * Wraps the LinearLayout root with the taskList RecyclerView and the emptyHint and submit
 * TextViews, reachable only through bind().
 */
public final class ActivityLampTimingTasksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView taskList;

  @NonNull
  public final TextView emptyHint;

  @NonNull
  public final TextView submit;

  private ActivityLampTimingTasksBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView taskList,
      @NonNull TextView emptyHint,
      @NonNull TextView submit) {
    this.rootView = rootView;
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
  public static ActivityLampTimingTasksBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut without a parent: the root is not attached and takes no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLampTimingTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent afterwards only when attachToParent is
    // true; a null parent at that point throws.
    View root = inflater.inflate(R.layout.activity_lamp_timing_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLampTimingTasksBinding bind(@NonNull View rootView) {
    int id;
    // taskList, emptyHint and submit are looked up in that order; the first one missing breaks out
    // with its id kept for the error message.
    missingId: {
      id = R.id.taskList;
      // The result is cast to RecyclerView on assignment, so a view of another class under this id
      // throws ClassCastException rather than being reported as missing.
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

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivityLampTimingTasksBinding((LinearLayout) rootView, taskList, emptyHint, submit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
