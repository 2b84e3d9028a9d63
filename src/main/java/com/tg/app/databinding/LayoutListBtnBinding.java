/*
 * Binds the single submit button of the layout_list_btn resource to a typed field, with a
 * RelativeLayout as root. inflate builds the view tree and defers to bind, which is the only path
 * to a constructed instance.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class LayoutListBtnBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnListSubmit;

  private LayoutListBtnBinding(@NonNull RelativeLayout rootView, @NonNull Button btnListSubmit) {
    this.rootView = rootView;
    this.btnListSubmit = btnListSubmit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation: the parent, when given, only shapes layout
    // params, and addView then attaches it. A null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.layout_list_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListBtnBinding bind(@NonNull View rootView) {
    int id;
    // If btn_list_submit is not found below the root, control jumps past the return to the
    // exception code that follows the block.
    missingId: {
      id = R.id.btn_list_submit;
      Button btnListSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnListSubmit == null) {
        break missingId;
      }

      return new LayoutListBtnBinding((RelativeLayout) rootView, btnListSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
