/*
 * Shows a device's live video and the status messages around it. In onCreate, initData reads the
 * DeviceItem from the arguments, gets a DeviceFacade, registers connection and instruction
 * observers, and builds a live media source and render on a zoomable texture view. It also
 * restores the cached DeviceFeature, and getDeviceSettings then loads or builds the
 * DeviceSettingsInfo. A successful connection schedules the toolbar to hide and queries the device
 * switch. A feature-response instruction rebuilds the feature and settings records, saves them to
 * ObjectBox and updates the layout on the UI thread. The offline, closed, expired and watch-time
 * tips share connectView, loadingView and buyButton, and the button's label decides what a click
 * does. mHandler drives both the toolbar auto-hide and the delayed sleep lock for 4G devices.
 */
package com.tg.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.base.DeviceFeatureSettings;
import com.base.BaseFragment;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.data.structure.Resp;
import com.brirolin.core.data.structure.Ret;
import com.brirolin.core.device.facade.ConnectStatus;
import com.brirolin.core.device.facade.DeviceFacade;
import com.brirolin.core.device.facade.Instruction;
import com.brirolin.core.device.facade.Status;
import com.brirolin.core.media.render.DeviceMediaRender;
import com.brirolin.core.media.source.impl.DeviceMediaSource;
import com.brirolin.core.media.source.impl.live.DeviceLiveMediaSource;
import com.brirolin.core.trouble.shooting.entry.DebuggingAssistant;
import com.brirolin.core.universal.instructions.AwakeInstruction;
import com.brirolin.core.universal.instructions.BasicInstruction;
import com.brirolin.feature.device.query.DeviceFieldMappingKt;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.device.feature.DeviceFeature_;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.device.SleepLockActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.CarWatchTimeHelper;
import com.tg.app.helper.DeviceFacadeMgr;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceUIHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.UriUtil;
import com.tg.app.view.CameraPlayerToolbarView;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.WatchTime;
import com.tg.message.msg.ServiceInfoHelper;

import io.objectbox.Box;

import java.io.File;
import java.util.HashMap;

public class LiveBaseFragment extends BaseFragment {

    public static final String TAG = "CarHomeFragment";

    /**
     * Message codes for mHandler. The doMessage in this class acts only on EVENT_PLAY_TOOBAR_HIDE;
     * the other codes pass through it without effect.
     */
    public static final int EVENT_PLAY_TOOBAR_HIDE = 1;
    public static final int EVENT_SEND_PTZCMD_LONG = 2;
    public static final int EVENT_PTZCMD_HIDE = 8;
    public static final int EVENT_SEND_FOCUSCMD_LONG = 14;
    /**
     * Delay in milliseconds before reToolbarHide hides the toolbar: 5 * 1000 gives 5000 ms.
     */
    public static final long HIDE_TIME = 5 * 1000;
    /**
     * Argument key that initData reads into mFrom, which getFrom returns.
     */
    public static final String FROM = "start_activity_from";
    /**
     * Player ids. currentPlayer starts at PLAYER_ID_MAIN and is overwritten by the stored
     * DeviceFeature.currentPlayer when a cached feature exists.
     */
    public static final int PLAYER_ID_MAIN = 0;
    public static final int PLAYER_ID_MINI = 1;

    protected DeviceItem mDevice;
    protected DeviceFeature mDeviceFeature;
    protected DeviceSettingsInfo deviceSettingsInfo;

    protected boolean rendered = false;                                     //播放画面是否渲染
    /**
     * One shared instance that is updated in place: queryCarWatchTime sets its interval and
     * onWatchTimeResult copies the server result into it, so any holder of this reference sees the
     * latest values.
     */
    protected final WatchTime watchTime = new WatchTime();

    /**
     * Created together by createDeviceMediaRender: the source pulls live media through
     * deviceFacade and the render draws it into textureView. onPause reads the audio state back
     * from the source.
     */
    protected DeviceMediaSource deviceMediaSource;
    protected DeviceMediaRender deviceMediaRender;
    /**
     * Taken per device from DeviceFacadeMgr in initData. The observers and basicInstruction are
     * both bound to this facade.
     */
    protected DeviceFacade deviceFacade;
    protected AwakeInstruction awakeInstruction;
    /**
     * Built lazily by queryDeviceSwitch or setDeviceSwitch on the current deviceFacade and reused
     * afterwards.
     */
    protected BasicInstruction basicInstruction;
    protected DeviceUIHelper mDeviceUIHelper = new DeviceUIHelper();

    protected View rootView;
    protected View loadingView;
    protected TextView connectView;
    protected TextView recordTimeText;
    protected TextView errorDescView;
    protected TextView deviceNameText;
    protected TextView buyButton;
    protected LinearLayout llMinutes;
    /**
     * Created in code by initData rather than found in the layout, and handed to the render and to
     * setTextureView.
     */
    protected ZoomPanTextureView textureView;
    protected RelativeLayout playerContainer;
    protected RelativeLayout recordTimeLayout;
    protected CameraPlayerToolbarView toolbarView;
    protected TextView tvMinutes;
    protected BottomSheetListDialog bottomSheetListDialog;

    /**
     * When true, the back action leaves full screen through switchFullScreen instead of finishing
     * the activity.
     */
    protected boolean isLandscape = false;
    protected int currentPlayer = PLAYER_ID_MAIN;
    protected final String albumPath = Environment.getExternalStorageDirectory().toString() +
            File.separator + Environment.DIRECTORY_DCIM;
    protected boolean audioEnabled = false;
    /**
     * Starts true. The first pinch-zoom clears it, so later surface size changes stop resizing the
     * view and the zoom level is kept. It stays off until setUpdateViewSizeEnable(true) is called.
     */
    protected boolean isUpdateViewSizeEnable = true;
    /**
     * Whole minutes of watch time left, from available seconds / 60 with integer division; 179
     * seconds gives 2.
     */
    protected int minutes = 0;
    protected boolean isSaving;
    /**
     * Handler.Callback constructor: messages go to doMessage on the Looper of the thread that
     * constructs the fragment.
     */
    protected final Handler mHandler = new Handler(this::doMessage);
    protected Camera mCamera;
    protected String mFrom;
    /**
     * Created once, so that removeCallbacks in requestDeviceSleep and removeSleep matches the very
     * instance posted earlier.
     */
    private Runnable sleepRunnable;;
    /**
     * Kept in final fields so the same objects are passed to observe and unObserve. A fresh method
     * reference is a new object each time it is evaluated and would not match the registered one.
     * The camera reports its states from its connection thread; accept touches views, so it runs
     * on the UI thread.
     */
    private final Consumer<ConnectStatus> connectStatusConsumer = connectStatus -> TGThreadPool.executeOnUiThread(() -> accept(connectStatus));
    private final Consumer<Instruction> instructionConsumer = (this::onInstruction);

    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Looks up the cached settings record by uuid. If none is found, it builds a default from the
     * DeviceItem with both qualities at 5. Nothing is saved here; a new record reaches ObjectBox
     * only when putSettingsInfo runs. It runs in onCreate and again on every onResume.
     */
    public void getDeviceSettings() {
        if (mDevice != null) {
            Box<DeviceSettingsInfo> settingsInfoBox = ObjectBoxUtil.getDeviceSettingsInfo();
            if (settingsInfoBox != null) {
                deviceSettingsInfo = settingsInfoBox.query().equal(
                        DeviceSettingsInfo_.uuid, mDevice.uuid).build().findFirst();
            }
            // Reached when the box is unavailable and no record existed before, or when the query
            // finds no row for this uuid.
            if (deviceSettingsInfo == null) {
                deviceSettingsInfo = new DeviceSettingsInfo();
                deviceSettingsInfo.deviceID = mDevice.id;
                deviceSettingsInfo.uuid = mDevice.uuid;
                // Only an is_online of exactly 1 counts as online; any other value gives false.
                deviceSettingsInfo.online = (mDevice.is_online == 1);
                deviceSettingsInfo.current_version_code = mDevice.current_version_code;
                deviceSettingsInfo.firmware_id = mDevice.firmware_id;
                deviceSettingsInfo.timezone = mDevice.timezone;
                deviceSettingsInfo.quality = 5;
                deviceSettingsInfo.quality2 = 5;
            }
            TGLog.d("DeviceSettingsActivity", "mDevice.is_open = " + mDevice.is_open);
            // Always overwritten from the DeviceItem, so is_open wins over any deviceStatus stored
            // in the cached record.
            deviceSettingsInfo.deviceStatus = mDevice.is_open;
        }
    }

    /**
     * Always reports the microphone as open in this class.
     */
    public boolean isMicrophoneClose() {
        return false;
    }

    /**
     * get Get environment
     */
    public void getGetEnv() {
    }

    public Camera getCamera() {
        return mCamera;
    }

    public void setDeviceName(String name) {
        // Requires deviceNameText, which initView finds only when rootView contains that view id.
        deviceNameText.setText(name);
    }

    /**
     * These hooks are empty here. Calls to them from this class, such as pause() in
     * enterSleepLock, switchFullScreen() in exitPage and updateLayout() after a feature response,
     * take effect only where they are overridden.
     */
    public void startLive() { }

    public void pause() { }

    public void connect() { }

    public void setLiveClicked(boolean flag) { }

    public void switchFullScreen() { }

    public String getFrom() {
        return mFrom;
    }

    protected void updateLayout(boolean initLayout) { }

    protected void updateServiceState() { }

    protected void setMultiChannelsStreamCtrl() { }

    /**
     * The connectView message takes precedence over the connecting message. If neither view is
     * visible, no toast is shown.
     */
    protected void showErrorTip() {
        if (connectView.getVisibility() == View.VISIBLE) {
            TGToast.showToast(connectView.getText().toString());
        } else if (loadingView.getVisibility() == View.VISIBLE) {
            TGToast.showToast(R.string.scan_qrcode_connecting);
        }
    }

    /**
     * The order matters: the device comes first, then the texture view, then the facade, then the
     * observers and the render. createDeviceMediaRender needs both textureView and deviceFacade to
     * be set already.
     */
    private void initData() {
        if (getArguments() != null) {
            mDevice = getArguments().getParcelable("ext_device_info");
        }
        // Publishes the current device uuid in the application-wide object map under
        // "cur_device_uuid".
        TGApplicationBase.getInstance().putGlobalObject("cur_device_uuid", mDevice.uuid);

        textureView = new ZoomPanTextureView(getContext());
        deviceFacade = DeviceFacadeMgr.getInstance().getDeviceFacade(mDevice);
        // onResume registers again with the same consumer fields.
        registerDeviceObservers();
        createDeviceMediaRender();
        mFrom = getArguments().getString(FROM);
        TGLog.i(TAG,"from = " + mFrom);
        if (mDevice != null) {
            Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();
            if (deviceFeatureBox != null) {
                mDeviceFeature = deviceFeatureBox
                        .query()
                        .equal(DeviceFeature_.uuid, mDevice.uuid)
                        .build()
                        .findFirst();
                if (mDeviceFeature != null) {
                    // Restores the player choice saved in the feature record, and publishes the
                    // record globally under "cur_device_feature".
                    currentPlayer = mDeviceFeature.currentPlayer;
                    TGApplicationBase.getInstance().putGlobalObject("cur_device_feature", mDeviceFeature);
                }
            }
        }
    }
    protected void setPlayerShowInfo(String info, int color, boolean sleep, boolean isSet) {
    }

    /**
     * The configured interval is in seconds and is scaled to milliseconds; 60 becomes 60000. The
     * query answers asynchronously through onWatchTimeResult.
     */
    public void queryCarWatchTime() {
        watchTime.setWatchTimeInterval(TGGlobalConfigHelper.getInstance().getCar_watch_time_interval() * 1000L);
        CarWatchTimeHelper.watchTimeQuery(mDevice.uuid, this::onWatchTimeResult);
    }

    /**
     * Two outcomes. If the primary watch time has ended on a standard device, it disconnects,
     * hides the player and toolbar, and shows the used-up message with zero minutes. Otherwise it
     * shows or hides the minutes row according to the reported total.
     */
    private void onWatchTimeResult(WatchTime resp) {
        watchTime.setWatchTime(resp);
        if (CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime) && DeviceHelper.isStandard(mDevice)) {
            // The disconnect stops the stream before the player container is hidden.
            deviceFacade.disconnect();
            playerContainer.setVisibility(View.GONE);

            TGLog.i(TAG, "is4GExpired");
            loadingView.setVisibility(View.GONE);
            connectView.setText(R.string.been_used_up);
            connectView.setBackgroundResource(R.color.transparent);
            buyButton.setVisibility(View.GONE);
            connectView.setVisibility(View.VISIBLE);
            llMinutes.setVisibility(View.VISIBLE);
            minutes = 0;
            setRemaining(ResourcesUtil.getString(R.string.minutes_remaining, 0), minutes);
            toolbarView.setVisibility(View.GONE);
        } else {
            // A total of -1 hides the minutes row entirely. Any other total shows the remaining
            // minutes.
            if (watchTime.getTotal() == -1) {
                llMinutes.setVisibility(View.GONE);
            } else {
                llMinutes.setVisibility(View.VISIBLE);
                // For example, 600 available seconds gives 10 minutes, which setRemaining then
                // highlights in the text.
                minutes = watchTime.getAvailable() / 60;
                setRemaining(ResourcesUtil.getString(R.string.minutes_remaining, minutes), minutes);
            }
        }
    }

    /**
     * Returns true when it has taken over the screen, that is when the car service is expired or
     * the device is primary. This lets callers skip the normal connect path.
     */
    protected boolean showCarExpired() {
        if (DeviceHelper.isCarExpired(mDevice) || DeviceHelper.isCarPrimary(mDevice)) {
            deviceFacade.disconnect();
            playerContainer.setVisibility(View.GONE);

            TGLog.i(TAG, "is4GExpired");
            loadingView.setVisibility(View.GONE);
            connectView.setText(R.string.car_service_expired);
            connectView.setBackgroundResource(R.color.transparent);
            // The label is not changed here, so a click follows whatever text the button currently
            // has. Any text other than the help or open labels leads to openCloudService.
            buyButton.setVisibility(View.VISIBLE);
            connectView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Sets the help label, which onBuyButtonClick maps to opening the help URL.
     */
    protected void showOfflineTip() {
        loadingView.setVisibility(View.GONE);
        connectView.setText(R.string.camera_offline);
        connectView.setVisibility(View.VISIBLE);
        buyButton.setText(R.string.camera_play_error_help);
        buyButton.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches on the button text, compared case-insensitively with the string resources. The
     * help label opens the help page, the open label turns the device on, and any other label
     * opens the cloud service page.
     */
    private void onBuyButtonClick() {
        String btnText = buyButton.getText().toString();
        if (StringUtils.equalsIgnoreCase(btnText, getString(R.string.camera_play_error_help))) {
            String helpUrl = TGGlobalConfigHelper.getInstance().getHelpUrl(mDevice, false);
            // An empty help URL does nothing, and the return below still skips the cloud service
            // page.
            if (!TextUtils.isEmpty(helpUrl)) {
                UriUtil.openServePlay(getActivity(), helpUrl, deviceSettingsInfo, 0);
            }
            return;
        } else if (StringUtils.equalsIgnoreCase(btnText, getString(R.string.live_device_open))) {
            setDeviceSwitch();
            return;
        }
        openCloudService();
    }

    /**
     * Acts only when is_open is 0. A device that is open, or a null mDevice, leaves the views
     * untouched.
     */
    protected void showDeviceCloseTip() {
        if (mDevice != null && mDevice.is_open == 0) {
            loadingView.setVisibility(View.GONE);
            connectView.setText(R.string.camera_closed);
            connectView.setVisibility(View.VISIBLE);
            buyButton.setText(R.string.live_device_open);
            buyButton.setVisibility(View.VISIBLE);
            // Shared devices get errorDescView instead of the open button. Only the owner sees the
            // button to switch the device on.
            buyButton.setVisibility(mDevice.isShare() ? View.GONE : View.VISIBLE);
            errorDescView.setVisibility(mDevice.isShare() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Skipped when no facade was obtained. Both observers are added together so that
     * unregisterICameraListener can remove them as a pair.
     */
    private void registerDeviceObservers() {
        if (deviceFacade != null) {

            deviceFacade.observeConnectStatus(connectStatusConsumer);
            deviceFacade.getInstruct().observeOnReceive(instructionConsumer);

        }
    }

    /**
     * Triggered by accept on every successful connection. The reply arrives in
     * onQueryDeviceSwitch.
     */
    protected void queryDeviceSwitch() {
        if (basicInstruction == null) {
            basicInstruction = new BasicInstruction(deviceFacade);
        }
        basicInstruction.queryDeviceSwitch(this::onQueryDeviceSwitch);
    }

    /**
     * A null response or null data is ignored. true becomes 1 and false becomes 0 on both the
     * DeviceItem and the settings record. The record is saved before the closed tip is shown.
     */
    private void onQueryDeviceSwitch(Resp<Boolean> resp) {
        if (resp == null || resp.getData() == null) {
            return;
        }
        mDevice.is_open = resp.getData() ? 1 : 0;
        deviceSettingsInfo.deviceStatus = resp.getData() ? 1 : 0;
        putSettingsInfo();
        showDeviceCloseTip();
    }

    /**
     * Forwards the instruction id and raw payload to receiveIOCtrlData. A null instruction is
     * dropped.
     */
    private void onInstruction(Instruction instruction) {
        if (instruction == null) {
            return;
        }
        int type = instruction.getId();
        byte[] data = instruction.getData();

        TGLog.i(TAG, "[instructionConsumer] type:" + type + " type1:801");


        receiveIOCtrlData(type, data);
    }

    /**
     * The live source wraps deviceFacade and the render draws into textureView. setTextureView
     * then wires the surface and zoom listeners onto them.
     */
    public void createDeviceMediaRender() {
        deviceMediaSource = new DeviceLiveMediaSource(deviceFacade);
        deviceMediaRender = new DeviceMediaRender(getContext(), deviceMediaSource, textureView);
        setTextureView(deviceMediaRender, textureView);
    }

    protected void setTextureView(final DeviceMediaRender deviceMediaRender,
                                        final ZoomPanTextureView zoomPanTextureView) {
        deviceMediaRender.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                TGLog.d("getEventDirection", "onSurfaceTextureAvailable width =" + width + "， height = " + height);
                // The first available surface always sizes the view, regardless of
                // isUpdateViewSizeEnable.
                updatePlayerViewSize(zoomPanTextureView, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                TGLog.d("getEventDirection", "onSurfaceTextureSizeChanged isUpdateViewSizeEnable:" + isUpdateViewSizeEnable +
                        " width = " + width + ", height = " + height);
                if (isUpdateViewSizeEnable) {
                    updatePlayerViewSize(zoomPanTextureView, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                TGLog.d("getEventDirection", "onSurfaceTextureDestroyed");
                // Returning false leaves releasing the SurfaceTexture to its owner; the
                // TextureView does not release it.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        // Zoom is limited to between 1x and 4x.
        zoomPanTextureView.setZoomRange(1, 4);
        zoomPanTextureView.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public void onScale(float scale) {
                TGLog.d(TAG, "onScale: " + scale);
                // Any scale gesture turns off the surface-driven resizing, so the zoomed view is
                // not reset by the next size change.
                setUpdateViewSizeEnable(false);
            }

            @Override
            public boolean onDoubleClick(int scale) {
                // Reports the double tap as handled.
                return true;
            }

            @Override
            public void onSingleClick(boolean showing) {
                // Passes no view; singleClick here only logs and calls reToolbarShow.
                singleClick(null, showing);
            }
        });
    }

    /**
     * Observer for connection status. Any status other than SUCCESS keeps the toolbar shown.
     * SUCCESS starts the 5 s hide countdown and asks the device whether it is switched on.
     */
    public void accept(ConnectStatus connectStatus) {
        if (connectStatus.getStatus() != Status.SUCCESS) {
            setToolbarVisibility(View.VISIBLE);
        } else {
            reToolbarHide();
            queryDeviceSwitch();
        }
    }

    /**
     * Looks up views only inside rootView and returns null until rootView is set, so view fields
     * found this way may be null.
     */
    public <T extends View> T findViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    /**
     * Looks up the tip views and wires the buy and back clicks. The debugging assistant is
     * attached to the device-name view. The back view is used without a null check.
     */
    protected void initView() {
        buyButton = (TextView) findViewById(R.id.btn_playback_view_buy);
        connectView = findViewById(R.id.connect);
        errorDescView = findViewById(R.id.error_desc);
        deviceNameText = findViewById(R.id.tv_camera_view_device_name);
        if (buyButton != null) {
            buyButton.setOnClickListener(this::onBuyClick);
        }
        if (deviceNameText != null) {
            DebuggingAssistant.Companion.attach(requireActivity(), deviceNameText, false);
            deviceNameText.setText(mDevice.name);
        }
        findViewById(R.id.back).setOnClickListener(this::onBackClick);

    }

    /**
     * Created on first use and reused afterwards. A tap outside the dialog dismisses it.
     */
    protected BottomSheetListDialog getBottomSheetDialogHelper() {
        if (bottomSheetListDialog == null) {
            bottomSheetListDialog = new BottomSheetListDialog(getContext());
            bottomSheetListDialog.setCanceledOnTouchOutside(true);
            bottomSheetListDialog.setCancelable(true);
        }

        return bottomSheetListDialog;
    }

    /**
     * Returning false tells Handler that this callback did not fully handle the message, so
     * Handler's own handleMessage also runs.
     */
    public boolean doMessage(@NonNull Message msg) {
        switch (msg.what) {
            case EVENT_PLAY_TOOBAR_HIDE:
                TGLog.i(TAG, "toolbar_hide");
                setToolbarVisibility(View.INVISIBLE);
                break;
        }
        return false;
    }

    private void onBackClick(View v) {
        exitPage();
    }

    /**
     * Any value other than VISIBLE ends with INVISIBLE, including GONE. A visible toolbar is
     * animated first and becomes INVISIBLE when the 240 ms animation ends. A toolbar that is
     * already hidden is set at once.
     */
    protected void setToolbarVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (toolbarView.getVisibility() != View.VISIBLE) {
                // Passing a null listener clears any hide listener left from an earlier animation,
                // so it cannot hide the toolbar again after it is shown.
                toolbarView.animate().translationY(0).alpha(1).setDuration(240).setListener(null).start();
                toolbarView.setVisibility(View.VISIBLE);
            }
        } else if (toolbarView.getVisibility() == View.VISIBLE) {
            toolbarView.animate().translationY(0).setDuration(240).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    toolbarView.setVisibility(View.INVISIBLE);
                }
            }).start();
        } else {
            toolbarView.setVisibility(View.INVISIBLE);
        }
    }

    private void exitPage() {
        if (isLandscape) {
            switchFullScreen();
        } else {
            requireActivity().finish();
        }
    }

    private void onBuyClick(View view) {
        onBuyButtonClick();
    }

    /**
     * initData must run before getDeviceSettings, which reads the mDevice that initData sets.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        getDeviceSettings();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both observers and cancels any pending sleep lock, so neither reaches the
        // fragment after it is destroyed.
        unregisterICameraListener();

        removeSleep();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records whether audio was playing so the state is known while paused.
        audioEnabled = deviceMediaSource.isAudioProduceEnabled();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the observers and refreshes the settings record. It then queries the
        // service state, whose result can change mDevice.
        registerDeviceObservers();
        getDeviceSettings();
        queryServiceInfo();
    }

    /**
     * Removes the same consumer instances that registerDeviceObservers added.
     */
    public void unregisterICameraListener() {
        if (deviceFacade != null) {
            deviceFacade.unObserveConnectStatus(connectStatusConsumer);
            deviceFacade.getInstruct().unObserveOnReceive(instructionConsumer);
        }
    }

    /**
     * The response map is keyed by device uuid. Only this device's entry is applied to mDevice
     * before the updateServiceState hook runs. Errors are only logged.
     */
    private void queryServiceInfo() {
        if (mDevice == null) {
            return;
        }
        ServiceInfoHelper.getServiceInfo(mDevice.uuid, new ServiceInfoHelper.ServiceInfoListener<HashMap<String, DeviceServiceStatusBean>>() {
            @Override
            public void onError(int errorCode, String errorInfo) {
                TGLog.i(TAG, "[query][onResponseError] " + ("errorCode = " + errorCode + " , errorInfo = " + errorInfo));
            }

            @Override
            public void onSuccess(HashMap<String, DeviceServiceStatusBean> resp) {
                TGLog.i(TAG, "[query][onSuccess] resp = " + resp);
                if (resp != null) {
                    DeviceServiceStatusBean bean = resp.get(mDevice.uuid);
                    if (bean != null) {
                        DeviceFieldMappingKt.applyService(mDevice, bean);
                        updateServiceState();
                    }
                }
            }
        });
    }
    public void setUpdateViewSizeEnable(boolean updateViewSizeEnable) {
        isUpdateViewSizeEnable = updateViewSizeEnable;
    }

    /**
     * Makes both the layout size and the video size equal to the surface size, for example 1080 by
     * 608.
     */
    protected void updatePlayerViewSize(ZoomPanTextureView zoomPanTextureView, int width, int height) {
        TGLog.d("getEventDirection", "CameraPlayerView", "CameraPlayerSingleView width: " + width + " height: " + height);
        ViewGroup.LayoutParams layoutParams = zoomPanTextureView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        zoomPanTextureView.setLayoutParams(layoutParams);

        zoomPanTextureView.setVideoSize(width, height);
        TGLog.d("getEventDirection", "CameraPlayerView","updatePlayerViewSize width: " + width + " height: " + height);
    }

    protected void singleClick(ZoomPanTextureView zoomPlayerView, boolean showing) {
        TGLog.d(TAG, "onSingleClick show: " + showing + " isLandscape: " + isLandscape);
        reToolbarShow();
    }

    /**
     * Removes any pending hide and posts a new one, so only one hide is ever queued. A tap at 3 s
     * pushes the hide from 5 s to 8 s.
     */
    public void reToolbarHide() {
        TGLog.d(TAG,"EVENT_PLAY_TOOBAR_HIDE2");
        mHandler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
        mHandler.sendEmptyMessageDelayed(EVENT_PLAY_TOOBAR_HIDE, HIDE_TIME);
    }

    /**
     * While connected, it shows the toolbar and restarts the 5 s hide timer. While disconnected,
     * it shows the toolbar without scheduling a hide.
     */
    public void reToolbarShow() {
        if (deviceFacade.connected()) {
            if (toolbarView.getVisibility() != View.VISIBLE) {
                setToolbarVisibility(View.VISIBLE);
            }
            reToolbarHide();
        } else {
            setToolbarVisibility(View.VISIBLE);
        }
    }

    protected void jumpSettings() {
    }

    /**
     * Stamps updated_at in milliseconds and writes both records. ObjectBox put updates the row
     * whose id matches, or inserts a new row when the id is 0.
     */
    protected void putSettingsInfo() {
        TGLog.d("ZoomView", "putSettingsInfo");
        if (deviceSettingsInfo != null) {
            deviceSettingsInfo.updated_at = System.currentTimeMillis();
            Box<DeviceSettingsInfo> settingsInfoBox = ObjectBoxUtil.getDeviceSettingsInfo();
            if (settingsInfoBox != null) {
                settingsInfoBox.put(deviceSettingsInfo);
            }
        }
        if (mDeviceFeature != null) {
            Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();
            if (deviceFeatureBox != null) {
                deviceFeatureBox.put(mDeviceFeature);
            }
        }
    }

    /**
     * Only handles type 32805. It parses the JSON payload into a feature response and builds a new
     * DeviceFeature from it, carrying over local fields from the old one. It then saves the
     * feature, merges the same response into the settings record, derives device_type and saves
     * the settings.
     */
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == AVIOCTRLDEFs.IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP) {
            try {
                DeviceFeatureSettings.DeviceFeatureSettingsResp resp = JSON.parseObject(data, DeviceFeatureSettings.DeviceFeatureSettingsResp.class);
                TGLog.i(TAG, "[receiveIOCtrlData] IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP , feature =  " + JSON.toJSONString(resp));
                DeviceFeature deviceFeature = DeviceFeature.newDeviceFeature(resp);
                if (deviceFeature != null) {
                    deviceFeature.uuid = mDevice.uuid;
                    if (mDeviceFeature != null) {
                        // Copying the id makes the later put replace the stored row for this uuid
                        // rather than add a second one. currentPlayer and zoomPos are local
                        // choices that the device response does not carry.
                        deviceFeature.id = mDeviceFeature.id;
                        deviceFeature.currentPlayer = mDeviceFeature.currentPlayer;
                        deviceFeature.zoomPos = mDeviceFeature.zoomPos;
                    }
                    // Must be computed before mDeviceFeature is replaced, because it compares the
                    // old feature with the new one.
                    boolean initLayout = DeviceFeatureHelper.hasMultiChannelsUpdate(mDeviceFeature, deviceFeature);
                    mDeviceFeature = deviceFeature;
                    // The layout update is posted to the UI thread because this callback may
                    // arrive on another thread.
                    TGThreadPool.executeOnUiThread(() -> updateLayout(initLayout));
                }
                Box<DeviceFeature> objectBox = DeviceFeatureObjectBox.getDeviceFeature();
                if (objectBox != null && mDeviceFeature != null) {
                    objectBox.put(mDeviceFeature);
                }


                DeviceSettingsInfo deviceSettingsInfos = DeviceSettingsInfo.newDeviceSettingsInfo(resp);
                if (deviceSettingsInfos != null) {
                    deviceSettingsInfo = DeviceSettingsInfo.updateData(deviceSettingsInfo, deviceSettingsInfos, mDevice);
                    if (mDeviceFeature != null && DeviceFeatureHelper.supportMultiChannels(mDeviceFeature)) {
                        setMultiChannelsStreamCtrl();
                    }

                    // A drive recorder becomes "drsim", and one that also supports dormancy
                    // becomes "lpdrsim". Other devices keep their type.
                    if (mDeviceFeature != null && mDeviceFeature.isDriveRec) {
                        mDevice.device_type = "drsim";
                        if (mDeviceFeature.supportDormant) {
                            mDevice.device_type = "lpdrsim";
                        }
                    }

                    if (deviceSettingsInfo != null && mDeviceFeature != null) {
                        deviceSettingsInfo.supportTemper = mDeviceFeature.supportTemper;
                        deviceSettingsInfo.supportHumidity = mDeviceFeature.supportHumidity;
                    }

                    TGLog.i(TAG, "[receiveIOCtrlData] IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP , deviceStatus = " + deviceSettingsInfo.deviceStatus);
                    putSettingsInfo();
                }

            } catch (Throwable t) {
                TGLog.e(TAG, "receiveIOCtrlData ERROR = " + t);
            }
        }
    }

    /**
     * Passes a minimal settings record holding only the id and uuid, together with a fixed web
     * route and service type 0.
     */
    private void openCloudService() {
        Intent intent = new Intent();
        DeviceSettingsInfo deviceSettings = new DeviceSettingsInfo();
        deviceSettings.deviceID = mDevice.id;
        deviceSettings.uuid = mDevice.uuid;
        intent.putExtra("settings_ext_device_info", deviceSettings);
        intent.putExtra("key_weburl", "#/pages/car/detail");
        intent.putExtra("key_title", getString(R.string.settings_device_car));
        intent.putExtra("ext_cloud_service_type", 0);
        intent.setClass(getContext(), CloudServiceActivity.class);
        startActivity(intent);
    }


    /**
     * Always asks the device to switch on (true). The reply arrives in onDeviceSwitchSet.
     */
    protected void setDeviceSwitch() {
        if (basicInstruction == null) {
            basicInstruction = new BasicInstruction(deviceFacade);
        }
        basicInstruction.setDeviceSwitch(true, this::onDeviceSwitchSet);
    }

    /**
     * A null result or a failure changes nothing. On success it marks the device open, saves the
     * record and refreshes the service state.
     */
    private void onDeviceSwitchSet(Ret ret) {
        if (ret == null || !ret.getSuccess()) {
            return;
        }

        mDevice.is_open = 1;
        deviceSettingsInfo.deviceStatus = 1;
        putSettingsInfo();

        updateServiceState();
    }

    /**
     * Colors the first occurrence of the minutes digits in the text. For "Remaining 15 min" with
     * 15, indexOf gives 10 and characters 10 to 12 are colored. A match at index 0 is left
     * uncolored.
     */
    protected void setRemaining(String recordTime, int minutes) {
        SpannableString spannableString = new SpannableString(recordTime);
        String minutesString = String.valueOf(minutes);
        int index = recordTime.indexOf(minutesString);
        if (index > 0) {
            spannableString.setSpan(new ForegroundColorSpan(ResourcesUtil.getResources().getColor(R.color.sim_expired_color)), index, index + minutesString.length(), 33);
        }
        tvMinutes.setText(spannableString);
    }

    /**
     * Saves the screenshot only after write-storage permission is granted. Otherwise the tip and
     * suggestion strings are shown.
     */
    public void screenShotResult() {
        String tips = getString(com.module.appcommon.R.string.no_permission_to_work_with_screenvideo);
        String suggestion = getString(com.module.appcommon.R.string.enable_permission_storage);
        new PermissionUtil(getContext())
                .checkPermissionFirst(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, () -> {
                    saveScreenshot();
                }, tips, suggestion);
    }

    /**
     * A null bitmap returns silently. An error code of 0 from saveFile means success, and any
     * other value shows the failure toast.
     */
    private void saveScreenshot() {
        Bitmap downloadBitmap = getSaveBitmap();
        if (downloadBitmap == null) {
            return;
        }
        int errorCode = ImageUtils.saveFile(getContext(), downloadBitmap);
        if (errorCode == 0) {
            TGToast.showToast(R.string.picture_saved_successfully);
        } else {
            TGToast.showToast(R.string.picture_saved_failed);
        }
    }

    /**
     * Hook for the bitmap to save. It defaults to a screenshot of the live render.
     */
    protected Bitmap getSaveBitmap() {
        return deviceMediaRender.screenshot();
    }


    /**
     * Only 4G devices are put to sleep. The delay is 5 * 60 = 300 seconds, posted as 300000 ms.
     * Each call cancels the previous post, so repeated calls keep pushing the sleep lock back.
     */
    public void requestDeviceSleep() {
        //是否需要休眠
        TGLog.i(TAG, "requestDeviceSleep...");
        if (DeviceHelper.is4GDevice(mDevice)) {
            if (sleepRunnable == null) {
                sleepRunnable = this::enterSleepLock;
            }
            long sleepTime = 5L * 60L;

            TGLog.i(TAG, "deviceSettingsInfo sleepTime: " + sleepTime);
            mHandler.removeCallbacks(sleepRunnable);
            mHandler.postDelayed(sleepRunnable, sleepTime * 1000L);
        }
    }

    /**
     * Does nothing if no sleep was ever requested.
     */
    public void removeSleep() {
        TGLog.i(TAG, "removeSleep...");
        if (sleepRunnable != null) {
            mHandler.removeCallbacks(sleepRunnable);
        }
    }


    /**
     * Pauses playback through the hook, shows the sleep text over the player and opens
     * SleepLockActivity with request code 0.
     */
    private void enterSleepLock() {
        String info = ResourcesUtil.getString(R.string.live_sleep_lock);
        pause();
        setPlayerShowInfo(info, R.color.transparent, true, false);
        Intent intent = new Intent(getContext(), SleepLockActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Saves the current frame as the device's local thumbnail. A frame whose pixels at (0,0) and
     * (20,20) are both 0, fully transparent black, is treated as blank and not saved.
     */
    protected void screenSaveLocal() {
        Bitmap bitmap = deviceMediaRender.screenshot();
        if (bitmap == null) {
            return;
        }
        if (mDevice != null) {
            int pixel1 = bitmap.getPixel(0, 0);
            int pixel2 = bitmap.getPixel(20, 20);
            if (pixel1 == pixel2 && pixel1 == 0) {
                return;
            }
            LocalThumbnailUtils.getInstance().saveLocalThumbnail(bitmap, mDevice.uuid);
        }
    }
}
