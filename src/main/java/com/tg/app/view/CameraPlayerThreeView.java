/*
 * Runs a camera player view with three video channels: the main texture view and decoder from the
 * parent class plus a second and a third pair of zoomable texture views and DefaultVideoDecoders,
 * and shows them either overlapped as picture-in-picture or stacked vertically, chosen by
 * isOpenOverlap. init inflates the subclass layout, lets initView find the views, creates the two
 * extra decoders and then wires each surface's lifecycle to its decoder and the shared audio
 * decoder in setListener. currentPlayer selects which channel is treated as the active one for
 * aspect ratio, PTZ routing, screenshot and play listeners. A floating picture-in-picture button
 * and a switch button are animated in and out; their open state is stored per device in
 * preferences.
 */
package com.tg.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.tg.app.widget.ForeSightView;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.media.DefaultVideoDecoder;
import com.tg.data.media.OnMediaPlayListener;

abstract public class CameraPlayerThreeView extends CameraPlayerView {

    protected static final String TAG = "CameraPlayerThreeView";

    protected static final String CH1 = "_CH1";
    protected static final String CH2 = "_CH2";
    protected static final String CH3 = "_CH3";

    protected TGZoomPanTextureView textureViewSecond;
    protected TGZoomPanTextureView textureViewThree;
    protected TGZoomPanTextureView zoomTextureView;

    /**
     * Decoders for the second and third channels; they are created in init and started, cleared
     * and sped up together with the parent's mediaSync.
     */
    protected DefaultVideoDecoder mediaSyncSecond;
    protected DefaultVideoDecoder mediaSyncThree;

    /**
     * Codec ids handed to the matching decoder when its surface becomes available, so they must be
     * set before that callback fires.
     */
    protected int nSecondCodecId = 0;
    protected int nThreeCodecId = 0;

    protected OnMediaPlayListener onMiniPlayListener;

    protected RelativeLayout mSecondLayout, mThreeLayout, mMainLayout;
    protected RelativeLayout mSecondLandLayout, mThreeLandLayout;

    //PIP Video Type Flags
    protected boolean isCloudPipVideo = false;
    protected boolean isSdCardPipVideo = false;

    //画中画小窗口开关按钮
    protected Button mPipVideoBtn;

    //竖屏切换画中画按钮
    protected View mSwitchVideoBtn;

    //设置画中画浮窗口
    protected View mFloatView;

    //画中画开关状态：默认开
    protected boolean isMiniVideoOpen = true;

    //画中画叠加显示状态：默认开
    protected boolean isOpenOverlap = true;


    /**
     * Frame-update counters and readiness flags for the second (1) and third (2) channels,
     * mirroring the parent's counter for channel 0; see textureUpdated.
     */
    protected int surfaceTextureUpdatedCount1 = 0, surfaceTextureUpdatedCount2 = 0;

    protected boolean isSurfaceTextureUpdated1 = false, isSurfaceTextureUpdated2 = false;

    protected ForeSightView foreSightViewSub;

    protected boolean isForeSightSubEnable;

    public CameraPlayerThreeView(Context context) {
        super(context);
    }

    public CameraPlayerThreeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerThreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置画中画类型
     *
     * @return 画中画类型
     */
    protected abstract int getPiPType();

    @Override
    protected void init(Context context) {
        super.init(context);
        // Inflating with this as root attaches the layout directly; initView must assign
        // textureViewSecond, textureViewThree and mMainLayout, because setListener dereferences
        // them right after.
        View inflate = LayoutInflater.from(context).inflate(getLayoutID(), this);
        initView(inflate);

        mediaSyncSecond = new DefaultVideoDecoder();
        mediaSyncThree = new DefaultVideoDecoder();

        setListener();
    }

    @Override
    protected boolean isMinPlayer() {
        // Any non-zero currentPlayer counts as a mini player, so both channel 1 and channel 2 make
        // this true.
        return currentPlayer != 0;
    }

    /**
     * 设置画中画叠加显示：true:叠加 false:竖排
     */
    public void setOpenOverlap(boolean openOverlap) {
        isOpenOverlap = openOverlap;
    }

    /**
     * 是否为竖排（非叠加）模式
     */
    boolean isVertical() {
        return !isOpenOverlap;
    }

    boolean isOverlapLive() {
        return isPlayLive && isOpenOverlap;
    }

    boolean isVerticalLive() {
        return isPlayLive && isVertical();
    }

    boolean isVerticalPlayback() {
        return (isVertical() && !isPlayLive);
    }

    @Override
    protected float getAspectRatio() {

        // Falls back to the parent's ratio unless the active decoder reports positive aligned
        // sizes; for example, 1920 by 1080 gives 1.777 and a zero height keeps the fallback,
        // avoiding division by zero.
        float ratio = super.getAspectRatio();

        if (isMainPlayer()) {
            if (mediaSync.getAlignWidth() > 0 && mediaSync.getAlignHight() > 0) {
                ratio = mediaSync.getAlignWidth() * 1.0f / mediaSync.getAlignHight();
            }
        } else if (currentPlayer == 1) {
            if (mediaSyncSecond.getAlignWidth() > 0 && mediaSyncSecond.getAlignHight() > 0) {
                ratio = mediaSyncSecond.getAlignWidth() * 1.0f / mediaSyncSecond.getAlignHight();
            }
        } else {
            if (mediaSyncThree.getAlignWidth() > 0 && mediaSyncThree.getAlignHight() > 0) {
                ratio = mediaSyncThree.getAlignWidth() * 1.0f / mediaSyncThree.getAlignHight();
            }
        }
        return ratio;
    }

    @Override
    protected void updateMediaType() {
        super.updateMediaType();
        if (mediaSyncSecond != null) {
            mediaSyncSecond.setPlayType(getMediaType());
        }
        if (mediaSyncThree != null) {
            mediaSyncThree.setPlayType(getMediaType());
        }
    }

    @Override
    public void setLiveViewShow(boolean liveViewShow) {
        super.setLiveViewShow(liveViewShow);
        // Vertical layout always hides the button; in overlap mode it is shown for live play or
        // when a cloud or SD-card PiP stream exists, and otherwise its visibility is left as it
        // was.
        if (isVertical()) {
            setPipBtnVisibility(View.GONE);
        } else if (isLivePlayType() || isCloudPipVideo || isSdCardPipVideo) {
            setPipBtnVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置画中画按钮状态
     */
    @Override
    public void setPipBtnVisibility(int visible) {
        setPipBtnVisibilityAnimation(visible);
    }

    /**
     * 播放回看时，状态处理
     */
    @Override
    public void playbackResetMin() {
        // Only overlap mode clears the PiP resource flags, so the button stays hidden for the new
        // playback until they are set again; vertical mode keeps them.
        if (!isVertical()) {//叠加模式处理
            isSdCardPipVideo = false;
            isCloudPipVideo = false;
        }
    }

    interface PipStateFlags {
        int STATE_OFF = 0;
        int STATE_ON = 1;
    }

    /**
     * 画中画小窗口的显示
     */
    protected void setPipBtnVisibilityAnimation(int visible) {
        // In portrait vertical mode a show request does nothing, while a hide request still runs
        // the animation below.
        if (isVertical() && !isLandscape() && visible == View.VISIBLE) {
            //竖屏时， 不显示画中画按钮
        } else if (mPipVideoBtn == null) {
            //按钮尚未初始化
        } else {
            TGLog.d("ACCameraPlayerView", "visible = " + visible);
            // The selected state mirrors isMiniVideoOpen on every call, whether showing or hiding.
            mPipVideoBtn.setSelected(isMiniVideoOpen);
            if (visible == View.VISIBLE) {
                if (isCloudPlayType() && !isCloudPipVideo) {
                    //当前播放的是云存储视频，
                    //但是当前没有云存储画中画资源
                    //则不显示画中画按钮
                    return;
                }
                if (isSdcardPlayType() && !isSdCardPipVideo) {
                    //当前播放的是SD卡视频，
                    //但是当前没有SD卡画中画资源
                    //则不显示画中画按钮
                    return;
                }

                mPipVideoBtn.animate().translationY(0).setDuration(240).setListener(null).start();
                // mSwitchVideoBtn comes from setAnchorView, so that must have run before a show or
                // hide reaches here.
                mSwitchVideoBtn.animate().translationX(0).setDuration(240).setListener(null).start();
                mSwitchVideoBtn.setVisibility(View.GONE);
                mPipVideoBtn.setVisibility(View.VISIBLE);

            } else {
                //获取画中画按钮的高度
                int mainMarginBottom = DimenUtil.dp2px(mContext, 30);
                // Slides the button fully off the top: with 30dp converting to 90px and a 120px
                // tall button, translateY is -210; visibility becomes GONE only when the animation
                // ends.
                int translateY = -(mainMarginBottom + mPipVideoBtn.getHeight());
                mPipVideoBtn.animate().translationY(translateY).setDuration(240).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mPipVideoBtn.setVisibility(View.GONE);
                    }
                }).start();


                int subMarginLeft = DimenUtil.dp2px(mContext, 15);
                // Slides the switch button off to the left by its width plus a 15dp margin, then
                // hides it when the animation finishes.
                mSwitchVideoBtn.animate().translationX(-(subMarginLeft + mSwitchVideoBtn.getWidth())).setDuration(240).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mSwitchVideoBtn.setVisibility(View.GONE);
                    }
                }).start();

            }
        }
    }

    /**
     * 解析布局文件
     *
     * @return layout R.xml.layout ID
     */
    protected abstract int getLayoutID();

    /**
     * find views of the inflated layout.
     *
     * @param layout
     */
    protected abstract void initView(View layout);

    @Override
    public void setAnchorView(View layout) {
        FrameLayout anchorContainer = (FrameLayout) layout.findViewById(R.id.camera_player_control_layout);
        // Inflating with a root returns that root, so the lookup below searches the whole anchor
        // container that received the overlap controls.
        View pipOverlayContainerView = LayoutInflater.from(mContext).
                inflate(R.layout.layout_camera_player_pip_overlap_control, anchorContainer);
        mSwitchVideoBtn = pipOverlayContainerView.findViewById(R.id.btn_player_view_pip_switch);
    }

    @Override
    public void setFloatView(View mFloatView) {
        this.mFloatView = mFloatView;
        //初始化画中画操作
        mPipVideoBtn = (Button) mFloatView.findViewById(R.id.rb_video_mini);
        // mDevice must already be set for the stored per-device state to be restored; otherwise
        // the default open state is kept.
        restorePipState();
    }

    /**
     * 设置画中画是否支持云台手势
     *
     * @param sendPTZCmd
     */
    @Override
    public void setSendPTZCmd(boolean sendPTZCmd) {
        // Each non-main channel routes the PTZ setting to its own inner texture view.
        if (isMainPlayer()) {
            super.setSendPTZCmd(sendPTZCmd);
        } else if (currentPlayer == 1) {
            textureViewSecond.mTextureView.setSendPTZCmd(sendPTZCmd);
        } else {
            textureViewThree.mTextureView.setSendPTZCmd(sendPTZCmd);
        }
    }

    /**
     * 设置播放倍速
     */
    @Override
    public void setSpeed(int speed) {
        super.setSpeed(speed);
        mediaSyncSecond.setSpeed(speed);
        mediaSyncThree.setSpeed(speed);
    }

    @Override
    public void mediaSyncStart() {
        super.mediaSyncStart();
        mediaSyncSecond.start();
        mediaSyncThree.start();
    }

    @Override
    public void mediaSyncClear() {
        super.mediaSyncClear();
        mediaSyncSecond.clear();
        mediaSyncThree.clear();
    }

    /**
     * listener binding to player view.
     */
    @Override
    public void setListener() {

        /* when player view is ready, start media synchronization activity. */
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

                // The main decoder is bound to its surface only once the surface exists, using the
                // codec id and media type current at that moment.
                mediaSync.initMediaSync(textureView, nCodecId);
                mediaSync.setPlayType(getMediaType());

                // Zero sizes skip sizing and also skip starting audio, unlike the second and third
                // channels, which always start it.
                if (width != 0 && height != 0) {
                    // Whichever view is currently the first child of mMainLayout is the enlarged
                    // one, so it gets setVideoSize with the counter reset; others only size their
                    // inner texture view.
                    if (mMainLayout.getChildAt(0) == zoomTextureView) {
                        setVideoSize(textureView, width, height);
                        textureUpdatedReset();
                    } else {
                        textureView.setVideoSize(width, height);
                    }
                    audioDecoder.start();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                isSurfaceTextureUpdated = false;
                mediaSync.stop();
                audioDecoder.stop();
                // Returning false tells TextureView not to release the SurfaceTexture itself when
                // it is destroyed.
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                TGLog.d(TAG, "onSurfaceTextureSizeChanged textureView width:" + width + " height:" + height);
                if (width != 0 && height != 0) {
                    if (mMainLayout.getChildAt(0) == zoomTextureView)
                        setVideoSize(textureView, width, height);
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                textureUpdated(0);
            }
        });

        textureViewSecond.mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

                // Same sequence as the main surface, but for the second decoder and its codec id;
                // its enlarged case is when textureViewSecond is the first child of mMainLayout.
                mediaSyncSecond.initMediaSync(textureViewSecond.mTextureView, nSecondCodecId);
                mediaSyncSecond.setPlayType(getMediaType());
                View currentView = mMainLayout.getChildAt(0);
                if (currentView == textureViewSecond) {
                    setVideoSize(textureViewSecond.mTextureView, width, height);
                    textureUpdatedReset();
                } else {
                    textureViewSecond.mTextureView.setVideoSize(width, height);
                }
                audioDecoder.start();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Destroying this surface resets this channel's readiness flag and count and stops the
                // shared audio decoder, not only this channel's decoder.
                isSurfaceTextureUpdated1 = false;
                surfaceTextureUpdatedCount1 = 0;
                mediaSyncSecond.stop();
                audioDecoder.stop();
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                TGLog.d(TAG, "onSurfaceTextureSizeChanged textureViewMini width:" + width + " height:" + height);
                if (width != 0 && height != 0) {
                    textureViewSecond.mTextureView.setVideoSize(width, height);
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                textureUpdated(1);

            }
        });

        textureViewThree.mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

                // Third-channel counterpart of the listener above, bound to mediaSyncThree and
                // nThreeCodecId.
                mediaSyncThree.initMediaSync(textureViewThree.mTextureView, nThreeCodecId);
                mediaSyncThree.setPlayType(getMediaType());
                View currentView = mMainLayout.getChildAt(0);
                if (currentView == textureViewThree) {
                    setVideoSize(textureViewThree.mTextureView, width, height);
                    textureUpdatedReset();
                } else {
                    textureViewThree.mTextureView.setVideoSize(width, height);
                }
                audioDecoder.start();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                isSurfaceTextureUpdated2 = false;
                surfaceTextureUpdatedCount2 = 0;
                mediaSyncThree.stop();
                audioDecoder.stop();
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                TGLog.d(TAG, "onSurfaceTextureSizeChanged textureViewMini width:" + width + " height:" + height);
                if (width != 0 && height != 0) {
                    textureViewThree.mTextureView.setVideoSize(width, height);
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                textureUpdated(2);
            }
        });

        // Listener given to the second decoder while the main channel is active; it only forwards
        // play-time updates, always reporting 0 instead of the second decoder's playTime.
        onMiniPlayListener = new OnMediaPlayListener() {
            @Override
            public void onMediaPlayUpdated(long playTime) {
                if (onMediaPlayListener != null) {
                    onMediaPlayListener.onMediaPlayUpdated(0);
                }
            }

            @Override
            public void onMediaPlayFirstTimestamp(long timestamp) {
            }

            @Override
            public void onMediaPlayChanged(boolean isPlaying) {
            }

            @Override
            public void onMediaCloudPlayUpdated(long playTime) {
            }
        };
    }

    /**
     * Marks a channel ready only after it has already counted two frame updates: counts 0 and 1
     * leave the flag false, and the third update, seeing count 2, sets it true; counters keep
     * rising afterwards.
     */
    protected void textureUpdated(int player) {
        if (player == 0) {
            if (surfaceTextureUpdatedCount > 1) {
                isSurfaceTextureUpdated = true;
            }
            surfaceTextureUpdatedCount++;
        } else if (player == 1) {
            if (surfaceTextureUpdatedCount1 > 1) {
                isSurfaceTextureUpdated1 = true;
            }
            surfaceTextureUpdatedCount1++;
        } else if (player == 2) {
            if (surfaceTextureUpdatedCount2 > 1) {
                isSurfaceTextureUpdated2 = true;
            }
            surfaceTextureUpdatedCount2++;
        }
    }

    /**
     * 播放器变更ui
     */
    @Override
    protected void updateListener() {
        // The reset listener goes to all three decoders and the format-changed listener only to
        // the main decoder, whatever channel is active.
        mediaSync.setResetListener(resetListener);
        mediaSyncSecond.setResetListener(resetListener);
        mediaSyncThree.setResetListener(resetListener);
        mediaSync.setFormatChangedListener(formatChangedListener);
        // PTZ touch handling is attached only to the main texture view; the other two are cleared
        // so their gestures send no PTZ commands.
        textureView.setOnPtzControlTouchListener(ptzControlTouchListener);
        textureViewSecond.mTextureView.setOnPtzControlTouchListener(null);
        textureViewThree.mTextureView.setOnPtzControlTouchListener(null);

        // The screenshot listener follows the active channel, and the other decoders' screenshot
        // listeners are cleared; the main decoder keeps the parent's play listener in every case.
        if (isMainPlayer()) {
            mediaSync.setOnScreencapListener(onScreencapListener);
            mediaSyncSecond.setOnScreencapListener(null);
            mediaSyncThree.setOnScreencapListener(null);
            mediaSync.setPlayListener(onMediaPlayListener);
            mediaSyncSecond.setPlayListener(onMiniPlayListener);
            mediaSyncThree.setPlayListener(null);
            mediaSyncSecond.setResetListener(resetListener);
        } else if (currentPlayer == 1) {
            mediaSync.setOnScreencapListener(null);
            mediaSyncThree.setOnScreencapListener(null);
            mediaSyncSecond.setOnScreencapListener(onScreencapListener);
            mediaSyncSecond.setPlayListener(onMediaPlayListener);
            mediaSync.setPlayListener(onMediaPlayListener);
        } else {
            mediaSync.setOnScreencapListener(null);
            mediaSyncSecond.setOnScreencapListener(null);
            mediaSyncThree.setOnScreencapListener(onScreencapListener);
            mediaSyncThree.setPlayListener(onMediaPlayListener);
            mediaSync.setPlayListener(onMediaPlayListener);
        }
    }

    /**
     * 绑定画中画按钮点击事件
     */
    private void bindPipButtonClick() {
        mPipVideoBtn.setOnClickListener(v -> {
            this.togglePipVideo(v);
        });
    }

    /**
     * 切换画中画小窗口开关状态
     *
     * @param view
     */
    private void togglePipVideo(View view) {
        Object obj = TGApplicationBase.getInstance().getGlobalObject(7);
        // When the application-wide global object under key 7 is Boolean true, the click is only
        // forwarded to onMulBtnListener and the open state is not changed or saved.
        if (obj instanceof Boolean && (boolean) obj) {
            if (onMulBtnListener != null) {
                onMulBtnListener.onClick(mPipVideoBtn);
            }
            return;
        }
        isMiniVideoOpen = !isMiniVideoOpen;
        mPipVideoBtn.setSelected(isMiniVideoOpen);
        // In portrait only the flag and preference change here; the landscape mini layouts are
        // shown or hidden immediately.
        if (isLandscape()) {
            //横屏处理
            mThreeLandLayout.setVisibility(isMiniVideoOpen ? VISIBLE : GONE);
            mSecondLandLayout.setVisibility(isMiniVideoOpen ? VISIBLE : GONE);
        }
        if (mDevice != null) {
            // The open state is stored per device by appending its uuid to the key, so each camera
            // remembers its own choice.
            String key = "pre_player_video_mini_open" + mDevice.uuid;
            PreferenceUtil.setBoolean(mContext, key, isMiniVideoOpen);
        }
        if (onMulBtnListener != null) {
            onMulBtnListener.onClick(mPipVideoBtn);
        }

    }

    /**
     * 获取画中画小窗口是否开启
     */
    protected boolean getPipShowStatus() {
        return isMiniVideoOpen;
    }

    /**
     * 恢复画中画小窗口状态
     */
    private void restorePipState() {
        bindPipButtonClick();
        // Reads the saved state with a default of open; without a device only the click binding
        // happens.
        if (mDevice != null) {
            String key = "pre_player_video_mini_open" + mDevice.uuid;
            isMiniVideoOpen = PreferenceUtil.getBoolean(mContext, key, true);
            mPipVideoBtn.setSelected(isMiniVideoOpen);
        }
    }

    @Override
    public void anchorViewHide() {
        super.anchorViewHide();
        setPipBtnVisibilityAnimation(GONE);
    }

    /**
     * 画中画小窗口显示时 ui处理
     * 非直播、叠加直播或横屏时，
     * anchorView(上下菜单栏)显示时，画中画按钮显示
     */
    @Override
    public void anchorViewShow() {
        super.anchorViewShow();
        // In live play, the button is shown only in overlap mode or landscape; vertical portrait
        // live returns before any animation.
        if (isPlayLive && !isOverlapLive() && !isLandscape()) {
            return;
        }
        setPipBtnVisibilityAnimation(VISIBLE);
    }
}
