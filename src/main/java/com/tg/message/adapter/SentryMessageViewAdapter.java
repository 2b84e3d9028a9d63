/*
 * Shows AI sentry message details in a RecyclerView, one page per message item, each backed by a
 * SentryMessageViewHolder. Binding gives the holder the message and the shared DeviceItem and
 * builds a MessageDataHolder, whose ready callback runs fillPage to choose among the player, AI
 * and info views by display type. Binding also requests device banners, which decide whether the
 * settings row shows, and wires the download, share and live buttons. Download and share open a
 * bottom dialog offering cloud storage or sentry service when the device has no storage.
 * Full-screen callbacks hide surrounding views, set orientation and toggle parent scrolling, and
 * recycling a page tears its views down.
 */
package com.tg.message.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.SettingItemTextViewEx;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.DeviceBannerBean;
import com.tg.data.http.entity.IconEntranceBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.R;
import com.tg.app.helper.ServiceStatusHelper;
import com.tg.message.msg.AiSentryMessageInfoView;
import com.tg.message.msg.AiSentryMessagePlayActivity;
import com.tg.message.msg.MessageAIView;
import com.tg.message.msg.MessageDataHolder;
import com.tg.message.msg.NewMessageInfoView;
import com.tg.message.msg.NewMessagePlayerView;
import com.tg.message.msg.TGServiceOpenView;
import com.tg.message.msg.TGServiceOpenViewEx;

import java.util.List;

/**
 * Keeps the caller's list object itself, so the caller's later changes appear once the adapter is
 * notified.
 */
public class SentryMessageViewAdapter extends RecyclerView.Adapter<SentryMessageViewAdapter.SentryMessageViewHolder> {
    List<MessageDataBean.ItemsBean> mDatas;
    public static final String TAG = "NewMessageViewAdapter";

    Activity mContext;

    Intent newIntent;

    public int pageType;

    /**
     * Outer view handed to every holder as its container; hidden while a player is full screen and
     * shown again when it leaves.
     */
    public final View view;
    public DeviceItem deviceItem;
    /**
     * Passed through each holder to playerView.refresh.
     */
    public boolean cloudMode;

    public SentryMessageViewAdapter(Activity activity, List<MessageDataBean.ItemsBean> dataList, DeviceItem item, int pageType, View view, boolean cloudMode) {
        mContext = activity;
        this.view = view;
        mDatas = dataList;
        this.pageType=pageType;
        deviceItem = item;
        this.cloudMode = cloudMode;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }


    /**
     * Only logs and records the intent; each holder has its own onNewIntent that reloads its data
     * holder.
     */
    public void newIntent(Intent intent) {
        if (intent != null) {
            TGLog.i("NewMessageViewAdapter", "onNewIntent intent = " + intent.getExtras());
        }
        newIntent = intent;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull SentryMessageViewHolder holder, int position) {
        MessageDataBean.ItemsBean itemBean = mDatas.get(position);
        // Every page gets the same device; when none is set the holder binds with null and the
        // data holder's device change callback can supply one later.
        if(deviceItem!=null){
            holder.bind(itemBean, deviceItem);
        }else{
            holder.bind(itemBean, null);
        }
    }

    @NonNull
    @Override
    public SentryMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the page the parent's layout
        // params, while RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_message_play_item, parent, false);
        return new SentryMessageViewHolder(itemView, mContext, pageType,view, cloudMode);
    }

    @Override
    public void onViewRecycled(@NonNull SentryMessageViewHolder holder) {
        super.onViewRecycled(holder);
        // Releasing the page's views here is enough because the next bind builds a new data holder
        // and re-runs fillPage.
        holder.onDestroy();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
    }

    public static class SentryMessageViewHolder extends RecyclerView.ViewHolder {
        public static final String ACTIVITY_TAG = "NewMessageViewHolder#Activity";
        public static final String TAG = "NewMessageViewHolder#";
        public Activity activity;

        public boolean cloudMode;

        /**
         * Replaced on every bind and null before the first one, which is why openCamera checks it.
         */
        public MessageDataHolder dataHolder;

        public int pageType = 0;
        public MessageDataBean.ItemsBean itemBean = null;
        public DeviceItem deviceItem;
        public BottomFullDialog dialog;

        public NewMessagePlayerView playerView;
        public AiSentryMessageInfoView infoView;
        public MessageAIView aiView;
        public SettingItemTextViewEx settingItem;
        /**
         * Records whether banner logic wants the settings row visible, so leaving full screen can
         * restore the row after entering full screen hid it.
         */
        public boolean settingShown = false;

        public DeviceBannerBean messageBanner;
        public DeviceBannerBean serviceBanner;

        /**
         * May be null; the full-screen callbacks then leave the surrounding layout and player
         * margins untouched.
         */
        public View containerView;
        public SentryMessageViewHolder(@NonNull View itemView, Activity activity, int pageType, View containerView, boolean cloudMode) {
            super(itemView);
            this.containerView = containerView;
            this.cloudMode = cloudMode;
            initViews(itemView, activity, pageType);
        }

        /**
         * Static accessors used by the anonymous full-screen listener built in initViews.
         */
        public static SettingItemTextViewEx getSettingItem(SentryMessageViewHolder sentryMessageViewHolder) {
            return sentryMessageViewHolder.settingItem;
        }

        /**
         * Uses the data holder's device, which may differ from deviceItem, and does nothing if
         * there is none.
         */
        private void openCamera(View view) {
            if (this.dataHolder == null) {
                return;
            }
            DeviceItem deviceItem = this.dataHolder.mDeviceItem;
            if (deviceItem == null) {
                return;
            }
            TGBusiness.getAppModule().openCameraDevice(view.getContext(), 1, deviceItem);
        }

        /**
         * The cloud and sentry options in this dialog route to the service pages; support flags
         * are set from the device's service list only when a device is known, otherwise the view
         * keeps its defaults.
         */
        private void showCloudServiceDialog() {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_open_service, null);
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(view -> onCancelClick(view));
            TGServiceOpenView openView = (TGServiceOpenViewEx) contentView.findViewById(R.id.cloud_service_open);
            openView.getCloudView().setOnClickListener(view -> onCloudStorageClick(view));
            openView.getSentryView().setOnClickListener(view -> onSentryClick(view));
            if(deviceItem!=null) {
                IconEntranceBean serviceBean = deviceItem.findService("CLOUD_SERVICE_STORAGE");
                IconEntranceBean summaryBean = deviceItem.findService("CLOUD_SERVICE_AI_SUMMARY");

                openView.setCloudServiceSupport(serviceBean != null);
                openView.setAiSentrySupport(summaryBean != null);
            }
            showBottomDialog(contentView);
        }

        /**
         * Called from the banner request made in setupListeners. A null or empty list hides the
         * settings row and returns before the info view is touched, so its height is adjusted only
         * when at least one banner arrived.
         */
        private void applyBanners(List<DeviceBannerBean> deviceBeans) {
            if (deviceBeans == null || deviceBeans.isEmpty()) {
                settingItem.setVisibility(View.GONE);
                settingShown = false;
                return;
            }
            messageBanner = null;
            serviceBanner = null;
            // When several banners share a type, the later one in the list replaces the earlier.
            for(DeviceBannerBean bannerBean : deviceBeans) {
                if(bannerBean.isMessageTipType()) {
                    messageBanner = bannerBean;
                } else if(bannerBean.isServiceTipType()) {
                    serviceBanner = bannerBean;
                }
            }
            if(messageBanner!=null) {
                // The settings row is shown only when there is a message banner and the device has
                // storage; the banner state is still applied to the row either way, and tapping it
                // opens the cloud service dialog.
                if(dataHolder.mDeviceItem.haveStorage ){
                    settingItem.setVisibility(View.VISIBLE);
                    settingShown =true;
                }else{
                    settingItem.setVisibility(View.GONE);
                    settingShown = false;
                }
                NewMessageInfoView.showDeviceBannerState(activity, messageBanner, settingItem, view -> onBannerClick(view));
            } else {
                settingItem.setVisibility(View.GONE);
                settingShown = false;
            }
            if(serviceBanner!=null){
                infoView.setDeviceBean(serviceBanner);
            }
            infoView.adjustHeight();
        }

        public static NewMessagePlayerView getPlayerView(SentryMessageViewHolder sentryMessageViewHolder) {
            return sentryMessageViewHolder.playerView;
        }

        /**
         * A device without storage gets the open-service dialog instead of sharing.
         */
        private void onShareClick(View view) {
            if(deviceItem==null) return;
            if(!deviceItem.haveStorage){
                showOpenServiceDialog();
                return;
            }
            shareDevice2();
        }

        public static boolean isSettingShown(SentryMessageViewHolder sentryMessageViewHolder) {
            return sentryMessageViewHolder.settingShown;
        }

        /**
         * Opens the sentry service page with source 0 and this button's label, then closes the
         * dialog.
         */
        private void onSentryClick(View view) {
            TGBusiness.getAppModule().goToSentryServicePage(activity, itemBean.getUuid(), getDeviceId(), 0, "MessageDetails_DownloadShareRecording_AISentinel", deviceItem);
            dismissDialog();
        }

        private void showBottomDialog(View contentView) {
            // One dialog at a time: if one is showing, the new content is dropped.
            if(dialog!=null && dialog.isShowing())return;
            dialog = new BottomFullDialog(activity, contentView);
            dialog.setCancelable(true);
            dialog.setOnTouchDismiss(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        /**
         * Two checks in turn: the bound device must have storage, then the data holder must have a
         * device, otherwise a not-found toast shows.
         */
        private void onDownloadClick(View view) {
            if(deviceItem==null) return;
            if(!deviceItem.haveStorage){
                showOpenServiceDialog();
                return;
            }
            DeviceItem item = dataHolder.getDeviceItem();
            if(item == null){
                TGToast.showToast(com.welveto.custom.R.string.message_device_no_found);
                return;
            }
            infoView.onClickDownload();
        }

        /**
         * Local AP mode or LAN devices, and 4G devices that are not cars, follow the device's
         * show_cloud_video flag; every other device counts as available. For example a 4G car
         * device returns true whatever the flag says.
         */
        private boolean isCloudAvailable() {
            if(CameraHub.getInstance().isEnableLocalApConnect() || DeviceItemHelper.isLanDevice(dataHolder.getDeviceItem()) ) {
                return dataHolder.getDeviceItem().show_cloud_video;
            }else if(DeviceItemHelper.is4GDevice(dataHolder.getDeviceItem()) && !DeviceItemHelper.isCar(dataHolder.getDeviceItem())){
                return dataHolder.getDeviceItem().show_cloud_video;
            }
            return true;
        }

        private void fillPage(){
            TGLog.i(ACTIVITY_TAG,"fillPage ...");
            // The data holder calls this back asynchronously, so the page may already be gone.
            if(activity == null || activity.isDestroyed() || activity.isFinishing()){
                TGLog.i(ACTIVITY_TAG,"fillPage skip.");
                return;
            }
            // The display type decides which of the player, AI and info views are shown
            final int type = dataHolder.getDisplayType();
            Log.d(ACTIVITY_TAG, type+" ");
            // Map and text messages show only the info view.
            if (type == MessageDataHolder.MSG_EVENT_TYPE_MAP) {
                playerView.setVisibility(View.GONE);
                aiView.setVisibility(View.GONE);

                infoView.setVisibility(View.VISIBLE);
                infoView.refresh(dataHolder);
            }else if (type == MessageDataHolder.MSG_EVENT_TYPE_TEXT) {
                playerView.setVisibility(View.GONE);
                aiView.setVisibility(View.GONE);

                infoView.setVisibility(View.VISIBLE);
                infoView.refresh(dataHolder);
            }else if (type == MessageDataHolder.MSG_EVENT_TYPE_AI) {
                playerView.setVisibility(View.VISIBLE);
                aiView.setVisibility(View.GONE);
                infoView.setVisibility(View.GONE);

                aiView.setMessagePlayManager(dataHolder);
                aiView.refresh();
                playerView.refresh(dataHolder, cloudMode);
            } else if (type == MessageDataHolder.MSG_EVENT_TYPE_VIDEO || type == 500) {
                playerView.setVisibility(View.VISIBLE);
                aiView.setVisibility(View.GONE);

                infoView.setVisibility(View.VISIBLE);
                infoView.refresh(dataHolder);

                playerView.refresh(dataHolder, cloudMode);
            }
        }

        private void dismissDialog() {
            if(dialog!=null){
                dialog.dismiss();
            }
        }

        /**
         * Shown when a device lacks storage; its open button goes through onOpenServiceClick.
         */
        private void showOpenServiceDialog() {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_open_service, null);
            contentView.findViewById(R.id.tv_open).setOnClickListener(view -> onOpenServiceClick(view));
            showBottomDialog(contentView);
        }

        private void onBannerClick(View view) {
            showCloudServiceDialog();
        }

        /**
         * With no device the id is 0 and the uuid empty, and an empty uuid falls back to the
         * message's uuid, so sharing always has the message's device to go by.
         */
        private void shareDevice2() {
            DeviceItem item = dataHolder.getDeviceItem();
            long deviceId = item == null ? 0 : item.id;
            String deviceUuid = item == null ? "" : item.uuid;
            if (StringUtils.isEmpty(deviceUuid)) {
                deviceUuid = itemBean.getUuid();
            }
            TGBusiness.getAppModule().shareDevice(activity, deviceId, deviceUuid);
        }

        public static MessageDataHolder getDataHolder(SentryMessageViewHolder sentryMessageViewHolder) {
            return sentryMessageViewHolder.dataHolder;
        }

        private void setupListeners() {
            if(itemBean!=null){
                // The banner lookup uses the message's uuid, tag and start time, and its result
                // arrives later through applyBanners.
                ServiceStatusHelper.getDeviceBanner(itemBean.getUuid(), "message_detail", itemBean.getTag(), itemBean.getStart_time(), deviceBeans -> {
                    applyBanners(deviceBeans);
                });
            }
            infoView.getDownloadView().setOnClickListener(view -> onDownloadClick(view));
            infoView.getShareServiceView().setOnClickListener(view -> onShareClick(view));
            infoView.getNavLive().setOnClickListener(view -> openCamera(view));
        }

        public static View getContainerView(SentryMessageViewHolder sentryMessageViewHolder) {
            return sentryMessageViewHolder.containerView;
        }

        /**
         * Clearing itemBean means getDeviceId and the click handlers that read it need a new bind
         * before use. The player is destroyed only if it was visible, which matches the types
         * fillPage shows it for.
         */
        public void onDestroy() {
            TGLog.i(ACTIVITY_TAG, "onDestroy");
            itemBean = null;
            if (infoView != null) {
                infoView.onDestroy();
            }
            if (playerView.getVisibility() == View.VISIBLE) {
                playerView.destroy();
            }
        }

        /**
         * Prefers the message's device id, then the bound device's id, then "0"; a string that
         * does not parse as a long gives 0. For example an empty message id with no device yields
         * "0" and so 0.
         */
        public final long getDeviceId(){
            String deviceId = itemBean.getDevice_id();
            if(StringUtils.isEmpty(deviceId)){
                deviceId = deviceItem == null ? "0" : String.valueOf(deviceItem.id);
            }
            long deviceIdLong = 0;
            try {
                deviceIdLong = Long.parseLong(deviceId);
            }catch(NumberFormatException e){
            }
            return deviceIdLong;
        }

        public void onResume2() {
            // Only a visible player is resumed, mirroring onPause2.
            if (playerView != null && playerView.getVisibility() == View.VISIBLE) {
                playerView.resume();
            }
            if (infoView != null) {
                infoView.onResume();
            }
            EnvironmentProxy.initStatic();
        }

        /**
         * Runs once from the constructor. The info view is linked to the player after both are
         * found, and a ready video switches the info view to its video download mode.
         */
        public final void initViews(@NonNull View root, Activity activity, int pageType) {
            this.activity = activity;
            this.pageType = pageType;
            settingItem = root.findViewById(R.id.settings_item);
            playerView = root.findViewById(R.id.top_view);
            playerView.setIsAiSentry(true);

            playerView.setActivity(this.activity);
            aiView = root.findViewById(R.id.ai_view);
            infoView = root.findViewById(R.id.bottom_view);
            infoView.setActivity(this.activity);
            infoView.setSavedInstanceState(null);
            infoView.setMessagePlayerView(playerView);
            playerView.setOnVideoReadyListener(() -> onVideoReady());

            playerView.setFullScreenListener(new NewMessagePlayerView.FullScreenListener() {
                @Override
                public void onFullScreenOn() {
                    // Full screen hides the settings row and container and zeroes the player's
                    // side margins so it spans the width.
                    if (getContainerView(SentryMessageViewHolder.this) != null) {
                        getSettingItem(SentryMessageViewHolder.this).setVisibility(View.GONE);
                        getContainerView(SentryMessageViewHolder.this).setVisibility(View.GONE);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getPlayerView(SentryMessageViewHolder.this).getLayoutParams();
                        layoutParams.setMarginStart(0);
                        layoutParams.setMarginEnd(0);
                        getPlayerView(SentryMessageViewHolder.this).setLayoutParams(layoutParams);
                    }

                    // Only devices that are not vertical turn to landscape; vertical devices stay
                    // in portrait while full screen.
                    if (!DeviceItemHelper.isVerticalDevice(getDataHolder(SentryMessageViewHolder.this).getDeviceItem())) {
                        if(activity!=null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    }
                    // The hosting activity's list is set scrollable while full screen and locked
                    // again on exit.
                    if(activity instanceof AiSentryMessagePlayActivity){
                        ((AiSentryMessagePlayActivity) activity).setRecyclerViewScrollable(true);
                    }
                }

                @Override
                public void onFullScreenOff() {
                    // Restores the settings row from settingShown rather than always showing it,
                    // and puts back the 10 dp side margins removed on entry.
                    if (getContainerView(SentryMessageViewHolder.this) != null) {
                        getSettingItem(SentryMessageViewHolder.this).setVisibility(
                                isSettingShown(SentryMessageViewHolder.this) ? View.VISIBLE : View.GONE);
                        getContainerView(SentryMessageViewHolder.this).setVisibility(View.VISIBLE);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getPlayerView(SentryMessageViewHolder.this).getLayoutParams();
                        layoutParams.setMarginStart(SizeUtils.dp2px(10));
                        layoutParams.setMarginEnd(SizeUtils.dp2px(10));
                        getPlayerView(SentryMessageViewHolder.this).setLayoutParams(layoutParams);
                    }

                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    StatusBarUtil.setLightStatusBar(activity, true);
                    if(activity instanceof AiSentryMessagePlayActivity){
                        ((AiSentryMessagePlayActivity) activity).setRecyclerViewScrollable(false);
                    }
                }
            });
        }

        public final void onVideoReady() {
            infoView.switchToVideoDownloadMode();
        }

        public final void refresh(){
            fillPage();
        }


        public void setDeviceItem(DeviceItem item) {
            this.deviceItem = item;
        }

        /**
         * itemBean and deviceItem are set before init because its callback runs fillPage and the
         * listeners read them; setupListeners runs last because applyBanners reads the new data
         * holder's device. The device change listener keeps deviceItem in step with the data
         * holder.
         */
        public void bind(MessageDataBean.ItemsBean itemBean, DeviceItem item) {
            this.itemBean = itemBean;
            this.deviceItem = item;
            dataHolder = new MessageDataHolder(activity);
            dataHolder.init(activity, pageType, itemBean, item, () -> fillPage());
            dataHolder.setOnDeviceItemChange(new MessageDataHolder.DeviceItemChangeListener() {
                @Override
                public void onDeviceItemChange(DeviceItem deviceItem) {
                    setDeviceItem(deviceItem);
                }
            });
            setupListeners();
        }

        /**
         * Needs a prior bind, since dataHolder is created there; the reload ends in refresh, which
         * re-runs fillPage.
         */
        public void onNewIntent(Intent intent) {
            if (intent != null) {
                TGLog.i(ACTIVITY_TAG, "onNewIntent intent = " + intent.getExtras());
            }
            dataHolder.init(intent, () -> refresh());
        }

        public final void onCancelClick(View view) {
            dismissDialog();
        }

        public void setActivity2(Activity activity) {
            this.activity = activity;
        }

        public void onPause2() {
            TGLog.i(ACTIVITY_TAG, "onPause");
            if (infoView != null) {
                infoView.onPause();
            }

            if (playerView.getVisibility() == View.VISIBLE) {
                /* 停止播放 */
                playerView.pause();
            }
        }

        /**
         * A 4G device whose cloud video is not available gets a toast; otherwise the newer sentry
         * service page opens with source 2 and no label.
         */
        public final void onOpenServiceClick(View view) {
            if(DeviceItemHelper.is4GDevice(dataHolder.getDeviceItem()) && !isCloudAvailable()){
                Context context = activity;
                Toast.makeText(context, context.getString(com.welveto.custom.R.string.device_not_support_cloud_service), Toast.LENGTH_SHORT).show();
            }else {
                TGBusiness.getAppModule().goToSentryServicePageNew(activity, itemBean.getUuid(), getDeviceId(), 2, "", deviceItem);
            }
        }

        /**
         * A visible player handles back itself, for example to leave full screen; otherwise the
         * data holder closes the page.
         */
        public void onBackPressed() {
            if (playerView.getVisibility() == View.VISIBLE) {
                playerView.onBackPressed();
            } else {
                dataHolder.finishPage(activity);
            }
        }

        /**
         * Opens the sentry service page with source 2 and the cloud storage button's label, then
         * closes the dialog.
         */
        public final void onCloudStorageClick(View view) {
            TGBusiness.getAppModule().goToSentryServicePage(activity, itemBean.getUuid(), getDeviceId(), 2, "MessageDetails_DownloadShareRecording_CloudStorageButton", deviceItem);
            dismissDialog();
        }
    }

}
