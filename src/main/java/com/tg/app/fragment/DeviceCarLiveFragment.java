/*
 * Shows a device's live stream inside a fragment and manages the session around it. The fragment
 * connects the device facade when the device type, service state and online flag allow, and
 * attaches the media render to the player container. Fragment lifecycle and visibility changes
 * switch video and audio production and rendering on and off. It also handles screen recording
 * with an on-screen timer, querying and switching resolution, throttled watch-time reporting with
 * a remaining-minutes label, and device control replies, which are applied to the settings on the
 * UI thread.
 */
package com.tg.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.data.structure.Resp;
import com.brirolin.core.device.facade.ConnectStatus;
import com.brirolin.core.device.facade.Status;
import com.brirolin.core.media.render.DeviceMediaRender;
import com.brirolin.core.media.render.DeviceScreenRecord;
import com.brirolin.core.media.source.impl.live.DeviceLiveMediaSource;
import com.brirolin.core.media.source.impl.live.LiveResolutions;
import com.tg.app.R;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.CameraCommands;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.CameraBottomSheetDialogHelper;
import com.tg.app.helper.CarWatchTimeHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.view.CameraPlayerToolbarView;
import com.tg.app.view.QualityUIHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields of its own, so every view, media object, flag and watchTime it uses is
 * inherited from LiveFragment and shared with that class's logic.
 */
public class DeviceCarLiveFragment extends LiveFragment {

    /**
     * Passing the bundle through setArguments lets Android restore the arguments when it
     * re-creates the fragment.
     */
    public static DeviceCarLiveFragment newInstance(Bundle args) {
        DeviceCarLiveFragment fragment = new DeviceCarLiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();

        // Tapping the status text retries the connection through onBackClick, which ignores taps
        // while certain error texts are shown.
        connectView.setOnClickListener(this::onBackClick);

        recordTimeLayout = findViewById(R.id.ll_camera_player_record_time);
        recordTimeText = findViewById(R.id.tv_camera_player_record_time);
        llMinutes = findViewById(R.id.ll_minutes);
        tvMinutes = findViewById(R.id.tv_minutes);
        toolbarView = findViewById(R.id.rel_camera_player_toolbar);
        // accept, setPlayerShowInfo and onFirstFrameRendered rely on loadingView being set.
        loadingView = findViewById(R.id.loading);
        // Speed, full-screen and resolution buttons are hidden, and switchFullScreen and
        // updateLayout are no-ops, so the screen stays in a single portrait-style layout.
        toolbarView.setSpeedVisibility(false);
        toolbarView.setBtnFullScreenVisibility(false);
        toolbarView.setResolutionVisibility(false);
        recordTimeLayout.setOnClickListener(this::onRecordTimeClick);
        playerContainer.setOnClickListener(this::onPlayerClick);

        // Only mute, capture, screenshot result and resolution callbacks do any work. isShow
        // always returns true.
        toolbarView.setToolbarViewClickListener(new CameraPlayerToolbarView.CameraPlayerToolbarViewClickListener() {
            @Override
            public void onPtzControlClick() {
            }

            @Override
            public void onPlayBackControlClick() {

            }

            @Override
            public void onMuteOnClick() {
                switchAudio();

            }

            @Override
            public void onScreenCapClick() {
                screenCapClick();
            }

            @Override
            public void onSpeedClick(View view) {
            }

            @Override
            public void onChangePlayerClick(View view) {
            }

            @Override
            public void onScreenShotResult() {
                screenShotResult();
            }

            @Override
            public void onScreenFullClick() {
            }

            @Override
            public boolean isShow() {
                return true;
            }

            @Override
            public void onMicphoneLandClick() {

            }

            @Override
            public void onResolutionChanged(View view) {
                // Passing true opens the resolution sheet, first querying the device when no
                // resolutions are cached yet.
                refreshResolutions(true);
            }
        });

        // The render fills the width, wraps its height and is centred. -1 is the value of
        // RelativeLayout.TRUE, which the rule takes as its anchor.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        deviceMediaRender.attach(playerContainer, lp);
        deviceMediaRender.observeFirstFrameRendered(this::onFirstFrameRendered);
        // The duration and completion callbacks hop onto the UI thread before touching views,
        // which suggests they can arrive on another thread.
        deviceMediaRender.screenRecord().setRecordStatusObserver(new DeviceScreenRecord.RecordStatusObserver() {
            @Override
            public void onStart() {
                TGLog.i("CarHomeFragment", "[RecordStatusObserver][onStart] ");
                isSaving = true;
                recordingUpdate(0);
            }

            @Override
            public void onDurationUpdate(long durationInMillis) {
                TGLog.i("CarHomeFragment", "[RecordStatusObserver][onDurationUpdate] ");
                // isSaving drops duration updates that arrive after onComplete, so a late tick
                // cannot bring the hidden timer back.
                if (isSaving) {
                    TGThreadPool.executeOnUiThread(() -> updateRecording(durationInMillis));
                }
            }

            @Override
            public void onComplete(boolean successful, @NonNull String savePath) {
                TGLog.i("CarHomeFragment", "[RecordStatusObserver][RecordStatusObserver] " + successful);
                isSaving = false;
                TGThreadPool.executeOnUiThread(this::endScreenSave);
            }

            private void updateRecording(long durationInMillis) {
                recordingUpdate(durationInMillis);
            }

            private void endScreenSave() {
                screenSaveEnd();
            }
        });

        // The render start time set here is the base for both the report throttle in
        // requestWatchTime and the elapsed seconds in updateRemainingMinutes. Stopping the render
        // sends a final report off the UI thread.
        deviceMediaRender.setRenderStatusObserver(new DeviceMediaRender.RenderStatusObserver() {
            @Override
            public void onStart() {
                TGLog.i("CarHomeFragment", "[RenderStatusObserver][onStart] ");
                watchTime.setStartLiveTime(System.currentTimeMillis());
            }

            @Override
            public void onComplete() {
                TGLog.i("CarHomeFragment", "[RenderStatusObserver][onComplete] ");
                reportWatchTimeAsync(false);
            }
        });

        // Every frame timestamp update calls requestWatchTime, so watch-time checks follow the
        // stream rather than a timer.
        deviceMediaRender.setOnOriginalTimestampUpdate(this::onOriginalTimestampUpdate);

        // Seeds currentResolution from the stored quality. deviceSettingsInfo must already be
        // non-null when initView runs.
        setResolution(deviceSettingsInfo.quality);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DeviceHelper.isCar(mDevice) && !DeviceHelper.isCarExpired(mDevice) && mDevice.isOnline()) {
            deviceFacade.connect();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The root view has to exist before initView, since all findViewById lookups resolve
        // against it.
        rootView = inflater.inflate(R.layout.activity_device_live, container, false);

        // A 4G device connects only while its service has not expired. A Wi-Fi device connects
        // whenever it is online.
        if (DeviceHelper.is4GDevice(mDevice) && !DeviceHelper.is4GExpired(mDevice)) {
            if (mDevice.isOnline()) {
                deviceFacade.connect();
            }
        } else if (DeviceHelper.isWifiDevice(mDevice)) {
            if (mDevice.isOnline()) {
                deviceFacade.connect();
            }
        }

        initView();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TGLog.i("CarHomeFragment", "[onHiddenChanged] hidden:" + hidden);
        if (hidden) {
            pause();
        } else {
            resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    @Override
    public void pause() {
        TGLog.i("CarHomeFragment", "[receiveIOCtrlData] pause");
        screenSaveLocal();
        deviceMediaSource.enableVideoProduce(false);
        deviceMediaSource.enableAudioProduce(false);
        deviceMediaRender.enableAudioRender(false);
        deviceMediaRender.enableVideoRender(false);
    }

    /**
     * Checks run in order: offline shows the expired tip, or else hides the player and shows the
     * offline tip; device switched off shows the close tip; expired or primary service defers to
     * updateServiceState; otherwise video restarts and audio follows audioEnabled.
     */
    private void resume() {
        TGLog.d("CarHomeFragment", "onResume");
        DeviceItem deviceItem = this.mDevice;
        if (deviceItem != null && deviceItem.isOnline()) {
            if (DeviceHelper.isOff(mDevice)) {
                showDeviceCloseTip();
            } else if (DeviceHelper.isCarExpired(this.mDevice) || DeviceHelper.isCarPrimary(this.mDevice)) {
                updateServiceState();
            } else {
                deviceMediaSource.enableVideoProduce(true);
                deviceMediaRender.enableVideoRender(true);
                deviceMediaSource.enableAudioProduce(audioEnabled);
                deviceMediaRender.enableAudioRender(audioEnabled);
                keepAwake();
            }
        } else {
            if (!showCarExpired()) {
                playerContainer.setVisibility(View.GONE);
                showOfflineTip();
            }
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        super.receiveIOCtrlData(type, data);
        TGLog.i("CarHomeFragment", "[receiveIOCtrlData] type:" + type + ", data:" + data);
        TGThreadPool.executeOnUiThread(() -> handleCommand(type, data));
    }

    /**
     * 设置视频分辨率
     */
    public void setResolution(int value) {
        this.currentResolution = value;
    }

    public void showResolution(List<String> anchor) {
        showResolutionSheet(anchor, currentResolution);
    }

    /**
     * Converts milliseconds to whole seconds and drops the first three characters of the formatted
     * string. For a string shaped HH:mm:ss, 83500 ms gives 83 s, "00:01:23", and then "01:23" is
     * shown, so any hours are never displayed.
     */
    public void recordingUpdate(final long time) {
        int seconds = (int) (time / 1000);
        String disTime = DateUtil.formatTimeHHmmss(seconds);
        String minutes = disTime.substring(3);
        recordTimeText.setText(minutes);
        if (recordTimeLayout.getVisibility() == View.GONE) {

            TGLog.d("CarHomeFragment", "click recordingUpdate");
            recordTimeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing once the primary watch time has ended or the total is -1. A report is sent only
     * when at least the helper's interval has passed since the render start. The remaining-minutes
     * label is refreshed on every call.
     */
    public void requestWatchTime() {
        if (CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) return;
        if (watchTime.getTotal() == -1) return;
        //throttle report
        if (System.currentTimeMillis() - watchTime.getStartLiveTime() >= watchTime.getWatchTimeInterval()) {
            reportWatchTimeAsync(false);
        }
        TGThreadPool.executeOnUiThread(this::updateRemainingMinutes);
    }

    /**
     * Storage permission is checked first. toggleScreenRecord runs only through the permission
     * callback.
     */
    public void screenCapClick() {
        String strTitle = getString(com.module.appcommon.R.string.no_permission_to_work_with_screenvideo);
        String strContent = getString(com.module.appcommon.R.string.enable_permission_storage);
        PermissionUtil permissionUtil = new PermissionUtil(requireActivity());

        permissionUtil.checkPermissionFirst("android.permission.WRITE_EXTERNAL_STORAGE", this::toggleScreenRecord, strTitle, strContent);
    }

    /**
     * The timer row is shown at once, before the observer's onStart reports the first duration.
     */
    private void toggleScreenRecord() {
        if (deviceMediaRender.screenRecord().isStarted()) {
            finishScreenRecord();
        } else {
            recordTimeLayout.setVisibility(View.VISIBLE);
            deviceMediaRender.screenRecord().start();
        }
    }

    /**
     * The file is named TG-<current millis>.mp4 inside albumPath, so each finished recording gets
     * a new name.
     */
    private void finishScreenRecord() {
        String fileName = "TG-" + System.currentTimeMillis() + ".mp4";
        File target = new File(albumPath, fileName);
        deviceMediaRender.screenRecord().finish(target.getAbsolutePath(), this::showRecordSaved);
    }

    /**
     * A failed save shows nothing; only a true result shows the saved toast.
     */
    private void showRecordSaved(Boolean recordSaved) {
        if (recordSaved) {
            TGToast.showToast(getString(R.string.record_save));
        }
    }

    public void screenSaveEnd() {

        TGLog.d("CarHomeFragment", "click screenSaveEnd");
        recordTimeLayout.setVisibility(View.GONE);
    }

    /**
     * Muting is applied immediately, but unmuting is posted 500 ms later. A second tap inside that
     * window finds audio still off and schedules another unmute.
     */
    public void switchAudio() {
        if (deviceMediaSource.isAudioProduceEnabled()) {
            deviceMediaSource.enableAudioProduce(false);
            deviceMediaRender.enableAudioRender(false);
            toolbarView.seMute(false);
        } else {
            TGThreadPool.executeOnUiThreadDelayed(this::unmuteAudio, 500L);
        }
    }

    private void unmuteAudio() {
        deviceMediaSource.enableAudioProduce(true);
        deviceMediaRender.enableAudioRender(true);
        toolbarView.seMute(true);
    }

    @Override
    protected void updateServiceState() {
        super.updateServiceState();

        if (mDevice.isOnline()) {
            if (!showCarExpired()) {
                playerContainer.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.GONE);
                connectView.setVisibility(View.GONE);
                deviceMediaSource.enableVideoProduce(true);
                deviceMediaRender.enableVideoRender(true);
                deviceMediaSource.enableAudioProduce(audioEnabled);
                deviceMediaRender.enableAudioRender(audioEnabled);
                keepAwake();


                if (!deviceFacade.connected()) {
                    deviceFacade.connect();
                    TGLog.i("CarHomeFragment", "connected is false");
                    loadingView.setVisibility(View.VISIBLE);
                }

                queryCarWatchTime();
            }

        } else {
            if (!showCarExpired()) {
                playerContainer.setVisibility(View.GONE);
                showOfflineTip();
            }
        }
    }

    @Override
    public void accept(ConnectStatus connectStatus) {
        super.accept(connectStatus);

        Status status = connectStatus.getStatus();
        TGLog.i("CarHomeFragment", "[instructionConsumer] status:" + status);
        if (status == Status.SUCCESS) {
            TGLog.i("CarHomeFragment", "[instructionConsumer] isVideoProduceEnabled:" + deviceMediaSource.isVideoProduceEnabled());
            TGLog.i("CarHomeFragment", "[instructionConsumer] getVisibility:" + playerContainer.getVisibility() + ", rendered:" + rendered);
            refreshResolutions(false);
            keepAwake();
            if (rendered) {
                loadingView.setVisibility(View.GONE);
            }
        } else if (status == Status.FAILED || status == Status.DISCONNECTED_BY_DEVICE) {
            TGLog.i("CarHomeFragment", "[instructionConsumer] status:" + status);
            TGThreadPool.executeOnUiThread(this::showNetworkError);
        } else if (status == Status.CONNECTING) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void switchFullScreen() {
    }

    @Override
    protected void updateLayout(boolean isLandscape) {
    }

    @Override
    protected void setPlayerShowInfo(String info, int resId, boolean visibility,
                                     boolean startLiveOrExit) {
        connectView.setText(info);
        connectView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        TGLog.i("CarHomeFragment", "showConnectionFailed");
        loadingView.setVisibility(View.GONE);
        if (startLiveOrExit) {
            removeSleep();
        }
    }

    /**
     * onBackClick compares against this same text, so tapping the network error message does not
     * start a reconnect.
     */
    private void showNetworkError() {
        setPlayerShowInfo(ResourcesUtil.getString(R.string.deivce_add_network_error), 0, true, true);
    }

    private void showResolutionSheet(List<String> label, int current) {
        CameraBottomSheetDialogHelper.createResolutionSheetDialogHelper(getBottomSheetDialogHelper(), label, current,
                this::onResolutionSelected);
    }

    /**
     * Elapsed seconds since the render start are taken from the available seconds, then converted
     * to whole minutes. For example, 600 available and 150 elapsed gives 450, which is 7 minutes.
     * The label changes only when the result is lower than minutes, so the shown value never
     * rises.
     */
    private void updateRemainingMinutes() {
        int use = (int) (System.currentTimeMillis() / 1000 - watchTime.getStartLiveTime() / 1000);
        TGLog.i("CarHomeFragment", "current1 = " + use);

        int currentValue = watchTime.getAvailable() - use;
        int available = watchTime.getAvailable();
        int current = currentValue / 60;
        TGLog.i("CarHomeFragment", "available" + available + ", current1 = " + currentValue + ", minutes = " + current);
        if (minutes > current) {
            minutes = current;
            setRemaining(ResourcesUtil.getString(R.string.minutes_remaining, Integer.valueOf(current)), minutes);
        }
    }

    /**
     * HD and FHD match regardless of case, while SD and UHD must match exactly. Any other label,
     * including the empty one, leaves the icon unchanged.
     */
    private void setResolutionIcon(String resolution) {
        if (StringUtils.equalsIgnoreCase("HD", resolution)) {
            toolbarView.setResolutionImageResource(R.mipmap.icon_camera_player_hd);
        } else if (StringUtils.equalsIgnoreCase("FHD", resolution)) {
            toolbarView.setResolutionImageResource(R.mipmap.icon_camera_player_fhd);
        } else if (StringUtils.equals("SD", resolution)) {
            toolbarView.setResolutionImageResource(R.mipmap.icon_camera_player_sd);
        } else if (StringUtils.equals("UHD", resolution)) {
            toolbarView.setResolutionImageResource(R.mipmap.icon_camera_player_uhd);
        }
    }

    /**
     * The label is read on the calling thread, and only the icon change is posted to the UI
     * thread.
     */
    private void updateResolutionIcon() {
        final String label = getCurrentResolutionLabel();
        TGThreadPool.executeOnUiThread(() -> setResolutionIcon(label));
    }

    /**
     * An empty cache triggers an asynchronous query, and only a DeviceLiveMediaSource can answer
     * it. With a cached list, the current value comes from the stored quality when settings exist,
     * otherwise from the source's current resolution.
     */
    private void refreshResolutions(boolean showSheet) {
        TGLog.i("CarHomeFragment", "[queryResolutions] start");
        if (resolutions.size() == 0) {
            if (deviceMediaSource instanceof DeviceLiveMediaSource) {
                ((DeviceLiveMediaSource) deviceMediaSource).querySupportedResolutions(tResp -> {
                    onResolutionsQueried(showSheet, tResp);
                });
            }
        } else {
            if (deviceSettingsInfo != null) {
                currentResolution = deviceSettingsInfo.quality;

            } else {
                currentResolution = ((DeviceLiveMediaSource) deviceMediaSource).currentVideoResolution();
            }
            if (showSheet) {
                showResolution(getResolutionLabels());
            } else {
                updateResolutionIcon();
            }
        }
    }

    /**
     * The cache is replaced only by a successful, non-empty reply. A failure leaves it empty, so
     * the next refresh queries again.
     */
    private void onResolutionsQueried(boolean showSheet, Resp<List<LiveResolutions>> tResp) {

        TGLog.i("CarHomeFragment", "[queryResolutions] " + tResp);
        if (tResp.getSuccess()) {
            List<LiveResolutions> resList = tResp.getData();
            if (resList != null && resList.size() > 0) {
                resolutions.clear();
                resolutions.addAll(resList);

                if (deviceSettingsInfo != null) {
                    currentResolution = deviceSettingsInfo.quality;
                } else {
                    currentResolution = ((DeviceLiveMediaSource) deviceMediaSource).currentVideoResolution();
                }
                TGLog.i("CarHomeFragment", "[currentResolution] " + currentResolution);
                if (showSheet) {
                    showResolution(getResolutionLabels());
                } else {
                    updateResolutionIcon();
                }
            }
        }
    }

    /**
     * Reporting runs on the thread pool so the network call stays off the calling thread,
     * including render callbacks.
     */
    private void reportWatchTimeAsync(boolean serialize) {
        TGThreadPool.execute(() -> reportWatchTime(serialize));
    }

    /**
     * Repeats the same end-of-watch and total == -1 guards as requestWatchTime, because the
     * render's onComplete calls it directly. serialize is passed to the helper unchanged.
     */
    private void reportWatchTime(boolean serialize) {
        TGLog.trace(" watchTimeReport " + JSON.toJSONString(serialize));
        if (CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) return;
        if (watchTime.getTotal() == -1) return;
        CarWatchTimeHelper.watchTimeReport(mDevice.uuid, watchTime, serialize);
    }

    /**
     * Reconnecting is refused while the message shows the network error, expired service or
     * offline text, or once primary watch time has ended. Otherwise the message is hidden and
     * connect is called.
     */
    private void onBackClick(View view) {
        if (StringUtils.equalsIgnoreCase(connectView.getText().toString(), getString(R.string.deivce_add_network_error))) {
            return;
        }
        if (StringUtils.equalsIgnoreCase(connectView.getText().toString(), getString(R.string.sim_service_expired))) {
            return;
        }
        if (StringUtils.equalsIgnoreCase(connectView.getText().toString(), getString(R.string.camera_offline))) {
            return;
        }
        if (CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) {
            return;
        }

        connectView.setVisibility(View.GONE);
        deviceFacade.connect();
    }

    /**
     * Tapping the running timer ends the recording and saves it.
     */
    private void onRecordTimeClick(View view) {
        finishScreenRecord();
    }

    /**
     * Dispatches on the reply type. Most branches read little-endian values after the first four
     * bytes, update deviceSettingsInfo or mDeviceFeature, then persist them with putSettingsInfo.
     */
    private void handleCommand(int type, byte[] data) {
        if (type == 905) {
            if (this.mDeviceFeature != null) {
                this.mDeviceFeature.recordFun = 1;
                putSettingsInfo();
            }
        } else if (type == CameraCommands.IOTYPE_USEREX_IPCAM_GET_MICROPHONE_RESP) {
            // A single byte at offset 4 becomes microphoneOn before the microphone state is
            // refreshed.
            byte microphoneOn = Packet.byteArrayToByte_Little(data, 4);
            deviceSettingsInfo.microphoneOn = microphoneOn;
            TGLog.d("CameraViewActivity", "info.b = " + microphoneOn);
            isMicrophoneClose();
            putSettingsInfo();
        } else if (type == AVIOCTRLDEFs.IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP) {
            if (deviceSettingsInfo != null) {
                currentResolution = deviceSettingsInfo.quality;
                if (deviceMediaSource instanceof DeviceLiveMediaSource) {
                    ((DeviceLiveMediaSource) deviceMediaSource).switchVideoResolution(currentResolution);
                }
            }
        } else if (type == 803) {
            deviceSettingsInfo.quality = data[4];
        } else if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETRECORD_RESP) {
            deviceSettingsInfo.recordType = Packet.byteArrayToInt_Little(data, 4);
            // The byte at offset 8 is optional and is read into recordStream only when the payload
            // is longer than 8 bytes.
            if (data.length > 8) {
                deviceSettingsInfo.recordStream = data[8];
            }

            TGLog.d("VideoType", "recordType2 = " + deviceSettingsInfo.recordType);
            putSettingsInfo();
        } else if (type == 801) {
            deviceSettingsInfo.quality = currentResolution;
            putSettingsInfo();
        } else if (type == 1035) {

            // The int at offset 8 holds float bits. A channel index at offset 12 is read only for
            // multi-channel devices with at least 16 bytes; otherwise the index is 0.
            int zPos = Packet.byteArrayToInt_Little(data, 8);
            int index = 0;
            if (DeviceFeatureHelper.supportMultiChannels(mDeviceFeature) && data.length >= 16) {
                index = Packet.byteArrayToInt_Little(data, 12);
            }
            float zoomPos = Float.intBitsToFloat(zPos);

            // A decoded position outside 0..1, or NaN, falls back to 0 before analogZoom maps it
            // for the channel.
            if (zoomPos < 0 || zoomPos > 1) {
                zoomPos = 0;
            }
            zoomPos = DeviceFeatureHelper.analogZoom(mDeviceFeature, zoomPos, index);

            TGLog.d("ZoomView", "deviceSettingsInfo.zoomPos: " + deviceSettingsInfo.zoomPos + " zPos = " + zPos + "zoomPos = " + zoomPos + ", channel = " + index + ", data.length = " + data.length);
        } else if (type == 1089) {

            final int curConfigPager = Packet.byteArrayToInt_Little(data, 4);
            mDeviceFeature.currentPlayer = curConfigPager;
            putSettingsInfo();
        } else if (type == 853) {
            CameraHelper.getLightData(data, mDeviceFeature);
            putSettingsInfo();
        } else if (type == 1107) {
            boolean ptzcmdPresetPoint = CameraHelper.isPresetPointsEnable(data);
            TGLog.d("isSupportPresetPoint = " + ptzcmdPresetPoint);
            if (ptzcmdPresetPoint) {
                deviceSettingsInfo.maxPresetPoint = CameraHelper.getPresetPointsMaxPspResp(data);
                deviceSettingsInfo.isSupportPresetPoint = true;
                TGLog.d("CarHomeFragment", "maxPresetPoint = " + deviceSettingsInfo.maxPresetPoint);
                putSettingsInfo();
            }
        } else if (type == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            // Type 1 carries a command code in the first int and its result in the second, and the
            // inner branches act on that code.
            int command = Packet.byteArrayToInt_Little(data, 0);
            int result = Packet.byteArrayToInt_Little(data, 4);
            TGLog.i("CarHomeFragment", "command" + command + ",result:" + result);
            if (command == 904) {
                if (result == 3 || result == 4) {
                    if (mDeviceFeature != null) {
                        mDeviceFeature.recordFun = 0;
                        putSettingsInfo();
                    }
                }
            } else if (command == CameraCommands.TCI_CMD_GET_SIGNAL_LEVEL_REQ) {
                TGLog.d("len = " + data.length);
            } else if (command == CameraCommands.TCI_CMD_SET_DEVICE_STATUS_REQ) {
                TGLog.d("DeviceSettingsActivity", "mDeviceUIHelper.isClickOpenDeviceBtn():" + mDeviceUIHelper.isClickOpenDeviceBtn());
                // Marks the device open and starts live only for result 0 after the user pressed
                // the open button. The button flag is cleared whatever the result.
                if (result == 0 && mDeviceUIHelper.isClickOpenDeviceBtn()) {
                    mDevice.is_open = 1;
                    deviceSettingsInfo.deviceStatus = 1;
                    startLive();
                    putSettingsInfo();
                }
                mDeviceUIHelper.setClickOpenDeviceBtn(false);
            } else if (command == 850) {
                // The rename toast appears only for lamp devices.
                if (DeviceHelper.isLamp(mDevice)) {
                    TGToast.showToast(result == 0 ? R.string.device_name_changed_success : R.string.device_name_changed_failure);
                }
            }
        }
    }

    /**
     * A tap on the video asks for the device sleep handling and shows the toolbar again.
     */
    private void onPlayerClick(View view) {
        TGLog.d("CarHomeFragment", "playerContainer Click");
        requestDeviceSleep();
        reToolbarShow();
    }

    private void onOriginalTimestampUpdate(Long originalTimestamp) {
        TGLog.i("CarHomeFragment", "[onOriginalTimestampUpdate] " + originalTimestamp);
        requestWatchTime();
    }

    /**
     * Setting rendered lets a later SUCCESS in accept hide loading straight away. The resize fits
     * the view to the first frame's size.
     */
    private void onFirstFrameRendered() {
        TGLog.i("CarHomeFragment", "[first-rendered]");
        rendered = true;
        loadingView.setVisibility(View.GONE);
        setUpdateViewSizeEnable(true);
        requestDeviceSleep();

        deviceMediaRender.resize();
    }

    /**
     * Only action 7 is handled, and choosing the current value does nothing. A new value is stored
     * in settings, and the device is asked to switch only when the source is a
     * DeviceLiveMediaSource.
     */
    private void onResolutionSelected(int action, String resString, int position) {
        if (action == 7) {
            if (resolutions.get(position).getValue() != currentResolution) {
                int quality = resolutions.get(position).getValue();
                currentResolution = quality;
                deviceSettingsInfo.quality = quality;
                if (deviceMediaSource instanceof DeviceLiveMediaSource) {
                    ((DeviceLiveMediaSource) deviceMediaSource).switchVideoResolution(quality);
                    setUpdateViewSizeEnable(true);

                }
                updateResolutionIcon();
            }
        }
    }

    /**
     * Returns the empty string when no cached entry matches, which setResolutionIcon ignores.
     */
    private String getCurrentResolutionLabel() {
        for (LiveResolutions resolution : resolutions) {
            if (resolution.getValue() == currentResolution) return resolution.getLabel();
        }
        return "";
    }

    /**
     * The current label is placed first, followed by every label in cache order, so it appears
     * twice. For example, with values HD and SD and SD current, the list is SD, HD, SD after each
     * passes through getQualitysStr.
     */
    private List<String> getResolutionLabels() {
        String current = null;
        for (int i = 0; i < resolutions.size(); i++) {
            if (resolutions.get(i).getValue() == currentResolution) {
                current = resolutions.get(i).getLabel();
                break;
            }
        }

        List<String> rtn = new ArrayList<>();
        if (!StringUtils.isEmpty(current)) rtn.add(QualityUIHelper.getQualitysStr(current));
        for (int i = 0; i < resolutions.size(); i++) {
            rtn.add(QualityUIHelper.getQualitysStr(resolutions.get(i).getLabel()));
        }
        return rtn;
    }
}
