/*
 * View binding for activity_install_guide.xml, written in the pattern of the generated ones.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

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
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Holds the root, two RecyclerViews and the next view; bind constructs it only after all three
 * were found, so the public fields are non-null.
 */
public final class ActivityInstallGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView guidePage;

  /**
   * Same type as guidePage, so the two lists are told apart only by their ids, guidePage and
   * guideIndicator.
   */
  @NonNull
  public final RecyclerView guideIndicator;

  @NonNull
  public final TextView next;

  private ActivityInstallGuideBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView guidePage, @NonNull RecyclerView guideIndicator, @NonNull TextView next) {
    this.rootView = rootView;
    this.guidePage = guidePage;
    this.guideIndicator = guideIndicator;
    this.next = next;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstallGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root comes back detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstallGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root for bind; when attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_install_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstallGuideBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    // Checks guidePage, guideIndicator, then next, and stops at the first missing one; with
    // guideIndicator and next both absent, guideIndicator is named.
    missingId: {
      id = R.id.guidePage;
      RecyclerView guidePage = ViewBindings.findChildViewById(rootView, id);
      if (guidePage == null) {
        break missingId;
      }

      id = R.id.guideIndicator;
      RecyclerView guideIndicator = ViewBindings.findChildViewById(rootView, id);
      if (guideIndicator == null) {
        break missingId;
      }

      id = R.id.next;
      TextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      // Only reached when every lookup succeeded; the cast requires a LinearLayout root or throws
      // ClassCastException.
      return new ActivityInstallGuideBinding((LinearLayout) rootView, guidePage, guideIndicator, next);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
