/*
 * Binds the fragmen_add_guide layout: several TextViews, a Button, a CheckBox and a ShadowLayout
 * from com.lijiankun24.shadowlayout, all under a RelativeLayout root. Callers get an instance from
 * inflate, which builds the tree and always passes it to bind, or from bind on an existing tree.
 * bind resolves the eight children in a fixed order and either returns a binding with every field
 * non-null or throws a NullPointerException naming the first missing ID. The fields are final and
 * set once in the private constructor, so a binding never mixes views from two different trees.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lijiankun24.shadowlayout.ShadowLayout;
import com.tg.app.R;

public final class FragmenAddGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final TextView apLocalTips;

  @NonNull
  public final Button btnBeforeAddNext;

  @NonNull
  public final CheckBox cbListener;

  @NonNull
  public final TextView howToConnectDevice;

  @NonNull
  public final ShadowLayout slRectangle;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView tvPreparationBeforeAddDescription;

  @NonNull
  public final TextView tvPreparationBeforeAddTitle;

  private FragmenAddGuideBinding(@NonNull RelativeLayout root, @NonNull TextView apLocalTips,
      @NonNull Button btnBeforeAddNext, @NonNull CheckBox cbListener,
      @NonNull TextView howToConnectDevice, @NonNull ShadowLayout slRectangle,
      @NonNull TextView tips, @NonNull TextView tvPreparationBeforeAddDescription,
      @NonNull TextView tvPreparationBeforeAddTitle) {
    this.root = root;
    this.apLocalTips = apLocalTips;
    this.btnBeforeAddNext = btnBeforeAddNext;
    this.cbListener = cbListener;
    this.howToConnectDevice = howToConnectDevice;
    this.slRectangle = slRectangle;
    this.tips = tips;
    this.tvPreparationBeforeAddDescription = tvPreparationBeforeAddDescription;
    this.tvPreparationBeforeAddTitle = tvPreparationBeforeAddTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmenAddGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller is responsible for placing the
    // returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmenAddGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps the return value as the inflated
    // root, which is what bind must receive. A true attachToParent with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.fragmen_add_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmenAddGuideBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search so that, on a break, it holds the ID of the view that
    // was not found. For instance, a missing cb_listener leaves id as R.id.cb_listener after
    // apLocalTips and btnBeforeAddNext were found.
    missingId: {
      id = R.id.ap_local_tips;
      TextView apLocalTips = ViewBindings.findChildViewById(rootView, id);
      if (apLocalTips == null) {
        break missingId;
      }

      id = R.id.btn_before_add_next;
      Button btnBeforeAddNext = ViewBindings.findChildViewById(rootView, id);
      if (btnBeforeAddNext == null) {
        break missingId;
      }

      id = R.id.cb_listener;
      CheckBox cbListener = ViewBindings.findChildViewById(rootView, id);
      if (cbListener == null) {
        break missingId;
      }

      id = R.id.how_to_connect_device;
      TextView howToConnectDevice = ViewBindings.findChildViewById(rootView, id);
      if (howToConnectDevice == null) {
        break missingId;
      }

      id = R.id.sl_rectangle;
      ShadowLayout slRectangle = ViewBindings.findChildViewById(rootView, id);
      if (slRectangle == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.tv_preparation_before_add_description;
      TextView tvPreparationBeforeAddDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPreparationBeforeAddDescription == null) {
        break missingId;
      }

      id = R.id.tv_preparation_before_add_title;
      TextView tvPreparationBeforeAddTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPreparationBeforeAddTitle == null) {
        break missingId;
      }

      return new FragmenAddGuideBinding((RelativeLayout) rootView, apLocalTips, btnBeforeAddNext,
          cbListener, howToConnectDevice, slRectangle, tips, tvPreparationBeforeAddDescription,
          tvPreparationBeforeAddTitle);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message. It
    // runs only on the failure path, after the labelled block has been left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
