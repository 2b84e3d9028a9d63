/*
 * Shows four camera video channels, the main stream plus sub streams 1 to 3, either as a
 * two-by-two grid or as one channel filling the player when mPlayerDisplayMode is 1. Frames arrive
 * through receiveVideoData and receiveVideoMiniData and are queued into one media sync per
 * channel, after shouldDropVideo has filtered out channels hidden by portrait full-screen mode.
 * The inherited currentPlayer index is the shared selection: recording, snapshots, the highlight
 * border and the 4x zoom range all follow it. Orientation changes first restore the layout
 * references, then recompute sizes through updatePlayerTotalHeight and updatePlayerLayoutParams
 * before listeners and zoom ranges are reapplied.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.tg.app.listener.OnPlayerForeSightListener;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.widget.ForeSightView;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.VideoDecoder;

/**
 * Specialises CameraPlayerFourView. It reuses the parent's four tile layouts, texture views, media
 * syncs and selection state, and overrides sizing, tile layout, frame routing, recording and
 * snapshots for four channels.
 */
public class CameraPlayerFourVerticalView extends CameraPlayerFourView {

    private static final String logTag = "CameraPlayerThreeView";
    /**
     * Base container whose top and bottom margins setLayoutMargin sets to zero. Its layout params
     * must be FrameLayout.LayoutParams, or the cast there throws.
     */
    private RelativeLayout singleBaseLayout;

    /**
     * Filled in initDimens before super.init runs. setVideoSize reads widthPixels from it to size
     * the tiles in portrait.
     */
    protected DisplayMetrics displayMetrics;
    /**
     * Pixel size of 2dp. It is applied as padding around the selected tile so that the
     * player_view_pip_vertical_selected background shows as a border around the video.
     */
    private int pipPadding;
    /**
     * Channel shown alone while in mode 1, or -1 in grid mode. shouldDropVideo compares incoming
     * channels against it, and updatePlayerLayoutParams passes it back to toggleFullScreen.
     */
    private int fullScreenPlayer = -1;
    /**
     * Holds currentPlayer as it was when setMediaType ran during live play.
     * updateLiveLayoutListener restores the selection from it when portrait live view is shown
     * again, and -1 means nothing has been saved.
     */
    private int livePlayerIndex = -1;

    /**
     * Set when the media type changes away from the live type. While it is true,
     * globalLayoutListener stays registered; setLiveViewShow and updateView clear it.
     */
    private boolean live2Playback = false;
    /**
     * Per-channel flags set by initZoom. In showZoomViews, a tile's zoom view is shown only for
     * the full-screen channel, and only when that channel's flag is true.
     */
    private boolean showZoomMain = false;
    private boolean showZoomSecond = false;
    private boolean showZoomThree = false;
    private boolean showZoomFour = false;
    /**
     * 0 shows all four tiles in the grid; 1 shows one tile across the whole player.
     * toggleFullScreen flips between the two, setDisplayMode and resetLayoutReferences force 0,
     * and changeFullScreenPlayer forces 1.
     */
    public int mPlayerDisplayMode = 0;
    /**
     * Width-to-height ratio of 16:9 used for every tile size. For example, a 1080 px wide portrait
     * screen gives grid tiles of 1080 / 2 - 1 = 539 px wide and 539 / 1.7777778 = 303 px high.
     */
    public static float normalAspectRatio = 1.7777778F;

    /**
     * Told the selected index whenever the selection or the landscape layout swap changes, through
     * notifySwitchPlayer.
     */
    private OnSwitchPlayerListener switchPlayerListener;
    private OnPortraitModeChangedListener portraitModeChangedListener;

    public CameraPlayerFourVerticalView(@NonNull Context context) {
        super(context);
    }

    public CameraPlayerFourVerticalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerFourVerticalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pixel dimensions are computed before super.init so that displayMetrics and pipPadding
     * already hold values for anything the parent's initialisation invokes on this subclass.
     */
    @Override
    protected void init(Context context) {
        initDimens();
        super.init(context);
    }

    @Override
    protected void initView(View rootView) {
        // The four tile layouts come from layout_camera_player_four_way. Index 0 to 3 maps to
        // first, second, three and four, and the same mapping is used by getLayoutByIndex.
        mMainLayout = rootView.findViewById(R.id.player_first_layout);
        mSecondLayout = rootView.findViewById(R.id.player_second_layout);
        mThreeLayout = rootView.findViewById(R.id.player_three_layout);
        mFourLayout = rootView.findViewById(R.id.player_four_layout);
        mRlPlayerLayout = rootView.findViewById(R.id.rl_player_parent);
        singleBaseLayout = rootView.findViewById(R.id.player_single_base_layout);
        foreSightViewSub = rootView.findViewById(R.id.player_sight_sub_view);

        // bgView and the *LandLayout fields start out as aliases of the fixed tile layouts. A
        // landscape tap can later exchange these references in swapFullScreenView, and
        // resetLayoutReferences restores them on every configuration change.
        bgView = mMainLayout;
        mSecondLandLayout = mSecondLayout;
        mThreeLandLayout = mThreeLayout;
        mFourLandLayout = mFourLayout;

        // Needs the four layouts found above, because each inflated player is added into one of
        // them.
        createPlayerView();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_camera_player_four_way;
    }

    /**
     * Inflates four independent TGZoomPanTextureView wrappers and inserts each one as child 0 of
     * its tile. Many methods later find a tile's player by getChildAt(0) plus an instanceof check,
     * so the players must stay at index 0.
     */
    public void createPlayerView() {
        zoomTextureView = (TGZoomPanTextureView) View.inflate(getContext(), R.layout.layout_tgzoompantextureview, null);
        textureViewSecond = (TGZoomPanTextureView) View.inflate(getContext(), R.layout.layout_tgzoompantextureview, null);
        textureViewThree = (TGZoomPanTextureView) View.inflate(getContext(), R.layout.layout_tgzoompantextureview, null);
        textureViewFour = (TGZoomPanTextureView) View.inflate(getContext(), R.layout.layout_tgzoompantextureview, null);

        mMainLayout.addView(zoomTextureView, 0);
        mSecondLayout.addView(textureViewSecond, 0);
        mThreeLayout.addView(textureViewThree, 0);
        mFourLayout.addView(textureViewFour, 0);

        // textureView is the parent's alias for the main channel's inner texture view.
        // playerViewHide rebinds it in the same way after a reset.
        textureView = zoomTextureView.mTextureView;

        // Each tile's full-screen button toggles the mode for its own fixed index, 0 to 3.
        zoomTextureView.mSingleFullScreen.setOnClickListener(this::onMainClick);
        textureViewSecond.mSingleFullScreen.setOnClickListener(this::onSecondClick);
        textureViewThree.mSingleFullScreen.setOnClickListener(this::onThreeClick);
        textureViewFour.mSingleFullScreen.setOnClickListener(this::onFourClick);
    }

    private void onMainClick(View v) {
        toggleFullScreen(0);
    }

    private void onFourClick(View v) {
        toggleFullScreen(3);
    }

    private void onThreeClick(View v) {
        toggleFullScreen(2);
    }

    private void onSecondClick(View v) {
        toggleFullScreen(1);
    }

    /**
     * Indices outside 0 to 3 are ignored, including the -1 that fullScreenPlayer holds in grid
     * mode. Otherwise the mode flips and the layout is rebuilt. For example, with mode 0, tapping
     * tile 2 sets mode 1 and setPlayerLayout(2) leaves only mThreeLayout visible. While another
     * channel records, entering full screen is refused with a toast, as a tap is.
     */
    private void toggleFullScreen(int player) {
        TGLog.i(logTag, "clickFullScreen player: " + player);
        if (player <= 3 && player >= 0) {
            if (mPlayerDisplayMode == 1) {
                mPlayerDisplayMode = 0;
            } else {
                if (isRecording && currentPlayer != player) {
                    MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                    return;
                }
                mPlayerDisplayMode = 1;
            }
            setPlayerLayout(player);
        }
    }

    @Override
    public void setListener() {
        // The parent wires its listeners first. Every channel is then locked to no drag and a
        // fixed 1x zoom, and setTextureViewDragAndZoom later opens only the selected channel up to
        // 4x in full-screen mode.
        super.setListener();
        textureView.setDrag(false);
        textureView.setZoomRange(1f, 1f);

        textureViewSecond.mTextureView.setDrag(false);
        textureViewSecond.mTextureView.setZoomRange(1f, 1f);

        textureViewThree.mTextureView.setDrag(false);
        textureViewThree.mTextureView.setZoomRange(1f, 1f);

        textureViewFour.mTextureView.setDrag(false);
        textureViewFour.mTextureView.setZoomRange(1f, 1f);

        zoomTextureView.setOnZoomViewListener(new OnZoomViewListener() {
            // A double tap toggles full screen for tile 0 when the outer listener agrees by
            // returning true, or when there is no outer listener at all. It always returns false
            // to the wrapper.
            @Override
            public boolean onDoubleClick(int index) {
                if (onZoomViewListener != null && onZoomViewListener.onDoubleClick(index)) {
                    toggleFullScreen(0);
                } else if (onZoomViewListener == null) {
                    toggleFullScreen(0);
                }
                return false;
            }

            @Override
            public void onSingleClick(boolean isSelected) {
                // The outer listener's onDoubleClick result acts as permission to change the
                // selection. While a recording runs, moving to another channel is refused with a
                // toast, because recordEnd stops whichever channel currentPlayer names.
                if (null != onZoomViewListener && onZoomViewListener.onDoubleClick(0)) {
                    if (isRecording && currentPlayer != 0) {
                        MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                        return;
                    }

                    // In portrait, selecting only redraws the highlight and notifies. In
                    // landscape, the layout references are swapped, and only when the selection
                    // actually changes.
                    if (!isLandscape()) {
                        currentPlayer = 0;
                        updateSelectViewBg(true);
                    } else {
                        if (currentPlayer != 0) {
                            currentPlayer = 0;
                            swapFullScreenView(zoomTextureView);
                        }
                    }
                }
                if (onZoomViewListener == null) {
                    return;
                }
                // The single click is still forwarded to the outer listener when the permission
                // check above returned false.
                onZoomViewListener.onSingleClick(isSelected);
            }

            @Override
            public void onScale(float range) {
                // Shows the pinch factor with one decimal, so a range of 2.35 is shown as 2.4X.
                // The label is shown again on every scale event.
                zoomTextureView.setScaleZoomText(String.format("%.1f", range) + "X");
                zoomTextureView.showScaleZoomText(true);

                if (null != onZoomViewListener) {
                    onZoomViewListener.onScale(range);
                }
            }
        });

        // Same handlers as the main tile, bound to channel 1: double tap toggles index 1, and a
        // permitted single tap selects currentPlayer 1.
        textureViewSecond.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public boolean onDoubleClick(int index) {
                if (onZoomViewListener != null && onZoomViewListener.onDoubleClick(index)) {
                    toggleFullScreen(1);
                } else if (onZoomViewListener == null) {
                    toggleFullScreen(1);
                }
                return false;
            }

            @Override
            public void onSingleClick(boolean isSelected) {
                if (null != onZoomViewListener && onZoomViewListener.onDoubleClick(1)) {
                    if (isRecording && currentPlayer != 1) {
                        MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                        return;
                    }
                    if (!isLandscape()) {
                        currentPlayer = 1;
                        updateSelectViewBg(true);
                    } else {
                        if (currentPlayer != 1) {
                            currentPlayer = 1;
                            swapFullScreenView(textureViewSecond);
                        }
                    }
                }

                if (onZoomViewListener == null) {
                    return;
                }
                onZoomViewListener.onSingleClick(isSelected);
            }

            @Override
            public void onScale(float range) {
                textureViewSecond.setScaleZoomText(String.format("%.1f", range) + "X");
                textureViewSecond.showScaleZoomText(true);

                if (null != onZoomViewListener) {
                    onZoomViewListener.onScale(range);
                }
            }
        });

        // Channel 2 handlers. They toggle index 2 and select currentPlayer 2 under the same
        // recording rule.
        textureViewThree.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public boolean onDoubleClick(int index) {
                if (null != onZoomViewListener && onZoomViewListener.onDoubleClick(index)) {
                    toggleFullScreen(2);
                } else if (onZoomViewListener == null) {
                    toggleFullScreen(2);
                }
                return false;
            }

            @Override
            public void onScale(float range) {
                textureViewThree.setScaleZoomText(String.format("%.1f", range) + "X");
                textureViewThree.showScaleZoomText(true);
                if (null != onZoomViewListener) {
                    onZoomViewListener.onScale(range);
                }
            }

            @Override
            public void onSingleClick(boolean isSelected) {
                if (null != onZoomViewListener && onZoomViewListener.onDoubleClick(2)) {
                    if (isRecording && currentPlayer != 2) {
                        MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                        return;
                    }
                    if (!isLandscape()) {
                        currentPlayer = 2;
                        updateSelectViewBg(true);
                    } else {
                        if (currentPlayer != 2) {
                            currentPlayer = 2;
                            swapFullScreenView(textureViewThree);
                        }
                    }
                }
                if (onZoomViewListener == null) {
                    return;
                }
                onZoomViewListener.onSingleClick(isSelected);
            }
        });

        // Channel 3 handlers. Double tap toggles index 3, and a permitted single tap selects
        // currentPlayer 3 or swaps textureViewFour into bgView's slot in landscape.
        textureViewFour.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public boolean onDoubleClick(int index) {
                if (null != onZoomViewListener && onZoomViewListener.onDoubleClick(index)) {
                    toggleFullScreen(3);
                } else if (onZoomViewListener == null) {
                    toggleFullScreen(3);
                }
                return false;
            }

            @Override
            public void onSingleClick(boolean isSelected) {
                if (null != onZoomViewListener && onZoomViewListener.onDoubleClick(3)) {
                    if (isRecording && currentPlayer != 3) {
                        MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                        return;
                    }

                    if (!isLandscape()) {
                        currentPlayer = 3;
                        updateSelectViewBg(true);
                    } else {
                        if (currentPlayer != 3) {
                            currentPlayer = 3;
                            swapFullScreenView(textureViewFour);
                        }
                    }
                }

                if (onZoomViewListener == null) {
                    return;
                }
                onZoomViewListener.onSingleClick(isSelected);
            }

            @Override
            public void onScale(float range) {
                textureViewFour.setScaleZoomText(String.format("%.1f", range) + "X");
                textureViewFour.showScaleZoomText(true);
                if (null != onZoomViewListener) {
                    onZoomViewListener.onScale(range);
                }
            }
        });
    }

    @Override
    protected int getVideoSizeHeight(int playHeight) {
        return playHeight;
    }

    @Override
    protected void setVideoSize(ZoomPanTextureView textureView, int width, int playHeight) {
        // Applies only in portrait; in landscape the call does nothing. The width is always half
        // the screen. The main channel's height is derived from that width: with widthPixels 1080
        // and a 16:9 getAspectRatio, 1080 / 1.7778 = 607, halved to 303. Other channels keep
        // playHeight.
        if (!isLandscape()) {
            int viewHeight;
            if (textureView == zoomTextureView.mTextureView) {
                viewHeight = (int) (displayMetrics.widthPixels / getAspectRatio()) / 2;
            } else {
                viewHeight = playHeight;
            }
            super.setVideoSize(textureView, displayMetrics.widthPixels / 2, viewHeight);
        }
    }

    @Override
    protected void updatePlayerViewSize(ZoomPanTextureView textureView, int viewWidth, int viewHeight) {
        // Only in portrait and while isUpdateViewSizeEnable is set; switchPlayer turns that flag
        // on. The passed sizes are replaced by the measured size of the tile that hosts the view,
        // and these are 0 before the first layout pass.
        if (!isLandscape()) {
            TGLog.d(logTag, "isUpdateViewSizeEnable "  + JSON.toJSONString(isUpdateViewSizeEnable));
            if(!isUpdateViewSizeEnable)
                return;
            if (this.textureView == textureView) {
                TGLog.d(logTag, "updatePlayerViewSize textureView: " + viewWidth + " height: " + viewHeight);
                viewWidth = mMainLayout.getMeasuredWidth();
                viewHeight = mMainLayout.getMeasuredHeight();
                this.textureView.setVideoSize(viewWidth, viewHeight);
            } else if (textureViewSecond.mTextureView == textureView) {
                viewWidth = mSecondLayout.getMeasuredWidth();
                viewHeight = mSecondLayout.getMeasuredHeight();
                TGLog.d(logTag, "updatePlayerViewSize textureViewSecond: " + viewWidth + " height: " + viewHeight);
                textureViewSecond.mTextureView.setVideoSize(viewWidth, viewHeight);
            } else if (textureViewThree.mTextureView == textureView) {
                // Channels 2 and 3 are measured through the Land references. After any
                // configuration change back to portrait, resetLayoutReferences has pointed these
                // at mThreeLayout and mFourLayout again.
                viewWidth = mThreeLandLayout.getMeasuredWidth();
                viewHeight = mThreeLandLayout.getMeasuredHeight();
                TGLog.d(logTag, "updatePlayerViewSize textureViewThree: " + viewWidth + " height: " + viewHeight);
                textureViewThree.mTextureView.setVideoSize(viewWidth, viewHeight);
            } else if (textureViewFour.mTextureView == textureView) {
                viewWidth = mFourLandLayout.getMeasuredWidth();
                viewHeight = mFourLandLayout.getMeasuredHeight();
                TGLog.d(logTag, "updatePlayerViewSize textureViewThree: " + viewWidth + " height: " + viewHeight);
                textureViewFour.mTextureView.setVideoSize(viewWidth, viewHeight);
            }
        }
    }

    @Override
    public int getCurPlayerHeight() {
        TGLog.d(logTag, "getCurPlayerHeight " + mCurPlayerHeight);
        // Fills mCurPlayerHeight lazily on the first call, while it is still 0, then lets the
        // parent return it.
        if (mCurPlayerHeight == 0) {
            mCurPlayerHeight = getPlayerTotalHeight();
        }

        return super.getCurPlayerHeight();
    }

    private int getPlayerTotalHeight() {
        // In portrait, the screen width divided by 16:9 roughly equals two stacked half-width 16:9
        // rows, and 102dp is added to that. For example, a 1080 x 2340 screen at density 3 gives
        // 607 + 306 = 913, which is below the cap of 2340 - 390 = 1950.
        int verticalHeight = (int) (ScreenUtils.getAppScreenWidth() / normalAspectRatio);
        verticalHeight += SizeUtils.dp2px(102);
        int height = isLandscape() ? ScreenUtils.getAppScreenHeight() : verticalHeight;
        // Never taller than the app screen height minus 130dp. In landscape the full height is
        // taken first, so with an app height of 1080 at density 3 the result is min(1080, 690) =
        // 690.
        height = Math.min(height, ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(130));
        return height;
    }

    /**
     * Sets the base margins to zero and reapplies the zoom limits; the boolean argument is not
     * read.
     */
    private void setPlaybackLayout(boolean playBackFullScreen) {
        setLayoutMargin();
        setTextureViewDragAndZoom();
    }

    /**
     * 设置各个显示器布局
     *
     * @param index
     */
    public void setPlayerLayout(int index) {
        // Mode 0 makes every tile visible and clears fullScreenPlayer. Mode 1 records index as the
        // full-screen channel, strips the border from the previous selection and leaves only that
        // tile visible. In both cases the status listener is told the mode and index before the
        // tile is resized.
        TGLog.i(logTag, "setPlayerLayout player: " + index + " mPlayerDisplayMode: " + mPlayerDisplayMode);
        // Null for an index outside 0 to 3. In that case the sizing block below is skipped, but
        // the mode change and listener call above still happen.
        RelativeLayout curLayout = getLayoutByIndex(index);
        if (mPlayerDisplayMode == 0) {
            fullScreenPlayer = -1;
            mMainLayout.setVisibility(View.VISIBLE);
            mSecondLayout.setVisibility(View.VISIBLE);
            mThreeLayout.setVisibility(View.VISIBLE);
            mFourLayout.setVisibility(View.VISIBLE);
            showZoomViews(false, -1);
        } else {
            fullScreenPlayer = index;

            // The old selection loses its padding and border so that no highlight remains on a
            // tile that is about to be hidden.
            if(currentPlayer != index) {
                View viewLayout = getLayoutByIndex(currentPlayer);
                viewLayout.setPadding(0, 0, 0, 0);
                viewLayout.setBackgroundColor(Color.TRANSPARENT);
            }

            mMainLayout.setVisibility(0 == index ? View.VISIBLE : View.GONE);
            mSecondLayout.setVisibility(1 == index ? View.VISIBLE : View.GONE);
            mThreeLayout.setVisibility(2 == index ? View.VISIBLE : View.GONE);
            mFourLayout.setVisibility(3 == index ? View.VISIBLE : View.GONE);
            showZoomViews(false, index);
        }

        if (cameraPlayerStatusListener != null) {
            cameraPlayerStatusListener.onPlayerModeChange(mPlayerDisplayMode, index);
        }

        if (curLayout != null) {
            View child = curLayout.getChildAt(0);
            if (child instanceof TGZoomPanTextureView) {
                TGZoomPanTextureView textureZoomView = (TGZoomPanTextureView) child;
                // Switches the tile's full-screen button image to match the new mode.
                textureZoomView.setFullScreenButtonImage(mPlayerDisplayMode == 1);
            }

            RelativeLayout.LayoutParams currentViewParams = newFullLayoutParams();
            // The default is full width at 16:9. On a 1080 x 2340 portrait screen this gives 1080
            // x 607, which portrait full-screen mode keeps.
            int width = ScreenUtils.getScreenWidth();
            int height = (int) (width / normalAspectRatio);

            if (isLandscape()) {
                if (mPlayerDisplayMode != 1) {
                    // Landscape grid: half the screen height minus 1 px, and the width derived
                    // from it, capped at half the screen width. For 2340 x 1080 this gives height
                    // 539 and width 958, under the cap of 1169.
                    height = ScreenUtils.getScreenHeight() / 2 - 1;
                    width = (int) (height * normalAspectRatio);
                    if (width > ScreenUtils.getScreenWidth() / 2 - 1) {
                        width = ScreenUtils.getScreenWidth() / 2 - 1;
                    }
                } else {
                    // Landscape full screen: the whole height, and the width from 16:9, capped at
                    // the screen width. For 2340 x 1080 this gives 1920 x 1080.
                    height = ScreenUtils.getScreenHeight();
                    width = (int) (height * normalAspectRatio);
                    if (width > ScreenUtils.getScreenWidth()) {
                        width = ScreenUtils.getScreenWidth();
                    }
                }

            } else {
                if (mPlayerDisplayMode != 1) {
                    // Portrait grid: half the width minus 1 px, so that two tiles plus their
                    // gutter fit. For 1080 this gives 539 x 303.
                    width = ScreenUtils.getScreenWidth() / 2 - 1;
                    height = (int) (width / normalAspectRatio);
                }
            }

            currentViewParams.width = width;
            currentViewParams.height = height;

            if (mPlayerDisplayMode == 1) {
                // Entering full screen on a channel other than the selected one also moves the
                // selection and notifies the outer listener of a single click with false.
                if (currentPlayer != index) {
                    currentPlayer = index;
                    updateSelectViewBg(true);
                    if (onZoomViewListener != null) {
                        onZoomViewListener.onSingleClick(false);
                    }
                }

                // The four parent-aligned rules together with the explicit size center the tile
                // over the container. bringToFront moves it last in drawing order, so it covers
                // its hidden siblings.
                currentViewParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                currentViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                currentViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                currentViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                curLayout.setLayoutParams(currentViewParams);
                curLayout.setPadding(0, 0, 0, 0);
                curLayout.setBackgroundColor(Color.TRANSPARENT);
                curLayout.bringToFront();
                curLayout.requestLayout();
                curLayout.invalidate();
            } else {
                // Grid placement. The 1dp margins on facing sides of neighbouring tiles add up to
                // a 2dp gutter, and the lower and right tiles are positioned relative to the ids
                // of the upper and left tiles.
                switch (index) {
                    case 0:// 第一个显示器
                        currentViewParams.rightMargin = DimenUtil.dp2px(getContext(), 1);
                        currentViewParams.bottomMargin = DimenUtil.dp2px(getContext(), 1);
                        currentViewParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                        currentViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        break;
                    case 1:// 第二个显示器
                        currentViewParams.leftMargin = DimenUtil.dp2px(getContext(), 1);
                        currentViewParams.bottomMargin = DimenUtil.dp2px(getContext(), 1);
                        currentViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                        currentViewParams.addRule(RelativeLayout.START_OF, mMainLayout.getId());
                        currentViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        break;
                    case 2: // 第三个显示器
                        currentViewParams.rightMargin = DimenUtil.dp2px(getContext(), 1);
                        currentViewParams.topMargin = DimenUtil.dp2px(getContext(), 1);
                        currentViewParams.addRule(RelativeLayout.BELOW, mMainLayout.getId());
                        currentViewParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                        currentViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                    case 3: // 第四个显示器
                        currentViewParams.leftMargin = DimenUtil.dp2px(getContext(), 1);
                        currentViewParams.topMargin = DimenUtil.dp2px(getContext(), 1);
                        currentViewParams.addRule(RelativeLayout.BELOW, mSecondLayout.getId());
                        currentViewParams.addRule(RelativeLayout.START_OF, mThreeLayout.getId());
                        currentViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                        currentViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                }
                curLayout.setLayoutParams(currentViewParams);
                // The tile being laid out in grid mode is drawn as selected, with padding plus the
                // selected drawable.
                curLayout.setPadding(pipPadding, pipPadding, pipPadding, pipPadding);
                curLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
                // Layout is requested on the whole container, because sibling tiles reference this
                // tile's id in their RelativeLayout rules.
                requestLayout();
                invalidate();
            }
        }

        // The zoom range depends on the mode that was just set, so it is reapplied last.
        setTextureViewDragAndZoom();
    }

    private void showZoomViews(boolean show, int index) {
        // First hides every tile's zoom view, since show is false at every call here. Then it
        // shows it again only for the tile at index, and only if that channel's flag allows it.
        // With index -1, all stay hidden.
        View child = mMainLayout.getChildAt(0);
        if (child instanceof TGZoomPanTextureView) {
            TGZoomPanTextureView zoomView = (TGZoomPanTextureView) child;
            zoomView.showZoomView(show && showZoomMain);
            if (index == 0) {
                zoomView.showZoomView(showZoomMain);
            }
        }
        child = mSecondLayout.getChildAt(0);
        if (child instanceof TGZoomPanTextureView) {
            TGZoomPanTextureView zoomView = (TGZoomPanTextureView) child;
            zoomView.showZoomView(show && showZoomSecond);
            if (index == 1) {
                zoomView.showZoomView(showZoomSecond);
            }
        }
        child = mThreeLayout.getChildAt(0);
        if (child instanceof TGZoomPanTextureView) {
            TGZoomPanTextureView zoomView = (TGZoomPanTextureView) child;
            zoomView.showZoomView(show && showZoomThree);
            if (index == 2) {
                zoomView.showZoomView(showZoomThree);
            }
        }
        child = mFourLayout.getChildAt(0);
        if (child instanceof TGZoomPanTextureView) {
            TGZoomPanTextureView zoomView = (TGZoomPanTextureView) child;
            zoomView.showZoomView(show && showZoomFour);
            if (index == 3) {
                zoomView.showZoomView(showZoomFour);
            }
        }
    }

    private void setTextureViewDragAndZoom() {
        // Drag is always off. Only the selected channel's zoom ceiling is set: 4x in full-screen
        // mode and 1x in the grid. Other channels keep whatever range they last received.
        textureView.setDrag(false);
        textureViewSecond.mTextureView.setDrag(false);
        textureViewThree.mTextureView.setDrag(false);
        textureViewFour.mTextureView.setDrag(false);

        if (currentPlayer == 0) {
            textureView.setZoomRange(1f, mPlayerDisplayMode == 1 ? 4f : 1f);
        } else if (currentPlayer == 1) {
            textureViewSecond.mTextureView.setZoomRange(1f, mPlayerDisplayMode == 1 ? 4f : 1f);
        } else if (currentPlayer == 2) {
            textureViewThree.mTextureView.setZoomRange(1f, mPlayerDisplayMode == 1 ? 4f : 1f);
        } else if (currentPlayer == 3) {
            textureViewFour.mTextureView.setZoomRange(1f, mPlayerDisplayMode == 1 ? 4f : 1f);
        }
    }

    /**
     * Maps 0 to 3 to the tile layouts and anything else to null, so callers must handle null.
     */
    private RelativeLayout getLayoutByIndex(int player) {
        switch (player) {
            case 0:
                return mMainLayout;
            case 1:
                return mSecondLayout;
            case 2:
                return mThreeLayout;
            case 3:
                return mFourLayout;
            default:
                return null;
        }
    }

    private void swapFullScreenView(TGZoomPanTextureView zoomTextureView) {
        // Finds which Land slot currently holds the tapped player as its child 0 and exchanges
        // that reference with bgView. For example, a tap on textureViewThree inside mThreeLayout
        // gives bgView = mThreeLayout and mThreeLandLayout = mMainLayout. If the tapped player
        // sits in bgView itself, no branch matches and the references stay as they are.
        TGLog.i(logTag, "changeUI");
        RelativeLayout temp = (RelativeLayout) bgView;
        if (mSecondLandLayout.getChildAt(0) == zoomTextureView) {
            bgView = mSecondLandLayout;
            mSecondLandLayout = temp;
        } else if (mThreeLandLayout.getChildAt(0) == zoomTextureView) {
            bgView = mThreeLandLayout;
            mThreeLandLayout = temp;
        } else if (mFourLandLayout.getChildAt(0) == zoomTextureView) {
            bgView = mFourLandLayout;
            mFourLandLayout = temp;
        }
        // After the swap, listeners are notified, sizes are recomputed using the new bgView, the
        // zoom limits and highlight are reapplied, and touch listeners are rebound, in that order.
        notifySwitchPlayer(true);
        refreshLayout();
        setTextureViewDragAndZoom();
        selectedLayout();
        updateListener();
    }

    private void notifySwitchPlayer(boolean restoreFeature) {
        // Reads the field once, so the null check and the call use the same listener reference.
        OnSwitchPlayerListener listener = switchPlayerListener;
        if (listener != null) {
            listener.onSwitchPlayer(currentPlayer, restoreFeature);
        }
    }

    /**
     * The select flag is only passed on as the restore-feature flag. The highlight, zoom limits
     * and touch listeners are always refreshed.
     */
    void updateSelectViewBg(boolean select) {
        notifySwitchPlayer(select);
        updateListener();
        selectedLayout();
        setTextureViewDragAndZoom();
    }

    void selectedLayout() {
        TGLog.i(logTag, "selectedLayout: " + currentPlayer);
        // Highlighting happens only in grid mode. The selected tile gets padding plus the border
        // drawable, and the other three are cleared. Any currentPlayer other than 0, 1 or 3 falls
        // to the last branch and highlights channel 2.
        if (mPlayerDisplayMode == 0) {
            if (currentPlayer == 0) {
                mMainLayout.setPadding(pipPadding, pipPadding, pipPadding, pipPadding);
                mMainLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
                mSecondLayout.setBackgroundColor(Color.TRANSPARENT);
                mSecondLayout.setPadding(0, 0, 0, 0);
                mThreeLayout.setBackgroundColor(Color.TRANSPARENT);
                mThreeLayout.setPadding(0, 0, 0, 0);
                mFourLayout.setBackgroundColor(Color.TRANSPARENT);
                mFourLayout.setPadding(0, 0, 0, 0);
            } else if (currentPlayer == 1) {
                mSecondLayout.setPadding(pipPadding, pipPadding, pipPadding, pipPadding);
                mSecondLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
                mMainLayout.setBackgroundColor(Color.TRANSPARENT);
                mMainLayout.setPadding(0, 0, 0, 0);
                mThreeLayout.setBackgroundColor(Color.TRANSPARENT);
                mThreeLayout.setPadding(0, 0, 0, 0);
                mFourLayout.setBackgroundColor(Color.TRANSPARENT);
                mFourLayout.setPadding(0, 0, 0, 0);
            } else if (currentPlayer == 3) {
                mFourLayout.setPadding(pipPadding, pipPadding, pipPadding, pipPadding);
                mFourLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
                mMainLayout.setBackgroundColor(Color.TRANSPARENT);
                mMainLayout.setPadding(0, 0, 0, 0);
                mThreeLayout.setBackgroundColor(Color.TRANSPARENT);
                mThreeLayout.setPadding(0, 0, 0, 0);
                mSecondLayout.setBackgroundColor(Color.TRANSPARENT);
                mSecondLayout.setPadding(0, 0, 0, 0);
            } else {
                mThreeLayout.setPadding(pipPadding, pipPadding, pipPadding, pipPadding);
                mThreeLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
                mMainLayout.setBackgroundColor(Color.TRANSPARENT);
                mMainLayout.setPadding(0, 0, 0, 0);
                mSecondLayout.setBackgroundColor(Color.TRANSPARENT);
                mSecondLayout.setPadding(0, 0, 0, 0);
                mFourLayout.setBackgroundColor(Color.TRANSPARENT);
                mFourLayout.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Returns new MATCH_PARENT params on every call. RelativeLayout rules stay on a params object
     * once added, so fresh objects keep rules from earlier layouts from carrying over.
     */
    private RelativeLayout.LayoutParams newFullLayoutParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    private void updateLiveLayoutListener() {
        // In portrait, the global layout listener is attached, and when live play resumes with a
        // saved index that index becomes the selection again. The highlight is then redrawn
        // without restoring features.
        if (isVertical()) {
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            if (isVertical()) {
                if (isPlayLive && livePlayerIndex != -1) {
                    currentPlayer = livePlayerIndex;
                }
                updateSelectViewBg(false);
            }
        } else {
            TGLog.d(logTag,"setLiveViewShow onGlobalLayout2 " + JSON.toJSONString(isOpenOverlap));
            // In landscape, and only when overlap is open, the global layout listener is removed
            // and the base margins are reset.
            if(isOpenOverlap) {
                if(globalLayoutListener != null) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                }
                setPlaybackLayout(false);
            }
        }
    }

    @Override
    public void setLiveViewShow(boolean isPlayLive) {
        TGLog.i(logTag, "setLiveViewShow " + (isPlayLive ? "true" : "false"));
        // Receiving the same live state again clears live2Playback, so globalLayoutListener
        // removes itself at the next layout pass.
        if (isPlayLive == this.isPlayLive) {
            live2Playback = false;
        }

        // In portrait, the parent handles the change and the live layout listener is updated. In
        // landscape only the flag is stored, and the layout waits for the next orientation pass.
        if (!isLandscape()) {
            super.setLiveViewShow(isPlayLive);
            updateLiveLayoutListener();
        } else {
            this.isPlayLive = isPlayLive;
        }

        // Every call returns the player to grid mode, whatever isPlayLive is.
        resetDisplayMode(isPlayLive);
    }

    @Override
    public void screenSaveLocal(String deviceUid) {
        // The parent saves the main channel. The sub channels are saved under the device uid with
        // suffixes _CH1 to _CH3, which are the same keys setBackgroud reads back. A channel
        // without a ready frame passes a null bitmap.
        super.screenSaveLocal(deviceUid);
        Bitmap bitmap = getTextureViewBmp(mediaSyncSecond, textureViewSecond.mTextureView, 1);
        screenSaveLocal(bitmap, deviceUid + "_CH1");

        bitmap = getTextureViewBmp(mediaSyncThree, textureViewThree.mTextureView, 2);
        screenSaveLocal(bitmap, deviceUid + "_CH2");

        bitmap = getTextureViewBmp(mediaSyncFour, textureViewFour.mTextureView, 3);
        screenSaveLocal(bitmap, deviceUid + "_CH3");
    }

    @Override
    public Bitmap getTextureViewBmp() {
        // The main channel goes through the parent. Channels 1 and 3 use their own decoder and
        // view, and any other selection reads channel 2.
        if (isMainPlayer()) {
            return super.getTextureViewBmp();
        }

        if (currentPlayer == 1) {
            return getTextureViewBmp(mediaSyncSecond, textureViewSecond.mTextureView, currentPlayer);
        } else if (currentPlayer == 3) {
            return getTextureViewBmp(mediaSyncFour, textureViewFour.mTextureView, currentPlayer);
        } else {
            return getTextureViewBmp(mediaSyncThree, textureViewThree.mTextureView, currentPlayer);
        }
    }

    public Bitmap getTextureViewBmp(VideoDecoder mediaCodec, TextureView textureView, int curStream) {
        // Picks the inherited surface-updated flag for the stream. A stream outside 0 to 3 keeps
        // false, so the result is null.
        boolean isUpdated = false;
        if (curStream == 0) {
            isUpdated = isSurfaceTextureUpdated;
        } else if (curStream == 1) {
            isUpdated = isSurfaceTextureUpdated1;
        } else if (curStream == 2) {
            isUpdated = isSurfaceTextureUpdated2;
        } else if (curStream == 3) {
            isUpdated = isSurfaceTextureUpdated3;
        }

        // A bitmap is captured only when the decoder reports a positive aligned height and the
        // surface has drawn a frame. It is read at the decoder's aligned size rather than the view
        // size, and null is returned otherwise.
        if (mediaCodec.getAlignHight() > 0 && isUpdated) {
            return textureView.getBitmap(mediaCodec.getAlignWidth(), mediaCodec.getAlignHight());
        }

        return null;
    }

    private void setPlaybackPip(int curStream) {
        // Acts only in portrait and outside live play. Stream 2 reveals mThreeLayout, and any
        // other stream value reveals mSecondLayout.
        if(!isVertical() || isLivePlayType()) {
            return;
        }

        if(curStream == 2) {
            mThreeLayout.setVisibility(View.VISIBLE);
        } else {
            mSecondLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMediaType(int mediaType) {
        TGLog.i(logTag, "setMediaType " + mediaType);
        // While the player is still in live mode, the selection is saved for later restoring.
        // live2Playback records whether the new type differs from the current one, which keeps the
        // global layout listener attached.
        if (isLivePlayType()) {
            livePlayerIndex = currentPlayer;
            if (mediaType != this.mediaType) {
                live2Playback = true;
                TGLog.d(logTag, "live2Playback");
            } else {
                live2Playback = false;
            }
        }
        // The parent switches the type before tile visibility is reapplied for the current mode.
        super.setMediaType(mediaType);
        updateViewVisibility();
    }

    @Override
    public void playerHide() {
        // The syncs are cleared first, then the main view and all three sub tiles are reset.
        mediaSyncClear();
        playerViewHide();
        textureViewSecond.resetTextureViewView();
        textureViewThree.resetTextureViewView();
        textureViewFour.resetTextureViewView();
    }

    @Override
    protected void playerViewHide() {
        // After the reset, textureView is pointed at the main wrapper's inner view again, because
        // the parent uses that alias for the main channel.
        zoomTextureView.resetTextureViewView();
        textureView = zoomTextureView.mTextureView;
    }

    @Override
    public void receiveVideoData(@NonNull AVFrames data) {
        int codec = data.getMediaCodec();
        // Frames with codec 0 are dropped before anything else, including the one-time media sync
        // setup.
        if (codec == 0) {
            return;
        }

        fixMediaSyncOnce(codec);

        nCodecId = codec;
        // The codec id is recorded before the drop check, so it is kept even while another channel
        // is full screen.
        if (shouldDropVideo(0)) {
            return;
        }

        mediaSync.addVideo(data);
        // Visibility changes are posted to the UI thread, so this method can be called from any
        // thread.
        if (textureView.getVisibility() != View.VISIBLE) {
            TGThreadPool.executeOnUiThread(this::showMainView);
        }
    }

    @Override
    public void receiveVideoMiniData(@NonNull AVFrames data) {
        int codec = data.getMediaCodec();
        // subType selects the sub channel: 1, 2 or 3. Other values store no codec id and queue
        // nothing.
        int curStream = data.getSubType();
        TGLog.i(logTag, "receiveVideoMiniData codec: " + codec + " subType: " + curStream);

        if (codec == 0) {
            return;
        }

        fixMediaSyncOnce(codec);
        if(curStream == 2) {
            nThreeCodecId = codec;
        } else if(curStream == 3) {
            nFourCodecId = codec;
        } else if(curStream == 1) {
            nSecondCodecId = codec;
        }

        // On the first playback frame, the per-device PiP flag for SD card or cloud playback is
        // set and persisted. needSdcardPip and needCloudPip then turn false, so this runs once per
        // device and playback type until the preference is cleared.
        if(data.isPlayback()) {
            if (needSdcardPip()) {
                isSdCardPipVideo = true;
                if (mDevice != null) {
                    PreferenceUtil.setBoolean(mContext, getSdcardPipKey(), isSdCardPipVideo);
                }
                TGThreadPool.executeOnUiThread(() -> setPlaybackPip(curStream));
            } else if (needCloudPip()) {
                isCloudPipVideo = true;
                if(mDevice != null) {
                    PreferenceUtil.setBoolean(mContext, getCloudPipKey(), isCloudPipVideo);
                }
                TGThreadPool.executeOnUiThread(() -> setPlaybackPip(curStream));
            }
        }

        // The drop check comes after the PiP bookkeeping, so the flag is recorded even for a frame
        // that is dropped.
        if (shouldDropVideo(curStream)) {
            return;
        }

        if (curStream == 2) {
            mediaSyncThree.addVideo(data);
            if (!isThreeTextureVisible()) {
                TGThreadPool.executeOnUiThread(this::showThreeView);
            }
        } else if (curStream == 3) {
            mediaSyncFour.addVideo(data);
            if (!isFourTextureVisible()) {
                TGThreadPool.executeOnUiThread(this::showFourView);
            }
        } else if (curStream == 1) {
            mediaSyncSecond.addVideo(data);
            if (!isSecondTextureVisible()) {
                TGThreadPool.executeOnUiThread(this::showSecondView);
            }
        }
    }

    @Override
    public void recordStart() {
        // The main channel records through the parent, and sub channels through their own sync.
        // isRecording is set here for channels 1 to 3, and it blocks tile switching in the tap
        // handlers.
        if (currentPlayer == 0) {
            super.recordStart();
        } else if (currentPlayer == 1) {
            mediaSyncSecond.recordStart();
        } else if (currentPlayer == 2) {
            mediaSyncThree.recordStart();
            isRecording = true;
        } else if (currentPlayer == 3) {
            mediaSyncFour.recordStart();
        }
        if (currentPlayer > 0 && currentPlayer <= 3) {
            isRecording = true;
        }
    }

    @Override
    public void recordEnd() {
        // Stops the same channel currentPlayer names. Any selection other than main, 1 or 3 stops
        // channel 2's recording.
        if (isMainPlayer()) {
            super.recordEnd();
        } else {
            if (currentPlayer == 1) {
                mediaSyncSecond.recordEnd(mContext);
                isRecording = false;
            } else if (currentPlayer == 3) {
                mediaSyncFour.recordEnd(mContext);
                isRecording = false;
            } else {
                mediaSyncThree.recordEnd(mContext);
                isRecording = false;
            }
        }
    }

    @Override
    public void switchPlayer(int curStream) {
        TGLog.i(logTag, "switchPlayer viewId " + curStream);
        // Does nothing if the requested stream is already selected. Otherwise view-size updates
        // are enabled, margins and zoom limits are reset, and listeners are notified with
        // currentPlayer.
        if (currentPlayer == curStream) {
            return;
        }

        currentPlayer = curStream;
        isUpdateViewSizeEnable = true;
        // Both branches reset the base margins and reapply drag and zoom here.
        if(isOverlapLive() && !isLandscape()) {
            resetPlaybackLayout();
        } else {
            setPlaybackLayout(true);
        }
        notifySwitchPlayer(true);
        updateListener();
    }

    public void showAllScreenIcon(boolean isShow) {
        // Shows or hides the full-screen button on all four tiles together; setToolBarShowing
        // drives it.
        zoomTextureView.showSingleFullScreen(isShow);
        textureViewSecond.showSingleFullScreen(isShow);
        textureViewThree.showSingleFullScreen(isShow);
        textureViewFour.showSingleFullScreen(isShow);
    }

    @Override
    public void switchPlayerHide() {
        // Returns early while SD card or cloud PiP playback is recorded, so the PiP controls stay.
        // Otherwise the PiP button is hidden, and in landscape a sub-channel selection is moved
        // back to channel 0.
        super.switchPlayerHide();
        if (isSdcardPipPlaying()) {
            return;
        }

        if (isCloudPlayingPip()) {
            return;
        }

        setPipBtnVisibility(View.GONE);
        TGLog.d(logTag, "textureViewMini.setVisibility 00 >> " + currentPlayer);
        TGLog.d(logTag, "viewWidth " + getWidth() + " videoWidth: " + textureView.getWidth());
        if (!isMainPlayer() && !isVertical()) {
            switchPlayer(0);
        }
    }

    private boolean needSdcardPip() {
        // True only for SD card playback before the PiP flag has been recorded. isSdcardPipPlaying
        // below is its counterpart once the flag is set.
        return isSdcardPlayType() && !isSdCardPipVideo;
    }

    private boolean needCloudPip() {
        return isCloudPlayType() && !isCloudPipVideo;
    }

    private boolean isSdcardPipPlaying() {
        return isSdcardPlayType() && isSdCardPipVideo;
    }

    private boolean isCloudPlayingPip() {
        return isCloudPlayType() && isCloudPipVideo;
    }

    @Override
    public void setDevice(@NonNull DeviceItem device) {
        // The parent assigns mDevice first; the keys below read mDevice.uuid, so the saved PiP
        // flags can only be restored after that.
        super.setDevice(device);
        isCloudPipVideo = PreferenceUtil.getBoolean(mContext, getCloudPipKey());
        isSdCardPipVideo = PreferenceUtil.getBoolean(mContext, getSdcardPipKey());
    }

    private String getSdcardPipKey() {
        // One preference key per device, for example uuid abc gives abc_sdcard_pip. mDevice must
        // be set before this is called.
        return String.format("%s_sdcard_pip", mDevice.uuid);
    }

    private String getCloudPipKey() {
        return String.format("%s_cloud_pip", mDevice.uuid);
    }

    private boolean isSecondTextureVisible() {
        // A channel counts as visible only when both its wrapper and its inner texture view are
        // visible. Otherwise the next frame posts showSecondView.
        return textureViewSecond.getVisibility() == VISIBLE && textureViewSecond.mTextureView.getVisibility() == VISIBLE;
    }

    private boolean isThreeTextureVisible() {
        return textureViewThree.getVisibility() == VISIBLE && textureViewThree.mTextureView.getVisibility() == VISIBLE;
    }

    private boolean isFourTextureVisible() {
        return textureViewFour.getVisibility() == VISIBLE && textureViewFour.mTextureView.getVisibility() == VISIBLE;
    }

    @Override
    public void setZoomTextView(String mediaPath, int type) {

    }

    @Override
    public void hideZoomTextView(int curStream) {
        // Hides the zoom label on the tile for curStream; values outside 0 to 3 are ignored.
        if (curStream == 0) {
            View child = mMainLayout.getChildAt(0);
            if(child instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) child).hideZoomTextView();
            }
        } else if (curStream == 1) {
            View child = mSecondLayout.getChildAt(0);
            if(child instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) child).hideZoomTextView();
            }
        } else if (curStream == 2) {
            View child = mThreeLayout.getChildAt(0);
            if(child instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) child).hideZoomTextView();
            }
        } else if (curStream == 3) {
            View child = mFourLayout.getChildAt(0);
            if(child instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) child).hideZoomTextView();
            }
        }
    }

    public void initZoom(DeviceFeature.ZoomFeature zoomFeature, int index) {
        TGLog.d("ZoomView", "mShowZoom1 = " + showZoomMain + ", mShowZoom2 = " + showZoomSecond + ", mShowZoom3 = " + showZoomThree + ", mShowZoom4 = " + showZoomFour + ", index = " + index + ", zoomFeature = " + zoomFeature);
        // With a feature, its own index chooses the tile, enables that channel's zoom flag and
        // configures the tile, and the index argument is ignored. Without a feature, the index
        // argument clears the flag for that channel.
        if (zoomFeature != null) {
            View child = null;
            switch (zoomFeature.index) {
                case 0:
                    child = mMainLayout.getChildAt(0);
                    showZoomMain = true;
                    break;
                case 1:
                    child = mSecondLayout.getChildAt(0);
                    showZoomSecond = true;
                    break;
                case 2:
                    showZoomThree = true;
                    child = mThreeLayout.getChildAt(0);
                    break;
                case 3:
                    showZoomFour = true;
                    child = mFourLayout.getChildAt(0);
                    break;
                default:
                    break;
            }

            if(child instanceof TGZoomPanTextureView) {
                ((TGZoomPanTextureView) child).initZoom(zoomFeature);
            }
        } else {
            switch (index) {
                case 0:
                    showZoomMain = false;
                    break;
                case 1:
                    showZoomSecond = false;
                    break;
                case 2:
                    showZoomThree = false;
                    break;
                case 3:
                    showZoomFour = false;
                    break;
                default:
                    break;
            }
        }
    }

    public void setForeSightSubEnable(boolean enable) {
        // The main fore-sight view's guidelines are turned off, then updateForeSight decides
        // whether the sub overlay is shown.
        isForeSightSubEnable = enable;
        if (foreSightView != null) {
            foreSightView.setShowGuidelines(false);
        }
        updateForeSight();
    }

    public void setZoomFactor(float zoomFactor, int index) {
        TGLog.d("ZoomView", "CameraPlayerPiPVerticalView = " + zoomFactor + ", channel = " + index);
        // Forwards the factor to the tile for the channel index; other indices are ignored.
        switch (index) {
            case 0:
                View child = mMainLayout.getChildAt(0);
                if(child instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) child).setZoomFactor(zoomFactor);
                }
                break;
            case 1:
                child = mSecondLayout.getChildAt(0);
                if(child instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) child).setZoomFactor(zoomFactor);
                }
                break;
            case 2:
                child = mThreeLayout.getChildAt(0);
                if(child instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) child).setZoomFactor(zoomFactor);
                }
                break;
            case 3:
                child = mFourLayout.getChildAt(0);
                if(child instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) child).setZoomFactor(zoomFactor);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void analogZoom(float scale, boolean isSmooth, int duration, int index, String flag) {
        // Runs for any channel once the main channel's surface has drawn, or when the flag equals
        // zoom_init ignoring case. Otherwise the request is only logged.
        if (isSurfaceTextureUpdated || StringUtils.equalsIgnoreCase(flag,"zoom_init")) {
            TGLog.d(logTag,"analogZoom ==> " + scale);
            switch (index) {
                case 0:
                    textureView.analogZoom(scale, duration, isSmooth);
                    break;
                case 1:
                    textureViewSecond.mTextureView.analogZoom(scale, duration, isSmooth);
                    break;
                case 2:
                    textureViewThree.mTextureView.analogZoom(scale, duration, isSmooth);
                    break;
                case 3:
                    textureViewFour.mTextureView.analogZoom(scale, duration, isSmooth);
                    break;
                default:
                    break;
            }
        } else {
            TGLog.d(logTag,"analogZoom analogZoomScale " + scale);
        }
    }

    @Override
    public void analogOverZoom(float scale, float currentScroll, int index, int channel) {
        if(isSurfaceTextureUpdated) {
            // The tile is chosen by channel, and each zoom animates smoothly over a fixed 2000 ms.
            // Nothing happens until the main surface has drawn.
            switch (channel) {
                case 0:
                    View child = mMainLayout.getChildAt(0);
                    if (child instanceof TGZoomPanTextureView) {
                        ((TGZoomPanTextureView) child).analogZoom(scale, 2000, true);
                    }
                    break;
                case 1:
                    child = mSecondLayout.getChildAt(0);
                    if (child instanceof TGZoomPanTextureView) {
                        ((TGZoomPanTextureView) child).analogZoom(scale, 2000, true);
                    }
                    break;
                case 2:
                    child = mThreeLayout.getChildAt(0);
                    if (child instanceof TGZoomPanTextureView) {
                        ((TGZoomPanTextureView) child).analogZoom(scale, 2000, true);
                    }
                    break;
                case 3:
                    child = mFourLayout.getChildAt(0);
                    if (child instanceof TGZoomPanTextureView) {
                        ((TGZoomPanTextureView) child).analogZoom(scale, 2000, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void setOnCameraZoomListener(OnCameraZoomListener onCameraZoomListener, int index) {
        // Attaches the camera zoom listener to the tile for index; other indices are ignored.
        switch (index) {
            case 0:
                View child = mMainLayout.getChildAt(0);
                if(child instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) child).setOnCameraZoomListener(onCameraZoomListener);
                }
                break;
            case 1:
                child = mSecondLayout.getChildAt(0);
                if(child instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) child).setOnCameraZoomListener(onCameraZoomListener);
                }
                break;
            case 2:
                child = mThreeLayout.getChildAt(0);
                if(child instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) child).setOnCameraZoomListener(onCameraZoomListener);
                }
                break;
            case 3:
                child = mFourLayout.getChildAt(0);
                if(child instanceof TGZoomPanTextureView) {
                    ((TGZoomPanTextureView) child).setOnCameraZoomListener(onCameraZoomListener);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setPlaybackRunning(boolean running) {
        super.setPlaybackRunning(running);
        // While playback runs, the sub fore-sight overlay is hidden. When it stops,
        // updateForeSight decides again.
        if (running) {
            foreSightViewSub.setVisibility(View.GONE);
        } else {
            updateForeSight();
        }
    }

    @Override
    protected void updateForeSight() {
        super.updateForeSight();
        // The overlay is shown only when enabled and in full-screen mode. Channels 1 and 2 are
        // locked to 1x zoom so that pinching does not compete with the overlay, and the listener
        // is replaced on each call.
        if (isForeSightSubEnable && mPlayerDisplayMode == 1) {
            foreSightViewSub.setShowGuidelines(false);
            foreSightViewSub.setVisibility(View.VISIBLE);
            foreSightViewSub.bringToFront();
            textureViewSecond.mTextureView.setZoomRange(1f, 1f);
            textureViewThree.mTextureView.setZoomRange(1f, 1f);
            foreSightViewSub.setListener((x, y) -> onSubForeSightChanged(x, y));
        } else {
            foreSightViewSub.setVisibility(View.GONE);
        }
    }

    private void onSubForeSightChanged(float x, float y) {
        OnPlayerForeSightListener listener = foreSightListener;
        if (listener != null) {
            // Reports overlay moves with 0 as the first argument, whichever tile is shown.
            listener.onForeSightChanged(0, x, y);
        }
    }

    private void showMainView() {
        // Runs on the UI thread from receiveVideoData, and hides the loading indicator once the
        // main frames start showing.
        textureView.setVisibility(View.VISIBLE);
        loadingHide();
    }

    private void showSecondView() {
        // Makes the tile, its wrapper and its inner view visible together, because
        // isSecondTextureVisible checks both wrapper and inner view.
        mSecondLayout.setVisibility(View.VISIBLE);
        textureViewSecond.setVisibility(View.VISIBLE);
        textureViewSecond.mTextureView.setVisibility(View.VISIBLE);
        loadingHide();
    }

    private void showThreeView() {
        mThreeLayout.setVisibility(View.VISIBLE);
        textureViewThree.setVisibility(View.VISIBLE);
        textureViewThree.mTextureView.setVisibility(View.VISIBLE);
        loadingHide();
    }

    private void showFourView() {
        mFourLayout.setVisibility(View.VISIBLE);
        textureViewFour.setVisibility(View.VISIBLE);
        textureViewFour.mTextureView.setVisibility(View.VISIBLE);
        loadingHide();
    }

    private void updateViewVisibility(){
        // Full-screen mode leaves only the selected tile visible, and grid mode shows all four.
        if(mPlayerDisplayMode != 0) {
            mMainLayout.setVisibility(currentPlayer == 0 ? View.VISIBLE : View.GONE);
            mSecondLayout.setVisibility(currentPlayer == 1 ? View.VISIBLE : View.GONE);
            mThreeLayout.setVisibility(currentPlayer == 2 ? View.VISIBLE : View.GONE);
            mFourLayout.setVisibility(currentPlayer == 3 ? View.VISIBLE : View.GONE);
        } else {
            mMainLayout.setVisibility(View.VISIBLE);
            mSecondLayout.setVisibility(View.VISIBLE);
            mThreeLayout.setVisibility(View.VISIBLE);
            mFourLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setOnSwitchPlayerListener(OnSwitchPlayerListener listener) {
        switchPlayerListener = listener;
    }

    @Override
    public void pause() {
        // The parent pauses the main channel, and the three sub syncs are paused with it. resume
        // mirrors this.
        super.pause();
        mediaSyncSecond.pause();
        mediaSyncThree.pause();
        mediaSyncFour.pause();
    }

    @Override
    public void resume() {
        super.resume();
        mediaSyncSecond.resume();
        mediaSyncThree.resume();
        mediaSyncFour.resume();
    }

    @Override
    public void setBackgroud(boolean isStart) {
        Bitmap lastBitmap;
        LocalThumbnail localThumbnail;
        // The per-channel thumbnail keys match screenSaveLocal: uuid, then uuid_CH1 to _CH3. A
        // thumbnail is used only if it was updated after the device's start_time and its bitmap
        // still exists and has not been recycled. Otherwise the device's image_path is passed
        // instead.
        localThumbnail = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid);
        if(localThumbnail == null || localThumbnail.updatedAt <= mDevice.start_time || localThumbnail.bitmap == null || localThumbnail.bitmap.isRecycled()) {
            lastBitmap = null;
        } else {
            lastBitmap = localThumbnail.bitmap;
        }

        setBackgroud(zoomTextureView.mImageView, lastBitmap, lastBitmap != null ? null : mDevice.image_path, isStart);

        localThumbnail = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid + "_CH1");
        if(localThumbnail == null || localThumbnail.updatedAt <= mDevice.start_time || localThumbnail.bitmap == null || localThumbnail.bitmap.isRecycled()) {
            lastBitmap = null;
        } else {
            lastBitmap = localThumbnail.bitmap;
        }

        setBackgroud(textureViewSecond.mImageView, lastBitmap, lastBitmap != null ? null : mDevice.image_path, isStart);

        localThumbnail = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid + "_CH2");
        if(localThumbnail == null || localThumbnail.updatedAt <= mDevice.start_time || localThumbnail.bitmap == null || localThumbnail.bitmap.isRecycled()) {
            lastBitmap = null;
        } else {
            lastBitmap = localThumbnail.bitmap;
        }

        setBackgroud(textureViewThree.mImageView, lastBitmap, lastBitmap != null ? null : mDevice.image_path, isStart);

        localThumbnail = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid + "_CH3");
        if(localThumbnail == null || localThumbnail.updatedAt <= mDevice.start_time || localThumbnail.bitmap == null || localThumbnail.bitmap.isRecycled()) {
            lastBitmap = null;
        } else {
            lastBitmap = localThumbnail.bitmap;
        }
        setBackgroud(textureViewFour.mImageView, lastBitmap, lastBitmap != null ? null : mDevice.image_path, isStart);
    }

    public void setOnPortraitModeChangedListener(OnPortraitModeChangedListener listener) {
        portraitModeChangedListener = listener;
    }

    @Override
    protected void setBackgroundClick() {
        super.setBackgroundClick();
        // Taps on any tile's placeholder image go to the parent's shared click listener.
        zoomTextureView.mImageView.setOnClickListener(onClickListener);
        textureViewSecond.mImageView.setOnClickListener(onClickListener);
        textureViewThree.mImageView.setOnClickListener(onClickListener);
        textureViewFour.mImageView.setOnClickListener(onClickListener);
    }

    public interface OnSwitchPlayerListener {
        void onSwitchPlayer(int index, boolean isRestoreFeature);
    }

    public void changeFullScreenPlayer(int player) {
        // Unlike toggleFullScreen, this always enters full-screen mode. The mode is set even when
        // the index is out of range and setPlayerLayout does no sizing.
        mPlayerDisplayMode = 1;
        setPlayerLayout(player);
    }

    public interface OnPortraitModeChangedListener {
        void onModeChanged(int index);
    }

    protected void setLayoutMargin() {
        // The base container's top and bottom margins are set to zero and its params are
        // reassigned so that the change is applied.
        FrameLayout.LayoutParams lpBase = (FrameLayout.LayoutParams) singleBaseLayout.getLayoutParams();
        lpBase.topMargin = 0;
        lpBase.bottomMargin = 0;
        singleBaseLayout.setLayoutParams(lpBase);
    }

    @Override
    protected void onConfigurationChanged(@NonNull Configuration newConfig) {
        // References are restored, and in portrait the grid mode is restored, before the layout is
        // recomputed, so sizing is based on the fixed tile layouts.
        super.onConfigurationChanged(newConfig);
        resetLayoutReferences(newConfig.orientation);
        applyOrientation(newConfig.orientation);
    }

    private void resetPlaybackLayout() {
        setLayoutMargin();
        setTextureViewDragAndZoom();
    }

    private void resetDisplayMode(boolean isPlayLive) {
        // Always switches back to the grid, whatever isPlayLive is.
        setDisplayMode(0);
    }

    private void setDisplayMode(int playerDisplayMode) {
        // The mode is stored first. The total height comes next, because it can notify listeners,
        // then the tile params, overlay, touch listeners and zoom limits are updated, each
        // depending on the new mode.
        mPlayerDisplayMode = playerDisplayMode;
        updatePlayerTotalHeight();
        updatePlayerLayoutParams();
        updateForeSight();
        updateListener();
        setTextureViewDragAndZoom();
    }

    @Override
    protected void updateListener() {
        super.updateListener();
        // In portrait grid mode, the PTZ touch listeners are removed from all four channels after
        // the parent binds them, so touches on grid tiles do not send PTZ control.
        if(!isLandscape() && mPlayerDisplayMode == 0) {
            textureView.setOnPtzControlTouchListener(null);
            textureViewSecond.mTextureView.setOnPtzControlTouchListener(null);
            textureViewThree.mTextureView.setOnPtzControlTouchListener(null);
            textureViewFour.mTextureView.setOnPtzControlTouchListener(null);
        }
    }

    private void updatePlayerLayoutParams() {
        TGLog.i(logTag, "updatePlayerLayoutParams mPlayerDisplayMode = " + mPlayerDisplayMode + ", isLandscape = " + isLandscape() + ", fullScreenPlayer = " +
                fullScreenPlayer + ", currentPlayer = " + currentPlayer + ", isOverlapLive = " + isOverlapLive());
        boolean isLandscape = isLandscape();

        if (isLandscape) {
            // Landscape tile size, as in setPlayerLayout. The container becomes two tiles plus 2
            // px wide and the full screen height. For 2340 x 1080 this gives tiles of 958 x 539
            // and a container width of 1918.
            int height = ScreenUtils.getScreenHeight() / 2 - 1;
            int width = (int) (height * normalAspectRatio);
            if (width > ScreenUtils.getScreenWidth() / 2 - 1) {
                width = ScreenUtils.getScreenWidth() / 2 - 1;
            }

            ViewGroup.LayoutParams layoutParams = mRlPlayerLayout.getLayoutParams();
            if(layoutParams != null) {
                layoutParams.width = width * 2 + 2;
                layoutParams.height = ScreenUtils.getScreenHeight();
                mRlPlayerLayout.setLayoutParams(layoutParams);
            }
            TGLog.i(logTag, "isLandscape: " + isLandscape + " width = " + width + ", height = " + height + ", getScreenWidth = " + ScreenUtils.getScreenWidth() + ", getScreenHeight = " + ScreenUtils.getScreenHeight() + ", layoutParams = " + layoutParams );

            setPipLayoutParams(width, height);
            // In full-screen mode, toggleFullScreen is called again for fullScreenPlayer. When
            // that is -1, the call does nothing.
            if(mPlayerDisplayMode != 0) {
                toggleFullScreen(fullScreenPlayer);
            }
        } else {
            if(mPlayerDisplayMode == 0) {
                // Portrait grid: the container spans the width and wraps its content, and each
                // tile is half the width minus 1 px at 16:9.
                int newPlayerWidth = ScreenUtils.getScreenWidth() / 2 - 1;
                int newPlayerHeight = (int) (newPlayerWidth / normalAspectRatio);
                ViewGroup.LayoutParams layoutParams = mRlPlayerLayout.getLayoutParams();
                if(layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mRlPlayerLayout.setLayoutParams(layoutParams);
                }
                TGLog.i(logTag, "isLandscape: " + isLandscape + " width = " + newPlayerWidth + ", height = " + newPlayerHeight);
                TGLog.i(logTag, "isLandscape: " + isLandscape + " getScreenWidth = " + ScreenUtils.getScreenWidth() + ", getScreenHeight = " + ScreenUtils.getScreenHeight());
                setPipLayoutParams(newPlayerWidth, newPlayerHeight);
            } else {
                // Portrait full-screen params. Two tiles get plain MATCH_PARENT params, and the
                // other two are full width minus 0.5dp at 16:9, placed 1dp below bgView at the
                // left and right edges.
                int newPlayerWidth = ScreenUtils.getScreenWidth();
                int newPlayerHeight = (int) (newPlayerWidth / normalAspectRatio);

                RelativeLayout.LayoutParams h1 = newFullLayoutParams();
                RelativeLayout.LayoutParams h2 = newFullLayoutParams();
                RelativeLayout.LayoutParams h3 = newFullLayoutParams();
                RelativeLayout.LayoutParams h4 = newFullLayoutParams();
                h2.width = newPlayerWidth - DimenUtil.dp2px(getContext(), 0.5f);
                h2.height = newPlayerHeight;
                h2.topMargin = DimenUtil.dp2px(getContext(), 1);
                h2.addRule(RelativeLayout.BELOW, bgView.getId());
                h2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                h3.width = newPlayerWidth - DimenUtil.dp2px(getContext(), 0.5f);
                h3.height = newPlayerHeight;
                h3.topMargin = DimenUtil.dp2px(getContext(), 1);
                h3.addRule(RelativeLayout.BELOW, bgView.getId());
                h3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                mMainLayout.setLayoutParams(h1);
                mSecondLayout.setLayoutParams(h2);
                mThreeLayout.setLayoutParams(h3);
                mFourLayout.setLayoutParams(h4);
            }
        }

        // The button image and the full-screen button placement on every tile follow the mode and
        // orientation just applied.
        zoomTextureView.setFullScreenButtonImage(mPlayerDisplayMode == 1);
        textureViewSecond.setFullScreenButtonImage(mPlayerDisplayMode == 1);
        textureViewThree.setFullScreenButtonImage(mPlayerDisplayMode == 1);
        textureViewFour.setFullScreenButtonImage(mPlayerDisplayMode == 1);

        zoomTextureView.setFullScreenLayoutParams(isLandscape);
        textureViewSecond.setFullScreenLayoutParams(isLandscape);
        textureViewThree.setFullScreenLayoutParams(isLandscape);
        textureViewFour.setFullScreenLayoutParams(isLandscape);
    }

    public void setFullScreenPlayer(boolean full) {
        // Sets the mode directly from the flag instead of toggling it, and lays out the current
        // selection.
        mPlayerDisplayMode = full ? 1 : 0;
        setPlayerLayout(currentPlayer);
    }

    private void setPipLayoutParams(int width, int height) {
        // Builds the two-by-two grid. Facing 1dp margins form a 2dp gutter, and the bottom row
        // sits below the main and second tiles by id. All four tiles are also made visible.
        RelativeLayout.LayoutParams lpLeftTop = newFullLayoutParams();
        RelativeLayout.LayoutParams lpRightTop = newFullLayoutParams();
        RelativeLayout.LayoutParams lpLeftBottom = newFullLayoutParams();
        RelativeLayout.LayoutParams lpRightBottom = newFullLayoutParams();

        lpLeftTop.width = width;
        lpLeftTop.height = height;
        lpLeftTop.rightMargin = DimenUtil.dp2px(getContext(), 1);
        lpLeftTop.bottomMargin = DimenUtil.dp2px(getContext(), 1);
        lpLeftTop.addRule(RelativeLayout.ALIGN_PARENT_START);

        lpRightTop.width = width;
        lpRightTop.height = height;
        lpRightTop.leftMargin = DimenUtil.dp2px(getContext(), 1);
        lpRightTop.bottomMargin = DimenUtil.dp2px(getContext(), 1);
        lpRightTop.addRule(RelativeLayout.ALIGN_PARENT_END);

        lpLeftBottom.width = width;
        lpLeftBottom.height = height;
        lpLeftBottom.rightMargin = DimenUtil.dp2px(getContext(), 1);
        lpLeftBottom.topMargin = DimenUtil.dp2px(getContext(), 1);
        lpLeftBottom.addRule(RelativeLayout.BELOW, mMainLayout.getId());
        lpLeftBottom.addRule(RelativeLayout.ALIGN_PARENT_START);

        lpRightBottom.width = width;
        lpRightBottom.height = height;
        lpRightBottom.leftMargin = DimenUtil.dp2px(getContext(), 1);
        lpRightBottom.topMargin = DimenUtil.dp2px(getContext(), 1);
        lpRightBottom.addRule(RelativeLayout.BELOW, mSecondLayout.getId());
        lpRightBottom.addRule(RelativeLayout.ALIGN_PARENT_END);

        mMainLayout.setLayoutParams(lpLeftTop);
        mSecondLayout.setLayoutParams(lpRightTop);
        mThreeLayout.setLayoutParams(lpLeftBottom);
        mFourLayout.setLayoutParams(lpRightBottom);

        mMainLayout.setVisibility(View.VISIBLE);
        mSecondLayout.setVisibility(View.VISIBLE);
        mThreeLayout.setVisibility(View.VISIBLE);
        mFourLayout.setVisibility(View.VISIBLE);
    }

    private void initDimens() {
        // 2dp in pixels, for example 6 px at density 3.
        pipPadding = DimenUtil.dp2px(getContext(), 2);

        displayMetrics = getResources().getDisplayMetrics();
    }

    /**
     * 屏幕方向改变
     */
    private void applyOrientation(int orientation) {
        // Sizes and listeners are recomputed first. Portrait then reattaches the live layout
        // listener and refreshes the overlay unless playback is running. Landscape redraws the
        // highlight, sets the margins to zero and hides the sub overlay. The zoom limits are
        // reapplied last.
        refreshLayoutAndListener();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateLiveLayoutListener();
            if (!isPlaybackRunning) {
                updateForeSight();
            }
        } else {
            selectedLayout();
            setPlaybackLayout(false);
            foreSightViewSub.setVisibility(View.GONE);
        }

        setTextureViewDragAndZoom();
    }

    private void refreshLayoutAndListener() {
        // Height before params, because the height change can notify listeners that read the new
        // size.
        updatePlayerTotalHeight();
        updatePlayerLayoutParams();
        updateListener();
    }

    private void refreshLayout() {
        updatePlayerTotalHeight();
        updatePlayerLayoutParams();
    }

    private void updatePlayerTotalHeight() {
        // Listeners are told only when the height actually changes. Visibility is then reapplied
        // in portrait, and only when a status listener is set.
        int height = getPlayerTotalHeight();
        if(mCurPlayerHeight != height) {
            mCurPlayerHeight = height;
            TGLog.i(logTag, "updatePlayerTotalHeight " + height + "， cameraPlayerStatusListener = " + cameraPlayerStatusListener);
            if (cameraPlayerStatusListener != null) {
                cameraPlayerStatusListener.changePlayerHeight();

                if(!isLandscape()) {
                    updateViewVisibility();
                }
            }
        }
    }

    @Override
    public void updateView() {
        TGLog.d(logTag, "updateView live2Playback  " + (isPlayLive? " true" : " false"));
        // Clearing live2Playback lets globalLayoutListener remove itself at the next layout before
        // the current orientation's layout is applied again.
        live2Playback = false;
        int orientation = getResources().getConfiguration().orientation;
        applyOrientation(orientation);
    }

    private void resetLayoutReferences(int orientation) {
        // Puts bgView and the Land references back on the fixed tile layouts, undoing any
        // landscape swaps. Entering portrait also returns to grid mode with no full-screen
        // channel.
        bgView = mMainLayout;
        mSecondLandLayout = mSecondLayout;
        mThreeLandLayout = mThreeLayout;
        mFourLandLayout = mFourLayout;

        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPlayerDisplayMode = 0;
            fullScreenPlayer = -1;
        }
    }

    private boolean shouldDropVideo(int playerIndex) {
        // Frames are never dropped in landscape. In portrait full-screen mode, only the shown
        // channel's frames pass. For example, with fullScreenPlayer 2, channel 1 is dropped and
        // channel 2 is kept, and in grid mode nothing is dropped.
        if(isLandscape()) {
            return false;
        }
        return mPlayerDisplayMode == 1 && fullScreenPlayer != playerIndex;
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
    }

    @Override
    public void setOpenOverlap(boolean openOverlap) {
        super.setOpenOverlap(openOverlap);
    }

    public void setToolBarShowing(boolean showing) {
        // Full-screen buttons follow toolbar visibility.
        showAllScreenIcon(showing);
    }

    /**
     * Registered by updateLiveLayoutListener in portrait. It stays attached across layout passes
     * while live2Playback is true and removes itself on the first pass after the flag is cleared.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            TGLog.d(logTag, "onGlobalLayout " + "live2Playback");
            if (isVertical()) {
                isLandscape();
            }

            if (!live2Playback) {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };
}
