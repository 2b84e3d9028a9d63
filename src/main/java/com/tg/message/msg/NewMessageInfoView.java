/*
 * A detail panel for one event message on the message playback screen, built as a FrameLayout that
 * inflates its layout once and then rebinds its views through refresh with a MessageDataHolder.
 * refresh decides which entries are shown: download, share service, live view, full video, service
 * button and map. Those choices depend on the message tag, display type, cloud storage status and
 * device kind. Click handlers start downloads through the attached NewMessagePlayerView, post
 * feedback and correction reports over TGHttp, open service or settings pages through TGBusiness,
 * and show dialogs that need the Activity set through setActivity. Host lifecycle calls are
 * forwarded to the map view when one exists, and the download flags isVideoDownloadMode and
 * isDownloadSuccess carry state between taps and the asynchronous player callbacks.
 */
package com.tg.message.msg;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.welveto.custom.R;
import com.google.gson.Gson;
import com.hjq.permissions.XXPermissions;
import com.zaldefen.view.SettingItemTextViewEx;
import com.ixdevex.icam.core.widget.dialog.AppDialog;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.ClickableSpanHelper;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.car.IMapView;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.DeviceBannerBean;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.ShouldAiFeedbackBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 消息播放界面详细信息以及操作栏
 * 必须设置Activity之后才能使用
 */
public class NewMessageInfoView extends FrameLayout {
    public static final String TAG = "MessagePlay#NewMessageInfoView";
    /**
     * Device row; refresh hides it when the holder reports no device info, and adjustViewHeight
     * gives it a 10dp top margin.
     */
    protected View deviceTypeLayout;
    public TextView eventTypeText;
    public TextView timeText;
    public TextView dateText;
    public TextView deviceNameText;
    /** 提示解锁异常报警功能 */
    protected TextView alertSettingTv;
    /**
     * May be absent in a layout, so every use checks it for null first.
     */
    protected View msgDescContainer;

    /** 顶部容器 */
    public View topContainer;

    /**
     * Created lazily by showProgressDialog and reused afterwards; the download finish path only
     * hides it, so the same instance is shown again on the next video download.
     */
    public AppDialog progressDialog;
    /**
     * Exists only after refresh has handled a map-type message; the lifecycle forwarders and
     * refresh itself check it for null before use.
     */
    public IMapView mapView;
    /**
     * Assigned by showSimilarityDialog and reset to null by reportCorrect once the server answers,
     * so a later response does not dismiss it a second time.
     */
    public AISimilarityDialogFragment similarityDialog;
    /**
     * Needed by the feedback dialogs, the similarity dialog, the cloud service banner and the
     * sentry service page; showErrorFeedbackDialog does nothing while it is null.
     */
    public Activity activity;
    public NewMessagePlayerView playerView;
    /**
     * Kept so that a second error-feedback tap does not stack another dialog, and so that
     * onDestroy can dismiss it if it is still showing.
     */
    public TGAlertDialog feedbackDialog;
    /**
     * Read only when refresh creates a map view, so it has to be set before refresh for the map to
     * restore its state.
     */
    public Bundle savedState;
    /**
     * uuidEdit and confirmButton are looked up from the similarity dialog's view in
     * bindScanQrView, not from this layout.
     */
    public EditText uuidEdit;
    public Button confirmButton;
    public ImageView backButton;
    public FrameLayout mapContainer;
    public ImageView downloadStatusIcon;
    public ImageView downloadArrowIcon;
    public SettingItemTextViewEx downloadView;
    public SettingItemTextViewEx shareServiceView;
    public SettingItemTextViewEx cloudServiceItem;
    public SettingItemTextViewEx navLiveView;
    /**
     * Set at the start of every refresh; several click handlers dereference it without a null
     * check, so refresh must run before the user can reach them.
     */
    protected MessageDataHolder messageDataHolder;
    /**
     * Pixel height used as the top margin of topContainer so that the top bar sits below the
     * system status bar.
     */
    public int statusBarHeight;
    /**
     * True from the moment a paid video download starts until its finish or failure callback
     * clears it; while it is set, further download taps only show a toast, and a finish callback
     * that arrives after it was cleared is ignored.
     */
    public boolean isVideoDownloadMode = false;
    /**
     * Once true, download taps only repeat the matching success toast instead of saving again.
     */
    public boolean isDownloadSuccess = false;
    /**
     * Recomputed in each refresh; it picks the label of the full-video entry and is passed to
     * onClickServeBtn to choose between live and playback.
     */
    public boolean isLive = false;
    /** 全视频入口布局 */
    public View fullVideoLine;
    /**
     * Tag value that marks a snapshot message: the download label becomes "download picture", and
     * the live view and share service entries are hidden.
     */
    public static final String TAG_HOMEWORK = "snapshot";
    public static final int DEFAULT_CODE = 12;

    /**
     * Every constructor finishes through initView, so the layout and view references are ready as
     * soon as the object exists.
     */
    public NewMessageInfoView(Context context) {
        super(context);
        initView(context);
    }

    public NewMessageInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewMessageInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates getLayoutResID into this view, runs the initOtherView hook, resolves the view
     * references, pushes the top bar below the status bar and wires the click handlers. It runs
     * from the constructor, so an overriding getLayoutResID or initOtherView cannot rely on fields
     * initialised by a subclass.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(getLayoutResID(), this);
        initOtherView();
        AppCompatTextView recognitionErrorView = (AppCompatTextView) findViewById(com.tg.message.R.id.tv_recognition_error);
        deviceTypeLayout = findViewById(com.tg.message.R.id.line_device);
        msgDescContainer = findViewById(com.tg.message.R.id.rl_message_desc);
        shareServiceView = (SettingItemTextViewEx) findViewById(com.tg.message.R.id.share_service);
        cloudServiceItem = (SettingItemTextViewEx) findViewById(com.tg.message.R.id.cloud_service_item);
        backButton = (ImageView) findViewById(com.tg.message.R.id.back_btn);
        topContainer = findViewById(com.tg.message.R.id.top_container);
        mapContainer = (FrameLayout) findViewById(com.tg.message.R.id.map_container);
        downloadView = (SettingItemTextViewEx) findViewById(com.tg.message.R.id.line_download);
        navLiveView = (SettingItemTextViewEx) findViewById(com.tg.message.R.id.navLive);
        navLiveView.showMarkView(false);
        navLiveView.showArrow(true);
        navLiveView.setRightArrow(R.drawable.ic_brirolin_global_right_arrow_dark_black);
        navLiveView.setRightArrowBackGround(0);

        // 优先使用系统状态栏高度
        statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
        // getIdentifier returns 0 when the platform resource is missing; in that case the app's
        // own dimen read above is kept.
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(identifier);
        }
        // The cast requires topContainer's parent to be a RelativeLayout; a layout that places it
        // elsewhere fails here with a ClassCastException.
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
        topParams.topMargin = statusBarHeight;
        topContainer.setLayoutParams(topParams);

        recognitionErrorView.setOnClickListener(this::onErrorFeedbackClick);
        backButton.setOnClickListener(this::onBackClick);
        eventTypeText = (TextView) findViewById(com.tg.message.R.id.tv_event_type);
        dateText = (TextView) findViewById(com.tg.message.R.id.tv_date);
        timeText = (TextView) findViewById(com.tg.message.R.id.tv_time);
        deviceNameText = (TextView) findViewById(com.tg.message.R.id.tv_device_name);
        fullVideoLine = findViewById(com.tg.message.R.id.line_full_video);
        downloadStatusIcon = (ImageView) findViewById(com.tg.message.R.id.icon_download_status);
        downloadArrowIcon = (ImageView) findViewById(com.tg.message.R.id.icon_arrow_download);
        fullVideoLine.setOnClickListener(this::onFullVideoClick);

        alertSettingTv = (TextView) findViewById(com.tg.message.R.id.tv_alert_setting);
        if (alertSettingTv != null) {
            // Rebuilds the text already set by the layout into a clickable span whose click calls
            // onAlertSettingClick.
            alertSettingTv.setText(ClickableSpanHelper.getClickableSpanForMessage(alertSettingTv.getText().toString(),
                    this::onAlertSettingClick));
        }
        if (alertSettingTv != null) {
            // Without LinkMovementMethod a TextView does not pass touches to its clickable spans,
            // so the setting link would not respond.
            alertSettingTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // messageDataHolder is still null while the constructor runs, so this check has effect
        // only on a later call; refresh applies the same low-power-car rule itself.
        if (messageDataHolder != null && DeviceItemHelper.isLowPowerCar(messageDataHolder.getDeviceItem())) {
            fullVideoLine.setVisibility(GONE);
        }
    }

    /**
     * Subclasses return another layout here, but it still has to contain every id that initView
     * dereferences without a null check, such as navLive, top_container, back_btn and
     * line_full_video.
     */
    public int getLayoutResID() {
        return com.tg.message.R.layout.layout_new_message_info;
    }

    /**
     * Set this before refresh so that a map view created there can restore its saved state.
     */
    public void setSavedInstanceState(Bundle savedState) {
        this.savedState = savedState;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setMessagePlayerView(NewMessagePlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * 供子类重写以调整view高度
     */
    public void adjustHeight() {

    }

    /**
     * Sets a 10dp top margin on the device row and 10dp top and bottom margins on the description
     * block. Only LinearLayout and RelativeLayout params are handled; any other params type is
     * left unchanged. requestLayout then applies the new margins.
     */
    public void adjustViewHeight() {
        ViewGroup.LayoutParams layoutParams = deviceTypeLayout.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
            linearParams.topMargin = DimenUtil.dp2px(getContext(), 10);
            deviceTypeLayout.setLayoutParams(linearParams);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeParams.topMargin = DimenUtil.dp2px(getContext(), 10);
            deviceTypeLayout.setLayoutParams(relativeParams);
        }

        if (msgDescContainer != null) {
            ViewGroup.LayoutParams msgDescParam = msgDescContainer.getLayoutParams();
            if (msgDescParam instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) msgDescParam;
                linearParams.topMargin = DimenUtil.dp2px(getContext(), 10);
                linearParams.bottomMargin = DimenUtil.dp2px(getContext(), 10);
                msgDescContainer.setLayoutParams(linearParams);
            } else if (msgDescParam instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) msgDescParam;
                relativeParams.topMargin = DimenUtil.dp2px(getContext(), 10);
                relativeParams.bottomMargin = DimenUtil.dp2px(getContext(), 10);
                msgDescContainer.setLayoutParams(relativeParams);
            }
        }
        requestLayout();
    }

    /**
     * Hook that runs right after inflation and before the standard lookups; the base version only
     * logs and discards the result of one lookup.
     */
    public void initOtherView() {
        TGLog.i(TAG, "initOtherView: ");
        findViewById(com.tg.message.R.id.normal_message_layout);
    }

    /**
     * Hook called as the last step of refresh, reached only when refresh gets past all of its
     * early returns.
     */
    public void initOtherViewData() {
        TGLog.i(TAG, "initOtherViewData: ");
    }

    /**
     * top2 是否小于 top1 + height1
     */
    public boolean isTopOverlapping(final int top1, final int height1, final int top2) {
        TGLog.i(TAG, "isTopOverlapping: top1 = " + top1 + ", height1 = " + height1 + ", top2 = " + top2);
        return top2 < (top1 + height1);
    }

    /**
     * Public entry point for the download row; the work is done in downloadMedia.
     */
    public void onClickDownload() {
        downloadMedia();
    }

    /**
     * The four temperature and humidity tags open the temperature-humidity settings, and every
     * other tag opens notification settings, both with the holder's device settings. A missing
     * device shows a network error toast instead. The context must be an Activity, and
     * messageDataHolder must already be set by refresh.
     */
    public final void onAlertSettingClick(View view) {
        if (messageDataHolder.getDeviceItem() != null) {
            IAppModule appModule = TGBusiness.getAppModule();
            if (messageDataHolder.getEventMessage() == null) {
                return;
            }
            if (TextUtils.equals(messageDataHolder.getEventMessage().getTag(), "tempL")
                    || TextUtils.equals(messageDataHolder.getEventMessage().getTag(), "tempH")
                    || TextUtils.equals(messageDataHolder.getEventMessage().getTag(), "humidL")
                    || TextUtils.equals(messageDataHolder.getEventMessage().getTag(), "humidH")) {
                appModule.jump2TemperatureHumidityActivity((Activity) getContext(), messageDataHolder.getDeviceItem(), messageDataHolder.getDeviceSettingsInfo());
            } else {
                appModule.jump2NotificationActivity((Activity) getContext(), messageDataHolder.getDeviceItem(), messageDataHolder.getDeviceSettingsInfo());
            }
        } else {
            TGToast.showToast(R.string.network_error);
        }
    }

    /**
     * Destroys the map view and closes a feedback dialog that is still open, so neither outlives
     * the host screen.
     */
    public void onDestroy() {
        if (mapView != null) {
            mapView.destroy();
        }
        if (feedbackDialog != null && feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
        }
    }

    /**
     * onPause, onResume and onSaveInstanceState forward to the map view only when a map-type
     * message has created one.
     */
    public void onPause() {
        if (mapView != null) {
            mapView.pause();
        }
    }

    public void onResume() {
        if (mapView != null) {
            mapView.resume();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.saveInstanceState(outState);
        }
    }

    /**
     * @param accurate false 不准确
     *                 true准确
     */
    public void postAiFeedback(boolean accurate) {
        MessageDataBean.ItemsBean itemsBean = messageDataHolder.getEventMessage();

        if (itemsBean == null || TextUtils.isEmpty(itemsBean.getRequestid())) {
            return;
        }
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("device_id", itemsBean.getDevice_id());
        if (!TextUtils.isEmpty(itemsBean.getSub_tag())) {
            mapParams.put("tag", itemsBean.getSub_tag());
        } else {

            mapParams.put("tag", itemsBean.getTag());
        }

        mapParams.put("image_path", itemsBean.getImage_path());
        mapParams.put("request_id", itemsBean.getRequestid());
        mapParams.put("ossid", itemsBean.getOssid());
        mapParams.put("accurate", accurate);

        // The request runs on the io scheduler and its result is delivered on the main thread;
        // onResponseError defers to ClientObserver's own handling.
        TGHttp.getInstance().postAiFeedback(mapParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<ShouldAiFeedbackBean>() {
                    @Override
                    public void onOtherError(String error) {
                    }

                    @Override
                    public void onResponseError(int code, String error) {
                        super.onResponseError(code, error);

                    }

                    @Override
                    public void onSuccess(ShouldAiFeedbackBean shouldAiFeedbackBean) {
                    }
                });
    }

    /**
     * Binds one message to the panel. It stores the holder first, then returns early with the
     * views left unchanged when the holder, its device item or its event message is null. After
     * that it sets the download, share and live entries, applies the layout for the display type,
     * filters the full-video entry, fills the title, date, time and device name, and computes
     * isLive.
     */
    public void refresh(MessageDataHolder dataHolder) {
        this.messageDataHolder = dataHolder;

        if (dataHolder == null) {
            return;
        }
        DeviceItem deviceItem = messageDataHolder.mDeviceItem;
        if (deviceItem == null) {
            return;
        }

        // eventMessage must be non-null from here on; a missing tag is treated as not a snapshot.
        if (messageDataHolder.eventMessage == null) {
            return;
        }
        // Snapshot messages get a plain picture-download row without a lock mark.
        if (TAG_HOMEWORK.equals(messageDataHolder.eventMessage.getTag())) {
            downloadView.setName(R.string.label_download_pic);
            downloadView.showMarkView(false);
            downloadView.setRightArrow(R.drawable.ic_brirolin_global_right_arrow_dark_black);
            downloadView.setRightArrowBackGround(0);
            downloadView.showArrow(true);
        } else {
            // Cloud storage is checked against the message start time. Without it, both download
            // and share show the mark and a lock icon on a rounded background; with it, both show
            // the normal arrow.
            boolean noCloudSentry = !DeviceItemHelper.hasCloudStorage(deviceItem, messageDataHolder.getEventMessage().getStart_time());
            downloadView.showMarkView(noCloudSentry);
            shareServiceView.showMarkView(noCloudSentry);
            if (!noCloudSentry) {
                downloadView.setRightArrow(R.drawable.ic_brirolin_global_right_arrow_dark_black);
                downloadView.setRightArrowBackGround(0);
                shareServiceView.setRightArrow(R.drawable.ic_brirolin_global_right_arrow_dark_black);
                shareServiceView.setRightArrowBackGround(0);
                downloadView.showArrow(true);
                shareServiceView.showArrow(true);
            } else {
                downloadView.setRightArrow(R.drawable.ic_brirolin_service_lock);
                downloadView.setRightArrowBackGround(R.drawable.round_btn_background_r5);
                downloadView.showArrow(true);
                shareServiceView.showArrow(true);
                shareServiceView.setRightArrow(R.drawable.ic_brirolin_service_lock);
                shareServiceView.setRightArrowBackGround(R.drawable.round_btn_background_r5);
            }
        }

        //快照消息、无视频及被动门铃类设备不显示查看直播
        if (TAG_HOMEWORK.equals(messageDataHolder.eventMessage.getTag())) {
            navLiveView.setVisibility(GONE);
        } else {
            // Live view is also hidden for devices without a video feed, passive doorbells,
            // passive lock bells and devices whose upgradeStatus equals 3.
            navLiveView.setVisibility((DeviceItemHelper.isNoVideoFeedDevice(deviceItem) || DeviceItemHelper.isPassiveDoorBellDevice(deviceItem) || DeviceItemHelper.isPassiveLockBell(deviceItem) || deviceItem.upgradeStatus == 3) ? GONE : View.VISIBLE);
        }

        int displayType = messageDataHolder.getDisplayType();
        MessageDataBean.ItemsBean itemsBean = messageDataHolder.getEventMessage();
        if (itemsBean == null) {
            return;
        }
        // Map, text and any other display type each get their own branch; the other branch hides
        // the top container and the full-video entry.
        if (displayType == MessageDataHolder.MSG_EVENT_TYPE_MAP) {
            //地图消息类型
            topContainer.setVisibility(VISIBLE);
            findViewById(com.tg.message.R.id.top_bar_alpha_bg).setVisibility(View.VISIBLE);
            fullVideoLine.setVisibility(GONE);
            backButton.setImageResource(R.drawable.ic_back_btn_white);
            //地图view
            if (mapView != null) {
                mapView.destroy();
                mapContainer.removeView(mapView);
            }
            // The car module may return null; the container is then hidden instead of showing an
            // empty area.
            mapView = TGBusiness.getCarModule().getMapView(getContext(), "map_from_message");

            if (mapView != null) {
                mapContainer.setVisibility(VISIBLE);
                mapView.init(savedState);
                mapContainer.addView(mapView);

                // pos is read as longitude, latitude and angle separated by commas. For example,
                // "120.5,30.2,90" shows a marker at lat 30.2, lng 120.5 with angle 90. Any other
                // number of parts skips the marker, and a non-numeric part throws
                // NumberFormatException, which is not caught here.
                String[] locations = itemsBean.getPos().split(",");
                if (locations.length == 3) {
                    double lat = Double.parseDouble(locations[1]);
                    double lng = Double.parseDouble(locations[0]);
                    float angel = Float.parseFloat(locations[2]);
                    if (mapView != null) {
                        mapView.showMarker(lat, lng, angel);
                    }
                }
            } else {
                mapContainer.setVisibility(GONE);
            }
        } else if (displayType == MessageDataHolder.MSG_EVENT_TYPE_TEXT) {
            //服务消息类型
            topContainer.setVisibility(VISIBLE);
            eventTypeText.setTypeface(null, Typeface.BOLD);
            fullVideoLine.setVisibility(GONE);
            // The service button appears only when both the button name and the URL are non-empty;
            // its click goes through openServiceAction.
            if (!TextUtils.isEmpty(itemsBean.getBtn_name()) && !TextUtils.isEmpty(itemsBean.getUrl())) {
                findViewById(com.tg.message.R.id.service_btn_layout).setVisibility(View.VISIBLE);
                TextView serverBtnTv = findViewById(com.tg.message.R.id.btn_service);
                serverBtnTv.setText(itemsBean.getBtn_name());
                serverBtnTv.setOnClickListener(this::onServiceButtonClick);
            }
            //通知类型的消息隐藏解锁消息中心的提示
            if (TextUtils.equals(messageDataHolder.getEventMessage().getMessage_type(), "notice")) {
                alertSettingTv.setVisibility(View.GONE);
            }
        } else {
            topContainer.setVisibility(GONE);
            fullVideoLine.setVisibility(GONE);
        }

        //完整视频入口显示条件：
        if (!messageDataHolder.shouldShowFullVideoEntry()) {
            fullVideoLine.setVisibility(GONE);
        }

        // Lamp devices, and devices with no media and no service, never show the full-video entry.
        if (messageDataHolder.getDeviceItem() != null) {
            IAppModule appModule = TGBusiness.getAppModule();
            //灯类设备，以及无媒体且无服务的设备不显示全视频
            if (appModule.isLamp(messageDataHolder.getDeviceItem())) {
                fullVideoLine.setVisibility(GONE);
            } else if (appModule.isNoMedia(messageDataHolder.getDeviceItem()) && !DeviceItemHelper.hasServe(messageDataHolder.getDeviceItem())) {
                fullVideoLine.setVisibility(GONE);
            }

        }

        // Title precedence is summary title, then tag name, then the tag message or the mapped
        // label resource. The last choice is used only when the tag has a MessageDisplayMapping
        // entry; otherwise the title text is left as it was.
        MessageDisplay messageDisplay = MessageDisplayMapping.get(messageDataHolder.getEventMessage().getTag());
        if (!TextUtils.isEmpty(itemsBean.getSummaryTitle())) {
            eventTypeText.setText(itemsBean.getSummaryTitle());
        } else if (!TextUtils.isEmpty(itemsBean.getTag_name())) {
            eventTypeText.setText(itemsBean.getTag_name());
        } else if (messageDisplay != null) {
            if (!TextUtils.isEmpty(itemsBean.getTag_msg())) {
                eventTypeText.setText(itemsBean.getTag_msg());
            } else {
                eventTypeText.setText(messageDisplay.msgLabelResId);
            }
        }

        //显示年月日
        if (!TextUtils.isEmpty(messageDataHolder.getEventMessage().getStart_time())) {
            // A start_time with exactly one space splits into a date part and a time part; any
            // other shape leaves both texts unchanged.
            String formatDateArr[] = messageDataHolder.getEventMessage().getStart_time().split(" ");
            if (formatDateArr != null && formatDateArr.length == 2) {
                dateText.setText(formatDateArr[0]);
                timeText.setText(formatDateArr[1]);
            }
        }
        deviceNameText.setText(messageDataHolder.getEventMessage().getNickname());
        if (messageDataHolder.noDeviceInfo()) {
            deviceTypeLayout.setVisibility(GONE);
        }

        //设置直播和回放的区别
        long curTs = System.currentTimeMillis() / 1000;
        isLive = inAMinute(curTs, messageDataHolder.getEventMessage().getStart_ts());
        TextView fullVideoTV = findViewById(com.tg.message.R.id.full_video_tv);
        fullVideoTV.setText((isLive) ? R.string.message_play_live : R.string.message_cloud_service_playback);

        //tumble 消息UI的颜色单独处理
        if (StringUtils.equalsIgnoreCase(itemsBean.getTag(), "tumble")) {
            eventTypeText.setTextColor(getResources().getColor(R.color.global_customize_fixed_color_no_setting));
            setBackgroundColor(ResourcesUtil.getResources().getColor(R.color.global_customize_fixed_color_tumble));
        }

        //低功耗车机不显示全视频
        if (messageDataHolder != null && DeviceItemHelper.isLowPowerCar(messageDataHolder.getDeviceItem())) {
            fullVideoLine.setVisibility(GONE);
        }
        //判断是否需要显示分享服务,共享看不到共享服务项
        if (TAG_HOMEWORK.equals(messageDataHolder.eventMessage.getTag())) {
            shareServiceView.setVisibility(GONE);
        } else {
            if (messageDataHolder.getDeviceItem() != null) {
                shareServiceView.setVisibility(messageDataHolder.getDeviceItem().isShare() ? GONE : View.VISIBLE);
            } else {
                shareServiceView.setVisibility(messageDataHolder.getShare() ? GONE : View.VISIBLE);
            }
        }

        initOtherViewData();
    }

    /**
     * The service button and the full-video entry both lead into openServiceAction, which picks
     * the target from the message URL and type.
     */
    public final void onServiceButtonClick(View view) {
        openServiceAction();
    }

    public final void onFullVideoClick(View view) {
        openServiceAction();
    }

    public SettingItemTextViewEx getNavLive() {
        return navLiveView;
    }

    public SettingItemTextViewEx getDownloadView() {
        return downloadView;
    }

    public SettingItemTextViewEx getShareServiceView() {
        return shareServiceView;
    }

    /**
     * The banner is made visible only for a service-tip bean; a null bean or any other kind leaves
     * cloudServiceItem as it was. adjustHeight runs in every case, including a null bean.
     */
    public void setDeviceBean(DeviceBannerBean deviceBean) {
        if (deviceBean != null) {
            if (deviceBean.isServiceTipType()) {
                cloudServiceItem.setVisibility(View.VISIBLE);
                showDeviceBannerState(activity, deviceBean, cloudServiceItem, this::openCloudServicePage);
            }
        }
        adjustHeight();
    }


    /**
     * Applies server-supplied styling to a banner row. Each colour string goes through
     * Color.parseColor, and an unparsable one throws IllegalArgumentException, which is caught and
     * logged so that only that style is skipped. The button text falls back to the extended
     * storage string, and rich_text_msg, when present, replaces both msg and msg_color.
     */
    public static void showDeviceBannerState(Context context, DeviceBannerBean banner, SettingItemTextViewEx view, OnClickListener clickListener) {
        if (!StringUtils.isEmpty(banner.view_bg_color)) {
            try {
                int bgColor = Color.parseColor(banner.view_bg_color);
                view.setItemBackground(context, R.drawable.global_rounded_btn_background_fff6e9_r10, bgColor, bgColor);
            } catch (IllegalArgumentException e) {
                TGLog.d(TAG, "IllegalArgumentException:" + e.getLocalizedMessage());
            }
        }

        if (!StringUtils.isEmpty(banner.button_bg_color)) {
            try {
                int bgColor = Color.parseColor(banner.button_bg_color);
                view.setContentBackground(context, R.drawable.global_rounded_btn_background_r20, bgColor, bgColor);
            } catch (IllegalArgumentException e) {
                TGLog.d(TAG, "IllegalArgumentException:" + e.getLocalizedMessage());
            }
        }
        if (!StringUtils.isEmpty(banner.icon)) {
            // The icon loads asynchronously, and its callback resizes the left arrow only when a
            // bitmap actually arrived.
            view.setLeftArrowUrl(banner.icon, bitmap -> applyLeftArrowSize(view, bitmap));
        }
        String buttonText = banner.button_text;
        view.setContent(StringUtils.isEmpty(buttonText) ? ResourcesUtil.getString(R.string.extended_storage) : buttonText);
        view.showContent(true);

        if (StringUtils.isEmpty(banner.rich_text_msg)) {
            if (!StringUtils.isEmpty(banner.msg)) {
                view.setName(banner.msg);
                view.showMarkView(false);
            }
            if (!StringUtils.isEmpty(banner.msg_color)) {
                try {
                    view.setNameColor(Color.parseColor(banner.msg_color));
                } catch (IllegalArgumentException e) {
                    TGLog.d(TAG, "IllegalArgumentException:" + e.getLocalizedMessage());
                }
            }
        } else {
            view.setRichText(banner.rich_text_msg);
        }

        if (!StringUtils.isEmpty(banner.button_color)) {
            try {
                int cl = Color.parseColor(banner.button_color);
                view.setContentTextColor(cl);
                view.setRightArrowColor(cl);
            } catch (IllegalArgumentException e) {
                TGLog.d(TAG, "IllegalArgumentException:" + e.getLocalizedMessage());
            }
        }

        if (clickListener != null) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * With a bound device, the ad shows exactly when the device has no cloud sentry service.
     * Without one, the holder's own flag decides, and the result is true when there is no holder
     * at all.
     */
    public boolean shouldShowCloudServiceAd() {
        DeviceItem deviceItem = null;
        if (messageDataHolder != null) {
            deviceItem = messageDataHolder.getDeviceItem();
        }

        if (deviceItem != null) {
            //绑定设备
            return !DeviceItemHelper.isHasCloudSentryServer(deviceItem);
        }

        if (messageDataHolder != null && !messageDataHolder.shouldShowCloudServiceAd()) {
            return false;
        }

        return true;
    }

    /**
     * Does nothing while a feedback dialog is already showing or while no activity is set.
     * Confirming calls onFeedbackConfirm, which posts the feedback, and Cancel only closes the
     * dialog.
     */
    public void showErrorFeedbackDialog() {
        if (feedbackDialog != null && feedbackDialog.isShowing()) {
            return;
        }
        if (activity != null) {
            String title = ResourcesUtil.getString(R.string.text_submit_feedback);
            String message = ResourcesUtil.getString(R.string.text_report_img_video_to_us);
            String confirm = ResourcesUtil.getString(R.string.message_sure);
            String cancel = ResourcesUtil.getString(R.string.brirolin_cancel);

            feedbackDialog = new TGAlertDialog(activity).builder(com.module.appcommon.R.layout.dialog_custom_style7, true, false, 1.0f, 1.0f)
                    .setCancelable(false)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(confirm, this::onFeedbackConfirm)
                    .setNegativeButton(cancel, null);
            feedbackDialog.show();
        }
    }

    /**
     * Hook that only logs in the base class.
     */
    public void switchToVideoDownloadMode() {
        TGLog.i(TAG, "[switchToVideoDownloadMode] ");
    }

    /**
     * @param isSucceed true 下载成功
     *                  false 下载失败
     */
    public void updateDownloadStatus(boolean isSucceed) {
        TGLog.i(TAG, "updateDownloadStatus: " + isSucceed);
        if (downloadStatusIcon != null) {
            downloadStatusIcon.post(() -> showDownloadStatus(isSucceed));
        }
    }

    /**
     * Replaces the arrow with a success or failure icon; the two images are mutually exclusive in
     * the row.
     */
    public final void showDownloadStatus(boolean isSucceed) {
        if (isSucceed) {
            downloadStatusIcon.setImageResource(R.drawable.brirolin_ic_global_success);
        } else {
            downloadStatusIcon.setImageResource(R.drawable.brirolin_ic_global_failed);
        }
        downloadStatusIcon.setVisibility(VISIBLE);
        downloadArrowIcon.setVisibility(GONE);
    }

    /**
     * @param now       当前时间（秒）
     * @param beginTime 消息的开始时间（秒）
     * @return 是否在一分钟内
     */
    public static boolean inAMinute(long now, long beginTime) {
        return (now - beginTime) <= 60;
    }

    /**
     * Finishes the host only when the view's context is an Activity; otherwise a tap does nothing.
     */
    public final void onBackClick(View view) {
        final Context ctx = getContext();
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }
    }

    /**
     * Sends the message uuid with a fixed remark; postFeedback itself returns early when the uuid
     * is empty.
     */
    public final void onFeedbackConfirm(View view) {
        if (messageDataHolder != null && messageDataHolder.getEventMessage() != null) {
            postFeedback(messageDataHolder.getEventMessage().getUuid(), "Android识别有误反馈");
        }
    }

    /**
     * Uses the activity field, so it needs setActivity; the thank-you dialog has no buttons and is
     * closed automatically 1300 ms after it is shown.
     */
    public final void showFeedbackSuccessDialog() {
        String title = ResourcesUtil.getString(R.string.text_3q_feedback);
        String message = ResourcesUtil.getString(R.string.text_feedback_success);
        final TGAlertDialog alertDialog = new TGAlertDialog(activity).builder(com.module.appcommon.R.layout.layout_feedback_success_dialog, false)
                .setCancelable(false)
                .setTitle(title)
                .noButtons()
                .setMessage(message);
        alertDialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> dismissIfShowing(alertDialog), 1300);
    }

    /**
     * Checks isShowing first because the host may already have closed the dialog before the
     * delayed task runs.
     */
    public static void dismissIfShowing(TGAlertDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * 查询该条消息是否需要AI反馈
     */
    public final void checkAiFeedback() {
        // Queries the server with device id and request id; like postAiFeedback, it returns
        // without a request when the event or its request id is missing, and the callbacks have
        // empty bodies.
        MessageDataBean.ItemsBean itemsBean = messageDataHolder.getEventMessage();

        if (itemsBean == null || TextUtils.isEmpty(itemsBean.getRequestid())) {
            return;
        }
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("device_id", itemsBean.getDevice_id());
        mapParams.put("request_id", itemsBean.getRequestid());
        TGHttp.getInstance().shouldAiFeedback(mapParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    public void onOtherError(String error) {
                    }

                    @Override
                    public void onResponseError(int code, String error) {
                    }

                    @Override
                    public void onSuccess(EmptyBean emptyBean) {
                    }
                });
    }

    public final void onErrorFeedbackClick(View view) {
        showErrorFeedbackDialog();
    }

    /**
     * The label comes from uuidEdit, which exists only after bindScanQrView has run for the
     * similarity dialog.
     */
    public final void onReportCorrectClick(View view) {
        String label = uuidEdit.getText().toString();
        MessageDataBean.ItemsBean info = messageDataHolder.getEventMessage();
        //上报
        reportCorrect(info.getUuid(), info.getImage_path(), label);

    }

    /**
     * 上报正确数据
     */
    public void reportCorrect(String uuid, String imagePath, String label) {
        HashMap<String, String> mapParam = new HashMap<>(8);
        mapParam.put("uuid", uuid);
        mapParam.put("image_path", imagePath);
        mapParam.put("label", label);

        TGHttp.getInstance().reportCorrect(mapParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean body) {
                        TGThreadPool.executeOnUiThread(() -> {
                            TGToast.showToast(R.string.feedback_birdfeeder);
                            if (getSimilarityDialog(NewMessageInfoView.this) != null) {
                                getSimilarityDialog(NewMessageInfoView.this).dismiss();
                                setSimilarityDialog(NewMessageInfoView.this, null);
                            }
                        });
                    }

                    @Override
                    public void onOtherError(String error) {
                        TGLog.i(TAG, "onOtherError: error = " + error);
                        if (getSimilarityDialog(NewMessageInfoView.this) != null) {
                            getSimilarityDialog(NewMessageInfoView.this).dismiss();
                            setSimilarityDialog(NewMessageInfoView.this, null);
                        }
                    }

                    @Override
                    public void onResponseError(int rc, String message) {
                        TGLog.i(TAG, "onResponseError: errorCode = " + rc + " , errorInfo = " + message);
                        if (getSimilarityDialog(NewMessageInfoView.this) != null) {
                            getSimilarityDialog(NewMessageInfoView.this).dismiss();
                            setSimilarityDialog(NewMessageInfoView.this, null);
                        }
                    }
                });
    }

    /**
     * 下载图片或者视频
     */
    public final void downloadMedia() {
        boolean res;
        res = XXPermissions.isGranted(getContext(), "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");

        if (!res) {
            //申请权限
            String remind = getContext().getString(R.string.no_storage_permission_to_finish);
            String grantPermission = getContext().getString(R.string.enable_permission_storage);

            new PermissionUtil(getContext()).checkPermissionFirst(
                    NewMessageInfoView::onPermissionGranted, remind, grantPermission,
                    new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"}
            );
            TGLog.i(TAG, "saveCoverToSdCard: no permission");
            return;
        }
        TGLog.i(TAG, "[download] isVideoDownloadMode = " + isVideoDownloadMode);
        TGLog.i(TAG, "[download] isPay = " + messageDataHolder.isPay());
        TGLog.i(TAG, "[download] isDownloadSuccess = " + isDownloadSuccess);

        if (messageDataHolder.isPay()) {
            if (isDownloadSuccess) {
                Toast.makeText(getContext(), R.string.download_record_succeed, Toast.LENGTH_SHORT).show();
                return;
            } else if (isVideoDownloadMode) {
                Toast.makeText(getContext(), R.string.video_is_downloading, Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (playerView != null) {
                    // The flag is set before saveVideo starts, so a second tap during the download
                    // only shows the "downloading" toast.
                    isVideoDownloadMode = true;
                    playerView.pause();
                    playerView.saveVideo(new NewMessagePlayerView.DownloadFinishListener() {
                        @Override
                        public void startDownload() {
                            showProgressDialog(NewMessageInfoView.this);
                        }

                        @Override
                        public void onDownloadFinish(boolean isSucceed) {
                            // A finish callback that arrives after the flag was cleared, for
                            // example by onFailed, is ignored.
                            TGLog.i(TAG, "[download] isDownloading = " + isDownloadingVideo(NewMessageInfoView.this));
                            if (!isDownloadingVideo(NewMessageInfoView.this)) {
                                return;
                            }
                            // The result is handled on the player view's queue. The flag is
                            // cleared, the progress dialog is hidden rather than dismissed, and
                            // playback resumes.
                            getPlayerView(NewMessageInfoView.this).post(() -> onDownloadResult(isSucceed));
                            setVideoDownloadMode(NewMessageInfoView.this, false);
                            if (getProgressDialog(NewMessageInfoView.this) != null) {
                                getProgressDialog(NewMessageInfoView.this).hide();
                            }
                            getPlayerView(NewMessageInfoView.this).resume();
                        }

                        @Override
                        public void onFailed() {
                            setVideoDownloadMode(NewMessageInfoView.this, false);
                        }

                        public final void onDownloadResult(boolean isSucceed) {
                            TGLog.i(TAG, "[download] isSucceed = " + isSucceed);

                            if (isSucceed) {
                                setDownloadSuccess(NewMessageInfoView.this, true);

                                updateDownloadStatus(true);

                                Toast.makeText(getContext(), R.string.download_record_succeed, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), R.string.video_is_download_failed, Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                }
            }
        } else {
            if (isDownloadSuccess) {
                Toast.makeText(getContext(), R.string.label_picture_been_saved, Toast.LENGTH_SHORT).show();
                return;
            }
            // saveCover returns false on failure, and a missing player view counts as a failure;
            // both show the failure toast.
            if (playerView != null && playerView.saveCover()) {
                isDownloadSuccess = true;
                updateDownloadStatus(true);
                Toast.makeText(getContext(), R.string.label_picture_been_saved, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.video_is_download_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns at once for an empty uuid. content is the whole event item serialised to JSON with
     * Gson, or empty without an event. Every outcome, including errors, ends in the thank-you
     * dialog.
     */
    public final void postFeedback(String uuid, String remarkContent) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        String content = "";
        if (messageDataHolder != null && messageDataHolder.getEventMessage() != null) {
            MessageDataBean.ItemsBean itemsBean = messageDataHolder.getEventMessage();
            Gson gson = new Gson();
            content = gson.toJson(itemsBean);
        }

        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("uuid", uuid);
        mapParams.put("remark", remarkContent == null ? "" : remarkContent);
        mapParams.put("content", content == null ? "" : content);
        TGHttp.getInstance().postMsgFeedback(mapParams).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    public void onOtherError(String error) {
                        onFeedbackFinished(NewMessageInfoView.this);
                    }

                    @Override
                    public void onResponseError(int rc, String rm) {
                        super.onResponseError(rc, rm);
                        onFeedbackFinished(NewMessageInfoView.this);
                    }

                    @Override
                    public void onSuccess(EmptyBean body) {
                        onFeedbackFinished(NewMessageInfoView.this);
                    }

                });
    }

    /**
     * Built once with a bottom-aligned cancelable style. Cancelling only resumes playback;
     * isVideoDownloadMode stays set until the download callbacks clear it.
     */
    public final void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new MsgVideoDownloadProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setDimBehind(false);
            progressDialog.setGravity(Gravity.BOTTOM);
            progressDialog.setOnCancelListener(this::onProgressCancel);
        }
        progressDialog.show();
    }

    public final void onProgressCancel(DialogInterface dialog) {
        if (playerView != null) {
            playerView.resume();
        }
    }

    /**
     * These static accessors give the anonymous callbacks in downloadMedia, postFeedback and
     * reportCorrect access to this view's fields and methods.
     */
    public static void setDownloadSuccess(NewMessageInfoView view, boolean downloadSuccess) {
        view.isDownloadSuccess = downloadSuccess;
    }

    public static void onFeedbackFinished(NewMessageInfoView view) {
        view.showFeedbackSuccessDialog();
    }

    public static void setVideoDownloadMode(NewMessageInfoView view, boolean isVideoDownloadMode) {
        view.isVideoDownloadMode = isVideoDownloadMode;
    }

    public static void showProgressDialog(NewMessageInfoView view) {
        view.showProgressDialog();
    }

    public static AppDialog getProgressDialog(NewMessageInfoView view) {
        return view.progressDialog;
    }

    public static void setSimilarityDialog(NewMessageInfoView view, AISimilarityDialogFragment dialogFragment) {
        view.similarityDialog = dialogFragment;
    }

    public static AISimilarityDialogFragment getSimilarityDialog(NewMessageInfoView view) {
        return view.similarityDialog;
    }

    public static Button getConfirmButton(NewMessageInfoView view) {
        return view.confirmButton;
    }

    /**
     * Uses the platform fragment manager of the activity field. The dialog's input views are bound
     * through bindScanQrView once the dialog reports its view.
     */
    public final void showSimilarityDialog() {
        similarityDialog = AISimilarityDialogFragment.newInstance();
        similarityDialog.setBlurDialogListener(this::bindScanQrView);
        similarityDialog.show(activity.getFragmentManager(), "name");
    }

    /**
     * The confirm button starts disabled and follows the input: it is enabled whenever the text is
     * non-empty and disabled again when it is cleared.
     */
    public final void bindScanQrView(View view) {

        confirmButton = view.findViewById(com.tg.message.R.id.btn_scan_qrcode_next);

        setButtonEnable(confirmButton, false);

        uuidEdit = view.findViewById(com.tg.message.R.id.edt_scan_qrcode_uuid);

        FontUtil.SetEditTextHintFontSize(uuidEdit, 14);
        uuidEdit.setTextIsSelectable(true);

        confirmButton.setOnClickListener(this::onReportCorrectClick);
        uuidEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String uuid = s.toString();
                if (!TextUtils.isEmpty(uuid)) {
                    setButtonEnable(confirmButton, true);
                } else {
                    setButtonEnable(confirmButton, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Without a URL, a device item is required, and onClickServeBtn opens live or playback
     * according to isLive. With a URL, only notice messages open the serve page, and device_id
     * must parse as a long or Long.parseLong throws. Other message types with a URL do nothing.
     */
    public final void openServiceAction() {
        if (messageDataHolder.getEventMessage() == null) {
            return;
        }
        if (messageDataHolder.getEventMessage() == null || TextUtils.isEmpty(messageDataHolder.getEventMessage().getUrl())) {
            if (messageDataHolder.getDeviceItem() == null) {
                TGToast.showToast(R.string.message_device_no_found);
                return;
            }
            TGBusiness.getAppModule().onClickServeBtn((Activity) getContext(), isLive, messageDataHolder.getDeviceItem(), messageDataHolder.getEventMessage(), false);
        } else {
            if (TextUtils.equals(messageDataHolder.getEventMessage().getMessage_type(), "notice")) {
                TGBusiness.getAppModule().openServePlay((Activity) getContext(), messageDataHolder.getEventMessage().getUrl(),
                        Long.parseLong(messageDataHolder.getEventMessage().getDevice_id()),
                        messageDataHolder.getEventMessage().getUuid(), 0, 1);
            }
        }
    }

    /**
     * Uses the message's uuid and device id when both are non-empty, and otherwise the device
     * item's uuid and id. An unparsable device id leaves the id at 0; for example, uuid "u1" with
     * device id "abc" passes uuid "u1" and id 0.
     */
    public final void openCloudServicePage(View view) {
        MessageDataBean.ItemsBean info = messageDataHolder.eventMessage;
        String uuid = info == null ? "" : info.getUuid();
        String deviceId = info == null ? "" : info.getDevice_id();
        long tmpDeviceId = 0;
        if (StringUtils.isEmpty(uuid) || StringUtils.isEmpty(deviceId)) {
            DeviceItem deviceItem = messageDataHolder.getDeviceItem();
            if (deviceItem != null) {
                uuid = deviceItem.uuid;
                tmpDeviceId = deviceItem.id;
            }
        } else {
            try {
                tmpDeviceId = Long.parseLong(deviceId);
            } catch (Exception ignore) {
            }
        }

        TGBusiness.getAppModule().goToSentryServicePage(activity, uuid, tmpDeviceId, 2, "MessageDetails_CloudStorageExtendUsage", messageDataHolder.getDeviceItem());
    }

    public static boolean isDownloadingVideo(NewMessageInfoView activity) {
        return activity.isVideoDownloadMode;
    }

    public static NewMessagePlayerView getPlayerView(NewMessageInfoView activity) {
        return activity.playerView;
    }

    /**
     * Empty grant callback for the storage permission request in downloadMedia.
     */
    public static void onPermissionGranted() {
    }

    /**
     * Resizes the left icon only after a bitmap loaded; a null bitmap leaves the default size.
     */
    public static void applyLeftArrowSize(SettingItemTextViewEx view, Bitmap bitmap) {
        if (bitmap != null) {
            view.setLeftArrowSize();
        }
    }

    /**
     * A disabled button is dimmed to 40 percent opacity, and an enabled one returns to full
     * opacity.
     */
    public static void setButtonEnable(@NonNull Button button, boolean enable) {
        button.setEnabled(enable);
        button.setAlpha(enable ? 1.0f : 0.4f);
    }
}
