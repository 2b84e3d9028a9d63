/*
 * Binds the views of the fragment_battery_qrcode layout to typed final fields. inflate creates the
 * tree, adds it to a parent only on request, and then calls bind. bind looks up five views in a
 * fixed order, three TextViews among them, and throws NullPointerException at the first one
 * missing. Unlike the other battery screens, no header view is bound here, so the button is the
 * first lookup.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class FragmentBatteryQrcodeBinding implements ViewBinding {
  /**
   * Root returned by getRoot. bind casts it to RelativeLayout, so the layout's top element must be
   * of that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBatteryAddNext;

  @NonNull
  public final TextView nothingHearTextView;

  @NonNull
  public final TextView qrcodeImageBelowTopText;

  @NonNull
  public final TextView qrcodeImageTopText;

  /**
   * The single image view in this layout, bound like the others and required to be present.
   */
  @NonNull
  public final ImageView qrcodeImageView;

  private FragmentBatteryQrcodeBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnBatteryAddNext, @NonNull TextView nothingHearTextView,
      @NonNull TextView qrcodeImageBelowTopText, @NonNull TextView qrcodeImageTopText,
      @NonNull ImageView qrcodeImageView) {
    this.rootView = rootView;
    this.btnBatteryAddNext = btnBatteryAddNext;
    this.nothingHearTextView = nothingHearTextView;
    this.qrcodeImageBelowTopText = qrcodeImageBelowTopText;
    this.qrcodeImageTopText = qrcodeImageTopText;
    this.qrcodeImageView = qrcodeImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBatteryQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBatteryQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is fixed at false, so the view returned is the layout root and is
    // never wrapped in the parent.
    View root = inflater.inflate(R.layout.fragment_battery_qrcode, parent, false);
    // Passing true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBatteryQrcodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // A null from any lookup breaks to the throw after this block, with id set to that view.
    missingId: {
      id = R.id.btn_battery_add_next;
      Button btnBatteryAddNext = ViewBindings.findChildViewById(rootView, id);
      if (btnBatteryAddNext == null) {
        break missingId;
      }

      id = R.id.nothing_hear_text_view;
      TextView nothingHearTextView = ViewBindings.findChildViewById(rootView, id);
      if (nothingHearTextView == null) {
        break missingId;
      }

      id = R.id.qrcode_image_below_top_text;
      TextView qrcodeImageBelowTopText = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeImageBelowTopText == null) {
        break missingId;
      }

      id = R.id.qrcode_image_top_text;
      TextView qrcodeImageTopText = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeImageTopText == null) {
        break missingId;
      }

      id = R.id.qrcode_image_view;
      ImageView qrcodeImageView = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeImageView == null) {
        break missingId;
      }

      // Every required view was found, so construction always gets five non-null views.
      return new FragmentBatteryQrcodeBinding((RelativeLayout) rootView, btnBatteryAddNext,
          nothingHearTextView, qrcodeImageBelowTopText, qrcodeImageTopText, qrcodeImageView);
    }
    // Reports only the first missing view. If both the top text and the image view are gone, the
    // top text is named because it is checked earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
