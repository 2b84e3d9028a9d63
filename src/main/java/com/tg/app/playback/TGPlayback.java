/*
 * Holds shared playback state for a camera: the day's time-rule parts and event records, the
 * selected day, time zone, speed, and listener. It also holds stopped and paused flags, which
 * playbackRecord, stop, onPause and onResume set. Subclasses fill the lists from getRecordList
 * onward. The lookup methods map a second of day to a containing part, its oss id, or the next
 * part's start, and they assume parts are kept in start order.
 */
package com.tg.app.playback;

import android.content.Context;

import com.zaldefen.view.TimeRuleView;
import com.brirolin.base.toolkit.DateUtil;
import com.tg.app.camera.Camera;
import com.tg.app.statistics.BrirolinVideoPlayStatistics;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.EventMessageBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class TGPlayback {
    private static final String TAG = "TGPlayback";

    /**
     * CopyOnWriteArrayList, so a thread can iterate it while another thread clears and refills it.
     */
    protected final List<TimeRuleView.TimePart> timeRuleList = new CopyOnWriteArrayList<>();
    protected final List<EventMessageBean> eventList = new ArrayList<>();
    protected Camera camera;
    protected boolean playbackRecordCalledBefore = false;
    public PlaybackMediaListener playbackMediaListener;
    public TimeZone timeZone;
    public String day;
    public boolean isPauseAudio;
    protected boolean isWifiDevice;
    protected int speed = 1;
    /**
     * Held weakly, so getContext returns null once the context is collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * playbackRecord clears both stopped and paused.
     */
    private boolean stopped;
    private boolean paused;
    protected DeviceItem deviceItem;


    public TGPlayback(Context context, Camera camera) {
        this.contextRef = new WeakReference<>(context);
        this.camera = camera;
    }

    protected void eventClear() {
        timeRuleList.clear();
        eventList.clear();
    }

    /**
     * 获取下一个时间段开始时间
     *
     * @param nowTime 当前时间(秒)
     */
    public int getNextPartStartTime(int nowTime) {
        // Returns the start of the first part beginning after nowTime, or -1 when there is none.
        // If that start is in the same 5-second slot as nowTime per DateUtil.getTimeFiveSec, the
        // slot value plus 5 is returned instead.
        int startTime = -1;
        for (TimeRuleView.TimePart part : timeRuleList) {
            if (nowTime < part.startTime) {
                startTime = part.startTime;
                break;
            }
        }

        if (startTime > 0) {
            int startSecond5 = DateUtil.getTimeFiveSec(startTime);
            int nowSecond5 = DateUtil.getTimeFiveSec(nowTime);
            if (nowSecond5 == startSecond5) {
                startTime = startSecond5 + 5;
            }
            TGLog.d(TAG, "getNextPartStartTime  p:%s time:%s"
                    , DateUtil.formatTimeHHmmss(nowTime)
                    , DateUtil.formatTimeHHmmss(startTime));
        }
        return startTime;
    }

    /**
     * 根据时间获取相应时间段
     *
     * @param time 当前时间
     */
    public String getPartOssId(int time) {
        // An empty list yields null. A part matches when time lies between 5 seconds before the
        // 5-second slot of its start and its end, inclusive. The scan stops at the first part
        // starting after time, so a time in a gap returns null.
        if (timeRuleList.size() == 0)
            return null;
        String ossId = null;
        for (TimeRuleView.TimePart part : timeRuleList) {
            if (DateUtil.getTimeFiveSec(part.startTime) - 5 <= time && time <= part.endTime) {
                ossId = part.ossId;
                break;
            } else if (time < part.startTime) {
                break;
            }
        }
        return ossId;
    }

    public void getRecordList(String time) {
        // day is set before clearing so subclasses can read it for the new request.
        day = time;
        eventClear();
    }

    /**
     * 判断时间段 - 是否存在
     */
    public boolean isContainsTime(int time) {
        // Both bounds are inclusive; an empty list yields false.
        if (timeRuleList.size() == 0)
            return false;
        boolean contains = false;
        for (TimeRuleView.TimePart part : timeRuleList) {
            if (part.startTime <= time && time <= part.endTime) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    public void playbackRecord(long time, boolean isFastBack, int backSpeed) {
        // Starting a playback resets the total-time statistic and clears the stopped and paused
        // flags.
        BrirolinVideoPlayStatistics.resetStartTimePlayBackTotal();
        playbackRecordCalledBefore = true;
        stopped = false;
        paused = false;
    }

    public abstract void startAudio();

    protected boolean isPause() {
        return paused;
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStop() {
        return stopped;
    }

    public abstract void stopAudio();

    public abstract void stopShow();

    public abstract void clear();

    public void destroy() {
        eventClear();
    }

    public Context getContext() {
        return contextRef.get();
    }

    public List<EventMessageBean> getEventList() {
        return eventList;
    }

    public int getSpeed() {
        return speed;
    }

    public List<TimeRuleView.TimePart> getTimeRuleList() {
        return timeRuleList;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    public void setPlaybackMediaListener(PlaybackMediaListener playbackMediaListener) {
        this.playbackMediaListener = playbackMediaListener;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTimeZone(TimeZone zone) {
        timeZone = zone;
    }

    public void setWifiDevice(boolean isWifiDevice) {
        this.isWifiDevice = isWifiDevice;
    }

    public boolean isPlaybackRecordCalledBefore() {
        return playbackRecordCalledBefore;
    }

    public boolean existCached(String day) {
        // Defaults to no cache; CloudPlayback overrides this with its per-day maps.
        return false;
    }
}
