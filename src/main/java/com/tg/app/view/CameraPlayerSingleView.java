/*
 * Plays a single camera stream: it inflates a layout holding a zoomable texture view, a
 * background, a fore-sight view and a cover image, then sizes the texture view from the stored
 * resolution of the current device. Incoming frames go into the decoder (mediaSync), whose
 * format-changed and scale-changed callbacks resize the view or schedule a delayed analog zoom. A
 * zoom requested before the surface has drawn a frame, or while an over-zoom is pending, is stored
 * in analogZoomScale or pendingZoomValue and replayed later. Size changes are worked out on the
 * calling thread, kept in playerWidth and playerHeight, and applied on the UI thread.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.R;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.ResolutionHelper;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.widget.ForeSightView;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.OnMediaFormatChangedListener;
import com.tg.data.media.OnMediaScaleChangedListener;
import com.tg.data.media.VideoDecoder;
import com.brirolin.base.toolkit.AppUtil;

public class CameraPlayerSingleView extends CameraPlayerView {

    private final static String logTag = "CameraPlayerSingleView";

    /**
     * Target size written by updatePlayerViewSize and read later by applyPlayerViewSizeOnUi on the
     * UI thread, so the queued task always applies the latest values.
     */
    private int playerHeight;
    /**
     * A zoom that could not be applied yet; zero means none is stored. onSurfaceTextureUpdated and
     * applyPendingAnalogZoom both reset it to 0 after use.
     */
    private float analogZoomScale;
    private int playerWidth;
    /**
     * Set by analogOverZoom and cleared only in applyPendingAnalogZoom; while it is true,
     * analogZoom stores its scale instead of zooming, and the surface-updated callback leaves that
     * stored scale alone.
     */
    private boolean analogZoomPending;
    private float pendingZoomValue;
    /**
     * Assigned only in setListener, so updateListener passes mediaSync whatever value the field
     * holds when it runs.
     */
    private OnMediaScaleChangedListener mediaScaleListener;
    /**
     * Keys into the application's global objects; CUR_DEVICE_UUID is read by initResolution and
     * onConfigurationChanged.
     */
    public static final String CUR_DEVICE_FEATURE = "cur_device_feature";
    public static final String CUR_DEVICE_UUID = "cur_device_uuid";

    private ImageView coverView;

    public CameraPlayerSingleView(Context context) {
        super(context);
    }

    public CameraPlayerSingleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerSingleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs on the UI thread 1000 ms after the decoder reports a scale change. First zooms to
     * pendingZoomValue over 1000 ms with the flag false, then makes the four-argument call with
     * the stored analogZoomScale over 1500 ms. It clears both values so the replay happens once;
     * when nothing is pending it does nothing.
     */
    private void applyPendingAnalogZoom() {
        if (analogZoomPending) {
            TGLog.d(logTag, "analogZoom OnMedia2 " + pendingZoomValue + " analogZoomScale: " + analogZoomScale);
            textureView.analogZoom(pendingZoomValue, 1000, false);
            textureView.analogZoom(pendingZoomValue, analogZoomScale, 1500, true);
            analogZoomScale = 0;
            analogZoomPending = false;
        }
    }

    @Override
    public void setDevice(DeviceItem item) {
        super.setDevice(item);
        TGLog.i("CameraPlayerSingleView", "setDevice");
    }

    @Override
    protected void updateListener() {
        // Format changes are routed through handleMediaFormatChanged rather than straight to
        // formatChangedListener, so this view can resize itself after notifying the outer
        // listener.
        mediaSync.setOnScreencapListener(onScreencapListener);
        mediaSync.setPlayListener(onMediaPlayListener);
        mediaSync.setFormatChangedListener(this::handleMediaFormatChanged);
        textureView.setOnZoomViewListener(onZoomViewListener);
        textureView.setOnPtzControlTouchListener(ptzControlTouchListener);
        mediaSync.setOnMediaScaleChangedListener(mediaScaleListener);
        mediaSync.setResetListener(resetListener);
    }

    private void handleMediaFormatChanged() {
        // The field is copied to a local so the null check and the call both see the same
        // reference.
        OnMediaFormatChangedListener formatChangedListener = this.formatChangedListener;
        if (null != formatChangedListener) {
            formatChangedListener.onMediaFormatChanged();
        }
        int alignWidth = mediaSync.getAlignWidth();
        int alignHight = mediaSync.getAlignHight();
        // Only portrait-shaped video resizes the view: 1080x1920 goes on to setVideoSize, while
        // 1920x1080 or a square frame returns here.
        if (alignHight <= alignWidth) return;
        TGLog.i(logTag, "onMediaFormatChanged getAlignWidth: " + alignWidth + " getAlignHight: " + alignHight);
        setVideoSize(textureView, alignWidth, alignHight);
    }

    private void showTextureView() {
        textureView.setVisibility(VISIBLE);
        loadingHide();
    }

    private void initResolution() {
        // With no stored uuid, no helper is created and resolutionHelper keeps its earlier value,
        // so the layout keeps its default size.
        String uuid = (String) TGApplicationBase.getInstance().getGlobalObject(CUR_DEVICE_UUID);
        TGLog.d("CameraPlayerSingleView", "分辨率3：uuid = " + uuid);
        TGLog.d("CameraPlayerSingleView", "分辨率3：getHeight = " + ((View) textureView.getParent()).getHeight());
        if (!StringUtils.isEmpty(uuid)) {
            resolutionHelper = new ResolutionHelper(mContext, uuid);
            int resW = resolutionHelper.getResolutionWidth();
            int resH = resolutionHelper.getResolutionHeight();
            boolean verticalVideo = resH > resW;// 是否竖屏视频
            if (verticalVideo) {
                // 竖屏
                int w = resolutionHelper.calWidth(resH);
                TGLog.d(logTag, "分辨率：h = " + resH + ", w = " + w);
                if (w > 0 && resH > 0) {
                    updatePlayerViewSize(textureView, w, resH);
                }
            } else {
                // 横屏
                int h = resolutionHelper.calHeight(mWidth);
                int height = (int) getResources().getDimension(R.dimen.player_height);
                TGLog.d(logTag, "分辨率：h = " + h + ", height = " + height);
                if (h > 0 && h != height) {
                    updatePlayerViewSize(textureView, mWidth, h);
                }
            }
        }
    }

    @Override
    protected void setBackgroundClick() {
        super.setBackgroundClick();
        bgView.setOnClickListener(onClickListener);
    }

    @Override
    public void receiveVideoData(@NonNull AVFrames avFrames) {
        // Every frame is dropped while isPlayerRest is set.
        if (isPlayerRest) return;
        final int codecId = avFrames.getMediaCodec();
        fixMediaSyncOnce(codecId);
        // Frames with codec 0 are not queued, except a key-flagged frame with timestamp 0 that
        // arrives while an over-zoom is pending.
        if (codecId == 0) {
            if (avFrames.getFlags() == 1 && avFrames.getTimestamp() == 0 && analogZoomPending) {
                mediaSync.addVideo(avFrames);
            }
            return;
        }
        // nCodecId 0 means no codec has been seen yet, so the first frame never hides the player;
        // a later switch, for example from 78 to 80, hides it on the UI thread before the new
        // frame is queued.
        if (nCodecId > 0 && nCodecId != codecId) {
            TGThreadPool.executeOnUiThread(this::playerHide);
        }
        nCodecId = codecId;
        mediaSync.addVideo(avFrames);
        // The texture view is shown from the first queued frame that finds it hidden, which also
        // hides the loading indicator.
        if (textureView.getVisibility() != VISIBLE) {
            TGLog.d(logTag, "textureView.getVisibility() " +  textureView.getVisibility());
            TGThreadPool.executeOnUiThread(this::showTextureView);
        }
    }

    @Override
    public void receiveVideoMiniData(@NonNull AVFrames avFrames) {
    }

    @Override
    public void setListener() {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The decoder is bound to the surface with the last codec seen, so frames received
                // before the surface existed already set nCodecId.
                mediaSync.initMediaSync(textureView, nCodecId);
                mediaSync.setPlayType(getMediaType());
                setVideoSize(textureView, width, height);
                audioDecoder.start();
                textureUpdatedReset();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                mediaSync.stop();
                audioDecoder.stop();
                // Returning false leaves releasing the SurfaceTexture to the app, as TextureView
                // defines for this callback.
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                TGLog.d(logTag, "onSurfaceTextureSizeChanged isUpdateViewSizeEnable:" + isUpdateViewSizeEnable + ", width = " + width + ", height = " + height);
                // Size changes are ignored unless isUpdateViewSizeEnable is set.
                if (!isUpdateViewSizeEnable) return;
                setVideoSize(textureView, width, height);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                textureUpdated();
                // A zoom stored before any frame was drawn is applied on the next drawn frame with
                // duration 0. It is skipped while an over-zoom is pending, because
                // applyPendingAnalogZoom consumes it then.
                if (analogZoomScale > 0 && !analogZoomPending) {
                    TGLog.d(logTag, "analogZoom onSurfaceTextureUpdated");
                    textureView.analogZoom(analogZoomScale, 0, false);
                    analogZoomScale = 0;
                }
            }
        });
        // Pinch zoom is limited to 1x to 4x only when the fore-sight view is disabled.
        if (!isForeSightEnable) textureView.setZoomRange(1, 4);
        // Wraps the outer zoom listener: scale and single clicks are forwarded when a listener is
        // set, while double clicks are always consumed here and never forwarded.
        textureView.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public void onScale(float scale) {
                if (onZoomViewListener != null) onZoomViewListener.onScale(scale);
            }

            @Override
            public boolean onDoubleClick(int channel) {
                return true;
            }

            @Override
            public void onSingleClick(boolean isSingle) {
                if (onZoomViewListener != null) onZoomViewListener.onSingleClick(isSingle);
            }
        });
        // Every scale change from the decoder schedules a delayed replay of a pending over-zoom.
        mediaScaleListener = () -> scheduleAnalogZoom();
    }

    @Override
    public void updateView() {

    }

    @Override
    protected float getAspectRatio() {
        // In landscape the helper's stored ratio wins when positive. Otherwise the decoded size is
        // used, e.g. 1920/1080 ≈ 1.78, falling back to the parent's ratio when either side is 0 or
        // there is no decoder.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            float ratio;
            if (resolutionHelper != null) {
                ratio = resolutionHelper.getAspectRatio();
                if (ratio > 0) {
                    return ratio;
                }
            }
            VideoDecoder mediaSync = this.mediaSync;
            if (mediaSync != null) {
                if ( mediaSync.getAlignWidth() == 0 || mediaSync.getAlignHight() == 0){
                    return super.getAspectRatio();
                }
                ratio = 1.0f * mediaSync.getAlignWidth() / mediaSync.getAlignHight();
                return ratio;
            }
        } else {
            // 竖屏
            if (DeviceHelper.isMustImageCrop(mDevice) && mediaSync != null) {
                int alignWidth = mediaSync.getAlignWidth();
                int alignHeight = mediaSync.getAlignHight();
                if (alignHeight > alignWidth && alignHeight > 0) return (float) alignWidth / alignHeight;
            }
        }
        return super.getAspectRatio();
    }

    @Override
    protected int getVideoSizeHeight(int height) {
        int h = super.getVideoSizeHeight(height);
        TGLog.d(logTag, "setLivePortraitLayout9 h = " + h + " height = " + height);
        int alignWidth = mediaSync.getAlignWidth();
        int alignHight = mediaSync.getAlignHight();
        // isSize means the decoder already knows both sides; isAligned means the video is taller
        // than wide.
        boolean isSize = alignWidth != 0 && alignHight != 0;
        boolean isAligned = false;
        if (isSize) {
            alignWidth = mediaSync.getAlignWidth();
            alignHight = mediaSync.getAlignHight();
            TGLog.i(logTag, "setLivePortraitLayout9 alignWidth = " + alignWidth + " alignHight = " + alignHight);
            isAligned = alignHight > alignWidth;
        }
        // With a helper the height follows the view width, but tall video uses the stored
        // resolution height and yields to the parent's height when the parent is taller. A
        // positive result is capped for cropping devices at mHeight minus 50 dp; with mHeight 2000
        // and 50 dp = 150 px, the cap is 1850.
        if (resolutionHelper != null) {
            int resHeight = resolutionHelper.calHeight(mWidth);
            int viewHeight = ((View) textureView.getParent()).getHeight();
            TGLog.d(logTag, "viewHeight == " + viewHeight);
            if (isAligned) {
                resHeight = resolutionHelper.getResolutionHeight();
                TGLog.i(logTag, "resHeight == " + resHeight);
                if (viewHeight > resHeight) {
                    return viewHeight;
                }
            }
            if (resHeight > 0) {
                if (DeviceHelper.isMustImageCrop(mDevice) && resHeight > mHeight - DimenUtil.dp2px(mContext, 50)) {
                    return mHeight - DimenUtil.dp2px(mContext, 50);
                }
                return resHeight;
            }
        }
        // Reached with no helper or no positive helper height; without a decoded size the parent's
        // height is returned.
        if (!isSize) {
            TGLog.d(logTag, "getAlignWidth == 0000");
            return h;
        }
        alignWidth = mediaSync.getAlignWidth();
        // Height over width, e.g. 1920/1080 ≈ 1.78 for tall video or 1080/1920 = 0.5625 for wide
        // video.
        float ratio = 1.0f * mediaSync.getAlignHight() / alignWidth;
        if (isAligned) {
            int viewHeight = ((View) textureView.getParent()).getHeight();
            // Width that fills the parent's height at the video ratio, e.g. parent 1200 px / 1.78
            // ≈ 675. This size is recorded in the helper, and the taller of parent and requested
            // height is returned.
            int scaledWidth = (int) (viewHeight / ratio);
            if (resolutionHelper != null) {
                resolutionHelper.addAndSwitchResolution(scaledWidth, viewHeight);
            }
            TGLog.d(logTag, "setLivePortraitLayout9 viewHeight = " + viewHeight + " height = " + height);
            if (viewHeight > height) {
                return viewHeight;
            }
            return height;
        } else {
            if (resolutionHelper != null) {
                resolutionHelper.addAndSwitchResolution(mediaSync.getAlignWidth(), mediaSync.getAlignHight());
            }
            // Height for the full view width, e.g. 1080 × 0.5625 = 607. It is used only if it fits
            // above the 50 dp margin, otherwise the parent's height is kept.
            int h2 = (int) (mWidth * ratio);
            TGLog.d(logTag, "setLivePortraitLayout9 h2 = " + h2 + "height = " + (mHeight - DimenUtil.dp2px(mContext, 50)));
            if (h2 <= mHeight - DimenUtil.dp2px(mContext, 50)) {
                return h2;
            } else {
                TGLog.d(logTag, "setLivePortraitLayout9 height = " + height);
                return h;
            }
        }
    }

    @Override
    protected void updatePlayerViewSize(ZoomPanTextureView v, int w, int h) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) v.getLayoutParams());

        boolean result = false;

        // Width is compared with mWidth and height with the parent's default height; when neither
        // differs, nothing is applied.
        if (mWidth != w) {
            params.width = w;
            result = true;
        }

        int oh = super.getVideoSizeHeight(0);
        if (h != oh) {
            params.height = h;
            result = true;
        }

        if (!result) { // not changed
            return;
        }

        setCurPlayerHeight(h);

        playerWidth = w;
        playerHeight = h;

        // Landscape playback from the VIDEO_FROM source fills the whole screen regardless of w and
        // h.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && StringUtils.equalsIgnoreCase(from, "VIDEO_FROM")) {
            playerWidth = AppUtil.getScreenWidth(mContext);
            playerHeight = AppUtil.getScreenHeight(mContext);
        }

        TGLog.d("CameraPlayerView", "updatePlayerViewSize layoutParams width: " + params.width + " height: " + params.height);
        // The layout change is posted to the UI thread because this may be called from a decoder
        // callback.
        TGThreadPool.executeOnUiThread(this::applyPlayerViewSizeOnUi);
        TGLog.d("CameraPlayerView", "updatePlayerViewSize Params width: " + w + " height: " + h);

    }

    private void applyPlayerViewSizeOnUi() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        params.height = playerHeight;
        params.width = playerWidth;
        textureView.setLayoutParams(params);
        textureView.setVideoSize(playerWidth, playerHeight);
        // The parent is given the same final size after this view's own layout params and zoom
        // view size are set.
        super.updatePlayerViewSize(textureView, playerWidth, playerHeight);
        TGLog.d("CameraPlayerView", "updatePlayerViewSize layoutParams: w :" + playerWidth + " height: " + playerHeight);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TGLog.d(logTag, "analogZoom newConfig.orientation " + newConfig.orientation);
        // Portrait resets the view to full width, with a height from the helper or the
        // player_height dimension when the helper gives 0 or there is no uuid or helper.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            String globalUUID = (String) TGApplicationBase.getInstance().getGlobalObject(CUR_DEVICE_UUID);
            String uuid = mDevice != null ? mDevice.uuid : globalUUID;
            if (!StringUtils.isEmpty(uuid) && resolutionHelper != null) {
                int h = resolutionHelper.calHeight(mWidth);
                params.height = (h == 0) ? (int) getResources().getDimension(R.dimen.player_height) : h;
            } else {
                params.height = (int) getResources().getDimension(R.dimen.player_height);
            }

            textureView.setLayoutParams(params);
            // The fore-sight view returns in portrait only when enabled, and landscape always
            // hides it.
            if (isForeSightEnable) foreSightView.setVisibility(VISIBLE);
        } else {
            // 横屏
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            textureView.setLayoutParams(params);
            foreSightView.setVisibility(GONE);
        }
    }

    @Override
    public int updateCameraViewSize() {
        // A non-positive height from the parent leaves the view unchanged. In landscape the result
        // is passed as the width and mWidth as the height.
        int videoHeight = super.updateCameraViewSize();
        if (videoHeight > 0) {
            if (isLandscape()) {
                updatePlayerViewSize(textureView, videoHeight, mWidth);
            } else {
                updatePlayerViewSize(textureView, mWidth, videoHeight);
            }
        }
        return videoHeight;
    }

    /**
     * This view uses no anchor view, float view or zoom text, so these overrides do nothing.
     */
    @Override
    public void setAnchorView(View anchor) {

    }

    @Override
    public void setFloatView(View view) {

    }

    @Override
    public void hideZoomTextView(int scale) {

    }

    @Override
    public void setZoomTextView(String text, int visibility) {

    }

    private void scheduleAnalogZoom() {
        TGLog.d(logTag, "analogZoom OnMedia");
        // The one-second delay lets the new scale settle before applyPendingAnalogZoom runs on the
        // UI thread.
        TGThreadPool.executeOnUiThreadDelayed(this::applyPendingAnalogZoom, 1000);
    }

    @Override
    public void analogOverZoom(float scale, float targetScale, int tw, int th) {
        // The target is only recorded here. The immediate zoom to scale over 2000 ms happens only
        // when the surface has already drawn a frame.
        analogZoomPending = true;
        pendingZoomValue = targetScale;
        if (isSurfaceTextureUpdated) textureView.analogZoom(scale, 2000, true);
    }

    @Override
    public void analogZoom(float fullscreenScale, boolean isFullscreenAlignWidthOnVideoSize, int duration, int magnificationStyle, String event) {
        // Applied at once only when a frame has been drawn and no over-zoom is pending. Otherwise
        // the scale is stored and replaces any earlier stored value.
        if (isSurfaceTextureUpdated && !analogZoomPending) {
            TGLog.d("ZoomView", "analogZoom ==> " + fullscreenScale);
            textureView.analogZoom(fullscreenScale, duration, isFullscreenAlignWidthOnVideoSize);
        } else {
            this.analogZoomScale = fullscreenScale;
            TGLog.d("ZoomView", "analogZoom analogZoomScale " + fullscreenScale);
        }
    }

    public void showCover(String coverUrl) {
        // Does nothing when the layout has no cover image; otherwise Glide loads the URL into it.
        if (coverView == null) return;
        coverView.setVisibility(VISIBLE);
        Glide.with(coverView).load(coverUrl).into(coverView);
    }

    public void hideCover() {
        if (coverView == null) return;
        coverView.setVisibility(GONE);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_camera_player_single, this);

        textureView = (ZoomPanTextureView) view.findViewById(R.id.camera_player_view);
        bgView = view.findViewById(R.id.camera_player_view_bg);
        baseLayout = (RelativeLayout) view.findViewById(R.id.player_single_base_layout);
        foreSightView = (ForeSightView) view.findViewById(R.id.camera_player_fore_sight_view);
        coverView = (ImageView) view.findViewById(R.id.cover);

        // initResolution needs textureView, so it must follow the view lookups, and setListener
        // comes last so it wires the bound views.
        initResolution();

        setListener();
    }
}
