/*
 * Plays a cloud-stored event clip over its cover image inside a FrameLayout. refresh stores the
 * data holder, then initPlayer builds a CloudMediaSource, a MediaLocalFileParser and a
 * MediaPlayCombination once. When the holder asks for a download, initPlayer starts a chain of up
 * to six cloud file requests spaced five seconds apart, and each next request is triggered by a
 * status callback from the source. showCover loads the event image, and both the cover size and
 * the decoded video size resize the inner layout through resizeRootView. Fullscreen, orientation
 * and back handling share the landscape and fullscreen flags and the saved layout params, while
 * pause, resume, onBackPressed and destroy are public for the host to call.
 */
package com.tg.message.msg;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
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

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldefen.view.ScaleGestureImageView;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.feature.media.play.combine.MediaPlayCombination;
import com.brirolin.feature.media.play.decoration.MediaCoverDisplay;
import com.brirolin.feature.media.play.decoration.MediaLocalFileParser;
import com.brirolin.feature.media.play.decoration.VideoRotation;
import com.brirolin.feature.media.play.render.MediaPlayRenderListener;
import com.brirolin.feature.media.source.impl.CloudMediaSource;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.message.R;

import java.io.File;

public class MessagePlayerView extends FrameLayout {

    private static final String TAG = "MessagePlayerView";

    /**
     * Gap between the start times of successive cloud file requests: request n starts at
     * startTimeMillis + n * 5000.
     */
    private static final int FILE_INTERVAL_MS = 5 * 1000;
    /**
     * Requests 0 to 5 are sent, covering 30 seconds from the start time, and then the chain stops.
     */
    private static final int MAX_REQUEST_COUNT = 6;

    public interface OnVideoReadyListener {
        void onVideoReady();
    }

    /**
     * Set only in onConfigurationChanged. It decides the status bar margin, what back does and
     * which orientation toggleOrientation asks for.
     */
    private boolean landscape = false;

    /**
     * Folder that saveCover and saveVideo write into, with file names built from the current
     * millis.
     */
    private String saveDir = Environment.getExternalStorageDirectory() + File.separator +
            Environment.DIRECTORY_DCIM;

    /**
     * Snapshots of the layoutInside and coverView params, taken by enterFullscreen and restored by
     * onBackPressed. They stay null until fullscreen has been entered once.
     */
    private RelativeLayout.LayoutParams savedRootParams;
    private RelativeLayout.LayoutParams savedCoverParams;

    private ImageButton cameraScreenButton;

    private View replayBg;
    private View replayButton;
    private ImageButton screenButton;
    private ImageView loadingView;
    private FrameLayout playerContainer;
    private ImageView coverView;
    private View layoutInside;

    private View titleView;
    private View backButton;

    private MessageDataHolder dataHolder;

    private MediaPlayCombination mediaPlayCombination;

    private MediaCoverDisplay coverDisplay;
    private MediaLocalFileParser localFileParser;

    /**
     * Zero means no download was requested, and requestNextCloudFile then does nothing.
     */
    private long startTimeMillis = 0;
    /**
     * Index of the next cloud request. initPlayer resets it to 0 and requestNextCloudFile bumps it
     * after each submit.
     */
    private int cloudRequestCount = 0;

    // 视频宽高解析过
    private boolean sizeResolved = false;

    // 竖屏下最近一次用于计算布局的宽高
    private int portraitWidth = 16;
    private int portraitHeight = 9;

    private CloudMediaSource mediaSource;

    private OnVideoReadyListener videoReadyListener;

    /**
     * True from enterFullscreen until onBackPressed leaves fullscreen. It makes back restore the
     * layout before it does anything else.
     */
    private boolean fullscreen = false;

    /**
     * Returns true only when ext_attrs parses to JSON whose "udf" object holds "mimic_terocular"
     * equal to "0", ignoring case. A null device, empty attrs, a missing key or any other value
     * gives false. initPlayer uses the result to attach the sub video instead of the main one.
     */
    public static boolean isMimicTerocular(final DeviceItem deviceItem) {
        if (deviceItem == null || TextUtils.isEmpty(deviceItem.ext_attrs)) {
            return false;
        }
        JSONObject jsonObject = JSON.parseObject(deviceItem.ext_attrs);
        TGLog.d(TAG, "jsonObject = " + jsonObject);
        if (jsonObject != null && jsonObject.containsKey("udf") && jsonObject.getJSONObject("udf") != null &&
                jsonObject.getJSONObject("udf").containsKey("mimic_terocular")) {
            String mimicTerocular = jsonObject.getJSONObject("udf").getString("mimic_terocular");
            TGLog.d(TAG, "mimic_terocular = " + mimicTerocular);
            return StringUtils.equalsIgnoreCase(mimicTerocular, "0");
        }
        return false;
    }

    public MessagePlayerView(Context context) {
        this(context, null);
    }

    public MessagePlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessagePlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each call submits one timed request and advances the counter. initPlayer makes the first
     * call, and onStatusChanged makes the later ones, so the requests run one after another rather
     * than all at once.
     */
    private void requestNextCloudFile() {
        if (startTimeMillis == 0) {
            // 未设置整体开始时间则不自动请求
            return;
        }

        // Once six requests have been sent, loading hides after a delay. If the source has cached
        // data and a listener is set, the parser processes the cache and its onFinish reports the
        // video as ready.
        if (cloudRequestCount >= MAX_REQUEST_COUNT) {
            TGLog.i(TAG, "[requestNextCloudFile] reach max count.");
            // 达到最大后停止 loading
            hideLoading(true);

            // 有缓存时解析本地文件，完成后通知视频就绪
            if (mediaSource.hasCache() && videoReadyListener != null) {
                localFileParser.setCallback(new MediaLocalFileParser.Callback() {
                    @Override
                    public void onFinish() {
                        videoReadyListener.onVideoReady();
                    }
                });
                localFileParser.submit(mediaSource.cache());
            }
            return;
        }
        // Example: with startTimeMillis 1000000 and cloudRequestCount 3, nextTime is 1015000.
        long nextTime = startTimeMillis + cloudRequestCount * FILE_INTERVAL_MS;
        TGLog.i(TAG, "[requestNextCloudFile] next = " + nextTime);
        mediaSource.submit(nextTime);
        // The count is incremented after the submit, so the first request uses the start time
        // itself.
        cloudRequestCount = cloudRequestCount + 1;
    }

    /**
     * Called by the media source when the first frame arrives. It hides replay and loading at
     * once, while the cover is hidden separately when the first frame renders.
     */
    private void onFirstFrameReceived() {
        TGLog.i(TAG, "[onFirstFrame-Receive] create -> receive total time = " + (System.currentTimeMillis() - MessagePlayActivity.pageStart) + " ms");
        hideReplay();
        hideLoading(false);
    }

    /**
     * Enables scaling on the cover and copies the current params before overwriting them, so
     * onBackPressed can put them back.
     */
    private void enterFullscreen(View view) {
        if (coverView instanceof ScaleGestureImageView) {
            ((ScaleGestureImageView) coverView).setCanScale(true);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutInside.getLayoutParams();
        // Width, height, start margin and top margin are also copied explicitly through
        // copyLayoutParams.
        savedRootParams = new RelativeLayout.LayoutParams(lp);
        copyLayoutParams(lp, savedRootParams);

        // -1 is MATCH_PARENT, so the inner layout fills its parent.
        lp.width = -1;
        lp.height = -1;
        layoutInside.setLayoutParams(lp);

        RelativeLayout.LayoutParams coverLP = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        savedCoverParams = new RelativeLayout.LayoutParams(coverLP);
        copyLayoutParams(coverLP, savedCoverParams);
        coverLP.width = -1;
        coverLP.height = -1;
        coverLP.addRule(17);
        coverLP.setLayoutDirection(17);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        coverView.setLayoutParams(coverLP);

        screenButton.setVisibility(View.GONE);
        fullscreen = true;
    }

    /**
     * The cast requires the loading image's drawable to be an AnimationDrawable, otherwise a
     * ClassCastException is thrown.
     */
    private void stopLoadingAnimation() {
        loadingView.setVisibility(View.GONE);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getDrawable();
        animationDrawable.stop();
    }

    /**
     * The player chain is built only on the first call, and later calls reuse the existing
     * objects. Each call still restarts the download chain when the holder asks for it.
     */
    private void initPlayer() {
        if (mediaSource == null) {
            mediaSource = new CloudMediaSource(
                    getContext(),
                    dataHolder.getDesKey(),
                    dataHolder.getDeviceItem().id,
                    dataHolder.getEventMessage().getOssid());
            // The first frame hides the loading indicator, and status changes drive
            // requestNextCloudFile.
            mediaSource.setFirstFrameListener(this::onFirstFrameReceived);
            mediaSource.enableCache(true);
            mediaSource.setMediaSourceStateListener(status -> onStatusChanged(status));

            localFileParser = new MediaLocalFileParser(getContext(), dataHolder.getDesKey());

            mediaPlayCombination = new MediaPlayCombination(getContext(), DeviceItem.createBasicDevice(dataHolder.getDeviceItem()), mediaSource);
            // Scale type 2 is set only for devices whose rotation is neither 90 nor 270.
            if (!isSideRotated(dataHolder.getDeviceItem())) {
                mediaPlayCombination.setScaleType(2);
            }
            mediaPlayCombination.setMediaPlayRenderListener(new MediaPlayRenderListener() {
                @Override
                public void onVideoFirstFrameRendered() {
                    TGLog.i(TAG, "[onFirstFrame-Render] create -> render total time = " + (System.currentTimeMillis() - MessagePlayActivity.pageStart) + " ms");
                    // 第一帧画面渲染出来后隐藏封面
                    hideCover();
                }

                @Override
                public void onVideoPlayStateChanged(boolean isStart) {
                    TGLog.i(TAG, "[onVideoPlayStateChanged] isStart = " + isStart);
                    if (isStart == false) {
                        showReplay();
                    }
                }

                @Override
                public void onVideoSizeChanged(int width, int height, boolean reverse) {
                    // The decoded size is recorded on the screen record, which saveVideo later
                    // exports.
                    localFileParser.screenRecord().setWidth(width);
                    localFileParser.screenRecord().setHeight(height);

                    TGLog.i(TAG, "[onVideoSizeDecoded] " + width + "x" + height + " ," +
                            " reverse = " + reverse);
                    // Once the cover has sized the view, video size reports are ignored. Otherwise
                    // a reversed frame is sized with width and height swapped.
                    if (sizeResolved) {
                        TGLog.i(TAG, "[onVideoSizeChanged] resize before, ignore");
                        return;
                    }
                    if (reverse) {
                        resizeRootView(height, width);
                    } else {
                        resizeRootView(width, height);
                    }
                }
            });
            // Mimic terocular devices show the sub video; all others show the main video. Both
            // fill the container, centred.
            if (isMimicTerocular(dataHolder.getDeviceItem())) {
                mediaPlayCombination.attachSubVideoToView(playerContainer,
                        new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
            } else {
                mediaPlayCombination.attachMainVideoToView(playerContainer,
                        new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
            }
            // create runs after the listeners and the view attachment are in place.
            mediaPlayCombination.create();
        }

        if (dataHolder.shouldDownloadVideo()) {
            // The event start time is parsed and moved 3 seconds earlier. For an event at T the
            // requests run from T - 3000 up to T + 22000.
            startTimeMillis = DateUtil.string2Millis(dataHolder.getEventMessage().getStart_time(), "yyyy-MM-dd HH:mm:ss") - 3 * 1000;
            cloudRequestCount = 0;
            showLoading();
            requestNextCloudFile();
        }
    }

    /**
     * The hide is posted only when the replay background is visible, so repeated first-frame calls
     * do nothing.
     */
    private void hideReplay() {
        TGLog.i(TAG, "[hideReplay] ");
        if (replayBg.getVisibility() == View.VISIBLE) {
            replayBg.post(this::hideReplayBg);
        }
    }

    /**
     * Posted with zero delay so the change runs on the UI thread, even when the call comes from
     * player callbacks.
     */
    private void showReplay() {
        TGLog.i(TAG, "[showReplay] ");
        replayBg.postDelayed(this::showReplayBg, 0);
    }

    private void copyLayoutParams(RelativeLayout.LayoutParams src, RelativeLayout.LayoutParams dest) {
        dest.width = src.width;
        dest.height = src.height;
        dest.setMarginStart(src.getMarginStart());
        dest.topMargin = src.topMargin;
    }

    /**
     * Starts from the app's own status bar dimension and replaces it with the system
     * status_bar_height when that resource exists. In landscape the top margin is zero.
     */
    private void applyStatusBarMargin() {
        int height = (int) getResources().getDimension(R.dimen.status_bar_height);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = getResources().getDimensionPixelSize(resourceId);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutInside.getLayoutParams();
        // 设置 topMargin 为状态栏高度
        if (landscape) {
            // 横屏时忽略状态栏高度
            lp.topMargin = 0;
        } else {
            // 竖屏时需要留出状态栏高度
            lp.topMargin = height;
        }
        layoutInside.setLayoutParams(lp);
    }

    /**
     * Inflates the layout into this view and wires the buttons. It sizes the view as 16:9 before
     * any cover or video size is known.
     */
    private void initView(Context context) {
        TGLog.i(TAG, "[initView] start: ");
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_message_player, this);
        layoutInside = rootView.findViewById(R.id.message_play_layout_inside);

        screenButton = rootView.findViewById(R.id.btn_image_player_screen);

        titleView = rootView.findViewById(R.id.player_title_view);
        backButton = rootView.findViewById(R.id.back_player);
        backButton.setOnClickListener(this::onBackClicked);

        coverView = rootView.findViewById(R.id.cover);
        playerContainer = rootView.findViewById(R.id.player_container);
        loadingView = rootView.findViewById(R.id.loading);

        replayBg = rootView.findViewById(R.id.replay_bg);
        replayButton = rootView.findViewById(R.id.replay);
        replayButton.setOnClickListener(this::onReplayClicked);

        cameraScreenButton = rootView.findViewById(R.id.btn_camera_player_screen);
        cameraScreenButton.setOnClickListener(this::toggleOrientation);
        screenButton.setOnClickListener(this::enterFullscreen);

        applyStatusBarMargin();
        // 16x9 takes the landscape branch of applyVideoSize. For example, a 1080 px wide screen
        // gives a height of 607.
        resizeRootView(16, 9);
        TGLog.i(TAG, "[initView] done: ");
    }

    /**
     * Only statuses 2002 and 2004 advance the request chain; all other statuses are only logged.
     */
    private void onStatusChanged(int status) {
        TGLog.i(TAG, "[onStatus] status = " + status);
        if (status == CloudMediaSource.STATUS_SEGMENT_READY || status == CloudMediaSource.STATUS_SEGMENT_FAILED) {
            requestNextCloudFile();
        }
    }

    /**
     * Posted to layoutInside, so the size is applied on the UI thread after the work already
     * queued there.
     */
    private void resizeRootView(int width, int height) {
        TGLog.i(TAG, "[resizeRootView] isLand = " + landscape);
        if (!landscape) {
            portraitWidth = width;
            portraitHeight = height;
        }
        layoutInside.post(() -> applyVideoSize(width, height));
    }

    /**
     * Returns early when there is no image path. Each call creates a new MediaCoverDisplay, and
     * its callbacks size the view or hide the cover on failure.
     */
    private void showCover() {
        TGLog.i(TAG, "[showCover]");
        if (dataHolder == null ||
                dataHolder.getEventMessage() == null ||
                dataHolder.getEventMessage().getImage_path() == null) {
            // 未设置封面图，不显示
            TGLog.i(TAG, "[showCover] empty cover!");
            return;
        }
        coverDisplay = new MediaCoverDisplay((Activity) getContext(), coverView, DeviceItem.createBasicDevice(dataHolder.getDeviceItem()), dataHolder.getEventMessage().getImage_path());
        coverDisplay.setCallback(new MediaCoverDisplay.Callback() {
            @Override
            public void onFailed() {
                coverView.setVisibility(GONE);
                screenButton.setVisibility(GONE);
            }

            @Override
            public void onSuccess(Bitmap bitmap, boolean reverse) {
                TGLog.i(TAG, "[showCover][onSuccess] " + bitmap.getWidth() + "x" + bitmap.getHeight() + " , reverse = " + reverse);
                if (reverse) {
                    // 先将 Bitmap 宽高反转过来计算再进行反转
                    resizeRootView(bitmap.getHeight(), bitmap.getWidth());
                } else {
                    // 图片默认原宽高比
                    resizeRootView(bitmap.getWidth(), bitmap.getHeight());
                }
                // Set after a successful cover load, so later onVideoSizeChanged reports leave the
                // size alone.
                sizeResolved = true;
            }
        });
        coverDisplay.load();

        coverView.setVisibility(VISIBLE);
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The fullscreen button is hidden when the holder reports isPay.
        screenButton.setVisibility(dataHolder != null && dataHolder.isPay() ? GONE : VISIBLE);
        titleView.setVisibility(VISIBLE);
    }

    /**
     * Hides the cover and fullscreen button 100 ms later, and only if the cover is currently
     * shown.
     */
    private void hideCover() {
        if (coverView.getVisibility() == View.VISIBLE) {
            coverView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    screenButton.setVisibility(GONE);
                    coverView.setVisibility(GONE);
                }
            }, 100);
        }
    }

    /**
     * A null device counts as not rotated. Only a rotation of 90 or 270 returns true.
     */
    private boolean isSideRotated(DeviceItem deviceItem) {
        if (deviceItem == null) {
            return false;
        }
        int rotation = VideoRotation.getRotation(deviceItem.abilities);
        return rotation == 90 || rotation == 270;
    }

    /**
     * Only requests an orientation. The landscape flag changes later, when onConfigurationChanged
     * arrives.
     */
    private void toggleOrientation(View v) {
        Activity activity = (Activity) getContext();
        if (landscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void onReplayClicked(View v) {
        replay();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void hideReplayBg() {
        replayBg.setVisibility(GONE);
    }

    private void showReplayBg() {
        replayBg.setVisibility(VISIBLE);
    }

    /**
     * Replays from the cached data through decodeCache after clearing the cover, loading and
     * replay overlays. It relies on mediaSource having been created by initPlayer.
     */
    private void replay() {
        hideCover();
        hideLoading(false);
        hideReplay();
        mediaSource.decodeCache();
    }

    /**
     * Square or portrait sources (width <= height) get a square box as wide as the screen. Wider
     * sources keep their aspect ratio: 1920x1080 on a 1080 px screen gives 1080x607, and 720x1280
     * gives 1080x1080.
     */
    private void applyVideoSize(int width, int height) {
        boolean isVertical = (width <= height);
        int finalWidth = UIUtil.getScreenWidth(getContext());
        int finalHeight = 0;
        if (isVertical) {
            finalHeight = finalWidth;
        } else {
            finalHeight = (int) ((1.0 * finalWidth * height / width) * 1.0);
        }

        TGLog.i(TAG, "[resizeRootView] final width = " + finalWidth);
        TGLog.i(TAG, "[resizeRootView] final height = " + finalHeight);

        ViewGroup.LayoutParams lp = layoutInside.getLayoutParams();
        lp.width = finalWidth;
        lp.height = finalHeight;
        layoutInside.setLayoutParams(lp);

        if (coverDisplay != null) {
            coverDisplay.resize();
        }
        // For must-crop devices the player container's height is set to the screen width and its
        // width is scaled by the aspect ratio. For example, 1920x1080 on a 1080 px screen gives
        // 1920x1080, wider than the box.
        if (dataHolder != null && dataHolder.getDeviceItem() != null &&
                DeviceItemHelper.isMustImageCrop(dataHolder.getDeviceItem())) {
            ViewGroup.LayoutParams playerLP = playerContainer.getLayoutParams();
            if (playerLP instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) playerLP;
                rlp.height = UIUtil.getScreenWidth(getContext());
                rlp.width = rlp.height * width / height;
                playerContainer.setLayoutParams(rlp);
            }
        }

        // The texture view is resized after its containers, so it uses the new sizes.
        if (mediaPlayCombination != null) {
            mediaPlayCombination.resizeVideoTextureView();
        }

    }

    /**
     * Releases only the play combination.
     */
    public void destroy() {
        TGLog.i(TAG, "[destroy]");
        if (mediaPlayCombination != null) {
            mediaPlayCombination.destroy();
        }
    }

    /**
     * Back first leaves fullscreen, then returns from landscape to portrait, and only then
     * finishes the activity.
     */
    public void onBackPressed() {
        if (fullscreen) {
            fullscreen = false;
            screenButton.setVisibility(VISIBLE);
            if (coverView instanceof ScaleGestureImageView) {
                ((ScaleGestureImageView) coverView).setCanScale(false);
                ((ScaleGestureImageView) coverView).recovery();
            }
            // Restores the params saved by enterFullscreen.
            layoutInside.setLayoutParams(savedRootParams);
            coverView.setLayoutParams(savedCoverParams);
        } else if (landscape) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * In landscape the window goes fullscreen, the camera button hides and the view is sized from
     * the screen's width and height. In portrait the flag is cleared and the last portrait size is
     * applied again. Both cases then reapply the status bar margin.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        landscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        Activity activity = (Activity) getContext();
        if (landscape) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
            cameraScreenButton.setVisibility(GONE);
            resizeRootView(UIUtil.getScreenWidth(getContext()), UIUtil.getScreenHeight(getContext()));
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            cameraScreenButton.setVisibility(VISIBLE);
            resizeRootView(portraitWidth, portraitHeight);
        }
        applyStatusBarMargin();
    }

    public void pause() {
        TGLog.i(TAG, "[pause]");
        if (mediaPlayCombination != null) {
            mediaPlayCombination.pause();
        }
    }

    /**
     * The player is built before the cover is shown, so the cover's size callback finds
     * mediaPlayCombination already set when it resizes the texture.
     */
    public void refresh(MessageDataHolder dataHolder) {
        TGLog.i(TAG, "[refresh] ... ");
        this.dataHolder = dataHolder;
        initPlayer();
        showCover();
    }

    /**
     * When cached data exists, the replay overlay is shown so the user can play it again.
     */
    public void resume() {
        TGLog.i(TAG, "resume: ");
        if (mediaPlayCombination != null) {
            mediaPlayCombination.resume();
        }
        if (mediaSource != null && mediaSource.hasCache()) {
            showReplay();
        }
    }

    /**
     * Returns false unless the player exists and the cover has been downloaded. Otherwise it
     * exports a JPG named by the current millis into saveDir and returns the result of the export.
     */
    public boolean saveCover() {
        if (mediaPlayCombination == null) {
            return false;
        }
        if (coverDisplay == null) {
            return false;
        }
        if (coverDisplay.downloaded() == false) {
            return false;
        }
        File file = new File(saveDir, System.currentTimeMillis() + ".jpg");
        return coverDisplay.export(file.getAbsolutePath());
    }

    /**
     * Returns false until the screen record cache is ready. It then exports an MP4 named by the
     * current millis.
     */
    public boolean saveVideo() {
        if (mediaPlayCombination == null) {
            return false;
        }
        if (localFileParser.screenRecord().isCacheReady() == false) {
            return false;
        }
        File file = new File(saveDir, System.currentTimeMillis() + ".mp4");
        return localFileParser.screenRecord().export(file.getAbsolutePath());
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getDrawable();
        animationDrawable.start();
    }

    /**
     * With delay set, the loading indicator keeps spinning for 2 more seconds, which is how the
     * finished request chain uses it.
     */
    public void hideLoading(boolean delay) {
        loadingView.postDelayed(this::stopLoadingAnimation, delay ? 2 * 1000 : 0);
    }

    /**
     * The listener is called only from requestNextCloudFile, after the local parser finishes with
     * the cache.
     */
    public void setOnVideoReadyListener(OnVideoReadyListener videoReadyListener) {
        this.videoReadyListener = videoReadyListener;
    }
}
