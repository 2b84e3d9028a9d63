/*
 * Shows a paged list of alert messages for one device or for all devices, filtered by device, by
 * event type and by one of the last 30 days. initView builds the device filter from the arguments
 * or the callback and then calls loadFilters. loadFilters asks the server for the event tags of
 * the chosen devices, builds the type filter, restores the type selection saved for that device in
 * the ObjectBox store, and then calls loadMessages for page 1. Refresh, load-more, a date tap and
 * a confirmed filter all call loadMessages again, with pageIndex either reset to 1 or already
 * advanced. An empty result goes through updateEmptyState to an empty view or a server-provided
 * tip. Edit mode swaps the filter bar for a delete bar, which removes the selected messages by id
 * or everything in the current device, type and time window.
 */
package com.tg.message.msg;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.base.MessageFilterBean;
import com.base.BaseFragment;
import com.zaldefen.view.PullLoadMoreRecyclerView;
import com.zaldefen.view.ViewAnimFactory;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.message.query.DeviceMessageQuery;
import com.brirolin.module.statistics.BrirolinBizEventReport;
import com.brirolin.module.statistics.BrirolinBizStatisticsConstants;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.MessageFilter;
import com.tg.data.bean.MessageFilter_;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.AlertMessageFilterBean;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.MessageTipDataBean;
import com.tg.data.http.entity.WheelData;
import com.tg.message.R;
import com.tg.message.adapter.MessageAdapter;
import com.tg.message.adapter.MessageDateAdapter;
import com.tg.message.adapter.MessageFilterAdapter;
import com.tg.message.adapter.MessageMultiFilterAdapter;
import com.tg.message.helper.MessageAdHelper;

import io.objectbox.Box;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Also acts as the pull-to-refresh listener of its own message list, so refresh and load-more
 * gestures arrive at onRefresh and onLoadMore below.
 */
public class MessageFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    private static final String logTag = "MessagePlay#MessageFragment";

    private PullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private RecyclerView dateRecyclerView;

    private View filterToolbar;
    private TextView deviceNameText;
    private ImageView deviceNameArrow;
    private TextView filterTypeText;
    private ImageView filterTypeArrow;
    private Button deleteCancelButton;
    private Button deleteConfirmButton;
    private TextView deleteCountText;
    private TextView filterCountText;
    private RelativeLayout adContainerLayout;

    protected static final String PARAM_SHOW_TOP_BAR = "PARAM_SHOW_TOP_BAR";

    protected boolean shouldShowTopBar = true;

    /**
     * One-based page number to request next. It is set back to 1 on every refresh or filter change
     * and raised after each successful response, so after page 1 loads it holds 2 and onLoadMore
     * asks for page 2.
     */
    private int pageIndex = 1;

    /**
     * Sent as the "limit" parameter of every message query.
     */
    private int pageSize = 30;

    /**
     * The same list instance is handed to MessageAdapter, so every clear or addAll here must be
     * followed by a notify call for the list to redraw.
     */
    private final List<MessageDataBean.ItemsBean> messageItems = new ArrayList<>();

    private MessageAdapter messageAdapter;

    private View deleteLayout;

    private FrameLayout adContainer;

    protected View rootView;

    private DeviceListCallback deviceListCallback;

    private View dropDownLayout;// 筛选弹窗外层布局

    private RecyclerView dropDownRecyclerView;// 筛选弹窗内层布局

    private ImageButton deleteButton;// messagelist页面删除按钮

    private LinearLayout emptyLayout;// 无消息状态布局

    private TextView emptyText;// 无消息状态下文本

    private View aiTipsLayout;// AI tips布局

    private TextView aiText;// AI tips提示文本

    private Button buySuperAiButton;// messageEmptyState的购买超级管家按钮

    /**
     * Position in deviceFilterBeans. 0 is the "all devices" entry, and any other value n stands
     * for deviceItems.get(n - 1); for example, 2 means deviceItems[1].
     */
    private int selectedDeviceIndex = 0;// 当前选择的设备

    /**
     * Every event tag returned by the last filter query except the leading "all". It is sent as
     * message_type whenever filterEvents is empty, so "all" means "every known tag" and not "no
     * tag parameter".
     */
    private final ArrayList<String> selectedEvents = new ArrayList<>();// 可选择的事件

    /**
     * The concrete tags sent as message_type. updateFilterText fills it, with "all" expanded to
     * every tag in selectedEvents, and any tap in the filter dropdown clears it.
     */
    private final ArrayList<String> filterEvents = new ArrayList<>();// 设备已选中的事件列表（过滤中选中的事件）

    /**
     * Device ids, as strings, sent as device_id. It is empty when "all devices" is chosen; a
     * device tap clears it before adding one id, so it holds at most one entry after a tap.
     */
    private final ArrayList<String> selectedDeviceIds = new ArrayList<>();// 设备列表中已被选中的设备ID

    /**
     * Maps a device id string to the result of isSupportShowAIEntry for that device.
     * updateEmptyState reads it when the list comes back empty.
     */
    private final Map<String,Boolean> aiSupportedDevices = new HashMap<>();

    private final Map<String, String> deviceIdToUuid = new HashMap<>();// 所有设备的ID到UUID的映射关系

    /**
     * Tags whose filter entry reported isAiType, refilled on each successful filter query.
     */
    private final Set<String> aiTypeTags = new HashSet<>();// 设备的ai事件

    private Disposable requestDisposable;

    /**
     * Cleared by the first message response that reaches onNext. From then on, onResume reloads
     * page 1 whenever the list is empty.
     */
    private boolean firstLoad = true;

    private View contentLayout;

    /**
     * Entries of the device dropdown: "all devices" with id 0 first, then one entry per device in
     * deviceItems order.
     */
    private final List<MessageFilterBean> deviceFilterBeans = new ArrayList<>();

    /**
     * Entries of the type dropdown, built by buildEventFilters. Tags that share a display name
     * become one entry.
     */
    private final List<MessageFilterBean> eventFilterBeans = new ArrayList<>();

    private final List<WheelData> dateList = new ArrayList<>();

    /**
     * Null until a date is tapped; loadMessages treats null as today.
     */
    private WheelData selectedDate;

    /**
     * The type selection being edited in the open dropdown. A list holding only "all" means no
     * restriction, and it is never left empty after a tap.
     */
    private final List<String> selectedTypes = new ArrayList<>();

    /**
     * The last confirmed type selection. Dismissing the dropdown or calling updateFilterText
     * copies it back over selectedTypes, which drops any unconfirmed taps.
     */
    private final List<String> savedTypes = new ArrayList<>();

    /**
     * The device picked in the filter, or null for all devices. loadFilters recomputes it from
     * selectedDeviceIndex.
     */
    private DeviceItem selectedDevice;

    private MessageDateAdapter dateAdapter;

    private MessageFilterAdapter filterAdapter;

    private boolean editMode = false;

    /**
     * The devices this page covers. Positions 1..n of the device dropdown map onto it by index.
     */
    private List<DeviceItem> deviceItems;

    /**
     * Display names parallel to eventTags. Index 0 is the "all" label.
     */
    private String[] eventNames = null;

    private String[] eventTags = null;

    private final List<String> tagList = new ArrayList<>();

    /**
     * Ids of checked messages. The adapter holds this same list through setSelectedList, and
     * selectedPositions is kept in step with it.
     */
    private final List<String> selectedMessageIds = new ArrayList<>();

    /**
     * 记录已选中的item在list中的position
     */
    private final List<Integer> selectedPositions = new ArrayList<>();

    /**
     * Start of the last queried window, in seconds. The delete-all request reuses it as start_ts.
     */
    private long startTimestamp = 0;

    /**
     * End of the last queried window, in seconds. The delete-all request reuses it as end_ts.
     */
    private long endTimestamp = 0;

    private int statusBarHeight;

    private int animatedMarginTop;

    private int listOffset;// 日期列表与筛选栏的总高度

    private boolean isLandscape = false;

    /**
     * Saved type filter record for the current device id, as last read from or written to
     * messageFilterBox.
     */
    private MessageFilter currentFilter;

    /**
     * Store of per-device type filters, keyed by deviceId, where 0 stands for all devices.
     */
    private Box<MessageFilter> messageFilterBox;

    private int pageMode;

    /**
     * A null args bundle is replaced by a new one, so the top-bar flag is always stored. onCreate
     * reads it back before the view is built.
     */
    public static MessageFragment newInstance(Bundle args,boolean shouldShowTopBar) {
        MessageFragment fragment = new MessageFragment();
        if (args == null){
            args = new Bundle();
        }
        args.putBoolean(PARAM_SHOW_TOP_BAR, shouldShowTopBar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wires up the whole screen. It must run after rootView is inflated, because findViewById
     * returns null while rootView is null. It also has to run after setDeviceListCallback if the
     * callback is meant to supply the device list.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void initView() {
        final Resources resources = safetyGetResources();
        resources.getInteger(com.module.commonui.R.integer.layout_brirolin_global_message_page_style);
        pageMode = 0;

        findViewById(R.id.back_toolbar).setOnClickListener(v -> onBackToolbarClick(v));
        TextView title = findViewById(R.id.device_name);
        title.setText(R.string.warning_msg);
        aiTipsLayout = findViewById(R.id.ll_message_bug_ai_tips);
        buySuperAiButton = findViewById(R.id.buy_super_ai);
        emptyLayout = findViewById(R.id.ll_message_empty);
        emptyText = findViewById(R.id.tv_message_empty);
        aiText = findViewById(R.id.tv_ai_text);
        filterTypeArrow = findViewById(R.id.iv_message_filter_type_arrow);
        deviceNameArrow = findViewById(R.id.tv_message_filter_device_name_arrow);
        filterCountText = findViewById(R.id.tv_message_filter_type_count);

        deleteButton = findViewById(R.id.btn_message_deleted);// 主页删除
        deleteCancelButton = findViewById(R.id.btn_message_deleted_cancel);// 删除状态下的取消按钮

        filterToolbar = findViewById(R.id.message_list_filter_toolbar);// "message list"页面的所有筛选按钮
        contentLayout = findViewById(R.id.message_content_layout);
        deleteLayout = findViewById(R.id.message_delete_layout);
        deleteConfirmButton = findViewById(R.id.btn_message_delete_layout_del);
        deleteCountText = findViewById(R.id.tv_message_delete_layout_num);
        adContainer = findViewById(R.id.adview_container);// 广告布局
        adContainerLayout = findViewById(R.id.rl_adview_container);

        // 状态栏
        statusBarHeight = (int) resources.getDimension(R.dimen.status_bar_height);
        // The app's own dimension is used only as a fallback. When the platform exposes
        // "status_bar_height", its pixel size replaces it.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0){
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        RelativeLayout toolbarLayout = findViewById(R.id.toolbar);
        // With the top bar shown, the toolbar is pushed below the status bar and the filter bar is
        // placed below the toolbar. Without it, the filter bar carries the status-bar margin
        // itself and sits below message_play_layout.
        if (shouldShowTopBar) {
            if (pageMode == 0) {
                toolbarLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarLayout.getLayoutParams();
                params.topMargin = statusBarHeight;
                toolbarLayout.setLayoutParams(params);

                RelativeLayout.LayoutParams filterParams = (RelativeLayout.LayoutParams) filterToolbar.getLayoutParams();
                filterParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
                filterToolbar.setLayoutParams(filterParams);
            } else {
                toolbarLayout.setVisibility(View.GONE);

                RelativeLayout.LayoutParams filterParams = (RelativeLayout.LayoutParams) filterToolbar.getLayoutParams();
                filterParams.addRule(RelativeLayout.BELOW, R.id.message_play_layout);
                filterToolbar.setLayoutParams(filterParams);
            }
        } else {
            toolbarLayout.setVisibility(View.GONE);

            if (pageMode == 0) {
                RelativeLayout.LayoutParams filterParams = (RelativeLayout.LayoutParams) filterToolbar.getLayoutParams();
                filterParams.topMargin = statusBarHeight;
                filterToolbar.setLayoutParams(filterParams);
            }

            RelativeLayout.LayoutParams filterParams = (RelativeLayout.LayoutParams) filterToolbar.getLayoutParams();
            filterParams.addRule(RelativeLayout.BELOW, R.id.message_play_layout);
            filterToolbar.setLayoutParams(filterParams);
        }

        // The optional preselected device comes from "ext_message_device". A true
        // "ext_message_device_enable" adds "body" to filterEvents.
        selectedDevice = getArguments() != null ? getArguments().getParcelable("ext_message_device") : null;
        Boolean hasBodyEvent = getArguments() != null ? getArguments().getBoolean("ext_message_device_enable", false) : null;
        if (hasBodyEvent) {
            filterEvents.add("body");
        }
        // The device list is taken from the arguments first, then from the callback, and otherwise
        // an empty list is used, so later loops never see null.
        deviceItems = getArguments() != null ? getArguments().getParcelableArrayList("ext_event_devices") : new ArrayList<>();// 获取设备列表
        if (deviceItems == null){
            if (deviceListCallback != null) {
                deviceItems = deviceListCallback.getDeviceList();
            }
            if (deviceItems == null){
                deviceItems = new ArrayList<>();
            }
        }
        // 筛选设备 "全部设备"的选项
        deviceFilterBeans.clear();
        // The "all devices" entry takes position 0 with id 0, which keeps every later dropdown
        // position exactly one ahead of its deviceItems index.
        MessageFilterBean allBean = new MessageFilterBean();
        allBean.id = 0;
        allBean.name = safetyGetResources().getString(R.string.device_all);
        deviceFilterBeans.add(allBean);

        if (deviceItems == null){
            deviceItems = new ArrayList<>();
        }

        aiSupportedDevices.clear();
        TGLog.i(logTag, "[onCreate] all devices --> ");
        // 添加设备名称
        for (int i = 0, index = 1; i < deviceItems.size(); i++, index++) {
            // index runs one ahead of i to match the dropdown positions. If the preselected
            // device's uuid equals deviceItems[2].uuid, selectedDeviceIndex becomes 3; with no
            // match it stays 0, which means all devices.
            DeviceItem deviceItem = deviceItems.get(i);
            TGLog.i(logTag, "[onCreate]       [" + deviceItem.uuid + "] [" + deviceItem.id + "] " + deviceItem.name);
            // Both maps use the device id as a string key, the same form that selectedDeviceIds
            // stores.
            aiSupportedDevices.put(String.valueOf(deviceItem.id),isSupportShowAIEntry(deviceItem));
            deviceIdToUuid.put(String.valueOf(deviceItem.id) , deviceItem.uuid);
            MessageFilterBean bean = new MessageFilterBean();
            bean.id = deviceItem.id;
            bean.name = deviceItem.name;
            deviceFilterBeans.add(bean);
            if (selectedDevice != null && TextUtils.equals(deviceItem.uuid, selectedDevice.uuid)) {
                selectedDeviceIndex = index;
            }
        }

        TGLog.i(logTag, "[onCreate] isSupportAIDeviceMap = " + aiSupportedDevices);
        TGLog.i(logTag, "[onCreate] id2UuidMap = " + deviceIdToUuid);

        pullLoadMoreRecyclerView = findViewById(R.id.pull_load_more_recyclerview);
        pullLoadMoreRecyclerView.setLinearLayout();// 布局设置为列表
        // The adapter is built over messageItems itself, so later changes to that list show up
        // after a notify call.
        this.messageAdapter = new MessageAdapter(getActivity(), messageItems);
        pullLoadMoreRecyclerView.setAdapter(messageAdapter);// 设置适配器
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);// 下拉刷新与上拉加载更多的监听

        dropDownLayout = findViewById(R.id.drop_down_recycler_view_layout);
        dropDownRecyclerView = findViewById(R.id.drop_down_recycler_view);
        // The filter dropdown lays its choices out three to a row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);// 类RecyclerView中内容网格布局
        dropDownRecyclerView.setLayoutManager(layoutManager);
        deviceNameText = findViewById(R.id.tv_message_filter_device_name);// 设备名称文本
        filterTypeText = findViewById(R.id.tv_message_filter_type);// 筛选类型文本
        dateRecyclerView = findViewById(R.id.date_recycler_view);// 时间滚动列表
        dateRecyclerView.setBackgroundColor(safetyGetResources().getColor(R.color.white));// 时间滚动列表背景

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        dateRecyclerView.setLayoutManager(linearLayoutManager);
        // dateAdapter must exist before initDateList runs, because that method selects and scrolls
        // through it.
        dateAdapter = new MessageDateAdapter(dateList, true);
        dateRecyclerView.setAdapter(dateAdapter);

        // 设置默认选中的筛选
        deviceNameText.setTag(1);

        findViewById(R.id.device_type_filter_layout).setOnClickListener(v -> onDeviceFilterClick(v));
        findViewById(R.id.layout_message_filter_type).setOnClickListener(v -> onTypeFilterClick(v));

        initDateList(); // 初始化日期
        // Tapping the dimmed area around the dropdown drops unconfirmed type choices and closes
        // it.
        dropDownLayout.setOnClickListener(v -> onResetFilterClick(v));

        // The message module returns the store without its type, hence the cast to a MessageFilter
        // box.
        messageFilterBox = (Box<MessageFilter>) TGBusiness.getMessageModule().getMessageFilter();// 获取全部筛选

        // A preselected device becomes the only device id filter and is shown as the chosen device
        // before any query runs.
        if (selectedDevice != null) {
            selectedDeviceIds.add(String.valueOf(selectedDevice.id));
            deviceNameText.setText(selectedDevice.name);
            deviceNameText.setTextColor(safetyGetResources().getColor(R.color.global_customize_main_color));
            updateFilterViews();
        }

        // The adapter shares the selection list, so it can draw check marks from the same ids this
        // fragment sends for deletion.
        this.messageAdapter.setSelectedList(selectedMessageIds);
        this.messageAdapter.setOnMessageItemListener(new MessageAdapter.OnMessageItemListener() {

            // A long press on any item switches between browsing and edit mode.
            @Override
            public void onAnyItemLongClick() {
                if (!editMode) {
                    enterEditMode();
                } else {
                    exitEditMode();
                }
            }

            // Ids and positions are added and removed together. The position is removed with
            // Integer.valueOf so that List.remove matches the value and does not treat it as an
            // index.
            @Override
            public void onCheckedChange(int position, String id, boolean isChecked) {
                if (isChecked) {
                    TGLog.i("TGAdvertLog_NativeAdHelper","onCheckedChange " + id +", position " + position);
                    selectedMessageIds.add(id);
                    selectedPositions.add(position);
                } else if (selectedMessageIds.contains(id)) {
                    selectedMessageIds.remove(id);
                    if (selectedPositions.contains(position)) {
                        selectedPositions.remove(Integer.valueOf(position));
                    }
                }
                updateDeleteButton();
            }

            // When all devices are shown, the message's uuid picks the device and its des_key. If
            // several devices match, the last one wins; if none match, the device stays null and
            // the key stays "".
            @Override
            public void onClick(int position) {
                MessageDataBean.ItemsBean itemsBean = messageItems.get(position);

                DeviceItem clickedDevice = selectedDevice;
                String clickedVideoKey = "";

                if (selectedDevice == null) {

                    for (DeviceItem deviceItem : deviceItems) {
                        if (deviceItem.uuid.equals(itemsBean.getUuid())) {
                            clickedDevice = deviceItem;
                            clickedVideoKey = deviceItem.des_key;
                        }
                    }
                } else {
                    clickedVideoKey = selectedDevice.des_key;
                }

                if (pageMode == 1) {
                    onPlayItem(itemsBean, clickedDevice, clickedVideoKey);
                    messageAdapter.setCurrentPlayIndex(position);
                } else {
                    TGBusiness.getMessageModule().onMessageItemClick(getActivity(), itemsBean, clickedDevice, clickedVideoKey);
                }
            }
        });

        // Calls the interface for obtaining event types
        // 获取事件类型的接口
        loadFilters();

        // The delete entry button starts hidden. Edit mode can still be entered with a long press.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(v -> onDeleteModeClick(v));
        deleteCancelButton.setOnClickListener(v -> onDeleteCancelClick(v));
        deleteConfirmButton.setOnClickListener(v -> showDeleteDialog(v));

        // set device filter
        boolean enableDeviceFilter = deviceItems != null && deviceItems.size() > 1;
        // Choosing a device only makes sense with two or more devices, so with zero or one the
        // header ignores clicks and loses its arrow.
        findViewById(R.id.device_type_filter_layout).setClickable(enableDeviceFilter);// 设备过滤
        if (!enableDeviceFilter) {
            deviceNameArrow.setVisibility(View.GONE);
        }

        // Runs last so that the arrows and colors reflect the preselected device and the empty
        // type selection.
        updateFilterViews();
    }

    /**
     * Supplies devices when the arguments carry no "ext_event_devices" list.
     */
    public interface DeviceListCallback {
        List<DeviceItem> getDeviceList();
    }

    // Set device list callback
    // 设置设备列表回调
    public void setDeviceListCallback(DeviceListCallback callback) {
        this.deviceListCallback = callback;
    }

    /**
     * False for null, when no app module is registered, and for battery, lock-bell or lamp
     * devices. All other devices count as able to show the AI entry.
     */
    public boolean isSupportShowAIEntry(DeviceItem item){
        if (item == null){
            return false;
        }
        IAppModule appModule = TGBusiness.getAppModule();
        if (appModule == null){
            return false;
        }
        return !appModule.isBatteryDevice(item)
                && !appModule.isLockBell(item)
                && !appModule.isLamp(item);
    }

    /**
     * Returns true when the back press was used to leave edit mode, so the host should not handle
     * it any further.
     */
    public boolean onBackKeyClicked() {
        if (editMode) {
            exitEditMode();
            return true;
        }
        return false;
    }

    /**
     * Looks views up under rootView and returns null before inflation. The unchecked cast means a
     * wrong target type fails with ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    private <V extends View> V findViewById(int viewId) {
        View view = rootView;
        if (view == null){
            return null;
        }
        return (V) view.findViewById(viewId);
    }

    /**
     * Only records the orientation; nothing is laid out again here.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Builds 30 days, oldest first. The loop starts at i = 29, so position 0 is 29 days ago and
     * position 29 is today, which is why day 29 is selected and the list scrolls to its end.
     */
    @SuppressLint("NotifyDataSetChanged")
    // 初始化时间列表
    private void initDateList() {
        String [] weeks = safetyGetResources().getStringArray(R.array.calendar_weeks);

        for (int i = 29; i >= 0; i--) {
            WheelData wheel = new WheelData();
            wheel.status = 1;
            // The day-of-week value is shifted down by one to index the weeks array, so a value of
            // 1 maps to weeks[0].
            int range = DateUtil.getDayOffWeek(i, TimeZone.getDefault()) - 1;// 获取日期所在星期
            wheel.week = weeks[range];
            wheel.date = DateUtil.getLastSomeDate(i, TimeZone.getDefault());// 获取时间String
            dateList.add(wheel);
        }

        dateAdapter.setSelectedDay(29);
        dateAdapter.notifyDataSetChanged();
        dateRecyclerView.scrollToPosition(dateList.size() - 1);

        dateAdapter.setOnDateItemListener(new MessageDateAdapter.OnDateItemListener() {
            @Override
            public boolean canScrolled() {
                return true;
            }

            // A date tap keeps the device and type filters and restarts from page 1 for that day.
            @Override
            public void onClick(int dateIndex) {
                selectedDate = dateList.get(dateIndex);
                pageIndex = 1;
                pullLoadMoreRecyclerView.setRefreshing(true);
                pullLoadMoreRecyclerView.scrollToTop();
                loadMessages();
            }
        });
    }

    /**
     * Parses jsonStr as a JSON object and compares the named field without regard to case. For
     * example, {"type":"Body"} with colum "type" and cellValue "body" gives true. Empty input, a
     * null parse or a missing field gives false.
     */
    public static boolean isContains(String jsonStr, String colum, String cellValue) {
        if (!StringUtils.isEmpty(jsonStr)) {
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            if (jsonObject != null) {
                String column = jsonObject.getString(colum);
                return StringUtils.equalsIgnoreCase(column, cellValue);
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Reads the top-bar flag here so that it is set before onCreateView calls initView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.shouldShowTopBar = getArguments().getBoolean(PARAM_SHOW_TOP_BAR, true);
        }
    }

    /**
     * Posting to the list's view queue defers the switch to the UI thread until the current work
     * finishes, which lets network callbacks call it directly.
     */
    private void showEmptyPost() {
        if (pullLoadMoreRecyclerView != null) {
            pullLoadMoreRecyclerView.post(this::showEmptyState);
        }
    }

    /**
     * The tip is only posted while the host activity is alive. Its arguments are captured for
     * showAiTipDetail.
     */
    private void showAiTipsPost(final String aiTipsContent, final String btnIcon, final String btnText, final String url, long alarmDeviceId, String alarmDeviceUuid) {
        if (!isActivityAlive()) return;
        if (pullLoadMoreRecyclerView != null) {
            pullLoadMoreRecyclerView.post(() -> showAiTipDetail(btnIcon, aiTipsContent, btnText, url, alarmDeviceId, alarmDeviceUuid));
        }
    }

    private void showAiTipsLater() {
        if (!isActivityAlive()) return;
        if (pullLoadMoreRecyclerView != null) {
            pullLoadMoreRecyclerView.post(this::showAiTips);
        }
    }

    /**
     * The generic upsell: it leaves edit mode, keeps the list visible and shows the tip layout,
     * and its button runs onDeleteClick, which only calls launchAiPay.
     */
    private void showAiTips() {
        editMode = false;// 跳转aitips时强制设置为false
        deleteButton.setVisibility(View.GONE);
        pullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        aiTipsLayout.setVisibility(View.VISIBLE);
        BrirolinBizEventReport.reportEvent(getContext(),
                BrirolinBizStatisticsConstants.Message_List_No_Event_Super_AI_AD_Exposure);

        buySuperAiButton.setOnClickListener(this::onDeleteClick);
    }

    /**
     * The server-driven tip replaces the list. The image, the text and the button are each hidden
     * when their value is empty, and the button keeps the url and device for onAiButtonClick.
     */
    private void showAiTipDetail(String imageUrl, String aiTipsContent, String btnText, String url, long alarmDeviceId, String alarmDeviceUuid) {
        editMode = false;
        deleteButton.setVisibility(View.GONE);
        pullLoadMoreRecyclerView.setVisibility(View.GONE);
        aiTipsLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        ImageView imageView = findViewById(R.id.iv_ai_empty);
        imageView.setVisibility(StringUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
        if (!StringUtils.isEmpty(imageUrl)) {
            ImageUtils.loadImage(getContext(), imageView, imageUrl, false, false);
        }

        if (StringUtils.isEmpty(aiTipsContent)) {
            aiText.setVisibility(View.GONE);
        } else {
            aiText.setVisibility(View.VISIBLE);
            aiText.setText(aiTipsContent);
            aiText.setTypeface(null, Typeface.BOLD);
            aiText.setTextColor(ResourcesUtil.getResources().getColor(R.color.message_item_ai_bg));
        }

        buySuperAiButton.setVisibility(StringUtils.isEmpty(btnText) ? View.GONE : View.VISIBLE);
        buySuperAiButton.setText(btnText);

        buySuperAiButton.setOnClickListener(v -> onAiButtonClick(url, alarmDeviceId, alarmDeviceUuid, v));
    }

    /**
     * A non-empty url opens the server's page for the device the tip was for. Otherwise it falls
     * back to launchAiPay, which picks a device by itself.
     */
    private void onAiButtonClick(String url, long alarmDeviceId, String alarmDeviceUuid, View view) {
        LogUtils.onEvent("Statistics_AI_alarm");
        if (!StringUtils.isEmpty(url)) {
            TGBusiness.getAppModule().openServePlay((Activity) getContext(), url, alarmDeviceId, alarmDeviceUuid, 0, 1);
        } else {
            // 后备方案：跳转到默认购买页
            launchAiPay();
        }
    }

    /**
     * The plain empty view. It also forces edit mode off and hides the delete button.
     */
    private void showEmptyState() {
        editMode = false;
        deleteButton.setVisibility(View.GONE);
        pullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
        aiTipsLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);

        emptyText.setText(R.string.message_empty);
    }

    /**
     * Used when a response has items. It is posted so that it runs after the adapter has been
     * notified.
     */
    private void showListLater() {
        if (!isActivityAlive()) return;
        if (pullLoadMoreRecyclerView != null) {
            pullLoadMoreRecyclerView.post(this::showMessageList);
        }
    }

    /**
     * False when the fragment is detached or its activity is finishing or destroyed. It guards the
     * UI work that follows async responses.
     */
    private boolean isActivityAlive() {
        if (getActivity() == null) {
            return false;
        }
        if (getActivity().isFinishing()) {
            return false;
        }
        return !getActivity().isDestroyed();
    }

    /**
     * The delete button is left visible only while the adapter is in edit mode.
     */
    private void showMessageList() {
        aiTipsLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        pullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
        // 非编辑模式下，不显示删除按钮
        if (!messageAdapter.isEdit()) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    private boolean isBirdFeederSelected() {
        if (deviceItems.size() == 0) {
            return false;
        }
        if (selectedDeviceIds.size() == 0) {
            for (DeviceItem deviceItem : deviceItems) {
                if (!DeviceTypeHelper.isBirdFeeder(deviceItem.device_type)) {
                    return false;
                }
            }
            return true;
        }

        for (String s : selectedDeviceIds) {
            for (DeviceItem deviceItem : deviceItems) {
                if (StringUtils.equalsIgnoreCase(s, String.valueOf(deviceItem.id))) {
                    if (!DeviceTypeHelper.isBirdFeeder(deviceItem.device_type)) {
                        return false;
                    }
                }
            }
        }

        return selectedDeviceIds.size() == 1;
    }

    /**
     * Closes the dropdown and sets both headers back to the "down" arrow. The main color marks a
     * filter that is in effect: a device other than "all", or a type list that does not contain
     * "all".
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateFilterViews() {
        dropDownLayout.setVisibility(View.GONE);

        // The device arrow shows only when there is a real choice of device, matching the
        // clickable state set in initView.
        if (deviceItems != null && deviceItems.size() > 1){
            deviceNameArrow.setVisibility(View.VISIBLE);
            Drawable arrowDrawable;
            if (selectedDeviceIndex != 0){
                arrowDrawable = safetyGetResources()
                        .getDrawable(R.drawable.ic_brirolin_global_icon_ptz_down_main_color);
                deviceNameText.setTextColor(safetyGetResources().getColor(R.color.global_customize_main_color));
            }else {
                arrowDrawable = safetyGetResources()
                        .getDrawable(R.drawable.ic_brirolin_global_icon_ptz_down_black);
                deviceNameText.setTextColor(safetyGetResources().getColor(R.color.global_customize_fixed_color_black));
            }
            deviceNameArrow.setImageDrawable(arrowDrawable);
        }else {
            deviceNameArrow.setVisibility(View.GONE);
        }

        if (selectedTypes.size() > 0 && !selectedTypes.contains("all")){
            filterTypeArrow.setImageResource(R.drawable.ic_brirolin_global_icon_ptz_down_main_color);
            filterTypeText.setTextColor(safetyGetResources().getColor(R.color.global_customize_main_color));
        }else {
            filterTypeArrow.setImageResource(R.drawable.ic_brirolin_global_icon_ptz_down_black);
            filterTypeText.setTextColor(safetyGetResources().getColor(R.color.global_customize_fixed_color_black));
        }
    }

    /**
     * Opens the dropdown for mode 1 (single device choice) or mode 2 (multi type choice). Tapping
     * the header of the list already open only closes it: updateFilterViews hides it and the
     * method returns. Tapping the other header rebuilds the dropdown for that mode.
     */
    @SuppressLint({"NotifyDataSetChanged", "UseCompatLoadingForDrawables"})
    private void switchFilterMode(int mode) {
        // create adapter
        View confirmButton = findViewById(R.id.btn_drop_down_recycler_view_submit);
        if (dropDownLayout.getVisibility() == View.VISIBLE) {
            updateFilterViews();
            if (filterAdapter != null && filterAdapter.getFilterType() == mode) {
                return;
            }
        }

        if (mode == 1) {
            filterAdapter = new MessageFilterAdapter(deviceFilterBeans);
            filterAdapter.setSelectIndex(selectedDeviceIndex);
            Drawable arrowDrawable;
            if (selectedDeviceIndex != 0) {
                arrowDrawable = safetyGetResources()
                        .getDrawable(R.drawable.ic_brirolin_global_icon_ptz_up_main_color);
                deviceNameText.setTextColor(safetyGetResources().getColor(R.color.global_customize_main_color));
                // Opening the device list also resolves selectedDevice from the index, so index 2
                // sets it to deviceItems[1].
                selectedDevice = deviceItems.get(selectedDeviceIndex - 1);
            }else {
                arrowDrawable = safetyGetResources()
                        .getDrawable(R.drawable.ic_brirolin_global_icon_ptz_up_black);
                deviceNameText.setTextColor(safetyGetResources().getColor(R.color.global_customize_fixed_color_black));
            }
           deviceNameArrow.setImageDrawable(arrowDrawable);
            deviceNameArrow.setVisibility(View.VISIBLE);

            confirmButton.setVisibility(View.GONE);
        } else {
            // Only the type list has a confirm button. The device list applies a choice as soon as
            // it is tapped.
            confirmButton.setVisibility(View.VISIBLE);
            filterAdapter = new MessageMultiFilterAdapter(eventFilterBeans);
            ((MessageMultiFilterAdapter) filterAdapter).setSelectList(selectedTypes);
            Drawable arrowDrawable;
            if (selectedTypes.size() > 0 && !selectedTypes.contains("all")) {
                arrowDrawable = safetyGetResources()
                        .getDrawable(R.drawable.ic_brirolin_global_icon_ptz_up_main_color);
                filterTypeText.setTextColor(safetyGetResources().getColor(R.color.global_customize_main_color));
            }else {
                arrowDrawable = safetyGetResources()
                        .getDrawable(R.drawable.ic_brirolin_global_icon_ptz_up_black);
                filterTypeText.setTextColor(safetyGetResources().getColor(R.color.global_customize_fixed_color_black));
            }
            // Unlike the device branch, the arrow is only replaced when the drawable is not null.
            if (arrowDrawable != null) {
                filterTypeArrow.setImageDrawable(arrowDrawable);
            }
            confirmButton.setOnClickListener(this::onConfirmFilter);
        }
        dropDownRecyclerView.setAdapter(filterAdapter);
        filterAdapter.setFilterType(mode);

        dropDownLayout.setVisibility(View.VISIBLE);

        // A tap in either list first clears filterEvents. A device tap reloads the type filters at
        // once, while type taps only edit selectedTypes until onConfirmFilter runs.
        filterAdapter.setClickListener((position, type) -> {
            MessageFilterBean bean = filterAdapter.getItemById(position);
            filterEvents.clear();

            int textColor;
            Drawable icon;
            // Position 0 (all devices or all types) uses the neutral black style; any other
            // position uses the main color.
            if (position == 0) {
                textColor = safetyGetResources().getColor(R.color.global_customize_fixed_color_black);
                icon = safetyGetResources().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_up_black);
            } else {
                textColor = safetyGetResources().getColor(R.color.global_customize_main_color);
                icon = safetyGetResources().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_up_main_color);
            }

            final int TYPE_DEVICE = 1;
            final int TYPE_EVENT = 2;

            if (type == TYPE_DEVICE) {// 当前点击的为设备
                selectedDeviceIndex = position;

                if (bean != null) {
                    deviceNameText.setText(bean.name);
                }
                if (textColor != 0) {
                    deviceNameText.setTextColor(textColor);
                }
                if (icon != null) {
                    deviceNameArrow.setImageDrawable(icon);
                }

                int defaultTypeTextColor = safetyGetResources().getColor(R.color.global_customize_fixed_color_black);
                Drawable defaultTypeIcon = safetyGetResources().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_down_black);

                // A new device starts with its type header shown as "all". The saved selection for
                // that device is applied later, once its filters have loaded.
                filterTypeText.setText(R.string.message_filter_type_all);
                filterTypeText.setTextColor(defaultTypeTextColor);
                filterTypeArrow.setImageDrawable(defaultTypeIcon);
                filterTypeText.setTextColor(safetyGetResources().getColor(R.color.global_customize_fixed_color_black));

                // Position 0 leaves the id list empty, which means all devices; any other position
                // stores that entry's id.
                selectedDeviceIds.clear();
                if (selectedDeviceIndex > 0) {
                    selectedDeviceIds.add(String.valueOf(bean.id));
                }

                updateFilterViews();
                // loadFilters queries the tags of the new device and then loads page 1 of its
                // messages.
                pageIndex = 1;
                loadFilters();
            } else if (type == TYPE_EVENT) {// 当前点击的为事件
                // "all" is dropped before any toggle. A selected type is removed together with its
                // merged eventExt tag, an unselected one is added with it, and position 0 clears
                // everything. For example, [all] becomes [body] after tapping body, and a second
                // tap leaves [], which turns back into [all].
                if (selectedTypes.contains("all")) {
                    selectedTypes.remove("all");
                }

                if (selectedTypes.contains(bean.event)) {// Cancel the selection
                    selectedTypes.remove(bean.event);
                    if (!StringUtils.isEmpty(bean.eventExt)) {
                        if (selectedTypes.contains(bean.eventExt)) {
                            selectedTypes.remove(bean.eventExt);
                        }
                    }
                } else {
                    if (position != 0) {
                        selectedTypes.add(bean.event);
                        if (!StringUtils.isEmpty(bean.eventExt)) {
                            if (!selectedTypes.contains(bean.eventExt)) {
                                selectedTypes.add(bean.eventExt);
                            }
                        }
                    } else {
                        selectedTypes.clear();
                    }
                }
                if (selectedTypes.size() == 0) {
                    selectedTypes.add("all");
                }
            }

            // Marks the tapped row as current and redraws. For the multi list the checked state
            // comes from selectedTypes.
            filterAdapter.setSelectIndex(position);
            filterAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Works out the current device, sends its uuid, or a comma-joined list of every uuid such as
     * "a,b", to the filter query, and only loads messages once the tags are known. An empty tag
     * list goes straight to the empty-state logic, and a failed request only shows a toast.
     */
    private void loadFilters() {

        eventFilterBeans.clear();
        // selectedDevice is always recomputed from selectedDeviceIndex, so position n picks
        // deviceItems[n - 1].
        selectedDevice = null;
        if (selectedDeviceIndex > 0) {
            selectedDevice = deviceItems.get(selectedDeviceIndex - 1);
        }

        selectedEvents.clear();

        List<DeviceItem> tempDeviceList = new ArrayList<>();
        tempDeviceList.addAll(deviceItems);
        if (selectedDevice != null) {
            tempDeviceList.clear();
            tempDeviceList.add(selectedDevice);
        }

        StringBuilder uuidBuilder = new StringBuilder();
        for (DeviceItem item : tempDeviceList) {
            if (!StringUtils.isEmpty(uuidBuilder.toString())) {
                uuidBuilder.append(",");
            }
            uuidBuilder.append(item.uuid);
        }
        String uuids = uuidBuilder.toString();
        TGLog.i(logTag, "[getMessageFilter] params = " + uuids);

        // The RxJava chain subscribes on the main thread, and the callbacks below touch views
        // directly.
        DeviceMessageQuery.queryFilters(uuids).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<List<AlertMessageFilterBean>>>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            // The activity is checked only after a response arrives, because the fragment may have
            // been closed while the request was pending.
            @Override
            public void onNext(RxResponse<List<AlertMessageFilterBean>> filters) {
                if (filters.isSuccess) {
                    if (!isActivityAlive())return;
                    List<AlertMessageFilterBean> filterList = filters.content;
                    TGLog.i(logTag, "[getMessageFilter] onSuccess ...");

                    List<String> tagStrings = new ArrayList<>();

                    if (filterList != null && filterList.size() > 0) {
                        // Both arrays hold one more slot than the server list, with the "all"
                        // label and tag at index 0. With two server tags, the arrays have length 3
                        // and the server tags sit at 1 and 2.
                        eventNames = new String[filterList.size() + 1];
                        eventTags = new String[filterList.size() + 1];
                        eventNames[0] = safetyGetResources().getString(R.string.message_filter_type_all);
                        eventTags[0] = "all";
                        aiTypeTags.clear();
                        for (int i = 0, len = filterList.size(); i < len; i++) {
                            AlertMessageFilterBean filter = filterList.get(i);
                            if (filter.isAiType()){
                                aiTypeTags.add(filter.getTag());
                            }
                            TGLog.i(logTag, "[getMessageFilter] onSuccess get " + filter.getTag() + " ==> " + filter.getTag_name() + " | " + filter.getTag_type());
                            tagStrings.add(filter.getTag());
                            eventNames[i + 1] = filter.getTag_name();
                            eventTags[i + 1] = filter.getTag();
                        }
                        TGLog.i(logTag, "[getMessageFilter] onSuccess aiTypeFilters " + aiTypeTags);
                        TGLog.i(logTag, "[getMessageFilter] onSuccess tagStrings " + tagStrings);
                        TGLog.i(logTag, "[getMessageFilter] onSuccess eventNameArr " + eventNames);
                        TGLog.i(logTag, "[getMessageFilter] onSuccess eventTagArr " + eventTags);
                        // Every server tag is passed in, so the selected indexes normally cover
                        // the whole array, 0 through n.
                        List<Integer> selectedIndexes = getSelectedIndexes(tagStrings);
                        buildEventFilters(selectedIndexes);
                        loadMessages();
                    } else {
                        TGLog.i(logTag, "[getMessageFilter] onSuccess EMPTY");
                        messageItems.clear();
                        messageAdapter.notifyDataSetChanged();
                        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        updateEmptyState(true);
                    }
                } else {
                    if (!isActivityAlive())return;
                    TGLog.i(logTag, "[getMessageFilter] onError = " + filters.errorMsg);
                    TGToast.showToast("Error on request filter: errorCode = " + filters.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isActivityAlive())return;
                TGLog.i(logTag, "[getMessageFilter] onError = " + e.getMessage());
                pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                TGToast.showToast("Error on request filter: errorCode = " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Maps tags to their positions in eventTags, always adds 0 for "all", then drops duplicates
     * and sorts. For example, with eventTags [all, body, pet] and input [pet, body, pet], it
     * collects 0, 2, 1, 2 and returns [0, 1, 2]. Unknown tags are skipped, and indexOf uses the
     * first match.
     */
    private List<Integer> getSelectedIndexes(List<String> filterList) {

        if (eventTags == null || eventNames == null) {
            return new ArrayList<>();
        }
        if (eventTags.length != eventNames.length) {
            return new ArrayList<>();
        }
        if (eventTags.length < 1) {
            return new ArrayList<>();
        }

        List<String> allTagsList = Arrays.asList(eventTags);

        List<Integer> selectIndexes = new ArrayList<>();
        selectIndexes.add(0);
        for (String tag : filterList) {
            int index = allTagsList.indexOf(tag);
            if (index != -1) {
                selectIndexes.add(index);
            }
        }

        ArrayList<Integer> distinctList = new ArrayList<>(new HashSet<>(selectIndexes));
        Collections.sort(distinctList);

        return distinctList;
    }

    /**
     * Builds one dropdown entry per distinct display name. A later tag with the same name becomes
     * the eventExt of the earlier entry: names [All, Person, Person] with tags [all, body, human]
     * give one "Person" entry with event "body" and eventExt "human". selectedEvents gets every
     * tag except index 0.
     */
    private void buildEventFilters(List<Integer> selectedIndexes) {

        if (eventTags == null || eventNames == null) {
            return;
        }
        if (eventTags.length != eventNames.length) {
            return;
        }
        if (eventTags.length < 1) {
            return;
        }

        selectedEvents.clear();
        eventFilterBeans.clear();

        for (Integer selectedIndex : selectedIndexes) {
            String tag = eventTags[selectedIndex];
            if (selectedIndex > 0) {
                selectedEvents.add(tag);
            }
            String name = eventNames[selectedIndex];
            boolean found = false;
            for (MessageFilterBean bean : eventFilterBeans) {
                if (StringUtils.equals(name, bean.name)) {
                    bean.eventExt = tag;
                    found = true;
                    break;
                }
            }
            if (!found) {
                MessageFilterBean bean = new MessageFilterBean();
                bean.id = selectedIndex;
                bean.name = eventNames[selectedIndex];
                bean.event = tag;
                eventFilterBeans.add(bean);
            }
        }
        TGLog.i(logTag, "[getMessageFilterEx] eventList = " + eventFilterBeans);

        // Must run after selectedEvents is filled, because loadSavedFilter keeps only saved tags
        // found in it. updateFilterText then relies on that selection.
        loadSavedFilter();

        updateFilterText();// 更新选中的筛选的类型和图标，箭头颜色等...
    }

    /**
     * Redraws the type header from the confirmed selection and rebuilds filterEvents. Any
     * unconfirmed selectedTypes is first replaced by savedTypes. Each tag in selectedTypes is
     * expected to be present in eventTags, which loadSavedFilter ensures.
     */
    private void updateFilterText() {
        if (eventTags == null || eventNames == null) {
            return;
        }
        if (eventTags.length != eventNames.length) {
            return;
        }
        if (eventTags.length < 1) {
            return;
        }

        // The count is taken before selectedTypes is reverted, so the body below runs whenever the
        // previous selection was non-empty.
        int selectedCount = selectedTypes.size();

        if (!selectedTypes.equals(savedTypes)) {
            selectedTypes.clear();
            selectedTypes.addAll(savedTypes);
        }

        int filterColor = safetyGetResources().getColor(R.color.global_customize_main_color);
        int ptzIcon = R.drawable.ic_brirolin_global_icon_ptz_down_main_color;

        if (dropDownLayout.getVisibility() == View.VISIBLE) {
            ptzIcon = R.drawable.ic_brirolin_global_icon_ptz_up_main_color;
        }

        if (selectedCount > 0) {
            filterEvents.clear();
            String symbol = safetyGetResources().getString(R.string.message_filter_event_symbol);

            List<String> allTagsList = Arrays.asList(eventTags);

            List<String> selectList = new ArrayList<>();

            // Display names are collected without duplicates, so body and human merged under one
            // name count once. "all" expands filterEvents to every known tag, and other tags are
            // added one by one.
            for (String tag : selectedTypes) {
                int index = allTagsList.indexOf(tag);
                String eventName = eventNames[index];
                if (!selectList.contains(eventName)) {
                    selectList.add(eventName);
                }
                if (TextUtils.equals(tag, "all")) {
                    filterEvents.addAll(selectedEvents);
                } else {
                    if (index > 0) {
                        filterEvents.add(tag);
                    }
                }
            }

            int filterCount = selectList.size();
            String name = StringUtils.join(selectList, symbol);

            filterTypeText.setText(name);
            // The number badge appears only when two or more distinct names are selected; with one
            // name the label alone is shown.
            if (filterCount > 1) {// 当前选中的事件数大于1
                filterCountText.setText(String.valueOf(filterCount));
                filterCountText.setVisibility(View.VISIBLE);
            } else {
                filterCountText.setText("");
                filterCountText.setVisibility(View.GONE);
            }

            // While the dropdown is open, the header keeps the colors and "up" arrow set by
            // switchFilterMode.
            if (dropDownLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            if (selectedTypes.contains("all")) {
                ptzIcon = R.mipmap.icon_message_list_arrow_down;
                filterColor = safetyGetResources().getColor(R.color.message_filter_text_color);
            }
            filterTypeText.setTextColor(filterColor);
            filterTypeArrow.setImageResource(ptzIcon);

        }

    }

    /**
     * Restores the saved types for the current device, using id 0 for all devices. The stored
     * comma list is split and trimmed, and only tags still offered are kept: a saved "body, pet"
     * with selectedEvents [body] gives [body]. With no record or no valid tag, the selection
     * becomes [all]. savedTypes then mirrors it.
     */
    private void loadSavedFilter() {

        selectedTypes.clear();
        savedTypes.clear();

        if (messageFilterBox == null) {
            return;
        }

        long filterDeviceId = 0;
        if (selectedDevice != null) {
            filterDeviceId = selectedDevice.id;
        }

        currentFilter = messageFilterBox.query().equal(MessageFilter_.deviceId, filterDeviceId).build().findFirst();

        if (currentFilter != null) {
            filterEvents.clear();
            if (!TextUtils.isEmpty(currentFilter.filter)) {
                String[] eventNames = currentFilter.filter.split(",");

                for (String name : eventNames) {
                    name = name.trim();
                    if (selectedEvents.contains(name)) {
                        selectedTypes.add(name);
                        filterEvents.add(name);
                    }
                }
            }
        }
        if (selectedTypes.size() == 0) {
            selectedTypes.add("all");
        }
        savedTypes.addAll(selectedTypes);

    }

    /**
     * Builds the query from the current filters and asks for pageIndex. A page-1 response replaces
     * the list, later pages append to it, and the outcome decides between the list and the empty
     * state.
     */
    private void loadMessages(){
        Map<String, String> messageParams = new HashMap<>();
        if (selectedDeviceIds != null && selectedDeviceIds.size() > 0){
            // The list's text form has its brackets removed, so ["12"] becomes "12". Only brackets
            // are removed, so separators keep their spaces.
            String ids = selectedDeviceIds.toString().replace("]","").replace("[","");
            messageParams.put("device_id",ids);
        }

        String today = DateUtil.getTodayDate();
        // A picked day other than the "today" label queries that whole day, 00:00:00 to 23:59:59.
        // Otherwise the window runs from today's midnight to now. Both ends are divided by 1000 to
        // send seconds.
        if (selectedDate != null && !TextUtils.equals(selectedDate.date,safetyGetResources().getString(R.string.playback_today))){
            startTimestamp = DateUtil.get2MillisYMDHHMMSS(selectedDate.date + " 00:00:00") / 1000L;
            endTimestamp = DateUtil.get2MillisYMDHHMMSS(selectedDate.date + " 23:59:59") / 1000L;
        }else {
            startTimestamp = DateUtil.get2MillisYMDHHMMSS(today + " 00:00:00") / 1000L;
            endTimestamp = System.currentTimeMillis()/ 1000L;
        }
        messageParams.put("start_timestamp",String.valueOf(startTimestamp));
        messageParams.put("end_timestamp",String.valueOf(endTimestamp));
        messageParams.put("page",String.valueOf(pageIndex));
        messageParams.put("limit",String.valueOf(pageSize));

        // The map goes through a JSON round trip to become a JSONObject, so that message_type can
        // be added as a real list and not as a string.
        JSONObject messageParam = JSON.parseObject(JSON.toJSONString(messageParams));

        // Confirmed tags win. With none, every known tag is sent, so the query never leaves
        // message_type empty while tags exist.
        List<String> filterIds = new ArrayList<>();
        if (filterEvents != null && filterEvents.size() > 0){
            filterIds.addAll(filterEvents);
        }else {
            filterIds.addAll(selectedEvents);
        }

        messageParam.put("message_type", filterIds);

        TGLog.i(logTag, "[getMessage] params = " + messageParam);

        cancelRequest();
        DeviceMessageQuery.queryMessages(messageParam).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<MessageDataBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                requestDisposable = d;
            }

            @Override
            public void onNext(RxResponse<MessageDataBean> response) {

                // The refresh or load-more spinner stops whatever the outcome.
                pullLoadMoreRecyclerView.setPullLoadMoreCompleted();

                if (response != null && response.isSuccess) {

                    MessageDataBean messageDataBean = response.content;

                    if(pageIndex == 1){
                        messageItems.clear();
                    }
                    // The page number advances even when a page comes back empty, so the next
                    // load-more asks for the page after it.
                    pageIndex++;

                    if (messageDataBean != null && messageDataBean.getItems() != null) {
                        TGLog.i("TGAdvertLog_NativeAdHelper", "[getMessage] onSuccess :    item = " + messageDataBean.getItems().size());
                    }

                    if (messageDataBean != null && messageDataBean.getItems() != null) {
                        messageItems.addAll(messageDataBean.getItems());
                    }

                    // The empty-state decision looks at the whole accumulated list, not just this
                    // page.
                    if (messageItems.size() > 0){
                        updateEmptyState(false);
                    }else {
                        updateEmptyState(true);
                    }

                    messageAdapter.notifyDataSetChanged();

                } else {
                    TGLog.i(logTag, "[getMessage] onFailed : " + response.errorMsg);
                    showToast(response.errorMsg);
                }

                // Set after a failed response too, so that onResume can retry an empty list.
                firstLoad = false;
            }

            @Override
            public void onError(Throwable e) {
                TGLog.i(logTag, "[getMessage] onError : " + e.getMessage());
                pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                showToast(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * With a selection, it collects the items at the recorded positions first and removes them by
     * identity afterward, so the positions stay valid while they are collected. Out-of-range
     * positions are ignored. With no selection, which is the delete-all case, everything is
     * cleared. Then it clears the selection, leaves edit mode, refreshes the empty state and shows
     * the deleted toast.
     */
    private void removeDeletedMessages() {

        if (selectedMessageIds != null && selectedMessageIds.size() > 0) {
            List<MessageDataBean.ItemsBean> removedItems = new ArrayList<>();
            for (Integer position : selectedPositions) {
                if (position >= 0 && position < messageItems.size()) {// 删除操作需检测越界
                    MessageDataBean.ItemsBean item = messageItems.get(position);
                    messageAdapter.notifyItemRemoved(position);
                    removedItems.add(item);
                }
            }
            messageItems.removeAll(removedItems);
        } else {
            messageItems.clear();
        }
        selectedMessageIds.clear();
        selectedPositions.clear();

        messageAdapter.notifyDataSetChanged();

        exitEditMode();

        if (messageItems.size() > 0){
            updateEmptyState(false);
            updateDeleteButton();
        }else {
            updateEmptyState(true);
        }

        showToast(R.string.message_deleted);
    }

    /**
     * If every selected id was filtered out of the request, for example entries whose ids start
     * with "TGAdvertLog:", nothing is sent and the rows are only removed locally. Otherwise the
     * server is asked first, and local removal happens only on success.
     */
    private void deleteMessages(){
        HashMap<String, String> messageParam = buildDeleteParams();
        if (messageParam.size() == 0 && selectedMessageIds.size() > 0) {// 没有可提交的消息ID，直接本地移除

            removeDeletedMessages();

        } else {

            DeviceMessageQuery.deleteMessages(messageParam).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<String>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(RxResponse<String> success) {

                    if (success.isSuccess){

                        removeDeletedMessages();

                    }else {
                        showToast(success.errorMsg);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    showToast(e.getMessage());

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * With a selection, it builds del_type 1 with the ids joined and spaces removed: [a, b]
     * becomes "a,b". Without one, it builds del_type 2 for the chosen device's uuid or every uuid,
     * the confirmed tags and the window of the last message query. An all-filtered selection
     * returns an empty map.
     */
    private HashMap<String, String> buildDeleteParams(){
        HashMap<String, String> messageParam = new HashMap<>();

        if (selectedMessageIds.size() > 0) {// 已选中要删除的消息列表
            List<String> deleteMsgArr = new ArrayList<>();// 可以被删除的消息
            for (String msgId : selectedMessageIds){
                if (StringUtils.isEmpty(msgId) || msgId.startsWith("TGAdvertLog:")) {
                    continue;
                }
                deleteMsgArr.add(msgId);
            }
            if (deleteMsgArr.size() > 0){
                String delMsgIds = deleteMsgArr.toString().replace("[","").replace("]","").replace(" ","");
                messageParam.put("del_type","1");
                messageParam.put("msg_id",delMsgIds);
            }
        }else {

            List<String> deviceIds = new ArrayList<>();
            if (selectedDeviceIndex > 0) {
                deviceIds.add(deviceItems.get(selectedDeviceIndex - 1).uuid);
            } else {
                for (DeviceItem deviceItem : deviceItems) {
                    deviceIds.add(deviceItem.uuid);
                }
            }
            String devices = deviceIds.toString().replace("[","").replace("]","").replace(" ","");

            String filterType = filterEvents.toString().replace("[","").replace("]","").replace(" ","");

            messageParam.put("uuid", devices);
            messageParam.put("message_type", filterType);

            messageParam.put("del_type", "2");
            messageParam.put("start_ts", String.valueOf(startTimestamp));
            messageParam.put("end_ts", String.valueOf(endTimestamp));
        }
        return messageParam;
    }

    /**
     * Switches to the UI thread through the activity, and does nothing once the fragment is
     * detached. The toast uses the application context, so it does not depend on this screen.
     */
    private void showToast(final String text) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> showToastMessage(text));
        }
    }

    private static void showToastMessage(String text) {
        Toast.makeText(TGApplicationBase.getApplication(), text, Toast.LENGTH_SHORT).show();
    }

    private void showToast(final int id) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> showToastById(id));
        }
    }

    /**
     * Inflates the layout, attaches the ad helper to the activity and runs initView. It then shows
     * the refresh spinner until the first message response stops it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_messagenew, container, false);
        MessageAdHelper.getInstance().attachActivity(requireActivity());
        initView();

        pullLoadMoreRecyclerView.setRefreshing(true);

        return rootView;
    }

    private static void showToastById(int id) {
        Toast.makeText(TGApplicationBase.getApplication(), id, Toast.LENGTH_SHORT).show();
    }

    /**
     * Disposes any stored request when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequest();
    }

    /**
     * Closes the banner ad whenever the screen leaves the foreground. onResume loads it again.
     */
    @Override
    public void onStop() {
        TGLog.i("TGAdvertLog","onStop");
        super.onStop();
        MessageAdHelper.getInstance().closeBannerAdvert();
    }

    /**
     * Re-attaches the ad helper, which may hold a different activity by now. After the first load,
     * an empty list is fetched again from page 1, and the banner is reloaded into its container.
     */
    @Override
    public void onResume() {
        super.onResume();

        MessageAdHelper.getInstance().attachActivity(requireActivity());

        TGLog.i(logTag, "[onResume] firstLoad = " + firstLoad);
        if (!firstLoad) {
            TGLog.i(logTag, "[onResume] not first load, current list size = " + messageItems.size());
            if (messageItems.size() < 1) {
                TGLog.i(logTag, "[onResume] try to reload message list");

                pageIndex = 1;
                loadMessages();
            }
        }

        MessageAdHelper.getInstance().loadBannerAd(requireActivity(), adContainer, adContainerLayout);
    }

    /**
     * Pull-to-refresh always restarts from page 1 with the current filters.
     */
    @Override
    public void onRefresh() {
        TGLog.i(logTag, "[onRefresh]");
        pageIndex = 1;
        loadMessages();
    }

    /**
     * No reset here: pageIndex already points past the last page that loaded.
     */
    @Override
    public void onLoadMore() {
        TGLog.i(logTag, "[onLoadMore]");
        loadMessages();
    }

    /**
     * Any error while disposing is swallowed, so teardown cannot throw from here.
     */
    private void cancelRequest() {
        try {
            if (requestDisposable != null && !requestDisposable.isDisposed()) {
                requestDisposable.dispose();
            }
            requestDisposable = null;
        } catch (Throwable ignored) {
        }
    }

    /**
     * Asks for a tip only when exactly one device is in scope, either the chosen one or the only
     * one in the list; any other count shows the plain empty view. The device id used for the tip
     * button is the first non-zero id seen. The confirmed tags are sent comma-joined without
     * spaces.
     */
    private void queryAlarmTip() {

        Map<String, String> param = new HashMap<>();

        List<String> uuidList = new ArrayList<>();
        long deviceId = 0;
        String deviceUuid = "";

        if (selectedDeviceIndex > 0) {
            DeviceItem deviceItem = deviceItems.get(selectedDeviceIndex - 1);
            uuidList.add(deviceItem.uuid);
            deviceId = deviceItem.id;
            deviceUuid = deviceItem.uuid;
        } else {
            for (DeviceItem deviceItem : deviceItems) {
                uuidList.add(deviceItem.uuid);
                if (deviceId == 0) {
                    // 取第一个设备的
                    deviceId = deviceItem.id;
                    deviceUuid = deviceItem.uuid;
                }
            }
        }
        if (uuidList.size() != 1) {
            showEmptyPost();
            return;
        }

        String tags = filterEvents.toString().replace("[", "").replace("]", "").replace(" ", "");
        param.put("uuid", uuidList.get(0));
        param.put("tag", tags);

        long finalDeviceId = deviceId;
        String finalDeviceUuid = deviceUuid;
        DeviceMessageQuery.getAlarmMsgTip(param).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<MessageTipDataBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            // A failed or null response shows the empty view. A tip is shown only when its switch
            // equals 1.
            @Override
            public void onNext(RxResponse<MessageTipDataBean> messageTipDataBeanRxResponse) {

                if (messageTipDataBeanRxResponse == null || !messageTipDataBeanRxResponse.isSuccess){
                    showEmptyPost();
                    return;
                }

                MessageTipDataBean tip = messageTipDataBeanRxResponse.content;
                if (tip != null && tip.mSwitch == 1){
                    showAiTipsPost(tip.tip, tip.icon, tip.btnText, tip.url, finalDeviceId, finalDeviceUuid);
                }else {
                    showEmptyPost();
                }
            }

            @Override
            public void onError(Throwable e) {
                showEmptyPost();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The toolbar back arrow leaves edit mode first and closes the activity only when not editing.
     */
    private void onBackToolbarClick(View view) {
        if (editMode) {
            exitEditMode();
        } else {
            this.getActivity().finish();
        }
    }

    private void onPlayItem(MessageDataBean.ItemsBean messageItem, DeviceItem deviceItem, String key) {

    }

    /**
     * Mode 1 opens the single-choice device list.
     */
    private void onDeviceFilterClick(View view) {
        switchFilterMode(1);
    }

    /**
     * Mode 2 opens the multi-choice type list.
     */
    private void onTypeFilterClick(View view) {
        switchFilterMode(2);
    }

    private void onDeleteModeClick(View view) {
        enterEditMode();
    }

    /**
     * Starts with an empty selection, so the confirm button reads "delete all". The date strip and
     * filter bar are hidden. Without the top bar, the list takes the status-bar margin that the
     * hidden filter bar carried.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void enterEditMode() {
        editMode = true;

        // Stored before the two bars are hidden, while they still have their laid-out heights.
        listOffset = dateRecyclerView.getHeight() + filterToolbar.getHeight();

        selectedMessageIds.clear();
        selectedPositions.clear();
        updateFilterViews();
        deleteCancelButton.setVisibility(View.GONE);// 取消按钮隐藏
        messageAdapter.setEdit(true);
        messageAdapter.notifyDataSetChanged();

        deleteLayout.setVisibility(View.VISIBLE);
        dateRecyclerView.setVisibility(View.GONE);
        filterToolbar.setVisibility(View.GONE);

        deleteConfirmButton.setText(R.string.message_delete_all);
        deleteCountText.setVisibility(View.GONE);

        if (!shouldShowTopBar) {
            RelativeLayout.LayoutParams messageRecyclerViewParams = (RelativeLayout.LayoutParams) pullLoadMoreRecyclerView.getLayoutParams();
            messageRecyclerViewParams.topMargin = statusBarHeight;
            pullLoadMoreRecyclerView.setLayoutParams(messageRecyclerViewParams);
        }
    }

    /**
     * Reverses enterEditMode's layout changes. The checked ids are not cleared here; the next
     * enterEditMode or a finished delete clears them.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void exitEditMode() {
        editMode = false;

        deleteCancelButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        messageAdapter.setEdit(false);
        deleteLayout.setVisibility(View.GONE);
        messageAdapter.notifyDataSetChanged();

        dateRecyclerView.setVisibility(View.VISIBLE);
        filterToolbar.setVisibility(View.VISIBLE);

        if (!shouldShowTopBar) {
            RelativeLayout.LayoutParams messageRecyclerViewParams = (RelativeLayout.LayoutParams) pullLoadMoreRecyclerView.getLayoutParams();
            messageRecyclerViewParams.topMargin = 0;
            pullLoadMoreRecyclerView.setLayoutParams(messageRecyclerViewParams);
        }
    }

    /**
     * Bound to the AI buy button in showAiTips; it only starts the purchase flow.
     */
    private void onDeleteClick(View view) {
        launchAiPay();
    }

    private void animateMarginTop(final int fromY, final int toY) {
        ViewAnimFactory viewAnimFactory = new ViewAnimFactory();
        viewAnimFactory.setView(filterToolbar);

        ObjectAnimator animator = ObjectAnimator.ofInt(viewAnimFactory, "marginTop", new int[]{fromY, toY});
        animator.setDuration(100);
        animator.start();

        RelativeLayout.LayoutParams filterParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        animator.addUpdateListener(animation -> updateAnimatedMargin(animation));

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animatedMarginTop != toY){
                    animateMarginTop(animatedMarginTop,toY);
                }else {
                    filterToolbar.clearAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void updateAnimatedMargin(ValueAnimator animation) {
        animatedMarginTop = (int) animation.getAnimatedValue();
    }

    /**
     * The argument is true when the list is empty. Every empty branch ends in showAlarmTipIfAlive,
     * which may show a tip for a single device. A day other than today, a checked type that is not
     * an AI tag, or a device without AI support returns early. Only a non-empty list goes to
     * showListLater.
     */
    private void updateEmptyState(boolean utils) {
        TGLog.i(logTag, "decideToShowWitch: noData = " + utils);
        if (utils){
            String today = DateUtil.getTodayDate();
            if (selectedDate != null && (today == null || !today.equals(selectedDate.date))){
                TGLog.i(logTag, "decideToShowWitch: not today , show empty");
                showAlarmTipIfAlive();
                return;
            }
            // The same tags that loadMessages sent are checked, so the result matches the query
            // that came back empty.
            List<String> aiCheckTypes = new ArrayList<>();
            if (filterEvents != null && filterEvents.size() > 0){
                aiCheckTypes.addAll(filterEvents);
            }else {
                aiCheckTypes.addAll(selectedEvents);
            }
            boolean hasAiType = true;
            for (String checkType : aiCheckTypes) {
                if (!aiTypeTags.contains(checkType)){
                    TGLog.i(logTag, "decideToShowWitch: found not ai type event = " + checkType + " , just show empty view");
                    hasAiType = false;
                    break;
                }
            }
            if (!hasAiType) {
                showAlarmTipIfAlive();
                return;
            }

            // Device ids in scope are the chosen one, or every device when none is chosen, in the
            // same string form used as keys of aiSupportedDevices.
            List<String> tempDeviceFilters = new ArrayList<>();
            if (selectedDeviceIds != null && selectedDeviceIds.size() > 0){
                tempDeviceFilters.addAll(selectedDeviceIds);
            }else if (deviceItems != null){
                for (DeviceItem item : deviceItems) {
                    tempDeviceFilters.add(String.valueOf(item.id));
                }
            }
            TGLog.i(logTag, "decideToShowWitch: tempDeviceFilters = " + tempDeviceFilters);
            TGLog.i(logTag, "decideToShowWitch: isWifiDeviceMap = " + aiSupportedDevices);

            if (tempDeviceFilters.size() > 0) {
                for (String id : tempDeviceFilters) {
                    if (!aiSupportedDevices.get(id)){
                        TGLog.i(logTag, "decideToShowWitch: found not Wifi device = " + id + " , just show empty view");
                        showAlarmTipIfAlive();
                        return;
                    }
                }
            }

            List<String> searchTempUuids = new ArrayList<>();
            for (String id : tempDeviceFilters) {
                searchTempUuids.add(deviceIdToUuid.get(id));
            }

            cancelRequest();

            showAlarmTipIfAlive();

        } else {
            showListLater();
        }
    }

    private void handleServiceStatus(RxResponse<HashMap<String, DeviceServiceStatusBean>> servcie) {
        if (servcie == null) {
            showAlarmTipIfAlive();
            return;
        }

        HashMap<String, DeviceServiceStatusBean> content = servcie.content;

        TGLog.i(logTag, "decideToShowWitch: onSuccess = " + content);

        if (content != null && content.size() > 0 && content.keySet() != null) {
            boolean hasServiceOnAnyOne = false;
            for (String uuid : content.keySet()) {
                DeviceServiceStatusBean bean = content.get(uuid);
                TGLog.i(logTag, "decideToShowWitch: onSuccess: check each: " + " " + uuid + " = " + bean);
                if (bean != null && bean.ai != null) {
                    TGLog.i(logTag, "decideToShowWitch: onSuccess: found device has service, uuid = " + uuid);
                    hasServiceOnAnyOne = true;
                }
            }
            TGLog.i(logTag, "decideToShowWitch: onSuccess: hasServiceOnAnyOne: " + " " + hasServiceOnAnyOne);
            if (hasServiceOnAnyOne) {
                showAlarmTipIfAlive();// 任意一个设备有服务，就查询提示
            } else {
                showAiTipsLater();
            }
        } else {
            showAlarmTipIfAlive();// 服务为空就查
        }
    }

    /**
     * Skips the tip request once the activity is gone, since its result would only update views.
     */
    private void showAlarmTipIfAlive(){
        if (!isActivityAlive())return;
        queryAlarmTip();
    }

    /**
     * Dismissing by tapping outside restores the last confirmed types and closes the dropdown.
     */
    private void onResetFilterClick(View view) {
        selectedTypes.clear();
        selectedTypes.addAll(savedTypes);
        updateFilterViews();
        updateFilterText();
    }

    /**
     * Hides the dropdown first, because updateFilterText only sets the header colors while the
     * dropdown is closed. It then makes the selection the confirmed one, reloads from page 1 and
     * stores the types for the device id, 0 for all devices. The stored text comes from
     * List.toString, such as "body, pet", and loadSavedFilter trims each part when reading it
     * back.
     */
    private void onConfirmFilter(View view) {
        updateFilterViews();

        savedTypes.clear();
        savedTypes.addAll(selectedTypes);
        updateFilterText();

        pageIndex = 1;
        pullLoadMoreRecyclerView.setRefreshing(true);
        pullLoadMoreRecyclerView.scrollToTop();
        loadMessages();

        if (messageFilterBox != null) {
            long deviceId = 0;
            if (selectedDevice != null) {
                deviceId = selectedDevice.id;
            }

            // Updates the existing record for this device id if one exists, and otherwise creates
            // one, so each device keeps a single saved filter.
            currentFilter = messageFilterBox.query().equal(MessageFilter_.deviceId, deviceId).build().findFirst();
            String selectFilters = selectedTypes.toString().replace("[", "").replace("]", "");
            TGLog.d(selectFilters);
            if (currentFilter == null) {
                currentFilter = new MessageFilter();
                currentFilter.deviceId = deviceId;
            }

            currentFilter.filter = selectFilters;
            messageFilterBox.put(currentFilter);// 有数据就更新数据库
        }
    }

    /**
     * Called from the dialog's positive button once the user confirms.
     */
    private void onDeleteConfirmClick(View view) {
        deleteMessages();
    }

    /**
     * With checked messages, the button reads "delete selected" and shows the count. With none, it
     * reverts to "delete all" and hides the count.
     */
    private void updateDeleteButton() {

        if (selectedMessageIds != null && selectedMessageIds.size() > 0) {
            deleteConfirmButton.setText(R.string.message_delete_selected);

            deleteCountText.setVisibility(View.VISIBLE);
            String text = safetyGetResources().getString(R.string.message_delete_selected_count, selectedMessageIds.size());
            deleteCountText.setText(text);
        } else {
            deleteConfirmButton.setText(R.string.message_delete_all);
            deleteCountText.setVisibility(View.GONE);
        }
    }

    private void onDeleteCancelClick(View view) {
        exitEditMode();
    }

    /**
     * The dialog text states the number of checked messages, or warns about deleting all. Only the
     * positive button leads to deleteMessages.
     */
    private void showDeleteDialog(View view) {

        String dialogMessage = safetyGetResources().getString(R.string.message_delete_dialog_all);
        if (selectedMessageIds != null && selectedMessageIds.size() > 0) {
            dialogMessage = safetyGetResources().getString(R.string.message_delete_dialog_selected, selectedMessageIds.size());
        }

        new TGAlertDialog(getActivity())
                .builder()
                .setMessage(dialogMessage)
                .setPositiveButton(ResourcesUtil.getString(R.string.message_delete_sure), this::onDeleteConfirmClick)
                .setNegativeButton(ResourcesUtil.getString(R.string.brirolin_cancel), MessageFragment::onDialogCancel)
                .show();
    }

    private static void onDialogCancel(View view) {

    }

    /**
     * Buys for the chosen device, or for the first device when none is chosen. With no device at
     * all, it returns before reporting the click or opening the purchase flow.
     */
    private void launchAiPay() {
        DeviceItem goBuyDevice = null;

        // 默认取第一个
        if (deviceItems != null && deviceItems.size() > 0) {
            goBuyDevice = deviceItems.get(0);
        }

        // 如果选中了某个设备，以选中的为此
        if (selectedDevice != null) {
            goBuyDevice = selectedDevice;
        }

        TGLog.i(logTag, "[bug-ai-click]: deviceItem = " + goBuyDevice);

        if (goBuyDevice == null) {
            return;
        }

        BrirolinBizEventReport.reportEvent(getContext(),
                BrirolinBizStatisticsConstants.Message_List_No_Event_Super_AI_AD_Click);

        TGLog.i(logTag, "[bug-ai-click]: go to buy for  = [" + goBuyDevice.uuid + "] - " + goBuyDevice.name);

        IAppModule appModule = TGBusiness.getAppModule();
        appModule.launchAIorSuperAIPay(getContext(), goBuyDevice);
    }
}
