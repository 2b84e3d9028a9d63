/*
 * Holds typed references into the widget_recycler_view_pager layout: a RelativeLayout root with
 * one required RecyclerView. Inflation always ends in bind, which either returns the binding or
 * throws a NullPointerException naming the missing view.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class WidgetRecyclerViewPagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rvRvgPager;

  private WidgetRecyclerViewPagerBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rvRvgPager) {
    this.rootView = rootView;
    this.rvRvgPager = rvRvgPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetRecyclerViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetRecyclerViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards only when asked, so attachToParent as
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_recycler_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetRecyclerViewPagerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this block skips the return and falls through to the error path, with id
    // still holding the ID that was searched for.
    missingId: {
      id = R.id.rv_rvg_pager;
      RecyclerView rvRvgPager = ViewBindings.findChildViewById(rootView, id);
      if (rvRvgPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the supplied root is not a RelativeLayout.
      return new WidgetRecyclerViewPagerBinding((RelativeLayout) rootView, rvRvgPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
