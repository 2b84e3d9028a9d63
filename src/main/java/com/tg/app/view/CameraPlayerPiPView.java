package com.tg.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.listener.OnMulBtnListener;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.media.DefaultVideoDecoder;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.VideoDecoder;

/**
 * 画中画播放操作视图
 */
public abstract class CameraPlayerPiPView extends CameraPlayerView {

    interface PipConstants{
        int ENABLED = 1, DISABLED = 0;
    }

    private static final String TAG4 = "CameraPlayerPiPView";

    /**
     * Suffix added to a screenshot name so that screenSaveLocal can store the two channels'
     * captures under different file names.
     */
    protected static final String CH_MINI = "_MINI";
    /**
     * Second rendering surface, fed by mediaSyncMini; whether it or textureView acts as the
     * primary picture is decided by isMainPlayer() throughout this class.
     */
    protected ZoomPanTextureView textureViewMini;
    protected VideoDecoder mediaSyncMini;
    protected View mSwitchVideoBtn;
    /**
     * Whether both pictures are shown; loaded per device in initMiniVideoOpen, flipped and saved
     * again by togglePipVideo.
     */
    protected boolean isMiniVideoOpen = true;
    /**
     * Codec id handed to mediaSyncMini.initMediaSync when the mini surface becomes available; it
     * stays 0 unless a subclass changes it.
     */
    protected int nMiniCodecId = 0;
    /**
     * Gate the picture-in-picture button during cloud or SD-card playback;
     * setPipBtnVisibilityAnimation refuses to show the button in those modes while the matching
     * flag is false.
     */
    protected boolean isCloudPipVideo = false;
    protected boolean isSdCardPipVideo = false;
    /**
     * True selects the overlap layout; isVertical() is simply its negation, so setting this to
     * false switches every vertical check on.
     */
    protected boolean isOpenOverlap = true;
    /**
     * Frame counter and readiness flag for the mini surface, mirroring the inherited pair used for
     * the main surface; see textureUpdated.
     */
    protected int surfaceTextureUpdatedCount1 = 0;
    protected boolean isSurfaceTextureUpdated1;

    protected RelativeLayout mMainLayout;
    protected RelativeLayout mMiniLayout;
    protected Button mPipVideoBtn;
    protected View mFloatView;

    protected OnCameraPlayerPiPViewListener onCameraPlayerListener;
    protected OnMediaPlayListener onMiniPlayListener;

    public interface OnCameraPlayerPiPViewListener {
        boolean isRealTimeUI();

        void onChanged(int type);
    }

    public CameraPlayerPiPView(Context context) {
        super(context);
    }

    public CameraPlayerPiPView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerPiPView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract int getLayoutID();

    protected abstract void initView(View view);

    @Override
    protected void init(Context context) {
        super.init(context);
        View view = LayoutInflater.from(context).inflate(getLayoutID(), this);
        initView(view);
        textureView = view.findViewById(R.id.camera_player_pip_view);
        textureViewMini = view.findViewById(R.id.camera_player_pip_view_mini);
        mediaSyncMini = new DefaultVideoDecoder();
        setListener();
    }

    @Override
    public void anchorViewHide() {
        super.anchorViewHide();
        setPipBtnVisibilityAnimation(View.GONE);
    }

    @Override
    public void anchorViewShow() {
        // The button comes back only during playback, overlap live view or landscape; in vertical
        // live view it stays hidden.
        super.anchorViewShow();
        if (!isPlayLive || isOverlapLive() || isLandscape()) {
            setPipBtnVisibilityAnimation(View.VISIBLE);
        }
    }

    @Override
    public void setAnchorView(View view) {
        FrameLayout mRlVideowalls = view.findViewById(R.id.camera_player_control_layout);
        View controlBtnLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_camera_player_pip_overlap_control, mRlVideowalls);
        mSwitchVideoBtn = controlBtnLayout.findViewById(R.id.btn_player_view_pip_switch);
    }

    @Override
    public void setFloatView(View floatView) {
        mFloatView = floatView;
        if (floatView == null) return;
        mPipVideoBtn = floatView.findViewById(R.id.rb_video_mini);
        initMiniVideoOpen();
        setPipVideoBtnDrawable();
    }

    public void setPipVideoBtnDrawable() {
        if (mPipVideoBtn == null) return;
        // "Abreast" means a side-by-side device (mimicTerocular == -1, no PTZ) shown in landscape;
        // only then does the button get the side-by-side icon and a label that follows
        // isMiniVideoOpen, otherwise the mimic icon is set and the label is left unchanged.
        boolean abreast = mimicTerocular == -1 && noPTZ() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        TGLog.i(TAG4, "CameraPlayerPiPView setFloatView abreast = " + abreast + " mDeviceFeature = " + mDeviceFeature);
        Drawable drawable = ContextCompat.getDrawable(mContext, abreast ? R.drawable.camera_player_video_pip_switch : R.drawable.camera_player_video_pip_switch_mimic);
        mPipVideoBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        if (abreast) {
            mPipVideoBtn.setText(isMiniVideoOpen ? R.string.camera_video_mini : R.string.camera_video_mini_abreast);
        }
    }

    @Override
    public void setDeviceFeature(DeviceFeature deviceFeature) {
        // The abreast test is evaluated again after the feature changes, so the button icon is
        // refreshed to match.
        super.setDeviceFeature(deviceFeature);
        setPipVideoBtnDrawable();
    }

    /**
     * 类型切换回来，进行重置
     */
    @Override
    public void playbackResetMin() {
        // Flags are cleared only in overlap mode; in the vertical layout the cloud and SD-card
        // flags survive a type switch.
        if (!isVertical()) {
            isSdCardPipVideo = false;
            isCloudPipVideo = false;
        }
    }

    private void initMiniVideoOpen() {
        // The click listener is installed before the device check, so the button responds even
        // when no device is set yet.
        initPipVideoBtnListener();
        if (mDevice == null) return;

        boolean abreast = mimicTerocular == -1 && noPTZ() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The key carries the device uuid, so each camera remembers its own choice; with no stored
        // value the default is !abreast, e.g. a side-by-side device in landscape starts with the
        // mini picture off. The button is marked selected regardless, and
        // setPipBtnVisibilityAnimation later syncs the selection to isMiniVideoOpen.
        isMiniVideoOpen = PreferenceUtil.getBoolean(mContext, "pre_player_video_mini_open" + mDevice.uuid, !abreast);
        TGLog.i(TAG4, "initMiniVideoOpen isMiniVideoOpen = " + isMiniVideoOpen);
        mPipVideoBtn.setSelected(true);
    }

    @Override
    public void setLiveViewShow(boolean showLiveViewHint) {
        super.setLiveViewShow(showLiveViewHint);
        // Vertical layout always hides the button; otherwise it is shown for live view or an
        // enabled cloud/SD picture-in-picture, and in any other case its visibility is left as it
        // was.
        if (isVertical()) {
            setPipBtnVisibility(View.GONE);
        } else if ((isLivePlayType() || isCloudPipVideo || isSdCardPipVideo)) {
            setPipBtnVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateListener() {
        // Screenshot, play and PTZ-touch listeners go to whichever decoder and surface are
        // primary; the other decoder gets onMiniPlayListener and its surface gets a null PTZ
        // listener, so only one view ever sends PTZ commands, while both decoders always share
        // resetListener.
        mediaSyncMini.setResetListener(resetListener);
        mediaSync.setResetListener(resetListener);
        if (isMainPlayer()) {
            mediaSync.setOnScreencapListener(onScreencapListener);
            mediaSync.setPlayListener(onMediaPlayListener);
            textureView.setOnPtzControlTouchListener(ptzControlTouchListener);
            textureViewMini.setOnPtzControlTouchListener(null);
            mediaSyncMini.setPlayListener(onMiniPlayListener);
            mediaSyncMini.setResetListener(resetListener);
        } else {
            mediaSyncMini.setOnScreencapListener(onScreencapListener);
            mediaSyncMini.setPlayListener(onMediaPlayListener);
            textureViewMini.setOnPtzControlTouchListener(ptzControlTouchListener);
            textureView.setOnPtzControlTouchListener(null);
            mediaSync.setPlayListener(onMiniPlayListener);
        }
    }

    private void initPipVideoBtnListener() {
        mPipVideoBtn.setOnClickListener(v -> togglePipVideo(v));
    }


    protected void setPipBtnVisibilityAnimation(int visible) {
        // Showing is blocked in vertical portrait, but hiding still runs so a button already on
        // screen can leave.
        if (isVertical() && !isLandscape() && visible == View.VISIBLE) return; //非全屏时不显示画中画的按钮

        if (mPipVideoBtn == null) return;
        TGLog.d("ACCameraPlayerView", "visible = " + visible);
        // Selection is re-synced on every call, overriding the unconditional setSelected(true)
        // from initMiniVideoOpen.
        mPipVideoBtn.setSelected(isMiniVideoOpen);
        if (visible == View.VISIBLE) {
            if (isCloudPlayType() && !isCloudPipVideo) return;
            if (isSdcardPlayType() && !isSdCardPipVideo) return;
            // The null listener replaces the hide listener on this view's shared animator,
            // otherwise the earlier callback would set the button to GONE when this show animation
            // ended.
            mPipVideoBtn.animate().
                    translationY(0)
                    .setDuration(240)
                    .setListener(null)
                    .start();
            mSwitchVideoBtn.animate().translationX(0)
                    .setDuration(240)
                    .setListener(null)
                    .start();
            // The switch button is only offered in portrait; in landscape it is hidden at once
            // even though its slide-in animation still runs.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mSwitchVideoBtn.setVisibility(GONE);
            } else {
                mSwitchVideoBtn.setVisibility(VISIBLE);
            }
            mPipVideoBtn.setVisibility(VISIBLE);
        } else {
            int outTop = DimenUtil.dp2px(mContext, 30);
            // The button slides up by its own height plus a 30 dp margin, e.g. 40 px tall at
            // density 3 gives -(40 + 90) = -130 px, and becomes GONE only once the animation ends.
            int pipV = -(mPipVideoBtn.getHeight() + outTop);
            mPipVideoBtn.animate().
                    translationY(pipV)
                    .setDuration(240)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mPipVideoBtn.setVisibility(View.GONE);
                        }
                    })
                    .start();
            int outSpace = DimenUtil.dp2px(mContext, 15);
            // Same idea sideways: the switch button moves left by its width plus 15 dp before
            // being set to GONE.
            int switchV = -(mSwitchVideoBtn.getWidth() + outSpace);
            mSwitchVideoBtn.animate().translationX(switchV)
                    .setDuration(240)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mSwitchVideoBtn.setVisibility(View.GONE);
                        }
                    })
                    .start();
        }
    }

    @Override
    public void setListener() {
        // 使用SurfaceTextureListener监听SurfaceTexture状态
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // A zero-sized surface is ignored, so the decoder is only bound to a surface it
                // can actually draw on.
                if (width == 0 || height == 0)
                    return;
                mediaSync.initMediaSync(textureView, nCodecId);
                mediaSync.setPlayType(getMediaType());
                // As the primary picture the surface goes through the class's setVideoSize and the
                // frame counters are reset; as the secondary picture it only sizes itself through
                // ZoomPanTextureView.
                if (isMainPlayer()) {
                    setVideoSize(textureView, width, height);
                    textureUpdatedReset();
                } else {
                    textureView.setVideoSize(width, height);
                }
                // Audio starts when either surface becomes available, so whichever one arrives
                // first starts playback sound.
                audioDecoder.start();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                TGLog.d(TAG4, "onSurfaceTextureSizeChanged textureView width:" + width + " height:" + height);
                if (width == 0 || height == 0)
                    return;
                if (isMainPlayer()) {
                    setVideoSize(textureView, width, height);
                } else if (!isPlayLive) {
                    textureView.setVideoSize(width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                isSurfaceTextureUpdated = false;
                mediaSync.stop();
                audioDecoder.stop();
                // Returning false keeps TextureView from releasing the SurfaceTexture itself; both
                // decoders and audio are stopped when either surface goes away.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                textureUpdated(0);
            }
        });
        // Mirror of the main listener with the roles swapped: here the primary role applies when
        // isMainPlayer() is false, and there is no zero-size guard.
        textureViewMini.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mediaSyncMini.initMediaSync(textureViewMini, nMiniCodecId);
                mediaSyncMini.setPlayType(getMediaType());
                if (isMainPlayer()) {
                    textureViewMini.setVideoSize(width, height);
                } else {
                    setVideoSize(textureViewMini, width, height);
                    textureUpdatedReset();
                }
                audioDecoder.start();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                TGLog.d(TAG4, "onSurfaceTextureSizeChanged textureViewMini width:" + width + " height:" + height);
                // Only a secondary mini surface in playback sizes itself; in every other case the
                // class's setVideoSize is used.
                if (isMainPlayer() && !isPlayLive) {
                    textureViewMini.setVideoSize(width, height);
                } else {
                    setVideoSize(textureViewMini, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                isSurfaceTextureUpdated1 = false;
                surfaceTextureUpdatedCount1 = 0;
                mediaSyncMini.stop();
                audioDecoder.stop();
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                textureUpdated(1);
            }
        });


        // Listener for whichever decoder is secondary: only progress updates are forwarded, always
        // as timestamp 0, so the secondary stream never reports its own time or play state.
        onMiniPlayListener = new OnMediaPlayListener() {
            @Override
            public void onMediaPlayChanged(boolean isPlay) {

            }

            @Override
            public void onMediaPlayUpdated(long timestamp) {
                if (onMediaPlayListener != null) {
                    onMediaPlayListener.onMediaPlayUpdated(0);
                }
            }

            @Override
            public void onMediaPlayFirstTimestamp(long timestamp) {
            }

            @Override
            public void onMediaCloudPlayUpdated(long timestamp) {

            }
        };
    }

    @Override
    protected float getAspectRatio() {
        // The ratio comes from aligned decoder frame sizes, e.g. 1920x1080 gives 1.777; a mimic
        // terocular channel 0 takes the mini decoder's size and channel 1 the main decoder's,
        // otherwise the primary decoder is used, and a zero width or height falls back to the
        // inherited ratio.
        float radio = super.getAspectRatio();
        if (isMimicTerocular(0)
                || isMimicTerocular(1)) {
            if (isMimicTerocular(0)) {
                if (mediaSyncMini.getAlignWidth() > 0 && mediaSyncMini.getAlignHight() > 0) {
                    radio = 1.0f * mediaSyncMini.getAlignWidth() / mediaSyncMini.getAlignHight();
                } else return radio;
            } else {
                if (mediaSync.getAlignWidth() > 0 && mediaSync.getAlignHight() > 0) {
                    radio = 1.0f * mediaSync.getAlignWidth() / mediaSync.getAlignHight();
                } else {
                    return radio;
                }
            }
        } else {
            if (isMainPlayer()) {
                if (mediaSync.getAlignWidth() > 0 && mediaSync.getAlignHight() > 0) {
                    radio = 1.0f * mediaSync.getAlignWidth() / mediaSync.getAlignHight();
                } else return radio;
            } else {
                if (mediaSyncMini.getAlignWidth() > 0 && mediaSyncMini.getAlignHight() > 0) {
                    radio = 1.0f * mediaSyncMini.getAlignWidth() / mediaSyncMini.getAlignHight();
                } else return radio;
            }
        }
        return radio;
    }

    public TextureView getTextureViewMini() {
        return textureViewMini;
    }

    public VideoDecoder getMediaSyncMini() {
        return mediaSyncMini;
    }

    /**
     * A flag becomes true only when the counter is already above 1, so the first two frames after
     * a reset never mark the surface ready: counts 0 and 1 only increment, and the third update
     * sets the flag.
     */
    protected void textureUpdated(int type) {
        if (type == 0) {
            if (surfaceTextureUpdatedCount > 1) {
                isSurfaceTextureUpdated = true;
            }
            surfaceTextureUpdatedCount++;
        } else if (type == 1) {
            if (surfaceTextureUpdatedCount1 > 1) {
                isSurfaceTextureUpdated1 = true;
            }
            surfaceTextureUpdatedCount1++;
        }
    }

    /**
     * Side-by-side devices without PTZ always show both pictures regardless of orientation; all
     * others follow the user's toggle.
     */
    protected boolean getPipShowStatus() {
        if (mimicTerocular == -1 && noPTZ())
            return true;
        else
            return isMiniVideoOpen;
    }

    @Override
    protected void updateMediaType() {
        // Keeps the mini decoder on the same play type as the main one; the null check covers a
        // call made before init has created it.
        super.updateMediaType();
        if (mediaSyncMini != null)
            mediaSyncMini.setPlayType(getMediaType());
    }

    @Override
    public Bitmap getTextureViewBmp() {
        // The snapshot comes from the surface currently acting as primary, index 1 meaning the
        // mini surface.
        if (isMainPlayer()) {
            return super.getTextureViewBmp();
        } else {
            return getTextureViewBmp(mediaSyncMini, textureViewMini, 1);
        }
    }

    public Bitmap getTextureViewBmp(VideoDecoder mediaSync, TextureView textureView, int textureIndex) {
        // Index 0 reads the main surface's ready flag and 1 the mini one; any other index leaves
        // it false, and the result is then always null.
        boolean isSurfaceTextureUpdated = false;
        switch (textureIndex) {
            case 0:
                isSurfaceTextureUpdated = this.isSurfaceTextureUpdated;
                break;
            case 1:
                isSurfaceTextureUpdated = this.isSurfaceTextureUpdated1;
                break;
        }
        Bitmap bitmap = null;
        // Returns null until the decoder knows its frame height and the surface has drawn at least
        // three frames; the bitmap is sized to the decoder's aligned frame size.
        if (mediaSync.getAlignHight() > 0 && isSurfaceTextureUpdated) {
            bitmap = textureView.getBitmap(mediaSync.getAlignWidth(), mediaSync.getAlignHight());
        }
        return bitmap;
    }

    /**
     * Empty hook for subclasses; togglePipVideo calls it in abreast mode with full true when both
     * pictures are open and false when only one is.
     */
    public void setPlaybackLayout(boolean isLeft, boolean hide, boolean full) {
    }

    public void setOpenOverlap(boolean openOverlap) {
        this.isOpenOverlap = openOverlap;
    }

    boolean isOverlapLive() {
        return isPlayLive && isOpenOverlap;
    }

    /**
     * Vertical is defined purely as overlap being off; live or playback is then told apart by
     * isPlayLive.
     */
    boolean isVertical() {
        return !isOpenOverlap;
    }

    boolean isVerticalLive() {
        return isPlayLive && isVertical();
    }

    boolean isVerticalPlayback() {
        return isVertical() && !isPlayLive;
    }


    private void togglePipVideo(View v) {
        // When the global object at key 7 is Boolean true, nothing is toggled and the click is
        // only passed on to onMulBtnListener.
        Object object = TGApplicationBase.getInstance().getGlobalObject(7);
        if (object instanceof Boolean && (boolean) object) {
            if (onMulBtnListener != null) {
                onMulBtnListener.onClick(mPipVideoBtn);
            }
            return;
        }

        isMiniVideoOpen = !isMiniVideoOpen;
        mPipVideoBtn.setSelected(isMiniVideoOpen);
        TGLog.d(TAG4, "setMiniVideoBtnListener mimicTerocular = " + mimicTerocular);

        boolean abreast = mimicTerocular == -1 && noPTZ() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // In abreast mode closing the mini picture keeps the secondary surface visible and raises
        // it, with setPlaybackLayout switching to the not-full layout; outside abreast mode
        // closing hides the secondary surface and its layout, the secondary surface being the mini
        // one when this is the main player.
        if (abreast) {
            mPipVideoBtn.setText(isMiniVideoOpen ? R.string.camera_video_mini : R.string.camera_video_mini_abreast);
            if (isMiniVideoOpen) {
                textureView.setVisibility(View.VISIBLE);
                textureViewMini.setVisibility(View.VISIBLE);
                setPlaybackLayout(true, false, true);
            } else {
                setPlaybackLayout(true, false, false);
                if (isMainPlayer()) {
                    textureViewMini.setVisibility(View.VISIBLE);
                    textureViewMini.bringToFront();
                } else {
                    textureView.setVisibility(View.VISIBLE);
                    textureView.bringToFront();
                }
            }

        } else {
            if (isMiniVideoOpen) {
                textureView.setVisibility(View.VISIBLE);
                textureViewMini.setVisibility(View.VISIBLE);
                if (mMainLayout != null)
                    mMainLayout.setVisibility(View.VISIBLE);
                if (mMiniLayout != null)
                    mMiniLayout.setVisibility(View.VISIBLE);
            } else {
                if (isMainPlayer()) {
                    if (mMiniLayout != null)
                        mMiniLayout.setVisibility(View.GONE);
                    textureViewMini.setVisibility(View.GONE);
                    textureViewMini.bringToFront();
                } else {
                    if (mMainLayout != null)
                        mMainLayout.setVisibility(View.GONE);
                    textureView.setVisibility(View.GONE);
                    textureView.bringToFront();
                }
            }
        }

        // Vertical subclasses raise their zoom controls for both surfaces after the surfaces were
        // reordered above.
        if (this instanceof CameraPlayerPiPVerticalView) {
            ((CameraPlayerPiPVerticalView) this).bringToFrontZoom(0);
        }

        if (this instanceof CameraPlayerPiPVerticalView) {
            ((CameraPlayerPiPVerticalView) this).bringToFrontZoom(1);
        }
        // The new choice is saved under the same per-device key that initMiniVideoOpen reads, so
        // it survives reopening the player.
        if (mDevice != null) {
            PreferenceUtil.setBoolean(mContext, "pre_player_video_mini_open" + mDevice.uuid, isMiniVideoOpen);
            TGLog.i(TAG4, "setBoolean initMiniVideoOpen isMiniVideoOpen = " + isMiniVideoOpen);
        }
        if (onMulBtnListener != null)
            onMulBtnListener.onClick(mPipVideoBtn);
    }

    @Override
    public void setSendPTZCmd(boolean isSendPTZCmd) {
        // PTZ sending is enabled on the surface that is primary; for the non-main case that is the
        // mini view.
        if (isMainPlayer()) {
            super.setSendPTZCmd(isSendPTZCmd);
        } else {
            textureViewMini.setSendPTZCmd(isSendPTZCmd);
        }
    }

    protected abstract int getPiPType();

    public void setOnCameraPlayerListener(OnCameraPlayerPiPViewListener onCameraPlayerListener) {
        this.onCameraPlayerListener = onCameraPlayerListener;
    }

    @Override
    public void setSpeed(int speed) {
        // Both decoders receive the same speed so the two pictures stay in step.
        super.setSpeed(speed);
        mediaSyncMini.setSpeed(speed);
    }

    @Override
    public void screenSaveLocal(String name) {
        // File names depend on the channel: with mimicTerocular == 0 and name "shot", the
        // inherited capture is saved as "shot_MINI" and the mini capture as "shot"; otherwise the
        // inherited capture keeps "shot" and the mini one gets "shot_MINI".
        if (mimicTerocular == 0) {
            super.screenSaveLocal(name + CH_MINI);
            screenSaveLocal(getTextureViewBmp(mediaSyncMini, textureViewMini, 1), name);
        } else {
            super.screenSaveLocal(name);
            screenSaveLocal(getTextureViewBmp(mediaSyncMini, textureViewMini, 1), name + CH_MINI);
        }
    }

    @Override
    public void setPipBtnVisibility(int visible) {
        setPipBtnVisibilityAnimation(visible);
    }


    @Override
    public void recordStart() {
        // Recording follows the primary decoder; in the non-main case the mini decoder records and
        // isRecording is updated here, since the inherited method is skipped.
        if (isMainPlayer()) {
            super.recordStart();
        } else {
            mediaSyncMini.recordStart();
            isRecording = true;
        }
    }

    @Override
    public void recordEnd() {
        if (isMainPlayer()) {
            super.recordEnd();
        } else {
            mediaSyncMini.recordEnd(mContext);
            isRecording = false;
        }
    }

    @Override
    public void mediaSyncStart() {
        super.mediaSyncStart();
        mediaSyncMini.start();
    }

    @Override
    public void mediaSyncClear() {
        super.mediaSyncClear();
        mediaSyncMini.clear();
    }

}
