/*
 * Binds a list-item layout rooted in a ConstraintLayout with a checkbox, a rounded image, two text
 * views and a RelativeLayout. inflate builds the view tree detached, optionally adds it to the
 * parent, and hands it to bind. bind looks up the five children in a fixed order and stops at the
 * first one that is absent. The resulting binding holds direct references, so callers can update
 * the row without repeated view lookups.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.joooonho.SelectableRoundedImageView;
import com.tg.app.R;

public final class LayoutBottomSheetPrePositionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox prePositionItemCheckbox;

  @NonNull
  public final SelectableRoundedImageView prePositionItemImg;

  @NonNull
  public final TextView prePositionItemText;

  @NonNull
  public final RelativeLayout rlBkg;

  @NonNull
  public final TextView text;

  private LayoutBottomSheetPrePositionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox prePositionItemCheckbox,
      @NonNull SelectableRoundedImageView prePositionItemImg,
      @NonNull TextView prePositionItemText, @NonNull RelativeLayout rlBkg,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.prePositionItemCheckbox = prePositionItemCheckbox;
    this.prePositionItemImg = prePositionItemImg;
    this.prePositionItemText = prePositionItemText;
    this.rlBkg = rlBkg;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomSheetPrePositionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout attributes on the XML root are not turned into LayoutParams, and
    // the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomSheetPrePositionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so parent only shapes the layout params;
    // attachment happens in the branch below and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_bottom_sheet_pre_position_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomSheetPrePositionItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // The labeled block sends every failed lookup to the same error path; control cannot fall out
    // of it normally because its last statement returns.
    missingId: {
      id = R.id.pre_position_item_checkbox;
      CheckBox prePositionItemCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (prePositionItemCheckbox == null) {
        break missingId;
      }

      id = R.id.pre_position_item_img;
      SelectableRoundedImageView prePositionItemImg = ViewBindings.findChildViewById(rootView, id);
      if (prePositionItemImg == null) {
        break missingId;
      }

      id = R.id.pre_position_item_text;
      TextView prePositionItemText = ViewBindings.findChildViewById(rootView, id);
      if (prePositionItemText == null) {
        break missingId;
      }

      id = R.id.rl_bkg;
      RelativeLayout rlBkg = ViewBindings.findChildViewById(rootView, id);
      if (rlBkg == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a ConstraintLayout; any other root
      // type throws ClassCastException here.
      return new LayoutBottomSheetPrePositionItemBinding((ConstraintLayout) rootView,
          prePositionItemCheckbox, prePositionItemImg, prePositionItemText, rlBkg, text);
    }
    // If the checkbox exists but the image does not, id is R.id.pre_position_item_img and that
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
