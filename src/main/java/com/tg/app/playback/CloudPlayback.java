/*
 * Plays cloud-stored recordings of one camera, one day at a time. getRecordList fetches the day's
 * record list, or takes it from an in-memory cache for past days, and turns it into time-rule
 * parts. A file thread takes requested millisecond timestamps from a blocking queue, finds the oss
 * id of the part covering each one, and asks an OssMgr for that segment. Downloaded bytes go to a
 * CloudDecodeThread, whose frame callbacks are passed to the listener. Its file-start callback
 * queues the time 5 seconds later, so playback advances as a chain of 5-second fetches sharing
 * playTime across threads.
 */
package com.tg.app.playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.welveto.custom.oss.OnGetOssResultCallback;
import com.blankj.utilcode.util.TimeUtils;
import com.zaldefen.view.TimeRuleView;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.camera.Camera;
import com.tg.app.statistics.BrirolinVideoPlayStatistics;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.EventData;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.media.CloudDecodeThread;
import com.tg.data.media.OnCloudDecodeListener;
import com.tg.network.socket.http.TGHttp;
import com.tg.oss.OssMgr;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;

public class CloudPlayback extends TGPlayback implements OnCloudDecodeListener, OnGetOssResultCallback {

    private final static String TAG3 = "CloudPlayback";
    private final CloudDecodeThread decodeThread;
    private final Thread decodeWorker;
    private boolean running;
    private OssMgr ossMgr;
    /**
     * Requested playback times in milliseconds, taken one at a time by GetCloudFileThread. destroy
     * sets it to null; after that, offers are skipped and the file thread only sleeps.
     */
    private LinkedBlockingQueue<Long> timeQueue = new LinkedBlockingQueue<Long>();
    private Thread fileThread;
    /**
     * Timestamp the file thread took last. onOssSuccess reads it to drop downloads for any other
     * time, and onCloudDecodeFileStart reads it to compute the next segment.
     */
    private long playTime;
    /**
     * Oss id the current ossMgr was built for. When the part under playTime has a different id,
     * the file thread builds a new OssMgr.
     */
    private String ossId;
    /**
     * One-shot flags so the first-download and first-decoded-frame statistics are each reported
     * once per instance.
     */
    private boolean firstDownloadReported = false;
    private boolean firstFrameReported = false;

    // 记录查询过的数据 用于减少重复的网络请求
    private final HashMap<String, List<EventMessageBean>> eventListCache = new HashMap<>();
    /**
     * Keyed by the day string. Filled only for days other than today, and read only when both maps
     * hold the day.
     */
    private final HashMap<String, List<TimeRuleView.TimePart>> timeRuleCache = new HashMap<>();

    public CloudPlayback(Context context, Camera camera) {
        super(context, camera);
        // The file thread starts before the decoder exists; it waits in take() until
        // playbackRecord queues a time.
        startFileThread();
        // decode
        decodeThread = new CloudDecodeThread();
        // An empty desKey leaves the decoder's key unset.
        if (!TextUtils.isEmpty(camera.desKey)) {
            decodeThread.setDesKey(camera.desKey);
        }
        decodeThread.setListener(this);
        decodeWorker = new Thread(decodeThread);
        decodeWorker.start();
    }

    /**
     * running is cleared before the interrupt. When take() then throws InterruptedException, the
     * loop's check sees false and the thread exits instead of waiting again.
     */
    private void stopFileThread() {
        running = false;
        if (fileThread != null) {
            if (!fileThread.isInterrupted()) {
                fileThread.interrupt();
            }

            fileThread = null;
        }
    }

    /**
     * Ranks two records. Equal tags compare equal whatever their times; otherwise "missed"
     * outranks everything, then "body", and records with other differing tags are ordered by start
     * second. mergeInto takes a result of 1 to mean the current record's tag wins.
     */
    private int compareBean(EventMessageBean bean, EventMessageBean other) {
        String tag = bean.getTag();
        String otherTag = other.getTag();

        if (Objects.equals(otherTag, tag)) {
            return 0;
        }

        if (Objects.equals(tag, "missed")) {
            return 1;
        } else if (Objects.equals(otherTag, "missed")) {
            return -1;
        }

        if (Objects.equals(tag, "body")) {
            return 1;
        } else if (Objects.equals(otherTag, "body")) {
            return -1;
        }

        if (bean.getStartTimeSec() == other.getStartTimeSec()) {
            return 0;
        }
        return bean.getStartTimeSec() <= other.getStartTimeSec() ? -1 : 1;
    }

    private void startFileThread() {
        running = true;
        fileThread = new Thread(new GetCloudFileThread());
        fileThread.start();
    }

    /**
     * Walks the records in list order and folds each one that overlaps the last kept record into
     * it, then replaces the list with the kept records only. Overlaps are found only between
     * neighbours, so the input must be sorted by start. Example: 100–160 followed by 163–200
     * becomes one 100–200 record, because 163 is below 160 + 5.
     */
    private void mergeRecords(List<EventMessageBean> beanList) {
        EventMessageBean preBean = null;
        List<EventMessageBean> compactList = new ArrayList<>();
        for (EventMessageBean curBean : beanList) {
            if (isOverlapping(preBean, curBean)) {
                mergeInto(preBean, curBean);
                TGLog.i(TAG3, "[mergeRecords] 重叠录像 " + curBean);
            } else {
                compactList.add(curBean);
                preBean = curBean;
            }
        }
        beanList.clear();
        beanList.addAll(compactList);
    }

    /**
     * Widens preBean to cover curBean's range, copying both the string and the second form of each
     * time. It takes curBean's three tag fields only when compareBean ranks curBean higher.
     */
    private void mergeInto(EventMessageBean preBean, EventMessageBean curBean) {
        boolean earlier = curBean.getStartTimeSec() < preBean.getStartTimeSec();
        boolean later = curBean.getEndTimeSec() > preBean.getEndTimeSec();
        boolean tagWiser = compareBean(curBean, preBean) == 1;

        // 更新合并后的时间
        if (earlier) {
            preBean.setStart_time(curBean.getStart_time());
            preBean.setStartTimeSec(curBean.getStartTimeSec());
        }
        if (later) {
            preBean.setEnd_time(curBean.getEnd_time());
            preBean.setEndTimeSec(curBean.getEndTimeSec());
        }
        if (tagWiser) {
            preBean.setTag(curBean.getTag());
            preBean.setTag_msg(curBean.getTag_msg());
            preBean.setTag_name(curBean.getTag_name());
        }
    }

    private void stopDecodeThread() {
        if(decodeThread!= null) {
            // stop() ends the decode loop, and the worker thread is also interrupted.
            decodeThread.stop();
            if (!decodeWorker.isInterrupted()) {
                decodeWorker.interrupt();
            }
        }
    }

    /**
     * Callers pass copies, so a later eventClear on the live lists does not empty the cached
     * entries.
     */
    private void cacheRecords(String day, List<TimeRuleView.TimePart> timeRuleList, List<EventMessageBean> eventList) {
        timeRuleCache.put(day, timeRuleList);
        eventListCache.put(day, eventList);
    }

    /**
     * The second record overlaps when its start lies strictly between 5 seconds before the first's
     * start and 5 seconds after the first's end. A null on either side never overlaps.
     */
    private boolean isOverlapping(EventMessageBean first, EventMessageBean second) {
        //  5 秒容错范围
        return first != null && second != null &&
                second.getStartTimeSec() > first.getStartTimeSec() - 5 &&
                second.getStartTimeSec() < first.getEndTimeSec() + 5;
    }

    // 算出当前从0点开始的时间 秒数
    private int getStartSecondOfDay(EventMessageBean bean) {
        // A record starting before midnight of day yields 0, so a part carried over from the
        // previous day begins at the day's start. Tagged event records start 5 seconds early,
        // clamped at 0: a tagged record at 3600 gives 3595, one at 3 gives 0.
        long dayStartMillis = DateUtil.get2MillisYMDHHMMSS(String.format("%s 00:00:00", day));
        if (DateUtil.get2MillisYMDHHMMSS(bean.getStart_time()) >= dayStartMillis) {
            int endSec = DateUtil.getSecondDay(bean.getStart_time());
            if (!TextUtils.isEmpty(bean.getTag())) {
                endSec -= 5;
                if (endSec < 0) return 0;
            }
            return endSec;
        }
        return 0;
    }

    private void sortRecords(List<EventMessageBean> records) {
        Comparator<EventMessageBean> comparator = (a, b) -> CloudPlayback.compareStartTime(a, b);
        // List.sort exists only from API 24; older devices use Collections.sort with the same
        // ascending start-time comparator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            records.sort(comparator);
        } else {
            Collections.sort(records, comparator);
        }
    }

    private void requestRecordList(String day) {

        // Asks only for the first page, limited to 50 records, bounded by the day's first and last
        // second in timeZone. Error paths report true to the listener; success reports false after
        // the lists are rebuilt.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("limit", "50");
        params.put("device_id", String.valueOf(camera.deviceId));
        params.put("start_timestamp", DateUtil.getTimeStamp(day.concat(" 00:00:00"), timeZone));
        params.put("end_timestamp", DateUtil.getTimeStamp(day.concat(" 23:59:59"), timeZone));

        // Subscribes on io and observes on a new thread, so onSuccess changes timeRuleList and
        // eventList off the caller's thread.
        TGHttp.getInstance().getRecordEvent(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new ClientObserver<EventData>() {
                    @Override
                    public void onOtherError(String error) {
                        if (playbackMediaListener != null) {
                            playbackMediaListener.onPlaybackRecordListResp(true);
                        }
                    }

                    @Override
                    public void onResponseError(int code, String errMsg) {
                        if (playbackMediaListener != null) {
                            playbackMediaListener.onPlaybackRecordListResp(true);
                        }
                    }

                    @Override
                    public void onSuccess(EventData eventData) {
                        // Both lists are cleared before rebuilding, so a response never appends to
                        // entries left by an earlier one.
                        eventClear();

                        // Normal and event records are combined and sorted by start, so parts are
                        // added in start order. getPartOssId and getNextPartStartTime rely on this
                        // when they stop at the first later part.
                        List<EventMessageBean> events = new ArrayList<>();
                        events.addAll(eventData.getNormal());
                        events.addAll(eventData.getEvent());
                        sortRecords(events);
                        buildTimeRules(events);

                        // eventList keeps only the event records, not the normal ones.
                        eventList.addAll(eventData.getEvent());
                        ArrayList<TimeRuleView.TimePart> timeRuleListShadow = new ArrayList<>(timeRuleList);
                        ArrayList<EventMessageBean> eventListShadow = new ArrayList<>(eventList);
                        // Today's list is never cached, so every request for today goes to the
                        // network.
                        if (!isToday(day)) {
                            cacheRecords(day, timeRuleListShadow, eventListShadow);
                        }
                        if (playbackMediaListener != null) {
                            playbackMediaListener.onPlaybackRecordListResp(false);
                        }
                    }
                });
    }

    /**
     * Each record becomes a part spanning its adjusted start second to its end second, carrying
     * its tag and oss id. When an equal part is already present and the new one has a tag, the
     * last element of the list is replaced by the new part. Untagged duplicates are dropped.
     */
    private void buildTimeRules(List<EventMessageBean> events) {
        for (EventMessageBean e : events) {
            if (TextUtils.isEmpty(e.getStart_time())) {
                continue;
            }
            TimeRuleView.TimePart part = new TimeRuleView.TimePart();
            int startTime = getStartSecondOfDay(e);
            int endTime = DateUtil.getSecondDay(e.getEnd_time());
            part.startTime = startTime;
            part.endTime = endTime;
            part.eventType = e.getTag();
            part.ossId = e.getOssid();
            try { // 异常捕获
                if (!timeRuleList.contains(part)) {
                    timeRuleList.add(part);
                } else if(!TextUtils.isEmpty(part.eventType)) {
                    this.timeRuleList.remove(this.timeRuleList.size() -1);
                    this.timeRuleList.add(part);
                }
            }catch (IndexOutOfBoundsException e1){
               // When the list index is out of range, the record is skipped and only logged.
               TGLog.d("IndexOutOfBoundsException = " + e1.getLocalizedMessage());
            }

        }
    }

    private static int compareStartTime(EventMessageBean bean, 
    	                                  EventMessageBean other) {
        // A record with an empty start compares equal to anything; otherwise the order is
        // ascending by parsed start milliseconds.
        if(TextUtils.isEmpty(bean.getStart_time()) || TextUtils.isEmpty(other.getStart_time()))
        	return 0;
        
        return DateUtil.get2MillisYMDHHMMSS(other.getStart_time())
        		> DateUtil.get2MillisYMDHHMMSS(bean.getStart_time()) ? -1 :
        			DateUtil.get2MillisYMDHHMMSS(other.getStart_time()) <
        			DateUtil.get2MillisYMDHHMMSS(bean.getStart_time()) ? 1 : 0;
    }

    @Override
    public void clear() {
        // Cancels the current OSS task, drops queued times, and pauses the decoder with its
        // buffered data cleared. The file thread and OssMgr stay alive for the next
        // playbackRecord.
        TGLog.d(TAG3, "[clear]");
        if (ossMgr != null) {
            ossMgr.onCancelTask();
        }

        if (timeQueue != null) {
            timeQueue.clear();
        }

        if (decodeThread != null) {
            decodeThread.pause();
            decodeThread.clearData();
        }
    }

    @Override
    public void destroy() {
        // timeQueue is nulled first so playbackRecord and onCloudDecodeFileStart stop queuing
        // while the threads shut down.
        timeQueue = null;
        stopDecodeThread();
        if (ossMgr != null) {
            ossMgr.onDestroy();
        }
        stopFileThread();
    }

    @Override
    public void getRecordList(String time) {
        // super sets day and clears both lists before the cache is consulted.
        super.getRecordList(time);

        // 从缓存中查询
        if (!isToday(day) && existCached(day)) {
            // On a cache hit, the lists are refilled from the cache and the listener hears success
            // at once, with no request.
            timeRuleList.addAll(timeRuleCache.get(day));
            eventList.addAll(eventListCache.get(day));
            TGLog.i(TAG3, "[" + day + "] 获取到缓存 timeRuleList size" + timeRuleList.size()
                    + ", eventList size" + eventList.size());
            if (playbackMediaListener != null) {
                playbackMediaListener.onPlaybackRecordListResp(false);
            }
            return;
        }

        // 网络请求
        requestRecordList(time);
    }

    @Override
    public void onCloudDecodeAudioData(AVFrames aFrames) {
        // Frames that arrive after stop() are dropped; audio is also held back while isPauseAudio
        // is set.
        if (isStop()) return;

        if (playbackMediaListener != null && !isPauseAudio) {
            playbackMediaListener.onPlaybackAudioData(aFrames);
        }
    }

    @Override
    public void onCloudDecodeFileError() {

    }

    @Override
    public void onCloudDecodeFileStart() {
        // Segments are 5 seconds long, so the next one starts 5000 ms after playTime. It is queued
        // only when its second of day falls inside a part, the queue exists and playback is not
        // paused. The sleep runs on the calling thread and paces the queuing: 2000 ms at speed 1,
        // 500 ms at speed 4.
        long nextTime = playTime + 5 * 1000;
        TGLog.d(TAG3, "[onCloudDecodeFileStart] nextTime " + nextTime);
        if (isContainsTime(DateUtil.getSecondDay(nextTime)) && timeQueue != null && !isPause()) {
            timeQueue.offer(nextTime);
            //倍速处理
            SystemClock.sleep(2000 / speed);
        }
    }

    @Override
    public void onCloudDecodeVideoData(AVFrames vFrames) {
        if (isStop()) return;

        if (!firstFrameReported) {
            BrirolinVideoPlayStatistics.reportPlaybackFirstFrameDecrypt(isWifiDevice, true);
            BrirolinVideoPlayStatistics.resetStartTimePlayBackDecode();
            firstFrameReported = true;
        }
        if (playbackMediaListener != null) {
            playbackMediaListener.onPlaybackVideoData(vFrames);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onOssFailed(String result, final int code) {
        TGLog.d(TAG3, "[onOssFailed] error " + result + ",code " + code);
        // Every failure is counted, but a 403 is not reported. Other failures give the listener
        // the download time and count, and the count restarts once the maximum is reached.
        ossMgr.addErrorCount();
        if (code != 403) {
            if (playbackMediaListener != null) {
                playbackMediaListener.onPlaybackOssFailed(ossMgr.getDownloadTime(), ossMgr.getErrorCount());
                if (ossMgr.isMaxErrorCount()) {
                    ossMgr.initErrorCount();
                }
            }
        }
    }

    @Override
    public void onOssInitSuccess() {
        // Runs once a new OssMgr is ready. It fetches the segment for the playTime that caused the
        // OssMgr to be built, because the file thread skipped getFile in that round.
        TGLog.d(TAG3, "[onOssInitSuccess]");
        ossMgr.getFile(playTime);
        ossMgr.initErrorCount();
    }

    @Override
    public void onOssSuccess(byte[] bytes, long time) {
        // resume undoes the pause set by clear or stopShow.
        decodeThread.resume();
        ossMgr.initErrorCount();
        TGLog.d(TAG3, "[onOssSuccess] time " + time);
        if (!firstDownloadReported) {
            BrirolinVideoPlayStatistics.reportPlaybackFirstFrameDownload(isWifiDevice, true);
            BrirolinVideoPlayStatistics.resetStartTimePlayBackDecrypt();
            decodeThread.setWifiDevice(isWifiDevice);
            firstDownloadReported = true;
        }
        TGLog.d(TAG3, "[onOssSuccess] needed " + (playTime == time));
        // Bytes for a time other than the current playTime, for example after a new
        // playbackRecord, are not decoded.
        if (playTime == time) {
            decodeThread.addData(bytes);
        }
    }

    @Override
    public void onOssOtherError(String error) {

    }

    @Override
    public void onResume() {
        // super clears paused. A new thread then calls onCloudDecodeFileStart, because that method
        // sleeps and because the chain stops queuing while paused; this restarts it from playTime.
        super.onResume();
        new Thread(this::onCloudDecodeFileStart).start();
    }

    @Override
    public void playbackRecord(long time, boolean isFastBack, int port) {
        // super clears stopped and paused; the time is then queued for the file thread. The last
        // argument is not used here.
        super.playbackRecord(time, isFastBack, port);
        TGLog.d(TAG3, "[playbackRecord] time " + time);
        if (timeQueue != null) {
            timeQueue.offer(time);
        }
    }

    @Override
    public void setPlaybackMediaListener(PlaybackMediaListener playbackMediaListener) {
        super.setPlaybackMediaListener(playbackMediaListener);
        // A null listener also detaches the decoder's listener, so decode callbacks stop reaching
        // this object.
        if (playbackMediaListener == null) {
            decodeThread.setListener(null);
        }
    }

    @Override
    public void setSpeed(int speedType) {
        super.setSpeed(speedType);
    }

    @Override
    public void startAudio() {
        isPauseAudio = false;
    }

    @Override
    public void stopAudio() {
        isPauseAudio = true;
    }

    @Override
    public void stopShow() {
        // Same as clear, except the running OSS task is not cancelled.
        if (timeQueue != null) {
            timeQueue.clear();
        }
        if (decodeThread != null) {
            decodeThread.pause();
            decodeThread.clearData();
        }
    }

    private boolean isToday(String day) {
        // Day strings are parsed as yyyy-MM-dd.
        return TimeUtils.isToday(day, TimeUtils.getSafeDateFormat("yyyy-MM-dd"));
    }

    @Override
    public boolean existCached(String day) {
        // True only when both maps hold the day, since getRecordList reads both.
        return timeRuleCache.containsKey(day) &&
                eventListCache.containsKey(day);
    }

    /**
     * Each round takes the next time and maps it to a second of day, then to a part's oss id; the
     * id is empty when no part matches. A new id builds a new OssMgr, whose init-success callback
     * does the fetch. The same id calls getFile directly.
     */
    private class GetCloudFileThread implements Runnable {

        @Override
        public void run() {
            while (running) {
                try {
                    // After destroy the queue is null, so the loop polls every 500 ms until
                    // running is cleared.
                    if (timeQueue == null) {
                        SystemClock.sleep(500);
                        continue;
                    }
                    playTime = timeQueue.take();
                    int second = DateUtil.getSecondDay(playTime);
                    String curOssId = getPartOssId(second);
                    if (TextUtils.isEmpty(curOssId)) {
                        curOssId = "";
                    }
                    TGLog.d(TAG3, "[GetCloudFileThread] ossId " + ossId + ",curOssId " + curOssId + ",playTime " + playTime);
                    if (!TextUtils.equals(ossId, curOssId)) {
                        ossId = curOssId;
                        if (ossMgr != null) {
                            ossMgr.onDestroy();
                        }
                        ossMgr = new OssMgr(getContext(), String.valueOf(camera.deviceId), ossId, CloudPlayback.this);
                        continue;
                    }
                    if (ossMgr != null) {
                        ossMgr.getFile(playTime);
                    }
                } catch (InterruptedException e) {
                    // The interrupt from stopFileThread lands here; the loop then re-checks
                    // running.
                    e.printStackTrace();
                }
            }
            TGLog.d(TAG3, "[GetCloudFileThread] exit");
        }

    }
}
