/*
 * View binding of activity_bluetooth_san_device.xml: the views its screen looks up.
 */
package com.ixdevex.icam.feat.device_manage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_manage.R;

/**
 * Holds the views of activity_bluetooth_san_device found by bind(). Every field is non-null,
 * because bind() throws rather than build a binding with a view missing.
 */
public final class ActivityBluetoothSanDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView bluetoothDeviceList;

  @NonNull
  public final LinearLayout description;

  @NonNull
  public final ImageView descriptionIcon;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final LinearLayout hintBg;

  @NonNull
  public final LinearLayout hintOpenBluetoothMenu;

  @NonNull
  public final TextView hintOpenBluetoothMenuText;

  @NonNull
  public final LinearLayout hintOpenPermissionMenu;

  @NonNull
  public final TextView hintOpenPermissionMenuText;

  @NonNull
  public final TextView hintTitle;

  /**
   * Private, so bind() is the only way in and each field always refers to a view found under
   * rootView.
   */
  private ActivityBluetoothSanDeviceBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView bluetoothDeviceList, @NonNull LinearLayout description, @NonNull ImageView descriptionIcon, @NonNull TextView descriptionText, @NonNull LinearLayout hintBg, @NonNull LinearLayout hintOpenBluetoothMenu, @NonNull TextView hintOpenBluetoothMenuText, @NonNull LinearLayout hintOpenPermissionMenu, @NonNull TextView hintOpenPermissionMenuText, @NonNull TextView hintTitle) {
    this.rootView = rootView;
    this.bluetoothDeviceList = bluetoothDeviceList;
    this.description = description;
    this.descriptionIcon = descriptionIcon;
    this.descriptionText = descriptionText;
    this.hintBg = hintBg;
    this.hintOpenBluetoothMenu = hintOpenBluetoothMenu;
    this.hintOpenBluetoothMenuText = hintOpenBluetoothMenuText;
    this.hintOpenPermissionMenu = hintOpenPermissionMenu;
    this.hintOpenPermissionMenuText = hintOpenPermissionMenuText;
    this.hintTitle = hintTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the layout's top LinearLayout, the view that gets added to a window or parent.
    return rootView;
  }

  @NonNull
  public static ActivityBluetoothSanDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root has no parent to create LayoutParams from its
    // layout_ attributes and the result is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBluetoothSanDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the result is the layout's own root, not the
    // parent; parent only supplies LayoutParams. If attachToParent is true, parent must not be
    // null, or addView throws.
    View root = inflater.inflate(R.layout.activity_bluetooth_san_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind() runs after any attach, so a layout missing a view has already been added to the
    // parent by the time the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActivityBluetoothSanDeviceBinding bind(@NonNull View rootView) {
    // id always holds the last ID looked up, so after any break it names the view that was not
    // found.
    int id;
    // Any lookup that returns null breaks out of this block to the throw below; only reaching the
    // end returns a binding.
    missingId: {
      id = R.id.bluetoothDeviceList;
      // findChildViewById searches the root's descendants for the ID; null means the layout lacks
      // it or it has another type.
      RecyclerView bluetoothDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothDeviceList == null) {
        break missingId;
      }

      id = R.id.description;
      LinearLayout description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.descriptionIcon;
      ImageView descriptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (descriptionIcon == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.hintBg;
      LinearLayout hintBg = ViewBindings.findChildViewById(rootView, id);
      if (hintBg == null) {
        break missingId;
      }

      id = R.id.hintOpenBluetoothMenu;
      LinearLayout hintOpenBluetoothMenu = ViewBindings.findChildViewById(rootView, id);
      if (hintOpenBluetoothMenu == null) {
        break missingId;
      }

      id = R.id.hintOpenBluetoothMenuText;
      TextView hintOpenBluetoothMenuText = ViewBindings.findChildViewById(rootView, id);
      if (hintOpenBluetoothMenuText == null) {
        break missingId;
      }

      id = R.id.hintOpenPermissionMenu;
      LinearLayout hintOpenPermissionMenu = ViewBindings.findChildViewById(rootView, id);
      if (hintOpenPermissionMenu == null) {
        break missingId;
      }

      id = R.id.hintOpenPermissionMenuText;
      TextView hintOpenPermissionMenuText = ViewBindings.findChildViewById(rootView, id);
      if (hintOpenPermissionMenuText == null) {
        break missingId;
      }

      id = R.id.hintTitle;
      TextView hintTitle = ViewBindings.findChildViewById(rootView, id);
      if (hintTitle == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root makes it throw
      // ClassCastException.
      return new ActivityBluetoothSanDeviceBinding((LinearLayout) rootView, bluetoothDeviceList, description, descriptionIcon, descriptionText, hintBg, hintOpenBluetoothMenu, hintOpenBluetoothMenuText, hintOpenPermissionMenu, hintOpenPermissionMenuText, hintTitle);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
