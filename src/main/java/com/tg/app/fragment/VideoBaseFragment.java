/*
 * Base of the pages that list a device's recorded events day by day and play the chosen one from
 * cloud storage (the lamp's study sessions, a passive device's events). It holds the player area
 * (player, error view, toolbar with the lamp progress bar, replay overlay), the date strip of the
 * last dayOfAgo days and the event list; subclasses fetch a day through getRecordList and play an
 * event through fillPage, which asks the cloud playback for the day's parts and then plays from
 * the event's start (or its startTime when set, both in ms).
 */
package com.tg.app.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.playback.CloudPlayback;
import com.tg.app.playback.PlaybackMediaListener;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.LampEventMessageBean;
import com.tg.data.http.entity.WheelData;
import com.tg.lamp.view.LampPlayerProgressView;
import com.tg.message.adapter.MessageDateAdapter;
import com.widget.OnRangeChangedListener;
import com.widget.RangeSeekBar;
import com.zaldefen.view.PullLoadMoreRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The fragment is itself its CloudPlayback's listener, so day lists, frames and failures all come
 * back through the on-methods below. setListener, initDateList and setSelectedDay use
 * messageDateAdapter and mDateRecyclerView, which nothing here assigns, so a subclass must set
 * them first.
 */
public abstract class VideoBaseFragment extends Fragment implements View.OnClickListener, PlaybackMediaListener {
    private static final String TAG = "VideoBaseFragment";

    protected DeviceItem mDeviceItem;
    protected DeviceFeature mDeviceFeature;
    /** The int given to newBundle: 1 when the device is a doorbell (passive pages). */
    protected int isSupportDoorbell;
    protected ACCameraPlayerView mPlayerView;
    protected ACCameraShowErrorView acCameraShowErrorView;
    protected RelativeLayout relToolbar;
    protected View llPlayerIcon;
    protected LampPlayerProgressView lampPlayerProgressView;
    /** The replay overlay over the player, with its text in textView. */
    protected RelativeLayout relativeLayout;
    protected TextView textView;
    protected boolean isPlayToobarShow = true;
    protected final List<LampEventMessageBean> lampEventMessageBeanList = new ArrayList<>();
    protected LampEventMessageBean lampEventReplayMessageBean;
    /**
     * The index of the chosen event, or -1 for none. It is reset on each new day, and the replay
     * overlay and seek bar pass it back to onItemClick.
     */
    protected int mPosition = -1;
    /** Days in the date strip; the last index is today. */
    protected int dayOfAgo = 7;
    protected final List<WheelData> wheelData = new ArrayList<>();
    protected RecyclerView mDateRecyclerView;
    protected MessageDateAdapter messageDateAdapter;
    protected RecyclerView mDateStudyVideoRecyclerView;
    protected PullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    protected View emptyDataLayout;
    /**
     * Reset to 1 whenever a day is selected; loading later pages is left to the subclass.
     */
    protected int page = 1;
    /**
     * Set in fillPage and cleared in clearPlayerData. It decides whether hideToolbar acts and
     * whether showToolbar animates the progress bar in.
     */
    protected boolean mPlayerStarted;
    protected boolean mPlayerFinished;
    /** Message 1 hides the toolbar and the progress bar. */
    protected final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1) {
            hideToolbar();
        }
        return true;
    });
    /**
     * Created on the first fillPage, reused for every event after that, and released in onDestroy.
     */
    private CloudPlayback playback;
    /**
     * The yyyy-MM-dd day whose parts playback last fetched. It is set to null when that fetch
     * fails, so the next fillPage fetches again.
     */
    private String playbackDay;
    /** The time (ms) to play once the day's parts have arrived, or 0. */
    private long pendingTime;

    /**
     * These keys are the ones onCreate reads back.
     */
    public static Bundle newBundle(DeviceItem deviceItem, int isSupportDoorbell) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ext_device_info", deviceItem);
        bundle.putInt("ext_support_doorbell", isSupportDoorbell);
        return bundle;
    }

    public abstract void getRecordList(long deviceId, String day, boolean isRefresh);

    public abstract void updateServiceUI();

    protected boolean hasServer(DeviceItem deviceItem) {
        return DeviceHelper.hasServe(deviceItem);
    }

    /**
     * Returning true makes a tap on the player show the toolbar. A subclass returning false sends
     * the tap to onClick instead.
     */
    public boolean isValidClick() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here, but setSelectedDay reads mDeviceItem.id. A fragment without
        // newBundle's arguments fails there.
        if (getArguments() != null) {
            mDeviceItem = getArguments().getParcelable("ext_device_info");
            isSupportDoorbell = getArguments().getInt("ext_support_doorbell");
        }
    }

    protected void initView(View view) {
        // The subclass layout must contain every vb_ id. A missing vb_player_view leaves
        // mPlayerView null, and the setDeviceItem call below throws.
        mPlayerView = view.findViewById(R.id.vb_player_view);
        acCameraShowErrorView = view.findViewById(R.id.vb_error_view);
        relToolbar = view.findViewById(R.id.vb_toolbar);
        llPlayerIcon = view.findViewById(R.id.vb_player_icon);
        lampPlayerProgressView = view.findViewById(R.id.vb_progress);
        relativeLayout = view.findViewById(R.id.vb_replay_layout);
        textView = view.findViewById(R.id.vb_replay_text);
        mPlayerView.setDeviceItem(mDeviceItem);
    }

    protected void setListener() {
        messageDateAdapter.setOnDateItemListener(this::setSelectedDay);
        // The replay overlay restarts the current event from its beginning: startTime 0 means
        // fillPage plays from start_ts.
        relativeLayout.setOnClickListener(v -> onItemClick(mPosition, 0, false));
        mPlayerView.setOnClickListener(v -> {
            if (isValidClick()) {
                showToolbar();
            } else {
                onClick(v);
            }
        });
        lampPlayerProgressView.getPlayerPause().setOnClickListener(v -> {
            // The bar's own pause state flips even when nothing is playing. The playback and the
            // player's sync are touched only once playback exists.
            boolean pause = !lampPlayerProgressView.isPause();
            lampPlayerProgressView.setPause(pause);
            if (playback != null) {
                if (pause) {
                    playback.onPause();
                    mPlayerView.mediaSyncPause();
                } else {
                    playback.onResume();
                    mPlayerView.mediaSyncStart();
                }
            }
        });
        lampPlayerProgressView.getPlayerFull().setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                // Requests the opposite of the current orientation. onConfigurationChanged then
                // lays the page out for the new one.
                boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        lampPlayerProgressView.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                lampPlayerProgressView.setTrackingTouch(true);
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                lampPlayerProgressView.setTrackingTouch(false);
                // The bar's value is the offset from the range start, which onItemClick adds back.
                onItemClick(mPosition, Math.max(1, lampPlayerProgressView.getProgress()), true);
            }
        });
    }

    /** The last dayOfAgo days, oldest first, as the strip shows them. */
    protected void initDateList() {
        wheelData.clear();
        String[] weeks = getResources().getStringArray(R.array.calendar_weeks);
        TimeZone timeZone = TimeZone.getDefault();
        // Counts down so the oldest day comes first. With dayOfAgo 7, index 0 is six days ago and
        // index 6 is today.
        for (int i = dayOfAgo - 1; i >= 0; i--) {
            WheelData item = new WheelData();
            item.status = 1;
            // Subtracting 1 maps the 1-based day of week onto the 0-based calendar_weeks array.
            item.week = weeks[DateUtil.getDayOffWeek(i, timeZone) - 1];
            item.date = DateUtil.getLastSomeDate(i, timeZone);
            wheelData.add(item);
        }
        messageDateAdapter.notifyDataSetChanged();
    }

    protected void initData() {
        // Starts on the last index, which is today.
        setSelectedDay(dayOfAgo - 1);
    }

    /** Marks the day in the strip and fetches its events as a first load. */
    public void setSelectedDay(int position) {
        // Positions outside the strip are ignored, including any call made before initDateList has
        // filled it.
        if (position < 0 || position >= wheelData.size()) {
            return;
        }
        messageDateAdapter.setSelectedDay(position);
        mDateRecyclerView.scrollToPosition(position);
        // The old day's player is cleared before the new list is fetched. This stops its stream
        // and drops any pending start time.
        clearPlayerData();
        page = 1;
        mPosition = -1;
        lampEventReplayMessageBean = null;
        getRecordList(mDeviceItem.id, wheelData.get(position).date, false);
    }

    /** The player is prepared for an event; the subclass then calls fillPage. */
    public void onItemClick(int position, long startTime, boolean fromProgressClick) {
        // Hides the replay overlay and the error view so each new attempt starts from a clean
        // player area.
        relativeLayout.setVisibility(View.GONE);
        acCameraShowErrorView.setVisibility(View.GONE);
        mPlayerFinished = false;
    }

    /** Plays the event from its startTime (ms), or from its start when startTime is 0. */
    protected void fillPage(LampEventMessageBean bean) {
        if (playback == null) {
            // The camera is looked up in CameraHub through a basic device built from mDeviceItem.
            // With no camera the method returns before any loading is shown.
            Camera camera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(mDeviceItem));
            if (camera == null) {
                TGLog.d(TAG, "no camera for " + mDeviceItem.uuid);
                return;
            }
            playback = new CloudPlayback(getContext(), camera);
            playback.setDeviceItem(mDeviceItem);
            playback.setTimeZone(TimeZone.getDefault());
            playback.setPlaybackMediaListener(this);
        }
        // Only a play from the event's start sets the range. A seek keeps the range from that
        // first play, so the bar's offsets stay relative to the same start.
        if (bean.startTime == 0) {
            lampPlayerProgressView.setRange(bean.start_ts, bean.end_ts);
        }
        // With startTime 0 playing starts at start_ts; with startTime S set by a seek it starts at
        // S.
        long time = bean.startTime != 0 ? bean.startTime : bean.start_ts;
        lampPlayerProgressView.setProgress(time);
        autoCameraLoading();
        mPlayerStarted = true;
        // The day comes from start_ts, not from time, so seeks within one event reuse the parts
        // already fetched.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(bean.start_ts));
        // The previous stream is stopped before either branch starts a new play or fetch.
        playback.clear();
        // If the day's parts are already known, playing starts at once. Otherwise time is kept in
        // pendingTime and onPlaybackRecordListResp starts it when the list arrives.
        if (day.equals(playbackDay)) {
            playback.playbackRecord(time, false, 0);
        } else {
            playbackDay = day;
            pendingTime = time;
            playback.getRecordList(day);
        }
    }

    protected void clearPlayerData() {
        // Zeroing pendingTime means a late list reply for an abandoned event starts nothing.
        pendingTime = 0;
        mPlayerStarted = false;
        if (playback != null) {
            playback.clear();
        }
        if (mPlayerView != null) {
            mPlayerView.mediaSyncPause();
        }
    }

    public void autoCameraLoading() {
        relativeLayout.setVisibility(View.GONE);
        mPlayerView.setLoadingVisibility(View.VISIBLE);
    }

    public void reToolbarHide() {
        // Removing the pending message first makes each tap restart the 5-second countdown rather
        // than stack several hides.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 5000);
    }

    private void showToolbar() {
        isPlayToobarShow = true;
        relToolbar.setVisibility(View.VISIBLE);
        // hideToolbar does nothing until a play has started, so the toolbar stays visible before
        // the first event plays.
        if (mPlayerStarted) {
            lampPlayerProgressView.animateShow();
        }
        reToolbarHide();
    }

    private void hideToolbar() {
        if (mPlayerStarted && relToolbar != null) {
            isPlayToobarShow = false;
            relToolbar.setVisibility(View.GONE);
            lampPlayerProgressView.animateHide();
        }
    }

    /** screen 2 is landscape: the player fills the page and the lists are hidden. */
    protected void setupSurfaceView(int screen) {
        // Any screen value other than 2 shows the date strip.
        int visibility = screen == 2 ? View.GONE : View.VISIBLE;
        if (mDateRecyclerView != null) {
            mDateRecyclerView.setVisibility(visibility);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPlayerView != null) {
            // Skipped until initView has found the player, since the layout pass needs the views.
            setupSurfaceView(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1);
        }
    }

    /** The host came back to the front (for example from the service page): the service may have changed. */
    public void restart() {
        updateServiceUI();
    }

    protected Resources safetyGetResources() {
        // getResources throws IllegalStateException on a detached fragment. The fallback gives
        // system resources only, which lack the app's own strings.
        return isAdded() ? getResources() : Resources.getSystem();
    }

    @Override
    public void onPlaybackRecordListResp(boolean hasError) {
        // pendingTime is read and cleared before anything else, so each list reply starts at most
        // one play.
        long time = pendingTime;
        pendingTime = 0;
        if (hasError) {
            // The callback may come off the main thread, so hiding the loading view is posted to
            // the UI thread.
            playbackDay = null;
            TGThreadPool.executeOnUiThread(() -> mPlayerView.setLoadingVisibility(View.GONE));
        }
        // A time of 0 means nothing was waiting, for example after clearPlayerData, so the list is
        // loaded without playing.
        if (!hasError && time != 0 && playback != null) {
            playback.playbackRecord(time, false, 0);
        }
    }

    @Override
    public void onPlaybackSDNextTimePart(long nextTimePart) {
    }

    @Override
    public void onPlaybackVideoData(AVFrames aVFrames) {
        // Frames go to the player on the callback's own thread. Only the loading view and the
        // progress update are posted to the UI thread, with the progress following each frame's
        // time.
        mPlayerView.receiveVideoData(aVFrames);
        TGThreadPool.executeOnUiThread(() -> {
            mPlayerView.setLoadingVisibility(View.GONE);
            lampPlayerProgressView.setProgress(aVFrames.getTimes());
        });
    }

    @Override
    public void onPlaybackAudioData(AVFrames aVFrames) {
        mPlayerView.receiveAudioData(aVFrames);
    }

    @Override
    public void onPlaybackOssFailed(long playbackDownloadTime, int errorCount) {
        // Download failures are only logged; nothing here retries or shows an error.
        TGLog.d(TAG, "oss failed at " + playbackDownloadTime + ", count " + errorCount);
    }

    @Override
    public void onDestroy() {
        // Dropping pending hide messages keeps the handler from touching views after destruction.
        // The listener is detached before destroy so no late callback reaches this fragment.
        mHandler.removeCallbacksAndMessages(null);
        if (playback != null) {
            playback.setPlaybackMediaListener(null);
            playback.destroy();
            playback = null;
        }
        super.onDestroy();
    }
}
