/*
 * Collects the views of the activity_car_parking_detection layout into one object: the back
 * button, device name text, a sensitivity container, three text setting items, a switch setting
 * item and the toolbar. inflate creates the view tree and hands its root to bind. bind looks the
 * eight children up in a fixed order and fails on the first one that is absent. The root is kept
 * both for getRoot and as the container the lookups search.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.tg.app.R;

public final class ActivityCarParkingDetectionBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton backToolbar;

    @NonNull
    public final TextView deviceName;

    @NonNull
    public final LinearLayout llSensitivity;

    @NonNull
    public final SettingItemTextView motionDparkingCompactvideo;

    @NonNull
    public final SettingItemTextView motionParkingSensitivity;

    @NonNull
    public final SettingItemTextView motionParkingTimes;

    @NonNull
    public final SettingItemSwitchView timeLapse;

    @NonNull
    public final RelativeLayout toolbar;

    /**
     * Private so instances only come from bind, which guarantees every argument was found in the
     * tree.
     */
    private ActivityCarParkingDetectionBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageButton backToolbar, @NonNull TextView deviceName,
            @NonNull LinearLayout llSensitivity,
            @NonNull SettingItemTextView motionDparkingCompactvideo,
            @NonNull SettingItemTextView motionParkingSensitivity,
            @NonNull SettingItemTextView motionParkingTimes,
            @NonNull SettingItemSwitchView timeLapse, @NonNull RelativeLayout toolbar) {
        this.rootView = rootView;
        this.backToolbar = backToolbar;
        this.deviceName = deviceName;
        this.llSensitivity = llSensitivity;
        this.motionDparkingCompactvideo = motionDparkingCompactvideo;
        this.motionParkingSensitivity = motionParkingSensitivity;
        this.motionParkingTimes = motionParkingTimes;
        this.timeLapse = timeLapse;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCarParkingDetectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCarParkingDetectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only contributes layout params here. addView below attaches the root only
        // when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_car_parking_detection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCarParkingDetectionBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        // Lookups run in field order, so the reported ID is the first missing one in that order:
        // if both device_name and toolbar are absent, the message names device_name.
        missingId: {
            id = R.id.back_toolbar;
            ImageButton backToolbar = ViewBindings.findChildViewById(rootView, id);
            if (backToolbar == null) {
                break missingId;
            }

            id = R.id.device_name;
            TextView deviceName = ViewBindings.findChildViewById(rootView, id);
            if (deviceName == null) {
                break missingId;
            }

            id = R.id.ll_sensitivity;
            LinearLayout llSensitivity = ViewBindings.findChildViewById(rootView, id);
            if (llSensitivity == null) {
                break missingId;
            }

            id = R.id.motion_dparking_compactvideo;
            // The assignment casts the generic lookup result to SettingItemTextView; a view of a
            // different class under this ID throws ClassCastException instead of breaking out.
            SettingItemTextView motionDparkingCompactvideo = ViewBindings.findChildViewById(rootView, id);
            if (motionDparkingCompactvideo == null) {
                break missingId;
            }

            id = R.id.motion_parking_sensitivity;
            SettingItemTextView motionParkingSensitivity = ViewBindings.findChildViewById(rootView, id);
            if (motionParkingSensitivity == null) {
                break missingId;
            }

            id = R.id.motion_parking_times;
            SettingItemTextView motionParkingTimes = ViewBindings.findChildViewById(rootView, id);
            if (motionParkingTimes == null) {
                break missingId;
            }

            id = R.id.time_lapse;
            // time_lapse is typed as a switch item, unlike the three text items above, so the
            // layout must declare a SettingItemSwitchView under this ID.
            SettingItemSwitchView timeLapse = ViewBindings.findChildViewById(rootView, id);
            if (timeLapse == null) {
                break missingId;
            }

            id = R.id.toolbar;
            RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // All eight children must be found to reach this point; the root cast to
            // RelativeLayout is the only remaining failure.
            return new ActivityCarParkingDetectionBinding((RelativeLayout) rootView, backToolbar,
                    deviceName, llSensitivity, motionDparkingCompactvideo, motionParkingSensitivity,
                    motionParkingTimes, timeLapse, toolbar);
        }
        // The resource name resolved from id makes the NullPointerException message point at the
        // view, for example ending in id/toolbar when only that lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
