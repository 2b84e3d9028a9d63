/*
 * Binds the layout_message_timetag resource: a LinearLayout root holding an ImageView and a
 * TextView. The inflate overloads produce the view tree and route it through bind. bind checks
 * that both children exist before building the instance, so its fields are never null afterwards.
 */
package com.tg.app.databinding;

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

import com.tg.app.R;

public final class LayoutMessageTimetagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView line;

  @NonNull
  public final TextView timetagtv;

  private LayoutMessageTimetagBinding(@NonNull LinearLayout rootView, @NonNull ImageView line,
      @NonNull TextView timetagtv) {
    this.rootView = rootView;
    this.line = line;
    this.timetagtv = timetagtv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMessageTimetagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageTimetagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_message_timetag, parent, false);
    if (attachToParent) {
      // Adding here, rather than inflating with attachToRoot true, matters. With true, inflate
      // would return the parent, and bind would then search and cast the wrong view.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageTimetagBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.line;
      ImageView line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // Reached only if line was found. If timetagtv is missing, id now holds its id, so the
      // exception names timetagtv.
      id = R.id.timetagtv;
      TextView timetagtv = ViewBindings.findChildViewById(rootView, id);
      if (timetagtv == null) {
        break missingId;
      }

      return new LayoutMessageTimetagBinding((LinearLayout) rootView, line, timetagtv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
