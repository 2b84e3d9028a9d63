/*
 * Wraps the lamp_web layout so callers get typed references instead of looking up views by id.
 * Both inflate overloads build the view tree and pass it to bind, which finds the back button and
 * the web view under the root and packs them into one immutable holder. getRoot returns the
 * LinearLayout root, which callers set as content or add to a parent.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class LampWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backToolbar;

  @NonNull
  public final WebView webview;

  private LampWebBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backToolbar,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LampWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LampWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; passing parent still lets the root's layout params
    // come from it. The addView call below does the attaching, so attachToParent true with a null
    // parent throws there.
    View root = inflater.inflate(R.layout.lamp_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LampWebBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the first view that
    // was not found. The exception below can then name it.
    missingId: {
      id = R.id.back_toolbar;
      ImageButton backToolbar = ViewBindings.findChildViewById(rootView, id);
      if (backToolbar == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout. Any other root type fails
      // here with a ClassCastException, even when both children were found.
      return new LampWebBinding((LinearLayout) rootView, backToolbar, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
