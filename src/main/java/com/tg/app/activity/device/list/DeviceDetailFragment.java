/*
 * Shows one device's detail page: name, type and battery header, cloud and WeChat service status
 * cards, and the device's recent alert messages grouped under day headers. Setup runs from
 * onCreateView through initView, which reads the device from the arguments, fills the views and
 * starts queryMessageFilters. When the filter list arrives, the chain toFilterIndexes,
 * applyFilterIndexes, loadMessageFilter, applySelectedFilters builds the message types to ask for,
 * and loadMessages then fetches and renders the list. Pull refresh, load more and a resume with an
 * empty list all rerun loadMessages. Item clicks open a message only while the cloud service is
 * active; otherwise a tip dialog offers to open the service page.
 */
package com.tg.app.activity.device.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.base.MessageFilterBean;
import com.base.BaseFragment;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.PullLoadMoreRecyclerView;
import com.zaldefen.view.TGBatteryView;
import com.zaldefen.view.TGBottomFullDialog;
import com.zaldefen.view.TGServiceStatusView;
import com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageActivity;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.message.query.DeviceMessageQuery;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.appcommon.android.AbAppUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.MessageFilter;
import com.tg.data.bean.MessageFilter_;
import com.tg.data.http.entity.AlertMessageFilterBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.message.R;
import com.tg.message.adapter.MessageAdapter;
import com.tg.message.msg.MessageActivity;

import io.objectbox.Box;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceDetailFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    /**
     * Argument key for the top bar flag; newInstance writes it and onCreate reads it back,
     * defaulting to true.
     */
    protected static final String PARAM_SHOW_TOP_BAR = "PARAM_SHOW_TOP_BAR";
    private static final String LOG_TAG = "MessagePlay#DeviceDetailFragment";
    protected View rootView;
    protected boolean shouldShowTopBar = true;
    /**
     * Rows backing the adapter: message items with a header row (data type 2) inserted before each
     * new day key, rebuilt in full on every successful load.
     */
    private final List<MessageDataBean.ItemsBean> messageItems = new ArrayList<>();
    /**
     * Every tag the server returned for this device except the synthetic "all" entry; filled by
     * applyFilterIndexes and used to check stored filter tags.
     */
    private final ArrayList<String> eventTypes = new ArrayList<>();
    /**
     * Effective type filter sent to the server; when empty, loadMessages and updateEmptyView fall
     * back to eventTypes.
     */
    private final ArrayList<String> savedEventTypes = new ArrayList<>();
    private final ArrayList<String> deviceIds = new ArrayList<>();
    /**
     * Device id to WiFi flag; a missing entry is treated as not WiFi by updateEmptyView.
     */
    private final Map<String, Boolean> wifiDeviceMap = new HashMap<>();
    private final Map<String, String> deviceNameMap = new HashMap<>();
    /**
     * Tags the server marked as AI types; updateEmptyView checks whether every requested type is
     * in this set.
     */
    private final Set<String> aiTypeFilters = new HashSet<>();
    /**
     * Stays true until the first message response arrives, so onResume does not reload while the
     * first request is still pending.
     */
    private boolean firstLoad = true;
    private BottomFullDialog tipDialog;
    private List<MessageFilterBean> filterBeans = new ArrayList<>();
    private List<MessageFilterBean> eventFilterBeans = new ArrayList<>();
    /**
     * Tags currently in effect; "all" stands for every entry in eventTypes.
     */
    private List<String> selectedFilters = new ArrayList<>();
    /**
     * Tags chosen but not yet applied; applySelectedFilters copies them into selectedFilters when
     * the two lists differ.
     */
    private List<String> pendingFilters = new ArrayList<>();
    /**
     * Parallel to eventTags: index 0 holds the localized "all" label and the rest follow the
     * server's order, so each name shares an index with its tag.
     */
    private String[] eventNames = null;
    private String[] eventTags = null;
    private PullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private TGServiceStatusView cloudServiceStatusView;
    private TGServiceStatusView wechatServiceStatusView;
    private List<DeviceItem> eventDevices;
    private MessageAdapter messageAdapter;
    private Box<MessageFilter> messageFilterBox;
    private Disposable disposable;
    private int statusBarHeight;
    private DeviceItem deviceItem;
    private MessageFilter messageFilter;

    /**
     * Looks views up in the inflated root rather than the activity; returns null before
     * onCreateView has set rootView, and the unchecked cast trusts the caller's target type.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findViewById(int resId) {
        return (T) (rootView == null ? null : rootView.findViewById(resId));
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initView() {

        // ===== view
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
        // Starts from the app's own status bar dimension and then prefers the platform
        // "status_bar_height" resource when one exists, which gives the real pixel size on that
        // device.
        statusBarHeight = (int) safetyGetResources().getDimension(R.dimen.status_bar_height);
        int resourceId = safetyGetResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = safetyGetResources().getDimensionPixelSize(resourceId);
        }

        RelativeLayout mRlLayout = findViewById(R.id.toolbar);
        // Pushes the toolbar down by the status bar height so it sits below the system bar; when
        // the flag is false the toolbar keeps its layout visibility.
        if (shouldShowTopBar) {
            mRlLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlLayout.getLayoutParams();
            params.topMargin = statusBarHeight;
            mRlLayout.setLayoutParams(params);
        }

        // ===== data
        deviceItem = getArguments() != null ? getArguments().getParcelable("ext_message_device") : null;
        // A missing arguments bundle gives an empty list; a bundle without the key returns null,
        // which the next check turns into an empty list so openMessagePage can always copy it.
        eventDevices = getArguments() != null ? getArguments().getParcelableArrayList(
                "ext_event_devices") : new ArrayList<>();
        if (eventDevices == null) {
            eventDevices = new ArrayList<>();
        }

        // Device filter list seeded with a single "all devices" entry with id 0.
        filterBeans.clear();
        MessageFilterBean messageFilterBean = new MessageFilterBean();
        messageFilterBean.id = 0;
        messageFilterBean.name = safetyGetResources().getString(R.string.device_all);
        filterBeans.add(messageFilterBean);

        wifiDeviceMap.clear();
        TGLog.i(LOG_TAG, "[onCreate] all devices --> ");
        TGLog.i(LOG_TAG, "[onCreate] isSupportAIDeviceMap = " + wifiDeviceMap);
        TGLog.i(LOG_TAG, "[onCreate] deviceItem.name = " + deviceItem.name);

        TGBatteryView batteryView = findViewById(R.id.battery_view);
        // The qoe value is passed as the battery view's text.
        batteryView.setText(deviceItem.qoe);
        ((TextView) findViewById(R.id.tv_device_name)).setText(deviceItem.name);
        ((TextView) findViewById(R.id.tv_device_type)).setText(DeviceHelper.getDeviceTypeName(deviceItem));

        pullLoadMoreRecyclerView = findViewById(R.id.pull_load_more_recyclerview);
        pullLoadMoreRecyclerView.setLinearLayout();
        // Passing -1 as the third argument; the adapter shares messageItems, so changes to that
        // list show after notifyDataSetChanged.
        messageAdapter = new MessageAdapter(getActivity(), messageItems, -1);
        pullLoadMoreRecyclerView.setAdapter(messageAdapter);
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        findViewById(R.id.ll_device_preview).setOnClickListener(this::onPreviewClick);
        findViewById(R.id.btn_device_setting).setOnClickListener(this::onSettingClick);
        findViewById(R.id.btn_device_share).setOnClickListener(this::onShareClick);
        findViewById(R.id.ll_device_battery).setOnClickListener(this::onBatteryClick);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // ObjectBox store of saved per-device message filters; loadMessageFilter queries it by
        // device id.
        messageFilterBox = (Box) TGBusiness.getMessageModule().getMessageFilter();
        if (deviceItem != null) {
            // The only device id added, so message queries are limited to this device.
            deviceIds.clear();
            deviceIds.add(String.valueOf(deviceItem.id));
        }

        messageAdapter.setOnMessageItemListener(new MessageAdapter.OnMessageItemListener() {
            @Override
            public void onClick(int position) {
                // cloudServiceStatusView is read when the click happens, so assigning it below is
                // fine; its hasService flag comes from updateCloudServiceStatus and is true only
                // for normal, trial or about-to-expire service.
                if (cloudServiceStatusView.hasService()) {
                    MessageDataBean.ItemsBean data = messageItems.get(position);
                    DeviceItem dev = deviceItem;
                    String key = deviceItem.des_key;
                    TGBusiness.getMessageModule().onMessageItemClick(getActivity(), data, dev, key);
                } else {
                    showTipDialog();
                }
            }

            @Override
            public void onCheckedChange(int position, String item, boolean isChecked) {

            }

            @Override
            public void onAnyItemLongClick() {

            }

        });
        findViewById(R.id.st_title).setOnClickListener(this::onTitleClick);
        findViewById(R.id.btn_all_device_status).setOnClickListener(this::onAllStatusClick);
        cloudServiceStatusView = findViewById(R.id.cloud_device_status);

        wechatServiceStatusView = findViewById(R.id.webchat_device_status);
        // The WeChat card is styled in code, and both it and its divider line show only when the
        // device supports WeChat VoIP.
        wechatServiceStatusView.setServiceDrawable(R.drawable.webchat_service_btn_background_r20);
        wechatServiceStatusView.setImageView(R.drawable.ic_brirolin_wechat_video);
        wechatServiceStatusView.setTitle(safetyGetResources().getString(R.string.wechat_video));
        wechatServiceStatusView.setContent(safetyGetResources().getString(R.string.wechat_video_desc));
        wechatServiceStatusView.setVisibility(deviceItem != null && deviceItem.support_wxvoip ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_text_line).setVisibility(deviceItem != null && deviceItem.support_wxvoip ? View.VISIBLE : View.GONE);

        // Service status must be applied after both status views are assigned above, because
        // updateServiceStatus writes to them.
        updateServiceStatus(deviceItem);
        queryMessageFilters();
        // Posted so the measurement runs after the view is attached and the list has layout
        // params.
        pullLoadMoreRecyclerView.post(this::adjustListHeight);
    }

    /**
     * Reuses the caller's bundle when one is given, so the flag is written into that same bundle;
     * a null bundle is replaced by a new one.
     */
    public static DeviceDetailFragment newInstance(Bundle args, boolean shouldShowTopBar) {
        Bundle realArgs = args;
        DeviceDetailFragment fragment = new DeviceDetailFragment();
        if (realArgs == null) {
            realArgs = new Bundle();
        }

        realArgs.putBoolean(PARAM_SHOW_TOP_BAR, shouldShowTopBar);

        fragment.setArguments(realArgs);
        return fragment;
    }

    /**
     * Does nothing once the fragment is detached; otherwise the toast runs on the UI thread, so
     * network callbacks may call it.
     */
    private void showToast(String content) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> makeToast(content));
        }
    }

    /**
     * On short screens, where the real display height is under 780dp converted to pixels, the list
     * is fixed at 200dp so the header and service cards stay visible; taller screens keep the
     * layout height.
     */
    private void adjustListHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        if (dm.heightPixels < DimenUtil.dp2px(getContext(), 780)) {
            TGLog.i(LOG_TAG, "run: dm.heightPixels = " + dm.heightPixels + " ," +
                    " setPadding = " + DimenUtil.dp2px(getContext(), 100));
            LinearLayout.LayoutParams hl = (LinearLayout.LayoutParams) pullLoadMoreRecyclerView.getLayoutParams();
            if (hl != null) {
                hl.height = DimenUtil.dp2px(getContext(), 200);
                pullLoadMoreRecyclerView.setLayoutParams(hl);
            }
        }
    }

    /**
     * Resets the tag state, then asks the server which alert types this device supports; a
     * successful non-empty answer leads to loadMessages, an empty one ends the refresh spinner.
     */
    private void queryMessageFilters() {
        eventFilterBeans.clear();
        eventTypes.clear();
        String devUUID = deviceItem.uuid;
        TGLog.i(LOG_TAG, "[getMessageFilter] params = " + devUUID);
        DeviceMessageQuery.queryFilters(devUUID).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<List<AlertMessageFilterBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RxResponse<List<AlertMessageFilterBean>> response) {
                if (response.isSuccess) {
                    // The response can arrive after the host activity has gone, so nothing touches
                    // views in that case.
                    if (!isActivityAlive()) {
                        return;
                    }
                    List<AlertMessageFilterBean> result = response.content;
                    TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess ...");
                    List<String> tagStrings = new ArrayList<>();
                    if (result != null && result.size() > 0) {
                        // One slot more than the server list because index 0 is reserved for
                        // "all"; with server tags a and b the arrays become names [All, nameA,
                        // nameB] and tags ["all", a, b].
                        eventNames = new String[result.size() + 1];
                        eventTags = new String[eventNames.length];
                        eventNames[0] = safetyGetResources().getString(R.string.message_filter_type_all);
                        eventTags[0] = "all";
                        aiTypeFilters.clear();
                        int index = 1;
                        for (AlertMessageFilterBean item : result) {
                            if (item.isAiType()) {
                                aiTypeFilters.add(item.getTag());
                            }
                            TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess get " + item.getTag() + " ==> " + item.getTag_name() + " | " + item.getTag_type());
                            tagStrings.add(item.getTag());
                            eventNames[index] = item.getTag_name();
                            eventTags[index] = item.getTag();
                            index++;
                        }
                        TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess aiTypeFilters " + aiTypeFilters);
                        TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess tagStrings " + tagStrings);
                        TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess eventNameArr " + eventNames);
                        TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess eventTagArr " + eventTags);

                        // Every tag the server returned is selected, so applyFilterIndexes puts
                        // all of them into eventTypes before any saved filter narrows the choice.
                        List<Integer> selectedItems = toFilterIndexes(tagStrings);
                        applyFilterIndexes(selectedItems);
                        loadMessages();

                    } else {
                        TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess EMPTY");
                        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        updateEmptyView(true);
                    }

                } else {
                    if (!isActivityAlive()) {
                        return;
                    }
                    TGLog.i(LOG_TAG, "[getMessageFilter] onError = " + response.errorMsg);
                    // Failure shows the server's error text in a toast and stops the spinner.
                    pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    TGToast.showToast("Error on request filter: errorCode = " + response.errorMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                TGLog.i(LOG_TAG, "[getMessageFilter] onError : " + e.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                showToast(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Always requests page 1 with a limit of 20 and replaces the whole list, so refresh and load
     * more both show the newest 20 messages and nothing is appended.
     */
    private void loadMessages() {
        Map<String, String> params = new HashMap<>();
        if (deviceIds != null && deviceIds.size() > 0) {
            // The list's string form without brackets is used as a comma-separated id value; with
            // one id 12 it gives "12", with ids 12 and 34 it gives "12, 34".
            params.put("device_id", deviceIds.toString().replace("]", "").replace("[", ""));
        }

        /**
         * Start from midnight six days before today
         */
        String today = DateUtil.getTodayDate();
        TGLog.i(LOG_TAG, "[getMessage] today = " + today);
        // Today's local midnight in seconds; 518400 seconds is 6 times 86400, so the window runs
        // from midnight six days ago to now, seven calendar days in all.
        long todayMidnight = DateUtil.get2MillisYMDHHMMSS(today + " 00:00:00") / 1000;
        long sixDaysAgo = todayMidnight - 518400L;
        long nowMills = System.currentTimeMillis();
        nowMills = nowMills / 1000;

        params.put("start_timestamp", String.valueOf(sixDaysAgo));
        params.put("end_timestamp", String.valueOf(nowMills));
        params.put("page", "1");
        params.put("limit", "20");

        // Round-trips through JSON to get a JSONObject so that message_type can be added as a list
        // instead of a string.
        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(params));

        List<String> list = new ArrayList<>();
        // Uses the saved or narrowed filter when there is one, else every supported tag.
        if (savedEventTypes != null && savedEventTypes.size() > 0) {
            list.addAll(savedEventTypes);
        } else {
            list.addAll(eventTypes);
        }
        jsonObject.put("message_type", list);
        TGLog.i(LOG_TAG, "[getMessage] params = " + jsonObject);

        DeviceMessageQuery.queryMessages(jsonObject).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<MessageDataBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposeSubscription();
                disposable = d;
            }

            @Override
            public void onNext(RxResponse<MessageDataBean> response) {
                // Stops the refresh or load-more spinner before anything else, success or failure.
                pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                if (response != null && response.isSuccess) {
                    MessageDataBean data = response.content;
                    messageItems.clear();
                    // Clears first because buildMessageItems only appends; without the clear each
                    // load would duplicate the rows.
                    buildMessageItems(data.getItems());
                    if (messageItems.size() > 0) {
                        updateEmptyView(false);
                    } else {
                        updateEmptyView(true);
                    }

                    messageAdapter.notifyDataSetChanged();
                } else {
                    TGLog.i(LOG_TAG, "[getMessage] onFailed : " + response.errorMsg);
                    showToast(response.errorMsg);
                }
                // Set even on failure, so from now on onResume retries when the list is empty.
                firstLoad = false;
            }

            @Override
            public void onError(Throwable e) {
                TGLog.i(LOG_TAG, "[getMessage] onError : " + e.getMessage());
                pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                firstLoad = false;
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Walks the device's service entries and sends VIP entries to the cloud card and WeChat VoIP
     * entries to the WeChat card; an entry whose type DeviceHelper cannot map ends the walk, so
     * later entries are not applied.
     */
    private void updateServiceStatus(DeviceItem deviceItem) {
        List<ServiceStatusBean> service_status_list = deviceItem.serviceStatusBeans;
        if (service_status_list == null || service_status_list.size() == 0) {
            return;
        }
        Iterator<ServiceStatusBean> iterator = service_status_list.iterator();
        while (iterator.hasNext()) {
            ServiceStatusBean mServiceStatusBean = iterator.next();
            DeviceHelper.UIServiceType uiServiceType = DeviceHelper.getServiceType(deviceItem, mServiceStatusBean.getType());
            if (uiServiceType == null) {
                return;
            }
            // The WeChat check reads the field's support flag, not the parameter's; in the shown
            // call both are the same device.
            if (uiServiceType == DeviceHelper.UIServiceType.WXVOIP && this.deviceItem.support_wxvoip) {
                updateWechatServiceStatus(mServiceStatusBean);
            } else if (uiServiceType == DeviceHelper.UIServiceType.VIP) {
                updateCloudServiceStatus(mServiceStatusBean);
            }
        }
    }

    /**
     * False posts the list to become visible. True checks whether every requested type is an AI
     * type and every device id is known as WiFi; only when both hold are the display names
     * collected and the subscription disposed, and in every case the method returns without
     * further view changes.
     */
    private void updateEmptyView(boolean showEmptyView) {
        TGLog.i(LOG_TAG, "decideToShowWitch: noData = " + showEmptyView);
        if (showEmptyView) {

            ArrayList<String> tempEventFilters = new ArrayList<>();
            // Same choice of types as loadMessages, so the check matches what was actually
            // requested.
            if (savedEventTypes != null && savedEventTypes.size() > 0) {
                tempEventFilters.addAll(savedEventTypes);
            } else {
                tempEventFilters.addAll(eventTypes);
            }

            boolean allTypeMaybeAi = true;
            for (String item : tempEventFilters) {
                if (!aiTypeFilters.contains(item)) {
                    // found a not ai type event, just show empty view
                    allTypeMaybeAi = false;
                    TGLog.i(LOG_TAG, "decideToShowWitch: found not ai type event = " + item + " , just show empty view");
                    break;
                }
            }

            if (!allTypeMaybeAi) {
                return;
            }

            ArrayList<String> tempDeviceFilters = new ArrayList<>();
            if (deviceIds != null && deviceIds.size() > 0) {
                tempDeviceFilters.addAll(deviceIds);
            }

            TGLog.i(LOG_TAG, "decideToShowWitch: tempDeviceFilters = " + tempDeviceFilters);
            TGLog.i(LOG_TAG, "decideToShowWitch: isWifiDeviceMap = " + wifiDeviceMap);

            boolean allDeviceNotWifi = true;
            // With no device ids the flag stays true, so only the AI check decides.
            if (tempDeviceFilters.size() > 0) {
                for (String item : tempDeviceFilters) {
                    Boolean isWifiDev = wifiDeviceMap.get(item);
                    if (isWifiDev == null || !isWifiDev) {
                        //found a NOT Wifi device, just show empty view
                        allDeviceNotWifi = false;
                        TGLog.i(LOG_TAG, "decideToShowWitch: found not Wifi device = " + item + " , just show empty view");
                        break;
                    }
                }
            }

            if (!allDeviceNotWifi) {
                return;
            }

            List<String> showNames = new ArrayList<>();
            for (String item : tempDeviceFilters) {
                showNames.add(deviceNameMap.get(item));
            }
            disposeSubscription();
            return;
        }
        postShowRecyclerView();
    }

    /**
     * Normal, trial and about-to-expire hide the status label; expired and not activated show a
     * label; any other state leaves the view unchanged. Clicking the card opens the AI service
     * flow for the device.
     */
    private void updateWechatServiceStatus(ServiceStatusBean mServiceStatusBean) {
        if (mServiceStatusBean.isAboutToExpire() || mServiceStatusBean.isNormal() ||
                mServiceStatusBean.isInTrial()) {
            wechatServiceStatusView.showServiceStatus(false);
        } else if (mServiceStatusBean.isExpired()) {
            wechatServiceStatusView.setServiceStatus(ResourcesUtil.getString(R.string.service_expired));
        } else if (mServiceStatusBean.isNonactivated()) {
            wechatServiceStatusView.setServiceStatus(ResourcesUtil.getString(R.string.service_not_enabled));
        }
        wechatServiceStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceHelper.onServiceAiClick(getContext(), deviceItem);
            }
        });
    }

    /**
     * Groups by the first eleven characters of start_time, compared ignoring case; for items A and
     * B with the same key followed by C with another key, the rows become header, A, B, header, C.
     */
    private void buildMessageItems(List<MessageDataBean.ItemsBean> newItems) {

        String oldTime = "";
        for (MessageDataBean.ItemsBean item : newItems) {
            // Null entries are skipped; each start_time must be at least eleven characters or
            // substring throws.
            if (item == null) {
                continue;
            }
            // The empty oldTime marks the first item, which always gets a header.
            if (StringUtils.isEmpty(oldTime)) {
                oldTime = item.getStart_time().substring(0, 11);
                MessageDataBean.ItemsBean newTitleItem = new MessageDataBean.ItemsBean();
                newTitleItem.setMessage(oldTime);
                newTitleItem.setDataType(2);
                messageItems.add(newTitleItem);
                messageItems.add(item);
                continue;
            }
            String newTime = item.getStart_time().substring(0, 11);
            if (StringUtils.equalsIgnoreCase(newTime, oldTime)) {
                messageItems.add(item);
            } else {
                // add new time object
                MessageDataBean.ItemsBean newTitleItem = new MessageDataBean.ItemsBean();
                newTitleItem.setMessage(newTime);
                newTitleItem.setDataType(2);
                messageItems.add(newTitleItem);
                messageItems.add(item);
                oldTime = newTime;
            }
        }
    }


    /**
     * Rebuilds selectedFilters from the device's stored filter: the comma-separated string is
     * split and trimmed, and only tags present in eventTypes are kept. With eventTypes [a, b] and
     * a stored "a, x" the selection is [a]; with nothing valid it becomes ["all"]. eventTypes must
     * already be filled, which applyFilterIndexes does first.
     */
    private void loadMessageFilter() {
        selectedFilters.clear();
        pendingFilters.clear();

        if (messageFilterBox != null) {
            // Without a device the query uses id 0.
            long devId = 0;
            if (deviceItem != null) {
                devId = deviceItem.id;
            }
            messageFilter = messageFilterBox.query().equal(MessageFilter_.deviceId, devId).build().findFirst();
            if (messageFilter != null) {
                // savedEventTypes is cleared only when a stored filter row exists; otherwise it
                // keeps its previous contents.
                savedEventTypes.clear();
                if (!TextUtils.isEmpty(messageFilter.filter)) {
                    String[] temp = messageFilter.filter.split(",");
                    for (String s : temp) {
                        String tmp = s.trim();
                        if (eventTypes.contains(tmp)) {
                            selectedFilters.add(tmp);
                            savedEventTypes.add(tmp);
                        }
                    }
                }
            }

            /**
             * 如果没有，更新一下
             */
            if (selectedFilters.size() == 0) {
                // The "all" default is added only when the filter store is available; with no
                // store the selections stay empty.
                selectedFilters.add("all");
            }
        }

        // Pending starts equal to the selection, so applySelectedFilters makes no change unless
        // pendingFilters is edited in between.
        pendingFilters.addAll(selectedFilters);
    }

    /**
     * Opens the service page and closes the tip dialog.
     */
    private void onOpenTrackingClick(View v) {
        openCloudService();
        dismissDialog(tipDialog);
    }

    private void updateCloudServiceStatus(ServiceStatusBean mServiceStatusBean) {
        // Cleared first so only an active service turns it back on, and item clicks stay blocked
        // for expired, non-activated or unknown states.
        cloudServiceStatusView.setHasService(false);
        if (mServiceStatusBean.isAboutToExpire() || mServiceStatusBean.isNormal() ||
                mServiceStatusBean.isInTrial()) {
            cloudServiceStatusView.showServiceStatus(false);
            cloudServiceStatusView.setHasService(true);
        } else if (mServiceStatusBean.isExpired()) {
            cloudServiceStatusView.setServiceStatus(ResourcesUtil.getString(R.string.service_expired));
        } else if (mServiceStatusBean.isNonactivated()) {
            cloudServiceStatusView.setServiceStatus(ResourcesUtil.getString(R.string.service_not_enabled));
        }

        cloudServiceStatusView.setOnClickListener(this::onServiceStatusClick);
    }

    /**
     * Builds the settings info the battery screen needs from the device id and uuid.
     */
    private void onBatteryClick(View view) {
        DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
        deviceSettingsInfo.deviceID = deviceItem.id;
        deviceSettingsInfo.uuid = deviceItem.uuid;
        BatteryManageActivity.start(getActivity(), deviceItem, deviceSettingsInfo);
    }


    /**
     * Turns selectedFilters into savedEventTypes: "all" expands to every tag in eventTypes and any
     * other tag is added as itself. With eventTypes [a, b], a selection of ["all"] gives [a, b]
     * and [a] gives [a]. The guard needs eventNames and eventTags present, equal in length and
     * non-empty.
     */
    private void applySelectedFilters() {
        if (eventTags == null || eventNames == null || (eventTags.length != eventNames.length) || eventTags.length < 1) {
            return;
        }
        int oldSelectCount = selectedFilters.size();
        if (!selectedFilters.equals(pendingFilters)) {
            selectedFilters.clear();
            selectedFilters.addAll(pendingFilters);
        }
        // oldSelectCount is taken before the copy, so an empty earlier selection leaves
        // savedEventTypes untouched.
        if (oldSelectCount > 0) {

            savedEventTypes.clear();
            String eventSymbol = safetyGetResources().getString(R.string.message_filter_event_symbol);
            List<String> temp = Arrays.asList(eventTags);
            List<String> selectedNames = new ArrayList<>();
            for (String item : selectedFilters) {
                // The position in eventTags also indexes eventNames because both arrays are built
                // in the same order.
                int index = temp.indexOf(item);
                String itemName = eventNames[index];
                if (!selectedNames.contains(itemName)) {
                    selectedNames.add(itemName);
                }

                if (TextUtils.equals(item, "all")) {
                    savedEventTypes.addAll(eventTypes);
                } else if (index > 0) {
                    savedEventTypes.add(item);
                }
            }
        }
    }

    /**
     * Maps server tags to their positions in eventTags, always adds 0 for "all", drops unknown
     * tags and duplicates and sorts; with tags ["all", a, b] and input [b, a, b, z] the result is
     * [0, 1, 2].
     */
    private List<Integer> toFilterIndexes(List<String> typesReturnedFromServer) {
        if (eventTags == null || eventNames == null || (eventTags.length != eventNames.length) || eventTags.length < 1) {
            return new ArrayList<>();
        }
        List<String> temp = Arrays.asList(eventTags);
        List<Integer> indexes = new ArrayList<>();
        indexes.add(0);//all
        for (String item : typesReturnedFromServer) {
            int index = temp.indexOf(item);
            if (index != -1) {
                indexes.add(index);
            }
        }
        indexes = new ArrayList<>(new HashSet<>(indexes));
        Collections.sort(indexes);
        return indexes;
    }

    /**
     * Fills eventTypes from the chosen positions, skipping index 0, builds one filter bean per
     * distinct display name, then loads the saved filter and applies it; these steps run in that
     * order because loadMessageFilter checks tags against eventTypes.
     */
    private void applyFilterIndexes(List<Integer> selectedItems) {
        if (eventTags == null || eventNames == null || (eventTags.length != eventNames.length) || eventTags.length < 1) {
            return;
        }

        eventTypes.clear();
        eventFilterBeans.clear();

        for (Integer itemIndex : selectedItems) {

            String itemEvent = eventTags[itemIndex];
            if (itemIndex > 0) {
                eventTypes.add(itemEvent);
            }
            String itemName = eventNames[itemIndex];

            // When two tags share a display name, the first bean is kept and its eventExt holds
            // the later tag, so the filter list shows each name once.
            boolean exist = false;
            for (MessageFilterBean item : eventFilterBeans) {
                if (StringUtils.equals(itemName, item.name)) {
                    exist = true;
                    item.eventExt = itemEvent;
                    break;
                }
            }

            if (!exist) {
                MessageFilterBean temp = new MessageFilterBean();
                temp.id = itemIndex;
                temp.name = eventNames[itemIndex];
                temp.event = itemEvent;
                eventFilterBeans.add(temp);
            }
        }


        TGLog.i(LOG_TAG, "[getMessageFilterEx] eventList = " + eventFilterBeans);

        loadMessageFilter();
        applySelectedFilters();
    }

    /**
     * True only while the host activity exists and is neither finishing nor destroyed.
     */
    private boolean isActivityAlive() {
        if (getActivity() == null) {
            return false;
        }
        return !(getActivity().isFinishing() || getActivity().isDestroyed());
    }


    /**
     * Opens the full message screen for this device with the device-enable extra set to false,
     * passing eventDevices copied into a CopyOnWriteArrayList for the extra.
     */
    private void openMessagePage() {
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        intent.putExtra("ext_message_device", deviceItem);
        intent.putExtra("ext_message_device_enable", false);
        CopyOnWriteArrayList<DeviceItem> deviceItems = new CopyOnWriteArrayList<>();
        deviceItems.addAll(eventDevices);
        intent.putExtra("ext_event_devices", deviceItems);
        getActivity().startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the top bar flag before onCreateView, which uses it in initView.
        if (getArguments() != null) {
            shouldShowTopBar = getArguments().getBoolean(PARAM_SHOW_TOP_BAR, true);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_detail, container, false);
        initView();
        // Shows the refresh spinner at once; it is stopped when loadMessages gets a response or
        // when the filter query returns no types.
        pullLoadMoreRecyclerView.setRefreshing(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes any held subscription when the fragment is destroyed.
        disposeSubscription();
    }

    @Override
    public void onLoadMore() {
        TGLog.i(LOG_TAG, "[onLoadMore]");
        loadMessages();
    }

    @Override
    public void onRefresh() {
        TGLog.i(LOG_TAG, "[onRefresh]");
        loadMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        TGLog.i(LOG_TAG, "[onResume] firstLoad = " + firstLoad);
        // Only after the first response: a visit that left the list empty retries the load when
        // the page comes back into view.
        if (!firstLoad) {
            TGLog.i(LOG_TAG, "[onResume] not first load, current list size = " + messageItems.size());
            if (messageItems.size() < 1) {
                TGLog.i(LOG_TAG, "[onResume] try to reload message list");
                loadMessages();
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; its cancel button only closes it,
     * and its open button opens the cloud service page and then closes it.
     */
    public void showTipDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(com.tg.app.R.layout.activity_doolbell_dialog, null);
        tipDialog = new TGBottomFullDialog(getActivity(), view);
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
        view.findViewById(com.tg.app.R.id.btn_cancel_tracking).setOnClickListener(this::onCancelTrackingClick);
        view.findViewById(com.tg.app.R.id.btn_open_tracking).setOnClickListener(this::onOpenTrackingClick);
    }

    private void onServiceStatusClick(View v) {
        openCloudService();
    }

    /**
     * Overseas car devices go to the configured EU car service detail page, devices with a foreign
     * service hook open that address in a browser, and all others use the cloud storage flow under
     * the home card key.
     */
    private void openCloudService() {
        if (DeviceHelper.isCar(deviceItem) && deviceItem.isOversea()) {
            ActivityHelper.openCloudServicePage(getContext(), deviceItem, TGGlobalConfigHelper.getInstance().config().getServiceEyePlusEuCarDetail());
        } else if (!StringUtils.isEmpty(deviceItem.foreignServiceHook)) {
            AbAppUtil.openServeByBrowser(getContext(), deviceItem.foreignServiceHook);
        } else {
            DeviceHelper.onOpenServeFromClick(getContext(), deviceItem, "home.card.cloudstorage");
        }
    }

    private void onCancelTrackingClick(View v) {
        dismissDialog(tipDialog);
    }

    private void dismissDialog(BottomFullDialog dialog) {
        if (dialog != null) dialog.dismiss();
    }

    private static void makeToast(String msg) {
        Toast.makeText(TGApplicationBase.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    private void showRecyclerView() {
        pullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Disposes only a live subscription, always clears the field, and ignores any throwable so
     * teardown cannot crash.
     */
    private void disposeSubscription() {
        try {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        } catch (Throwable ignored) {
        }
    }

    /**
     * Posted to the list so the visibility change runs on the UI thread after pending layout work;
     * skipped once the activity is going away.
     */
    private void postShowRecyclerView() {
        if (!isActivityAlive()) {
            return;
        }
        if (pullLoadMoreRecyclerView != null) {
            pullLoadMoreRecyclerView.post(() -> showRecyclerView());
        }
    }

    private void onBackClick(View v) {
        getActivity().finish();
    }

    private void onPreviewClick(View v) {
        // Opens the device with mode 1 for the live preview button; the settings button uses mode
        // 3.
        DeviceHelper.openCameraDevice(getActivity(), 1, deviceItem);
    }

    private void onSettingClick(View v) {
        DeviceHelper.openCameraDevice(getActivity(), 3, deviceItem);
    }

    private void onShareClick(View v) {
        DeviceHelper.clickShare(getActivity(), deviceItem);
    }

    /**
     * The title and the view-all button both open the full message page.
     */
    private void onTitleClick(View v) {
        openMessagePage();
    }

    private void onAllStatusClick(View v) {
        openMessagePage();
    }

}
