/*
 * Draws the playback timeline: a time ruler and its centre time label, with the recorded events
 * shown either in a vertical event strip or in a compact list, plus an error panel when playback
 * is unavailable. Ruler movement flows in through the TimeRuleView listener, which checks device
 * and service state, updates the label, asks the host to play that time and then calls
 * scrollEventTime to find and highlight the matching event. Going the other way, tapping an event
 * or dragging the strip to rest sets eventIndex and moves the ruler to that event's start.
 * eventList, eventIndex, playType and deviceItem are shared by every path, so setPlayType and
 * setDeviceItem must be called before events and times arrive. setEventList must run before any
 * event lookup, because every index and time search walks that internal list.
 */
package com.tg.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.QuickViewHolder;
import com.zaldefen.view.TimeRuleView;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.activity.device.ui.cameraview.PlaybackViewListener;
import com.tg.app.adapter.PlaybackEventAdapter;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceUIHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.widget.ACLinearLayoutManager;
import com.tg.app.widget.ACRecyclerView;
import com.tg.app.widget.RecycleViewDivider;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.EventMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers must set an OnPlaybackListener before the ruler is dragged, because the device-off
 * branches call it without a null check.
 */
public class ACPlayBackView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "ACPlayBackView";

    /**
     * Pixel height read from a dimension in initView; scrollEventTime negates it and halves it to
     * get the vertical offset used when scrolling the strip to an event.
     */
    private int eventViewHeight;
    private TextView ruleTimeText;
    private TimeRuleView timeRuleView;
    private RecyclerView listRecyclerView;
    private ACRecyclerView eventRecyclerView;
    private final List<EventMessageBean> eventList = new ArrayList<>();

    private View horizontalLine;
    /**
     * Set to true only by ACTION_MOVE in onEventListTouch, so only a finger drag, not a
     * programmatic scroll, makes the idle handler pick an event and seek.
     */
    private Boolean userScrolling = false;
    private ACCameraShowErrorView cameraShowErrorView;
    private TextView timeTextView; // 预留时间刻度
    private RelativeLayout indicatorLayout; // 预留收到服务提示图标
    /**
     * Branches below use 1 for the device-off and Wi-Fi checks, 2 for five-second snapping and
     * extra service checks, and 0 to skip event scrolling in onTimeChanged.
     */
    private int playType = 0;   //播放模式：实时、云录像
    private OnPlaybackListener playbackListener;
    private Context context;

    private ACLinearLayoutManager layoutManager;

    private PlaybackEventAdapter eventAdapter;

    private int dividerHeight;

    /**
     * 1 after show() and 2 after hide(); setEventList shows a recycler only while this is 1, and
     * onConfigurationChanged can overwrite it with any value.
     */
    private int displayState = 1;

    /**
     * Position in eventList of the event being played, or -1 when the current time lies in no
     * event; getPlayEvent and the event callbacks read it.
     */
    private int eventIndex = -1;

    private DeviceItem deviceItem;
    private DeviceUIHelper deviceUIHelper;
    /**
     * Set by scrollStop and cleared by setEventList; while true, scrollEventTime leaves the strip
     * where it is.
     */
    private boolean stopScroll = false;
    /**
     * Set to true whenever this view itself moves the ruler to an event start, after a tap or
     * after a drag of the strip comes to rest.
     */
    public boolean isEventForward = false;
    public boolean isLocal;
    private PlaybackViewListener playbackViewListener;
    /**
     * Holds the list-mode value that changeEventDisplayMode writes and isListMode reads back for
     * playType 1 devices.
     */
    private final ACPlayBackViewConfig config = new ACPlayBackViewConfig();//配置事件模式

    /**
     * 更新事件模式的回调
     */
    private OnEventListener eventListener;

    public interface OnEventListener {

        /**
         * 播放事件改变
         * <p>
         * 播放到哪个事件
         */
        void onEventChanged(int eventIndex);
    }

    public ACPlayBackView(Context context) {
        super(context);
        initView(context);
    }

    public ACPlayBackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ACPlayBackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Refreshes the strip adapter only when the selection really changes, because
     * notifyDataSetChanged rebinds every row.
     */
    private void setEventSelectedIndex(int index) {
        if (eventAdapter.getSelectedIndex() != index) {
            eventAdapter.setSelectedIndex(index);
            eventAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row highlighted in the compact list; onBindViewHolder compares each position with it to
     * choose the row background.
     */
    private int selectedEventIndex = -1;

    /**
     * Rebinds the old row and then the new one, so the old row loses its highlight and the new row
     * gains it; an out-of-range index only refreshes the old row.
     */
    private void setNewStyleEventAdapterSelected(int selectedIndex) {
        if (selectedIndex == selectedEventIndex) {
            //无改变，不处理
            return;
        }
        int oldIndex = selectedEventIndex;
        selectedEventIndex = selectedIndex;
        if (oldIndex >= 0 && oldIndex < eventList.size()) {
            listAdapter.notifyItemChanged(oldIndex);
        }
        if (selectedIndex >= 0 && selectedIndex < eventList.size()) {
            listAdapter.notifyItemChanged(selectedEventIndex);
            //自动滚动到事件的位置
            listRecyclerView.scrollToPosition(selectedEventIndex);
        }
    }

    /**
     * Adapter for the compact event list, fed a copy of eventList by setEventList; each row shows
     * start time, tag label and thumbnail, and its clicks go to the same itemListener as the
     * strip.
     */
    private final BaseQuickAdapter<EventMessageBean, QuickViewHolder> listAdapter = new BaseQuickAdapter<>() {

        @Override
        protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, @Nullable EventMessageBean item) {
            if (item == null) {
                return;
            }
            // getStartTimeSec is taken as seconds and shown as hours and minutes.
            holder.setText(R.id.eventTime, DateUtil.formatTimeHHmm(item.getStartTimeSec()));

            // The label is set only when the event has a tag; it prefers tag_name, then tag_msg,
            // and falls back to the localised unknown-event string.
            if (!TextUtils.isEmpty(item.getTag())) {
                String eventTag = StringUtils.getString(R.string.message_event_unknown);
                if (!TextUtils.isEmpty(item.getTag_name())) {
                    eventTag = item.getTag_name();
                } else {
                    if (!TextUtils.isEmpty(item.getTag_msg())) {
                        eventTag = item.getTag_msg();
                    }
                }
                holder.setText(R.id.eventName, eventTag);
            }

            ImageView imageView = holder.getView(R.id.eventImg);
            imageView.setTag(R.id.eventImg, item);
            // Thumbnails are shown only for playType 2 or for devices that DeviceHelper reports as
            // supporting the new app.
            imageView.setVisibility(playType == 2 || DeviceHelper.isSupportNewApp(deviceItem) ? VISIBLE : GONE);
            String eventImgUrl = item.getImage_path();
            if (!TextUtils.isEmpty(eventImgUrl)) {
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .dontAnimate()
                        .placeholder(R.drawable.ic_event_def)
                        .error(R.drawable.ic_event_def);
                // Read before the load starts and captured by the target below, so the rotation
                // used is the one in force when the row was bound.
                int rotation = DeviceHelper.getRotation(deviceItem);
                Glide.with(context).load(eventImgUrl)
                        .thumbnail(0.5f)
                        .apply(options)
                        .transform(new RoundedCorners(15))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                if (imageView.getTag(R.id.eventImg) != item) {
                                    return;
                                }
                                // Only a BitmapDrawable can be rotated or cropped; any other
                                // drawable is shown as loaded.
                                if (resource instanceof BitmapDrawable) {
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    Bitmap bmp = null;
                                    // Devices that DeviceItemHelper marks for cropping skip
                                    // rotation; their bitmap is cropped with the 16 and 9
                                    // arguments.
                                    if (DeviceItemHelper.isMustImageCrop(deviceItem) && bitmap != null) {
                                        if (bitmap.getHeight() <= bitmap.getWidth()) {
                                            // When the bitmap is no taller than it is wide, it is
                                            // rescaled to the swapped size before cropping; a
                                            // 1920x1080 image becomes 1080x1920.
                                            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getHeight(), bitmap.getWidth(), true);
                                        }
                                        bmp = ImageUtils.ImageCropByW(bitmap, false, 16, 9);
                                    } else if (rotation == 0) {
                                        // With no rotation and no crop the loaded drawable is used
                                        // directly, and no extra bitmap is made.
                                        imageView.setImageDrawable(resource);
                                        return;
                                    } else {
                                        // The rotated bitmap is then cropped with 5 and 3 only for
                                        // 90 or 270 degrees, where width and height have swapped;
                                        // 180 keeps its shape.
                                        bmp = ImageUtils.adjustPhotoRotation(bitmap, rotation);
                                        if (rotation == 90 || rotation == 270) {
                                            bmp = ImageUtils.ImageCropFromRotation(bmp, false, 5, 3);
                                        }
                                    }
                                    // A null result from the crop or rotate helpers falls back to
                                    // the unmodified drawable.
                                    if (bmp != null) {
                                        imageView.setImageBitmap(bmp);
                                    } else {
                                        imageView.setImageDrawable(resource);
                                    }
                                } else {
                                    imageView.setImageDrawable(resource);
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                if (imageView.getTag(R.id.eventImg) != item) {
                                    return;
                                }
                                imageView.setImageResource(R.drawable.ic_event_def);
                            }
                        });
            } else {
                // Rows without an image path get the default icon.
                imageView.setImageResource(R.drawable.ic_event_def);
            }

            // The row equal to selectedEventIndex gets one fixed colour and every other row gets
            // the second colour, so rebinding both rows in setNewStyleEventAdapterSelected moves
            // the highlight.
            holder.itemView.setBackgroundColor(position == selectedEventIndex ? Color.parseColor("#F3F9FF") : Color.parseColor("#DDEDFE"));
        }

        @NonNull
        @Override
        protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
            return new QuickViewHolder(R.layout.item_record_video_event_list, parent);
        }
    };

    private Handler handler = new Handler((msg) -> false);

    private boolean manualSeek = false;

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        // Hooks the ruler: onScrolled runs during a drag and only updates the label, while
        // onTimeChanged runs when a time is settled and starts playback and event matching.
        timeRuleView.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {

            @Override
            public void onScrolled(int time) {
                // Playback is paused first, before any check, so dragging always pauses even when
                // the drag is then refused.
                if (playbackViewListener != null) {
                    // 暂停播放
                    playbackViewListener.onPlaybackPause();
                }
                // For playType 1, a device whose is_open is not 1 reports device-off and the label
                // is not updated.
                if (deviceItem != null && deviceItem.is_open != 1 && playType == 1) {
                    playbackListener.onDeviceOff();
                    return;
                }
                // The label follows the finger only when the device has a service, prestore or
                // playType is 1; otherwise the host is told there is no service.
                boolean hasserver = DeviceHelper.hasServe(deviceItem);
                boolean hasPrestore = DeviceHelper.hasPrestore(deviceItem);

                if (deviceUIHelper != null) {
                    deviceUIHelper.setIsScrolled(true);
                }

                TGLog.d("onScrolled == ", "hasserver = " + hasserver);
                // Unlike onTimeChanged, this check does not consider isLocal or the Wi-Fi test, so
                // a local device without service reports no service while dragging.
                if (hasserver || hasPrestore || playType == 1) {
                    showIndicator();
                    String time_str = DateUtil.formatTimeHHmmss(time);
                    setRuleTime(time_str);

                    if (playbackViewListener != null) {
                        playbackViewListener.onTimeScrolled(time_str);
                    }
                } else {
                    if (playbackListener != null) {
                        playbackListener.onNoServe();
                    }
                }
            }

            // The path that plays a chosen time: checks device state, asks the host to play,
            // recomputes eventIndex from time, updates the label and scrolls the event views.
            @Override
            public void onTimeChanged(int time) {
                TGLog.d("onTimeChanged0:" + time);
                TGLog.trace("ACPlayBackView");

                if (deviceUIHelper != null) {
                    deviceUIHelper.setIsScrolled(true);
                }

                // manualSeek is cleared on this early return as well, so a tap flag never carries
                // over to a later time change.
                if (deviceItem != null && deviceItem.is_open != 1 && playType == 1) {
                    TGLog.d("onTimeChanged1:" + time);
                    playbackListener.onDeviceOff();
                    manualSeek = false;
                    return;
                }


                boolean hasPrestore = DeviceHelper.hasPrestore(deviceItem);
                // Play is allowed with a service, with prestore, for a Wi-Fi device on playType 1,
                // or in local mode; local mode never reports no service.
                if (DeviceHelper.hasServe(deviceItem) || hasPrestore || (DeviceHelper.isWifiDevice(deviceItem) && playType == 1) || isLocal) {
                    showIndicator();
                    if (playbackViewListener != null) {
                        // 播放当前时刻
                        playbackViewListener.onPlayTime(time, timeRuleView.isFromAuto(), manualSeek);

                    }
                    // manualSeek is passed to onPlayTime first and cleared only afterwards, so
                    // only the time change caused by an event tap is flagged as manual.
                    manualSeek = false;
                    // Recomputed from scratch with a full scan, so eventIndex is -1 whenever the
                    // time lies in no event, and scrollEventTime relies on this value.
                    eventIndex = isEventEndTimeOut(time);
                    String timeStr;
                    int timeFiveSec = time;
                    // For playType 2 the shown time is snapped by DateUtil.getTimeFiveSec, but the
                    // unsnapped time is still passed to playback and event matching.
                    if (playType == 2) { //云录像进行5秒间隔刻度处理
                        timeFiveSec = DateUtil.getTimeFiveSec(time);
                    }
                    timeStr = DateUtil.formatTimeHHmmss(timeFiveSec);

                    TGLog.d("onTimeChanged3:" + timeFiveSec + ", eventIndex = " + eventIndex + ", timeStr = " + timeStr);
                    setRuleTime(timeStr);
                    TGLog.d("onTimeChanged4:" + eventIndex);
                    // Playtype 0 or an empty list leaves the event views untouched; clickScroll is
                    // true so scrollEventTime keeps the eventIndex just computed.
                    if (playType != 0 && eventList.size() > 0) {
                        TGLog.d("onTimeChanged6:" + eventIndex);
                        scrollEventTime(time, false, true);
                    }
                } else {
                    if (playbackListener != null && !isLocal) {
                        TGLog.d("onTimeChanged11:" + time);
                        playbackListener.onNoServe();
                    }
                }
            }

            // The ruler asks this before scrolling; with no listener scrolling is refused.
            @Override
            public boolean canScrolled() {
                return playbackListener != null && playbackListener.canScrolled();
            }
        });

        // The strip and the compact list share itemListener, so both tap paths seek the ruler the
        // same way.
        eventAdapter.setListener(itemListener);

        // The touch listener only records drag state and always returns false, so the recycler
        // still scrolls normally.
        eventRecyclerView.setOnTouchListener(this::onEventListTouch);
    }

    /**
     * Returns the position of the first event whose start is at or before position, or
     * eventList.size() when none is; with starts 300, 200, 100 and position 250 the result is 1,
     * and with position 50 it is 3.
     */
    public int getIndexEvent(int position) {
        int index = 0;
        for (EventMessageBean event : eventList) {
            if (position >= getTimeSecond(event.getStartTimeSec())) {
                break;
            }
            index++;
        }
        return index;
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with no parent, so the root's layout params are set by hand to fill this view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_playback_view, null);
        addView(view);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        timeRuleView = view.findViewById(R.id.playback_view_trvtime);
        ruleTimeText = view.findViewById(R.id.tv_playback_view_rule_time); // 中间指示刻度
        timeTextView = view.findViewById(R.id.tv_playback_view_time); // 预留时间刻度

        cameraShowErrorView = view.findViewById(R.id.ll_playback_view_cloud_service_none); // 当前不支持回看/<br>请购买云服务
        indicatorLayout = view.findViewById(R.id.ll_playback_view_indicator);

        LinearLayoutManager layout = new LinearLayoutManager(context);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        eventRecyclerView = view.findViewById(R.id.rv_playback_view_event_list);
        horizontalLine = view.findViewById(R.id.horizontal_line);
        // Layout manager for the strip; its smooth scroll snaps the target item to the top edge
        // instead of the nearest edge.
        layoutManager = new ACLinearLayoutManager(context) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                RecyclerView.SmoothScroller scrollerTop = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        return SNAP_TO_START;
                    }
                };
                scrollerTop.setTargetPosition(position);
                startSmoothScroll(scrollerTop);
            }
        };
        eventRecyclerView.setLayoutManager(layoutManager);
        eventRecyclerView.setItemAnimator(new DefaultItemAnimator());
        eventRecyclerView.setHasFixedSize(true);
        eventAdapter = new PlaybackEventAdapter(context, eventList);
        eventRecyclerView.setAdapter(eventAdapter);
        // Read after the adapter is set but before listeners, because scrollEventTime derives its
        // offset from it.
        eventViewHeight = getResources().getDimensionPixelOffset(R.dimen.playback_event_view_height);

        setupListeners();

        ruleTimeText.setOnClickListener(this);

        eventRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Only a scroll the user dragged selects an event at rest; scrolls started by
                    // scrollEventTime leave userScrolling false and do nothing here.
                    if (userScrolling && eventList.size() > 0) {

                        // Takes the adapter position before the first fully visible one and clamps
                        // it into the list; a first fully visible position of 3 picks event 2, 0
                        // picks event 0, and a position past the end picks the last event.
                        int prev = layoutManager.findFirstCompletelyVisibleItemPosition()-1;
                        if (prev < 0) {
                            eventIndex = 0;
                        } else if (prev >= eventList.size()) {
                            eventIndex = eventList.size() - 1;
                        } else {
                            eventIndex = prev;
                        }
                        EventMessageBean eventMessageBean = eventList.get(eventIndex);
                        int time = eventMessageBean.getStartTimeSec();

                        isEventForward = true;
                        TGLog.d(TAG, " onScrollStateChanged :" + DateUtil.formatTimeHHmmss(time));
                        // The ruler is marked as moved by hand before it is scrolled to the chosen
                        // event's start time.
                        timeRuleView.setCurTimeFrom("time_set_from_manual");
                        timeRuleView.scrolltoTime(getTimeSecond(time));
                    }

                    // Cleared on every idle state, so a later programmatic scroll cannot reuse a
                    // stale drag.
                    userScrolling = false;
                    TGLog.d(TAG, "onScrollStateChanged SCROLL_STATE_IDLE");
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // During a user drag the playback is paused and the indicator shown, so the
                // picture stops while the strip moves.
                if (userScrolling) {
                    if (playbackViewListener != null) {
                        // 需要暂停播放
                        playbackViewListener.onPlaybackPause();
                    }
                    showIndicator();
                }
            }
        });

        listRecyclerView = view.findViewById(R.id.rv_event_list);
        listRecyclerView.setAdapter(listAdapter);
        listRecyclerView.setHasFixedSize(true);
        // Compact list taps are forwarded by position to the same handler as strip taps.
        listAdapter.setOnItemClickListener((adapter, view1, position) -> onItemClick(adapter, view1, position));
    }

    /**
     * Returns its argument unchanged, so every comparison below uses the raw second values stored
     * in each event.
     */
    private int getTimeSecond(int time) {
        return time;
    }

    private void showIndicator() {
        if (indicatorLayout.getVisibility() != View.VISIBLE) {
            indicatorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when no event is current and the computed index lies at or past an edge of the list;
     * the strip scrolls only when eventIndex is -1, and any strip selection is cleared.
     */
    private void resetEventSelection(int scrollPosition) {
        // 为0时无法移动（无事件）
        // 事件过多时无法移动（事件重叠）
        if (eventIndex == -1) {
            eventRecyclerView.scrollToPosition(scrollPosition);
        }
        TGLog.d("eventAdapter.getSelectedIndex() = " + eventAdapter.getSelectedIndex());
        if (eventAdapter.getSelectedIndex() != -1) {
            eventAdapter.setSelectedIndex(-1);
            eventAdapter.notifyDataSetChanged();
        }
    }

    private void logEventList() {
        if (eventList.size() > 0) {
            for (int i=0;i< eventList.size();i++){
                EventMessageBean eventMessageBean = eventList.get(i);
                TGLog.d("startTime = " + DateUtil.formatTimeHHmmss(eventMessageBean.getStartTimeSec())
                        + ", endTime = " + DateUtil.formatTimeHHmmss(eventMessageBean.getEndTimeSec())
                );
            }
        }
    }

    /**
     * Linear scan for the first event whose start and end seconds both bound curTimeSecond,
     * inclusive at both ends; returns -1 for an empty list or a time between events.
     */
    public int isEventEndTimeOut(int curTimeSecond) {
        if (eventList.size() > 0) {
            for (int i = 0; i < eventList.size(); i++) {
                EventMessageBean eventMessageBean = eventList.get(i);
                if (getTimeSecond(eventMessageBean.getStartTimeSec()) <= curTimeSecond && curTimeSecond <= eventMessageBean.getEndTimeSec()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 获取在给定角标范围内，包含传入时间的事件角标
     * @param curTimeSecond 当前时间
     * @param startIndex 从哪开始,包括
     * @param endIndex 结束，包括
     */
    public int isEventEndTimeOutEx(int curTimeSecond,int startIndex, int endIndex) {
        if (eventList.size() > 0) {
            // The search starts one before startIndex and may reach eventList.size(), which the
            // loop skips; with startIndex 3, endIndex 4 and four events, positions 2 and 3 are
            // checked.
            startIndex = Math.max(startIndex-1, 0);
            endIndex = Math.min(endIndex, eventList.size());
            for (int i = startIndex; i <= endIndex; i++) {
                EventMessageBean eventMessageBean = null;
                if (i < 0 || i >= eventList.size()) {
                    continue;
                } else {
                    eventMessageBean = eventList.get(i);
                }
                if (eventMessageBean != null && eventMessageBean.getStartTimeSec() <= curTimeSecond && curTimeSecond <= eventMessageBean.getEndTimeSec()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The offset is halved; with no current event the divider height is used in place of offset,
     * which places the item lower than the event offset does.
     */
    private void scrollEventListWithOffset(int index, int offset) {
        layoutManager.smoothScrollToPositionWithOffset(eventRecyclerView, index, -1, (eventIndex == -1 ? dividerHeight : offset) / 2);
    }

    /**
     * For playType 1 on new-app devices the display mode comes from config; every other case uses
     * list mode only for pure low-power devices.
     */
    public boolean isListMode() {
        if (playType == 1 && DeviceHelper.isSupportNewApp(deviceItem)){
            return EventDisplayMode.of(config.getListMode()) == EventDisplayMode.LIST_MODE;
        }
        return DeviceItemHelper.isPureLowPowerDevice(deviceItem);
    }

    /**
     * 根据播放时间滚动并选中对应的事件
     *
     * @param time 当前时间
     */
    public void scrollEventTime(int time, boolean lastEvent, boolean clickScroll) {
        if (null != eventList || eventList.size() != 0) {
            // index is where time falls by start times; it is corrected below to eventIndex
            // whenever the current event still covers the time.
            int index = getIndexEvent(time);

            if (!clickScroll) {
                //如果不是点击滚的，就不会主动计算，只能靠位置来知道自己event到多少了
                if (eventIndex == -1 && (index >= 0 && index <= eventList.size() - 1)) {
                    // Without a tap, a missing eventIndex is looked up only around index, at
                    // positions index-1 through index+1, not across the whole list.
                    eventIndex = isEventEndTimeOutEx(time, index, index + 1);
                    TGLog.d(" == eventIndex == " + eventIndex);
                }
            }

            //如果是新版的事件模式
            if (isListMode()) {
                // In list mode a hidden list means nothing to highlight and no event callback.
                if (listRecyclerView.getVisibility() == GONE) {
                    return;
                }
                if (eventIndex >= 0) {
                    EventMessageBean eventMessageBean = null;
                    if (eventIndex < eventList.size()) {
                        eventMessageBean = eventList.get(eventIndex);
                    }

                    // An event counts as current from 10 seconds before its start through its end;
                    // with start 100, end 130 and time 92, 102 reaches 100 and the event stays
                    // current.
                    if (eventMessageBean != null && time + 10 >= getTimeSecond(eventMessageBean.getStartTimeSec()) && time <= eventMessageBean.getEndTimeSec()) {
                        index = eventIndex;

                        TGLog.d("CloudPlayBackFragmentTAG", "修正index " + index);

                    } else {
                        eventIndex = -1;
                    }
                }
                // With no current event the list highlight is cleared by passing -1.
                int finalIndex2 = eventIndex == -1 ? -1 : index;
                setNewStyleEventAdapterSelected(finalIndex2);

                TGLog.d("点击", " eventIndex " + eventIndex);
                if (eventIndex > -1 && eventListener != null) {
                    eventListener.onEventChanged(finalIndex2);
                }

                return;
            }

            // scrollStop or a hidden strip leaves the strip and its selection unchanged and skips
            // the event callback.
            if (stopScroll || eventRecyclerView.getVisibility() == GONE) {

                TGLog.d("isStopScroll:" + stopScroll + " eventRecyclerView.getVisibility()==GONE " + eventRecyclerView.getVisibility());
                return;
            }

            ruleTimeText.setText(DateUtil.formatTimeHHmmss(time));

            // Negative so the target item sits above the snap point; e.g. a height of 200 gives
            // -200, used halved as -100.
            int offset = -eventViewHeight;

            int firstIndex = layoutManager.findFirstVisibleItemPosition();
            int lastIndex = layoutManager.findLastVisibleItemPosition();
            TGLog.d("isClick = " + lastEvent + "size:" + eventList.size() + " firstIndex " + firstIndex + " lastIndex " + lastIndex + " index " + index + " offset: " + offset + " " + DateUtil.formatTimeHHmmss(time) + " eventIndex: " + eventIndex);
            // No current event and an index of 0 or at least the list size means the time is at an
            // edge: the strip is reset and the method returns without a callback.
            if (eventIndex == -1 && (index <= 0 || index >= eventList.size())) {
                resetEventSelection(index >= eventList.size() ? index + 1 : index);
                return;
            } else {
                // For a jump of more than five items from the first visible one, the strip jumps
                // at once and then smooth-scrolls after 100 ms to correct the offset.
                if (Math.abs(index - firstIndex) > 5) {
                    TGLog.d("scrollToPosition " + index);

                    TGLog.d(" time: " + DateUtil.formatTimeHHmmss(time));

                    if (index >= 0 && index < eventList.size()) {
                        EventMessageBean bean = eventList.get(index);
                        TGLog.d("Start " + bean.getStart_time() + " end：" + bean.getEnd_time() + " time: " + DateUtil.formatTimeHHmmss(time));
                    }

                    eventRecyclerView.scrollToPosition(index);

                    // 处理错位
                    int finalIndex = index;
                    TGThreadPool.executeOnUiThreadDelayed(() -> scrollEventListWithOffset(finalIndex, offset), 100);
                } else {
                    // lastEvent skips the current-event check and aligns the computed index with
                    // the event offset.
                    if (lastEvent) {
                        layoutManager.smoothScrollToPositionWithOffset(eventRecyclerView, index, -1, offset / 2);
                    } else {
                        if (eventRecyclerView.getVisibility() == VISIBLE) {
                            // Past the last event with no current event, the strip scrolls to the
                            // last visible item with no offset.
                            if (index >= eventList.size() && eventIndex == -1) {
                                layoutManager.smoothScrollToPositionWithOffset(eventRecyclerView, lastIndex, -1, 0);
                            } else {
                                EventMessageBean tmpBean = null;
                                boolean startPlay = false;
                                EventMessageBean eventMessageBean = null;
                                // A current event that no longer covers the time, with the same 10
                                // second lead, is dropped by setting eventIndex to -1.
                                if (eventIndex >= 0) {
                                    if (eventIndex < eventList.size()) {
                                        eventMessageBean = eventList.get(eventIndex);
                                    }
                                    if (eventMessageBean != null && time + 10 >= getTimeSecond(eventMessageBean.getStartTimeSec())
                                            && time <= eventMessageBean.getEndTimeSec()) {
                                        startPlay = true;
                                        tmpBean = eventMessageBean;
                                        index = eventIndex;
                                    } else {
                                        startPlay = false;
                                        eventIndex = -1;
                                    }
                                }

                                // The bean at index replaces the current-event bean when index is
                                // in range; its end time is what the time is compared against
                                // next.
                                if (index >= 0 && index < eventList.size()) {
                                    tmpBean = eventList.get(index);
                                }
                                int compareTime = tmpBean == null ? 0 : tmpBean.getEndTimeSec();

                                TGLog.d("scrollToPosition111 " + index);

                                if (tmpBean != null) {

                                    TGLog.d("Start " + tmpBean.getStart_time() + " end：" + tmpBean.getEnd_time() + " time: " + DateUtil.formatTimeHHmmss(time));
                                } else {

                                    TGLog.d("Start bean == null, time: " + DateUtil.formatTimeHHmmss(time));
                                }

                                // When the time is past that event's end and no event is playing,
                                // the strip scrolls with the divider offset and index is set to
                                // -1.
                                if (time > compareTime && !startPlay) {
                                    layoutManager.smoothScrollToPositionWithOffset(eventRecyclerView, index, -1, dividerHeight / 2);
                                    index = -1;
                                } else {
                                    // The first event gets an extra divider height of upward
                                    // offset; with offset -200 and divider 10, index 0 uses -110
                                    // and others -100.
                                    int v = index == 0 ? offset / 2 - dividerHeight : offset / 2;

                                    TGLog.d("scrollToPosition111x " + index);

                                    layoutManager.smoothScrollToPositionWithOffset(eventRecyclerView, index, -1, eventIndex == -1 ? dividerHeight / 2 : v);
                                }
                            }
                        }
                    }
                }

                TGLog.d("scrollToPosition111x eventInde99  " + eventIndex);
                // The strip highlight follows eventIndex: -1 clears it, otherwise index, which by
                // now equals eventIndex when an event is current.
                setEventSelectedIndex(eventIndex == -1 ? -1 : index);
            }

            TGLog.d("点击", " eventIndex " + eventIndex);
            // The callback fires only while an event is current, so listeners never receive -1
            // from this path.
            if (eventListener != null && eventIndex > -1) {
                eventListener.onEventChanged(index);
            }
        } else {
            TGLog.d("eventList == null");
        }
    }

    /**
     * A synthetic ACTION_CANCEL ends any touch in progress before scrolling is disabled;
     * setEventList enables it again.
     */
    public void scrollStop() {
        stopScroll = true;
        eventRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        layoutManager.setScrollEnabled(false);
    }

    /**
     * Returning false on every path lets the recycler handle the touch; when the host refuses
     * scrolling, the drag is simply not marked as user scrolling.
     */
    private boolean onEventListTouch(View v, MotionEvent event) {

        if (playbackListener != null && !playbackListener.canScrolled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                userScrolling = true;
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.matTrackCustomKVEvent(context, "play_back", "PBD");
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (playbackListener != null && playbackListener.canScrolled()) {
            if (v.getId() == R.id.tv_playback_view_rule_time) { // 指示时间刻度（增加指示图标）
                playbackListener.onTimeChangedClick(ruleTimeText.getText().toString().trim());
            }
        }
    }

    /**
     * Returns a transparent spacer of the given pixel height, used as both header and footer of
     * the strip.
     */
    private LinearLayout createFooterView(int height) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return linearLayout;
    }

    /**
     * Called from setEventList only while the strip has no header, so the divider and header are
     * added once.
     */
    public void setupEventListView() {
        eventRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL));
        dividerHeight = getResources().getDimensionPixelOffset(R.dimen.playback_divider_height);

        // The header height matches the ruler's top margin; the footer fills the rest of this
        // view's height.
        int margin_top = getResources().getDimensionPixelOffset(R.dimen.playback_time_margin_top);
        eventRecyclerView.addHeaderView(createFooterView(margin_top));
        int footerHeight = getHeight() - margin_top;
        // The footer is added only if none exists and it would be taller than 500 pixels; before
        // layout getHeight is 0, the height is negative and no footer is added.
        if (eventRecyclerView.getFooterViewsCount() == 0 && footerHeight > 500) {
            eventRecyclerView.addFooterView(createFooterView(footerHeight));
        }
    }

    /**
     * Adds a footer of the remaining height with no count or size check, so each call adds another
     * one.
     */
    public void addEventFooterView() {
        int margin_top = getResources().getDimensionPixelOffset(R.dimen.playback_time_margin_top);
        int footerHeight = getHeight() - margin_top;
        eventRecyclerView.addFooterView(createFooterView(footerHeight));
    }

    /**
     * Ignored for devices not supporting the new app; otherwise the mode is stored and exactly one
     * of the two event views is shown.
     */
    public void changeEventDisplayMode(EventDisplayMode mode) {
        if (!DeviceHelper.isSupportNewApp(deviceItem)){
            return;
        }
        config.setListMode(mode.getValue());
        //更改完以后要ui刷新
        if (isListMode()){
            eventRecyclerView.setVisibility(GONE);
            listRecyclerView.setVisibility(VISIBLE);
        } else {
            listRecyclerView.setVisibility(GONE);
            showEventRecycler();
        }
    }

    /**
     * Copies the given events into the internal list, so later changes to the caller's list do not
     * reach the views until this is called again.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setEventList(List<EventMessageBean> eventList) {

        TGLog.i(TAG,"事件模式"+ isListMode());
        this.eventList.clear();
        this.eventList.addAll(eventList);

        logEventList();

        // Shows one event view per display mode only while displayState is 1; the strip stays
        // hidden when the list is empty.
        if (displayState == 1) {
            if (isListMode()){
                eventRecyclerView.setVisibility(GONE);
                listRecyclerView.setVisibility(VISIBLE);
            } else {
                listRecyclerView.setVisibility(GONE);
                eventRecyclerView.setVisibility(eventList.isEmpty() ? View.GONE : View.VISIBLE);
            }
        } else {
            listRecyclerView.setVisibility(GONE);
            eventRecyclerView.setVisibility(View.GONE);
        }
        // The compact list receives its own copy, so it never holds the internal list that this
        // method clears.
        listAdapter.submitList(new ArrayList<>(eventList));
        // A new list undoes scrollStop, letting the strip scroll and follow the time again.
        layoutManager.setScrollEnabled(true);
        stopScroll = false;

        if (eventRecyclerView.getHeaderViewsCount() == 0) {
            setupEventListView();
        }

        eventAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the strip only when there are events; with an empty list its visibility is left as it
     * is.
     */
    private void showEventRecycler() {
        if (!eventList.isEmpty()) {
            eventRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called before the error content is set, so the image is hidden only for devices whose stored
     * features allow vertical multi-channel playback.
     */
    private void updateErrorView() {
        if (deviceItem != null) {
            if (CameraViewHelper.supportMultiChannelsPlaybackVertical(DeviceFeatureObjectBox.queryDeviceFeature(deviceItem.uuid), deviceItem, getContext())) {
                cameraShowErrorView.hideErrorImage();
            }
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        itemListener.onClick(position);
    }

    /**
     * Shared tap handler for both event views: pauses playback, marks the event as current and the
     * seek as manual, then moves the ruler to the event start.
     */
    private final PlaybackEventAdapter.OnItemListener itemListener = new PlaybackEventAdapter.OnItemListener() {
        @Override
        public void onClick(int position) {
            //对于原版事件处理
            handler.removeCallbacksAndMessages(null);
            if(playbackViewListener!=null){
                playbackViewListener.onPlaybackPause();
            }

            // Positions outside the list are ignored after the pause, so a stale position only
            // pauses playback.
            if (position >= 0 && position < eventList.size()) {

                // The target time is computed from the event's start_time string via
                // DateUtil.getSecondDay, not from getStartTimeSec.
                int time = DateUtil.getSecondDay(eventList.get(position).getStart_time());

                TGLog.d("CloudPlayBackFragmentTAG", "点击:" + eventList.get(position).getStartTimeSec());
                // eventIndex is set before the ruler moves, so the onTimeChanged that follows can
                // report this event as current.
                eventIndex = position;

                isEventForward = true;
                manualSeek = true;
                timeRuleView.setCurTimeFrom("time_set_from_manual");
                timeRuleView.scrolltoTime(time);
            }
        }
    };

    /**
     * Returns the current event, or null when no event covers the played time.
     */
    public EventMessageBean getPlayEvent() {
        if (eventIndex >= 0 && eventIndex < eventList.size()) {
            return eventList.get(eventIndex);
        }
        return null;
    }

    public void setSdCardNone() {
        TGLog.trace("ACPlayBackView");
        updateErrorView();
        cameraShowErrorView.setSdCardNone();
        horizontalLine.setVisibility(GONE);
        // With local AP connection enabled the tip text is blanked.
        if (CameraHub.getInstance().isEnableLocalApConnect()){
            cameraShowErrorView.setTextTip("");
        }
    }

    public void setSdCardVideoNone() {
        updateErrorView();
        cameraShowErrorView.setVisibility(View.VISIBLE);
        if (timeRuleView != null){
            timeRuleView.setVisibility(GONE);
        }
        cameraShowErrorView.setSdCardVideoNone();
        horizontalLine.setVisibility(View.GONE);
    }

    /**
     * Sets the label itself, because the ruler's own update may not reach the label through the
     * listener.
     */
    public void setCurrentTime(int time, boolean isFirstPlayback) {
        TGLog.i("PlayBackFragment-log", "time = " + time + "， " + "updateTime = " + isFirstPlayback);
        ruleTimeText.setText(DateUtil.formatTimeHHmmss(time));
        timeRuleView.setCurrentTime(time, isFirstPlayback);
    }

    /**
     * The time source is set on the ruler before the time, so the ruler reports where the change
     * came from.
     */
    public void setCurrentTime(int time, boolean isFirstPlayback, String curTimeFrom) {
        ruleTimeText.setText(DateUtil.formatTimeHHmmss(time));
        timeRuleView.setCurTimeFrom(curTimeFrom);
        timeRuleView.setCurrentTime(time, isFirstPlayback);
    }

    /**
     * Requires the error view's parent to use FrameLayout params; with the button hidden its
     * bottom margin becomes 30 dp.
     */
    public void showBuyCloudServiceBtn(boolean showBtn) {
        cameraShowErrorView.showBuyCloudServiceBtn(showBtn);
        if (!showBtn) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cameraShowErrorView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.bottomMargin = DimenUtil.dp2px(context, 30);
                cameraShowErrorView.setLayoutParams(layoutParams);
            }
        }
    }

    public void setTimeVisible(int visible) {
        timeTextView.setVisibility(visible);
    }

    public void showIndicatorLayout() {
        indicatorLayout.setVisibility(VISIBLE);
    }

    public void setExpiredSimCloudServiceShow() {
        cameraShowErrorView.setVisibility(View.VISIBLE);
        if (timeRuleView != null){
            timeRuleView.setVisibility(GONE);
        }
        horizontalLine.setVisibility(GONE);
        indicatorLayout.setVisibility(GONE);
        cameraShowErrorView.setSimCloudExpiredInfo();
    }

    public void setBuySimCloudServiceShow() {
        cameraShowErrorView.setVisibility(View.VISIBLE);
        if (timeRuleView != null){
            timeRuleView.setVisibility(GONE);
        }
        horizontalLine.setVisibility(GONE);
        indicatorLayout.setVisibility(GONE);
        cameraShowErrorView.setSimCloudErrorInfo();
    }

    public void setFreeReceiveCloudShow() {
        cameraShowErrorView.setVisibility(View.VISIBLE);
        if (timeRuleView != null){
            timeRuleView.setVisibility(GONE);
        }
        horizontalLine.setVisibility(GONE);
        indicatorLayout.setVisibility(GONE);
        cameraShowErrorView.setFreeReceiveCloudInfo();
    }

    /**
     * Chooses the error content by device kind: car, lamp, passive devices such as door or lock
     * bells and bird feeders, and otherwise Wi-Fi cameras with the two flags.
     */
    public void setBuyCloudServiceShow(boolean isShowMsg, boolean isShowRec) {
        if (DeviceHelper.isCar(deviceItem)){
            if (DeviceHelper.isCarExpired(deviceItem) ){
                cameraShowErrorView.setCarErrorInfo();
            } else {
                cameraShowErrorView.setCarPrimaryErrorInfo();
            }
        } else if(DeviceHelper.isLamp(deviceItem)){
            updateErrorView();
            cameraShowErrorView.setLampErrorInfo(DeviceHelper.hasLampServer(deviceItem));
        } else if (DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isDoorBell(deviceItem) || DeviceHelper.isBirdFeeder(deviceItem)) {
            cameraShowErrorView.setPassiveDeviceErrorInfo();
        } else {
            updateErrorView();
            cameraShowErrorView.setWifiErrorInfo(isShowMsg, isShowRec);
        }

        // Every kind then hides the ruler, the line and the indicator and shows the error view.
        if (timeRuleView != null){
            timeRuleView.setVisibility(GONE);
        }
        cameraShowErrorView.setVisibility(View.VISIBLE);
        horizontalLine.setVisibility(GONE);

        indicatorLayout.setVisibility(GONE); // 隐藏收到服务提示图标
    }

    public void setBuyCloudServiceFromGoogle4gShow() {
        cameraShowErrorView.setVisibility(View.VISIBLE);
        if (timeRuleView != null){
            timeRuleView.setVisibility(GONE);
        }
        horizontalLine.setVisibility(GONE);
        indicatorLayout.setVisibility(GONE);
        cameraShowErrorView.setCloudFromGoogle4gInfo();
    }

    /**
     * Forwarded to the strip adapter so its rows match the playback mode.
     */
    public void setPlayType(int type) {
        this.playType = type;
        if (eventAdapter != null){
            eventAdapter.setType(type);
        }
    }

    /**
     * Forwarded to the strip adapter; the compact list reads this field at bind time.
     */
    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
        if (eventAdapter != null){
            eventAdapter.setDeviceItem(deviceItem);
        }
    }

    public void setDeviceUIHelper(DeviceUIHelper uiHelper) {
        this.deviceUIHelper = uiHelper;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setOnEventListener(OnEventListener listener) {
        this.eventListener = listener;
    }

    public void setPlaybackViewListener(PlaybackViewListener playbackViewListener) {
        this.playbackViewListener = playbackViewListener;
    }

    public interface OnPlaybackListener extends ACCameraShowErrorView.OnBuyClickListener {
        void onNoServe();

        void onDeviceOff();

        void onTimeChangedClick(String time);

        void onBuyClick();

        boolean canScrolled();

    }

    public void setOnPlaybackListener(OnPlaybackListener listener) {
        playbackListener = listener;
        if (cameraShowErrorView != null) {
            cameraShowErrorView.setOnPlaybackListener(listener);
        }
    }

    public TimeRuleView getTimeRuleView() {
        return timeRuleView;
    }

    /**
     * Both time labels show the same text.
     */
    public void setRuleTime(String ruleTime) {
        ruleTimeText.setText(ruleTime);
        timeTextView.setText(ruleTime);
    }

    /**
     * Makes the ruler visible before the parts are set; for playType 2 only a professional lamp,
     * cloud or bird feeder service does so.
     */
    public void setTimePartList(List<TimeRuleView.TimePart> list) {

        if (playType == 2) {
            if (DeviceHelper.hasLampServerProfessional(deviceItem) || DeviceHelper.hasCloudeService(deviceItem) || DeviceHelper.hasBirdFeederServer(deviceItem)) {
                if (timeRuleView.getVisibility() != VISIBLE) {
                    timeRuleView.setVisibility(VISIBLE);
                }
            }
        } else {
            if (timeRuleView.getVisibility() != VISIBLE) {
                timeRuleView.setVisibility(VISIBLE);
            }
        }

        // Any non-empty list hides the error view and shows the ruler, whatever the checks above
        // decided.
        if (list != null && list.size() > 0) {
            cameraShowErrorView.setVisibility(GONE);
            if (timeRuleView != null){
                timeRuleView.setVisibility(VISIBLE);
            }
        }
        timeRuleView.setTimePartList(list);
    }

    /**
     * Sets displayState to 1, adds the arrow and makes the label clickable, then shows the event
     * view for the current mode.
     */
    public void show() {
        displayState = 1;
        final Drawable drawableRight = getResources().getDrawable(R.mipmap.playback_view_indicator_arrow);
        ruleTimeText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        ruleTimeText.setOnClickListener(this);
        TGLog.i("ACPlayBackView","事件模式"+ isListMode());
        if (isListMode()){
            listRecyclerView.setVisibility(VISIBLE);
        } else {
            showEventRecycler();
        }
    }

    /**
     * Sets displayState to 2, removes the arrow and the label click, and hides the event view for
     * the current mode.
     */
    public void hide() {
        TGLog.d(TAG, "hide == 1");
        displayState = 2;
        ruleTimeText.setCompoundDrawables(null, null, null, null);
        ruleTimeText.setOnClickListener(null);
        TGLog.i("ACPlayBackView","事件模式"+ isListMode());
        if (isListMode()){
            listRecyclerView.setVisibility(GONE);
        } else {
            eventRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores whatever state the caller passes and forwards it to the ruler without changing any
     * event view.
     */
    public void onConfigurationChanged(int displayState) {
        this.displayState = displayState;
        timeRuleView.onConfigurationChanged(displayState);
    }

    /**
     * Hides the error view and shows the ruler; the indicator and line are shown if any condition
     * below holds.
     */
    public void setBuyCloudServiceHidden(boolean showTimeRuleView) {
        cameraShowErrorView.setVisibility(View.GONE);
        if (timeRuleView != null) {
            timeRuleView.setVisibility(View.VISIBLE);
        }
        // With no DeviceUIHelper the ruler counts as already scrolled, so the indicator is shown.
        boolean isMove = true;
        if (deviceUIHelper != null) {
            isMove = deviceUIHelper.isScrolled();
        }

        boolean hasWifiCamerNoLamp = DeviceHelper.isWifiDevice(deviceItem) && playType == 1;
        boolean has4GCamerAndCloud = DeviceHelper.is4GSupportCloud(deviceItem) && DeviceHelper.is4GHasCloud(deviceItem) && playType == 2;
        // The indicator and line appear for an explicit request, after the ruler moved, for a
        // Wi-Fi device on playType 1, in local mode, or for a 4G device with cloud on playType 2.
        boolean showIndicator = showTimeRuleView || isMove || hasWifiCamerNoLamp || isLocal || has4GCamerAndCloud;
        if (showIndicator){
            indicatorLayout.setVisibility(VISIBLE);
            horizontalLine.setVisibility(VISIBLE);
        } else {
            indicatorLayout.setVisibility(GONE);
            horizontalLine.setVisibility(GONE);
        }
    }

}
