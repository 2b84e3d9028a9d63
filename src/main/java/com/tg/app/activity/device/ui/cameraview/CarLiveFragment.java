/*
 * Shows a vehicle device's live video next to an optional map view taken from the car module, and
 * swaps the portrait and landscape controls. The map is created in onCreateView, given the device
 * item in onActivityCreated and then driven by each fragment lifecycle callback. Every map call is
 * guarded, because the car module may return no map; in that case the map container is hidden.
 * Talk-back buttons and the recording icon use fields inherited from the parent fragment. The talk
 * buttons' enabled state comes from the device's online or local-connect status, not from the
 * caller's flag, and PTZ controls are always hidden.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.car.IMapView;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;

public class CarLiveFragment extends CameraLiveViewFragment {

    private static final String TAG = "CarLiveFragment";
    /**
     * Card holding the map; visible only in portrait.
     */
    private View mapCardView;
    /**
     * Null when the car module supplies no map, so every use is null-checked.
     */
    private IMapView mapView;

    /**
     * Landscape talk-button container, shown only in landscape, always the opposite of
     * btnSpeaking's visibility.
     */
    private View speakingLandLayout;

    public static CarLiveFragment newInstance(DeviceFeature mDeviceFeature, DeviceItem deviceItem, boolean localConnect) {
        CarLiveFragment fragment = new CarLiveFragment();
        fragment.setArguments(newBundle(mDeviceFeature, deviceItem, localConnect));
        return fragment;
    }

    @Override
    public void configurationView(int orientation) {
        // Relies on isLandscape as left by the parent call; mapCardView and speakingLandLayout are
        // bound in onCreateView, so this must not run before the view exists.
        super.configurationView(orientation);

        if (isLandscape) {
            mapCardView.setVisibility(View.GONE);
            btnSpeaking.setVisibility(View.GONE);
            speakingLandLayout.setVisibility(View.VISIBLE);
        } else {
            mapCardView.setVisibility(View.VISIBLE);
            btnSpeaking.setVisibility(View.VISIBLE);
            speakingLandLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getPtzControlViewVisible() {
        // The PTZ panel is never shown for this fragment, whatever the device features.
        return View.GONE;
    }

    /**
     * Initialises the map with the saved state and installs a move listener whose permission check
     * goes to PermissionUtil for the host activity; speed updates are received but not displayed.
     * Does nothing when no map was created.
     */
    private void initMapView(Bundle savedInstanceState) {

        if (mapView != null) {
            mapView.init(savedInstanceState);
            mapView.setTGMapViewMoveListener(new IMapView.TGMapViewMoveListener() {
                @Override
                public boolean onCheckPermissions() {
                    return new PermissionUtil(getActivity()).checkPermissions(getActivity());
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onSpeed(double speed) {

                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mapView != null) {
            mapView.setDeviceItem(mDeviceItem);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds both inherited fields (layout_2, talk buttons, record icon, light view) and this
        // class's map and landscape views; configurationView and onRecordStop read them later, so
        // they must all be bound here.
        View view = inflater.inflate(R.layout.fragment_car_live, container, false);

        layout_2 = view.findViewById(R.id.cameraview);

        FrameLayout flMapContainer = view.findViewById(R.id.fl_map_container);

        // The map is requested under the key "map_from_car"; a null result hides the container and
        // leaves mapView null for all later callbacks.
        mapView = TGBusiness.getCarModule().getMapView(getContext(), "map_from_car");
        if (mapView != null) {
            flMapContainer.addView(mapView);
        } else {
            flMapContainer.setVisibility(View.GONE);
        }
        // Runs after mapView is resolved so init receives the saved map state; it does nothing
        // when no map exists.
        initMapView(savedInstanceState);


        relMicPhone = view.findViewById(R.id.rel_camera_live_micphone);
        btnSpeaking = view.findViewById(R.id.btn_camera_live_speaking);
        setBtnSpeakingOnTouchListener();
        recordViewIcon = view.findViewById(R.id.record_view_icon_inside);
        recordViewShadowLayout = view.findViewById(R.id.yc_shadow_layout);
        // Both the portrait and landscape talk buttons report to this fragment, so onRecordStop
        // restyles the icon whichever one was used.
        btnSpeaking.setRecordAudioListener(this);

        btnSpeakingLand = view.findViewById(R.id.btn_camera_live_speaking_land);
        btnSpeakingLand.setRecordAudioListener(this);
        lightView = view.findViewById(R.id.camera_live_light_view);
        lightView.setStyle(Paint.Style.FILL);
        lightView.setColor(getContext().getResources().getColor(R.color.breathing_light_color));
        // The breathing light follows the portrait talk button only.
        lightView.setParentView(btnSpeaking);
        mapCardView = view.findViewById(R.id.rel_map_cardView);
        speakingLandLayout = view.findViewById(R.id.camera_live_speaking_land_layout);
        mPlayerResolutionLayout = view.findViewById(R.id.camera_live_player_resolution_land_layout);
        // setClicked ignores its argument and recomputes enablement from the connection status, so
        // passing false here does not necessarily disable the buttons.
        setClicked(false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each map lifecycle call (start, resume, pause, stop, save, destroy) runs after the
        // matching parent call, and only when a map exists.
        if (mapView != null) {
            mapView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.pause();
        }
    }


    @Override
    public void onRecordStop() {
        // After the parent stops recording, the microphone icon returns to gray and the shadow to
        // its idle colour; both views are null-checked.
        super.onRecordStop();
        if (recordViewIcon != null) {
            recordViewIcon.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_gray);
        }
        if (recordViewShadowLayout != null) {
            recordViewShadowLayout.setShadowColor(getResources().getColor(R.color.white_rounded_btn_shadow_color));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 0 is handled; other codes do nothing. A denial shows the
        // location-permission settings dialog. A grant triggers the map's phone-location action if
        // the map already has a location, otherwise it sets the map's phone-location flag.
        if (requestCode == 0) {
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                PermissionUtil permissionUtil = new PermissionUtil(getContext());
                permissionUtil.showDialog(getResources().getString(R.string.permission_settings_title),
                        getResources().getString(R.string.permission_settings_location));
                return;
            } else {
                if (mapView != null) {
                    if (mapView.isLocationSuccess()) {
                        mapView.onClickPhoneLocation();
                    } else {
                        mapView.setLocationSuccessPhone(true);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.resume();
            // Gestures are re-enabled on every resume.
            mapView.setAllGesturesEnabled(true);
        }

        if (mapView != null) {
            TGLog.i(TAG, "onResume ");
            // mDeviceItem must be non-null whenever a map exists, since its uuid is read here.
            mapView.getDriveMoveInfo(false, mDeviceItem.uuid);
        }
        hideMic();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.saveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.stop();
        }
    }

    @Override
    public void setClicked(boolean bl) {
        // The bl argument is ignored. Buttons are disabled only when the device is offline and the
        // host is not locally connected. An offline device reached over a local connection still
        // enables them, and so does a null activity. The host is cast to CameraViewActivity.
        CameraBaseActivity activity = (CameraViewActivity) getActivity();
        if (!DeviceHelper.isOnline(mDeviceItem) && activity != null &&
                !activity.isLocalConnect()) {
            super.setClicked(false);
        } else {
            super.setClicked(true);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setSendPTZCmd(boolean sendPTZCmd) {
        // 不做处理
    }
}
