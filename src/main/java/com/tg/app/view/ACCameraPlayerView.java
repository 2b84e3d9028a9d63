/*
 * Builds the camera player screen: it inflates a fixed layout of overlays (toolbar, zoom and focus
 * bars, lens switch, record timer, status, battery and info views) and puts one player view under
 * them. The player is chosen from the device's channel layout: single, picture-in-picture (plain
 * or swapped), three-way or four-way. Construction fills the player from global device objects;
 * setDeviceItem and setDeviceFeature can later replace that player and reapply state to it.
 * Listener setters store their listener in a field and push all of them through
 * syncPlayerListeners, so a replaced player keeps them. Incoming audio/video frames, zoom
 * positions, resolution, speed and PTZ state go to the current player or to the outer
 * ACCameraPlayerViewClickListener.
 */
package com.tg.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import com.alibaba.fastjson.JSON;
import com.zaldefen.view.PlayerTopInfoView;
import com.zaldefen.view.PtzView;
import com.zaldefen.view.SolarBatteryView;
import com.zaldefen.view.TGFocusingView;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.activity.device.settings.config.DeviceConfigManager;
import com.tg.app.adapter.PlaybackSpeedAdapter;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.helper.CameraBottomSheetDialogHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceModelHelper;
import com.tg.app.helper.DeviceUIHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.listener.OnMulBtnListener;
import com.tg.app.listener.OnPlayerForeSightListener;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.util.CropVideoCapability;
import com.tg.app.util.LogUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.widget.ZoomView;
import com.tg.appcommon.android.AbImageUtil;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.DeviceModelBean;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.OnMediaFormatChangedListener;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.OnScreencapListener;
import com.tg.data.media.VideoDecoder;
import com.tg.data.media.VideoFileRecorder;

import io.objectbox.Box;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Acts as click listener for the record-time strip and the player status view. Any click is first
 * reported as a screen click, and a click on the record strip also stops recording.
 */
public class ACCameraPlayerView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "ACCameraPlayerView";
    /**
     * Chooses the swapped picture-in-picture variant. It is read from ActivityHelper.getSwapScreen
     * for the device uuid and the stored user id. swapScreen(DeviceFeature) compares it with the
     * stored value to decide whether to rebuild the player.
     */
    private boolean swapScreen = false;
    /**
     * Width and height that configureRecordScale asks VideoFileRecorder to scale to when the
     * device model requires conversion and the source is playback or the high-resolution option.
     */
    public static final int MAGE_1080P_W = 1920;
    public static final int MAGE_1080P_H = 1080;
    private int cameraType;//0:预览,1:回放sd卡,2:回放云
    /**
     * Quality code last passed to setResolution. getResolution treats 5 as a special default,
     * getIndex maps it back to a list position, and onClickSelectResolution overwrites it.
     */
    private int resolution;
    /**
     * While true, receiveVideoData, receiveVideoMiniData and receiveAudioData drop frames.
     * playerHide sets it only for the duration of its own call.
     */
    public boolean mResetPlayer = false;
    /**
     * Read by setCameraType in live mode to hide the resolution button. Four-way players always
     * hide that button, whatever this flag says.
     */
    public boolean isResolutionHide = false;
    /**
     * When true, receiveAudioData drops audio frames before they reach the player. setMuteOn also
     * clears the player's audio sync at the moment of muting.
     */
    private boolean muteOn;
    /**
     * Kept so setDeviceFeature can re-enable or disable view-size updates on a freshly created
     * player with the same value the caller last set.
     */
    private boolean updateViewSize = true;
    /**
     * Last value given to setLiveViewShow. It is reapplied to a replaced player, and it gates
     * updatePtzSupport at the end of initZoomLenses.
     */
    private boolean liveViewShownFlag = true;
    /**
     * Speed text shown in the top info view. refreshTopInfo writes it only when it is non-empty,
     * so an earlier value stays on screen until a new bitrate arrives.
     */
    private String bitrateText = "";
    private String signalText = "";
    /**
     * Playback pause state. showPlaybackControl uses it to choose between the resume and pause
     * buttons. setPlaybackState and mediaSyncPause set it, and setCameraType in live mode and
     * updatePlaybackControlVisibility clear it.
     */
    private boolean playbackPaused = false;
    /**
     * True while recorded playback is running. Together with cameraType it separates live mode, SD
     * playback (type 1) and cloud playback (type 2) in the isLiveMode and isPlaybackType* helpers.
     */
    private boolean playbackRunning = false;
    /**
     * Stored user id appended to the per-device preference keys for battery and record indicators,
     * so each user on the phone keeps separate settings.
     */
    private int userId = 0;
    /**
     * Starts true and mirrors whether the toolbar was last hidden or shown through
     * setToolbarVisibilityImpl and hidePlaybackUi. While true, updatePlaybackControlVisibility
     * keeps the playback control hidden.
     */
    private boolean toolbarHidden = true;

    /**
     * Given to every player view this class creates, so tapping the player's multi-button asks the
     * outer listener to show the bars again.
     */
    private final OnMulBtnListener mulBtnListener = new OnMulBtnListener() {
        @Override
        public void onClick(View v) {
            if (null != clickListener) {
                clickListener.onShowBar();
            }
        }
    };

    /**
     * Overlay views bound by id from the inflated layout in bindViews. They exist only after init
     * has run, and most methods below dereference them without null checks.
     */
    private CameraPlayerToolbarView toolbarView;
    private LinearLayout recordTimeLayout;
    private CameraPlayerPlayBackControlView playBackControlView;
    private TextView recordTimeView;
    private TextView playbackTimeView;
    private TextView watchTimeView;
    private View playbackTimelineView;
    private ZoomView zoomView;
    private TGFocusingView focusingView;
    private TextView zoomTextView;
    private PlayerTopInfoView topInfoView;
    private ImageView thumbnailView;
    private LinearLayout thumbnailLayout;
    private TextView hintView;
    private RadioGroup lensesGroup;
    private RadioButton farRadioButton;
    private RadioButton nearRadioButton;
    private CameraPlayerStatusView playerStatusView;
    private TextView livePlayerStatusView;
    private TextView zoomTipView;
    private CameraBatteryStatusView batteryStatusView;
    private SolarBatteryView solarBatteryView;
    private CameraPlayerPtzView ptzView;
    private SimServicePayBanner simServicePayBanner;
    /**
     * Current player implementation, created in code rather than inflated. It is always inserted
     * at index 0 of anchorLayout so the overlays draw above it, and setDeviceFeature may swap it
     * for another class.
     */
    private CameraPlayerView playerView;

    /**
     * Listeners kept here rather than only handed to the player, so syncPlayerListeners can attach
     * them again after the player is replaced.
     */
    private OnScreencapListener screencapListener;
    private OnMediaPlayListener mediaPlayListener;
    private OnMediaFormatChangedListener formatChangedListener;
    private ACCameraPlayerViewClickListener clickListener;
    private OnZoomViewListener zoomViewListener;
    private OnCameraZoomListener cameraZoomListener;
    private CameraPlayerView.CameraPlayerStatusListener cameraPlayerStatusListener;

    private Context context;
    /**
     * Supplies getPlaybackDisplay(); a value of 0 is treated as the real-time (live) layout
     * throughout. It must be set before the zoom, focus, PTZ and banner methods run, because they
     * call it without a null check.
     */
    private DeviceUIHelper deviceUIHelper;
    /**
     * Capabilities of the current device. It may be null until setDeviceFeature runs, and several
     * helpers fall back to deviceItem when it is.
     */
    private DeviceFeature deviceFeature;
    private DeviceItem deviceItem;
    private DeviceModelBean deviceModelBean;
    /**
     * Per-device settings read from ObjectBox by uuid in initDeviceInfo. It supplies the stored
     * quality per channel, the recording type and the cloud resolution flag.
     */
    public DeviceSettingsInfo mDeviceSettingsInfo;
    /**
     * Zoom positions for channels 0 to 3. updateZoomLenses writes them and mirrors them into
     * deviceFeature, and initZoomLenses replays them onto the zoom widgets. A negative zoomPos
     * skips the whole zoom setup.
     */
    private float zoomPos;
    private float zoomPos2;
    private float zoomPos3;
    private float zoomPos4;
    /**
     * Selected lens, 0 near and 1 far. It is written by the radio-group listener and by
     * setLensesType, and it also becomes deviceFeature.currentPlayer on devices without
     * multi-channel support.
     */
    private int lensesType = 0;

    /**
     * Popup listing the four channels, created anew on each showPlayerSelectPopup call after
     * dismissing any one still showing.
     */
    private PopupWindow popupWindow;
    private TGFocusingView.OnFocusTouchListener focusTouchListener;
    private PtzView.OnPtzControlTouchListener ptzControlTouchListener;
    private OnPlayerForeSightListener foreSightListener;
    private CameraPlayerPlayBackControlView.OnControlClickListener controlClickListener;

    /**
     * Container from the layout that hosts the player view at index 0. Player views also receive
     * it as their anchor view.
     */
    private ConstraintLayout anchorLayout;

    public ACCameraPlayerView(Context context) {
        super(context, null);
        init(context);
    }

    /**
     * Both attribute-taking constructors run init, which inflates the layout and creates the first
     * player view from global device state.
     */
    public ACCameraPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ACCameraPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Scales bm to exactly dstWidth by dstHeight, ignoring aspect ratio, into a new RGB_565 bitmap
     * with no alpha. For example, 1920x1080 scaled to 172x100 uses sx about 0.0896 and sy about
     * 0.0926, so the picture is stretched slightly vertically.
     */
    public static Bitmap getBitmap(Bitmap bm, int dstWidth, int dstHeight) {
        float sx = (float) dstWidth * 1.0f / (float) bm.getWidth();
        float sy = (float) dstHeight * 1.0f / (float) bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy, 0, 0);
        Bitmap bm2 = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bm2);
        Paint paint = new Paint();
        canvas.drawBitmap(bm, matrix, paint);
        return bm2;
    }

    /**
     * Built in initListeners and handed to the player through syncPlayerListeners. It shows the
     * scale tip, then forwards each event to zoomViewListener if one is set.
     */
    private OnZoomViewListener zoomListener;
    private boolean isShowRecord;

    /**
     * Optional overlay given to multi-channel players when they are created or replaced. It must
     * be set before the player is built to be passed in at creation.
     */
    private View floatView;

    /**
     * True whenever the player is the four-way view. showPlaybackControl then leaves the pause and
     * resume buttons untouched.
     */
    public boolean isSinglePlayModeForSDCard() {
        return (playerView instanceof CameraPlayerFourVerticalView);
    }

    /**
     * Defaults to enabled when no device item is known yet. Otherwise it reads the per-uuid
     * fore-sight setting from DeviceConfigManager.
     */
    private boolean getIsOpenForeSight() {
        return null == deviceItem || DeviceConfigManager.getConfigForeSightById(String.valueOf(deviceItem.uuid));
    }

    /**
     * Requires bindViews and addPlayerView to have run first, because it registers on bound views
     * and the toolbar callbacks read playerView.
     */
    private void initListeners() {
        zoomListener = new OnZoomViewListener() {
            @Override
            public boolean onDoubleClick(int channel) {
                if (null != zoomViewListener) {
                    return zoomViewListener.onDoubleClick(channel);
                }
                // With no outer listener, a double click counts as handled.
                return true;
            }

            @SuppressLint({"DefaultLocale", "SetTextI18n"})
            @Override
            public void onScale(float scale) {
                // The three-way player shows its own zoom text, so the shared tip is skipped
                // there. Otherwise a scale of 2.345 is shown as "2.3X".
                if (!(playerView instanceof CameraPlayerThreeVerticalView)) {
                    zoomTipView.setText(String.format("%.1f", scale) + "X");
                    zoomTipView.setVisibility(View.VISIBLE);
                }

                if (null != zoomViewListener) {
                    zoomViewListener.onScale(scale);
                }
            }

            @Override
            public void onSingleClick(boolean isOpen) {
                if (null != zoomViewListener) {
                    zoomViewListener.onSingleClick(isOpen);
                }
            }
        };


        recordTimeLayout.setOnClickListener(this);
        playerStatusView.setOnClickListener(this);
        lensesGroup.setOnCheckedChangeListener(this::onLensesCheckedChanged);
        toolbarView.setToolbarViewClickListener(new CameraPlayerToolbarView.CameraPlayerToolbarViewClickListener() {

            @Override
            public boolean isShow() {
                // The toolbar reports itself hidden only for a four-way player in display mode 0.
                // Every other player, and four-way in any other mode, returns true.
                return !(playerView instanceof CameraPlayerFourVerticalView) || ((CameraPlayerFourVerticalView) playerView).mPlayerDisplayMode != 0;
            }

            @Override
            public void onMicphoneLandClick() {
                // The zoom bar is hidden before the microphone UI opens and the bars are shown
                // again.
                setZoomViewVisible(View.GONE, true);
                if (null != clickListener) {
                    clickListener.onMicphoneLandClick();
                    clickListener.onShowBar();
                }
            }

            @Override
            public void onMuteOnClick() {
                if (null != clickListener) {
                    clickListener.onMuteOnClick();
                }
            }

            @Override
            public void onPlayBackControlClick() {
                if (null != clickListener) {
                    clickListener.onPlayBackControlClick();
                }

                setZoomViewVisible(View.GONE, true);
            }

            @Override
            public void onPtzControlClick() {
                if (null != clickListener) {
                    clickListener.onPtzControlClick();
                    clickListener.onShowBar();
                }

                setZoomViewVisible(View.GONE, true);
            }

            @Override
            public void onScreenFullClick() {
                if (null != clickListener) {
                    clickListener.onScreenFullClick();
                }

                // Switches the picture-in-picture zoom channel only when the device does not
                // require image cropping. The outer listener is notified in both cases.
                if (!DeviceHelper.isMustImageCrop(deviceItem)) {
                    screenFullPlay();
                }
            }

            @Override
            public void onSpeedClick(View anchor) {
                // While the record timer is visible, a recording is in progress, so the speed list
                // is refused with a toast instead of opened.
                if (recordTimeLayout.getVisibility() == View.VISIBLE) {
                    MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                } else {
                    List<String> speeds = getSpeed();
                    if (null != clickListener) {
                        clickListener.onShowSpeed(speeds);
                        clickListener.onShowBar();
                    }
                }

            }

            @Override
            public void onChangePlayerClick(View anchor) {
                // The popup highlights the current channel and lists all four.
                showPlayerSelectPopup(anchor, getCurrentPlayer());
            }

            @Override
            public void onResolutionChanged(View anchor) {
                resolutionChanged();
            }

            @Override
            public void onScreenCapClick() {
                screenCapClick();
            }

            @Override
            public void onScreenShotResult() {
                screenShotResult();
            }
        });
        // Tapping the playback timeline acts like the toolbar's playback control button.
        playbackTimelineView.setOnClickListener(this::onPlaybackClick);
        playBackControlView.setClickListener(this::onPlaybackControlState);
    }

    /**
     * Play/pause toggles from the playback control view go through the same recording check as
     * other playback changes.
     */
    void onPlaybackControlState(boolean isPaused) {
        showPlaybackControlState(isPaused);
    }

    /**
     * Battery indicator is shown unless the user stored false for this device and user. A missing
     * preference key counts as shown.
     */
    private boolean isBatteryShown() {
        return !PreferenceUtil.contains(getContext(), "pre_settings_battery_uuid_" + getUuid() + userId) || PreferenceUtil.getBoolean(getContext(), "pre_settings_battery_uuid_" + getUuid() + userId);
    }

    /**
     * Applies the quality stored for whichever channel is current: channel 0 uses quality, 1 uses
     * quality2, 2 uses quality3 and 3 uses quality4. It falls back to the global current-device
     * uuid when deviceItem is missing. If no settings row exists for the uuid, nothing changes.
     */
    private void applyStoredQuality() {
        Box<DeviceSettingsInfo> deviceSettingsInfoBox = ObjectBoxUtil.getDeviceSettingsInfo();
        if (null != deviceSettingsInfoBox) {
            String uuid = null == deviceItem ? "" : deviceItem.uuid;
            if (StringUtils.isEmpty(uuid)) {
                uuid = (String) TGApplicationBase.getInstance().getGlobalObject("cur_device_uuid");
            }

            DeviceSettingsInfo deviceSettingsInfo = deviceSettingsInfoBox.query().equal(DeviceSettingsInfo_.uuid, uuid).build().findFirst();
            if (null != deviceSettingsInfo) {
                int quality = deviceSettingsInfo.quality;
                if (playerView.getCurrentPlayer() == 1) {
                    quality = deviceSettingsInfo.quality2;
                } else if (playerView.getCurrentPlayer() == 2) {
                    quality = deviceSettingsInfo.quality3;
                } else if (playerView.getCurrentPlayer() == 3) {
                    quality = deviceSettingsInfo.quality4;
                }

                setResolution(quality);
            }
        }
    }

    /**
     * Runs during construction, before setDeviceItem or setDeviceFeature, so it reads the global
     * current-device uuid and feature instead. Branch order matters: three-way is tested before
     * four-way, and both before picture-in-picture, which also needs the global feature to belong
     * to the current uuid. Anything else gets a single view without anchor or float view.
     */
    private void addPlayerView() {
        ConstraintLayout.LayoutParams playerViewParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);

        playerViewParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        playerViewParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        playerViewParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        playerViewParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

        String curUuid = (String) TGApplicationBase.getInstance().getGlobalObject("cur_device_uuid");
        DeviceFeature curDeviceFeature = (DeviceFeature) TGApplicationBase.getInstance().getGlobalObject("cur_device_feature");
        final boolean foreSightOpen = getIsOpenForeSight();
        if (DeviceHelper.supportThreeWayChannels(curDeviceFeature, deviceItem)) {
            TGLog.d(TAG, "addPlayerView supportThreeWayChannels");
            CameraPlayerThreeVerticalView pVerticalView = new CameraPlayerThreeVerticalView(context);
            setThreePlayerViewListener(pVerticalView);
            pVerticalView.setOpenOverlap(false);
            pVerticalView.setOnSwitchPlayerListener(this::switchPlayer);
            pVerticalView.setForeSightEnable(false);
            // In the three-way layout the main fore-sight overlay is always off. The sub overlay
            // is on when fore-sight is enabled and any of the first three channels supports
            // location-in-picture.
            pVerticalView.setForeSightSubEnable(foreSightOpen && null != curDeviceFeature && (curDeviceFeature.supportLocInPic || curDeviceFeature.supportLocInPic2 || curDeviceFeature.supportLocInPic3));
            playerView = pVerticalView;

            TGLog.d("ZoomView", "addPlayerView pVerticalView");
            playerView.setAnchorView(anchorLayout);
            playerView.setOnMulBtnListener(mulBtnListener);
            anchorLayout.addView(playerView, 0, playerViewParams);
            if (null != floatView) {
                playerView.setFloatView(floatView);
            }
        } else if (DeviceHelper.supportFourWayChannels(curDeviceFeature, deviceItem)) {
            TGLog.d(TAG, "addPlayerView supportFourWayChannels");
            CameraPlayerFourVerticalView pVerticalView = new CameraPlayerFourVerticalView(context);
            setFourPlayerViewListener(pVerticalView);
            pVerticalView.setOpenOverlap(false);
            pVerticalView.setOnSwitchPlayerListener(this::switchPlayer);
            pVerticalView.setForeSightEnable(false);
            // Same as the three-way case but also counting the fourth channel's
            // location-in-picture support.
            pVerticalView.setForeSightSubEnable(foreSightOpen && null != curDeviceFeature && (curDeviceFeature.supportLocInPic || curDeviceFeature.supportLocInPic2 || curDeviceFeature.supportLocInPic3 || curDeviceFeature.supportLocInPic4));
            playerView = pVerticalView;

            TGLog.d("ZoomView", "addPlayerView supportFourWayChannels");
            playerView.setAnchorView(anchorLayout);
            playerView.setOnMulBtnListener(mulBtnListener);
            anchorLayout.addView(playerView, 0, playerViewParams);
            if (null != floatView) {
                playerView.setFloatView(floatView);
            }
        } else if (!StringUtils.isEmpty(curUuid) && DeviceHelper.supportMultiChannels(curDeviceFeature, deviceItem) && (null != curDeviceFeature && StringUtils.equalsIgnoreCase(curUuid, curDeviceFeature.uuid))) {

            TGLog.d(TAG, "addPlayerView addPlayerView");
            // Swap preference is read here for the global uuid because deviceItem is usually not
            // set yet during construction.
            swapScreen = isSwapScreen(curUuid);

            CameraPlayerPiPVerticalView pVerticalView = createPiPView();
            pVerticalView.setOpenOverlap(false);
            pVerticalView.setOnCameraPlayerListener(new CameraPlayerPiPView.OnCameraPlayerPiPViewListener() {
                @Override
                public boolean isRealTimeUI() {
                    // The player treats the UI as real-time when the playback display mode is 0.
                    return deviceUIHelper.getPlaybackDisplay() == 0;
                }

                @Override
                public void onChanged(int select) {
                    // Channel 1 selected in the picture-in-picture view maps to the far lens radio
                    // button.
                    setLensesChanged(select == 1);
                }

            });
            TGLog.d(TAG, "枪球联动打开2:" + foreSightOpen);
            // curDeviceFeature is non-null here because the branch condition checked it.
            pVerticalView.setForeSightEnable(curDeviceFeature.supportLocInPic && foreSightOpen);
            pVerticalView.setForeSightSubEnable(curDeviceFeature.supportLocInPic2 && foreSightOpen);
            pVerticalView.setMimicTerocular(curDeviceFeature.mimicTerocular);
            pVerticalView.setOnSwitchPlayerListener(this::switchPlayer);
            playerView = pVerticalView;

            TGLog.d("ZoomView", "addPlayerView pVerticalView");
            playerView.setAnchorView(anchorLayout);
            playerView.setOnMulBtnListener(mulBtnListener);
            anchorLayout.addView(playerView, 0, playerViewParams);
            if (null != floatView) {
                playerView.setFloatView(floatView);
            }
        } else {
            CameraPlayerSingleView cameraPlayerSingleView = new CameraPlayerSingleView(context);
            playerView = cameraPlayerSingleView;
            playerView.setOnMulBtnListener(mulBtnListener);
            TGLog.d(TAG, "addPlayerView CameraPlayerSingleView");

            anchorLayout.addView(playerView, 0, playerViewParams);
        }
    }

    /**
     * The swapped class is created when swapScreen is set. Both are returned as the
     * picture-in-picture type.
     */
    private CameraPlayerPiPVerticalView createPiPView() {
        TGLog.d(TAG, "new CameraPlayerPiPVerticalView isSwapScreen2:" + swapScreen);
        return swapScreen ? new CameraPlayerPiPSwapVerticalView(context) : new CameraPlayerPiPVerticalView(context);
    }

    /**
     * Order matters: the layout must be inflated and anchorLayout found before addPlayerView, and
     * bindViews ends in initDeviceInfo, which needs playerView. initListeners comes last because
     * it uses both.
     */
    private void init(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.layout_camera_player_view, this);

        anchorLayout = v.findViewById(R.id.player_view);

        addPlayerView();


        bindViews(v);

        initListeners();
        // The toolbar starts pushed 60dp down and the zoom and focus bars 40dp sideways in
        // opposite directions, mirrored for right-to-left layouts. Their show animations later
        // translate them back to 0.
        int toolbarViewTransY = DimenUtil.dp2px(context, 60);
        int transX = DimenUtil.dp2px(context, 40);
        toolbarView.animate().translationY(toolbarViewTransY).start();
        transX = ((getLayoutDirection()) == LAYOUT_DIRECTION_RTL) ? -transX : transX;
        zoomView.animate().translationX(transX).start();
        focusingView.animate().translationX(-transX).start();
        userId = PreferenceUtil.getInt(getContext(), "pre_user_id");
    }

    /**
     * A stored per-device, per-user preference wins. With no key, DeviceHelper.isShowRecord
     * decides from the device item and settings.
     */
    private boolean isRecordShown() {
        return !PreferenceUtil.contains(getContext(), "pre_settings_video_uuid_" + getUuid() + userId) ? DeviceHelper.isShowRecord(deviceItem, mDeviceSettingsInfo) : PreferenceUtil.getBoolean(getContext(), "pre_settings_video_uuid_" + getUuid() + userId);
    }

    /**
     * Decides whether the recording badge shows. It is false when the indicator is turned off.
     * Otherwise record function 2 means recording and 1 means not. Any other value falls back to
     * the settings: a positive total, record type 2, and a device that has media.
     */
    private boolean isVideoRecording() {
        boolean result = false;
        boolean isShowRecord = isRecordShown();
        if (!isShowRecord) {
            return result;
        }

        byte fun = DeviceFeatureHelper.getRecordFun(deviceFeature);
        if (fun == 2) {
            result = true;
        } else if (fun == 1) {
            result = false;
        } else {
            DeviceSettingsInfo dsi = mDeviceSettingsInfo;
            if (null != dsi && dsi.total > 0 && dsi.recordType == 2 && !DeviceFeatureHelper.isNoMedia(deviceFeature)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Prefers the device item uuid and falls back to the settings uuid, giving an empty string
     * when neither exists. The result feeds the preference keys.
     */
    private String getUuid() {
        String uuid = null == deviceItem ? "" : deviceItem.uuid;
        if (StringUtils.isEmpty(uuid)) {
            uuid = null == mDeviceSettingsInfo ? "" : mDeviceSettingsInfo.uuid;
        }

        return uuid;
    }

    /**
     * initDeviceInfo runs at the end because it writes into the top info and solar views bound
     * just above.
     */
    private void bindViews(View v) {
        toolbarView = v.findViewById(R.id.rel_camera_player_toolbar);
        recordTimeLayout = v.findViewById(R.id.ll_camera_player_record_time);
        recordTimeView = v.findViewById(R.id.tv_camera_player_record_time);
        zoomView = v.findViewById(R.id.camera_player_zoomview);
        focusingView = v.findViewById(R.id.camera_player_focus);
        zoomTextView = v.findViewById(R.id.tv_zoom);
        playerStatusView = v.findViewById(R.id.camera_player_status);
        livePlayerStatusView = v.findViewById(R.id.livePlayerStatus);
        zoomTipView = v.findViewById(R.id.tv_camera_player_view_zoom);
        thumbnailView = v.findViewById(R.id.iv_camera_player_thumbnail);
        thumbnailLayout = v.findViewById(R.id.ll_camera_player_thumbnail);
        playbackTimeView = v.findViewById(R.id.tv_camera_player_playback_time);
        lensesGroup = v.findViewById(R.id.rg_camera_lenses);
        farRadioButton = v.findViewById(R.id.rb_lenses_far);
        nearRadioButton = v.findViewById(R.id.rb_lenses_near);
        batteryStatusView = v.findViewById(R.id.camera_player_battery_status_laytout);
        solarBatteryView = v.findViewById(R.id.camera_player_solar_battery);
        ptzView = v.findViewById(R.id.camera_player_ptz);
        playbackTimelineView = v.findViewById(R.id.ll_camera_player_playback_timeline);
        watchTimeView = v.findViewById(R.id.tv_camera_player_watch_time);
        playBackControlView = v.findViewById(R.id.camera_player_playback_control);
        topInfoView = v.findViewById(R.id.camera_player_top_info);
        simServicePayBanner = v.findViewById(R.id.sim_banner);
        initDeviceInfo();
    }

    /**
     * Fires both for taps and for programmatic setChecked calls. The checked button gets the
     * highlighted background and color, and the other is cleared. On devices without multi-channel
     * support it also writes the lens as the current player, refreshes PTZ and tells the outer
     * listener, passing whether the button was pressed so taps can be told apart from code.
     */
    void onLensesCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton rb_lenses_far = group.findViewById(R.id.rb_lenses_far);
        RadioButton rb_lenses_near = group.findViewById(R.id.rb_lenses_near);

        View rb = lensesGroup.findViewById(checkedId);
        if (checkedId == R.id.rb_lenses_far) {
            rb_lenses_far.setBackgroundResource(R.drawable.btn_radio_far_near_checked_bg);
            rb_lenses_far.setTextColor(getResources().getColor(R.color.far_near_btn_selected));
            rb_lenses_near.setBackgroundResource(0);
            rb_lenses_near.setTextColor(getResources().getColor(R.color.far_near_btn_not_selected));
            lensesType = 1;
        } else {
            rb_lenses_near.setBackgroundResource(R.drawable.btn_radio_far_near_checked_bg);
            rb_lenses_near.setTextColor(getResources().getColor(R.color.far_near_btn_selected));
            rb_lenses_far.setBackgroundResource(0);
            rb_lenses_far.setTextColor(getResources().getColor(R.color.far_near_btn_not_selected));
            lensesType = 0;
        }

        TGLog.i(TAG, "setPrimaryView  " + ((checkedId == R.id.rb_lenses_far) ? 1 : 0));
        // Multi-channel devices switch channels through the player view, so the lens change is not
        // forwarded for them.
        if (!DeviceHelper.supportMultiChannels(deviceFeature, deviceItem)) {
            if (null != deviceFeature) {
                deviceFeature.currentPlayer = lensesType;
            }
            updatePtzControl(lensesType);

            clickListener.onLensesChanged(lensesType, rb.isPressed());
        }
    }

    void onPlaybackClick(View v) {
        if (null != clickListener) {
            clickListener.onPlayBackControlClick();
        }
    }

    /**
     * Maps the camera type to the player's media type code: live 0 becomes 2, SD playback 1
     * becomes 3, and cloud playback 2 becomes 1.
     */
    private void updateMediaType() {
        int mediaType = 2;
        if (cameraType == 2) {
            mediaType = 1;
        } else if (cameraType == 1) {
            mediaType = 3;
        }

        if (null != playerView) {
            playerView.setMediaType(mediaType);
        }

        // SD card playback has no picture-in-picture button
        if (mediaType == 3) {
            playerView.setPipBtnVisibility(View.GONE);
        }
    }

    /**
     * True only while cloud playback is running and the stored cloud resolution is 0. With no
     * settings loaded it is false.
     */
    private boolean isCloudResolution() {
        boolean result = false;
        if (isPlaybackType2()) {
            if (null != mDeviceSettingsInfo) {
                result = mDeviceSettingsInfo.cloudResolution == 0;
            }
        }
        return result;
    }

    private boolean isPlaybackType2() {
        return playbackRunning && cameraType == 2;
    }

    private boolean isLiveCamera() {
        return cameraType == 0;
    }

    /**
     * Requires deviceFeature to be non-null, since it reads support2Lenses directly once the
     * camera is live.
     */
    private boolean isLensesAvailable() {
        return isLiveCamera() && deviceFeature.support2Lenses;
    }

    private void hideViews(LinearLayout linearLayout, TextView zoomTextView) {
        linearLayout.setVisibility(View.GONE);
        zoomTextView.setVisibility(View.GONE);
    }

    /**
     * Uses the feature uuid when a feature is set, otherwise the device item uuid. With neither it
     * returns false.
     */
    private boolean loadSwapScreen() {
        int userId = PreferenceUtil.getInt(context, "pre_user_id");
        if (null != deviceFeature) {
            return ActivityHelper.getSwapScreen(context, deviceFeature.uuid, userId);
        }

        if (null != deviceItem) {
            return ActivityHelper.getSwapScreen(context, deviceItem.uuid, userId);
        }

        return false;
    }

    /**
     * A level of -1 updates only the speed text, which is how updateBitrate calls it. Any other
     * level clears the signal text and lets DeviceHelper draw the signal image for that level.
     */
    private void refreshTopInfo(int level) {
        if (!StringUtils.isEmpty(bitrateText)) {
            topInfoView.getSpeedView().setText(bitrateText);
        }

        if (level != -1) {
            topInfoView.getSignalView().setText("");
            DeviceHelper.setSignalImage(deviceItem, topInfoView.getSignalView(), level);
        }
    }

    /**
     * Called from bindViews, setDeviceItem and setDeviceFeature. It loads the device's stored
     * settings, applies the stored quality of the current channel, shows or hides the recording
     * badge, and points the top info view at the device uuid. It also always hides the solar
     * battery view and reinstalls the focus forwarder.
     */
    @SuppressLint("SetTextI18n")
    public void initDeviceInfo() {
        if (null != deviceItem) {
            Box<DeviceSettingsInfo> deviceSettingsInfoBox = ObjectBoxUtil.getDeviceSettingsInfo();
            if (null != deviceSettingsInfoBox) {
                mDeviceSettingsInfo = deviceSettingsInfoBox.query().equal(DeviceSettingsInfo_.uuid, deviceItem.uuid).build().findFirst();
                if (null != mDeviceSettingsInfo) {
                    int quality = mDeviceSettingsInfo.quality;
                    if (playerView.getCurrentPlayer() == 1) {
                        quality = mDeviceSettingsInfo.quality2;
                    } else if (playerView.getCurrentPlayer() == 2) {
                        quality = mDeviceSettingsInfo.quality3;
                    } else if (playerView.getCurrentPlayer() == 3) {
                        quality = mDeviceSettingsInfo.quality4;
                    }

                    setResolution(quality);
                }
            }
        }

        // userId is reloaded here because isVideoRecording builds its preference key from it.
        userId = PreferenceUtil.getInt(getContext(), "pre_user_id");
        boolean isVideoRecording = isVideoRecording();
        TGLog.d("VideoType", "showVideoRecording 12 = " + isVideoRecording);
        topInfoView.getRecording().setVisibility(isVideoRecording ? View.VISIBLE : View.GONE);
        // The settings uuid is preferred for the top info view, and the device item uuid is used
        // when the settings are missing or carry an empty uuid.
        String uuid = "";
        if (null != mDeviceSettingsInfo) {
            uuid = mDeviceSettingsInfo.uuid;
        }

        if (StringUtils.isEmpty(uuid)) {
            uuid = null == deviceItem ? "" : deviceItem.uuid;
        }
        topInfoView.showUI(uuid, true);
        topInfoView.showView(uuid, true);


        solarBatteryView.setVisibility(GONE);
        initFocusTouchListener();
    }

    /**
     * The wrapper reads focusTouchListener at event time, so a later setFocusTouchListener takes
     * effect without installing the wrapper again.
     */
    private void initFocusTouchListener() {
        focusingView.setFocusTouchListener(new TGFocusingView.OnFocusTouchListener() {
            @Override
            public void onShortCmd(int cmd) {
                if (null != focusTouchListener) {
                    focusTouchListener.onShortCmd(cmd);
                }
            }

            @Override
            public void onStopCmd() {
                if (null != focusTouchListener) {
                    focusTouchListener.onStopCmd();
                }
            }

            @Override
            public void onTouch(boolean start, boolean autoZoom) {
                if (null != focusTouchListener) {
                    focusTouchListener.onTouch(start, autoZoom);
                }
            }

            @Override
            public void onLongCmd(int cmd) {
                if (null != focusTouchListener) {
                    focusTouchListener.onLongCmd(cmd);
                }
            }
        });
    }

    /**
     * Playback controls replace PTZ and speaker only when isPlayBack is true and the screen is not
     * a live, landscape, multi-channel PTZ view. For example, with live, multi-channel PTZ and
     * landscape, isPlayBack=true still falls through to PTZ handling. Otherwise PTZ shows in
     * landscape and hides in portrait, and the speaker is added only in live landscape.
     */
    public void showControlBtn(boolean isPlayBack) {
        boolean showPlayback = !(isLiveCamera() && DeviceFeatureHelper.supportMultiChannelsPtz(deviceFeature) && isLandscape()) && isPlayBack;
        if (showPlayback) {
            toolbarView.setPlayback(true);
        } else {
            if (null != deviceFeature) {
                if (DeviceFeatureHelper.supportPTZ(deviceFeature)) {
                    if (isLandscape()) {
                        toolbarView.supportPTZ();
                    } else {
                        toolbarView.hidePTZ();
                    }
                }

                if (deviceFeature.supportSpeaker) {
                    if (isLiveCamera()) {
                        if (isLandscape()) {
                            toolbarView.supportSpeaker();
                        }
                    }
                }
            }

        }
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The battery indicator shows only when the user has not turned it off and the device is a
     * battery device.
     */
    private void updateBatteryStatus() {
        showBatteryImage();

        boolean showBattery = isBatteryShown();

        boolean show = showBattery && isBatteryDevice();
        topInfoView.showBattery(show);
    }

    /**
     * True when the feature marks a battery camera, or when DeviceHelper classifies the device
     * item as battery powered even without a feature.
     */
    private boolean isBatteryDevice() {
        return deviceFeature != null && deviceFeature.isBatteryCam || DeviceHelper.isBatteryDevice(deviceItem);
    }

    /**
     * Returns the four-way player's display mode, or -1 for any other player.
     */
    public int getPlayerDisplayMode() {
        if (playerView instanceof CameraPlayerFourVerticalView) {
            return ((CameraPlayerFourVerticalView) playerView).mPlayerDisplayMode;
        }
        return -1;
    }

    private void setBatteryText(boolean isBatteryDevice, int functionFlag, int syncVersion) {
        topInfoView.setBattery(isBatteryDevice, functionFlag, syncVersion);
    }

    /**
     * A mode change in the four-way player resizes the host and shows the outer PTZ panel only for
     * mode 1.
     */
    private void onFourPlayerPortraitChanged(int playerMode) {
        if (null != clickListener) {
            clickListener.onAdjustHeight(false);
            clickListener.setPtzControlViewVisible(playerMode == 1);
        }
    }

    private void setFourPlayerViewListener(CameraPlayerFourVerticalView playerView) {
        playerView.setOnPortraitModeChangedListener((playerMode) -> onFourPlayerPortraitChanged(playerMode));
    }

    private void onThreePlayerPortraitChanged(int playerMode) {
        if (null != clickListener) {
            clickListener.onAdjustHeight(false);
            clickListener.setPtzControlViewVisible(playerMode == 1);
        }
    }

    private void setThreePlayerViewListener(CameraPlayerThreeVerticalView playerView) {
        playerView.setOnPortraitModeChangedListener((playerMode) -> onThreePlayerPortraitChanged(playerMode));
    }

    /**
     * Runs only when zoomPos is non-negative and a feature exists. It branches by channel layout:
     * multi-channel players get a zoom listener, zoom feature and saved factor for each channel,
     * and the shared zoom bar is hidden. The single-channel path keeps the shared bar and may show
     * the lens switch. Channels whose zoom feature has startAnalogZoom replay their saved position
     * through analogZoom with duration 0 and no animation. It is called again after every
     * orientation change.
     */
    public void initZoomLenses() {
        if (null != deviceFeature) {
            TGLog.d("ZoomView", "deviceFeature =" + deviceFeature + ", zoomPos = " + zoomPos + ", zoomPos2 = " + zoomPos2 + ", zoomPos3 = " + zoomPos3 + ", zoomPos4 = " + zoomPos4 + ", deviceFeature.supportZoom = " + deviceFeature.supportZoom + ",deviceFeature.support2Lenses=" + deviceFeature.support2Lenses);
        }
        if (zoomPos >= 0 && null != deviceFeature) {
            if (deviceFeature.supportZoom) {
                zoomView.setOnCameraZoomListener(cameraZoomListener);
                zoomView.initZoom(deviceFeature.getZoomFeature(0));
                zoomView.setZoomFactor(zoomPos);
                lensesGroup.setVisibility(View.GONE);
            } else {
                // Devices without optical zoom hide the zoom bar and its text.
                hideViews(zoomView, zoomTextView);
            }
            // Four-way devices keep one zoom control per channel inside the player, so the shared
            // bar and lens switch are hidden.
            if (DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem)) {
                lensesGroup.setVisibility(View.GONE);

                if (playerView instanceof CameraPlayerFourVerticalView) {
                    zoomView.setVisibility(View.GONE);
                    ((CameraPlayerFourVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 0);
                    ((CameraPlayerFourVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 1);
                    ((CameraPlayerFourVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 2);
                    ((CameraPlayerFourVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 3);
                    ((CameraPlayerFourVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(0), 0);
                    ((CameraPlayerFourVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(1), 1);
                    ((CameraPlayerFourVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(2), 2);
                    ((CameraPlayerFourVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(3), 3);
                    ((CameraPlayerFourVerticalView) playerView).setZoomFactor(zoomPos, 0);
                    ((CameraPlayerFourVerticalView) playerView).setZoomFactor(zoomPos2, 1);
                    ((CameraPlayerFourVerticalView) playerView).setZoomFactor(zoomPos3, 2);
                    ((CameraPlayerFourVerticalView) playerView).setZoomFactor(zoomPos4, 3);

                    if (null != deviceFeature.getZoomFeature(0)) {
                        TGLog.d("ZoomView", "startAnalogZoom = " + deviceFeature.getZoomFeature(0).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(0).startAnalogZoom) {
                            analogZoom(zoomPos, 0, false, 0, "zoom_init");
                        }
                    }
                    if (null != deviceFeature.getZoomFeature(1)) {
                        TGLog.d("ZoomView", "startAnalogZoom1 = " + deviceFeature.getZoomFeature(1).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(1).startAnalogZoom) {
                            analogZoom(zoomPos2, 0, false, 1, "zoom_init");
                        }
                    }
                    if (null != deviceFeature.getZoomFeature(2)) {
                        TGLog.d("ZoomView", "startAnalogZoom2 = " + deviceFeature.getZoomFeature(2).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(2).startAnalogZoom) {
                            analogZoom(zoomPos3, 0, false, 2, "zoom_init");
                        }
                    }
                    if (null != deviceFeature.getZoomFeature(3)) {
                        TGLog.d("ZoomView", "startAnalogZoom3 = " + deviceFeature.getZoomFeature(3).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(3).startAnalogZoom) {
                            analogZoom(zoomPos4, 0, false, 3, "zoom_init");
                        }
                    }
                }
            } else if (DeviceHelper.supportMultiChannels(deviceFeature, deviceItem)) {
                lensesGroup.setVisibility(View.GONE);

                if (playerView instanceof CameraPlayerPiPVerticalView) {
                    zoomView.setVisibility(View.GONE);
                    ((CameraPlayerPiPVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 0);
                    ((CameraPlayerPiPVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 1);
                    ((CameraPlayerPiPVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(0), 0);
                    ((CameraPlayerPiPVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(1), 1);

                    ((CameraPlayerPiPVerticalView) playerView).setZoomFactor(zoomPos, 0);
                    ((CameraPlayerPiPVerticalView) playerView).setZoomFactor(zoomPos2, 1);

                    if (null != deviceFeature.getZoomFeature(0)) {
                        TGLog.d("ZoomView", "startAnalogZoom = " + deviceFeature.getZoomFeature(0).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(0).startAnalogZoom) {
                            analogZoom(zoomPos, 0, false, 0, "zoom_init");
                        }
                    }
                    if (null != deviceFeature.getZoomFeature(1)) {
                        TGLog.d("ZoomView", "startAnalogZoom1 = " + deviceFeature.getZoomFeature(1).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(1).startAnalogZoom) {
                            analogZoom(zoomPos2, 0, false, 1, "zoom_init");
                        }
                    }
                }
            } else if (DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem)) {
                lensesGroup.setVisibility(View.GONE);

                if (playerView instanceof CameraPlayerThreeVerticalView) {
                    zoomView.setVisibility(View.GONE);
                    ((CameraPlayerThreeVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 0);
                    ((CameraPlayerThreeVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 1);
                    ((CameraPlayerThreeVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 2);
                    ((CameraPlayerThreeVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(0), 0);
                    ((CameraPlayerThreeVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(1), 1);
                    ((CameraPlayerThreeVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(2), 2);
                    ((CameraPlayerThreeVerticalView) playerView).setZoomFactor(zoomPos, 0);
                    ((CameraPlayerThreeVerticalView) playerView).setZoomFactor(zoomPos2, 1);
                    ((CameraPlayerThreeVerticalView) playerView).setZoomFactor(zoomPos3, 2);

                    if (null != deviceFeature.getZoomFeature(0)) {
                        TGLog.d("ZoomView", "startAnalogZoom = " + deviceFeature.getZoomFeature(0).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(0).startAnalogZoom) {
                            analogZoom(zoomPos, 0, false, 0, "zoom_init");
                        }
                    }
                    if (null != deviceFeature.getZoomFeature(1)) {
                        TGLog.d("ZoomView", "startAnalogZoom1 = " + deviceFeature.getZoomFeature(1).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(1).startAnalogZoom) {
                            analogZoom(zoomPos2, 0, false, 1, "zoom_init");
                        }
                    }
                    if (null != deviceFeature.getZoomFeature(2)) {
                        TGLog.d("ZoomView", "startAnalogZoom1 = " + deviceFeature.getZoomFeature(2).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(2).startAnalogZoom) {
                            analogZoom(zoomPos3, 0, false, 2, "zoom_init");
                        }
                    }
                }
            } else {
                if (null != deviceFeature.getZoomFeature(0)) {
                    TGLog.d("ZoomView", "startAnalogZoom = " + deviceFeature.getZoomFeature(0).startAnalogZoom);
                    if (deviceFeature.getZoomFeature(0).startAnalogZoom) {
                        analogZoom(zoomPos, 0, false, 0, "zoom_init");
                    }
                }

                // Two-lens single-channel devices derive the lens from the zoom position. The lens
                // switch appears only in live mode, when the toolbar is visible and the device
                // allows shortcuts.
                if (deviceFeature.support2Lenses) {
                    setLensesType(zoomPos);
                    if (toolbarView.getVisibility() == View.VISIBLE) {
                        if (isLiveCamera() && !deviceFeature.noShortcut) {
                            lensesGroup.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }

            // Real PTZ support is refreshed only while the live view is shown.
            if (liveViewShownFlag) {
                updatePtzSupport();
            }
        }


        // Applies even when the zoom setup above was skipped, so a multi-channel layout never
        // shows the shared zoom bar.
        if (DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem) || DeviceHelper.supportMultiChannels(deviceFeature, deviceItem) || DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem)) {
            zoomView.setVisibility(View.GONE);
        }
    }

    /**
     * Truncates the zoom position to an int, so 0.7 gives 0 and 1.0 gives 1, and the divider check
     * can then force the far lens. Checking a radio button runs onLensesCheckedChanged, which sets
     * lensesType again and notifies the outer listener.
     */
    private void setLensesType(float zoomPos) {
        lensesType = (int) zoomPos;
        if (null != deviceFeature && deviceFeature.support2Lenses) {
            if (isZoomOverDivider()) {
                lensesType = 1;//远镜头
            }

            if (!deviceFeature.supportMultiChannels) {
                deviceFeature.currentPlayer = lensesType;
            }


            TGLog.d("type = " + lensesType + ", supportZoom = " + deviceFeature.supportZoom);
            if (deviceFeature.supportZoom) {
                // With optical zoom the zoom bar decides whether the lens is far. Without it, 0
                // means near and anything else far.
                if (zoomView.isFar(lensesType)) {
                    farRadioButton.setChecked(true);
                    updatePtzControl(1);
                } else {
                    nearRadioButton.setChecked(true);
                    updatePtzControl(0);
                }
            } else {
                if (lensesType == 0) {
                    nearRadioButton.setChecked(true);
                    updatePtzControl(0);
                } else {
                    farRadioButton.setChecked(true);
                    updatePtzControl(1);
                }
            }
        }
    }

    /**
     * Ignored outside live mode or for single-lens devices. Otherwise it checks the matching radio
     * button, which triggers the lens listener.
     */
    public void setLensesChanged(boolean far) {
        if (isLensesAvailable()) {
            if (far) {
                farRadioButton.setChecked(true);
            } else {
                nearRadioButton.setChecked(true);
            }
        }
    }

    /**
     * index counts options without the leading current-value entry. getQualityIndex reads
     * values[index + 1], and the outer listener receives the current channel with the new quality.
     */
    public void onClickSelectResolution(List<String> values, int index) {
        int quality = getQualityIndex(values, index);

        setResolution(quality);
        clickListener.onResolutionChanged(playerView.getCurrentPlayer(), quality);
    }

    /**
     * Lists with two or fewer entries give false. Otherwise it is true when the current label, the
     * first entry, equals the second entry, the first listed option. For example, [HD, HD, SD]
     * gives true and [SD, HD, SD] gives false.
     */
    public boolean isHighResolution() {
        boolean result = false;

        List<String> values = getResolution();
        if (values.size() > 2) {
            String defaultResolution = values.get(0);
            String resolution = values.get(1);
            return StringUtils.equalsIgnoreCase(defaultResolution, resolution);
        }

        return result;
    }

    private boolean isLiveMode() {
        return !playbackRunning && cameraType == 0;
    }

    /**
     * Showing slides the lens switch back to 0 over 240ms. Hiding slides it left by its own width
     * plus 40dp and sets GONE only when the animation ends, so it stays tappable while it slides.
     */
    private void setLensesView(int visible) {
        if (visible == View.VISIBLE) {
            lensesGroup.animate().translationX(0).setDuration(240).setListener(null).start();
            lensesGroup.setVisibility(visible);
        } else {
            int transX = DimenUtil.dp2px(context, 40);
            lensesGroup.animate().translationX(-lensesGroup.getWidth() - transX).setDuration(240).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    lensesGroup.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    private boolean isPlaybackType1() {
        return playbackRunning && cameraType == 1;
    }

    /**
     * Chooses how recordings are scaled before the player starts recording. Models that must
     * convert, while playing back or on the high-resolution option, record at 1920x1080. Otherwise
     * an exactly 16:9 frame smaller than 1280x720 is scaled up to 1280x720: 640x360 passes because
     * 640*9 equals 360*16 and its area of 230400 is below 921600. Other frames keep their size.
     */
    private void configureRecordScale() {
        boolean tempIsTransImage = DeviceModelHelper.isMustConvert(deviceModelBean);
        TGLog.i(TAG, "isTransImage = " + tempIsTransImage + "，isPlaybackRunning = " + playbackRunning + ", isHighResolution = " + isHighResolution());
        if (tempIsTransImage && (playbackRunning || isHighResolution())) {
            VideoFileRecorder.getInstance().setScaleVideo(true);
            VideoFileRecorder.getInstance().setScaleWitdh(MAGE_1080P_W);
            VideoFileRecorder.getInstance().setScaleHeight(MAGE_1080P_H);
        } else {
            Bitmap bitmap = getTextureViewBmp();
            if (bitmap != null && bitmap.getWidth() * 9 == bitmap.getHeight() * 16 && bitmap.getWidth() * bitmap.getHeight() < 1280 * 720) {
                VideoFileRecorder.getInstance().setScaleVideo(true);
                VideoFileRecorder.getInstance().setScaleWitdh(1280);
                VideoFileRecorder.getInstance().setScaleHeight(720);
            }
        }


        if (null != playerView) {
            playerView.recordStart();
        }
    }

    /**
     * playerNames holds the current channel name first, then the names for channels 0 to 3. values
     * drops that head, so a list position equals the channel index, and the head is used only to
     * highlight the current row. The popup is centred horizontally on the anchor and placed above
     * it, raised by one item height per row.
     */
    private void showPlayerSelectPopup(View anchor, int currentPlayer) {
        List<String> playerNames = new ArrayList<>();
        String currentPlayerText = CameraBottomSheetDialogHelper.getPicture(currentPlayer);
        playerNames.add(currentPlayerText);
        playerNames.add(CameraBottomSheetDialogHelper.getPicture(0));
        playerNames.add(CameraBottomSheetDialogHelper.getPicture(1));
        playerNames.add(CameraBottomSheetDialogHelper.getPicture(2));
        playerNames.add(CameraBottomSheetDialogHelper.getPicture(3));

        View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.layout_popwindow_playback_speed, null);
        ListView lv = layoutView.findViewById(R.id.list_playback_speed);
        String[] values = new String[playerNames.size() - 1];
        for (int i = 0; i < playerNames.size(); i++) {
            if (i == 0) {
                continue;
            }
            values[i - 1] = playerNames.get(i);
        }

        PlaybackSpeedAdapter adapter = new PlaybackSpeedAdapter(values);
        adapter.setCurrent(currentPlayerText);
        lv.setAdapter(adapter);

        if ((popupWindow != null) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        popupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring first lets the content size be known before the popup is positioned.
        layoutView.measure(0, 0);
        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int width = (int) getResources().getDimension(R.dimen.playback_speed_item_width);
        int height = (int) (getResources().getDimension(R.dimen.playback_speed_item_height) * values.length);
        int xoff = (width - anchor.getWidth()) / 2;
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - xoff, location[1] - (0 + height));
        lv.setOnItemClickListener((parent, view, position, id) -> {
            String text = values[position];

            int playerBeforeClick = getCurrentPlayer();
            onchangePlayerClick(text, position);

            // The outer listener hears about a channel change only when the chosen position
            // differs from the channel before the click.
            if (playerBeforeClick != position) {
                if (null != clickListener) {
                    clickListener.onChangePlayerClick();
                }
            }

            popupWindow.dismiss();
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Only the four-way player supports choosing a full-screen channel. For other players this
     * does nothing.
     */
    public void onchangePlayerClick(String text, int currentPlayer) {
        if (playerView instanceof CameraPlayerFourVerticalView) {
            toolbarView.setChangePlayerVisibility(true);
            toolbarView.setChangePlayerText(text);
            ((CameraPlayerFourVerticalView) playerView).changeFullScreenPlayer(currentPlayer);
        }
    }

    /**
     * Hides the shared zoom tip, and the three-way player also hides its own zoom text.
     */
    public void setZoomHidden() {
        zoomTipView.setVisibility(GONE);
        if (playerView instanceof CameraPlayerThreeVerticalView) {
            ((CameraPlayerThreeVerticalView) playerView).setZoomHidden();
        }
    }

    /**
     * Only two-lens devices with capability zoom and no multi-channel support have a divider. With
     * a divider of 2.0, a zoomPos of 2.5 returns true and selects the far lens. A divider of 0 or
     * less never counts.
     */
    private boolean isZoomOverDivider() {
        boolean result = false;

        if (deviceFeature.is2LensesCapZoom() && (!deviceFeature.supportMultiChannels)) {
            float zoomDivider = deviceFeature.getZoomFeature(0).zoomDivider;
            if (zoomDivider > 0) {
                if (zoomPos >= deviceFeature.getZoomFeature(0).zoomDivider) {
                    return true;
                }
            }
        }

        return result;
    }

    public boolean isPlaybackPause() {
        return playbackPaused;
    }

    /**
     * With no player the video is reported as not paused.
     */
    public boolean isVideoPause() {
        return (null != playerView) ? playerView.isVideoPause() : false;
    }

    /**
     * Reapplies the fore-sight overlays after the setting changes. The three-way player disables
     * the main overlay right after it is set and enables the sub overlay from any of its three
     * channels.
     */
    public void updateForeSightState() {
        if (null == deviceFeature) {
            return;
        }

        final boolean foreSightOpen = getIsOpenForeSight();
        playerView.setForeSightEnable(deviceFeature.supportLocInPic && foreSightOpen);

        if (playerView instanceof CameraPlayerPiPVerticalView) {
            ((CameraPlayerPiPVerticalView) playerView).setForeSightSubEnable(deviceFeature.supportLocInPic2 && foreSightOpen);
        } else if (playerView instanceof CameraPlayerThreeVerticalView) {
            playerView.setForeSightEnable(false);
            ((CameraPlayerThreeVerticalView) playerView).setForeSightSubEnable((deviceFeature.supportLocInPic || deviceFeature.supportLocInPic2 || deviceFeature.supportLocInPic3) && foreSightOpen);
        }
    }

    private boolean isHighResolutionLive() {
        return isLiveMode() && isHighResolution();
    }

    /**
     * HD full size is used for high-resolution live, cloud playback at resolution 0 and SD
     * playback. Everything else uses the SD full size.
     */
    private boolean needsHdThumbnail() {
        return isHighResolutionLive() || isCloudResolution() || isPlaybackType1();
    }

    /**
     * Runs on a pool thread. The frame is scaled to the device's HD or SD full size, or, when
     * neither size is known, a small 16:9 frame is scaled up to 1280x720. A save result of 0 is
     * treated as success by showThumbnail.
     */
    private void saveScaledThumbnail(Bitmap bitmap) {
        int[] wh = null;
        if (needsHdThumbnail()) {
            wh = getHDFullSize();
        } else {
            wh = getSDFullSize();
        }

        if (null != wh && wh.length >= 2) {
            bitmap = AbImageUtil.getScaleBitmap(bitmap, wh[0], wh[1], false);
        } else if (bitmap.getWidth() * 9 == bitmap.getHeight() * 16 && bitmap.getWidth() * bitmap.getHeight() < 1280 * 720) {
            bitmap = AbImageUtil.getScaleBitmap(bitmap, 1280, 720, false);
        }

        int result = ImageUtils.saveFile(context, bitmap);
        showThumbnail(bitmap, result);
    }

    /**
     * The frame is captured on the calling thread and saved on a pool thread. When the current
     * channel equals the feature's mimicTerocular value, the frame is split by CropVideoCapability
     * and each piece is saved.
     */
    public void saveBmp2Gallery() {
        TGLog.d(TAG, "saveBmp2Gallery ");
        Bitmap bitmap = getTextureViewBmp();
        TGLog.d(TAG, "saveBmp2Gallery 8");
        if (null == bitmap) {
            return;
        }

        if (null != deviceFeature && deviceFeature.mimicTerocular == playerView.getCurrentPlayer()) {
            TGThreadPool.execute(() -> saveCroppedThumbnail(bitmap));
        } else {
            TGLog.d(TAG, "saveBmp2Gallery bmp w:" + bitmap.getWidth() + " h:" + bitmap.getHeight());
            TGThreadPool.execute(() -> saveScaledThumbnail(bitmap));
        }
    }

    /**
     * Each crop is scaled and saved on its own, so the screenshot callbacks run once per crop.
     */
    private void saveCroppedThumbnail(Bitmap bitmap) {
        for (Bitmap cropBitmap : CropVideoCapability.getCropBitmaps(bitmap)) {
            int[] wh = null;
            if (needsHdThumbnail()) {
                wh = getHDFullSize();
            } else {
                wh = getSDFullSize();
            }

            if (null != wh && wh.length >= 2) {
                cropBitmap = AbImageUtil.getScaleBitmap(cropBitmap, wh[0], wh[1], false);
            } else if (cropBitmap.getWidth() * 9 == cropBitmap.getHeight() * 16 && cropBitmap.getWidth() * cropBitmap.getHeight() < 1280 * 720) {
                cropBitmap = AbImageUtil.getScaleBitmap(cropBitmap, 1280, 720, false);
            }

            int result = ImageUtils.saveFile(context, cropBitmap);
            showThumbnail(cropBitmap, result);
        }
    }

    private void showThumbnailImage(Bitmap bitmap) {
        thumbnailView.setImageBitmap(bitmap);
        thumbnailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A non-zero save result reports failure to the outer listener and stops there. The thumbnail is scaled to
     * 86x50dp on the calling thread and shown on the UI thread, and the success callback follows.
     */
    public void showThumbnail(Bitmap bitmap, int result) {
        if (result != 0) {
            if (null != clickListener) {
                clickListener.onScreenShotResult(false);
            }
            return;
        }

        if (null != bitmap) {
            Bitmap thumbnail = getBitmap(bitmap, DimenUtil.dp2px(context, 86), DimenUtil.dp2px(context, 50));
            TGThreadPool.executeOnUiThread(() -> showThumbnailImage(thumbnail));
            LogUtils.matTrackCustomKVEvent(getContext(), "live_play", "LPJ");
        }

        if (null != clickListener) {
            clickListener.onScreenShotResult(true);
        }
    }

    /**
     * PTZ support is checked on channel 0 for type 1 and on channel 1 for any other type, and PTZ
     * also requires the real-time layout. Two-lens single-channel devices attach the touch
     * listener in landscape, or in portrait only when PTZ is available, and tell the outer
     * listener whether to show the PTZ panel. Multi-channel devices only toggle the touch listener
     * and toolbar button.
     */
    private void updatePtzControl(int type) {
        boolean supportPTZ = DeviceFeatureHelper.supportPTZ(deviceFeature, type == 1 ? 0 : 1);
        final boolean ptzContiansAvailable = deviceUIHelper.getPlaybackDisplay() == 0 && supportPTZ;
        if (null != deviceFeature && deviceFeature.support2Lenses && !deviceFeature.supportMultiChannels) {
            if (AppUtil.isLandscape(getContext())) {
                if (ptzContiansAvailable) {
                    playerView.setPtzControlTouchListener(ptzControlTouchListener);
                    toolbarView.supportPTZ();
                } else {
                    toolbarView.hidePTZ();
                }
            } else {
                playerView.setPtzControlTouchListener(ptzContiansAvailable ? ptzControlTouchListener : null);
                toolbarView.hidePTZ();
            }

            // Repeats the hide after the orientation branches so an unavailable PTZ is always
            // detached, whatever the orientation.
            if (!ptzContiansAvailable) {
                playerView.setPtzControlTouchListener(null);
                toolbarView.hidePTZ();
            }

            if (null != clickListener) {
                clickListener.setPtzControlViewVisible(ptzContiansAvailable);
            }
        } else if (null != deviceFeature && deviceFeature.supportMultiChannels) {
            playerView.setPtzControlTouchListener(ptzContiansAvailable ? ptzControlTouchListener : null);
            if (ptzContiansAvailable) {
                toolbarView.supportPTZ();
            } else {
                toolbarView.hidePTZ();
            }
        }
    }

    /**
     * Rebuilds zoom and focus controls, re-enables view-size updates and hides the zoom tip before
     * the toolbar is laid out for the new orientation.
     */
    public void onOrientationChanged(int newConfig, boolean fullScreen, boolean showPlaybackUi) {
        initZoomLenses();
        initFocusView();
        setUpdateViewSize(true);
        setZoomHidden();

        TGLog.i(TAG, "onOrientationChanged");
        toolbarView.onOrientationChanged(newConfig, fullScreen);

        // Portrait hides the timeline, uses 10dp side padding, hides PTZ on single-channel devices
        // and may show the SIM banner.
        if (newConfig == Configuration.ORIENTATION_PORTRAIT) {
            playbackTimelineView.setVisibility(GONE);

            int margin = DimenUtil.dp2px(context, 10);
            toolbarView.setPadding(margin, 0, margin, toolbarView.getPaddingBottom());

            if (fullScreen) {
                toolbarView.setPlayback(showPlaybackUi);
            }

            if (!DeviceHelper.supportMultiChannels(deviceFeature, deviceItem)) {
                toolbarView.hidePTZ();
            }
            setSimServicePayBannerShow();
        } else {
            // Landscape pins the toolbar to the parent's bottom, left and right with 30dp side
            // padding, enables speaker and PTZ for live video, and always hides the SIM banner.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) toolbarView.getLayoutParams();
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            final int p = DimenUtil.dp2px(context, 30);
            toolbarView.setPadding(p, 0, p, toolbarView.getPaddingBottom());
            playbackTimelineView.setPadding(p, 0, p, toolbarView.getPaddingBottom());
            toolbarView.setLayoutParams(lp);

            if (isLiveCamera()) {
                if (null != deviceFeature && deviceFeature.supportSpeaker) {
                    toolbarView.supportSpeaker();
                }

                if (DeviceFeatureHelper.supportPTZ(deviceFeature)) {
                    toolbarView.supportPTZ();
                }
            }
            simServicePayBanner.setVisibility(GONE);
        }
    }

    public void ptzDirection(int ptzDirection, boolean isTouchDown) {
        ptzView.direction(ptzDirection, isTouchDown);
    }

    public void ptzDirectionHide() {
        ptzView.hide();
    }

    /**
     * Starting playback hides the top info and PTZ button. Stopping it does not bring them back
     * here.
     */
    public void setPlaybackRunning(boolean isPlaybackRunning) {
        this.playbackRunning = isPlaybackRunning;
        playerView.setPlaybackRunning(isPlaybackRunning);

        if (isPlaybackRunning) {
            topInfoView.setVisibility(GONE);
        }
        if (playbackRunning) {
            toolbarView.hidePTZ();
        }
    }

    /**
     * A null value hides the text. Otherwise the remaining amount (total minus used) is divided by
     * 60 and rounded up: 61 gives 2 and uses the plural string, 60 gives 1 and uses the singular
     * string. The text stays hidden when nothing remains.
     */
    private void updateWatchTime(WatchTime watchTime) {
        if (null == watchTime) {
            watchTimeView.setVisibility(GONE);
            return;
        }

        int remainingTime = watchTime.getTotal() - watchTime.getUsed();
        watchTimeView.setVisibility(remainingTime > 0 ? VISIBLE : GONE);
        float e = 60F;
        int minute = (int) Math.ceil(remainingTime / e);
        String playbackTimeText = getResources().getString(R.string.car_watch_times);
        if (minute == 1) {
            playbackTimeText = getResources().getString(R.string.car_watch_time);
        }
        Spanned sp = HtmlCompat.fromHtml(String.format(playbackTimeText, minute), HtmlCompat.FROM_HTML_MODE_LEGACY);
        watchTimeView.setText(sp);
    }

    /**
     * Posts to the UI thread so it can be called from any thread.
     */
    public void setWatchTime(WatchTime watchTime) {
        TGThreadPool.executeOnUiThread(() -> updateWatchTime(watchTime));
    }

    /**
     * The returned list starts with the current label, followed by the options. Arrays.asList is
     * backed by the array, so reversing the list also reverses camera_live_resolutions. For [A, B]
     * the options become [B, A] and the default is B, or A when resolution is 5. With
     * feature-supplied resolutions, QualityUIHelper supplies both the options and the default.
     */
    private List<String> getResolution() {
        String[] camera_live_resolutions = getResources().getStringArray(R.array.camera_live_resolution);
        List<String> values = Arrays.asList(camera_live_resolutions);
        Collections.reverse(values);
        String defaultValue = camera_live_resolutions[0];
        if (resolution == 5) {
            defaultValue = camera_live_resolutions[1];
        }
        if (null != deviceFeature && null != deviceFeature.getSupportResolutions()) {
            values = QualityUIHelper.getQualitys(deviceFeature);
            defaultValue = QualityUIHelper.getQualityType(deviceFeature, resolution);
        }

        List<String> result = new ArrayList<>();
        result.add(defaultValue);
        result.addAll(values);
        return result;
    }

    /**
     * The head entry is the label matching the toolbar's speed description ("2", "4" or "8"), and
     * any other value maps to the first speed. SD playback keeps only the first three speeds, and
     * then an "8" description is left as the raw text because no fourth entry exists.
     */
    private List<String> getSpeed() {
        List<String> result = new ArrayList<>();

        String defaultValue = toolbarView.getSpeedDescription();
        String[] speedVals = getResources().getStringArray(R.array.playback_speeds);
        if (cameraType == 1) {
            speedVals = Arrays.copyOf(speedVals, 3);
        }
        switch (defaultValue) {
            case "2":
                defaultValue = speedVals[1];
                break;
            case "4":
                defaultValue = speedVals[2];
                break;
            case "8":
                if (speedVals.length > 3) {
                    defaultValue = speedVals[3];
                }
                break;
            default:
                defaultValue = speedVals[0];
                break;
        }

        result.add(defaultValue);
        result.addAll(Arrays.asList(speedVals));

        return result;
    }

    /**
     * Devices with their own resolution list map the position through getQualityTypeIndex.
     * Otherwise the label decides: the result is 1 by default and 5 for the normal-definition
     * label, or for the high-definition label in the Qmsy app. When AppHelper.mustModify holds,
     * the label is first moved down one step, for example full-high becomes high.
     */
    private int getQualityIndex(List<String> values, int index) {
        String value = values.get(index + 1);
        int quality = 1;

        boolean hasType = null != deviceFeature && null != deviceFeature.getSupportResolutions();
        if (hasType) {
            quality = deviceFeature.getQualityTypeIndex(index);
        } else {
            if (AppHelper.mustModify(values)) {
                if (StringUtils.equals(getResources().getString(R.string.high_definition), value)) {
                    value = getResources().getString(R.string.normal_definition);
                } else if (StringUtils.equals(getResources().getString(R.string.full_high_definition), value)) {
                    value = getResources().getString(R.string.high_definition);
                }
            }

            if (AppHelper.isQmsyApp()) {
                if (TextUtils.equals(getResources().getString(R.string.high_definition), value)) {
                    quality = 5;
                }
            } else {
                if (TextUtils.equals(getResources().getString(R.string.normal_definition), value)) {
                    quality = 5;
                }
            }
        }
        return quality;
    }

    /**
     * Four-way players in display mode 0 never offer resolution. While recording, a toast is shown
     * instead of the list.
     */
    public void resolutionChanged() {
        if (playerView instanceof CameraPlayerFourVerticalView) {
            if (((CameraPlayerFourVerticalView) playerView).mPlayerDisplayMode == 0) {
                return;
            }
        }

        if (recordTimeLayout.getVisibility() == View.VISIBLE) {
            MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
        } else {
            List<String> values = getResolution();
            if (AppHelper.mustModify(values)) {
                AppHelper.getModifyList(values);
            }

            if (null != clickListener) {
                clickListener.onShowResolution(values);
                clickListener.onShowBar();
            }
        }
    }

    /**
     * Counts how often the label appears after the head. A repeated label with a real index uses
     * that index. Otherwise the first match at position i selects option i - 1. For example, with
     * [HD, FHD, HD, SD] and the label "HD", the only match is at 2, so option 1 is chosen.
     */
    public void onSelectResolutionClick(String resolution, int index) {
        List<String> values = getResolution();
        if (AppHelper.mustModify(values)) {
            AppHelper.getModifyList(values);
        }

        int addCount = 0;
        for (int i = 1; i < values.size(); i++) {
            if (resolution.equals(values.get(i))) {
                addCount++;
            }
        }

        if (addCount > 1 && index != -1) {
            onClickSelectResolution(values, index);
        } else {
            for (int i = 1; i < values.size(); i++) {
                if (resolution.equals(values.get(i))) {
                    onClickSelectResolution(values, i - 1);
                    break;
                }
            }
        }
    }

    /**
     * The speed multiple doubles per list position after the head: position 1 gives 1, 2 gives 2,
     * 3 gives 4 and 4 gives 8. It is shown on the toolbar and sent to the outer listener.
     */
    public void onSelectSpeedClick(String speed) {
        List<String> values = getSpeed();
        for (int i = 1; i < values.size(); i++) {
            if (speed.equals(values.get(i))) {
                int centimultiple = 1 << (i - 1);
                toolbarView.setSpeedIcon(String.valueOf(centimultiple));
                if (null != clickListener) {
                    clickListener.onSpeedClick(centimultiple);
                }
                break;
            }
        }
    }

    /**
     * Without an outer listener, clicks are ignored entirely, including the stop-recording tap.
     */
    @Override
    public void onClick(View v) {
        if (null == clickListener) {
            return;
        }

        clickListener.onScreenClick();
        if (v.getId() == R.id.ll_camera_player_record_time) {
            TGLog.d(TAG, "click recordEnd");
            recordEnd();
            screenSaveEnd();
        }
    }

    public void hideThumbnail() {
        thumbnailLayout.setVisibility(View.GONE);
    }

    /**
     * The outer listener is told first. Recording starts only inside the permission callback, once
     * the media read permissions are granted.
     */
    public void screenCapClick() {
        if (null != clickListener) {
            clickListener.onScreenCapClick();
        }

        String alertContent = getContext().getString(com.module.appcommon.R.string.no_permission_to_work_with_screenvideo);
        String manualContent = getContext().getString(com.module.appcommon.R.string.enable_permission_storage);
        final PermissionUtil permissionUtil = new PermissionUtil(context);
        permissionUtil.checkPermissionFirst(() -> startRecordWithPermission(), alertContent, manualContent,
                new String[]{"android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_AUDIO"});
    }

    /**
     * Saving the screenshot also waits for the same media permissions.
     */
    public void screenShotResult() {
        String alertContent = getContext().getString(com.module.appcommon.R.string.no_permission_to_work_with_screenvideo);
        String manualContent = getContext().getString(com.module.appcommon.R.string.enable_permission_storage);
        final PermissionUtil permissionUtil = new PermissionUtil(context);
        permissionUtil.checkPermissionFirst(() -> saveScreenshot(), alertContent, manualContent,
                new String[]{"android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_AUDIO"});
    }

    private void saveScreenshot() {
        saveBmp2Gallery();
    }

    /**
     * Hides the record timer and resets the toolbar's recording state. It does not stop the
     * recorder itself.
     */
    public void screenSaveEnd() {
        TGLog.d(TAG, "click screenSaveEnd");
        recordTimeLayout.setVisibility(View.GONE);
        toolbarView.screenSaveEnd();
    }

    public void screenSaveLocal() {
        if (null != deviceItem) {
            playerView.screenSaveLocal(deviceItem.uuid);
        }
    }

    /**
     * Only picture-in-picture players switch their zoomed channel, and they switch to the current
     * one.
     */
    public void screenFullPlay() {
        if (playerView instanceof CameraPlayerPiPVerticalView) {
            ((CameraPlayerPiPVerticalView) playerView).switchZoom(playerView.getCurrentPlayer());
        }
    }

    private void startRecordWithPermission() {
        configureRecordScale();
    }

    /**
     * Milliseconds are converted to seconds and the first three characters of the formatted time
     * are dropped, which removes the hour part for an HH:mm:ss text. The timer becomes visible
     * only on the first update with time 0 while it is hidden.
     */
    public void recordingUpdate(long time) {
        String text = DateUtil.formatTimeHHmmss((int) (time / 1000L)).substring(3);
        recordTimeView.setText(text);
        if (time == 0L && recordTimeLayout.getVisibility() == View.GONE) {
            TGLog.d(TAG, "click recordingUpdate");
            recordTimeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The status view receives the same listener, so its buttons report to the same outer
     * listener.
     */
    public void setPlayerViewClickListener(ACCameraPlayerViewClickListener playerViewClickListener) {
        clickListener = playerViewClickListener;
        playerStatusView.setPlayerViewClickListener(playerViewClickListener);
    }

    /**
     * Live mode clears the paused state, hides speed and playback controls, and shows resolution,
     * zoom and focus as the device allows. Playback hides resolution, zoom, focus and lenses. Both
     * paths then refresh texture scaling, the media type and the SIM banner.
     */
    public void setCameraType(int playerType) {
        cameraType = playerType;

        TGLog.i(TAG, "setCameraType " + playerType);
        if (isLiveCamera()) {
            playbackPaused = false;

            toolbarView.setScreenCapEnable();
            playBackControlView.setVisibility(GONE);
            toolbarView.setSpeedVisibility(false);

            TGLog.i(TAG, "isResolutionHide");
            if (playerView instanceof CameraPlayerFourVerticalView) {
                toolbarView.setResolutionVisibility(false);
            } else {
                toolbarView.setResolutionVisibility(!isResolutionHide);
            }

            if (null != deviceFeature) {
                if (deviceFeature.supportZoom) {
                    if (toolbarView.getVisibility() == View.VISIBLE) {
                        setZoomView(View.VISIBLE);
                    }
                }

                if (DeviceFeatureHelper.supportFocus(deviceFeature)) {
                    setFocusingView(View.VISIBLE, false);
                }
            }
        } else {
            // Speed is hidden only for non-cloud playback on pure low-power devices.
            toolbarView.setSpeedVisibility(!(cameraType != 2 && DeviceItemHelper.isPureLowPowerDevice(deviceItem)));
            toolbarView.setResolutionVisibility(false);
            setZoomView(View.GONE);
            setFocusingView(View.GONE, false);
            setLensesView(View.GONE);
        }

        changeTextureViewScaleEnable();

        updateMediaType();

        setSimServicePayBannerShow();
    }

    /**
     * Flips between the near and far lens in live mode on two-lens devices. The radio listener
     * carries out the change.
     */
    public void setLensesChanged() {
        if (isLensesAvailable()) {
            if (lensesGroup.getCheckedRadioButtonId() == R.id.rb_lenses_far) {
                nearRadioButton.setChecked(true);
            } else {
                farRadioButton.setChecked(true);
            }
        }
    }

    public void setLiveViewShow(boolean isLive) {
        setLiveViewShow(isLive, false);
    }

    /**
     * In playback, a picture-in-picture player overlaps its views unless the device supports
     * vertical multi-channel playback. Live view never overlaps. Leaving live view hides the SIM
     * banner, and portrait playback drops a four-way player out of full-screen.
     */
    public void setLiveViewShow(boolean isLive, boolean portrait) {
        liveViewShownFlag = isLive;
        if (null != playerView) {
            if (playerView instanceof CameraPlayerPiPVerticalView) {
                ((CameraPlayerPiPVerticalView) playerView).setOpenOverlap(isLive ? false
                        : !CameraViewHelper.supportMultiChannelsPlaybackVertical(deviceFeature, deviceItem, getContext()));
            }
            playerView.setLiveViewShow(liveViewShownFlag);
        }

        if (isLive) {
            updatePtzSupport();
        } else {
            simServicePayBanner.setVisibility(View.GONE);
        }

        if (portrait && playbackRunning && playerView instanceof CameraPlayerFourVerticalView) {
            ((CameraPlayerFourVerticalView) playerView).setFullScreenPlayer(false);
        }
    }

    /**
     * Enables the PTZ toolbar button only when the device supports both multi-channel PTZ and PTZ.
     * It never hides the button.
     */
    void updatePtzSupport() {
        if (DeviceFeatureHelper.supportMultiChannelsPtz(deviceFeature) && DeviceFeatureHelper.supportPTZ(deviceFeature)) {
            toolbarView.supportPTZ();
        }
    }

    /**
     * Checks the base player classes, so the vertical subclasses count as multi-channel too.
     */
    public boolean isMultiChannels() {
        return playerView instanceof CameraPlayerThreeView || playerView instanceof CameraPlayerPiPView;
    }

    public void setLoadingVisibility(int visibility) {
        setLoadingVisibility(visibility, null);
    }

    public void setFrom(String from) {
        if (null != playerView) {
            playerView.setFrom(from);
        }
    }

    /**
     * The timeline is always hidden. Showing the loading indicator also hides the playback
     * controls, the toolbar on single-channel devices, the PTZ arrows and the watch-time text.
     */
    public void setLoadingVisibility(int visibility, String from) {
        playbackTimelineView.setVisibility(View.GONE);
        playerStatusView.setLoadingVisibility(visibility, from);

        if (visibility == View.VISIBLE) {
            playBackControlView.setVisibility(GONE);
            if (!DeviceHelper.supportMultiChannels(deviceFeature, deviceItem)) {
                setToolbarVisibility(GONE);
            }
            ptzDirectionHide();
            setWatchTime(null);
        }
    }

    public void hidePlayBackCtlView() {
        playBackControlView.setVisibility(GONE);
    }

    public void setErrorText(String error) {
        playerStatusView.setErrorText(error);
    }

    public int getLoadingVisibility() {
        return playerStatusView.getLoadingVisibility();
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    public void updateBitrate(float bitrate) {
        // Stores the formatted bitrate and refreshes only the speed text, because -1 skips the
        // signal part.
        bitrateText = StringUtils.getBitrateString(bitrate);
        refreshTopInfoAsync(-1);
    }

    @SuppressLint("SetTextI18n")
    public void updateSignalLevel(int level, int rssi) {
        signalText = getResources().getString(R.string.camera_player_signal_level) + rssi + "%";

        refreshTopInfoAsync(rssi);
    }

    private void refreshTopInfoAsync(int level) {
        TGThreadPool.executeOnUiThread(() -> refreshTopInfo(level));
    }

    /**
     * The low-power flag is true only for low-power devices with the "aj_bat_pip_002" firmware id.
     * The toolbar text is updated on the UI thread.
     */
    public void updateBatteryTextStatus(int battery, int full) {
        boolean isLowPowerDevice = DeviceItemHelper.isLowPowerDevice(deviceItem)
                && StringUtils.equalsIgnoreCase("aj_bat_pip_002", deviceItem.firmware_id);

        TGThreadPool.executeOnUiThread(() -> setBatteryText(isLowPowerDevice, battery, full));
    }

    /**
     * Runs on the caller's thread. The battery view is updated only when the indicator is allowed
     * and the device is battery powered, and firmware matched by AppHelper.isSpecialFirmwareId
     * also counts as low power.
     */
    public void updateBatteryImageStatus(int battery, int mode, int batteryLow) {
        TGLog.d("=== getDeviceStatusInfo updateBatteryImageStatus show = " + DeviceHelper.isSolar(deviceItem) + ", mode = " + mode + ", batteryLow = " + batteryLow + ", battery= " + battery);
        showBatteryImage();

        boolean showBattery = isBatteryShown() && isBatteryDevice();
        topInfoView.showBattery(showBattery);

        if (showBattery) {
            boolean isLowPowerDevice = (DeviceItemHelper.isLowPowerDevice(deviceItem) && StringUtils.equalsIgnoreCase("aj_bat_pip_002", deviceItem.firmware_id))
                    || AppHelper.isSpecialFirmwareId(deviceItem.firmware_id);

            topInfoView.setBattery(isLowPowerDevice, battery, mode);
        }
    }

    public void updateBatteryShowStatus() {
        TGThreadPool.executeOnUiThread(() -> updateBatteryStatus());
    }

    public void showBatteryImage() {
        batteryStatusView.setVisibility(GONE);
    }

    public void updateCameraViewSize() {
        TGThreadPool.executeOnUiThread(() -> adjustCameraViewSize());
    }

    /**
     * Re-enables view-size updates first. A positive result from the player means its size
     * changed, so the host is asked to adjust its height.
     */
    private void adjustCameraViewSize() {
        if (null != playerView) {
            setUpdateViewSize(true);
            if (playerView.updateCameraViewSize() > 0) {
                if (null != clickListener) {
                    clickListener.onAdjustHeight(false);
                }
            }
        }
    }

    public void updatePlaybackControl() {
        TGThreadPool.executeOnUiThread(() -> updatePlaybackControlVisibility());
    }

    public void updateFrameRate(final int fps) {
        TGThreadPool.executeOnUiThread(() -> updateFrameRateView(fps));
    }

    private void updateFrameRateView(int fps) {
        topInfoView.setFrameRate(ResourcesUtil.getString(R.string.setting_frame_rate) + " " + fps);
    }

    /**
     * Resets the paused state, then hides the control while the toolbar is hidden. Otherwise it
     * shows the control only when the toolbar is visible and the control is currently gone, so
     * repeated calls do not redraw it.
     */
    private void updatePlaybackControlVisibility() {
        playbackPaused = false;
        if (toolbarHidden) {
            playBackControlView.setVisibility(GONE);
        } else {
            if ((toolbarView.getVisibility() != View.VISIBLE) || (playBackControlView.getVisibility() != View.GONE)) {
                return;
            }

            showPlaybackControl();
        }
    }

    private void showPlaybackControlState(boolean isPause) {
        if (recordTimeLayout.getVisibility() == View.VISIBLE) {
            MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
        } else {
            TGLog.i(TAG, "showPlaybackControl setClickListener " + JSON.toJSONString(playbackPaused));
            setPlaybackState(isPause);
        }
    }

    /**
     * Live video has no playback control. A paused state shows resume and disables screen capture,
     * and a running state shows pause and enables it.
     */
    public void showPlaybackControl() {
        if (isLiveCamera()) {
            return;
        }

        TGLog.i(TAG, "showPlaybackControl " + JSON.toJSONString(playbackPaused));
        if (!isSinglePlayModeForSDCard()) {
            if (playbackPaused) {
                playBackControlView.showResume();
                toolbarView.setScreenCapDisable();
            } else {
                playBackControlView.showPause();
                toolbarView.setScreenCapEnable();
            }
        }
    }

    public void showPlayerTopInfoView(boolean show) {
        topInfoView.setVisibility(show ? VISIBLE : GONE);
    }

    public void hidePlayTopInfoView(String modelId) {
        topInfoView.showView(modelId, false);
    }

    public void showCloseDeviceBtn(boolean show) {
        playerStatusView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Order: store the state, update the buttons, tell the host (the navigation shows while
     * playing), pause or resume the player, then notify the control listener.
     */
    public void setPlaybackState(boolean isPause) {
        playbackPaused = isPause;

        showPlaybackControl();

        if (null != clickListener) {
            clickListener.onScreenClick();
            clickListener.onShowNav(!playbackPaused);
        }

        if (isPause) {
            playerView.pause();
        } else {
            playerView.resume();
        }

        if (null != controlClickListener) {
            controlClickListener.onControl(isPause);
        }
    }

    public void setOnControlClickListener(CameraPlayerPlayBackControlView.OnControlClickListener listener) {
        controlClickListener = listener;
    }

    /**
     * Stored so a player created later by setDeviceFeature gets the same setting.
     */
    public void setUpdateViewSize(boolean updateViewSize) {
        this.updateViewSize = updateViewSize;
        if (null != playerView) {
            playerView.setUpdateViewSizeEnable(updateViewSize);
        }
    }

    public void setSendFoucsCmd(boolean send) {
        if (null != focusingView) {
            focusingView.setSendFocusCmd(send);
        }
    }

    public void setSendPTZCmd(boolean send) {
        if (null != playerView) {
            playerView.setSendPTZCmd(send);
        }
    }

    /**
     * Saving any listener pushes the whole set to the current player again.
     */
    public void setOnPtzControlTouchListener(PtzView.OnPtzControlTouchListener ptzControlTouchListener) {
        this.ptzControlTouchListener = ptzControlTouchListener;

        syncPlayerListeners();
    }

    /**
     * Attaches every stored listener to the current player, including nulls for ones never set.
     * The PTZ touch listener is attached in landscape, or in portrait only in the real-time
     * layout, and cleared otherwise. The portrait path needs deviceUIHelper.
     */
    private void syncPlayerListeners() {
        playerView.setOnMediaPlayListener(mediaPlayListener);
        playerView.setOnScreencapListener(screencapListener);
        playerView.setFormatChangedListener(formatChangedListener);
        playerView.setOnZoomViewListener(zoomListener);
        playerView.setCameraPlayerStatusListener(cameraPlayerStatusListener);
        playerView.setResetListener();
        playerView.setForeSightListener(foreSightListener);

        if (DeviceFeatureHelper.supportPTZ(deviceFeature)) {
            if (AppUtil.isLandscape(getContext())) {
                playerView.setPtzControlTouchListener(ptzControlTouchListener);
            } else {
                if (deviceUIHelper.getPlaybackDisplay() == 0) {
                    playerView.setPtzControlTouchListener(ptzControlTouchListener);
                } else {
                    playerView.setPtzControlTouchListener(null);
                }
            }
        } else {
            playerView.setPtzControlTouchListener(null);
        }
    }

    public void setOnPlayerForeSightListener(OnPlayerForeSightListener listener) {
        foreSightListener = listener;
        playerView.setForeSightListener(listener);
    }

    public void setCameraPlayerStatusListener(CameraPlayerView.CameraPlayerStatusListener listener) {
        TGLog.d(TAG, "playerView = " + playerView + "， cameraPlayerStatusListener = " + listener);
        cameraPlayerStatusListener = listener;

        syncPlayerListeners();
    }

    public void setOnMediaPlayListener(OnMediaPlayListener listener) {
        mediaPlayListener = listener;

        syncPlayerListeners();
    }

    public void setOnScreencapListener(OnScreencapListener listener) {
        screencapListener = listener;

        syncPlayerListeners();
    }

    public void setFormatChangedListener(OnMediaFormatChangedListener listener) {
        formatChangedListener = listener;

        syncPlayerListeners();
    }

    public int getCameraType() {
        return cameraType;
    }

    /**
     * Returns 0 before any player exists.
     */
    public int getCurrentPlayer() {
        return (playerView == null) ? 0 : playerView.currentPlayer;
    }

    public void setBackgroud() {
        if (null != playerView) {
            playerView.setBackgroud();
        }
    }

    public int getToolbarVisibility() {
        return toolbarView.getVisibility();
    }

    /**
     * Playback counts as finished for the status codes 11 and 18.
     */
    public boolean isPlaybackFinish() {
        return getPlayerStatus() == CameraPlayerStatusView.STATUS_ERROR_PLAY_END || getPlayerStatus() == CameraPlayerStatusView.STATUS_ERROR_FOREIGN_ICC_ID_NOTICE;
    }

    public void setOnCameraZoomListener(OnCameraZoomListener cameraZoomListener1) {
        cameraZoomListener = cameraZoomListener1;
    }

    /**
     * Turns a zoom position into a digital scale for the channel's player. startF is (startFactor
     * - 1) / analogMultiple. With startFactor 3 and analogMultiple 2, startF is 1, and a
     * single-zoom device at position 1.5 scales to 2.5 with animation. Dual-zoom devices treat an
     * incoming animation flag as a reset to 1.0 without animation. Above the divider, the target
     * is round(position * maxFactor) / startFactor, so 2.5 with maxFactor 6 gives 15.0 / 3 = 5.0.
     * Nothing happens when the zoom feature is missing or analogMultiple is 0.
     */
    public void analogZoom(float zoomFactory, int duration, boolean animation, int index, String from) {
        if (null != playerView) {
            if (deviceFeature != null) {
                DeviceFeature.ZoomFeature zoomFeature = deviceFeature.getZoomFeature(index);
                if (zoomFeature == null) {
                    return;
                }

                // isOver starts from the near lens being checked and is inverted when the position
                // is at or below the divider. It then decides whether the crossover animation
                // runs.
                boolean isOver = nearRadioButton.isChecked();
                float startF = (zoomFeature.startFactor - 1) / zoomFeature.analogMultiple;
                if (zoomFeature.analogMultiple == 0) {
                    TGLog.d("ZoomView", "startF = " + startF + ", zoomFeature.analogMultiple = " + zoomFeature.analogMultiple);
                    return;
                }

                TGLog.d("ZoomView", "startF = " + startF + ", zoomFeature.isAnalogZoom(scale) = " + zoomFeature.isAnalogZoom(zoomFactory) + ", zoomFeature.isSingleZoom() =" + zoomFeature.isSingleZoom());
                boolean aboveDivider = zoomFactory > zoomFeature.zoomDivider;
                if (zoomFeature.isAnalogZoom(zoomFactory)) {
                    float finalValue;
                    if (zoomFeature.isSingleZoom()) {
                        finalValue = new BigDecimal(startF * zoomFactory + 1).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                        animation = true;
                    } else {
                        boolean overZoom = false;
                        if (animation) {
                            finalValue = 1.0f;
                            animation = false;
                        } else {
                            float tmp = startF * zoomFactory + 1;
                            if (aboveDivider) {
                                tmp = new BigDecimal((zoomFactory * zoomFeature.maxFactor)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                                tmp = (tmp) / zoomFeature.startFactor;
                                TGLog.d("ACCameraPlayerView", "analogZoom 1 : " + tmp);
                            } else {
                                isOver = !isOver;
                            }
                            finalValue = new BigDecimal(tmp).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                            overZoom = isOver;
                            animation = true;
                        }

                        // The crossover animation runs between 1.0 and the divider's scale. With
                        // startF 1 and divider 2 that scale is 3.0: above the divider it goes from
                        // 3.0 to 1.0, below it from 1.0 to 3.0.
                        if (overZoom) {
                            float tmp = startF * zoomFeature.zoomDivider + 1;
                            float overScaleEnd = new BigDecimal(tmp).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                            float overScaleStart = !aboveDivider ? 1.0f : overScaleEnd;
                            overScaleEnd = aboveDivider ? 1.0f : overScaleEnd;

                            TGLog.d("ACCameraPlayerView", "analogZoom " + finalValue + " overScaleStart: " + overScaleStart + " overScaleEnd: " + overScaleEnd);
                            playerView.analogOverZoom(overScaleStart, overScaleEnd, duration, index);
                        }
                    }
                    TGLog.d("ZoomView", "analogZoom " + finalValue + " animation: " + JSON.toJSONString(animation) + " index: " + index + ", duration = " + duration);
                    playerView.analogZoom(finalValue, animation, duration, index, from);
                }
            }
        }
    }

    public void mediaSyncStart() {
        if (playerView != null) {
            playerView.mediaSyncStart();
        }
    }

    /**
     * Marks playback paused and clears the player's media sync, which mediaSyncStart can start
     * again.
     */
    public void mediaSyncPause() {
        playbackPaused = true;
        if (playerView != null) {
            playerView.mediaSyncClear();
        }
    }

    public void audioSyncPts(long timestmp) {
        if (playerView != null) {
            playerView.setVideoSyncPts(timestmp);
        }
    }

    public void audioReset() {
        if (playerView != null) {
            playerView.audioReset();
        }
    }

    public void playbackResetMin() {
        if (playerView != null) {
            playerView.playbackResetMin();
        }
    }

    public VideoDecoder getMediaSync() {
        if (null != playerView) {
            return playerView.getMediaSync();
        }

        return null;
    }

    public int getCurPlayerHeight() {
        if (null != playerView) {
            return playerView.getCurPlayerHeight();
        }

        return 0;
    }

    /**
     * Frames arriving while playerHide is running, or before any player exists, are dropped.
     */
    public void receiveVideoData(AVFrames avFrame) {
        if (null != playerView && !mResetPlayer) {
            playerView.receiveVideoData(avFrame);
        }
    }

    public void receiveVideoMiniData(AVFrames avFrame) {
        if (null != playerView && !mResetPlayer) {
            playerView.receiveVideoMiniData(avFrame);
        }
    }

    /**
     * Audio is also dropped while muted, which video is not.
     */
    public void receiveAudioData(AVFrames avFrame) {
        if (mResetPlayer || muteOn || null == playerView) {
            return;
        }

        playerView.receiveAudioData(avFrame);
    }

    /**
     * The feature's HD size wins, then the size parsed from the device item's HD tag. It returns
     * null when neither has at least two values, and callers then keep the original size.
     */
    public int[] getHDFullSize() {
        if (null != deviceFeature) {
            int[] result = deviceFeature.getHDFullSize();
            if (null != result && result.length >= 2) {
                return result;
            }
        }

        if (null != deviceItem) {
            int[] result = DeviceFeature.getFullSize(deviceItem.hdFullTag);
            if (null != result && result.length >= 2) {
                return result;
            }
        }
        return null;
    }

    /**
     * Muting clears the player's queued audio sync. Unmuting only updates the toolbar, and new
     * audio is accepted again by receiveAudioData.
     */
    public void setMuteOn(boolean isMuteon) {
        muteOn = isMuteon;
        if (muteOn) {
            if (null != playerView) {
                playerView.audioSyncClear();
            }
        }

        toolbarView.seMute(muteOn);
    }

    public void setMuteEnable(boolean enable) {
        toolbarView.setMuteEnable(enable);
    }

    public int[] getSDFullSize() {
        if (null != deviceFeature) {
            int[] result = deviceFeature.getSDFullSize();
            if (null != result && result.length >= 2) {
                return result;
            }
        }

        if (null != deviceItem) {
            int[] result = DeviceFeature.getFullSize(deviceItem.sdFullTag);
            if (null != result && result.length >= 2) {
                return result;
            }
        }
        return null;
    }

    /**
     * Any status other than 0 or 1 hides the playback UI and the SIM banner. Statuses 8 and 6
     * reach the status view only during playback. The timeline is shown only in landscape for
     * statuses 11 and 10.
     */
    public void setPlayerStatus(int status) {
        if (status != 0 && status != 1) {
            hidePlaybackUi();
            simServicePayBanner.setVisibility(GONE);
        }

        if (playbackRunning || (status != CameraPlayerStatusView.STATUS_ERROR_SDCARD_OFFLINE && status != CameraPlayerStatusView.STATUS_ERROR_SDCARD_NONE)) {
            playerStatusView.setPlayerStatus(status);
        }

        if (isLandscape() && (status == CameraPlayerStatusView.STATUS_ERROR_PLAY_END || status == CameraPlayerStatusView.STATUS_ERROR_TIME_DATA_NONE)) {
            playbackTimelineView.setVisibility(VISIBLE);
        } else {
            playbackTimelineView.setVisibility(GONE);
        }
    }

    /**
     * Only four-way players respond. Camera 1 picks the first option when there are more than two
     * entries, and otherwise keeps 5. Any other camera picks the last option: with [head, A, B, C]
     * the index is 2 and the value is C. The quality is sent for streamID and applied to the
     * toolbar. Camera 1 then checks the zoom listener's double-click result to show the resolution
     * button, while other cameras apply the quality to all four streams and hide the button.
     */
    public void setStreamCtrlCMD(int camera, int streamID) {
        if (playerView instanceof CameraPlayerFourVerticalView) {
            List<String> values = getResolution();
            if (AppHelper.mustModify(values)) {
                AppHelper.getModifyList(values);
            }

            int quality = 5;
            if (camera == 1) {
                if (values.size() > 2) {
                    quality = getQualityIndex(values, 0);
                }
            } else {
                quality = getQualityIndex(values, (values.size() - 2));
            }

            if (null != clickListener) {
                clickListener.setStreamCtrlCMD(quality, streamID);

                setResolution(quality);
                if (camera == 1) {
                    clickListener.setStreamCtrlCMD(quality, streamID);
                    if (null != zoomViewListener) {
                        if (zoomViewListener.onDoubleClick(streamID)) {
                            toolbarView.setResolutionVisibility(true);
                        }
                    }
                } else {
                    clickListener.setStreamCtrlCMD(quality, 0);
                    clickListener.setStreamCtrlCMD(quality, 1);
                    clickListener.setStreamCtrlCMD(quality, 2);
                    clickListener.setStreamCtrlCMD(quality, 3);
                    toolbarView.setResolutionVisibility(false);
                }
            }
        }
    }

    public void setCameraViewSize(int playerType) {
        if (null != playerView) {
            playerView.setCameraViewSize(playerType);
        }
    }

    /**
     * Stores the quality and picks the toolbar icon. With a feature, the icon comes from
     * QualityUIHelper and, when AppHelper.mustModify holds in the Qmsy app, moves up one step: SD
     * to HD, HD to FHD, and FHD to UHD when the list has three entries starting with "fhd".
     * Without a feature the list is empty, so 5 shows HD or SD and anything else shows FHD or HD,
     * depending on the app checks.
     */
    public void setResolution(int resolution1) {
        resolution = resolution1;
        List<String> values;
        if (null != deviceFeature) {
            values = deviceFeature.getSupportResolutions();
        } else {
            values = new ArrayList<>();
        }

        if (null != deviceFeature) {
            int resolutionResId = QualityUIHelper.getQualityResId(deviceFeature, resolution1);
            if (resolutionResId > 0) {
                if (AppHelper.mustModify(values) && AppHelper.isQmsyApp()) {
                    if (resolutionResId == R.mipmap.icon_camera_player_sd) {
                        resolutionResId = R.mipmap.icon_camera_player_hd;
                    } else if (resolutionResId == R.mipmap.icon_camera_player_hd) {
                        resolutionResId = R.mipmap.icon_camera_player_fhd;
                    } else if (resolutionResId == R.mipmap.icon_camera_player_fhd) {
                        if (values.size() == 3 && StringUtils.equalsIgnoreCase(values.get(0), "fhd")) {
                            resolutionResId = R.mipmap.icon_camera_player_uhd;
                        }
                    }
                }

                toolbarView.setResolutionImageResource(resolutionResId);
            }
        } else {
            if (resolution1 == 5) {
                if (AppHelper.mustModify(values) || AppHelper.isQmsyApp()) {
                    toolbarView.setResolutionImageResource(R.mipmap.icon_camera_player_hd);
                } else {
                    toolbarView.setResolutionImageResource(R.mipmap.icon_camera_player_sd);
                }
            } else {
                if (AppHelper.mustModify(values) || AppHelper.isQmsyApp()) {
                    toolbarView.setResolutionImageResource(R.mipmap.icon_camera_player_fhd);
                } else {
                    toolbarView.setResolutionImageResource(R.mipmap.icon_camera_player_hd);
                }
            }
        }
    }

    /**
     * Stores the position for channel 0 to 3 and mirrors it into the feature, and other indexes
     * store nothing. A multi-channel player of the matching layout gets the factor and the method
     * returns. Otherwise the shared zoom bar is updated and the lens is derived from the position.
     */
    public void updateZoomLenses(float zoomPos1, int index) {
        TGLog.d("ZoomView", "zoomPos = " + zoomPos1 + ", channel = " + index);
        switch (index) {
            case 0:
                zoomPos = zoomPos1;
                if (null != deviceFeature) {
                    deviceFeature.zoomPos = zoomPos1;
                }
                break;
            case 1:
                zoomPos2 = zoomPos1;
                if (null != deviceFeature) {
                    deviceFeature.zoomPos2 = zoomPos1;
                }
                break;
            case 2:
                zoomPos3 = zoomPos1;
                if (null != deviceFeature) {
                    deviceFeature.zoomPos3 = zoomPos1;
                }
                break;
            case 3:
                zoomPos4 = zoomPos1;
                if (null != deviceFeature) {
                    deviceFeature.zoomPos4 = zoomPos1;
                }
                break;
            default:
                break;
        }

        if (DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem)) {
            if (playerView instanceof CameraPlayerFourVerticalView) {
                ((CameraPlayerFourVerticalView) playerView).setZoomFactor(zoomPos1, index);
                return;
            }
        }
        if (DeviceHelper.supportMultiChannels(deviceFeature, deviceItem)) {
            if (playerView instanceof CameraPlayerPiPVerticalView) {
                ((CameraPlayerPiPVerticalView) playerView).setZoomFactor(zoomPos1, index);
                return;
            }
        }
        if (DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem)) {
            if (playerView instanceof CameraPlayerThreeVerticalView) {
                ((CameraPlayerThreeVerticalView) playerView).setZoomFactor(zoomPos1, index);
                return;
            }
        }

        zoomView.setZoomFactor(zoomPos1);
        setLensesType(zoomPos1);

    }

    public int getPlayerStatus() {
        return playerStatusView.getPlayerStatus();
    }

    public void setOnZoomViewListener(OnZoomViewListener zoomViewListener) {
        this.zoomViewListener = zoomViewListener;
    }

    public void setFocusTouchListener(TGFocusingView.OnFocusTouchListener focusTouchListener) {
        this.focusTouchListener = focusTouchListener;
    }

    public void setPlaybackTimeVisiable(int visibility) {
        playbackTimeView.setVisibility(visibility);
    }

    public void setPlaybackTimeText(String text) {
        playbackTimeView.setText(text);
    }

    public void setDeviceModelBean(DeviceModelBean deviceModelBean) {
        this.deviceModelBean = deviceModelBean;
    }

    /**
     * Also hands the helper to the status and toolbar views, which read the display mode on their
     * own.
     */
    public void setDeviceUIHelper(DeviceUIHelper deviceUIHelper) {
        this.deviceUIHelper = deviceUIHelper;

        playerStatusView.setDeviceUIHelper(this.deviceUIHelper);
        toolbarView.setDeviceUIHelper(deviceUIHelper);
    }

    /**
     * Reloads the swap preference for the new device and reloads its stored settings.
     */
    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;

        if (null != playerStatusView) {
            playerStatusView.setDeviceItem(this.deviceItem);
        }

        swapScreen = loadSwapScreen();
        initDeviceInfo();
    }

    private boolean isSwapScreen(String uuid) {
        if (StringUtils.isEmpty(uuid)) return false;

        int userId = PreferenceUtil.getInt(context, "pre_user_id");
        return ActivityHelper.getSwapScreen(context, uuid, userId);
    }

    public void setDeviceFeature(DeviceFeature deviceFeature1) {
        setDeviceFeature(deviceFeature1, null);
    }

    /**
     * A null feature is looked up from the device item, and if none is found only the device is
     * passed to the player. An empty from reloads the swap preference, while a non-empty from
     * (swapScreen uses "swapScreen") forces the picture-in-picture player to be rebuilt. The
     * player is replaced when its class does not match the layout. The method then wires the
     * listeners, feature, device and saved flags into it, and ends with initDeviceInfo. deviceItem
     * must be set first because its device type is read later.
     */
    public void setDeviceFeature(DeviceFeature deviceFeature1, String from) {
        deviceFeature = null == deviceFeature1 ? DeviceFeatureHelper.getDeviceFeatureByDevice(deviceItem) : deviceFeature1;

        if (StringUtils.isEmpty(from)) {
            swapScreen = loadSwapScreen();
        }

        if (null == deviceFeature) {
            playerView.setDevice(deviceItem);
            return;
        }
        setSolarDeviceRecordType();

        if (null != toolbarView) {
            toolbarView.showMute(deviceFeature.supportMicrophone);
        }
        if (deviceFeature.supportZoom) {
            zoomView.parseZoomParam(deviceFeature.getZoomFeature(0));
        }

        boolean isOpenForeSight = getIsOpenForeSight();
        TGLog.d("ACCameraPlayerView", "枪球联动打开:" + isOpenForeSight);
        if (DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem)) {
            CameraPlayerFourVerticalView fourView;
            // A replacement is built only when the layout changes. The old player is removed from
            // its parent, and the new one goes in at index 0 with full constraints.
            if (!(playerView instanceof CameraPlayerFourVerticalView)) {
                fourView = new CameraPlayerFourVerticalView(context);
                setFourPlayerViewListener(fourView);
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                if (null != playerView) {
                    ViewParent viewGroup = playerView.getParent();
                    if (viewGroup instanceof ViewGroup) {
                        ((ViewGroup) viewGroup).removeView(playerView);
                    }
                }

                anchorLayout.addView(fourView, 0, params);
            } else {
                fourView = (CameraPlayerFourVerticalView) playerView;
            }

            fourView.setOpenOverlap(false);
            fourView.setOnSwitchPlayerListener(this::switchPlayer);
            fourView.setForeSightEnable(false);
            fourView.setForeSightSubEnable(isOpenForeSight && (deviceFeature.supportLocInPic || deviceFeature.supportLocInPic2 || deviceFeature.supportLocInPic3 || deviceFeature.supportLocInPic4));
            playerView = fourView;

            TGLog.d("ZoomView", "addPlayerView pVerticalView");
            playerView.setAnchorView(anchorLayout);
            if (null != floatView) {
                playerView.setFloatView(floatView);
            }
        } else if (DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem)) {
            CameraPlayerThreeVerticalView pVerticalView;
            if (!(playerView instanceof CameraPlayerThreeVerticalView)) {
                pVerticalView = new CameraPlayerThreeVerticalView(context);
                setThreePlayerViewListener(pVerticalView);
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                if (null != playerView) {
                    ViewParent viewGroup = playerView.getParent();
                    if (viewGroup instanceof ViewGroup) {
                        ((ViewGroup) viewGroup).removeView(playerView);
                    }
                }
                anchorLayout.addView(pVerticalView, 0, params);
            } else {
                pVerticalView = (CameraPlayerThreeVerticalView) playerView;
            }

            pVerticalView.setOpenOverlap(false);
            pVerticalView.setOnSwitchPlayerListener(this::switchPlayer);
            pVerticalView.setForeSightEnable(false);
            pVerticalView.setForeSightSubEnable(isOpenForeSight && (deviceFeature.supportLocInPic || deviceFeature.supportLocInPic2 || deviceFeature.supportLocInPic3));
            playerView = pVerticalView;

            TGLog.d("ZoomView", "addPlayerView pVerticalView");
            playerView.setAnchorView(anchorLayout);
            if (null != floatView) {
                playerView.setFloatView(floatView);
            }
        } else if (DeviceHelper.supportMultiChannels(deviceFeature, deviceItem)
                && (!(playerView instanceof CameraPlayerPiPVerticalView) || !StringUtils.isEmpty(from))) {
            CameraPlayerPiPVerticalView pVerticalView = null;
            TGLog.d("ACCameraPlayerView", "new CameraPlayerPiPVerticalView isSwapScreen2:" + swapScreen);
            boolean isCreated = false;

            // The swap class is a subclass of the plain picture-in-picture class, so the plain
            // case also rebuilds when the current player is the swap variant. isCreated means the
            // right class is already in place.
            if (swapScreen) {
                TGLog.d("ACCameraPlayerView", "new CameraPlayerPiPSwapVerticalView from:" + from);
                if (!(playerView instanceof CameraPlayerPiPSwapVerticalView)) {
                    pVerticalView = new CameraPlayerPiPSwapVerticalView(context);
                    TGLog.d("ACCameraPlayerView", "-- CameraPlayerPiPSwapVerticalView --");
                } else {
                    isCreated = true;
                }

            } else {
                TGLog.d("ACCameraPlayerView", "new CameraPlayerPiPVerticalView from:" + from);
                if (!(playerView instanceof CameraPlayerPiPVerticalView) || playerView instanceof CameraPlayerPiPSwapVerticalView) {
                    pVerticalView = new CameraPlayerPiPVerticalView(context);
                    TGLog.d("ACCameraPlayerView", "-- CameraPlayerPiPVerticalView --");
                } else {
                    isCreated = true;
                }
            }

            TGLog.d("ACCameraPlayerView", "isCreated:" + isCreated);
            // The new player reuses the old player's layout params before the old one is removed
            // from anchorLayout.
            if (!isCreated) {
                ViewGroup.LayoutParams params = playerView.getLayoutParams();
                anchorLayout.removeView(playerView);
                boolean openOverlap = false;
                // Overlap is only possible outside the real-time layout, and only when vertical
                // multi-channel playback is not supported.
                if (deviceUIHelper.getPlaybackDisplay() != 0) {
                    openOverlap = !CameraViewHelper.supportMultiChannelsPlaybackVertical(deviceFeature, deviceItem, context);
                }

                pVerticalView.setOpenOverlap(openOverlap);
                pVerticalView.setOnCameraPlayerListener(new CameraPlayerPiPView.OnCameraPlayerPiPViewListener() {
                    @Override
                    public boolean isRealTimeUI() {
                        return deviceUIHelper.getPlaybackDisplay() == 0;
                    }

                    @Override
                    public void onChanged(int select) {
                        setLensesChanged(select == 1);
                    }

                });
                playerView = pVerticalView;

                // Fore-sight overlays are set only when the views do not overlap.
                if (!openOverlap) {
                    pVerticalView.setForeSightEnable(deviceFeature.supportLocInPic && isOpenForeSight);
                    pVerticalView.setForeSightSubEnable(deviceFeature.supportLocInPic2 && isOpenForeSight);
                }
                pVerticalView.setOnSwitchPlayerListener(this::switchPlayer);
                pVerticalView.setMimicTerocular(deviceFeature.mimicTerocular);

                TGLog.d("ZoomView", "addPlayerView pVerticalView pVerticalView = " + pVerticalView);
                playerView.setAnchorView(anchorLayout);
                anchorLayout.addView(playerView, 0, params);
            }
        } else {
            // Single-channel players only toggle the main fore-sight overlay.
            playerView.setForeSightEnable(deviceFeature.supportLocInPic && isOpenForeSight);
        }

        playerView.setOnMulBtnListener(mulBtnListener);
        // Media sync is set up with a flag telling whether the device type is a lock bell.
        playerView.initMediaSync(DeviceTypeHelper.isLockBell(deviceItem.device_type));

        // The picture-in-picture player parses zoom parameters for both channels. Other layouts
        // get them in initZoomLenses.
        if (DeviceHelper.supportMultiChannels(deviceFeature, deviceItem)) {
            if (playerView instanceof CameraPlayerPiPVerticalView) {
                ((CameraPlayerPiPVerticalView) playerView).parseZoomParam(deviceFeature.getZoomFeature(0));
                ((CameraPlayerPiPVerticalView) playerView).parseZoomParam(deviceFeature.getZoomFeature(1));
            }
        }

        TGLog.d("ACCameraPlayerView", "CameraPlayerPiPVerticalView mFloatView = " + floatView);
        playerView.setAnchorView(anchorLayout);
        playerView.setFloatView(floatView);

        syncPlayerListeners();

        playerView.setDeviceFeature(deviceFeature);
        playerView.setDevice(deviceItem);
        playerView.setLiveViewShow(liveViewShownFlag);
        playerView.setUpdateViewSizeEnable(updateViewSize);

        toolbarView.setDeviceFeature(deviceFeature);
        initDeviceInfo();
    }

    public void resetPlayerLocation() {
        if (null != playerView) {
            playerView.resetPlayerLocation();
        }
    }

    /**
     * Does nothing when the toolbar already has that visibility. setToolbarVisibilityImpl applies
     * it unconditionally.
     */
    public void setToolbarVisibility(final int visibility) {
        if (toolbarView.getVisibility() == visibility) return;

        setToolbarVisibilityImpl(visibility);
    }

    /**
     * In live mode the zoom, focus and lens bars follow the toolbar as the device allows, and
     * multi-channel devices always hide the lens bar. Playback hides all three. Showing hides the
     * timeline, reapplies the stored quality of the current channel for picture-in-picture and
     * three-way players, shows the toolbar (without animation for four-way) and the playback
     * control. Hiding calls hidePlaybackUi. Four-way players also switch PTZ off during playback
     * or when unsupported.
     */
    public void setToolbarVisibilityImpl(final int visibility) {
        if (isLiveCamera()) {
            if (null != deviceFeature) {
                if (deviceFeature.supportZoom) {
                    setZoomView(visibility);
                }
                if (deviceFeature.mfocus) {
                    setFocusingView(visibility, false);
                }

                if (DeviceHelper.supportMultiChannels(deviceFeature, deviceItem)) {
                    setLensesView(GONE);
                } else if (deviceFeature.support2Lenses && !deviceFeature.noShortcut) {
                    setLensesView(visibility);
                }
            }
        } else {
            setZoomView(View.GONE);
            setFocusingView(View.GONE, false);
            setLensesView(GONE);
        }

        if (visibility == View.VISIBLE) {
            playbackTimelineView.setVisibility(View.GONE);
            toolbarHidden = false;
            if (DeviceHelper.supportMultiChannels(deviceFeature, deviceItem) && playerView instanceof CameraPlayerPiPVerticalView) {
                applyStoredQuality();
            }
            if (DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem) && playerView instanceof CameraPlayerThreeVerticalView) {
                applyStoredQuality();
            }
            if (playerView instanceof CameraPlayerFourVerticalView) {
                toolbarView.ShowNoForAnimate();
            } else {
                toolbarView.animateShow();
            }
            if (!isLiveCamera()) {
                showPlaybackControl();
            }
            playerView.anchorViewShow();
        } else {
            hidePlaybackUi();
        }

        if (playerView instanceof CameraPlayerThreeVerticalView) {
            ((CameraPlayerThreeVerticalView) playerView).setToolBarShowing(visibility == VISIBLE);
        }

        if (playerView instanceof CameraPlayerFourVerticalView) {
            ((CameraPlayerFourVerticalView) playerView).setToolBarShowing(visibility == VISIBLE);

            boolean supportPTZ = DeviceFeatureHelper.supportPTZ(deviceFeature);
            if (playbackRunning) {
                toolbarView.hidePTZ();
            } else {
                if (supportPTZ) {
                    toolbarView.supportPTZ();
                } else {
                    toolbarView.hidePTZ();
                    dismissSpeedPopup();
                }
            }
        }
    }

    void dismissSpeedPopup() {
        if ((popupWindow != null) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Marks the toolbar hidden, hides the toolbar, the playback control, the player's anchor views
     * and the watch-time text.
     */
    private void hidePlaybackUi() {
        toolbarHidden = true;
        toolbarView.animateHide();
        playBackControlView.setVisibility(GONE);
        playerView.anchorViewHide();
        setWatchTime(null);
    }

    /**
     * Callbacks from this view to its host: user actions such as clicks, resolution, speed and
     * lens choices, and layout requests such as height adjustment and PTZ panel visibility.
     */
    public interface ACCameraPlayerViewClickListener {
        void onPlayBackControlClick();

        void onScreenFullClick();

        void onScreenCapClick();

        void onScreenShotResult(boolean isSuccess);

        void onMuteOnClick();


        void onChangePlayerClick();

        void onMicphoneLandClick();

        void setStreamCtrlCMD(int quality, int streamID);

        void onSwitchPlayer(int currentPlayer, boolean isSelect);

        void onReconnectClick();

        void onOpenServe();

        void onWifiSettings();


        void onSpeedClick(int index);

        void onDeviceOpenClick();

        void onScreenClick();

        /**
         * isFromUser is true only when the radio button was pressed, not when code checked it.
         */
        void onLensesChanged(int current, boolean isFromUser);

        void onHelpClick(boolean isReconnect);

        void onShowNav(boolean navVisible);

        void onShowResolution(List<String> values);

        void onShowSpeed(List<String> values);

        void onShowBar();

        void onResolutionChanged(int playType, int quality);

        void onAdjustHeight(boolean needHide);

        void onPtzControlClick();

        void setPtzControlViewVisible(boolean visible);
    }

    public void setChangePlayerVisibility(boolean visible) {
        toolbarView.setChangePlayerVisibility(visible);
    }

    /**
     * Only four-way players have a full-screen channel. The toolbar shows the channel name and
     * hides resolution, and in landscape, entering full screen forces the toolbar and channel
     * selector visible and enabled.
     */
    public void setFullScreenPlayer(boolean visible, boolean portrait) {
        if (playerView instanceof CameraPlayerFourVerticalView) {
            toolbarView.setChangePlayerVisibility(visible);
            toolbarView.setResolutionVisibility(false);


            toolbarView.setChangePlayerText(CameraBottomSheetDialogHelper.getPicture(playerView.getCurrentPlayer()));

            CameraPlayerFourVerticalView view = (CameraPlayerFourVerticalView) playerView;
            view.setFullScreenPlayer(visible);

            if (!portrait && visible) {
                toolbarView.setVisibility(View.VISIBLE);
                toolbarView.setChangePlayerVisibility(true);
                toolbarView.getChangePlayerView().setEnabled(true);
                toolbarView.show();
            }
        }
    }

    /**
     * Shown only for 4G devices with a SIM card, in the real-time layout and in portrait. The top
     * margin is the smaller of 40dp and the height minus half the player height minus 40dp. With a
     * height of 1200, a player height of 600 and 40dp at 80px, that gives min(80, 820) = 80. No
     * margin is set when the value is 0 or below.
     */
    public void setSimServicePayBannerShow() {
        if (DeviceItemHelper.is4GDeviceWithSimCard(deviceItem) && deviceUIHelper.getPlaybackDisplay() == 0 && !isLandscape()) {
            simServicePayBanner.updateView(deviceItem);
            int offset = DimenUtil.dp2px(context, 40);
            int top_vertical = (int) (getHeight() - getResources().getDimension(R.dimen.player_height) / 2f - offset);
            if (top_vertical > 0) {
                ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) simServicePayBanner.getLayoutParams();
                clp.topMargin = (top_vertical > offset ? offset : top_vertical);
                simServicePayBanner.setLayoutParams(clp);
            }
        } else {
            simServicePayBanner.setVisibility(GONE);
        }
    }

    /**
     * Outside the real-time layout the zoom bar is hidden at once. Otherwise it slides back to 0
     * and is visible only for single-channel layouts. Hiding slides it 80dp toward the edge,
     * mirrored for right-to-left, and hides it with its text when the animation ends; the
     * animation flag hides it immediately instead. Multi-channel picture-in-picture players get
     * the same visibility for their own zoom controls.
     */
    private void setZoomViewVisible(int visibility, boolean animation) {
        TGLog.d("ZoomView", "setZoomView visible = " + visibility + ", newVisible = " + animation + ", mDeviceUIHelper.getPlaybackDisplay()" + deviceUIHelper.getPlaybackDisplay() + ", getResources().getConfiguration().orientation = " + getResources().getConfiguration().orientation);
        int layoutDirection = getLayoutDirection();
        // Texture scaling is refreshed for single-channel devices with a known feature, because
        // the zoom bar and pinch scaling depend on the same live and zoom state.
        if (!DeviceFeatureHelper.supportMultiChannels(deviceFeature) && null != deviceFeature) {
            changeTextureViewScaleEnable();
        }

        if (visibility == View.VISIBLE) {
            if (deviceUIHelper.getPlaybackDisplay() != 0) {
                zoomView.setVisibility(GONE);
            } else {
                if (animation && (deviceUIHelper.getPlaybackDisplay() == 0 || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                    zoomView.setVisibility(
                            (DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem))
                                    || (DeviceHelper.supportMultiChannels(deviceFeature, deviceItem)) || DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem)
                                    ? GONE : View.VISIBLE);
                }

                zoomView.animate().translationX(0).setDuration(240).setListener(null).start();

                if (deviceUIHelper.getPlaybackDisplay() == 0 || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    zoomView.setVisibility(
                            (DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem))
                                    || (DeviceHelper.supportMultiChannels(deviceFeature, deviceItem)) || (DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem))
                                    ? GONE : View.VISIBLE);
                }
            }
        } else {
            int transX = DimenUtil.dp2px(context, 80);
            transX = (layoutDirection == LAYOUT_DIRECTION_RTL) ? -transX : transX;
            if (animation) {
                zoomView.setVisibility(GONE);
            }
            zoomView.animate().translationX(transX).setDuration(240).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hideViews(zoomView, zoomTextView);
                }
            }).start();
        }


        if (DeviceFeatureHelper.supportMultiChannels(deviceFeature)) {
            if (playerView instanceof CameraPlayerPiPVerticalView) {
                ((CameraPlayerPiPVerticalView) playerView).setZoomView(visibility, deviceUIHelper.getPlaybackDisplay() == 0);
            }
        }
    }

    /**
     * Position of the current quality code in the device's list.
     */
    public int getIndex() {
        return QualityUIHelper.getIndex(deviceFeature, resolution);
    }

    public void setSpeedVisibility(boolean isVisibility) {
        toolbarView.setSpeedVisibility(isVisibility);
    }

    public void setZoomView(int visibility) {
        setZoomViewVisible(visibility, false);
    }

    /**
     * Same scheme as the zoom bar, but the focus bar slides the opposite way. When shown it
     * appears only if the device supports focus. The trailing check keeps the shared zoom bar
     * hidden on multi-channel layouts.
     */
    public void setFocusingView(int visible, boolean newVisible) {
        TGLog.d("ZoomView", "setFocusingView visible = " + visible + ", newVisible = " + newVisible + ", mDeviceUIHelper.getPlaybackDisplay()" + deviceUIHelper.getPlaybackDisplay() + ", getResources().getConfiguration().orientation = " + getResources().getConfiguration().orientation);
        int layoutDirection = getLayoutDirection();
        if (visible == View.VISIBLE) {
            if (deviceUIHelper.getPlaybackDisplay() != 0) {
                focusingView.setVisibility(GONE);
            } else {
                if (newVisible && (deviceUIHelper.getPlaybackDisplay() == 0 || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                    focusingView.setVisibility(DeviceFeatureHelper.supportFocus(deviceFeature) ? View.VISIBLE : GONE);
                }

                focusingView.animate().translationX(0).setDuration(240).setListener(null).start();

                if (deviceUIHelper.getPlaybackDisplay() == 0 || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    focusingView.setVisibility(DeviceFeatureHelper.supportFocus(deviceFeature) ? View.VISIBLE : GONE);
                }
            }
        } else {
            int transX = DimenUtil.dp2px(context, 80);
            transX = (layoutDirection == LAYOUT_DIRECTION_RTL) ? -transX : transX;
            if (newVisible) {
                focusingView.setVisibility(GONE);
            }
            focusingView.animate().translationX(-transX).setDuration(240).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    focusingView.setVisibility(View.GONE);
                }
            }).start();
        }

        if (DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem) || DeviceHelper.supportMultiChannels(deviceFeature, deviceItem) || DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem)) {
            zoomView.setVisibility(View.GONE);
        }
    }

    public void initFocusView() {
        if (DeviceFeatureHelper.supportFocus(deviceFeature)) {
            setFocusingView(View.VISIBLE, false);
        } else {
            setFocusingView(View.GONE, false);
        }
    }

    public void setDateLine(String dateLine) {
        toolbarView.setDateLine(dateLine);
    }

    /**
     * mResetPlayer is set again before returning, so it only blocks frames delivered from other
     * threads while the player clears and hides.
     */
    public void playerHide() {
        mResetPlayer = true;
        if (null != playerView) {
            playerView.mediaSyncClear();
            playerView.playerHide();
        }

        mResetPlayer = false;
    }

    public void switchPlayerHide() {
        if (null != playerView) {
            playerView.switchPlayerHide();
        }
    }

    /**
     * Requires a player, and returns whatever frame the player's texture holds.
     */
    public Bitmap getTextureViewBmp() {
        return playerView.getTextureViewBmp();
    }

    /**
     * Scales to the HD full size, or returns the input unchanged when no size is known.
     * sdFullBitmap does the same with the SD size.
     */
    public Bitmap fullBitmap(Bitmap nmap) {
        int[] wh = getHDFullSize();
        if (null != wh && wh.length >= 2) {
            return AbImageUtil.getScaleBitmap(nmap, wh[0], wh[1], false);
        } else {
            return nmap;
        }
    }

    public Bitmap sdFullBitmap(Bitmap nmap) {
        int[] wh = getSDFullSize();
        if (null != wh && wh.length >= 2) {
            return AbImageUtil.getScaleBitmap(nmap, wh[0], wh[1], false);
        } else {
            return nmap;
        }
    }

    /**
     * Only for multi-channel picture-in-picture players. It rebuilds the player through
     * setDeviceFeature when the stored swap preference differs from the current one, and returns
     * whether it did.
     */
    public boolean swapScreen(DeviceFeature f) {
        if (DeviceFeatureHelper.supportMultiChannels(f) && playerView instanceof CameraPlayerPiPVerticalView) {
            int userId = PreferenceUtil.getInt(context, "pre_user_id");
            boolean swapScreen = ActivityHelper.getSwapScreen(context, f.uuid, userId);
            if (this.swapScreen != swapScreen) {
                this.swapScreen = swapScreen;
                setDeviceFeature(f, "swapScreen");
                return true;
            }
        }

        return false;
    }

    /**
     * The current channel is written to the feature even for single players. Multi-channel players
     * switch, the host is told, and the channel's stored quality is applied. PTZ is refreshed in
     * every case.
     */
    public void switchPlayer(int playerType, boolean reset) {
        if (null != deviceFeature) {
            deviceFeature.currentPlayer = playerType;
        }

        if (playerView instanceof CameraPlayerPiPVerticalView
                || playerView instanceof CameraPlayerThreeVerticalView
                || playerView instanceof CameraPlayerFourVerticalView) {
            playerView.switchPlayer(playerType);

            if (null != clickListener) {
                clickListener.onSwitchPlayer(playerType, reset);
            }

            applyStoredQuality();
        }
        showPTZ();
    }

    /**
     * In landscape, PTZ touch is always attached and the toolbar button is shown only for live
     * video. In portrait real-time layout, three-way players in display mode 1 detach PTZ while
     * other players attach it, and the outer PTZ panel shows only for single-channel devices. In
     * other layouts, or without PTZ support, touch and the button are removed.
     */
    public void showPTZ() {
        if (DeviceFeatureHelper.supportPTZ(deviceFeature)) {
            if (AppUtil.isLandscape(getContext())) {
                playerView.setPtzControlTouchListener(ptzControlTouchListener);
                if (isLiveCamera()) {
                    toolbarView.supportPTZ();
                } else {
                    toolbarView.hidePTZ();
                }
            } else if (deviceUIHelper.getPlaybackDisplay() == 0) {
                if (DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem)) {
                    if (CameraPlayerThreeConfig.getPlayerDisplayMode() == 1) {
                        playerView.setPtzControlTouchListener(null);
                        toolbarView.hidePTZ();
                    } else {
                        playerView.setPtzControlTouchListener(ptzControlTouchListener);
                        toolbarView.supportPTZ();
                    }
                } else {
                    playerView.setPtzControlTouchListener(ptzControlTouchListener);
                    toolbarView.supportPTZ();
                }

                boolean ptzControlVisible = !AppUtil.isLandscape(getContext())
                        && !DeviceHelper.supportMultiChannels(deviceFeature, deviceItem)
                        && !DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem);
                if (null != clickListener) {
                    clickListener.setPtzControlViewVisible(ptzControlVisible);
                }
            } else {
                playerView.setPtzControlTouchListener(null);
                toolbarView.hidePTZ();
            }
        } else {
            playerView.setPtzControlTouchListener(null);
            toolbarView.hidePTZ();
            if (null != clickListener) {
                clickListener.setPtzControlViewVisible(false);
            }
        }
    }

    /**
     * Also shows the mute button only when the feature supports a microphone.
     */
    public void showLockDellImageIcon() {
        if (null != toolbarView) {
            toolbarView.showLockDellImageIcon();
            toolbarView.showMute(null != deviceFeature && deviceFeature.supportMicrophone);
        }
    }

    public void setFloatView(View view) {
        floatView = view;
    }

    /**
     * Forwards mute to the player only. Unlike setMuteOn, it does not change muteOn or the
     * toolbar.
     */
    public void setLampMuteOn(boolean isMuteon) {
        if (null != playerView) {
            playerView.setMuteOn(isMuteon);
        }
    }

    public void setDispInfo(int supportInverted, int displayOSD) {
        playerView.setDispInfo(supportInverted, displayOSD);
    }

    /**
     * Stores the speed in the player and shows it on the toolbar icon as text, for example 4
     * becomes "4".
     */
    public void setSpeed(int speed) {
        if (null != playerView) {
            playerView.setSpeed(speed);
        }
        toolbarView.setSpeedIcon(String.valueOf(speed));
    }

    /**
     * In portrait the zoom tip is also hidden.
     */
    public void setPlayerViewSizePortrait() {
        TGLog.d("ACCameraPlayerView", "setPlayerViewSizePortrait");
        setUpdateViewSize(true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setZoomHidden();
        }
    }

    /**
     * Type 1 selects the far lens and anything else the near lens. The radio listener then applies
     * the change.
     */
    public void setPrimaryView(int type) {
        if (type == 1) {
            farRadioButton.setChecked(true);
        } else {
            nearRadioButton.setChecked(true);
        }
    }

    public void setResolutionHide(boolean resolutionHide) {
        isResolutionHide = resolutionHide;

    }

    /**
     * Pinch scaling on the texture is turned off only in live mode on zoom-capable devices.
     * Three-way players configure drag and zoom themselves.
     */
    public void changeTextureViewScaleEnable() {
        if (null != deviceFeature) {
            if (playerView instanceof CameraPlayerThreeVerticalView) {
                ((CameraPlayerThreeVerticalView) playerView).setTextureViewDragAndZoom();
            } else {
                playerView.textureView.setScaleEnable(!isLiveMode() || !deviceFeature.supportZoom);
            }
        }
    }

    /**
     * Solar devices show the record type stored in their settings row, and nothing changes if the
     * row is missing.
     */
    public void setSolarDeviceRecordType() {
        if (DeviceHelper.isSolar(deviceItem)) {
            Box<DeviceSettingsInfo> deviceSettingsInfoBox = ObjectBoxUtil.getDeviceSettingsInfo();
            if (null != deviceSettingsInfoBox) {
                DeviceSettingsInfo deviceSettingsInfo = deviceSettingsInfoBox.query().equal(DeviceSettingsInfo_.uuid, deviceItem.uuid).build().findFirst();
                if (null != deviceSettingsInfo) {
                    solarBatteryView.setRecordType(deviceSettingsInfo.recordType);
                }
            }
        }
    }

    /**
     * True only when the device's channel layout and the current player class match. Right after a
     * layout change, before the player is replaced, it is false.
     */
    private boolean isMultiChannelPlayer() {
        return DeviceHelper.supportMultiChannels(deviceFeature, deviceItem) && playerView instanceof CameraPlayerPiPVerticalView
                || DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem) && playerView instanceof CameraPlayerFourVerticalView
                || DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem) && playerView instanceof CameraPlayerThreeVerticalView;
    }

    public void hideZoomTextView(int index) {
        zoomTextView.setVisibility(View.GONE);
        boolean multiChannels = isMultiChannelPlayer();
        TGLog.d("supportMultiChannels = " + multiChannels + ", index = " + index);
        if (multiChannels) {
            playerView.hideZoomTextView(index);
        }
    }

    /**
     * Multi-channel players show the text on the given channel and hide the shared label. Others
     * show it in the shared label.
     */
    public void setZoomTextView(String text, int index) {
        boolean multiChannels = isMultiChannelPlayer();
        TGLog.d("supportMultiChannels = " + multiChannels + ", index = " + index);
        if (multiChannels) {
            zoomTextView.setVisibility(View.GONE);
            playerView.setZoomTextView(text, index);
        } else {
            zoomTextView.setVisibility(View.VISIBLE);
            zoomTextView.setText(text);
        }
    }

    public void updateView() {
        if (null != playerView) {
            playerView.updateView();
        }
    }

    /**
     * The live status view and the player status view are mutually exclusive. Showing one hides
     * the other, and hideLivePlayerStatus reverses it.
     */
    public void setLivePlayerStatus(Drawable drawable, String text) {
        if (livePlayerStatusView != null) {
            livePlayerStatusView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
            livePlayerStatusView.setText(text);
            livePlayerStatusView.setVisibility(View.VISIBLE);
        }

        if (playerStatusView != null) {
            playerStatusView.setVisibility(GONE);
        }
    }

    public void hideLivePlayerStatus() {
        if (livePlayerStatusView != null) {
            livePlayerStatusView.setVisibility(GONE);
        }

        if (playerStatusView != null) {
            playerStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the player's recording. The timer UI is cleared separately by screenSaveEnd.
     */
    public void recordEnd() {
        if (null != playerView) {
            playerView.recordEnd();
        }
    }

    public CameraPlayerView getPlayerView() {
        return playerView;
    }
}
