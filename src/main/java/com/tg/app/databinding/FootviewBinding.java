/*
 * Binds the footview layout, a RelativeLayout root holding one Button, addBig. inflate builds the
 * layout and hands it to bind, which returns the binding or throws when the button is absent.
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

public final class FootviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final Button addBig;

  private FootviewBinding(@NonNull RelativeLayout root, @NonNull Button addBig) {
    this.root = root;
    this.addBig = addBig;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FootviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FootviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.footview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FootviewBinding bind(@NonNull View rootView) {
    // With a single required view there is no labelled block. The lookup is checked straight away,
    // and a miss throws a NullPointerException carrying the resource name of R.id.add_big.
    int id = R.id.add_big;
    Button addBig = ViewBindings.findChildViewById(rootView, id);
    if (addBig == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Casting to RelativeLayout requires that the layout root be one.
    return new FootviewBinding((RelativeLayout) rootView, addBig);
  }
}
