/*
 * A single overlay view shows one of three states over a camera player: hidden, a pulsing loading
 * panel, or an error panel. Callers drive it through setPlayerStatus or setLoadingVisibility. The
 * code for each status decides the message, which extra widgets are visible and which action the
 * status button fires. Taps are forwarded to an ACCameraPlayerView listener, including requests to
 * show or hide navigation. initView must finish before any setter is called, and setDeviceItem and
 * setDeviceUIHelper should be called before statuses that read them.
 */
package com.tg.app.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceUIHelper;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;

/********************
 * 摄像机播放状态，包括本地预览，本地回放，云回放
 * 状态包括 loading，连接错误，无录像等
 ********************/
public class CameraPlayerStatusView extends FrameLayout {

    /**
     * Status codes accepted by setPlayerStatus: 0 hides the view, 1 shows loading, and every other
     * value goes through the error path. An unknown code still shows the error panel but sets no
     * message of its own.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_ERROR_NETWORK_ERROR = 2;
    public static final int STATUS_ERROR_DEVICE_OFFLINE = 3;
    public static final int STATUS_ERROR_DEVICE_OFF = 4;
    public static final int STATUS_ERROR_DEVICE_SERVICE_EXPIRED = 5;
    public static final int STATUS_ERROR_SDCARD_NONE = 6;
    public static final int STATUS_ERROR_CLOUD_SERVICE_NONE = 7;
    public static final int STATUS_ERROR_SDCARD_OFFLINE = 8;
    public static final int STATUS_ERROR_SDCARD_DATA_NONE = 9;
    public static final int STATUS_ERROR_TIME_DATA_NONE = 10;
    public static final int STATUS_ERROR_PLAY_END = 11;
    public static final int STATUS_ERROR_DEVICE_SLEEP = 12;
    public static final int STATUS_ERROR_CLOUD_DATA_NONE = 13;
    public static final int STATUS_ERROR_CAR_LOCAL_NETWORK_ERROR = 14;
    public static final int STATUS_ERROR_CAR_SERVICE_NONE = 15;
    public static final int STATUS_ERROR_CAR_DATA_NONE = 16;
    public static final int STATUS_ERROR_CAR_PRIMARY = 17;
    public static final int STATUS_ERROR_FOREIGN_ICC_ID_NOTICE = 18;
    public static final int STATUS_ERROR_SDCARD_EXCEPTION = 19;
    public static final int STATUS_ERROR_CAR_PRIMARY_WATCH_END = 20;
    public static final int STATUS_ERROR_TIME_DATA_AI_NONE = 21;
    public static final int STATUS_ERROR_CLOUD_DATA_AI_NONE = 22;
    public static final int STATUS_ERROR_STUDY_SERVICE_NONE  = 23;


    /**
     * ALPHA_RANGE equals ALPHA_START minus ALPHA_END, so dividing by it maps the animated value
     * from 1.0 down to 0.6 onto a 0 to 1 fade-in.
     */
    private static final Float ALPHA_START = 1.0f;
    private static final Float ALPHA_END = 0.6f;
    private static final Float ALPHA_RANGE = 0.4f;

    /**
     * RGB parts of the loading background colour; its alpha is computed on each animation frame.
     */
    private static final int COLOR_RED = 0x1E;
    private static final int COLOR_GREEN = 0x1F;
    private static final int COLOR_BLUE = 0x24;
    private static final int ALPHA_OPAQUE = 0xFF;
    private static final int ANIMATION_DURATION_MS = 1000;

    private RelativeLayout statusLayout;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private Button statusButton;
    private ImageView loadingImage;
    private TextView loadingText;
    private TextView errorText;
    /**
     * Device the overlay describes; it can be null until setDeviceItem is called, and the share
     * check, the lock-bell GIF choice and the car SSID text read it.
     */
    private DeviceItem deviceItem;
    private TextView sleepText;
    private Button reconnectButton;
    private ImageView errorImage;
    private RelativeLayout carLocalErrorLayout;
    private TextView carLocalDesText;
    private ImageView aiErrorImage;
    private ObjectAnimator objectAnimator;
    private CharSequence sleepDefaultText;
    /**
     * Kept for Glide loads, the Wi-Fi SSID lookup and the activity-state check in
     * setLoadingVisibility.
     */
    private Context context;
    /**
     * Receives every user action from the overlay; each handler checks it for null, so clicks
     * before it is set do nothing.
     */
    private ACCameraPlayerView.ACCameraPlayerViewClickListener playerViewClickListener;

    /**
     * xml配置或UI代码实例化用，context带主题样式
     * ---> {@link #CameraPlayerStatusView(Context, AttributeSet)}
     *
     * @param context
     */
    public CameraPlayerStatusView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * xml配置时实例化用，context带主题样式。attrs包含xml标签对应。
     *
     * @param context
     * @param attrs
     */
    public CameraPlayerStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * xml配置时，若指定style则实例化用，context带主题样式。attrs包含xml标签对应，若指定了style属性，则defStyleAttr
     * 传入该style的reference。
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public CameraPlayerStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors. It inflates the layout into this FrameLayout and caches
     * every child view, so all other methods depend on it having run.
     */
    private void initView(Context context) {
        this.context = context;
        // Passing this as root attaches the inflated children to this view, so the returned view
        // is this container and the lookups below search it.
        View view = LayoutInflater.from(context).inflate(R.layout.camera_player_status, this);
        loadingText = view.findViewById(R.id.tv_camera_player_status_loading);
        statusLayout = view.findViewById(R.id.rel_camera_player_status_status);
        loadingImage = view.findViewById(R.id.camera_player_status_loading);
        loadingLayout = view.findViewById(R.id.ll_camera_player_status_loading);
        errorLayout = view.findViewById(R.id.ll_camera_player_status_error);
        statusButton = view.findViewById(R.id.btn_camera_player_status_status);
        errorText = view.findViewById(R.id.tv_camera_player_status_error);
        sleepText = view.findViewById(R.id.tv_camera_player_status_sleep);
        sleepDefaultText = sleepText.getText();
        errorImage = view.findViewById(R.id.image_error);
        reconnectButton = view.findViewById(R.id.btn_camera_player_status_reconnect);
        carLocalErrorLayout = view.findViewById(R.id.rel_car_local_error);
        carLocalDesText = view.findViewById(R.id.tv_car_local_error_des);
        aiErrorImage = view.findViewById(R.id.iv_camera_player_status_error_ai);
        setListener(view);
    }

    /**
     * Both reconnect buttons, the error-panel one and the car-local one, share one handler, and a
     * tap on the overlay itself is routed to onViewClick.
     */
    private void setListener(View view) {
        Button statusReconnectButton = (Button)view.findViewById(R.id.btn_camera_player_status_reconnect_local);
        Button statusWifiButton = (Button)view.findViewById(R.id.btn_camera_player_status_setting_wifi);
        statusButton.setOnClickListener(v -> onStatusButtonClick(v));
        reconnectButton.setOnClickListener(this::onReconnectButtonClick);
        statusReconnectButton.setOnClickListener(this::onReconnectButtonClick);
        statusWifiButton.setOnClickListener(this::onWifiSettingsClick);
        this.setOnClickListener(this::onViewClick);
    }

    private void onWifiSettingsClick(View view) {
        if(playerViewClickListener != null){
            playerViewClickListener.onWifiSettings();
        }
    }

    private void onReconnectButtonClick(View view) {
        if (playerViewClickListener != null) {
            playerViewClickListener.onReconnectClick();
        }
    }

    /**
     * The action depends on the last status stored by setPlayerStatus, not on the button label.
     * For example, code 5 opens the service page and code 2 opens help with true.
     */
    private void onStatusButtonClick(View view) {
        if (playerViewClickListener != null) {
            switch (playerStatus) {
                case CameraPlayerStatusView.STATUS_ERROR_CLOUD_SERVICE_NONE:
                case CameraPlayerStatusView.STATUS_ERROR_CAR_PRIMARY:
                case STATUS_ERROR_CAR_PRIMARY_WATCH_END:
                case STATUS_ERROR_STUDY_SERVICE_NONE:
                case CameraPlayerStatusView.STATUS_ERROR_DEVICE_SERVICE_EXPIRED:
                    playerViewClickListener.onOpenServe();
                    break;
                case CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFFLINE:
                    playerViewClickListener.onHelpClick(false);
                    break;
                case STATUS_ERROR_NETWORK_ERROR:
                    playerViewClickListener.onHelpClick(true);
                    break;
                // The device-off status and any status not listed above end here. The helper is
                // flagged before the listener is told to open the device.
                case CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFF:
                default:
                    deviceUIHelper.setClickOpenDeviceBtn(true);
                    playerViewClickListener.onDeviceOpenClick();
                    break;
            }
        }
    }

    /**
     * Runs only while the loading panel is hidden, so repeated loading calls do not restart the
     * pulse. hideStatusView or showErrorLayout hide it again, which re-arms the method.
     */
    private void showLoadingStatus() {
        if (loadingLayout.getVisibility() == GONE) {
            statusLayout.setBackgroundResource(R.color.camera_player_status_color_gray);
            // A one-second animator from 1.0 to 0.6 whose frames are handled in
            // onBackgroundAnimationUpdate.
            objectAnimator = ObjectAnimator.ofFloat(this.getBackground(), "alpha",
                    ALPHA_START, ALPHA_END);
            objectAnimator.addUpdateListener(animation -> onBackgroundAnimationUpdate(animation));
            objectAnimator.setDuration(ANIMATION_DURATION_MS).start();
            setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
            carLocalErrorLayout.setVisibility(GONE);
            loadingLayout.setVisibility(VISIBLE);
            // Loading asks the listener to show navigation, while the error path in
            // setPlayerStatus asks to hide it.
            notifyShowNav(true);
        }
    }

    /**
     * Resets the error panel to a bare state by hiding the buttons, the sleep text, the image and
     * the car layout. updateErrorForStatus then turns on only what the current status needs.
     * errorText is not reset here.
     */
    private void showErrorLayout() {
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        loadingLayout.setVisibility(GONE);
        statusLayout.setBackgroundResource(R.color.camera_player_status_color);
        setVisibility(VISIBLE);
        errorLayout.setVisibility(VISIBLE);
        statusButton.setVisibility(GONE);
        reconnectButton.setVisibility(GONE);
        sleepText.setVisibility(GONE);
        errorImage.setVisibility(GONE);
        carLocalErrorLayout.setVisibility(GONE);
    }

    /**
     * Each frame drives two things: the panel's background alpha and the loading panel's opacity.
     */
    private void onBackgroundAnimationUpdate(ValueAnimator animation) {
        Float animatedValue = (Float) animation.getAnimatedValue();
        // For example, at value 0.8 the background alpha is 204 and the loading panel's alpha is
        // (1.0 - 0.8) / 0.4 = 0.5. At 0.6 they reach 153 and 1.0.
        final int alpha = (int) ((animatedValue * 255));
        loadingLayout.setAlpha((ALPHA_START - animatedValue) / ALPHA_RANGE);
        final int color = Color.argb(alpha, COLOR_RED, COLOR_GREEN, COLOR_BLUE);
        statusLayout.setBackgroundColor(color);
    }

    /**
     * Hides every sub-panel as well as the view itself, so the next loading or error call starts
     * from hidden children.
     */
    private void hideStatusView() {
        carLocalErrorLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        errorImage.setVisibility(GONE);
        aiErrorImage.setVisibility(GONE);
        setVisibility(GONE);
    }

    /**
     * Any tap on the overlay outside its buttons asks the listener to show navigation.
     */
    private void onViewClick(View view) {
        notifyShowNav(true);
    }

    private void notifyShowNav(boolean show) {
        if (playerViewClickListener != null) {
            playerViewClickListener.onShowNav(show);
        }
    }

    /**
     * Same as the two-argument form with no tip, so the loading text is left unchanged.
     */
    public void setLoadingVisibility(int visibility) {
        setLoadingVisibility(visibility, null);
    }

    /**
     * Reports the loading panel, not this view. It returns GONE while an error is shown even
     * though the overlay is visible.
     */
    public int getLoadingVisibility() {
        return loadingLayout.getVisibility();
    }

    /**
     * Last code passed to setPlayerStatus; it starts at 0, which is STATUS_NONE, and
     * onStatusButtonClick switches on it.
     */
    private int playerStatus;

    /**
     * Fills the error panel after showErrorLayout has reset it. strId holds the message resource,
     * and 0 means this method sets no message.
     */
    private void updateErrorForStatus(int status) {
        int strId = 0;
        TGLog.d("Camera-log","[status] "+status);
        switch (status) {
            case STATUS_ERROR_NETWORK_ERROR:
                strId = R.string.live_connection_error;
                statusButton.setText(R.string.camera_play_error_help);
                reconnectButton.setVisibility(VISIBLE);
                statusButton.setVisibility(VISIBLE);
                break;
            case STATUS_ERROR_DEVICE_OFFLINE:
                strId = R.string.live_offline;
                statusButton.setVisibility(VISIBLE);
                statusButton.setText(R.string.camera_play_error_help);
                break;
            case STATUS_ERROR_DEVICE_OFF:
                strId = R.string.camera_closed;
                statusButton.setText(R.string.live_device_open);
                // For shared devices the open button stays hidden, so only the message shows.
                statusButton.setVisibility(DeviceHelper.isShare(deviceItem) ? GONE : VISIBLE);
                break;
            case STATUS_ERROR_CLOUD_DATA_NONE:
            case STATUS_ERROR_CAR_DATA_NONE:
                strId = R.string.cloud_playback_empty;
                break;
            case STATUS_ERROR_CLOUD_SERVICE_NONE:
                strId = R.string.playback_cloud_service_disable;
                statusButton.setText(R.string.open_now);
                statusButton.setVisibility(VISIBLE);
                break;
            case STATUS_ERROR_SDCARD_NONE:
            case STATUS_ERROR_SDCARD_OFFLINE:
                strId = R.string.playback_no_sd_card;
                break;
            case STATUS_ERROR_TIME_DATA_NONE:
                strId = R.string.no_video_please_to_scroll;
                break;
            case STATUS_ERROR_SDCARD_DATA_NONE:
                strId = R.string.sd_playback_empty;
                break;
            case STATUS_ERROR_PLAY_END:
            case STATUS_ERROR_FOREIGN_ICC_ID_NOTICE:
                strId = R.string.the_video_is_finished;
                break;
            case STATUS_ERROR_DEVICE_SLEEP:
                strId = R.string.camera_device_sleep;
                sleepText.setText(sleepDefaultText);
                sleepText.setVisibility(VISIBLE);
                break;
            case STATUS_ERROR_DEVICE_SERVICE_EXPIRED:
                strId = R.string.sim_service_expired;
                statusButton.setVisibility(VISIBLE);
                statusButton.setText(R.string.extended_use_device);
                break;
            // The car local-network case uses its own layout. Its description names the hotspot to
            // join: a prefix chosen by the current SSID, followed by the device uuid when a device
            // is set.
            case STATUS_ERROR_CAR_LOCAL_NETWORK_ERROR:
                carLocalErrorLayout.setVisibility(VISIBLE);
                WifiAp wapInfo = NetworkUtil.getConnectWifiSSID(context);
                String sn = "";
                // If the phone is already on a car hotspot, the car prefix is used; otherwise the
                // general hotspot prefix is used.
                if (!TextUtils.isEmpty(wapInfo.ssid) && wapInfo.ssid.startsWith(ApScanConfiguration.INSTANCE.apCarNamePrefix())) {
                    sn = ApScanConfiguration.INSTANCE.apCarNamePrefixEndsWithUnderLine();
                } else {
                    sn = ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine();
                }
                if (deviceItem != null) {
                    sn += deviceItem.uuid;
                }
                String des = String.format(getResources().getString(R.string.car_local_des), sn);
                carLocalDesText.setText(des);
                errorText.setVisibility(GONE);
                aiErrorImage.setVisibility(GONE);
                // Returns before the shared message handling because the description is in
                // carLocalDesText and errorText has just been hidden.
                return;
            case STATUS_ERROR_CAR_SERVICE_NONE:
                strId = R.string.playback_car_service_disable;
                break;
            case STATUS_ERROR_CAR_PRIMARY:
                strId = R.string.playback_car_service_primary;
                statusButton.setText(R.string.playback_car_service_upgrade);
                statusButton.setVisibility(VISIBLE);
                break;
            case STATUS_ERROR_CAR_PRIMARY_WATCH_END:
                strId = R.string.playback_car_service_primary_watch_end;
                statusButton.setText(R.string.playback_car_service_upgrade);
                statusButton.setVisibility(VISIBLE);
                break;
            case STATUS_ERROR_SDCARD_EXCEPTION:
                strId = R.string.playback_exception_sd_card;
                break;
            case STATUS_ERROR_TIME_DATA_AI_NONE:
                aiErrorImage.setVisibility(VISIBLE);
                strId = R.string.no_video_please_to_scroll_ai;
                break;
            case STATUS_ERROR_CLOUD_DATA_AI_NONE:
                strId = R.string.cloud_playback_ai_empty;
                aiErrorImage.setVisibility(VISIBLE);
                break;
            // The learning-service case reuses sleepText for a tip line, shows the error image and
            // keeps the status button hidden. onStatusButtonClick still maps this status to
            // opening the service.
            case STATUS_ERROR_STUDY_SERVICE_NONE:
                strId = R.string.learning_services_notpurchased;
                sleepText.setText(R.string.lamp_study_service_tip);
                sleepText.setVisibility(VISIBLE);
                errorImage.setVisibility(VISIBLE);
                statusButton.setVisibility(GONE);
                break;
            default:
                strId = 0;
                break;
        }
        // The AI image is shown only for the two AI no-data statuses and is hidden for every other
        // code that reaches this point.
        if(status != STATUS_ERROR_TIME_DATA_AI_NONE && status != STATUS_ERROR_CLOUD_DATA_AI_NONE){
            aiErrorImage.setVisibility(GONE);
        }
        // When strId stays 0, errorText keeps whatever text and visibility it already had, for
        // example from setErrorText.
        if (strId > 0) {
            errorText.setText(strId);
            errorText.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets a free-form message and shows it. A later status whose code sets a message replaces
     * this text.
     */
    public void setErrorText(String str) {
        errorText.setText(str);
        errorText.setVisibility(VISIBLE);
    }

    /**
     * Used by onStatusButtonClick in its device-open branch to record that the open button was
     * tapped.
     */
    public void setDeviceUIHelper(DeviceUIHelper deviceUIHelper) {
        this.deviceUIHelper = deviceUIHelper;
    }

    private DeviceUIHelper deviceUIHelper;

    /**
     * The main entry point. It stores the code first so the status button handler sees it, then
     * picks hide, loading or error. The error path resets the panel before filling it, because the
     * reverse order would wipe the status-specific views.
     */
    public void setPlayerStatus(int status) {
        playerStatus = status;
        if (status == STATUS_NONE) {
            hideStatusView();
        } else if (status == STATUS_LOADING) {
            showLoadingStatus();
        } else {
            showErrorLayout();
            // Errors ask the listener to hide navigation, the opposite of the loading path.
            notifyShowNav(false);
            updateErrorForStatus(status);
        }
    }

    public int getPlayerStatus() {
        return playerStatus;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    /**
     * Reloads the loading GIF on every call. Any visibility other than GONE, including INVISIBLE,
     * becomes STATUS_LOADING. Nothing happens once the host activity is finishing or destroyed, so
     * no Glide load starts against a dead context.
     */
    public void setLoadingVisibility(int visibility, String openTip) {
        if(!AppUtil.isActivityFinishingOrDestroyed(context)){
            // Lock-bell devices get their own loading GIF; a null deviceItem is passed to
            // DeviceHelper as is.
            if (DeviceHelper.isLockBell(deviceItem)) {
                Glide.with(context).asGif().load(R.mipmap.icon_lockbell_camera_player_loading).into(loadingImage);
            } else {
                Glide.with(context).asGif().load(R.mipmap.icon_camera_player_loading).into(loadingImage);
            }
            setPlayerStatus(visibility == GONE ? STATUS_NONE : STATUS_LOADING);
            // The tip is applied only when the panel is made visible and the tip is non-empty;
            // otherwise the previous loading text stays.
            if(visibility == VISIBLE && !StringUtils.isEmpty(openTip)){
                setLoadingText(openTip);
            }
        }
    }

    /**
     * Changes only the label, not the visibility, so text set while the panel is hidden appears on
     * the next loading state.
     */
    public void setLoadingText(String openTip) {
        loadingText.setText(openTip);
    }

    /**
     * Can be replaced at any time. Handlers read the field when a tap happens, so the newest
     * listener receives the event.
     */
    public void setPlayerViewClickListener(ACCameraPlayerView.ACCameraPlayerViewClickListener playerViewClickListener) {
        this.playerViewClickListener = playerViewClickListener;
    }
}
