/*
 * Turns the activity_area_alarm_mode layout into one object holding typed references to its root,
 * its mode list and its toolbar. Both inflate overloads build the view tree and pass its root to
 * bind, which looks up each required child and builds the instance. bind can also be called
 * directly on a root inflated elsewhere. Every reference is final, so the binding reflects the
 * tree as it was when bound.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class ActivityAreaAlarmModeBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ListView modeList;

    @NonNull
    public final View toolbar;

    private ActivityAreaAlarmModeBinding(@NonNull RelativeLayout rootView, @NonNull ListView modeList,
            @NonNull View toolbar) {
        this.rootView = rootView;
        this.modeList = modeList;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAreaAlarmModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAreaAlarmModeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the parent only supplies layout params. Attaching
        // is done by addView below, which means attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_area_alarm_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAreaAlarmModeBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        // A break leaves id set to the lookup that failed: with mode_list present and toolbar
        // absent, id is R.id.toolbar when control reaches the throw.
        missingId: {
            id = R.id.mode_list;
            ListView modeList = ViewBindings.findChildViewById(rootView, id);
            if (modeList == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ActivityAreaAlarmModeBinding((RelativeLayout) rootView, modeList, toolbar
                    );
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
