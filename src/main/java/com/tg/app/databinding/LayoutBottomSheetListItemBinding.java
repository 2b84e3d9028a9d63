/*
 * Binds one row of the bottom sheet list: an icon, a title and a second ImageView,
 * sw_settings_content, inside a RelativeLayout. inflate loads layout_bottom_sheet_list_item and
 * delegates to bind. bind looks up the three ids in order and builds an immutable holder, or
 * throws on the first missing view. Callers reuse the holder's fields rather than searching the
 * row again.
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

public final class LayoutBottomSheetListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bottomSheetIcon;

  @NonNull
  public final TextView bottomSheetTitle;

  @NonNull
  public final ImageView swSettingsContent;

  private LayoutBottomSheetListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bottomSheetIcon, @NonNull TextView bottomSheetTitle,
      @NonNull ImageView swSettingsContent) {
    this.rootView = rootView;
    this.bottomSheetIcon = bottomSheetIcon;
    this.bottomSheetTitle = bottomSheetTitle;
    this.swSettingsContent = swSettingsContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomSheetListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomSheetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the row the right layout params without adding it.
    // addView runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_bottom_sheet_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomSheetListItemBinding bind(@NonNull View rootView) {
    int id;
    // The first missing id stops the search. A row without bottom_sheet_title reports that id,
    // even if sw_settings_content is also absent.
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

      id = R.id.sw_settings_content;
      // Although the field name reads like a switch, the lookup is typed as ImageView, so a view
      // with this id must be an ImageView or a subclass for the assignment to hold.
      ImageView swSettingsContent = ViewBindings.findChildViewById(rootView, id);
      if (swSettingsContent == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; another root type throws at this cast.
      return new LayoutBottomSheetListItemBinding((RelativeLayout) rootView, bottomSheetIcon,
          bottomSheetTitle, swSettingsContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
