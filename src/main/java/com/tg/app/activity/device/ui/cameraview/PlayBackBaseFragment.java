/*
 * Shared base for the playback fragments that show one camera's recorded video. The subclass
 * builds a TGPlayback in createTGPlayback, and this class routes its callbacks back into the
 * fragment. Decoded audio and video frames go on to onICameraAVListener, and the ACPlayBackView
 * timeline is fed with recorded time parts and events. When the activity is created it picks the
 * day to show, either the day of a jump-to-event time or today in the device time zone. It then
 * builds either a 30-day horizontal date strip or a calendar control, as dateUiStyle() chooses.
 * Cloud service status decides which purchase or free-claim prompt replaces an empty timeline.
 * Subclasses supply record fetching, pause and playback control through the abstract methods,
 * while this class manages the web banner and the landscape speed buttons.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldefen.view.TimeRuleView;
import com.ixdevex.icam.core.widget.calendar.CalendarDialog;
import com.ixdevex.icam.core.widget.calendar.CalendarExtKt;
import com.ixdevex.icam.data.common.model.device.YearDayKt;
import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.devicerecording.video.SDVideoRepositoryBridge;
import com.kizitonwose.calendar.core.CalendarDay;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.feature.device.query.DeviceFieldMappingKt;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceUIHelper;
import com.tg.app.playback.PlaybackMediaListener;
import com.tg.app.playback.TGPlayback;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACPlayBackView;
import com.tg.app.view.CameraPlayerStatusView;
import com.tg.app.view.CloudAdView;
import com.tg.app.view.RoundWebview;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.data.http.entity.ServiceStatusData;
import com.tg.data.http.entity.WheelData;
import com.tg.message.adapter.MessageDateAdapter;
import com.tg.message.msg.ServiceInfoHelper;

import dagger.hilt.android.AndroidEntryPoint;

import com.tg.app.WebViewHelper;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import kotlinx.coroutines.Job;

/**
 * Hilt fills sdVideoRepositoryBridge, which only the calendar date style reads, in
 * queryRecordedSdVideos. The fragment receives media callbacks as a PlaybackMediaListener and
 * timer callbacks from mPlaybackRunnableHelper as its RunnableListener.
 */
@AndroidEntryPoint
public abstract class PlayBackBaseFragment extends Hilt_PlayBackBaseFragment implements
        PlaybackMediaListener, PlaybackRunnableHelper.RunnableListener {

    public static final String TAG = "PlayBackFragment-log";

    public static final String EXT_PLAYBACK_TYPE = "ext_playback_type";

    /**
     * initArguments reads this into mIsAnimationsStart, defaulting to false. While the flag is
     * true, resume() does not call rePlayCurrentTime.
     */
    public static final String EXT_PLAYBACK_START = "ext_playback_start_animations";

    /**
     * initArguments reads the banner URL and height from these keys. A missing height reads as 0,
     * and updateWebViewHeight then leaves the layout height as it was.
     */
    public static final String EXT_WEBURL = "ext_playback_weburl";
    public static final String EXT_WEBVIEW_HEIGHT = "ext_playback_web_height";
    /**
     * 保存数据天数 30 天
     */
    protected static final int DAY_OF_AGO = 30;

    /**
     * Injected before use. queryRecordedSdVideos calls it without a null check.
     */
    @Inject
    public SDVideoRepositoryBridge sdVideoRepositoryBridge;

    /**
     * Becomes true in stopLive or through setPlayblackRunning. resume() uses it to choose between
     * a fresh connect and a reconnect. onPause pauses media sync only while it is set.
     * cloudNoneService reports onNoServe only while it is set.
     */
    protected boolean mIsPlayblackRunning = false;
    /**
     * The shown day, always held as yyyy-MM-dd because initSelectedDate parses it with
     * LocalDate.parse. It comes from the first ten characters of mJumpEventTime, from
     * DateUtil.getSDFTimeYMd in the device time zone, or from ISO_LOCAL_DATE formatting in
     * setSelectedDate.
     */
    protected String mRecordDay;
    protected String mJumpEventTime;
    /**
     * setJumpEventTime writes both fields, so the backup keeps the value even if mJumpEventTime is
     * changed later.
     */
    protected String mJumpEventTimeBak;
    /**
     * Holds -999 until setSdCardSize stores a reported size.
     */
    protected int mSdCardSize = -999;
    /**
     * Recorded segments shown on the timeline. isJump walks it from the last element backward,
     * comparing each part's startTime and endTime against a position.
     */
    protected ArrayList<TimeRuleView.TimePart> timeRuleList = new ArrayList<>();
    protected List<EventMessageBean> eventList = new ArrayList<>();
    protected MessageDateAdapter mMessageDateAdapter;
    protected RecyclerView mRollDateRv;
    protected TGPlayback mTGPlayback;
    protected boolean mIsAnimationsStart;
    protected OnPlaybackRunListener mPlaybackRunListener;
    protected ProgressBar mStatusLoading;
    protected TextView mStatusView;
    protected RelativeLayout rlStatusView;
    protected RelativeLayout playbackLayout;

    /**
     * The same list object is handed to MessageDateAdapter in initRollDateList. populateWheelData
     * therefore refills it in place and only notifies the adapter, and the list must not be
     * replaced with a new instance.
     */
    protected List<WheelData> wheelData = new ArrayList<>();
    protected View mPlayerSpeedLayout;
    protected ACPlayBackView playBackView;
    protected TimeZone mTimeZone;
    protected DeviceUIHelper mDeviceUIHelper;
    /**
     * hide() is called on every incoming video frame, so the lost-file popup goes away once data
     * arrives.
     */
    protected LostFilePopupWindowHelper mLostFilePopupWindowHelper  = new LostFilePopupWindowHelper();
    /**
     * Owns the auto-scroll and jump-next timers, which call back into this fragment.
     * onMediaPlayChanged reschedules them and onPause removes them.
     */
    protected PlaybackRunnableHelper mPlaybackRunnableHelper = new PlaybackRunnableHelper();
    protected ErrorMessageListener mErrorMessageListener;
    protected ACCameraPlayerView cameraPlayerView;
    protected CloudAdView adView;
    /**
     * Makes setEnterSetupCMD send its command at most once per fragment instance. onDestroy resets
     * it.
     */
    private boolean setupCmdSent = false;

    protected RoundWebview webView;
    protected String webUrl = "";
    protected int webViewHeight = 0;
    protected RelativeLayout rlWebView;
    protected final WebViewHelper webViewHelper = new WebViewHelper();
    /**
     * getNowTimeValue returns this only while playBackView exists.
     */
    protected int nowTimeValue;
    protected int curTimeValue;

    /**
     * Corner radius passed to RoundWebview.setRadius once the web view has been posted.
     */
    private final static int DEFAULT_RADIUS = 10;

    /**
     * ROLL builds the 30-day RecyclerView strip, and CALENDAR builds the previous/next/day
     * calendar control. initDateList switches on the subclass's dateUiStyle().
     */
    enum DateUiStyle {
        ROLL, CALENDAR,
    }

    /**
     * One dialog instance is reused. onRecordDayClick refreshes its selection and marks before
     * every show.
     */
    private final CalendarDialog calendarDialog = new CalendarDialog();
    private View dateContainer;
    /**
     * Handle of the SD recordings query. onDestroy cancels it so the result callback does not
     * outlive the fragment.
     */
    private Job recordJob;
    private LocalDate selectedDate = LocalDate.now();
    /**
     * Days that have SD recordings, used as markers in the calendar dialog. An unsuccessful query
     * leaves the previous list in place.
     */
    private List<LocalDate> markDates = new ArrayList<>();

    private TextView recordDayView;
    private ImageView lastDayView;
    private ImageView nextDayView;
    private ImageView displayModeView;

    protected boolean isPlaybackPause;
    /**
     * Created lazily the first time showWebView builds a RoundWebview, then reused.
     * updateWebViewHeight replaces it with the view's current params.
     */
    private RelativeLayout.LayoutParams webViewParams = null;

    /**
     * Recomputed by updateFreeReceiveCloudService whenever setDeviceItem runs. Exactly one of the
     * two fields below holds the matching entry, depending on mDeviceItem.useServiceIcon.
     */
    protected boolean isFreeReceiveCloudService = false;
    
    protected ServiceStatusData mFreeReceiveCloudServiceData = null;
    protected ServiceStatusBean mFreeReceiveCloudServiceBean = null;
    protected boolean ossFailed;

    /**
     * Sends the setup command only to a connected battery device. If the camera is not connected
     * yet, the flag stays false and a later call can still send it.
     */
    @Override
    protected void setEnterSetupCMD() {
        if (!setupCmdSent) {
            if (mCamera != null && mCamera.isConnected()
                    && DeviceTypeHelper.isBatteryDevice(mDeviceItem.device_type)) {
                mCamera.setEnterSetupCMD();
                setupCmdSent = true;
            }
        }
    }


    public int getLayoutResID() {
        return R.layout.play_back_fragment;
    }

    public void setAnimationsStart(boolean start) {
        mIsAnimationsStart = start;
    }

    /**
     * playBackView is null before onCreateView. In that case onCreateView passes mDeviceItem to it
     * later. The time zone and free-cloud flags are recomputed here because both depend on the
     * item.
     */
    @Override
    public void setDeviceItem(DeviceItem item) {
        mDeviceItem = item;
        if (playBackView != null) {
            playBackView.setDeviceItem(mDeviceItem);
        }
        updateTimeZone(item);
        updateFreeReceiveCloudService();

    }

    private void updateTimeZone(DeviceItem item) {
        mTimeZone = DeviceHelper.getTimeZone(item);
    }

    /**
     * Same deferred pattern as setDeviceItem: onCreateView hands the helper to playBackView if it
     * was set before the view existed.
     */
    public void setDeviceUIHelper(DeviceUIHelper helper) {
        mDeviceUIHelper = helper;
        if (playBackView != null) {
            playBackView.setDeviceUIHelper(helper);
        }
    }


    public void setPlaybackRunListener(OnPlaybackRunListener playbackRunListener) {
        mPlaybackRunListener = playbackRunListener;
    }

    /**
     * Returns 1 for every day whatever the arguments are. The method is public and not final, so a
     * subclass can override it to grade days by service and retention.
     */
    public int getDateStatus(boolean hasServe, int dayAgo, int dataDay) {

        return 1;
    }

    public void setErrorMessageListener(ErrorMessageListener errorMessageListener) {
        mErrorMessageListener = errorMessageListener;
    }

    /**
     * Rebuilds the 30-day strip oldest first. i runs from 29 down to 0, so the day 29 days back
     * lands at index 0 and today at index 29. The selection defaults to 29, which is today. If
     * mRecordDay equals an entry's date, that index wins. For example, a record day 3 days back is
     * added when i = 3 and lands at index 26. The strip is then scrolled to the last item so today
     * is visible.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void populateWheelData() {
        if (mMessageDateAdapter == null) {
            return;
        }

        wheelData.clear();
        int selectedDayIndex = 29; // default value

        boolean hasServe = DeviceHelper.hasServe(mDeviceItem);
        int dataDay = DeviceHelper.getSaveDays(mDeviceItem);
        // Prestored service counts as service here, and the retention window widens to
        // preview_days when that is larger. For example, 7 save days and 30 preview days give
        // dataDay = 30.
        if (DeviceHelper.hasPrestore(mDeviceItem)) {
            hasServe = true;
            dataDay = Math.max(dataDay, mDeviceItem.server_data.preview_days);
        }
        String[] weeks = getResources().getStringArray(R.array.calendar_weeks);
        for (int i = DAY_OF_AGO - 1; i >= 0; i--) {
            WheelData wheelDataItem = new WheelData();
            wheelDataItem.status = getDateStatus(hasServe, i, dataDay);
            // DateUtil.getDayOffWeek is 1-based, so subtracting 1 turns it into an index into the
            // calendar_weeks array.
            wheelDataItem.week = weeks[DateUtil.getDayOffWeek(i, mTimeZone) - 1];
            String date = DateUtil.getLastSomeDate(i, mTimeZone);
            wheelDataItem.date = date;
            wheelData.add(wheelDataItem);
            if (TextUtils.equals(date, mRecordDay)) {
                selectedDayIndex = wheelData.size() - 1;
            }
        }
        mMessageDateAdapter.setSelectedDay(selectedDayIndex);
        mMessageDateAdapter.notifyDataSetChanged();
        mRollDateRv.scrollToPosition(wheelData.size() - 1);
    }

    /**
     * Needs mRecordDay in ISO yyyy-MM-dd form, since LocalDate.parse throws DateTimeParseException
     * on anything else. updateNextDayEnabled runs so the next-day arrow matches the parsed date.
     */
    private void initSelectedDate() {
        selectedDate = LocalDate.parse(mRecordDay);
        String text = selectedDate.format(DateTimeFormatter.ISO_LOCAL_DATE);
        recordDayView.setText(text);
        updateNextDayEnabled();
    }

    /**
     * Also stores the calendar views in fields. updateNextDayEnabled and updateDisplayModeIcon use
     * those fields, so this must run before them.
     */
    private void initCalendarControl(View view) {
        calendarDialog.setOnCalendarDayClickListener(this::onCalendarDayClick);

        View calendarControl = view.findViewById(R.id.calendarControl);
        calendarControl.setVisibility(View.VISIBLE);
        recordDayView = calendarControl.findViewById(R.id.recordDay);
        recordDayView.setOnClickListener(this::onRecordDayClick);
        lastDayView = calendarControl.findViewById(R.id.lastDay);
        nextDayView = calendarControl.findViewById(R.id.nextDay);
        lastDayView.setOnClickListener(this::onPreviousDayClick);
        nextDayView.setOnClickListener(this::onNextDayClick);
        displayModeView = calendarControl.findViewById(R.id.displayMode);
        displayModeView.setOnClickListener(this::onDisplayModeButtonClick);
        updateDisplayModeIcon();
    }

    /**
     * Hook called after setSelectedDate has accepted a date and updated mRecordDay. It does
     * nothing here, and subclasses override it to load the new day.
     */
    public void onCalendarDateChanged() {
    }

    /**
     * Hook run before updateDisplayModeIcon reads playBackView.isListMode(), so a subclass can
     * switch the mode here and the icon follows.
     */
    public void onDisplayModeClick() {
    }

    abstract DateUiStyle dateUiStyle();

    /**
     * Returns quietly when the fragment has no view yet. The calendar style shows mRecordDay and
     * starts the SD recordings query that feeds the calendar markers. The roll style builds the
     * adapter and fills the 30 days. setPlaybackOff calls this again to rebuild the date UI.
     */
    public void initDateList() {
        View view = getView();
        if (view == null) {
            return;
        }
        boolean calendarStyle = dateUiStyle() == DateUiStyle.CALENDAR;
        if (calendarStyle) {
            initCalendarControl(view);
            initSelectedDate();
            queryRecordedSdVideos();
        } else {
            initRollDateList(view);
            populateWheelData();
        }
    }

    /**
     * Compares only raw UTC offsets with the Asia/Shanghai zone, ignoring daylight saving. A UTC+9
     * device therefore counts as overseas, while any other UTC+8 zone does not. mTimeZone must
     * already be set, either by setDeviceItem or by the default in onCreate.
     */
    protected boolean isOverseasDevice() {
        TimeZone chinaTimeZone = TimeZone.getTimeZone("Asia/Shanghai");
        return mTimeZone.getRawOffset() != chinaTimeZone.getRawOffset();
    }


    /**
     * Posts to the UI thread, so playback callbacks can call it from other threads.
     */
    protected void hideStatus() {
        TGThreadPool.executeOnUiThread(this::hideStatusView);
    }


    /**
     * Clears all three results first, so a missing device or an empty list leaves the flag false.
     * Only the first entry with a non-empty type that maps to CLOUD is examined, and the loop
     * breaks there whether or not that entry is free-receive. useServiceIcon chooses between
     * serviceStatusOfDeviceCard and serviceStatusBeans as the source.
     */
    private void updateFreeReceiveCloudService() {
        isFreeReceiveCloudService = false;
        mFreeReceiveCloudServiceData = null;
        mFreeReceiveCloudServiceBean = null;
        if (mDeviceItem == null) {
            return;
        }
        if (mDeviceItem.useServiceIcon) {
            if (mDeviceItem.serviceStatusOfDeviceCard == null
                    || mDeviceItem.serviceStatusOfDeviceCard.isEmpty()) {
                return;
            }

            for (ServiceStatusData serviceStatusData : mDeviceItem.serviceStatusOfDeviceCard) {
                if (TextUtils.isEmpty(serviceStatusData.getType())) {
                    continue;
                }

                if (DeviceHelper.getServiceType(mDeviceItem, serviceStatusData.getType()) != DeviceHelper.UIServiceType.CLOUD) {
                    continue;
                }

                if (serviceStatusData.isFreeReceive()) {
                    isFreeReceiveCloudService = true;
                    mFreeReceiveCloudServiceData = serviceStatusData;
                }

                break;
            }
        } else {
            if (mDeviceItem.serviceStatusBeans == null
                    || mDeviceItem.serviceStatusBeans.isEmpty()) {
                return;
            }

            for (ServiceStatusBean serviceStatusBean : mDeviceItem.serviceStatusBeans) {
                if (TextUtils.isEmpty(serviceStatusBean.getType())) {
                    continue;
                }

                if (DeviceHelper.getServiceType(mDeviceItem, serviceStatusBean.getType())
                        != DeviceHelper.UIServiceType.CLOUD) {
                    continue;
                }

                if (serviceStatusBean.isFreeReceive()) {
                    isFreeReceiveCloudService = true;
                    mFreeReceiveCloudServiceBean = serviceStatusBean;
                }

                break;
            }
        }
    }

    /**
     * Empties the timeline and events first, so no stale recordings stay visible. The prompt is
     * chosen by priority. A free cloud claim comes first. Next comes the store-purchase prompt for
     * a 4G device outside UTC+8 or a storage-4G device. Then 4G devices that support cloud get the
     * expired prompt if they have a service without 4G cloud, or the buy prompt otherwise. Every
     * other device gets the generic buy prompt, flagged for play type 2 and for multi-channel
     * players.
     */
    protected void cloudNoneService() {
        timeRuleList.clear();
        eventList.clear();
        playBackView.setTimePartList(timeRuleList);
        playBackView.setEventList(eventList);

        if (mIsPlayblackRunning) {
            if (mErrorMessageListener != null) {
                mErrorMessageListener.onNoServe();
            }
        }

        if(isFreeReceiveCloudService) {
            playBackView.setFreeReceiveCloudShow();
        } else if((DeviceHelper.is4GDevice(mDeviceItem) && isOverseasDevice())
        || DeviceHelper.showSupportStorage4GDevice(mDeviceItem)) {
            playBackView.setBuyCloudServiceFromGoogle4gShow();
        } else if (DeviceHelper.is4GSupportCloud(mDeviceItem)) {
            if (DeviceHelper.hasServe(mDeviceItem) && !DeviceHelper.is4GHasCloud(mDeviceItem)) {
                playBackView.setExpiredSimCloudServiceShow();
            } else {
                playBackView.setBuySimCloudServiceShow();
            }
        } else {
            playBackView.setBuyCloudServiceShow((2 == getPlayType()),
                    (cameraPlayerView!=null && cameraPlayerView.isMultiChannels()));
        }
    }

    /**
     * Rounding is posted so it runs after the view has been attached.
     */
    public void initWebView(View view) {
        rlWebView = view.findViewById(R.id.rl_webview);
        this.webView = view.findViewById(R.id.cloud_service_webview);
        this.webView.post(this::roundWebViewCorners);
    }

    private void roundWebViewCorners() {
        if (webView != null) {
            this.webView.setRadius(DEFAULT_RADIUS);
        }
    }

    /**
     * Clearing mIsAnimationsStart lets the next resume() call rePlayCurrentTime.
     */
    public void addPlayBackFooterView(){
        playBackView.addEventFooterView();
        mIsAnimationsStart= false;

    }

    /**
     * The host must be a CameraBaseActivity, or the cast throws ClassCastException. mRecordDay has
     * to be set before initDateList, because both date styles read it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CameraBaseActivity mActivity = (CameraBaseActivity) getActivity();
        if (mActivity != null) {
            cameraPlayerView = mActivity.getPlayerView();
            cameraPlayerView.setLiveViewShow(false);
        }
        if (!TextUtils.isEmpty(mJumpEventTime)) {
            // The jump time is expected to start with yyyy-MM-dd. substring throws if the string
            // is shorter than ten characters.
            mRecordDay = mJumpEventTime.substring(0, 10).trim();
            playBackView.isEventForward = true;
        } else {
            mRecordDay = DateUtil.getSDFTimeYMd(mTimeZone);
        }
        playBackView.setPlayType(getPlayType());
        boolean isSrcolled = mDeviceUIHelper != null && mDeviceUIHelper.isScrolled();
        // Applies only when there is no service, the helper reports no scrolling, and the
        // connection is not local.
        if (!DeviceHelper.hasServe(mDeviceItem) && !isSrcolled && !ActivityHelper.isLocalConnect(getActivity())) {
            // 86400 seconds: the end of the day
            playBackView.setCurrentTime(86400, false);
        }
        initDateList();
        setListener();
        this.showWebView();
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configurationView(newConfig.orientation);
    }

    /**
     * Landscape hides the playback controls and the ad and makes the background transparent.
     * Portrait shows the timeline, hides the speed layout and restores both. isLandscape is stored
     * here and later read by showWebView to hide the banner in landscape.
     */
    @Override
    protected void configurationView(int orientation) {
        if (playBackView != null) {
            playBackView.onConfigurationChanged(orientation);
        }
        isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (isLandscape) {
            playbackLayout.setBackgroundResource(R.color.camera_content_bg_transparent);
            showPlaybackControl(false);
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        } else {
            setLayoutShow(true, false);
            playbackLayout.setBackgroundResource(
                    R.color.global_customize_fixed_color_light_gray);
            showPlaybackControl(true);
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Resets the day that CloudPlayBackFragment reports as currently fetching to empty, then
     * re-queries service status. In the cloud play type, the success path can request mRecordDay's
     * record list again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this instanceof CloudPlayBackFragment) {
            ((CloudPlayBackFragment) this).setCurrentGettingRecordDay("");
        }
        TGLog.d(TAG, "onActivityResult");
        queryServiceInfo();
    }

    /**
     * initArguments must run first: it sets mDeviceItem and mCamera, which the subclass's
     * createTGPlayback may use. The time zone falls back to the system default only if
     * setDeviceItem has not set it. The anonymous listener forwards each of the five callbacks to
     * this fragment's own overrides, and onDestroy detaches it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
        createTGPlayback();
        if (mTGPlayback != null) {
            if (mTimeZone == null) {
                mTimeZone = TimeZone.getDefault();
            }
            mTGPlayback.setTimeZone(mTimeZone);
            mTGPlayback.setPlaybackMediaListener(new PlaybackMediaListener() {
                @Override
                public void onPlaybackAudioData(AVFrames avFrames) {
                    PlayBackBaseFragment.this.onPlaybackAudioData(avFrames);
                }

                @Override
                public void onPlaybackOssFailed(long playbackDownloadTime, int errorCount) {
                    PlayBackBaseFragment.this.onPlaybackOssFailed(playbackDownloadTime, errorCount);
                }

                @Override
                public void onPlaybackRecordListResp(boolean error) {
                    PlayBackBaseFragment.this.onPlaybackRecordListResp(error);
                }

                @Override
                public void onPlaybackSDNextTimePart(long nextTimePart) {
                    PlayBackBaseFragment.this.onPlaybackSDNextTimePart(nextTimePart);

                }

                @Override
                public void onPlaybackVideoData(AVFrames avFrames) {
                    PlayBackBaseFragment.this.onPlaybackVideoData(avFrames);
                }
            });
        }
    }

    /**
     * The runnable listener is registered even without arguments. When the uuid is not in
     * CameraHub, a camera is created from a basic copy of the device item, so mCamera is set
     * whenever an item was passed. A missing device item returns before setCameraListener and
     * before the web banner arguments are read.
     */
    private void initArguments() {
        mPlaybackRunnableHelper.setRunnableListener(this);
        if (getArguments() != null) {
            mDeviceItem = getArguments().getParcelable("ext_device_info");
            if (mDeviceItem == null) {
                return;
            }
            mCamera = CameraHub.getInstance().getCamera(mDeviceItem.uuid);
            if (mCamera == null) {
                TGLog.d(TAG, "camera == null, uuid = " + mDeviceItem.uuid);
                mCamera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(mDeviceItem));
            }
            setCameraListener();
            mIsAnimationsStart = getArguments().getBoolean(EXT_PLAYBACK_START, false);
            webUrl = getArguments().getString(EXT_WEBURL);
            webViewHeight = getArguments().getInt(EXT_WEBVIEW_HEIGHT, 0);
        }
    }

    /**
     * playBackView receives mDeviceItem and mDeviceUIHelper here in case their setters ran before
     * the view existed. All view fields used by the status, layout and web view methods are looked
     * up here, so those methods assume this has run.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResID(), container, false);

        dateContainer = view.findViewById(R.id.dateContainer);

        playBackView = view.findViewById(R.id.playback_view);
        mStatusView = view.findViewById(R.id.status_view);
        mStatusLoading = view.findViewById(R.id.status_loading);
        rlStatusView = view.findViewById(R.id.rl_status);
        if (playBackView != null) {
            playBackView.setDeviceItem(mDeviceItem);
            playBackView.setDeviceUIHelper(mDeviceUIHelper);
        }
        playbackLayout = view.findViewById(R.id.playbackview);
        mPlayerSpeedLayout = view.findViewById(R.id.camera_live_player_speed_layout);
        adView = view.findViewById(R.id.play_back_sdcard_ad);
        initWebView(view);
        return view;
    }

    /**
     * Cancels the recordings query and detaches the playback listener, so no callbacks reach a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recordJob != null) {
            recordJob.cancel(null);
        }
        TGLog.i(TAG, "onDestroy");
        if (mTGPlayback != null) {
            mTGPlayback.clear();
            mTGPlayback.setPlaybackMediaListener(null);
        }
        setupCmdSent = false;
    }

    /**
     * Only a change to playing reschedules. Both timers are removed and auto-scroll is posted
     * after 1000 / speed milliseconds, using integer division: speed 1 gives 1000 ms and speed 4
     * gives 250 ms.
     */
    public void onMediaPlayChanged(boolean play) {
        if (play) {
            mPlaybackRunnableHelper.removeAutoScrollRunnable();
            mPlaybackRunnableHelper.removeTimeRuleViewJumpNextRunnable();
            if (mTGPlayback != null) {
                mPlaybackRunnableHelper.postDelayedForAutoScrollRunnable(1000 / mTGPlayback.getSpeed());
            }
        }
    }

    /**
     * Audio is stopped only if live video is not running, because live view shares the audio path.
     * The final call clears every pending callback on the shared main-thread handler, not only
     * this fragment's.
     */
    @Override
    public void onPause() {
        super.onPause();
        TGLog.i(TAG, "onPause");
        if(mCamera !=null && mTGPlayback !=null){
            if(!mCamera.isRunningLiveVideo()){
                mTGPlayback.stopAudio();
            }
            mTGPlayback.stopShow();
            mTGPlayback.clear();
        }
        if (mIsPlayblackRunning&&cameraPlayerView !=null) {
            playbackMediaSyncPause();
            cameraPlayerView.playbackResetMin();
            cameraPlayerView.switchPlayerHide();
        }
        mPlaybackRunnableHelper.removeTimeRuleViewJumpNextRunnable();
        mPlaybackRunnableHelper.removeAutoScrollRunnable();
        TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
    }

    protected abstract void playbackMediaSyncPause();

    @Override
    public void onPlaybackAudioData(AVFrames avFrames) {
        if (onICameraAVListener != null) {
            onICameraAVListener.receiveAudioData(avFrames);
        }
    }

    /**
     * Sub type 0 goes to the main video sink and any other value goes to the sub-video sink used
     * for the second channel.
     */
    @Override
    public void onPlaybackVideoData(AVFrames avFrames) {
        TGLog.d("CameraPlayerPiPVerticalView","onPlaybackVideoData  getSubType:"+avFrames.getSubType());
        if (onICameraAVListener != null) {
            if (avFrames.getSubType() == 0){
                onICameraAVListener.receiveVideoData(avFrames);
            }else {
                onICameraAVListener.receiveSubVideoData(avFrames);
            }

        }
        mLostFilePopupWindowHelper.hide();

    }

    /**
     * In roll style, initCalendarControl never ran and displayModeView is null, so it is looked up
     * from the inflated layout. The button is hidden whenever the player reports single play mode
     * for SD card playback.
     */
    @Override
    public void onResume() {
        super.onResume();
        configurationView(getResources().getConfiguration().orientation);
        if (cameraPlayerView != null) {
            cameraPlayerView.showControlBtn(mIsPlayblackRunning);
        }

        if (displayModeView == null && getView() != null) {
            displayModeView = getView().findViewById(R.id.displayMode);
        }
        if (displayModeView != null) {
            if (cameraPlayerView.isSinglePlayModeForSDCard()) {
                displayModeView.setVisibility(View.GONE);
            } else {
                displayModeView.setVisibility(View.VISIBLE);
            }
        }
    }

    public abstract void onPlaybackPause();

    public abstract void createTGPlayback();

    public abstract void onMediaPlayUpdated(long nowTime);

    public abstract void onMediaCloudPlayUpdated(long nowTime);

    public abstract void showPlaybackControl(boolean show);

    public abstract void playBackControl(boolean isPlay);

    public abstract void getRecordList(String day);

    public abstract int getPlayType();

    public abstract void setListener();

    public abstract void rePlayCurrentTime();



    /**
     * If the helper had no web view to remove, it is given the current one and asked again. The
     * field is then nulled, so the next showWebView creates a fresh RoundWebview.
     */
    public void removeView() {
        TGLog.d(TAG, "removeView");
        if (!webViewHelper.removeView()) {
            webViewHelper.setWebView(webView);
        }
        webViewHelper.removeView();
        webView = null;
    }

    /**
     * When playback is not running, the player is put back to camera type 0 and a connection is
     * started through ActivityHelper. When it is running, a battery device in play type 2 returns
     * at once and skips everything below. Other devices reconnect only if the camera dropped.
     * rePlayCurrentTime is skipped while an entry animation is pending.
     */
    protected void resume() {
        CameraBaseActivity activity = (CameraBaseActivity) getActivity();
        if (!mIsPlayblackRunning) {
            if (cameraPlayerView != null) {
                cameraPlayerView.setCameraType(0);
            }
            ActivityHelper.connect(activity, mCamera);
        } else {
            if (getPlayType() == 2 && DeviceHelper.isBatteryDevice(mDeviceItem)) {
                return;
            }
            if (mCamera != null && !mCamera.isConnected() && activity != null) {
                activity.connect();
            }
        }
        if (activity != null) {
            playBackView.setLocal(activity.isLocalConnect());
        }
        if (!mIsAnimationsStart) {
            rePlayCurrentTime();
        }
        if(cameraPlayerView!=null) {
            cameraPlayerView.setDateLine(mRecordDay);
        }
        if (mTGPlayback != null)
            mTGPlayback.startAudio();

    }


    /**
     * Checks only mStatusView. The loading bar and container come from the same layout, so they
     * exist whenever it does.
     */
    private void hideStatusView() {
        if (mStatusView != null) {
            mStatusLoading.setVisibility(View.GONE);
            mStatusView.setVisibility(View.GONE);
            rlStatusView.setVisibility(View.GONE);
        }
    }

    protected void showEmptyDataStatus() {
        if (mStatusView != null) {
            mStatusLoading.setVisibility(View.GONE);
            mStatusView.setText(R.string.sd_playback_empty);
            mStatusView.setVisibility(View.VISIBLE);
            rlStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires cameraPlayerView and mDeviceItem to be non-null. The error text is the device's
     * foreign_iccid_notice.
     */
    protected void setVideoNone() {
        cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_FOREIGN_ICC_ID_NOTICE);
        cameraPlayerView.setErrorText(mDeviceItem.foreign_iccid_notice);
        playBackView.setSdCardVideoNone();
    }

    protected void showLoadingStatus() {
        if (mStatusView != null) {
            mStatusLoading.setVisibility(View.VISIBLE);
            mStatusView.setText(R.string.record_video_loading);
            mStatusView.setVisibility(View.VISIBLE);
            rlStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the time parts before initDateList rebuilds the date UI, then pushes empty lists to
     * the timeline.
     */
    public void setPlaybackOff() {
        timeRuleList.clear();
        initDateList();
        cameraPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFF);
        eventList.clear();
        playBackView.setEventList(eventList);
        playBackView.setTimePartList(timeRuleList);
    }

    /**
     * Finds the parts containing start and end by scanning timeRuleList from its last element
     * backward. Each scan returns false as soon as the time is earlier than the part being
     * checked, and returns false if no part contains the time. Two different parts give true,
     * except that for adjacent indexes the result depends on comparing one part's end with the
     * other's start. The same part gives false.
     */
    public boolean isJump(int start, int end) {
        TGLog.d("startTime = " + start + ", endTime = " + end);
        int startindex = -1, endindex = -1;
        for (int i = timeRuleList.size() - 1; i >= 0; i--) {
            TimeRuleView.TimePart temp = timeRuleList.get(i);
            if (temp != null) {
                if (start < temp.startTime) {
                    return false;

                }
                if (start <= temp.endTime) {
                    startindex = i;
                    break;
                }
            }
        }
        if (startindex == -1) {
            return false;
        }
        for (int i = timeRuleList.size() - 1; i >= 0; i--) {
            TimeRuleView.TimePart temp = timeRuleList.get(i);
            if (temp != null) {
                if (end < temp.startTime) {
                    return false;
                }
                if (end <= temp.endTime) {
                    endindex = i;
                    break;
                }
            }
        }
        if (endindex == -1) {
            return false;
        }

        if (startindex != endindex) {
            if (Math.abs(startindex - endindex) == 1) {
                TimeRuleView.TimePart startPart = timeRuleList.get(startindex);
                TimeRuleView.TimePart endPart = timeRuleList.get(endindex);
                if (startindex > endindex) {
                    return (startPart.endTime < endPart.startTime);
                } else {
                    return (endPart.endTime < startPart.startTime);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * If a CameraViewActivity host already has its own web view open, this banner is removed.
     * Banner views are visible only with a non-empty URL in portrait. A banner removed earlier is
     * rebuilt and added to rlWebView, which initWebView must already have found. The height update
     * is posted so it runs after the new view has been laid out.
     */
    public void showWebView() {
        String webUrl = this.webUrl;
        CameraBaseActivity activity = (CameraBaseActivity) getActivity();
        if (activity instanceof CameraViewActivity) {
            if (((CameraViewActivity) activity).isOpenWebview()) {
                this.removeView();
                return;
            }
        }

        if(rlWebView != null){
            rlWebView.setVisibility(!StringUtils.isEmpty(webUrl) && !isLandscape ? View.VISIBLE : View.GONE);
        }

        if (webView != null) {
            this.webView.setVisibility(!StringUtils.isEmpty(webUrl) && !isLandscape ? View.VISIBLE : View.GONE);
        }
        if (StringUtils.isEmpty(webUrl)) {
            this.removeView();
            return;
        }
        webViewHelper.setContext(getActivity());
        webViewHelper.setOnWebViewClickListener(() -> onWebViewClick(activity));
        if (webView == null) {
            webView = new RoundWebview(this.getContext());
            if (webViewParams == null) {
                webViewParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                webViewParams.height = webViewHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : webViewHeight;
            }
            webView.setLayoutParams(webViewParams);
            rlWebView.addView(webView);
            if(webView !=null){
                webView.setVisibility(View.VISIBLE);
            }
            webView.post(this::roundWebViewCornersLater);
        }
        webViewHelper.setWebView(webView);
        webViewHelper.setWebUrl(webUrl);
        webViewHelper.initWeb(true, true);
        webView.post(this::updateWebViewHeight);
    }

    private void roundWebViewCornersLater() {
        if (webView != null) {
            this.webView.setRadius(DEFAULT_RADIUS);
        }
    }

    /**
     * A height of 0 means none was supplied, and the layout keeps its current height.
     */
    private void updateWebViewHeight() {
        if (webViewHeight != 0 && webView != null) {
            webViewParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            webViewParams.height = webViewHeight;
            webView.setLayoutParams(webViewParams);
        }

    }

    /**
     * Runs on the UI thread. A CameraViewActivity host is told to show its own web view, and this
     * fragment's banner container is hidden.
     */
    private void onWebViewClick(CameraBaseActivity activity) {
        TGThreadPool.executeOnUiThread(() -> {
            if (activity instanceof CameraViewActivity) {
                ((CameraViewActivity) activity).setOpenWebview(false);
                ((CameraViewActivity) activity).showWebView();
            }
            rlWebView.setVisibility(View.GONE);
        });
    }

    /**
     * Both views come from onCreateView, so this must not run before it.
     */
    public void setLayoutShow(boolean showPlayback, boolean showSpeed) {
        playBackView.setVisibility(showPlayback ? View.VISIBLE : View.GONE);
        mPlayerSpeedLayout.setVisibility(showSpeed ? View.VISIBLE : View.GONE);
    }

    public void setSpeed(int speed) {
        if (mTGPlayback != null) {
            mTGPlayback.setSpeed(speed);
        }
    }

    /**
     * Clears all pending main-thread callbacks, then stops live video if it is streaming. The
     * player is switched to this fragment's play type. Only on the first switch, while
     * mIsPlayblackRunning is still false, is the player reset and hidden. The flag is set last, so
     * that check sees the old value.
     */
    public void stopLive() {
        TGThreadPool.getMainHandler().removeCallbacksAndMessages(null);
        if (mCamera != null && mCamera.isConnected() && mCamera.isRunningLiveVideo()) {
            CameraBaseActivity activity = (CameraBaseActivity) getActivity();
            if (activity != null) {
                activity.stopShow();
            }
        }
        if (mPlaybackRunListener != null) {
            mPlaybackRunListener.onPlaybackRun(true);
        }

        if (cameraPlayerView != null) {
            cameraPlayerView.setCameraType(getPlayType());
            TGLog.i("SdCardPlayBackFragment", "stopLive mIsPlayblackRunning = " + mIsPlayblackRunning);
            if (!mIsPlayblackRunning) {
                cameraPlayerView.playbackResetMin();
                cameraPlayerView.switchPlayerHide();
                cameraPlayerView.playerHide();
            }
            cameraPlayerView.showControlBtn(true);
            updateMediaBuffer();
        }
        mIsPlayblackRunning = true;
    }

    /**
     * Callers must ensure cameraPlayerView is non-null, because only the media sync is
     * null-checked.
     */
    protected void updateMediaBuffer() {
        if (cameraPlayerView.getMediaSync() != null) {
            cameraPlayerView.getMediaSync().setFrameBufferMin(0);
        }
    }


    /**
     * Does nothing outside landscape. Labels come from the playback_speeds array, which needs at
     * least four entries. A button shows only when list contains its label, and list.get(0) marks
     * the current speed. For example, if list holds the labels at array positions 0 and 2, only
     * those two buttons appear, and the one equal to the first list entry gets the highlight
     * colour.
     */
    public void setSpeedInfo(List<String> list) {
        if (!AppUtil.isLandscape(requireContext())) {
            return;
        }

        TextView mCameraLivePlayerSpeed1 =
                mPlayerSpeedLayout.findViewById(R.id.camera_live_player_speed);
        TextView mCameraLivePlayerSpeed2 =
                mPlayerSpeedLayout.findViewById(R.id.camera_live_player_speed2);
        TextView mCameraLivePlayerSpeed4 =
                mPlayerSpeedLayout.findViewById(R.id.camera_live_player_speed4);
        TextView mCameraLivePlayerSpeed8 =
                mPlayerSpeedLayout.findViewById(R.id.camera_live_player_speed8);
        String[] speeInfoList = getResources().getStringArray(R.array.playback_speeds);

        mCameraLivePlayerSpeed1.setText(speeInfoList[0]);
        mCameraLivePlayerSpeed2.setText(speeInfoList[1]);
        mCameraLivePlayerSpeed4.setText(speeInfoList[2]);
        mCameraLivePlayerSpeed8.setText(speeInfoList[3]);

        mCameraLivePlayerSpeed1.setVisibility(list.contains(
                mCameraLivePlayerSpeed1.getText().toString()) ? View.VISIBLE : View.GONE);
        mCameraLivePlayerSpeed2.setVisibility(list.contains(
                mCameraLivePlayerSpeed2.getText().toString()) ? View.VISIBLE : View.GONE);
        mCameraLivePlayerSpeed4.setVisibility(list.contains(
                mCameraLivePlayerSpeed4.getText().toString()) ? View.VISIBLE : View.GONE);
        mCameraLivePlayerSpeed8.setVisibility(list.contains(
                mCameraLivePlayerSpeed8.getText().toString()) ? View.VISIBLE : View.GONE);

        highlightSpeedView(list, mCameraLivePlayerSpeed1);
        highlightSpeedView(list, mCameraLivePlayerSpeed2);
        highlightSpeedView(list, mCameraLivePlayerSpeed4);
        highlightSpeedView(list, mCameraLivePlayerSpeed8);
        mCameraLivePlayerSpeed1.setOnClickListener(v -> onSpeed1Click(mCameraLivePlayerSpeed1, v));
        mCameraLivePlayerSpeed2.setOnClickListener(v -> onSpeed2Click(mCameraLivePlayerSpeed2, v));
        mCameraLivePlayerSpeed4.setOnClickListener(v -> onSpeed4Click(mCameraLivePlayerSpeed4, v));
        mCameraLivePlayerSpeed8.setOnClickListener(v -> onSpeed8Click(mCameraLivePlayerSpeed8, v));
    }

    /**
     * Each speed button passes its own label text on to onSpeedSelected.
     */
    private void onSpeed8Click(TextView speed8, View v) {
        onSpeedSelected(speed8.getText().toString());
    }


    private void onSpeed4Click(TextView speed4, View v) {
        onSpeedSelected(speed4.getText().toString());
    }

    private void onSpeed2Click(TextView speed2, View v) {
        onSpeedSelected(speed2.getText().toString());
    }

    private void onSpeed1Click(TextView speed1, View v) {
        onSpeedSelected(speed1.getText().toString());
    }


    /**
     * A no-op until a subclass has created mTGPlayback.
     */
    public void setMute(boolean isMute) {
        if (isMute) {
            if (mTGPlayback != null)
                mTGPlayback.stopAudio();
        } else {
            if (mTGPlayback != null)
                mTGPlayback.startAudio();
        }
    }

    public int getSdCardSize() {
        return mSdCardSize;
    }

    /**
     * Stores the size. The update flag is not read here.
     */
    public void setSdCardSize(int sdCardSize, boolean update) {
        TGLog.d("sdCardSize = " + sdCardSize + ", mSdCardSize = " + mSdCardSize);
        mSdCardSize = sdCardSize;
    }

    public int getNowTimeValue() {
        if (playBackView == null) {
            return 0;
        }
        return nowTimeValue;
    }

    public TGPlayback getTGPlayback() {
        return mTGPlayback;
    }

    public void setPlayblackRunning(boolean running) {
        mIsPlayblackRunning = running;
    }

    public void setWebHeight(int height) {
        webViewHeight = height;
    }

    public void setWebUrl(String url) {
        webUrl = url;
    }

    /**
     * The response map is keyed by device uuid, and the matching bean is merged into mDeviceItem.
     * Only play type 2 acts on it. With none of the lamp, cloud, storage-4G or bird-feeder
     * services, the no-service prompt is shown. A car primary device gets the buy prompt.
     * Otherwise the fetching day is reset so mRecordDay's record list can be requested again, and
     * the buy prompt is hidden. Errors are only logged.
     */
    private void queryServiceInfo() {
        if (this.mDeviceItem == null) {
            return;
        }
        ServiceInfoHelper.getServiceInfo(this.mDeviceItem.uuid,
                new ServiceInfoHelper.ServiceInfoListener<HashMap<String, DeviceServiceStatusBean>>() {
                    @Override
                    public void onError(int errorCode, String errorInfo) {
                        String errorMsg = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
                        TGLog.i(TAG, "[query][onResponseError] " + errorMsg);
                    }

                    @Override
                    public void onSuccess(HashMap<String, DeviceServiceStatusBean> resp) {
                        TGLog.i(TAG, "[query][onSuccess] resp = " + resp);
                        if (resp == null) {
                            return;
                        }
                        DeviceServiceStatusBean bean =
                                resp.get(PlayBackBaseFragment.this.mDeviceItem.uuid);
                        if (bean == null) {
                            return;
                        }
                        DeviceFieldMappingKt.applyService(PlayBackBaseFragment.this.mDeviceItem,
                                bean);
                        if (PlayBackBaseFragment.this.getPlayType() == 2) {
                            if (!DeviceHelper.hasLampServerProfessional(
                                    PlayBackBaseFragment.this.mDeviceItem)
                                    && !DeviceHelper.hasCloudeService(PlayBackBaseFragment.this.mDeviceItem)
                                    && !DeviceHelper.isSupportStorage4GDevice(PlayBackBaseFragment.this.mDeviceItem)
                                    && !DeviceHelper.hasBirdFeederServer(PlayBackBaseFragment.this.mDeviceItem)) {
                                PlayBackBaseFragment.this.cloudNoneService();
                            } else {
                                if (DeviceHelper.isCarPrimary(
                                        PlayBackBaseFragment.this.mDeviceItem)) {
                                    PlayBackBaseFragment.this.setCarPrimaryService();
                                } else {
                                    resetRecordDayFetching();
                                    PlayBackBaseFragment.this.getRecordList(
                                            PlayBackBaseFragment.this.mRecordDay);
                                    PlayBackBaseFragment.this.playBackView.setBuyCloudServiceHidden(
                                            true);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Only CloudPlayBackFragment tracks a day being fetched. An empty value lets getRecordList
     * start a new request for the same day.
     */
    private void resetRecordDayFetching() {
        if (this instanceof CloudPlayBackFragment) {
            ((CloudPlayBackFragment) this).setCurrentGettingRecordDay("");
        }
    }

    /**
     * Uses the same generic buy prompt and flags as the last branch of cloudNoneService.
     */
    public void setCarPrimaryService() {
        playBackView.setBuyCloudServiceShow((2 == getPlayType()),
                (cameraPlayerView != null && cameraPlayerView.isMultiChannels()));
    }
    public boolean isPlaybackFinish(){
        return cameraPlayerView != null && cameraPlayerView.isPlaybackFinish();
    }

    public void setJumpEventTime(String jumpEventTime) {
        this.mJumpEventTime = jumpEventTime;
        this.mJumpEventTimeBak = this.mJumpEventTime;
    }

    public String getRecordDay() {
        return mRecordDay;
    }

    private void initRollDateList(View view) {
        mRollDateRv = view.findViewById(R.id.rv_playback_date);
        View cursor = view.findViewById(R.id.playback_center_line);
        mRollDateRv.setLayoutManager(new LinearLayoutManager(getActivity(),
                RecyclerView.HORIZONTAL, false));
        mMessageDateAdapter = new MessageDateAdapter(wheelData);
        mRollDateRv.setAdapter(mMessageDateAdapter);
        mRollDateRv.setVisibility(View.VISIBLE);
        cursor.setVisibility(View.VISIBLE);
    }

    /**
     * Requires mDeviceItem to be non-null. The result only refreshes markDates, and an open
     * calendar dialog picks them up the next time onRecordDayClick shows it.
     */
    private void queryRecordedSdVideos() {
        recordJob = sdVideoRepositoryBridge.getSDVideoRecorded(mDeviceItem.uuid, result -> onSdVideoResult(result));
    }

    /**
     * Any result other than Success leaves the previous markDates untouched.
     */
    private void onSdVideoResult(Result result) {
        if (result instanceof Result.Success) {
            List dates = (List) ((Result.Success) result).getData();
            markDates = YearDayKt.toLocalDateList(dates);
        }
    }

    private void onCalendarDayClick(CalendarDay calendarDay) {
        setSelectedDate(calendarDay.getDate());
        calendarDialog.tryDismiss();
    }

    /**
     * setSelectedDate rejects days after today, so on today this does nothing even if the arrow is
     * enabled.
     */
    private void onNextDayClick(View view) {
        setSelectedDate(CalendarExtKt.getNextDay(selectedDate));
    }

    private void onPreviousDayClick(View view) {
        setSelectedDate(CalendarExtKt.getPreviousDay(selectedDate));
    }

    /**
     * The dialog receives the current selection and markers on every open, so changes made since
     * the last open show up.
     */
    private void onRecordDayClick(View view) {
        boolean supportNewApp = DeviceItemHelper.isSupportNewApp(mDeviceItem, true);
        calendarDialog.setSupportNewApp(supportNewApp);
        calendarDialog.setSelectedDate(selectedDate);
        calendarDialog.setMarkDates(markDates);
        calendarDialog.show(PlayBackBaseFragment.this);
    }

    private void onDisplayModeButtonClick(View view) {
        onDisplayModeClick();
        updateDisplayModeIcon();
    }

    private void updateDisplayModeIcon() {
        int res = playBackView.isListMode() ? R.drawable.ic_event_display_mode_menu_list :
            R.drawable.ic_event_display_mode_menu_combine;
        displayModeView.setImageResource(res);
    }

    /**
     * Null dates and dates after today are ignored. For example, asking for tomorrow while today
     * is selected changes nothing. An accepted date updates the arrow state, mRecordDay and the
     * label, and then calls the subclass hook.
     */
    private void setSelectedDate(LocalDate date) {
        if (date == null) {
            return;
        }
        if (date.isAfter(LocalDate.now())) {
            return;
        }
        selectedDate = date;
        updateNextDayEnabled();

        mRecordDay = selectedDate.format(DateTimeFormatter.ISO_LOCAL_DATE);
        recordDayView.setText(selectedDate.format(DateTimeFormatter.ISO_LOCAL_DATE));
        onCalendarDateChanged();
    }

    /**
     * dateContainer is set in onCreateView, so these two must not run before it.
     */
    protected void showDateView() {
        dateContainer.setVisibility(View.VISIBLE);
    }

    protected void hideDateView() {
        dateContainer.setVisibility(View.GONE);
    }

    /**
     * list.get(0) is treated as the current speed, so list must be non-empty.
     */
    private void highlightSpeedView(List<String> list, TextView speedView) {
        if (list.get(0).equals(speedView.getText().toString())) {
            speedView.setTextColor(getResources().
                    getColor(R.color.message_body_textcolor));
        } else {
            speedView.setTextColor(getResources().
                    getColor(R.color.white));
        }
    }

    /**
     * The next-day arrow is disabled on today or any later date and enabled for every earlier one.
     */
    private void updateNextDayEnabled() {
        boolean disable = selectedDate != null
                && (LocalDate.now().isEqual(selectedDate)
                || selectedDate.isAfter(LocalDate.now()));
        nextDayView.setEnabled(!disable);
    }

    /**
     * Only a CameraViewActivity host acts on the choice. Any other host ignores it.
     */
    private void onSpeedSelected(String speedText) {
        FragmentActivity activity = getActivity();
        if (activity instanceof CameraViewActivity) {
            ((CameraViewActivity) activity).onSelectSpeedClick(speedText);
        }
    }

    /**
     * cloudNoneService calls onNoServe only while playback is running.
     */
    public interface ErrorMessageListener {
        void onNoServe();
    }

}
