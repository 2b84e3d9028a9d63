/*
 * Binds a list row rooted in a RelativeLayout that holds an icon, a mark text view and a title
 * text view, a LinearLayout around the title, and a trailing ImageView. The static inflate methods
 * build the view tree and delegate to bind, the one place where children are resolved. bind checks
 * the children in declaration order and throws on the first one absent, naming its resource.
 * Callers then read the public final fields, which are never null once a binding exists.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class LayoutBottomSheetSolarListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bottomSheetIcon;

  @NonNull
  public final TextView bottomSheetMark;

  @NonNull
  public final TextView bottomSheetTitle;

  @NonNull
  public final LinearLayout llBottomSheetTitle;

  @NonNull
  public final ImageView swSettingsContent;

  private LayoutBottomSheetSolarListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bottomSheetIcon, @NonNull TextView bottomSheetMark,
      @NonNull TextView bottomSheetTitle, @NonNull LinearLayout llBottomSheetTitle,
      @NonNull ImageView swSettingsContent) {
    this.rootView = rootView;
    this.bottomSheetIcon = bottomSheetIcon;
    this.bottomSheetMark = bottomSheetMark;
    this.bottomSheetTitle = bottomSheetTitle;
    this.llBottomSheetTitle = llBottomSheetTitle;
    this.swSettingsContent = swSettingsContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomSheetSolarListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment, so the caller must add getRoot() to
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomSheetSolarListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only provides layout params; the branch below
    // does the attaching and requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_bottom_sheet_solar_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomSheetSolarListItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      // Lookups search beneath rootView, so every id here must belong to a descendant of the root,
      // not to the root itself.
      id = R.id.bottom_sheet_icon;
      ImageView bottomSheetIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetIcon == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_mark;
      TextView bottomSheetMark = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetMark == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_title;
      TextView bottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.ll_bottom_sheet_title;
      LinearLayout llBottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (llBottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.sw_settings_content;
      ImageView swSettingsContent = ViewBindings.findChildViewById(rootView, id);
      if (swSettingsContent == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type makes this cast throw
      // ClassCastException.
      return new LayoutBottomSheetSolarListItemBinding((RelativeLayout) rootView, bottomSheetIcon,
          bottomSheetMark, bottomSheetTitle, llBottomSheetTitle, swSettingsContent);
    }
    // Example: with the icon, mark and title found but ll_bottom_sheet_title absent, id is
    // R.id.ll_bottom_sheet_title, and sw_settings_content is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
