/*
 * Wraps the views of the water_mark_pop layout so callers get typed references instead of repeated
 * lookups. Both inflate overloads end in bind. bind looks up each required child by ID and either
 * builds the binding or throws an exception naming the first view it could not find. The root
 * doubles as llScanQrcodeLayout, so those two references always point to the same LinearLayout.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class WaterMarkPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnNeg;

  @NonNull
  public final TextView btnPos;

  @NonNull
  public final EditText edtScanQrcodeUuid;

  @NonNull
  public final LinearLayout llScanQrcodeLayout;

  /**
   * Private so instances come only from bind, which has already confirmed that every view is
   * present.
   */
  private WaterMarkPopBinding(@NonNull LinearLayout rootView, @NonNull TextView btnNeg,
      @NonNull TextView btnPos, @NonNull EditText edtScanQrcodeUuid,
      @NonNull LinearLayout llScanQrcodeLayout) {
    this.rootView = rootView;
    this.btnNeg = btnNeg;
    this.btnPos = btnPos;
    this.edtScanQrcodeUuid = edtScanQrcodeUuid;
    this.llScanQrcodeLayout = llScanQrcodeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaterMarkPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaterMarkPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view itself below, so passing attachToParent
    // as true needs a non-null parent.
    View root = inflater.inflate(R.layout.water_mark_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaterMarkPopBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the missing
    // view; for example, a missing btn_pos reports R.id.btn_pos.
    missingId: {
      id = R.id.btn_neg;
      TextView btnNeg = ViewBindings.findChildViewById(rootView, id);
      if (btnNeg == null) {
        break missingId;
      }

      id = R.id.btn_pos;
      TextView btnPos = ViewBindings.findChildViewById(rootView, id);
      if (btnPos == null) {
        break missingId;
      }

      id = R.id.edt_scan_qrcode_uuid;
      EditText edtScanQrcodeUuid = ViewBindings.findChildViewById(rootView, id);
      if (edtScanQrcodeUuid == null) {
        break missingId;
      }

      // No lookup here because the root itself is this layout; the cast fails with
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout llScanQrcodeLayout = (LinearLayout) rootView;

      return new WaterMarkPopBinding((LinearLayout) rootView, btnNeg, btnPos, edtScanQrcodeUuid,
          llScanQrcodeLayout);
    }
    // Turns the numeric ID into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
