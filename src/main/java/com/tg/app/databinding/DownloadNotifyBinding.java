/*
 * Binds the download_notify layout, whose LinearLayout root doubles as the cancelDownload field,
 * together with a logo image, a ProgressBar and a progress TextView beneath it. inflate creates
 * the tree and passes it to bind. bind resolves the three children and throws on the first one
 * missing.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class DownloadNotifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * This is the same object that getRoot returns, since bind passes rootView for both.
   */
  @NonNull
  public final LinearLayout cancelDownload;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ProgressBar pbDownload;

  @NonNull
  public final TextView tvProgress;

  private DownloadNotifyBinding(@NonNull LinearLayout root, @NonNull LinearLayout cancelDownload,
      @NonNull ImageView ivLogo, @NonNull ProgressBar pbDownload, @NonNull TextView tvProgress) {
    this.root = root;
    this.cancelDownload = cancelDownload;
    this.ivLogo = ivLogo;
    this.pbDownload = pbDownload;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DownloadNotifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadNotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root itself. When attachToParent
    // is true, the parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.download_notify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadNotifyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root layout itself is the cancel area.
      LinearLayout cancelDownload = (LinearLayout) rootView;

      // The root is taken directly rather than searched for, because findChildViewById only looks
      // below the root. That step needs no null check, so the first ID recorded is this one.
      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.pbDownload;
      ProgressBar pbDownload = ViewBindings.findChildViewById(rootView, id);
      if (pbDownload == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      return new DownloadNotifyBinding((LinearLayout) rootView, cancelDownload, ivLogo, pbDownload,
          tvProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
