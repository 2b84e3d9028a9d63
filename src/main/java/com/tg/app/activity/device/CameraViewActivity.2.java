/*
 * Runs the camera screen: it decides at start whether the shared container shows a playback
 * fragment or a live-view fragment, sizes the camera area for that choice, and re-lays out
 * everything when the orientation or full-screen state changes. The playback display value held by
 * mDeviceUIHelper is the shared switch: 0 means live view, and 1 or 2 means playback.
 * changeOrientation and the animation end handler read it, along with which fragment is visible.
 * Mute, recording and first-frame flags live in fields toggled by the handlers. releaseCamera
 * undoes the receiver, the recorder, pending handler messages and, for some car origins, the
 * device's Wi-Fi network.
 */
package com.tg.app.activity.device;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.zaldefen.view.CheckableView;
import com.zaldefen.view.ViewAnimFactory;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.buffering.VideoBufferingConfigure;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.R;
import com.tg.app.activity.device.camerastat.CameraViewStat;
import com.tg.app.activity.device.ui.cameraview.CameraLiveFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.PreviewAdHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.statistics.BrirolinVideoPlayStatistics;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.media.AudioRecorder;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.VideoDecoder;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraViewBaseActivity implements
		OnICameraAVListener,
		OnCameraZoomListener,
		ACCameraPlayerView.ACCameraPlayerViewClickListener {

	private final static String TAG2 = CameraViewActivity.class.getSimpleName();

	protected TGAlertDialog floatingWindowDialog;

	public RelativeLayout relCameraView;
	public RelativeLayout relToolbar;
	public FrameLayout mFlContainer;
	private View cameraTabLayout;
	private RadioGroup cameraModeGroup;

	private boolean firstFrameReported = false;
	/**
	 * Subtracted from the portrait player height when playback is shown, before the result is
	 * checked against a minimum derived from the decoder or from player_height.
	 */
	private int difHeight = 190;
	/**
	 * Compared with the target at the end of each height animation; while they differ, another
	 * short animation is chained.
	 */
	private int animHeight = 0;
	/**
	 * Height applied to the camera area for live view when the device is not a GPS car reached
	 * over a remote connection.
	 */
	private int cameraViewHeight = 0;


	/**
	 * Only the value 1 allows reportFirstFrameDecode to send anything.
	 */
	private int playMode = 0;

	private String jumpEventTime;


	private boolean audioMuted;
	private boolean fullScreen;
	private int mediaState;
	private boolean isRecording;

	private ACCameraShowErrorView errorView;
	private boolean isLivePaused;
	private CameraStatusReceiver cameraReceiver;
	private AudioRecorder audioRecorder;
	private CameraViewStat cameraViewStat;

	private String popupUrl = null;
	private int popupHeight = 0;
	private CameraLiveViewFragment liveViewFragment;
	private boolean isPlaybackRunning;
	private PlayBackBaseFragment playBackFragment;
	private CheckableView sdCardPlaybackButton;
	private CheckableView liveButton;
	private CheckableView checkView;

	private ImageButton settingsButton;

	/**
	 * Does work only on a fresh start; when the activity is recreated from saved state, the
	 * fragments and heights set here are not rebuilt.
	 */
	private void restoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			// Read from the launching intent under "ext_jump_event_time".
			jumpEventTime = getIntent().getStringExtra("ext_jump_event_time");
			boolean isOriginTwo = isOriginTwo();
			// The playback path is taken for isOriginTwo or origin 8 or 9. isOriginTwo gives
			// display 1 and startPlayback2 with 2; the other origins give display 2 and 1.
			// changeOrientation later maps display 2 to one channel and display 1 to two.
			if (isOriginTwo || mOrigin == 8 || mOrigin == 9) {
				isPlaybackRunning = true;
				mPlayerView.setPlaybackRunning(true);
				mDeviceUIHelper.setPlaybackDisplay(isOriginTwo ? 1 : 2);
				startPlayback2(isOriginTwo ? 2 : 1, true, getFrom(), popupUrl, popupHeight);
				if (mOrigin == 8 || mOrigin == 9) {
					mDeviceUIHelper.setPlaybackDisplay(2);
				} else {
					mDeviceUIHelper.setPlaybackDisplay(1);
				}

				mPlayerView.setCameraType(0);
				mPlayerView.setLiveViewShow(false);

				// checkView and sdCardPlaybackButton act as mutually exclusive tabs, and
				// liveButton is always unchecked in playback. Exactly one of the two is checked,
				// depending on isOriginTwo.
				if (checkView != null) {
					checkView.setChecked(isOriginTwo);
					if (isOriginTwo) {
						sdCardPlaybackButton.setChecked(false);
						liveButton.setChecked(false);
					}
				}

				if (sdCardPlaybackButton != null) {
					sdCardPlaybackButton.setChecked(!isOriginTwo);
					if (!isOriginTwo) {
						checkView.setChecked(false);
						liveButton.setChecked(false);
					}
				}

				// Example: a player_height of 250dp gives 300dp, or 340dp with the extra bottom
				// bar. Devices with vertical multi-channel playback take their height from
				// CameraViewHelper instead, and still get the 40dp added.
				int playHeight = (int) getResources().getDimension(R.dimen.player_height) + DimenUtil.dp2px(this, 50);
				if (CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, this)) {
					playHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature,mDevice,this);
				}

				if (hasExtraBottomBar()) {
					playHeight += DimenUtil.dp2px(this, 40);
				}

				setCameraViewHeight(playHeight);

				// commitNow runs the transaction immediately, so the playback fragment is attached
				// before the car-specific visibility changes below.
				getSupportFragmentManager().beginTransaction().replace(R.id.camera_view_container, playBackFragment).commitNow();

				if (DeviceHelper.isCar(mDevice)) {
					if (isOriginTwo) {
						if (sdCardPlaybackButton != null) {
							sdCardPlaybackButton.setVisibility(View.GONE);
						}
					} else {
						// Overwriting the origin with 7 matters later, because releaseCamera
						// removes the device Wi-Fi network for origins 7 and 8 on car devices.
						mOrigin = 7;
						if (checkView != null) {
							checkView.setVisibility(View.GONE);
						}
						if (mCamera != null) {
							mCamera.enableLanSearch();
						}
					}
				}
			} else {
				// Display 0 marks live view, so later orientation changes call setupLiveView
				// instead of rebuilding playback.
				mDeviceUIHelper.setPlaybackDisplay(0);

				if (mOrigin == 7) {
					if (checkView != null) {
						checkView.setVisibility(View.GONE);
					}
					if (mCamera != null) {
						mCamera.enableLanSearch();
						TGLog.i(TAG2, "setMaxAdaptiveThreshold 1000");
						// The buffering threshold is 1500 in single SD-card play mode; otherwise
						// it is 200 for origin 7 and 150 for all other origins.
						if (mPlayerView.isSinglePlayModeForSDCard()) {
							VideoBufferingConfigure.setThreshold(1500L);
						} else {
							VideoBufferingConfigure.setThreshold(200L);
						}
					}
				} else {
					if (mPlayerView.isSinglePlayModeForSDCard()) {
						VideoBufferingConfigure.setThreshold(1500L);
					} else {
						VideoBufferingConfigure.setThreshold(150L);
					}
					// When local AP connection is not enabled in CameraHub, LAN search is turned
					// off using the device password; it needs both mDevice and mCamera.
					if(!CameraHub.getInstance().isEnableLocalApConnect()){
						if (mDevice != null) {
							if (mCamera != null) {
								mCamera.disableLanSearch(mDevice.password);
							}
						}
					}
					if (DeviceHelper.isCar(mDevice)) {
						TGLog.i(TAG2, "setResolutionHide");
						mPlayerView.setResolutionHide(true);
						if (sdCardPlaybackButton != null) {
							sdCardPlaybackButton.setVisibility(View.GONE);
						}
					}
				}
				initLiveFragment();
				// Example: player_height 250dp plus 50dp, plus 70dp without speaker support, plus
				// 40dp with the extra bar gives 410dp. animateCameraViewHeight skips these
				// devices, so this fixed height stays.
				if (DeviceHelper.isGPSCar(mDevice) && !isLocalConnect()) {
					int width = (int) getResources().getDimension(R.dimen.player_height) + DimenUtil.dp2px(this, 50);
					if (!DeviceFeatureHelper.supportSpeaker(mDeviceFeature)) {
						width += DimenUtil.dp2px(this, 70);
					}
					if (hasExtraBottomBar()) {
						width += DimenUtil.dp2px(this, 40);
					}
					setCameraViewHeight(width);
				} else {
					setCameraViewHeight(cameraViewHeight);
				}
				getSupportFragmentManager().beginTransaction().replace(R.id.camera_view_container, liveViewFragment).commitNow();
				checkDeviceStatus();
				updateSdCardVisibility();

			}
			// Mirrors the flag to the player view; it is still false on the live path, because
			// only the playback branch sets it.
			mPlayerView.setPlaybackRunning(isPlaybackRunning);
		}
	}

	/**
	 * Checks are made in order, and each return ends the chain. A local connection skips all of
	 * them, and a foreign ICCID triggers a refresh instead of the car-server check. A car with no
	 * car server shows the error view.
	 */
	private void checkDeviceStatus() {

		if (isLocalConnect()) {
			return;
		}

		if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
			refreshOnUiThread();
			return;
		}

		if (DeviceHelper.isCar(mDevice) && DeviceHelper.getCarServer(mDevice) == null) {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	private void showLampDeviceTip(Context context, DeviceItem device) {
		// The tip is shown at most once per device and user, because a preference keyed by uuid +
		// "lamp_device_tip" + user id is set before the dialog is posted.
		if (!DeviceHelper.isLamp(device)) return;
		if (context == null) return;
		int userId = PreferenceUtil.getInt(this, "pre_user_id");
		boolean lampShowed = false;
		if (device != null) {
			lampShowed = PreferenceUtil.getBoolean(context, device.uuid + "lamp_device_tip" + userId);
		}
		if (!lampShowed) {
			if (device != null) {
				PreferenceUtil.setBoolean(context, device.uuid + "lamp_device_tip" + userId, true);
			}
			TGThreadPool.executeOnUiThread(() -> {
				showFloatingWindow(context);
			});
		}
	}

	/**
	 * Full screen uses the screen height and hides the tabs and the lower container. Leaving full
	 * screen restores the height from mediaState.
	 */
	private void updateFullScreenLayout() {
		cameraTabLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
		mFlContainer.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
		if (fullScreen) {
			setCameraViewHeight(UIUtil.getScreenHeight(this));
		} else {
			setCameraViewHeight(mediaState);
		}
		if (DeviceHelper.isMustImageCrop(mDevice)) {
			mPlayerView.updateCameraViewSize();
		}
	}

	/**
	 * The new mute state is saved under deviceId + "_mute_on" and applied to the stream only when
	 * a camera exists. The player view and a visible playback fragment are updated either way.
	 */
	private void toggleMute() {
		audioMuted = !audioMuted;
		mPlayerView.setMuteOn(audioMuted);

		if (mCamera != null) {
			PreferenceUtil.setBoolean(getBaseContext(), mCamera.deviceId + "_mute_on", audioMuted);
			if (audioMuted) {
				mCamera.stopAudio();
			} else {
				mCamera.startAudio();
			}
		}
		if (isPlaybackFragmentVisible()) {
			playBackFragment.setMute(audioMuted);
		}
	}

	/**
	 * Landscape lets the camera area fill the parent and removes the bottom margin that portrait
	 * keeps for the control bar. Portrait recomputes an explicit height and then restores either
	 * the playback fragment or the live view.
	 */
	private void changeOrientation(int newConfig) {
		isLandscape = (newConfig == Configuration.ORIENTATION_LANDSCAPE);
		if (newConfig == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_FULLSCREEN);
			if (cameraModeGroup != null) {
				cameraModeGroup.setVisibility(View.GONE);
			}
			settingsButton.setVisibility(View.GONE);
			serviceSettingItem.setVisibility(View.GONE);
			PreviewAdHelper.getInstance().closeBannerAdvert();

			if (checkView != null) {
				checkView.showTriangleView(false);
			}

			adjustFragmentLayout(mDeviceUIHelper.getPlaybackDisplay() != 0);

			mFlContainer.setVisibility(View.GONE);

			// A width and height of 0 in ConstraintLayout mean match constraints, so with
			// bottomToBottom set to the parent the camera area fills the screen.
			ConstraintLayout.LayoutParams cameraViewLayoutParams = (ConstraintLayout.LayoutParams) relCameraView.getLayoutParams();
			cameraViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
			cameraViewLayoutParams.width = 0;
			cameraViewLayoutParams.height = 0;
			relCameraView.setLayoutParams(cameraViewLayoutParams);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
			layoutParams.bottomMargin = 0;
			mPlayerView.setLayoutParams(layoutParams);
			mPlayerView.requestLayout();

			relToolbar.setPadding(DimenUtil.dp2px(this, 30), DimenUtil.dp2px(this, 10), DimenUtil.dp2px(this, 30), 0);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

			ConstraintLayout.LayoutParams cameraViewLayoutParams = (ConstraintLayout.LayoutParams) relCameraView.getLayoutParams();

			// With the bottom constraint unset, the height calculated below decides how tall the
			// camera area is.
			cameraViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
			cameraViewLayoutParams.width = 0;

			relToolbar.setPadding(DimenUtil.dp2px(this, 10), DimenUtil.dp2px(this,  10), DimenUtil.dp2px(this,  10), 0);

			boolean extraBanner = showDeviceBannerState(true);

			if (checkView != null) {
				checkView.showTriangleView(extraBanner);
			}

			initPlayerView();

			// Vertical multi-channel playback uses the helper height plus 40dp for the extra bar,
			// the same rule restoreInstanceState applies.
			if (isPlaybackFragmentVisible() && CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature,mDevice,this)) {

				int h90 = CameraViewHelper.getPlaybackHeight(mDeviceFeature,mDevice,this);
				if (hasExtraBottomBar()) {
					h90 += DimenUtil.dp2px(this, 40);
				}

				cameraViewLayoutParams.height = h90;
			} else {
				int h450 = getPlayerHeight();
				if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
					cameraViewLayoutParams.height = h450;
				} else {
					if (mDeviceUIHelper.getPlaybackDisplay() == 0) {
						cameraViewLayoutParams.height = h450;
					} else {
						// Example: h450 of 800 becomes 610. If the decoder reports aligned sizes,
						// the height is taken from the video aspect instead. Otherwise it is at
						// least player_height plus 50dp.
						cameraViewLayoutParams.height = h450 - difHeight;
						TGLog.d("CameraPlayerView", "cameraViewLayoutParams.height111 " + cameraViewLayoutParams.height);

						int playerHeight = (int) getResources().getDimension(R.dimen.player_height);
						// 完全和播放比例一致。
						VideoDecoder videoDecoder = getVideoDecoder();
						int curPlayerHeight;
						if (videoDecoder != null && videoDecoder.getAlignWidth() != 0 && videoDecoder.getAlignHight() != 0) {
							// Keeps the player's aspect equal to the decoded frame. For example, a
							// width of 1080 with a 1920x1080 aligned frame gives 607, then 50dp
							// for the bar is added.
							curPlayerHeight = (int) (AppUtil.getScreenWidth(this) * videoDecoder.getAlignHight() / (videoDecoder.getAlignWidth())) + DimenUtil.dp2px(this, 50);
							TGLog.d("CameraPlayerView", "curPlayerHeight222 " + curPlayerHeight);
							if (hasExtraBottomBar()) {
								curPlayerHeight += DimenUtil.dp2px(this, 40);
							}
							cameraViewLayoutParams.height = curPlayerHeight;
						} else {
							curPlayerHeight = playerHeight + DimenUtil.dp2px(this, 50);
						}
						// In the decoder branch this always leaves curPlayerHeight, since the
						// height was just set to it. In the fallback branch it prevents the
						// subtraction from going below player_height plus 50dp.
						cameraViewLayoutParams.height = Math.max(cameraViewLayoutParams.height, curPlayerHeight);
					}
				}
				TGLog.d("CameraPlayerView", "h450 = " + h450 + ",  cameraViewLayoutParams.height = " + cameraViewLayoutParams.height + ", difHeight = " + difHeight);
			}

			// GPS cars over a remote connection override all of the above with a fixed
			// player_height plus 50dp, plus 40dp with the extra bar.
			if (DeviceHelper.isGPSCar(mDevice) && !isLocalConnect()) {
				cameraViewLayoutParams.height = (int) getResources().getDimension(R.dimen.player_height) + DimenUtil.dp2px(this, 50);
				if (hasExtraBottomBar()) {
					cameraViewLayoutParams.height += DimenUtil.dp2px(this, 40);
				}
			}

			relCameraView.setLayoutParams(cameraViewLayoutParams);
			mPlayerView.setCameraViewSize(cameraViewLayoutParams.height);

			// Anchors the lower container below rel_camera_view_layout and stretches it to the
			// parent's remaining bottom and sides.
			ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
			layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
			layoutParams.topToBottom = R.id.rel_camera_view_layout;
			layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
			layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
			layoutParams.width = 0;
			mFlContainer.setLayoutParams(layoutParams);
			mFlContainer.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
			// The 50dp or 90dp margin is the same space added to the camera area heights above,
			// reserved below the player for the bottom bars.
			playerLayoutParams.bottomMargin = DimenUtil.dp2px(this, hasExtraBottomBar() ? 90 : 50);
			mPlayerView.setLayoutParams(playerLayoutParams);
			mPlayerView.requestLayout();

			if (cameraModeGroup != null) {
				cameraModeGroup.setVisibility(View.VISIBLE);
			}
			settingsButton.setVisibility(View.VISIBLE);

			ViewGroup.LayoutParams layoutParams2 = relCameraView.getLayoutParams();
			TGLog.d("CameraPlayerView", "height=" + layoutParams2.height + ",w = " + layoutParams2.width);
			if (mDeviceUIHelper.getPlaybackDisplay() != 0) {
				final int nowTimeValue;
				if (playBackFragment == null) {
					nowTimeValue = 0;
				} else {
					nowTimeValue = playBackFragment.getNowTimeValue();
				}
				final String recordDay;
				if (playBackFragment == null) {
					recordDay = "";
				} else {
					recordDay = playBackFragment.getRecordDay();
				}
				TGLog.d("TIME_TEST", "recordDay=" + recordDay + ", time == " + DateUtil.formatTimeHHmmss(nowTimeValue));
				// The playback fragment is rebuilt only when it has no position yet: a time of
				// zero or less, or an empty record day. An existing position is kept across
				// rotation.
				if (nowTimeValue <= 0 || StringUtils.isEmpty(recordDay)) {
					int videoChannleNum = mDeviceUIHelper.getPlaybackDisplay() == 2 ? 1 : 2;
					createPlaybackFragment(layoutParams2, mDeviceUIHelper.getPlaybackDisplay(), videoChannleNum, false);
				}
				mPlayerView.setZoomView(View.GONE);
				mPlayerView.setFocusingView(View.GONE, false);

				if (playBackFragment != null) {
					playBackFragment.showWebView();
				}
			} else {
				setupLiveView(layoutParams2, false);
			}
		}

		updateCustomerToolbar();

		// The playback bar is shown only in portrait; the toolbar and player view are refreshed
		// for both orientations.
		setPlaybackBarVisible(!isLandscape);

		mPlayerView.onOrientationChanged(newConfig,
                mDeviceUIHelper.getPlaybackDisplay() != 0,
                isPlaybackRunning);
	}

	/**
	 * GPS cars over a remote connection are never animated, so their fixed height set elsewhere is
	 * kept.
	 */
	private void animateCameraViewHeight(int from, int end, long duration, final String from1) {
		if (DeviceHelper.isGPSCar(mDevice) && !isLocalConnect()) {
			return;
		}
		TGLog.d("relCameraView", "createValueAnimate start :" + from + " end: " + end + ", end1 = " + end + ", from = " + from1);
		ViewAnimFactory viewAnimFactory = new ViewAnimFactory();
		viewAnimFactory.setView(relCameraView);
		ObjectAnimator anim = ObjectAnimator.ofInt(viewAnimFactory, "height", from, end);
		anim.setDuration(duration);
		anim.addUpdateListener((animation -> {
			onHeightAnimated(animation);
		}));
		mPlayerView.resetPlayerLocation();
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animation.setupEndValues();
				if (animHeight != end) {
					animateCameraViewHeight(animHeight, end, 100, from1);
				} else {
					if (isPlaybackFragmentVisible()) {
						if (CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, getBaseContext())) {
							mPlayerView.updateView();
						}
						playBackFragment.addPlayBackFooterView();
					}
					if (isLiveFragmentActive()) {
						liveViewFragment.updateDeviceFeature(mDeviceFeature);
						mPlayerView.updateView();
					}
					if (DeviceHelper.isMustImageCrop(mDevice)) {
						mPlayerView.updateCameraViewSize();
					}
				}
			}

			@Override
			@RequiresApi(api = Build.VERSION_CODES.KITKAT)
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		anim.start();
	}

	private void dismissFloatingWindow(View view) {
		if (floatingWindowDialog != null && floatingWindowDialog.isShowing()) {
			floatingWindowDialog.dismiss();
		}
	}

	/**
	 * Recording ends only when one is in progress and value is true; the screen saver is ended on
	 * the UI thread.
	 */
	private void stopRecording(boolean value) {
		if (isRecording && value) {
			mPlayerView.recordEnd();
			runOnUiThread(() -> {
				endScreenSaver();
			});
			isRecording = false;
		}
	}

	/**
	 * Stores the flag in isLivePaused and passes it on. playBackFragment must already exist,
	 * because it is not null-checked here.
	 */
	private void setPlaybackControl(boolean isPlaying) {
		isLivePaused = isPlaying;
		playBackFragment.playBackControl(isLivePaused);
	}


	/**
	 * Reports at most once, until firstFrameReported is reset elsewhere. Playback mode must be
	 * active and the visible playback fragment must have started a playback request before. The
	 * Wi-Fi flag comes from the device type.
	 */
	private void reportFirstFrameDecode() {
		if (playMode == 1) {
			if (playBackFragment != null && playBackFragment.isVisible() && playBackFragment.getTGPlayback() != null && playBackFragment.getTGPlayback().isPlaybackRecordCalledBefore()) {
				if (!firstFrameReported) {
					boolean isWifiOrCard = DeviceTypeHelper.isWifiDevice(mDevice.device_type);
					BrirolinVideoPlayStatistics.reportPlaybackFirstFrameDownload(isWifiOrCard, false);
					BrirolinVideoPlayStatistics.resetStartTimePlayBackDecode();
					firstFrameReported = true;
				}
			} else {
				TGLog.i(TAG2, "reportCardFirstFrameDecode: skip reportCardFirstFrameDecode, because not called play a time before !");
			}
		}
	}

	/**
	 * The settings icon switches to the "more" variant whenever the PTZ panel is needed.
	 */
	private void updateSettingsIcon() {
		if (isPtzPanelNeeded()) {
			settingsButton.setImageResource(R.mipmap.icon_camera_settings_more);
		} else {
			settingsButton.setImageResource(R.drawable.ic_brirolin_global_icon_setting_white);
		}
	}

	/**
	 * Does nothing unless the live fragment is a CameraLiveFragment.
	 */
	private void setPtzControlClickable(boolean clickable) {
		if (liveViewFragment instanceof CameraLiveFragment){
			((CameraLiveFragment) liveViewFragment).setPtzControlViewClickable(clickable);
		}
	}

	private void releaseCamera() {
		TGLog.i(TAG2, "onActivityDestroy");
		TGLog.trace(TAG2);
		if (cameraViewStat != null) {
			cameraViewStat.onDestroy();
		}

		if (audioRecorder != null) {
			audioRecorder.release();
		}
		audioRecorder = null;
		// unregisterReceiver throws if the receiver was never registered or was already removed,
		// so any failure is swallowed and the release steps after it still run.
		try {
			unregisterReceiver(cameraReceiver);
		} catch (Throwable e) {
		}
		//取消所有的延迟消息
		handler.removeCallbacksAndMessages(null);

		// For car devices with origin 7 or 8, the device's AP network, named from the configured
		// prefix plus the uuid, is removed. The camera then disconnects and LAN search is turned
		// off.
		if ((mOrigin == 7 || mOrigin == 8) && DeviceHelper.isCar(mDevice)) {
			String wifi = ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + mDevice.uuid;
			TGLog.d("wifi = " + wifi);
			BizWiFiUtil.removeDeviceWifi();
			WiFiScanManager.scanner().removeNetwork(this, wifi);
			if (mCamera != null) {
				mCamera.disconnect();
				if (mDevice != null) {
					mCamera.disableLanSearch(mDevice.password);
				}
			}
		}
	}
}
