/*
 * Lists a passive device's event messages for one chosen day and, for the selected event, either
 * plays its cloud video or shows its still images. Choosing a day calls getRecordList, which calls
 * fetchMessageFilter to fetch message-type filters and then loadMessageList, which fills
 * lampEventMessageBeanList one page at a time and selects the first event on a fresh load.
 * selectEvent sends paid events (is_pay == 1) to video playback through onItemClick, first calling
 * fetchEventVideo if timestamps are missing. Other events get a preview image and, when the image
 * name encodes several frames, a download of each frame through OssImageMgr into the banner.
 * bannerHelper and ossImageMgr hold the image state and are reset by releaseImageTask before each
 * new selection, while mPosition and lampEventReplayMessageBean track the current event for later
 * download and playback.
 */
package com.tg.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.oss.OnGetOssResultCallback;
import com.zaldefen.view.PullLoadMoreRecyclerView;
import com.joooonho.SelectableRoundedImageView;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.xbanner.XBanner;
import com.tg.app.R;
import com.tg.app.adapter.DoorBellEventAdapter;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.BannerHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.VideoEventHelper;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.http.entity.LampEventMessageBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.adapter.MessageDateAdapter;
import com.tg.network.socket.http.TGHttp;
import com.tg.oss.OssImageMgr;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PassiveDeviceFragment extends VideoBaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    /**
     * Non-null only while a frame download exists for the current event; releaseImageTask cancels
     * it and sets it to null, so the callbacks that check for null skip work that arrives after a
     * new selection.
     */
    private OssImageMgr ossImageMgr;
    private RelativeLayout studyInfoLayout;
    /**
     * Day string from the last fetchMessageFilter call, set before the request is sent, so
     * onLoadMore and onRefresh stay on the same day even when the filter request fails.
     */
    private String selectedDate;
    private SelectableRoundedImageView previewImageView;
    private final BannerHelper bannerHelper = new BannerHelper();
    /**
     * Filter values from the last successful filter fetch; paging calls pass this list, never
     * null, so later pages always carry a message_type key, which may be an empty list.
     */
    private final List<String> messageTypes = new ArrayList<>();
    /**
     * Sent as the "limit" query value, so each page asks for at most 30 events.
     */
    private static final String PAGE_SIZE = "30";
    //下载按钮
    private TextView downloadButton;
    private DoorBellEventAdapter eventAdapter;

    /**
     * Switches the player area to the image banner: hides the player, progress and error views and
     * forces the toolbar fully visible with a zero-length animation. When the banner holds at
     * least one image, the single preview is hidden 500 ms later so the banner replaces it. With
     * no images the preview stays.
     */
    private void showBannerView() {
        bannerHelper.initBanner(getActivity());
        bannerHelper.showBanner(true);
        mPlayerView.setVisibility(View.GONE);
        relToolbar.setVisibility(View.VISIBLE);
        llPlayerIcon.setVisibility(View.GONE);
        TGLog.d("PassiveDeviceFragment","showBanner1");
        downloadButton.setVisibility(View.VISIBLE);
        relToolbar.animate().translationY(0).alpha(1.0f).setDuration(0).setListener(null).start();
        lampPlayerProgressView.setVisibility(View.GONE);
        acCameraShowErrorView.setVisibility(View.GONE);
        if (bannerHelper.getRealCount() > 0) {
            TGThreadPool.executeOnUiThreadDelayed(this::hidePreviewView, 500);
        }
    }

    public static PassiveDeviceFragment newInstance(DeviceItem deviceItem, int isSupportDoorbell) {
        PassiveDeviceFragment fragment = new PassiveDeviceFragment();
        fragment.setArguments(VideoBaseFragment.newBundle(deviceItem, isSupportDoorbell));
        return fragment;
    }


    /**
     * Only changes the text of an error view that is already visible; it never makes the view
     * visible.
     */
    private void updateEmptyDataText(String text) {
        if (acCameraShowErrorView != null) {
            if (acCameraShowErrorView.getVisibility() == View.VISIBLE) {
                acCameraShowErrorView.setEmptyDataText(text);
            }
        }
    }

    /**
     * Hides the banner and starts loading path into previewImageView. The view itself becomes
     * visible only when the load callback reaches onPreviewBitmapLoaded.
     */
    private void showPreviewImage(String path) {
        bannerHelper.showBanner(false);
        lampPlayerProgressView.setVisibility(View.GONE);
        acCameraShowErrorView.setVisibility(View.GONE);
        llPlayerIcon.setVisibility(View.GONE);
        TGLog.d("PassiveDeviceFragment","showBanner2");
        relToolbar.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        relToolbar.animate().translationY(0).alpha(1.0f).setDuration(0).setListener(null).start();
        ImageUtils.loadImage(getContext(), previewImageView, path, false, false, (bitmap) -> {
            onPreviewBitmapLoaded(bitmap);
        });
    }

    /**
     * Used when a fresh load returns no events: shows the "message empty" error view in the player
     * area and hides the banner, preview, download button and progress.
     */
    private void showEmptyLayout() {
        mPlayerView.setVisibility(View.VISIBLE);
        acCameraShowErrorView.setVisibility(View.VISIBLE);
        acCameraShowErrorView.setEmptyDataText(ResourcesUtil.getString(R.string.message_empty));
        relToolbar.setVisibility(View.VISIBLE);
        relativeLayout.setVisibility(View.GONE);
        TGLog.d("autoCameraLoading5");
        llPlayerIcon.setVisibility(View.GONE);
        TGLog.d("PassiveDeviceFragment", "showBanner3");
        relToolbar.animate().translationY(0).alpha(1.0f).setDuration(0).setListener(null).start();
        bannerHelper.showBanner(false);
        downloadButton.setVisibility(View.GONE);
        lampPlayerProgressView.setVisibility(View.GONE);
        previewImageView.setVisibility(View.GONE);
    }

    /**
     * getNextIndex returns -1 when no frames remain, and then nothing more is requested.
     */
    private void loadNextImage() {
        if (ossImageMgr != null) {
            int nextIndex = ossImageMgr.getNextIndex();
            if (nextIndex != -1) {
                ossImageMgr.getFile(nextIndex);
            }
        }
    }

    /**
     * Prefers the event being replayed and falls back to the list entry at mPosition if it is in
     * range. Only unpaid events with at least one image are saved, and the banner's current item
     * is passed so the frame on screen is the one saved.
     */
    private void onDownloadClick(View view) {
        LampEventMessageBean bean = lampEventReplayMessageBean;
        if (bean == null && mPosition > -1 && mPosition < lampEventMessageBeanList.size()) {
            bean = lampEventMessageBeanList.get(mPosition);
        }
        if (bean != null && bean.is_pay == 0 && bean.image_count > 0) {
            checkPermissionAndSave(getActivity(), bannerHelper.getBannerCurrentItem(), bean);
        }
    }

    /**
     * Builds the list of frame file names from one image path, returning names only, not full
     * paths. Example: ".../abc_5-2.jpg?x=1" loses its query, leaving "abc_5-2.jpg". It splits into
     * "abc_5-2" and "jpg", then "abc" and "5-2", then 5 and 2, and adds abc_5-3.jpg, abc_5-4.jpg
     * and abc_5-5.jpg, giving four names. An extra dot or underscore, or a non-numeric part,
     * leaves only the first name.
     */
    private List<String> splitImagePaths(String path) {
        List<String> paths = new ArrayList<>();
        String prefix = path;
        // The query string is removed before splitting, so '/', '.' or '_' characters inside it
        // cannot change the parsed name.
        int i = prefix.indexOf("?");
        if (i != -1) {
            prefix = prefix.substring(0, i);
        }
        String[] images = prefix.split("\\/");
        String image = images[images.length - 1];
        paths.add(image);
        if (!StringUtils.isEmpty(image) && image.contains("_")) {
            String[] ss = image.split("\\.");
            if (ss.length == 2) {
                String[] mm = ss[0].split("_");
                if (mm.length == 2) {
                    String versionString = mm[1];
                    if (versionString.contains("-")) {
                        String[] parts = versionString.split("-");
                        if (parts.length == 2 && StringUtils.isNumeric(parts[0]) && StringUtils.isNumeric(parts[1])) {
                            // j starts one past the second number, whose frame is already the
                            // first entry, and runs up to the first number inclusive. If the
                            // second number is not below the first, nothing is added.
                            for (int j = Integer.parseInt(parts[1]) + 1, k = Integer.parseInt(parts[0]); j <= k; j++) {
                                paths.add(String.format("%s_%s-%s.%s", mm[0], parts[0], j, ss[1]));
                            }
                        }
                    }
                }
            }
        }
        return paths;
    }

    /**
     * Runs after every frame, whether it succeeded or failed, so one failure does not stop the
     * sequence. The completion check is posted to the UI thread because it updates views.
     */
    private void scheduleNextImage() {
        loadNextImage();
        TGThreadPool.executeOnUiThread(() -> refreshBannerIfDone());
    }

    /**
     * Both error paths still load the list, passing a null filter so the request goes out with no
     * message_type key. On success the filter is stored in messageTypes for later pages. The pull
     * indicator is stopped on every path.
     */
    private void fetchMessageFilter(String uuid, long deviceId, String selectedDay, boolean isLoadMore) {
        TGLog.i("LampVideoTabFragment", "[getMessageFilter] params = " + uuid);
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        selectedDate = selectedDay;
        TGHttp.getInstance().getVisitorMessageFilter(map).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ClientObserver<List<String>>() {
                    @Override
                    public void onResponseError(int errCode, String message) {
                        super.onResponseError(errCode, message);
                        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        loadMessageList(null, deviceId, selectedDay, isLoadMore);
                    }

                    @Override
                    public void onOtherError(String message) {
                        super.onOtherError(message);
                        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        loadMessageList(null, deviceId, selectedDay, isLoadMore);
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSuccess(List<String> date) {
                        TGLog.i("LampVideoTabFragment", "[getMessageFilter] onSuccess ...");
                        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        messageTypes.clear();
                        messageTypes.addAll(date);
                        loadMessageList(date, deviceId, selectedDay, isLoadMore);
                    }
                });
    }

    // 先查询出事件对应的云录像的时间戳, 然后根据时间戳去定位到播放时间点
    private void fetchEventVideo(long deviceId, int position) {
        // start_ts is kept in milliseconds, and the video query takes seconds.
        final long time = lampEventMessageBeanList.get(position).start_ts / 1000;
        // 先查询出录像的事件戳的时间段.
        VideoEventHelper.queryVideoEvent(deviceId, time, new VideoEventHelper.VideoEventListener<EventMessageBean>() {
            @Override
            public void onSuccess(EventMessageBean item) {
                // Posted to the UI thread because handleEvent changes the list and the adapter.
                TGThreadPool.executeOnUiThread(() -> handleEvent(item, position));
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                // An error is only logged, and the event is not played.
                Log.d("PassiveDeviceFragment", "errorCode = " + errorCode + ", errorInfo = " + errorInfo);

            }

            @SuppressLint("NotifyDataSetChanged")
            private void handleEvent(EventMessageBean item, int position) {
                // Copies the ossid when one is returned. Only when both start and end times are
                // present are they converted from seconds back to milliseconds and playback
                // started from offset 0; otherwise the item stays unplayed.
                if (item != null) {
                    LampEventMessageBean lampItem = lampEventMessageBeanList.get(position);
                    if (!StringUtils.isEmpty(item.getOssid())) {
                        lampItem.ossid = item.getOssid();
                    }
                    String startTime = item.getStart_time();
                    String endTime = item.getEnd_time();
                    if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
                        lampItem.start_ts = Long.parseLong(item.getStart_time()) * 1000;
                        lampItem.end_ts = Long.parseLong(item.getEnd_time()) * 1000;
                        onItemClick(position, 0, false);
                        eventAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    //保存图片到手机
    private void saveImageToGallery(Context context, int position, LampEventMessageBean eventMessageBean) {
        // Target folder for the multi-image case: the DCIM directory on external storage.
        String fileSavePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM;
        // A single image is saved from the event's own image path. For several images, the banner
        // file at position is moved into DCIM and a media-scan broadcast is sent so the gallery
        // lists it.
        if (eventMessageBean.image_count == 1) {
            ImageUtils.saveImage(getActivity(), eventMessageBean.getImage_path());
        } else {
            String imagePath = bannerHelper.getImagePath(position);
            File src = new File(imagePath);
            File dst = new File(fileSavePath);
            FileUtil.moveData(src, dst, true);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(fileSavePath)));
            context.sendBroadcast(intent);
        }
        TGToast.showToast(R.string.txt_image_download_succuss);
    }

    /**
     * getIndex() == -1 is taken to mean every frame has been handled. Only then is the banner
     * rebuilt and shown, so it appears once after the last frame rather than after each one.
     */
    private void refreshBannerIfDone() {
        if (ossImageMgr != null && ossImageMgr.getIndex() == -1) {
            bannerHelper.refresh();
            showBannerView();
        }
    }

    /**
     * Cancels the task before destroying the manager, then sets the field to null so late
     * callbacks see no manager. The banner's images are cleared and the banner is hidden.
     */
    private void releaseImageTask() {
        if (ossImageMgr != null) {
            ossImageMgr.onCancelTask();
            ossImageMgr.onDestroy();
            ossImageMgr = null;
        }
        bannerHelper.clear();
        bannerHelper.showBanner(false);
    }

    /**
     * Always clears the player and any frame download first, so an out-of-range position just
     * leaves an empty player. Paid events play directly when an ossid and a non-empty time span
     * are known, and otherwise their video times are fetched first. Unpaid events take the image
     * path.
     */
    private void selectEvent(int position) {
        clearPlayerData();
        releaseImageTask();
        if (position > -1 && position < lampEventMessageBeanList.size()) {
            LampEventMessageBean bean = lampEventMessageBeanList.get(position);
            relativeLayout.setVisibility(View.GONE);
            TGLog.d("autoCameraLoading6");
            if (bean != null) {
                if (bean.is_pay == 1) {
                    // Equal start and end timestamps are treated as an unknown video span, which
                    // sends the event through fetchEventVideo.
                    if (!StringUtils.isEmpty(bean.ossid) && bean.start_ts != bean.end_ts) {
                        onItemClick(position, 0, false);
                    } else {
                        fetchEventVideo(mDeviceItem.id, position);
                    }
                } else {
                    mPosition = position;
                    eventAdapter.setSelected(position);
                    String path = bean.getImage_path();
                    mPlayerView.setVisibility(View.GONE);
                    List<String> paths = splitImagePaths(path);
                    TGLog.d("path = " + path);
                    clearPlayerData();
                    mPlayerFinished = false;
                    mPlayerStarted = false;
                    relativeLayout.setVisibility(View.GONE);
                    TGLog.d("autoCameraLoading7");
                    mPlayerView.getPlayerView().mediaSyncStart();
                    // image_count is overwritten with the number of frame names. onDownloadClick
                    // and saveImageToGallery use it to choose between saving one image and saving
                    // the banner frame.
                    bean.image_count = paths.size();
                    lampEventReplayMessageBean = bean;
                    // With several frames, the first one is previewed while the rest download, and
                    // the banner replaces the preview afterwards. A single empty path shows
                    // nothing.
                    if (paths.size() > 1) {
                        showPreviewImage(path);
                        imageResult(paths, bean);
                    } else {
                        if (!StringUtils.isEmpty(path)) {
                            showPreviewImage(path);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the query for one day with times in seconds. Any other day spans 00:00:00 to
     * 23:59:59, while the day matching the localized "today" label spans midnight to now. The map
     * goes through JSON so message_type can be added as a list rather than a string.
     */
    private void loadMessageList(List<String> date, long deviceId, String selectedDay, boolean isLoadMore) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", String.valueOf(deviceId));
        String todayDate = DateUtil.getTodayDate();
        long startTimestamp, endTimestamp;
        // The check compares selectedDay with the localized "today" label, so the date list must
        // pass that exact string for the current day.
        if (!TextUtils.equals(selectedDay, safetyGetResources().getString(com.tg.message.R.string.playback_today))) {
            startTimestamp = DateUtil.get2MillisYMDHHMMSS(selectedDay + " 00:00:00") / 1000;
            endTimestamp = DateUtil.get2MillisYMDHHMMSS(selectedDay + " 23:59:59") / 1000;
        } else {
            startTimestamp = DateUtil.get2MillisYMDHHMMSS(todayDate + " 00:00:00") / 1000;
            endTimestamp = System.currentTimeMillis() / 1000;
        }

        map.put("start_timestamp", String.valueOf(startTimestamp));
        map.put("end_timestamp", String.valueOf(endTimestamp));
        map.put("page", String.valueOf(page));
        map.put("limit", PAGE_SIZE);
        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(map));
        // A null filter leaves the message_type key out entirely.
        if (date != null) {
            jsonObject.put("message_type", date);
        }
        TGLog.i("LampVideoTabFragment", "[getMessage] params = " + jsonObject);
        DoorBellHelper.getMessageVisitorList(jsonObject, new DoorBellHelper.MessageListener<MessageDataBean>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(MessageDataBean content) {
                // Posted to the UI thread because the handler changes the shared list and the
                // views.
                TGThreadPool.executeOnUiThread(() -> handleMessageResult(content, isLoadMore));
            }

            @SuppressLint("NotifyDataSetChanged")
            private void handleMessageResult(MessageDataBean content, boolean isLoadMore) {
                TGLog.i("LampVideoTabFragment", "[getMessage] onSuccess : content = " + content);
                pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                // Page 1 replaces the list and later pages append to it, which is why onRefresh
                // resets page before loading.
                if (page == 1) {
                    lampEventMessageBeanList.clear();
                }
                if (content != null && content.getItems() != null && content.getItems().size() > 0) {
                    TGLog.i("LampVideoTabFragment", "[getMessage] onSuccess :    item = " + content.getItems().size());
                    for (MessageDataBean.ItemsBean item : content.getItems()) {
                        TGLog.i("LampVideoTabFragment", "[getMessage] onSuccess :     ------ item = " + item);
                        LampEventMessageBean bean = new LampEventMessageBean();
                        bean.ossid = item.getOssid();
                        bean.image = true;
                        String startPath = item.getImage_path();
                        if (!StringUtils.isEmpty(startPath)) {
                            bean.start_image_path = startPath;
                        }
                        bean.is_pay = item.getIs_pay();
                        bean.end_image_path = item.getImage_path();
                        // Server times are "yyyy-MM-dd HH:mm:ss" strings parsed to milliseconds.
                        // show_start_ts keeps the list start time, because fetchEventVideo may
                        // later overwrite start_ts.
                        bean.start_ts = DateUtil.string2Millis(item.getStart_time(), "yyyy-MM-dd HH:mm:ss");
                        bean.show_start_ts = bean.start_ts;
                        bean.end_ts = DateUtil.string2Millis(item.getEnd_time(), "yyyy-MM-dd HH:mm:ss");
                        TGLog.i("LampVideoTabFragment", "start_ts : " + bean.start_ts + ", end_ts = " + bean.end_ts);
                        bean.tag_msg = item.getTag_msg();
                        bean.tag_name = item.getTag_name();
                        bean.tag_icon = item.getTag_icon();
                        bean.uuid = mDeviceItem.uuid;
                        lampEventMessageBeanList.add(bean);
                    }
                    pullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
                    emptyDataLayout.setVisibility(View.GONE);
                    // page advances only when items arrive, so after an empty response the next
                    // load asks for the same page again.
                    page++;
                    // A fresh load auto-selects the first event. Loading more clears the selection
                    // and prompts the user to pick a message.
                    if (!isLoadMore) {
                        selectEvent(0);
                    } else {
                        mPosition = -1;
                        eventAdapter.setSelected(-1);
                        updateEmptyDataText(ResourcesUtil.getString(R.string.select_message_view));
                    }
                }
                // Checked after merging, so an empty later page keeps the events already shown,
                // and only a list that is empty overall shows the empty state.
                if (lampEventMessageBeanList.size() == 0) {
                    pullLoadMoreRecyclerView.setVisibility(View.GONE);
                    emptyDataLayout.setVisibility(View.VISIBLE);
                    if (!isLoadMore) {
                        showEmptyLayout();
                    } else {
                        mPosition = -1;
                        eventAdapter.setSelected(-1);
                        updateEmptyDataText(ResourcesUtil.getString(R.string.message_empty));
                    }
                }

                eventAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Hides the study-info banner when the device has an external service, then sets the selected
     * day to index dayOfAgo - 1.
     */
    private void updateServiceState() {
        if (studyInfoLayout != null) {
            studyInfoLayout.setVisibility(hasServer(mDeviceItem) ? View.GONE : View.VISIBLE);
        }
        setSelectedDay(dayOfAgo - 1);
    }

    /**
     * Asks for READ_MEDIA_IMAGES and passes the save as the callback, with the denial and
     * rationale strings. Saving happens only through that callback.
     */
    private void checkPermissionAndSave(Context context, int position, LampEventMessageBean eventMessageBean) {
        String denied = ResourcesUtil.getString(R.string.no_permission_to_work_with_image);
        String message = ResourcesUtil.getString(R.string.enable_permission_storage);
        PermissionUtil permissionUtil = new PermissionUtil(getActivity());
        permissionUtil.checkPermissionFirst("android.permission.READ_MEDIA_IMAGES", () -> saveImageAfterPermission(context, position, eventMessageBean), denied, message);
    }

    /**
     * Releases the previous task first so frames from an earlier event cannot land in the new
     * banner.
     */
    public void imageResult(List<String> imagePaths, LampEventMessageBean lampEventReplayMessageBean) {
        releaseImageTask();
        downloadImage(imagePaths, lampEventReplayMessageBean);
    }


    /**
     * Wires the views. The event adapter is given lampEventMessageBeanList itself, so changes to
     * the list followed by notifyDataSetChanged show in the UI. Tapping an event calls
     * selectEvent.
     */
    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        XBanner banner = parentView.findViewById(R.id.banner);
        bannerHelper.setBanner(banner);
        acCameraShowErrorView.setButOnClickListener(this::onErrorButtonClick);
        mDateRecyclerView = parentView.findViewById(R.id.date_recycler_view);
        studyInfoLayout = parentView.findViewById(R.id.study_info);
        studyInfoLayout.setOnClickListener(this::onStudyInfoClick);
        studyInfoLayout.setVisibility(hasServer(mDeviceItem) ? View.GONE : View.VISIBLE);
        downloadButton = parentView.findViewById(R.id.btn_lamp_player_download);
        downloadButton.setOnClickListener(this::onDownloadClick);
        LinearLayoutManager scaleLayoutManager = new LinearLayoutManager(getActivity());
        scaleLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mDateRecyclerView.setLayoutManager(scaleLayoutManager);
        messageDateAdapter = new MessageDateAdapter(wheelData, true, true);
        mDateRecyclerView.setAdapter(messageDateAdapter);
        eventAdapter = new DoorBellEventAdapter(getContext(), lampEventMessageBeanList);
        pullLoadMoreRecyclerView = parentView.findViewById(R.id.pull_message_recycler_view);
        pullLoadMoreRecyclerView.setLinearLayout();
        pullLoadMoreRecyclerView.setAdapter(eventAdapter);
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        emptyDataLayout = parentView.findViewById(R.id.no_user_linearlayout);
        previewImageView = parentView.findViewById(R.id.previewiv);
        eventAdapter.setListener(this::selectEvent);
    }

    /**
     * Without server_data every click is invalid. When the error view shows, a click is invalid
     * only if it shows the empty prompt (empty list) or the select prompt (non-empty list).
     * Otherwise a click is invalid only when the overlay shows the replay text.
     */
    @Override
    public boolean isValidClick() {
        if (hasServerData(mDeviceItem)) {
            if (acCameraShowErrorView.getVisibility() == View.VISIBLE) {
                String text = acCameraShowErrorView.getText();
                String empty = ResourcesUtil.getString(R.string.message_empty);
                String emptySelect = ResourcesUtil.getString(R.string.select_message_view);
                if (lampEventMessageBeanList.size() == 0) {
                    return !StringUtils.equalsIgnoreCase(text, empty);
                }
                return !StringUtils.equalsIgnoreCase(text, emptySelect);
            } else {
                if (relativeLayout.getVisibility() == View.VISIBLE && textView.getVisibility() == View.VISIBLE) {
                    String str = textView.getText().toString();
                    return !StringUtils.equalsIgnoreCase(str, ResourcesUtil.getString(R.string.message_play_replay));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike hasServer, this ignores built_in, so devices with built-in service data also count
     * here.
     */
    private boolean hasServerData(DeviceItem device) {
        return device != null && device.server_data != null;
    }

    /**
     * The view returned by super is not used; this layout is inflated instead. initView must run
     * before setListener and initData because they use the views it finds. The refresh indicator
     * is then set to show.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_door_bell_message, container, false);
        initView(view);
        setListener();
        initDateList();
        initData();
        pullLoadMoreRecyclerView.setRefreshing(true);
        return view;
    }

    /**
     * Switches the player area to video. When onDetached is true, or the position is out of range,
     * the current replay event is kept. date 0 starts from the beginning; otherwise the start is
     * date plus the five-second-aligned time of 5 s before start_ts. Playback setup runs only when
     * an ossid is known.
     */
    @Override
    public void onItemClick(int position, long date, boolean onDetached) {
        super.onItemClick(position, date, onDetached);
        previewImageView.setVisibility(View.GONE);
        bannerHelper.showBanner(false);
        downloadButton.setVisibility(View.GONE);
        mPlayerView.setVisibility(View.VISIBLE);
        LampEventMessageBean bean = lampEventReplayMessageBean;
        if (!onDetached && lampEventMessageBeanList.size() > position && position > -1) {
            mPosition = position;
            bean = lampEventMessageBeanList.get(position);
            lampEventReplayMessageBean = bean;
            eventAdapter.setSelected(position);
        }
        if (bean != null && !StringUtils.isEmpty(bean.ossid)) {
            if (date == 0) {
                bean.startTime = 0;
            } else {
                bean.startTime = date + DateUtil.getTimestampFiveSec(bean.start_ts - 5000);
            }
            fillPage(bean);
        }
        mPlayerView.getPlayerView().mediaSyncStart();
    }

    /**
     * Requests the next page with the saved filter and day.
     */
    @Override
    public void onLoadMore() {
        TGLog.i("LampVideoTabFragment", "[onLoadMore]");
        loadMessageList(messageTypes, mDeviceItem.id, selectedDate, true);
    }

    /**
     * Resets page to 1 so the response replaces the list instead of appending to it.
     */
    @Override
    public void onRefresh() {
        TGLog.i("LampVideoTabFragment", "[onRefresh]");
        page = 1;
        loadMessageList(messageTypes, mDeviceItem.id, selectedDate, true);
    }

    /**
     * Removes any pending message 1 before posting a new one, so only one hide is ever pending and
     * it fires 5 s after the last call.
     */
    @Override
    public void reToolbarHide() {
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE2");
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
    }

    @Override
    protected void setupSurfaceView(int width) {
        super.setupSurfaceView(width);
        // Only for devices without an external service: the study-info banner is hidden when width
        // is 2 and shown otherwise.
        if (!hasServer(mDeviceItem)) {
            studyInfoLayout.setVisibility((width == 2) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The bitmap is not used; the callback only makes the preview visible, on the UI thread.
     */
    private void onPreviewBitmapLoaded(Bitmap bitmap) {
        TGThreadPool.executeOnUiThread(() -> {
            showPreviewView();
        });
    }

    private void saveImageAfterPermission(Context context, int position, LampEventMessageBean lampEventReplayMessageBean) {
        saveImageToGallery(context, position, lampEventReplayMessageBean);
    }

    private void hidePreviewView() {
        previewImageView.setVisibility(View.GONE);
    }

    private void onStudyInfoClick(View v) {
        ActivityHelper.openVIPService(getActivity(), mDeviceItem);
    }

    /**
     * Same action as the study-info tap: opens the VIP service page for this device.
     */
    private void onErrorButtonClick(View v) {
        ActivityHelper.openVIPService(getActivity(), mDeviceItem);
    }

    private void showPreviewView() {
        previewImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a manager for this event's start time, frame names, device id and ossid. After init,
     * the banner is cleared and frame 0 is requested. Each success saves the bytes to a file, adds
     * it to the banner and requests the next frame, while each failure skips to the next frame.
     */
    public void downloadImage(List<String> imagePaths, LampEventMessageBean bean) {
        ossImageMgr = new OssImageMgr(getContext(), bean.start_ts, imagePaths, String.valueOf(mDeviceItem.id), bean.ossid, new OnGetOssResultCallback() {
            @Override
            public void onOssFailed(String s, int i) {
                TGLog.d("LampVideoTabFragment", "onOssFailed = " + s + i);
                scheduleNextImage();
            }

            @Override
            public void onOssInitSuccess() {
                TGLog.d("LampVideoTabFragment", "onOssInitSuccess");
                bannerHelper.clear();
                if (ossImageMgr != null) {
                    ossImageMgr.getFile(0L);
                }
            }

            @Override
            public void onOssOtherError(String s) {
                TGLog.d("LampVideoTabFragment", "onOssOtherError = " + s);
                scheduleNextImage();
            }

            @Override
            public void onOssSuccess(byte[] bytes, long timeStamp) {
                if (ossImageMgr == null) {
                    return;
                }
                // The file is named from the timestamp cast to int, so timestamps beyond the int
                // range are truncated in the name.
                String absolutelyPath = ossImageMgr.getSaveImageFile(getActivity(), (int) timeStamp, bytes);
                TGLog.d("LampVideoTabFragment", "onOssSuccess path = " + absolutelyPath);
                BannerHelper.EntryBean bean = new BannerHelper.EntryBean();
                bean.setUrl(absolutelyPath);
                bannerHelper.addData(bean);
                scheduleNextImage();
            }
        });
    }

    @Override
    public void getRecordList(long date, String dateStr, boolean isMessage) {
        fetchMessageFilter(mDeviceItem.uuid, date, dateStr, isMessage);
    }

    /**
     * Only a server service that is not built in counts. This decides whether the study-info
     * banner is hidden.
     */
    @Override
    protected boolean hasServer(DeviceItem deviceItem) {
        return deviceItem != null && deviceItem.server_data != null && !deviceItem.server_data.built_in;
    }

    @Override
    public void onClick(View v) {
        DeviceHelper.openStudyAssistantService(mDeviceItem, getActivity());
    }

    /**
     * Posted to the UI thread because it changes view visibility and the selected day.
     */
    @Override
    public void updateServiceUI() {
        TGThreadPool.executeOnUiThread(this::updateServiceState);
    }
}
