/*
 * Holds the data behind a message playback screen. It reads the event message, device record, push
 * origin and key from the launching Intent, chooses how the event is displayed, and fills in
 * missing device details. init must run first. It sets displayType, loads the stored
 * DeviceSettingsInfo for the event's uuid, and then loadCameraInfo either reuses the Intent's
 * DeviceItem or fetches it by uuid before posting the caller's Runnable. deviceItem, desKey and
 * deviceSettingsInfo are shared by the async callbacks and the getters, so getters may return null
 * or Intent-supplied values until that Runnable has been posted.
 */
package com.tg.message.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.base.ServiceInfo;
import com.blankj.utilcode.util.TimeUtils;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.feature.device.query.DeviceFieldMappingKt;
import com.brirolin.feature.device.query.DeviceQuery;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.R;

import io.objectbox.Box;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * 播放页获取数据
 */
public class MessageDataHolder {
    private static final String LOG_TAG = "MessagePlay" + "#MessageDataHolder";

    /**
     * Display codes stored in displayType by init. The AI code is tested first, so it wins over
     * map, video and text.
     */
    public static final int MSG_EVENT_TYPE_TEXT = 100;
    public static final int MSG_EVENT_TYPE_VIDEO = 200;
    public static final int MSG_EVENT_TYPE_MAP = 300;
    public static final int MSG_EVENT_TYPE_AI = 400;
    /**
     * finishPage compares pushOrigin with this value to pick the exit animation. Any other origin,
     * including the default 0, finishes with the normal transition.
     */
    public static final int PUSH_ORIGIN_JPUSH = 1;


    public static final String DEVICE_VIP_4G = "device_4g_vip_";
    /**
     * Intent extra key read by init. A missing extra leaves pushOrigin at 0.
     */
    public static final String EXT_PUSH_ORIGIN = "ext_push_orgin";
    public static final String EXT_DEVICE = "EXT_DEVICE";

    //推送来源
    private int pushOrigin = 0;

    MessageDataBean.ItemsBean eventMessage;
    public DeviceItem mDeviceItem;
    private DeviceSettingsInfo deviceSettingsInfo;
    /**
     * Starts as text, so getDisplayType still returns text when init returns early because the
     * Intent has no event message.
     */
    private int displayType = MSG_EVENT_TYPE_TEXT;
    private String desKey;
    private boolean dataLoaded = false;
    private int rotation = 0;
    /**
     * Every callback passes through this handler, so the caller's Runnable runs on the main thread
     * whichever path loadCameraInfo takes.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;


    public MessageDataHolder(Context context) {
        this.context = context;
    }

    /**
     * 设备是否有预存时长的服务
     *
     * @param deviceItem
     * @return
     */
    public static boolean hasPrestore(DeviceItem deviceItem) {
        // False when there is no device or no service data. Only built-in services can count as
        // prestored.
        if (deviceItem == null) {
            return false;
        }
        ServiceInfo serverData = deviceItem.server_data;
        if (serverData == null) {
            return false;
        }
        boolean builtIn = serverData.built_in;
        if (builtIn) {
            int preview_days = serverData.preview_days;
            int save_days = serverData.save_days;
            // For example, preview_days 7 with save_days 7 gives true, preview_days 3 with
            // save_days 7 gives false, and preview_days 0 is always false.
            return preview_days > 0 && preview_days >= save_days;
        }
        return false;
    }

    /**
     * 是否在预存免费时长内
     *
     * @param startTime yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static boolean inPrestoreFree(DeviceItem deviceItem, String startTime) {
        if (deviceItem == null) {
            return false;
        }
        if (deviceItem.server_data == null) {
            return false;
        }
        SimpleDateFormat simpleDateFormat = TimeUtils.getSafeDateFormat("yyyy-MM-dd");
        ServiceInfo serverData = deviceItem.server_data;
        final int saveSeconds = serverData.save_seconds;
        // A positive save_seconds takes precedence over the day count. The window is measured in
        // seconds back from now. With saveSeconds 3600, an event 30 minutes old passes and one 2
        // hours old fails.
        if (saveSeconds > 0) {
            long startTimestamp = TimeUtils.string2Millis(startTime) / 1000;
            long currentTime = TimeUtils.getNowMills() / 1000;
            return startTimestamp >= (currentTime - saveSeconds);
        }
        // span in days (86400000 ms per day)
        long centerCloudDayNum = TimeUtils.getTimeSpan(TimeUtils.getNowString(simpleDateFormat), startTime, simpleDateFormat, 86400000) + 1L;
        // The day span between today and the start time is counted inclusively, so an event from
        // today is day 1. With save_days 3, an event two days old gives 2+1=3 and passes, and one
        // three days old gives 4 and fails.
        return centerCloudDayNum <= serverData.save_days;
    }


    /**
     * Parses jsonStr as a JSON object and compares the string under key with value, ignoring case.
     * Empty input or a null parse result gives false.
     */
    public static boolean isContains(String jsonStr, String key, String value) {
        if (StringUtils.isEmpty(jsonStr)) {
            return false;
        }
        JSONObject json = JSON.parseObject(jsonStr);
        if (json != null) {
            return StringUtils.equalsIgnoreCase(json.getString(key), value);
        }
        return false;
    }


    /**
     * just for test
     */
    private void putTestEventExtras(Intent intent) {
        // Builds a fixed sample doorbell event and stores it, with a key, under the same extra
        // names that init reads.
        eventMessage = new MessageDataBean.ItemsBean();
        eventMessage.setUuid("1B014DI0JQDA");
        eventMessage.setStart_time("2022-04-14 02:04:40");
        eventMessage.setEnd_time("2022-04-14 02:04:40");
        eventMessage.setTag("doorbell");
        eventMessage.setMessage_type("event");
        eventMessage.setImage_path("https://media-private.example/1B014DI0JQDA/2022/04/14/02/04-40.jpg?OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1650021191&Signature=YOUR_SIGNATURE&a.jpg");
        eventMessage.setDevice_id("2666");
        eventMessage.setNickname("超级门锁");
        eventMessage.setTag_icon("https://media-public.example/icon/16311@2x.png");
        eventMessage.setOssid("0");
        eventMessage.setIs_body(2);
        eventMessage.setIs_pay(1);
        eventMessage.setStart_ts(1649873080);
        eventMessage.setTag_msg("有人按门铃");
        eventMessage.setTag_name("有人按门铃");
        eventMessage.setMsg_id("1B014DI0JQDA:doorbell:1649873080");
        intent.putExtra("ext_event_message", eventMessage);
        intent.putExtra("ext_device_des_key", "YOUR_DES_KEY");
    }


    /**
     * Copies identity and status fields from deviceItem into the cached settings object. Both must
     * already exist, otherwise nothing changes and desKey keeps its Intent value.
     */
    private void updateDeviceSettings() {
        if (mDeviceItem == null) {
            return;
        }
        if (deviceSettingsInfo == null) {
            return;
        }
        deviceSettingsInfo.deviceID = mDeviceItem.id;
        deviceSettingsInfo.uuid = mDeviceItem.uuid;
        // The device is treated as online only when is_online is exactly 1.
        deviceSettingsInfo.online = mDeviceItem.is_online == 1;
        deviceSettingsInfo.firmware_id = mDeviceItem.firmware_id;
        deviceSettingsInfo.timezone = mDeviceItem.timezone;
        deviceSettingsInfo.deviceStatus = mDeviceItem.is_open;
        if (DeviceItemHelper.isCar(mDeviceItem) && deviceSettingsInfo != null) {
            deviceSettingsInfo.isCar = true;
        }
        // Replaces the key taken from the Intent with the device record's key, even when the
        // record's key is empty.
        desKey = mDeviceItem.des_key;
        TGLog.i(LOG_TAG, " update: hasDesKey = " + !TextUtils.isEmpty(desKey));
    }

    /**
     * Only 4G devices refresh their service status. That request runs on its own and is not
     * awaited before the callback is posted.
     */
    private void refreshVipStatusIf4G() {
        if (DeviceItemHelper.is4GDevice(mDeviceItem)) {
            queryServiceStatus();
        }
    }

    private void loadCameraInfo(Runnable callback) {
        // With no usable device id, the callback is still posted so the screen can continue, but
        // no device data is loaded.
        if (noDeviceInfo()) {
            TGLog.i(LOG_TAG, "[getCameraInfo] skip request, no device id");
            if (callback != null) {
                mainHandler.post(callback);
            }
            return;
        }
        // A non-empty device_type means the Intent already carried a full device record, so no
        // request is made.
        if (mDeviceItem != null && !TextUtils.isEmpty(mDeviceItem.device_type)) {
            TGLog.i(LOG_TAG, "[getCameraInfo] skip request");
            refreshVipStatusIf4G();
            updateDeviceSettings();
            if (callback != null) {
                mainHandler.post(callback);
            }
            return;
        }
        // Without an event uuid nothing can be queried, and the callback is never posted on this
        // path.
        if (eventMessage == null || TextUtils.isEmpty(eventMessage.getUuid())) {
            return;
        }

        // Fetches the full device record by the event's uuid. On success it replaces deviceItem,
        // refreshes settings and desKey, and then posts the callback.
        DeviceQuery.INSTANCE.querySingleFull(eventMessage.getUuid())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<DeviceItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(RxResponse<DeviceItem> rxRes) {
                        // A null or unsuccessful response leaves all state unchanged but still
                        // posts the callback, so the screen can continue without device data.
                        // onError behaves the same way.
                        if (rxRes == null || !rxRes.isSuccess) {
                            if (callback != null) {
                                mainHandler.post(callback);
                            }
                        } else {
                            mDeviceItem = rxRes.content;
                            if (deviceItemChangeListener != null) {
                                deviceItemChangeListener.onDeviceItemChange(mDeviceItem);
                            }
                            refreshVipStatusIf4G();
                            updateDeviceSettings();
                            TGLog.i(LOG_TAG, "getCameraInfo onSuccess: hasDesKey = " + !TextUtils.isEmpty(desKey));
                            if (callback != null) {
                                mainHandler.post(callback);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        TGLog.i(LOG_TAG, "[onError] ");
                        if (callback != null) {
                            mainHandler.post(callback);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // no handle
                    }
                });
    }

    /**
     * Returns the current event message, including any value set through setEventMessage, to the
     * calling activity as RESULT_OK before finishing.
     */
    public void finishPage(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("ext_event_message", eventMessage);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        // For JPush-origin pages, the exit animation is overridden after finish with no enter
        // animation and the push_botton_out exit.
        if (this.pushOrigin == PUSH_ORIGIN_JPUSH) {
            activity.overridePendingTransition(0, R.anim.push_botton_out);
        }
    }


    /**
     * The order matters: Intent fields first, then displayType from the event, then cached
     * settings, and finally the device load that posts the callback. Without an event message it
     * stops early and the callback never runs.
     */
    /** Reports the device record once it is loaded (it replaces the one the page was opened with). */
    public interface DeviceItemChangeListener {
        void onDeviceItemChange(DeviceItem deviceItem);
    }

    private DeviceItemChangeListener deviceItemChangeListener;
    private int pageType;

    public void setOnDeviceItemChange(DeviceItemChangeListener listener) {
        this.deviceItemChangeListener = listener;
    }

    /** For a message shown inside a list page (pageType) rather than opened by an intent. */
    public void init(Activity activity, int pageType, MessageDataBean.ItemsBean itemBean, DeviceItem item, Runnable callback) {
        this.pageType = pageType;
        Intent intent = new Intent();
        intent.putExtra("ext_event_message", itemBean);
        intent.putExtra(EXT_DEVICE, item);
        if (item != null) {
            intent.putExtra("ext_device_des_key", item.des_key);
        }
        init(intent, callback);
    }

    /** The device is shared with this account (it may not share it on). */
    public boolean getShare() {
        return mDeviceItem != null && mDeviceItem.is_share == 1;
    }

    /** The service page of the message's device (type 0 AI sentinel, 2 cloud storage). */
    public void goToSentryServicePage(Activity activity, int type, String from) {
        IAppModule appModule = TGBusiness.getAppModule();
        if (appModule == null || eventMessage == null) {
            return;
        }
        long deviceId = mDeviceItem != null ? mDeviceItem.id : parseId(eventMessage.getDevice_id());
        appModule.goToSentryServicePage(activity, eventMessage.getUuid(), deviceId, type, from, mDeviceItem);
    }

    private static long parseId(String id) {
        try {
            return TextUtils.isEmpty(id) ? 0 : Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void init(Intent intent, Runnable callback) {
        pushOrigin = intent.getIntExtra(EXT_PUSH_ORIGIN, 0);
        desKey = intent.getStringExtra("ext_device_des_key");
        eventMessage = intent.getParcelableExtra("ext_event_message");
        mDeviceItem = intent.getParcelableExtra(EXT_DEVICE);
        if (eventMessage == null) {
            return;
        }
        // Rotation and the AI-service flag come from local storage keyed by the event uuid, not
        // from the network.
        rotation = DeviceTypeStorage.readDeviceRotation(context, eventMessage.getUuid());
        boolean hasAiService = DeviceTypeStorage.readAI(context, eventMessage.getUuid());

        //AI 优先于 图片
        displayType = MSG_EVENT_TYPE_TEXT;
        TGLog.i(LOG_TAG, "init: origin = " + pushOrigin);
        TGLog.i(LOG_TAG, "init: isPay = " + isPay());
        TGLog.i(LOG_TAG, "init: hasDesKey = " + !TextUtils.isEmpty(desKey));
        TGLog.i(LOG_TAG, "init: eventMessage = " + eventMessage);
        TGLog.i(LOG_TAG, "init: rotation = " + rotation);
        TGLog.i(LOG_TAG, "init: mDeviceItem = " + mDeviceItem);
        TGLog.i(LOG_TAG, "init: hasAiService = " + hasAiService);
        // The AI view is chosen for AI-tagged events when the device has no AI service and its
        // category contains "ipc" in any letter case, for example "IPC_cam".
        if (eventMessage.isIs_ai_tag() && !hasAiService && isIpcType(eventMessage.getCategory())) {
            displayType = MSG_EVENT_TYPE_AI;
        } else if (!TextUtils.isEmpty(eventMessage.getImage_path())
                && !MessageDisplayMapping.isNoMediaEvent(eventMessage.getTag())
                && !TextUtils.equals(eventMessage.getMessage_type(), "notice")) {
            // Media events need an image path, a tag that is not a no-media event, and a
            // message_type other than "notice". Among those, a non-empty pos selects the map view.
            if (!TextUtils.isEmpty(eventMessage.getPos())) {
                displayType = MSG_EVENT_TYPE_MAP;
            } else {
                if (isPay()) {
                    displayType = MSG_EVENT_TYPE_VIDEO;
                } else {
                    displayType = MSG_EVENT_TYPE_VIDEO;
                }
            }
        } else {
            displayType = MSG_EVENT_TYPE_TEXT;
        }
        TGLog.i(LOG_TAG, "init: displayType = " + displayType);

        // Looks up cached settings by uuid. Any query failure is swallowed, and an empty object is
        // created so that later code never sees null.
        Box<DeviceSettingsInfo> infoBox = (Box<DeviceSettingsInfo>) TGBusiness.getMessageModule().getDeviceSettingsInfo();
        try {
            deviceSettingsInfo = infoBox.query().equal(DeviceSettingsInfo_.uuid, eventMessage.getUuid()).build().findFirst();
        } catch (Throwable e) {
        }
        if (deviceSettingsInfo == null) {
            deviceSettingsInfo = new DeviceSettingsInfo();
        }
        //加载设备数据
        loadCameraInfo(callback);
    }

    /**
     * 锁体和门铃消息
     *
     * @return true is 锁体和门铃消息，否则不是锁体和门铃消息
     */
    public boolean isLockBellMessage() {
        // A lamp device type overrides everything else. After that the device type is checked, and
        // the event tag is used only when the device does not settle it.
        if (mDeviceItem != null && DeviceTypeHelper.isLamp(mDeviceItem.device_type)) {
            return false;
        }

        if (mDeviceItem != null && DeviceTypeHelper.isLockBell(mDeviceItem.device_type)) {
            return true;
        }
        if (eventMessage != null && (TextUtils.equals(eventMessage.getTag(), "lock_abnormal")
                || TextUtils.equals(eventMessage.getTag(), "lock_alarm")
                || TextUtils.equals(eventMessage.getTag(), "doorbell")
        )) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否有设备信息
     *
     * @return
     */
    public boolean noDeviceInfo() {
        // True when there is no event, or when its device id is empty or "0".
        return eventMessage == null || ("0".equals(eventMessage.getDevice_id())
                || TextUtils.isEmpty(eventMessage.getDevice_id()));
    }


    public String getDesKey() {
        return desKey;
    }

    public DeviceItem getDeviceItem() {
        return mDeviceItem;
    }

    /**
     * 是否显示云服务广告
     */
    public boolean shouldShowCloudServiceAd() {
        // The checks run in order and the first match decides. Feed, lamp, car and 4G devices
        // never show the ad.
        if (mDeviceItem == null) {
            return false;
        }
        if (DeviceItemHelper.isSimpleFeedDevice(mDeviceItem)) {
            return false;
        }
        if (mDeviceItem.isLamp()) {
            return false;
        }

        if (mDeviceItem.isCar()) {
            return false;
        }

        if (mDeviceItem.is4GDevice()) {
            return false;
        }

        // Lock or bell devices whose attrs JSON marks the service as "audio-pic" or "only-pic"
        // never show the ad.
        if (mDeviceItem.device_type != null &&
                DeviceTypeHelper.isLockBell(mDeviceItem.device_type)
                && (isContains(mDeviceItem.attrs, "service", "audio-pic") || isContains(mDeviceItem.attrs, "service", "only-pic"))) {
            return false;
        }

        // Bird feeders are decided only by missing AI service data, whatever their online state.
        if (mDeviceItem.device_type != null &&
                DeviceTypeHelper.isBirdFeeder(mDeviceItem.device_type)) {
            return mDeviceItem.ai_server_data == null;
        }

        if (!isDeviceOnline()) {//设备非在线，不展示广告
            return false;
        }
        // Other devices show the ad only when online and without cloud service data.
        return mDeviceItem.server_data == null;
    }

    /**
     * 是否显示全视频入口
     */
    public boolean shouldShowFullVideoEntry() {
        if (mDeviceItem == null) {
            return false;
        }
        // Lock and doorbell messages, as decided by isLockBellMessage, hide the full video entry.
        if (isLockBellMessage()) {
            return false;
        }

        // Passive doorbell device types also hide the entry. All other known devices show it.
        if (mDeviceItem == null ? false : DeviceTypeHelper.isPassiveDoorBellDevice(mDeviceItem.device_type)) {//被动门铃
            return false;
        }
        return true;
    }

    public boolean isDeviceOnline() {
        return mDeviceItem != null && mDeviceItem.is_online == 1;
    }


    public DeviceSettingsInfo getDeviceSettingsInfo() {
        return deviceSettingsInfo;
    }

    /**
     * 付费消息；有预存服务时还需在预存免费时长内
     */
    public boolean isPay() {
        // A message counts as paid when is_pay is 1. If the device has a prestored service, the
        // event must also fall within the free window, for example inside save_seconds or
        // save_days.
        if (eventMessage.getIs_pay() == 1) {
            if (hasPrestore(mDeviceItem)) {
                return inPrestoreFree(mDeviceItem, eventMessage.getStart_time());
            }
            return true;
        }

        return false;
    }

    public boolean shouldDownloadVideo() {
        // Video is downloaded exactly when the message counts as paid, so both rules change
        // together.
        return isPay();
    }

    public int videoRotation() {
        return rotation;
    }

    public void setEventMessage(MessageDataBean.ItemsBean eventMessage) {
        this.eventMessage = eventMessage;
    }

    public MessageDataBean.ItemsBean getEventMessage() {
        return eventMessage;
    }

    public int getDisplayType() {
        return displayType;
    }

    private boolean isIpcType(String category) {
        // Case-insensitive substring test, so "IPC-camera" gives true and an empty or null
        // category gives false.
        return !StringUtils.isEmpty(category) && category.toLowerCase().contains("ipc");
    }

    private void queryServiceStatus() {
        // The response map is keyed by device uuid. A match writes its service status into the
        // same deviceItem object, and errors are only logged.
        ServiceInfoHelper.getServiceInfo(mDeviceItem.uuid,new ServiceInfoHelper.ServiceInfoListener<HashMap<String, DeviceServiceStatusBean>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                String des = "errorCode = " + errCode + " , errorInfo = " + errMsg;
                TGLog.i(LOG_TAG, "[query][onResponseError]"+" "+des);
            }

            @Override
            public void onSuccess(HashMap<String, DeviceServiceStatusBean> resp) {
                TGLog.i(LOG_TAG, "[query][onSuccess]"+" resp = " + resp);
                if (resp != null) {
                    DeviceServiceStatusBean serviceStatusBean = resp.get(mDeviceItem.uuid);
                    if (serviceStatusBean != null) {
                        DeviceFieldMappingKt.applyService(mDeviceItem, serviceStatusBean);
                    }
                }
            }
        });

    }
}
