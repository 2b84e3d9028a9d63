/*
 * Binds the definition bottom dialog layout, a FrameLayout root holding one required RecyclerView.
 * The inflate overloads inflate without attaching, optionally add the root to the parent, then
 * hand it to bind. bind either returns a binding whose list field is always set or throws a
 * NullPointerException naming the missing id.
 */
package com.brirolin.module.device.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brirolin.module.device.call.R;

public final class FragmentDefinitionBottomDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView definitionRv;

  private FragmentDefinitionBottomDialogBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView definitionRv) {
    this.rootView = rootView;
    this.definitionRv = definitionRv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDefinitionBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDefinitionBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so bind receives the layout root rather than the
    // parent. Attaching happens only through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_definition_bottom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDefinitionBottomDialogBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the labeled block only routes the null case to the error path below,
    // where id still holds definitionRv.
    missingId: {
      id = R.id.definitionRv;
      RecyclerView definitionRv = ViewBindings.findChildViewById(rootView, id);
      if (definitionRv == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new FragmentDefinitionBottomDialogBinding((FrameLayout) rootView, definitionRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
