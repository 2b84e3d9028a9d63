/*
 * Shows a lamp device's study sessions for a chosen day and plays them back, with each screen
 * state gated by hasServer. getRecordList fetches the day's sessions into the shared
 * lampEventMessageBeanList, totals the study time, converts the timestamps to milliseconds and, on
 * a first load with service, plays the first session. onItemClick plays a chosen or remembered
 * session. Without service, the error view shows a service prompt, and every click path ends in
 * DeviceHelper.openStudyAssistantService.
 */
package com.tg.app.helper;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.app.adapter.LampEventAdapter;
import com.tg.app.fragment.VideoBaseFragment;
import com.tg.app.widget.PrePositionListDialog;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.LampEventMessageBean;
import com.tg.message.adapter.MessageDateAdapter;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class LampVideoTabFragment extends VideoBaseFragment {

    /**
     * Shows the day's total study time; setupSurfaceView hides it for screen mode 2.
     */
    private TextView studyInfoView;
    /**
     * Built in initView over lampEventMessageBeanList; its listener routes item clicks through
     * handleItemClick.
     */
    private LampEventAdapter eventAdapter;

    public static LampVideoTabFragment newInstance(DeviceItem deviceItem, int type) {
        LampVideoTabFragment fragment = new LampVideoTabFragment();
        fragment.setArguments(VideoBaseFragment.newBundle(deviceItem, type));
        return fragment;
    }

    /**
     * The no-video text is set only when the service is active, and isValidClick compares against
     * that same string to block clicks.
     */
    private void showNoVideoState() {
        mPlayerView.setVisibility(View.VISIBLE);
        acCameraShowErrorView.setVisibility(View.VISIBLE);
        if (hasServer(mDeviceItem)) {
            acCameraShowErrorView
                    .setEmptyDataText(ResourcesUtil.getString(R.string.today_not_find_video));
        }
        relToolbar.setVisibility(View.VISIBLE);
        llPlayerIcon.setVisibility(View.GONE);
        TGLog.d("PassiveDeviceFragment", "showBanner9");
        lampPlayerProgressView.setVisibility(View.GONE);
    }

    private void showPrePositionDialog() {
        // Whatever entry is picked, onPrePositionSelected ignores it and only opens the
        // study-assistant service.
        PrePositionListDialog dialog = new PrePositionListDialog(getActivity()).builder(0, PrePositionListDialog.MODE_LAMP);
        dialog.setListener((view, position, value) -> {
            onPrePositionSelected(view, position, value);
        });
        dialog.show();
    }

    /**
     * With service the player is shown; without it the player, toolbar and progress bar are hidden
     * and the error view becomes a prompt whose button calls openStudyAssistant.
     */
    private void updateViewState() {
        if (hasServer(mDeviceItem)) {
            mPlayerView.setVisibility(View.VISIBLE);
            acCameraShowErrorView.setVisibility(View.GONE);
        } else {
            mPlayerView.setVisibility(View.GONE);
            acCameraShowErrorView.setVisibility(View.VISIBLE);
            acCameraShowErrorView.hideErrorImage();
            acCameraShowErrorView.setText(getString(R.string.lamp_start_sitting));
            acCameraShowErrorView.setTextTip(getString(R.string.txt_lamp_service_info));
            acCameraShowErrorView.setButtonText(getString(R.string.txt_try_look));
            lampPlayerProgressView.setVisibility(View.GONE);
            relToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Without service, tapping a session opens the dialog instead of playing it.
     */
    private void handleItemClick(int mPosition) {
        if (hasServer(mDeviceItem)) {
            TGLog.d("LampVideoTabFragment", "=== onItemClick ===");
            onItemClick(mPosition, 0, false);
        } else {
            showPrePositionDialog();
        }
    }

    /**
     * Converts start_ts and end_ts to milliseconds in place, so this must run exactly once on each
     * freshly fetched list; a second call would scale them again and onItemClick would seek
     * wrongly. For example, sessions of 1800 s and 2700 s give 4500 s, that is 75 minutes, shown
     * as 1 h 15 min; an empty list shows 0 h 0 min.
     */
    private void updateStudyTotalTime() {
        int totalSeconds = 0;
        for (LampEventMessageBean bean : lampEventMessageBeanList) {
            totalSeconds += bean.end_ts - bean.start_ts;
            //转换单位为 ms
            bean.start_ts = bean.start_ts * 1000L;
            bean.end_ts = bean.end_ts * 1000L;
        }
        int totalMinutes = totalSeconds / 60;
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        String content = String.format(ResourcesUtil.getString(R.string.txt_lamp_sduty_total_time), hours, minutes);
        studyInfoView.setText(content);
    }

    /**
     * Runs on the UI thread via updateServiceUI, then reapplies the service gating to the views
     * and adapter before reselecting day index dayOfAgo - 1.
     */
    private void refreshServiceState() {

        updateViewState();
        eventAdapter.setServiceState(hasServer(mDeviceItem));
        setSelectedDay(dayOfAgo - 1);
    }

    @Override
    public void autoCameraLoading() {
        relativeLayout.setVisibility(View.GONE);
        isPlayToobarShow = false;
        ActivityHelper.showLoading(getActivity(), mPlayerView);
        relToolbar.setVisibility(View.GONE);
        lampPlayerProgressView.setVisibility(View.GONE);
    }

    /**
     * The day bounds are utc_day at 00:00:00 and 23:59:59, read in the device's default time zone.
     * Only success is handled here, so a failed request leaves the list and views as they were.
     * isReflash false means a first load, which may auto-play; a refresh only clears the
     * selection.
     */
    @Override
    public void getRecordList(long devID, String utc_day, boolean isReflash) {
        TimeZone timeZone = TimeZone.getDefault();
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", String.valueOf(devID));
        map.put("start_ts", DateUtil.getTimeStamp(utc_day.concat(" 00:00:00"), timeZone));
        map.put("end_ts", DateUtil.getTimeStamp(utc_day.concat(" 23:59:59"), timeZone));
        TGHttp.getInstance().getAssistant(map).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new ClientObserver<List<LampEventMessageBean>>() {
                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    public void onSuccess(List<LampEventMessageBean> content) {
                        TGLog.d("content = " + content);
                        // The list and views are changed only inside this UI-thread task, because
                        // the result is observed on a new background thread.
                        TGThreadPool.executeOnUiThread(() -> {
                            // The list is replaced, not appended to, so sessions from a previously
                            // viewed day never mix in.
                            lampEventMessageBeanList.clear();
                            if (content != null && content.size() > 0) {
                                lampEventMessageBeanList.addAll(content);
                            }
                            // Runs before notifyDataSetChanged, so the adapter only ever sees
                            // millisecond timestamps.
                            updateStudyTotalTime();
                            if (content != null && content.size() > 0) {
                                mDateStudyVideoRecyclerView.setVisibility(View.VISIBLE);
                                emptyDataLayout.setVisibility(View.GONE);
                                if (!isReflash) {
                                    if (hasServer(mDeviceItem)) {
                                        onItemClick(0, 0, false);
                                    } else {
                                        // Without service nothing plays, and a position of -1
                                        // means no session is selected.
                                        mPosition = -1;
                                        eventAdapter.setSelected(-1);
                                    }
                                } else {
                                    mPosition = -1;
                                    eventAdapter.setSelected(-1);
                                }
                            } else {
                                mDateStudyVideoRecyclerView.setVisibility(View.GONE);
                                emptyDataLayout.setVisibility(View.VISIBLE);
                                if (!isReflash) {
                                    showNoVideoState();
                                } else {
                                    mPosition = -1;
                                    eventAdapter.setSelected(-1);
                                }
                            }
                            eventAdapter.notifyDataSetChanged();
                        });
                    }
                });
    }

    @Override
    protected void initView(View view) {
        // The base setup runs first because updateViewState uses views the base class provides.
        super.initView(view);
        updateViewState();
        acCameraShowErrorView.setButOnClickListener(this::openStudyAssistant);

        mDateRecyclerView = view.findViewById(R.id.date_recycler_view);
        studyInfoView = view.findViewById(R.id.study_info);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mDateRecyclerView.setLayoutManager(linearLayoutManager);
        messageDateAdapter = new MessageDateAdapter(wheelData, true, true);
        mDateRecyclerView.setAdapter(messageDateAdapter);

        mDateStudyVideoRecyclerView = view.findViewById(R.id.lamp_message_recycler_view);
        emptyDataLayout = view.findViewById(R.id.no_user_linearlayout);

        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDateStudyVideoRecyclerView.setLayoutManager(mLayoutManager);
        eventAdapter = new LampEventAdapter(getContext(), lampEventMessageBeanList);
        eventAdapter.setServiceState(hasServer(mDeviceItem));
        eventAdapter.setListener(this::handleItemClick);
        mDateStudyVideoRecyclerView.setAdapter(eventAdapter);
    }

    @Override
    public boolean isValidClick() {
        if (!hasServer(mDeviceItem)) {
            return false;
        }
        // An empty day with the no-video message showing counts as nothing to play.
        if (lampEventMessageBeanList.size() == 0 && acCameraShowErrorView.getVisibility() == View.VISIBLE) {
            return !StringUtils.equalsIgnoreCase(acCameraShowErrorView.getText(), ResourcesUtil.getString(R.string.today_not_find_video));
        }

        // A visible replay prompt also blocks the click.
        if (relativeLayout.getVisibility() == View.VISIBLE && textView.getVisibility() == View.VISIBLE) {
            return !StringUtils.equalsIgnoreCase(textView.getText().toString(), ResourcesUtil.getString(R.string.message_play_replay));
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDeviceItem = getArguments().getParcelable("ext_device_info");
            mDeviceFeature = getArguments().getParcelable("device_feature");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is discarded, and this layout is inflated instead. initView runs first so
        // the adapters and recycler views exist before the remaining setup calls.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_lamp_study, container, false);
        initView(view);
        setListener();
        initDateList();
        initData();
        return view;
    }

    @Override
    public void onItemClick(int mPosition, long startTime, boolean fromProgressClick) {
        super.onItemClick(mPosition, startTime, fromProgressClick);
        // Defaults to the last played session, which a progress-bar click (fromProgressClick)
        // reuses.
        LampEventMessageBean lampEventMessageBean = lampEventReplayMessageBean;
        // A position is accepted only from a list click and only when it is inside the list;
        // otherwise the selection is left unchanged.
        if (!fromProgressClick && lampEventMessageBeanList.size() > mPosition && mPosition > -1) {
            this.mPosition = mPosition;
            lampEventMessageBean = lampEventMessageBeanList.get(mPosition);
            lampEventReplayMessageBean = lampEventMessageBean;
            eventAdapter.setSelected(mPosition);
        }
        // A session without an ossid is not played, but mediaSyncStart below still runs.
        if (lampEventMessageBean != null && !StringUtils.isEmpty(lampEventMessageBean.ossid)) {
            // A startTime of 0 plays from the session start; otherwise the offset is added to the
            // session start (already in milliseconds) minus 5000 ms, as rounded by
            // getTimestampFiveSec.
            if (startTime == 0) {
                lampEventMessageBean.startTime = 0;
            } else {
                lampEventMessageBean.startTime = startTime + DateUtil.getTimestampFiveSec(lampEventMessageBean.start_ts - 5000);
            }
            fillPage(lampEventMessageBean);
        }
        mPlayerView.getPlayerView().mediaSyncStart();
    }

    @Override
    public void onPause() {
        TGLog.d("LampVideoTabFragment", "lampVideoTabFr");
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        TGLog.d("LampVideoTabFragment", "onStop view");
    }

    @Override
    public void reToolbarHide() {
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE2");
        // Removing any pending message 1 first means repeated calls push the hide back by 5000 ms
        // rather than queueing several hides.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 5000);
    }

    @Override
    protected void setupSurfaceView(int screen) {
        super.setupSurfaceView(screen);
        studyInfoView.setVisibility(screen == 2 ? View.GONE : View.VISIBLE);
    }

    /*
     * 请求开通学习助手
     */
    private void openStudyAssistant(View view) {
        DeviceHelper.openStudyAssistantService(mDeviceItem, getActivity());
    }

    private void onPrePositionSelected(View view, int position, int value) {
        DeviceHelper.openStudyAssistantService(mDeviceItem, getActivity());
    }

    @Override
    protected boolean hasServer(DeviceItem deviceItem) {
        return DeviceHelper.hasLampServer(deviceItem);
    }

    @Override
    public void onClick(View v) {
        DeviceHelper.openStudyAssistantService(mDeviceItem, getActivity());
    }

    @Override
    public void updateServiceUI() {
        TGThreadPool.executeOnUiThread(this::refreshServiceState);
    }
}
