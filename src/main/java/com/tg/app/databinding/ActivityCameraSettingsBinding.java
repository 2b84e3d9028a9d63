/*
 * Binds the activity_camera_settings layout, whose only required child is the settings list, to a
 * single object alongside its ConstraintLayout root. inflate builds the tree and passes it to
 * bind; bind can also wrap a root inflated elsewhere.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class ActivityCameraSettingsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ListView settingsList;

    private ActivityCameraSettingsBinding(@NonNull ConstraintLayout rootView,
            @NonNull ListView settingsList) {
        this.rootView = rootView;
        this.settingsList = settingsList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCameraSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCameraSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that addView below decides attachment; attachToParent true
        // with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_camera_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCameraSettingsBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId: {
            id = R.id.settings_list;
            ListView settingsList = ViewBindings.findChildViewById(rootView, id);
            if (settingsList == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; any other root type raises ClassCastException
            // here even after the list was found.
            return new ActivityCameraSettingsBinding((ConstraintLayout) rootView, settingsList);
        }
        // Reached only through the break above, so id is R.id.settings_list and the message names
        // it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
