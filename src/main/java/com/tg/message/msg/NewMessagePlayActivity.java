/*
 * Shows the detail page for one event message. onCreate reads the device and the message from the
 * intent, creates a MessageDataHolder, binds the player, AI and info views, and hands fillPage to
 * holder.init as the callback that picks which views are shown. serviceStatus asks for device
 * banners. handleDeviceBanners then decides whether the storage settings row and the service
 * banner appear. Download and share clicks lead to a confirm dialog, an open-service dialog or
 * device sharing. Lifecycle calls are passed on to the player and info views, and a global
 * soft-decoder flag is set in onCreate and cleared again in onDestroy.
 */
package com.tg.message.msg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welveto.custom.R;
import com.base.BaseActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.SettingItemTextViewEx;
import com.ixdevex.icam.core.widget.dialog.BottomAlertDialog;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.appcommon.android.FixMemLeak;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.DeviceBannerBean;
import com.tg.data.http.entity.IconEntranceBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.media.MediaDecoderConfig;
import com.tg.message.NoScrollScrollView;
import com.tg.message.adapter.MessageAdapter;
import com.tg.app.helper.BadgeHelper;
import com.tg.app.helper.ServiceStatusHelper;

import java.util.Arrays;
import java.util.List;

public class NewMessagePlayActivity extends BaseActivity {
    public static final String TAG_PLAY = "MessagePlay#";

    public static final String TAG_ACTIVITY = TAG_PLAY + "Activity";

    /**
     * Message tag names. The tags the activity itself branches on ("ai_summary" in onCreate,
     * "snapshot" in onDownloadClick) are compared as literals, not looked up here.
     */
    public static final List<String> tags =  Arrays.asList("ai_summary",
            "enter", "leave", "body", "motion",
            "sound", "pir", "missed", "answered",
            "cancelled", "doorbell", "image_abnormal",
            "bad_posture", "snapshot", "pet", "tumble",
            "g-sensor", "non_vehicle", "car", "ai-scene",
            "outdoor_security", "fire", "package_found",
            "human_loitering", "vehicle_stay", "human_loitering_near_vehicle",
            "non_vehicle_stay");

    /**
     * Static, so all instances share it, and each onCreate overwrites it with the current
     * wall-clock time in milliseconds.
     */
    public static long pageStart;

    public Activity activity;

    public NoScrollScrollView scrollView;

    /**
     * Read from the "need_blur" intent extra (default false) and passed to every
     * playerView.refresh call in fillPage.
     */
    public boolean needBlur = false;

    public NewMessagePlayerView playerView;

    public SettingItemTextViewEx settingItem;

    public View toolbar;

    public MessageAIView aiView;
    public NewMessageInfoView infoView;
    public BottomFullDialog bottomDialog;

    public DeviceBannerBean messageBanner;

    public BottomAlertDialog alertDialog;

    /**
     * Parsed from the "ext_event_message" extra and kept apart from holder.eventMessage. It stays
     * null when the extra is missing, so the banner request and the click reports check it before
     * use.
     */
    public MessageDataBean.ItemsBean eventMessage = null;

    /**
     * Written only by handleDeviceBanners and read by onFullScreenOff, so leaving fullscreen
     * restores the settings row to its banner-driven visibility instead of always showing it.
     */
    public boolean hasStorage = false;

    /**
     * Taken from the intent. It drives the soft-decoder toggle and the haveStorage check for the
     * settings row, while the click handlers use holder.mDeviceItem instead.
     */
    public DeviceItem deviceItem;

    public MessageDataHolder holder;

    /**
     * The banner request is skipped without an event message, but the download, share and
     * live-view listeners are always attached. This is why it must run after initViews has bound
     * infoView.
     */
    private void serviceStatus() {
        if (eventMessage != null) {
            ServiceStatusHelper.getDeviceBanner(eventMessage.getUuid(), "message_detail", eventMessage.getTag()
                    , eventMessage.getStart_time(), this::handleDeviceBanners);
        }
        infoView.getDownloadView().setOnClickListener(this::onDownloadClick);
        infoView.getShareServiceView().setOnClickListener(this::onShareClick);
        infoView.getNavLive().setOnClickListener(this::onNavLiveClick);
    }

    /**
     * Only one bottom dialog exists at a time. If one is already showing, the new content view is
     * dropped, not swapped in.
     */
    private void showDialog(View view) {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomFullDialog(this, view);
        bottomDialog.setCancelable(true);
        bottomDialog.setOnTouchDismiss(false);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
    }

    private void dismissDialog() {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    public DeviceBannerBean serviceBanner;

    /**
     * Returns the device's show_cloud_video flag for local-AP or LAN devices and for 4G devices
     * that are not cars. Everything else, including a 4G car reached over the normal path, gets
     * true.
     */
    private boolean canShowCloud() {
        if (CameraHub.getInstance().isEnableLocalApConnect() || DeviceItemHelper.isLanDevice(holder.getDeviceItem())) {
            return holder.getDeviceItem().show_cloud_video;
        } else if (DeviceItemHelper.is4GDevice(holder.getDeviceItem()) && !DeviceItemHelper.isCar(holder.getDeviceItem())) {
            return holder.getDeviceItem().show_cloud_video;
        }
        return true;
    }

    /**
     * Used as the holder's data-ready callback and by refreshPage. It only toggles visibility and
     * refreshes views for the holder's display type, so it must not run before initViews has bound
     * those views.
     */
    private void fillPage() {
        TGLog.i(TAG_ACTIVITY, "fillPage ...");

        // The holder may call back after the activity is gone, so views are not touched once it is
        // destroyed or finishing.
        if (isDestroyed() || isFinishing()) {
            TGLog.i(TAG_ACTIVITY, "fillPage skip.");
            // 页面上下文已经不可用了，不应该再继续操作
            return;
        }

        // 展示不同类型的页面数据
        int displayType = holder.getDisplayType();
        // A display type matching no branch leaves every view at its layout visibility and
        // refreshes nothing.
        if (displayType == MessageDataHolder.MSG_EVENT_TYPE_MAP) {
            // 展示 只有预览图（没有视频）的页面
            playerView.setVisibility(View.GONE);
            aiView.setVisibility(View.GONE);
            infoView.setVisibility(View.VISIBLE);
            infoView.refresh(holder);
        } else if (displayType == MessageDataHolder.MSG_EVENT_TYPE_TEXT) {
            // 显示 只有图文文字内容，没有预览图的页面
            playerView.setVisibility(View.GONE);
            aiView.setVisibility(View.GONE);
            infoView.setVisibility(View.VISIBLE);
            infoView.refresh(holder);
            // The text page has no player at the top, so the status bar is made light with gray
            // content behind it instead of staying transparent over media.
            StatusBarUtil.setLightStatusBar(this, true);
            StatusNavUtils.setStatusBarColor(this, getResources().getColor(com.welveto.custom.R.color.global_customize_fixed_color_light_gray));
        } else if (displayType == MessageDataHolder.MSG_EVENT_TYPE_AI) {
            // 显示 显示 SAM 回放的页面状态
            playerView.setVisibility(View.VISIBLE);
            aiView.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.GONE);
            // The AI view needs the holder before refresh, because refresh takes no arguments.
            aiView.setMessagePlayManager(holder);
            aiView.refresh();
            playerView.refresh(holder, needBlur);
        } else if (displayType == MessageDataHolder.MSG_EVENT_TYPE_VIDEO || displayType == 500) {
            // 显示 前端text和预览图合并的 云端播放页面，和 只有视频的播放页面（可能原图视频合并预览图了）
            playerView.setVisibility(View.VISIBLE);
            aiView.setVisibility(View.GONE);
            infoView.setVisibility(View.VISIBLE);
            infoView.refresh(holder);
            playerView.refresh(holder, needBlur);
        }
    }

    /**
     * Falls back from the message's device id to the holder's device item id, then to "0". Any
     * text that does not parse as a long also gives 0, e.g. "abc" → NumberFormatException → 0.
     */
    public long getDeviceID() {
        String deviceId = holder.eventMessage.getDevice_id();

        if (StringUtils.isEmpty(deviceId)) {
            // 当设备id为空时，用设备信息中的 id，没有设备信息则用 0 作为默认值
            deviceId = (holder.mDeviceItem == null) ? "0" : String.valueOf(holder.mDeviceItem.id);
        }

        long long_deviceId = 0;

        try {
            long_deviceId = Long.parseLong(deviceId);
        } catch (NumberFormatException e) {
        }

        return long_deviceId;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onBackPressed() {
        // A visible player gets the back press instead of the page closing. The page is only
        // finished through the holder when the player is hidden.
        if (playerView.getVisibility() == View.VISIBLE) {
            playerView.onBackPressed();
        } else {
            holder.finishPage(this);
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // 隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must be called before setContentView, because Android rejects
        // window features after content is set.
        super.onCreate(savedInstanceState);

        setContentView(com.tg.message.R.layout.activity_message_new_play);
        Intent intent = getIntent();
        deviceItem = intent.getParcelableExtra("ext_device_info");
        Window window = getWindow();
        hideActionBar();

        eventMessage = intent.getParcelableExtra("ext_event_message");
        // Only a non-null message whose tag equals "ai_summary" (any case) counts as AI, which
        // picks the sentry background for the window.
        boolean isAI = (eventMessage != null) && StringUtils.equalsIgnoreCase(eventMessage.getTag(), "ai_summary");
        if (isAI) {
            window.getDecorView().setBackgroundResource(com.tg.message.R.drawable.shape_message_list_item_sentry);
        } else {
            window.getDecorView().setBackgroundResource(com.welveto.custom.R.color.global_customize_fixed_color_light_gray);
        }
        StatusBarUtil.setStatusBarTransparent(this);
        // The decoder choice is process-wide in MediaDecoderConfig. onDestroy resets it under the
        // same condition so the two calls stay paired.
        if (DeviceItemHelper.isShouldSoftDecoder(deviceItem)) {
            MediaDecoderConfig.getInstance().setUseSystemSoftDecoder(true);
        }

        // The steps below must keep this order: the holder exists before initViews, the views are
        // bound before holder.init can call fillPage, and serviceStatus wires infoView listeners,
        // so it follows initViews.
        pageStart = System.currentTimeMillis();
        TGLog.i(TAG_ACTIVITY, "onCreate: ");

        // 初始化数据holder
        holder = new MessageDataHolder(this);

        // 初始化模糊效果配置
        needBlur = intent.getBooleanExtra("need_blur", false);

        // 绑定xml中的view
        initViews(savedInstanceState, isAI);

        // 处理数据填充UI
        holder.init(getIntent(), this::fillPage);

        // 服务状态
        serviceStatus();

        View root = findViewById(com.tg.message.R.id.root);
        // Paid messages (tags that MessageAdapter.isFreeMsg rejects) share the AI sentry
        // background. All other messages get the light gray color.
        if (isAI || isPaidMessage()) {
            root.setBackgroundResource(com.tg.message.R.drawable.shape_message_list_item_sentry);
        } else {
            root.setBackgroundResource(com.welveto.custom.R.color.global_customize_fixed_color_light_gray);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (infoView != null) {
            infoView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the global soft-decoder setting from onCreate. It uses the same deviceItem check,
        // so a device that never turned it on does not clear it.
        if (DeviceItemHelper.isShouldSoftDecoder(deviceItem)) {
            MediaDecoderConfig.getInstance().setUseSystemSoftDecoder(false);
        }
        TGLog.i(TAG_ACTIVITY, "onDestroy");
        if (infoView != null) {
            infoView.onDestroy();
        }
        // The player is destroyed whether visible or hidden, since a hidden player may still hold
        // what it loaded earlier.
        if (playerView != null) {
            playerView.destroy();
        }
        FixMemLeak.fixLeak(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            TGLog.i(TAG_ACTIVITY, "onNewIntent intent = " + intent.getExtras());
        }
        holder.init(intent, this::refreshPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        TGLog.i(TAG_ACTIVITY, "onPause");

        if (infoView != null) {
            infoView.onPause();
        }
        // Only a visible player is paused, so the map and text display types, which hide it, leave
        // it untouched.
        if (playerView.getVisibility() == View.VISIBLE) {
            playerView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TGLog.i(TAG_ACTIVITY, "onResume");
        // Mirrors onPause: only a visible player resumes.
        if (playerView != null && playerView.getVisibility() == View.VISIBLE) {
            playerView.resume();
        }
        if (infoView != null) {
            infoView.onResume();
        }
        EnvironmentProxy.initStatic();
    }

    public final void refreshPage() {
        fillPage();
    }

    /**
     * Registered on the player in initViews. Once video is ready, the info view's download
     * switches to video mode.
     */
    public final void onVideoReady() {
        infoView.switchToVideoDownloadMode();
    }

    /**
     * Binds views and connects them: the player gets the activity and a fullscreen listener, and
     * the info view gets the activity, saved state, player and optional tag. The toolbar is then
     * pushed below the status bar.
     */
    public final void initViews(Bundle savedInstanceState, boolean isAI) {
        setClickBack(null);
        settingItem = findViewById(com.tg.message.R.id.settings_item);
        playerView = findViewById(com.tg.message.R.id.top_view);
        scrollView = findViewById(com.tg.message.R.id.scrollView);
        playerView.setActivity(this);
        // Entering fullscreen locks the scroll view, hides the settings row and toolbar, and
        // removes the player's side margins. Leaving it reverses this with 10dp margins, forces
        // portrait and restores the light status bar.
        playerView.setFullScreenListener(new NewMessagePlayerView.FullScreenListener() {
            @Override
            public void onFullScreenOn() {
                scrollView.setScrollEnabled(false);
                if (toolbar != null) {
                    settingItem.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                    // The cast requires the player's layout params to be MarginLayoutParams, which
                    // depends on its parent in the layout.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) playerView.getLayoutParams();
                    params.setMarginStart(0);
                    params.setMarginEnd(0);
                    playerView.setLayoutParams(params);
                }
            }

            @Override
            public void onFullScreenOff() {
                scrollView.setScrollEnabled(true);
                if (toolbar != null) {
                    // The settings row comes back only if handleDeviceBanners found storage, so
                    // fullscreen does not reveal a row that was hidden.
                    settingItem.setVisibility(hasStorage ? View.VISIBLE : View.GONE);
                    toolbar.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) playerView.getLayoutParams();
                    params.setMarginStart(SizeUtils.dp2px(10));
                    params.setMarginEnd(SizeUtils.dp2px(10));
                    playerView.setLayoutParams(params);
                }
                scrollView.setOnTouchListener(null);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                StatusBarUtil.setLightStatusBar(NewMessagePlayActivity.this, true);
            }
        });
        aiView = findViewById(com.tg.message.R.id.ai_view);

        infoView = findViewById(com.tg.message.R.id.bottom_view);
        infoView.setActivity(this);
        infoView.setSavedInstanceState(savedInstanceState);
        infoView.setMessagePlayerView(playerView);

        // An optional "ext_device_message_tag" extra. infoView's tag is only set when the extra is
        // present.
        String tag = getIntent().getStringExtra("ext_device_message_tag");

        if (tag != null) {
            infoView.setTag(tag);
        }

        //工具bar
        toolbar = findViewById(com.tg.message.R.id.toolbar);
        // Starts from the app's own status_bar_height dimension and is replaced by the system
        // value when Android resolves it (resourceId > 0). This offsets the toolbar below the
        // transparent status bar set in onCreate.
        int statusHeight = (int) getResources().getDimension(com.welveto.custom.R.dimen.status_bar_height);
        //获取status_bar_height
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }
        toolbar.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        lp.topMargin = statusHeight;

        toolbar.setLayoutParams(lp);

        playerView.setOnVideoReadyListener(this::onVideoReady);
    }

    /**
     * Callback of ServiceStatusHelper.getDeviceBanner. For each banner type, the last matching
     * entry in the list wins. A null or empty list only hides the settings row and leaves infoView
     * unchanged.
     */
    public final void handleDeviceBanners(List<DeviceBannerBean> list) {

        // 首先判断是否显示存储服务 Setting，数据返回后，有存储数据库则显示
        if (list == null || list.isEmpty()) {
            settingItem.setVisibility(View.GONE);
            hasStorage = false;
        } else {
            for (DeviceBannerBean deviceBannerBean : list) {
                if (deviceBannerBean.isMessageTipType()) {
                    messageBanner = deviceBannerBean;
                } else if (deviceBannerBean.isServiceTipType()) {
                    serviceBanner = deviceBannerBean;
                }
            }
            // The settings row needs both a message-tip banner and a device marked haveStorage. A
            // missing deviceItem counts as no storage.
            if (messageBanner != null) {
                if (deviceItem != null && deviceItem.haveStorage) {
                    settingItem.setVisibility(View.VISIBLE);
                    hasStorage = true;
                } else {
                    settingItem.setVisibility(View.GONE);
                    hasStorage = false;
                }
                NewMessageInfoView.showDeviceBannerState(this, messageBanner, settingItem, this::onBannerClick);
            }

            if (serviceBanner != null) {
                infoView.setDeviceBean(serviceBanner);
            }
            // adjustHeight runs for any non-empty list, even one with no matching banner types.
            infoView.adjustHeight();
        }
    }

    /**
     * Does nothing without a holder or device item. Overseas car devices open the car screen, and
     * every other device opens the camera screen.
     */
    public final void onNavLiveClick(View view) {
        if (holder == null) {
            return;
        }

        DeviceItem deviceItem = holder.mDeviceItem;
        if (deviceItem == null) {
            return;
        }
        if (DeviceItemHelper.isCar(deviceItem) && deviceItem.isOversea()) {
            TGBusiness.getAppModule().openCarDeviceActivity(this, deviceItem, 1);
        } else {
            TGBusiness.getAppModule().openCameraDevice(this, 1, deviceItem);
        }
    }

    /**
     * False when the holder or its message is missing, so the page then falls back to the non-paid
     * background.
     */
    public final boolean isPaidMessage() {
        if (holder != null && holder.eventMessage != null) {
            return !MessageAdapter.isFreeMsg(holder.eventMessage.getTag());
        }

        return false;
    }

    public final void onAISentinelClick(View view) {
        holder.goToSentryServicePage(this, 0, "MessageDetails_DownloadShareRecording_AISentinel");
        dismissDialog();
    }

    public final void onBannerClick(View view) {
        showServiceDialog();
    }

    /**
     * Reports the expiry-reminder event, with an empty uuid when no device is known, then builds
     * the open-service sheet. The cloud and AI-summary entries are enabled from the device's
     * service list. Without a device item, neither support setter runs.
     */
    public final void showServiceDialog() {
        DeviceItem deviceItem = holder == null ? null : holder.getDeviceItem();
        String devUuid = deviceItem == null ? "" : deviceItem.uuid;

        BadgeHelper.getInstance().reportSpm("Alert_MessageDetails_ExpiryReminder", devUuid);

        View contentView = LayoutInflater.from(this).inflate(com.tg.message.R.layout.layout_open_service, null);
        View cancelView = contentView.findViewById(com.tg.message.R.id.tv_cancel);
        cancelView.setOnClickListener(this::onCancelClick);
        TGServiceOpenView haveStorage = (TGServiceOpenViewEx) contentView.findViewById(com.tg.message.R.id.cloud_service_open);
        haveStorage.getCloudView().setOnClickListener(this::onCloudStorageClick);
        haveStorage.getSentryView().setOnClickListener(this::onAISentinelClick);

        if (deviceItem != null) {
            IconEntranceBean cloudEntry = deviceItem.findService("CLOUD_SERVICE_STORAGE");
            IconEntranceBean aiSummaryEntry = deviceItem.findService("CLOUD_SERVICE_AI_SUMMARY");

            haveStorage.setCloudServiceSupport(cloudEntry != null);
            haveStorage.setAiSentrySupport(aiSummaryEntry != null);
        }
        showDialog(contentView);
    }

    /**
     * Same flow as onAISentinelClick but with page type 2 and its own report key. Both close the
     * bottom sheet afterwards.
     */
    public final void onCloudStorageClick(View view) {
        holder.goToSentryServicePage(this, 2, "MessageDetails_DownloadShareRecording_CloudStorageButton");
        dismissDialog();
    }

    /**
     * Uses getDeviceID, so a missing or unparsable device id is sent as 0.
     */
    public final void onOpenServiceClick(View view) {
        TGBusiness.getAppModule().goToSentryServicePageNew(this, holder.eventMessage.getUuid(), getDeviceID(), 2, "", holder.getDeviceItem());
    }

    /**
     * Positive button of showConfirmDialog. It starts the info view's download and then closes the
     * stored alertDialog, not the dialog passed in.
     */
    public final void onConfirmDownload(BottomAlertDialog dialog) {
        if (infoView != null) {
            infoView.onClickDownload();
        }
        alertDialog.dismiss();
    }

    public final void onNegativeClick(BottomAlertDialog dialog) {
        alertDialog.dismiss();
    }

    @SuppressWarnings("ConstantConditions")
    public final void onDownloadClick(View view) {
        if (eventMessage != null) {
            BadgeHelper.getInstance().reportSpm("MessageDetails_DownloadRecording", eventMessage.getUuid());
        }
        if (holder == null || holder.eventMessage == null) {
            return;
        }
        DeviceItem deviceItem = holder.mDeviceItem;
        if (deviceItem == null) {
            return;
        }
        if ("snapshot".equals(holder.eventMessage.getTag())) {
            showConfirmDialog(getString(R.string.download_image_to_local));
        } else if (!DeviceItemHelper.hasCloudStorage(deviceItem, holder.eventMessage.getStart_time())) {
            // Wether to open cloud service
            showOpenServiceDialog();
        } else {
            if (holder.getDeviceItem() == null) {
                showToast(R.string.message_device_no_found);
                return;
            }
            DeviceItem deviceItem1 = holder.getDeviceItem();
            if (needsConfirmDownload(deviceItem1)) {
                showConfirmDialog(getString(R.string.confirm_download_current));
            } else {
                infoView.onClickDownload();
            }
        }
    }

    /**
     * Doorbells without an SD card and overseas car devices must confirm before downloading.
     */
    public final boolean needsConfirmDownload(DeviceItem item) {
        return DeviceItemHelper.isDoorBellNotSdCard(item) || (DeviceItemHelper.isCar(item) && item.isOversea());
    }

    /**
     * Unlike download, sharing checks only the device's haveStorage flag, not storage at the
     * message time. Devices without it get the open-service sheet.
     */
    public final void onShareClick(View view) {
        if (eventMessage != null) {
            BadgeHelper.getInstance().reportSpm("MessageDetails_ShareRecording", eventMessage.getUuid());
        }

        if (holder == null) {
            return;
        }
        DeviceItem deviceItem = holder.mDeviceItem;
        if (deviceItem == null) {
            return;
        }
        if (!deviceItem.haveStorage) {
            //打开云存服务
            showOpenServiceDialog();
        } else {
            //分享云存设备（有云存，走分享设备流程)
            shareDevice3();
        }
    }

    public final void onCancelClick(View view) {
        dismissDialog();
    }

    /**
     * Ignored while a confirm dialog is already showing, so repeated taps do not stack dialogs.
     */
    public final void showConfirmDialog(String content) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new BottomAlertDialog.Builder()
                .setTitle(content)
                .setTitleGravity(Gravity.CENTER)
                .setPositiveButton(getString(R.string.brirolin_confirm), this::onConfirmDownload)
                .setNegativeButton(getString(R.string.brirolin_cancel), this::onNegativeClick)
                .build();
        alertDialog.show(this, null);
    }

    /**
     * 4G devices that canShowCloud rejects get a toast instead of the sheet. Other devices always
     * see the open-service sheet.
     */
    public final void showOpenServiceDialog() {
        if (DeviceItemHelper.is4GDevice(holder.getDeviceItem())) {
            if (!canShowCloud()) {
                Toast.makeText(this, getString(R.string.device_not_support_cloud_service), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        View contentView = LayoutInflater.from(this).inflate(com.tg.message.R.layout.dialog_open_service, null);
        View openView = contentView.findViewById(com.tg.message.R.id.tv_open);
        openView.setOnClickListener(this::onOpenServiceClick);
        showDialog(contentView);
    }

    //分享给别人，有云存储服务，使用云存储服务分享
    public final void shareDevice3() {
        DeviceItem deviceItem = holder.getDeviceItem();
        long devId = deviceItem == null ? 0 : deviceItem.id;
        String uuid = deviceItem == null ? "" : deviceItem.uuid;
        if (StringUtils.isEmpty(uuid)) {
            uuid = eventMessage.getUuid();
        }
        TGBusiness.getAppModule().shareDevice(this, devId, uuid);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
