/*
 * Shows the overlay for a single message. refresh receives a MessageDataHolder and picks one of
 * three layouts: a map with a location marker, a text notice, or media with download and
 * full-video entries. It then fills the date, device and event labels and starts network calls for
 * bird similarity or AI feedback. The click handlers read the same holder, so refresh must run
 * before any of them. The host supplies the Activity, player view and saved state through setters
 * and forwards lifecycle calls to the embedded map. isVideoDownloadMode and isDownloaded carry the
 * download state between downloadMedia, switchToVideoDownloadMode and updateDownloadResult.
 */
package com.tg.message.msg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.R;
import com.hjq.permissions.XXPermissions;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.statistics.BrirolinBizEventReport;
import com.brirolin.module.statistics.BrirolinBizStatisticsConstants;
import com.tg.appcommon.android.ClickableSpanHelper;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.car.IMapView;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.ShouldAiFeedbackBean;
import com.tg.data.http.entity.SimilarityBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息覆盖层
 */
public class MessageInfoView extends FrameLayout {
    public static final String TAG = "MessagePlay#MessageInfoView";

    public static final int DISPLAY_LIMIT = 12;
    /**
     * Set by switchToVideoDownloadMode and never cleared here. When true, downloadMedia saves the
     * video instead of the cover picture.
     */
    public boolean isVideoDownloadMode = false;
    /**
     * Becomes true only after a successful save (updateDownloadResult(true)). From then on
     * onDownloadClick ignores taps and switchToVideoDownloadMode leaves the label alone.
     */
    public boolean isDownloaded = false;

    public View cloudServiceAdView;
    public TextView tvMessageDetail;
    public TextView tvEventType;
    public ImageView btnBack;
    public ImageView iconAi;
    public View topContainer;
    public TextView tvDate;
    public TextView tvTime;
    public ImageView iconDevice;
    public TextView tvDeviceName;
    public View lineDownload;
    public View lineFullVideo;
    public Button btnNext;
    public EditText edtUuid;
    /**
     * Message currently shown. It is assigned in refresh and dereferenced without a null check by
     * the click handlers, checkAiFeedback and showSimilarity.
     */
    public MessageDataHolder holder;
    public TextView tvDownloadType;
    public ImageView iconDownloadStatus;
    public ImageView iconArrowDownload;
    /**
     * Dialog opened from the "inaccurate" link. It is cleared to null after reportCorrect
     * finishes, whether it succeeded or failed.
     */
    public AISimilarityDialogFragment similarityDialog;
    public View lineDevice;
    /**
     * Passed to mapView.init when refresh creates a map, so it must be set before refresh to
     * restore map state.
     */
    public Bundle savedInstanceState;
    public TextView tvAddress;
    public View lineAddress;
    public FrameLayout mapContainer;
    /**
     * Replaced on every map-type refresh. It may stay null when the car module returns no map,
     * which is why every lifecycle forwarder checks it first.
     */
    public IMapView mapView;
    public int statusBarHeight;
    public View aiFeedbackView;//ai反馈面板
    public View aiFeedbackYes;
    public View aiFeedbackNo;
    public Activity activity;
    public MessagePlayerView playerView;
    public AISimilarityView aiSimilarityView;
    public TextView tvAlertSetting;//提醒设置按钮
    /**
     * Decided in refresh from the message start timestamp. It picks the full-video label and is
     * passed to onClickServeBtn.
     */
    public boolean isLive = false;//标记是否是直播消息,默认不是直播

    public MessageInfoView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Both arguments are in seconds. Example: now 1000 and start 950 give a difference of 50, so
     * the result is true; start 900 gives 100, so it is false. A start time in the future gives a
     * negative difference and also counts as within a minute.
     */
    public static boolean inAMinute(long nowSecond, long startTsSecond) {
        return nowSecond - startTsSecond <= 60;
    }

    public MessageInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MessageInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setMessagePlayerView(MessagePlayerView playerView) {
        this.playerView = playerView;
    }

    public void setSavedInstanceState(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    /**
     * The map lifecycle methods only forward to the embedded map view, and do nothing when no
     * map-type message has created one.
     */
    public void onDestroy() {
        if (mapView != null) {
            mapView.destroy();
        }
    }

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
     * Several steps in this method set lineFullVideo, and the last one to run wins. The
     * display-type branch sets it first. Then shouldShowFullVideoEntry may hide it, a lamp device
     * forces it visible, a no-media device without service hides it, and a low-power car hides it
     * at the very end.
     */
    public void refresh(MessageDataHolder holder) {
        this.holder = holder;
        // The ad view is only ever switched to visible here, never hidden, and the view event is
        // reported on each refresh that shows it.
        if (holder.shouldShowCloudServiceAd()) {
            BrirolinBizEventReport.reportEvent(this.getContext(), BrirolinBizStatisticsConstants.Message_Detail_Cloud_Service_Ad_View_Count);
            cloudServiceAdView.setVisibility(VISIBLE);
            cloudServiceAdView.setOnClickListener(v -> {
                onCloudAdClick(holder, v);
            });
        }
        int displayType = holder.getDisplayType();
        MessageDataBean.ItemsBean eventMessage = holder.getEventMessage();
        // With no event message, every step after the ad is skipped, so the labels keep their
        // layout defaults.
        if (eventMessage == null) return;
        if (displayType == MessageDataHolder.MSG_EVENT_TYPE_MAP) {
            //location 消息展示
            topContainer.setVisibility(VISIBLE);
            findViewById(com.tg.message.R.id.top_bar_alpha_bg).setVisibility(VISIBLE);
            tvMessageDetail.setVisibility(VISIBLE);
            lineFullVideo.setVisibility(GONE);
            lineDownload.setVisibility(GONE);
            aiFeedbackView.setVisibility(GONE);
            tvMessageDetail.setVisibility(GONE);
            btnBack.setImageResource(R.drawable.ic_back_btn_white);
            // The previous map is destroyed and detached before a new one is requested, so
            // repeated refreshes never stack map views in the container.
            if (mapView != null) {
                mapView.destroy();
                mapContainer.removeView(mapView);
            }
            // The assignment inside the condition updates the field, so a null map from the module
            // also clears mapView.
            if ((mapView = TGBusiness.getCarModule().getMapView(getContext(), "map_from_message")) != null) {
                mapContainer.setVisibility(VISIBLE);
                mapView.init(savedInstanceState);
                mapContainer.addView(mapView);
                String posStr = eventMessage.getPos();
                // The position is expected as "latitude,longitude,direction"; any other part count
                // draws no marker. Example: "30.1,120.2,90" calls showMarker(120.2, 30.1, 90.0f),
                // because the longitude is taken from index 1 and the latitude from index 0.
                String[] posInfoArray = posStr.split(",");
                if (posInfoArray.length == 3) {
                    double longitude = Double.parseDouble(posInfoArray[1]);
                    double latitude = Double.parseDouble(posInfoArray[0]);
                    float direction = Float.parseFloat(posInfoArray[2]);
                    if (mapView != null) {
                        mapView.showMarker(longitude, latitude, direction);
                    }
                }
            } else {
                mapContainer.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(eventMessage.getAddr())) {
                lineAddress.setVisibility(VISIBLE);
                tvAddress.setText(eventMessage.getAddr());
            } else {
                lineAddress.setVisibility(GONE);
            }

        } else if (displayType == MessageDataHolder.MSG_EVENT_TYPE_TEXT) {
            //云端消息提示
            topContainer.setVisibility(VISIBLE);
            tvMessageDetail.setVisibility(VISIBLE);
            //字体加粗
            tvMessageDetail.setTypeface(null, Typeface.BOLD);
            tvEventType.setTypeface(null, Typeface.BOLD);
            lineFullVideo.setVisibility(GONE);
            lineDownload.setVisibility(GONE);
            aiFeedbackView.setVisibility(GONE);
            // tag_msg fills the detail line; when it is empty the line is hidden instead of
            // showing stale text.
            if (!TextUtils.isEmpty(eventMessage.getTag_msg())) {
                tvMessageDetail.setText(eventMessage.getTag_msg());
            } else {
                tvMessageDetail.setVisibility(GONE);
            }
            // The service button appears only when both a button name and a URL are present. Its
            // click goes through onServeClick, which opens the URL only for "notice" messages.
            if (!TextUtils.isEmpty(eventMessage.getBtn_name()) &&
                    !TextUtils.isEmpty(eventMessage.getUrl())) {
                View serviceLayout = findViewById(com.tg.message.R.id.service_btn_layout);
                serviceLayout.setVisibility(VISIBLE);
                TextView pay = findViewById(com.tg.message.R.id.btn_service);
                pay.setText(eventMessage.getBtn_name());
                pay.setOnClickListener(this::onServiceBtnClick);
            }
            if (TextUtils.equals(holder.getEventMessage().getMessage_type(), "notice")) {
                tvAlertSetting.setVisibility(GONE);
            }
        } else {
            //video 消息展示
            topContainer.setVisibility(GONE);
            tvMessageDetail.setVisibility(GONE);
            lineFullVideo.setVisibility(VISIBLE);
            lineDownload.setVisibility(VISIBLE);
            aiFeedbackView.setVisibility(GONE);
            // Media messages start with the picture-download label. switchToVideoDownloadMode
            // later switches it to the video label.
            tvDownloadType.setText(R.string.label_download_pic);
        }

        if (!holder.shouldShowFullVideoEntry()) {
            //消息页面时隐藏全程视频按钮
            lineFullVideo.setVisibility(GONE);
        }
        if (holder.getDeviceItem() != null) {
            IAppModule iAppModule = TGBusiness.getAppModule();
            if (iAppModule.isLamp(holder.getDeviceItem())) {
                //灯类设备显示全程视频入口
                lineFullVideo.setVisibility(VISIBLE);
            } else if (iAppModule.isNoMedia(holder.getDeviceItem()) && !DeviceItemHelper.hasServe(holder.getDeviceItem())) {
                //两者中没有服务,隐藏全程视频播放入口
                lineFullVideo.setVisibility(GONE);

            }
        }
        // The mapping is used only as a fallback when the platform sends no tag_name. In that case
        // the AI icon follows the mapping rather than is_ai_tag.
        MessageDisplay display = MessageDisplayMapping.get(holder.getEventMessage().getTag());
        iconAi.setVisibility(eventMessage.isIs_ai_tag() ? VISIBLE : GONE);
        // The device icon comes from the locally stored device type for this message's uuid: car,
        // then lock or bell, otherwise the camera icon.
        String deviceType = DeviceTypeStorage.readDeviceType(getContext(), eventMessage.getUuid());
        if (DeviceTypeHelper.isCar(deviceType)) {
            iconDevice.setImageResource(R.drawable.ic_brirolin_global_icon_message_device_type_car);
        } else if (DeviceTypeHelper.isLockBell(deviceType)) {
            iconDevice.setImageResource(R.drawable.ic_brirolin_global_icon_message_device_type_lock);
        } else {
            iconDevice.setImageResource(R.drawable.ic_brirolin_global_icon_message_device_type_ipc);
        }
        // Label priority: tag_name, then tag_msg, then the mapped default string. If there is no
        // tag_name and no mapping, the layout text stays.
        if (!TextUtils.isEmpty(eventMessage.getTag_name())) {
            tvEventType.setText(eventMessage.getTag_name());
        } else if (display != null) {
            //平台没返回tag_name时，采用默认的映射关系
            if (!TextUtils.isEmpty(eventMessage.getTag_msg())) {
                tvEventType.setText(eventMessage.getTag_msg());
            } else {
                tvEventType.setText(display.msgLabelResId);
            }
            iconAi.setVisibility(display.isAi ? VISIBLE : GONE);
        }
        if (!TextUtils.isEmpty(holder.getEventMessage().getStart_time())) {
            String dateString = holder.getEventMessage().getStart_time();
            // The label is split only when the start time has exactly one space. Example:
            // "09-03-21 03:06:58" shows the date "09.03.21" and the time "03:06:58".
            String[] splitDateString = dateString.split(" ");
            if (splitDateString != null && splitDateString.length == 2) {
                //09-03-21 03:06:58
                String date = splitDateString[0].replace("-", ".");
                tvDate.setText(date);
                tvTime.setText(splitDateString[1]);
            }
        }
        tvDeviceName.setText(holder.getEventMessage().getNickname());
        if (holder.noDeviceInfo()) {
            lineDevice.setVisibility(GONE);
        }
        // start_ts is compared in seconds, so the current millisecond clock is divided by 1000
        // first.
        long currentTs = System.currentTimeMillis() / 1000;
        long msgTs = holder.getEventMessage().getStart_ts();
        isLive = inAMinute(currentTs, msgTs);//通过时间戳是否大于60 秒,则为非直播
        TextView playBackLabel = findViewById(com.tg.message.R.id.full_video_tv);
        playBackLabel.setText(isLive ? R.string.message_play_live : R.string.message_cloud_service_playback);

        // A bird message with similarity data shows the similarity panel and skips the AI feedback
        // query entirely. Each branch above has already hidden the feedback panel, so it only
        // appears if checkAiFeedback succeeds.
        if (!showSimilarity()) {
            checkAiFeedback();
        }

        /**对于跌倒消息需要单独处理对齐icon图标或者字颜色*/
        if (StringUtils.equalsIgnoreCase(eventMessage.getTag(), "tumble")) {
            tvEventType.setTextColor(getResources().getColor(R.color.global_customize_fixed_color_no_setting));
            setBackgroundColor(ResourcesUtil.getResources().getColor(R.color.global_customize_fixed_color_tumble));
        }

        if (holder != null && DeviceItemHelper.isLowPowerCar(holder.getDeviceItem())) {
            lineFullVideo.setVisibility(GONE);
        }
    }

    /**
     * Sends a corrected label for the message image. Success shows a thank-you toast and closes
     * the dialog; errors are only logged and also close the dialog. similarityDialog is set back
     * to null in each case.
     */
    public void reportCorrect(String uuid, String url, String label) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("image_path", url);
        params.put("label", label);
        TGHttp.getInstance().reportCorrect(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean content) {
                        TGThreadPool.executeOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TGToast.showToast(R.string.feedback_birdfeeder);
                                if (similarityDialog != null) {
                                    similarityDialog.dismiss();
                                    similarityDialog = null;
                                }
                            }
                        });
                    }

                    @Override
                    public void onOtherError(String error) {
                        TGLog.i(TAG, "onOtherError: error = " + error);
                        if (similarityDialog != null) {
                            similarityDialog.dismiss();
                            similarityDialog = null;
                        }
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        TGLog.i(TAG, "onResponseError: errorCode = " + errorCode
                                + " , errorInfo = " + errorInfo);
                        if (similarityDialog != null) {
                            similarityDialog.dismiss();
                            similarityDialog = null;
                        }
                    }
                });
    }

    /**
     * Can be called off the UI thread, because the label change is posted to the view's message
     * queue.
     */
    public void switchToVideoDownloadMode() {
        TGLog.i(TAG, "[switchToVideoDownloadMode] ");
        isVideoDownloadMode = true;
        if (isDownloaded) {
            //如果已下载过图片了，将不再更改提示语句
            TGLog.i(TAG, "[switchToVideoDownloadMode] ignore because download before.");
        } else {
            tvDownloadType.post(this::showLocalDownloadLabel);
        }
    }

    /**
     * Posts to the icon's queue, so any thread may call this; nothing happens when the icon has
     * not been found in the layout.
     */
    public void updateDownloadStatus(boolean success) {
        TGLog.i(TAG, "updateDownloadStatus: " + success);
        if (iconDownloadStatus != null) {
            iconDownloadStatus.post(() -> updateDownloadResult(success));
        }
    }

    /**
     * Whatever is typed in the dialog's input is sent as the corrected label, together with the
     * message uuid and image path. refresh must already have set the holder.
     */
    public final void onSubmitCorrect(View view) {
        String submitLabel = edtUuid.getText().toString();
        MessageDataBean.ItemsBean eventMessage = holder.getEventMessage();
        reportCorrect(eventMessage.getUuid(), eventMessage.getImage_path(), submitLabel);
    }

    /**
     * A disabled button is also dimmed to 40% opacity, so the state is visible as well as
     * enforced.
     */
    public static void setButtonEnable(@NonNull Button button, boolean enable) {
        button.setEnabled(enable);
        button.setAlpha(enable ? 1.0f : 0.4f);
    }

    /**
     * Only closes the screen when the view was inflated with an Activity context; otherwise the
     * tap does nothing.
     */
    public final void onBackClick(View view) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    public final void initView(Context context) {
        // Inflates the layout into this FrameLayout itself, so every later findViewById searches
        // that layout.
        LayoutInflater.from(context).inflate(com.tg.message.R.layout.layout_message_info, this);
        aiSimilarityView = findViewById(com.tg.message.R.id.ai_similarity);
        cloudServiceAdView = findViewById(com.tg.message.R.id.cloud_service_ad_view);
        lineDevice = findViewById(com.tg.message.R.id.line_device);
        lineAddress = findViewById(com.tg.message.R.id.line_address);
        tvAddress = findViewById(com.tg.message.R.id.tv_address);
        aiFeedbackView = findViewById(com.tg.message.R.id.ai_feedback_view);
        aiFeedbackYes = findViewById(com.tg.message.R.id.ai_feedback_yes);
        aiFeedbackNo = findViewById(com.tg.message.R.id.ai_feedback_no);
        aiFeedbackYes.setOnClickListener(this::onAiYesClick);
        aiFeedbackNo.setOnClickListener(this::onAiFeedbackNo);
        btnBack = findViewById(com.tg.message.R.id.back_btn);
        topContainer = findViewById(com.tg.message.R.id.top_container);
        mapContainer = findViewById(com.tg.message.R.id.map_container);
        aiSimilarityView.getInaccurate().setOnClickListener(this::onInaccurateClick);
        //优先使用系统提供的状态栏高度
        statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }
        // The cast requires the top container's parent in the layout to be a RelativeLayout. The
        // top margin keeps the bar below the status bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        topContainer.setLayoutParams(layoutParams);
        btnBack.setOnClickListener(this::onBackClick);
        tvMessageDetail = findViewById(com.tg.message.R.id.tv_message_detail);
        tvEventType = findViewById(com.tg.message.R.id.tv_event_type);
        iconAi = findViewById(com.tg.message.R.id.icon_ai);
        tvDate = findViewById(com.tg.message.R.id.tv_date);
        tvTime = findViewById(com.tg.message.R.id.tv_time);
        iconDevice = findViewById(com.tg.message.R.id.icon_device);
        tvDeviceName = findViewById(com.tg.message.R.id.tv_device_name);
        lineDownload = findViewById(com.tg.message.R.id.line_download);
        tvDownloadType = findViewById(com.tg.message.R.id.download_type_tv);
        lineFullVideo = findViewById(com.tg.message.R.id.line_full_video);
        iconDownloadStatus = findViewById(com.tg.message.R.id.icon_download_status);
        iconArrowDownload = findViewById(com.tg.message.R.id.icon_arrow_download);
        lineFullVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onServeClick();
            }
        });
        lineDownload.setOnClickListener(this::onDownloadClick);
        tvAlertSetting = (TextView) findViewById(com.tg.message.R.id.tv_alert_setting);
        // The label becomes a clickable span. LinkMovementMethod is needed on the next line or
        // span clicks would never reach onAlertSettingClick.
        tvAlertSetting.setText(ClickableSpanHelper.getClickableSpanForMessage(tvAlertSetting.getText().toString(), this::onAlertSettingClick));
        tvAlertSetting.setMovementMethod(LinkMovementMethod.getInstance());

        //低功耗视频设备不需要"全部视频"入口
        if (holder != null && DeviceItemHelper.isLowPowerCar(holder.getDeviceItem())) {
            lineFullVideo.setVisibility(GONE);
        }
    }

    public final void onServiceBtnClick(View view) {
        onServeClick();
    }

    /**
     * When the message has a URL, only "notice" messages open it, with device_id parsed as a long,
     * and any other type stops there. Messages without a URL need a device item; otherwise a
     * "device not found" toast is shown. With one, the app module handles the tap using isLive.
     */
    public final void onServeClick() {
        if (holder.getEventMessage() == null)
            return;

        if (holder.getEventMessage() != null && !TextUtils.isEmpty(holder.getEventMessage().getUrl())) {
            if (TextUtils.equals(holder.getEventMessage().getMessage_type(), "notice")) {
                TGBusiness.getAppModule().openServePlay((Activity) getContext(), holder.getEventMessage().getUrl(),
                        Long.parseLong(holder.getEventMessage().getDevice_id()), holder.getEventMessage().getUuid(),
                        0, 1);
            }
            return;
        }

        if (holder.getDeviceItem() == null) {
            TGToast.showToast(R.string.message_device_no_found);
            return;
        }

        TGBusiness.getAppModule().onClickServeBtn((Activity) getContext(), isLive, holder.getDeviceItem(), holder.getEventMessage(), false);
    }

    public final void onAiFeedbackNo(View v) {
        postAiFeedback(false);
    }

    public final void onAiYesClick(View v) {
        postAiFeedback(true);
    }

    /**
     * Counts the click and then opens cloud service purchase for the holder's device.
     */
    public final void onCloudAdClick(MessageDataHolder holder, View v) {
        BrirolinBizEventReport.reportEvent(getContext(),
                BrirolinBizStatisticsConstants.Message_Detail_Cloud_Service_Ad_Click_Count);
        TGBusiness.getAppModule().launchCloudServicePay(v.getContext(), holder.getDeviceItem());
    }

    /**
     * Needs a request id, exactly like checkAiFeedback. sub_tag is preferred over tag when it is
     * present. Only a successful response hides the panel and shows a toast; errors are just
     * logged and leave the panel open for another try.
     */
    public void postAiFeedback(boolean isYes) {
        MessageDataBean.ItemsBean eventMessage = holder.getEventMessage();
        if (eventMessage == null)
            return;
        if (TextUtils.isEmpty(eventMessage.getRequestid()))
            return;

        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", eventMessage.getDevice_id());
        if (!TextUtils.isEmpty(eventMessage.getSub_tag())) {
            params.put("tag", eventMessage.getSub_tag());
        } else {
            params.put("tag", eventMessage.getTag());
        }

        params.put("image_path", eventMessage.getImage_path());
        params.put("request_id", eventMessage.getRequestid());
        params.put("ossid", eventMessage.getOssid());
        params.put("accurate", isYes);
        TGHttp.getInstance().postAiFeedback(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<ShouldAiFeedbackBean>() {

                    @Override
                    public void onSuccess(ShouldAiFeedbackBean content) {
                        Log.i("asdasdasdsadsdds", "onSuccess: content = " + content);
                        // Posted to the panel's queue so the panel change runs on the UI thread.
                        aiFeedbackView.post(() -> showFeedbackResult(isYes));
                    }

                    @Override
                    public void onOtherError(String error) {
                        Log.i("asdasdasdsadsdds", "onOtherError: error = " + error);
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        super.onResponseError(errorCode, errorInfo);
                        Log.i("asdasdasdsadsdds", "onResponseError: errorCode = " + errorCode);
                        Log.i("asdasdasdsadsdds", "onResponseError: errorInfo = " + errorInfo);
                    }

                    // The two answers show different confirmation strings, and the panel is hidden
                    // in both cases.
                    public final void showFeedbackResult(boolean isYes) {
                        aiFeedbackView.setVisibility(GONE);
                        if (isYes) {
                            TGToast.showToast(R.string.label_feedback_been_submit);
                        } else {
                            TGToast.showToast(R.string.label_feedback_been_submit_2);
                        }
                    }
                });
    }

    /**
     * After a successful save isDownloaded is true and taps are ignored. A failed save leaves it
     * false, so the user can tap again.
     */
    public final void onDownloadClick(View v) {
        if (!isDownloaded)
            downloadMedia();
    }

    /**
     * Asks the server whether this message should get AI feedback. Only a successful response
     * reveals the panel; both error callbacks are empty, so the panel stays hidden.
     */
    public final void checkAiFeedback() {
        MessageDataBean.ItemsBean eventMessage = holder.getEventMessage();
        if (eventMessage == null)
            return;
        if (TextUtils.isEmpty(eventMessage.getRequestid()))
            return;

        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", eventMessage.getDevice_id());
        params.put("request_id", eventMessage.getRequestid());
        TGHttp.getInstance().shouldAiFeedback(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean content) {
                        aiFeedbackView.post(new Runnable() {
                            @Override
                            public void run() {
                                aiFeedbackView.setVisibility(VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onOtherError(String error) {

                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {

                    }
                });
    }

    public final void showLocalDownloadLabel() {
        tvDownloadType.setText(R.string.label_download_video_local);
    }

    //设置按钮点击
    public final void onAlertSettingClick(View view) {
        if (holder.getDeviceItem() != null) {
            IAppModule app = TGBusiness.getAppModule();
            if (holder.getEventMessage() == null) return;
            if (TextUtils.equals(holder.getEventMessage().getTag(), "tempL") ||
                    TextUtils.equals(holder.getEventMessage().getTag(), "tempH") ||
                    TextUtils.equals(holder.getEventMessage().getTag(), "humidL") ||
                    TextUtils.equals(holder.getEventMessage().getTag(), "humidH")) {
                app.jump2TemperatureHumidityActivity((Activity) getContext(), holder.getDeviceItem(), holder.getDeviceSettingsInfo());
            } else {
                app.jump2NotificationActivity((Activity) getContext(), holder.getDeviceItem(), holder.getDeviceSettingsInfo());
            }
        } else {
            TGToast.showToast(R.string.network_error);
        }
    }

    public final void onInaccurateClick(View v) {
        showSimilarityDialog();
    }

    /**
     * Needs setActivity to have been called, since the dialog is shown through that Activity's
     * platform fragment manager. The view callback wires up the dialog's controls in
     * initDialogView.
     */
    public final void showSimilarityDialog() {
        similarityDialog = AISimilarityDialogFragment.newInstance();
        similarityDialog.setBlurDialogListener(this::initDialogView);
        similarityDialog.show(activity.getFragmentManager(), "name");
    }

    /**
     * The submit button starts disabled and is enabled only while the input holds at least one
     * character.
     */
    public final void initDialogView(View view) {
        btnNext = (Button) view.findViewById(com.tg.message.R.id.btn_scan_qrcode_next);
        setButtonEnable(btnNext, false);
        edtUuid = (EditText) view.findViewById(com.tg.message.R.id.edt_scan_qrcode_uuid);
        FontUtil.SetEditTextHintFontSize(edtUuid, 14);
        edtUuid.setTextIsSelectable(true);
        btnNext.setOnClickListener(this::onSubmitCorrect);
        edtUuid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String uuid = s.toString();
                if (TextUtils.isEmpty(uuid)) {
                    setButtonEnable(btnNext, false);
                } else {
                    setButtonEnable(btnNext, true);
                }
            }
        });
    }

    /**
     * Applies only to "bird" messages (any case) that carry similarity data, with similarityDegree
     * preferred over subclass. Each comma-separated entry must be "name_progress"; for example,
     * "sparrow_80,finch_15" gives two rows. An entry with more or fewer underscores is skipped.
     * The method returns true even if no entry parses, which still suppresses the AI feedback
     * check in refresh.
     */
    public final boolean showSimilarity() {
        MessageDataBean.ItemsBean eventMessage = holder.getEventMessage();
        if (eventMessage != null) {
            if (StringUtils.equalsIgnoreCase(eventMessage.getTag(), "bird")) {
                if (!StringUtils.isEmpty(eventMessage.getSimilarityDegree()) || !StringUtils.isEmpty(eventMessage.getSubclass())) {
                    String similarities = eventMessage.getSimilarityDegree();
                    if (StringUtils.isEmpty(similarities)) {
                        similarities = eventMessage.getSubclass();
                    }

                    String[] simStrs = similarities.split(",");
                    List<String> names = new ArrayList<>();
                    if (simStrs != null) {
                        List<SimilarityBean> beans = new ArrayList<>();
                        for (int i = 0; i < simStrs.length; i++) {
                            String[] params = simStrs[i].split("_");
                            if (params != null && params.length == 2) {
                                SimilarityBean bean = new SimilarityBean();
                                bean.setName(params[0]);
                                names.add(params[0]);
                                bean.setProgress(params[1]);
                                beans.add(bean);
                            }
                        }
                        aiSimilarityView.setSimilarityList(beans);
                        aiSimilarityView.setVisibility(beans.size() != 0 ? VISIBLE : GONE);
                    }
                    // Called even with an empty name list; fetchWikiUrl then sends no request.
                    fetchWikiUrl(names);
                    return true;
                }
            }
        }

        aiSimilarityView.setVisibility(GONE);
        return false;
    }

    /**
     * The request body is the params map serialized to JSON, with the names added as the "birds"
     * array. device_id is sent as a string, "0" when there is no device item. On success the
     * returned map goes to the similarity view; no error callbacks are overridden here.
     */
    public final void fetchWikiUrl(List<String> list) {
        if (list != null && list.size() > 0) {
            HashMap<String, String> params = new HashMap<>();
            DeviceItem deviceItem = holder.getDeviceItem();
            params.put("device_id", String.valueOf(deviceItem == null ? 0 : deviceItem.id));
            JSONObject json = JSON.parseObject(JSON.toJSONString(params));
            json.put("birds", list);
            TGHttp.getInstance().getWikiUrl(json)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ClientObserver<HashMap<String, String>>() {
                        @Override
                        public void onSuccess(HashMap<String, String> content) {
                            TGLog.d("content = " + content);
                            aiSimilarityView.setName(content);
                        }
                    });
        }
    }

    /**
     * Without both media read permissions, the method requests them and returns. The grant
     * callback is empty, so the user has to tap download again. With permission, video mode saves
     * the video and otherwise the cover. A failed save only shows the "still downloading" toast
     * and does not report a failed status.
     */
    public final void downloadMedia() {
        if (!XXPermissions.isGranted(getContext(), "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO")) {
            PermissionUtil permissionUtil = new PermissionUtil(getContext());
            String one_title = getContext().getString(R.string.no_storage_permission_to_finish);
            String two_title = getContext().getString(R.string.enable_permission_storage);
            permissionUtil.checkPermissionFirst(MessageInfoView::onPermissionGranted, one_title,
                    two_title, new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"});
            TGLog.i(TAG, "saveCoverToSdCard: no permission");
            return;
        }
        TGLog.i(TAG, "[download] isVideoDownloadMode = " + isVideoDownloadMode);
        if (isVideoDownloadMode) {
            if (playerView != null && playerView.saveVideo()) {
                updateDownloadStatus(true);
                Toast.makeText(getContext(), R.string.label_video_been_saved, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.video_is_downloading, Toast.LENGTH_SHORT).show();
            }


        } else {
            if (playerView != null && playerView.saveCover()) {
                updateDownloadStatus(true);
                Toast.makeText(getContext(), R.string.label_picture_been_saved, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.video_is_downloading, Toast.LENGTH_SHORT).show();
            }
        }
    }

    //授权后无需额外处理
    public static void onPermissionGranted() {

    }

    /**
     * Only success sets isDownloaded. Both outcomes show a status icon and hide the arrow; failure
     * switches to the error text and colour.
     */
    public final void updateDownloadResult(boolean success) {
        if (success) {
            isDownloaded = true;
            iconDownloadStatus.setImageResource(R.drawable.brirolin_ic_global_success);
            iconDownloadStatus.setVisibility(VISIBLE);
            tvDownloadType.setText(R.string.video_is_saved_to_album);
            tvDownloadType.setTextColor(getResources().getColor(R.color.global_customize_main_color));
            iconArrowDownload.setVisibility(GONE);
        } else {
            iconDownloadStatus.setImageResource(R.drawable.brirolin_ic_global_failed);
            iconDownloadStatus.setVisibility(VISIBLE);
            tvDownloadType.setText(R.string.video_is_download_failed);
            tvDownloadType.setTextColor(getResources().getColor(R.color.global_customize_fixed_color_error));
            iconArrowDownload.setVisibility(GONE);
        }
    }
}
