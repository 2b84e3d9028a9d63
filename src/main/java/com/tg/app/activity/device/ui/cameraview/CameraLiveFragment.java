/*
 * Builds and drives the control area under the live camera player. The area holds a tabbed
 * ViewPager whose first page is always the PTZ view, followed by a light panel or by cruise and
 * preset panels, plus speaker, call and close-device buttons, and a feeder child fragment that
 * replaces all of these for feeder devices. onCreate loads the per-device settings record and
 * onCreateView binds the views and builds the PTZ view and pager; applyFeedDeviceLayout then fixes
 * isFeedDevice, which makes setPagerAdapter and updateDeviceFeature return early from then on.
 * Later feature updates, orientation changes and IO-control replies arriving at receiveIOCtrlData
 * rebuild the pager or refresh the light controls, and PTZ touch events are forwarded to an
 * externally set listener.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.zaldefen.view.PtzControlView;
import com.zaldefen.view.PtzView;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.TGTabSwitchView;
import com.ixdevex.icam.feat.device_feed.control.FeederControlFragment;
import com.ixdevex.icam.feat.deviceyardlamp.LampSettingActivity;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.buffering.VideoBufferingConfigure;
import com.brirolin.feature.video.call.CallAbilityFactory;
import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.adapter.PrePositionFragmentAdapter;
import com.tg.app.adapter.TGViewPagerAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.view.CameraPlayerThreeConfig;
import com.tg.app.widget.CruiseControlView;
import com.tg.app.widget.PrePositionControlView;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.ObjectBoxHelper;
import com.tg.lamp.view.PtzDirectionView;
import com.widget.OnRangeChangedListener;
import com.widget.RangeSeekBar;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Acts as the PTZ view's touch listener itself, so stop and long-press commands pass through here
 * before reaching onPtzControlTouchListener.
 */
public class CameraLiveFragment extends CameraLiveViewFragment implements PtzView.OnPtzControlTouchListener {

    private static final String TAG = "CameraPlayerView";

    /**
     * Set only through setCamera and may still be null while the pager is first built; every
     * camera call in this class checks it first.
     */
    protected Camera mCamera;
    protected ViewPager mViewPager;
    /**
     * Holds either a PtzControlView or a PtzDirectionView and is replaced by createPtzView when
     * the device's axis support changes; setPagerAdapter always puts it on page 0.
     */
    protected PtzView ptzControlView;
    protected TGTabSwitchView mTabSwitchView;
    protected View mMicPhoneLayout;

    private FrameLayout feedControlContainer;

    private CruiseControlView cruiseControlView;
    private PrePositionControlView prePositionControlView;
    private View lightSettingPanel;
    private TextView progressText;

    private SettingItemSwitchView doubleLightSwitch;
    private RangeSeekBar luminanceSeekBar;

    /**
     * Loaded in onCreate and replaced by a new empty record when none is stored, so it is non-null
     * from then on.
     */
    private DeviceSettingsInfo deviceSettingsInfo;

    /**
     * Both tab click and page change go to the same visibility rule, so the mic row follows the
     * tab whichever way the page was reached.
     */
    protected final TGTabSwitchView.TabEventListener tabEventListener = new TGTabSwitchView.TabEventListener() {
        @Override
        public void onPageClick(int position) {
            pageClick(position);
        }

        @Override
        public void onPageSelected(int position) {
            pageSelected(position);
        }
    };

    /**
     * Stays false until applyFeedDeviceLayout runs at the end of onCreateView, so the first
     * setPagerAdapter call in onCreateView always builds the pager.
     */
    private boolean isFeedDevice = false;
    /**
     * Remembers whether the close-device confirmation should still be shown;
     * onCloseDialogConfirmed updates it.
     */
    private final DeviceCloseDialogLocalConfig closeDialogLocalConfig = new DeviceCloseDialogLocalConfig();
    /**
     * Created lazily by getCloseDialog, so its close callback is attached only once.
     */
    private DeviceCloseDialog closeDialog = null;

    public CameraLiveFragment() {
        super();
    }

    /**
     * The arguments come from the base class's bundle builder, so the base class restores the
     * feature and device item from them.
     */
    public static CameraLiveFragment newInstance(DeviceFeature deviceFeature, DeviceItem deviceItem, boolean isEvent) {
        CameraLiveFragment fragment = new CameraLiveFragment();
        fragment.setArguments(CameraLiveViewFragment.newBundle(deviceFeature, deviceItem, isEvent));
        return fragment;
    }

    /**
     * Runs after onCreateView, so isFeedDevice is already decided here and a feeder device skips
     * the feature-driven rebuild.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateDeviceFeature(deviceFeature);
        TGLog.i(TAG, "onActivityCreated");
    }

    /**
     * Null checks allow this to run before the view is bound or after it is gone; it returns the
     * mic icon and shadow to their idle look.
     */
    @Override
    public void onRecordStop() {
        super.onRecordStop();
        if(recordViewIcon != null){
            recordViewIcon.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_gray);
        }
        if(recordViewShadowLayout != null){
            recordViewShadowLayout.setShadowColor(getResources().getColor(R.color.white_rounded_btn_shadow_color));
        }
    }

    /**
     * With no listener set, the stop command is dropped.
     */
    @Override
    public void onStopCmd() {
        if (onPtzControlTouchListener != null) {
            onPtzControlTouchListener.onStopCmd();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TGLog.i(TAG, "Orientation");
    }

    /**
     * Speaker support overrides the caller's showMic, so a device without a speaker never shows
     * the landscape mic. In landscape the feeder container is hidden and the caller's flags drive
     * the mic, PTZ and resolution layouts; in portrait only the feeder container is restored. The
     * pager is rebuilt on every call, so each orientation change produces fresh cruise, preset or
     * light panels.
     */
    @Override
    public void adjustInfoView(boolean showMic, boolean showPtz, boolean showResolution) {
        super.adjustInfoView(showMic, showPtz, showResolution);

        if (!DeviceFeatureHelper.supportSpeaker(deviceFeature)) {
            showMic = false;
        }

        if (isLandscape) {
            mMicPhoneLayout.setVisibility(showMic ? View.VISIBLE : View.GONE);
            showPtzView(showPtz ? View.VISIBLE : View.GONE);
            mPlayerResolutionLayout.setVisibility(showResolution ? View.VISIBLE : View.GONE);
            if (isFeedDevice) {
                feedControlContainer.setVisibility(View.GONE);
            }
        } else {
            if (isFeedDevice) {
                feedControlContainer.setVisibility(View.VISIBLE);
            }
        }
        mTabSwitchView.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        setPagerAdapter();
    }

    /**
     * For a PTZ device in landscape, forces the pager and PTZ view visible and calls
     * adjustInfoView(false, true, false), which hides mic and resolution and rebuilds the pager.
     * Portrait only swaps the background and restores the mic row through setSpeakingShow.
     */
    @Override
    public void configurationView(int orientation) {
        super.configurationView(orientation);

        TGLog.d("configurationView" + DeviceFeatureHelper.supportPTZ(deviceFeature));
        TGLog.trace();

        if (ptzControlView != null) {
            ptzControlView.setLandscape(isLandscape);
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (ptzControlView != null) {
                ptzControlView.setImageView(R.mipmap.ptz_control_bg_land);
            }
            if (DeviceFeatureHelper.supportPTZ(deviceFeature)) {
                mViewPager.setVisibility(View.VISIBLE);
                if (ptzControlView != null) {
                    ptzControlView.setVisibility(View.VISIBLE);
                }
                adjustInfoView(false, true, false);
            }
        } else {
            if (ptzControlView != null) {
                ptzControlView.setImageView(R.mipmap.ptz_control_bg_new);
            }
            setSpeakingShow();
        }
    }

    /**
     * Picks the PTZ layout by axis support and reuses the current view when it is already the
     * right kind. For vertical-only devices it re-inflates when the view is missing, is not a
     * PtzDirectionView, or reports getOrientation() 0; for horizontal-only devices the trigger
     * value is 1; for other devices any non-PtzControlView is replaced. The listener is set every
     * time, so a reused view also gets the current listener.
     */
    public void createPtzView(DeviceFeature deviceFeature, PtzView.OnPtzControlTouchListener listener) {
        if (DeviceFeatureHelper.vertOnly(deviceFeature)) {
            if (ptzControlView == null || !(ptzControlView instanceof PtzDirectionView) || ((PtzDirectionView) ptzControlView).getOrientation() == 0) {
                ptzControlView = (PtzDirectionView) View.inflate(getContext(), R.layout.layout_ver_ptz_view, null);
            }
        } else if (DeviceFeatureHelper.horZOnly(deviceFeature)) {
            if (ptzControlView == null || !(ptzControlView instanceof PtzDirectionView) || ((PtzDirectionView) ptzControlView).getOrientation() == 1) {
                ptzControlView = (PtzDirectionView) View.inflate(getContext(), R.layout.layout_hor_ptz_view, null);
            }
        } else {
            if (ptzControlView == null || !(ptzControlView instanceof PtzControlView)) {
                ptzControlView = (PtzControlView) View.inflate(getContext(), R.layout.layout_ptz_view, null);
            }
        }
        ptzControlView.setOnPtzControlTouchListener(listener);
    }

    /**
     * loadDeviceSettingsInfo dereferences mDeviceItem.uuid, so the device item must already be
     * available when the base onCreate returns.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDeviceSettingsInfo();
    }

    @Nullable
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // One of two fragment layouts is chosen from the LanguageUtils.isSimChinese result; the
        // same check later decides whether tab icons are set.
        View view = inflater.inflate(!LanguageUtils.isSimChinese(getContext()) ? R.layout.camera_live_fragment_chinese : R.layout.camera_live_fragment, container, false);
        feedControlContainer = view.findViewById(R.id.feedMasterControlContainer);
        layout_2 = view.findViewById(R.id.cameraview);
        mTabSwitchView = view.findViewById(R.id.switchTab);
        mViewPager = view.findViewById(R.id.viewPager);

        // The PTZ view has to exist before setPagerAdapter, because the pager's first page is this
        // view.
        createPtzView(deviceFeature, this);

        mTabSwitchView.setTabEventListener(tabEventListener);

        // Runs while isFeedDevice still has its default false, so the pager is built here even for
        // feeder devices.
        setPagerAdapter();

        mTabSwitchView.setViewPager(mViewPager);

        relMicPhone = view.findViewById(R.id.rel_camera_live_micphone);
        btnSpeaking = view.findViewById(R.id.btn_camera_live_speaking);
        // Both speak buttons report to this fragment, so recording stops arrive at onRecordStop
        // from portrait and landscape alike.
        setBtnSpeakingOnTouchListener();
        recordViewIcon = view.findViewById(R.id.record_view_icon_inside);
        recordViewShadowLayout = view.findViewById(R.id.yc_shadow_layout);
        birdViewShadowLayout = view.findViewById(R.id.yc_bird_shadow_layout);
        birdViewBtn = view.findViewById(R.id.btn_bird_feeder);
        btnSpeakingLand = view.findViewById(R.id.btn_camera_live_speaking_land);
        btnSpeaking.setRecordAudioListener(this);
        btnSpeakingLand.setRecordAudioListener(this);


        lightView = view.findViewById(R.id.camera_live_light_view);

        mMicPhoneLayout = view.findViewById(R.id.camera_live_speaking_land_layout);
        mPlayerResolutionLayout = view.findViewById(R.id.camera_live_player_resolution_land_layout);
        // Starts disabled; setClicked also turns the PTZ background grey until the caller enables
        // it.
        setClicked(false);

        lightView.setStyle(Paint.Style.FILL);
        lightView.setColor(getContext().getResources().getColor(R.color.breathing_light_color));
        // The breathing light is anchored to the portrait speak button.
        lightView.setParentView(btnSpeaking);

        setBirdViewShadowLayout();

        // Must come after all the findViewById calls, because the non-feeder branch hides the tab,
        // pager, mic, bird-view and resolution views bound above.
        applyFeedDeviceLayout();
        initWebView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is a CameraBaseActivity; the cast and the calls after it need an
        // attached activity.
        CameraBaseActivity activity = (CameraBaseActivity) getActivity();
        if (activity.isSupportPresetPointNotMultiChannels() && StringUtils.equalsIgnoreCase("5920020", "HSAB")) {
            if (prePositionControlView != null) {
                prePositionControlView.init();
                prePositionControlView.setSupportPTZReset(activity.isSupportPTZReset());
            }
        }

        // The mic is hidden on every resume, whatever the tab.
        hideMic();

        // SD card playback uses larger buffering thresholds
        if (activity.isSinglePlayModeForSDCard()) {
            VideoBufferingConfigure.setMinAdaptiveThreshold(1000);
            VideoBufferingConfigure.setMaxAdaptiveThreshold(2000);
        } else {
            // Live playback uses 500 for both the minimum and the maximum, which leaves no
            // adaptive range, while SD playback gets 1000 to 2000.
            VideoBufferingConfigure.setMinAdaptiveThreshold(500);
            VideoBufferingConfigure.setMaxAdaptiveThreshold(500);
        }
        TGLog.i(TAG, "VideoBuffering [setMaxAdaptiveThreshold ] " + 500);
    }

    @Override
    public void onDestroy() {
        // The view is removed before the base class tears down, and the preset adapter's global
        // object is cleared afterwards so a later instance does not pick it up.
        this.removeView();
        super.onDestroy();
        TGApplicationBase.getInstance().removeGlobalObject(PrePositionFragmentAdapter.TAG);
    }

    @Override
    public void onLongCmd(int cmd) {
        if (onPtzControlTouchListener != null) {
            onPtzControlTouchListener.onLongCmd(cmd);
        }
    }

    /**
     * The mic row belongs to the PTZ tab: position 0 shows it and any other page hides it.
     */
    public void pageClick(int position) {
        TGLog.d("TGTabSwitchView onPageClick position = " + position);
        relMicPhone.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

    }

    public void pageSelected(int position) {
        TGLog.d("TGTabSwitchView onPageSelected position = " + position);
        relMicPhone.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Every IO-control reply first goes to the preset and cruise views, whatever its type, and
     * then the types handled here update the light state.
     */
    public void receiveIOCtrlData(int type, @NonNull byte[] data) {
        if (prePositionControlView != null) {
            prePositionControlView.receiveIOCtrlData(type, data);
        }

        if (cruiseControlView != null) {
            cruiseControlView.receiveIOCtrlData(type, data);
        }

        if (type == 32787) {
            // The switch code is the single byte at offset 8, read as a little-endian int; a
            // payload with data[8] of 1 gives 1, which checks the double-light switch.
            int switchCode = Packet.byteArrayToInt_Little(new byte[]{data[8]});
            if (deviceSettingsInfo != null) {
                deviceSettingsInfo.doubleLight = switchCode;
            }
            updateDoubleLightSwitch(switchCode);
        } else if (type == 32789) {
            // Persists the settings record, whose doubleLight was set by onDoubleLightChecked or
            // by a 32787 reply.
            saveDeviceSettingsInfo(deviceSettingsInfo);
        } else if (type == 853) {
            CameraHelper.getLightData(data, deviceFeature); //解析出灯数据
            // The light parse writes into deviceFeature, and refreshLightUi moves the seek bar and
            // text update onto the UI thread.
            refreshLightUi();
        } else if (type == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            // Reads the command at offset 0 and the state at offset 4, both little-endian ints;
            // when the command is 0x352 and the state is 0, the in-memory deviceFeature, including
            // light fields changed in onStopTrackingTouch, is written to ObjectBox.
            int cmd = Packet.byteArrayToInt_Little(data, 0);
            int state = Packet.byteArrayToInt_Little(data, 4);
            if (cmd == CameraHelper.TCI_CMD_SET_LIGHT_REQ && state == 0 && deviceFeature != null) {
                Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();
                if (deviceFeatureBox != null) {
                    deviceFeatureBox.put(deviceFeature);
                }
            }
        }
    }

    /**
     * Passes the camera to panels that already exist; panels built later in setPagerAdapter take
     * mCamera from the field.
     */
    public void setCamera(@NonNull Camera camera, short currentChannel) {
        mCamera = camera;

        if (prePositionControlView != null) {
            prePositionControlView.setCamera(camera, currentChannel);
        }

        if (cruiseControlView != null) {
            cruiseControlView.setCamera(camera, getActivity());
        }
    }

    /**
     * The request is honoured only when the device is online, the activity is detached, or the
     * connection is local; otherwise the control is forced off. For example, setClicked(true) on
     * an offline device reached remotely gives enable false and the disabled PTZ background.
     */
    @Override
    public void setClicked(boolean isSelect) {
        boolean enable = isSelect;

        CameraBaseActivity activity = (CameraBaseActivity) getActivity();
        if (DeviceHelper.isOnline(mDeviceItem) || activity == null || activity.isLocalConnect()) {
            enable = isSelect;
            super.setClicked(isSelect);
        } else {
            enable = false;
            super.setClicked(false);
        }

        TGLog.d(TAG, "enable2 = " + enable);

        if (ptzControlView != null) {
            ptzControlView.setClickable(enable);
            if (enable) {
                ptzControlView.setImageView(R.mipmap.ptz_control_bg_new);
            } else {
                ptzControlView.setImageView(R.mipmap.ptz_control_bg_disable_new);
            }
        }
    }

    /**
     * Rebuilds the whole pager on every call with new panel instances; page 0 is always the PTZ
     * view. The branches are checked in priority order: light support (lamp setting or
     * double-light dimming) adds a light page with a 166dp two-tab bar, cruise support adds cruise
     * and preset pages with a 250dp three-tab bar, and otherwise the preset branch may add a
     * preset page in portrait.
     */
    public void setPagerAdapter() {
        if (isFeedDevice) {
            return;
        }

        TGLog.d("setPagerAdapter");

        ArrayList<View> views = new ArrayList<>();
        views.add(ptzControlView);

        CameraBaseActivity activity = (CameraBaseActivity) getActivity();
        // Without an attached activity the pager is left unchanged.
        if (activity == null) {
            return;
        }

        if (deviceFeature != null && (deviceFeature.isSupportLampSetting || deviceFeature.doubleLightDim)) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTabSwitchView.getLayoutParams();
            if (params != null) {
                params.width = DimenUtil.dp2px(requireContext(), 166);
                mTabSwitchView.setLayoutParams(params);
                mTabSwitchView.setVisibility(View.VISIBLE);
                // The tab labels are passed as one comma-separated string, one label per page.
                mTabSwitchView.setText(getString(R.string.text_map_drive_car) + "," + getString(R.string.txt_light), getContext());

                if (!LanguageUtils.isSimChinese(getContext())) {
                    List<Integer> images = new ArrayList<>();
                    images.add(R.drawable.ic_brirolin_global_icon_live_main_color);
                    images.add(R.drawable.ic_global_brirolin_light);
                    mTabSwitchView.setImages(getContext(), images);
                }
            }

            // The panel is inflated again here, so earlier switch and seek-bar references are
            // replaced and the light state is requested again.
            initLightSettingPanel();
            views.add(lightSettingPanel);
        } else if (activity.isSupportCruise()) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTabSwitchView.getLayoutParams();

            if (params != null) {
                params.width = DimenUtil.dp2px(getContext(), 250);
                mTabSwitchView.setLayoutParams(params);
                mTabSwitchView.setVisibility(View.VISIBLE);
                mTabSwitchView.setText(getString(R.string.txt_cruise_and_presetpos), getContext());

                if (!LanguageUtils.isSimChinese(getContext())) {
                    List<Integer> images = new ArrayList<>();
                    images.add(R.drawable.selector_tab_switch_ptz);
                    images.add(R.drawable.selector_tab_switch_cruse);
                    images.add(R.drawable.selector_tab_switch_pre);
                    mTabSwitchView.setImages(getContext(), images);
                }
            }

            cruiseControlView = (CruiseControlView) View.inflate(getContext(), R.layout.layout_view_cruise, null);
            views.add(cruiseControlView);
            // When the camera is not set yet, setCamera attaches it once it arrives.
            if (mCamera != null) {
                cruiseControlView.setCamera(mCamera, getActivity());
            }

            prePositionControlView = (PrePositionControlView) View.inflate(getContext(), R.layout.layout_prepostion_view_cruise, null);
            views.add(prePositionControlView);
            if (mCamera != null) {
                // The channel is the feature's currentPlayer, or 0 when there is no feature.
                prePositionControlView.setCamera(mCamera, (short) (deviceFeature == null ? 0 : deviceFeature.currentPlayer));
            }
            prePositionControlView.setSupportWatchPos(activity.isSupportWatchPos());
        } else if (activity.isSupportPresetPointNotMultiChannels() && StringUtils.equalsIgnoreCase("5920020", "HSAB")) {
            if (!isLandscape) {
                TGLog.d("setPagerAdapter true");
                mTabSwitchView.setVisibility(View.VISIBLE);
                showPtzView(View.VISIBLE);

                prePositionControlView = (PrePositionControlView) View.inflate(getContext(), R.layout.layout_prepostion_view, null);
                views.add(prePositionControlView);
                if (mCamera != null) {
                    prePositionControlView.setCamera(mCamera, (short) (deviceFeature == null ? 0 : deviceFeature.currentPlayer));
                }
                prePositionControlView.setSupportWatchPos(activity.isSupportWatchPos());
            }
        }

        // Landscape hides the tabs whichever branch ran above, but the pager stays visible.
        if (isLandscape) {
            mTabSwitchView.setVisibility(View.GONE);
        }
        mViewPager.setVisibility(View.VISIBLE);
        // A new adapter replaces the old one, so the pager goes back to its first page.
        TGViewPagerAdapter adapter = new TGViewPagerAdapter(views);
        mViewPager.setAdapter(adapter);
    }

    public void setPtzControlViewClickable(boolean clickable) {
        if (ptzControlView != null) {
            ptzControlView.setClickable(clickable);
        }
    }

    /**
     * Routed through showPtzView, so the three-channel portrait rule can still keep the view
     * hidden.
     */
    @Override
    public void setPtzControlViewVisible(boolean visible) {
        if (ptzControlView != null) {
            TGLog.d("setPtzControlViewVisible show = " + visible);
            showPtzView(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPtzPos(AVIOCTRLDEFs.Tcis_SetPtzPosReq tcisSetPtzPosReq) {
        if (prePositionControlView != null) {
            prePositionControlView.setPtzPos(tcisSetPtzPosReq);
        }
    }

    /**
     * Only ever shows the mic row: portrait, PTZ tab selected and a speaker present. Hiding is
     * left to the tab listeners and the base class.
     */
    @Override
    protected void setSpeakingShow() {
        super.setSpeakingShow();
        if (!isLandscape && mTabSwitchView.getCurPageIndex() == 0 && DeviceFeatureHelper.supportSpeaker(deviceFeature)) {
            if (relMicPhone != null) {
                relMicPhone.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Three-channel devices in portrait with player display mode 0 always hide the PTZ view; for
     * example, a VISIBLE request on such a device becomes GONE.
     */
    protected void showPtzView(int visible) {
        if (DeviceFeatureHelper.supportThreeWayChannels(deviceFeature) && !isLandscape && CameraPlayerThreeConfig.getPlayerDisplayMode() == 0) {
            visible = View.GONE;
        }

        if (ptzControlView != null) {
            ptzControlView.setVisibility(visible);
        }
    }

    public void updateCruiseUI(Intent intent) {
        if (cruiseControlView != null) {
            cruiseControlView.updateCruiseUI(intent);
        }
    }

    /**
     * After onCreateView has flagged a feeder device, feature updates are ignored entirely. For
     * PTZ devices the view is created or reused and then shown, and multi-channel devices hide it
     * again. The PTZ view is refreshed before setPagerAdapter so the pager holds the current
     * instance.
     */
    @Override
    public void updateDeviceFeature(DeviceFeature deviceFeature) {
        if (isFeedDevice) {
            return;
        }

        super.updateDeviceFeature(deviceFeature);

        TGLog.i(TAG, "updateDeviceFeature " + DeviceFeatureHelper.supportPTZ(deviceFeature) + ", " + DeviceFeatureHelper.supportMultiChannels(deviceFeature));
        if (DeviceFeatureHelper.supportPTZ(deviceFeature)) {
            createPtzView(deviceFeature, this);
            showPtzView(View.VISIBLE);
            if (DeviceFeatureHelper.supportMultiChannels(deviceFeature)) {
                showPtzView(View.GONE);
            }
        } else {
            if (ptzControlView != null) {
                ptzControlView.setVisibility(View.GONE);
            }
        }
        setSpeakingShow();
        setPagerAdapter();
        setupCallButton();
        setupCloseDeviceShadow();
        setBirdViewShadowLayout();
    }

    /**
     * Reports GONE when no PTZ view exists.
     */
    @Override
    public int getPtzControlViewVisible() {
        return ptzControlView == null ? View.GONE : ptzControlView.getVisibility();
    }

    public void setOnPtzControlTouchListener(PtzView.OnPtzControlTouchListener onPtzControlTouchListener) {
        this.onPtzControlTouchListener = onPtzControlTouchListener;
    }

    /**
     * Receives the forwarded stop and long-press commands; while it is null these commands are
     * dropped.
     */
    protected PtzView.OnPtzControlTouchListener onPtzControlTouchListener;

    /**
     * Expects the PTZ view created in onCreateView.
     */
    @Override
    public void setSendPTZCmd(boolean show) {
        ptzControlView.setSendPTZCmd(show);
    }

    /**
     * The call button is only ever shown here, never hidden, and the view, feature and device item
     * must all be present.
     */
    private void setupCallButton() {
        if (getView() == null) {
            return;
        }
        View callDevice = getView().findViewById(R.id.callDevice);

        if (deviceFeature == null || mDeviceItem == null) {
            return;
        }

        if (CallAbilityFactory.create(mDeviceItem, deviceFeature).videoPlayEnable) {
            callDevice.setVisibility(View.VISIBLE);
            callDevice.setOnClickListener(this::onVideoChatClick);
        }
    }

    private void setupCloseDeviceShadow() {
        if (getView() == null) {
            return;
        }
        View closeDeviceShadow = getView().findViewById(R.id.closeDeviceShadow);

        if (deviceFeature == null) {
            return;
        }

        if (closeDeviceShadow == null) {
            return;
        }

        // Shown only when the device has lamp setting or double-light dimming, supports being
        // closed, and is not shared with this user.
        boolean showCloseDeviceShadow = (deviceFeature.isSupportLampSetting || deviceFeature.doubleLightDim) && deviceFeature.supportCloseDevice && !DeviceHelper.isShare(mDeviceItem);
        closeDeviceShadow.setVisibility(showCloseDeviceShadow ? View.VISIBLE : View.GONE);
        closeDeviceShadow.setOnClickListener(this::onCloseDeviceClick);
    }

    /**
     * The camera is sent close command 0 first, and then the item is marked closed and a
     * "device_status" broadcast is sent. Its "key_data" extra is a JSON string holding the device
     * id and the type DEVICE_SHUTDOWN.
     */
    private void shutdownDevice() {
        setCloseCommand(0);
        if (mDeviceItem == null) {
            return;
        }
        mDeviceItem.is_open = 0;

        Intent deviceStatusIntent = new Intent();
        deviceStatusIntent.setAction("device_status");
        JSONObject msgData = new JSONObject();
        msgData.put("device_id", mDeviceItem.id);
        msgData.put("type", "DEVICE_SHUTDOWN");
        deviceStatusIntent.putExtra("key_data", msgData.toJSONString());
        requireContext().sendBroadcast(deviceStatusIntent);
    }
    
    /**
     * Both light requests are skipped silently without a connected camera, and the panel keeps its
     * inflated defaults.
     */
    private void requestLightState() {
        if (mCamera != null && mCamera.isConnected()) {
            mCamera.sendIOCtrl(32786, new byte[0]);
            CameraHelper.getLightState(mCamera);
        }
    }

    private void setCloseCommand(int command) {
        if (mCamera != null) {
            mCamera.setCloseCMD(command);
        }
    }

    /**
     * Inflated with the pager as parent only for layout params; setPagerAdapter adds it as a page
     * itself.
     */
    private void initLightSettingPanel() {
        lightSettingPanel = LayoutInflater.from(getContext()).inflate(R.layout.layout_light_setting_panel, mViewPager, false);
        doubleLightSwitch = lightSettingPanel.findViewById(R.id.switchSetting);
        doubleLightSwitch.setOnCheckedChangeListener(this::onDoubleLightChecked);

        progressText = lightSettingPanel.findViewById(R.id.txtProgress);
        luminanceSeekBar = lightSettingPanel.findViewById(R.id.luminanceProgress);
        luminanceSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Only user drags update the label, and values below 1 are shown as 1; for
                // example, a leftValue of 0.4 truncates to 0 and displays "1%".
                if (isFromUser) {
                    int progress = (int) leftValue;
                    if (progress < 1) {
                        progress = 1;
                    }
                    String progressStr = progress + "%";
                    progressText.setText(progressStr);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // The value is sent only when the drag ends. The fields mask 5 and the new
                // intensity are stored on deviceFeature, and the on, mode and delay-shutdown
                // booleans are sent as 1 or 0 bytes.
                if (isLeft) {
                    int progress = (int) view.getLeftSeekBar().getProgress();
                    if (deviceFeature != null && mCamera != null && mCamera.isConnected()) {
                        deviceFeature.lightFMask = 5;
                        deviceFeature.lightIntensity = (byte) progress;
                        CameraHelper.setLightState(mCamera, (short) deviceFeature.lightId,
                                (short) 5,
                                (byte) (deviceFeature.lightOn ? 1 : 0),
                                (byte) (deviceFeature.lightMode ? 1 : 0),
                                (byte) (deviceFeature.lightDelayShutdown ? 1 : 0),
                                deviceFeature.lightIntensity);
                    }
                }
            }

            @Override
            public float onModifyProgress(float progress) {
                return progress;
            }
        });
        View lightSettingBtn = lightSettingPanel.findViewById(R.id.lightSettingBtn);
        lightSettingBtn.setOnClickListener(this::onLightSettingClick);
        // The lamp-settings button is hidden for shared devices and for devices with light
        // dimming.
        boolean shouldShowLightSettingBtn = !DeviceHelper.isShare(mDeviceItem) && !DeviceFeatureHelper.supportLightDim(deviceFeature);
        lightSettingBtn.setVisibility(shouldShowLightSettingBtn ? View.VISIBLE : View.GONE);

        requestLightState();
    }

    /**
     * Requires mDeviceItem to be non-null.
     */
    private void onLightSettingClick(View view) {
        LampSettingActivity.starter(view.getContext(), mDeviceItem.uuid);
    }

    /**
     * When no connected camera took the request, the switch is unchecked; otherwise the new value
     * goes into the settings record, which is saved when a 32789 reply arrives.
     */
    private void onDoubleLightChecked(CompoundButton compoundButton, boolean isChecked) {
        if (!sendDoubleLightRequest(isChecked ? 1 : 0)) {
            compoundButton.setChecked(false);
        } else {
            deviceSettingsInfo.doubleLight = isChecked ? 1 : 0;
        }
    }

    /**
     * IO-control replies are handled here, and the seek bar and label are updated on the UI
     * thread.
     */
    private void refreshLightUi() {
        TGThreadPool.executeOnUiThread(this::updateLightIntensityUi);
    }

    /**
     * Both widgets are optional because the light panel exists only for light-capable devices; an
     * intensity of 40 moves the bar to 40 and shows "40%".
     */
    private void updateLightIntensityUi() {
        String progressStr = deviceFeature.lightIntensity + "";
        if (luminanceSeekBar != null) {
            luminanceSeekBar.setProgress(deviceFeature.lightIntensity);
        }

        if (progressText != null) {
            progressText.setText(progressStr + "%");
        }
    }

    /**
     * Only 1 means checked and any other code unchecks; the switch is touched only when its state
     * differs.
     */
    private void updateDoubleLightSwitch(int doubleLightSwitch) {
        boolean isChecked = doubleLightSwitch == 1;

        if (this.doubleLightSwitch != null && this.doubleLightSwitch.isChecked() != isChecked) {
            this.doubleLightSwitch.setChecked(isChecked);
        }
    }

    /**
     * Takes the first stored record matching the device uuid and falls back to a new, unsaved
     * record.
     */
    private void loadDeviceSettingsInfo() {
        Box<DeviceSettingsInfo> deviceSettingsInfoBox = ObjectBoxHelper.getDeviceSettingsInfo();
        if (deviceSettingsInfoBox != null) {
            deviceSettingsInfo = deviceSettingsInfoBox.query().equal(DeviceSettingsInfo_.uuid, mDeviceItem.uuid).build().findFirst();
        }
        if (deviceSettingsInfo == null) {
            deviceSettingsInfo = new DeviceSettingsInfo();
            deviceSettingsInfo.uuid = mDeviceItem.uuid;
        }
    }

    /**
     * ObjectBox put inserts a new record or updates the existing one by id.
     */
    private void saveDeviceSettingsInfo(DeviceSettingsInfo deviceSettingsInfo) {
        Box<DeviceSettingsInfo> deviceSettingsInfoBox = ObjectBoxHelper.getDeviceSettingsInfo();
        if (deviceSettingsInfo != null && deviceSettingsInfoBox != null) {
            deviceSettingsInfoBox.put(deviceSettingsInfo);
        }
    }

    private void onVideoChatClick(View v) {
        VideoChatRequestDistribution distribution = VideoChatRequestDistribution.INSTANCE;
        // The call is launched with -1L as its last argument.
        distribution.launch(v.getContext(), mDeviceItem.uuid, -1L);
    }

    /**
     * Added through the child fragment manager under the tag "feed", so the feeder panel lives
     * inside this fragment; it reports voice calls back here.
     */
    private void addFeederControlFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FeederControlFragment feederControlFragment
                = FeederControlFragment.newInstance(mDeviceItem);
        feederControlFragment.setVoiceCallListener(this);
        fragmentManager.beginTransaction()
                .add(R.id.feedMasterControlContainer, feederControlFragment, "feed")
                .commit();
    }

    /**
     * Decides isFeedDevice once per view creation. Feeder devices show the container and add the
     * feeder fragment. Other devices start with the tab, pager, mic, bird-view and resolution
     * views hidden until feature updates or orientation handling show them.
     */
    private void applyFeedDeviceLayout() {
        isFeedDevice = DeviceHelper.isFeedDevice(mDeviceItem);
        if (isFeedDevice) {
            feedControlContainer.setVisibility(View.VISIBLE);
            addFeederControlFragment();
        } else {
            mTabSwitchView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            relMicPhone.setVisibility(View.GONE);
            birdViewShadowLayout.setVisibility(View.GONE);
            mMicPhoneLayout.setVisibility(View.GONE);
            mPlayerResolutionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored when the device is already closed; otherwise it asks for confirmation only while the
     * hint is still wanted.
     */
    private void onCloseDeviceClick(View v) {
        if (isDeviceOpen()) {
            if (closeDialogLocalConfig.getNeedHint()) {
                getCloseDialog().show(this);
            } else {
                shutdownDevice();
            }
        }
    }

    private boolean isDeviceOpen() {
        return mDeviceItem.is_open == 1;
    }

    private DeviceCloseDialog getCloseDialog() {
        if (closeDialog == null) {
            closeDialog = new DeviceCloseDialog();
            closeDialog.setClosedCallback(this::onCloseDialogConfirmed);
        }
        return closeDialog;
    }

    /**
     * When the user chose to save the hint choice, the dialog is skipped next time. The shutdown
     * still runs, and null is returned to satisfy the Kotlin Unit function type.
     */
    private Unit onCloseDialogConfirmed(Boolean hintSaved) {
        closeDialogLocalConfig.setNeedHint(!hintSaved);
        shutdownDevice();
        return null;
    }

    /**
     * True only when the request was sent to a connected camera; otherwise nothing is sent and
     * false is returned.
     */
    private boolean sendDoubleLightRequest(int lightOnOff) {
        if (mCamera != null && mCamera.isConnected()) {
            mCamera.sendIOCtrl(32788, AVIOCTRLDEFs.SMsgAVIoctrlSetDoubleLightReq.parseContent(lightOnOff));
            return true;
        }
        return false;
    }
}
