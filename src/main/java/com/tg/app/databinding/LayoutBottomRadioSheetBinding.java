/*
 * Binds a bottom sheet made of a RecyclerView list, a description text and an exit text under a
 * LinearLayout root. inflate loads layout_bottom_radio_sheet and passes it to bind. bind resolves
 * the three ids in order and returns a holder, or throws NullPointerException naming the first
 * missing view. The RecyclerView is only exposed here; any adapter or layout manager must be set
 * by the caller.
 */
package com.tg.app.databinding;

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

import com.tg.app.R;

public final class LayoutBottomRadioSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView bottomSheet;

  @NonNull
  public final TextView bottomSheetDescTv;

  @NonNull
  public final TextView bottomSheetExit;

  private LayoutBottomRadioSheetBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView bottomSheet, @NonNull TextView bottomSheetDescTv,
      @NonNull TextView bottomSheetExit) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.bottomSheetDescTv = bottomSheetDescTv;
    this.bottomSheetExit = bottomSheetExit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomRadioSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomRadioSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only for layout params. The explicit addView attaches when
    // asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_bottom_radio_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomRadioSheetBinding bind(@NonNull View rootView) {
    int id;
    // The order bottom_sheet, bottom_sheet_desc_tv, bottom_sheet_exit decides which id the error
    // reports. With both text views missing, only bottom_sheet_desc_tv is named.
    missingId: {
      id = R.id.bottom_sheet;
      RecyclerView bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_desc_tv;
      TextView bottomSheetDescTv = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDescTv == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_exit;
      TextView bottomSheetExit = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetExit == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element must be that type.
      return new LayoutBottomRadioSheetBinding((LinearLayout) rootView, bottomSheet,
          bottomSheetDescTv, bottomSheetExit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
