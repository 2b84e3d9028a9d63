/*
 * Gives typed access to the views of the activity_auto_track layout: a top LinearLayout, a back
 * button, checkbox and switch setting items, a hint title, an image and a toolbar. inflate creates
 * the tree from the layout and always ends in bind. bind resolves each child by ID in a fixed
 * order, then passes them with the root to the private constructor. The resulting fields are
 * final, so a new binding is needed if the tree is replaced.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldefen.view.SettingItemCheckBoxViewEx;
import com.zaldefen.view.SettingItemSwitchViewEx;
import com.tg.app.R;

public final class ActivityAutoTrackBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout autoTrackTop;

    @NonNull
    public final ImageButton backToolbar;

    @NonNull
    public final SettingItemCheckBoxViewEx cbAutoTrack;

    @NonNull
    public final TextView hintTitle;

    @NonNull
    public final ImageView ivAutoTrack;

    /**
     * Not a separate child: bind assigns the root itself here, so listLayout and getRoot() return
     * the same object.
     */
    @NonNull
    public final RelativeLayout listLayout;

    @NonNull
    public final SettingItemSwitchViewEx swAutoTrack;

    @NonNull
    public final RelativeLayout toolbar;

    private ActivityAutoTrackBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout autoTrackTop, @NonNull ImageButton backToolbar,
            @NonNull SettingItemCheckBoxViewEx cbAutoTrack, @NonNull TextView hintTitle,
            @NonNull ImageView ivAutoTrack, @NonNull RelativeLayout listLayout,
            @NonNull SettingItemSwitchViewEx swAutoTrack, @NonNull RelativeLayout toolbar) {
        this.rootView = rootView;
        this.autoTrackTop = autoTrackTop;
        this.backToolbar = backToolbar;
        this.cbAutoTrack = cbAutoTrack;
        this.hintTitle = hintTitle;
        this.ivAutoTrack = ivAutoTrack;
        this.listLayout = listLayout;
        this.swAutoTrack = swAutoTrack;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAutoTrackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAutoTrackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for its layout params and attachment happens separately below,
        // so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_auto_track, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAutoTrackBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        // Each break exits this block with id still naming the view that was not found, which the
        // code after the block turns into the error message.
        missingId: {
            id = R.id.auto_track_top;
            LinearLayout autoTrackTop = ViewBindings.findChildViewById(rootView, id);
            if (autoTrackTop == null) {
                break missingId;
            }

            id = R.id.back_toolbar;
            ImageButton backToolbar = ViewBindings.findChildViewById(rootView, id);
            if (backToolbar == null) {
                break missingId;
            }

            id = R.id.cb_auto_track;
            // findChildViewById returns a generic type, so the assignment casts to the custom
            // setting view; a view of another class under this ID raises ClassCastException
            // instead of returning null.
            SettingItemCheckBoxViewEx cbAutoTrack = ViewBindings.findChildViewById(rootView, id);
            if (cbAutoTrack == null) {
                break missingId;
            }

            id = R.id.hintTitle;
            TextView hintTitle = ViewBindings.findChildViewById(rootView, id);
            if (hintTitle == null) {
                break missingId;
            }

            id = R.id.iv_auto_track;
            ImageView ivAutoTrack = ViewBindings.findChildViewById(rootView, id);
            if (ivAutoTrack == null) {
                break missingId;
            }

            // This reference is taken from the root by cast rather than by lookup, so id is not
            // updated. This step can only fail with ClassCastException, when the root is not a
            // RelativeLayout.
            RelativeLayout listLayout = (RelativeLayout) rootView;

            id = R.id.sw_auto_track;
            SettingItemSwitchViewEx swAutoTrack = ViewBindings.findChildViewById(rootView, id);
            if (swAutoTrack == null) {
                break missingId;
            }

            id = R.id.toolbar;
            RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ActivityAutoTrackBinding((RelativeLayout) rootView, autoTrackTop, backToolbar,
                    cbAutoTrack, hintTitle, ivAutoTrack, listLayout, swAutoTrack, toolbar);
        }
        // getResourceName yields the full package:type/entry name, so the message names the exact
        // missing ID rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
