/*
 * Routes frames from a MediaSource into lazily created decoders for a main and a sub video
 * channel, draws each channel into its own ForceSizeTextureView, and copies the frames into
 * per-channel screen recorders. The constructor installs the source listener, reads a rotation
 * from the device abilities, and builds both texture views. Callers then attach the views to
 * parents and drive create, pause, resume and destroy, which are forwarded to the source and to
 * any decoders that exist. Each decoder is made on the first frame with a nonzero codec, under a
 * per-decoder lock, and is bound to its view from two places, so whichever of decoder creation or
 * surface availability comes last completes the binding. On a decoder format change, the recorder
 * size and the view's layout are recomputed from rotation and scale type, and the main decoder's
 * timestamps feed both the timestamp listener and audio sync.
 */
package com.brirolin.feature.media.play.combine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.brirolin.core.data.structure.Device;
import com.brirolin.feature.media.play.decoration.MediaScreenRecord;
import com.brirolin.feature.media.play.decoration.MediaScreenshot;
import com.brirolin.feature.media.play.decoration.VideoRotation;
import com.brirolin.feature.media.play.render.MediaPlayRenderListener;
import com.brirolin.feature.media.play.render.MediaPlayTimestampListener;
import com.brirolin.feature.media.source.api.MediaSource;
import com.brirolin.feature.media.source.api.MediaSourceDataListener;
import com.brirolin.module.media.play.render.ForceSizeTextureView;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.AudioDecoder;
import com.tg.data.media.MjpegVideoDecoder;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.VideoDecoder;
import com.tg.data.media.VideoDecoderFactory;

/**
 * 该类负责组合视频播放的关键组件类。
 */
@Deprecated
public class MediaPlayCombination {

    public static final int SCALE_TYPE_FIT_RATIO = 1;
    public static final int SCALE_TYPE_FILL_PARENT = 2;

    protected static final String TAG = "MediaPlayCombination";

    public final Context context;
    public final Device device;

    public final MediaSource mediaSource;

    /**
     * Fed main-channel video frames, including ones with codec 0, and every audio frame once
     * started; its width and height are copied from the main decoder on format change and on each
     * surface update.
     */
    public final MediaScreenRecord mainScreenRecord;
    /**
     * Fed sub-channel video and every audio frame once started; unlike the main recorder,
     * parserInfo is not called on it.
     */
    public final MediaScreenRecord subScreenRecord;

    /**
     * Guards only the creation of mainVideoDecoder; every other read relies on the field being
     * volatile.
     */
    public final Object mainLock = new Object();

    public final Object subLock = new Object();

    public final Object audioLock = new Object();

    /**
     * Created by the constructor, so it is non-null afterwards, but frames are decoded and
     * recorded only after attachMainVideoToView has given it a parent.
     */
    public ForceSizeTextureView mainTextureView;

    public ForceSizeTextureView subTextureView;

    /**
     * Null until the first audio frame arrives; within this class it is assigned only in
     * createAudioDecoder.
     */
    public volatile AudioDecoder audioDecoder;

    /**
     * Null until a main-channel frame with a nonzero codec arrives while the main view is
     * attached; it is assigned only while null, so a later codec change keeps the first decoder.
     */
    public volatile VideoDecoder mainVideoDecoder;

    public volatile VideoDecoder subVideoDecoder;

    /**
     * Last nonzero codec seen on the main channel; 0 blocks binding, and onSurfaceTextureAvailable
     * reads it to bind a decoder created before the surface existed.
     */
    public volatile int mainCodecId = 0;

    /**
     * Same role as mainCodecId for the sub channel, but it is written after the sub decoder is
     * created and is not volatile.
     */
    public int subCodecId = 0;

    /**
     * Degrees from the device abilities, set once in initMediaSource; 90 or 270 swap width and
     * height in applyVideoSize and make isRotated true.
     */
    public int rotation;

    public MediaPlayRenderListener renderListener;

    public MediaPlayTimestampListener timestampListener;

    /**
     * Passed straight to AudioDecoder.setMuteOn, both on change and when the decoder is first
     * built, so a value set before any audio arrives still applies.
     */
    public volatile boolean soundEnabled;

    /**
     * Sees every non-null video frame and every audio frame before decoding, whether or not a view
     * is attached.
     */
    public MediaSourceDataListener sourceDataListener;

    /**
     * Read only when the audio decoder is first built; changing it afterwards does not reach an
     * existing decoder.
     */
    public boolean audioPlayInCommunicationMode = false;

    /**
     * Like audioPlayInCommunicationMode, applied only at audio decoder creation.
     */
    public boolean audioAgcDisable = false;

    /**
     * Read only when applyVideoSize runs, that is on a decoder format change or in
     * resizeVideoTextureView.
     */
    public int scaleType = SCALE_TYPE_FIT_RATIO;

    /**
     * 构造一个组件类。
     *
     * @param context 上下文。
     * @param device  设备。
     * @param source  媒体源。
     */
    @Deprecated
    public MediaPlayCombination(Context context, Device device, MediaSource source) {
        this.context = context;
        this.device = device;
        this.mediaSource = source;
        // Both recorders exist from construction, so the frame callbacks can use them without null
        // checks.
        this.mainScreenRecord = new MediaScreenRecord(context);
        this.subScreenRecord = new MediaScreenRecord(context);
        // Needs context and device already set, because it reads the rotation from device and
        // builds both texture views with context.
        initMediaSource();
        TGLog.i(TAG, "[MediaPlayCombination] [newInstance] context = " + context);
        TGLog.i(TAG, "[MediaPlayCombination] [newInstance] device = " + device);
        TGLog.i(TAG, "[MediaPlayCombination] [newInstance] mediaSource = " + source);
    }

    /**
     * 获取{@link MediaSource}。
     *
     * @return {@link MediaSource}。
     */
    @Deprecated
    public MediaSource mediaSource() {
        return mediaSource;
    }

    /**
     * 获取主视频录屏组件。
     *
     * @return {@link MediaScreenRecord}。
     */
    @Deprecated
    public MediaScreenRecord mainScreenRecord() {
        return mainScreenRecord;
    }

    /**
     * 获取子视频录屏组件。
     *
     * @return {@link MediaScreenRecord}。
     */
    @Deprecated
    public MediaScreenRecord subScreenRecord() {
        return subScreenRecord;
    }

    /**
     * 设置视频渲染监听器。
     *
     * @param listener {@link MediaPlayRenderListener}。
     */
    @Deprecated
    public void setMediaPlayRenderListener(MediaPlayRenderListener listener) {
        // Callbacks read this field at the time of each event, so it can be set or replaced after
        // decoders exist; null just skips the callbacks.
        renderListener = listener;
    }

    /**
     * 设置视频时间戳监听器。
     *
     * @param listener {@link MediaPlayTimestampListener}。
     */
    @Deprecated
    public void setMediaPlayTimestampListener(MediaPlayTimestampListener listener) {
        timestampListener = listener;
    }

    /**
     * 设置视频数据监听器。
     *
     * @param listener {@link MediaSourceDataListener}。
     */
    @Deprecated
    public void setMediaSourceDataListener(MediaSourceDataListener listener) {
        sourceDataListener = listener;
    }

    /**
     * 设置在通话模式下播放音频。
     *
     * @param enable 是否开启。
     */
    @Deprecated
    public void setAudioPlayInCommunicationMode(boolean enable) {
        audioPlayInCommunicationMode = enable;
    }

    /**
     * 设置禁用AGC模式。
     *
     * @param disable 是否禁用。
     */
    @Deprecated
    public void setAudioAgcDisable(boolean disable) {
        this.audioAgcDisable = disable;
    }

    /**
     * 设置视频缩放类型。
     *
     * @param type 缩放类型。
     */
    @Deprecated
    public void setScaleType(int type) {
        // The new type is not applied until the next format change or resizeVideoTextureView call.
        this.scaleType = type;
    }

    /**
     * 将主视频视图添加到父视图。
     *
     * @param parentView   承载的父视图。
     * @param layoutParams 布局参数。
     */
    @Deprecated
    public void attachMainVideoToView(ViewGroup parentView, ViewGroup.LayoutParams layoutParams) {
        TGLog.i(TAG, "[attachMainVideoToView] parentView = " + parentView);
        // Attaching is what enables decoding: frame handling, binding and resizing all skip a view
        // whose getParent() is null. Android's addView throws if the view already has a parent.
        parentView.addView(mainTextureView, layoutParams);
    }

    /**
     * 将子视频视图添加到父视图。
     *
     * @param parentView   承载的父视图。
     * @param layoutParams 布局参数。
     */
    @Deprecated
    public void attachSubVideoToView(ViewGroup parentView, ViewGroup.LayoutParams layoutParams) {
        TGLog.i(TAG, "[attachSubVideoToView] parentView = " + parentView);
        parentView.addView(subTextureView, layoutParams);
    }

    /**
     * 创建组件。
     */
    public void create() {
        TGLog.i(TAG, "[create] ");
        // Only the source is started here; decoders come into being later, as frames arrive.
        mediaSource.create();
    }

    /**
     * 销毁组件。
     */
    public void destroy() {
        TGLog.i(TAG, "[destroy] ");
        // The decoder fields are left set after stopping, so a later resume would start the same
        // instances again.
        mediaSource.destroy();
        if (mainVideoDecoder != null) {
            mainVideoDecoder.stop();
        }
        if (subVideoDecoder != null) {
            subVideoDecoder.stop();
        }
        if (audioDecoder != null) {
            audioDecoder.stop();
            // The audio decoder is also cleared, while the video decoders are only stopped.
            audioDecoder.clear();
        }
    }

    /**
     * 主视图导出画面。
     *
     * @param path 要导出的地址。
     * @return true表示成功。
     */
    @Deprecated
    public boolean exportMainScreenshot(String path) {
        // The decoder may still be null here if no main frame with a codec has arrived yet.
        return MediaScreenshot.export(context, mainTextureView, mainVideoDecoder, path);
    }

    /**
     * 子视图导出画面。
     *
     * @param path 要导出的地址。
     * @return true表示成功。
     */
    @Deprecated
    public boolean exportSubScreenshot(String path) {
        return MediaScreenshot.export(context, subTextureView, subVideoDecoder, path);
    }

    /**
     * 获取主视图位图。
     *
     * @return 位图。
     */
    public Bitmap getMainScreenShot() {
        return MediaScreenshot.getBitmap(mainTextureView, mainVideoDecoder);
    }

    /**
     * 暂停视频播放组件。
     */
    public void pause() {
        TGLog.i(TAG, "[pause] ");
        // Video decoders are only cleared, not stopped, while audio is stopped; resume calls start
        // on all three.
        mediaSource.pause();
        if (mainVideoDecoder != null) {
            mainVideoDecoder.clear();
        }
        if (subVideoDecoder != null) {
            subVideoDecoder.clear();
        }
        if (audioDecoder != null) {
            audioDecoder.stop();
        }
    }

    /**
     * 调整视频纹理视图尺寸。
     */
    @Deprecated
    public void resizeVideoTextureView() {
        // Each call returns early if its view has no parent or its decoder is null, so the sub
        // view can be skipped while the main one resizes.
        applyVideoSize(mainTextureView, mainVideoDecoder, rotation, scaleType);
        applyVideoSize(subTextureView, subVideoDecoder, rotation, scaleType);
    }

    /**
     * 继续视频播放组件。
     */
    public void resume() {
        TGLog.i(TAG, "[resume] ");
        mediaSource.resume();
        if (mainVideoDecoder != null) {
            mainVideoDecoder.start();
        }
        if (subVideoDecoder != null) {
            subVideoDecoder.start();
        }
        if (audioDecoder != null) {
            audioDecoder.start();
        }
    }

    /**
     * 静音。
     *
     * @param enable true 表示静音。
     */
    public void setPlayerSound(boolean enable) {
        // Updates the field first, so a decoder created later also picks up the value.
        soundEnabled = enable;
        if (audioDecoder != null) {
            audioDecoder.setMuteOn(soundEnabled);
        }
    }

    /**
     * Runs as the main decoder's format-changed listener, which is registered only after the
     * decoder exists, so mainVideoDecoder is non-null here. The listener gets
     * onVideoFirstFrameRendered on every format change, plus the decoder's unrotated size and
     * isRotated.
     */
    public final void onMainFormatChanged() {
        TGLog.i(TAG, "[FormatChangedListener][Main] ...w: " + mainVideoDecoder.getVideoWidth() + " h:" + mainVideoDecoder.getVideoHeight());
        mainScreenRecord.setWidth(mainVideoDecoder.getVideoWidth());
        mainScreenRecord.setHeight(mainVideoDecoder.getVideoHeight());
        applyVideoSize(mainTextureView, mainVideoDecoder, rotation, scaleType);
        if (renderListener != null) {
            renderListener.onVideoFirstFrameRendered();
            renderListener.onVideoSizeChanged(mainVideoDecoder.getVideoWidth(), mainVideoDecoder.getVideoHeight(), isRotated());
        }
    }

    /**
     * Swaps the decoder's width and height when the view is rotated, so the ratio describes the
     * picture as shown; e.g. 1920x1080 at rotation 90 gives 1080 by 1920 and a ratio of 0.5625.
     */
    public static void applyVideoSize(ForceSizeTextureView textureView, VideoDecoder videoDecoder, int rotation, int scaleType) {

        TGLog.i(TAG, "[resizeVideoTextureView] textureView = " + textureView);
        TGLog.i(TAG, "[resizeVideoTextureView] videoDecoder = " + videoDecoder);
        TGLog.i(TAG, "[resizeVideoTextureView] rotation = " + rotation);

        // Without a parent there is no size to fit into; the view is resized later, on a format
        // change or through resizeVideoTextureView.
        if (textureView == null || videoDecoder == null || textureView.getParent() == null) {
            return;
        }

        boolean reverse = rotation == 90 || rotation == 270;
        int originalVideoWidth = reverse ? videoDecoder.getVideoHeight() : videoDecoder.getVideoWidth();
        int originalVideoHeight = reverse ? videoDecoder.getVideoWidth() : videoDecoder.getVideoHeight();
        float aspectRatio = (float) originalVideoWidth / originalVideoHeight;
        View parentView = (View) textureView.getParent();

        TGLog.i(TAG, "[resizeVideoTextureView] reverse = " + reverse);
        TGLog.i(TAG, "[resizeVideoTextureView] originalVideoWidth = " + originalVideoWidth);
        TGLog.i(TAG, "[resizeVideoTextureView] originalVideoHeight = " + originalVideoHeight);
        TGLog.i(TAG, "[resizeVideoTextureView] aspectRatio = " + aspectRatio);

        // The layout is posted to the view's message queue, so the parent's measured size is read
        // when the runnable runs, not at the time of this call.
        textureView.post(() -> layoutTextureView(parentView, scaleType, aspectRatio, textureView, reverse, videoDecoder));
    }

    /**
     * Example: with a 1080x1920 parent and a ratio of 16/9, heightByWidth is 607, which is less
     * than 1920. That gives 1080x607, then 1080x608 after rounding up.
     */
    public static void layoutTextureView(View parentView, int scaleType, float aspectRatio, ForceSizeTextureView textureView, boolean reverse, VideoDecoder videoDecoder) {
        int parentViewWidth = parentView.getMeasuredWidth();
        int parentViewHeight = parentView.getMeasuredHeight();

        TGLog.i(TAG, "[resizeVideoTextureView] parentViewWidth = " + parentViewWidth);
        TGLog.i(TAG, "[resizeVideoTextureView] parentViewHeight = " + parentViewHeight);
        int fitWidth = parentViewWidth;
        int fitHeight = parentViewHeight;

        // Only the fit-ratio type shrinks one side to keep the aspect ratio; any other type fills the parent.
        if (scaleType == SCALE_TYPE_FIT_RATIO) {
            // For the rotated 0.5625 case in a 1080x1920 parent this is 1920, which is not less
            // than the height, so the width becomes (int)(1920*0.5625) = 1080.
            int heightByWidth = (int) (parentViewWidth / aspectRatio);
            if (parentViewHeight > heightByWidth) {
                fitHeight = heightByWidth;
            } else {
                fitWidth = (int) (parentViewHeight * aspectRatio);
            }
        }

        // Each side can end up one pixel larger than the computed fit, e.g. 607 becomes 608.
        fitWidth = roundUpToEven(fitWidth);
        fitHeight = roundUpToEven(fitHeight);
        TGLog.i(TAG, "[resizeVideoTextureView] fitWidth = " + fitWidth);
        TGLog.i(TAG, "[resizeVideoTextureView] fitHeight = " + fitHeight);

        ViewGroup.LayoutParams lp = textureView.getLayoutParams();
        // View.setRotation turns the drawing without changing layout bounds, so a rotated view is
        // laid out in its unrotated frame. Example: a fit of 1080x1920 becomes width 1920 and
        // height 1080, which shows as 1080x1920 after the 90-degree turn.
        lp.width = reverse ? fitHeight : fitWidth;
        lp.height = reverse ? fitWidth : fitHeight;

        TGLog.i(TAG, "[resizeVideoTextureView] layoutParams.width = " + lp.width);
        TGLog.i(TAG, "[resizeVideoTextureView] layoutParams.height = " + lp.height);

        // The view's forced size gets the same numbers as its layout params.
        textureView.setCustomWidth(lp.width);
        textureView.setCustomHeight(lp.height);

        if (videoDecoder instanceof MjpegVideoDecoder) {
            // MJPEG
            MjpegVideoDecoder mjpegVideoDecoder = (MjpegVideoDecoder) videoDecoder;
            // An MJPEG decoder also receives the display size, in the view's unrotated frame.
            mjpegVideoDecoder.setDispWidth(lp.width);
            mjpegVideoDecoder.setDispHeight(lp.height);
        }
        // Setting the params requests a new layout pass, so the new size takes effect on the next
        // layout.
        textureView.setLayoutParams(lp);
    }

    /**
     * Integer division rounds odd values up and leaves even ones unchanged: 7 gives 8 and 8 gives
     * 8. Negative odd values move toward zero, e.g. -3 gives -2.
     */
    public static int roundUpToEven(int number) {
        return (number + 1) / 2 * 2;
    }

    /**
     * Same steps as onMainFormatChanged, using the sub decoder's size but the same render listener
     * callbacks.
     */
    public final void onSubFormatChanged() {
        TGLog.i(TAG, "[FormatChangedListener][Sub] ...w: " + subVideoDecoder.getVideoWidth() + " h:" + subVideoDecoder.getVideoHeight());
        subScreenRecord.setWidth(subVideoDecoder.getVideoWidth());
        subScreenRecord.setHeight(subVideoDecoder.getVideoHeight());
        applyVideoSize(subTextureView, subVideoDecoder, rotation, scaleType);
        if (renderListener != null) {
            renderListener.onVideoFirstFrameRendered();
            renderListener.onVideoSizeChanged(subVideoDecoder.getVideoWidth(), subVideoDecoder.getVideoHeight(), isRotated());
        }
    }

    /**
     * Called both right after a decoder is created and from onSurfaceTextureAvailable. Whichever
     * comes last finds the decoder, the attached and available view, and a nonzero codec all
     * present. textureView must be non-null, because it is dereferenced before any check. Binding
     * can happen again if the surface is recreated.
     */
    public final void bindTextureViewToVideoDecoder(VideoDecoder videoDecoder, TextureView textureView, int codecId) {
        if (videoDecoder == null || textureView.getParent() == null || !textureView.isAvailable() || codecId == 0) {
            TGLog.i(TAG, "[bindTextureViewToVideoDecoder] not bind");
            return;
        }
        videoDecoder.initMediaSync(textureView, codecId);
        // The source's current play type is applied on every successful bind.
        videoDecoder.setPlayType(mediaSource.playType());
        TGLog.i(TAG, "[bindTextureViewToVideoDecoder] bind");
    }

    /**
     * Called for every audio frame, so after the first frame the unlocked volatile check is the
     * only cost; configuration and mute state are applied before start.
     */
    public final void createAudioDecoder() {
        if (audioDecoder == null) {
            synchronized (audioLock) {
                if (audioDecoder == null) {
                    audioDecoder = new AudioDecoder();
                    TGLog.i(TAG, "[initAudioDecoderOnce] audioDecoder = " + audioDecoder);
                    audioDecoder.setAudioPlayInCommunicationMode(audioPlayInCommunicationMode);
                    audioDecoder.setAudioAgcDisable(audioAgcDisable);
                    audioDecoder.setMuteOn(soundEnabled);
                    audioDecoder.start();
                }
            }
        }
    }

    /**
     * codecId matters only on the first successful call; later calls with a different codec do
     * nothing.
     */
    public final void createMainVideoDecoder(int codecId) {
        if (mainVideoDecoder == null) {
            synchronized (mainLock) {
                if (mainVideoDecoder == null) {
                    TGLog.i(TAG, "[createVideoSyncMainOnce] nCodecId = %x", codecId);
                    mainVideoDecoder = VideoDecoderFactory.create(codecId);
                    TGLog.i(TAG, "[createVideoSyncMainOnce] mediaSyncMain = " + mainVideoDecoder);
                    // Only the main decoder gets a play listener, so play-state changes and
                    // timestamps come from the main channel alone.
                    mainVideoDecoder.setPlayListener(new OnMediaPlayListener() {
                        @Override
                        public void onMediaPlayChanged(boolean isPlaying) {
                            TGLog.i(TAG, "[onMediaPlayChanged] isStart = " + isPlaying);
                            if (getRenderListener(MediaPlayCombination.this) != null) {
                                getRenderListener(MediaPlayCombination.this).onVideoPlayStateChanged(isPlaying);
                            }
                        }

                        @Override
                        public void onMediaPlayFirstTimestamp(long timestamp) {
                            TGLog.i(TAG, "[onMediaPlayFirstTimestamp] " + timestamp);
                        }

                        @Override
                        public void onMediaPlayUpdated(long timestamp) {
                            // Each main-channel timestamp also becomes the audio decoder's video
                            // sync point, keeping audio aligned with main video.
                            if (getTimestampListener(MediaPlayCombination.this) != null) {
                                getTimestampListener(MediaPlayCombination.this).onTimestampUpdated(timestamp);
                            }
                            if (getAudioDecoder(MediaPlayCombination.this) != null) {
                                getAudioDecoder(MediaPlayCombination.this).setVideoSyncPts(timestamp);
                            }
                        }

                        @Override
                        public void onMediaCloudPlayUpdated(long timestamp) {

                        }
                    });
                    mainVideoDecoder.start();
                    // Binding succeeds here only if the surface is already available; otherwise
                    // onSurfaceTextureAvailable binds later using mainCodecId.
                    bindTextureViewToVideoDecoder(mainVideoDecoder, mainTextureView, codecId);
                    mainVideoDecoder.setFormatChangedListener(() -> onMainFormatChanged());
                }
            }
        }
    }

    /**
     * Same double-checked creation as createMainVideoDecoder, but with no play listener, so the
     * sub decoder reports no play state or timestamps.
     */
    public final void createSubVideoDecoder(int codecId) {
        if (subVideoDecoder == null) {
            synchronized (subLock) {
                if (subVideoDecoder == null) {
                    TGLog.i(TAG, "[createVideoSyncSubOnce] nCodecId = %x", codecId);
                    subVideoDecoder = VideoDecoderFactory.create(codecId);
                    TGLog.i(TAG, "[createVideoSyncSubOnce] mediaSyncSub = " + subVideoDecoder);
                    subVideoDecoder.start();
                    bindTextureViewToVideoDecoder(subVideoDecoder, subTextureView, codecId);
                    subVideoDecoder.setFormatChangedListener(() -> onSubFormatChanged());
                }
            }
        }
    }

    public final boolean isRotated() {
        return rotation == 90 || rotation == 270;
    }

    public final int getRotationFromDevice() {
        // 0 when there is no device, which leaves views unrotated and sizes unswapped.
        return device == null ? 0 : VideoRotation.getRotation(device.getAbilities());
    }

    public final void initMediaSource() {
        TGLog.i(TAG, "[init] ");
        // The anonymous listeners reach this instance's fields through the static accessors at the
        // end of the class.
        mediaSource.setMediaSourceDataListener(new MediaSourceDataListener() {
            @Override
            public void onReceiveVideoFrames(AVFrames avFrames) {
                // Null frames are dropped before even the external listener sees them.
                if (avFrames == null) {
                    return;
                }

                if (getSourceDataListener(MediaPlayCombination.this) != null) {
                    getSourceDataListener(MediaPlayCombination.this).onReceiveVideoFrames(avFrames);
                }

                if (avFrames.isMainChannel()) {
                    // With no parent, the frame goes only to the external listener and is neither
                    // decoded nor recorded.
                    if (getMainTextureView(MediaPlayCombination.this).getParent() != null) {
                        int codecId = avFrames.getMediaCodec();
                        // A codec of 0 means the frame is not decoded, but it is still parsed and
                        // recorded below. The codec id is stored before the decoder is created,
                        // and the decoder's binding uses the argument directly.
                        if (codecId != 0) {
                            setMainCodecId(MediaPlayCombination.this, codecId);
                            createMainVideoDecoder(codecId);
                            if (getMainVideoDecoder(MediaPlayCombination.this) != null) {
                                getMainVideoDecoder(MediaPlayCombination.this).addVideo(avFrames);
                            }
                        }
                        getMainScreenRecord(MediaPlayCombination.this).parserInfo(avFrames);
                        if (getMainScreenRecord(MediaPlayCombination.this).isStarted()) {
                            getMainScreenRecord(MediaPlayCombination.this).appendVideo(avFrames);
                        }
                    } else {
                        TGLog.d(TAG, "[receiveVideoData] main texture view not bind to ui");
                    }
                } else {
                    // Any frame not marked main is handled as sub; here the codec id is stored
                    // after the decoder is created, and frames are not passed to parserInfo.
                    if (getSubTextureView(MediaPlayCombination.this).getParent() != null) {
                        int codecId = avFrames.getMediaCodec();
                        if (codecId != 0) {
                            createSubVideoDecoder(codecId);
                            setSubCodecId(MediaPlayCombination.this, codecId);
                            if (getSubVideoDecoder(MediaPlayCombination.this) != null) {
                                getSubVideoDecoder(MediaPlayCombination.this).addVideo(avFrames);
                            }
                        }
                        if (getSubScreenRecord(MediaPlayCombination.this).isStarted()) {
                            getSubScreenRecord(MediaPlayCombination.this).appendVideo(avFrames);
                        }
                    } else {
                        TGLog.d(TAG, "[receiveVideoData] sub texture view not bind to ui");
                    }
                }
            }

            @Override
            public void onReceiveAudioFrames(AVFrames avFrames) {
                if (getSourceDataListener(MediaPlayCombination.this) != null) {
                    getSourceDataListener(MediaPlayCombination.this).onReceiveAudioFrames(avFrames);
                }
                // The audio decoder is created on the first audio frame whether or not any view is
                // attached, and audio reaches both recorders when each is started.
                createAudioDecoder();
                if (getAudioDecoder(MediaPlayCombination.this) != null) {
                    getAudioDecoder(MediaPlayCombination.this).addAudio(avFrames);
                }
                if (getMainScreenRecord(MediaPlayCombination.this).isStarted()) {
                    getMainScreenRecord(MediaPlayCombination.this).appendAudio(avFrames);
                }
                if (getSubScreenRecord(MediaPlayCombination.this).isStarted()) {
                    getSubScreenRecord(MediaPlayCombination.this).appendAudio(avFrames);
                }
            }
        });
        // Set before the views are built, so initMainTextureView can apply it.
        rotation = getRotationFromDevice();
        initMainTextureView();
        initSubTextureView();
    }

    public final void initMainTextureView() {
        TGLog.i(TAG, "[initTextureViewMain] ");
        mainTextureView = new ForceSizeTextureView(context);
        // Only the view's drawing is rotated here; layoutTextureView swaps the layout size to
        // match.
        if (rotation != 0) {
            mainTextureView.setRotation(rotation);
        }
        mainTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                TGLog.i(TAG, "[onSurfaceTextureAvailable] width = " + width + " , height = " + height + " , mediaSyncMain = " + getMainVideoDecoder(MediaPlayCombination.this));
                // Binds a decoder that was created before this surface existed; if no codec has
                // arrived yet, the guard in bindTextureViewToVideoDecoder skips it.
                bindTextureView(MediaPlayCombination.this, getMainVideoDecoder(MediaPlayCombination.this), getMainTextureView(MediaPlayCombination.this), getMainCodecId(MediaPlayCombination.this));
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                TGLog.i(TAG, "[onSurfaceTextureDestroyed] mediaSyncMain = " + getMainVideoDecoder(MediaPlayCombination.this));
                // Losing either view's surface stops the shared audio decoder too; nothing here
                // restarts them when the surface comes back, only resume does.
                if (getMainVideoDecoder(MediaPlayCombination.this) != null) {
                    getMainVideoDecoder(MediaPlayCombination.this).stop();
                }
                if (getAudioDecoder(MediaPlayCombination.this) != null) {
                    getAudioDecoder(MediaPlayCombination.this).stop();
                }
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                TGLog.i(TAG, "[onSurfaceTextureUpdated] Main ");
                // Runs on every rendered frame and keeps the recorder's size in step with the
                // decoder once it reports a width.
                if (getMainVideoDecoder(MediaPlayCombination.this) != null && getMainVideoDecoder(MediaPlayCombination.this).getVideoWidth() > 0) {
                    getMainScreenRecord(MediaPlayCombination.this).setWidth(getMainVideoDecoder(MediaPlayCombination.this).getVideoWidth());
                    getMainScreenRecord(MediaPlayCombination.this).setHeight(getMainVideoDecoder(MediaPlayCombination.this).getVideoHeight());
                }
            }
        });
    }

    public final void initSubTextureView() {
        TGLog.i(TAG, "[initTextureViewSub] ");
        subTextureView = new ForceSizeTextureView(context);
        // A local that shadows the field, read again from the device; for the same device it
        // equals the field set in initMediaSource.
        int rotation = getRotationFromDevice();
        if (rotation != 0) {
            subTextureView.setRotation(rotation);
        }
        subTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                TGLog.i(TAG, "[onSurfaceTextureAvailable] Sub width = " + width + " , height = " + height);
                bindTextureView(MediaPlayCombination.this, getSubVideoDecoder(MediaPlayCombination.this), getSubTextureView(MediaPlayCombination.this), getSubCodecId(MediaPlayCombination.this));
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                TGLog.i(TAG, "[onSurfaceTextureDestroyed] mediaSyncSub = " + getSubVideoDecoder(MediaPlayCombination.this));
                if (getSubVideoDecoder(MediaPlayCombination.this) != null) {
                    getSubVideoDecoder(MediaPlayCombination.this).stop();
                }
                if (getAudioDecoder(MediaPlayCombination.this) != null) {
                    getAudioDecoder(MediaPlayCombination.this).stop();
                }
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                TGLog.i(TAG, "[onSurfaceTextureUpdated] Sub");
                if (getSubVideoDecoder(MediaPlayCombination.this) != null && getSubVideoDecoder(MediaPlayCombination.this).getVideoWidth() > 0) {
                    getSubScreenRecord(MediaPlayCombination.this).setWidth(getSubVideoDecoder(MediaPlayCombination.this).getVideoWidth());
                    getSubScreenRecord(MediaPlayCombination.this).setHeight(getSubVideoDecoder(MediaPlayCombination.this).getVideoHeight());
                }
            }
        });
    }

    /**
     * The static forwarders and accessors from here on take the instance explicitly; the anonymous
     * listeners above use them instead of touching fields directly.
     */
    public static void bindTextureView(MediaPlayCombination videoPlayer, VideoDecoder videoDecoder, TextureView textureView, int codecId) {
        videoPlayer.bindTextureViewToVideoDecoder(videoDecoder, textureView, codecId);
    }

    public static void ensureAudioDecoder(MediaPlayCombination videoPlayer) {
        videoPlayer.createAudioDecoder();
    }

    public static void ensureMainDecoder(MediaPlayCombination videoPlayer, int codecId) {
        videoPlayer.createMainVideoDecoder(codecId);
    }

    public static void ensureSubDecoder(MediaPlayCombination videoPlayer, int codecId) {
        videoPlayer.createSubVideoDecoder(codecId);
    }

    /**
     * Read by the main surface callback to bind with the codec stored from the last main frame.
     */
    public static int getMainCodecId(MediaPlayCombination videoPlayer) {
        return videoPlayer.mainCodecId;
    }

    public static void setMainCodecId(MediaPlayCombination videoPlayer, int codecId) {
        videoPlayer.mainCodecId = codecId;
    }

    public static int getSubCodecId(MediaPlayCombination videoPlayer) {
        return videoPlayer.subCodecId;
    }

    public static void setSubCodecId(MediaPlayCombination videoPlayer, int codecId) {
        videoPlayer.subCodecId = codecId;
    }

    public static MediaScreenRecord getSubScreenRecord(MediaPlayCombination videoPlayer) {
        return videoPlayer.subScreenRecord;
    }

    public static MediaScreenRecord getMainScreenRecord(MediaPlayCombination videoPlayer) {
        return videoPlayer.mainScreenRecord;
    }

    public static VideoDecoder getSubVideoDecoder(MediaPlayCombination videoPlayer) {
        return videoPlayer.subVideoDecoder;
    }

    public static MediaPlayTimestampListener getTimestampListener(MediaPlayCombination videoPlayer) {
        return videoPlayer.timestampListener;
    }

    public static AudioDecoder getAudioDecoder(MediaPlayCombination videoPlayer) {
        return videoPlayer.audioDecoder;
    }

    public static MediaPlayRenderListener getRenderListener(MediaPlayCombination videoPlayer) {
        return videoPlayer.renderListener;
    }

    public static MediaSourceDataListener getSourceDataListener(MediaPlayCombination videoPlayer) {
        return videoPlayer.sourceDataListener;
    }

    public static VideoDecoder getMainVideoDecoder(MediaPlayCombination videoPlayer) {
        return videoPlayer.mainVideoDecoder;
    }

    public static ForceSizeTextureView getMainTextureView(MediaPlayCombination videoPlayer) {
        return videoPlayer.mainTextureView;
    }

    public static ForceSizeTextureView getSubTextureView(MediaPlayCombination videoPlayer) {
        return videoPlayer.subTextureView;
    }

}
