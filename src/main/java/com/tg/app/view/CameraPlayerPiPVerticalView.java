/*
 * Lays out two camera video streams, a main texture and a mini texture, for a vertical
 * picture-in-picture player. In portrait they are stacked halves, in landscape they sit side by
 * side or the second becomes a small corner window, and playback or overlap modes also use the
 * corner window. Frames arrive through receiveVideoData and receiveVideoMiniData, which create the
 * decoders on first use, feed them and post texture visibility changes to the UI thread. The
 * shared field currentPlayer decides which stream is selected: layouts, zoom ranges, highlight and
 * slider visibility all branch on isMainPlayer(). Orientation changes, media type changes and
 * player switches each end in setLivePortraitLayout, setLiveLandLayout,
 * setLivePortraitOverlapLayout or setPlaybackLayout.
 */
package com.tg.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.bean.LocalThumbnail;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.widget.ForeSightView;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.app.widget.ZoomView;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.MjpegVideoDecoder;
import com.tg.data.media.VideoDecoder;
import com.tg.data.media.VideoDecoderFactory;

public class CameraPlayerPiPVerticalView extends CameraPlayerPiPView {
    private static final String TAG5 = "CameraPlayerPiPVerticalView";
    /**
     * Filled by initDisplayMetrics at the very start of init, before super.init runs; every sizing
     * helper reads widthPixels or heightPixels from it without a null check.
     */
    protected DisplayMetrics displayMetrics;
    protected ForeSightView foreSightViewSub;// 第二个画面的前视图
    /**
     * Set only through setForeSightSubEnable; when true the mini texture's zoom is locked at 1x
     * and the sub overlay takes its layout params in each layout method.
     */
    protected boolean isForeSightSubEnable;// 是否开启第二个画面的前视图
    private ImageView mainBgImage, miniBgImage;
    private ConstraintLayout playerViewLayout;
    private ZoomView zoomView1;
    private ZoomView zoomView2;
    private TextView zoomTextView1;
    private TextView zoomTextView2;
    private RelativeLayout cameraPlayerLine1;
    private RelativeLayout cameraPlayerLine2;
    private OnSwitchPlayerListener onSwitchPlayerListener;
    /**
     * -1 means nothing has been saved. setMediaType stores currentPlayer here while still in live
     * mode, and refreshLiveLayout copies it back on return to live, so the selected stream
     * survives a live to playback round trip.
     */
    private int savedCurrentPlayer = -1;
    /**
     * Raised by setMediaType when leaving live for a different type; while it is true the global
     * layout listener stays registered and reruns the portrait layout on every layout pass.
     * setLiveViewShow and updateView clear it.
     */
    private boolean isLive2Playback = false;
    /**
     * showZoom1 and showZoom2 are set by initZoom per channel; they gate slider visibility, seek
     * bar enabling in setSeekBarEnabled and texture pinch scaling in updateTextureScaleEnable.
     */
    private boolean showZoom1 = false;
    private boolean showZoom2 = false;
    protected boolean mediaSyncMiniReDefined = false;
    /**
     * Only onPlayerReset sets this, and it clears it again before returning.
     */
    private boolean isMiniReseting = false;
    /**
     * 2dp in pixels, computed after super.init; used as the padding around the selected layout so
     * its highlight background shows as a frame.
     */
    private int selectedPadding;
    /**
     * Reruns the live portrait layout after a layout pass, because setLivePortraitLayout sizes
     * from getHeight(), which is 0 before the view is measured. It removes itself after one pass,
     * unless a live to playback switch is pending, in which case it keeps firing on every pass
     * until isLive2Playback is cleared.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            TGLog.d(TAG5, "onGlobalLayout live2Playback");
            if (isVertical() && !isLandscape()) {
                setLivePortraitLayout();
            }
            if (!isLive2Playback) {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    public CameraPlayerPiPVerticalView(@NonNull Context context) {
        super(context);
    }

    public CameraPlayerPiPVerticalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerPiPVerticalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width and height 0 with all four edges pinned to the parent is match-constraint, so a layout
     * given these params fills the ConstraintLayout. A fresh instance is returned on every call.
     */
    private ConstraintLayout.LayoutParams getFullConstraintLayoutParams() {
        final ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.width = 0;
        layoutParams.height = 0;
        return layoutParams;
    }

    /**
     * Width of the video fitted to the landscape screen: widthPixels times the aspect ratio,
     * capped at heightPixels. Example: widthPixels 1080 with an aspect ratio of 16/9 gives 1920;
     * with heightPixels 2340 the result stays 1920, with heightPixels 1800 it is capped to 1800.
     */
    private int getLandscapeWidth() {
        int disW = (int) (displayMetrics.widthPixels * getAspectRatio());
        int heightPixels = displayMetrics.heightPixels;
        return disW >= heightPixels ? heightPixels : disW;
    }

    /**
     * Overlap live and vertical playback use the full screen width. Otherwise the width is what
     * fits half the view height at the aspect ratio, capped at the view's own width. Example: view
     * height 1600, aspect 16/9: 800 × 1.78 gives 1422, capped to a 1080 view width.
     */
    private int getVideoWidth() {
        if (isOverlapLive() || isVerticalPlayback()) {
            return displayMetrics.widthPixels;
        }
        int videoWidth = (int) (getHalfHeight() * getAspectRatio());
        return Math.min(videoWidth, this.getWidth());
    }

    /**
     * Applies the given size to the selected stream's texture and placeholder image, and recentres
     * that stream's zoom slider (150dp tall, 15dp in from the end edge). The other stream is left
     * for layoutMiniTexture to place as the small window.
     */
    private void setLayout(RelativeLayout.LayoutParams layoutParams) {
        RelativeLayout.LayoutParams zoomLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DimenUtil.dp2px(mContext, 150));
        zoomLayoutParams.rightMargin = DimenUtil.dp2px(mContext, 15);
        zoomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        zoomLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        if (isMainPlayer()) {
            mainBgImage.setLayoutParams(layoutParams);
            mainBgImage.setVisibility(VISIBLE);
            textureView.setLayoutParams(layoutParams);
            zoomView1.setLayoutParams(zoomLayoutParams);
            TGLog.d(TAG5, "textureView w:" + layoutParams.width + " H: " + layoutParams.height);
        } else {
            miniBgImage.setLayoutParams(layoutParams);
            miniBgImage.setVisibility(VISIBLE);
            TGLog.d(TAG5, "textureViewMini w:" + layoutParams.width + " H: " + layoutParams.height);
            textureViewMini.setLayoutParams(layoutParams);
            zoomView2.setLayoutParams(zoomLayoutParams);
        }
    }

    /**
     * Called with false from recordStart and with true from recordEnd. It touches only the slider
     * of the stream that is not selected, and only when that channel has a zoom feature.
     */
    private void setSeekBarEnabled(boolean enabled) {
        if (isMainPlayer()) {
            if (showZoom2)
                zoomView2.setSeekBarEnabled(enabled);
        } else {
            if (showZoom1)
                zoomView1.setSeekBarEnabled(enabled);
        }
    }

    /**
     * The selected stream gets pinch zoom from 1x to 4x and no drag; the other one, shown as the
     * small window, is fixed at 1x and can be dragged.
     */
    private void setTextureViewDragAndZoom() {
        if (isMainPlayer()) {
            textureView.setZoomRange(1f, 4f);
            textureView.setDrag(false);
            textureViewMini.setZoomRange(1f, 1f);
            textureViewMini.setDrag(true);
        } else {
            textureViewMini.setZoomRange(1f, 4f);
            textureViewMini.setDrag(false);
            textureView.setZoomRange(1f, 1f);
            textureView.setDrag(true);
        }
    }

    /**
     * With true, the drag offset of the texture that is now selected is handed to the other
     * texture and the selected one is reset to 0, so the small window keeps its position across a
     * switch. All reads happen before the writes, because the selected texture's offset is
     * overwritten with 0. With false both textures are reset to 0.
     */
    private void setTextureViewTranslationX(boolean isPlaybackMiniL) {
        float mainWidthTranslation = 0;
        float miniWidthTranslation = 0;
        float mainHeightTranslation = 0;
        float miniHeightTranslation = 0;
        if (isPlaybackMiniL) {

            if (isMainPlayer()) {
                miniWidthTranslation = textureView.getTranslationX();
                miniHeightTranslation = textureView.getTranslationY();
            } else {
                mainWidthTranslation = textureViewMini.getTranslationX();
                mainHeightTranslation = textureViewMini.getTranslationY();
            }
        }
        textureView.setTranslationX(mainWidthTranslation);
        textureView.setTranslationY(mainHeightTranslation);
        textureViewMini.setTranslationX(miniWidthTranslation);
        textureViewMini.setTranslationY(miniHeightTranslation);
    }

    /**
     * Refused with a toast while recording. Otherwise the selected stream is toggled first, then
     * the multi-button listener and the zoom listener are told, in that order; onSingleClick(true)
     * is sent only when a zoom listener is set.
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
        if (onZoomViewListener == null)
            return;
        onZoomViewListener.onSingleClick(true);
    }

    /**
     * In vertical mode it registers the global layout listener so the portrait layout is redone
     * once the view is measured, restores the stream saved before playback, refreshes the
     * highlight and lays out at once in portrait. Outside vertical mode with overlap on, it drops
     * the listener and uses the corner window playback layout instead.
     */
    private void refreshLiveLayout() {
        if (isVertical()) {
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            if (isVertical()) {
                // savedCurrentPlayer stays -1 until setMediaType records it, so the first entry to
                // live keeps currentPlayer unchanged.
                if (isPlayLive && savedCurrentPlayer != -1) {
                    currentPlayer = savedCurrentPlayer;
                }

                // false tells the switch listener this change did not come from a tap.
                updateSelectViewBg(false);
                if (isVertical() && !isLandscape()) {
                    setLivePortraitLayout();
                }
            }

        } else {
            TGLog.d(TAG5, "setLiveViewShow onGlobalLayout2 " + JSON.toJSONString(isOpenOverlap));
            if (isOpenOverlap) {

                if (globalLayoutListener != null) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);

                }
                setPlaybackLayout(false, false, false);


            }
        }
    }

    /**
     * Shared by onConfigurationChanged and updateView. Portrait puts the switch button 15dp from
     * the left, refreshes the live layout and, in vertical mode, hides the PiP button and restores
     * the enabled fore-sight overlays and divider line. Landscape shows the PiP button, moves the
     * switch button to 30dp, applies the playback layout and hides both overlays. The button's
     * params are written back at the end, so the margin change from either branch takes effect.
     */
    private void applyOrientationLayout(int orientation) {
        ConstraintLayout.LayoutParams switchBtnLayoutParams = (ConstraintLayout.LayoutParams) mSwitchVideoBtn.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            switchBtnLayoutParams.leftMargin = DimenUtil.dp2px(mContext, 15);
            refreshLiveLayout();
            if (isVertical()) {
                setPipBtnVisibilityAnimation(View.GONE);
                if (isForeSightSubEnable) {
                    foreSightViewSub.setVisibility(VISIBLE);
                }
                if (isForeSightEnable) {
                    TGLog.d(TAG5, "foreSightView7 = " + (!isLivePlayType() && isForeSightEnable));
                    foreSightView.setVisibility(VISIBLE);
                }
                updateMimicTerocularLine();

            }
        } else {
            setPipBtnVisibilityAnimation(View.VISIBLE);
            switchBtnLayoutParams.leftMargin = DimenUtil.dp2px(mContext, 30);
            // True only with mimicTerocular -1, no PTZ and the mini video open; setPlaybackLayout
            // then takes the side by side setLiveLandLayout path instead of the corner window.
            boolean miniVideoPlay = mimicTerocular == -1 && noPTZ() && isMiniVideoOpen;
            setPlaybackLayout(true, false, miniVideoPlay);
            foreSightViewSub.setVisibility(View.GONE);
            TGLog.d(TAG5, "foreSightView4 = " + (!isLivePlayType() && isForeSightEnable));
            foreSightView.setVisibility(View.GONE);
        }
        mSwitchVideoBtn.setLayoutParams(switchBtnLayoutParams);
        setPipVideoBtnDrawable();
    }

    /**
     * In live mode a texture loses its own pinch scaling when the other channel's slider exists:
     * the main texture depends on showZoom2 and the mini texture on showZoom1. Outside live mode
     * both stay scalable.
     */
    private void updateTextureScaleEnable() {
        TGLog.d(ZoomView.class.getSimpleName(), "changeTextureViewScaleEnable mShowZoom1 : " + showZoom1 + " mShowZoom2: " + showZoom2 + " isLivePlayType: " + isLivePlayType());
        textureView.setScaleEnable(!isLivePlayType() || !showZoom2);
        textureViewMini.setScaleEnable(!isLivePlayType() || !showZoom1);
    }

    /**
     * The layout params are read before removal so the re-added view keeps its size; the texture
     * stays hidden until receiveVideoMiniData posts showMiniTexture for a later frame.
     */
    private void resetMiniTextureView() {
        ViewGroup.LayoutParams textureLpParams = textureViewMini.getLayoutParams();
        textureViewMini.setVisibility(GONE);
        mMiniLayout.removeView(textureViewMini);
        mMiniLayout.addView(textureViewMini, textureLpParams);
    }

    /**
     * Portrait overlap live: the selected stream fills the player area and the other becomes a
     * small corner window of the mini dimen size, lifted from the bottom by half the gap between
     * the two player height dimens.
     */
    private void setLivePortraitOverlapLayout() {
        TGLog.d(TAG5, "setLivePortraitOverlapLayout");

        int mWidth = (int) getResources().getDimension(R.dimen.camera_player_view_mini_width);
        int mHeight = (int) getResources().getDimension(R.dimen.camera_player_view_mini_height);

        setLayoutMargin();
        layoutPlayerViews();
        setTextureViewTranslationX(false);
        // Example: a designed height of 300px and a player height of 240px give a margin of 30px;
        // overlap live subtracts another 25dp from it.
        int marginV = (int) ((getResources().getDimension(R.dimen.camera_view_player_height) - getPlayerHeight()) / 2);

        layoutMiniTexture(mWidth, mHeight, 0, isOverlapLive() ? marginV - DimenUtil.dp2px(mContext, 25) : marginV);
        setTextureViewDragAndZoom();
    }

    /**
     * Hides the slider and its text label together, so a label never stays behind without its
     * slider.
     */
    private void hideZoomLayout(LinearLayout zoomView, TextView zoomTextView) {
        TGLog.d(ZoomView.class.getSimpleName(), "zoomView" + zoomView + ", zoomTextView = " + zoomTextView);
        zoomView.setVisibility(View.GONE);
        zoomTextView.setVisibility(View.GONE);
    }

    /**
     * Shows the line for index 0, or else for index 1; it never hides either line, which
     * setPlaybackLayout does.
     */
    private void updateMimicTerocularLine() {
        TGLog.d(ZoomView.class.getSimpleName(), "setMimicTerocularLineShow mimicTerocular = " + mimicTerocular);
        if (isMimicTerocular(0)) {
            cameraPlayerLine1.setVisibility(VISIBLE);
        } else if (isMimicTerocular(1)) {
            cameraPlayerLine2.setVisibility(VISIBLE);
        }
    }

    /**
     * Ignored until the surface texture has been updated. zoomMode 0 drives the main texture and
     * any other value the mini texture, always with 2000 in the position where analogZoom passes
     * firstDistance and with reverse true; firstDistance and index are not read here.
     */
    @Override
    public void analogOverZoom(float analogZoom, float firstDistance, int index, int zoomMode) {
        TGLog.d(ZoomView.class.getSimpleName(), "analogOverZoom startScale " + analogZoom);
        if (!isSurfaceTextureUpdated)
            return;
        if (zoomMode == 0) {
            textureView.analogZoom(analogZoom, 2000, true);
        } else {
            textureViewMini.analogZoom(analogZoom, 2000, true);
        }
    }

    /**
     * Skipped before the first surface update unless from equals "zoom_init" ignoring case, so the
     * initial zoom setup still reaches the texture. index 0 drives the main texture, any other
     * value the mini texture.
     */
    @Override
    public void analogZoom(final float startScale, final boolean reverse, int firstDistance, int index, String from) {

        TGLog.d(ZoomView.class.getSimpleName(), "analogZoom analogZoom " + startScale);
        if (!isSurfaceTextureUpdated && !StringUtils.equalsIgnoreCase(from, "zoom_init")) {
            TGLog.d(ZoomView.class.getSimpleName(), "analogZoom analogZoomScale " + startScale);
            return;
        }

        TGLog.d(ZoomView.class.getSimpleName(), "analogZoom ==> " + startScale);

        if (index == 0) {
            textureView.analogZoom(startScale, firstDistance, reverse);
        } else {
            textureViewMini.analogZoom(startScale, firstDistance, reverse);
        }
    }

    /**
     * Raises the slider and then its label, so the label ends above the slider; callers raise the
     * selected channel last so it ends on top of the other.
     */
    public void bringToFrontZoom(int index) {
        if (index == 0) {
            zoomView1.bringToFront();
            zoomTextView1.bringToFront();
        } else {
            zoomView2.bringToFront();
            zoomTextView2.bringToFront();
        }
    }

    /**
     * Double-checked: the read outside the lock skips locking on every frame after the first, and
     * the read inside stops two callers from both creating a decoder. The lock is the
     * CameraPlayerView class object, shared by all instances. updateListener runs before start,
     * and the flag is set last, only after start has been called.
     */
    protected void fixMediaSyncMiniOnce(int nCodecId) {
        if (mediaSyncMiniReDefined){
            return;
        }
        synchronized (CameraPlayerView.class) {
            if (mediaSyncMiniReDefined) {
                return;
            }
            // %x logs the codec id in hexadecimal.
            TGLog.i(TAG5, "[createMediaSyncMiniOnce] nCodecId = %x", nCodecId);

            mediaSyncMini = VideoDecoderFactory.create(nCodecId, isMimicTerocular(1));
            int w = mediaSyncMini.getAlignWidth();
            int h = mediaSyncMini.getAlignHight();
            TGLog.i(TAG5, "setLivePortraitLayout11 [createMediaSyncMiniOnce] w = %x， h = %x", w, h);
            TGLog.i(TAG5, "[createMediaSyncMiniOnce] mediaSyncMini = " + mediaSyncMini);
            updateListener();
            mediaSyncMini.start();
            mediaSyncMiniReDefined = true;
        }
    }

    /**
     * Landscape side by side: the main layout is vertically centred and placed right of the mini
     * layout with a 1dp gap.
     */
    public ConstraintLayout.LayoutParams getLandMainLayoutParams() {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.leftToRight = R.id.player_view_pip_vertical_mini;
        layoutParams.leftMargin = DimenUtil.dp2px(mContext, 1);
        return layoutParams;
    }

    /**
     * Counterpart of getLandMainLayoutParams; the two layouts reference each other's id, so both
     * params have to be applied for the horizontal pair to resolve.
     */
    public ConstraintLayout.LayoutParams getLandMiniLayoutParams() {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToLeft = R.id.player_view_pip_vertical_main;
        layoutParams.rightMargin = DimenUtil.dp2px(mContext, 1);
        return layoutParams;
    }

    /**
     * -1 is the value of RelativeLayout.TRUE, which the other helpers pass by name.
     */
    public RelativeLayout.LayoutParams getLandTextureLayoutParams(int w, int h) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(w, h);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        return relativeLayoutParams;
    }

    /**
     * Portrait stacking: the main layout is centred horizontally and sits above the mini layout
     * with a 1dp gap; together with getMiniLayoutParams this forms a vertical chain whose
     * verticalWeight can split the height.
     */
    public ConstraintLayout.LayoutParams getMainLayoutParams() {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToTop = R.id.player_view_pip_vertical_mini;
        layoutParams.bottomMargin = DimenUtil.dp2px(mContext, 1);
        return layoutParams;
    }

    /**
     * The main texture is bottom-aligned inside the upper half so it meets the divider; the mini
     * texture in getMiniTextureLayoutParams is top-aligned for the same reason.
     */
    public RelativeLayout.LayoutParams getMainTextureLayoutParams(int w, int h) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(w, h);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        return relativeLayoutParams;
    }

    /**
     * Centres the 150dp slider vertically over a bottom-aligned texture of height h: bottom margin
     * is (h − 150dp) / 2. Example: h 600px with 150dp equal to 450px gives 75px. When h is below
     * 150dp the margin becomes negative.
     */
    public RelativeLayout.LayoutParams getMainZoomViewParams(int h) {
        RelativeLayout.LayoutParams zoomLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DimenUtil.dp2px(mContext, 150));
        zoomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        zoomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        zoomLayoutParams.rightMargin = DimenUtil.dp2px(mContext, 15);
        zoomLayoutParams.bottomMargin = (h - DimenUtil.dp2px(mContext, 150)) / 2;
        return zoomLayoutParams;
    }

    public ConstraintLayout.LayoutParams getMiniLayoutParams() {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToBottom = R.id.player_view_pip_vertical_main;
        layoutParams.topMargin = DimenUtil.dp2px(mContext, 1);
        return layoutParams;
    }

    public RelativeLayout.LayoutParams getMiniTextureLayoutParams(int w, int h) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(w, h);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        return relativeLayoutParams;
    }

    /**
     * Mirror of getMainZoomViewParams for the top-aligned mini texture, using a top margin of (h −
     * 150dp) / 2.
     */
    public RelativeLayout.LayoutParams getMiniZoomViewParams(int h) {
        RelativeLayout.LayoutParams zoomLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DimenUtil.dp2px(mContext, 150));
        zoomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        zoomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        zoomLayoutParams.rightMargin = DimenUtil.dp2px(mContext, 15);
        zoomLayoutParams.topMargin = (h - DimenUtil.dp2px(mContext, 150)) / 2;
        return zoomLayoutParams;
    }

    /**
     * Channel 0 hides the first label; any other channel hides the second.
     */
    @Override
    public void hideZoomTextView(int channelNum) {
        if (channelNum == 0) {
            zoomTextView1.setVisibility(View.GONE);
        } else {
            zoomTextView2.setVisibility(View.GONE);
        }
    }

    /**
     * initDisplayMetrics runs first so displayMetrics is set for anything super.init reaches;
     * selectedPadding is set only after super.init returns, so it is still 0 during it.
     */
    @Override
    protected void init(Context context) {
        initDisplayMetrics();
        super.init(context);
        selectedPadding = DimenUtil.dp2px(context, 2);
    }

    /**
     * Binds the views of the layout returned by getLayoutID, including the parent's mMainLayout
     * and mMiniLayout, which every layout method here depends on.
     */
    @Override
    protected void initView(View view) {
        mMainLayout = view.findViewById(R.id.player_view_pip_vertical_main);
        mMiniLayout = view.findViewById(R.id.player_view_pip_vertical_mini);
        mainBgImage = view.findViewById(R.id.camera_player_pip_view_vertical_bg_main);
        miniBgImage = view.findViewById(R.id.camera_player_pip_view_vertical_bg_mini);
        playerViewLayout = view.findViewById(R.id.camera_player_view_layout);
        zoomView1 = view.findViewById(R.id.camera_player1_zoomview);
        zoomView2 = view.findViewById(R.id.camera_player2_zoomview);
        zoomTextView1 = view.findViewById(R.id.tv_zoom1);
        zoomTextView2 = view.findViewById(R.id.tv_zoom2);
        foreSightView = view.findViewById(R.id.camera_player1_fore_sight_view);
        foreSightViewSub = view.findViewById(R.id.camera_player2_fore_sight_view);
        cameraPlayerLine1 = view.findViewById(R.id.camera_player_line);
        cameraPlayerLine2 = view.findViewById(R.id.camera_player2_line);
    }

    /**
     * With a feature, the channel is taken from zoomFeature.index and the index argument is only
     * logged; index is used only when the feature is null, to turn off that channel's slider. In
     * both cases texture pinch scaling is recomputed afterwards.
     */
    public void initZoom(DeviceFeature.ZoomFeature zoomFeature, int index) {
        TGLog.d(ZoomView.class.getSimpleName(), "mShowZoom1 = " + showZoom1 + ", mShowZoom2 = " + showZoom2 + ", index = " + index + ", zoomFeature = " + zoomFeature);
        if (zoomFeature != null) {
            if (zoomFeature.index == 0) {
                showZoom1 = true;
                zoomView1.initZoom(zoomFeature);
            } else {
                showZoom2 = true;
                zoomView2.initZoom(zoomFeature);
            }

        } else {
            if (index == 0) {

                showZoom1 = false;
                TGLog.d(ZoomView.class.getSimpleName(), "mShowZoom1 = ");
                zoomView1.setVisibility(View.GONE);
            } else {
                showZoom2 = false;
                TGLog.d(ZoomView.class.getSimpleName(), "mShowZoom2 = ");
                zoomView2.setVisibility(View.GONE);
            }
        }

        updateTextureScaleEnable();
    }

    /**
     * 横竖屏
     */
    @Override
    protected void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The parent handles the configuration first; this class then rebuilds its own layout for
        // the new orientation.
        super.onConfigurationChanged(newConfig);
        applyOrientationLayout(newConfig.orientation);
    }

    @Override
    protected void onPlayerReset(int viewId) {
        // viewId 1 is the mini player; only that one has extra work here.
        super.onPlayerReset(viewId);
        TGLog.i(TAG5, "onPlayerReset " + viewId);
        if (viewId == 1) {
            // mini frames are dropped while the mini decoder is cleared
            isMiniReseting = true;
            mediaSyncMini.clear();
            resetMiniTextureView();
            isMiniReseting = false;
        }

    }

    /**
     * A null feature is ignored; index 0 goes to the first slider and any other index to the
     * second.
     */
    public void parseZoomParam(DeviceFeature.ZoomFeature zoomFeature) {
        if (zoomFeature != null) {
            if (zoomFeature.index == 0) {
                zoomView1.parseZoomParam(zoomFeature);
            } else {
                zoomView2.parseZoomParam(zoomFeature);
            }
        }
    }

    /**
     * Pauses the mini decoder after the parent's pause; resume undoes it in the same order.
     */
    @Override
    public void pause() {
        super.pause();
        mediaSyncMini.pause();
    }

    /**
     * Clears the decoders first so no further frames are drawn, then hides the main texture and
     * resets the mini texture by detaching and reattaching both.
     */
    @Override
    public void playerHide() {
        TGLog.trace("playerHide");

        mediaSyncClear();
        playerViewHide();
        resetMiniTextureView();
    }

    /**
     * Reads the params before removal so the re-added texture keeps its size; it stays hidden
     * until receiveVideoData posts showTextureView.
     */
    @Override
    protected void playerViewHide() {
        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
        mMainLayout.removeView(textureView);
        textureView.setVisibility(View.GONE);
        mMainLayout.addView(textureView, layoutParams);
    }

    /**
     * UI changes are posted through TGThreadPool.executeOnUiThread, so this can be called off the
     * UI thread. Frames are dropped while isPlayerRest is set or when the codec id is 0. The
     * decoder is created on the first valid frame and nCodecId recorded before the hidden check,
     * so a hidden main stream still keeps its codec id. Frames for a hidden main stream are not
     * queued; its texture is hidden instead.
     */
    @Override
    public void receiveVideoData(@NonNull AVFrames avFrames) {
        TGLog.d(TAG5, "receiveVideoData " + isPlayerRest + " " + isPlayerHiddenFor(true));
        TGLog.d(TAG5, "receiveVideoData " + avFrames.getTimes() + "  " + (avFrames.getSortNo()) + " " + avFrames.getTimestamp() + " getFlags: " + avFrames.getFlags());
        if (isPlayerRest) {
            return;
        }
        int nCodecId = avFrames.getMediaCodec();
        if (nCodecId == 0) {
            return;
        }
        fixMediaSyncOnce(nCodecId);

        this.nCodecId = nCodecId;

        if (isPlayerHiddenFor(true)) {
            TGThreadPool.executeOnUiThread(()->hideTextureView());
            return;
        }
        mediaSync.addVideo(avFrames);
        // The visibility check runs on the calling thread, so several frames may post
        // showTextureView before the first one runs; showing twice has the same result.
        if (textureView.getVisibility() != View.VISIBLE) {
            TGThreadPool.executeOnUiThread(()->showTextureView());
        }


    }

    /**
     * Same flow as receiveVideoData for the mini stream, with isMiniReseting as the drop
     * condition. In addition, the first playback frame seen while the SD card or cloud PiP is
     * pending marks it as shown, stores that per device and makes the mini layout visible; from
     * then on the pending check is false, and setDevice reads the stored flag back as true.
     */
    @Override
    public void receiveVideoMiniData(@NonNull AVFrames avFrames) {
        TGLog.d(TAG5, "receiveVideoData Mini " + isMiniReseting + " " + isPlayerHiddenFor(false));
        TGLog.d(TAG5, "receiveVideoData Mini " + avFrames.getTimes() + "  " + (avFrames.getSortNo()) + " " + avFrames.getTimestamp() + " getFlags: " + avFrames.getFlags());

        if (isMiniReseting) {
            return;
        }
        int nCodecId = avFrames.getMediaCodec();
        if (nCodecId == 0) {
            return;
        }
        fixMediaSyncMiniOnce(nCodecId);
        nMiniCodecId = nCodecId;
        // Only playback frames can resolve a pending PiP; SD card is checked before cloud, and at
        // most one of them is handled per frame.
        if (avFrames.isPlayback()) {
            if (isSdcardPipPending()) {
                isSdCardPipVideo = true;
                if (mDevice != null)
                    PreferenceUtil.setBoolean(mContext, getSdcardPipPrefKey(), isSdCardPipVideo);

                TGThreadPool.executeOnUiThread(()->showMiniLayoutForVertical());
            } else if (isCloudPipPending()) {
                isCloudPipVideo = true;
                if (mDevice != null) {
                    PreferenceUtil.setBoolean(mContext, getCloudPipPrefKey(), isCloudPipVideo);
                }
                TGThreadPool.executeOnUiThread(()->showMiniLayoutForVertical());
            }
        }
        // The mini decoder and codec id are already set above, so a hidden stream can be shown
        // again later without waiting for a new decoder.
        if (isPlayerHiddenFor(false)) {
            TGThreadPool.executeOnUiThread(()->hideMiniTextureView());
            return;
        }
        mediaSyncMini.addVideo(avFrames);
        if (!isMiniTextureVisible()) {
            TGLog.d(TAG5, "textureViewMini.getVisibility() " + textureViewMini.getVisibility());
            TGThreadPool.executeOnUiThread(()->showMiniTexture(avFrames));
        }
    }

    /**
     * Re-enables the other stream's seek bar that recordStart disabled.
     */
    @Override
    public void recordEnd() {
        super.recordEnd();
        setSeekBarEnabled(true);
    }

    /**
     * Disables the other stream's seek bar for the length of the recording.
     */
    @Override
    public void recordStart() {
        super.recordStart();
        setSeekBarEnabled(false);
    }

    @Override
    public void resume() {
        super.resume();

        mediaSyncMini.resume();
    }

    /**
     * Skipped while a playback PiP is pending, since setMediaType keeps the mini layout hidden
     * then. The selected layout gets the highlight drawable, selectedPadding on all sides and is
     * raised; the other gets a transparent background and no padding.
     */
    void selectedLayout() {
        TGLog.d(TAG5, "selectedLayout currentPlayer " + currentPlayer);
        if (isSdcardPipPending() || isCloudPipPending()) return;
        if (isMainPlayer()) {
            mMainLayout.setPadding(selectedPadding, selectedPadding, selectedPadding, selectedPadding);
            mMainLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
            mMiniLayout.setBackgroundColor(Color.TRANSPARENT);
            mMainLayout.bringToFront();
            mMiniLayout.setPadding(0, 0, 0, 0);
        } else {
            mMainLayout.setBackgroundColor(Color.TRANSPARENT);
            mMiniLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
            mMiniLayout.setPadding(selectedPadding, selectedPadding, selectedPadding, selectedPadding);
            mMiniLayout.bringToFront();
            mMainLayout.setPadding(0, 0, 0, 0);
        }

    }

    /**
     * The click listener is set after super.setAnchorView, so this one is in effect on return and
     * taps go through onSwitchButtonClick.
     */
    @Override
    public void setAnchorView(final View view) {
        super.setAnchorView(view);
        mSwitchVideoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchButtonClick(v);
            }
        });
    }

    /**
     * A cached thumbnail is used only when it is newer than the device's start_time and its bitmap
     * is present and not recycled; otherwise the device image path is loaded. The mini placeholder
     * uses the uuid with "_MINI" appended. mDevice must already be set, since its fields are read
     * without a check.
     */
    @Override
    public void setBackgroud(boolean portrait) {
        LocalThumbnail mainThumbnail = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid);
        if (mainThumbnail != null && mainThumbnail.updatedAt > mDevice.start_time && mainThumbnail.bitmap != null && !mainThumbnail.bitmap.isRecycled()) {
            setBackgroud(mainBgImage, mainThumbnail.bitmap, null, portrait);
        } else {
            setBackgroud(mainBgImage, null, mDevice.image_path, portrait);
        }

        LocalThumbnail miniThumbnail = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid + "_MINI");
        if (miniThumbnail != null && miniThumbnail.updatedAt > mDevice.start_time && miniThumbnail.bitmap != null && !miniThumbnail.bitmap.isRecycled()) {
            setBackgroud(miniBgImage, miniThumbnail.bitmap, null, portrait);
        } else {
            setBackgroud(miniBgImage, null, mDevice.image_path, portrait);
        }
    }

    /**
     * Both placeholder images share the parent's onClickListener, so taps on them reach the same
     * handler as the player.
     */
    @Override
    protected void setBackgroundClick() {
        super.setBackgroundClick();
        mainBgImage.setOnClickListener(onClickListener);
        miniBgImage.setOnClickListener(onClickListener);
    }

    /**
     * Reads back the per-device flags written by receiveVideoMiniData, telling whether the SD card
     * or cloud mini stream has already shown once for this device.
     */
    @Override
    public void setDevice(@NonNull DeviceItem deviceItem) {
        super.setDevice(deviceItem);
        if (deviceItem == null) return;
        isCloudPipVideo = PreferenceUtil.getBoolean(mContext, getCloudPipPrefKey());
        isSdCardPipVideo = PreferenceUtil.getBoolean(mContext, getSdcardPipPrefKey());
    }

    /**
     * Stores the flag before updateForeSight reads it.
     */
    public void setForeSightSubEnable(boolean enable) {
        isForeSightSubEnable = enable;
        updateForeSight();
    }

    /**
     * Clears the top and bottom margins of the player layout; the cast requires its parent to be a
     * FrameLayout.
     */
    protected void setLayoutMargin() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerViewLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        playerViewLayout.setLayoutParams(layoutParams);
    }

    /**
     * Listener
     **/
    @Override
    public void setListener() {
        // Both textures start with no drag and zoom fixed at 1x; the layout methods later widen
        // the range for the selected stream.
        super.setListener();
        textureView.setDrag(false);
        textureViewMini.setDrag(false);
        textureView.setZoomRange(1f, 1f);
        textureViewMini.setZoomRange(1f, 1f);
        // Main texture taps. Scale events are always forwarded. A single tap depends on the mode,
        // as commented in each branch below.
        textureView.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public void onScale(float scale) {
                if (onZoomViewListener != null) {
                    onZoomViewListener.onScale(scale);
                }
            }

            @Override
            public void onSingleClick(boolean isFront) {
                TGLog.d(ZoomView.class.getSimpleName(), "textureView showZoom1 = " + showZoom1 + ", showZoom2 = " + showZoom2);
                // Landscape side by side (mini video open, mimicTerocular -1, no PTZ): tapping the
                // main while the mini is selected selects the main in place, only repainting the
                // highlight, and forwards the tap with isFront true. Refused with a toast while
                // recording.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isMiniVideoOpen && mimicTerocular == -1 && noPTZ()) {

                    if (!isMainPlayer()) {
                        if (isRecording) {
                            MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                            return;
                        }
                        currentPlayer = 0;
                        updateSelectViewBg(true);
                        isFront = true;
                    }
                    if (onZoomViewListener == null)
                        return;
                    onZoomViewListener.onSingleClick(isFront);
                } else {
                    // Vertical portrait: the same in-place selection as side by side, then return.
                    if (isVerticalModePortrait()) {
                        if (!isMainPlayer()) {
                            if (isRecording) {
                                MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                                return;
                            }
                            currentPlayer = 0;
                            updateSelectViewBg(true);
                            isFront = true;
                        }
                        if (onZoomViewListener == null)
                            return;
                        onZoomViewListener.onSingleClick(isFront);
                        return;
                    }
                    // Corner window modes: a tap on the selected main is forwarded; a tap on the
                    // main while it is the small window swaps roles through switchPlayer(0),
                    // unless isSwitchAllowed refuses.
                    if (isMainPlayer()) {
                        if (onZoomViewListener == null)
                            return;
                        onZoomViewListener.onSingleClick(isFront);
                    } else {
                        if (isSwitchAllowed()) {
                            switchPlayer(0);
                        }
                    }
                }
            }

            // Returns true with no other action.
            @Override
            public boolean onDoubleClick(int point) {
                return true;
            }
        });
        // Mirror of the main texture listener for the mini texture, selecting index 1 instead of
        // 0.
        textureViewMini.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public void onScale(float scale) {
                if (onZoomViewListener != null) {
                    onZoomViewListener.onScale(scale);
                }
            }

            @Override
            public void onSingleClick(boolean isFront) {
                TGLog.d(ZoomView.class.getSimpleName(), "textureViewMini showZoom1 = " + showZoom1 + ", showZoom2 = " + showZoom2);

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isMiniVideoOpen && mimicTerocular == -1 && noPTZ()) {
                    if (isMainPlayer()) {
                        if (isRecording) {
                            MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                            return;
                        }
                        currentPlayer = 1;
                        updateSelectViewBg(true);
                        isFront = true;
                    }
                    if (onZoomViewListener == null)
                        return;
                    onZoomViewListener.onSingleClick(isFront);
                } else {
                    if (isVerticalModePortrait()) {
                        // Taps on the mini are ignored while a playback PiP is pending, since the
                        // mini layout is hidden then.
                        if (playbackPipNone()) return;
                        if (isMainPlayer()) {
                            if (isRecording) {
                                MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                                return;
                            }
                            currentPlayer = 1;
                            updateSelectViewBg(true);
                            isFront = true;
                        }
                        if (onZoomViewListener == null)
                            return;
                        onZoomViewListener.onSingleClick(isFront);
                        return;
                    }
                    if (!isMainPlayer()) {
                        if (onZoomViewListener == null)
                            return;
                        onZoomViewListener.onSingleClick(isFront);
                    } else {
                        if (isSwitchAllowed()) {
                            switchPlayer(1);
                        }
                    }

                }
            }

            @Override
            public boolean onDoubleClick(int point) {
                return true;
            }
        });
    }

    /**
     * Side by side landscape: each half is half of displayMetrics.heightPixels minus 1dp wide, and
     * as tall as the real display height; each texture is centred at its half's width and width /
     * aspect ratio. Example: heightPixels 2340 gives 1170, minus 1dp of 3px gives 1167, and at
     * 16/9 the texture is 656px tall.
     */
    public void setLiveLandLayout() {
        TGLog.d(TAG5, "setLiveLandLayout");
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full display size without subtracting system decorations, so
        // the halves use the whole screen height.
        wm.getDefaultDisplay().getRealMetrics(dm);
        setLayoutMargin();
        int width = displayMetrics.heightPixels;
        int realWidth = width / 2;
        String tag = "setLiveLandLayout";
        TGLog.d(TAG5, "layoutParams displayMetrics.heightPixels height: " + displayMetrics.heightPixels + " displayMetrics.widthPixels = " + displayMetrics.widthPixels + " dm.heightPixels = " + dm.heightPixels + " dm.widthPixels = " + dm.widthPixels + "，width = " + width);
        ConstraintLayout.LayoutParams layoutParams = getLandMainLayoutParams();
        layoutParams.width = realWidth - DimenUtil.dp2px(mContext, 1);
        layoutParams.height = dm.heightPixels;
        TGLog.d(TAG5, "layoutParams " + tag + " height: " + layoutParams.height + " " + getAspectRatio() + " layoutParams.width = " + layoutParams.width);
        mMainLayout.setLayoutParams(layoutParams);
        ConstraintLayout.LayoutParams miniLayoutParams = getLandMiniLayoutParams();
        miniLayoutParams.width = realWidth - DimenUtil.dp2px(mContext, 1);
        miniLayoutParams.height = dm.heightPixels;
        TGLog.d(TAG5, "miniLayoutParams " + tag + " height: " + miniLayoutParams.height + " " + getAspectRatio() + " miniLayoutParams.width = " + miniLayoutParams.width);
        mMiniLayout.setLayoutParams(miniLayoutParams);
        RelativeLayout.LayoutParams textureLayoutParams = getLandTextureLayoutParams(layoutParams.width, (int) (layoutParams.width / getAspectRatio()));

        mainBgImage.setLayoutParams(textureLayoutParams);
        textureView.setLayoutParams(textureLayoutParams);
        // The same highlight as selectedLayout, but applied without the pending PiP check.
        if (isMainPlayer()) {
            mMainLayout.setPadding(selectedPadding, selectedPadding, selectedPadding, selectedPadding);
            mMainLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
            mMiniLayout.setBackgroundColor(Color.TRANSPARENT);
            mMainLayout.bringToFront();
            mMiniLayout.setPadding(0, 0, 0, 0);
        } else {
            mMainLayout.setBackgroundColor(Color.TRANSPARENT);
            mMiniLayout.setBackgroundResource(R.drawable.player_view_pip_vertical_selected);
            mMiniLayout.setPadding(selectedPadding, selectedPadding, selectedPadding, selectedPadding);
            mMiniLayout.bringToFront();
            mMainLayout.setPadding(0, 0, 0, 0);

        }
        if (isForeSightEnable) {
            if (foreSightView != null)
                foreSightView.setLayoutParams(textureLayoutParams);
        }
        if (isMimicTerocular(0)) {

            cameraPlayerLine1.setLayoutParams(textureLayoutParams);
        }
        mainBgImage.setVisibility(VISIBLE);


        RelativeLayout.LayoutParams textureMiniLayoutParams = getLandTextureLayoutParams(
                miniLayoutParams.width, (int) (miniLayoutParams.width / getAspectRatio()));

        miniBgImage.setLayoutParams(textureMiniLayoutParams);
        miniBgImage.setVisibility(VISIBLE);
        textureViewMini.setLayoutParams(textureMiniLayoutParams);
        if (isForeSightSubEnable) {
            if (foreSightViewSub != null)
                foreSightViewSub.setLayoutParams(textureMiniLayoutParams);
        }
        if (isMimicTerocular(0)) {

            cameraPlayerLine2.setLayoutParams(textureMiniLayoutParams);
        }

        // Offsets dragged in corner window mode are cleared so neither texture starts shifted in
        // the side by side layout.
        textureView.setTranslationX(0);
        textureView.setTranslationY(0);
        textureViewMini.setTranslationX(0);
        textureViewMini.setTranslationY(0);

        // With a fore-sight overlay the texture zoom is locked at 1x and, in live mode, the
        // overlay is raised above it; without one, pinch zoom from 1x to 4x is allowed. The mini
        // texture follows the same rule with its own flag.
        if (isForeSightEnable) {
            textureView.setZoomRange(1f, 1f);
            if (isPlayLive)
                foreSightView.bringToFront();
        } else {
            textureView.setZoomRange(1f, 4f);
        }
        textureView.setDrag(false);
        if (isForeSightSubEnable) {
            textureViewMini.setZoomRange(1f, 1f);
            if (isPlayLive)
                foreSightViewSub.bringToFront();
        } else {
            textureViewMini.setZoomRange(1f, 4f);
        }
        textureViewMini.setDrag(false);

        // Sliders are shown only for channels with a zoom feature and are never hidden by this
        // method.
        if (showZoom1) {
            zoomView1.setVisibility(View.VISIBLE);
        }
        if (showZoom2) {
            zoomView2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stacks the main above the mini in portrait. overlapAnim chooses between two sizings. When
     * the view is shorter than 1.2 × player height, the main half takes 90% of the player height
     * and the mini the rest of the view, and each texture fills its half's height at full screen
     * width. Otherwise each half is half the view height with weight 1, and the textures are
     * realWidth × realWidth / aspect.
     */
    public void setLivePortraitLayout() {

        TGLog.d(TAG5, "setLivePortraitLayout");
        setLayoutMargin();
        int height = (int) getHalfHeight();
        int playerHeight = getPlayerHeight();
        int realWidth = getVideoWidth();

        int realHeight = (int) (realWidth / getAspectRatio());
        // Example: view 1000px, player 900px: 1000 < 1080, so the overlap sizing is used; view
        // 1600px, player 600px: 1600 < 720 is false, so the halves are 800px each.
        boolean overlapAnim = getHeight() < playerHeight * 1.2F;
        String tag = "setLivePortraitLayout";
        TGLog.d(TAG5, "setLivePortraitLayout height: " + height + " " + getAspectRatio());
        TGLog.d(TAG5, tag + " " + realWidth + " " + playerHeight);
        TGLog.d(TAG5, tag + " height: " + realHeight + ", isLess = " + overlapAnim);
        ConstraintLayout.LayoutParams layoutParams = getMainLayoutParams();
        if (overlapAnim) {
            // Example with view 1000 and player 900: the main half is 810px, and the width is
            // forced to the full screen width.
            layoutParams.height = playerHeight * 9 / 10;
            realWidth = displayMetrics.widthPixels;
        } else {
            layoutParams.height = height;
            layoutParams.verticalWeight = 1;
        }

        layoutParams.width = displayMetrics.widthPixels;
        mMainLayout.setLayoutParams(layoutParams);
        ConstraintLayout.LayoutParams miniLayoutParams = getMiniLayoutParams();
        if (overlapAnim) {
            // twice the half height is the view height, so with view 1000 and main 810 the mini
            // half gets 190px.
            miniLayoutParams.height = height * 2 - layoutParams.height;
        } else {
            miniLayoutParams.height = height;
            miniLayoutParams.verticalWeight = 1;
        }
        miniLayoutParams.width = displayMetrics.widthPixels;
        mMiniLayout.setLayoutParams(miniLayoutParams);

        // The texture height is overwritten below, so realHeight only stands when overlapAnim is
        // false.
        RelativeLayout.LayoutParams textureLayoutParams = getMainTextureLayoutParams(realWidth, realHeight);
        if (overlapAnim) {
            textureLayoutParams.height = layoutParams.height;
        } else {
            textureLayoutParams.height = realHeight;
        }

        mainBgImage.setLayoutParams(textureLayoutParams);
        textureView.setLayoutParams(textureLayoutParams);
        if (isForeSightEnable) {
            if (foreSightView != null)
                foreSightView.setLayoutParams(textureLayoutParams);
        }
        if (isMimicTerocular(0)) {

            cameraPlayerLine1.setLayoutParams(textureLayoutParams);
        }

        mainBgImage.setVisibility(VISIBLE);
        TGLog.d(TAG5, tag + " m width：" + realWidth + " height :" + textureLayoutParams.height);

        // The slider is centred on the texture's final height, not on its half.
        RelativeLayout.LayoutParams zoomLayoutParams = getMainZoomViewParams(textureLayoutParams.height);

        zoomView1.setLayoutParams(zoomLayoutParams);

        RelativeLayout.LayoutParams textureMiniLayoutParams = getMiniTextureLayoutParams(
                realWidth, realHeight);
        if (overlapAnim) {
            TGLog.d(TAG5, "===>>>>>  :");

            textureMiniLayoutParams.height = miniLayoutParams.height;
        } else {
            textureMiniLayoutParams.height = realHeight;
            TGLog.d(TAG5, "===>>>>> dddddddddddddddddddddd :");

        }

        miniBgImage.setLayoutParams(textureMiniLayoutParams);
        miniBgImage.setVisibility(VISIBLE);
        textureViewMini.setLayoutParams(textureMiniLayoutParams);

        RelativeLayout.LayoutParams miniZoomLayoutParams = getMiniZoomViewParams(textureMiniLayoutParams.height);

        zoomView2.setLayoutParams(miniZoomLayoutParams);
        if (isForeSightSubEnable) {
            if (foreSightViewSub != null)
                foreSightViewSub.setLayoutParams(textureMiniLayoutParams);
        }
        if (isMimicTerocular(0)) {

            cameraPlayerLine2.setLayoutParams(textureMiniLayoutParams);
        }
        TGLog.d(TAG5, tag + " s width：" + realWidth + " height :" + textureMiniLayoutParams.height);

        // The same 2dp as selectedPadding; only the selected layout gets it, and the other
        // layout's padding is left as it was.
        int padding = DimenUtil.dp2px(mContext, 2);


        textureView.setTranslationX(0);
        textureView.setTranslationY(0);
        textureViewMini.setTranslationX(0);
        textureViewMini.setTranslationY(0);

        if (isForeSightEnable) {
            textureView.setZoomRange(1f, 1f);
            if (isPlayLive)
                foreSightView.bringToFront();
        } else {
            textureView.setZoomRange(1f, 4f);
        }
        textureView.setDrag(false);
        if (isForeSightSubEnable) {
            textureViewMini.setZoomRange(1f, 1f);
            if (isPlayLive)
                foreSightViewSub.bringToFront();
        } else {
            textureViewMini.setZoomRange(1f, 4f);
        }
        textureViewMini.setDrag(false);
        if (isMainPlayer()) {
            mMainLayout.setPadding(padding, padding, padding, padding);
        } else {
            mMiniLayout.setPadding(padding, padding, padding, padding);
        }
        // This shows the mini layout even if setMediaType had hidden it for a pending playback
        // PiP.
        mMainLayout.setVisibility(VISIBLE);
        mMiniLayout.setVisibility(VISIBLE);
    }

    /**
     * isLive2Playback is cleared only when the requested state equals isPlayLive at entry. In
     * landscape the call is ignored entirely, including the parent's handling.
     */
    @Override
    public void setLiveViewShow(boolean isRealTime) {
        TGLog.i(TAG5, "setLiveViewShow " + (isRealTime ? "true" : "false"));
        if (isRealTime == isPlayLive) {
            isLive2Playback = false;
        }
        if (!isLandscape()) {
            super.setLiveViewShow(isRealTime);
            refreshLiveLayout();
        }
    }

    /**
     * The old type is tested through isLivePlayType before super changes it: leaving live for a
     * different type saves currentPlayer and raises isLive2Playback. After super, in vertical
     * mode, a pending playback PiP hides the mini layout and clears the main highlight; otherwise
     * a hidden mini layout is shown again with its highlight.
     */
    @Override
    public void setMediaType(int mediaType) {
        TGLog.i(TAG5, "setMediaType " + mediaType);
        if (isLivePlayType()) {
            savedCurrentPlayer = currentPlayer;
            if (mediaType != this.mediaType) {
                isLive2Playback = true;
                TGLog.d(TAG5, "live2Playback");
            } else {
                isLive2Playback = false;
            }
        }
        super.setMediaType(mediaType);
        if (isVertical()) {
            if (!isLivePlayType() && (isSdcardPipPending() || isCloudPipPending())) {
                mMiniLayout.setVisibility(GONE);
                mMainLayout.setPadding(0, 0, 0, 0);
                mMainLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                if (mMiniLayout.getVisibility() == View.GONE) {
                    mMiniLayout.setVisibility(VISIBLE);
                    selectedLayout();
                }
            }
        }
        updateTextureScaleEnable();
    }

    @Override
    public void setMimicTerocular(int mimicTerocular) {
        // Shows the divider for the stream that counts as mimic terocular. The PiP button icon
        // uses the side by side drawable only with mimicTerocular -1, no PTZ and landscape.
        TGLog.d(ZoomView.class.getSimpleName(), "setMimicTerocular mimicTerocular = " + mimicTerocular);
        super.setMimicTerocular(mimicTerocular);
        if (isMimicTerocular(0)) {
            cameraPlayerLine1.setVisibility(VISIBLE);
        } else if (isMimicTerocular(1)) {
            cameraPlayerLine2.setVisibility(VISIBLE);
        }
        if (mPipVideoBtn != null) {
            boolean abreast = this.mimicTerocular == -1 && noPTZ() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            TGLog.i("CameraPlayerPiPView", "setFloatView abreast = " + abreast + " mDeviceFeature = " + mDeviceFeature);
            Drawable drawable = ContextCompat.getDrawable(mContext, abreast ? R.drawable.camera_player_video_pip_switch : R.drawable.camera_player_video_pip_switch_mimic);
            mPipVideoBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * videoType 0 goes to the first slider; any other value to the second.
     */
    public void setOnCameraZoomListener(OnCameraZoomListener zoomListener, int videoType) {
        if (videoType == 0) {
            zoomView1.setOnCameraZoomListener(zoomListener);
        } else {
            zoomView2.setOnCameraZoomListener(zoomListener);
        }
    }

    /**
     * Corner window layout, used for playback, landscape and player switches. With isPlaybackMiniL
     * the landscape mini dimens are used and the right margin is half the space left beside the
     * landscape video. Example: heightPixels 2340 with a landscape width of 1920 gives a margin of
     * 210px, so the window lines up with the video's right edge. With isLiveLand as well, the side
     * by side layout is used instead.
     */
    @Override
    public void setPlaybackLayout(boolean isPlaybackMiniL, boolean isP2V, boolean isLiveLand) {
        int mWidth = (int) getResources().getDimension(R.dimen.camera_player_view_mini_width);
        int mHeight = (int) getResources().getDimension(R.dimen.camera_player_view_mini_height);
        int marginRight = 0;
        if (isPlaybackMiniL) {


            mWidth = (int) getResources().getDimension(R.dimen.camera_player_view_mini_width_land);
            mHeight = (int) getResources().getDimension(R.dimen.camera_player_view_mini_height_land);
            marginRight = (displayMetrics.heightPixels - getLandscapeWidth()) / 2;

        }

        setLayoutMargin();

        if (isLiveLand && isPlaybackMiniL) {
            setLiveLandLayout();
        } else {
            // Order matters: layoutPlayerViews resets both layouts to full size first, then
            // layoutMiniTexture shrinks the unselected stream into the corner.
            layoutPlayerViews();

            // switchPlayer passes true so the small window keeps its dragged position; the other
            // callers pass false, which resets both offsets.
            setTextureViewTranslationX(isP2V);

            layoutMiniTexture(mWidth, mHeight, marginRight, 0);

            setTextureViewDragAndZoom();

            // In landscape corner mode only the selected stream's slider remains.
            if (isPlaybackMiniL) {
                if (isMainPlayer()) {
                    hideZoomLayout(zoomView2, zoomTextView2);
                } else {
                    hideZoomLayout(zoomView1, zoomTextView1);
                }
            }


        }

        // Every path through this method hides both fore-sight overlays and both divider lines; in
        // landscape the switch button is hidden too.
        foreSightViewSub.setVisibility(View.GONE);
        foreSightView.setVisibility(View.GONE);
        cameraPlayerLine1.setVisibility(View.GONE);
        cameraPlayerLine2.setVisibility(View.GONE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mSwitchVideoBtn.setVisibility(View.GONE);
        }
        // The PiP button label reflects whether the mini video is open, only in the side by side
        // capable case.
        if (mimicTerocular == -1 && noPTZ() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mPipVideoBtn != null)
                mPipVideoBtn.setText(isMiniVideoOpen ? R.string.camera_video_mini : R.string.camera_video_mini_abreast);
        }
    }

    /**
     * videoType 0 sets the first slider's factor; any other value the second.
     */
    public void setZoomFactor(float focusFactor, int videoType) {
        TGLog.d(ZoomView.class.getSimpleName(), "CameraPlayerPiPVerticalView = " + focusFactor + ", channel = " + videoType);
        if (videoType == 0) {
            zoomView1.setZoomFactor(focusFactor);
        } else {
            zoomView2.setZoomFactor(focusFactor);
        }
    }

    /**
     * Shows the label before setting the text; index 0 is the first label, any other value the
     * second.
     */
    @Override
    public void setZoomTextView(String text, int index) {
        if (index == 0) {
            zoomTextView1.setVisibility(View.VISIBLE);
            zoomTextView1.setText(text);
        } else {
            zoomTextView2.setVisibility(View.VISIBLE);
            zoomTextView2.setText(text);
        }
    }

    /**
     * Does nothing for devices without multi-channel support. zoomPlayerType 0 slides the sliders
     * back over 240ms and then prunes them by mode; any other value slides visible sliders 80dp
     * out (negated for right-to-left layouts) and hides them with their labels when the slide
     * ends.
     */
    public void setZoomView(int zoomPlayerType, boolean isPlayback) {
        if (!DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            return;
        }
        int layoutDirection = getLayoutDirection();

        if (zoomPlayerType == 0) {
            if (showZoom1) {
                zoomView1.setVisibility(View.VISIBLE);
                // setListener(null) removes a hide-on-end listener left by an earlier slide-out,
                // since a view's animator keeps its listener between animations.
                zoomView1.animate().translationX(0).setDuration(240).setListener(null).start();
            }
            if (showZoom2) {
                zoomView2.setVisibility(View.VISIBLE);
                zoomView2.animate().translationX(0).setDuration(240).setListener(null).start();
            }
            updateTextureScaleEnable();
            bringToFrontZoom(0);
            bringToFrontZoom(1);
            // Landscape: side by side keeps every slider that has a feature; corner mode keeps
            // only the selected stream's.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isMiniVideoOpen && mimicTerocular == -1 && noPTZ()) {
                    if (!showZoom1) hideZoomLayout(zoomView1, zoomTextView1);
                    if (!showZoom2) hideZoomLayout(zoomView2, zoomTextView2);
                } else {
                    if (isMainPlayer()) {
                        hideZoomLayout(zoomView2, zoomTextView2);
                    } else {
                        hideZoomLayout(zoomView1, zoomTextView1);
                    }
                }
            } else if (!CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, mContext) && !isPlayback) {
                hideZoomLayout(zoomView1, zoomTextView1);
                hideZoomLayout(zoomView2, zoomTextView2);
            }
        } else {
            if (zoomView1.getVisibility() == VISIBLE) {
                int deviation = DimenUtil.dp2px(mContext, 80);
                if (layoutDirection == View.LAYOUT_DIRECTION_RTL)
                    deviation = -deviation;
                zoomView1.animate().translationX(deviation).setDuration(240).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        hideZoomLayout(zoomView1, zoomTextView1);
                    }
                }).start();
            }
            if (zoomView2.getVisibility() == VISIBLE) {
                int deviation = DimenUtil.dp2px(mContext, 80);
                if (layoutDirection == View.LAYOUT_DIRECTION_RTL)
                    deviation = -deviation;
                zoomView2.animate().translationX(deviation).setDuration(240).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        hideZoomLayout(zoomView2, zoomTextView2);
                    }
                }).start();
            }
        }
    }

    /**
     * Toggles between index 0 and 1 through switchPlayer(int).
     */
    public void switchPlayer() {
        TGLog.d(TAG5, "switchPlayer currentPlayer " + currentPlayer);
        if (isMainPlayer()) {
            switchPlayer(1);
        } else {
            switchPlayer(0);
        }
    }

    @Override
    public void switchPlayerHide() {
        // While a playback PiP has already shown, the textures stay visible. Otherwise the PiP
        // button and both textures are hidden, and outside vertical mode the selection returns to
        // the main stream.
        super.switchPlayerHide();
        if (isSdcardPipShowing()) return;
        if (isCloudPipShowing()) return;
        setPipBtnVisibility(GONE);
        TGLog.d(TAG5, "textureViewMini.setVisibility 00 >> " + currentPlayer);
        textureViewMini.setVisibility(View.GONE);
        textureView.setVisibility(View.GONE);
        TGLog.d(TAG5, "viewWidth " + getWidth() + " videoWidth: " + textureView.getWidth());

        if (!isMainPlayer() && !isVertical()) {
            switchPlayer(0);
        }
    }

    /**
     * For multi-channel devices: videoType 0 shows the first slider and the mini texture with its
     * overlays raised, and hides the second slider; any other value mirrors this. Sliders are
     * raised with videoType's last so it ends on top. Separately, when the UI is not real time and
     * vertical multi-channel playback is not supported, both sliders are hidden.
     */
    public void switchZoom(int videoType) {
        if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            if (videoType == 0) {
                if (showZoom1) {
                    zoomView1.setVisibility(View.VISIBLE);
                    textureViewMini.setVisibility(View.VISIBLE);
                    textureViewMini.bringToFront();
                    if (isForeSightSubEnable) {
                        foreSightViewSub.bringToFront();
                    }
                    if (isMimicTerocular(1)) {
                        cameraPlayerLine2.bringToFront();
                    }
                }
                if (showZoom2) {
                    hideZoomLayout(zoomView2, zoomTextView2);
                }

            } else {
                if (showZoom2) {
                    zoomView2.setVisibility(View.VISIBLE);
                    textureView.setVisibility(View.VISIBLE);
                    textureView.bringToFront();
                    if (isForeSightEnable) {
                        foreSightView.bringToFront();
                    }
                    if (isMimicTerocular(0)) {
                        cameraPlayerLine1.bringToFront();
                    }
                }
                if (showZoom1) {
                    hideZoomLayout(zoomView1, zoomTextView1);
                }
            }
            updateTextureScaleEnable();
            bringToFrontZoom(1 - videoType);
            bringToFrontZoom(videoType);
        }
        // Without a player listener the UI counts as real time, so the final hide is skipped.
        boolean isRealTime = true;
        if (onCameraPlayerListener != null) {
            isRealTime = onCameraPlayerListener.isRealTimeUI();
        }
        if (!CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, mContext) && !isRealTime) {
            hideZoomLayout(zoomView1, zoomTextView1);
            hideZoomLayout(zoomView2, zoomTextView2);
        }
    }

    @Override
    protected void updateForeSight() {
        // When the sub overlay is enabled it starts hidden, the mini texture's zoom is locked at
        // 1x, and its touch positions are reported on channel 1.
        super.updateForeSight();
        if (isForeSightSubEnable && foreSightViewSub != null) {
            foreSightViewSub.setVisibility(View.GONE);
            textureViewMini.setZoomRange(1f, 1f);

            foreSightViewSub.setListener((x, y) -> {
                notifyForeSightChanged(x, y);
            });
        }
    }

    /**
     * Always reports channel 1, the mini stream.
     */
    private void notifyForeSightChanged(float x, float y) {
        if (foreSightListener != null) {
            foreSightListener.onForeSightChanged(1, x, y);
        }
    }

    @Override
    protected void updateMediaType() {
        super.updateMediaType();
        // Outside live mode the sub overlay is hidden after the parent's update.
        if (!isLivePlayType() && isForeSightSubEnable) {
            foreSightViewSub.setVisibility(GONE);
        }
    }

    @Override
    protected void updatePlayerViewSize(ZoomPanTextureView zoomPanTextureView, int videoW, int videoH) {
        TGLog.d(TAG5, "isUpdateViewSizeEnable " + JSON.toJSONString(isUpdateViewSizeEnable));
        if (!isUpdateViewSizeEnable)
            return;
        if (textureView == zoomPanTextureView) {
            TGLog.d(TAG5, "updatePlayerViewSize textureView: " + videoW + " height: " + videoH);
            textureView.setVideoSize(videoW, videoH);

            VideoDecoder mainDecoder = mediaSync;
            if (mainDecoder instanceof MjpegVideoDecoder) {
                mainDecoder.setDispWidth(videoW);
                mediaSync.setDispHeight(videoH);
            }
        } else if (textureViewMini == zoomPanTextureView) {
            TGLog.d(TAG5, "updatePlayerViewSize textureViewMini: " + videoW + " height: " + videoH);
            textureViewMini.setVideoSize(videoW, videoH);
            VideoDecoder miniDecoder = mediaSyncMini;
            if (miniDecoder instanceof MjpegVideoDecoder) {
                miniDecoder.setDispWidth(videoW);
                mediaSyncMini.setDispHeight(videoH);
            }
        }
    }

    /**
     * Order: the switch listener hears of the change first, then the player listeners are
     * refreshed, then the highlight is repainted.
     */
    void updateSelectViewBg(boolean isClick) {
        notifySwitchPlayer(isClick);
        updateListener();
        selectedLayout();
    }

    /**
     * Clears isLive2Playback so the global layout listener removes itself on its next pass, then
     * lays out for the current orientation.
     */
    @Override
    public void updateView() {
        TGLog.d(TAG5, "updateView live2Playback  " + (isPlayLive ? " true" : " false"));
        isLive2Playback = false;

        applyOrientationLayout(getResources().getConfiguration().orientation);
    }

    /**
     * No-op when viewId is already selected, and refused with a toast while recording.
     * currentPlayer is set before any layout call, because every layout method branches on
     * isMainPlayer.
     */
    @Override
    public void switchPlayer(int viewId) {
        if (currentPlayer == viewId)
            return;

        if (isRecording) {
            MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
            return;
        }
        // Lets updatePlayerViewSize apply the next video size for the new arrangement.
        isUpdateViewSizeEnable = true;
        TGLog.d(TAG5, "switchPlayer currentPlayer2 : " + currentPlayer + " viewId: " + viewId);
        currentPlayer = viewId;

        if (onCameraPlayerListener != null) {
            onCameraPlayerListener.onChanged(viewId);
        }
        // Portrait overlap live uses its own corner layout; everything else takes the playback
        // corner layout, with translation handover on.
        if (isOverlapLive() && !isLandscape()) {
            setLivePortraitOverlapLayout();
        } else {
            setPlaybackLayout(isLandscape(), true, false);
        }
        notifySwitchPlayer(true);
        updateListener();

        switchZoom(viewId);
    }

    /**
     * True while either playback PiP mini stream has not yet shown on this device.
     */
    public boolean playbackPipNone() {
        return isSdcardPipPending() || isCloudPipPending();
    }

    public void setOnSwitchPlayerListener(OnSwitchPlayerListener onSwitchPlayerListener) {
        this.onSwitchPlayerListener = onSwitchPlayerListener;
    }

    /**
     * Fixed dimen, not the measured view height.
     */
    private int getPlayerHeight() {
        return (int) getResources().getDimension(R.dimen.player_height);
    }

    /**
     * Reads the global object stored under key 7; switching is refused only in landscape when that
     * object is Boolean true. Any other value, null included, allows it.
     */
    private boolean isSwitchAllowed() {
        Object preFlagView = TGApplicationBase.getInstance().getGlobalObject(7);
        if (preFlagView instanceof Boolean && isLandscape() && (Boolean) preFlagView) {
            return false;
        }
        return true;
    }

    /**
     * Reports the current selection with whether a tap caused it; with no listener set, nothing is
     * sent.
     */
    private void notifySwitchPlayer(boolean isClick) {
        if (onSwitchPlayerListener != null) {
            onSwitchPlayerListener.onSwitchPlayer(currentPlayer, isClick);
        }
    }

    /**
     * Match-parent centred params; layoutPlayerViews then overrides the width, and in portrait the
     * height.
     */
    private RelativeLayout.LayoutParams createCenteredParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        return params;
    }

    /**
     * Pending means cloud playback whose mini stream has not shown yet on this device;
     * isCloudPipShowing is the other case within cloud playback.
     */
    private boolean isCloudPipPending() {
        return isCloudPlayType() && !isCloudPipVideo;
    }

    /**
     * Per-device preference key built from the uuid, so each device keeps its own flag.
     */
    private String getSdcardPipPrefKey() {
        return String.format("%s_sdcard_pip", mDevice.uuid);
    }

    private void hideTextureView(){
        textureView.setVisibility(View.GONE);
    }

    private void hideMiniTextureView(){
        textureViewMini.setVisibility(View.GONE);
    }

    /**
     * Same rule as isCloudPipPending, for SD card playback.
     */
    private boolean isSdcardPipPending() {
        return isSdcardPlayType() && !isSdCardPipVideo;
    }

    private boolean isSdcardPipShowing() {
        return isSdcardPlayType() && isSdCardPipVideo;
    }

    private void initDisplayMetrics() {
        displayMetrics = getResources().getDisplayMetrics();
    }

    private String getCloudPipPrefKey() {
        return String.format("%s_cloud_pip", mDevice.uuid);
    }

    /**
     * Half of the measured height as a float; 0 before the first layout, which is why the global
     * layout listener reruns the portrait layout.
     */
    protected float getHalfHeight() {
        return getHeight() * 1F / 2F;
    }

    private boolean isMiniTextureVisible() {
        return textureViewMini.getVisibility() == View.VISIBLE;
    }

    private boolean isCloudPipShowing() {
        return isCloudPlayType() && isCloudPipVideo;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.layout_camera_player_pip_vertical;
    }

    @Override
    protected int getPiPType() {
        return 1;
    }

    /**
     * Returns the height unchanged.
     */
    @Override
    protected int getVideoSizeHeight(int videoH) {
        return videoH;
    }

    /**
     * True only in vertical mode while the screen is not landscape; taps and hidden checks use
     * this.
     */
    boolean isVerticalModePortrait() {
        return isVertical() && !isLandscape();
    }

    @Override
    public void setOpenOverlap(boolean openOverlap) {
        super.setOpenOverlap(openOverlap);

    }

    /**
     * The PiP button is animated in only when the float view is visible; the mini layout is shown
     * and highlighted only in vertical mode outside live.
     */
    private void showMiniLayoutForVertical() {
        if (mFloatView != null && mFloatView.getVisibility() == View.VISIBLE) {
            setPipBtnVisibilityAnimation(View.VISIBLE);
        }
        if (isVertical() && !isLivePlayType()) {
            mMiniLayout.setVisibility(VISIBLE);
            selectedLayout();
        }
    }

    /**
     * Shows the main texture once frames are queued again and hides the loading indicator.
     */
    private void showTextureView() {
        textureView.setVisibility(View.VISIBLE);
        loadingHide();
    }

    /**
     * The frame is only logged; visibility and the loading indicator are the only changes.
     */
    private void showMiniTexture(AVFrames avFrames) {
        TGLog.d(TAG5, "textureViewMini.setVisibility 1: " + JSON.toJSONString(avFrames.isPlayback()));
        textureViewMini.setVisibility(View.VISIBLE);
        loadingHide();
    }

    /**
     * The unselected stream's layout is stretched to fill the parent and raised, so its small
     * texture, aligned bottom-right at mWidth × mHeight with the given margins, floats above the
     * selected stream. Its placeholder image is hidden so only video shows in the small window.
     */
    private void layoutMiniTexture(int mWidth, int mHeight, int marginRight, int marginBottom) {
        ConstraintLayout.LayoutParams layoutParams = getFullConstraintLayoutParams();
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.width = mWidth;
        relativeLayoutParams.height = mHeight;
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.rightMargin = marginRight;
        relativeLayoutParams.bottomMargin = marginBottom;

        if (isMainPlayer()) {
            miniBgImage.setVisibility(GONE);
            mMiniLayout.setLayoutParams(layoutParams);
            textureViewMini.setLayoutParams(relativeLayoutParams);
            mMiniLayout.bringToFront();
            TGLog.d(TAG5, "textureViewMini1  w:" + relativeLayoutParams.width + " H: " + relativeLayoutParams.height);

        } else {
            mainBgImage.setVisibility(GONE);
            mMainLayout.setLayoutParams(layoutParams);
            textureView.setLayoutParams(relativeLayoutParams);
            mMainLayout.bringToFront();
            TGLog.d(TAG5, "textureView1 w:" + relativeLayoutParams.width + " H: " + relativeLayoutParams.height);

        }

    }

    /**
     * Both layouts fill the parent with no padding or highlight. The selected stream's texture is
     * centred at the landscape width, or at full screen width × player height in portrait, through
     * setLayout. Must run before layoutMiniTexture, which then overrides the unselected layout.
     */
    private void layoutPlayerViews() {
        mMiniLayout.setBackgroundColor(Color.TRANSPARENT);
        mMainLayout.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams layoutParams = createCenteredParams();

        if (isLandscape()) {
            layoutParams.width = getLandscapeWidth();
            TGLog.d(TAG5, "displayMetrics 2 width :" + displayMetrics.widthPixels + " dis: " + getLandscapeWidth());
        } else {
            layoutParams.width = displayMetrics.widthPixels;
            layoutParams.height = getPlayerHeight();
        }

        TGLog.d(TAG5, "displayMetrics width :" + displayMetrics.widthPixels + " dis: " + (displayMetrics.heightPixels) + " video height: " + layoutParams.height);
        ConstraintLayout.LayoutParams constraintLayoutParams = getFullConstraintLayoutParams();
        mMainLayout.setLayoutParams(constraintLayoutParams);
        // Both layouts can share one params object because their constraints are identical.
        mMiniLayout.setLayoutParams(constraintLayoutParams);
        mMiniLayout.setPadding(0, 0, 0, 0);
        mMainLayout.setPadding(0, 0, 0, 0);
        setLayout(layoutParams);
    }

    /**
     * Never hidden in vertical portrait, and the selected stream is never hidden; the other stream
     * is hidden when the PiP is off. Example: main selected, PiP off, landscape:
     * isPlayerHiddenFor(false) is true, so mini frames are not queued.
     */
    private boolean isPlayerHiddenFor(boolean isMain) {
        if (isVerticalModePortrait()) {
            return false;
        }
        if (isMainPlayer() == isMain) {
            return false;
        } else {
            return !getPipShowStatus();
        }
    }

    /**
     * Told the new currentPlayer index and whether a tap caused the change.
     */
    public interface OnSwitchPlayerListener {
        void onSwitchPlayer(int currentPlayer, boolean isClick);
    }

}
