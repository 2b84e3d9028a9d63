/*
 * View binding for activity_video_record_manage.xml, written in the pattern of the generated ones.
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

/**
 * Typed handles to the views of activity_video_record_manage: the root LinearLayout plus ten child
 * views looked up by id. The constructor is private, so instances come only from inflate or bind,
 * and bind checks that every child exists first.
 */
public final class ActivityVideoRecordManageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout sdMemoryDescription;

  @NonNull
  public final LinearLayout totalMemory;

  @NonNull
  public final TextView totalSize;

  @NonNull
  public final LinearLayout availableMemory;

  @NonNull
  public final TextView freeSize;

  @NonNull
  public final LinearLayout sdErrorState;

  @NonNull
  public final TextView errorStateTitle;

  @NonNull
  public final TextView errorStateDesc;

  @NonNull
  public final RecyclerView resolutionOptions;

  @NonNull
  public final TextView diskFormatting;

  private ActivityVideoRecordManageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout sdMemoryDescription, @NonNull LinearLayout totalMemory, @NonNull TextView totalSize, @NonNull LinearLayout availableMemory, @NonNull TextView freeSize, @NonNull LinearLayout sdErrorState, @NonNull TextView errorStateTitle, @NonNull TextView errorStateDesc, @NonNull RecyclerView resolutionOptions, @NonNull TextView diskFormatting) {
    this.rootView = rootView;
    this.sdMemoryDescription = sdMemoryDescription;
    this.totalMemory = totalMemory;
    this.totalSize = totalSize;
    this.availableMemory = availableMemory;
    this.freeSize = freeSize;
    this.sdErrorState = sdErrorState;
    this.errorStateTitle = errorStateTitle;
    this.errorStateDesc = errorStateDesc;
    this.resolutionOptions = resolutionOptions;
    this.diskFormatting = diskFormatting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoRecordManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; with no parent, the root's layout_ attributes
    // are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoRecordManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent, which bind needs; any attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_video_record_manage, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoRecordManageBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    // Each break leaves this labelled block, skipping the return below, and goes straight to the
    // error path.
    missingId: {
      id = R.id.sdMemoryDescription;
      // findChildViewById searches only below rootView, not rootView itself; a view found under
      // this id but of another class fails the implicit cast with ClassCastException.
      LinearLayout sdMemoryDescription = ViewBindings.findChildViewById(rootView, id);
      if (sdMemoryDescription == null) {
        break missingId;
      }

      id = R.id.totalMemory;
      LinearLayout totalMemory = ViewBindings.findChildViewById(rootView, id);
      if (totalMemory == null) {
        break missingId;
      }

      // Example: if totalSize is absent, the two lookups before it succeed, the break fires here
      // with id set to R.id.totalSize, and the message names that view.
      id = R.id.totalSize;
      TextView totalSize = ViewBindings.findChildViewById(rootView, id);
      if (totalSize == null) {
        break missingId;
      }

      id = R.id.availableMemory;
      LinearLayout availableMemory = ViewBindings.findChildViewById(rootView, id);
      if (availableMemory == null) {
        break missingId;
      }

      id = R.id.freeSize;
      TextView freeSize = ViewBindings.findChildViewById(rootView, id);
      if (freeSize == null) {
        break missingId;
      }

      id = R.id.sdErrorState;
      LinearLayout sdErrorState = ViewBindings.findChildViewById(rootView, id);
      if (sdErrorState == null) {
        break missingId;
      }

      id = R.id.errorStateTitle;
      TextView errorStateTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorStateTitle == null) {
        break missingId;
      }

      id = R.id.errorStateDesc;
      TextView errorStateDesc = ViewBindings.findChildViewById(rootView, id);
      if (errorStateDesc == null) {
        break missingId;
      }

      id = R.id.resolutionOptions;
      RecyclerView resolutionOptions = ViewBindings.findChildViewById(rootView, id);
      if (resolutionOptions == null) {
        break missingId;
      }

      id = R.id.diskFormatting;
      TextView diskFormatting = ViewBindings.findChildViewById(rootView, id);
      if (diskFormatting == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout; a root of another type throws
      // ClassCastException.
      return new ActivityVideoRecordManageBinding((LinearLayout) rootView, sdMemoryDescription, totalMemory, totalSize, availableMemory, freeSize, sdErrorState, errorStateTitle, errorStateDesc, resolutionOptions, diskFormatting);
    }
    // getResourceName gives the full package:type/entry form of the id, so the message shows which
    // id was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
