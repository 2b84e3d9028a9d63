/*
 * Drives SD-card playback for one camera. It asks the device for a day's recording list and
 * decodes the binary replies into timeline segments and event entries. For devices on the new
 * protocol, it also enriches those events with platform alarm messages fetched over the network.
 * getRecordList either serves a per-day cache or starts both requests. receiveIOCtrlData gathers
 * reply chunks until the end flag, retries empty lists for low-power devices, waits on the latch
 * for the platform query, merges tags through correctEventData, caches copies and notifies the
 * listener. lastEventPart and lastNonEventPart carry merge state across chunks of one reply, and
 * playback control calls are forwarded to the camera.
 */
package com.tg.app.playback;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.zaldefen.view.TimeRuleView;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.message.query.DeviceMessageQuery;
import com.tg.app.R;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.media.OnICameraPlaybackListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

/**
 * Fills and reads the inherited timeRuleList, eventList, day, deviceItem, speed and
 * playbackMediaListener; it declares none of them itself.
 */
public class CameraPlayback extends TGPlayback implements OnICameraPlaybackListener {

    private final String logTag = "PlayBackFragment";
    /**
     * Counted down when the platform message query ends, whether it succeeds, fails, errors or
     * completes. receiveIOCtrlData blocks on it before correcting events, and getRecordList swaps
     * in a fresh latch per request because a latch cannot be reset.
     */
    private CountDownLatch latch = new CountDownLatch(1);
    // 平台事件集合
    private final List<MessageDataBean.ItemsBean> messageItems = new ArrayList<>();
    // 缓存的日期事件
    private final HashMap<String, List<EventMessageBean>> cachedEvents = new HashMap<>();
    // 缓存的时间段
    private final HashMap<String, List<TimeRuleView.TimePart>> cachedParts = new HashMap<>();

    // 请求的事件任务
    private Disposable disposable = null;

    /**
     * Caps re-requests of an empty list for low-power, battery or solar devices; each retry
     * decrements it and nothing here restores it, so the cap applies over the object's lifetime.
     */
    private int retryCount = 5;

    /**
     * Last kept segment of each kind (plain recording and event), so parseTimeParts can merge
     * overlaps even across chunks of one reply; both are cleared once a reply is complete so the
     * next list does not merge into the old one.
     */
    private TimeRuleView.TimePart lastNonEventPart = null;
    private TimeRuleView.TimePart lastEventPart = null;


    public CameraPlayback(Context context, Camera camera) {
        super(context, camera);
        // Routes the device's playback callbacks (receiveIOCtrlData, receivePlaybackNext) to this
        // object; destroy removes the registration.
        camera.setPlaybackListener(this);
    }

    /**
     * Maps an event tag, from the device or the platform, to a localized display name; "motion"
     * and "pir" share one name, while empty or unlisted tags, including the "other" type from
     * setEventType, fall back to the unknown-event string.
     */
    private String eventTypeToName(String eventType) {
        if (TextUtils.isEmpty(eventType)) {
            return StringUtils.getString(R.string.message_event_unknown);
        }
        switch (eventType) {
            case "motion":
            case "pir":
                return StringUtils.getString(R.string.message_event_move);
            case "body":
                return StringUtils.getString(R.string.message_event_body);
            case "sound":
                return StringUtils.getString(R.string.event_sound);
            case "g-sensor":
                return StringUtils.getString(R.string.event_gsensor);
            case "tempH":
                return StringUtils.getString(R.string.txt_high_temp_tip);
            case "tempL":
                return StringUtils.getString(R.string.txt_low_temp_tip);
            case "humidH":
                return StringUtils.getString(R.string.txt_high_humid_tip);
            case "humidL":
                return StringUtils.getString(R.string.txt_low_humid_tip);
            case "power-on":
                return StringUtils.getString(R.string.message_filter_event_power_on);
            case "set-off":
                return StringUtils.getString(R.string.message_filter_event_start);
            case "short-linger":
                return StringUtils.getString(R.string.message_filter_event_stop);
            case "trip_start":
                return StringUtils.getString(R.string.message_filter_event_setoff);
            case "trip_end":
                return StringUtils.getString(R.string.message_filter_event_park);
            case "speed-up":
                return StringUtils.getString(R.string.message_filter_event_speed_up);
            case "speed-down":
                return StringUtils.getString(R.string.message_filter_event_speed_down);
            case "efence-in":
                return StringUtils.getString(R.string.message_filter_event_geofence_enter);
            case "efence-out":
                return StringUtils.getString(R.string.message_filter_event_geofence_exit);
            case "lowbattery":
                return StringUtils.getString(R.string.message_filter_event_lowbattery);
            case "passby":
                return StringUtils.getString(R.string.message_filter_event_doorbell_passby);
            case "stay":
                return StringUtils.getString(R.string.message_filter_event_doorbell_stay);
            case "answered":
                return StringUtils.getString(R.string.message_filter_event_doorbell_call_answered);
            case "missed":
                return StringUtils.getString(R.string.message_filter_event_doorbell_call_missed);
        }
        return StringUtils.getString(R.string.message_event_unknown);
    }

    /**
     * Cancels any previous query, then asks the platform for one day's alarm messages and appends
     * them to messageItems. For today or a null day the window runs from local midnight to now;
     * for any other day D it runs from D 00:00:00 to D 23:59:59, both converted to epoch seconds.
     */
    private void fetchMessages(String day, String deviceId) {
        disposeQuery();
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceId));
        String today = DateUtil.getTodayDate();
        long beginTs;
        long endTs;
        if(day == null || TimeUtils.isToday(day, TimeUtils.getSafeDateFormat("yyyy-MM-dd")) ){
            beginTs = DateUtil.get2MillisYMDHHMMSS(today + " 00:00:00")/1000;
            endTs = System.currentTimeMillis()/1000;
        } else {
            beginTs = DateUtil.get2MillisYMDHHMMSS(day + " 00:00:00")/1000;
            endTs = DateUtil.get2MillisYMDHHMMSS(day + " 23:59:59")/1000;
        }
        params.put("start_timestamp", String.valueOf(beginTs));
        params.put("end_timestamp", String.valueOf(endTs));
        params.put("page", String.valueOf(1));
        // Page 1 with the largest int as limit asks for the whole day in a single page.
        params.put("limit", String.valueOf(Integer.MAX_VALUE));
        // Round-trips the map through a JSON string to obtain the fastjson JSONObject that
        // queryMessages takes.
        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(params));
        logPlatformEvent(day, "获取平台告警消息，params = " + jsonObject);
        DeviceMessageQuery.queryMessages(jsonObject).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<MessageDataBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so disposeQuery can cancel this query if another day is requested before it
                // ends.
                disposable = d;
            }

            @Override
            public void onNext(RxResponse<MessageDataBean> rxResult) {
                if (rxResult != null && rxResult.isSuccess) {
                    MessageDataBean messageDataBean = rxResult.content;
                    if (messageDataBean != null && messageDataBean.getItems() != null) {
                        // 列表倒序
                        Collections.reverse(messageDataBean.getItems());
                        messageItems.addAll(messageDataBean.getItems());
                    }
                    logPlatformEvent(day, "onSuccess :" + messageItems.size());
                } else {
                    if(rxResult != null) {
                        logPlatformEvent(day, "onFailed : " + rxResult.errorMsg);
                    } else {
                        logPlatformEvent(day, "onFailed : rxResult is null");
                    }

                }
                // Every terminal path counts down, so the await in receiveIOCtrlData is released
                // however the query ends; a second countDown, such as onNext followed by
                // onComplete, has no effect on a latch already at zero.
                latch.countDown();
            }

            @Override
            public void onError(Throwable e) {
                logPlatformEvent(day, "onError : " + e.getMessage());
                latch.countDown();
            }

            @Override
            public void onComplete() {
                logPlatformEvent(day, "onComplete");
                latch.countDown();
            }
        });
    }

    /**
     * 获取到设备的事件与平台的事件如果有对应，修改设备事件的内容
     */
    private void correctEventData() {
        // Each device event whose eventTime equals a platform item's start_ts takes that item's
        // tag, tag_msg, tag_name and image path; unmatched events keep their device-derived
        // values. messageItems is cleared on every path so the next day starts empty, but the
        // listener is notified only when a correction pass actually ran.
        logSdEvent(day, "数据修正开始时间" + System.currentTimeMillis());
        List<EventMessageBean> eventList = this.getEventList();
        if (eventList == null || eventList.isEmpty() || messageItems.isEmpty()) {
            messageItems.clear();
            return;
        }
        for (int i = 0; i < eventList.size() && !messageItems.isEmpty(); i++) {
            EventMessageBean eventMessageBean = eventList.get(i);
            MessageDataBean.ItemsBean itemsBean = findItemByStartTs(eventMessageBean.getEventTime());
            if (itemsBean == null) {
                continue;
            }
            logEventTag("printFetchSDCardEventLogInfo-1", eventMessageBean.getTag(), eventMessageBean.getTag_msg(),
                    eventMessageBean.getTag_name());
            eventMessageBean.setTag(itemsBean.getTag());
            eventMessageBean.setTag_msg(itemsBean.getTag_msg());
            eventMessageBean.setTag_name(itemsBean.getTag_name());
            eventMessageBean.setImage_path(itemsBean.getImage_path());
            logEventTag("printFetchSDCardEventLogInfo-2", eventMessageBean.getTag(), eventMessageBean.getTag_msg(),
                    eventMessageBean.getTag_name());
        }
        messageItems.clear();
        logSdEvent(day, "数据修正结束时间" + System.currentTimeMillis());
        if (playbackMediaListener != null) {
            playbackMediaListener.onPlaybackRecordListResp(false);
        }
    }

    @Override
    public void getRecordList(String day) {
        TGLog.trace(logTag);
        if (TextUtils.isEmpty(day) || camera == null) {
            return;
        }
        super.getRecordList(day);
        if (this.existCached(day)) {
            this.timeRuleList.addAll(Objects.requireNonNull(cachedParts.get(day)));
            this.eventList.addAll(Objects.requireNonNull(cachedEvents.get(day)));
            logSdEvent(day, "获取到缓存 timeRuleList size " + timeRuleList.size() + "," + "eventList size " + eventList.size());
            if (playbackMediaListener != null) {
                playbackMediaListener.onPlaybackRecordListResp(false);
            }
            return;
        }
        // 当设备支持新APP协议时，需要查询平台告警事件
        if (supportsNewApp()) {
            // 重置闭锁
            latch = new CountDownLatch(1);
            fetchMessages(day, String.valueOf(deviceItem.id));
        }
        requestRecordList(day);
    }

    @Override
    public void playbackRecord(long timePart, boolean isPlay, int channelID) {
        TGLog.i("SdCardPlayBackFragment", "playbackRecord time = " + timePart + ",singlePlayMode = " + isPlay + ",channel = " + channelID);
        super.playbackRecord(timePart, isPlay, channelID);
        if (camera != null && timePart > 0) {
            camera.playback_PlayRecord(timePart, isPlay, channelID);
            setSpeed(speed);
        }
    }

    /**
     * SD卡事件为空且为低功耗、电池或太阳能设备时，需要重新获取
     *
     * @return true | false
     */
    protected boolean reFetchSDCardEventNeed() {
        // Example: a battery device whose completed reply yields no segments is asked again, up to
        // retryCount more times.
        return this.timeRuleList.isEmpty() && deviceItem != null && (DeviceItemHelper.isLowPowerDevice(deviceItem)
                || DeviceTypeHelper.isBattery(deviceItem.attrs) || DeviceTypeHelper.isSolar(deviceItem.attrs))
                && retryCount > 0;
    }

    /**
     * Handles only message type 0x8001 and ignores anything shorter than the 12-byte header;
     * records follow the header. The list is built up over one or more calls until a chunk has
     * endFlag nonzero or count zero.
     */
    public void receiveIOCtrlData(int avIOCtrlMsgType, byte[] data) {
        if (avIOCtrlMsgType != AVIOCTRLDEFs.IOTYPE_USEREX_IPCAM_GET_RECORDLIST_RESP) {
            return;
        }
        logSdEvent(day, "原始数据到达");
        if (data == null || data.length < 12) {
            return;
        }
        byte endFlag = data[9]; // 是否全部返回 1:是,0:否
        int count = data[10]; // 事件个数
        byte timezoneFallbackFlag = data[11]; // 兼容解码的字段

        // The count byte is signed, so counts above 127 arrive negative; adding 256 restores the 0
        // to 255 range, e.g. a raw byte read as -56 becomes 200.
        if (count < 0) {
            count += 256;
        }
        logSdEvent(day, "endFlag " + endFlag +
                ",count " + count +
                ",data size " + data.length);
        // A count of zero is treated as the final chunk whatever endFlag says.
        if (count > 0) {
            List<TimeRuleView.TimePart> parts = parseTimeParts(data, count, timezoneFallbackFlag);
            // Null means the first record belonged to another day, and the chunk is dropped. If it
            // was the last chunk, the listener is still notified so the view stops waiting, but
            // nothing is cached.
            if (parts == null) {
                if (endFlag == 0) {
                    return; // 还有后续数据

                } else {
                    lastNonEventPart = null;
                    lastEventPart = null;
                    if (playbackMediaListener != null) {
                        playbackMediaListener.onPlaybackRecordListResp(false);
                    }
                    return;
                }
            }
            logSdEvent(day, "解码数据 parts size " + parts.size());
            if (!parts.isEmpty()) {
                List<EventMessageBean> events = toEventMessages(parts);
                this.timeRuleList.addAll(parts);
                this.eventList.addAll(events);
            }
            if (endFlag == 0) {
                return; // 还有后续数据
            }
        }
        // The reply is complete, so merge state must not carry into the next list.
        lastNonEventPart = null;
        lastEventPart = null;
        logSdEvent(day, "timeRuleList size " + timeRuleList.size() +
                ",eventList size " + eventList.size());
        // 如果需要重新获取SD卡事件
        if (reFetchSDCardEventNeed()) {

            // Sleeps 1.5 seconds on the callback thread before asking again, and returns without
            // caching so an empty result is never stored for the day.
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            retryCount--;
            logSdEvent(day, "获取数据重试，线程名 " + Thread.currentThread().getName());
            requestRecordList(day); // 请求Sd卡事件
            return;
        }
        // Blocks the calling thread until the platform query has ended, and only when there are
        // events to correct and the device uses the new protocol.
        if (!this.eventList.isEmpty() && supportsNewApp()) {
            try {
                latch.await();
                correctEventData();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The cache gets its own copies, so later changes to the working lists do not alter what
        // is stored for this day.
        List<TimeRuleView.TimePart> partsBak = new ArrayList<>(timeRuleList);
        List<EventMessageBean> eventsBak = new ArrayList<>(eventList);
        logSdEvent(day, "进行缓存，partsBak size " + partsBak.size() + "，eventsBak size " +
                eventsBak.size());
        this.cacheRecords(day, partsBak, eventsBak);
        if (playbackMediaListener != null) {
            playbackMediaListener.onPlaybackRecordListResp(false);
        }
        onCacheComplete();
    }

    @Override
    public void receivePlaybackNext(long timePart) {
        if (!isStop()) {
            if (playbackMediaListener != null) {
                playbackMediaListener.onPlaybackSDNextTimePart(timePart);
            }
        }
    }

    @Override
    public void setSpeed(int speed) {
        super.setSpeed(speed);
        // The base class records the speed even while live video runs; only the device command is
        // withheld then.
        if (camera != null && !camera.isRunningLiveVideo()) {
            camera.playback_speed(speed);
        }
    }

    @Override
    public void destroy() {
        camera.setPlaybackListener(null);
    }

    @Override
    public void clear() {

    }

    private boolean supportsNewApp() {
        return DeviceHelper.isSupportNewApp(deviceItem);
    }

    private void logPlatformEvent(String day, String message) {
        TGLog.i(logTag, "[平台事件] [" + day + "] " + message + ",time " + System.currentTimeMillis());
    }

    private void logEventTag(String tag, String eventTag, String tag_msg, String tag_name) {
        TGLog.i(tag, tag + "tag = " + eventTag + ",tag_msg " + tag_msg + ",tag_name " + tag_name);
    }

    private void logSdEvent(String day, String message) {
        TGLog.i(logTag, "[SD卡事件] [" + day + "] " + message + ",time " + System.currentTimeMillis());
    }

    /**
     * @param lastPart 上一个部分
     * @param part     当前部分
     * @return true | false
     */
    private boolean overlaps(TimeRuleView.TimePart lastPart, TimeRuleView.TimePart part) {
        // True when the new part starts strictly inside the last part's span widened by 5 seconds
        // on each side. Example: with a last part of 100 to 160, a part starting at 163 overlaps
        // (163 < 165), while one starting at 165 does not; null on either side gives false.
        if (lastPart == null || part == null) {
            return false;
        }
        int padding = 5;
        if (part.startTime > lastPart.startTime - padding && part.startTime < lastPart.endTime + padding) {
            return true;
        }
        return false;
    }

    /**
     * Widens oldPart in place to cover both spans; oldPart is already in a returned list, so the
     * change shows there without adding newPart.
     */
    private void mergePart(TimeRuleView.TimePart oldPart, TimeRuleView.TimePart newPart) {
        if (oldPart == null || newPart == null) {
            return;
        }
        oldPart.startTime = Math.min(newPart.startTime, oldPart.startTime);
        oldPart.endTime = Math.max(newPart.endTime, oldPart.endTime);
    }

    /**
     * Start and end strings join the current day with HH:mm:ss of the seconds-of-day values; the
     * raw seconds and eventTime are also kept, and eventTime is what correctEventData matches
     * against platform start_ts.
     */
    private EventMessageBean toEventMessage(TimeRuleView.TimePart part) {
        EventMessageBean msg = new EventMessageBean();
        msg.setTag(part.eventType);
        msg.setTag_name(eventTypeToName(part.eventType));
        msg.setStart_time(String.format("%s %s", day, DateUtil.formatTimeHHmmss(part.startTime)));
        msg.setStartTimeSec(part.startTime);
        msg.setEnd_time(String.format("%s %s", day, DateUtil.formatTimeHHmmss(part.endTime)));
        msg.setEndTimeSec(part.endTime);
        msg.setEventTime(part.eventTime);
        return msg;
    }


    /**
     * Type bytes 1, 2, 3 and 11 set motion, body, sound and g-sensor, and other values above 3 set
     * "other". Zero or negative leaves eventType unset, so toEventMessages skips the part and it
     * stays only a timeline segment.
     */
    private void setEventType(TimeRuleView.TimePart part, byte type) {
        if (type == 2) { // 人形检测事件
            part.eventType = "body"; // body
        } else if (type == 1) { // 移动侦测事件
            part.eventType = "motion"; // motion
        } else if (type == 3) {
            part.eventType = "sound"; // sound
        } else if (type == 11) { // 三轴传感器事件，俗称（重力感应）
            part.eventType = "g-sensor"; // g-sensor
        } else if (type > 3) {
            part.eventType = "other"; // other
        }
    }

    /**
     * Records start at byte 12 and take 16 bytes each, or 20 when the flag is 1. Each holds an
     * 8-byte STimeDay, a little-endian int duration at +8, a type byte at +12, and with the flag a
     * little-endian int event time at +16. Parsing stops at the first record that does not fit in
     * data.
     */
    private List<TimeRuleView.TimePart> parseTimeParts(byte[] data, int count, byte timezoneFallbackFlag) {
        List<TimeRuleView.TimePart> parts = new ArrayList<>();
        // Shadows this.day with its day of month, for comparison with tDay.day.
        int day = DateUtil.getCalendarDayOfMonth(this.day);
        Calendar prevCal = Calendar.getInstance();
        prevCal.setTimeInMillis(DateUtil.get2MillisYMDHHMMSS(this.day + " 00:00:00") - 1000);
        int prevDay = prevCal.get(Calendar.DAY_OF_MONTH);
        boolean hasEventTime = timezoneFallbackFlag == 1;

        int dataLen = hasEventTime ? 20 : 16;

        for (int i = 0; i < count; i++) {
            int offset = 12 + (i * dataLen);
            int currentIndex = offset + 12;
            int requiredLen = hasEventTime ? offset + 20 : currentIndex + 1;
            if (data.length < requiredLen) {
                break;
            }
            TimeRuleView.TimePart part = new TimeRuleView.TimePart();

            byte[] dstTime = new byte[8];
            System.arraycopy(data, offset, dstTime, 0, 8);
            AVIOCTRLDEFs.STimeDay tDay = new AVIOCTRLDEFs.STimeDay(dstTime);
            part.startTime = tDay.hour * 3600 + tDay.minute * 60 + tDay.second;

            int duration = Packet.byteArrayToInt_Little(data, offset + 8);

            // A first record from the previous day that runs past midnight is clipped to start at
            // 0. Example: a start of 23:50:00 (85800 s) with duration 1200 ends at 87000 > 86400,
            // so duration becomes 1200 - 600 = 600 and the part covers 0 to 600.
            if (i == 0 && tDay.day == prevDay && part.startTime + duration > 24 * 3600) {
                duration -= (24 * 3600 - part.startTime);
                part.startTime = 0;
            } else if (i == 0 && tDay.day != day) {
                return null;
            }
            if(part.startTime < 0) {
                part.startTime = 0;
            }
            part.endTime = part.startTime + duration;
            setEventType(part, data[currentIndex]);
            if (hasEventTime) {
                offset += 16;
                part.eventTime = Packet.byteArrayToInt_Little(data, offset);
            }

            // Event and non-event parts merge only with their own kind, so plain recording never
            // swallows an event. A merged part is skipped rather than added.
            if (data[currentIndex] > 0) {
                if (overlaps(lastEventPart, part)) {
                    mergePart(lastEventPart, part);
                    logSdEvent(this.day, "重叠事件 " + part);
                    continue;
                } else {
                    lastEventPart = part;
                }
            } else {
                if (overlaps(lastNonEventPart, part)) {
                    mergePart(lastNonEventPart, part);
                    logSdEvent(this.day, "重叠非事件 " + part);
                    continue;
                } else {
                    lastNonEventPart = part;
                }
            }
            parts.add(part);
        }
        return parts;
    }

    @Override
    public void stopShow() {
        camera.playback_stopShow();
    }

    @Override
    public void startAudio() {
        camera.startAudio();
    }

    @Override
    public void stopAudio() {
        camera.stopAudio();
    }

    private void requestRecordList(String day) {
        logSdEvent(day, "发送GetSD卡事件指令");
        // The reply comes back asynchronously through receiveIOCtrlData.
        camera.playback_GetRecordList(day);
    }


    /**
     * Linear scan with exact equality in seconds, so a platform item off by even one second leaves
     * the event uncorrected.
     */
    private MessageDataBean.ItemsBean findItemByStartTs(int eventTime) {
        for (MessageDataBean.ItemsBean bean : messageItems) {
            if (bean.getStart_ts() == eventTime) {
                return bean;
            }
        }
        return null; // 如果没有找到匹配的对象，返回 null
    }

    private void disposeQuery() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Only parts with an eventType yield messages, so eventList can be shorter than the
     * timeRuleList built from the same parts.
     */
    private List<EventMessageBean> toEventMessages(List<TimeRuleView.TimePart> parts) {
        List<EventMessageBean> msgs = new ArrayList<>();
        for (TimeRuleView.TimePart part : parts) {
            if (TextUtils.isEmpty(part.eventType)) {
                continue;
            }
            msgs.add(toEventMessage(part));
        }
        return msgs;
    }

    @Override
    public boolean existCached(String day) {
        // Both maps are required, and cacheRecords always writes them together for the same day.
        return cachedParts.containsKey(day) &&
                cachedEvents.containsKey(day);
    }

    private void cacheRecords(String day, List<TimeRuleView.TimePart> parts, List<EventMessageBean> events) {
        // A later result for the same day replaces the earlier entry.
        this.cachedParts.put(day, parts);
        this.cachedEvents.put(day, events);
    }

    private void onCacheComplete(){}

}
