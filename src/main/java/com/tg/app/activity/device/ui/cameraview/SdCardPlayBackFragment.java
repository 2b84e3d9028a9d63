/*
 * SD-card playback of one camera: the recorded parts of a day come from the device (CameraPlayback),
 * the timeline shows them, and a chosen time is played from the card. Days with recordings are
 * marked in the calendar. Frames arrive through the camera's AV listener on the playback channel.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.text.TextUtils;
import android.view.View;

import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.playback.CameraPlayback;
import com.tg.app.view.ACPlayBackView;
import com.tg.app.view.CameraPlayerStatusView;
import com.tg.appcommon.android.TGLog;

import java.util.Collections;

/**
 * Card playback receives the timeline's taps and drags itself and moves the cursor with the two
 * timers of mPlaybackRunnableHelper. autoScrollFunc advances nowTimeValue by one second per tick,
 * and timeRuleJumpNextFunc moves the cursor to the next recorded part.
 */
public class SdCardPlayBackFragment extends PlayBackBaseFragment implements PlaybackViewListener {
    private static final String logTag = "SdCardPlayBackFragment";

    /**
     * True while the user drags the ruler; the cursor tick then leaves the position alone.
     */
    private boolean isUserScrolling = false;

    @Override
    DateUiStyle dateUiStyle() {
        return DateUiStyle.CALENDAR;
    }

    @Override
    public int getPlayType() {
        return 1;
    }

    @Override
    public void createTGPlayback() {
        // Without a camera no playback object is made, and the record-list and play methods below
        // then return early on a null mTGPlayback.
        if (mCamera != null) {
            mTGPlayback = new CameraPlayback(getContext(), mCamera);
            mTGPlayback.setDeviceItem(mDeviceItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    @Override
    public void setListener() {
        playBackView.setPlaybackViewListener(this);
        // The card's recordings can be scrolled without a service; buying leads to cloud storage.
        playBackView.setOnPlaybackListener(new ACPlayBackView.OnPlaybackListener() {
            @Override
            public void onNoServe() {
                if (mErrorMessageListener != null) {
                    mErrorMessageListener.onNoServe();
                }
            }

            @Override
            public void onDeviceOff() {
                cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFF);
            }

            @Override
            public void onTimeChangedClick(String time) {
            }

            @Override
            public void onBuyClick() {
                DeviceHelper.openServe(mDeviceItem, getActivity(), "play.sdcard.cloudstorage");
            }

            @Override
            public boolean canScrolled() {
                return true;
            }
        });
    }

    /**
     * A day picked in the calendar is loaded at once.
     */
    @Override
    public void onCalendarDateChanged() {
        onPlaybackPause();
        getRecordList(mRecordDay);
    }

    @Override
    public void getRecordList(String day) {
        // An empty day keeps the previous mRecordDay, so calling with an empty string reloads the
        // current day.
        if (!TextUtils.isEmpty(day)) {
            mRecordDay = day;
        }
        // The timeline is emptied before the request, so the old day's markers do not stay while
        // the new list loads; the answer arrives in onPlaybackRecordListResp.
        eventList.clear();
        playBackView.setEventList(eventList);
        if (mTGPlayback == null) {
            return;
        }
        showLoadingStatus();
        mTGPlayback.getRecordList(mRecordDay);
    }

    @Override
    public void onPlaybackRecordListResp(boolean hasError) {
        if (mTGPlayback == null) {
            return;
        }
        TGLog.d(logTag, "onPlaybackRecordListResp hasError = " + hasError);
        // hasError is only logged: the lists are rebuilt from mTGPlayback either way.
        eventList.clear();
        timeRuleList.clear();
        eventList.addAll(mTGPlayback.getEventList());
        // Events are kept in the reverse of the order mTGPlayback gives them.
        Collections.reverse(eventList);
        timeRuleList.addAll(mTGPlayback.getTimeRuleList());
        // The view is updated on the UI thread because this answer may arrive on another thread.
        TGThreadPool.executeOnUiThread(this::updateRecordListUi);
    }

    /**
     * Shows the day's parts; a pending event jump starts 5 s before the event, otherwise the
     * cursor waits at the last part until the user picks a time.
     */
    private void updateRecordListUi() {
        if (playBackView == null) {
            return;
        }
        playBackView.setEventList(eventList);
        playBackView.setTimePartList(timeRuleList);
        hideStatus();
        if (timeRuleList.isEmpty()) {
            showEmptyDataStatus();
            // 86400 s is 24:00, so with no parts the cursor sits at the end of the day.
            playBackView.setCurrentTime(86400, false);
            return;
        }
        if (!TextUtils.isEmpty(mJumpEventTime)) {
            // Example: an event at 08:30:00 is 30600 s into the day, so the cursor is set to
            // 30595. The jump time is then cleared so it is used only once.
            int startTime = DateUtil.getSecondDay(mJumpEventTime) - 5;
            mJumpEventTime = "";
            playBackView.setCurrentTime(startTime, true);
        } else {
            // The cursor goes to the start of the last part in timeRuleList, and the second
            // argument passes whether playback is running.
            playBackView.setCurrentTime(timeRuleList.get(timeRuleList.size() - 1).startTime, mIsPlayblackRunning);
        }
    }

    @Override
    public void onPlayTime(int time, boolean isAuto, boolean isRunning) {
        // A live stream still running is stopped before card playback takes the player.
        if (mCamera != null && mCamera.isRunningLiveVideo() && !mIsPlayblackRunning) {
            stopLive();
        }
        isPlaybackPause = false;
        isUserScrolling = false;
        playBackView.setTimeVisible(View.GONE);
        // curTimeValue keeps the previous cursor time, and nowTimeValue becomes the chosen one,
        // which the auto-scroll tick counts on from.
        curTimeValue = nowTimeValue;
        nowTimeValue = time;
        if (mTGPlayback == null) {
            return;
        }
        // Checking time + 5 also accepts a time up to 5 s before a part starts, which matches the
        // 5 s lead of event jumps. Example: for a part starting at 36000, a tap at 35996 still
        // plays.
        if (mTGPlayback.isContainsTime(time) || mTGPlayback.isContainsTime(time + 5)) {
            stopLive();
            // The day and the HH:mm:ss of time are joined into one date-time string; for example,
            // 3661 becomes 01:01:01 after the day.
            String timeUrl = String.format("%s %s", mRecordDay, DateUtil.formatTimeHHmmss(time));
            // The device takes seconds since 1970.
            long timeValue = DateUtil.get2MillisYMDHHMMSS(timeUrl) / 1000L;
            TGLog.d(logTag, "onPlayTime " + timeUrl);
            if (cameraPlayerView != null) {
                cameraPlayerView.mediaSyncPause();
            }
            mTGPlayback.clear();
            // The single-play flag and the current player index choose the lens to play; with no
            // player view, index 0 is used.
            mTGPlayback.playbackRecord(timeValue, cameraPlayerView != null && cameraPlayerView.isSinglePlayModeForSDCard(),
                    cameraPlayerView == null ? 0 : cameraPlayerView.getCurrentPlayer());
            if (cameraPlayerView != null) {
                // Loading is shown only for the user's picks, so automatic moves to the next part
                // play without it.
                if (!isAuto) {
                    ActivityHelper.showLoading(getActivity(), cameraPlayerView);
                }
                cameraPlayerView.mediaSyncStart();
            }
            // The tick interval shrinks with speed: at speed 2, one second of video passes every
            // 500 ms.
            mPlaybackRunnableHelper.postDelayedForAutoScrollRunnable(1000 / mTGPlayback.getSpeed());
        } else if (cameraPlayerView != null) {
            // A time outside every part plays nothing and shows the no-data status.
            cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_TIME_DATA_NONE);
        }
        CameraViewActivity activity = getActivity() instanceof CameraViewActivity ? (CameraViewActivity) getActivity() : null;
        if (activity != null) {
            activity.removeSleep();
        }
    }

    @Override
    public void onTimeScrolled(String playTime) {
        // A drag counts as watching, so a connected camera is told the user is there.
        setEnterSetupCMD();
        isUserScrolling = true;
        // The tick is stopped so it does not move the cursor under the user's finger; onPlayTime
        // clears isUserScrolling again.
        mPlaybackRunnableHelper.removeAutoScrollRunnable();
        // In landscape the dragged time shows over the player; otherwise it shows on the ruler.
        if (isLandscape && cameraPlayerView != null) {
            cameraPlayerView.setPlaybackTimeVisiable(View.VISIBLE);
            cameraPlayerView.setPlaybackTimeText(playTime);
        } else {
            playBackView.setTimeVisible(View.VISIBLE);
            playBackView.setRuleTime(playTime);
        }
    }

    /**
     * The cursor moves one second per tick while a part plays; at the end of a part it jumps to
     * the next one, after the last it stops.
     */
    @Override
    public void autoScrollFunc() {
        // A stopped, dragged or paused playback ends the tick chain, and only a later post starts
        // it again.
        if (!mIsPlayblackRunning || isUserScrolling || mTGPlayback == null || isPlaybackPause) {
            mPlaybackRunnableHelper.removeAutoScrollRunnable();
            return;
        }
        curTimeValue = nowTimeValue;
        // Example: at 36059 the tick moves to 36060. If 36060 is still inside a part, the cursor
        // shows it and the next tick is posted; otherwise the jump timer runs at once.
        nowTimeValue += 1;
        if (mTGPlayback.isContainsTime(nowTimeValue)) {
            playBackView.setCurrentTime(nowTimeValue, false);
            mPlaybackRunnableHelper.postDelayedForAutoScrollRunnable(1000 / mTGPlayback.getSpeed());
        } else {
            mPlaybackRunnableHelper.postDelayedForTimeRuleViewJumpNextRunnable(0);
        }
    }

    @Override
    public void timeRuleJumpNextFunc() {
        if (!mIsPlayblackRunning || mTGPlayback == null) {
            return;
        }
        // -1 means no part starts after the cursor, so playback stops with the play-end status.
        int next = mTGPlayback.getNextPartStartTime(nowTimeValue);
        if (next == -1) {
            onPlaybackPause();
            if (cameraPlayerView != null) {
                cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_PLAY_END);
            }
        } else {
            // The cursor goes to one second after the next part's start, tagged as an automatic
            // move.
            playBackView.setCurrentTime(next + 1, true, "time_set_from_auto");
        }
    }

    @Override
    public void onPlaybackSDNextTimePart(long timestampSec) {
        // The device gives seconds since 1970; getSecondDay turns them into seconds of the day in
        // mTimeZone, the unit the timeline uses.
        int timestampSecDay = DateUtil.getSecondDay(timestampSec * 1000L, mTimeZone);
        TGLog.d(logTag, "onPlaybackSDNextTimePart " + DateUtil.formatTimeHHmmss(timestampSecDay));
        if (mPlaybackRunListener != null) {
            mPlaybackRunListener.onPlaybackRun(true);
        }
        // nowTimeValue and the tick are changed only on the UI thread, the same thread the Handler
        // timers run on.
        TGThreadPool.executeOnUiThread(() -> {
            nowTimeValue = timestampSecDay;
            mPlaybackRunnableHelper.postDelayedForAutoScrollRunnable(1000 / mTGPlayback.getSpeed());
        });
    }

    @Override
    public void onPlaybackOssFailed(long playbackDownloadTime, int errorCount) {
        // Recordings come from the card, not from object storage.
    }

    @Override
    public void onMediaPlayUpdated(long nowTime) {
        // If the cursor has left every part while media plays, it is moved 1 s into the next part;
        // a result of 0 or -1 leaves it where it is.
        if (mTGPlayback != null && !mTGPlayback.isContainsTime(nowTimeValue)) {
            int nextTime = mTGPlayback.getNextPartStartTime(nowTimeValue);
            if (nextTime > 0) {
                playBackView.setCurrentTime(nextTime + 1, true);
            }
        }
    }

    @Override
    public void onMediaCloudPlayUpdated(long nowTime) {
        // Cloud time stamps do not apply to card playback.
    }

    @Override
    public void onPlaybackPause() {
        // Both timers are cancelled first, so neither can move the cursor or restart playback
        // after the stop.
        mPlaybackRunnableHelper.removeAutoScrollRunnable();
        mPlaybackRunnableHelper.removeTimeRuleViewJumpNextRunnable();
        if (mTGPlayback != null) {
            mTGPlayback.clear();
            mTGPlayback.stop();
            mTGPlayback.stopShow();
        }
        if (cameraPlayerView != null) {
            cameraPlayerView.mediaSyncPause();
        }
    }

    @Override
    public void playBackControl(boolean isPause) {
        // Resuming replays from the cursor position, because a pause stops the stream through
        // onPlaybackPause.
        isPlaybackPause = isPause;
        if (isPause) {
            mPlaybackRunnableHelper.removeAutoScrollRunnable();
            if (mTGPlayback != null) {
                mTGPlayback.onPause();
            }
            onPlaybackPause();
        } else {
            playBackView.setCurrentTime(nowTimeValue, true);
        }
    }

    @Override
    protected void playbackMediaSyncPause() {
        // The player pauses unless the user paused playback; when the activity is finishing it
        // pauses in any case.
        if (cameraPlayerView != null && (!isPlaybackPause || requireActivity().isFinishing())) {
            cameraPlayerView.mediaSyncPause();
        }
    }

    @Override
    public void showPlaybackControl(boolean show) {
        if (playBackView == null) {
            return;
        }
        if (show) {
            playBackView.show();
        } else {
            playBackView.hide();
            // On hide the parts are set on the ruler again and the dragged-time text is hidden.
            playBackView.setTimePartList(timeRuleList);
            playBackView.setTimeVisible(View.GONE);
        }
    }

    /**
     * Without parts or a running playback the day is fetched again; otherwise playback restarts
     * at the cursor unless the user paused it.
     */
    @Override
    public void rePlayCurrentTime() {
        if (timeRuleList.isEmpty() || !mIsPlayblackRunning) {
            getRecordList(mRecordDay);
        } else if (!isPlaybackPause) {
            playBackView.setCurrentTime(nowTimeValue, true, "time_set_from_manual");
        }
    }

    /**
     * Another lens was chosen: a running playback restarts at the cursor on that lens.
     */
    public void onchangePlayerClick() {
        if (mIsPlayblackRunning && !isPlaybackPause && !timeRuleList.isEmpty()) {
            playBackView.setCurrentTime(nowTimeValue, true, "time_set_from_manual");
        }
    }
}
