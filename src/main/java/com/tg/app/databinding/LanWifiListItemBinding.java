/*
 * Maps one row of a LAN Wi-Fi device list onto three typed TextViews: an add label, a resolution
 * label and a device id label. inflate creates the row from lan_wifi_list_item and hands it to
 * bind. bind searches the row for the three ids in a fixed order and either returns a holder or
 * throws for the first id it could not find. The holder's fields are final, so a row that is
 * recycled keeps the same references for its whole life.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class LanWifiListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addWifiDeviceTextView;

  @NonNull
  public final TextView itemResolution;

  @NonNull
  public final TextView wifiDeviceIdTextView;

  private LanWifiListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addWifiDeviceTextView, @NonNull TextView itemResolution,
      @NonNull TextView wifiDeviceIdTextView) {
    this.rootView = rootView;
    this.addWifiDeviceTextView = addWifiDeviceTextView;
    this.itemResolution = itemResolution;
    this.wifiDeviceIdTextView = wifiDeviceIdTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanWifiListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanWifiListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, as list adapters use it, the row gets parent's layout params but
    // stays detached until the list adds it. Passing true calls addView at once, so parent must
    // not be null then.
    View root = inflater.inflate(R.layout.lan_wifi_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanWifiListItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first miss. For example, if only
    // item_resolution is absent, the block breaks with id equal to R.id.item_resolution and
    // wifi_device_id_text_view is never searched.
    missingId: {
      id = R.id.add_wifi_device_text_view;
      TextView addWifiDeviceTextView = ViewBindings.findChildViewById(rootView, id);
      if (addWifiDeviceTextView == null) {
        break missingId;
      }

      id = R.id.item_resolution;
      TextView itemResolution = ViewBindings.findChildViewById(rootView, id);
      if (itemResolution == null) {
        break missingId;
      }

      id = R.id.wifi_device_id_text_view;
      TextView wifiDeviceIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (wifiDeviceIdTextView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so bind accepts only a view tree whose top element is
      // that type.
      return new LanWifiListItemBinding((RelativeLayout) rootView, addWifiDeviceTextView,
          itemResolution, wifiDeviceIdTextView);
    }
    // getResourceName turns the numeric id back into its qualified resource name, so the message
    // shows a readable name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
