package com.tg.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldefen.view.PtzView;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.bean.LocalThumbnail;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.ResolutionHelper;
import com.tg.app.listener.OnMulBtnListener;
import com.tg.app.listener.OnPlayerForeSightListener;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.widget.ForeSightView;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.AudioDecoder;
import com.tg.data.media.AvSyncController;
import com.tg.data.media.DefaultVideoDecoder;
import com.tg.data.media.MjpegVideoDecoder;
import com.tg.data.media.OnMediaFormatChangedListener;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.OnMediaPlayerResetListener;
import com.tg.data.media.OnScreencapListener;
import com.tg.data.media.VideoDecoder;
import com.tg.data.media.VideoDecoderFactory;

public abstract class CameraPlayerView extends FrameLayout {

	private static final String TAG = "CameraPlayerView";

	public static final String VIDEO_FROM = "VIDEO_FROM";
	public static final String PREVIEW_FROM = "PREVIEW_FROM";

	public static final int PLAYER_ID_MAIN = 0;
	public static final int PLAYER_ID_MINI = 1;
	public static final int PLAYER_ID_THREE = 2;
	public static final int PLAYER_ID_FOUR = 3;

	private boolean isMediaSyncCreated = false;// 判断媒体解码器初始化
	/**
	 * 编码id
	 **/
	protected int nCodecId = 0;

	/**
	 * Counts calls to textureUpdated. isSurfaceTextureUpdated becomes true on the third call and
	 * gates getTextureViewBmp.
	 */
	protected int surfaceTextureUpdatedCount = 0;
	protected boolean isSurfaceTextureUpdated;

	protected boolean isMjpegVideo = false;
	protected boolean isUpdateViewSizeEnable;

	protected int mediaType;

	protected Context mContext;

	/**
	 * 设备呈现画面的布局
	 **/
	protected RelativeLayout baseLayout;

	/**
	 * 背景过渡图
	 **/
	protected View bgView;
	
	/**
	 * VideoView，预览或回放
	 **/
	protected ZoomPanTextureView textureView;

	/**
	 * 主窗口还是子窗口
	 */
	protected int currentPlayer;

	protected DeviceItem mDevice;
	protected DeviceFeature mDeviceFeature;

	/**
	 * 窗口调焦点击事件
	 */
	protected View.OnClickListener onClickListener;

	protected OnZoomViewListener onZoomViewListener;
	protected OnMediaPlayListener onMediaPlayListener;
	protected OnScreencapListener onScreencapListener;
	protected OnMediaPlayerResetListener resetListener;
	protected OnMediaFormatChangedListener formatChangedListener;
	protected PtzView.OnPtzControlTouchListener ptzControlTouchListener;

	/** 播放速度 */
	protected int speed = 1;

	/**
	 * mWidth starts as the screen width and may be narrowed by updateCameraViewSize in crop mode.
	 * mHeight stays 0 unless crop mode or setCameraViewSize sets it.
	 */
	protected int mWidth = 0;
	protected int mHeight = 0;
	protected int mCurPlayerHeight = 0;

	protected OnPlayerForeSightListener foreSightListener;
	protected ForeSightView foreSightView;

	/**
	 * 是否启用聚焦功能
	 */
	protected boolean isForeSightEnable;

	/**
	 * 是否为仿牛眼 params:-1 表示非仿生 params:0 表示左目 params:1 表示右目
	 */
	protected int mimicTerocular = -1;

	protected boolean isRecording;

	// 是否为云播放
	protected boolean isPlaybackRunning = false;

	protected boolean isPlayLive;

	/**
	 * 解码器
	 */
	protected VideoDecoder mediaSync;

	protected AudioDecoder audioDecoder;

	/**
	 * 音视频同步控制
	 */
	protected AvSyncController avSyncController;

	protected boolean isPlayerRest = false;

	private boolean isMuteOn = false;

	protected ResolutionHelper resolutionHelper;

	protected String from = PREVIEW_FROM;

	protected CameraPlayerStatusListener cameraPlayerStatusListener;

	/**
	 * Every constructor creates the AvSyncController before init, so subclasses overriding init
	 * can rely on it being present.
	 */
	public CameraPlayerView(Context context) {
		super(context);
		avSyncController = new AvSyncController();
		init(context);
	}

	public CameraPlayerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		avSyncController = new AvSyncController();
		init(context);
	}

	public CameraPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		avSyncController = new AvSyncController();
		init(context);
	}

	/**
	 * Installs a DefaultVideoDecoder and an AudioDecoder so calls made before any codec is known
	 * still have non-null targets. The crop-mode height here is screen width × 9 / 16 plus 50dp;
	 * for a 1080 px wide screen that is 607 plus 50dp.
	 */
	protected void init(Context context) {
		mContext = context;
		mediaSync = new DefaultVideoDecoder();
		audioDecoder = new AudioDecoder();
		mWidth = AppUtil.getScreenWidth(mContext);
		if (DeviceHelper.isMustImageCrop(mDevice)) {
			mHeight = (mWidth * 9) / 16 + DimenUtil.dp2px(mContext, 50.0F);
		}
	}

	/**
	 * 按编码id只创建一次解码器
	 */
	protected void fixMediaSyncOnce(int codecId) {
		// Double-checked on the flag: the unsynchronized test skips the lock once the decoder
		// exists, and the test inside the lock keeps two racing callers from both creating one.
		// The lock is on the class, so it is shared by every instance.
		if (!isMediaSyncCreated) {
			synchronized (CameraPlayerView.class) {
				if (!isMediaSyncCreated) {
					TGLog.i(TAG, "[createMediaSyncOnce] nCodecId = %x", codecId);
					// The second argument is true only when mimicTerocular is 0. updateListener
					// must run before start so the new instance starts with the listeners already
					// attached.
					mediaSync = VideoDecoderFactory.create(codecId, isMimicTerocular(0));
					int alignWidth = mediaSync.getAlignWidth();
					int alignHeight = mediaSync.getAlignHight();
					TGLog.i(TAG, "setLivePortraitLayout11 [createMediaSyncOnce] w = %x\uff0c h = %x", alignWidth, alignHeight);
					TGLog.i(TAG, "[createMediaSyncOnce] mediaSync = " + mediaSync);
					updateListener();
					mediaSync.start();
					isMediaSyncCreated = true;
				}
			}
		}
	}

	/**
	 * @param isMjpeg 是否为Mjpeg视频
	 */
	public void initMediaSync(boolean isMjpeg) {
		// Switches to MJPEG only on the first call with isMjpeg true. Later calls, or a call with
		// false, change nothing, so there is no path back to the previous decoder.
		if (this.isMjpegVideo || !isMjpeg) {
			return;
		}
		this.isMjpegVideo = isMjpeg;
		// Clears both decoders and hides the texture before the old decoder is dropped. The stored
		// speed is then copied to the new decoder, since it starts with its own setting.
		playerHide();
		mediaSync = new MjpegVideoDecoder();
		TGLog.d(TAG, "videoSyncThread mediaSync");
		mediaSync.setSpeed(speed);
		updateListener();
	}

	public void prinfInfo() {
		TGLog.d(TAG, "prinfInfo width = " + mediaSync.getAlignWidth() + ", height = " + mediaSync.getAlignHight());
	}

	public int getVideoBufferSize() {
		return mediaSync.getVideoBufferSize();
	}

	public VideoDecoder getMediaSync() {
		return mediaSync;
	}

	public void pause() {
		audioPause();
		if (mediaSync != null) {
			mediaSync.pause();
		}
	}

	public void resume() {
		audioResume();
		if (mediaSync != null) {
			mediaSync.resume();
		}
	}

	public boolean isVideoPause() {
		return mediaSync.isVideoPause();
	}

	public Bitmap getTextureViewBmp() {
		return getTextureViewBmp(mediaSync, textureView);
	}

	/**
	 * Returns null until the decoder reports a positive height and at least three texture updates
	 * have occurred, so frames not yet drawn are not captured.
	 */
	protected Bitmap getTextureViewBmp(VideoDecoder mediaSync, TextureView textureView) {
		Bitmap bmp = null;
		if (mediaSync.getAlignHight() > 0 && isSurfaceTextureUpdated) {
			bmp = textureView.getBitmap(mediaSync.getAlignWidth(), mediaSync.getAlignHight());
		}
		return bmp;
	}

	public void screenSaveLocal(Bitmap bmp, String uid) {
		// Skips saving when the pixels at (0,0) and (20,20) are both 0, which the code treats as a
		// black frame. A null bitmap or empty uid also saves nothing.
		if (bmp != null && !StringUtils.isEmpty(uid)) {
			int bmpPixel = bmp.getPixel(0, 0);
			// 判断下前两个点位置像素值为0表示图片黑色 不做保存
			if (bmpPixel == bmp.getPixel(20, 20) && bmpPixel == 0) {
				return;
			}
			LocalThumbnailUtils.getInstance().saveLocalThumbnail(bmp, uid);
		}
	}

	public void screenSaveLocal(String uuid) {
		Bitmap bmp = getTextureViewBmp(mediaSync, textureView);
		screenSaveLocal(bmp, uuid);
	}

	public void setMuteOn(boolean isMuteOn) {
		this.isMuteOn = isMuteOn;
		// Muting takes effect at once, while unmuting is delayed by 300 ms. Both run on the UI
		// thread, and the flag is stored immediately so setSpeed can restore it later.
		TGThreadPool.executeOnUiThreadDelayed(() -> applyMuteOn(isMuteOn), isMuteOn ? 0L : 300L);
	}

	public void setResetListener() {
		// Installs a reset listener that bounces resets onto the UI thread, then pushes it to the
		// decoder through updateListener.
		this.resetListener = this::resetPlayerOnUiThread;
		updateListener();
	}

	public void setOnZoomViewListener(OnZoomViewListener onClickListener) {
		this.onZoomViewListener = onClickListener;
		updateListener();
	}

	public void setOnScreencapListener(OnScreencapListener listener) {
		this.onScreencapListener = listener;
		updateListener();
	}

	public void setOnMediaPlayListener(OnMediaPlayListener onMediaPlayListener) {
		this.onMediaPlayListener = onMediaPlayListener;
		updateListener();
	}

	public void setPtzControlTouchListener(PtzView.OnPtzControlTouchListener ptzControlTouchListener) {
		this.ptzControlTouchListener = ptzControlTouchListener;
		updateListener();
	}

	public void setFormatChangedListener(OnMediaFormatChangedListener formatChangedListener) {
		this.formatChangedListener = formatChangedListener;
		updateListener();
	}

	protected abstract void updateListener();

	public void mediaSyncStart() {
		mediaSync.start();
		audioDecoder.start();
	}

	public void mediaSyncStop() {
		mediaSync.stop();
		audioDecoder.stop();
	}

	public void mediaSyncClear() {
		mediaSync.clear();
		audioDecoder.clear();
	}

	public void audioSyncClear() {
		audioDecoder.clear();
	}

	public void audioPause() {
		if (audioDecoder != null) {
			audioDecoder.pause();
		}
	}

	public void audioResume() {
		if (audioDecoder != null) {
			audioDecoder.resume();
		}
	}

	public void audioReset() {
		if (audioDecoder != null) {
			audioDecoder.initAudioTrack();
		}
	}

	private void resetPlayerOnUiThread(final int playerType) {
		TGThreadPool.executeOnUiThread(() -> resetPlayer(playerType));
	}

	private void resetPlayer(final int playerId) {
		onPlayerReset(playerId);
	}

	/**
	 * Only the main player is reset. isPlayerRest stays true while the video decoder is cleared
	 * and the texture view is hidden, and audio is left untouched here.
	 */
	protected void onPlayerReset(int playerId) {
		if (playerId == PLAYER_ID_MAIN) {
			isPlayerRest = true;
			mediaSync.clear();
			playerViewHide();
			isPlayerRest = false;
		}
	}

	/**
	 * Unlike onPlayerReset, clears the audio decoder as well before hiding the texture.
	 */
	public void playerHide() {
		mediaSyncClear();
		playerViewHide();
	}

	protected boolean isMimicTerocular(int mimicTerocular) {
		return this.mimicTerocular == mimicTerocular;
	}

	public void setMimicTerocular(int mimicTerocular) {
		this.mimicTerocular = mimicTerocular;
	}

	/**
	 * Play type is compared with fixed codes: 2 for live, 1 for cloud and 3 for sdcard. Any other
	 * value matches none of these.
	 */
	protected boolean isLivePlayType() {
		return mediaType == 2;
	}

	protected boolean isCloudPlayType() {
		return mediaType == 1;
	}

	protected boolean isSdcardPlayType() {
		return mediaType == 3;
	}

	protected boolean isMainPlayer() {
		return currentPlayer == CameraPlayerView.PLAYER_ID_MAIN;
	}

	protected boolean isMinPlayer() {
		return currentPlayer == CameraPlayerView.PLAYER_ID_MINI;
	}

	protected boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public int getCurPlayerHeight() {
		return mCurPlayerHeight;
	}

	public void setCurPlayerHeight(int mCurPlayerHeight) {
		this.mCurPlayerHeight = mCurPlayerHeight;
	}

	/**
	 * In crop mode the new height replaces the old one. Otherwise mHeight only grows: with 600
	 * stored, 500 keeps 600 and 700 sets 700.
	 */
	public void setCameraViewSize(int newHeight) {
		if (DeviceHelper.isMustImageCrop(mDevice)) {
			mHeight = newHeight;
		} else {
			// 取最大值
			mHeight = Math.max(mHeight, newHeight);
		}
		TGLog.d(TAG, "setLivePortraitLayout8 setCameraViewSize width = " + mWidth + ", height = " + mHeight + ", w = " + AppUtil.getScreenWidth(mContext) + ", h = " + AppUtil.getScreenHeight(mContext));
	}

	/**
	 * 根据视频宽高计算播放器尺寸，无有效尺寸时返回0
	 */
	public int updateCameraViewSize() {
		// Returns 0 while the decoder has no valid size yet. Callers treat 0 as "no size to
		// apply".
		int w = mediaSync.getAlignWidth();
		int h = mediaSync.getAlignHight();
		if (h <= 0 || w <= 0) {
			return 0;
		}
		// 保存设备分辨率
		if (resolutionHelper != null) {
			resolutionHelper.addAndSwitchResolution(w, h);
		}
		// Landscape returns a width, not a height: with mWidth 1080 and a 1920×1080 video, 1080 ×
		// 1920 / 1080 = 1920.
		if (isLandscape()) {
			return (mWidth * w / h);
		}
		// Portrait height keeps the video aspect: with mWidth 1080 and a 1920×1080 video, 1080 ×
		// 1080 / 1920 = 607.
		int newHeight = (mWidth * h / w);
		TGLog.i(TAG, "setLivePortraitLayout19 width = " + mWidth + ", height = " + mHeight + ", w = " + w + ", height = " + h + ", h = " + newHeight);
		if (DeviceHelper.isMustImageCrop(mDevice)) {
			// Crop mode fits the video into the available height (mHeight minus 50dp). If the
			// resulting width exceeds the screen, width is clamped to the screen and height is
			// recomputed from it. This branch also overwrites mWidth, so later calls start from
			// the narrowed width.
			int scaleHeight = mHeight - DimenUtil.dp2px(mContext, 50.0F);
			int scaleWidth = scaleHeight * w / h;
			if (scaleWidth > AppUtil.getScreenWidth(mContext)) {
				scaleWidth = AppUtil.getScreenWidth(mContext);
				// 防止宽填充以后高度超过
				scaleHeight = scaleWidth * h / w;
			}

			newHeight = scaleHeight;
			mWidth = scaleWidth;
			TGLog.i(TAG, "setLivePortraitLayout20 width = " + mWidth + ", height = " + mHeight + ", w = " + w + ", height = " + h + ", h = " + newHeight);
		} else if (newHeight > mHeight - DimenUtil.dp2px(mContext, 50.0F)) {
			return 0;
		}
		return newHeight;
	}

	protected void loadingHide() {

		if (cameraPlayerStatusListener != null) {
			cameraPlayerStatusListener.uploadLoading(false);
		}
	}

	public abstract void updateView();

	private void applyMuteOn(boolean isMuteOn) {
		audioDecoder.setMuteOn(isMuteOn);
	}

	public void setDevice(DeviceItem mDevice) {
		this.mDevice = mDevice;
		setBackgroud();
	}

	public void setDeviceFeature(DeviceFeature feature) {
		this.mDeviceFeature = feature;
		// feature must be non-null. The view's player role (main, mini and so on) is taken from
		// it.
		this.currentPlayer = this.mDeviceFeature.currentPlayer;
	}

	public void setDispInfo(int dispWidth, int dispHeight) {
		if (mediaSync instanceof MjpegVideoDecoder) {
			((MjpegVideoDecoder) mediaSync).setDispWidth(dispWidth);
			((MjpegVideoDecoder) mediaSync).setDispHeight(dispHeight);
		}
	}

	public int getCurrentPlayer() {
		return currentPlayer;
	}

	public void setForeSightEnable(boolean foreSightEnable) {
		isForeSightEnable = foreSightEnable;
		updateForeSight();
	}

	protected void updateForeSight() {
		// The foresight overlay shows only when foresight is enabled and playback is not running.
		if (foreSightView != null) {
			foreSightView.setVisibility(isPlaybackRunning || !isForeSightEnable ? GONE : VISIBLE);
		}
		if (isForeSightEnable && foreSightView != null) {
			// 开启聚焦后缩放画面固定为1
			textureView.setZoomRange(1.0F, 1.0F);
			foreSightView.setListener(this::notifyForeSightChanged);
		}
	}

	protected void updateMediaType() {
		// For a non-live type with foresight enabled, the overlay is hidden and zoom is widened to
		// 1–4. The decoder is also told the new play type.
		if (!isLivePlayType() && isForeSightEnable) {
			if (foreSightView != null) {
				foreSightView.setVisibility(GONE);
			}

			// 非直播不支持聚焦，最大支持4倍缩放
			textureView.setZoomRange(1.0F, 4.0F);
		}
		if (mediaSync != null) {
			mediaSync.setPlayType(getMediaType());
		}
	}

	protected int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
		updateMediaType();
	}

	protected void setVideoSize(ZoomPanTextureView playerView, int playerWidth, int playerHeight) {
		TGLog.d(TAG, "setLivePortraitLayout " + playerWidth + " height: " + playerHeight + "，orientation = " + getResources().getConfiguration().orientation);

		TGLog.d(TAG, "setVideoSize width = " + mWidth + ", height = " + mHeight + ", videoWidth = " + mediaSync.getAlignWidth() + ", videoHeight = " + mediaSync.getAlignHight());
		TGLog.d(TAG, "setVideoSize getAspectRatio = " + getAspectRatio());
		// In portrait the passed height is replaced by getVideoSizeHeight. A tall video (height
		// greater than width) then gets a proportional width: a 1080×1920 video at height 600
		// gives 1080 × 600 / 1920 = 337.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			playerHeight = getVideoSizeHeight(playerHeight);
			if (mediaSync.getAlignHight() > mediaSync.getAlignWidth()) {
				playerWidth = mediaSync.getAlignWidth() * playerHeight / mediaSync.getAlignHight();
			}
			TGLog.d(TAG, "setLivePortraitLayout2 " + playerWidth + " mainVideoHeight: " + playerHeight);
		} else {// 这里是横屏
			// Landscape fits a 16:9 box into the given space. Height 1080 wants width 1920; if
			// only 1800 is available, height becomes 1800 / (16/9) = 1012, otherwise width is set
			// to 1920.
			int wideth = (int) (playerHeight * getAspectRatio());
			if (playerWidth < wideth) {
				playerHeight = (int) (playerWidth * 1.0f / getAspectRatio());
			} else {
				playerWidth = wideth;
			}
		}
		TGLog.d(TAG, "setLivePortraitLayout2 " + playerWidth + " mainVideoHeight: " + playerHeight);
		TGLog.trace(TAG);
		updatePlayerViewSize(playerView, playerWidth, playerHeight);
	}

	protected float getAspectRatio() {
		return 16 / 9f;
	}

	protected int getVideoSizeHeight(int originHeight) {
		if (DeviceHelper.isMustImageCrop(mDevice)) {
			// Crop mode uses a 9:16 portrait height derived from screen width plus 50dp: 1080 px
			// gives 1920 plus 50dp. Otherwise the fixed player_height dimension is returned.
			int imageCropHeight = (AppUtil.getScreenWidth(mContext) * 16) / 9;
			return imageCropHeight + DimenUtil.dp2px(mContext, 50.0F);
		} else {
			return (int) getResources().getDimension(R.dimen.player_height);
		}
	}

	protected void updatePlayerViewSize(ZoomPanTextureView playerView, int mainVideoWidth, int mainVideoHeight) {
		TGLog.d(TAG, "updatePlayerViewSize ZoomPanTextureView width:" + mainVideoWidth + " height:" + mainVideoHeight);
		// A zero width or height is ignored. The size is applied to bgView's layout params, and
		// only when it differs from the current one, so repeated calls do not trigger extra layout
		// passes.
		if (mainVideoWidth == 0 || mainVideoHeight == 0) {
			return;
		}
		try {
			ViewGroup.LayoutParams playerViewParams = bgView.getLayoutParams();
			if (playerViewParams.width != mainVideoWidth || playerViewParams.height != mainVideoHeight) {
				playerViewParams.width = mainVideoWidth;
				playerViewParams.height = mainVideoHeight;
				bgView.setLayoutParams(playerViewParams);
			}
		} catch (Exception ignored) {
		}
	}

	public void setBackgroud() {
		// The click listener is installed before the early returns, so it exists even when no
		// image is loaded. The image step is skipped while the hosting Activity is finishing or
		// destroyed, or when no device is set.
		setBackgroundClick();
		if (getContext() == null) {
			return;
		}
		if (getContext() instanceof Activity) {
			Activity activity = (Activity) getContext();
			if (activity.isFinishing() || activity.isDestroyed()) {
				return;
			}
		}
		if (mDevice != null) {
			// Passes true when the device is offline or is_open is not 1.
			setBackgroud(!DeviceHelper.isOnline(mDevice) || mDevice.is_open != 1);
		}
	}

	protected void setBackgroundClick() {
		// 背景点击事件
		onClickListener = view -> onBackgroundClicked(view);
	}

	@SuppressLint("CheckResult")
	public void setBackgroud(final View view, final Bitmap bitmap, final String url, final boolean isFish) {
		// mContext is cast to Activity here, so this overload requires an Activity context.
		if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
			return;
		}
		// Exactly one source is used: a live bitmap when no URL is given, or the URL when no
		// bitmap is given. Supplying both, or neither, loads nothing.
		if (TextUtils.isEmpty(url) && (bitmap != null && !bitmap.isRecycled())) {
			ImageUtils.loadImage(mContext, view, bitmap, true, 0, isFish, false, null);
		} else if (!TextUtils.isEmpty(url) && bitmap == null) {
			ImageUtils.loadImage(mContext, view, url, isFish);
		}
	}

	public void setBackgroud(boolean isFish) {
		LocalThumbnail thumbnail = LocalThumbnailUtils.getInstance().getLocalThumbnail(mDevice.uuid);
		// A cached thumbnail wins only when it is newer than the device's start_time and its
		// bitmap is still usable. Otherwise the device's image_path URL is loaded.
		if (thumbnail != null && thumbnail.updatedAt > mDevice.start_time && thumbnail.bitmap != null && !thumbnail.bitmap.isRecycled()) {
			setBackgroud(bgView, thumbnail.bitmap, null, isFish);
		} else {
			setBackgroud(bgView, null, mDevice.image_path, isFish);
		}
	}

	public void setSpeed(int speed) {
		// Any speed other than 1 forces audio mute. Returning to 1 restores the last value passed
		// to setMuteOn, so the user's mute choice survives playback at other speeds.
		this.speed = speed;
		mediaSync.setSpeed(speed);
		if (speed != 1) {
			audioDecoder.setMuteOn(true);
		} else {
			audioDecoder.setMuteOn(isMuteOn);
		}
		audioDecoder.setPlaySpeed(speed);
	}

	public abstract void setZoomTextView(String start, int second);

	public abstract void hideZoomTextView(int state);

	public abstract void receiveVideoData(@NonNull AVFrames avFrame);

	public abstract void receiveVideoMiniData(@NonNull AVFrames avFrame);

	public void receiveAudioData(@NonNull AVFrames avFrame) {
		audioDecoder.addAudio(avFrame);
	}

	public void setVideoSyncPts(long audioPts) {
		audioDecoder.setVideoSyncPts(audioPts);
	}

	/**
	 * 开始录像
	 */
	public void recordStart() {
		TGLog.i(TAG, "recordStart go");
		// isRecording only mirrors the calls made here. It is set after the decoder call returns
		// and is not checked before starting or ending.
		mediaSync.recordStart();
		isRecording = true;
	}

	/**
	 * 结束录像
	 */
	public void recordEnd() {
		mediaSync.recordEnd(mContext);
		isRecording = false;
	}

	public abstract void analogZoom(float angle, boolean clockwise, int speed, int mPtzSpeed, String name);

	public abstract void analogOverZoom(float angle, float speed, int mPtzSpeed, int type);

	public void resetPlayerLocation() {
	}

	protected void textureUpdated() {
		// Trace: the first two calls see count 0 and 1 and leave the flag false; the third sees 2
		// and sets it. textureUpdatedReset returns to that starting state.
		if (surfaceTextureUpdatedCount > 1) {
			isSurfaceTextureUpdated = true;
		}
		surfaceTextureUpdatedCount++;
	}

	protected void textureUpdatedReset() {
		surfaceTextureUpdatedCount = 0;
		isSurfaceTextureUpdated = false;
	}

	public abstract void setListener();

	public abstract void setFloatView(View floatView);

	public abstract void setAnchorView(View smallView);

	public void anchorViewShow() {
	}

	public void anchorViewHide() {
	}

	protected void playerViewHide() {
		// Removes the texture view and adds it back hidden with its own layout params. The
		// re-added view ends up last among baseLayout's children.
		ViewGroup.LayoutParams textureViewParam = textureView.getLayoutParams();
		baseLayout.removeView(textureView);
		textureView.setVisibility(GONE);
		baseLayout.addView(textureView, textureViewParam);
	}

	public void switchPlayer(int currentPlayer) {
	}

	public void switchPlayerHide() {
	}

	public void playbackResetMin() {
	}

	public void setLiveViewShow(boolean isPlayLive) {
		this.isPlayLive = isPlayLive;
	}

	public void setForeSightListener(OnPlayerForeSightListener foreSightListener) {
		this.foreSightListener = foreSightListener;
	}

	private void notifyForeSightChanged(float x, float y) {
		if (foreSightListener != null) {
			// The first argument is always 0 here; x and y are passed through unchanged from the
			// overlay.
			foreSightListener.onForeSightChanged(0, x, y);
		}
	}

	private void onBackgroundClicked(View view) {
		// A background tap is reported as a single click with false.
		if (onZoomViewListener != null) {
			onZoomViewListener.onSingleClick(false);
		}
	}

	// 功能按钮
	protected OnMulBtnListener onMulBtnListener;

	public void setOnMulBtnListener(OnMulBtnListener listener) {
		this.onMulBtnListener = listener;
	}

	public void setPipBtnVisibility(int visable) {
	}

	/**
	 * 云播放
	 * 
	 * @param isRunning 是否是云播放
	 */
	public void setPlaybackRunning(boolean isRunning) {
		this.isPlaybackRunning = isRunning;
	}

	public void setSendPTZCmd(boolean isSendPTZCmd) {
		textureView.setSendPTZCmd(isSendPTZCmd);
	}

	public void setUpdateViewSizeEnable(boolean updateViewSizeEnable) {
		isUpdateViewSizeEnable = updateViewSizeEnable;
	}

	public boolean noPTZ() {
		// Returns false when no feature is set. It is true only when neither PTZ flag is
		// supported.
		return mDeviceFeature != null && !mDeviceFeature.supportPTZ && !mDeviceFeature.supportPTZ2;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Callbacks to the host about loading state, mode switches and height changes. Within this
	 * class only uploadLoading(false) is issued, from loadingHide.
	 */
	public interface CameraPlayerStatusListener {
		/*
		 * 加载loading 
		 */
		void uploadLoading(boolean loadingShow);

		/*
		 * 切换显示模式 
		 */
		void onPlayerModeChange(int playerMode, int currentPlayer);
		
		/*
		 * 改变player的高度
		 */
		void changePlayerHeight();
	}

	public void setCameraPlayerStatusListener(CameraPlayerStatusListener cameraPlayerStatusListener) {
		this.cameraPlayerStatusListener = cameraPlayerStatusListener;
	}
}
