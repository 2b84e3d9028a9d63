/*
 * Binds activity_simple_feeder_details: the portion options list and the feed, timing and records buttons.
 */
package com.ixdevex.icam.feat.device_feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_feed.R;

/**
 * Holds the layout's root and four child views, all found by id in bind, so every field is
 * non-null once an instance exists.
 */
public final class ActivitySimpleFeederDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView copiesOptions;

  @NonNull
  public final TextView feedButton;

  @NonNull
  public final TextView timingsButton;

  @NonNull
  public final TextView recordsButton;

  private ActivitySimpleFeederDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView copiesOptions,
      @NonNull TextView feedButton,
      @NonNull TextView timingsButton,
      @NonNull TextView recordsButton) {
    this.rootView = rootView;
    this.copiesOptions = copiesOptions;
    this.feedButton = feedButton;
    this.timingsButton = timingsButton;
    this.recordsButton = recordsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimpleFeederDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimpleFeederDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent; the root is
    // added by hand below when asked.
    View root = inflater.inflate(R.layout.activity_simple_feeder_details, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimpleFeederDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a null result breaks out with that id still held:
    // if copiesOptions is absent, id stays R.id.copiesOptions and the three buttons are not
    // searched.
    missingId: {
      id = R.id.copiesOptions;
      RecyclerView copiesOptions = ViewBindings.findChildViewById(rootView, id);
      if (copiesOptions == null) {
        break missingId;
      }

      id = R.id.feedButton;
      TextView feedButton = ViewBindings.findChildViewById(rootView, id);
      if (feedButton == null) {
        break missingId;
      }

      id = R.id.timingsButton;
      TextView timingsButton = ViewBindings.findChildViewById(rootView, id);
      if (timingsButton == null) {
        break missingId;
      }

      id = R.id.recordsButton;
      TextView recordsButton = ViewBindings.findChildViewById(rootView, id);
      if (recordsButton == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivitySimpleFeederDetailsBinding((LinearLayout) rootView, copiesOptions, feedButton, timingsButton, recordsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only when a lookup failed; getResourceName gives the id in its full
    // package:type/name form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
