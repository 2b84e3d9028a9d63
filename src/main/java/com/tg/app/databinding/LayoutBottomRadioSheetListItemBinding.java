/*
 * Binds one row of the radio-style bottom sheet list: an icon, a title and a split line. inflate
 * loads layout_bottom_radio_sheet_list_item and defers to bind. bind needs all three ids present
 * under the root, then returns a holder whose final fields keep those views for reuse.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class LayoutBottomRadioSheetListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bottomSheetIcon;

  @NonNull
  public final TextView bottomSheetTitle;

  @NonNull
  public final View splitLine;

  private LayoutBottomRadioSheetListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bottomSheetIcon, @NonNull TextView bottomSheetTitle,
      @NonNull View splitLine) {
    this.rootView = rootView;
    this.bottomSheetIcon = bottomSheetIcon;
    this.bottomSheetTitle = bottomSheetTitle;
    this.splitLine = splitLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomRadioSheetListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomRadioSheetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached, as a list adapter expects. The caller decides attachment
    // through attachToParent, which needs a non-null parent when true.
    View root = inflater.inflate(R.layout.layout_bottom_radio_sheet_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomRadioSheetListItemBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block leaves id set to the view that was last searched and not found. For
    // example, a row lacking split_line reports R.id.split_line after the icon and title were
    // found.
    missingId: {
      id = R.id.bottom_sheet_icon;
      ImageView bottomSheetIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetIcon == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_title;
      TextView bottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.split_line;
      // splitLine is typed as a plain View, so any widget carrying split_line satisfies the
      // lookup.
      View splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new LayoutBottomRadioSheetListItemBinding((RelativeLayout) rootView, bottomSheetIcon,
          bottomSheetTitle, splitLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
