/*
 * Live view of a Wi-Fi lamp camera: the lamp controls (light switch and brightness, delay and AI
 * auto-close, PTZ) built by LampModuleHelper sit in the tabbed pager below the player. A switch
 * tapped, or the brightness bar let go, while the camera is connected sends the lamp's new light state
 * to the device.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.LampModuleHelper;
import com.tg.app.R;
import com.tg.app.adapter.TGViewPagerAdapter;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.listener.LampViewClickListener;
import com.tg.data.bean.DeviceItem;

import java.util.ArrayList;

public class CameraLampFragment extends CameraLiveFragment {
    private static final String LOG_TAG = "CameraLampFragment";

    protected final LampModuleHelper lampModuleHelper = new LampModuleHelper();

    /**
     * Switch taps of the lamp panels: the mask says which field changed (5 light on/brightness,
     * 8 delay close, 2 AI auto close); the panel's state is copied into the feature and sent.
     */
    protected final LampViewClickListener listener = new LampViewClickListener() {
        @Override
        public boolean isConnected() {
            return mCamera != null && mCamera.isConnected();
        }

        @Override
        public void onClick(View view) {
            if (deviceFeature == null || !isConnected()) {
                return;
            }
            int id = view.getId();
            DeviceFeature change = new DeviceFeature();
            if (lampModuleHelper.isLightStateView(id)) {
                change.lightFMask = 5;
            } else if (lampModuleHelper.isDelayCloseView(id)) {
                change.lightFMask = 8;
            } else if (lampModuleHelper.isAiAutoCloseView(id)) {
                change.lightFMask = 2;
            } else {
                return;
            }
            if (state == 0) {
                return;
            }
            state = 0;
            lastChange = change;
            lampModuleHelper.updateDeviceFeatureFromUI(deviceFeature, change);
            TGLog.d(LOG_TAG, "light state mask " + deviceFeature.lightFMask + " on " + deviceFeature.lightOn);
            CameraHelper.setLightState(mCamera, (short) deviceFeature.lightId, (short) deviceFeature.lightFMask,
                    (byte) (deviceFeature.lightOn ? 1 : 0), (byte) (deviceFeature.lightMode ? 1 : 0),
                    (byte) (deviceFeature.lightDelayShutdown ? 1 : 0), deviceFeature.lightIntensity);
        }
    };

    public static CameraLampFragment newInstance(DeviceFeature deviceFeature, DeviceItem deviceItem, boolean isLandscape) {
        CameraLampFragment fragment = new CameraLampFragment();
        fragment.setArguments(newBundle(deviceFeature, deviceItem, isLandscape));
        return fragment;
    }

    public int getLayoutResID() {
        return !LanguageUtils.isSimChinese(getContext()) ? R.layout.camera_live_fragment_chinese : R.layout.camera_live_fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResID(), container, false);
        layout_2 = rootView.findViewById(R.id.cameraview);
        LampModuleHelper.initLampSoundData(getContext(), mDeviceItem == null ? null : mDeviceItem.uuid);
        lampModuleHelper.setContext(getContext());
        lampModuleHelper.setUuid(mDeviceItem == null ? null : mDeviceItem.uuid);
        mTabSwitchView = rootView.findViewById(R.id.switchTab);
        mViewPager = rootView.findViewById(R.id.viewPager);
        lampModuleHelper.setLampServer(DeviceHelper.hasLampServer(mDeviceItem));
        lampModuleHelper.createLampView(getContext(), deviceFeature, DeviceHelper.isShare(mDeviceItem), this,
                listener, progress -> listener.onClick(rootView.findViewById(R.id.lamp_wifi_light_state)), true);
        ptzControlView = lampModuleHelper.getPtzView();
        setPagerAdapter();
        mTabSwitchView.setViewPager(mViewPager);
        mTabSwitchView.setTabEventListener(tabEventListener);
        btnSpeakingLand = rootView.findViewById(R.id.btn_camera_live_speaking_land);
        setView();
        mMicPhoneLayout = rootView.findViewById(R.id.camera_live_speaking_land_layout);
        mPlayerResolutionLayout = rootView.findViewById(R.id.camera_live_player_resolution_land_layout);
        setClicked(false);
        return rootView;
    }

    /**
     * The talk controls live in the lamp panel: they are taken from LampModuleHelper and report to
     * this fragment like the live view's own.
     */
    protected void setView() {
        btnSpeaking = lampModuleHelper.getSpeaking();
        relMicPhone = lampModuleHelper.getMicPhone();
        recordViewIcon = lampModuleHelper.getRecordViewIcon();
        recordViewShadowLayout = lampModuleHelper.getRecordViewShadowLayout();
        lightView = lampModuleHelper.getBreathingLightView();
        if (btnSpeaking != null) {
            btnSpeaking.setRecordAudioListener(this);
        }
        if (btnSpeakingLand != null) {
            btnSpeakingLand.setRecordAudioListener(this);
        }
        setBtnSpeakingOnTouchListener();
        if (lightView != null && btnSpeaking != null) {
            lightView.setParentView(btnSpeaking);
        }
    }

    @Override
    public void setPagerAdapter() {
        if (mViewPager.getAdapter() == null) {
            ArrayList<View> views = lampModuleHelper.getListView(false);
            mTabSwitchView.setVisibility(View.VISIBLE);
            mTabSwitchView.setText(getString(R.string.text_label_real_time_video) + "," + getString(R.string.txt_light) + "," + getString(R.string.lamp_voice), getContext());
            showPtzView(0);
            if (views != null && !views.isEmpty()) {
                mViewPager.setAdapter(new TGViewPagerAdapter(views));
            }
        }
    }

    @Override
    public void receiveIOCtrlData(int type, @NonNull byte[] data) {
        super.receiveIOCtrlData(type, data);
        lampModuleHelper.receiveIOCtrlData(type, data);
    }

    /** 0 while a light command waits for the device's answer (taps wait too), 1 once it answered. */
    private int state = 1;
    private DeviceFeature lastChange;

    public void setState(int state) {
        this.state = state;
    }

    /** The device took the last light command: its values from the panel go into the given feature. */
    public void updateDeviceFeatureFromUI(DeviceFeature feature) {
        lampModuleHelper.updateDeviceFeatureFromUI(feature, lastChange);
    }

    public void updateLightUI() {
        lampModuleHelper.updateLightUI(deviceFeature);
    }
}
