/*
 * View binding for activity_video_record_setting.xml, written in the pattern of the generated ones.
 */
package com.ixdevex.icam.feat.devicerecording.databinding;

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
import com.ixdevex.icam.feat.devicerecording.R;
import com.widget.RangeSeekBar;
import com.zaldefen.view.SettingItemTextView;

/**
 * Fields give typed access to the views of activity_video_record_setting: the root LinearLayout
 * and ten children, among them a SettingItemTextView, a RangeSeekBar and two RecyclerViews. With a
 * private constructor, only inflate and bind create it, after bind has found every child.
 */
public final class ActivityVideoRecordSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SettingItemTextView recordType;

  @NonNull
  public final LinearLayout timeHeadGroup;

  @NonNull
  public final TextView configTime;

  @NonNull
  public final RecyclerView timeList;

  @NonNull
  public final LinearLayout timeRangeGroup;

  @NonNull
  public final TextView timeRangeForm;

  @NonNull
  public final RangeSeekBar timeRangeProgress;

  @NonNull
  public final TextView timeRangeUntil;

  @NonNull
  public final LinearLayout definitionGroup;

  @NonNull
  public final RecyclerView definitionList;

  private ActivityVideoRecordSettingBinding(@NonNull LinearLayout rootView, @NonNull SettingItemTextView recordType, @NonNull LinearLayout timeHeadGroup, @NonNull TextView configTime, @NonNull RecyclerView timeList, @NonNull LinearLayout timeRangeGroup, @NonNull TextView timeRangeForm, @NonNull RangeSeekBar timeRangeProgress, @NonNull TextView timeRangeUntil, @NonNull LinearLayout definitionGroup, @NonNull RecyclerView definitionList) {
    this.rootView = rootView;
    this.recordType = recordType;
    this.timeHeadGroup = timeHeadGroup;
    this.configTime = configTime;
    this.timeList = timeList;
    this.timeRangeGroup = timeRangeGroup;
    this.timeRangeForm = timeRangeForm;
    this.timeRangeProgress = timeRangeProgress;
    this.timeRangeUntil = timeRangeUntil;
    this.definitionGroup = definitionGroup;
    this.definitionList = definitionList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoRecordSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached with no parent; the caller must place getRoot() into the
    // view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoRecordSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root instead of parent, and still lets a
    // non-null parent supply the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_video_record_setting, parent, false);
    if (attachToParent) {
      // Only reached with attachToParent true, which therefore needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoRecordSettingBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    // The labelled block gives every failed lookup one shared exit: break skips the return and
    // falls to the lines that build the error.
    missingId: {
      id = R.id.recordType;
      // The lookup checks the children of rootView and their descendants, never rootView itself; a
      // view with this id that is not a SettingItemTextView throws ClassCastException on
      // assignment.
      SettingItemTextView recordType = ViewBindings.findChildViewById(rootView, id);
      if (recordType == null) {
        break missingId;
      }

      id = R.id.timeHeadGroup;
      LinearLayout timeHeadGroup = ViewBindings.findChildViewById(rootView, id);
      if (timeHeadGroup == null) {
        break missingId;
      }

      id = R.id.configTime;
      TextView configTime = ViewBindings.findChildViewById(rootView, id);
      if (configTime == null) {
        break missingId;
      }

      id = R.id.timeList;
      RecyclerView timeList = ViewBindings.findChildViewById(rootView, id);
      if (timeList == null) {
        break missingId;
      }

      id = R.id.timeRangeGroup;
      LinearLayout timeRangeGroup = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeGroup == null) {
        break missingId;
      }

      id = R.id.timeRangeForm;
      TextView timeRangeForm = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeForm == null) {
        break missingId;
      }

      id = R.id.timeRangeProgress;
      RangeSeekBar timeRangeProgress = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeProgress == null) {
        break missingId;
      }

      id = R.id.timeRangeUntil;
      TextView timeRangeUntil = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeUntil == null) {
        break missingId;
      }

      id = R.id.definitionGroup;
      LinearLayout definitionGroup = ViewBindings.findChildViewById(rootView, id);
      if (definitionGroup == null) {
        break missingId;
      }

      // Example: with every view present but definitionList, all nine lookups above pass, id
      // becomes R.id.definitionList here, and the break sends that id to the error.
      id = R.id.definitionList;
      RecyclerView definitionList = ViewBindings.findChildViewById(rootView, id);
      if (definitionList == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout, so bind accepts only a LinearLayout root; other root
      // types throw ClassCastException.
      return new ActivityVideoRecordSettingBinding((LinearLayout) rootView, recordType, timeHeadGroup, configTime, timeList, timeRangeGroup, timeRangeForm, timeRangeProgress, timeRangeUntil, definitionGroup, definitionList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the type thrown for a missing view, carrying the full resource name
    // read just above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
