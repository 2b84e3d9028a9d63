/*
 * Provides the sitting-lamp live view, a CameraLiveViewFragment variant that holds lamp controls
 * in a tabbed view pager. onCreateView picks a layout by locale, prepares lampModuleHelper with
 * context, uuid and lamp-server state, and then has it build the lamp views, including the PTZ
 * view. setPagerAdapter fills the pager from those views once, and the tab bar is linked to the
 * pager afterward. The talk buttons start disabled and are enabled later by the base class's
 * onResume when the camera is connected.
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
import com.tg.app.R;
import com.tg.app.adapter.TGViewPagerAdapter;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;

import com.tg.app.LampModuleHelper;
import java.util.ArrayList;

public class CameraSittingLampFragment extends CameraLampFragment {
    private static final String LOG_TAG = "CameraSittingLampFragment";

    public static CameraSittingLampFragment newInstance(DeviceFeature deviceFeature, DeviceItem deviceItem, boolean isLandscape) {
        CameraSittingLampFragment cameraSittingLightFragment = new CameraSittingLampFragment();
        cameraSittingLightFragment.setArguments(newBundle(deviceFeature, deviceItem, isLandscape));
        return cameraSittingLightFragment;
    }

    @Override
    public int getLayoutResID() {
        // When the locale is not simplified Chinese it uses the layout named
        // camera_sitting_fragment_chinese, and otherwise camera_sitting_fragment.
        return !LanguageUtils.isSimChinese(getContext()) ? R.layout.camera_sitting_fragment_chinese : R.layout.camera_sitting_fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResID(), container, false);
        // The base class's configurationView sets this view's background, so it must be assigned
        // here.
        layout_2 = rootView.findViewById(R.id.cameraview);

        // Sound data and the helper's context and uuid are set before createLampView uses them; a
        // null device item passes a null uuid.
        LampModuleHelper.initLampSoundData(getContext(), mDeviceItem == null ? null : mDeviceItem.uuid);
        lampModuleHelper.setContext(getContext());
        lampModuleHelper.setUuid(mDeviceItem == null ? null : mDeviceItem.uuid);

        mTabSwitchView = rootView.findViewById(R.id.switchTab);
        mViewPager = rootView.findViewById(R.id.viewPager);


        lampModuleHelper.setLampServer(DeviceHelper.hasLampServer(mDeviceItem));

        lampModuleHelper.createLampView(getContext(), deviceFeature, DeviceHelper.isShare(mDeviceItem), this,
                listener, null, true);
        // The PTZ view exists only after createLampView, and setPagerAdapter needs it together
        // with the pager and tab view found above.
        ptzControlView = lampModuleHelper.getPtzView();
        setPagerAdapter();
        mTabSwitchView.setViewPager(mViewPager);
        mTabSwitchView.setTabEventListener(tabEventListener);

        btnSpeakingLand = rootView.findViewById(R.id.btn_camera_live_speaking_land);

        setView();

        mMicPhoneLayout = rootView.findViewById(R.id.camera_live_speaking_land_layout);
        mPlayerResolutionLayout = rootView.findViewById(R.id.camera_live_player_resolution_land_layout);
        // Starts with talking disabled, which also stops any recording; the base class's onResume
        // enables it when connected.
        setClicked(false);
        return rootView;
    }

    @Override
    public void setPagerAdapter() {
        TGLog.d(LOG_TAG, "setPagerAdapter");
        // Runs only once, while the pager has no adapter. With an empty or null view list the tab
        // bar is still shown, but the pager gets no adapter.
        if (mViewPager.getAdapter() == null) {
            ArrayList<View> arrayList = lampModuleHelper.getListView(true);
            mTabSwitchView.setVisibility(View.VISIBLE);
            mTabSwitchView.setText(getString(R.string.text_label_real_time_video) + "," + getString(R.string.txt_light), getContext());
            showPtzView(0);
            if (arrayList != null && arrayList.size() > 0) {
                TGViewPagerAdapter adapter = new TGViewPagerAdapter(arrayList);
                mViewPager.setAdapter(adapter);
            }
        }
    }
}
