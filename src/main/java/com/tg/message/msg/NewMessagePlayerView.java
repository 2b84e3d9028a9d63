/*
 * Shows one event message, either as a cloud-stored video clip or as a cover image, with a
 * swipeable banner when the message has several images. refresh() is the entry point. It stores
 * the MessageDataHolder, chooses the video or image path from the display type and the device's
 * recording mode, and starts loading the cover. On the video path, setupCloudPlayer builds the
 * CloudMediaSource and MediaPlayCombination once. onPlayerStatus then chains up to six segment
 * requests, while the render and timestamp listeners update size, progress and replay state.
 * Full-screen entry snapshots the layout params into the backup fields, so the back handlers and
 * onConfigurationChanged can restore them. setActivity must be called before refresh or the back
 * handlers, because those paths dereference the activity field.
 */
package com.tg.message.msg;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welveto.custom.R;
import com.welveto.custom.oss.OnGetOssResultCallback;
import com.bumptech.glide.Glide;
import com.zaldefen.view.ScaleGestureImageView;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.data.structure.Ret;
import com.brirolin.core.media.source.impl.cloud.CloudStorageDownloader;
import com.brirolin.core.media.source.impl.cloud.CloudStorageMediaSource;
import com.brirolin.feature.media.play.combine.MediaPlayCombination;
import com.brirolin.feature.media.play.decoration.MediaCoverDisplay;
import com.brirolin.feature.media.play.decoration.MediaLocalFileParser;
import com.brirolin.feature.media.play.decoration.VideoRotation;
import com.brirolin.feature.media.play.render.MediaPlayRenderListener;
import com.brirolin.feature.media.play.render.MediaPlayTimestampListener;
import com.brirolin.feature.media.source.impl.CloudMediaSource;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.xbanner.XBanner;
import com.tg.app.activity.device.ui.cameraview.ListStreamHelper;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.appcommon.transform.BlurTransformation;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.IconEntranceBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.adapter.MessageAdapter;
import com.tg.app.helper.BannerHelper;
import com.tg.oss.OssImageMgr;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class NewMessagePlayerView extends FrameLayout {

    public static final String TAG = "NewMessagePlayerView";
    /**
     * DCIM folder on external storage; saveVideo and saveCover write files here named by the
     * current millisecond time, so two saves in the same millisecond would pick the same name.
     */
    public final String dcimDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM;
    // views
    public TextView downloadText;
    public ImageButton backButton;
    public ImageView coverView;
    public ImageView loadingView;
    public ImageView watchIcon;
    public FrameLayout playerContainer;
    public ImageButton muteButton;
    public MessagePlayerProgressView progressView;
    public ImageButton screenButton;
    public View insideLayout;
    public XBanner banner;

    /**
     * Set through setActivity and used for strings, window flags and orientation requests. Other
     * paths cast getContext() to Activity instead, so both must resolve to a live Activity.
     */
    public Activity activity;

    // data
    public MessageDataHolder dataHolder;
    /**
     * Called only after all segment requests are done and the downloaded cache has been parsed by
     * localFileParser, and only when this listener was set by then.
     */
    public OnVideoReadyListener videoReadyListener;
    FullScreenListener fullScreenListener;

    /**
     * Updated in onConfigurationChanged. When true, resizeRootView fits the video to the given
     * height instead of to the screen width, and finishHideLoading hides the full-screen button.
     */
    public boolean isLandscape = false; // 用当前方向计算
    /**
     * Copied from refresh's standAloneCover argument. When true, the cover is blurred with the
     * watch icon shown, no cloud player is built, and showBannerView hides the banner.
     */
    public boolean useBlurCover = false;
    /**
     * Holds the images downloaded for a multi-image message; its item count decides whether full
     * screen goes through the banner or through the single cover.
     */
    public final BannerHelper bannerHelper = new BannerHelper();
    /**
     * Non-null from downloadImage until releaseImageMgr. The OSS callbacks read it through
     * getImageMgr to save bytes and to ask for the next index.
     */
    public OssImageMgr imageMgr;

    /**
     * Snapshots of the inside layout and banner params taken just before full screen mutates them
     * in place; the back and orientation handlers put them back when non-null.
     */
    public RelativeLayout.LayoutParams rootParamsBackup, bannerParams;
    /**
     * Created once in setupCloudPlayer; until then pause, resume and destroy skip it, but
     * resumeFromCache and onMuteClick use it without a check.
     */
    public MediaPlayCombination playCombination;
    public MediaLocalFileParser localFileParser;

    // state
    public boolean isPlaying = false; // 非暂停状态
    /**
     * Set once any segment reports STATUS_SEGMENT_READY. When the last segment fails, this decides
     * whether the message is still treated as a video.
     */
    public boolean streamReady = false;

    /**
     * Created once per view in setupCloudPlayer, with caching on, so replay and the ready
     * notification can reuse the downloaded data.
     */
    public CloudMediaSource cloudSource;
    /**
     * Epoch milliseconds of the first segment to fetch. Zero means setupCloudPlayer has not
     * computed one, and requestNextCloudFile then does nothing.
     */
    public long cloudBaseTs = 0;
    /**
     * First presentation timestamp of the current progress window. Zero means no window is open,
     * so the next timestamp starts a new one; showReplay resets it.
     */
    public long currentPts;
    /**
     * Number of segment requests submitted so far, from 0 up to MAX_DOWNLOAD_COUNT. onPlayerStatus
     * compares it with the maximum to tell whether the last segment has answered.
     */
    public int downloadCount = 0;
    /**
     * Set once the cover bitmap has sized the layout, so later decoded video sizes are stored but
     * do not resize the view again.
     */
    public boolean isResizing = false;
    /**
     * Six requests spaced CLOUD_SEGMENT_MILLIS apart cover 30 seconds, starting 3 seconds before
     * the event start time.
     */
    public static final int MAX_DOWNLOAD_COUNT = 6;

    public View replayBg;
    public View replayButton;


    /**
     * Tri-state flag: null until the first toggleFullScreen, so every reader tests it for null
     * before unboxing.
     */
    public Boolean isFullScreen = null;
    /**
     * Last decoded video size, zero until the first onVideoSizeChanged. The back and orientation
     * handlers resize from it to return to the video's own proportions.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Spacing between consecutive segment requests and also the length of the progress window;
     * playback pauses once a window is used up.
     */
    public static final int CLOUD_SEGMENT_MILLIS = 5000;
    public static final int CLOUD_CLIP_MILLIS = 30000;
    /**
     * Last timestamp reported by the player, kept for logging in onPlayerStatus.
     */
    public long currentTimeMillis;
    public boolean paused = false;
    /**
     * Appended to the device uuid to form one preference key per device, so each camera keeps its
     * own mute choice.
     */
    public static final String MUTE_KEY_SUFFIX = "key_mute_on";
    protected boolean isMuteOn = false;

    /**
     * Rebuilt on each non-blurred showCover. It is resized with the root view, hidden on
     * full-screen entry and used by saveCover to export the image.
     */
    public MediaCoverDisplay coverDisplay;
    /**
     * Snapshot of the cover params taken by enterFullScreen; restored on back or on return to
     * portrait, but only for display type 500.
     */
    public ViewGroup.LayoutParams coverParamsBackup;
    /**
     * When true together with display type 500, finishHideLoading leaves the full-screen and mute
     * buttons untouched.
     */
    public boolean isAiSentry = false;

    /**
     * Prefers the message's device_id, falls back to the device item's id, and uses "0" when there
     * is no item. Text that does not parse as a long, such as "abc", yields 0 instead of throwing.
     */
    private long getDeviceId() {
        String device_id = dataHolder.eventMessage.getDevice_id();
        if (StringUtils.isEmpty(device_id)) {
            DeviceItem mDeviceItem = dataHolder.mDeviceItem;
            if (mDeviceItem == null) {
                device_id = "0";
            } else {
                device_id = String.valueOf(mDeviceItem.id);
            }
        }

        long id = 0;
        try {
            id = Long.parseLong(device_id);
        } catch (NumberFormatException ignore) {
        }
        return id;
    }

    /**
     * Attached to playCombination in setupCloudPlayer; it keeps the size, play state, replay
     * overlay and cover in step with the video pipeline.
     */
    public final MediaPlayRenderListener renderListener = new MediaPlayRenderListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, boolean reverse) {
            // Records the decoded size in localFileParser's screen record; localFileParser is
            // created in setupCloudPlayer before this listener is attached.
            localFileParser.screenRecord().setWidth(width);
            localFileParser.screenRecord().setHeight(height);
            videoWidth = width;
            videoHeight = height;
            TGLog.i(TAG, "[onVideoSizeDecoded] " + width + "x" + height + " , reverse = " + reverse);

            // The size is stored even when this returns, so later back or portrait handling can
            // still restore the video's proportions after the cover did the first sizing.
            if (isResizing) {
                TGLog.i(TAG, "[onVideoSizeChanged] resize before, ignore");
                return;
            }
            // When reverse is true the axes are swapped; for example 1920x1080 resizes as
            // 1080x1920, which makes resizeRootView use a square box in portrait.
            if (!reverse) {
                postResizeRootView(width, height);
            } else {
                postResizeRootView(height, width);
            }
        }

        @Override
        public void onVideoPlayStateChanged(boolean isStart) {
            TGLog.i(TAG, "[onVideoPlayStateChanged] isStart = " + isStart);
            // A stop shows the replay overlay and a start hides it, so the overlay state follows
            // the player state.
            if (!isStart) {
                isPlaying = false;
                showReplay();
            } else {
                isPlaying = true;
                hideReplay();
            }
        }

        @Override
        public void onVideoFirstFrameRendered() {
            TGLog.i(TAG, "[onFirstFrame-Render] create -> render total time = "
                    + (System.currentTimeMillis() - MessagePlayActivity.pageStart) + " ms");
            isPlaying = true;
            scheduleCoverHide();
        }
    };

    /**
     * Callbacks for saveVideo: startDownload when the downloader starts, onDownloadFinish with
     * whether any item succeeded, and onFailed on a downloader error.
     */
    public interface DownloadFinishListener {
        void startDownload();
        void onDownloadFinish(boolean success);
        void onFailed();
    }

    public interface OnVideoReadyListener {
        void onVideoReady();
    }

    /**
     * Told when this view enters or leaves full screen, so the host can adjust its own chrome
     * around the player.
     */
    public interface FullScreenListener {
        void onFullScreenOn();
        void onFullScreenOff();
    }

    public NewMessagePlayerView(Context context) {
        this(context, null);
    }

    public NewMessagePlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each constructor ends here, so the layout and click handlers are in place before any refresh
     * call.
     */
    public NewMessagePlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the player layout into this view, binds the child views and wires their clicks.
     * Nothing here needs dataHolder; handlers that read it run only after a click.
     */
    public final void initView(Context context) {
        TGLog.i(TAG, "[initView] start: ");
        View view = LayoutInflater.from(context).inflate(com.tg.message.R.layout.layout_new_message_player, this);
        insideLayout = view.findViewById(com.tg.message.R.id.message_play_layout_inside);

        downloadText = view.findViewById(com.tg.message.R.id.btnDownloadText);
        downloadText.setOnClickListener(v -> onDownloadClick(v));
        backButton = view.findViewById(com.tg.message.R.id.backToolBar);
        banner = view.findViewById(com.tg.message.R.id.banner);
        bannerHelper.setBanner(banner);

        coverView = view.findViewById(com.tg.message.R.id.cover);
        watchIcon = view.findViewById(com.tg.message.R.id.watchIcon);

        playerContainer = view.findViewById(com.tg.message.R.id.player_container);
        loadingView = view.findViewById(com.tg.message.R.id.loading);
        replayBg = view.findViewById(com.tg.message.R.id.replay_bg);
        replayButton = view.findViewById(com.tg.message.R.id.replay);
        replayButton.setOnClickListener(v -> onReplayClick(v));

        muteButton = view.findViewById(com.tg.message.R.id.btnMute);
        muteButton.setOnClickListener(v -> onMuteClick(v));

        progressView = view.findViewById(com.tg.message.R.id.player_progress);

        screenButton = view.findViewById(com.tg.message.R.id.btn_camera_player_screen);
        screenButton.setOnClickListener(v -> toggleFullScreen(context, v));

        // paused is still false at this point, so this only sets the flag to its starting value.
        setPause(paused);
        // Posts a placeholder 16:9 size. In portrait a 1080 px screen with 20 dp as 60 px gives
        // width 1020 and height 1020*9/16 = 573.
        postResizeRootView(16, 9);

        TGLog.i(TAG, "[initView] done: ");

        backButton.setOnClickListener(v -> handleBackClick(v));

        // For a 4G device without cloud support the click only shows a toast. Otherwise it opens
        // the sentry service page with the message uuid, the parsed device id, 2 and the page tag.
        progressView.getmSettingItemTextView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataHolder != null) {
                    if (DeviceItemHelper.is4GDevice(dataHolder.getDeviceItem()) && !checkCloudSupport(NewMessagePlayerView.this)) {
                        Toast.makeText(getContext(), getActivity(NewMessagePlayerView.this).getString(R.string.device_not_support_cloud_service), Toast.LENGTH_SHORT).show();
                    } else {
                        TGBusiness.getAppModule().goToSentryServicePageNew(getActivity(NewMessagePlayerView.this), dataHolder.eventMessage.getUuid(), getDeviceIdValue(NewMessagePlayerView.this), 2, "MessageDetails_VideoPlay_Subscribe",dataHolder.getDeviceItem());
                    }
                }
            }
        });
    }

    /**
     * Full-screen entry from the screen button. isFullScreen is set before branching. Video on a
     * non-vertical device only requests landscape, and the layout change is done by
     * onConfigurationChanged. Video on a vertical device stays in portrait and stretches the
     * layout. Image messages go to the banner or the single cover.
     */
    public final void toggleFullScreen(Context context, View v) {


        isFullScreen = true;
        // isVideo is set by refresh and may be changed by onPlayerStatus after the last segment
        // result.
        if (isVideo) {
            Activity activity = (Activity) getContext();

            if (fullScreenListener != null) {
                fullScreenListener.onFullScreenOn();
                if (coverDisplay != null) {
                    coverDisplay.hideCover();
                }
            }

            // The back button takes over from the screen button while full screen is on;
            // handleBackClick and onBackPressed swap them back.
            backButton.setVisibility(View.VISIBLE);
            screenButton.setVisibility(GONE);

            coverView.setVisibility(View.GONE);

            // Only non-vertical devices rotate; vertical devices keep portrait and fill the screen
            // instead.
            if (!DeviceItemHelper.isVerticalDevice(dataHolder.getDeviceItem())) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else {
                // 长图设备
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) insideLayout.getLayoutParams();
                    // lp is the object the view holds and is changed in place below, so a separate
                    // copy is kept before the changes.
                    rootParamsBackup = new RelativeLayout.LayoutParams(lp);
                    copyLayoutParams(lp, rootParamsBackup);

                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    lp.width = LayoutParams.MATCH_PARENT;
                    lp.height = LayoutParams.MATCH_PARENT;

                    insideLayout.setLayoutParams(lp);

                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    // Screen width and height are read now, in portrait, and passed as the target
                    // box for the long view.
                    postResizeLongView(UIUtil.getScreenWidth(getContext()), UIUtil.getScreenHeight(getContext()));
                }
        } else {
            // The banner path is taken only when image downloads have added at least one entry;
            // otherwise the single cover is enlarged.
            if (bannerHelper.getRealCount() > 0) {
                enterLandscapeWithBanner((Activity) context);
            } else {
                enterFullScreen((Activity) context);
            }
        }
    }

    /**
     * Sizes insideLayout from a content size. In landscape the height is fixed and the width
     * follows videoWidth/videoHeight; for example height 1080 with video 1920x1080 gives width
     * 1920. In portrait the width is the screen minus 20 dp and the height follows the given
     * aspect. It then resizes the cover, the player container for vertical devices, and the
     * texture.
     */
    public final void resizeRootView(int width, int height) {
        // Portrait or square content gets a square box; for example 1080x1920 gives height equal
        // to width.
        boolean isVertical = width <= height;
        int finalWidth;
        int finalHeight;
        if (isLandscape) {
            finalWidth = (int) (height * 1.0 * videoWidth / videoHeight);
            finalHeight = height;
        } else {
            finalWidth = UIUtil.getScreenWidth(getContext()) - DimenUtil.dp2px(getContext(), 20);
            // Landscape content scales by height/width; for example width 1020 with 1920x1080
            // gives 1020*1080/1920 = 573.
            finalHeight = isVertical ? finalWidth : (int) (finalWidth * 1.0 * height / width);
        }
        TGLog.i(TAG, "[resizeRootView] final width = " + finalWidth);
        TGLog.i(TAG, "[resizeRootView] final height = " + finalHeight);
        TGLog.i(TAG, "[resizeRootView] final width2 = " + AppUtil.getScreenWidth(getContext()));
        ViewGroup.LayoutParams rootParams = insideLayout.getLayoutParams();
        rootParams.width = finalWidth;
        rootParams.height = finalHeight;
        insideLayout.setLayoutParams(rootParams);

        if (coverDisplay != null) {
            coverDisplay.resize();
        }

        if (dataHolder != null && dataHolder.getDeviceItem() != null) {
            // For vertical devices the player container is sized separately: its height is the
            // screen width minus 20 dp, and its width follows the passed aspect.
            if (DeviceItemHelper.isVerticalDevice(dataHolder.getDeviceItem())) {
                ViewGroup.LayoutParams playerViewContainer = playerContainer.getLayoutParams();
                if (playerViewContainer instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) playerViewContainer;
                    containerParams.height = UIUtil.getScreenWidth(getContext()) - DimenUtil.dp2px(getContext(), 20);
                    // Integer math, multiplied before dividing; for example 1020*1080/1920 = 573.
                    containerParams.width = containerParams.height * width / height;
                    playerContainer.setLayoutParams(containerParams);
                    TGLog.i(TAG, "fullScreen resizeRootView playerViewContainer width = " + containerParams.width + ",height=" + containerParams.height);
                }
            }
        }
        // The texture view is resized last so it picks up the new container sizes.
        if (playCombination != null) {
            playCombination.resizeVideoTextureView();
        }
    }

    /**
     * Full-screen sizing for vertical devices. insideLayout keeps the given height and takes its
     * width from the video aspect; for example height 2340 with video 1080x1920 gives width 1316.
     * The player container then either matches that box (doorbells) or spans the screen width at
     * the device's aspect ratio.
     */
    public final void resizeLongView(int width, int height) {
        // 以height缩放到指定距离
        int finalWidth = (int) (height * 1.0 * videoWidth / videoHeight);
        int containerWidth;
        int containerHeight;
        if (DeviceItemHelper.isVerticalDevice(dataHolder.getDeviceItem()) && DeviceItemHelper.isDoorBell(dataHolder.getDeviceItem())) {
            containerWidth = finalWidth;
            containerHeight = height;
        } else {
            //按屏幕宽度缩放
            int screenWidth = UIUtil.getScreenWidth(getContext());
            // Height comes from the device aspect ratio; for example a 1080 px screen with a ratio
            // of 0.75 gives a height of 1440.
            int finalAspectRatioHeight = (int)(screenWidth / DeviceItemHelper.getDeviceAspectRatio(dataHolder.getDeviceItem()));
            containerWidth = screenWidth;
            containerHeight = finalAspectRatioHeight;
        }
        TGLog.i(TAG, "[resizeLongView] final width = " + containerWidth);
        TGLog.i(TAG, "[resizeLongView] final height = " + containerHeight);
        TGLog.i(TAG, "[resizeLongView] final width2 = " + AppUtil.getScreenWidth(getContext()));

        // The root takes the video-derived width and the passed height, not the container size
        // computed above.
        ViewGroup.LayoutParams rootParams = insideLayout.getLayoutParams();
        rootParams.width = finalWidth;
        rootParams.height = height;
        insideLayout.setLayoutParams(rootParams);

        if (coverDisplay != null) {
            coverDisplay.resize();
        }

        if (dataHolder != null && dataHolder.getDeviceItem() != null) {
            // The container sizes apply only to vertical devices, matching the only caller in
            // toggleFullScreen.
            if (DeviceItemHelper.isVerticalDevice(dataHolder.getDeviceItem())) {
                ViewGroup.LayoutParams playerViewContainer = playerContainer.getLayoutParams();
                if (playerViewContainer instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) playerViewContainer;
                    containerParams.height = containerHeight;
                    containerParams.width = containerWidth;
                    playerContainer.setLayoutParams(containerParams);
                    TGLog.i(TAG, "fullScreen resizeLongView playerViewContainer width = " + containerParams.width + ",height=" + containerParams.height);
                }
            }
        }
        if (playCombination != null) {
            playCombination.resizeVideoTextureView();
        }
    }

    /**
     * Posting defers the resize until pending layout has run, so the size reads inside use the
     * current layout.
     */
    public final void postResizeLongView(int width, int height) {
        TGLog.i(TAG, "[resizeLongView] isLand = " + isLandscape);
        insideLayout.post(() -> resizeLongView(width, height));
    }

    /**
     * The posted resize reads isLandscape when it runs, so an orientation change processed before
     * then is taken into account.
     */
    public final void postResizeRootView(int width, int height) {
        TGLog.i(TAG, "[resizeRootView] isLand = " + isLandscape);
        insideLayout.post(() -> resizeRootView(width, height));
    }

    public final void hideCoverView() {
        coverView.setVisibility(View.GONE);
    }

    public void refresh(MessageDataHolder data) {
        refresh(data, false);
    }

    /**
     * Display type 500 takes the image path. Any other type takes the video path, which builds the
     * cloud player unless a standalone blurred cover was asked for. The cover is shown on both
     * paths while content loads.
     */
    public void refresh(MessageDataHolder data, boolean standAloneCover) {
        TGLog.i(TAG, "[refresh] ... ");
        dataHolder = data;
        useBlurCover = standAloneCover;
        if (data.getDisplayType() == 500) {
            isVideo = false;
            // Only devices recording in IMAGE_5 mode can have several images per event; a null
            // path is treated as empty so parsing never gets null.
            if (data.getDeviceItem() != null && data.getDeviceItem().server_data != null
                    && data.getDeviceItem().server_data.recording_mode != null
                    && data.getDeviceItem().server_data.recording_mode.equals("IMAGE_5")) {
                String imagePath = data.eventMessage.getImage_path();
                List<String> imageName = parseImageNames(imagePath == null ? "" : imagePath);
                // 只有多图才走这个
                if (imageName.size() > 1) {
                    // Several names start a banner download; a single non-empty path shows just
                    // the cover, and an empty one shows nothing.
                    showCover();
                    imageResult(imageName, data.getEventMessage());
                } else if (!StringUtils.isEmpty(imagePath)) {
                    showCover();
                }
            } else {
                // For other image devices the progress view shows the upgrade_cloud_storage text;
                // it is visible only for a device without storage that has the AI summary service
                // on 4G.
                showCover();
                boolean haveStorage = data.mDeviceItem.haveStorage;
                progressView.setVisibility(!haveStorage && hasAiSummary() ? View.VISIBLE : View.GONE);
                progressView.showCloudStorage((progressView.getVisibility() == View.VISIBLE), activity.getString(R.string.upgrade_cloud_storage));
            }
        } else {
            isVideo = true;
            // A standalone blurred cover plays nothing, so the cloud source and player are not
            // created for it.
            if (!standAloneCover)
                setupCloudPlayer();
            showCover();
        }

        if (data.getDeviceItem() != null && data.getEventMessage() != null) {
            // shouldShowPicOpen returns false, so picOpenView stays hidden while its open button
            // is still wired.
            findViewById(com.tg.message.R.id.picOpenView).setVisibility(shouldShowPicOpen() ? View.VISIBLE : View.GONE);
            findViewById(com.tg.message.R.id.openBtn).setOnClickListener(v -> onOpenClick(data, v));
        }
    }

    /**
     * Opens the sentry service page for this message using the activity field, so setActivity must
     * have run first.
     */
    public final void onOpenClick(MessageDataHolder data, View v) {
        TGBusiness.getAppModule().goToSentryServicePageNew(activity, data.eventMessage.getUuid(), getDeviceId(), 2, "MessageDetails_VideoPlay_Subscribe",data.getDeviceItem());
    }

    public final boolean shouldShowPicOpen() {
        return false;
    }

    /**
     * 加载时显示cover
     */
    public final void showCover() {
        TGLog.i(TAG, "[showCover]");
        // Needs a non-null image path. The blurred variant loads through Glide with
        // BlurTransformation and shows the watch icon. The plain variant goes through
        // MediaCoverDisplay, whose callback sizes the layout from the bitmap.
        if (dataHolder != null && dataHolder.getEventMessage() != null && dataHolder.getEventMessage().getImage_path() != null) {
            TGLog.i(TAG, "[showCover] show cover: " + dataHolder.getEventMessage().getImage_path());
            if (useBlurCover) {
                Glide.with(getContext()).load(dataHolder.getEventMessage().getImage_path())
                        .transform(new BlurTransformation()).into(coverView);
                if (watchIcon != null)
                    watchIcon.setVisibility(View.VISIBLE);
            } else {
                if (watchIcon != null)
                    watchIcon.setVisibility(View.GONE);

                // A new display replaces any earlier one, so resize and hide calls afterwards act
                // on the latest cover.
                coverDisplay = new MediaCoverDisplay((Activity) getContext(), coverView, DeviceItem.createBasicDevice(dataHolder.getDeviceItem()), dataHolder.getEventMessage().getImage_path());
                coverDisplay.setCallback(new MediaCoverDisplay.Callback() {
                    @Override
                    public void onFailed() {
                        TGLog.i(TAG, "[showCover][Fail] ");
                        // On failure there is nothing to enlarge, so both the cover and the
                        // full-screen button are hidden.
                        getCoverView(NewMessagePlayerView.this).setVisibility(GONE);
                        getScreenButton(NewMessagePlayerView.this).setVisibility(GONE);
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap, boolean reverse) {
                        TGLog.i(TAG, "[showCover][onSuccess] " + bitmap.getWidth() + "x" + bitmap.getHeight() + " , reverse = " + reverse);
                        // reverse swaps the bitmap's axes before sizing, as onVideoSizeChanged
                        // does for video frames.
                        if (!reverse) {
                            postResizeRootView(bitmap.getWidth(), bitmap.getHeight());
                        } else {
                            postResizeRootView(bitmap.getHeight(), bitmap.getWidth());
                        }
                        // Marks the layout as sized so a later onVideoSizeChanged only records the
                        // size; the resize already posted still runs with its own arguments.
                        isResizing = true;
                        // Image messages have no player events to update buttons, so the
                        // full-screen button is refreshed here once the cover is known.
                        if (!checkIsVideo(NewMessagePlayerView.this)) {
                            TGLog.i(TAG, "[isShowFullScreen()] = " + checkShowFullScreen(NewMessagePlayerView.this));
                            refreshCameraButton(NewMessagePlayerView.this);
                        }


                    }
                });
                coverDisplay.load();
            }

            // The cover becomes visible at once, stretched with FIT_XY to fill its box, even
            // before the bitmap arrives.
            coverView.setVisibility(View.VISIBLE);
            coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            TGLog.i(TAG, "[showCover] empty cover!");
        }
    }


    /**
     * Does nothing when the cover is already hidden; otherwise hides it after 100 ms. Called on
     * the first rendered frame and on replay.
     */
    public final void scheduleCoverHide() {
        if (coverView.getVisibility() != View.VISIBLE) {
            return;
        }
        coverView.postDelayed(() -> hideCoverAfterDelay(), 100);
    }

    public final void hideCoverAfterDelay() {
        coverView.setVisibility(GONE);
    }

    /**
     * Devices on local AP or LAN connection, and 4G devices that are not cars, follow their
     * show_cloud_video flag. Every other device is treated as supporting cloud.
     */
    public final boolean isCloudSupported() {
        if (CameraHub.getInstance().isEnableLocalApConnect() || DeviceItemHelper.isLanDevice(dataHolder.getDeviceItem())) {
            return dataHolder.getDeviceItem().show_cloud_video;
        } else if (DeviceItemHelper.is4GDevice(dataHolder.getDeviceItem()) && !DeviceItemHelper.isCar(dataHolder.getDeviceItem())) {
            return dataHolder.getDeviceItem().show_cloud_video;
        }
        return true;
    }

    /**
     * The source and player are built only on the first call, guarded by cloudSource. Each call
     * then restarts segment fetching from the event start when the holder asks for a video
     * download.
     */
    public final void setupCloudPlayer() {
        if (cloudSource == null) {
            cloudSource = new CloudMediaSource(getContext(), dataHolder.getDesKey(), dataHolder.getDeviceItem().id, dataHolder.getEventMessage().getOssid());
            // The first received frame only hides loading and replay; the cover waits for the
            // first rendered frame in renderListener.
            cloudSource.setFirstFrameListener(() -> onFirstFrameReceive());
            // Caching keeps the downloaded segments, so resumeFromCache can decode them again and
            // localFileParser can read them after the last request.
            cloudSource.enableCache(true);
            cloudSource.setMediaSourceStateListener(status -> onPlayerStatus(status));

            localFileParser = new MediaLocalFileParser(getContext(), dataHolder.getDesKey());

            playCombination = new MediaPlayCombination(getContext(), DeviceItem.createBasicDevice(dataHolder.getDeviceItem()), cloudSource);

            // 非 90/270 度旋转的设备才设置缩放模式
            if (!isRotatedDevice(dataHolder.getDeviceItem())) {
                playCombination.setScaleType(2);
            }
            playCombination.setMediaPlayTimestampListener(new MediaPlayTimestampListener() {
                @Override
                public void onTimestampUpdated(long pts) {
                    TGLog.i(TAG, "[onTimestampUpdated] pts = " + pts + " , diff = " + (pts - currentPts));

                    // Every timestamp is recorded, whether or not the progress bar is shown.
                    currentTimeMillis = pts;
                    // 只有播放才更新进度条
                    if (dataHolder != null && progressView.getVisibility() == View.VISIBLE) {
                        // The first timestamp opens a 5000 ms window; for example pts 1000 sets
                        // the range 1000 to 6000.
                        if (currentPts == 0) {
                            currentPts = pts;
                            progressView.setRange(currentPts, currentPts + CLOUD_SEGMENT_MILLIS);
                        } else {
                            // Once pts is 5000 ms or more past the window start, for example 6000
                            // - 1000, playback pauses and the replay overlay appears. Resetting
                            // currentPts lets the next play open a fresh window.
                            if (pts - progressView.getStartTs() >= CLOUD_SEGMENT_MILLIS) {
                                playCombination.pause();
                                currentPts = 0; // 复位
                                showReplay();
                            }
                            progressView.setProgress(pts);
                        }
                    } else {
                        // With the progress bar hidden only the first timestamp is kept, and
                        // playback is never paused here.
                        if (currentPts == 0) {
                            currentPts = pts;
                        }
                    }
                }
            });
            playCombination.setMediaPlayRenderListener(renderListener);

            // Devices flagged by isMimicTerocular attach the sub video stream, others the main
            // one; both fill playerContainer centered.
            if (isMimicTerocular(dataHolder.getDeviceItem())) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                playCombination.attachSubVideoToView(playerContainer, lp);
            } else {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                playCombination.attachMainVideoToView(playerContainer, lp);
            }

            // create runs after every listener is attached, so the first callbacks are not missed.
            playCombination.create();
        }

        if (dataHolder.shouldDownloadVideo()) {
            // 计算出来的当前的cloudBaseTs
            cloudBaseTs = DateUtil.string2Millis(dataHolder.getEventMessage().getStart_time(), "yyyy-MM-dd HH:mm:ss") - 3000;
            downloadCount = 0;
            showLoading();
            requestNextCloudFile();
        } else {
            // With no download needed the progress bar is hidden and no segments are requested.
            progressView.setVisibility(GONE);
        }
    }

    /**
     * Submits the next segment at cloudBaseTs + downloadCount * 5000; for example count 2 gives
     * base + 10000. onPlayerStatus calls it again after each ready or failed result. At the
     * maximum it hides loading after 2 s and, if data was cached and a listener is set, parses the
     * cache before notifying readiness.
     */
    public final void requestNextCloudFile() {
        if (cloudBaseTs == 0)
            return;

        if (downloadCount < MAX_DOWNLOAD_COUNT) {
            long target = cloudBaseTs + (downloadCount * CLOUD_SEGMENT_MILLIS);
            TGLog.i(TAG, "[requestNextCloudFile] next = " + target);
            cloudSource.submit(target);
            downloadCount++;
        } else {
            TGLog.i(TAG, "[requestNextCloudFile] reach max count.");
            hideLoading(true);
            if (cloudSource.hasCache() && videoReadyListener != null) {
                localFileParser.setCallback(() -> notifyVideoReady());
                localFileParser.submit(cloudSource.cache());
            }
        }
    }

    /**
     * Null devices count as not rotated; otherwise only a 90 or 270 degree rotation from the
     * abilities counts.
     */
    public final boolean isRotatedDevice(DeviceItem deviceItem) {
        if (deviceItem == null)
            return false;
        int rotate = VideoRotation.getRotation(deviceItem.abilities);
        return rotate == 90 || rotate == 270;
    }

    /**
     * Called by cloudSource when the first frame arrives; it clears loading and replay right away,
     * with no 2 s delay.
     */
    public final void onFirstFrameReceive() {
        TGLog.i(TAG, "[onFirstFrame-Receive] create -> receive total time = "
                + (System.currentTimeMillis() - MessagePlayActivity.pageStart) + " ms");
        hideReplay();
        hideLoading(false);
    }

    /**
     * Runs from the localFileParser callback, which is registered only after a non-null
     * videoReadyListener was checked.
     */
    public final void notifyVideoReady() {
        videoReadyListener.onVideoReady();
    }

    /**
     * mode ="IMAGE_5"轮循的如下
     * 1574239960_0-5.JPEG
     * 1574239960_0-4.JPEG
     * 1574239960_0-3.JPEG
     * 1574239960_0-2.JPEG
     * 1574239960_0-1.JPEG
     * 1574239960_0-0.JPEG
     * mode ="IMAGE_1"如下
     * 1574239960_0.JPEG
     */
    public final List<String> parseImageNames(String path) {
        List<String> imageName = new ArrayList<>();
        // The query string is dropped first so it cannot end up in the file name.
        int index = path.indexOf("?");

        if (index != -1) {
            path = path.substring(0, index);
        }
        // Takes the last path segment; an empty path gives a one-item list holding an empty name.
        String[] split = path.split("\\/");
        String mFinallyName = split[split.length - 1];
        imageName.add(mFinallyName);

        if (StringUtils.isEmpty(mFinallyName)) {
            return imageName;
        }
        if (!mFinallyName.contains("_")) {
            return imageName;
        }

        // Any shape other than name.ext, prefix_range and a-b with numeric a and b returns just
        // the original name.
        String[] split1 = mFinallyName.split("\\.");
        if (split1.length != 2) {
            return imageName;
        }
        String[] split2 = split1[0].split("_");
        if (split2.length != 2) {
            return imageName;
        }
        if (!split2[1].contains("-")) {
            return imageName;
        }
        String[] split3 = split2[1].split("-");
        if (split3.length != 2) {
            return imageName;
        }
        if (!StringUtils.isNumeric(split3[0]) || !StringUtils.isNumeric(split3[1])) {
            return imageName;
        }
        // The first number is where the added names start, and the second is the exclusive upper
        // bound.
        for (int i = Integer.parseInt(split3[0]); i < Integer.parseInt(split3[1]); i++) {
            String newName = String.format("%s_%s-%s.%s",
                    split2[0],
                    split3[0],
                    i,
                    split1[1]);
            imageName.add(newName);
        }
        return imageName;
    }

    /**
     * Starts the OSS download of the listed images. Initialisation success clears the banner and
     * asks for file 0. Each result, success or failure, triggers the next fetch, and each success
     * adds a banner entry. The banner is refreshed once the manager's index reaches -1.
     */
    public void downloadImage(List<String> imageName, MessageDataBean.ItemsBean itemsBean) {
        TGLog.d(TAG, "downloadImage list " + joinStrings(imageName) + ",start_ts = "
                + itemsBean.getStart_ts()
                + ",getStart_time =" + itemsBean.getStart_time()
                + ", getOssidImage = "
                + itemsBean.getOssidImage()
                + ", deviceId = " + dataHolder.getDeviceItem().id
                + ", getOssid = " + itemsBean.getOssid()
                + " useOssImage = " + (itemsBean.getOssidImage() == null || itemsBean.getOssidImage().isEmpty() ? itemsBean.getOssid() : itemsBean.getOssidImage()));

        // The start time is read in the JVM default time zone. LocalDateTime.parse throws if
        // start_time does not match yyyy-MM-dd HH:mm:ss.
        TimeZone deviceTimeZone = TimeZone.getDefault();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime localDateTime = LocalDateTime.parse(itemsBean.getStart_time(), formatter);
        long deviceTimestamp = localDateTime.atZone(deviceTimeZone.toZoneId()).toInstant().toEpochMilli();

        TGLog.d(TAG, "Local Date: " + localDateTime + ", Device Timestamp: " + deviceTimestamp + ",deviceTimeZone = " + deviceTimeZone.getDisplayName());
        // ossidImage is used when non-empty, otherwise the message's ossid, the same choice that
        // is logged above.
        imageMgr = new OssImageMgr(getContext(),
                deviceTimestamp,
                imageName,
                String.valueOf(dataHolder.getDeviceItem().id), (itemsBean.getOssidImage() == null || itemsBean.getOssidImage().isEmpty() ? itemsBean.getOssid() : itemsBean.getOssidImage()),
                new OnGetOssResultCallback() {
                    @Override
                    public void onOssInitSuccess() {
                        TGLog.d(TAG, "onOssInitSuccess");
                        getBannerHelper(NewMessagePlayerView.this).clear();
                        if (getImageMgr(NewMessagePlayerView.this) != null) {
                            getImageMgr(NewMessagePlayerView.this).getFile(0L);
                        }
                    }

                    @Override
                    public void onOssSuccess(byte[] img, long index) {
                        // Saves the bytes under the downloaded index and puts the resulting file
                        // path into the banner.
                        String mImgPath = getImageMgr(NewMessagePlayerView.this).getSaveImageFile(getContext(), (int) index, img);
                        TGLog.d(TAG, "onOssSuccess path = " + mImgPath);
                        BannerHelper.EntryBean bean = new BannerHelper.EntryBean();
                        bean.setUrl(mImgPath);
                        getBannerHelper(NewMessagePlayerView.this).addData(bean);
                        triggerImageRefresh(NewMessagePlayerView.this);
                    }

                    @Override
                    public void onOssFailed(String errMsg, int ossMsgId) {
                        TGLog.d(TAG, "onOssFailed = " + errMsg + ossMsgId);
                        // A failed image still moves on to the next index, so one missing file
                        // does not stop the rest.
                        triggerImageRefresh(NewMessagePlayerView.this);
                    }

                    @Override
                    public void onOssOtherError(String errMsg) {
                        TGLog.d(TAG, "onOssOtherError = " + errMsg);
                        triggerImageRefresh(NewMessagePlayerView.this);
                    }
                }
        );
    }

    public static void setCurrentTime(NewMessagePlayerView newMessagePlayerView, long time) {
        newMessagePlayerView.currentTimeMillis = time;
    }

    /**
     * Each part is followed by a space, including the last; an empty list gives an empty string.
     * Used only in logging.
     */
    public final String joinStrings(List<String> parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part).append(" ");
        }
        return builder.toString();
    }

    /**
     * Releases any earlier manager and banner before starting a new download, so results from two
     * messages never mix.
     */
    public void imageResult(List<String> imgPaths, MessageDataBean.ItemsBean itemsBean) {
        releaseImageMgr();
        downloadImage(imgPaths, itemsBean);
    }

    /**
     * Cancels and destroys the manager, then empties and hides the banner. Safe to call
     * repeatedly, since imageMgr is nulled.
     */
    public final void releaseImageMgr() {
        if (imageMgr != null) {
            imageMgr.onCancelTask();
            imageMgr.onDestroy();
            imageMgr = null;
        }
        bannerHelper.clear();
        bannerHelper.showBanner(false);
    }

    /**
     * Saves the banner image currently on screen, after the image permission check.
     */
    public final void onDownloadClick(View v) {
        MessageDataBean.ItemsBean item = dataHolder.eventMessage;
        if (item != null) {
            checkImagePermission(getContext(), bannerHelper.getBannerCurrentItem(), item);
        }
    }

    /**
     * Copies the selected banner file through ImageUtils, then broadcasts a media scan of the DCIM
     * folder so gallery apps list it.
     */
    public final void saveImage(Context context, int currentItem, MessageDataBean.ItemsBean item) {
        String sdDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM;
        String imagePath = bannerHelper.getImagePath(currentItem);
        ImageUtils.saveImage(context, imagePath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(sdDir)));
        context.sendBroadcast(intent);
        TGToast.showToast(R.string.txt_image_download_succuss);
    }

    public final void checkImagePermission(final Context context, final int currentItem, final MessageDataBean.ItemsBean item) {
        PermissionUtil permissionUtil = new PermissionUtil(getContext());
        // The save runs only in the granted callback; the two strings are shown when the
        // permission is refused.
        permissionUtil.checkPermissionFirst(Manifest.permission.READ_MEDIA_IMAGES, () -> {
            onImagePermissionGranted(context, currentItem, item);
        }, ResourcesUtil.getString(R.string.no_permission_to_work_with_image), ResourcesUtil.getString(R.string.enable_permission_storage));
    }

    public final void onImagePermissionGranted(Context context, int currentItem, MessageDataBean.ItemsBean item) {
        saveImage(context, currentItem, item);
    }

    public final void onReplayClick(View v) {
        resumeFromCache();
    }

    /**
     * Replays from the cached segments instead of downloading again: it resets the overlays and
     * the progress bar, resumes the player, decodes the cache and refreshes the buttons.
     * playCombination and cloudSource must already exist.
     */
    public final void resumeFromCache() {
        scheduleCoverHide();
        hideLoading(false);
        hideReplay();

        progressView.setVisibility(View.GONE);//不显示进度条
        progressView.init(); // 进度条每次都是0

        playCombination.resume();
        cloudSource.decodeCache();
        updateCameraButton();
        updateMuteButton();
    }

    /***
     * 显示或隐藏全屏按钮
     */
    public final void updateCameraButton() {
        // The full-screen button appears only when isShowFullScreen2 allows it and the progress
        // view is hidden, since both share the space.
        boolean showFullScreen = isShowFullScreen2();
        if (showFullScreen) {
            screenButton.setVisibility(progressView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            screenButton.setVisibility(View.GONE);
        }
    }

    /**
     * 更新静音按钮
     */
    public final void updateMuteButton() {
        TGLog.i(TAG, "[changeMuteBtnShow]  = isPay() = " + isPay2());
        // Unpaid messages never show the mute button, and paid ones hide it while the progress
        // view is visible.
        boolean isPay = isPay2();//非付费用户不显示
        if (isPay) {
            if (progressView.getVisibility() == View.VISIBLE) {
                muteButton.setVisibility(View.GONE);
            } else {
                muteButton.setVisibility(View.VISIBLE);
            }
        } else {
            muteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Handles only segment ready and failed states. Before the sixth request, either result
     * requests the next segment. At six, a ready result goes through requestNextCloudFile's final
     * branch, while a failure decides isVideo from streamReady. Button changes are posted to the
     * UI thread.
     */
    public final void onPlayerStatus(int status) {
        TGLog.i(TAG, "[onStatus] status = " + status + ",downloadCount = " + downloadCount + ", eventTime = " + cloudBaseTs + ", currentTime = " + currentTimeMillis);

        if (status == CloudMediaSource.STATUS_SEGMENT_READY || status == CloudMediaSource.STATUS_SEGMENT_FAILED) {
            if (status == CloudMediaSource.STATUS_SEGMENT_READY) {
                streamReady = true;
            }
            if (downloadCount == MAX_DOWNLOAD_COUNT && status == CloudMediaSource.STATUS_SEGMENT_FAILED) {
                //等最后一个加载完才提示
                if (!streamReady) {
                    isVideo = false;
                } else {
                    isVideo = true;
                }

                if (!isVideo) {
                    TGThreadPool.executeOnUiThread(() -> hideMuteButton());
                } else {
                    TGThreadPool.executeOnUiThread(() -> updateMuteButtonVisibility());
                }

            } else {
                requestNextCloudFile();
            }
        }
    }

    public final void updateMuteButtonVisibility() {
        // Unlike updateMuteButton this does not check payment: the mute button shows whenever the
        // progress view is hidden.
        TGLog.i(TAG, "isVideo =" + isVideo + "  setMediaSourceStateListener [isPay()] = " + isPay2() + " ,isShowFullScreen =" + isShowFullScreen2() + ",playerProgressView.getVisibility() = " + (progressView.getVisibility() == View.VISIBLE));
        muteButton.setVisibility(progressView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Used when no segment succeeded: clears loading without delay, refreshes the full-screen
     * button and hides mute.
     */
    public final void hideMuteButton() {
        hideLoading(false);
        updateCameraButton();
        TGLog.i(TAG, "isVideo =" + isVideo + "  setMediaSourceStateListener [isPay()] = " + isPay2() + " ,isShowFullScreen =" + isShowFullScreen2() + ",playerProgressView.getVisibility() = " + (progressView.getVisibility() == View.VISIBLE));
        muteButton.setVisibility(View.GONE);
    }

    /**
     * Asks for the next image unless the manager reports -1, and does nothing once the manager is
     * released.
     */
    public final void fetchNextImage() {
        if (imageMgr != null) {
            int nextIndex = imageMgr.getNextIndex();
            if (nextIndex != -1) {
                imageMgr.getFile(nextIndex);
            }
        }
    }

    /**
     * Downloads 30 s of cloud video from the message start to an mp4 in DCIM. start_ts is in
     * seconds; for example 1000 becomes 1,000,000 to 1,030,000 ms. Returns silently when the
     * holder, device or message is missing, and l may be null.
     */
    public void saveVideo(final DownloadFinishListener l) {
        if (dataHolder == null || dataHolder.mDeviceItem == null || dataHolder.eventMessage == null) {
            return;
        }

        long start = dataHolder.eventMessage.getStart_ts() * 1000L;
        long clip = 30 * 1000;

        CloudStorageDownloader downloader = new CloudStorageDownloader(getContext(), dataHolder.mDeviceItem.uuid);
        downloader.setDataSource(new CloudStorageMediaSource.DataSource(start, start + clip, dataHolder.eventMessage.getOssid()));
        downloader.setDownloaderStatusObserver(new CloudStorageDownloader.DownloaderStatusObserver() {
            @Override
            public void onStart() {
                if (l != null) {
                    l.startDownload();
                }
                TGLog.i("云存下载", "onStart");
            }

            @Override
            public void onComplete(int items, boolean combineSuccess, @NonNull String path) {
                TGLog.i("云存下载", "onComplete1");
            }

            @Override
            public void onComplete(@NonNull List<CloudStorageDownloader.DownloadResult> list) {
                // The download counts as successful when at least one item succeeded.
                boolean anySuccess = ListStreamHelper.toStream(list).anyMatch(CloudStorageDownloader.DownloadResult::getSuccess);
                TGLog.i("云存下载", "onComplete2 下载结果：" + anySuccess);
                Toast.makeText(getContext(), getContext().getString(anySuccess ? R.string.download_record_succeed : R.string.download_record_failed), Toast.LENGTH_SHORT).show();
                if (l != null) {
                    l.onDownloadFinish(anySuccess);
                }
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                TGLog.i("云存下载", "onError code: " + code + " msg: " + msg);
                Toast.makeText(getContext(), getContext().getString(R.string.download_record_failed), Toast.LENGTH_SHORT).show();
                if (l != null) {
                    l.onFailed();
                }
            }
        });
        String outPath = new File(dcimDir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
        downloader.download(outPath, NewMessagePlayerView::logCloudResult);
    }

    /**
     * Exports only a cover that finished downloading, returning the export result, otherwise
     * false.
     */
    public boolean saveCover() {
        if (coverDisplay != null && coverDisplay.downloaded()) {
            File coverFile = new File(dcimDir, System.currentTimeMillis() + ".jpg");
            return coverDisplay.export(coverFile.getAbsolutePath());
        }
        return false;
    }

    public static void logCloudResult(Ret r) {
        TGLog.i("云存下载", "结果" + r.getMessage());
    }

    /**
     * Back button in full screen. Vertical devices clear the full-screen flag and resize from the
     * stored video size. Other devices also reset the cover zoom and restore the saved root, cover
     * and banner params.
     */
    public final void handleBackClick(View v) {
        backButton.setVisibility(GONE);
        screenButton.setVisibility(VISIBLE);

        if (DeviceItemHelper.isVerticalDevice(dataHolder.getDeviceItem())) {
            TGLog.i(TAG, "backToolBar onBackPressed isMustImageCrop");
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (isFullScreen != null && isFullScreen) {
                if (fullScreenListener != null) {
                    fullScreenListener.onFullScreenOff();
                }
                isFullScreen = false;
            }
            // Skips the resize until a video size has been decoded.
            if (videoHeight > 0) {
                postResizeRootView(videoWidth, videoHeight);
            }
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (coverView instanceof ScaleGestureImageView) {
                ((ScaleGestureImageView) coverView).setCanScale(false);
                ((ScaleGestureImageView) coverView).recovery();
            }

            if (fullScreenListener != null) {
                fullScreenListener.onFullScreenOff();
            }
            isFullScreen = false;

            // Backups are restored only when set, so pressing back before any full-screen entry
            // leaves the layout unchanged.
            if (rootParamsBackup != null) {
                insideLayout.setLayoutParams(rootParamsBackup);
            }

            if (dataHolder != null) {
                if (dataHolder.getDisplayType() == 500) {
                    if (coverParamsBackup != null) {
                        coverView.setLayoutParams(coverParamsBackup);
                    }
                }
            }
            if (bannerParams != null) {
                if (banner != null) {
                    banner.setLayoutParams(bannerParams);
                }
            }
        }
    }

    /**
     * Vertical devices always return from the first branch. Otherwise, when full screen is on, it
     * restores the saved layout; when it is off, it rotates back from landscape or finishes the
     * activity.
     */
    public void onBackPressed() {
        if (dataHolder != null && dataHolder.getDeviceItem() != null
                && DeviceItemHelper.isVerticalDevice(dataHolder.getDeviceItem())) {
            TGLog.i(TAG, "onBackPressed isMustImageCrop");
            backButton.setVisibility(GONE);
            screenButton.setVisibility(VISIBLE);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (isFullScreen != null && isFullScreen) {
                if (fullScreenListener != null) {
                    fullScreenListener.onFullScreenOff();
                }
                isFullScreen = false;
            }
            if (videoHeight > 0) {
                postResizeRootView(videoWidth, videoHeight);
            }
            return;
        }
        //普通设备正方形的回退按钮
        if (isFullScreen != null && isFullScreen) {
            if (fullScreenListener != null) {
                fullScreenListener.onFullScreenOff();
            }
            isFullScreen = false;
            ImageView coverView = NewMessagePlayerView.this.coverView;
            if (coverView instanceof ScaleGestureImageView) {
                ((ScaleGestureImageView) coverView).setCanScale(false);
                ((ScaleGestureImageView) coverView).recovery();
            }

            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (rootParamsBackup != null) {
                insideLayout.setLayoutParams(rootParamsBackup);
            }

            if (dataHolder != null) {
                if (dataHolder.getDisplayType() == 500) {
                    if (coverParamsBackup != null) {
                        coverView.setLayoutParams(coverParamsBackup);
                    }
                    TGLog.i(TAG, "fullScreen onBackPressed MSG_EVENT_TYPE_IMAGE");
                }
            }
            if (bannerParams != null) {
                if (banner != null) {
                    banner.setLayoutParams(bannerParams);
                }
            }
            if (bannerParams != null) {
                if (banner != null) {
                    banner.setLayoutParams(bannerParams);
                }
            }
            backButton.setVisibility(GONE);
            screenButton.setVisibility(VISIBLE);

        } else {
            // A landscape view that is not flagged full screen goes back to portrait first, and
            // only a later back press in portrait finishes the activity.
            if (isLandscape) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        }

    }


    /**
     * Clears isPlaying and currentPts at once so the next timestamp opens a new progress window;
     * the view work is posted to the UI queue.
     */
    public final void showReplay() {
        TGLog.i(TAG, "[showReplay] ");
        isPlaying = false;
        currentPts = 0;
        replayBg.postDelayed(() -> showReplayView(), 0);
    }

    /**
     * Shows the overlay and resets progress. Devices with storage keep the progress bar hidden;
     * others show it as a cloud storage prompt, which hides the full-screen and mute buttons.
     * paused is cleared only when a device item exists.
     */
    public final void showReplayView() {

        replayBg.setVisibility(View.VISIBLE);
        progressView.init();
        if (dataHolder == null) {
            return;
        }
        DeviceItem deviceItem = dataHolder.mDeviceItem;
        if (deviceItem == null) {
            return;
        }
        if (deviceItem.haveStorage) {
            progressView.setVisibility(View.GONE);//不显示进度条
        } else {
            progressView.setVisibility(View.VISIBLE);
            progressView.showCloudStorage(true, activity.getString(R.string.update_cloud_storage));
            updateCameraButton();
            updateMuteButton();
        }
        paused = false;
    }

    /**
     * Posts only when the overlay is visible, so repeated play events do not queue redundant work.
     */
    public final void hideReplay() {
        TGLog.i(TAG, "[hideReplay] ");
        if (replayBg.getVisibility() == View.VISIBLE)
            replayBg.post(() -> hideReplayBg());
    }

    public final void hideReplayBg() {
        replayBg.setVisibility(View.GONE);
    }

    /**
     * Toggles mute, stores it under the device's key, applies it to the player and swaps the icon.
     * Needs dataHolder and playCombination.
     */
    public final void onMuteClick(View v) {
        isMuteOn = !isMuteOn;
        PreferenceUtil.setBoolean(getContext(), dataHolder.getDeviceItem().uuid + MUTE_KEY_SUFFIX, isMuteOn);
        playCombination.setPlayerSound(isMuteOn);//设置声音
        muteButton.setImageResource(!isMuteOn ? R.drawable.ic_brirolin_global_icon_mute_off_white : R.drawable.ic_brirolin_global_icon_mute_on_white);
    }

    /**
     * Restores the stored mute choice into isMuteOn and the progress view; the player itself
     * receives it only on the next onMuteClick.
     */
    public void initData() {
        // 从sp中恢复mute值
        isMuteOn = PreferenceUtil.getBoolean(getContext(), dataHolder.getDeviceItem().uuid + MUTE_KEY_SUFFIX);
        progressView.setPlayerSound(isMuteOn);
    }

    /**
     * For video, landscape snapshots the layout, fills the parent and sets window full screen;
     * portrait clears the flag, restores the snapshot and resizes to the video. The top margin is
     * then adjusted. For images only the return to portrait is handled, restoring every backup.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        Activity activity = (Activity) getContext();

        if (isVideo) {
            if (isLandscape) {
                //全屏显示
                // 横屏
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) insideLayout.getLayoutParams();
                // The snapshot is taken again on each landscape change, so the latest portrait
                // params are the ones restored.
                rootParamsBackup = new RelativeLayout.LayoutParams(lp); // bk
                copyLayoutParams(lp, rootParamsBackup);

                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.MATCH_PARENT;

                insideLayout.setLayoutParams(lp);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // Sized against the screen as read after the rotation, with isLandscape already
                // true for the posted resize.
                postResizeRootView(UIUtil.getScreenWidth(getContext()), UIUtil.getScreenHeight(getContext()));
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (rootParamsBackup != null) {
                    insideLayout.setLayoutParams(rootParamsBackup);
                }
                // 重置大小(恢复到视频原始大小)
                postResizeRootView(videoWidth, videoHeight);
            }
            applyStatusBarMargin();
        } else {
            //该处执行的有：1、图片模式下全屏的->恢复操作 2、静态时全屏的恢复操作
            if (!isLandscape) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                if (rootParamsBackup != null) {
                    insideLayout.setLayoutParams(rootParamsBackup);
                }

                if (dataHolder != null && dataHolder.getDisplayType() == 500) {
                    if (coverParamsBackup != null)
                        coverView.setLayoutParams(coverParamsBackup);
                }

                if (bannerParams != null) {
                    if (banner != null) {
                        banner.setLayoutParams(bannerParams);
                    }
                }

                if (isFullScreen != null && isFullScreen) {
                    if (fullScreenListener != null) {
                        fullScreenListener.onFullScreenOff();
                    }
                    isFullScreen = false;
                }
                backButton.setVisibility(GONE);
                screenButton.setVisibility(VISIBLE);

            }
        }
    }

    /**
     * Read by the button and loading logic; needs a non-null dataHolder.
     */
    public final boolean isPay2() {
        return dataHolder.isPay();
    }

    public static boolean checkCloudSupport(NewMessagePlayerView newMessagePlayerView) {
        return newMessagePlayerView.isCloudSupported();
    }

    /**
     * Returns true at the first purchased non-null service entry; an empty list gives false.
     */
    public final boolean hasPurchasedService(DeviceItem deviceItem) {
        for (int i = 0; i < deviceItem.getServices().size(); i++) {
            IconEntranceBean iconEntranceBean = deviceItem.getServices().get(i);
            if (iconEntranceBean != null) {
                if (iconEntranceBean.getPurchased()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Enlarges the single image cover for landscape. Sizes are read before the rotation takes
     * effect, so width takes the screen height and height the screen width; for example 1080x2340
     * portrait gives 2340x1080. Cover params are backed up by their type, zoom is enabled, and
     * then landscape, dark status bar styling and window full screen are applied.
     */
    public final void enterFullScreen(Activity activity) {
        if (coverView instanceof ScaleGestureImageView) {
            ((ScaleGestureImageView) coverView).setCanScale(true);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) insideLayout.getLayoutParams();
        rootParamsBackup = new RelativeLayout.LayoutParams(lp); // bk
        copyLayoutParams(lp, rootParamsBackup);

        lp.width = UIUtil.getScreenHeight(activity);
        lp.height = UIUtil.getScreenWidth(activity);

        insideLayout.setLayoutParams(lp);

        ViewGroup.LayoutParams coverViewParams = coverView.getLayoutParams();
        // Frame params keep all margins and gravity in the backup; Relative params go through
        // copyLayoutParams instead.
        if (coverViewParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) coverViewParams;

            coverParamsBackup = new FrameLayout.LayoutParams(layoutParams);
            copyFrameLayoutParams(layoutParams, (FrameLayout.LayoutParams) coverParamsBackup);
            layoutParams.width = UIUtil.getScreenHeight(activity);
            layoutParams.height = UIUtil.getScreenWidth(activity);
            layoutParams.gravity = Gravity.CENTER;
            coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            coverView.setLayoutParams(layoutParams);
        } else if (coverViewParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverViewParams;

            coverParamsBackup = new RelativeLayout.LayoutParams(layoutParams);
            copyLayoutParams(layoutParams, (RelativeLayout.LayoutParams) coverParamsBackup);
            layoutParams.width = UIUtil.getScreenHeight(activity);
            layoutParams.height = UIUtil.getScreenWidth(activity);
            layoutParams.addRule(Gravity.CENTER);
            layoutParams.setLayoutDirection(Gravity.CENTER);
            coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            coverView.setLayoutParams(layoutParams);
        } else {
            // 其它不支持，换成FrameLayout的
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UIUtil.getScreenHeight(activity), UIUtil.getScreenWidth(activity));
            layoutParams.gravity = Gravity.CENTER;
            coverParamsBackup = new FrameLayout.LayoutParams(layoutParams);
            coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            coverView.setLayoutParams(layoutParams);
        }


        screenButton.setVisibility(GONE);
        backButton.setVisibility(VISIBLE);
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenOn();
        }
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        StatusBarUtil.setLightStatusBar(activity, false);
        this.activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    /**
     * Banner variant of enterFullScreen. It returns when there are no banner items; otherwise it
     * backs up and resizes both the root and the banner to the swapped screen size, then applies
     * the same window changes.
     */
    public final void enterLandscapeWithBanner(Activity activity) {
        if (banner == null || bannerHelper.getRealCount() == 0) {
            return;
        }
        RelativeLayout.LayoutParams lp_root = (RelativeLayout.LayoutParams) insideLayout.getLayoutParams();
        rootParamsBackup = new RelativeLayout.LayoutParams(lp_root); // bk
        copyLayoutParams(lp_root, rootParamsBackup);

        lp_root.width = UIUtil.getScreenHeight(activity);
        lp_root.height = UIUtil.getScreenWidth(activity);

        insideLayout.setLayoutParams(lp_root);


        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        bannerParams = new RelativeLayout.LayoutParams(lp);
        copyLayoutParams(lp, bannerParams);
        lp.width = UIUtil.getScreenHeight(activity);
        lp.height = UIUtil.getScreenWidth(activity);
        lp.addRule(Gravity.CENTER);
        lp.setLayoutDirection(Gravity.CENTER);

        banner.setLayoutParams(lp);
        screenButton.setVisibility(GONE);
        backButton.setVisibility(VISIBLE);
        if(fullScreenListener!=null){
            fullScreenListener.onFullScreenOn();
        }
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        StatusBarUtil.setLightStatusBar(activity, false);
        this.activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    /**
     * Starts from the app's status_bar_height and uses the platform value when that resource
     * exists. In landscape the top margin is half of it, for example 96 px gives 48; in portrait
     * it is 0.
     */
    public final void applyStatusBarMargin() {
        int h = (int) getResources().getDimension(R.dimen.status_bar_height);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            h = getResources().getDimensionPixelSize(resourceId);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) insideLayout.getLayoutParams();
        if (isLandscape) {
            lp.topMargin = h / 2;
        } else {
            lp.topMargin = 0;
        }

        insideLayout.setLayoutParams(lp);
    }

    /**
     * Copies only width, height, start, top and bottom margins; callers build dest with the copy
     * constructor first and then call this.
     */
    public final void copyLayoutParams(RelativeLayout.LayoutParams src, RelativeLayout.LayoutParams dest) {
        dest.width = src.width;
        dest.height = src.height;
        dest.setMarginStart(src.getMarginStart());
        dest.topMargin = src.topMargin;
        dest.bottomMargin = src.bottomMargin;
    }

    /**
     * Copies the size, all four margins and gravity.
     */
    public final void copyFrameLayoutParams(FrameLayout.LayoutParams src, FrameLayout.LayoutParams dest) {
        dest.width = src.width;
        dest.height = src.height;
        dest.leftMargin = src.leftMargin;
        dest.topMargin = src.topMargin;
        dest.rightMargin = src.rightMargin;
        dest.bottomMargin = src.bottomMargin;
        dest.gravity = src.gravity;
    }

    /**
     * False for messages MessageAdapter.isFreeMsg accepts and while full screen is on, so the
     * button never offers full screen twice.
     */
    public final boolean isShowFullScreen2() {
        return !MessageAdapter.isFreeMsg(dataHolder.eventMessage.getTag())&& !(isFullScreen != null && isFullScreen);
    }

    /**
     * True only for a 4G device that has the CLOUD_SERVICE_AI_SUMMARY service.
     */
    public final boolean hasAiSummary() {
        return dataHolder.mDeviceItem.findService("CLOUD_SERVICE_AI_SUMMARY") != null && DeviceItemHelper.is4GDevice(dataHolder.mDeviceItem);
    }

    /**
     * Set by refresh from the display type, and after the final segment result in onPlayerStatus
     * from whether any segment loaded.
     */
    public boolean isVideo = false;


    public void setOnVideoReadyListener(OnVideoReadyListener listener) {
        this.videoReadyListener = listener;
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public boolean isPause() {
        return paused;
    }

    /**
     * Blurred covers keep the banner hidden. Otherwise the banner and download text are shown, and
     * when images exist the cover is hidden after 500 ms and full screen is offered.
     */
    public final void showBannerView() {
        if (useBlurCover) {
            bannerHelper.showBanner(false);
        } else {
            bannerHelper.initBanner(getContext());
            bannerHelper.showBanner(true);
            downloadText.setVisibility(VISIBLE);
            if (bannerHelper.getRealCount() > 0) {
                TGThreadPool.executeOnUiThreadDelayed(() -> hideCoverView(), 500);
                screenButton.setVisibility(VISIBLE);
            }
        }
    }

    public void showLoading() {
        TGLog.i(TAG, "showLoading  isShowFullScreen =" + isShowFullScreen2());
        TGLog.trace("showLoading");
        this.loadingView.setVisibility(View.VISIBLE);
        // The loading view's drawable must be an AnimationDrawable, or the cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) this.loadingView.getDrawable();
        animationDrawable.start();
    }

    public void hideLoading(boolean checkImage) {
        TGLog.i("NewMessagePlayerView", "hideLoading isShowFullScreen =" + isShowFullScreen2());
        // checkImage delays the hide by 2000 ms, otherwise it runs on the next queue pass.
        loadingView.postDelayed(this::finishHideLoading, checkImage ? 2000 : 0);
    }

    public void pause() {
        TGLog.i(TAG, "[pause]");
        if (playCombination != null) {
            playCombination.pause();
        }
    }

    /**
     * After resuming, a cached clip shows the replay overlay rather than playing on by itself.
     */
    public void resume() {
        TGLog.i(TAG, "resume: ");
        if (playCombination != null) {
            playCombination.resume();
        }
        if (cloudSource != null && cloudSource.hasCache()) {
            showReplay();
        }
    }

    /**
     * Releases the player, the image manager and the banner; the cloud source and cover display
     * stay referenced.
     */
    public void destroy() {
        TGLog.i(TAG, "[destroy]");
        if (playCombination != null) {
            playCombination.destroy();
        }
        releaseImageMgr();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only stores the flag; it does not pause playback.
     */
    public void setPause(boolean pause) {
        this.paused = pause;
    }

    public void setIsAiSentry(boolean aiSentry) {
        this.isAiSentry = aiSentry;
    }

    /**
     * Parses ext_attrs as JSON and returns true only when udf.mimic_terocular equals "0" ignoring
     * case; for example {"udf":{"mimic_terocular":"0"}} gives true. A null device, empty
     * attributes or a missing key give false.
     */
    public static boolean isMimicTerocular(DeviceItem deviceItem) {
        if (deviceItem == null || TextUtils.isEmpty(deviceItem.ext_attrs)) {
            return false;
        }
        JSONObject json = JSON.parseObject(deviceItem.ext_attrs);
        TGLog.d(TAG, "jsonObject = " + json);
        if (json == null || !json.containsKey("udf")) {
            return false;
        }
        if (json.getJSONObject("udf") != null && json.getJSONObject("udf").containsKey("mimic_terocular")) {
            String mimicTameraValue = json.getJSONObject("udf").getString("mimic_terocular");
            TGLog.d(TAG, "mimic_terocular = " + mimicTameraValue);
            return StringUtils.equalsIgnoreCase(mimicTameraValue, "0");
        }
        return false;
    }

    /**
     * The static helpers below take the view as an argument and only read, write or call the
     * matching member; the anonymous callbacks above reach the view through some of them.
     */
    public static boolean isResizing(NewMessagePlayerView resetVideoSize) {
        return resetVideoSize.isResizing;
    }

    public static boolean checkShowFullScreen(NewMessagePlayerView resetVideoSize) {
        return resetVideoSize.isShowFullScreen2();
    }

    public static boolean checkIsVideo(NewMessagePlayerView resetVideoSize) {
        return resetVideoSize.isVideo;
    }

    public static void refreshCameraButton(NewMessagePlayerView resetVideoSize) {
        resetVideoSize.updateCameraButton();
    }

    public static ImageView getCoverView(NewMessagePlayerView newMessagePlayerView) {
        return newMessagePlayerView.coverView;
    }

    public static ImageButton getScreenButton(NewMessagePlayerView newMessagePlayerView) {
        return newMessagePlayerView.screenButton;
    }

    public static long getDeviceIdValue(NewMessagePlayerView newMessagePlayerView) {
        return newMessagePlayerView.getDeviceId();
    }

    public static Activity getActivity(NewMessagePlayerView newMessagePlayerView) {
        return newMessagePlayerView.activity;
    }

    public static OssImageMgr getImageMgr(NewMessagePlayerView newMessagePlayerView) {
        return newMessagePlayerView.imageMgr;
    }

    public static BannerHelper getBannerHelper(NewMessagePlayerView newMessagePlayerView) {
        return newMessagePlayerView.bannerHelper;
    }

    public static MessagePlayerProgressView getProgressView(NewMessagePlayerView newMessagePlayerView) {
        return newMessagePlayerView.progressView;
    }

    public static MessageDataHolder getDataHolder(NewMessagePlayerView newMessagePlayerView) {
        return newMessagePlayerView.dataHolder;
    }

    public static MediaLocalFileParser getLocalFileParser(NewMessagePlayerView newMessagePlayerView) {
        return newMessagePlayerView.localFileParser;
    }

    public static MediaPlayCombination getPlayCombination(NewMessagePlayerView newMessagePlayerView) {
        return newMessagePlayerView.playCombination;
    }

    public static long getCurrentPts(NewMessagePlayerView newMessagePlayerView) {
        return newMessagePlayerView.currentPts;
    }

    public static void setPlaying(NewMessagePlayerView newMessagePlayerView, boolean playing) {
        newMessagePlayerView.isPlaying = playing;
    }

    public static void setResizing(NewMessagePlayerView newMessagePlayerView, boolean resizing) {
        newMessagePlayerView.isResizing = resizing;
    }

    public static void setVideoWidth(NewMessagePlayerView newMessagePlayerView, int width) {
        newMessagePlayerView.videoWidth = width;
    }

    public static void setVideoHeight(NewMessagePlayerView newMessagePlayerView, int height) {
        newMessagePlayerView.videoHeight = height;
    }

    public static void resizeRootViewFrom(NewMessagePlayerView newMessagePlayerView, int width, int height) {
        newMessagePlayerView.postResizeRootView(width, height);
    }

    public static void setCurrentPts(NewMessagePlayerView newMessagePlayerView, long currentPts) {
        newMessagePlayerView.currentPts = currentPts;
    }

    public static void triggerCoverHide(NewMessagePlayerView newMessagePlayerView) {
        newMessagePlayerView.scheduleCoverHide();
    }

    public static void triggerHideReplay(NewMessagePlayerView newMessagePlayerView) {
        newMessagePlayerView.hideReplay();
    }

    public static void triggerShowReplay(NewMessagePlayerView newMessagePlayerView) {
        newMessagePlayerView.showReplay();
    }

    /**
     * Asks for the next image, then checks on the UI thread whether the download has finished.
     */
    public static void triggerImageRefresh(NewMessagePlayerView newMessagePlayerView) {
        newMessagePlayerView.scheduleImageRefresh();
    }

    public final void scheduleImageRefresh() {
        fetchNextImage();
        TGThreadPool.executeOnUiThread(() -> refreshBannerIfDone());
    }

    /**
     * An index of -1 from the manager marks the end of the download, so the banner is refreshed
     * and shown once, with every collected image.
     */
    public final void refreshBannerIfDone() {
        if (imageMgr != null && imageMgr.getIndex() == -1) {
            bannerHelper.refresh();
            showBannerView();
        }
    }

    /**
     * Stops the spinner. In portrait it refreshes the full-screen and mute buttons, unless the
     * message is an AI sentry image. In landscape it updates mute under the same rule and always
     * hides the full-screen button.
     */
    public final void finishHideLoading() {
        loadingView.setVisibility(GONE);
        ((AnimationDrawable) loadingView.getDrawable()).stop();
        if (!isLandscape) {
            if (dataHolder.getDisplayType() != 500 || !isAiSentry) {
                if (isShowFullScreen2()) {
                    screenButton.setVisibility(progressView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                updateMuteButton();
            }
        } else {
            if (dataHolder.getDisplayType() != 500 || !isAiSentry) {
                updateMuteButton();
            }
            screenButton.setVisibility(GONE);
        }
    }
}
