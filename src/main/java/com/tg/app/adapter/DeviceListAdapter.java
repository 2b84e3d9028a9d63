/*
 * Drives a RecyclerView list that mixes device cards, native ad slots and a trailing add-device
 * entry. The constructor works out a shared card style, preview sizes and corner radius.
 * onCreateViewHolder picks a layout and holder class from the view type, and onViewHolderBind
 * branches on that holder class. A device card is built in order from a cached firmware-upgrade
 * record, the cover image (local thumbnail or remote path), battery and more icons, the service
 * status icons, and finally the offline mask, which depends on what the service binders showed. Ad
 * slots reuse or fetch a native ad; while one loads they collapse to zero size. When a holder is
 * recycled its image-load tag is cleared, so late image callbacks no longer touch it.
 */
package com.tg.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.base.DeviceNoticeBean;
import com.welveto.custom.constant.DeviceNoticeConstants;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.dotview.DotTextView;
import com.zaldefen.helper.BatteryHelper;
import com.zaldefen.view.HibernateCountdownView;
import com.ixdevex.icam.core.common.util.ColorUtils;
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback;
import com.ixdevex.icam.feat.advert.TGNativeAdBean;
import com.ixdevex.icam.feat.advert.TGNativeAdDislikeListener;
import com.ixdevex.icam.feat.advert_topon.view.TGNativeView;
import com.joooonho.SelectableRoundedImageView;
import com.magicindicator.buildins.UIUtil;
import com.module.commonui.R;
import com.noober.background.drawable.DrawableCreator;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.feature.video.call.configure.DeviceCallSwitch;
import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.device.list.DeviceListFragment;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.bean.FirmwareUpgrade_;
import com.tg.app.bean.LocalThumbnail;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AdHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.service.UpgradeService;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.util.LogUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.ViewUtils;
import com.tg.app.widget.CommItemDecoration;
import com.tg.app.widget.HorizontalServiceStatusList;
import com.tg.app.widget.PrePositionDialog;
import com.tg.app.widget.ServiceStatusItem;
import com.tg.appcommon.android.AbAppUtil;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.data.http.entity.ServiceStatusData;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Uses mList, mContext, radius, isLocal, mDoorbellMaps and the click listeners without declaring
 * them, so they come from DeviceAdapter; mList holds both real devices and DeviceAdItem slots, and
 * every bind path indexes it by adapter position.
 */
public class DeviceListAdapter extends DeviceAdapter {
    private static final String LOG_TAG = "DeviceListAdapter";
    /**
     * Static and mutable, so every new adapter overwrites it for all instances. It starts at 110
     * but is recomputed in the constructor, and it is later read as a dp value to size doorbell
     * previews.
     */
    public static int IMAGE_WIDTH = 110;
    /**
     * Recomputed in the constructor from a dimension resource, in dp, as half of the usable
     * preview height.
     */
    public static int IMAGE_HEIGHT = 80;
    /**
     * Fixed once per adapter in the constructor; it picks the TV layouts, the drawables for names,
     * masks and more icons, and the all-corner rounding of previews.
     */
    private boolean isTvMode = false;

    public DeviceListAdapter(Context context, List<DeviceItem> mList) {
        super(context, mList);
        // The card style starts from an integer resource and is replaced by the saved page style
        // only when both the resource redirect and the UI customize switch are on.
        int itemStyle = context.getResources().getInteger(R.integer.layout_brirolin_global_home_page_device_card_style);
        if (TGResources.isRedirectEnabled() && TGResources.readUiCustomizeSwitch(context)) {
            itemStyle = TGResources.readDeviceListPageStyle(context);
        }
        // Usable width in pixels: the screen width minus 60dp of side space. On a 1080px screen at
        // density 3 that is 1080 - 180 = 900px.
        int width = TGApplicationBase.getApplication().getResources().getDisplayMetrics().widthPixels - DimenUtil.dp2px(TGApplicationBase.getApplicationContext(), 60);
        // Converted back to dp and split into thirds; the 900px example gives 300dp / 3 = 100, so
        // IMAGE_WIDTH becomes 100.
        IMAGE_WIDTH = DimenUtil.px2dp(TGApplicationBase.getApplicationContext(), width) / 3;
        // Preview height in pixels, 10dp shorter than the device_list_preview dimension; for a
        // 200dp dimension at density 3 this is 600 - 30 = 570px.
        int height = (int) mContext.getResources().getDimension(com.tg.app.R.dimen.device_list_preview) - DimenUtil.dp2px(TGApplicationBase.getApplicationContext(), 10);
        // The 570px example becomes 190dp, halved to IMAGE_HEIGHT = 95.
        IMAGE_HEIGHT = DimenUtil.px2dp(TGApplicationBase.getApplicationContext(), height) / 2;
        // Any style value other than 0 selects TV mode.
        isTvMode = itemStyle != 0;
        if (isTvMode){
            try {
                // The TV radius dimension is read in pixels, but setCornerRadiiDP later expects
                // dp, so the next lines convert it.
                radius = (int) context.getResources().getDimension(com.tg.app.R.dimen.global_customize_fixed_global_rounded_radius_small);
                float scaleSize = context.getResources().getDisplayMetrics().density;
                // Divides by density and rounds up, so 25px at density 3 becomes ceil(8.33) = 9dp.
                // Any failure here is swallowed and leaves radius at the value the base class set.
                radius = (int) Math.ceil(radius / scaleSize);
            }catch (Throwable ignore){}
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 9 gets the ad layout. Every layout in this method is inflated with a null
        // parent, which drops the root layout params from XML, so each holder constructor sets its
        // own MATCH_PARENT width and 10dp side margins.
        if(viewType == 9){
            View view = LayoutInflater.from(mContext).inflate(com.tg.app.R.layout.layout_device_ad_item, null);
            return new AdViewHolder(view);
        }
        // Types 1 and 8 share the normal device card; the holder is built with its battery icon
        // hidden at first.
        if (viewType == 1 || viewType == 8) {
            View view = LayoutInflater.from(mContext).inflate(
                    isTvMode ? com.tg.app.R.layout.layout_device_item_tv_mode : com.tg.app.R.layout.layout_device_item, null);
            return new DeviceViewHolder(view,false);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(mContext).inflate(com.tg.app.R.layout.layout_device_item_passive, null);
            return new PassiveViewHolder(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(mContext).inflate(
                    isTvMode ? com.tg.app.R.layout.layout_device_item_tv_mode : com.tg.app.R.layout.layout_device_item, null);
            return new DeviceViewHolder(view,true);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(mContext).inflate(com.tg.app.R.layout.layout_device_item_lockbell, null);
            return new PassiveViewHolder(view);
        }else {
            View view = LayoutInflater.from(mContext).inflate(com.tg.app.R.layout.layout_addmore_device, null);
            return new AddViewHolder(view);
        }
    }

    /**
     * Holds the two ad render targets and the DeviceAdItem last bound to it. bindAdView sets
     * adItem, and onViewRecycled reads it to pause or destroy the ad.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            // LinearLayout params are set here; bindAdView later re-applies the margins to
            // whatever params type the RecyclerView has put in place.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.leftMargin = DimenUtil.dp2px(mContext, 10f);
            layoutParams.rightMargin = DimenUtil.dp2px(mContext, 10f);
            itemView.setLayoutParams(layoutParams);
            nativeAdView = itemView.findViewById(com.tg.app.R.id.native_ad_view);
            selfRenderView = itemView.findViewById(com.tg.app.R.id.self_render_view);
        }
        /** 自渲染容器。开发者可按自身需求添加自渲染布局，以填充素材 */
        View selfRenderView;
        /** 模板渲染 view */
        TGNativeView nativeAdView;
        /** 该条目绑定的广告 point 数据 */
        DeviceAdItem adItem;
    }

    /**
     * A list entry that stands in for an ad slot. isAdType marks it, and tgNativeAdBean stays null
     * until bindAdItem fills it from AdHelper, either at once or after a load.
     */
    public static class DeviceAdItem extends DeviceItem {
        public DeviceAdItem(){
            super();
            // The random token is only written to the log; it is not stored on the item.
            final String token = "TGAdvertLog:" + UUID.randomUUID().toString();
            TGLog.i("TGAdvertLog_NativeAdHelper", "onBindAdViewHolder: ItemsAdBean.token = " + token);
            isAdType = true;
        }
        public TGNativeAdBean tgNativeAdBean;
    }

    /**
     * Caches every view of a device card. The bind helpers show views and store UIServiceType tags
     * on the service groups and alert banners; openServiceStatus later reads those tags to decide
     * which service page a click opens, so a tag and its visibility must be set together.
     */
    private class DeviceViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout previewLayout;
        View maskView;
        SelectableRoundedImageView previewImage;
        ImageView statusIcon;
        TextView offlineText;
        TextView deviceNameText;
        LinearLayout upgradeLayout;
        ImageView upgradeIcon;
        TextView upgradeText;
        TextView upgradeSureText;
        RelativeLayout carFunctionLayout;
        ImageView moreIcon;
        TextView carLocalText;
        TextView carConnectText;
        ImageView lowBatteryIcon;
        ImageView settingIcon;
        TextView passiveText;
        HibernateCountdownView hibernateCountdown;
        RelativeLayout customIconLayout;
        DotTextView dotView;
        LinearLayout fourGLayout;
        TextView fourGText;
        ImageView lifetimeIcon;
        //操作区
        HorizontalServiceStatusList serviceStatusList;
        View alertBigLayout;
        ImageView alertBigIcon;
        TextView alertBigText;
        View alertSmallLayout;
        ImageView alertSmallIcon;
        TextView alertSmallText;
        View smallServiceStatusLayout;
        FrameLayout aiGroup;
        ImageView aiIndicator;
        ImageView aiSmallIcon;
        ImageView wechatSmallIcon;
        FrameLayout wechatGroup;
        ImageView wechatIndicator;
        FrameLayout cloudGroup;
        ImageView cloudIndicator;
        ImageView cloudSmallIcon;
        TextView cloudReceiveHint;
        FrameLayout wifiCloudGroup;
        ImageView wifiSmallIcon;
        TextView wifiReceiveHint;
        FrameLayout g4Group;
        ImageView g4Indicator;
        ImageView g4SmallIcon;
        FrameLayout carGroup;
        ImageView carIndicator;
        ImageView carSmallIcon;
        /**
         * emdBatteryIcon only sets the first visibility of the battery icon; onViewHolderBind
         * hides it on every bind and shows it again for battery or solar devices.
         */
        DeviceViewHolder(View view,boolean emdBatteryIcon) {
            super(view);
            // The inflated view has no parent params, so this sets full width and 10dp margins;
            // without it the card would wrap its content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.leftMargin = DimenUtil.dp2px(mContext, 10f);
            layoutParams.rightMargin = DimenUtil.dp2px(mContext, 10f);
            view.setLayoutParams(layoutParams);
            serviceStatusList = view.findViewById(com.tg.app.R.id.horServiceStatusList);
            alertBigLayout = view.findViewById(com.tg.app.R.id.alert_tip_layout_big);
            alertBigIcon = view.findViewById(com.tg.app.R.id.alert_tip_layout_big_icon);
            alertBigText = view.findViewById(com.tg.app.R.id.alert_tip_layout_big_tv);
            alertSmallLayout = view.findViewById(com.tg.app.R.id.alert_tip_layout_small);
            alertSmallIcon = view.findViewById(com.tg.app.R.id.alert_tip_layout_small_icon);
            alertSmallText = view.findViewById(com.tg.app.R.id.alert_tip_layout_small_tv);
            smallServiceStatusLayout = view.findViewById(com.tg.app.R.id.small_service_status_layout);
            aiGroup = view.findViewById(com.tg.app.R.id.stateAiGroup);
            aiIndicator = view.findViewById(com.tg.app.R.id.stateAiIndicator);
            aiSmallIcon = view.findViewById(com.tg.app.R.id.btn_device_function_ai_small);
            wechatSmallIcon = view.findViewById(com.tg.app.R.id.btn_device_function_wechat_small);
            wechatGroup = view.findViewById(com.tg.app.R.id.stateWeChatGroup);
            wechatIndicator = view.findViewById(com.tg.app.R.id.stateWechatIndicator);
            cloudGroup = view.findViewById(com.tg.app.R.id.stateCloudGroup);
            cloudIndicator = view.findViewById(com.tg.app.R.id.stateCloudIndicator);
            cloudSmallIcon = view.findViewById(com.tg.app.R.id.btn_device_function_cloud_small);
            cloudReceiveHint = view.findViewById(com.tg.app.R.id.cloudReceiveHint);
            wifiCloudGroup = view.findViewById(com.tg.app.R.id.stateWiFiCloudGroup);
            wifiSmallIcon = view.findViewById(com.tg.app.R.id.btn_device_function_wifi_small);
            wifiReceiveHint = view.findViewById(com.tg.app.R.id.wifiReceiveHint);
            g4Group = view.findViewById(com.tg.app.R.id.state4GGroup);
            g4Indicator = view.findViewById(com.tg.app.R.id.state4GIndicator);
            g4SmallIcon = view.findViewById(com.tg.app.R.id.btn_device_function_4g_small);
            carGroup = view.findViewById(com.tg.app.R.id.stateCarGroup);
            carIndicator = view.findViewById(com.tg.app.R.id.stateCarIndicator);
            carSmallIcon = view.findViewById(com.tg.app.R.id.btn_device_function_car_small);

            //操作区end
            previewLayout = view.findViewById(com.tg.app.R.id.previewlayout);
            maskView = view.findViewById(com.tg.app.R.id.mask_view);
            previewImage = view.findViewById(com.tg.app.R.id.previewiv);
            statusIcon = view.findViewById(com.tg.app.R.id.statusiv);
            offlineText = view.findViewById(com.tg.app.R.id.offlinetv);
            deviceNameText = view.findViewById(com.tg.app.R.id.devicenametv);
            upgradeLayout = view.findViewById(com.tg.app.R.id.ll_device_item_upgrade);
            upgradeIcon = view.findViewById(com.tg.app.R.id.iv_device_item_upgrade);
            upgradeText = view.findViewById(com.tg.app.R.id.tv_device_item_upgrade);
            upgradeSureText = view.findViewById(com.tg.app.R.id.tv_device_item_upgrade_sure);
            carFunctionLayout = view.findViewById(com.tg.app.R.id.rel_device_car_function);
            moreIcon = view.findViewById(com.tg.app.R.id.btn_device_list_item_more);
            carLocalText = view.findViewById(com.tg.app.R.id.btn_device_item_car_local);
            carConnectText = view.findViewById(com.tg.app.R.id.btn_device_item_car_connect_network);
            lowBatteryIcon = view.findViewById(com.tg.app.R.id.device_item_low_battery);
            // View type 6 starts with the icon visible and all other device types start with it
            // hidden.
            lowBatteryIcon.setVisibility(emdBatteryIcon?View.VISIBLE:View.GONE);
            settingIcon = view.findViewById(com.tg.app.R.id.btn_device_list_item_setting);
            passiveText = view.findViewById(com.tg.app.R.id.tv_device_item_passive);
            hibernateCountdown = view.findViewById(com.tg.app.R.id.hibernate_countdown);
            customIconLayout = view.findViewById(com.tg.app.R.id.rl_custom_list_item_icon);
            dotView = view.findViewById(com.tg.app.R.id.custom_list_item_dot_view);
            fourGLayout = view.findViewById(com.tg.app.R.id.ll_4g_device);
            fourGText = view.findViewById(com.tg.app.R.id.tv_4g_device);
            lifetimeIcon = view.findViewById(com.tg.app.R.id.iv_lifetime_traffic);
            // In TV mode the preview is 16:9 of the screen width minus 100dp, plus 20dp. At 1080px
            // and density 3: (1080 - 300) * 9 / 16 = 438 in integer math, plus 60 = 498px.
            if(isTvMode){
                // 16 : 9
                int previewHeight = (UIUtil.getScreenWidth(view.getContext())-DimenUtil.dp2px(view.getContext(),100))*9/16
                        +DimenUtil.dp2px(view.getContext(),20);
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) previewLayout.getLayoutParams();
                layoutParams1.height = previewHeight;
                previewLayout.setLayoutParams(layoutParams1);
            }else {
                try {
                    // In list mode the preview is 16:9 of the screen width minus 20dp: (1080 - 60)
                    // * 9 / 16 = 573px. If the params are not LinearLayout params, the cast fails
                    // and the layout height is left alone.
                    int width = UIUtil.getScreenWidth(view.getContext())-DimenUtil.dp2px(view.getContext(),20);
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) previewLayout.getLayoutParams();
                    layoutParams1.height = width * 9/16;
                    previewLayout.setLayoutParams(layoutParams1);
                }catch (Throwable ignore){}
            }
        }

        /**
         * Maps each server status entry to a ServiceStatusItem, parsing the text and background
         * color strings, then shows the horizontal list.
         */
        private void bindTopRightStatus(DeviceItem deviceItem, List<ServiceStatusData> statusDataList){
            List<ServiceStatusItem> itemList = new ArrayList<>();
            for (ServiceStatusData data : statusDataList) {
                itemList.add(new ServiceStatusItem(
                        data.getIcon(),
                        data.getMsg(),
                        ColorUtils.parseColor(data.getMsgColor()),
                        ColorUtils.parseColor(data.getBgColor()),
                        data.isRightArrowShowing()
                ));
            }
            ViewUtils.setVisibleOrGone(serviceStatusList, true);
            serviceStatusList.setServiceStatusData(itemList);
            // The click lambda captures the same statusDataList that built the items, so the index
            // the list reports lines up with the entry that onStatusItemClick reads.
            serviceStatusList.setOnServiceStatusClickListener(index -> onStatusItemClick(deviceItem, statusDataList, index));
        }
        /**
         * Handles the unlimited-viewing (4G) status. A lifetime-traffic device only gets the cloud
         * icon in the 4G slot, with the indicator dot hidden when the SIM data level is "2", and
         * returns before any alert banner is touched.
         */
        private void bindUnlimitedStatus(DeviceItem mDeviceItem, ServiceStatusBean statusBean, DeviceHelper.UIServiceType serviceType){
            if (DeviceHelper.isLifetimeTraffic(mDeviceItem)){
                g4Group.setTag(serviceType);
                g4SmallIcon.setImageResource(com.tg.app.R.drawable.ic_service_cloud);
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout, g4Group);
                // With no SIM server data the indicator keeps the state left by
                // hideAllStatusViews, which is hidden.
                if (mDeviceItem.getSimServerData() != null){
                    ViewUtils.setVisibleOrGone(!Objects.equals(mDeviceItem.getSimServerData().level,"2"), g4Indicator);
                }
                return;
            }
            //4G
            int iconNormal = com.tg.app.R.drawable.ic_service_4g;
            int iconFlow = com.tg.app.R.drawable.service_4g_off;
            String stateText = statusBean.getMsg();
            // All three views get the same tag so that openServiceStatus sends clicks on the
            // banners or the 4G group to the 4G service page.
            alertSmallLayout.setTag(serviceType );
            alertBigLayout.setTag( serviceType );
            g4Group.setTag(serviceType);
            // About to expire or on trial shows only the small banner; expired or not activated
            // shows the big banner; normal shows just the 4G icon in the small status row.
            if (statusBean.isAboutToExpire() || statusBean.isInTrial()){
                //小
                ViewUtils.setVisibleOrGone(alertSmallLayout, true);
                alertSmallIcon.setImageResource(iconNormal);
                if (TextUtils.isEmpty(stateText)){
                    // The server message wins; only an empty one falls back to the local expiring
                    // or trial string.
                    stateText = statusBean.isAboutToExpire() ? mContext.getString(com.tg.app.R.string.device_4g_service_be_about_to_expire) : mContext.getString(com.tg.app.R.string.device_4g_service_on_trial);
                }
                alertSmallText.setText(stateText);
            }
            else if (statusBean.isExpired() || statusBean.isNonactivated()){
                // 大
                ViewUtils.setVisibleOrGone(alertBigLayout, true);
                alertBigIcon.setImageResource(iconFlow);
                if (TextUtils.isEmpty(stateText)){
                    stateText = mContext.getString(com.tg.app.R.string.device_4g_service_have_expired);
                }
                // This replaces the preview click set earlier in onViewHolderBind, because
                // bindServiceIcons runs after the listener setup. While the big 4G banner shows,
                // tapping the cover opens the authorization alert or the service page instead of
                // the device.
                previewImage.setTag(serviceType);
                previewImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.onEventClickByName("device_list", "card_alert");
                        if(DeviceNoticeConstants.isAuthorization(mDeviceItem.getDevice_notice())){
                            openAlert(mDeviceItem);
                        }else{
                            openServiceStatus(v,mDeviceItem);
                        }
                    }
                });
                alertBigText.setText(stateText);
            }else if (statusBean.isNormal() ){
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout, g4Group);
                g4SmallIcon.setImageResource(iconNormal);
            }
        }
        /**
         * Shows the WeChat call icon, with its indicator dot for trial, expired or not-activated
         * states. It is skipped when any banner is already visible, so an earlier bean in the list
         * that raised a banner hides this icon.
         */
        private void bindWxVoipStatus(ServiceStatusBean statusBean,DeviceItem deviceItem){
            if (alertBigLayout.getVisibility() == View.VISIBLE || alertSmallLayout.getVisibility() == View.VISIBLE) return;
            if (statusBean.isInTrial() || statusBean.isExpired() || statusBean.isNonactivated()){
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout,
                        wechatGroup, wechatSmallIcon, wechatIndicator);
            }
            else {
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout,
                        wechatGroup, wechatSmallIcon);
            }
        }
        /**
         * Fills the Wi-Fi cloud chip entirely from server data: background color with 10dp
         * corners, icon by URL, message text and its color. A click opens that entry's URL.
         */
        private void bindWifiCloudStatus(ServiceStatusData statusData, DeviceItem deviceItem){
            ViewUtils.setVisibleOrGone(true, wifiCloudGroup, wifiReceiveHint, wifiSmallIcon);
            wifiCloudGroup.setBackground(new DrawableCreator.Builder()
                    .setSolidColor(ColorUtils.parseColor(statusData.getBgColor()))
                    .setCornersRadius(SizeUtils.dp2px(10))
                    .build());
            Glide.with(wifiSmallIcon).load(statusData.getIcon()).into(wifiSmallIcon);
            wifiReceiveHint.setText(statusData.getMsg());
            wifiReceiveHint.setTextColor(ColorUtils.parseColor(statusData.getMsgColor()));
            wifiCloudGroup.setOnClickListener(v -> onWifiCloudClick(deviceItem, statusData, v));
        }
        /**
         * Starts by hiding every status view, because holders are reused and an earlier device may
         * have left banners or icons showing.
         */
        private void bindServiceIcons(DeviceItem mDeviceItem){
            hideAllStatusViews();
            // Simple feed devices never show service icons.
            if( DeviceHelper.isSimpleFeedDevice(mDeviceItem) ){
                return;
            }
            // The Wi-Fi cloud chip path does not return, so the server-list path or the per-type
            // path below can still add more views on the same card.
            if(mDeviceItem.useWifiActivityServiceIcon && DeviceHelper.isWifiDevice(mDeviceItem)){
                List<ServiceStatusBean> statusList = mDeviceItem.serviceStatusBeans;
                if(statusList != null && statusList.size() > 0){
                    boolean isProcessed = false;
                    for (ServiceStatusBean item : statusList) {
                        DeviceHelper.UIServiceType serviceType = DeviceHelper.getServiceType(mDeviceItem,item.getType());
                        // Once a chip has been bound, the next bean stops the outer loop, so only
                        // the first matching CLOUD_SERVICE_STORAGE card entry is shown.
                        if(isProcessed) break;
                        if(serviceType!= null && serviceType == DeviceHelper.UIServiceType.CLOUD && item.getConfig()!= null){
                            List<ServiceStatusData> config = item.getConfig();
                            for (ServiceStatusData data : config) {
                                if(data.isDeviceCard() && StringUtils.equalsIgnoreCase(data.getType(),"CLOUD_SERVICE_STORAGE")){
                                    bindWifiCloudStatus(data,mDeviceItem);
                                    isProcessed = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // When server-driven icons are on, the per-type binders below are skipped completely.
            if (mDeviceItem.useServiceIcon){
                bindServiceStatusList(mDeviceItem);
                return;
            }
            List<ServiceStatusBean> serviceStatusBeans = mDeviceItem.serviceStatusBeans;
            if (serviceStatusBeans == null || serviceStatusBeans.size() == 0) return;
            for (ServiceStatusBean statusBean : serviceStatusBeans){
                DeviceHelper.UIServiceType serviceType = DeviceHelper.getServiceType(mDeviceItem, statusBean.getType());
                // A bean whose type does not map to a UI type is skipped, and the beans after it
                // are still bound.
                if (serviceType == null) continue;
                if (serviceType == DeviceHelper.UIServiceType.UNLIMITED_VIEWING){
                    // A 4G device connected over "lan" skips its 4G status, while the loop goes on
                    // with the other beans.
                    boolean viewWithoutInternet = (DeviceHelper.is4GDevice(mDeviceItem) && TextUtils.equals(mDeviceItem.getConnectWay(), "lan"));
                    if (viewWithoutInternet) continue;
                    bindUnlimitedStatus(mDeviceItem, statusBean, serviceType);
                }else if (serviceType == DeviceHelper.UIServiceType.WXVOIP){
                    bindWxVoipStatus(statusBean, mDeviceItem);
                }else if (serviceType == DeviceHelper.UIServiceType.AI){
                    bindAiStatus(statusBean, serviceType);
                }else if (serviceType == DeviceHelper.UIServiceType.CLOUD){
                    bindCloudStatus(statusBean, serviceType);
                }else if (serviceType == DeviceHelper.UIServiceType.LEARN){
                    bindLearnStatus(statusBean, serviceType);
                } else if (serviceType == DeviceHelper.UIServiceType.VIP){
                    bindVipStatus(statusBean, serviceType, mDeviceItem);
                }else if (serviceType == DeviceHelper.UIServiceType.CAR){
                    bindCarStatus(statusBean, serviceType);
                }
            }
        }
        /**
         * The do/while(false) acts as a block that break can leave early on a null device or empty
         * list. Entries are sorted by position: the last center entry wins, all top-right entries
         * are kept in order, and entries at any other position are dropped.
         */
        private void bindServiceStatusList(DeviceItem mDeviceItem){
            do {
                if (mDeviceItem == null) {
                    break;
                }

                List<ServiceStatusData> statusDataList = mDeviceItem.getServiceStatusDataCompat(DeviceItem.ServiceStatusSource.DEVICE_CARD);
                if (statusDataList == null || statusDataList.isEmpty()) {
                    break;
                }

                ServiceStatusData centerStatus = null;
                List<ServiceStatusData> topRightCornerList = new ArrayList<>();
                for (ServiceStatusData item : statusDataList) {
                    if (item.onCenterPosition()) {
                        centerStatus = item;
                        continue;
                    }

                    if (item.onTopRightCornerPosition()) {
                        topRightCornerList.add(item);
                        continue;
                    }

                    // skip other location type
                }

                if (centerStatus != null) {
                    bindCenterStatus(mDeviceItem, centerStatus);
                }
                if (!topRightCornerList.isEmpty()) {
                    bindTopRightStatus(mDeviceItem, topRightCornerList);
                }
            } while (false);
        }
        /**
         * Restyles the big banner from server data and gives it its own click listener, which
         * replaces the alert listener onViewHolderBind set earlier.
         */
        private void bindCenterStatus(DeviceItem deviceItem, ServiceStatusData statusData) {
            ViewUtils.setVisibleOrGone(alertBigLayout, true);
            alertBigLayout.setBackground(new DrawableCreator.Builder()
                    .setSolidColor(ColorUtils.parseColor(statusData.getBgColor()))
                    .setCornersRadius(SizeUtils.dp2px(10))
                    .build());
            Glide.with(alertBigIcon).load(statusData.getIcon()).into(alertBigIcon);
            alertBigText.setText(statusData.getMsg());
            alertBigText.setTextColor(ColorUtils.parseColor(statusData.getMsgColor()));

            alertBigLayout.setOnClickListener(v -> onCenterStatusClick(deviceItem, statusData, v));
        }
        /**
         * VIP, cloud and learn all bind into the same cloudGroup slot and tag. If a device has
         * more than one of them, the bean bound last decides the icon and which page a click
         * opens.
         */
        private void bindVipStatus(ServiceStatusBean statusBean, DeviceHelper.UIServiceType serviceType, DeviceItem deviceItem){
            int iconNormal = com.tg.app.R.drawable.ic_service_vip;
            // Active doorbells show the cloud icon for VIP instead of the VIP icon.
            if(DeviceHelper.isActiveDoorBellDevice(deviceItem)) {
                iconNormal = com.tg.app.R.drawable.ic_service_cloud;
            }
            String stateText = statusBean.getMsg();
            alertSmallLayout.setTag(serviceType);
            cloudGroup.setTag(serviceType);
            // Only about-to-expire raises a small banner here. The other known states show the
            // icon in the small row, with an indicator dot for trial, expired or not activated.
            if (statusBean.isAboutToExpire() ){
                //小
                ViewUtils.setVisibleOrGone(alertSmallLayout, true);
                alertSmallIcon.setImageResource(iconNormal);
                if (TextUtils.isEmpty(stateText)){
                    stateText = mContext.getString(com.tg.app.R.string.device_service_expire);
                }
                alertSmallText.setText(stateText);
            }
            else if ((statusBean.isInTrial() || statusBean.isExpired() || statusBean.isNonactivated())){
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout, cloudGroup, cloudIndicator);
                cloudSmallIcon.setImageResource(iconNormal);
            }
            else if (statusBean.isNormal()){
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout, cloudGroup);
                cloudSmallIcon.setImageResource(iconNormal);
            }
        }
        /**
         * Same state rules as VIP, but the car service has its own group and indicator, so it
         * never fights over the cloud slot.
         */
        private void bindCarStatus(ServiceStatusBean statusBean, DeviceHelper.UIServiceType serviceType){
            int iconNormal = com.tg.app.R.drawable.ic_service_car;

            String stateText = statusBean.getMsg();
            alertSmallLayout.setTag(serviceType);
            carGroup.setTag(serviceType);
            if (statusBean.isAboutToExpire() ){
                //小
                ViewUtils.setVisibleOrGone(alertSmallLayout, true);
                alertSmallIcon.setImageResource(iconNormal);
                if (TextUtils.isEmpty(stateText)){
                    stateText = mContext.getString(com.tg.app.R.string.device_service_expire);
                }
                alertSmallText.setText(stateText);
            }
            else if ((statusBean.isInTrial() || statusBean.isExpired() || statusBean.isNonactivated())){
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout, carGroup, carIndicator);
                carSmallIcon.setImageResource(iconNormal);
            }
            else if (statusBean.isNormal()){
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout, carGroup);
                carSmallIcon.setImageResource(iconNormal);
            }
        }
        /**
         * Like WeChat, AI is skipped when a banner is already showing. Unlike the other binders,
         * about-to-expire is grouped with normal here and raises no banner.
         */
        private void bindAiStatus(ServiceStatusBean statusBean,DeviceHelper.UIServiceType serviceType){
            if (alertBigLayout.getVisibility() == View.VISIBLE || alertSmallLayout.getVisibility() == View.VISIBLE) return;
            int iconNormal = com.tg.app.R.drawable.ic_service_ai;
            aiGroup.setTag(serviceType);
            if (statusBean.isInTrial()|| statusBean.isExpired() || statusBean.isNonactivated()){
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout, aiGroup,aiIndicator);
                aiSmallIcon.setImageResource(iconNormal);
            }
            else if (statusBean.isNormal() || statusBean.isAboutToExpire()){
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout, aiGroup);
                aiSmallIcon.setImageResource(iconNormal);
            }
        }
        /**
         * Besides the shared state rules, the cloud binder also handles the free-receive state and
         * shows a receive hint for it.
         */
        private void bindCloudStatus(ServiceStatusBean statusBean, DeviceHelper.UIServiceType serviceType){
            int iconNormal = com.tg.app.R.drawable.ic_service_cloud;
            String stateText = statusBean.getMsg();
            alertSmallLayout.setTag(serviceType);
            cloudGroup.setTag(serviceType);
            if (statusBean.isAboutToExpire() ){
                //小
                ViewUtils.setVisibleOrGone(alertSmallLayout, true);
                alertSmallIcon.setImageResource(iconNormal);
                if (TextUtils.isEmpty(stateText)){
                    stateText = mContext.getString(com.tg.app.R.string.device_service_expire);
                }
                alertSmallText.setText(stateText);
            }
            else if ((statusBean.isInTrial() || statusBean.isExpired() || statusBean.isNonactivated() || statusBean.isFreeReceive())){
                // The indicator dot shows for expired, not activated or free-receive, but not for
                // trial.
                ViewUtils.setVisibleOrGone(!statusBean.isInTrial(), cloudIndicator);
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout, cloudGroup);
                cloudSmallIcon.setImageResource(iconNormal);
                ViewUtils.setVisibleOrGone(statusBean.isFreeReceive(), cloudReceiveHint);
            }
            else if (statusBean.isNormal()){
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout, cloudGroup);
                cloudSmallIcon.setImageResource(iconNormal);
            }
        }

        /**
         * Learn uses the learn icon but shares cloudGroup and its tag with VIP and cloud, so a
         * click there goes to whichever service was bound last.
         */
        private void bindLearnStatus(ServiceStatusBean statusBean, DeviceHelper.UIServiceType serviceType){
            int iconNormal = com.tg.app.R.drawable.ic_service_learn;
            String stateText = statusBean.getMsg();
            alertSmallLayout.setTag(serviceType);
            cloudGroup.setTag(serviceType);
            if (statusBean.isAboutToExpire() ){
                //小
                ViewUtils.setVisibleOrGone(alertSmallLayout, true);
                alertSmallIcon.setImageResource(iconNormal);
                if (TextUtils.isEmpty(stateText)){
                    stateText = mContext.getString(com.tg.app.R.string.device_service_expire);
                }
                alertSmallText.setText(stateText);
            }
            else if ((statusBean.isInTrial() || statusBean.isExpired() || statusBean.isNonactivated())){
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout, cloudGroup, cloudIndicator);
                cloudSmallIcon.setImageResource(iconNormal);
            }
            else if (statusBean.isNormal()){
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout, cloudGroup);
                cloudSmallIcon.setImageResource(iconNormal);
            }
        }

        /**
         * A foreign service hook on the device overrides every entry and opens in the browser.
         * Otherwise the tapped entry's URL is used, and for cloud entries a fixed spm query is
         * appended before the cloud service page opens.
         */
        private void onStatusItemClick(DeviceItem deviceItem, List<ServiceStatusData> statusDataList, int index) {
            do {
                // 响应顶部状态点击
                if (!StringUtils.isEmpty(deviceItem.foreignServiceHook)) {
                    AbAppUtil.openServeByBrowser(mContext, deviceItem.foreignServiceHook);
                    break;
                }

                ServiceStatusData statusData = statusDataList.get(index);
                String spmPrefix = "";
                DeviceHelper.UIServiceType serviceType = DeviceHelper.getServiceType(deviceItem, statusData.getType());
                String url = statusData.getUrl();
                if (serviceType == DeviceHelper.UIServiceType.CLOUD) {
                    spmPrefix = (url.contains("?") ? "&" : "?") + "spm=home.preview.cloudstorage";
                    // For a URL ending in /pay the page gets /pay?spm=home.preview.cloudstorage; a URL
                    // that carries a query already gets &spm=...
                    url += spmPrefix;
                }
                ActivityHelper.openCloudServicePage(mContext, deviceItem, url);
            } while (false);
        }

        /**
         * An authorization notice on the device has first claim on the tap, then the foreign hook,
         * and only then the entry's own URL.
         */
        private void onCenterStatusClick(DeviceItem deviceItem, ServiceStatusData statusData, View view) {
            do {
                // 处理授权告警
                if (DeviceNoticeConstants.isAuthorization(deviceItem.getDevice_notice())) {
                    openAlert(deviceItem);
                    break;
                }

                // 响应服务状态点击
                if (!StringUtils.isEmpty(deviceItem.foreignServiceHook)) {
                    AbAppUtil.openServeByBrowser(mContext, deviceItem.foreignServiceHook);
                    break;
                }
                ActivityHelper.openCloudServicePage(mContext, deviceItem, statusData.getUrl());
            } while (false);
        }

        /**
         * Unlike the status-list and center handlers, this one ignores foreignServiceHook and
         * always opens the entry URL.
         */
        private void onWifiCloudClick(DeviceItem deviceItem, ServiceStatusData statusData, View view){
            ActivityHelper.openCloudServicePage(mContext, deviceItem, statusData.getUrl());
        }

        /**
         * Shared by the service icons, the banners and the 4G preview tap. The foreign hook is
         * checked before the tag, so it opens even from a view with no tag. Without a
         * UIServiceType tag, or without a bean of that type on the device, nothing happens.
         */
        public void openServiceStatus(View v,DeviceItem mDeviceItem){
            Object tag = v.getTag();
            if(!StringUtils.isEmpty(mDeviceItem.foreignServiceHook)){
                AbAppUtil.openServeByBrowser(mContext, mDeviceItem.foreignServiceHook);
                return;
            }

            if (!(tag instanceof DeviceHelper.UIServiceType)) return;
            DeviceHelper.UIServiceType serviceType = (DeviceHelper.UIServiceType) tag;
            String spmPrefix = "";
            // Cloud clicks get an analytics event and the spm suffix, and 4G clicks get their own
            // event; the other types open their URL without either.
            if (serviceType == DeviceHelper.UIServiceType.CLOUD ) {
                spmPrefix = "spm=home.preview.cloudstorage";
                LogUtils.onEvent("Statistics_Cloudstorage_homelist");
            }else if(serviceType == DeviceHelper.UIServiceType.UNLIMITED_VIEWING){
                LogUtils.onEvent("Statistics_4G_homelist");
            }
            ServiceStatusBean statusBean = DeviceHelper.getServiceStatusBeanByUIServiceType(mDeviceItem, serviceType);
            if (statusBean == null) return;
            // For a CLOUD bean whose URL is /cloud the page opens
            // /cloud?spm=home.preview.cloudstorage (&spm=... after a query of its own); every other type
            // opens its bean URL unchanged.
            String url = serviceType == DeviceHelper.UIServiceType.CLOUD ? statusBean.getUrl() + (statusBean.getUrl().contains("?") ? "&" : "?") + spmPrefix : statusBean.getUrl();
            ActivityHelper.openCloudServicePage(v.getContext(), mDeviceItem, url);
        }
        /**
         * Lists every view a status binder can show. A new status view must be added here, or a
         * recycled holder will keep it visible for a device that has no such service.
         */
        private void hideAllStatusViews() {
            ViewUtils.setVisibleOrGone(false,  serviceStatusList, alertBigLayout, alertSmallLayout, smallServiceStatusLayout,
                    wechatGroup,wechatSmallIcon,wechatIndicator,
                    g4Group,aiGroup,carGroup,cloudGroup,
                    g4Indicator,aiIndicator,wifiCloudGroup,wifiSmallIcon,wifiReceiveHint,
                    carIndicator,cloudIndicator,cloudReceiveHint);
        }
    }
    /**
     * Adds the doorbell event list and its empty placeholder. Its subclasses are the only holders
     * where onViewHolderBind fills doorbell events.
     */
    private class DoorbellViewHolder extends DeviceViewHolder {
        RecyclerView doorbellList;
        View doorbellEmpty;

        DoorbellViewHolder(View view) {
            super(view,false);
            doorbellList = view.findViewById(com.tg.app.R.id.device_list_doorbell_event);
            doorbellEmpty= view.findViewById(com.tg.app.R.id.device_list_doorbell_empty);
        }
    }

    /**
     * No behavior of its own; it gives view types 7 and 4 their own holder class and keeps the
     * doorbell views.
     */
    private class PassiveViewHolder extends DoorbellViewHolder {
        PassiveViewHolder(View view) {
            super(view);
        }
    }
    /**
     * The add entry only carries a button; its click goes to onAddClick.
     */
    private class AddViewHolder extends RecyclerView.ViewHolder {
        ImageButton addButton;
        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            addButton = itemView.findViewById(com.tg.app.R.id.btn_device_list_item_add);
        }
    }

    /**
     * A partial rebind with payloads rebinds the whole card but passes showCountDown false; the
     * payload objects themselves are never read.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onViewHolderBind(holder, position, false);
        }
    }

    /**
     * A full bind always asks for the countdown to be shown.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        onViewHolderBind(holder, position, true);
    }

    /**
     * Main bind path. It branches on holder class, and for devices the step order matters, because
     * later steps read or overwrite views that earlier steps set.
     */
    public void onViewHolderBind(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position, boolean showCountDown) {

        if( holder instanceof AdViewHolder){
            // Positions outside mList are ignored; removeAdView can shrink the list while binds
            // are pending.
            if (position < 0 || position >= mList.size()) return;
            DeviceItem deviceItem = mList.get(position);
            bindAdItem(deviceItem, holder, position);

        }else if (holder instanceof DeviceViewHolder) {
            if (position < 0 || position >= mList.size()) return;
            DeviceItem mDeviceItem = mList.get(position);
            // Looks up the firmware-upgrade record for this device id in ObjectBox. If the store
            // is missing, the card binds as if no upgrade were in progress.
            Box<FirmwareUpgrade> upgradesBox = ObjectBoxUtil.getFirmwareUpgrade();
            FirmwareUpgrade upgradeCache = null;
            if (upgradesBox != null)
                upgradeCache = upgradesBox.query().equal(FirmwareUpgrade_.deviceId, mDeviceItem.id).build().findFirst();
            FirmwareUpgrade firmwareUpgrade = upgradeCache;
            DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
            // Logs the preview size after layout, once measured sizes are known.
            deviceViewHolder.previewLayout.post(() -> logImageSize(deviceViewHolder));
            deviceViewHolder.deviceNameText.setText(mDeviceItem.name);
            TGLog.i(LOG_TAG, "deviceUpdateItem  onBindViewHolder item.id: " + mDeviceItem.id + " is_upgrade :" + mDeviceItem.is_upgrade + " update_status:" + mDeviceItem.update_status);
            TGLog.i(LOG_TAG, "visibility: " + deviceViewHolder.customIconLayout.getVisibility()+", name = "+mDeviceItem.name);
            // The customer-service badge shows only when storage enables it for this uuid, and the
            // dot shows the stored unread count only when it is above zero.
            if (deviceViewHolder.customIconLayout != null) {
                deviceViewHolder.customIconLayout.setOnClickListener(v -> onCustomerServiceClick(mDeviceItem, v));

                boolean isShow = DeviceTypeStorage.showCustomerServer(mContext, mDeviceItem.uuid);
                deviceViewHolder.customIconLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
                if (isShow && deviceViewHolder.dotView != null) {
                    int messageCount = DeviceTypeStorage.getUnReadCount(mContext, mDeviceItem.uuid);
                    deviceViewHolder.dotView.setVisibility(messageCount > 0 ? View.VISIBLE : View.GONE);
                    if (messageCount > 0)
                        deviceViewHolder.dotView.setTipsCount(messageCount);
                }
            }
            // During an upgrade the listeners, cover loading and more-icon setup in the else
            // branch are skipped; showUpgradeState clears the old listeners itself.
            if (firmwareUpgrade != null)
                showUpgradeState(mDeviceItem, upgradesBox, firmwareUpgrade, deviceViewHolder);
            else {
                // The service group taps share the same routing: each logs its event, then
                // openServiceStatus reads the tag the binder left on the clicked view.
                View.OnClickListener onPreviewListener = v -> onSimServiceClick(deviceViewHolder, mDeviceItem, v);
                if(deviceViewHolder.g4Group != null) deviceViewHolder.g4Group.setOnClickListener(onPreviewListener);
                View.OnClickListener onCloudServiceOpenListener = (v) -> onCloudServiceOpen(mDeviceItem,v);
                if(deviceViewHolder.wechatGroup != null) deviceViewHolder.wechatGroup.setOnClickListener(onCloudServiceOpenListener);
                View.OnClickListener onCarServiceClick = v -> onCarServiceClick(deviceViewHolder,mDeviceItem,v);
                if(deviceViewHolder.carGroup != null) deviceViewHolder.carGroup.setOnClickListener(onCarServiceClick);
                View.OnClickListener onAiServiceClick = v -> onAiServiceClick(deviceViewHolder,mDeviceItem,v);
                if(deviceViewHolder.aiGroup != null) deviceViewHolder.aiGroup.setOnClickListener(onAiServiceClick);
                View.OnClickListener onCloudServiceClick = v -> onCloudServiceClick(deviceViewHolder,mDeviceItem,v);
                if(deviceViewHolder.cloudGroup != null) deviceViewHolder.cloudGroup.setOnClickListener(onCloudServiceClick);
                deviceViewHolder.deviceNameText.setOnClickListener(v -> onNameClick(mDeviceItem,position,v));
                deviceViewHolder.previewImage.setOnClickListener( v -> onDeviceCardClick(mDeviceItem,(DeviceViewHolder)holder,position,v));
                if (deviceViewHolder.settingIcon != null) {
                    deviceViewHolder.settingIcon.setOnClickListener(v -> onSettingsClick(position,v));
                }
                LocalThumbnail localThumbnail = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDeviceItem.uuid);
                TGLog.d(LOG_TAG,"localThumbnail = "+localThumbnail+", uuid = "+mDeviceItem.uuid+", name = "+mDeviceItem.name);
                // The tag is cleared before any load starts, so a callback from the device this
                // holder showed before no longer matches and is dropped.
                deviceViewHolder.previewImage.setTag(com.tg.app.R.id.image_load_tag, "");
                // In local mode only the cached thumbnail is shown, and the method returns here.
                // Battery, status icons, the offline mask and everything after it are not bound
                // for such cards.
                if(isLocal){
                    deviceViewHolder.statusIcon.setVisibility(View.GONE);
                    // LP强行不显示封面
                    if(!DeviceHelper.isPassiveLockBell(mDeviceItem) && !DeviceHelper.isPassiveDoorBellDevice(mDeviceItem) && !DeviceHelper.isSimpleFeedDevice(mDeviceItem) && localThumbnail != null) {
                        deviceViewHolder.previewImage.setTag(com.tg.app.R.id.image_load_tag, mDeviceItem.uuid);
                        ImageUtils.loadImage(mContext, deviceViewHolder.previewImage, localThumbnail.bitmap, false, false , new ImageUtils.ImageLoadListener() {
                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                // The callback applies its bitmap only if the tag still holds this
                                // uuid, which guards against the holder having been rebound or
                                // recycled during the load.
                                if(StringUtils.equals((String) deviceViewHolder.previewImage.getTag(com.tg.app.R.id.image_load_tag), mDeviceItem.uuid)){
                                    if (bitmap != null)
                                        deviceViewHolder.previewImage.setImageBitmap(bitmap);
                                    else
                                        ImageUtils.setDefaultImage(false, deviceViewHolder.previewImage);
                                }
                            }
                        });
                    }
                    deviceViewHolder.carFunctionLayout.setVisibility(View.GONE);
                    deviceViewHolder.moreIcon.setVisibility(View.GONE);
                    return;
                }else {
                    deviceViewHolder.statusIcon.setVisibility(View.VISIBLE);
                    // Devices whose messages are fetched for the list are never masked as offline
                    // or closed here.
                    if ( mDeviceItem.is_online == 0 && !DeviceListFragment.shouldRequestMessageForDevice(mDeviceItem)) {
                        deviceViewHolder.maskView.setMinimumHeight(deviceViewHolder.previewLayout.getHeight());
                        deviceViewHolder.maskView.setMinimumWidth(deviceViewHolder.previewLayout.getWidth());
                        deviceViewHolder.maskView.setVisibility(View.VISIBLE);
                        deviceViewHolder.statusIcon.setBackground(ContextCompat.getDrawable(mContext, com.tg.app.R.mipmap.icon_device_list_offline));
                        deviceViewHolder.offlineText.setVisibility(View.VISIBLE);
                        deviceViewHolder.offlineText.setText(com.tg.app.R.string.camera_offline);
                    } else if (mDeviceItem.is_open == 0 && !DeviceListFragment.shouldRequestMessageForDevice(mDeviceItem)) {
                        deviceViewHolder.maskView.setMinimumHeight(deviceViewHolder.previewLayout.getHeight());
                        deviceViewHolder.maskView.setMinimumWidth(deviceViewHolder.previewLayout.getWidth());
                        deviceViewHolder.maskView.setVisibility(View.VISIBLE);
                        deviceViewHolder.statusIcon.setBackground(ContextCompat.getDrawable(mContext, com.tg.app.R.mipmap.icon_device_list_close));
                        deviceViewHolder.offlineText.setVisibility(View.VISIBLE);
                        deviceViewHolder.offlineText.setText(com.tg.app.R.string.camera_closed);
                    } else {
                        deviceViewHolder.offlineText.setVisibility(View.GONE);
                        deviceViewHolder.maskView.setVisibility(View.GONE);
                        deviceViewHolder.statusIcon.setVisibility(View.GONE);
                    }
                    // Hides any leftover upgrade banner from an earlier binding of this holder.
                    deviceViewHolder.upgradeLayout.setVisibility(View.GONE);
                    // A device with actived other than 2 and no ICCID gets a plain gray cover; the
                    // same test at the end of the method shows the 4G activation layout.
                    if (mDeviceItem.actived != 2 && StringUtils.isEmpty(mDeviceItem.iccid)) {
                        deviceViewHolder.previewImage.setImageResource(com.tg.app.R.drawable.light_gray2_rounded_bg);
                    } else {
                        // LP 强行不显示封面
                        if(!DeviceHelper.isPassiveLockBell(mDeviceItem) && !DeviceHelper.isPassiveDoorBellDevice(mDeviceItem) && !DeviceHelper.isSimpleFeedDevice(mDeviceItem)){
                            boolean isCar = DeviceHelper.isCar(mDeviceItem);
                            // An overseas car shows a map placeholder and a low-power car a fixed
                            // background; only the other devices go on to the image_path logic.
                            if (DeviceHelper.isCar(mDeviceItem) && mDeviceItem.isOversea()) {
                                deviceViewHolder.previewImage.setImageResource(com.tg.app.R.mipmap.drive_map_default);
                            } else if (DeviceHelper.isLowPowerCar(mDeviceItem)) {
                                deviceViewHolder.previewImage.setImageResource(com.tg.app.R.drawable.low_power_car_bg_default);
                            } else if (mDeviceItem.image_path != null && !TextUtils.isEmpty(mDeviceItem.image_path)) {
                                DeviceItem item = mDeviceItem;
                                Bitmap defaultBitmap = localThumbnail == null ? null:localThumbnail.bitmap;
                                // A device that is either offline or closed gets its cover loaded
                                // with the offline flag.
                                boolean isOffline = item.is_online == 0 || item.is_open == 0;
                                // A cached thumbnail newer than the device's start_time is used
                                // directly, after rotation, and the remote image is not fetched at
                                // all.
                                if (localThumbnail != null && defaultBitmap != null && localThumbnail.updatedAt > item.start_time) {
                                    Bitmap bitmap = getRotationBitmap(defaultBitmap, item);
                                    TGLog.d(LOG_TAG,"xxxx localThumbnail = "+localThumbnail+", uuid = "+item.uuid+", name = "+item.name);
                                    deviceViewHolder.previewImage.setTag(com.tg.app.R.id.image_load_tag, item.uuid);
                                    ImageUtils.loadImage(mContext, deviceViewHolder.previewImage, bitmap, isOffline, isCar, bitmap1 -> applyCoverBitmap(deviceViewHolder, item, isCar, bitmap1));
                                } else {
                                    // With no cached thumbnail a placeholder goes in first; the
                                    // remote load further down replaces it if it succeeds.
                                    if (localThumbnail == null) {
                                        TGLog.d(LOG_TAG,"xxxx localThumbnail = null ");
                                        if (isCar && mDeviceItem.isOversea()) {
                                            deviceViewHolder.previewImage.setImageResource(com.module.appcommon.R.mipmap.drive_map_default);
                                        } else {
                                            deviceViewHolder.previewImage.setImageResource(com.module.appcommon.R.mipmap.video_play_back_default_bg);
                                        }
                                    } else if (defaultBitmap != null) {
                                        Bitmap bitmap = getRotationBitmap(defaultBitmap, mDeviceItem);
                                        if (DeviceHelper.isMustImageCrop(mDeviceItem)) {
                                            // If the crop returns null, the rotated but uncropped
                                            // bitmap is kept.
                                            Bitmap temp = ImageUtils.ImageCropByW(bitmap, false, 16, 9);
                                            if (temp != null) bitmap = temp;
                                        }
                                        TGLog.i("ImageCropByW", "2w = " + bitmap.getWidth() + " h = " + bitmap.getHeight());
                                        ImageUtils.loadImage(mContext, deviceViewHolder.previewImage, bitmap, isOffline, isCar);
                                        TGLog.d(LOG_TAG,"xxxx11 localThumbnail = "+localThumbnail+", uuid = "+mDeviceItem.uuid+", name = "+mDeviceItem.name);
                                    }
                                    // Overseas cars reset to the map image here even after a
                                    // thumbnail was drawn; every other device then starts the
                                    // remote load from image_path.
                                    if (isCar && mDeviceItem.isOversea()) {
                                        deviceViewHolder.previewImage.setImageResource(com.module.appcommon.R.mipmap.drive_map_default);
                                    } else{
                                        TGLog.d(LOG_TAG,"xxxx22 localThumbnail = "+localThumbnail+", uuid = "+mDeviceItem.uuid + ", item.image_path = "+mDeviceItem.image_path+", name = "+mDeviceItem.name);
                                        // On completion the loaded bitmap is saved as the new
                                        // thumbnail and, if needed, rotated or cropped again; this
                                        // callback does not check the load tag.
                                        ImageUtils.loadImage(mContext, deviceViewHolder.previewImage, mDeviceItem.image_path, isOffline, isCar, bitmap12 -> {
                                            applyLocalThumbnail(localThumbnail, mDeviceItem, deviceViewHolder, bitmap12);
                                        });
                                    }
                                }
                            }
                        }
                    }
                    // Set only for online, non-upgrading cards; the 4G text opens the activation
                    // tips.
                    deviceViewHolder.fourGText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            show4GActivatedTips(mDeviceItem, mContext);
                        }
                    });
                    deviceViewHolder.moreIcon.setOnClickListener( v -> onMoreClick(mDeviceItem,v));
                    deviceViewHolder.carLocalText.setOnClickListener(v ->onLocalClick(position,v));
                    deviceViewHolder.carConnectText.setOnClickListener(v -> onPreviewClick(position,v));
                }
            }
            // Reset on every bind because holders are reused; the battery checks below show the
            // icon again for battery or solar devices.
            deviceViewHolder.lowBatteryIcon.setVisibility(View.GONE);
            deviceViewHolder.carFunctionLayout.setVisibility(View.GONE);
            // Corner rounding and name styling are reset to defaults, and the branches below
            // override them for cars and message-request devices.
            deviceViewHolder.previewImage.setCornerRadiiDP(radius, radius, radius, radius);
                deviceViewHolder.deviceNameText.setBackgroundResource(isTvMode?com.tg.app.R.drawable.shape_device_list_item_name_bg_tv_mode:com.tg.app.R.drawable.shape_device_list_item_name_bg_r20);
                deviceViewHolder.deviceNameText.setTextColor(Color.WHITE);
                deviceViewHolder.previewImage.setVisibility(View.VISIBLE);
            DeviceNoticeBean noticeBean = mDeviceItem.getDevice_notice();
            // Both banners get the alert handler here. A center status bound later by
            // bindServiceIcons replaces the big banner's listener.
            View.OnClickListener onAlertClickListener = v -> onAlertClick(deviceViewHolder,noticeBean,mDeviceItem,v);
            if (deviceViewHolder.alertBigLayout != null) {
                deviceViewHolder.alertBigLayout.setOnClickListener( onAlertClickListener );
            }
            if (deviceViewHolder.alertSmallLayout != null) {
                deviceViewHolder.alertSmallLayout.setOnClickListener( onAlertClickListener );
            }
            // This check matters for upgrading cards, since the local-mode early return only runs
            // when there is no upgrade record.
            if (!isLocal) {
                // Cars get their own corner and name styling, plus a battery level for battery or
                // solar cars.
                if (DeviceTypeHelper.isCar(mDeviceItem.device_type)) {
                    setupCarCard(deviceViewHolder, mDeviceItem);
                    if( DeviceTypeHelper.isBatteryDevice(mDeviceItem.device_type) || DeviceHelper.isSolar(mDeviceItem)) {
                        deviceViewHolder.lowBatteryIcon.setVisibility(View.VISIBLE);
                        BatteryHelper.setBattery(deviceViewHolder.lowBatteryIcon,mDeviceItem.charging,mDeviceItem.qoe, DeviceHelper.isPassiveDevice(mDeviceItem));
                    }
                } else if (DeviceListFragment.shouldRequestMessageForDevice(mDeviceItem)) {
                    if(DeviceTypeHelper.isBatteryDevice(mDeviceItem.device_type) || DeviceHelper.isSolar(mDeviceItem)) {
                        deviceViewHolder.lowBatteryIcon.setVisibility(View.VISIBLE);
                    }
                    deviceViewHolder.deviceNameText.setBackgroundColor(Color.WHITE);
                    deviceViewHolder.deviceNameText.setTextColor(mContext.getResources().getColor(com.tg.app.R.color.text_defalut_color));
                    deviceViewHolder.previewImage.setVisibility(View.VISIBLE);
                    if ( holder instanceof DoorbellViewHolder) {
                        String deviceKey = String.valueOf(mDeviceItem.id);
                        DoorbellViewHolder vh = (DoorbellViewHolder) holder;
                        // Events are shown only when the message map exists and no upgrade is in
                        // progress; they come from the map keyed by the device id as a string.
                        if (mDoorbellMaps != null && firmwareUpgrade == null) {
                            MessageDataBean messageDataBean = mDoorbellMaps.get(deviceKey);
                            if (messageDataBean != null && messageDataBean.getItems() != null && messageDataBean.getItems().size() > 0) {
                                vh.doorbellList.setVisibility(View.VISIBLE);
                                vh.doorbellEmpty.setVisibility(View.GONE);
                                // LP or Doorbell not need show event list
                                if(DeviceHelper.isPassiveDoorBellDevice(mDeviceItem) || DeviceHelper.isPassiveLockBell(mDeviceItem)){
                                    vh.doorbellList.setVisibility(View.GONE);
                                }
                                // Setup runs only while the list has no adapter, because
                                // setupDoorbellList adds item decorations each time it runs and a
                                // second call would stack the spacing.
                                if (vh.doorbellList.getAdapter() == null) {
                                    if (DeviceListFragment.shouldRequestMessageForDevice(mDeviceItem)){
                                        setupDoorbellList(mDeviceItem, vh.doorbellList);
                                        LinearLayout.LayoutParams layoutParams =
                                                (LinearLayout.LayoutParams) vh.previewLayout.getLayoutParams();
                                        // The preview grows to IMAGE_WIDTH + 70 dp; with
                                        // IMAGE_WIDTH 100 at density 3 that is 170dp, or 510px, to
                                        // make room for the event grid.
                                        layoutParams.height = DimenUtil.dp2px(TGApplicationBase.getApplicationContext(), IMAGE_WIDTH+70);
                                        vh.previewLayout.setLayoutParams(layoutParams);
                                    }
                                    else {
                                        LinearLayoutManager manager = new LinearLayoutManager(mContext);
                                        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                        vh.doorbellList.setLayoutManager(manager); // 设置为水平布局

                                    }
                                }
                                // The item click handler is attached on every bind, with the
                                // current message data.
                                setOnDoorBellItemClickListener(vh.doorbellList,messageDataBean,mDeviceItem,0);
                            } else {
                                // With no events the empty placeholder shows, except for passive
                                // doorbells and lock bells, which show neither.
                                vh.doorbellList.setVisibility(View.GONE);
                                if(DeviceHelper.isPassiveDoorBellDevice(mDeviceItem) || DeviceHelper.isPassiveLockBell(mDeviceItem)){
                                    vh.doorbellEmpty.setVisibility(View.GONE);
                                }else {
                                    vh.doorbellEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (firmwareUpgrade != null) {
                            // During an upgrade the event list is hidden and the name goes back to
                            // white on transparent.
                            vh.doorbellList.setVisibility(View.GONE);
                            deviceViewHolder.previewImage.setVisibility(View.VISIBLE);
                            deviceViewHolder.deviceNameText.setTextColor(Color.WHITE);
                            deviceViewHolder.deviceNameText.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }else if( DeviceHelper.isLpLockBell(mDeviceItem)){
                        deviceViewHolder.previewImage.setVisibility(View.VISIBLE);
                        deviceViewHolder.deviceNameText.setTextColor(Color.WHITE);
                        deviceViewHolder.deviceNameText.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else if( DeviceTypeHelper.isBatteryDevice(mDeviceItem.device_type) || DeviceHelper.isSolar(mDeviceItem)){

                    deviceViewHolder.lowBatteryIcon.setVisibility(View.VISIBLE);
                    BatteryHelper.setBattery(deviceViewHolder.lowBatteryIcon,mDeviceItem.charging,mDeviceItem.qoe,DeviceHelper.isPassiveDevice(mDeviceItem));
                }
                // A 4G, non-car device with an expired package that is open and online gets the
                // SIM-expired text on the mask. The visibility of the mask and text is worked out
                // again after the service icons are bound.
                if(DeviceTypeHelper.is4GDevice(mDeviceItem.device_type) && !DeviceTypeHelper.isCar(mDeviceItem.device_type) && DeviceHelper.is4GExpired(mDeviceItem,false)){
                    if(mDeviceItem.is_open !=0 && mDeviceItem.is_online==1) {  //离线情况下不显示套餐过期标志
                        deviceViewHolder.statusIcon.setVisibility(View.VISIBLE);
                        deviceViewHolder.maskView.setMinimumHeight(deviceViewHolder.previewLayout.getHeight());
                        deviceViewHolder.maskView.setMinimumWidth(deviceViewHolder.previewLayout.getWidth());
                        deviceViewHolder.maskView.setVisibility(View.VISIBLE);
                        deviceViewHolder.statusIcon.setBackground(ContextCompat.getDrawable(mContext, com.tg.app.R.mipmap.icon_device_list_offline));
                        deviceViewHolder.offlineText.setVisibility(View.VISIBLE);
                        deviceViewHolder.offlineText.setText(com.tg.app.R.string.sim_service_expired);
                    }
                }
                // The more icon gets its "new" variant when the device has a notice or
                // call-setting tips are pending. Message-request devices use the black icons and
                // all others the white ones, which differ in TV mode.
                if (DeviceListFragment.shouldRequestMessageForDevice(mDeviceItem)) {
                    if (mDeviceItem.notice == 1 || DeviceCallSwitch.create(mDeviceItem.uuid).shouldShowCallSettingTips(mContext))
                        deviceViewHolder.moreIcon.setImageResource(com.tg.app.R.drawable.ic_brirolin_global_icon_more_new_black);
                    else
                        deviceViewHolder.moreIcon.setImageResource(com.tg.app.R.drawable.ic_brirolin_global_icon_more_black);
                } else {
                    if (mDeviceItem.notice == 1 || DeviceCallSwitch.create(mDeviceItem.uuid).shouldShowCallSettingTips(mContext))
                        deviceViewHolder.moreIcon.setImageResource( isTvMode? com.tg.app.R.drawable.ic_brirolin_global_icon_more_new_white_empty_inside:com.tg.app.R.drawable.ic_brirolin_global_icon_more_new_white);
                    else
                        deviceViewHolder.moreIcon.setImageResource(isTvMode? com.tg.app.R.drawable.ic_brirolin_global_icon_add_cam_entry:com.tg.app.R.drawable.ic_brirolin_global_icon_more_white);
                }
                // Cars and other devices use different mask shapes outside TV mode; TV mode uses
                // one shape for both.
                if(DeviceTypeHelper.isCar(mDeviceItem.device_type)){
                    deviceViewHolder.maskView.setBackgroundResource(isTvMode?com.tg.app.R.drawable.shape_mask_list_mode_tv_mode:com.tg.app.R.drawable.shape_mask_list_mode);
                }else{
                    deviceViewHolder.maskView.setBackgroundResource(isTvMode?com.tg.app.R.drawable.shape_mask_list_mode_tv_mode:com.tg.app.R.drawable.shape_mask_list_mode_all);
                }
                //新UI上电池信息显示
                if(DeviceTypeHelper.isBatteryDevice(mDeviceItem.device_type)|| DeviceHelper.isSolar(mDeviceItem)){
                    deviceViewHolder.lowBatteryIcon.setVisibility(View.VISIBLE);
                    BatteryHelper.setBattery(deviceViewHolder.lowBatteryIcon,mDeviceItem.charging,mDeviceItem.qoe,DeviceHelper.isPassiveDevice(mDeviceItem));
                }
                // LP lock bells always get the white more-icon set, overriding the black icon the
                // message-request branch chose.
                if(DeviceHelper.isLpLockBell(mDeviceItem)){
                    if((mDeviceItem.notice != 1 && !DeviceCallSwitch.create(mDeviceItem.uuid).shouldShowCallSettingTips(mContext))) {
                        deviceViewHolder.moreIcon.setImageResource(isTvMode ? com.tg.app.R.drawable.ic_brirolin_global_icon_add_cam_entry : com.tg.app.R.drawable.ic_brirolin_global_icon_more_white);
                    }
                    else {
                        deviceViewHolder.moreIcon.setImageResource(isTvMode ? com.tg.app.R.drawable.ic_brirolin_global_icon_more_new_white_empty_inside : com.tg.app.R.drawable.ic_brirolin_global_icon_more_new_white);
                    }
                }
            }
            // Must run before hideStatus is computed, because the offline mask gives way to any
            // big banner this call shows.
            deviceViewHolder.bindServiceIcons(mDeviceItem);
            //判断离线或关闭时，显示离线或关闭提示
            boolean hideStatus = deviceViewHolder.alertBigLayout != null && deviceViewHolder.alertBigLayout.getVisibility() == View.VISIBLE;
            boolean offline = mDeviceItem.is_open == 0;
            // Passive doorbells and lock bells are never counted as disconnected, since is_online
            // does not describe them.
            boolean disconnected = mDeviceItem.is_online == 0 && !DeviceTypeHelper.isPassiveDoorBellDevice(mDeviceItem.device_type)
                    && !DeviceTypeHelper.isPassiveLockBell(mDeviceItem.device_type);
            // With is_open 1, is_online 0, a non-passive device, no big banner and not a low-power
            // car, showStatus is true and the mask, icon and text appear; with is_online 1 they
            // are hidden.
            boolean showStatus = !hideStatus && (offline || disconnected) && !DeviceHelper.isLowPowerCar(mDeviceItem);

            deviceViewHolder.statusIcon.setVisibility(showStatus ? View.VISIBLE : View.GONE);
            deviceViewHolder.offlineText.setVisibility(showStatus ? View.VISIBLE : View.GONE);
            deviceViewHolder.maskView.setVisibility(showStatus ? View.VISIBLE : View.GONE);

            // Passive countdown; showCountDown is false only for payload rebinds.
            updatePassiveCountdown(deviceViewHolder, mDeviceItem, false,showCountDown,position);
            if(deviceViewHolder.hibernateCountdown != null){
                deviceViewHolder.hibernateCountdown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A pending call time launches a video call. If the countdown shows the
                        // hibernate string, permission tips open instead. Otherwise a call is
                        // launched and the text is set to the hibernate string, so the next tap
                        // shows the tips.
                        if(mDeviceItem.callTime > 0 ){
                            VideoChatRequestDistribution.INSTANCE.launch(mContext,mDeviceItem.uuid,-1L);
                        } else if (StringUtils.equalsIgnoreCase(ResourcesUtil.getString(com.tg.app.R.string.device_hibernate), deviceViewHolder.hibernateCountdown.getText())) {
                            showFloatingPermissionTips(mDeviceItem,mContext);
                        }
                        else {
                            VideoChatRequestDistribution.INSTANCE.launch(mContext,mDeviceItem.uuid,-1L);
                            deviceViewHolder.hibernateCountdown.setText(ResourcesUtil.getString(com.tg.app.R.string.device_hibernate));
                        }
                    }
                });
            }
            if(deviceViewHolder.lifetimeIcon != null) deviceViewHolder.lifetimeIcon.setOnClickListener( v -> onLifetimeTrafficClick(mDeviceItem,v));
            // Runs last among the cover steps, so an inactive device without an ICCID always ends
            // with the 4G activation layout and a gray cover, with no status icon or text.
            if (mDeviceItem.actived != 2 && StringUtils.isEmpty(mDeviceItem.iccid)) {
                deviceViewHolder.fourGLayout.setVisibility(View.VISIBLE);
                deviceViewHolder.statusIcon.setVisibility(View.GONE);
                deviceViewHolder.offlineText.setVisibility(View.GONE);
                deviceViewHolder.previewImage.setImageResource(com.tg.app.R.drawable.light_gray2_rounded_bg);
            } else {
                deviceViewHolder.fourGLayout.setVisibility(View.GONE);
            }
            if(deviceViewHolder.lifetimeIcon != null) {
                // 4G设备且购买了终身卡的机器才展示
                if(DeviceHelper.is4GDevice(mDeviceItem) && DeviceHelper.isLifetimeTraffic(mDeviceItem)){
                    deviceViewHolder.lifetimeIcon.setVisibility(View.VISIBLE);
                    deviceViewHolder.deviceNameText.setPadding(DimenUtil.dp2px(mContext,50),0,0,0);
                }else {
                    deviceViewHolder.lifetimeIcon.setVisibility(View.GONE);
                    deviceViewHolder.deviceNameText.setPadding(DimenUtil.dp2px(mContext,20),0,0,0);
                }
            }
            // Simple feed devices always end with the fixed pet image, whatever cover was chosen
            // above.
            if(DeviceHelper.isSimpleFeedDevice(mDeviceItem)){
                deviceViewHolder.previewImage.setImageResource(com.tg.app.R.mipmap.feed_dog_cat);
            }
        } else {
            ((AddViewHolder) holder).addButton.setOnClickListener(v -> onAddClick(v));
        }
    }
    /**
     * Logs the measured preview size; before layout both values are 0.
     */
    private void logImageSize(DeviceViewHolder deviceViewHolder){
        int currentWidth = deviceViewHolder.previewLayout.getMeasuredWidth();
        int currentHeight = deviceViewHolder.previewLayout.getMeasuredHeight();
        TGLog.i("ImageCropByW","5currentWidth = " + currentWidth+"currentHeight = "+currentHeight);
    }
    /**
     * Saves through the copying call, so the stored thumbnail is kept apart from the bitmap still
     * being shown.
     */
    private static void saveThumbnail(Bitmap bitmap,DeviceItem mDeviceItem){
        LocalThumbnailUtils.getInstance().saveLocalThumbnailWithCopy(bitmap,mDeviceItem.uuid);
    }
    /**
     * Runs as the remote-load callback. The bitmap is saved as this uuid's thumbnail on the thread
     * pool, and the view is redrawn only when the device needs cropping or is a lock bell with
     * non-zero rotation.
     */
    private void applyLocalThumbnail(LocalThumbnail localThumbnail, DeviceItem mDeviceItem, DeviceViewHolder deviceViewHolder, Bitmap bitmap) {
        TGLog.d(LOG_TAG,"xxxx555 localThumbnail = "+localThumbnail+", uuid = "+mDeviceItem.uuid+", bitmap = "+bitmap+", name = "+mDeviceItem.name);
        TGThreadPool.execute(() -> saveThumbnail(bitmap,mDeviceItem));
        if (DeviceHelper.isMustImageCrop(mDeviceItem) || (DeviceHelper.isLockBell(mDeviceItem) && DeviceHelper.getRotation(mDeviceItem) > 0)) {
            Bitmap tempBitmap = getRotationBitmap(bitmap, mDeviceItem);

            if (DeviceHelper.isMustImageCrop(mDeviceItem)) {
                // A null crop result leaves the rotated bitmap in place.
                Bitmap crop = ImageUtils.ImageCropByW(tempBitmap, false, 16, 9);
                if (crop != null) {
                    tempBitmap = crop;
                }
            }
            TGLog.i("ImageCropByW","3w = " + bitmap.getWidth() +" h = "+bitmap.getHeight());
            deviceViewHolder.previewImage.setImageBitmap(tempBitmap);
            TGLog.d(LOG_TAG,"xxxx333 bitmap1 = "+tempBitmap+", uuid = "+mDeviceItem.uuid+", item.image_path = "+mDeviceItem.image_path+", name = "+mDeviceItem.name);
        }
    }
    /**
     * Callback for the fresh-thumbnail path. It applies the bitmap only if the image-load tag
     * still equals this uuid, crops to 16:9 when the device needs it, and falls back to the
     * default image when loading gave null.
     */
    private void applyCoverBitmap( DeviceViewHolder deviceViewHolder,DeviceItem mDeviceItem,boolean isCarDevice,Bitmap bitmap2) {
        if(StringUtils.equals((String)deviceViewHolder.previewImage.getTag(com.tg.app.R.id.image_load_tag), mDeviceItem.uuid)){
            if (bitmap2 != null) {
                if( DeviceHelper.isMustImageCrop(mDeviceItem)){
                    Bitmap bitmap = ImageUtils.ImageCropByW(bitmap2, false,16, 9);
                    if (bitmap != null) {
                        TGLog.i("ImageCropByW","4w = " + bitmap.getWidth() +" h = "+bitmap.getHeight());
                        deviceViewHolder.previewImage.setImageBitmap(bitmap);
                    } else {
                        deviceViewHolder.previewImage.setImageBitmap(bitmap2);
                    }
                } else {
                    deviceViewHolder.previewImage.setImageBitmap(bitmap2);
                }
            } else {
                ImageUtils.setDefaultImage(isCarDevice, deviceViewHolder.previewImage);
            }
        }
    }
    /**
     * Name taps on passive doorbells and lock bells are ignored; all other devices report action 1
     * for the position to the item listener.
     */
    private void onNameClick(DeviceItem mdevice,int position,View v){
        if(DeviceHelper.isPassiveDoorBellDevice(mdevice) || DeviceHelper.isPassiveLockBell(mdevice))//被动设备名称点击不反应
            return;
        if (onItemClickListener != null) onItemClickListener.onItemClick(position, 1);
    }

    /**
     * Card tap routing in order: overseas car opens the map, passive devices show the tap state,
     * new-app doorbells open device detail with the full list, and anything else reports action 1.
     */
    private void onDeviceCardClick(DeviceItem item,DeviceViewHolder holder,int position,View v){
        Log.i("dfgkjldfgkdlfg", "onClick: ");
        if( DeviceHelper.isCar(item) && item.isOversea()){
            LogUtils.onEventClickByName("device_list", "card_track");
            openCarMap(item);
        } else if(DeviceHelper.isPassiveDoorBellDevice(item) || DeviceHelper.isPassiveLockBell(item)){
            onPassiveClick(holder,item,position);
        } else if(DeviceHelper.isDoorBell(item) && DeviceHelper.isSupportNewApp(item)){
            ActivityHelper.goToDeviceDetailActivity(mContext,item,mList);
        } else {
            if (onItemClickListener != null) onItemClickListener.onItemClick(position, 1);
        }
    }
    private void openCarMap(DeviceItem deviceItem){
        DeviceHelper.openCarMapActivity(deviceItem, mContext);
    }
    /**
     * Unread count is cleared in memory and in storage before opening. The context is cast to
     * Activity, so this adapter must be built with an Activity context.
     */
    private void onCustomerServiceClick(DeviceItem deviceItem,View v){
        deviceItem.unReadCount = 0;
        DeviceTypeStorage.setUnReadCount(mContext, deviceItem.uuid, 0);
        DeviceHelper.openCustomerService(deviceItem, (Activity) mContext);
    }
    /**
     * Opens the cloud service screen with the device id, uuid and given service type as intent
     * extras.
     */
    private void openCloudService(DeviceItem deviceItem, int serviceType){
        Intent intent = new Intent();
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.deviceID = deviceItem.id;
        info.uuid = deviceItem.uuid;
        intent.putExtra("settings_ext_device_info", info);
        intent.putExtra("ext_cloud_service_type", serviceType);
        intent.setClass(mContext, CloudServiceActivity.class);
        mContext.startActivity(intent);
    }
    /**
     * Cars outside TV mode get rounded top corners only, while TV mode rounds all four; passive
     * devices keep the radius set earlier.
     */
    private void setupCarCard(DeviceViewHolder deviceViewHolder,DeviceItem mDeviceItem){
        deviceViewHolder.carFunctionLayout.setVisibility(View.GONE);
        if(!(DeviceHelper.isPassiveLockBell(mDeviceItem) || DeviceHelper.isPassiveDoorBellDevice(mDeviceItem))){
            if(isTvMode){
                deviceViewHolder.previewImage.setCornerRadiiDP(radius,radius,radius,radius);
            }else {
                deviceViewHolder.previewImage.setCornerRadiiDP(radius,radius,0, 0);
            }
        }
        deviceViewHolder.deviceNameText.setBackgroundResource(isTvMode?com.tg.app.R.drawable.shape_device_list_item_name_bg_tv_mode:com.tg.app.R.drawable.shape_device_list_item_name_bg);
    }
    /**
     * Sets up a 3-column grid with 10dp vertical and horizontal spacing and turns off change
     * animations so refreshed events do not flash. The cast assumes the list still has its default
     * item animator.
     */
    private void setupDoorbellList(DeviceItem mDeviceItem,RecyclerView mDoorbellLst){
        if(DeviceListFragment.shouldRequestMessageForDevice(mDeviceItem)){
            int mSpanCount  = 3;
            PrePositionDialog.RecyclerViewGridLayoutManager mLayoutManager = new PrePositionDialog.RecyclerViewGridLayoutManager(mContext,mSpanCount);
            // Despite the name, px5 holds 10dp in pixels.
            int px5 = DimenUtil.dp2px(mContext,10);
            mDoorbellLst.addItemDecoration(CommItemDecoration.createVertical(0,px5));
            mDoorbellLst.addItemDecoration(CommItemDecoration.createHorizontal(0,px5));
            mDoorbellLst.setLayoutManager(mLayoutManager);
            ((DefaultItemAnimator)mDoorbellLst.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }
    /**
     *设置告警详情
     */
    private void onAlertClick(DeviceViewHolder deviceViewHolder,DeviceNoticeBean noticeBean,DeviceItem mDeviceItem,View v){
        // Every alert tap is logged, the big banner also logs the 4G-expired event, and then
        // either the authorization alert or the service page opens.
        LogUtils.onEventClickByName("device_list", "card_alert");
        if (v == deviceViewHolder.alertBigLayout) {
            LogUtils.onEvent("Statistics_4G_homeexpired");
        }
        if(DeviceNoticeConstants.isAuthorization(noticeBean)){
            openAlert(mDeviceItem);
        }else{
            deviceViewHolder.openServiceStatus(v,mDeviceItem);
        }

    }
    /**
     * Add taps are logged and passed to the no-item listener when one is set.
     */
    private void onAddClick(View v){
        LogUtils.onEventClickByName("device_list", "list_add");
        if (onNoItemClickListener != null) onNoItemClickListener.onViewClick();
    }
    /**
     * Settings taps report action 3 for the position.
     */
    private void onSettingsClick(int position,View v){
        if (onItemClickListener != null) onItemClickListener.onItemClick(position,3);
    }
    /**
     * Opens the WeChat call purchase URL from global config, not a URL from the device's status
     * beans.
     */
    private void onCloudServiceOpen(DeviceItem mDeviceItem,View v){
        LogUtils.onEventClickByName("device_list", "card_sim_service");
        ActivityHelper.openCloudServicePage(mContext,mDeviceItem, TGGlobalConfigHelper.getInstance().getServiceWxVoipBuy());
    }

    /**
     * Car local-view taps are logged and report action 7.
     */
    private void onLocalClick(int position,View v){
        LogUtils.onEventClickByName("device_list", "list_local");
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, 7);
        }
    }
    /**
     * The more menu opens only if an item click listener is set, even though openMore does not
     * receive that listener.
     */
    private void onMoreClick(DeviceItem mDeviceItem,View v){
        LogUtils.onEventClickByName("device_list", "list_more");
        if(onItemClickListener != null) {
            openMore(mDeviceItem,true);
        }
    }
    /**
     * Car connect taps report action 6.
     */
    private void onPreviewClick(int position,View v){
        if(onItemClickListener != null) onItemClickListener.onItemClick(position,6);
    }
    /**
     * Works only while the passive hint is present and hidden; a second tap during the 5-second
     * window returns early. The tap shows the pressed image and hint, and a delayed task on the UI
     * thread restores them.
     */
    private void onPassiveClick(DeviceViewHolder deviceViewHolder,DeviceItem deviceItem,int position){
        if (deviceViewHolder.passiveText == null || deviceViewHolder.passiveText.getVisibility() != View.GONE)
            return;
        updatePassiveCountdown(deviceViewHolder,deviceItem,true,true,position);
        TGThreadPool.executeOnUiThreadDelayed(() -> refreshPassiveCountdown(deviceViewHolder,deviceItem,position), 5 * 1000L);
    }

    private void refreshPassiveCountdown(DeviceViewHolder deviceViewHolder,DeviceItem deviceItem,int position){
            if (!isHolderBoundTo(deviceViewHolder, deviceItem)) return;
            updatePassiveCountdown(deviceViewHolder,deviceItem,false, true,position);
    }

    private boolean isHolderBoundTo(RecyclerView.ViewHolder holder, DeviceItem item) {
        int current = holder.getAdapterPosition();
        return current != RecyclerView.NO_POSITION && current < mList.size() && mList.get(current) == item;
    }

    private int indexOfItem(DeviceItem item) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) == item) return i;
        }
        return -1;
    }

    /**
     * Swaps the cover between the normal and pressed passive doorbell or lock-bell image, shows
     * the hint only while pressed, then lets the base class update the hibernate countdown.
     */
    private void updatePassiveCountdown(DeviceViewHolder deviceViewHolder,DeviceItem deviceItem, boolean click,boolean showCountDown,int position){
        if(deviceViewHolder == null) return;
        if(DeviceHelper.isPassiveDoorBellDevice(deviceItem)) {
            deviceViewHolder.previewImage.setImageResource(click ? com.tg.app.R.drawable.ic_brirolin_passive_device_doorbell_click : com.tg.app.R.drawable.ic_brirolin_passive_device_doorbell);
        }else if(DeviceHelper.isPassiveLockBell(deviceItem)){
           deviceViewHolder.previewImage.setImageResource(click ? com.tg.app.R.drawable.ic_brirolin_passive_device_lockbell_click : com.tg.app.R.drawable.ic_brirolin_passive_device_lockbell);
        }
        if(deviceViewHolder.passiveText != null) deviceViewHolder.passiveText.setVisibility(click ? View.VISIBLE : View.GONE);
        setPassiveDeviceCountDown(deviceItem, deviceViewHolder.hibernateCountdown,deviceViewHolder.previewLayout,showCountDown,position);
    }

    /**
     * Opens the lifetime-traffic tips for this device.
     */
    private void onLifetimeTrafficClick(DeviceItem item,View v){
        show4GDeviceLifeLongTimeTips(item,mContext);
    }
    /**
     * Syncs the item with the cached record, then turns the card into an upgrade banner: no status
     * icon, a fixed cover, an underlined confirm link, and no preview, more or car listeners.
     */
    private void showUpgradeState(DeviceItem item, Box<FirmwareUpgrade> upgradesBox, FirmwareUpgrade upgradeCache, DeviceViewHolder holder) {
        TGLog.i(LOG_TAG, "deviceUpdateItem 1-1" + JSON.toJSONString(upgradeCache)  +" item :" + item.is_upgrade + " " + item.update_status);
        updateItem(item, upgradesBox, upgradeCache);
        holder.statusIcon.setVisibility(View.GONE);
        holder.upgradeLayout.setVisibility(View.VISIBLE);
        holder.previewImage.setImageResource(com.tg.app.R.mipmap.device_item_offline);
        holder.upgradeSureText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.upgradeSureText.setClickable(true);
        holder.previewImage.setOnClickListener(null);
        holder.moreIcon.setOnClickListener(null);
        holder.carLocalText.setOnClickListener(null);
        holder.carConnectText.setOnClickListener(null);
        holder.deviceNameText.setOnClickListener(null);
        if (holder.settingIcon != null) holder.settingIcon.setOnClickListener(null);
        if (holder.g4Group != null) holder.g4Group.setOnClickListener(null);
        if (holder.wechatGroup != null) holder.wechatGroup.setOnClickListener(null);
        if (holder.carGroup != null) holder.carGroup.setOnClickListener(null);
        if (holder.aiGroup != null) holder.aiGroup.setOnClickListener(null);
        if (holder.cloudGroup != null) holder.cloudGroup.setOnClickListener(null);
        // Dismissing removes this device's record from ObjectBox and asks the listener to refresh,
        // so the next bind finds no record and shows the normal card.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Box<FirmwareUpgrade> upgradesBox = ObjectBoxUtil.getFirmwareUpgrade();
                if (upgradesBox != null)
                    upgradesBox.query().equal(FirmwareUpgrade_.deviceId, item.id).build().remove();
                if (onItemClickListener != null)
                    onItemClickListener.onUpdate();
                // LP没有封面
                if (!(DeviceHelper.isPassiveLockBell(item) || DeviceHelper.isPassiveDoorBellDevice(item))) {
                    holder.previewImage.setImageResource(com.tg.app.R.mipmap.video_play_back_default_bg);
                }
            }
        };
        holder.upgradeSureText.setOnClickListener(onClickListener);
        holder.upgradeLayout.setOnClickListener(onClickListener);
        // Status 10 is the success state, going by its log and string, and 11 the failure state;
        // both show the confirm link.
        if (upgradeCache.status == UpgradeService.UPGRADE_SUCCESS) {
            TGLog.i(LOG_TAG, "deviceUpdateItem UPGRADE_SUCCESS" + JSON.toJSONString(upgradeCache));
            holder.upgradeIcon.setImageResource(com.tg.app.R.mipmap.device_item_upgrade_success);
            holder.upgradeText.setText(com.tg.app.R.string.device_item_upgrade_success);
            holder.upgradeSureText.setVisibility(View.VISIBLE);
            TGLog.d(LOG_TAG, "xxxx100  UpgradeService.UPGRADE_SUCCESS");
            // LP没有封面
            if (!(DeviceHelper.isPassiveLockBell(item) || DeviceHelper.isPassiveDoorBellDevice(item))) {
                holder.previewImage.setImageResource(com.tg.app.R.mipmap.video_play_back_default_bg);
            }
        } else if (upgradeCache.status == UpgradeService.UPGRADE_FAILURE) {
            holder.upgradeIcon.setImageResource(com.tg.app.R.mipmap.device_item_upgrade_failure);
            holder.upgradeText.setText(com.tg.app.R.string.device_item_upgrade_failure);
            holder.upgradeSureText.setVisibility(View.VISIBLE);
        } else {
            // Any other status shows progress for values up to 99 and blocks banner clicks; for
            // example, progress 42 is formatted into the progress string. Above 99 the texts are
            // left as they were.
            if (upgradeCache.progress <= 99) {
                holder.upgradeLayout.setClickable(false);
                holder.upgradeIcon.setImageResource(com.tg.app.R.mipmap.device_item_upgrade);
                String format = String.format(mContext.getResources().getString(com.tg.app.R.string.device_item_upgrade_progress), upgradeCache.progress);
                holder.upgradeText.setText(format);
                holder.upgradeSureText.setVisibility(View.GONE);
            }
        }
    }
    /**
     * This and the next three handlers differ only in their analytics event; the page they open
     * depends on the tag the binder stored on the clicked view.
     */
    private static void onCloudServiceClick(DeviceViewHolder deviceViewHolder,DeviceItem mDeviceItem,View v){
        LogUtils.onEventClickByName("device_list", "card_cloud_service");
        deviceViewHolder.openServiceStatus(v,mDeviceItem);
    }
    private static void onAiServiceClick(DeviceViewHolder deviceViewHolder,DeviceItem mDeviceItem,View v){
        LogUtils.onEventClickByName("device_list", "card_ai_service");
        deviceViewHolder.openServiceStatus(v,mDeviceItem);
    }
    private static void onCarServiceClick(DeviceViewHolder deviceViewHolder,DeviceItem mDeviceItem,View v){
        LogUtils.onEventClickByName("device_list", "card_car_service");
        deviceViewHolder.openServiceStatus(v,mDeviceItem);
    }
    private static void onSimServiceClick(DeviceViewHolder deviceViewHolder,DeviceItem mDeviceItem,View v){
        LogUtils.onEventClickByName("device_list", "card_sim_service");
        deviceViewHolder.openServiceStatus(v,mDeviceItem);
    }

    /**
     * Gives the base class the default corner radius; in TV mode the constructor then replaces
     * radius with the smaller dp value.
     */
    @Override
    protected int roundRadiusResId() {
        return com.tg.app.R.dimen.global_customize_fixed_global_rounded_radius;
    }

    /**
     * Clears per-item state as a holder leaves the screen.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if(holder instanceof  AdViewHolder){
            // A still-valid ad is destroyed whether its entry was removed (position -1) or it
            // scrolled off; bindAdItem fetches a fresh one when the slot is bound again.
            final int adapterPosition = holder.getAdapterPosition();
            TGLog.i("TGAdvertLog_NativeAdHelper", "Ad View recycled:" + holder.getLayoutPosition() + "---holder:"+holder + "---position:"+adapterPosition);
            if(((AdViewHolder) holder).adItem != null && ((AdViewHolder) holder).adItem.tgNativeAdBean != null && ((AdViewHolder) holder).adItem.tgNativeAdBean.effective()){
                ((AdViewHolder) holder).adItem.tgNativeAdBean.destroy();
            }
        }
        if((holder instanceof  DeviceViewHolder) && ((DeviceViewHolder) holder).previewImage != null){
            DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
            // Clearing the tag makes any image load still in flight for this holder fail its uuid
            // check, and the placeholder keeps the old cover from showing on the next device.
            viewHolder.previewImage.setTag(com.tg.app.R.id.image_load_tag,"");
            viewHolder.previewImage.setImageResource(com.tg.app.R.mipmap.video_play_back_default_bg);
            TGLog.d(LOG_TAG, "onViewRecycled 1-1"+viewHolder.deviceNameText.getText());
        }
    }

    /**
     * Records the item on the holder first, so recycling can find the ad even when no bean is
     * present yet.
     */
    private void bindAdView(AdViewHolder holder, DeviceAdItem adItem, int position) {
        TGLog.i("TGAdvertLog_NativeAdHelper", "onBindAdViewHolder: NativeAd exist, start to render view.");
        holder.adItem = adItem;
        if(adItem.tgNativeAdBean == null){
            return;
        }
        // Restores the visibility and size that bindAdItem may have zeroed while the ad was
        // loading.
        holder.itemView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Side margins are set for whichever supported params class the item view has; any other
        // class keeps the margins it has.
        if(layoutParams instanceof LinearLayout.LayoutParams){
            ((LinearLayout.LayoutParams) layoutParams).leftMargin = DimenUtil.dp2px(mContext, 10f);
            ((LinearLayout.LayoutParams) layoutParams).rightMargin = DimenUtil.dp2px(mContext, 10f);
        }else if(layoutParams instanceof FrameLayout.LayoutParams){
            ((FrameLayout.LayoutParams) layoutParams).leftMargin = DimenUtil.dp2px(mContext, 10f);
            ((FrameLayout.LayoutParams) layoutParams).rightMargin = DimenUtil.dp2px(mContext, 10f);
        }else if(layoutParams instanceof RelativeLayout.LayoutParams){
            ((RelativeLayout.LayoutParams) layoutParams).leftMargin = DimenUtil.dp2px(mContext, 10f);
            ((RelativeLayout.LayoutParams) layoutParams).rightMargin = DimenUtil.dp2px(mContext, 10f);
        }else if(layoutParams instanceof RecyclerView.LayoutParams){
            ((RecyclerView.LayoutParams) layoutParams).leftMargin = DimenUtil.dp2px(mContext, 10f);
            ((RecyclerView.LayoutParams) layoutParams).rightMargin = DimenUtil.dp2px(mContext, 10f);
        }
        holder.itemView.setLayoutParams(layoutParams);
        renderNativeAd(holder, position);
    }

    /**
     * The dislike listener is keyed by the bind-time position as a string; when the close button
     * is tapped the ad entry is looked up in mList and removed.
     */
    private void renderNativeAd(AdViewHolder holder, int position) {
        final DeviceAdItem renderedItem = holder.adItem;
        holder.adItem.tgNativeAdBean.setAdDislikeListener(new TGNativeAdDislikeListener(
                String.valueOf(position)) {
            @Override
            public void onAdCloseButtonClick(@NonNull String uuid) {
                TGLog.i("TGAdvertLog_NativeAdHelper", "native ad start to render ad-uuid " + uuid);
                removeAdView(indexOfItem(renderedItem));
            }
        });
        AdHelper.getInstance().showDeviceListNativeAdvert(mContext, holder.adItem.tgNativeAdBean, holder.nativeAdView, holder.selfRenderView);
    }

    /**
     * Out-of-range positions are ignored. Removing from mList shifts the items after it, which is
     * why every bind checks its position against the list size.
     */
    public void removeAdView(int position) {
        if (position >= 0 && position < mList.size()) {
            mList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * A bean that is missing or no longer effective is replaced from AdHelper's cache. If none is
     * usable, the slot is hidden at zero size and a load starts; its onAdLoaded callback fills the
     * item and binds the same holder.
     */
    private void bindAdItem(DeviceItem deviceItem, @NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        AdViewHolder adViewHolder = (AdViewHolder) holder;
        DeviceAdItem adItem = deviceItem instanceof DeviceAdItem ? (DeviceAdItem) deviceItem:null;
        // Only DeviceAdItem entries get a bean; any other item in an ad slot goes to the
        // hidden-and-load path.
        if (adItem != null && (adItem.tgNativeAdBean == null || !adItem.tgNativeAdBean.effective())) {
            adItem.tgNativeAdBean = AdHelper.getInstance().getDeviceListNativeAd();
        }
        if (adItem != null && adItem.tgNativeAdBean != null && adItem.tgNativeAdBean.effective()) {
            bindAdView(adViewHolder, adItem, position);
        } else {
            TGLog.i("TGAdvertLog_NativeAdHelper", "信息流: NativeAd is null, it would be gone now.");
            // Zero width and height make the hidden slot take no space in the list until an ad
            // arrives.
            ViewGroup.LayoutParams layoutParams = adViewHolder.itemView.getLayoutParams();
            adViewHolder.itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
            adViewHolder.itemView.setLayoutParams(layoutParams);
            // load native ad.
            AdHelper.getInstance().loadDeviceListNativeAd(Objects.requireNonNull(TGApplicationBase.getInstance().getCurrentActivity()), new TGAdvertEventCallback() {
                @Override
                public void onAdShown() { // 广告曝光
                }

                @Override
                public void onAdClosed(@Nullable String entryId) { // 广告关闭
                }

                @Override
                public void onAdLoaded(@Nullable Boolean isPreLoad) {
                    if (!isHolderBoundTo(adViewHolder, deviceItem)) return;
                    // Repeats the cache check, since the bean may have been filled by another
                    // slot's bind since this load started.
                    DeviceAdItem adItem = deviceItem instanceof DeviceAdItem ? (DeviceAdItem) deviceItem:null;
                    if (adItem != null && (adItem.tgNativeAdBean == null || !adItem.tgNativeAdBean.effective())) {
                        adItem.tgNativeAdBean = AdHelper.getInstance().getDeviceListNativeAd();
                    }
                    bindAdView(adViewHolder, adItem, adViewHolder.getAdapterPosition());
                }

                @Override
                public boolean isLoadAdTimeOut() { // isLoadAdTimeOut should return false.
                    return false;
                }

                @Override
                public void onAdClicked() { // 广告点击
                }

                @Override
                public void onAdLoadFail(@NonNull String errorCode, @NonNull String errorMsg) {
                }
            }, 282, false);
        }
    }
}
