/*
 * Binds the PTZ dialog layout, a FrameLayout root with a close ImageView and a PtzControlView.
 * Both inflate overloads inflate without attaching, add the root to the parent when asked, and
 * pass it to bind. bind resolves close first and then ptz. If either lookup returns null, the
 * error path throws a NullPointerException naming the id that failed.
 */
package com.brirolin.module.device.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldefen.view.PtzControlView;
import com.brirolin.module.device.call.R;

public final class FragmentPtzDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final PtzControlView ptz;

  private FragmentPtzDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView close,
      @NonNull PtzControlView ptz) {
    this.rootView = rootView;
    this.close = close;
    this.ptz = ptz;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPtzDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPtzDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater, so the returned view is always the layout
    // root that bind expects.
    View root = inflater.inflate(R.layout.fragment_ptz_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPtzDialogBinding bind(@NonNull View rootView) {
    int id;
    // The id variable is updated before each lookup. If close is found but ptz is not, the
    // exception names ptz, not close.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.ptz;
      PtzControlView ptz = ViewBindings.findChildViewById(rootView, id);
      if (ptz == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root throws
      // ClassCastException.
      return new FragmentPtzDialogBinding((FrameLayout) rootView, close, ptz);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
