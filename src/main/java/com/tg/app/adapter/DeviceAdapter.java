/*
 * Base RecyclerView adapter for the device list; subclasses build and bind the rows. It picks a
 * view type for each device, plus one extra trailing row for adding a device. It also gives
 * subclasses shared helpers: rotating lock-bell snapshots, opening device, cloud and message
 * screens, and binding a nested message list that pages in more items when scrolled to its end.
 * One HandlerTimer ticks for all passive devices, lowers their callTime and redraws rows until
 * each one reaches its hibernate state. The hibernate, SIM-activated and long-life dialogs share
 * one dialog field, so opening one dismisses the previous one.
 */
package com.tg.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zaldefen.view.HibernateCountdownView;
import com.brirolin.base.toolkit.ClipboardUtils;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.device.DeviceBusinessActivity;
import com.tg.app.activity.device.add.TipDialogActivity;
import com.tg.app.activity.device.list.DeviceListFragment;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.service.UpgradeService;
import com.tg.appcommon.android.HandlerTimer;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.msg.MessageActivity;

import io.objectbox.Box;

import com.tg.app.WebViewHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds mList by reference, so changes the owner makes to that list show after a notify call;
 * subclasses supply onCreateViewHolder and onBindViewHolder.
 */
public abstract class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "DeviceAdapter";
    
    protected List<DeviceItem> mList;
    protected Context mContext;
    /**
     * Card corner radius in dp, rounded up; stays 0 if the resource lookup fails.
     */
    protected int radius = 0;
    protected boolean isLocal = false;
    protected OnItemClickListener onItemClickListener;
    protected OnNoItemClickListener onNoItemClickListener;
    protected WebViewHelper.OnPermissionListener onPermissionListener;
    /**
     * Message pages keyed by String, stored for subclasses to read when binding rows.
     */
    protected HashMap<String, MessageDataBean> mDoorbellMaps;
    protected OnDoorbellLoadListener onDoorbellLoadListener;
    /**
     * View type codes returned by getItemViewType; ADD_ITEM_TYPE marks the extra row after the
     * last device.
     */
    protected static final int DEVICE_ITEM_TYPE = 1;
    protected static final int ADD_ITEM_TYPE = 2;
    protected static final int DEVICE_ITEM_TYPE_LOCKBELL = 4;
    protected static final int DEVICE_ITEM_TYPE_LPLOCKBELL = 5;
    protected static final int DEVICE_ITEM_BATTERY_TYPE = 6;
    protected static final int DEVICE_ITEM_PASSIVE_TYPE = 7;
    protected static final int DEVICE_ITEM_VERTICAL_SCREEN = 8;
    protected static final int DEVICE_ITEM_VERTICAL_AD = 9;
    protected static final int DEVICE_ITEM_PASSIVE_TEXT_SHOW_TIME = 5000;
    
    /**
     * Converts the dimension from pixels to dp with float division and rounds up: 24 px at density
     * 3.0 gives 8, and 25 px gives 8.33, which becomes 9. If getDimension works but a later step
     * throws, radius keeps the pixel value.
     */
    public DeviceAdapter(Context mContext, List<DeviceItem> mList) {
        this.mContext = mContext;
        this.mList = mList;
        try {
            radius = (int) mContext.getResources().getDimension(roundRadiusResId());
            float scale = mContext.getResources().getDisplayMetrics().density;
            radius = (int) Math.ceil((radius / scale));
        } catch (Throwable t) {
        
        }
    }
    
    /**
     * Subclasses may override this to use a different corner radius resource.
     */
    protected int roundRadiusResId() {
        return R.dimen.global_customize_fixed_device_card_rounded_radius;
    }
    
    public void setDoorbellMaps(HashMap<String, MessageDataBean> mDoorbellMaps) {
        this.mDoorbellMaps = mDoorbellMaps;
    }
    
    public void setLocal(boolean local) {
        isLocal = local;
    }
    
    /**
     * The order of checks decides the type when a device matches several: ad, then forced crop,
     * then passive, then LP lock bell. LP lock bells return the plain type before the message
     * check, so they never get the message row. Battery or solar devices come last. Any position
     * at or beyond mList.size() is the add row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mList != null && position < mList.size()) {
            DeviceItem deviceItem = mList.get(position);
            if (deviceItem != null && deviceItem.isAdType) {
                return DEVICE_ITEM_VERTICAL_AD;
            }
            if (DeviceHelper.isMustImageCrop(deviceItem)) {
                return DEVICE_ITEM_VERTICAL_SCREEN;
            }
            boolean isPassiveDevice = DeviceHelper.isPassiveDoorBellDevice(deviceItem) || DeviceHelper.isPassiveLockBell(deviceItem);
            if (isPassiveDevice) {
                return DEVICE_ITEM_PASSIVE_TYPE;
            }
            boolean isLPDoorbell = DeviceHelper.isLpLockBell(deviceItem);
            if (isLPDoorbell) {
                return DEVICE_ITEM_TYPE;
            }
            boolean showBellMessage = DeviceListFragment.shouldRequestMessageForDevice(deviceItem);
            if (showBellMessage) {
                return DEVICE_ITEM_TYPE_LOCKBELL;
            }
            if (DeviceHelper.isBatteryDevice(deviceItem) || DeviceHelper.isSolar(deviceItem) ) {
                return DEVICE_ITEM_BATTERY_TYPE;
            }
            return DEVICE_ITEM_TYPE;
        }
        
        return ADD_ITEM_TYPE;
    }
    
    @Override
    public int getItemCount() {
        // The +1 is the trailing add row; a null list still shows that one row.
        return mList != null ? mList.size() + 1 : 1;
    }
    
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they name row slots, not devices.
        return position;
    }
    
    /**
     * Only lock bells with a positive rotation are changed. For example, 90 or 270 rotates the
     * image and then crops it to 16:9, while 180 only rotates it.
     */
    protected Bitmap getRotationBitmap(Bitmap bitmap, DeviceItem deviceItem) {
        if (!DeviceHelper.isLockBell(deviceItem) || DeviceHelper.getRotation(deviceItem) <= 0) {
            return bitmap;
        }
        int rotation = DeviceHelper.getRotation(deviceItem);
        bitmap = ImageUtils.adjustPhotoRotation(bitmap, rotation);
        if (rotation == 90 || rotation == 270) {//旋转90或者270，需要裁剪成16：9
            bitmap = ImageUtils.ImageCropFromRotation(bitmap, false, 16, 9);
        }
        return bitmap;
    }
    
    /**
     * Does nothing when no app module is registered.
     */
    protected void launchServicePay(DeviceItem deviceItem) {
        IAppModule appModule = TGBusiness.getAppModule();
        if (appModule != null) {
            appModule.launchCloudServicePay(mContext, deviceItem);
        }
    }
    
    /**
     * mContext must be an Activity, or the cast throws. The iccid is sent under the key
     * "authStatus".
     */
    protected void openAlert(DeviceItem deviceItem) {
        Intent intent = new Intent();
        intent.putExtra("device_id", deviceItem.id);
        intent.putExtra("authStatus", deviceItem.iccid);
        intent.putExtra("dialog_type", 1);
        intent.setClass(mContext, TipDialogActivity.class);
        ((Activity) mContext).startActivityForResult(intent, 0);
    }
    
    /**
     * Copies mList into a new ArrayList so the extra carries a snapshot of every device; mList
     * must not be null here, or addAll throws.
     */
    protected void openMore(DeviceItem deviceItem, boolean isList) {
        Intent intent = new Intent(mContext, DeviceBusinessActivity.class);
        intent.putExtra("ext_device_info", deviceItem);
        ArrayList<DeviceItem> device = new ArrayList<>();
        device.addAll(mList);
        intent.putExtra("ext_event_devices", device);
        intent.putExtra("args_list_mode", isList);
        ((Activity) mContext).startActivityForResult(intent, 0);
    }
    
    /**
     * getDevice_notice() must not return null. The screen opens without asking for a result.
     */
    protected void openServiceDeviceNotice(DeviceItem deviceItem) {
        Intent intent = new Intent();
        DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
        settingsInfo.deviceID = deviceItem.id;
        settingsInfo.uuid = deviceItem.uuid;
        intent.putExtra("settings_ext_device_info", settingsInfo);
        intent.putExtra("key_weburl", deviceItem.getDevice_notice().getUrl());
        intent.putExtra("ext_cloud_service_type", 0);
        intent.setClass(mContext, CloudServiceActivity.class);
        ((Activity) mContext).startActivity(intent);
    }
    
    /**
     * There are two paths. If the row's nested list already has an adapter (a recycled row), it
     * updates paging flags and swaps the data in place. Otherwise it builds a lock-bell or
     * doorbell adapter. A scroll listener is then added that asks for the next page. A null page
     * leaves the view untouched.
     */
    protected void setOnDoorBellItemClickListener(RecyclerView recyclerView, MessageDataBean messageDataBean, DeviceItem deviceItem, int orientation) {
        if (messageDataBean == null) {
            return;
        }
        List<MessageDataBean.ItemsBean> itemsBeans = messageDataBean.getItems();
        if (recyclerView.getAdapter() != null) {
            // Assumes any adapter already set on this nested list is a DeviceListDoorBellAdapter.
            DeviceListDoorBellAdapter deviceListDoorBellAdapter = (DeviceListDoorBellAdapter) recyclerView.getAdapter();
            if (deviceListDoorBellAdapter != null) {
                int rotation = DeviceHelper.getRotation(deviceItem);
                deviceListDoorBellAdapter.setRotation(rotation);
            }
            deviceListDoorBellAdapter.setPage(messageDataBean.getCurrent());
            // On the last page both flags turn on, which stops scroll-triggered loading. For
            // example, current 3 of 3 pages ends paging, while current 2 of 3 still allows
            // loading; current 0 never counts as last.
            if (messageDataBean.getCurrent() > 0 && messageDataBean.getCurrent() == messageDataBean.getTotal_pages()) {
                deviceListDoorBellAdapter.setLoadMore(true);
                deviceListDoorBellAdapter.setEnd(true);
            } else {
                deviceListDoorBellAdapter.setLoadMore(false);
                deviceListDoorBellAdapter.setEnd(false);
            }
            
            // Refills the adapter's own list so the adapter keeps the same list instance.
            List<MessageDataBean.ItemsBean> messageDatas = deviceListDoorBellAdapter.getData();
            if (messageDatas != null) {
                messageDatas.clear();
                if (itemsBeans != null) {
                    messageDatas.addAll(itemsBeans);
                }
                deviceListDoorBellAdapter.notifyDataSetChanged();
            }
        } else {
            List<MessageDataBean.ItemsBean> messageDatas = new ArrayList<>();
            if (itemsBeans != null) {
                messageDatas.addAll(itemsBeans);
            }
            final DeviceListDoorBellAdapter deviceListDoorBellAdapter;
            // Uses the same check as getItemViewType, so lock-bell message rows get the lock-bell
            // adapter.
            if (DeviceListFragment.shouldRequestMessageForDevice(deviceItem)) {
                deviceListDoorBellAdapter = new DeviceListLockBellAdapter(messageDatas);
            } else {
                deviceListDoorBellAdapter = new DeviceListDoorBellAdapter(messageDatas);
            }
            deviceListDoorBellAdapter.setPage(messageDataBean.getCurrent());
            // A new adapter starts with loading allowed, so the first scroll to the end can ask
            // for the next page.
            deviceListDoorBellAdapter.setLoadMore(false);
            deviceListDoorBellAdapter.setRotation(DeviceHelper.getRotation(deviceItem));
            deviceListDoorBellAdapter.setEnd(false);
            deviceListDoorBellAdapter.setOrientation(orientation);
            recyclerView.setAdapter(deviceListDoorBellAdapter);
            deviceListDoorBellAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int pos, int type) {
                    // The first argument is used as the message index. An index inside the data
                    // opens that message through the message module. Any higher index, such as a
                    // trailing "more" cell, opens the full message screen.
                    if (pos < deviceListDoorBellAdapter.getData().size()) {
                        MessageDataBean.ItemsBean itemsBean = deviceListDoorBellAdapter.getData().get(pos);
                        // An empty key is passed when there is no device.
                        String des_key = deviceItem == null ? "" : deviceItem.des_key;
                        TGBusiness.getMessageModule().onMessageItemClick((Activity) mContext, itemsBean, deviceItem, des_key);
                        return;
                    }
                    // 跳转至消息页
                    Intent intentMore = new Intent(mContext, MessageActivity.class);
                    intentMore.putExtra("ext_message_device", deviceItem);
                    intentMore.putExtra("ext_message_device_enable", false);
                    ArrayList<DeviceItem> device = new ArrayList<>();
                    device.addAll(mList);
                    intentMore.putExtra("ext_event_devices", device);
                    ((Activity) mContext).startActivity(intentMore);
                }
                
                @Override
                public void onUpdate() {
                
                }
            });
        }
        // When scrolling stops with the last item visible, loadMore is set before calling the
        // listener. Later idle events then do nothing until a new page comes back through this
        // method, which resets the flag. For example, with 10 items and last visible position 9,
        // 10 == 9 + 1 triggers a load. This needs a LinearLayoutManager, or the cast throws.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.getAdapter() == null) {
                        return;
                    }
                    final DeviceListDoorBellAdapter adapter = (DeviceListDoorBellAdapter) recyclerView.getAdapter();
                    if (adapter.isLoadMore()) {
                        return;
                    }
                    LinearLayoutManager linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = linearManager.findLastVisibleItemPosition();
                    int visibleItemCount = linearManager.getChildCount();
                    int totalItemCount = linearManager.getItemCount();
                    if (totalItemCount == (lastVisibleItemPosition + 1)) {
                        adapter.setLoadMore(true);
                        if (onDoorbellLoadListener != null) {
                            onDoorbellLoadListener.onLoadMore(deviceItem);
                        }
                    }
                }
            }
            
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                TGLog.d(TAG, "visibleItemCount onScrolled");
            }
        });
        
    }
    
    public void setOnDoorbellLoadListener(OnDoorbellLoadListener onDoorbellLoadListener) {
        this.onDoorbellLoadListener = onDoorbellLoadListener;
    }
    
    /**
     * Called with the device whose nested message list was scrolled to its end; the owner is
     * expected to fetch the next page and pass it back through setOnDoorBellItemClickListener.
     */
    public interface OnDoorbellLoadListener {
        void onLoadMore(DeviceItem deviceItem);
    }
    
    /**
     * Stores all three listeners in protected fields for subclasses to use.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener, OnNoItemClickListener onNoItemClickListener, WebViewHelper.OnPermissionListener onPermissionListener) {
        this.onItemClickListener = onItemClickListener;
        this.onNoItemClickListener = onNoItemClickListener;
        this.onPermissionListener = onPermissionListener;
    }
    
    
    public interface OnItemClickListener {
        void onItemClick(int type, int pos);
        
        void onUpdate();
    }
    
    public interface OnNoItemClickListener {
        void onViewClick();
    }
    
    /**
     * Handles passive doorbells and lock bells only. With callTime above 0, the row position joins
     * the shared countdown and tapping the image starts a video chat. The label is then drawn from
     * the current seconds. With callTime 0 during an initial bind nothing changes; otherwise the
     * row switches to its hibernate look.
     */
    public void setPassiveDeviceCountDown(DeviceItem deviceItem, HibernateCountdownView tv, RelativeLayout imageLay, boolean isInit, int pos) {
        if (DeviceHelper.isPassiveDoorBellDevice(deviceItem) || DeviceHelper.isPassiveLockBell(deviceItem)) {
            if (deviceItem.callTime > 0) {
                startCountDownTimer(deviceItem, tv, imageLay, pos);
                imageLay.setOnClickListener(v -> launchVideoChat(deviceItem, v));
            }
            TGLog.i(TAG, "setDeviceHibernate " + deviceItem.callTime + " pos:" + pos + " item:" + deviceItem.name);
            updateHibernateCountdown(tv, imageLay, isInit, (int) deviceItem.callTime);
        }
    }
    
    
    /**
     * Simplified Chinese fills the hibernate_countdown string with raw seconds; other languages
     * show mm:ss. For example, 125 gives minute 2 and second 5, shown as "02:05", and 600 gives
     * "10:00". When sec is 0 or less and this is not the initial bind, the click is removed and
     * the hibernate look is shown.
     */
    private void updateHibernateCountdown(HibernateCountdownView tv, RelativeLayout imageLay, boolean isInit, int sec) {
        TGLog.d(TAG, "sec = " + sec + ", fromInit = " + isInit);
        if (sec > 0) {
            String src = String.format(ResourcesUtil.getString(R.string.hibernate_countdown), sec + "");
            if (!LanguageUtils.isSimChinese(TGApplicationBase.getApplicationContext())) {
                long minute = sec / 60;
                long second = sec % 60;
                
                String minuteStr = "";
                minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);
                minuteStr += ":";
                if (second < 10) {
                    minuteStr += "0";
                }
                minuteStr += second;
                src = minuteStr;
                tv.getTextView().setVisibility(View.VISIBLE);
            }
            tv.setText(src);
            TGLog.d(TAG, "src = " + src);
        } else if (!isInit) {
            imageLay.setOnClickListener(null);
            showHibernateState(tv);
        }
    }
    
    /**
     * One timer serves every position. The first call creates it, and later calls only add their
     * position. Each tick lowers callTime by one for each tracked device and drops a position once
     * it reaches 0, then rebinds rows so they redraw. For example, callTime 3 goes 2, 1, 0 over
     * three ticks, the fourth tick drops it, and the next tick finds the list empty and stops the
     * timer.
     */
    private void startCountDownTimer(DeviceItem deviceItem, HibernateCountdownView tv, RelativeLayout imageLay, int pos) {
        tv.setImageResource(R.drawable.ic_brirolin_global_wate);
        if (!countDownTimers.contains(pos)) {
            TGLog.i(TAG, "handlerTimer add>> " + pos);
            countDownTimers.add(pos);
        }
        if (handlerTimer != null) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread during binding.
        handlerTimer = new HandlerTimer(new Handler()) {
            @Override
            public void onTimer() {
                if (countDownTimers.isEmpty()) {
                    TGLog.i(TAG, "cancelTimer");
                    showHibernateState(tv);
                    cancelTimer();
                    notifyDataSetChanged();
                    return;
                }
                List<Integer> index = new ArrayList<>();
                for (Integer position : countDownTimers) {
                    // Positions are indices into mList, recorded when the row was bound; one the
                    // list has since shrunk below is dropped.
                    if (position >= mList.size()) {
                        index.add(position);
                        continue;
                    }
                    DeviceItem item = mList.get(position);
                    if (item == null) {
                        continue;
                    }
                    if (item.callTime <= 0) {
                        TGLog.i(TAG, "handlerTimer callTime>> " + position);
                        showHibernateState(tv);
                        index.add(position);
                    } else {
                        item.callTime = item.callTime - 1;
                        TGLog.i(TAG, "handlerTimer callTime>> " + position + ", deviceItem.callTime = " + item.callTime);
                    }
                }
                // Removal happens after the loop, because removing inside the for-each would throw
                // ConcurrentModificationException.
                countDownTimers.removeAll(index);
                notifyItemRangeChanged(0, mList.size(), false);
            }
        };
        handlerTimer.start(1000L, true);
        TGLog.i(TAG, "handlerTimer onTimer>>");
    }
    
    private HandlerTimer handlerTimer;
    /**
     * Adapter positions of rows still counting down; the contains check keeps them unique.
     */
    protected List<Integer> countDownTimers = new ArrayList<>();
    
    /**
     * Safe to call with no timer running: it still refreshes all rows and clears the tracked
     * positions. The timer also calls this itself once nothing is left to count.
     */
    public void cancelTimer() {
        if (handlerTimer != null) {
            handlerTimer.stop();
            handlerTimer = null;
        }
        notifyDataSetChanged();
        countDownTimers.clear();
    }
    
    /**
     * Posts the change to the UI thread, so both the timer callback and binding code can call it.
     */
    private void showHibernateState(HibernateCountdownView tv) {
        TGThreadPool.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv.setText(ResourcesUtil.getString(R.string.device_hibernate));
                tv.setImageResource(R.drawable.ic_brirolin_global_hibernate);
            }
        });
    }
    
    /**
     * Ages a stored firmware upgrade record using the milliseconds since created_at. If the
     * device's update_status is "10", a record older than 60 s is saved as status 10 with progress
     * 100. Otherwise, a record older than 240 s is saved as status 11. For example, a record 90 s
     * old is saved only in the first case.
     */
    protected void updateItem(DeviceItem deviceItem, Box<FirmwareUpgrade> firmwareUpgradeBox, FirmwareUpgrade firmwareUpgrade) {
        long upgradeTime = System.currentTimeMillis() - firmwareUpgrade.created_at;
        TGLog.i(TAG, "updateItem " + JSON.toJSONString(firmwareUpgrade));
        if (TextUtils.equals(deviceItem.update_status, "10")) {
            if (upgradeTime > 60000) {
                firmwareUpgrade.status = UpgradeService.UPGRADE_SUCCESS;
                firmwareUpgrade.progress = 100;
                firmwareUpgradeBox.put(firmwareUpgrade);
            }
        } else if (upgradeTime > 240000) {
            firmwareUpgrade.status = UpgradeService.UPGRADE_FAILURE;
            firmwareUpgrade.progress = 100;
            firmwareUpgradeBox.put(firmwareUpgrade);
        }
    }
    
    /**
     * A single slot shared by the three tip dialogs, so a new one dismisses any dialog still
     * showing.
     */
    protected TGAlertDialog floatingWindowDialog;
    
    /**
     * A null context is ignored; the hibernate dialog is built on the UI thread.
     */
    public void showFloatingPermissionTips(DeviceItem deviceItem, Context context) {
        if (context == null) return;
        TGThreadPool.executeOnUiThread(() -> showHibernateDialog(context, deviceItem));
    }
    
    public void show4GActivatedTips(DeviceItem deviceItem, Context context) {
        if (context == null) return;
        TGThreadPool.executeOnUiThread(() -> show4GActivatedDialog(context));
    }
    
    public void show4GDeviceLifeLongTimeTips(DeviceItem deviceItem, Context context) {
        if (context == null) return;
        TGThreadPool.executeOnUiThread(() -> show4GLifeLongDialog(context, deviceItem));
    }
    
    /**
     * Returns null and shows nothing when the context is null; callers keep the returned dialog so
     * they can dismiss it later.
     */
    public static TGAlertDialog openDialog(Context mContext, int msgId, View.OnClickListener listener) {
        if (mContext != null) {
            TGAlertDialog dialog = new TGAlertDialog(mContext)
                    .builder(R.layout.dialog_custom_double_hibernate)
                    .setTitle(R.string.device_hibernating)
                    .setMessage(msgId)
                    .setPositiveButton(R.string.brirolin_confirm, listener);
            dialog.show();
            return dialog;
        }
        
        return null;
    }
    
    /**
     * Passive lock bells get hibernate_content and all others get doorbell_hibernate_content. The
     * confirm button dismisses through the shared field.
     */
    private void showHibernateDialog(Context context, DeviceItem deviceItem) {
        if (floatingWindowDialog != null && floatingWindowDialog.isShowing()) {
            floatingWindowDialog.dismiss();
        }
        int messageId;
        if (DeviceHelper.isPassiveLockBell(deviceItem)) {
            messageId = R.string.hibernate_content;
        } else {
            messageId = R.string.doorbell_hibernate_content;
        }
        this.floatingWindowDialog = openDialog(context, messageId, (view) -> dismissFloatingWindowDialog(view));
    }
    
    private void dismissFloatingWindowDialog(View view) {
        if (floatingWindowDialog != null && floatingWindowDialog.isShowing()) {
            floatingWindowDialog.dismiss();
        }
    }
    
    private void show4GActivatedDialog(Context context) {
        if (floatingWindowDialog != null && floatingWindowDialog.isShowing()) {
            floatingWindowDialog.dismiss();
        }
        this.floatingWindowDialog = openSimDetailsDialog(context);
    }
    
    /**
     * The dialog cannot be cancelled, so it closes only through its button.
     */
    private static TGAlertDialog openSimDetailsDialog(Context mContext) {
        if (mContext != null) {
            TGAlertDialog dialog = new TGAlertDialog(mContext)
                    .builder(R.layout.dialog_custom_4gdevice_list_bottom, true)
                    .setMessage(R.string.sim_device_details)
                    .setPositiveButton(R.string.sure, null)
                    .setCancelable(false);
            dialog.show();
            return dialog;
        }
        
        return null;
    }
    
    /**
     * An empty spName becomes null before the dialog is built. The dialog's negative button copies
     * the device's iccid.
     */
    private void show4GLifeLongDialog(Context context, DeviceItem deviceItem) {
        if (floatingWindowDialog != null && floatingWindowDialog.isShowing()) {
            floatingWindowDialog.dismiss();
        }
        String title = DeviceHelper.getDeviceTypeName(deviceItem);
        String spname = deviceItem.spName;
        if (StringUtils.isEmpty(spname)) {
            spname = null;
        }
        this.floatingWindowDialog = openLongTimeDialog(context, title, deviceItem.iccid, spname, (view) -> copyIccid(context, deviceItem, view));
    }
    
    private static TGAlertDialog openLongTimeDialog(Context mContext, String name, String iccid, String spname, View.OnClickListener listener) {
        if (mContext != null) {
            TGAlertDialog dialog = new TGAlertDialog(mContext)
                    .builder(R.layout.dialog_custom_4gdevice_longtime_bottom, true)
                    .setTitle(iccid)
                    .setPositiveButton(R.string.text_mode_close, null)
                    .setNegativeButton(R.string.device_copy_iccid, listener)
                    .setCancelable(false);
            dialog.show();
            return dialog;
        }
        
        return null;
    }
    
    /**
     * Copies the iccid to the clipboard and confirms with a toast.
     */
    private static void copyIccid(Context context, DeviceItem deviceItem, View view) {
        ClipboardUtils.copyToClipboard(context, deviceItem.iccid);
        TGToast.showToast(R.string.device_copy_iccid_success);
    }
    
    /**
     * Bound to the image click while a passive device's countdown is running; starts a video chat
     * for the device uuid.
     */
    private void launchVideoChat(DeviceItem deviceItem, View view) {
        VideoChatRequestDistribution.INSTANCE.launch(mContext, deviceItem.uuid, -1L);
    }
    
}
