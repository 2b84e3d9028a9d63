/*
 * Binds the warn_item layout: a RelativeLayout root with two ImageViews, five TextViews and a
 * nested RelativeLayout tick_all. inflate creates the tree and passes the root to bind, which
 * looks up each child in field order, uses the root itself for itemRel, and throws a
 * NullPointerException naming the first id it cannot find.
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

public final class WarnItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView deviceNickname;

  @NonNull
  public final TextView eventTime;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imgWarnType;

  /**
   * itemRel and rootView hold the same RelativeLayout object.
   */
  @NonNull
  public final RelativeLayout itemRel;

  @NonNull
  public final TextView msgTitle;

  @NonNull
  public final TextView tick;

  /**
   * tickAll is a RelativeLayout found by id below the root, unlike itemRel.
   */
  @NonNull
  public final RelativeLayout tickAll;

  @NonNull
  public final TextView timeinhm;

  private WarnItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView deviceNickname,
      @NonNull TextView eventTime, @NonNull ImageView image, @NonNull ImageView imgWarnType,
      @NonNull RelativeLayout itemRel, @NonNull TextView msgTitle, @NonNull TextView tick,
      @NonNull RelativeLayout tickAll, @NonNull TextView timeinhm) {
    this.rootView = rootView;
    this.deviceNickname = deviceNickname;
    this.eventTime = eventTime;
    this.image = image;
    this.imgWarnType = imgWarnType;
    this.itemRel = itemRel;
    this.msgTitle = msgTitle;
    this.tick = tick;
    this.tickAll = tickAll;
    this.timeinhm = timeinhm;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WarnItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WarnItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.warn_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WarnItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so it names the failing view after a break; for example, a
    // missing img_warn_type leaves id as R.id.img_warn_type, and msg_title is never searched.
    missingId: {
      id = R.id.device_nickname;
      TextView deviceNickname = ViewBindings.findChildViewById(rootView, id);
      if (deviceNickname == null) {
        break missingId;
      }

      id = R.id.event_time;
      TextView eventTime = ViewBindings.findChildViewById(rootView, id);
      if (eventTime == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.img_warn_type;
      ImageView imgWarnType = ViewBindings.findChildViewById(rootView, id);
      if (imgWarnType == null) {
        break missingId;
      }

      // The root layout itself is the item container.
      RelativeLayout itemRel = (RelativeLayout) rootView;

      // Lookups resume after itemRel, which needs no search, so id still holds R.id.img_warn_type
      // until it is set again here.
      id = R.id.msg_title;
      TextView msgTitle = ViewBindings.findChildViewById(rootView, id);
      if (msgTitle == null) {
        break missingId;
      }

      id = R.id.tick;
      TextView tick = ViewBindings.findChildViewById(rootView, id);
      if (tick == null) {
        break missingId;
      }

      id = R.id.tick_all;
      RelativeLayout tickAll = ViewBindings.findChildViewById(rootView, id);
      if (tickAll == null) {
        break missingId;
      }

      id = R.id.timeinhm;
      TextView timeinhm = ViewBindings.findChildViewById(rootView, id);
      if (timeinhm == null) {
        break missingId;
      }

      // Only reached when all eight lookups found a view; the root is cast again for rootView,
      // giving the same object as itemRel.
      return new WarnItemBinding((RelativeLayout) rootView, deviceNickname, eventTime, image,
          imgWarnType, itemRel, msgTitle, tick, tickAll, timeinhm);
    }
    // Any missing id among the eight produces the same message pattern, differing only in the
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
