/*
 * Binds a bottom sheet that holds a RecyclerView and an exit text inside a ConstraintLayout root.
 * inflate loads layout_bottom_sheet and passes the tree to bind. bind resolves bottom_sheet and
 * then bottom_sheet_exit, and either returns a holder or throws naming the missing one. The
 * holder's fields are final and non-null once construction succeeds.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class LayoutBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView bottomSheet;

  @NonNull
  public final TextView bottomSheetExit;

  private LayoutBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView bottomSheet, @NonNull TextView bottomSheetExit) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.bottomSheetExit = bottomSheetExit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater and done only by the addView below, so a true
    // attachToParent needs a real parent.
    View root = inflater.inflate(R.layout.layout_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // If bottom_sheet is missing, the block breaks at once and bottom_sheet_exit is never checked,
    // so the error names only the first absent view.
    missingId: {
      id = R.id.bottom_sheet;
      RecyclerView bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_exit;
      TextView bottomSheetExit = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetExit == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and throws ClassCastException otherwise.
      return new LayoutBottomSheetBinding((ConstraintLayout) rootView, bottomSheet, bottomSheetExit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
