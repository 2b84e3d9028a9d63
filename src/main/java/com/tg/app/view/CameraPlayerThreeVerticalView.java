/*
 * Drives a three-pane camera player: one main video pane and two secondary panes, each a
 * TGZoomPanTextureView placed as child 0 of its own RelativeLayout, and arranges them for portrait
 * and landscape. Frames arrive through receiveVideoData and receiveVideoMiniData, go into one of
 * three media sync decoders, and the matching pane is made visible on the UI thread. bgView,
 * mSecondLandLayout and mThreeLandLayout are swappable references: whichever container bgView
 * points at gets the large layout params and the other two get the small ones, so tapping a pane
 * swaps references rather than moving views. In portrait, mPlayerDisplayMode picks between three
 * stacked full-width panes (0) or one wide pane above two half-width panes (1), and that choice
 * also sets zoom range, foresight and touch listeners. Orientation changes reset the swapped
 * references and then rebuild sizes, selection borders and zoom settings in a fixed order.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.bean.LocalThumbnail;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.VideoDecoder;

/**
 * Portrait-first three-pane player; currentPlayer (0 main, 1 second, 2 third) decides which pane
 * is recorded, captured, highlighted and reported to listeners.
 */
public class CameraPlayerThreeVerticalView extends CameraPlayerThreeView {

    /**
     * Log tag shared by every log call in this class.
     */
    private static final String logTag = "CameraPlayerThreeView";
    /**
     * Portrait layout mode: 0 stacks three full-width panes and allows pinch zoom up to 4x, 1
     * places two half-width panes under the main one and fixes zoom at 1x; starts at 1.
     */
    public int mPlayerDisplayMode = 1;
    /**
     * Width-to-height ratio of full-width panes; a 1080 px wide screen gives (int)(1080 / 1.777) =
     * 607 px of height.
     */
    public static float normalAspectRatio = 16f / 9;
    /**
     * Ratio for the half-width panes of mode 1; half of 1080 is 540, and 540 / 1.4545 gives 371 px
     * of height.
     */
    public static float minorAspectRatio = 16f / 11;
    private RelativeLayout singleBaseLayout;
    private ImageView playerDisplayModeSwitchImg;
    /**
     * Alternates on each switchPlayer() call between taking the pane from the second slot and from
     * the third slot; reset to true on every configuration change.
     */
    private boolean mSwitchPlayer = true;
    /**
     * Pane that was selected while live when the media type last changed; -1 means none, so
     * updateGlobalLayoutListener only restores a real earlier choice.
     */
    private int lastLivePlayer = -1;
    /**
     * Set when the media type changes during live play; while true the global layout listener
     * stays registered instead of removing itself after one pass.
     */
    private boolean live2Playback = false;
    private OnPortraitModeChangedListener onPortraitModeChangedListener;
    protected DisplayMetrics displayMetrics;
    private OnSwitchPlayerListener onSwitchPlayerListener;
    /**
     * Per-channel flags recording whether a zoom feature was supplied for that pane; consulted
     * each time zoom views are shown or hidden.
     */
    private boolean mShowZoom1 = false;
    private boolean mShowZoom2 = false;
    private boolean mShowZoom3 = false;
    /**
     * Inset in pixels (2 dp) around the selected pane in portrait, so the selection drawable shows
     * as a border.
     */
    private int pipPadding;

    /**
     * Runs on layout passes after updateGlobalLayoutListener registers it; normally removes itself
     * after the first pass, but stays attached while live2Playback is true, until updateView or
     * setLiveViewShow clears the flag.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //去掉监听器
            TGLog.d(logTag, "onGlobalLayout live2Playback");
            if (isVertical()) {
                isLandscape();
            }
            if (!live2Playback) {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        }
    };
    /**
     * Whether the host toolbar is visible; the display-mode switch icon is shown only while this
     * is true.
     */
    private boolean toolBarShowing = false;

    public CameraPlayerThreeVerticalView(@NonNull Context context) {
        super(context);
    }

    public CameraPlayerThreeVerticalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerThreeVerticalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Display metrics and pipPadding are filled before super.init runs, so they are ready for
     * anything super.init calls, such as setVideoSize.
     */
    @Override
    protected void init(Context context) {
        initDisplayMetrics();
        super.init(context);
    }

    /**
     * pipPadding converts 2 dp to pixels for the current density, so the border width looks the
     * same on every screen.
     */
    private void initDisplayMetrics() {
        pipPadding = DimenUtil.dp2px(getContext(),2);
        displayMetrics = getResources().getDisplayMetrics();
    }

    /**
     * Finds the three containers and starts with bgView and the landscape references pointing at
     * the portrait containers, the unswapped state that resetLayoutReferences also restores.
     */
    @Override
    protected void initView(View viewInit) {
        //主窗口
        mMainLayout = viewInit.findViewById(R.id.player_first_layout);
        mSecondLayout = viewInit.findViewById(R.id.player_second_layout);
        mThreeLayout = viewInit.findViewById(R.id.player_three_layout);

        singleBaseLayout = viewInit.findViewById(R.id.player_single_base_layout);

        foreSightViewSub = viewInit.findViewById(R.id.player_sight_sub_view);

        playerDisplayModeSwitchImg = viewInit.findViewById(R.id.portraitPlayerDisplayModeSwitch);
        bgView = mMainLayout;
        mSecondLandLayout = mSecondLayout;
        mThreeLandLayout = mThreeLayout;
        // The icon toggles between display modes 0 and 1; it is only visible while live, in
        // portrait, with the toolbar shown.
        playerDisplayModeSwitchImg.setOnClickListener(view -> onDisplayModeSwitchClick(view));
        createPlayerView();
    }

    private void onDisplayModeSwitchClick(View view) {
        toggleDisplayMode();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_camera_player_three_way;
    }

    /**
     * Fixed type value handed to the base class.
     */
    @Override
    protected int getPiPType() {
        return 1;
    }

    /**
     * Returns a square size: a width of 720 gives a height of 720.
     */
    @Override
    protected int getVideoSizeHeight(int width) {
        int height = width;

        return height;
    }

    /**
     * Inflates one zoom/pan pane per container and inserts it at child index 0, which every later
     * getChildAt(0) lookup depends on; textureView is left aliasing the main pane's inner texture.
     */
    public void createPlayerView() {

        zoomTextureView = (TGZoomPanTextureView) View.inflate(getContext(), R.layout.layout_tgzoompantextureview, null);
        textureViewSecond = (TGZoomPanTextureView) View.inflate(getContext(), R.layout.layout_tgzoompantextureview, null);
        textureViewThree = (TGZoomPanTextureView) View.inflate(getContext(), R.layout.layout_tgzoompantextureview, null);

        zoomTextureView.showSingleFullScreen(false);
        textureViewSecond.showSingleFullScreen(false);
        textureViewThree.showSingleFullScreen(false);
        mMainLayout.addView(zoomTextureView, 0);
        mSecondLayout.addView(textureViewSecond, 0);
        mThreeLayout.addView(textureViewThree, 0);
        textureView = zoomTextureView.mTextureView;
    }

    /**
     * After the base listeners are set, drag is turned off and every pane is pinned to 1x until
     * setTextureViewDragAndZoom widens the range for the current mode.
     */
    @Override
    public void setListener() {
        super.setListener();
        textureView.setDrag(false);
        textureView.setZoomRange(1f, 1f);
        textureViewSecond.mTextureView.setDrag(false);
        textureViewSecond.mTextureView.setZoomRange(1f, 1f);
        textureViewThree.mTextureView.setDrag(false);
        textureViewThree.mTextureView.setZoomRange(1f, 1f);
        // The three pane listeners differ only in their pane and index; a tap selects that pane as
        // currentPlayer.
        zoomTextureView.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public void onScale(float scale) {
                // Shows the scale with one decimal and an X suffix, so 1.5 is shown as "1.5X",
                // then forwards the value to the outer zoom listener if one is set.
                zoomTextureView.setScaleZoomText(String.format("%.1f", scale) + "X");
                zoomTextureView.showScaleZoomText(true);
                if (onZoomViewListener != null) {
                    onZoomViewListener.onScale(scale);
                }
            }

            @Override
            public void onSingleClick(boolean isFullScening) {
                // While recording, tapping a different pane is refused with a toast, because
                // recording is bound to the pane that was current when it started.
                if (isRecording && currentPlayer != 0) {
                    MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                    return;
                }

                // In landscape only an actual change of pane swaps the containers; in portrait the
                // selection is re-applied on every tap and reported through notifySwitchPlayer
                // with true.
                if (isLandscape()) {
                    if (currentPlayer != 0) {
                        currentPlayer = 0;
                        swapLandscapeViews(zoomTextureView);
                    }
                } else {
                    currentPlayer = 0;
                    updateSelectViewBg(true);
                }

                if (onZoomViewListener == null) {
                    return;
                }
                onZoomViewListener.onSingleClick(isFullScening);
            }

            // Consumes double taps without acting on them.
            @Override
            public boolean onDoubleClick(int scale) {
                return true;
            }
        });

        textureViewSecond.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public void onScale(float scale) {
                textureViewSecond.setScaleZoomText(String.format("%.1f", scale) + "X");
                textureViewSecond.showScaleZoomText(true);
                if (onZoomViewListener != null) {
                    onZoomViewListener.onScale(scale);
                }
            }

            @Override
            public void onSingleClick(boolean isFullScening) {
                if (isRecording && currentPlayer != 1) {
                    MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                    return;
                }

                if (isLandscape()) {
                    if (currentPlayer != 1) {
                        currentPlayer = 1;
                        swapLandscapeViews(textureViewSecond);
                    }
                } else {
                    currentPlayer = 1;
                    updateSelectViewBg(true);
                }

                if (onZoomViewListener == null) {
                    return;
                }
                onZoomViewListener.onSingleClick(isFullScening);
            }

            @Override
            public boolean onDoubleClick(int scale) {
                return true;
            }
        });
        textureViewThree.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public void onScale(float scale) {
                textureViewThree.setScaleZoomText(String.format("%.1f", scale) + "X");
                textureViewThree.showScaleZoomText(true);
                if (onZoomViewListener != null) {
                    onZoomViewListener.onScale(scale);
                }
            }

            @Override
            public void onSingleClick(boolean isFullScening) {
                if (isRecording && currentPlayer != 2) {
                    MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                    return;
                }
                if (isLandscape()) {
                    if (currentPlayer != 2) {
                        currentPlayer = 2;
                        swapLandscapeViews(textureViewThree);
                    }
                } else {
                    currentPlayer = 2;
                    updateSelectViewBg(true);
                }

                if (onZoomViewListener == null) {
                    return;
                }
                onZoomViewListener.onSingleClick(isFullScening);
            }

            @Override
            public boolean onDoubleClick(int scale) {
                return true;
            }
        });
    }

    /**
     * Acts only in portrait; the width is always forced to the screen width, and the main pane's
     * height becomes screen width divided by getAspectRatio(), while the other panes keep the
     * height they were given.
     */
    @Override
    protected void setVideoSize(ZoomPanTextureView textureView, int width, int height) {
        if (!isLandscape()) {
            if (textureView == zoomTextureView.mTextureView) {
                int verticalHeight = (int) (displayMetrics.widthPixels / getAspectRatio());
                height = verticalHeight;
            }
            super.setVideoSize(textureView, displayMetrics.widthPixels, height);
        }
    }

    @Override
    public void receiveVideoData(@NonNull AVFrames frames) {
        int nCodecId = frames.getMediaCodec();
        if (nCodecId == 0) {
            return;
        }
        fixMediaSyncOnce(nCodecId);
        this.nCodecId = nCodecId;
        mediaSync.addVideo(frames);
        // The first frame to arrive while the main texture is hidden makes it visible and hides
        // loading; this is posted to the UI thread because view changes must run there.
        if (textureView.getVisibility() != View.VISIBLE) {
            TGThreadPool.executeOnUiThread(() -> showMainTexture());
        }
    }

    /**
     * Shows only the inner texture; the main container is left as it is.
     */
    private void showMainTexture() {
        textureView.setVisibility(View.VISIBLE);
        loadingHide();
    }

    /**
     * Shows the container, the pane and its inner texture together, since isSecondTextureShown
     * checks both the pane and its texture.
     */
    private void showSecondTexture() {
        mSecondLayout.setVisibility(View.VISIBLE);
        textureViewSecond.setVisibility(View.VISIBLE);

        textureViewSecond.mTextureView.setVisibility(View.VISIBLE);
        loadingHide();
    }

    private void showThreeTexture() {
        mThreeLayout.setVisibility(View.VISIBLE);
        textureViewThree.setVisibility(View.VISIBLE);

        textureViewThree.mTextureView.setVisibility(View.VISIBLE);
        loadingHide();
    }

    /**
     * Routes secondary frames by subtype: subtype 2 goes to the third pane and decoder, any other
     * subtype to the second.
     */
    @Override
    public void receiveVideoMiniData(@NonNull AVFrames frames) {
        int nCodecId = frames.getMediaCodec();
        if (nCodecId == 0) {
            return;
        }
        fixMediaSyncOnce(nCodecId);
        int subType = frames.getSubType();
        if (subType == 2) {
            nThreeCodecId = nCodecId;
        } else {
            nSecondCodecId = nCodecId;
        }
        // For playback, the first frame while the matching pip flag is still false sets the flag,
        // saves it under a per-device key and shows the pane; later frames skip this because
        // needsSdcardPip and needsCloudPip then return false.
        if (frames.isPlayback()) {
            if (needsSdcardPip()) {
                isSdCardPipVideo = true;
                // The preference key is built from mDevice.uuid, so nothing is saved until a
                // device is set.
                if (mDevice != null) {
                    PreferenceUtil.setBoolean(mContext, getSdcardPipPrefKey(), isSdCardPipVideo);
                }
                TGThreadPool.executeOnUiThread(() -> setPlaybackPip(subType));
            } else if (needsCloudPip()) {
                isCloudPipVideo = true;
                if (mDevice != null) {
                    PreferenceUtil.setBoolean(mContext, getCloudPipPrefKey(), isCloudPipVideo);
                }
                TGThreadPool.executeOnUiThread(() -> setPlaybackPip(subType));
            }
        }

        // Visibility is checked on the calling thread and only a change is posted, so each frame
        // does not queue UI work once the pane is shown.
        if (subType == 2) {
            mediaSyncThree.addVideo(frames);
            if (!isThreeTextureShown()) {
                TGThreadPool.executeOnUiThread(() -> showThreeTexture());
            }
        } else {

            mediaSyncSecond.addVideo(frames);
            if (!isSecondTextureShown()) {
                TGThreadPool.executeOnUiThread(() -> showSecondTexture());
            }
        }
    }

    private boolean isSecondTextureShown() {
        return textureViewSecond.getVisibility() == View.VISIBLE && textureViewSecond.mTextureView.getVisibility() == View.VISIBLE;
    }

    /**
     * After the base capture, saves one capture per pane with the suffixes _CH1, _CH2 and _CH3;
     * the first two match the thumbnail keys that setBackgroud looks up.
     */
    @Override
    public void screenSaveLocal(String path) {
        super.screenSaveLocal(path);
        screenSaveLocal(getTextureViewBmp(mediaSyncSecond, textureViewSecond.mTextureView, 1), path + "_CH1");
        screenSaveLocal(getTextureViewBmp(mediaSyncThree, textureViewThree.mTextureView, 2), path + "_CH2");
        screenSaveLocal(getTextureViewBmp(mediaSync, textureView, 0), path + "_CH3");
    }

    /**
     * Captures the selected pane: the base capture for the main pane, else the second or third
     * pane's texture.
     */
    @Override
    public Bitmap getTextureViewBmp() {
        if (isMainPlayer()) {
            return super.getTextureViewBmp();
        }
        if (currentPlayer == 1) {
            return getTextureViewBmp(mediaSyncSecond, textureViewSecond.mTextureView, 1);
        }
        return getTextureViewBmp(mediaSyncThree, textureViewThree.mTextureView, 2);
    }

    /**
     * Returns null unless the decoder reports a positive aligned height and the update flag for
     * index has been set; the bitmap is taken at the decoder's aligned width and height, not the
     * view's size.
     */
    public Bitmap getTextureViewBmp(VideoDecoder decoder, TextureView texture, int index) {
        boolean isUpdate = false;
        switch (index) {
            case 0:
                isUpdate = isSurfaceTextureUpdated;
                break;
            case 1:
                isUpdate = isSurfaceTextureUpdated1;
                break;

            case 2:
                isUpdate = isSurfaceTextureUpdated2;
                break;

            default:
                break;
        }

        Bitmap bitmap = null;
        if (decoder.getAlignHight() > 0 && isUpdate) {
            bitmap = texture.getBitmap(decoder.getAlignWidth(), decoder.getAlignHight());
        }
        return bitmap;
    }

    /**
     * Recording follows the selected pane: the main pane goes through the base class, otherwise
     * the second or third decoder records and isRecording is set, which blocks switching panes.
     */
    @Override
    public void recordStart() {
        if (isMainPlayer()) {
            super.recordStart();
        } else {
            if (currentPlayer == 1) {
                mediaSyncSecond.recordStart();
                isRecording = true;
            } else {
                mediaSyncThree.recordStart();
                isRecording = true;
            }
        }

    }

    /**
     * Ends recording on the decoder picked by the current pane, so the pane must not change
     * between recordStart and recordEnd; the tap and switch handlers block such changes while
     * recording.
     */
    @Override
    public void recordEnd() {
        if (isMainPlayer()) {
            super.recordEnd();
        } else {
            if (currentPlayer == 1) {
                mediaSyncSecond.recordEnd(mContext);
                isRecording = false;
            } else {
                mediaSyncThree.recordEnd(mContext);
                isRecording = false;
            }
        }
    }

    /**
     * Pauses and resumes all three decoders together so the panes stay in step.
     */
    @Override
    public void pause() {
        super.pause();
        mediaSyncSecond.pause();
        mediaSyncThree.pause();
    }


    @Override
    public void resume() {
        super.resume();
        mediaSyncSecond.resume();
        mediaSyncThree.resume();
    }

    /**
     * Clears the decoders first, then resets each pane's view so old frames are not shown again.
     */
    @Override
    public void playerHide() {
        mediaSyncClear();
        playerViewHide();
        resetSecondTexture();
        resetThreeTexture();
    }

    /**
     * Resetting may replace the inner view, so textureView is read again from the main pane
     * afterwards.
     */
    @Override
    protected void playerViewHide() {
        zoomTextureView.resetTextureViewView();
        textureView = zoomTextureView.mTextureView;
    }

    private void resetSecondTexture() {
        textureViewSecond.resetTextureViewView();
    }

    private void resetThreeTexture() {
        textureViewThree.resetTextureViewView();
    }

    /**
     * For each pane, a cached thumbnail (keyed by uuid, uuid_CH1, uuid_CH2) is used only when it
     * is newer than mDevice.start_time and its bitmap is present and not recycled; otherwise the
     * pane falls back to mDevice.image_path.
     */
    @Override
    public void setBackgroud(boolean isPlay) {
        LocalThumbnail localThumbnail = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid);
        if (localThumbnail != null && localThumbnail.updatedAt > mDevice.start_time
                && localThumbnail.bitmap != null && !localThumbnail.bitmap.isRecycled()) {
            setBackgroud(zoomTextureView.mImageView, localThumbnail.bitmap, null, isPlay);
        } else {
            setBackgroud(zoomTextureView.mImageView, null, mDevice.image_path, isPlay);
        }

        LocalThumbnail localThumbnailSecond = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid + "_CH1");
        if (localThumbnailSecond != null && localThumbnailSecond.updatedAt > mDevice.start_time
                && localThumbnailSecond.bitmap != null && !localThumbnailSecond.bitmap.isRecycled()) {
            setBackgroud(textureViewSecond.mImageView, localThumbnailSecond.bitmap, null, isPlay);
        } else {
            setBackgroud(textureViewSecond.mImageView, null, mDevice.image_path, isPlay);
        }

        LocalThumbnail localThumbnailThree = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid + "_CH2");
        if (localThumbnailThree != null && localThumbnailThree.updatedAt > mDevice.start_time
                && localThumbnailThree.bitmap != null && !localThumbnailThree.bitmap.isRecycled()) {
            setBackgroud(textureViewThree.mImageView, localThumbnailThree.bitmap, null, isPlay);
        } else {
            setBackgroud(textureViewThree.mImageView, null, mDevice.image_path, isPlay);
        }
    }

    /**
     * Reloads both pip flags after super.setDevice, so the preference keys are built from the new
     * device's uuid.
     */
    @Override
    public void setDevice(@NonNull DeviceItem item) {
        super.setDevice(item);
        isCloudPipVideo = PreferenceUtil.getBoolean(mContext, getCloudPipPrefKey());
        isSdCardPipVideo = PreferenceUtil.getBoolean(mContext, getSdcardPipPrefKey());
    }

    /**
     * 预览界面初始化
     *
     * @param zoomFeature
     */
    public void initZoom(DeviceFeature.ZoomFeature zoomFeature, int channel) {
        TGLog.d("ZoomView", "mShowZoom1 = " + mShowZoom1 + ", mShowZoom2 = " + mShowZoom2 + ", mShowZoom3 = " + mShowZoom3 + ", index = " + channel + ", zoomFeature = " + zoomFeature);
        if (zoomFeature == null) {
            switch (channel) {
                case 0:
                    mShowZoom1 = false;
                    break;
                case 1:
                    mShowZoom2 = false;
                    break;
                case 2:
                    mShowZoom3 = false;
                    break;
                default:
                    break;
            }
            return;
        }
        View childAt = null;
        switch (zoomFeature.index) {
            case 0:
                mShowZoom1 = true;
                childAt = mMainLayout.getChildAt(0);
                break;
            case 1:
                mShowZoom2 = true;
                childAt = mSecondLayout.getChildAt(0);
                break;
            case 2:
                mShowZoom3 = true;
                childAt = mThreeLayout.getChildAt(0);
                break;
            default:
                break;
        }
        if (childAt instanceof TGZoomPanTextureView) {
            TGZoomPanTextureView textureView = (TGZoomPanTextureView) childAt;
            textureView.initZoom(zoomFeature);
        }
    }

    /**
     * 模拟变焦
     *
     * @param scale       大小
     * @param isScaleView 是否需要缩放view
     * @param time        时间
     */
    @Override
    public void analogZoom(float scale, boolean isScaleView, int time, int channel, String entrance) {
        if (isSurfaceTextureUpdated || StringUtils.equalsIgnoreCase(entrance, "zoom_init")) {
            TGLog.d(logTag, "analogZoom ==> " + scale);
            switch (channel) {
                case 0:
                    View childAt = mMainLayout.getChildAt(0);
                    if (childAt instanceof TGZoomPanTextureView) {
                        ((TGZoomPanTextureView) childAt).analogZoom(scale, time, isScaleView);
                    }
                    break;
                case 1:
                    View childAt1 = mSecondLayout.getChildAt(0);
                    if (childAt1 instanceof TGZoomPanTextureView) {
                        ((TGZoomPanTextureView) childAt1).analogZoom(scale, time, isScaleView);
                    }
                    break;
                case 2:
                    View childAt2 = mThreeLayout.getChildAt(0);
                    if (childAt2 instanceof TGZoomPanTextureView) {
                        ((TGZoomPanTextureView) childAt2).analogZoom(scale, time, isScaleView);
                    }
                    break;
                default:
                    break;
            }
        } else {
            TGLog.d(logTag, "analogZoom analogZoomScale " + scale);
        }
    }

    @Override
    public void analogOverZoom(float scale, float screenScale, int time, int channel) {
        if (isSurfaceTextureUpdated) {
            switch (channel) {
                case 0:
                    View childAt = mMainLayout.getChildAt(0);
                    if (childAt instanceof TGZoomPanTextureView) {
                        ((TGZoomPanTextureView) childAt).analogZoom(scale, 2000, true);
                    }
                    break;
                case 1:
                    View childAt1 = mSecondLayout.getChildAt(0);
                    if (childAt1 instanceof TGZoomPanTextureView) {
                        ((TGZoomPanTextureView) childAt1).analogZoom(scale, 2000, true);
                    }
                    break;
                case 2:
                    View childAt2 = mThreeLayout.getChildAt(0);
                    if (childAt2 instanceof TGZoomPanTextureView) {
                        ((TGZoomPanTextureView) childAt2).analogZoom(scale, 2000, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each pane's placeholder image gets the same click listener as the base background.
     */
    @Override
    protected void setBackgroundClick() {
        super.setBackgroundClick();
        zoomTextureView.mImageView.setOnClickListener(onClickListener);
        textureViewSecond.mImageView.setOnClickListener(onClickListener);
        textureViewThree.mImageView.setOnClickListener(onClickListener);
    }

    /**
     * The switch button installed by the base class is wired to onSwitchButtonClick, which refuses
     * to switch while recording.
     */
    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        mSwitchVideoBtn.setOnClickListener(v -> onSwitchButtonClick(v));
    }

    /**
     * 设置当前视频的View大小
     *
     * @param width
     * @param height
     */
    @Override
    protected void updatePlayerViewSize(ZoomPanTextureView textureView, int width, int height) {
        if (!isLandscape()) {
            TGLog.d(logTag, "isUpdateViewSizeEnable " + JSON.toJSONString(isUpdateViewSizeEnable));
            if (!isUpdateViewSizeEnable) {
                return;
            }
            if (this.textureView == textureView) {
                //Camera Play View
                TGLog.d(logTag, "updatePlayerViewSize textureView: " + width + " height: " + height);
                int widtht = mMainLayout.getMeasuredWidth();
                int heightt = mMainLayout.getMeasuredHeight();
                textureView.setVideoSize(widtht, heightt);
            } else if (textureViewSecond.mTextureView == textureView) {
                int width2 = mSecondLayout.getMeasuredWidth();
                int height2 = mSecondLayout.getMeasuredHeight();
                TGLog.d(logTag, "updatePlayerViewSize textureViewSecond: " + width2 + " height: " + height2);
                textureViewSecond.mTextureView.setVideoSize(width2, height2);
            } else if (textureViewThree.mTextureView == textureView) {
                // The third pane reads mThreeLandLayout, the swappable reference, while the second
                // pane reads mSecondLayout directly.
                int width3 = mThreeLandLayout.getMeasuredWidth();
                int height3 = mThreeLandLayout.getMeasuredHeight();

                TGLog.d(logTag, "updatePlayerViewSize textureViewThree: " + width3 + " height: " + height3);
                textureViewThree.mTextureView.setVideoSize(width3, height3);

            }
        }
    }

    /**
     * While live, the current pane is remembered so updateGlobalLayoutListener can restore it when
     * live view returns; live2Playback is set only when the media type really changes.
     */
    @Override
    public void setMediaType(int mediaType) {
        TGLog.i(logTag, "setMediaType " + mediaType);
        if (isLivePlayType()) {
            lastLivePlayer = currentPlayer;
            if (mediaType != this.mediaType) {
                live2Playback = true;
                TGLog.d(logTag, "live2Playback");
            } else {
                live2Playback = false;
            }
        }
        super.setMediaType(mediaType);
        // In vertical layouts both secondary containers are forced back to visible after the base
        // class has applied the media type.
        if (isVertical()) {
            if (mSecondLayout.getVisibility() == View.GONE) {
                mSecondLayout.setVisibility(View.VISIBLE);
            }
            if (mThreeLayout.getVisibility() == View.GONE) {
                mThreeLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Repeating the same live state clears live2Playback. In landscape only the flag is stored;
     * the portrait work waits until orientation changes.
     */
    @Override
    public void setLiveViewShow(boolean isPlayLive) {
        TGLog.i(logTag, "setLiveViewShow " + (isPlayLive ? "true" : "false"));
        if (isPlayLive == this.isPlayLive) {
            live2Playback = false;
        }
        if (!isLandscape()) {
            super.setLiveViewShow(isPlayLive);
            updateGlobalLayoutListener();
        } else {
            this.isPlayLive = isPlayLive;
        }
        updateSwitchImageVisibility(isPlayLive, !isLandscape(), toolBarShowing);
        // Live play uses the saved display mode, playback always uses mode 1.
        updateDisplayMode(isPlayLive);
    }


    /**
     * A pip is showing when the play type is sd card or cloud and the matching flag is already
     * true; needsSdcardPip and needsCloudPip are the same play-type checks with the flag still
     * false.
     */
    private boolean isSdcardPipShowing() {
        return isSdcardPlayType() && isSdCardPipVideo;
    }

    private boolean isCloudPipShowing() {
        return isCloudPlayType() && isCloudPipVideo;
    }

    private boolean needsSdcardPip() {
        return isSdcardPlayType() && !isSdCardPipVideo;
    }

    private boolean needsCloudPip() {
        return isCloudPlayType() && !isCloudPipVideo;
    }

    /**
     * Per-device key such as "<uuid>_sdcard_pip"; mDevice must be set before this is called.
     */
    private String getSdcardPipPrefKey() {
        return String.format("%s_sdcard_pip", mDevice.uuid);
    }

    private String getCloudPipPrefKey() {
        return String.format("%s_cloud_pip", mDevice.uuid);
    }

    /**
     * Computes the height lazily when it is still 0, for example before any layout pass has run.
     */
    @Override
    public int getCurPlayerHeight() {
        TGLog.d(logTag, "getCurPlayerHeight " + mCurPlayerHeight);
        if (mCurPlayerHeight == 0) {
            mCurPlayerHeight = getPlayerTotalHeight();
        }
        return super.getCurPlayerHeight();
    }

    /**
     * While playback runs the secondary foresight overlay is hidden; when it stops,
     * updateForeSight decides again.
     */
    @Override
    public void setPlaybackRunning(boolean playbackRunning) {
        super.setPlaybackRunning(playbackRunning);
        if (playbackRunning) {
            foreSightViewSub.setVisibility(View.GONE);
        } else {
            updateForeSight();
        }
    }

    public void setZoomHidden() {
        zoomTextureView.showScaleZoomText(false);
        textureViewSecond.showScaleZoomText(false);
        textureViewThree.showScaleZoomText(false);
    }

    /**
     * Switching is refused while recording; otherwise the panes are switched first and the
     * multi-button listener is told afterwards.
     */
    private void onSwitchButtonClick(View view) {
        if (isRecording) {
            MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
            return;
        }
        switchPlayer();
        if (onMulBtnListener != null) {
            onMulBtnListener.onClick(mSwitchVideoBtn);
        }
    }

    @Override
    public void setOpenOverlap(boolean openOverlap) {
        super.setOpenOverlap(openOverlap);
    }

    /**
     * When a playback pip is showing the pip button and panes are left alone; otherwise the button
     * is hidden and, in non-vertical layouts, a secondary selection falls back to pane 0.
     */
    @Override
    public void switchPlayerHide() {
        super.switchPlayerHide();
        if (isSdcardPipShowing()) {
            return;
        }
        if (isCloudPipShowing()) {
            return;
        }
        setPipBtnVisibility(View.GONE);
        TGLog.d(logTag, "textureViewMini.setVisibility 00 >> " + currentPlayer);
        TGLog.d(logTag, "viewWidth " + getWidth() + " videoWidth: " + textureView.getWidth());
        if (!isMainPlayer() && !isVertical()) {
            switchPlayer(0);
        }
    }

    /**
     * Channel 0, 1 and 2 select child 0 of the main, second and third containers; other channel
     * values are ignored. The zoom helpers below route the same way.
     */
    public void setOnCameraZoomListener(OnCameraZoomListener onCameraZoomListener, int channel) {
        switch (channel) {
            case 0:
                View childAt = mMainLayout.getChildAt(0);
                if (childAt instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) childAt).setOnCameraZoomListener(onCameraZoomListener);
                }
                break;
            case 1:
                View childAt1 = mSecondLayout.getChildAt(0);
                if (childAt1 instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) childAt1).setOnCameraZoomListener(onCameraZoomListener);
                }
                break;
            case 2:
                View childAt2 = mThreeLayout.getChildAt(0);
                if (childAt2 instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) childAt2).setOnCameraZoomListener(onCameraZoomListener);
                }
                break;
            default:
                break;
        }
    }

    public void setZoomFactor(float factor, int channel) {
        TGLog.d("ZoomView", "CameraPlayerPiPVerticalView = " + factor + ", channel = " + channel);
        switch (channel) {
            case 0:
                View childAt = mMainLayout.getChildAt(0);
                if (childAt instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) childAt).setZoomFactor(factor);
                }
                break;
            case 1:
                View childAt1 = mSecondLayout.getChildAt(0);
                if (childAt1 instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) childAt1).setZoomFactor(factor);
                }
                break;
            case 2:
                View childAt2 = mThreeLayout.getChildAt(0);
                if (childAt2 instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) childAt2).setZoomFactor(factor);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void hideZoomTextView(int channel) {
        switch (channel) {
            case 0:
                View childAt = mMainLayout.getChildAt(0);
                if (childAt instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) childAt).hideZoomTextView();
                }
                break;
            case 1:
                View childAt1 = mSecondLayout.getChildAt(0);
                if (childAt1 instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) childAt1).hideZoomTextView();
                }
                break;
            case 2:
                View childAt2 = mThreeLayout.getChildAt(0);
                if (childAt2 instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) childAt2).hideZoomTextView();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setZoomTextView(String text, int channel) {
        switch (channel) {
            case 0:
                View childAt = mMainLayout.getChildAt(0);
                if (childAt instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) childAt).setZoomTextView(text);
                }
                break;
            case 1:
                View childAt1 = mSecondLayout.getChildAt(0);
                if (childAt1 instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) childAt1).setZoomTextView(text);
                }
                break;
            case 2:
                View childAt2 = mThreeLayout.getChildAt(0);
                if (childAt2 instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) childAt2).setZoomTextView(text);
                }
                break;
            default:
                break;
        }
    }



    /**
     * The swapped references are reset before the new orientation is applied, so the large-pane
     * and small-pane params land on their default containers.
     */
    @Override
    protected void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetLayoutReferences();
        applyOrientation(newConfig.orientation);
    }

    /**
     * The switch button's params are read first, changed by the orientation handler and set again
     * at the end so the new margin takes effect; refreshPlayerLayout runs first so sizes are
     * current before selection and zoom are applied.
     */
    private void applyOrientation(int orientation) {
        ConstraintLayout.LayoutParams pipChangeBtnLayoutParams = (ConstraintLayout.LayoutParams) mSwitchVideoBtn.getLayoutParams();
        refreshPlayerLayout();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            onOrientationPortrait(pipChangeBtnLayoutParams);
        } else {
            onOrientationLandscape(pipChangeBtnLayoutParams);
        }
        setTextureViewDragAndZoom();
        mSwitchVideoBtn.setLayoutParams(pipChangeBtnLayoutParams);

    }

    /**
     * Clears live2Playback, so the layout listener can remove itself on its next pass, then
     * re-applies the current orientation.
     */
    @Override
    public void updateView() {
        TGLog.d(logTag, "updateView live2Playback  " + (isPlayLive ? " true" : " false"));
        live2Playback = false;
        int orientation = getResources().getConfiguration().orientation;
        applyOrientation(orientation);
    }

    /**
     * Order matters: the height is updated before the layout params, and the params before the
     * listeners that depend on them.
     */
    private void refreshPlayerLayout() {
        updateSwitchImageVisibility(isPlayLive, !isLandscape(), toolBarShowing);

        updatePlayerHeight();
        updateBgLayoutParams();
        updateListener();
    }

    /**
     * Callers pass !isLandscape() as isHorizontal, so the icon shows only while live, in portrait
     * and with the toolbar visible.
     */
    private void updateSwitchImageVisibility(boolean isPlayLive, boolean isHorizontal, boolean toolBarShowing) {
        if (isPlayLive && isHorizontal && toolBarShowing) {
            playerDisplayModeSwitchImg.setVisibility(View.VISIBLE);
        } else {
            playerDisplayModeSwitchImg.setVisibility(View.GONE);
        }
    }

    /**
     * Drag stays off everywhere. In landscape only the pane inside bgView may pinch-zoom, from 1x
     * to 4x, and the small panes are fixed at 1x; in portrait all panes get 1x to 4x in mode 0 and
     * are fixed at 1x in mode 1.
     */
    public void setTextureViewDragAndZoom() {
        textureView.setDrag(false);
        textureViewSecond.mTextureView.setDrag(false);
        textureViewThree.mTextureView.setDrag(false);
        if (isLandscape()) {
            textureView.setScaleEnable(false);
            textureViewSecond.mTextureView.setScaleEnable(false);
            textureViewThree.mTextureView.setScaleEnable(false);
            textureView.setZoomRange(1f, 1f);
            textureViewSecond.mTextureView.setZoomRange(1f, 1f);
            textureViewThree.mTextureView.setZoomRange(1f, 1f);

            if (bgView instanceof RelativeLayout) {
                View childAt = ((RelativeLayout) bgView).getChildAt(0);
                if (childAt instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) childAt).mTextureView.setScaleEnable(true);
                    ((TGZoomPanTextureView) childAt).mTextureView.setZoomRange(1f, 4f);
                }
            }
        } else {
            textureView.setScaleEnable(mPlayerDisplayMode == 0);
            textureViewSecond.mTextureView.setScaleEnable(mPlayerDisplayMode == 0);
            textureViewThree.mTextureView.setScaleEnable(mPlayerDisplayMode == 0);
            textureView.setZoomRange(1f, mPlayerDisplayMode == 0 ? 4f : 1f);
            textureViewSecond.mTextureView.setZoomRange(1f, mPlayerDisplayMode == 0 ? 4f : 1f);
            textureViewThree.mTextureView.setZoomRange(1f, mPlayerDisplayMode == 0 ? 4f : 1f);

        }
    }

    /**
     * In portrait the selected container gets pipPadding and the selected drawable as a border; in
     * landscape it gets no border. The other two containers always have their padding and
     * background cleared.
     */
    void selectedLayout() {
        TGLog.d(logTag, "selectedLayout: " + currentPlayer);
        if (isMainPlayer()) {
            if (isLandscape()) {
                mMainLayout.setPadding(0, 0, 0, 0);
                mMainLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                mMainLayout.setPadding(pipPadding, pipPadding, pipPadding, pipPadding);
                mMainLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
            }

            mSecondLayout.setBackgroundColor(Color.TRANSPARENT);
            mSecondLayout.setPadding(0, 0, 0, 0);
            mThreeLayout.setBackgroundColor(Color.TRANSPARENT);
            mThreeLayout.setPadding(0, 0, 0, 0);
        } else {
            if (currentPlayer == 1) {

                if (isLandscape()) {
                    mSecondLayout.setPadding(0, 0, 0, 0);
                    mSecondLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    mSecondLayout.setPadding(pipPadding, pipPadding, pipPadding, pipPadding);
                    mSecondLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
                }

                mMainLayout.setBackgroundColor(Color.TRANSPARENT);
                mMainLayout.setPadding(0, 0, 0, 0);
                mThreeLayout.setBackgroundColor(Color.TRANSPARENT);
                mThreeLayout.setPadding(0, 0, 0, 0);
            } else {
                if (isLandscape()) {
                    mThreeLayout.setPadding(0, 0, 0, 0);
                    mThreeLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    mThreeLayout.setPadding(pipPadding, pipPadding, pipPadding, pipPadding);
                    mThreeLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
                }

                mMainLayout.setBackgroundColor(Color.TRANSPARENT);
                mMainLayout.setPadding(0, 0, 0, 0);
                mSecondLayout.setBackgroundColor(Color.TRANSPARENT);
                mSecondLayout.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Takes the pane in the second slot or the third slot (alternating via mSwitchPlayer), derives
     * currentPlayer from the container that holds it, swaps it into bgView and then flips the slot
     * choice; nothing changes if that slot has no pane.
     */
    public void switchPlayer() {
        TGLog.d(logTag, "switchPlayer mSwitchPlayer " + mSwitchPlayer);
        RelativeLayout viewGroup = mSwitchPlayer ? mSecondLandLayout : mThreeLandLayout;
        View childAt = viewGroup.getChildAt(0);
        if (childAt instanceof TGZoomPanTextureView) {
            if (mMainLayout.getChildAt(0) == childAt) {
                currentPlayer = 0;
            } else {
                if (mSecondLayout.getChildAt(0) == childAt) {
                    currentPlayer = 1;
                } else {
                    currentPlayer = 2;
                }
            }
            swapLandscapeViews((TGZoomPanTextureView) childAt);
            mSwitchPlayer = !mSwitchPlayer;
        }
    }

    /**
     * Landscape: bgView gets getLandscapeWidth() by the app screen height, centred. Portrait: full
     * width by screen width / 16:9, for example 607 px on a 1080 px screen. The small panes are
     * updated afterwards.
     */
    private void updateBgLayoutParams() {
        RelativeLayout.LayoutParams lp = newMatchParentParams();
        if (isLandscape()) {
            int verticalWidth = getLandscapeWidth();
            lp.width = verticalWidth;
            lp.height = ScreenUtils.getAppScreenHeight();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            int tHeight = (int) (ScreenUtils.getScreenWidth() / normalAspectRatio);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = tHeight;

        }
        bgView.setLayoutParams(lp);
        updateMiniLayoutParams();
    }

    /**
     * Both small containers start from match-parent params and are resized for the current
     * orientation and mode.
     */
    private void updateMiniLayoutParams() {
        RelativeLayout.LayoutParams paramsLandSecond = newMatchParentParams();
        RelativeLayout.LayoutParams paramsLandThree = newMatchParentParams();
        // In landscape the small panes sit at the bottom: the third at the right edge and the
        // second to its left, 0.5 dp apart, each at the mini width and height from resources.
        if (isLandscape()) {
            int miniWidth = (int) getResources().getDimension(R.dimen.camera_player_view_mini_width);
            int miniHeight = (int) getResources().getDimension(R.dimen.camera_player_view_mini_height);

            paramsLandThree.width = miniWidth;
            paramsLandThree.height = miniHeight;
            paramsLandThree.leftMargin = DimenUtil.dp2px(getContext(), 0.5f);
            paramsLandThree.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            paramsLandThree.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            paramsLandSecond.width = miniWidth;
            paramsLandSecond.height = miniHeight;
            paramsLandSecond.rightMargin = DimenUtil.dp2px(getContext(), 0.5f);
            paramsLandSecond.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            paramsLandSecond.addRule(RelativeLayout.LEFT_OF, mThreeLandLayout.getId());
            // All zoom views are hidden first, then only the pane inside bgView shows its zoom
            // view, according to its own channel flag.
            updateZoomViewVisibility(false);

            View childAt = bgView;
            if (bgView instanceof RelativeLayout) {
                childAt = ((RelativeLayout) bgView).getChildAt(0);
                if (childAt instanceof TGZoomPanTextureView) {
                    if (textureViewThree == childAt) {
                        ((TGZoomPanTextureView) childAt).showZoomView(mShowZoom3);
                    } else {
                        if (textureViewSecond == childAt) {
                            ((TGZoomPanTextureView) childAt).showZoomView(mShowZoom2);
                        } else {
                            ((TGZoomPanTextureView) childAt).showZoomView(mShowZoom1);
                        }
                    }
                }
            }
        } else {
            // Mode 0 stacks three full-width 16:9 panes (main, second below it, third below the
            // second) with 1 dp gaps and shows the zoom views.
            if (mPlayerDisplayMode == 0) {
                int width = ScreenUtils.getScreenWidth();

                int tHeight = (int) (width / normalAspectRatio);
                paramsLandSecond.width = width;
                paramsLandSecond.height = tHeight;
                paramsLandSecond.topMargin = DimenUtil.dp2px(getContext(), 1);
                paramsLandSecond.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                paramsLandSecond.addRule(RelativeLayout.BELOW, bgView.getId());

                paramsLandThree.width = width;
                paramsLandThree.height = tHeight;
                paramsLandThree.topMargin = DimenUtil.dp2px(getContext(), 1);
                paramsLandThree.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                paramsLandThree.addRule(RelativeLayout.BELOW, mSecondLayout.getId());
                updateZoomViewVisibility(true);
            } else {
                // Mode 1 places two panes below bgView, each half the screen width less 0.5 dp: at
                // 1080 px that is 540 px wide and 371 px tall, one aligned left and one right.
                int verticalMiniWidth = ScreenUtils.getScreenWidth() / 2;
                int verticalMiniHeight = (int) (verticalMiniWidth / minorAspectRatio);
                paramsLandSecond.width = verticalMiniWidth - DimenUtil.dp2px(getContext(), 0.5f);
                paramsLandSecond.height = verticalMiniHeight;
                paramsLandSecond.topMargin = DimenUtil.dp2px(getContext(), 1);
                paramsLandSecond.addRule(RelativeLayout.BELOW, bgView.getId());
                paramsLandSecond.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                paramsLandThree.width = verticalMiniWidth - DimenUtil.dp2px(getContext(), 0.5f);
                paramsLandThree.height = verticalMiniHeight;
                paramsLandThree.topMargin = DimenUtil.dp2px(getContext(), 1);
                paramsLandThree.addRule(RelativeLayout.BELOW, bgView.getId());
                paramsLandThree.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                updateZoomViewVisibility(false);
            }
        }
        // bringToFront draws the small panes above bgView where they overlap, the third above the
        // second.
        mSecondLandLayout.bringToFront();
        mSecondLandLayout.setLayoutParams(paramsLandSecond);
        mThreeLandLayout.bringToFront();
        mThreeLandLayout.setLayoutParams(paramsLandThree);
    }

    /**
     * Flips between modes 0 and 1, saves the choice through CameraPlayerThreeConfig, applies it,
     * then notifies the listener.
     */
    private void toggleDisplayMode() {
        int mode = mPlayerDisplayMode == 0 ? 1 : 0;
        CameraPlayerThreeConfig.setPlayerDisplayMode(mode);
        setDisplayMode(mode);
        if (onPortraitModeChangedListener != null)
            onPortraitModeChangedListener.onModeChanged(mode);
    }

    /**
     * The mode field is written first because the height, layout params, foresight, listeners and
     * zoom range all read it.
     */
    private void setDisplayMode(int mode) {
        mPlayerDisplayMode = mode;
        setPlayerDisplayModeSwitchImg(mode);
        updatePlayerHeight();
        updateBgLayoutParams();
        updateForeSight();
        updateListener();
        setTextureViewDragAndZoom();
    }

    private boolean isThreeTextureShown() {
        return textureViewThree.getVisibility() == View.VISIBLE && textureViewThree.mTextureView.getVisibility() == View.VISIBLE;
    }

    /**
     * Mode 1 shows the vertical icon; any other mode shows the pyramid icon.
     */
    private void setPlayerDisplayModeSwitchImg(int mode) {
        int resId = mode == 1 ? R.drawable.ic_display_mode_vertical : R.drawable.ic_display_mode_pyramid;
        playerDisplayModeSwitchImg.setImageResource(resId);
    }

    /**
     * Landscape uses the app screen height. Portrait adds the panes' heights plus a small gap: on
     * a 1080 px screen mode 0 gives 607 × 3 = 1821 px plus 2 dp and mode 1 gives 607 + 371 = 978
     * px plus 1 dp. The result is capped at the app screen height minus 130 dp.
     */
    private int getPlayerTotalHeight() {
        int phoneAppHeight = 0;
        if (isLandscape()) {
            phoneAppHeight = ScreenUtils.getAppScreenHeight();
        } else {
            int miniHeight = 0;
            int topHeight = 0;
            if (mPlayerDisplayMode == 0) {
                miniHeight = (int) (ScreenUtils.getAppScreenWidth() / normalAspectRatio) * 3;
                topHeight = SizeUtils.dp2px(2);
            } else {
                miniHeight = (int) (ScreenUtils.getAppScreenWidth() / normalAspectRatio) + (int) (ScreenUtils.getAppScreenWidth() / 2 / minorAspectRatio);
                topHeight = SizeUtils.dp2px(1);
            }
            phoneAppHeight = miniHeight + topHeight;
        }
        return Math.min(phoneAppHeight, ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(130));
    }

    /**
     * The status listener is told only when the height really changes; in portrait both small
     * containers are then shown again.
     */
    private void updatePlayerHeight() {
        int tmpHeight = getPlayerTotalHeight();
        if (mCurPlayerHeight != tmpHeight) {
            mCurPlayerHeight = tmpHeight;
            TGLog.d(logTag, "updatePlayerTotalHeight " + tmpHeight + "， cameraPlayerStatusListener = " + cameraPlayerStatusListener);
            if (cameraPlayerStatusListener != null) {
                cameraPlayerStatusListener.changePlayerHeight();
                if (!isLandscape()) {
                    mSecondLayout.setVisibility(View.VISIBLE);
                    mThreeLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A zoom view is shown only when the caller passes true and that pane's zoom flag is set;
     * every caller passes false except portrait mode 0.
     */
    private void updateZoomViewVisibility(boolean isLandscape2Portrait) {
        View childAt1 = mMainLayout.getChildAt(0);
        if (childAt1 instanceof TGZoomPanTextureView) {
            ((TGZoomPanTextureView) childAt1).showZoomView(isLandscape2Portrait && mShowZoom1);
        }
        View childAt2 = mSecondLayout.getChildAt(0);
        if (childAt2 instanceof TGZoomPanTextureView) {
            ((TGZoomPanTextureView) childAt2).showZoomView(isLandscape2Portrait && mShowZoom2);
        }
        View childAt3 = mThreeLayout.getChildAt(0);
        if (childAt3 instanceof TGZoomPanTextureView) {
            ((TGZoomPanTextureView) childAt3).showZoomView(isLandscape2Portrait && mShowZoom3);
        }
    }

    /**
     * Notifies first so listeners see the new currentPlayer, then re-applies listeners, borders
     * and zoom range for that selection.
     */
    void updateSelectViewBg(boolean notify) {
        notifySwitchPlayer(notify);
        updateListener();
        selectedLayout();
        setTextureViewDragAndZoom();
    }

    private void setPlaybackLayout(boolean isMainToSub) {
        setLayoutMargin();
        setTextureViewTranslationX(isMainToSub);
        setTextureViewDragAndZoom();
    }

    /**
     * Removes the top and bottom margins of the single base layout.
     */
    protected void setLayoutMargin() {
        FrameLayout.LayoutParams singleLayoutLayoutParams = (FrameLayout.LayoutParams) singleBaseLayout.getLayoutParams();
        singleLayoutLayoutParams.topMargin = 0;
        singleLayoutLayoutParams.bottomMargin = 0;
        singleBaseLayout.setLayoutParams(singleLayoutLayoutParams);
    }

    /**
     * With false, both panes' translations are reset to 0. With true, translation is carried
     * between the main and second panes: the main pane's offset goes to the second pane when the
     * main pane is current, otherwise the second pane's offset goes to the main pane and the
     * second is zeroed.
     */
    private void setTextureViewTranslationX(boolean isMainToSub) {
        float mainX = 0.0f;
        float mainY = 0.0f;
        float subX = 0.0f;
        float subY = 0.0f;
        if (isMainToSub) {
            if (isMainPlayer()) {
                subX = textureView.getTranslationX();
                subY = textureView.getTranslationY();
            } else {
                mainX = textureViewSecond.getTranslationX();
                mainY = textureViewSecond.getTranslationY();
            }
        }
        textureView.setTranslationX(mainX);
        textureView.setTranslationY(mainY);

        textureViewSecond.setTranslationX(subX);
        textureViewSecond.setTranslationY(subY);
    }

    /**
     * Shows the pip button (animated) when the float view is visible, and in vertical non-live
     * layouts makes the container for the subtype visible: 2 for the third, anything else for the
     * second.
     */
    private void setPlaybackPip(int pictureInPictureID) {
        if (mFloatView != null && mFloatView.getVisibility() == View.VISIBLE) {
            setPipBtnVisibilityAnimation(View.VISIBLE);
        }
        if (isVertical() && !isLivePlayType()) {
            if (pictureInPictureID == 2) {
                mThreeLayout.setVisibility(View.VISIBLE);
            } else {
                mSecondLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Swaps bgView with whichever reference holds the tapped pane, so the tapped container gets
     * the large params and the old large one takes its slot; sizes, zoom, listeners and zoom
     * labels are then refreshed for the new arrangement.
     */
    private void swapLandscapeViews(TGZoomPanTextureView zoomTextureView) {
        RelativeLayout tempLayout = (RelativeLayout) bgView;

        if (mSecondLandLayout.getChildAt(0) == zoomTextureView) {
            bgView = mSecondLandLayout;
            mSecondLandLayout = tempLayout;
        } else {
            if (mThreeLandLayout.getChildAt(0) == zoomTextureView) {
                bgView = mThreeLandLayout;
                mThreeLandLayout = tempLayout;
            } else {
                bgView = mMainLayout;
                mMainLayout = tempLayout;
            }
        }
        refreshLayoutAndZoom();
        setTextureViewDragAndZoom();
        updateListener();
        setZoomHidden();
    }

    /**
     * Restores the default mapping: main container large, second and third in their own slots, and
     * the next switchPlayer() starting from the second slot.
     */
    private void resetLayoutReferences() {
        mSwitchPlayer = true;
        bgView = mMainLayout;
        mSecondLandLayout = mSecondLayout;
        mThreeLandLayout = mThreeLayout;
    }

    /**
     * In vertical layouts the layout listener is registered, the last live pane is restored when
     * returning to live, and the selection is re-applied with false passed on to
     * notifySwitchPlayer.
     */
    private void updateGlobalLayoutListener() {
        if (isVertical()) {
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            if (isVertical()) {
                if (isPlayLive && lastLivePlayer != -1) {
                    currentPlayer = lastLivePlayer;
                }
                updateSelectViewBg(false);
            }
        } else {
            // Outside vertical layouts with overlap on, the listener is removed and the playback
            // layout is reset.
            TGLog.d(logTag, "setLiveViewShow onGlobalLayout2 " + JSON.toJSONString(isOpenOverlap));
            if (isOpenOverlap) {
                if (globalLayoutListener != null) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                }
                setPlaybackLayout(false);
            }
        }
    }

    /**
     * Mode comes from the saved setting only when live with a known device feature; otherwise mode
     * 1 is used.
     */
    private void updateDisplayMode(boolean isPlayLive) {
        int mode = isPlayLive && mDeviceFeature != null ? CameraPlayerThreeConfig.getPlayerDisplayMode() : 1;
        setDisplayMode(mode);
    }

    private void refreshLayoutAndZoom() {
        updatePlayerHeight();
        updateBgLayoutParams();
    }

    /**
     * Same steps as setPlaybackLayout(false).
     */
    private void applyOverlapPlaybackLayout() {
        setLayoutMargin();
        setTextureViewTranslationX(false);
        setTextureViewDragAndZoom();
    }

    private RelativeLayout.LayoutParams newMatchParentParams() {
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        return new RelativeLayout.LayoutParams(width, height);
    }

    /**
     * Portrait: button margin of 15 dp, the layout listener is re-registered, the pip button is
     * hidden in vertical layouts, and the foresight is refreshed unless playback is running.
     */
    private void onOrientationPortrait(ConstraintLayout.LayoutParams pipChangeBtnLayoutParams) {
        pipChangeBtnLayoutParams.leftMargin = DimenUtil.dp2px(mContext, 15);
        updateGlobalLayoutListener();
        if (isVertical()) {
            setPipBtnVisibilityAnimation(View.GONE);
        }
        if (!isPlaybackRunning) {
            updateForeSight();
        }
    }

    /**
     * Landscape: selection borders are removed, the pip button is shown with a 30 dp margin,
     * translations are reset, and the secondary foresight overlay is hidden.
     */
    private void onOrientationLandscape(ConstraintLayout.LayoutParams pipChangeBtnLayoutParams) {
        selectedLayout();
        setPipBtnVisibilityAnimation(View.VISIBLE);
        pipChangeBtnLayoutParams.leftMargin = DimenUtil.dp2px(mContext, 30);
        setPlaybackLayout(false);
        foreSightViewSub.setVisibility(View.GONE);
    }

    /**
     * The secondary foresight overlay is shown only when enabled and in mode 1; it is brought to
     * the front, both small panes are locked at 1x, and drag reports are forwarded.
     */
    @Override
    protected void updateForeSight() {
        super.updateForeSight();
        if (isForeSightSubEnable && mPlayerDisplayMode == 1) {
            foreSightViewSub.setShowGuidelines(false);
            foreSightViewSub.setVisibility(View.VISIBLE);
            foreSightViewSub.bringToFront();
            textureViewSecond.mTextureView.setZoomRange(1f, 1f);
            textureViewThree.mTextureView.setZoomRange(1f, 1f);

            foreSightViewSub.setListener((x0, y0) -> notifyForeSightChanged(x0, y0));
        } else {
            foreSightViewSub.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards overlay positions with 0 as the first argument.
     */
    private void notifyForeSightChanged(float x, float y) {
        if (foreSightListener != null) {
            foreSightListener.onForeSightChanged(0, x, y);
        }
    }

    /**
     * Turns off guidelines on the primary foresight view before recomputing the secondary overlay.
     */
    public void setForeSightSubEnable(boolean foreSightSubEnable) {
        this.isForeSightSubEnable = foreSightSubEnable;
        if (foreSightView != null) {
            foreSightView.setShowGuidelines(false);
        }
        updateForeSight();
    }


    /**
     * In portrait mode 0 the PTZ touch listeners set by super.updateListener are removed from all
     * three panes.
     */
    @Override
    protected void updateListener() {
        super.updateListener();
        if (!isLandscape() && mPlayerDisplayMode == 0) {
            textureView.setOnPtzControlTouchListener(null);
            textureViewSecond.mTextureView.setOnPtzControlTouchListener(null);
            textureViewThree.mTextureView.setOnPtzControlTouchListener(null);
        }
    }

    /**
     * Width of the large landscape pane: displayMetrics.widthPixels times getAspectRatio(), but
     * never more than displayMetrics.heightPixels.
     */
    private int getLandscapeWidth() {
        int tWidth = (int) (displayMetrics.widthPixels * getAspectRatio());
        int dmHeight = displayMetrics.heightPixels;

        if (tWidth >= dmHeight) {
            return dmHeight;
        }
        return tWidth;
    }

    /**
     * Stores the flag and updates the switch icon right away.
     */
    public void setToolBarShowing(boolean toolBarShowing) {
        this.toolBarShowing = toolBarShowing;
        updateSwitchImageVisibility(isPlayLive, !isLandscape(), toolBarShowing);
    }

    public void setOnPortraitModeChangedListener(OnPortraitModeChangedListener onPortraitModeChangedListener) {
        this.onPortraitModeChangedListener = onPortraitModeChangedListener;
    }

    public void setOnSwitchPlayerListener(OnSwitchPlayerListener onSwitchPlayerListener) {
        this.onSwitchPlayerListener = onSwitchPlayerListener;
    }

    /**
     * Reports the current pane and the isAuto flag to the listener, if one is set.
     */
    private void notifySwitchPlayer(boolean isAuto) {
        if (onSwitchPlayerListener != null)
            onSwitchPlayerListener.onSwitchPlayer(currentPlayer, isAuto);
    }

    /**
     * No-op when viewId is already current. Otherwise it re-enables view size updates, picks the
     * overlap layout for portrait overlap live or the translated playback layout otherwise, then
     * notifies with true and re-applies listeners.
     */
    @Override
    public void switchPlayer(int viewId) {
        if (currentPlayer == viewId) {
            return;
        }
        isUpdateViewSizeEnable = true;
        TGLog.d(logTag, "switchPlayer currentPlayer2 : " + currentPlayer + " viewId: " + viewId);
        if (isOverlapLive() && !isLandscape()) {
            applyOverlapPlaybackLayout();
        } else {
            setPlaybackLayout(true);
        }
        currentPlayer = viewId;
        notifySwitchPlayer(true);
        updateListener();
    }

    /**
     * Receives the new portrait display mode after toggleDisplayMode has saved and applied it.
     */
    public interface OnPortraitModeChangedListener {

        void onModeChanged(int mode);
    }


    /**
     * Receives the current pane index (0, 1 or 2) and the flag passed to notifySwitchPlayer.
     */
    public interface OnSwitchPlayerListener {


        void onSwitchPlayer(int currentPlayer, boolean isAuto);
    }

}
