/*
 * Runs cloud-recording playback for one device inside the camera view. From the device's service
 * state it decides whether recordings may be listed, asks the CloudPlayback object for one day's
 * records, then reverses the returned events and time parts and picks where the timeline starts.
 * The playback position is kept as seconds of the day in nowTimeValue: autoScrollFunc advances it
 * once per tick, and the media timestamp callbacks resync it. Timeline drags, date picks and event
 * clicks go through onTimeScrolled, onPlayTime and the listeners set in setListener.
 * createTGPlayback must run before any record-list request, because every request path is skipped
 * while mTGPlayback is null.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.StringUtils;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.request.Http;
import com.brirolin.core.backend.service.request.HttpResponse;
import com.tg.app.R;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.CarWatchTimeHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceUIHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.playback.CloudPlayback;
import com.tg.app.util.LogUtils;
import com.tg.app.util.UriUtil;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACPlayBackView;
import com.tg.app.view.CameraPlayerStatusView;
import com.tg.app.view.CameraPlayerSingleView;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.message.adapter.MessageDateAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * 云录像 Fragment
 */
public class CloudPlayBackFragment extends PlayBackBaseFragment implements
        PlaybackViewListener, OnMediaPlayListener {
    private static final String logTag = "CloudPlayBackFragmentTAG";
    /**
     * End second of the first entry in the list the view shows, set in updateRecordListUi;
     * autoScrollFunc and onMediaPlayUpdated treat reaching it as the end of playback.
     */
    private int endTimeSec;
    /**
     * Set to true by both media timestamp callbacks; the gap-skipping branch in onMediaPlayUpdated
     * runs only while it is false.
     */
    private boolean isMediaTimeSynced = true;
    /**
     * Set by a timeline drag or a date click and cleared in onPlayTime; while it is true,
     * autoScrollFunc cancels its own tick instead of moving the cursor.
     */
    private boolean isUserScrolling = false;
    /**
     * Day whose record list is in flight; getRecordList drops a second request for the same day,
     * and onPlaybackRecordListResp resets it once the answer arrives.
     */
    private String currentRequestDay = "";
    /**
     * Banner views are bound in onViewCreated before requestBanner runs, so showCloudBanner can
     * use them without checks.
     */
    private View cloudUpgradeBanner;
    private ImageView bannerBgView;
    private TextView bannerTitle;
    private TextView bannerUpgradeButton;

    @Override
    DateUiStyle dateUiStyle() {
        return DateUiStyle.ROLL;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.play_back_cloud_fragment;
    }

    @Override
    public int getPlayType() {
        return 2;
    }

    /**
     * 判断是否播放到当前事件结尾,是则暂停并停留在事件开始处
     */
    private boolean isReachedEventEnd(int time) {
        // Works only in list mode with a selected event. Example: for an event spanning 3600–3630,
        // a time of 3630 rewinds nowTimeValue to 3600, pauses and returns true, so callers stop
        // advancing.
        EventMessageBean eventMessageBean = playBackView.getPlayEvent();
        if (playBackView.isListMode() && eventMessageBean != null) {
            int startTimeSec = eventMessageBean.getStartTimeSec();
            int endTimeSec = eventMessageBean.getEndTimeSec();
            TGLog.d("暂停播放", "time " + nowTimeValue + ",start "
                    + startTimeSec + ",end " + endTimeSec);
            if (time >= endTimeSec) {
                nowTimeValue = startTimeSec;

                playBackView.scrollEventTime(nowTimeValue, false, false);
                playBackView.setCurrentTime(nowTimeValue, false);
                cameraPlayerView.getPlayerView().pause();
                playBackControl(true);
                cameraPlayerView.showPlaybackControl();
                return true;
            }
        }
        return false;
    }

    /**
     * Pausing stops the tick chain and playback through onPlaybackPause. Resuming re-sets the
     * view's time at nowTimeValue with the play flag true, the same call used elsewhere to start
     * playback at a time.
     */
    @Override
    public void playBackControl(boolean isPause) {
        isPlaybackPause = isPause;
        // Drops every pending post on the shared main-thread handler, not only this fragment's
        // ticks, so no stale jump or scroll runs after the state change.
        TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
        if (isPause) {

            mPlaybackRunnableHelper.removeAutoScrollRunnable();
            getTGPlayback().onPause();
            onPlaybackPause();
        } else {
            playBackView.setCurrentTime(nowTimeValue, true);
        }
    }


    /**
     * Lamps and bird feeders each use their own service check. Other devices need a cloud service,
     * and for no-SD-card plans the record day must also fall inside the kept window.
     */
    private boolean hasValidCloudService() {
        if(DeviceHelper.isLamp(mDeviceItem)){
            return DeviceHelper.hasLampServerProfessional(mDeviceItem);
        }else if(DeviceHelper.isBirdFeeder(mDeviceItem)){
            return DeviceHelper.hasBirdFeederServer(mDeviceItem);
        }else {
            return DeviceHelper.hasCloudeService(mDeviceItem) && !isSaveDaysExpired();
        }
    }

    /**
     * Only no-SD-card servers can expire by day. The cut-off is the date save_days - 1 days back
     * in mTimeZone; with save_days 7 that is six days ago, so today plus six earlier days count. A
     * true result makes hasValidCloudService return false.
     */
    private boolean isSaveDaysExpired() {
        if (DeviceItemHelper.isNoScardServer(mDeviceItem)) {
            return DateUtil.compareToDate(DateUtil.getLastSomeDate(DeviceHelper.getServer(mDeviceItem).save_days - 1,
                    mTimeZone), mRecordDay);
        }
        return false;
    }

    /**
     * Shared stop path used by pause, end of recordings, date change and the failed jump to the
     * next part. It cancels handler posts, clears then stops CloudPlayback, pauses media sync and
     * stops live.
     */
    @Override
    public void onPlaybackPause() {
        TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);

        if (mTGPlayback != null) {
            mTGPlayback.clear();
            mTGPlayback.stop();
        }
        cameraPlayerView.mediaSyncPause();
        stopLive();
    }


    /**
     * stopLive always runs, but a status is chosen only when there are no time parts. With
     * storage, service or prestore access, the status depends on whether the device is car-primary
     * or a 4G cloud device. Without access, portrait mode also shows the no-service UI, and the
     * status depends on car expiry.
     */
    private void updateNoRecordStatus() {
        stopLive();
        int status = 0;
        if (timeRuleList.size() == 0) {
            boolean canInPrestore = DeviceHelper.inPrestore(mDeviceItem, mRecordDay);
            if (DeviceHelper.isSupportStorage4GDevice(mDeviceItem) ||
                    hasValidCloudService() ||
                    canInPrestore) {
                if(DeviceHelper.isCarPrimary(mDeviceItem)){
                    TGLog.d(logTag,"isCarPrimary--test");
                    status = 17;
                } else {
                    status = DeviceHelper.is4GSupportCloud(mDeviceItem) ? 22 : 13;
                }
            } else {
                if (!isLandscape) {
                    cloudNoneService();
                }
                if (DeviceHelper.isCarExpired(mDeviceItem)) {
                    status = 15;
                } else {
                    status = 16;
                }
            }
            ACCameraPlayerView acCameraPlayerView = cameraPlayerView;
            if (acCameraPlayerView != null) {
                acCameraPlayerView.setPlayerStatus(status);
            }
        }
    }


    /**
     * 云临时数据定时回调 用来记录回放中断时的时间参数
     */
    @Override
    public void autoScrollFunc() {
        // Per-tick cursor driver. It cancels itself when playback is not running, the user is
        // dragging, no playback object exists or playback is paused.
        if (!mIsPlayblackRunning
                || isUserScrolling
                || mTGPlayback == null
                || isPlaybackPause) {
            mPlaybackRunnableHelper.removeAutoScrollRunnable();
            return;
        }
        // curTimeValue keeps the previous second before the cursor moves one second forward.
        curTimeValue = nowTimeValue;
        this.nowTimeValue += 1;
        TGLog.i(logTag, "nowTimeValue " + nowTimeValue + " endTime " + endTimeSec);
        // Reaching endTimeSec stops playback and the camera stream, marks the next time change as
        // automatic, and shows the end status instead of scheduling another tick.
        if (nowTimeValue >= endTimeSec) {
            //云点播下一段  先停止回放 然后定时器结束
            onPlaybackPause();
            if (mCamera != null) {
                mCamera.playback_stopShow();
            }
            if (playBackView.getTimeRuleView() != null) {
                playBackView.getTimeRuleView().setCurTimeFrom("time_set_from_auto");
            }

            playBackView.scrollEventTime(nowTimeValue, false, false);
            TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
            cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_PLAY_END);
        } else {
            if (!isReachedEventEnd(nowTimeValue)) {
                playBackView.scrollEventTime(nowTimeValue, false, false);
                //定时器刷新UI 一定要为false
                playBackView.setCurrentTime(nowTimeValue, false);

                // The next tick is posted only while the cursor is inside a recorded part (after
                // 1000 / speed ms, for example 500 at speed 2 or 333 at speed 3), or when a part
                // begins within 5 s (after 1000 ms). Otherwise the chain ends until a timestamp
                // callback restarts it.
                if (mTGPlayback.isContainsTime(nowTimeValue)) {
                    mPlaybackRunnableHelper.postDelayedForAutoScrollRunnable(1000 / mTGPlayback.getSpeed());
                } else if (mTGPlayback.isContainsTime(nowTimeValue + 5)) {
                    mPlaybackRunnableHelper.postDelayedForAutoScrollRunnable(1000L);
                }
            }
        }
    }

    /**
     * 初始化 录像管理类
     */
    @Override
    public void createTGPlayback() {
        // Without a camera, mTGPlayback stays null, and getRecordList then updates only the date
        // line.
        if (mCamera != null) {
            mTGPlayback = new CloudPlayback(getContext(), mCamera);
            mTGPlayback.setWifiDevice(DeviceHelper.isWifiDevice(mDeviceItem));
        }
    }

    /**
     * 获取录像数据列表
     */
    @Override
    public void getRecordList(String day) {
        TGLog.trace(logTag);

        // A repeat call for the day already recorded as requested returns at once, even if no
        // request was actually sent for it.
        if (null != currentRequestDay && currentRequestDay.equals(day)) {
            TGLog.i(logTag, "[getRecordList] ignore this request "
                    + '"' + day + '"' + ", because already requesting ...");
            return;
        }

        // An empty day keeps the previous mRecordDay, so the reload targets the last chosen day.
        if (!com.brirolin.base.toolkit.StringUtils.isEmpty(day)) {
            mRecordDay = day;
        }
        // Clear event list before reload event data to prevent from old data exception from UI effect.
        eventList.clear();
        playBackView.setEventList(eventList);

        // Any one of 4G storage support, valid cloud service or prestore access for the day allows
        // a request.
        boolean canInPrestore = DeviceHelper.inPrestore(mDeviceItem, mRecordDay);
        boolean isPeriod4GDevice = DeviceHelper.isSupportStorage4GDevice(mDeviceItem);
        if (mTGPlayback != null) {
            if (isPeriod4GDevice || hasValidCloudService() || canInPrestore) {
                // Car-primary devices skip the request and return early, so neither the date line
                // nor currentRequestDay is updated.
                if (DeviceHelper.isCarPrimary(mDeviceItem)) {
                    setCarPrimaryService();
                    return;
                } else {
                    showLoadingStatus();
                    if (mIsPlayblackRunning) {
                        ActivityHelper.showLoading(getActivity(), cameraPlayerView);
                    }

                    // The answer arrives asynchronously through onPlaybackRecordListResp, which
                    // fills the lists and clears currentRequestDay.
                    mTGPlayback.getRecordList(mRecordDay);
                }
            } else {
                // Without service, a status is shown only if playback was already running; a fresh
                // screen stays unchanged.
                if (mIsPlayblackRunning) {
                    if (!isLandscape) {
                        cloudNoneService();
                    }
                    if (DeviceHelper.isLamp(mDeviceItem)) {
                        cameraPlayerView.setPlayerStatus(23);
                    } else {
                        cameraPlayerView.setPlayerStatus(7);
                    }
                }
            }
        }

        if (cameraPlayerView != null) {
            cameraPlayerView.setDateLine(mRecordDay);
        }

        // Recorded even when no request went out (no service or no playback object), so later
        // calls for this day are ignored until onPlaybackRecordListResp or
        // setCurrentGettingRecordDay resets it.
        currentRequestDay = mRecordDay;
    }

    /**
     * Runs on the UI thread after the list response. It pushes both lists to the view, then either
     * shows the empty state or picks the start position.
     */
    private void updateRecordListUi() {
        playBackView.setEventList(eventList);
        playBackView.setTimePartList(timeRuleList);
        hideStatus();

        // && binds tighter than ||, so the test means "the list for the current view mode is
        // empty".
        if (playBackView.isListMode() && eventList.isEmpty()
                || !playBackView.isListMode() && timeRuleList.isEmpty()) {
            if (cameraPlayerView != null && mIsPlayblackRunning) {
                updateNoRecordStatus();
            }

            showEmptyDataStatus();
            // 86400 is the number of seconds in a day, so the cursor is parked at the end of the
            // day when there is nothing to play.
            playBackView.setCurrentTime(86400, false);
            return;
        }

        if (playBackView.isListMode()) {
            // endTimeSec comes from the first entry of the reversed list, the same entry the
            // list-mode start time is read from below.
            endTimeSec = eventList.get(0).getEndTimeSec();
        } else {
            endTimeSec = timeRuleList.get(0).endTime;
        }
        TGLog.d("endTime " + endTimeSec);

        TGLog.d("getRecordList" + " mJumpEventTime = " + mJumpEventTime + ",mTimeZone = " + mTimeZone +", mIsPlayblackRunning = " + mIsPlayblackRunning );
        // A pending jump starts 5 s before the second-of-day DateUtil.getSecondDay returns for it
        // (for example 43210 gives 43205). The field is then cleared so the jump happens only
        // once.
        if (!TextUtils.isEmpty(mJumpEventTime)) {
            int startTime = DateUtil.getSecondDay(mJumpEventTime) - 5;
            TGLog.d("startTime = " + startTime);
            mIsPlayblackRunning = true;
            playBackView.setCurrentTime(startTime, true);
            mJumpEventTime = "";
        } else if (TextUtils.equals(mRecordDay, DateUtil.getLastSomeDate(0, mTimeZone))
                && !mIsPlayblackRunning) {
            playBackView.setCurrentTime(endTimeSec, false);
        } else {
            // Otherwise playback starts at the first event's start in list mode, or at the start
            // of the last time part in timeline mode.
            int startTime;
            if (playBackView.isListMode()) {
                startTime = eventList.get(0).getStartTimeSec();
            } else {
                startTime = timeRuleList.get(timeRuleList.size() - 1).startTime;
            }
            mIsPlayblackRunning = true;
            playBackView.setCurrentTime(startTime, true);
        }
    }

    /**
     * 处理无报警事件的空事件  生成空数据
     */
    private void fillEmptyEventGaps() {
        // Only 4G cloud devices get placeholders, each tagged "empty". An empty list becomes one
        // whole-day placeholder. Otherwise each placeholder spans from an event's end to the end
        // time of the entry before it (86400 for the first). Example: events ending at 50000 and
        // 30000 get placeholders 50000–86400 and 30000–50000. A final placeholder covers 0 up to
        // the last event's start.
        if (DeviceHelper.is4GSupportCloud(mDeviceItem)) {
            if (eventList != null) {
                List<EventMessageBean> newEventList = new ArrayList<>();
                int realSize = eventList.size();
                int index = 0;
                if (realSize == 0) {
                    EventMessageBean eventMessageBean = createEmptyEvent(86400);
                    if (eventMessageBean != null) {
                        eventList.clear();
                        newEventList.add(eventMessageBean);
                        eventList.addAll(newEventList);
                    }
                } else {
                    int lastEndTimeSec = 86400;
                    for (EventMessageBean eventMessageBean : eventList) {
                        if (eventMessageBean.getEndTimeSec() < lastEndTimeSec) {
                            EventMessageBean fillEmptyEvent = new EventMessageBean();
                            fillEmptyEvent.setTag("empty");
                            fillEmptyEvent.setStart_time(String.format("%s %s", getRecordDay(), DateUtil.formatTimeHHmmss(eventMessageBean.getEndTimeSec())));
                            fillEmptyEvent.setEnd_time(String.format("%s %s", getRecordDay(), DateUtil.formatTimeHHmmss(lastEndTimeSec)));
                            // Id 1000 is set only when the record day is today and the current
                            // second of day in mTimeZone is already past this event's end.
                            if (TextUtils
                                    .equals(DateUtil.getTodayDate(),
                                            getRecordDay()) && DateUtil.getSecondDay(
                                    System.currentTimeMillis(), mTimeZone) > eventMessageBean.getEndTimeSec()) {
                                fillEmptyEvent.setId(1000);
                            }
                            newEventList.add(fillEmptyEvent);
                        }
                        lastEndTimeSec = eventMessageBean.getEndTimeSec();
                        newEventList.add(eventMessageBean);

                        if (index == realSize - 1) {
                            EventMessageBean emptyEvent = createEmptyEvent(eventMessageBean.getStartTimeSec());
                            if (emptyEvent != null) {
                                newEventList.add(emptyEvent);
                            }
                        }
                        index++;
                    }
                    eventList.clear();
                    eventList.addAll(newEventList);
                }
            }
        }
    }


    /**
     * Returns null as the Kotlin Unit value so it can serve as the dialog's callback. It opens the
     * storage service page with its own source string and logs an event.
     */
    private Unit openStorageService() {
        String className = "play.cloud_event_pre.cloudstorage";
        DeviceHelper.openServe(mDeviceItem, requireActivity(), className);
        LogUtils.onEvent("Statistics_cloudstorage_beforevideo");
        return null;
    }

    /**
     * One dialog instance per fragment. Event clicks on locked prestore segments show it, and
     * onDestroy dismisses it.
     */
    private final StoragePurchaseGuidanceDialog purchaseGuidanceDialog = new StoragePurchaseGuidanceDialog(() -> openStorageService());


    /**
     * Devices with a foreign ICCID get no video, and car-primary devices only get their watch
     * status and buy button. Other devices load the day's records only when mIsAnimationsStart is
     * set and some service applies, and show the no-service UI when none applies.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        updateMediaBuffer();

        if (DeviceHelper.isDeviceForeignIccid(mDeviceItem)) {
            setVideoNone();
        } else if (DeviceHelper.isCarPrimary(mDeviceItem)) {
            updateCarWatchStatus();
            playBackView.setBuyCloudServiceShow(true, cameraPlayerView != null && cameraPlayerView.isMultiChannels());
        } else {
            boolean isPeriod4GDevice = DeviceHelper.isSupportStorage4GDevice(mDeviceItem);
            boolean canInPrestore = DeviceHelper.inPrestore(mDeviceItem, mRecordDay);
            if (mIsAnimationsStart && (hasValidCloudService() || canInPrestore || isPeriod4GDevice)) {
                getRecordList(mRecordDay);
            }
            if (!isPeriod4GDevice && !hasValidCloudService() && !canInPrestore) {
                cloudNoneService();
            }
        }

    }

    @Override
    public void onDestroy() {
        TGLog.d(logTag, "onDestroy");
        // Views are removed and the dialog is dismissed before the superclass tears the fragment
        // down.
        removeView();
        if (purchaseGuidanceDialog != null) {
            purchaseGuidanceDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Registered as the dialog's disappear callback; it removes the preview cover shown on event
     * click and returns null as the Unit value.
     */
    private Unit hideCoverView() {
        CameraPlayerSingleView singleView = getSinglePlayerView();
        if (singleView == null) return null;
        singleView.hideCover();
        return null;
    }

    /**
     * Called at the end of setListener, so the dialog callback and the event-item handler are in
     * place once listeners are registered.
     */
    private void setDialogListeners() {
        purchaseGuidanceDialog.setOnDisappear(this::hideCoverView);
        playBackView.setOnEventListener(this::onEventItemClick);
    }

    /**
     * Returns null unless the player view exists and is a CameraPlayerSingleView, so callers must
     * check before showing or hiding a cover.
     */
    private CameraPlayerSingleView getSinglePlayerView() {
        ACCameraPlayerView acCameraPlayerView = cameraPlayerView;
        if (acCameraPlayerView == null) return null;
        if (acCameraPlayerView.getPlayerView() == null) return null;
        if (!(acCameraPlayerView.getPlayerView() instanceof CameraPlayerSingleView)) return null;
        return (CameraPlayerSingleView) acCameraPlayerView.getPlayerView();
    }

    /**
     * Out-of-range positions are ignored. Only events inside a locked prestore segment react here:
     * playback pauses, and a guidance dialog with the event image as preview is shown.
     */
    private void onEventItemClick(int position) {
        EventMessageBean event = null;
        if (position >= 0 && position < eventList.size()) {
            event = eventList.get(position);
        }
        if (event != null) {
            if (DeviceHelper.inPrestore(mDeviceItem, mRecordDay)
                    && DeviceHelper.inPrestoreLocked(mDeviceItem, mRecordDay, event.getStartTimeSec())) {
                cameraPlayerView.getPlayerView().pause();
                playBackControl(true);
                cameraPlayerView.setPlayerStatus(7);
                // An already visible dialog is not filled and shown again.
                if (purchaseGuidanceDialog.isVisible()) return;
                purchaseGuidanceDialog.setTitle(getString(R.string.cloud_storage_purchase_guidance_title));

                // save_seconds is turned into whole hours by integer division (7200 gives 2, 5400
                // gives 1). A negative value leaves the message empty.
                int saveSeconds = mDeviceItem.server_data.save_seconds;
                String msg = "";
                if (saveSeconds >= 0) {
                    int saveHours = saveSeconds / 3600;
                    msg = StringUtils.getString(R.string.cloud_storage_purchase_guidance_msg, saveHours);
                }
                purchaseGuidanceDialog.setMessage(msg);
                purchaseGuidanceDialog.setPreviewUrl(event.getImage_path());
                purchaseGuidanceDialog.show(this);
                CameraPlayerSingleView singleView = getSinglePlayerView();
                if (singleView != null) {
                    singleView.showCover(event.getImage_path());
                }

                LogUtils.onEvent("Statistics_cloudstorage_beforevideoshow");
            }
        }
    }


    /**
     * 创建空数据
     */
    private EventMessageBean createEmptyEvent(int startTimeSec) {
        // The argument becomes the placeholder's end time; the start is always 00:00:00 of the
        // record day. Id 1000 is set only for today's whole-day placeholder, when the argument is
        // 86400.
        EventMessageBean emptyEvent = new EventMessageBean();
        if (TextUtils.equals(DateUtil.getTodayDate(),
                getRecordDay()) && startTimeSec == 86400) {
            emptyEvent.setId(1000);
        }
        emptyEvent.setTag("empty");
        emptyEvent.setEnd_time(String.format("%s %s", getRecordDay(),
                DateUtil.formatTimeHHmmss(startTimeSec)));
        emptyEvent.setStart_time(String.format("%s %s", getRecordDay(),
                DateUtil.formatTimeHHmmss(0)));
        return emptyEvent;
    }

    /**
     * Posts the banner query with the timestamp in seconds, adding device_id only when a device is
     * known. The answer is handled in onBannerResponse.
     */
    private void requestBanner() {
        Map<String, Object> params = new HashMap<>();

        params.put("from", "device_cloud");
        params.put("scene", "foreground");
        params.put("click_page", "foreground");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        if (mDeviceItem != null) {
            params.put("device_id", mDeviceItem.id);
        }


        Http.build().host(CoreApiUrl.TG_HOST)
                .path("/app/system/banner")
                .params(params)
                .post(this::onBannerResponse);
    }

    private void onBannerResponse(HttpResponse response) {
        // A failed or unparsable response leaves the banner in its layout default and the buy
        // button untouched.
        if (!response.isSuccess()) {
            return;
        }

        CloudServiceBanner banner = response.parse(CloudServiceBanner.class);
        if (banner == null) {
            return;
        }

        showCloudBanner(banner);
    }

    private void showCloudBanner(CloudServiceBanner banner) {
        // The banner and the buy button are shown as alternatives: a visible banner hides the
        // button, and a hidden banner restores it.
        if (banner.show) {
            cloudUpgradeBanner.setVisibility(View.VISIBLE);
            playBackView.showBuyCloudServiceBtn(false);

            bannerTitle.setText(banner.title);
            bannerUpgradeButton.setText(banner.buttonText);
            bannerUpgradeButton.setOnClickListener(v -> onBannerClick(banner, v));
            ImageUtils.loadImage(requireContext(), bannerBgView, banner.bannerImage);
        } else {
            cloudUpgradeBanner.setVisibility(View.GONE);
            playBackView.showBuyCloudServiceBtn(true);
        }
    }

    private void onBannerClick(CloudServiceBanner banner, View view) {
        LogUtils.onEvent("Statistics_Cloudstorage_replaybanner");
        // The tracking suffix is joined with "&" when buttonLink carries a query of its own.
        String link = banner.buttonLink + (banner.buttonLink.contains("?") ? "&" : "?") + "spm=play.banner_nosd.cloudstorage";
        ActivityHelper.openCloudServicePage(view.getContext(), mDeviceItem, link);
    }

    /**
     * The host activity must be a CameraViewActivity. Without a watch time nothing changes, and
     * the expired check comes first, so an expired watch wins over an ended trial.
     */
    private void updateCarWatchStatus() {
        CameraViewActivity activity = (CameraViewActivity) getActivity();
        if (activity == null || activity.getWatchTime() == null) {
            return;
        }

        WatchTime watchTime = activity.getWatchTime();
        if (CarWatchTimeHelper.isCarPrimaryWatchExpired(watchTime)) {
            // Set [设备过期]
            cameraPlayerView.setPlayerStatus(17);
        } else if (CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) {
            // Set [试用结束]
            cameraPlayerView.setPlayerStatus(20);
        }
    }

    @Override
    public void onMediaPlayFirstTimestamp(long timestamp) {

    }

    /**
     * Cloud stream timestamp callback in seconds; values below 1000000000 are ignored.
     */
    @Override
    public void onMediaCloudPlayUpdated(long timestampSec) {
        isMediaTimeSynced = true;
        if (timestampSec < 1000000000) {
            return;
        }
        long timestampMillis = timestampSec * 1000L;
        long delayTimestamp = 0;
        curTimeValue = nowTimeValue;
        int timestampSecDay = DateUtil.getSecondDay(timestampMillis, mTimeZone);
        // A timestamp from the day before the record day puts the cursor at 0, and the seconds
        // left in that day are added to the next tick's delay. For example, second 86390 of the
        // day before gives a delay of 10 and a position of 0.
        if (DateUtil.isBeforeDays(mTimeZone, timestampMillis, mRecordDay)) {
            delayTimestamp = 86400 - timestampSecDay;
            nowTimeValue = 0;
        } else {
            nowTimeValue = timestampSecDay;
        }

        // The view update is posted to the UI thread, and the tick chain is restarted from the new
        // position so only one chain runs.
        TGThreadPool.executeOnUiThread(this::refreshPlaybackTime);
        mPlaybackRunnableHelper.removeAutoScrollRunnable();
        mPlaybackRunnableHelper.postDelayedForAutoScrollRunnable(1000 / mTGPlayback.getSpeed() + delayTimestamp);

        TGLog.d(logTag, "onScrollStateChanged onMediaCloudPlayUpdated: " + timestampSec + "  " + DateUtil.formatTimeHHmmss(nowTimeValue));
    }

    /**
     * When playback is not live and the stream is out of sync, a position with no recording nearby
     * jumps to one second after the next part's start, with media sync cleared and restarted
     * around the jump. A nextTime of 0 or less means there is nothing to jump to.
     */
    @Override
    public void onMediaPlayUpdated(long timestampMs) {
        if (mCamera != null && !mCamera.isRunningLiveVideo() && !isMediaTimeSynced) {
            if (mTGPlayback != null && !mTGPlayback.isContainsTime(nowTimeValue) &&
                    !mTGPlayback.isContainsTime(nowTimeValue + 5000)) {
                if (playBackView.getTimeRuleView() != null) {
                    playBackView.getTimeRuleView().setCurTimeFrom("time_set_from_auto");
                }
                int nextTime = mTGPlayback.getNextPartStartTime(nowTimeValue);
                if (nextTime > 0) {
                    cameraPlayerView.getMediaSync().clear();
                    playBackView.setCurrentTime(nextTime + 1, true);
                    cameraPlayerView.getMediaSync().start();
                }
            }
        } else if (nowTimeValue > endTimeSec) {
            TGLog.d(logTag, "onMediaPlayUpdated ");
            TGThreadPool.executeOnUiThread(this::setPlayerStatusEnd);
        }
    }

    private void refreshPlaybackTime() {
        playBackView.setCurrentTime(nowTimeValue, false);
    }


    /**
     * A stop in playback schedules the jump-to-next step after 1000 / speed ms, replacing any
     * pending one.
     */
    @Override
    public void onMediaPlayChanged(boolean isPlaying) {
        if (isPlaying) {
            super.onMediaPlayChanged(isPlaying);
        } else {
            logPlayback("onMediaPlayChanged");
            mPlaybackRunnableHelper.removeTimeRuleViewJumpNextRunnable();
            mPlaybackRunnableHelper.postDelayedForTimeRuleViewJumpNextRunnable(1000 / mTGPlayback.getSpeed());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TGLog.d(logTag, "onPause");
        if (mLostFilePopupWindowHelper != null) {
            mLostFilePopupWindowHelper.hide();
        }
    }

    @Override
    public void onResume() {
        TGLog.d(logTag, "resume" + mIsPlayblackRunning);
        super.onResume();
        // Car-primary devices only reset their empty lists on resume; other devices resume
        // playback and show the web view.
        if (DeviceHelper.isCarPrimary(mDeviceItem)) {
            setCarPrimaryService();
        } else {
            resume();
            showWebView();
        }
    }


    /**
     * 恢复当前列表的播放状态
     */
    @Override
    public void rePlayCurrentTime() {

        // With no time parts or no running playback, the day is fetched again. A user pause is
        // kept. Otherwise playback restarts at nowTimeValue, marked as a manual change.
        if (DeviceHelper.isDeviceForeignIccid(mDeviceItem)) {
            setVideoNone();
        } else {
            if (timeRuleList.size() <= 0
                    || !mIsPlayblackRunning) {
                getRecordList(mRecordDay);
            } else {
                if (isPlaybackPause) {
                    return;
                }
                playBackView.setCurrentTime(nowTimeValue, true,
                        "time_set_from_manual");
            }
        }
    }

    @Override
    public void onPlayTime(int time, boolean isAuto, boolean isRunning) {
        // The central start-at-time entry; it is ignored while live video runs so playback does
        // not fight the live stream.
        if (mCamera != null && mCamera.isRunningLiveVideo()) {
            TGLog.i(logTag, "[filtered-play] onPlayTime");
            return;
        }

        TGLog.i(logTag, "当天时间：" + mRecordDay);
        isPlaybackPause = false;
        playBackView.setTimeVisible(View.GONE);
        stopLive();
        curTimeValue = nowTimeValue;
        this.nowTimeValue = time;
        this.isUserScrolling = false;
        this.cameraPlayerView.setPlaybackTimeVisiable(View.GONE);
        CameraViewActivity mActivity = (CameraViewActivity) getActivity();
        TGLog.d(" onScrollStateChanged onPlayTime :"
                + DateUtil.formatTimeHHmmss(time));

        TGLog.d(" timeRuleList.size() :" + timeRuleList.size() +", auto = " + isAuto);
        // A time counts as playable if it, or the time 5 s later, lies in a recorded part, which
        // tolerates small gaps before a part begins.
        if (timeRuleList.size() > 0) {
            if (mTGPlayback != null
                    && (mTGPlayback.isContainsTime(time)
                    || mTGPlayback.isContainsTime(time + 5))) {
                TGLog.d(" mTGPlayback.isContainsTime(time) :" + mTGPlayback.isContainsTime(time));
                TGLog.d(" mTGPlayback.isContainsTime(time + 5) :" + mTGPlayback.isContainsTime(time + 5));

                curTimeValue = nowTimeValue;
                nowTimeValue = time;
                if (!TextUtils.isEmpty(mRecordDay)) {
                    // The inner assignment stores the unaligned time in curTimeValue before
                    // DateUtil.getTimeFiveSec aligns nowTimeValue.
                    nowTimeValue = DateUtil.getTimeFiveSec(curTimeValue = nowTimeValue);
                }
                String timeStr = DateUtil.formatTimeHHmmss(nowTimeValue);
                // Builds "day HH:mm:ss" from mRecordDay and the aligned second and converts it to
                // milliseconds, which playbackRecord expects.
                String timeUrl = String.format("%s %s", mRecordDay, timeStr);
                TGLog.d(" onScrollStateChanged newTimeStr :" + timeUrl);
                long timeValue = DateUtil.get2MillisYMDHHMMSS(timeUrl);
                if (mTGPlayback != null) {
                    TGLog.d("tgPlayback playbackRecord: " + timeUrl);
                    logPlayback("onPlayTime:" + timeUrl);
                    // Media sync is paused and old data cleared before the new request, then sync
                    // starts again, so frames from the previous position are not played.
                    cameraPlayerView.mediaSyncPause();
                    mTGPlayback.clear();
                    mTGPlayback.playbackRecord(timeValue, false, 0);
                }
                if (cameraPlayerView != null) {
                    // Automatic moves hide the spinner, while user moves show the loading view.
                    if (isAuto) {
                        cameraPlayerView.setLoadingVisibility(View.GONE);
                    } else {
                        ActivityHelper.showLoading(getActivity(), cameraPlayerView);
                    }
                    cameraPlayerView.mediaSyncStart();
                    if (mActivity != null) {
                        mActivity.removeSleep();
                    }
                }
            } else {
                // Outside any recorded part, pending posts are dropped, a no-record status (which
                // differs for 4G cloud devices) is shown, and both sync and playback buffers are
                // cleared.
                TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
                if (cameraPlayerView != null) {
                    if (DeviceHelper.is4GSupportCloud(mDeviceItem)) {
                        cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_TIME_DATA_AI_NONE);
                    } else {
                        cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_TIME_DATA_NONE);
                    }
                    cameraPlayerView.getMediaSync().clear();
                }

                if (mTGPlayback != null) {
                    mTGPlayback.clear();
                }
                if (mActivity != null) {
                    mActivity.removeSleep();
                    mActivity.reportPlayerInfo();
                }
            }
        } else {
            updateNoRecordStatus();
            if (mActivity != null) {
                mActivity.removeSleep();
            }
        }
    }

    @Override
    public void onPlaybackRecordListResp(boolean hasError) {
        // Car-primary devices only reset their empty lists on the UI thread, and this branch
        // leaves currentRequestDay as it is.
        if (DeviceHelper.isCarPrimary(mDeviceItem)) {
            TGThreadPool.executeOnUiThread(this::setCarPrimaryService);
        } else {
            // Clear current requesting day.
            currentRequestDay = "";
            if (mTGPlayback != null) {
                TGLog.d("hasError =" + hasError);
                TGLog.trace();

                eventList.clear();
                timeRuleList.clear();
                boolean canInPrestore = DeviceHelper.inPrestore(mDeviceItem, mRecordDay);
                boolean isPeriod4GDevice = DeviceHelper.isSupportStorage4GDevice(mDeviceItem);
                // This access check covers cloud service without the day-expiry test, 4G storage,
                // prestore and lamp professional service. When it fails, the lists stay empty and
                // updateRecordListUi shows the empty state.
                if (DeviceHelper.hasCloudeService(mDeviceItem)
                        || isPeriod4GDevice
                        || canInPrestore
                        || DeviceHelper.hasLampServerProfessional(mDeviceItem)) {
                    eventList.addAll(mTGPlayback.getEventList());
                    //事件列表需要反转
                    Collections.reverse(eventList);
                    timeRuleList.addAll(mTGPlayback.getTimeRuleList());
                    Collections.reverse(timeRuleList);
                    TGLog.d("onPlaybackRecordListResp",
                            "DeviceHelper.isCar(deviceItem = " + DeviceHelper.isCar(mDeviceItem)
                                    + ", playType = " + getPlayType());
                }
                // The lists are filled on the calling thread, but the view is updated only through
                // the UI thread.
                TGThreadPool.executeOnUiThread(this::updateRecordListUi);

            }
        }
    }

    @Override
    public void timeRuleJumpNextFunc() {
        // Steps the timeline forward after playback stalls. It is skipped during live video, when
        // playback is not running, or when no playback object exists.
        if (mCamera != null && mCamera.isRunningLiveVideo()) {
            TGLog.i(logTag, "[filtered-play] timeRuleJumpNextFunc");
            return;
        }

        if (!mIsPlayblackRunning) {
            return;
        }
        int curTime = playBackView.getTimeRuleView().getCurrentTime();

        if (mTGPlayback == null) {
            return;
        }

        if (cameraPlayerView != null) {
            // While decoded video is still buffered, playback continues from the buffer and no
            // jump is made.
            if (cameraPlayerView.getMediaSync().getVideoBufferSize() > 0) {
                return;
            }
            cameraPlayerView.mediaSyncPause();
        }
        if (null != mPlaybackRunListener) {
            mPlaybackRunListener.onPlaybackRun(true);
        }
        // Example: a cursor at 3600 moves on to 3605, unless that passes the selected event's end,
        // in which case isReachedEventEnd rewinds and pauses.
        int nextTime = curTime + 5;

        if (isReachedEventEnd(nextTime)) {
            return;
        }

        TGLog.d("nextTime = " + nextTime + ", times = " + DateUtil.formatTimeHHmmss(nextTime));

        if (mTGPlayback.isContainsTime(nextTime)) {
            TGLog.d("nextTime1 = " + nextTime + ", times = " + DateUtil.formatTimeHHmmss(nextTime));
            if (!mTGPlayback.isContainsTime(nextTime)) {
                logPlayback("timeRuleJumpNextFunc --- " + 1);
                playBackView.setCurrentTime(nextTime, false,
                        "time_set_from_auto");
                mPlaybackRunnableHelper.postDelayedForTimeRuleViewJumpNextRunnable(0);

            } else {
                logPlayback("timeRuleJumpNextFunc --- " + 2);
                playBackView.setCurrentTime(nextTime, true,
                        "time_set_from_auto");
            }
        } else {
            if (playBackView.getTimeRuleView() != null) {
                playBackView.getTimeRuleView().setCurTimeFrom("time_set_from_auto");
            }
            // Outside recorded data, the next part's start is looked up. -1 means no later part,
            // so playback ends with the end status; otherwise playback resumes one second after
            // that start.
            int time = mTGPlayback.getNextPartStartTime(curTime);
            TGLog.d("time = " + time + ", times = " + DateUtil.formatTimeHHmmss(time) + ", curTime = " + curTime);
            if (time == -1) {
                TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
                if (cameraPlayerView != null) {
                    cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_PLAY_END);
                    onPlaybackPause();
                }
            } else {
                logPlayback("timeRuleJumpNextFunc --- " + 3);
                playBackView.setCurrentTime(time + 1, true,
                        "time_set_from_auto");
            }
        }
    }


    /**
     * 注册滑动监测
     */
    @Override
    public void setListener() {
        // Wires date clicks, buy and no-service actions, scroll permission and the dialog/event
        // listeners into the playback view.
        playBackView.setPlaybackViewListener(this);
        if (mMessageDateAdapter != null) {
            mMessageDateAdapter.setOnDateItemListener(new MessageDateAdapter.OnDateItemListener() {
                @Override
                public void onClick(int position) {
                    TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
                    playBackView.scrollStop();
                    isUserScrolling = true;
                    if (mDeviceUIHelper != null) {
                        mDeviceUIHelper.setIsScrolled(true);
                    }

                    onPlaybackPause();
                    // The adapter holds 30 days, oldest first: position 29 is today (0 days back)
                    // and position 0 is 29 days back.
                    mRecordDay = DateUtil.getLastSomeDate(30 - position - 1, mTimeZone);
                    boolean isPeriod4GDevice = DeviceHelper.isSupportStorage4GDevice(mDeviceItem);
                    boolean canInPrestore = DeviceHelper.inPrestore(mDeviceItem, mRecordDay);
                    // Car-primary devices stop here after the pause without fetching. Without
                    // access, the no-service path returns only when mErrorMessageListener is set;
                    // otherwise the day is still fetched.
                    if (isPeriod4GDevice || hasValidCloudService() || canInPrestore) {
                        if (DeviceHelper.isCarPrimary(mDeviceItem)) {
                            return;
                        } else {
                            ActivityHelper.showLoading(getActivity(), cameraPlayerView);
                        }
                    } else {
                        if (mErrorMessageListener != null) {
                            mErrorMessageListener.onNoServe();
                            boolean isNoScardServer = DeviceItemHelper.isNoScardServer(mDeviceItem);
                            if (isNoScardServer) {
                                cloudNoneService();
                            }
                            return;
                        }
                    }
                    playBackView.setBuyCloudServiceHidden(true);
                    getRecordList(mRecordDay);

                    CameraBaseActivity mActivity = (CameraViewActivity) getActivity();
                    if (mActivity != null) {
                        mActivity.reportPlayerInfo();
                    }

                }

                @Override
                public boolean canScrolled() {
                    return DeviceUIHelper.canScrolled(mDeviceItem);
                }
            });
        }
        playBackView.setOnPlaybackListener(new ACPlayBackView.OnPlaybackListener() {
            @Override
            public void onBuyClick() {
                // Free-service links come first (the bean before the data). Then 4G storage or
                // overseas 4G devices go to the play page, with id 0 and an empty uuid when there
                // is no device. Doorbells, lock bells and bird feeders go to the VIP service, and
                // all other devices to the generic cloud page.
                if (isFreeReceiveCloudService) {
                    if (mFreeReceiveCloudServiceBean != null) {
                        ActivityHelper.openCloudServicePage(requireContext(), mDeviceItem, mFreeReceiveCloudServiceBean.getUrl());
                    } else if (mFreeReceiveCloudServiceData != null) {
                        ActivityHelper.openCloudServicePage(requireContext(), mDeviceItem, mFreeReceiveCloudServiceData.getUrl());
                    }
                } else if (DeviceHelper.showSupportStorage4GDevice(mDeviceItem)
                        || (DeviceHelper.is4GDevice(mDeviceItem) && isOverseasDevice())) {
                    FragmentActivity activity = requireActivity();
                    String playText = TGGlobalConfigHelper.getInstance().getLimitTrafficSimStorageServiceBuy();
                    DeviceItem mDeviceItem1 =
                            mDeviceItem;
                    UriUtil.openServePlay(activity, playText, mDeviceItem1 == null ? 0L : mDeviceItem1.id, mDeviceItem1 == null ? "" : mDeviceItem1.uuid, 0, 1);
                } else if (DeviceHelper.isDoorBell(mDeviceItem) || DeviceHelper.isLockBell(mDeviceItem) || DeviceHelper.isBirdFeeder(mDeviceItem)) {
                    ActivityHelper.openVIPService(getActivity(), mDeviceItem);
                } else {
                    DeviceHelper.openServe(mDeviceItem, getActivity(), "play.cloud_event.cloudstorage");
                }
                reportReplayClick();
            }

            @Override
            public void onNoServe() {
                if (null != mErrorMessageListener) {
                    mErrorMessageListener.onNoServe();
                }
            }

            @Override
            public boolean canScrolled() {
                return DeviceUIHelper.canScrolled(mDeviceItem);
            }

            @Override
            public void onTimeChangedClick(String time) {

            }

            // 车机、灯泡、门锁、门铃、喂鸟器不上报回放按钮点击
            private void reportReplayClick() {
                if (DeviceHelper.isCar(mDeviceItem)) {
                    DeviceHelper.isCarExpired(mDeviceItem);
                } else if (!DeviceHelper.isLamp(mDeviceItem)
                        && !DeviceHelper.isLockBell(mDeviceItem)
                        && !DeviceHelper.isDoorBell(mDeviceItem)
                        && !DeviceHelper.isBirdFeeder(mDeviceItem)) {
                    LogUtils.onEvent("Statistics_Cloudstorage_replaybutton");
                }
            }

            @Override
            public void onDeviceOff() {
                cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFF);
            }
        });

        setDialogListeners();
    }

    /**
     * 控制下半部分(录像列表)是否显示
     */
    @Override
    public void showPlaybackControl(boolean isPlaybackControlShow) {
        // Showing places the list below the date container and shows either the list or the
        // no-service UI. Hiding removes that rule, re-sets the time parts and hides the buy button
        // and the time text.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) playBackView.getLayoutParams();
        if (isPlaybackControlShow) {
            showDateView();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.dateContainer);
            boolean canInPrestore = DeviceHelper.inPrestore(mDeviceItem, mRecordDay);
            if (!DeviceHelper.isSupportStorage4GDevice(mDeviceItem) && !hasValidCloudService()
                    && !canInPrestore) {
                cloudNoneService();
            } else {
                playBackView.show();
            }
            playBackView.showIndicatorLayout();
        } else {
            hideDateView();
            playBackView.hide();
            layoutParams.removeRule(RelativeLayout.BELOW);
            playBackView.setTimePartList(timeRuleList);
            playBackView.setBuyCloudServiceHidden(true);
            playBackView.setTimeVisible(View.GONE);
        }
    }

    private void logPlayback(String log) {
        TGLog.i("播放逻辑", log);
    }

    @Override
    public void setCarPrimaryService() {
        // 没有服务的时间区块,设置count为0
        if (DeviceHelper.isCarPrimary(mDeviceItem)) {
            timeRuleList.clear();
            initDateList();
            eventList.clear();
            playBackView.setTimePartList(timeRuleList);
            playBackView.setEventList(eventList);

            updateCarWatchStatus();

            playBackView.setEventList(eventList);
            playBackView.setBuyCloudServiceShow(true, cameraPlayerView != null && cameraPlayerView.isMultiChannels());
        }
    }

    @Override
    protected void playbackMediaSyncPause() {
        // Media sync is paused when the user has not paused playback, and always while the
        // activity is finishing.
        if (!isPlaybackPause || getActivity().isFinishing()) {
            cameraPlayerView.mediaSyncPause();
        }
    }

    @Override
    public void onTimeScrolled(String playTime) {
        // Drags into a locked prestore segment are ignored. Otherwise live stops and auto-scroll
        // halts, and the dragged time is shown on the player overlay in landscape or on the
        // playback view in portrait.
        int time = DateUtil.getSecondDayHHMMSS(playTime);
        if (DeviceHelper.inPrestore(mDeviceItem, mRecordDay) && DeviceHelper.inPrestoreLocked(mDeviceItem, mRecordDay, time)) {
            // 预存锁定时段不响应滑动
        } else {
            setEnterSetupCMD();
            stopLive();
            isUserScrolling = true;
            if (timeRuleList.size() > 0) {
                if (isLandscape) {
                    cameraPlayerView.setPlaybackTimeVisiable(View.VISIBLE);
                    cameraPlayerView.setPlaybackTimeText(playTime);
                    playBackView.setTimeVisible(View.GONE);
                } else {
                    playBackView.setTimeVisible(View.VISIBLE);
                    cameraPlayerView.setPlaybackTimeVisiable(View.GONE);
                    playBackView.setRuleTime(playTime);
                }
            } else {
                updateNoRecordStatus();
            }
        }
    }

    @Override
    public int getDateStatus(boolean isCurrentDay, int time, int recordDayMex) {
        // Returns 1 only for the current day when time is before recordDayMex (for example time
        // 100 and max 200); otherwise returns 0.
        if (isCurrentDay && time < recordDayMex) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onPlaybackOssFailed(long failTimeMs, int failedNum) {
        ossFailed = true;
        TGLog.i("播放丢失", "是否暂停 " + isPlaybackPause
                + "，失败次数 " + failedNum
                + "，是否播放结束 " + isPlaybackFinish()
                + "，time " + failTimeMs
                + "，nowTimeValue " + nowTimeValue
                + "，endTime " + endTimeSec);
        // From the third failure on, a popup is shown 500 ms later. The file counts as lost if it
        // failed more than 10 minutes (600000 ms) ago: 15 minutes gives cloud_upload_fail, 2
        // minutes gives cloud_uploading.
        if (failedNum >= 3) {
            // Files older than 10 minutes are treated as lost rather than still uploading.
            boolean isLostFile = System.currentTimeMillis() - failTimeMs > 10 * 60 * 1000;
            TGThreadPool.executeOnUiThreadDelayed(() -> showUploadStatus(isLostFile), 500);
        }
        // Buffered video still plays, so the jump to the next part is made only once the buffer is
        // empty and the user has not paused.
        if (cameraPlayerView.getMediaSync() != null
                && cameraPlayerView.getMediaSync().getVideoBufferSize() > 0) {
            return;
        }

        if (!isPlaybackPause) {
            logPlayback("onPlaybackOssFailed");
            mPlaybackRunnableHelper.postDelayedForTimeRuleViewJumpNextRunnable(0);
        }
    }

    /**
     * 播放未结束时显示上传失败/上传中的提示
     */
    private void showUploadStatus(boolean isLostFile) {
        // Playback may have finished during the 500 ms delay, and then no popup is shown.
        if (isPlaybackFinish()) {
            return;
        }

        if (isLostFile) {
            mLostFilePopupWindowHelper.show(getContext(), R.string.cloud_upload_fail);
        } else {
            mLostFilePopupWindowHelper.show(getContext(), R.string.cloud_uploading);
        }
    }

    @Override
    public void onPlaybackSDNextTimePart(long timestampSec) {
        TGLog.d(logTag, "pts == " + timestampSec + ", mRecordDay " + mRecordDay);
        isMediaTimeSynced = true;

        long timestampMillis = timestampSec * 1000L;
        // Timestamps after the record day are ignored. Timestamps before it are mapped to second
        // 0, and onTimeArrived is delayed by the rest of that day: second 86395 of the day before
        // gives a delay of 5 and a position of 0.
        if (DateUtil.isAfterDays(mTimeZone, timestampMillis, mRecordDay)) {
            TGLog.d(logTag, "isAfterDays ");
            return;
        }

        long delayTimestamp = 0;
        int timestampSecDay = DateUtil.getSecondDay(timestampMillis, mTimeZone);
        if (DateUtil.isBeforeDays(mTimeZone, timestampMillis, mRecordDay)) {
            delayTimestamp = 86400 - timestampSecDay;
            timestampSecDay = 0;
        }
        TGLog.d(logTag, "onPlaybackSDNextTimePart time :" + DateUtil.formatTimeHHmmss(timestampSecDay) + " " + timestampSec);
        TGLog.d(logTag, "time :" + DateUtil.formatTimeHHmmss(timestampSecDay) + " " + timestampSec);
        if (cameraPlayerView != null && mPlaybackRunListener != null) {
            mPlaybackRunListener.onPlaybackRun(true);
        }

        final int arrivalSec = timestampSecDay;
        TGThreadPool.executeOnUiThreadDelayed(() -> onTimeArrived(arrivalSec), delayTimestamp);

    }

    /**
     * Moves the cursor to the reported second and restarts the tick chain, removing any pending
     * tick first so only one chain runs.
     */
    private void onTimeArrived(int timestampSec) {
        curTimeValue = nowTimeValue;
        nowTimeValue = timestampSec;

        TGLog.d(logTag, "nowTimeValue = " + nowTimeValue);
        mPlaybackRunnableHelper.removeAutoScrollRunnable();
        mPlaybackRunnableHelper.postDelayedForAutoScrollRunnable(
                1000 / mTGPlayback.getSpeed());
    }

    @Override
    public void onStop() {
        TGLog.d(logTag, "onStop");
        // Views are removed before the superclass stops the fragment, matching onDestroy.
        removeView();
        super.onStop();
    }

    private void setPlayerStatusEnd() {
        cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_PLAY_END);
    }

    /**
     * Lets the host mark a day as being requested, or clear the mark, which getRecordList's
     * duplicate check then follows.
     */
    public void setCurrentGettingRecordDay(String currentRequestDay) {
        this.currentRequestDay = currentRequestDay;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Banner views must be bound before requestBanner, because its callback uses them without
        // null checks.
        cloudUpgradeBanner = view.findViewById(R.id.cloud_service_upgrade_banner);
        bannerBgView = view.findViewById(R.id.cloud_service_banner_bg);
        bannerTitle = view.findViewById(R.id.cloud_service_banner_title);
        bannerUpgradeButton = view.findViewById(R.id.cloud_service_banner_upgrade);
        requestBanner();
    }
}
