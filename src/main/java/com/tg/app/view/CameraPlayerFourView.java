/*
 * Extends the base camera player to four video channels. The inherited mediaSync and textureView
 * carry channel 0, and three more decoder and texture-view pairs carry channels 1 to 3. The
 * inherited currentPlayer selects the active channel, and most overrides route aspect ratio, pause
 * state, start, PTZ, screenshot and play listeners to that channel's decoder. init inflates the
 * subclass layout, lets initView bind the views, creates the extra decoders on the shared
 * avSyncController, then installs one surface listener per channel. Each listener binds its
 * decoder when the surface appears and stops it, along with the shared audio decoder, when the
 * surface goes away.
 */
package com.tg.app.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.tg.app.widget.ForeSightView;
import com.tg.appcommon.android.TGLog;
import com.tg.data.media.DefaultVideoDecoder;
import com.tg.data.media.OnMediaPlayListener;

public abstract class CameraPlayerFourView extends CameraPlayerView {

    protected static final String CH1 = "_CH1";
    protected static final String CH2 = "_CH2";
    protected static final String CH3 = "_CH3";

    /**
     * Decoders for channels 1, 2 and 3, created in init and null before it.
     */
    protected DefaultVideoDecoder mediaSyncSecond, mediaSyncThree, mediaSyncFour;

    /**
     * Per-channel counterparts of the inherited isSurfaceTextureUpdated flag, set by
     * textureUpdated from the third frame a channel delivers.
     */
    protected boolean isSurfaceTextureUpdated1;
    protected boolean isSurfaceTextureUpdated2;
    protected boolean isSurfaceTextureUpdated3;

    protected int surfaceTextureUpdatedCount1 = 0;
    protected int surfaceTextureUpdatedCount2 = 0;
    protected int surfaceTextureUpdatedCount3 = 0;

    /**
     * Codec ids handed to initMediaSync when each extra surface becomes available; 0 until set.
     */
    protected int nSecondCodecId = 0;
    protected int nThreeCodecId = 0;
    protected int nFourCodecId = 0;


    /**
     * Picture-in-picture flags read by setLiveViewShow and cleared by playbackResetMin in overlap
     * mode.
     */
    protected boolean isCloudPipVideo = false;
    protected boolean isSdCardPipVideo = false;

    protected boolean isMiniVideoOpen = true;
    /**
     * True selects the overlap layout; false is what isVertical reports as the vertical layout.
     */
    protected boolean isOpenOverlap = true;

    /**
     * Compared with mMainLayout's first child to tell whether channel 0 currently fills the main
     * layout.
     */
    protected TGZoomPanTextureView zoomTextureView;

    protected RelativeLayout mMainLayout;
    protected RelativeLayout mRlPlayerLayout;
    protected RelativeLayout mFourLayout;
    protected RelativeLayout mThreeLayout;
    protected RelativeLayout mSecondLayout;

    protected RelativeLayout mFourLandLayout;
    protected RelativeLayout mThreeLandLayout;
    protected RelativeLayout mSecondLandLayout;

    //悬浮
    protected TGZoomPanTextureView textureViewSecond,textureViewThree,textureViewFour;
    protected ForeSightView foreSightViewSub;
    protected boolean isForeSightSubEnable;
    protected View mFloatView;

    protected static final String TAG = "CameraPlayerThreeView";

    /**
     * Built in setListener and attached to the second decoder while channel 0 is active.
     */
    protected OnMediaPlayListener onMiniPlayListener;

    public CameraPlayerFourView(Context context) {
        super(context);
    }

    public CameraPlayerFourView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPlayerFourView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOpenOverlap(boolean openOverlap) {
        isOpenOverlap = openOverlap;
    }

    /**
     * Starts from the base ratio and replaces it with the active channel's aligned width over
     * height when both are positive; e.g. 1280x720 gives 1.78. currentPlayer 1 uses the second
     * decoder, 3 the fourth, and any other non-main value the third.
     */
    @Override
    protected float getAspectRatio()  {
        float mRatio = super.getAspectRatio();
        if (isMainPlayer()) {
            if (mediaSync.getAlignWidth() > 0 && mediaSync.getAlignHight() > 0) {
                mRatio = mediaSync.getAlignWidth() * 1.0f / mediaSync.getAlignHight();
            }
        } else {
            if (currentPlayer == 1){
                if (mediaSyncSecond.getAlignWidth() > 0 && mediaSyncSecond.getAlignHight() > 0) {
                    mRatio = mediaSyncSecond.getAlignWidth() * 1.0f / mediaSyncSecond.getAlignHight();
                }
            }else if (currentPlayer == 3){
                if (mediaSyncFour.getAlignWidth() > 0 && mediaSyncFour.getAlignHight() > 0) {
                    mRatio = mediaSyncFour.getAlignWidth() * 1.0f / mediaSyncFour.getAlignHight();
                }
            }else {
                if (mediaSyncThree.getAlignWidth() > 0 && mediaSyncThree.getAlignHight() > 0) {
                    mRatio = mediaSyncThree.getAlignWidth() * 1.0f / mediaSyncThree.getAlignHight();
                }
            }

        }
        return mRatio;
    }
    /**
     * Every channel other than 0 counts as a minor player.
     */
    @Override
    protected boolean isMinPlayer() {
        return currentPlayer != 0;
    }
    /**
     * Order matters: the layout must be inflated and initView must bind the texture views before
     * setListener attaches listeners to them. All four decoders get the same avSyncController, so
     * they are timed by one controller.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        View rootView = LayoutInflater.from(context).inflate(getLayoutID(), this);
        initView(rootView);
        mediaSyncSecond = new DefaultVideoDecoder();
        mediaSyncThree = new DefaultVideoDecoder();
        mediaSyncFour = new DefaultVideoDecoder();
        mediaSync.setAvSyncController(avSyncController);
        mediaSyncSecond.setAvSyncController(avSyncController);
        mediaSyncThree.setAvSyncController(avSyncController);
        mediaSyncFour.setAvSyncController(avSyncController);
        setListener();
    }

    /**
     * Must assign textureViewSecond, textureViewThree, textureViewFour and mMainLayout, because
     * setListener and its callbacks dereference them right after.
     */
    protected abstract void initView(View rootView);

    /**
     * Reset listeners go to all four decoders, but format changes are reported only by channel 0,
     * and PTZ touch stays on the main texture view while the three extra views get none. The
     * active channel gets the screenshot listener. mediaSync always keeps the play listener, and
     * while channel 0 is active the second decoder reports through onMiniPlayListener instead.
     */
    @Override
    protected void updateListener() {
        mediaSync.setResetListener(resetListener);
        mediaSyncSecond.setResetListener(resetListener);
        mediaSyncThree.setResetListener(resetListener);
        mediaSyncFour.setResetListener(resetListener);
        mediaSync.setFormatChangedListener(formatChangedListener);
        textureView.setOnPtzControlTouchListener(ptzControlTouchListener);
        textureViewSecond.mTextureView.setOnPtzControlTouchListener(null);
        textureViewThree.mTextureView.setOnPtzControlTouchListener(null);
        textureViewFour.mTextureView.setOnPtzControlTouchListener(null);
        if (isMainPlayer()) {
            mediaSync.setOnScreencapListener(onScreencapListener);
            mediaSync.setPlayListener(onMediaPlayListener);
            mediaSyncSecond.setPlayListener(onMiniPlayListener);
            mediaSyncThree.setPlayListener(null);
            mediaSyncFour.setPlayListener(null);
        } else {
            if (currentPlayer == 1) {
                mediaSync.setOnScreencapListener(null);
                mediaSyncThree.setOnScreencapListener(null);
                mediaSyncFour.setOnScreencapListener(null);
                mediaSyncSecond.setOnScreencapListener(onScreencapListener);
                mediaSyncSecond.setPlayListener(onMediaPlayListener);
                mediaSync.setPlayListener(onMediaPlayListener);
            } else if (currentPlayer == 3) {
                mediaSync.setOnScreencapListener(null);
                mediaSyncSecond.setOnScreencapListener(null);
                mediaSyncThree.setOnScreencapListener(null);
                mediaSyncFour.setOnScreencapListener(onScreencapListener);
                mediaSyncFour.setPlayListener(onMediaPlayListener);
                mediaSync.setPlayListener(onMediaPlayListener);
            } else{
                mediaSync.setOnScreencapListener(null);
                mediaSyncSecond.setOnScreencapListener(null);
                mediaSyncFour.setOnScreencapListener(null);
                mediaSyncThree.setOnScreencapListener(onScreencapListener);
                mediaSyncThree.setPlayListener(onMediaPlayListener);
                mediaSync.setPlayListener(onMediaPlayListener);
            }
        }
    }

    /**
     * Layout helpers: vertical means overlap is off, and each live variant also requires the
     * inherited isPlayLive.
     */
    boolean isOverlapLive() {
        return isPlayLive && isOpenOverlap;
    }
    boolean isVertical() {
        return !isOpenOverlap;
    }
    boolean isVerticalLive() {
        return isPlayLive && isVertical();
    }

    /**
     * Layout resource that init inflates directly into this view.
     */
    protected abstract int getLayoutID();

    /**
     * Values of currentPlayer outside 0 to 3 fall back to the base implementation.
     */
    @Override
    public boolean isVideoPause() {
        switch (currentPlayer) {
            case 0:
                return mediaSync.isVideoPause();
            case 1:
                return mediaSyncSecond.isVideoPause();
            case 2:
                return mediaSyncThree.isVideoPause();
            case 3:
                return mediaSyncFour.isVideoPause();
            default:
                return super.isVideoPause();
        }
    }

    @Override
    public void mediaSyncClear() {
        super.mediaSyncClear();
        mediaSyncSecond.clear();
        mediaSyncThree.clear();
        mediaSyncFour.clear();
    }

    /**
     * When onZoomViewListener answers true to onDoubleClick(0), all four channels start. Otherwise
     * only the active channel starts, and channels 1 to 3 also start the shared audio decoder. A
     * currentPlayer outside 0 to 3 starts nothing.
     */
    @Override
    public void mediaSyncStart() {
        TGLog.i(TAG, "mediaSyncStart currentPlayer " + currentPlayer);
        if (onZoomViewListener != null && onZoomViewListener.onDoubleClick(0)){
            TGLog.i(TAG, "onDoubleClick");
            super.mediaSyncStart();
            mediaSyncSecond.start();
            mediaSyncThree.start();
            mediaSyncFour.start();
        }else {
            switch (currentPlayer) {
                case 0:
                    super.mediaSyncStart();
                    break;
                case 1:
                    mediaSyncSecond.start();
                    audioDecoder.start();
                    break;
                case 2:
                    mediaSyncThree.start();
                    audioDecoder.start();
                    break;
                case 3:
                    mediaSyncFour.start();
                    audioDecoder.start();
                    break;
            }
        }

    }


    @Override
    public void playbackResetMin() {
        // Only in overlap mode are both picture-in-picture flags cleared; the vertical layout
        // keeps them.
        if (!isVertical()) {
            // 横屏
            isSdCardPipVideo = false;
            isCloudPipVideo = false;
        }
    }
    @Override
    public void setListener() {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The decoder is bound to the surface before any size check, so a zero-size
                // surface still gets a decoder but skips sizing and the audio start.
                mediaSync.initMediaSync(textureView, nCodecId);
                mediaSync.setPlayType(getMediaType());
                if (width == 0 || height == 0) return;
                // When the zoom view is the first child of the main layout, channel 0 is the large
                // view, so it takes the full sizing path and resets the frame counters. Otherwise
                // the size goes straight to the texture view.
                if (mMainLayout.getChildAt(0) == zoomTextureView){
                    setVideoSize(textureView,width,height);
                    textureUpdatedReset();
                }else{
                    textureView.setVideoSize(width, height);
                }
                audioDecoder.start();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Stops this channel's decoder and the audio decoder shared by all channels.
                // Returning false leaves releasing the SurfaceTexture to the app rather than to
                // TextureView.
                isSurfaceTextureUpdated = false;
                mediaSync.stop();
                audioDecoder.stop();
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                TGLog.d(TAG, "onSurfaceTextureSizeChanged textureView" + " width:" + width + " height:" + height);
                if (width == 0 || height == 0) return;
                // Resizing on size change happens only while channel 0 holds the main layout.
                if (mMainLayout.getChildAt(0) == zoomTextureView){
                    setVideoSize(textureView,width,height);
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
                // Unlike channel 0, this path has no zero-size guard before sizing and starting
                // audio.
                mediaSyncSecond.initMediaSync(textureViewSecond.mTextureView, nSecondCodecId);
                mediaSyncSecond.setPlayType(getMediaType());
                if (mMainLayout.getChildAt(0) == textureViewSecond){
                    setVideoSize(textureViewSecond.mTextureView,width,height);
                    textureUpdatedReset();
                }else{
                    textureViewSecond.mTextureView.setVideoSize(width, height);
                }
                audioDecoder.start();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                isSurfaceTextureUpdated1 = false;
                surfaceTextureUpdatedCount1 = 0;
                mediaSyncSecond.stop();
                audioDecoder.stop();
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                TGLog.d(TAG, "onSurfaceTextureSizeChanged textureViewMini" + " width:" + width + " height:" + height);
                if (width == 0 || height == 0) return;
                // Extra channels always resize their own texture view directly on size change,
                // whichever view is large.
                textureViewSecond.mTextureView.setVideoSize(width, height);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                textureUpdated(1);
            }
        });
        textureViewThree.mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                mediaSyncThree.initMediaSync(textureViewThree.mTextureView, nThreeCodecId);
                mediaSyncThree.setPlayType(getMediaType());
                if (mMainLayout.getChildAt(0) == textureViewThree){
                    setVideoSize(textureViewThree.mTextureView,width,height);
                    textureUpdatedReset();
                }else{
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
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                TGLog.d(TAG, "onSurfaceTextureSizeChanged textureViewMini" + " width:" + width + " height:" + height);
                if (width == 0 || height == 0) return;
                textureViewThree.mTextureView.setVideoSize(width, height);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                textureUpdated(2);
            }
        });

        textureViewFour.mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                mediaSyncFour.initMediaSync(textureViewFour.mTextureView, nFourCodecId);
                mediaSyncFour.setPlayType(getMediaType());
                if (mMainLayout.getChildAt(0) == textureViewFour){
                    setVideoSize(textureViewFour.mTextureView,width,height);
                    textureUpdatedReset();
                }else{
                    textureViewFour.mTextureView.setVideoSize(width, height);
                }
                audioDecoder.start();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                isSurfaceTextureUpdated3 = false;
                surfaceTextureUpdatedCount3 = 0;
                mediaSyncFour.stop();
                audioDecoder.stop();
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                TGLog.d(TAG, "onSurfaceTextureSizeChanged textureViewMini" + " width:" + width + " height:" + height);
                if (width == 0 || height == 0) return;
                textureViewFour.mTextureView.setVideoSize(width, height);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                textureUpdated(3);
            }
        });


        // Forwards only progress updates, and always with timecode 0, so the second channel
        // signals activity without moving the main timeline; the other callbacks are ignored.
        onMiniPlayListener = new OnMediaPlayListener() {
            @Override
            public void onMediaPlayChanged(boolean isPlay) {

            }

            @Override
            public void onMediaPlayUpdated(long timecode) {
                if (onMediaPlayListener != null) {
                    onMediaPlayListener.onMediaPlayUpdated(0);
                }
            }

            @Override
            public void onMediaPlayFirstTimestamp(long timecode) {

            }

            @Override
            public void onMediaCloudPlayUpdated(long nowTimes) {

            }
        };
    }
    /**
     * Counts frames per channel and sets the channel's flag once the count already exceeds 1.
     * Frames 1 and 2 only raise the count to 2, and frame 3 sets the flag. Any iType outside 0 to
     * 3 is ignored.
     */
    protected void textureUpdated(int iType){
        if(iType == 0) {
            if (surfaceTextureUpdatedCount > 1) {
                isSurfaceTextureUpdated = true;
            }
            surfaceTextureUpdatedCount += 1;
        }else if (iType == 1){
            if (surfaceTextureUpdatedCount1 > 1) {
                isSurfaceTextureUpdated1 = true;
            }
            surfaceTextureUpdatedCount1 += 1;
        }else if (iType == 2){
            if (surfaceTextureUpdatedCount2 > 1) {
                isSurfaceTextureUpdated2 = true;
            }
            surfaceTextureUpdatedCount2 += 1;
        }else if (iType == 3){
            if (surfaceTextureUpdatedCount3 > 1) {
                isSurfaceTextureUpdated3 = true;
            }
            surfaceTextureUpdatedCount3 += 1;
        }
    }
    @Override
    protected void updateMediaType() {
        // The second, third and fourth decoders are refreshed here once they exist; they also get
        // the media type when their surfaces become available.
        super.updateMediaType();
        if (mediaSyncSecond != null) {
            mediaSyncSecond.setPlayType(getMediaType());
        }
        if (mediaSyncThree != null) {
            mediaSyncThree.setPlayType(getMediaType());
        }
        if (mediaSyncFour != null) {
            mediaSyncFour.setPlayType(getMediaType());
        }
    }

    @Override
    public void anchorViewShow() {
        super.anchorViewShow();
    }

    @Override
    public void anchorViewHide() {
        super.anchorViewHide();
    }
    /**
     * Overridden with an empty body, so the anchor view is ignored.
     */
    @Override
    public void setAnchorView(View anchor) {

    }

    @Override
    public void setFloatView(View floatView) {
        // Only stored here, for subclasses to use.
        mFloatView = floatView;
    }

    @Override
    public void setLiveViewShow(boolean isPlayLive) {
        super.setLiveViewShow(isPlayLive);
        // After the base update, the vertical layout hides the PiP button. Overlap shows it for
        // live playback or either PiP flag, and otherwise leaves it unchanged.
        if (isVertical()){
            setPipBtnVisibility(GONE);
        }else if (isLivePlayType() || isCloudPipVideo || isSdCardPipVideo){
            setPipBtnVisibility(VISIBLE);
        }
    }

    @Override
    public void setSendPTZCmd(boolean sendPTZCmd) {
        // Channel 0 goes through the base class; currentPlayer 3 uses the fourth view, 2 the
        // third, and any other value the second.
        if (isMainPlayer()) {
            super.setSendPTZCmd(sendPTZCmd);
        }else if (currentPlayer == 3){
            textureViewFour.mTextureView.setSendPTZCmd(sendPTZCmd);
        }
        else if (currentPlayer == 2){
            textureViewThree.mTextureView.setSendPTZCmd(sendPTZCmd);
        }
        else{
            textureViewSecond.mTextureView.setSendPTZCmd(sendPTZCmd);
        }
    }

    @Override
    public void setSpeed(int speed) {
        // The same speed goes to all four decoders, so the channels stay paced together.
        super.setSpeed(speed);
        mediaSyncSecond.setSpeed(speed);
        mediaSyncThree.setSpeed(speed);
        mediaSyncFour.setSpeed(speed);
    }
}
