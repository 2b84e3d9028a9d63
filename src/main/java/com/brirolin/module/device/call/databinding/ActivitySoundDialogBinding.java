/*
 * Holds typed references to the seven required child views of the sound dialog layout, whose root
 * is a LinearLayout. Both inflate overloads pass the new view to bind. bind looks up each child by
 * id in a fixed order and builds the binding only when every child is found. The first missing
 * child stops the lookup and raises a NullPointerException naming that resource, so an instance
 * always has every field set. Callers that already hold the inflated view can call bind directly.
 */
package com.brirolin.module.device.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirolin.module.device.call.R;

/**
 * Instances come only from bind, because the constructor is private, so no field can hold a
 * missing view.
 */
public final class ActivitySoundDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bottomAnsweredSwitchCameraIv;

  @NonNull
  public final ImageView bottomOriginalVoice;

  @NonNull
  public final LinearLayout maleVoice;

  @NonNull
  public final LinearLayout originalVoice;

  @NonNull
  public final LinearLayout relAdd4g;

  @NonNull
  public final TextView text4gAdd;

  @NonNull
  public final TextView voiceCancel;

  private ActivitySoundDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bottomAnsweredSwitchCameraIv, @NonNull ImageView bottomOriginalVoice,
      @NonNull LinearLayout maleVoice, @NonNull LinearLayout originalVoice,
      @NonNull LinearLayout relAdd4g, @NonNull TextView text4gAdd, @NonNull TextView voiceCancel) {
    this.rootView = rootView;
    this.bottomAnsweredSwitchCameraIv = bottomAnsweredSwitchCameraIv;
    this.bottomOriginalVoice = bottomOriginalVoice;
    this.maleVoice = maleVoice;
    this.originalVoice = originalVoice;
    this.relAdd4g = relAdd4g;
    this.text4gAdd = text4gAdd;
    this.voiceCancel = voiceCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySoundDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false means the root gets no layout params from a parent
    // and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySoundDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root for bind.
    // Attaching is done by hand afterwards. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_sound_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySoundDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to one shared error path. The id variable keeps
    // the last id tried, so the message names the first absent view. For example, if male_voice is
    // missing, both image views were found and the error names male_voice.
    missingId: {
      id = R.id.bottom_answered_switch_camera_iv;
      ImageView bottomAnsweredSwitchCameraIv = ViewBindings.findChildViewById(rootView, id);
      if (bottomAnsweredSwitchCameraIv == null) {
        break missingId;
      }

      id = R.id.bottom_original_voice;
      ImageView bottomOriginalVoice = ViewBindings.findChildViewById(rootView, id);
      if (bottomOriginalVoice == null) {
        break missingId;
      }

      id = R.id.male_voice;
      LinearLayout maleVoice = ViewBindings.findChildViewById(rootView, id);
      if (maleVoice == null) {
        break missingId;
      }

      id = R.id.original_voice;
      LinearLayout originalVoice = ViewBindings.findChildViewById(rootView, id);
      if (originalVoice == null) {
        break missingId;
      }

      id = R.id.rel_add_4g;
      LinearLayout relAdd4g = ViewBindings.findChildViewById(rootView, id);
      if (relAdd4g == null) {
        break missingId;
      }

      id = R.id.text_4g_add;
      TextView text4gAdd = ViewBindings.findChildViewById(rootView, id);
      if (text4gAdd == null) {
        break missingId;
      }

      id = R.id.voice_cancel;
      TextView voiceCancel = ViewBindings.findChildViewById(rootView, id);
      if (voiceCancel == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivitySoundDialogBinding((LinearLayout) rootView, bottomAnsweredSwitchCameraIv,
          bottomOriginalVoice, maleVoice, originalVoice, relAdd4g, text4gAdd, voiceCancel);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
