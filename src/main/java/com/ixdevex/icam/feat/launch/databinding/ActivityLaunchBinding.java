/*
 * Binds the activity_launch layout: the splash ad container with the feedback button in it, the
 * logo area below the ad and the optional "no ads" text in it.
 */
package com.ixdevex.icam.feat.launch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.feat.advert_topon.view.NoAdTextView;
import com.ixdevex.icam.feat.launch.AdFeedbackView;
import com.ixdevex.icam.feat.launch.R;

public final class ActivityLaunchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdFeedbackView feedBackView;

  /**
   * Not in every variant of the layout, so callers check it.
   */
  @Nullable
  public final NoAdTextView noAdText;

  @NonNull
  public final FrameLayout splashAdContainer;

  @NonNull
  public final FrameLayout splashAdLogo;

  private ActivityLaunchBinding(@NonNull RelativeLayout rootView,
      @NonNull AdFeedbackView feedBackView, @Nullable NoAdTextView noAdText,
      @NonNull FrameLayout splashAdContainer, @NonNull FrameLayout splashAdLogo) {
    this.rootView = rootView;
    this.feedBackView = feedBackView;
    this.noAdText = noAdText;
    this.splashAdContainer = splashAdContainer;
    this.splashAdLogo = splashAdLogo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLaunchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.feedBackView;
      AdFeedbackView feedBackView = ViewBindings.findChildViewById(rootView, id);
      if (feedBackView == null) {
        break missingId;
      }

      id = R.id.noAdText;
      NoAdTextView noAdText = ViewBindings.findChildViewById(rootView, id);

      id = R.id.splash_ad_container;
      FrameLayout splashAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (splashAdContainer == null) {
        break missingId;
      }

      id = R.id.splash_ad_logo;
      FrameLayout splashAdLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashAdLogo == null) {
        break missingId;
      }

      return new ActivityLaunchBinding((RelativeLayout) rootView, feedBackView, noAdText,
          splashAdContainer, splashAdLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
