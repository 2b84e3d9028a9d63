/*
 * Builds the base live-view fragment for a camera screen, which holds the talk (microphone)
 * buttons, the landscape resolution picker, a bird-repeller button and an optional embedded web
 * view. onCreate reads the device feature, device item and orientation from the arguments made by
 * newBundle and finds the camera by uuid. onResume and setClicked then enable or disable talking
 * according to whether the camera is connected. Recording events from RecordAudioView come in
 * through the IRecordAudioListener methods, which request audio permission and pass start and stop
 * on to a listener set from outside. Subclasses inflate the layout and must assign layout_2,
 * mPlayerResolutionLayout and relMicPhone before the orientation and visibility methods use them.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zaldefen.view.BreathingLightView;
import com.zaldefen.view.RecordAudioView;
import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.MsgCenterToast;
import com.tg.app.view.RoundWebview;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;

import com.tg.app.WebViewHelper;
import java.util.List;

public abstract class CameraLiveViewFragment extends CameraBaseFragment implements RecordAudioView.IRecordAudioListener {
    protected RoundWebview webView;
    protected RelativeLayout rlWebView;
    protected View birdViewBtn;
    protected RecordAudioView btnSpeaking;
    protected RecordAudioView btnSpeakingLand;
    protected ImageView recordViewIcon;
    protected ShadowLayout recordViewShadowLayout;
    protected ShadowLayout birdViewShadowLayout;
    protected BreathingLightView lightView;
    protected View mPlayerResolutionLayout;
    protected View layout_2;
    protected DeviceFeature deviceFeature;
    protected RelativeLayout relMicPhone;
    /**
     * Web content URL for showWebView; an empty string makes showWebView hide and remove the web
     * view.
     */
    protected String webUrl = "";
    /**
     * Height in pixels for the web view; 0 keeps the height the layout gives it, and
     * applyWebViewHeight skips that case.
     */
    protected int webViewHeight = 0;
    protected final WebViewHelper webViewHelper = new WebViewHelper();
    /**
     * Outside listener that receives record start and stop once permission is held; it can stay
     * null, and every call checks for that.
     */
    private RecordAudioView.IRecordAudioListener recordAudioListener;
    /**
     * Layout params created once and reused by every RoundWebview built in showWebView;
     * applyWebViewHeight replaces them with the live view's params.
     */
    private RelativeLayout.LayoutParams webViewLayoutParams = null;
    private static final String cameraPlayerViewLogTag = "CameraPlayerView";
    /**
     * Only the permission grant callback in requestAudioPermission sets this, to true;
     * onRecordStart and onRecordStop read it.
     */
    private boolean hasAudioPermission;

    protected static final String EXT_DEVICE_FEATURE = "device_feature";
    /**
     * Preference key prefix; the camera uid is appended, so each camera has its own last-repel
     * timestamp.
     */
    private static final String birdFeederRepellerPrefix = "Bird_Feeder_Repeller_";

    /**
     * The keys written here must match the ones onCreate reads back.
     */
    public static Bundle newBundle(DeviceFeature deviceFeature, DeviceItem deviceItem, boolean isLandscape) {
        Bundle args = new Bundle();
        args.putParcelable(EXT_DEVICE_FEATURE, deviceFeature);
        args.putParcelable("ext_device_info", deviceItem);
        args.putBoolean("ext_is_landscape", isLandscape);
        return args;
    }

    public abstract int getPtzControlViewVisible();

    public abstract void setSendPTZCmd(boolean sendPTZCmd);

    public void setPtzControlViewVisible(boolean visible) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deviceFeature = getArguments().getParcelable(EXT_DEVICE_FEATURE);
            mDeviceItem = getArguments().getParcelable("ext_device_info");
            isLandscape = getArguments().getBoolean("ext_is_landscape");
        }
        // A camera already set is kept; otherwise it is looked up by the device uuid, so a missing
        // device item leaves mCamera null.
        if (mCamera == null && mDeviceItem != null) {
            mCamera = CameraHub.getInstance().getCamera(mDeviceItem.uuid);
        }
        setCameraListener();
        CameraBaseActivity cameraBaseActivity = (CameraBaseActivity) getActivity();
        if (cameraBaseActivity != null) {
            ACCameraPlayerView playerView = cameraBaseActivity.getPlayerView();
            if (playerView != null) {
                // Tells the activity's shared player view that the live view is showing.
                playerView.setLiveViewShow(true, true);
            }
        }
        TGLog.i(cameraPlayerViewLogTag, "onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirstRun = false;
        TGLog.i(cameraPlayerViewLogTag, "onResume ");

        CameraBaseActivity cameraBaseActivity = (CameraBaseActivity) getActivity();
        if (cameraBaseActivity.getPlayerView() != null && cameraBaseActivity.getPlayerView().getMediaSync() != null) {
            // A minimum frame buffer of 0 lets live frames render without holding any back after
            // resume.
            cameraBaseActivity.getPlayerView().getMediaSync().setFrameBufferMin(0);
        }

        // While connected, talking is enabled and the setup command is sent. A local connection
        // without a feature uuid first asks the activity for the environment. The connect call
        // runs whether or not the camera is connected yet.
        if (mCamera != null) {
            if (mCamera.isConnected()) {
                setClicked(true);
                if (cameraBaseActivity.isLocalConnect()) {
                    if (deviceFeature == null || TextUtils.isEmpty(deviceFeature.uuid)) {
                        cameraBaseActivity.getGetEnv();
                    }
                }
                setEnterSetupCMD();
            }
            cameraBaseActivity.isMicrophoneClose();
            ActivityHelper.connectImpl(cameraBaseActivity, mCamera, true);
        }
        if (mCamera != null && mCamera.isConnected()) {
            setClicked(true);
        }
        // Applies the current orientation again, since it may have changed while the fragment was
        // paused.
        configurationView(getResources().getConfiguration().orientation);
    }

    /**
     * The bird button is shown only when the device feature reports birdFeederRepeller == 1. The
     * click listener is attached even when the button is hidden.
     */
    protected void setBirdViewShadowLayout() {
        if (birdViewShadowLayout != null) {
            if (deviceFeature != null && deviceFeature.birdFeederRepeller == 1) {
                birdViewShadowLayout.setVisibility(View.VISIBLE);
            } else {
                birdViewShadowLayout.setVisibility(View.GONE);
            }
        }

        if (birdViewBtn != null) {
            birdViewBtn.setOnClickListener(view -> onBirdViewClick(view));
        }
    }

    /**
     * Rate-limits the repel sound per camera. The interval is whole seconds by integer division
     * and must be more than 10. Example: last sound at 100000 ms and now 110999 ms gives 10, which
     * is refused; at 111000 ms it gives 11, so the alarm request is sent and the timestamp is
     * updated.
     */
    private void onBirdViewClick(View view) {
        TGLog.i("birdFeederRepeller", "birdFeederRepeller:" + "birdViewBtn");
        if (mCamera == null || !mCamera.isConnected()) {
            TGToast.showToast(R.string.tips_device_offline);
            return;
        }
        long currentTime = System.currentTimeMillis();
        long lpreSoundTime = PreferenceUtil.getLong(TGApplicationBase.getApplicationContext(), birdFeederRepellerPrefix + mCamera.uid);
        long soundInterval = (currentTime - lpreSoundTime) / 1000;
        if (soundInterval > 10) {
            CameraHelper.setAppAlarmReq(mCamera);
            PreferenceUtil.setLong(TGApplicationBase.getApplicationContext(), birdFeederRepellerPrefix + mCamera.uid, currentTime);
            TGToast.showToast("Sound repelling in progress");
        } else {
            TGToast.showToast("A repel sound has just been emitted, please try again later");
        }
    }

    protected void setBtnSpeakingOnTouchListener() {
        if (btnSpeaking == null) {
            return;
        }
        // Only the portrait button gets this touch listener, which changes the icon and shadow
        // while pressed.
        btnSpeaking.setOnTouchListener((v, event) -> onSpeakingTouch(v, event));
    }

    protected void setBtnSpeakingDown() {
        if (recordViewIcon != null) {
            recordViewIcon.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_white);
        }
        if (recordViewShadowLayout != null) {
            recordViewShadowLayout.setShadowColor(getResources().getColor(R.color.global_customize_fixed_color_shadow));
        }
    }

    protected void setBtnSpeakingUp() {
        if (recordViewIcon != null) {
            recordViewIcon.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_gray);
        }
        if (recordViewShadowLayout != null) {
            recordViewShadowLayout.setShadowColor(getResources().getColor(R.color.white_rounded_btn_shadow_color));
        }
    }

    /**
     * Hold-to-talk is used only when the feature reports AEC and the app supports AEC for the
     * device; in every other case the buttons get setLongClickRecord(true). Passing false also
     * stops both recordings and hides the breathing light, so disconnecting ends any talk in
     * progress.
     */
    public void setClicked(boolean isClicked) {
        boolean offHoldSpeaker = true;
        if (DeviceFeatureHelper.isAec(deviceFeature) && AppHelper.supportAec(mDeviceItem)) { //需同时满足两个条件才是按住说话模式,否则都是单击说话
            offHoldSpeaker = false;
        }
        if (btnSpeaking != null) {
            btnSpeaking.setLongClickRecord(offHoldSpeaker);
            btnSpeaking.setClickable(isClicked);
            btnSpeaking.setEnabled(isClicked);
        }
        if (btnSpeakingLand != null) {
            btnSpeakingLand.setLongClickRecord(offHoldSpeaker);
            btnSpeakingLand.setClickable(isClicked);
            btnSpeakingLand.setEnabled(isClicked);
            if (!isClicked) {
                btnSpeakingLand.stopRecordAudio();
            }
        }
        if (!isClicked) {
            if (lightView != null) {
                lightView.setVisibility(View.GONE);
            }
            stopSpeakingRecord();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSpeakingRecord();
    }

    /**
     * Forwards microphone volume to the breathing light so its animation follows the speaker's
     * level.
     */
    public void calculateVolume(short volume) {
        if (lightView != null) {
            lightView.calculateVolume(volume);
        }
    }

    /**
     * Replaces the feature and then re-checks the mic. hideMic can only hide the mic layout;
     * showing it again is done by setSpeakingShow.
     */
    public void updateDeviceFeature(DeviceFeature deviceFeature) {
        this.deviceFeature = deviceFeature;
        hideMic();
    }

    public void hideMic() {
        if (!DeviceFeatureHelper.supportSpeaker(deviceFeature)) {
            if (relMicPhone != null) {
                relMicPhone.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does anything only in landscape and only while the resolution layout is visible. Each option
     * is shown when its displayed label appears exactly in the list, so list entries must match
     * the label text.
     */
    public void setResolutionInfo(List<String> supportedResolutionType) {
        if (isLandscape && mPlayerResolutionLayout.getVisibility() == View.VISIBLE) {
            TextView resolutionUHD= mPlayerResolutionLayout.findViewById(R.id.camera_live_player_resolution_uhd);//UHD
            TextView resolutionFHD= mPlayerResolutionLayout.findViewById(R.id.camera_live_player_resolution_fhd);//FHD
            TextView resolutionHD = mPlayerResolutionLayout.findViewById(R.id.camera_live_player_resolution_hd);//HD
            TextView resolutionSD = mPlayerResolutionLayout.findViewById(R.id.camera_live_player_resolution_sd);//SD

            resolutionUHD.setVisibility(supportedResolutionType.contains(resolutionUHD.getText().toString()) ? View.VISIBLE : View.GONE);
            resolutionFHD.setVisibility(supportedResolutionType.contains(resolutionFHD.getText().toString()) ? View.VISIBLE : View.GONE);
            resolutionHD.setVisibility(supportedResolutionType.contains(resolutionHD.getText().toString()) ? View.VISIBLE : View.GONE);
            resolutionSD.setVisibility(supportedResolutionType.contains(resolutionSD.getText().toString()) ? View.VISIBLE : View.GONE);
            updateResolutionTextColor(supportedResolutionType, resolutionUHD); //更新颜色等数据
            updateResolutionTextColor(supportedResolutionType, resolutionFHD);
            updateResolutionTextColor(supportedResolutionType, resolutionHD);
            updateResolutionTextColor(supportedResolutionType, resolutionSD);
            resolutionUHD.setOnClickListener(v ->  onUhdClick(resolutionUHD, v));
            resolutionFHD.setOnClickListener(v -> onFhdClick(resolutionFHD, v));
            resolutionHD.setOnClickListener(v -> onHdClick(resolutionHD, v));
            resolutionSD.setOnClickListener(v -> onSdClick(resolutionSD, v));
        }
    }

    private void onSdClick(TextView resolutionSD, View v) {
        selectResolution(resolutionSD.getText().toString());
    }

    private void onHdClick(TextView resolutionHD, View v) {
        selectResolution(resolutionHD.getText().toString());
    }

    private void onFhdClick(TextView resolutionFHD, View v) {
        selectResolution(resolutionFHD.getText().toString());
    }

    private void onUhdClick(TextView resolutionUHD, View v) {
        selectResolution(resolutionUHD.getText().toString());
    }

    /**
     * Expects a non-empty list. The label equal to its first entry gets the highlight colour and
     * every other label gets white.
     */
    private void updateResolutionTextColor(List<String> supportedResolutionType, TextView textView) {
        String resolutionStr = supportedResolutionType.get(0);
        if (resolutionStr.equals(textView.getText().toString())) {
            textView.setTextColor(getResources().getColor(R.color.message_body_textcolor));
        } else {
            textView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 选择清晰度
     */
    private void selectResolution(String resolutionStr) {
        // Stores false in the application's global object slot 7 before forwarding. The choice
        // reaches the player only when the host is a CameraViewActivity.
        FragmentActivity ac = getActivity();
        TGApplicationBase.getInstance().putGlobalObject(7, false);
        if (ac instanceof CameraViewActivity) {
            ((CameraViewActivity) ac).onSelectResolutionClick(resolutionStr);
        }
    }

    /**
     * The request is made on every start, and the flag read below is its value at this moment.
     * Without permission the button is deselected and nothing is forwarded. The breathing circle
     * is shown only in portrait.
     */
    @Override
    public void onRecordStart() {
        requestAudioPermission();
        TGLog.d("device_feature","onRecordStart hasAudioPermission = " + hasAudioPermission);
        if (hasAudioPermission) {
            if (recordAudioListener != null) {
                recordAudioListener.onRecordStart();
            }
            if (!isLandscape)//横屏时不显示圆圈
            {
                if (lightView != null) {
                    lightView.setVisibility(View.VISIBLE);
                }
            }

            // The pressed look is applied only if the button is already selected.
            if (btnSpeaking != null && btnSpeaking.isSelected()) {
                setBtnSpeakingDown();
            }
        } else {
            if (btnSpeaking != null) {
                btnSpeaking.setSelected(false);
            }
        }

    }

    private void requestAudioPermission() {
        TGLog.d("device_feature","requestAudioPermission");
        XXPermissions.with(getActivity())
                .permission("android.permission.RECORD_AUDIO")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        hasAudioPermission = true;
                        TGLog.d("device_feature","requestAudioPermission = " + hasAudioPermission);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // The activity may be gone by the time the denial arrives, so the toast is
                        // shown only when one is still attached.
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            MsgCenterToast.show(activity, R.string.audio_permission_deny);
                        }
                    }
                });
    }

    @Override
    public void showAudioPermissionDialog(boolean mHasAudioPermission) {
        if (recordAudioListener != null) {
            recordAudioListener.showAudioPermissionDialog(mHasAudioPermission);
        }
    }

    /**
     * Stop is forwarded only with permission, matching onRecordStart. The light, selection and
     * icon are always reset so the UI returns to idle even if start was refused.
     */
    @Override
    public void onRecordStop() {
        if (hasAudioPermission){
            if (recordAudioListener != null) {
                recordAudioListener.onRecordStop();
            }
        }

        if (lightView != null) {
            lightView.setVisibility(View.GONE);
        }

        if (btnSpeaking != null) {
            btnSpeaking.setSelected(false);
        }
        setBtnSpeakingUp();
    }

    private void stopSpeakingRecord() {
        if (btnSpeaking != null) {
            btnSpeaking.stopRecordAudio();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configurationView(newConfig.orientation);
        // Recording is stopped on rotation because portrait and landscape use different talk
        // buttons.
        stopSpeakingRecord();
    }

    @Override
    public void configurationView(int orientation) {
        // layout_2 must already be assigned by the subclass; the landscape background is
        // transparent so the player shows through.
        isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            layout_2.setBackgroundResource(R.color.transparent);
        } else {
            layout_2.setBackgroundResource(R.color.global_customize_fixed_color_light_gray);
        }
    }

    /**
     * MOVE and other actions keep the white icon. Returning false leaves the event unconsumed, so
     * the RecordAudioView's own touch handling still runs.
     */
    private boolean onSpeakingTouch(View v, MotionEvent event) {

        //当手指按下的时候
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setBtnSpeakingDown();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
            //当手指离开的时候
            setBtnSpeakingUp();
        } else {
            if (recordViewIcon != null) {
                recordViewIcon.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_white);
            }
        }
        return false;
    }

    public void initWebView(View view) {
        rlWebView = view.findViewById(R.id.rl_webview);
        webView = view.findViewById(R.id.cloud_service_webview);
        // The corner radius is set after the view is attached and laid out.
        webView.post(() -> applyWebViewRadius());
    }

    private void applyWebViewRadius() {
        if (webView != null) {
            webView.setRadius(10);
        }
    }

    /**
     * When the helper reports nothing removed, it is handed the current web view and the removal
     * is retried. webView is then set to null, so the next showWebView builds a new RoundWebview.
     */
    public void removeView() {
        TGLog.d(cameraPlayerViewLogTag, "removeView");
        if (!webViewHelper.removeView()) {
            webViewHelper.setWebView(webView);
        }

        webViewHelper.removeView();
        webView = null;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setWebHeight(int webViewHeight) {
        this.webViewHeight = webViewHeight;
    }

    /**
     * controlViewShow2 is only logged. In landscape the mic is hidden and controlViewShow3 sets
     * the resolution layout; in portrait the mic shows only when the device has a speaker and
     * controlViewShow is true.
     */
    public void adjustInfoView(boolean controlViewShow, boolean controlViewShow2, boolean controlViewShow3) {
        TGLog.d("controlViewShow = " + controlViewShow2);
        boolean micShow = DeviceFeatureHelper.supportSpeaker(deviceFeature) && controlViewShow;

        if (isLandscape) {
            // relMicPhone is not null-checked in landscape, so the subclass must have assigned it.
            relMicPhone.setVisibility(View.GONE);
            mPlayerResolutionLayout.setVisibility(controlViewShow3 ? View.VISIBLE : View.GONE);
        } else {
            if (relMicPhone != null) {
                if (micShow) {
                    setSpeakingShow();
                } else {
                    relMicPhone.setVisibility(View.GONE);
                }
            }
        }
    }

    protected void setSpeakingShow() {
        if (DeviceFeatureHelper.supportSpeaker(deviceFeature)) {
            boolean talkback2W = CameraViewHelper.isTalkback2W(getContext());
            // In two-way talkback mode the mic layout stays hidden even when a speaker is
            // supported.
            relMicPhone.setVisibility(talkback2W ? View.GONE : View.VISIBLE);
        } else {
            relMicPhone.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing but remove the view while the activity reports a web view as open. Both
     * containers are visible only for a non-empty URL in portrait, and an empty URL also removes
     * the view.
     */
    public void showWebView() {
        String url = webUrl;
        CameraBaseActivity activity = (CameraBaseActivity)getActivity();
        if (activity != null) {
            if (activity.isOpenWebview()) {
                removeView();
                return;
            }
        }
        if (rlWebView != null) {
            rlWebView.setVisibility(!StringUtils.isEmpty(url) && !isLandscape ? View.VISIBLE : View.GONE);
        }
        if (webView != null) {
            webView.setVisibility(!StringUtils.isEmpty(url) && !isLandscape ? View.VISIBLE : View.GONE);
        }
        if (StringUtils.isEmpty(url)) {
            removeView();
            return;
        }
        webViewHelper.setContext(getActivity());
        webViewHelper.setOnWebViewClickListener(this::onWebViewClosed);
        // After removeView nulls the field, a new RoundWebview is made and added to rlWebView,
        // reusing the saved layout params. This needs rlWebView from initWebView.
        if (webView == null) {
            webView = new RoundWebview(getContext());
            //init layout parameters
            if (webViewLayoutParams == null) {
                webViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                webViewLayoutParams.height = (webViewHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : webViewHeight);
            }
            webView.setLayoutParams(webViewLayoutParams);
            //add to rlWebView
            rlWebView.addView(webView);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }

            webView.post(() -> applyWebViewRadiusLater());
        }
        // The helper is given the view and the URL before initWeb. The height is applied after
        // layout so it wins over the initial params.
        webViewHelper.setWebView(webView);
        webViewHelper.setWebUrl(url);
        webViewHelper.initWeb(true, true);
        webView.post(()-> applyWebViewHeight());
    }

    private void applyWebViewRadiusLater() {
        if (webView != null) {
            webView.setRadius(10);
        }
    }

    private void applyWebViewHeight() {
        // Saves the live params so the next RoundWebview built in showWebView starts with this
        // height.
        if (webViewHeight != 0 && webView != null) {
            RelativeLayout.LayoutParams webViewLayoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            this.webViewLayoutParams = webViewLayoutParams;
            webViewLayoutParams.height = webViewHeight;
            webView.setLayoutParams(webViewLayoutParams);
        }
    }

    /**
     * hideWebView touches views, so it is posted to the UI thread whichever thread the helper's
     * close callback comes from.
     */
    private void onWebViewClosed() {
        TGThreadPool.executeOnUiThread(this::hideWebView);
    }

    private void hideWebView() {
        // Clears the activity's open flag and lets the activity run its own web view logic, then
        // hides the container. The host must be a CameraViewActivity for the cast to hold.
        CameraViewActivity activity = (CameraViewActivity)getActivity();
        if (activity != null) {
            activity.setOpenWebview(false);
            activity.showWebView();
        }
        rlWebView.setVisibility(View.GONE);
    }

    public void setRecordAudioListener(RecordAudioView.IRecordAudioListener recordAudioListener) {
        this.recordAudioListener = recordAudioListener;
    }
}
