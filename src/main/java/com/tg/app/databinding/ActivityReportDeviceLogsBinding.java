/*
 * Wraps the report-device-logs layout in one object, so callers reach its bottom bar, empty-state
 * views, list and toolbar through typed fields instead of repeated lookups. Both inflate overloads
 * build the view tree and pass it to bind. bind returns a binding only when all five children are
 * found, and throws otherwise.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class ActivityReportDeviceLogsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout deviceReportBottom;

  @NonNull
  public final LinearLayout llDeviceReportNone;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View toolbar;

  @NonNull
  public final TextView tvDeviceReportHeaderNone;

  /**
   * Private, so bind is the only way to get an instance, and every field has already been checked
   * non-null there.
   */
  private ActivityReportDeviceLogsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout deviceReportBottom, @NonNull LinearLayout llDeviceReportNone,
      @NonNull RecyclerView recyclerView, @NonNull View toolbar,
      @NonNull TextView tvDeviceReportHeaderNone) {
    this.rootView = rootView;
    this.deviceReportBottom = deviceReportBottom;
    this.llDeviceReportNone = llDeviceReportNone;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.tvDeviceReportHeaderNone = tvDeviceReportHeaderNone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportDeviceLogsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportDeviceLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets LayoutInflater derive the root's layout
    // params from the parent. Attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_report_device_logs, parent, false);
    if (attachToParent) {
      // parent is declared nullable but is dereferenced here, so a call with attachToParent set to
      // true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportDeviceLogsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and its ID is reported.
    int id;
    missingId: {
      // Checks run in this fixed order, so when several views are absent only the first is named:
      // with both recyclerView and toolbar missing, the message reports recyclerView.
      id = R.id.device_report_bottom;
      LinearLayout deviceReportBottom = ViewBindings.findChildViewById(rootView, id);
      if (deviceReportBottom == null) {
        break missingId;
      }

      id = R.id.ll_device_report_none;
      LinearLayout llDeviceReportNone = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceReportNone == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_device_report_header_none;
      TextView tvDeviceReportHeaderNone = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceReportHeaderNone == null) {
        break missingId;
      }

      return new ActivityReportDeviceLogsBinding((RelativeLayout) rootView, deviceReportBottom,
          llDeviceReportNone, recyclerView, toolbar, tvDeviceReportHeaderNone);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    // getResourceName expands it into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
