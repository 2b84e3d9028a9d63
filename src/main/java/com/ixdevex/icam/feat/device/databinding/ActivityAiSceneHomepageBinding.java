/*
 * Binds the views of the activity_ai_scene_homepage layout to typed final fields, so callers can
 * reach them without repeated lookups. Callers either use one of the inflate methods, which hand
 * the new root to bind, or call bind on a view that is already inflated. bind resolves each
 * required child id in a fixed order and wraps two included sub-layouts in their own binding
 * types. It builds the instance only when every view is found; otherwise it throws, naming the
 * first id that was not found. The fields never change after construction, and getRoot returns the
 * RelativeLayout that holds them all.
 */
package com.ixdevex.icam.feat.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.feat.device.R;
import com.joooonho.SelectableRoundedImageView;
import com.module.commonui.databinding.LayoutAllMessageBinding;

public final class ActivityAiSceneHomepageBinding implements ViewBinding {
  /**
   * The layout root, which bind casts to RelativeLayout, so the root element of the layout must be
   * that type.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView aiSceneIcon;

  @NonNull
  public final LinearLayoutCompat bottom;

  @NonNull
  public final ConstraintLayout clAiSceneEntry;

  @NonNull
  public final SelectableRoundedImageView cover;

  @NonNull
  public final FrameLayout coverItem;

  @NonNull
  public final AppCompatTextView deviceName;

  @NonNull
  public final AppCompatImageView deviceSetting;

  @NonNull
  public final AppCompatTextView deviceType;

  /**
   * Holds a nested binding rather than a view, so the empty-state widgets are reached through this
   * object's own fields.
   */
  @NonNull
  public final EventEmptyBinding emptyView;

  @NonNull
  public final AppCompatImageView goBack;

  @NonNull
  public final LinearLayoutCompat header;

  /**
   * Holds a nested binding for the included message layout, built by LayoutAllMessageBinding.bind
   * inside bind.
   */
  @NonNull
  public final LayoutAllMessageBinding includeLayoutAllMessage;

  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final RecyclerView serviceList;

  @NonNull
  public final AppCompatImageView sharedDevice;

  /**
   * Only stores the references it is given and does no lookups itself, so bind is the path that
   * guarantees each argument matches the layout.
   */
  public ActivityAiSceneHomepageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView aiSceneIcon, @NonNull LinearLayoutCompat bottom,
      @NonNull ConstraintLayout clAiSceneEntry, @NonNull SelectableRoundedImageView cover,
      @NonNull FrameLayout coverItem, @NonNull AppCompatTextView deviceName,
      @NonNull AppCompatImageView deviceSetting, @NonNull AppCompatTextView deviceType,
      @NonNull EventEmptyBinding emptyView, @NonNull AppCompatImageView goBack,
      @NonNull LinearLayoutCompat header, @NonNull LayoutAllMessageBinding includeLayoutAllMessage,
      @NonNull RecyclerView messageList, @NonNull RecyclerView serviceList,
      @NonNull AppCompatImageView sharedDevice) {
    this.rootView = rootView;
    this.aiSceneIcon = aiSceneIcon;
    this.bottom = bottom;
    this.clAiSceneEntry = clAiSceneEntry;
    this.cover = cover;
    this.coverItem = coverItem;
    this.deviceName = deviceName;
    this.deviceSetting = deviceSetting;
    this.deviceType = deviceType;
    this.emptyView = emptyView;
    this.goBack = goBack;
    this.header = header;
    this.includeLayoutAllMessage = includeLayoutAllMessage;
    this.messageList = messageList;
    this.serviceList = serviceList;
    this.sharedDevice = sharedDevice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiSceneHomepageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater ignores the root's layout_ attributes, so the caller must
    // supply layout params when adding the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiSceneHomepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so that the root View is returned rather than the
    // parent. The parent still supplies the layout params for the root's layout_ attributes.
    View root = inflater.inflate(R.layout.activity_ai_scene_homepage, parent, false);
    // The view is attached by hand, so a caller passing true must also pass a non-null parent, or
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiSceneHomepageBinding bind(@NonNull View rootView) {
    // Always holds the id being looked up. After a break, it is still the id that failed, which
    // the error message reports.
    int id;
    // Each lookup that returns null leaves this labeled block at once. Later ids are never tried,
    // and control falls through to the throw below.
    missingId: {
      id = R.id.aiSceneIcon;
      ImageView aiSceneIcon = ViewBindings.findChildViewById(rootView, id);
      if (aiSceneIcon == null) {
        break missingId;
      }

      id = R.id.bottom;
      LinearLayoutCompat bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.clAiSceneEntry;
      ConstraintLayout clAiSceneEntry = ViewBindings.findChildViewById(rootView, id);
      if (clAiSceneEntry == null) {
        break missingId;
      }

      id = R.id.cover;
      SelectableRoundedImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.coverItem;
      FrameLayout coverItem = ViewBindings.findChildViewById(rootView, id);
      if (coverItem == null) {
        break missingId;
      }

      id = R.id.deviceName;
      AppCompatTextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.deviceSetting;
      AppCompatImageView deviceSetting = ViewBindings.findChildViewById(rootView, id);
      if (deviceSetting == null) {
        break missingId;
      }

      id = R.id.deviceType;
      AppCompatTextView deviceType = ViewBindings.findChildViewById(rootView, id);
      if (deviceType == null) {
        break missingId;
      }

      id = R.id.emptyView;
      // Found as a plain View because it is an included layout, so its binding's bind can check
      // the children inside it.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // Can itself throw if the included layout lacks one of the views its binding requires,
      // before the remaining lookups here run.
      EventEmptyBinding binding_emptyView = EventEmptyBinding.bind(emptyView);

      id = R.id.goBack;
      AppCompatImageView goBack = ViewBindings.findChildViewById(rootView, id);
      if (goBack == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayoutCompat header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.includeLayoutAllMessage;
      View includeLayoutAllMessage = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutAllMessage == null) {
        break missingId;
      }
      // Like the empty view, this wraps the included layout in its binding and can fail on that
      // layout's own missing children.
      LayoutAllMessageBinding binding_includeLayoutAllMessage = LayoutAllMessageBinding.bind(includeLayoutAllMessage);

      id = R.id.messageList;
      RecyclerView messageList = ViewBindings.findChildViewById(rootView, id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.serviceList;
      RecyclerView serviceList = ViewBindings.findChildViewById(rootView, id);
      if (serviceList == null) {
        break missingId;
      }

      id = R.id.sharedDevice;
      AppCompatImageView sharedDevice = ViewBindings.findChildViewById(rootView, id);
      if (sharedDevice == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. The cast throws ClassCastException if
      // the root passed in is not a RelativeLayout.
      return new ActivityAiSceneHomepageBinding((RelativeLayout) rootView, aiSceneIcon, bottom,
          clAiSceneEntry, cover, coverItem, deviceName, deviceSetting, deviceType,
          binding_emptyView, goBack, header, binding_includeLayoutAllMessage, messageList,
          serviceList, sharedDevice);
    }
    // Turns the numeric id into its full resource name, in the form package:id/entry. For example,
    // a missing deviceName ends in id/deviceName.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing view, because the lookups stop there.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
