/*
 * Live view for a lock-bell device that adds door state, a low-battery icon, a tap-to-talk button
 * and a password-protected remote door opener. Tapping the password area while the camera is
 * connected either warns that no lock password is set or opens the PwdDialogFragmentHelper popup.
 * The entered password is exchanged for a token, and the token is sent to the camera as an
 * open-door command. A small state field makes the popup receive at most one outcome per open
 * attempt: either the result pushed through setPwdResult or an error reported after a 15-second
 * timeout, whichever comes first.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.fragment.PwdDialogFragmentHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.LockBellTokenBean;
import com.tg.login.R;
import com.tg.loginex.helper.LockBellUserHelper;
import com.tg.loginex.helper.LoginHelper;

public class LockBellLiveFragment extends CameraLiveViewFragment implements PwdDialogFragmentHelper.LockBellPwdListener {
    private ImageView batteryStatusIcon;
    private TextView doorStatusText;
    private LinearLayout speakingLayout;
    private TextView speakingText;
    private final PwdDialogFragmentHelper pwdHelper = new PwdDialogFragmentHelper();
    private ShadowLayout shadowLayout1;
    private ShadowLayout shadowLayout2;

    /**
     * IDLE initially and while an open-door request awaits its outcome; PROCESSING once a device
     * result was delivered; ERROR once the timeout fired. Only openDoor resets it to IDLE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PROCESSING = 1;
    private static final int STATE_ERROR = 2;
    private int state = STATE_IDLE;
    /**
     * Whether the device item reports a lock password; read in onCreate and checked before the
     * popup opens.
     */
    private boolean passwordSet;
    /**
     * The pending open-door timeout; openDoor replaces it, so only the latest attempt can time out.
     */
    private final Runnable passwordTimeout = this::reportPasswordError;

    /**
     * Timeout path scheduled by openDoor. If no result arrived within the delay (state still
     * IDLE), it marks ERROR and passes 99 to the popup; after a result, or once the fragment has
     * left its activity, it does nothing.
     */
    private void reportPasswordError() {
        if (state == STATE_IDLE && isAdded()) {
            state = STATE_ERROR;
            TGLog.d("checkLockBellPasswordImpl");
            TGLog.trace();
            pwdHelper.setPwdResult(requireActivity(), 99);
        }
    }

    /**
     * Delivers a device result to the popup only while state is IDLE, then moves to PROCESSING so
     * a later timeout and any duplicate result are dropped. Example: a result at 3 s sets
     * PROCESSING, and the timeout at 15 s then finds a non-IDLE state and is skipped.
     */
    private void applyPwdResult(int result) {
        if (state == STATE_IDLE) {
            state = STATE_PROCESSING;
            pwdHelper.setPwdResult(requireActivity(), result);
        }
    }

    public static LockBellLiveFragment newInstance(DeviceFeature mDeviceFeature, DeviceItem deviceItem, boolean localConnect) {
        LockBellLiveFragment fragment = new LockBellLiveFragment();
        fragment.setArguments(newBundle(mDeviceFeature, deviceItem, localConnect));
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a device item the helper gets none here and passwordSet stays false, so a tap
        // shows the no-password dialog.
        if (mDeviceItem != null) {
            pwdHelper.setDeviceItem(mDeviceItem);
            passwordSet = DeviceHelper.isSetLockPWD(mDeviceItem);
            if (!passwordSet) {
                refreshPasswordSet();
            }
        }
    }

    @Override
    public int getPtzControlViewVisible() {
        return View.GONE;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the lock-bell layout, tags the talk button "from_lock_bell" and starts with the
        // talk buttons disabled. The listener is registered here so password submissions come back
        // to checkLockBellPassword.
        View view = inflater.inflate(com.tg.app.R.layout.fragment_lockdell_live, container, false);
        layout_2 = view.findViewById(com.tg.app.R.id.cameraview);
        btnSpeaking = view.findViewById(com.tg.app.R.id.btn_camera_live_speaking);
        btnSpeaking.setFrom("from_lock_bell");
        btnSpeaking.setRecordAudioListener(this);

        recordViewIcon = view.findViewById(com.tg.app.R.id.record_view_icon_inside);
        speakingLayout = view.findViewById(com.tg.app.R.id.ll_camera_live_speaking);
        speakingText = view.findViewById(com.tg.app.R.id.tv_camera_live_speaking);
        batteryStatusIcon = view.findViewById(com.tg.app.R.id.iv_battery_status);
        doorStatusText = view.findViewById(com.tg.app.R.id.tx_door_status);
        setClicked(false);
        pwdHelper.setLockBellPwdListener(this);
        if (mDeviceItem != null) {
            pwdHelper.setDeviceItem(mDeviceItem);
        }
        LinearLayout pwdContainer = view.findViewById(com.tg.app.R.id.ll_lockbell_password);
        pwdContainer.setOnClickListener(this::onPasswordClick);

        shadowLayout1 = view.findViewById(com.tg.app.R.id.r1_shadow_layout);
        shadowLayout2 = view.findViewById(com.tg.app.R.id.r2_shadow_layout);
        // Both shadow panels start dimmed at 0.6 alpha, the same as setBkg(false).
        shadowLayout1.setAlpha(0.6f);
        shadowLayout2.setAlpha(0.6f);
        return view;
    }

    @Override
    public void onRecordStart() {
        // Recording is refused unless the camera is connected, so neither the parent's start logic
        // nor the hang-up styling runs for a disconnected camera.
        if (mCamera == null || !mCamera.isConnected()) return;
        TGLog.d("onRecordStart == ");
        super.onRecordStart();
        if (recordViewIcon != null) {
            // While talking, the button shows a white phone icon, the highlighted background and
            // the hang-up label in white.
            recordViewIcon.setImageResource(com.tg.app.R.drawable.ic_brirolin_global_icon_phone_white);
        }
        if (speakingLayout != null) {
            speakingLayout.setBackgroundResource(com.tg.app.R.drawable.global_rounded_lockbell_btn_background);
        }

        if (speakingText != null) {
            speakingText.setText(com.tg.app.R.string.doorbell_hangup);
            speakingText.setTextColor(ResourcesUtil.getResources().getColor(com.tg.app.R.color.white));
        }


    }

    @Override
    public void onRecordStop() {
        TGLog.d("onRecordStop == ");
        // Restores idle styling: gray microphone, default thumb background and the click-to-talk
        // label in gray.
        super.onRecordStop();
        if (recordViewIcon != null) {
            recordViewIcon.setImageResource(com.tg.app.R.drawable.ic_brirolin_global_icon_microphone_gray);
        }
        if (speakingLayout != null) {
            speakingLayout.setBackgroundResource(com.tg.app.R.drawable.shape_lock_dell_thumb);
        }
        if (speakingText != null) {
            speakingText.setText(com.tg.app.R.string.click_to_talk);
            speakingText.setTextColor(ResourcesUtil.getResources().getColor(com.tg.app.R.color.global_customize_fixed_color_gray));
        }


    }

    /**
     * Full opacity when focused, 0.6 otherwise; must run after onCreateView because the shadow
     * layouts are bound there.
     */
    public void setBkg(boolean hasFocusable) {

        if (hasFocusable) {
            shadowLayout1.setAlpha(1f);
            shadowLayout2.setAlpha(1f);
        } else {
            shadowLayout1.setAlpha(0.6f);
            shadowLayout2.setAlpha(0.6f);
        }

    }

    @Override
    public void setClicked(boolean bl) {
        // Unlike the car fragment, this uses bl directly. Both talk buttons switch long-click
        // recording off and follow bl for clickable and enabled. Disabling also stops any
        // recording in progress and hides the light view.
        if (btnSpeaking != null) {
            btnSpeaking.setLongClickRecord(false);
            btnSpeaking.setClickable(bl);
            btnSpeaking.setEnabled(bl);
        }
        if (btnSpeakingLand != null) {
            btnSpeakingLand.setLongClickRecord(false);
            btnSpeakingLand.setClickable(bl);
            btnSpeakingLand.setEnabled(bl);
            if (!bl) {
                btnSpeakingLand.stopRecordAudio();
            }
        }
        if (!bl && lightView != null) {
            lightView.setVisibility(View.GONE);
        }
        if (!bl && btnSpeaking != null) {
            btnSpeaking.stopRecordAudio();
        }

    }

    /*
　　  *doorstate:0是关闭状态,1是打开状态
　　　*/
    public void setLockBellState(int doorState) {
        // Any non-zero value is shown as opened, and the label becomes visible on the first call.
        TGLog.d("state = " + doorState);
        if (doorState == 0) {
            doorStatusText.setTextColor(getResources().getColor(com.tg.app.R.color.lock_door_status_close_color));
            doorStatusText.setText(com.tg.app.R.string.txt_status_door_locked);
        } else {
            doorStatusText.setTextColor(getResources().getColor(com.tg.app.R.color.lock_door_status_open_color));
            doorStatusText.setText(com.tg.app.R.string.txt_status_door_opened);
        }
        doorStatusText.setVisibility(View.VISIBLE);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void setPwdResult(int status) {
        // May be called from any thread; the result is applied on the UI thread, where
        // applyPwdResult decides whether it still counts.
        TGLog.d("LockBellLiveFragment result = " + status);
        TGLog.trace();
        TGThreadPool.executeOnUiThread(() -> applyPwdResult(status));
    }

    @Override
    public void setPasswordText(String password) {
    }

    public void updateBatteryStatus(int plugged, int battery) {
        //Battery >20%，不显示

        if (battery == -1 && plugged == -1) {
            batteryStatusIcon.setVisibility(View.GONE);
        } else {
            if (battery > 20) {
                batteryStatusIcon.setVisibility(View.GONE);
            } else {
                if (batteryStatusIcon.getVisibility() == View.GONE) {
                    batteryStatusIcon.setVisibility(View.VISIBLE);
                }
                batteryStatusIcon.setImageResource(com.tg.app.R.drawable.icon_camera_player_battery_svg10);
            }
        }
    }

    private void refreshPasswordSet() {
        passwordSet = DeviceHelper.isSetLockPWD(mDeviceItem);
    }

    private static void ignoreClick(View view) {
    }

    /**
     * Reports result 1 to the popup when no device id is available.
     */
    private void onNoDeviceUuid() {
        pwdHelper.setPwdResult(requireActivity(), 1);
    }

    /**
     * Single acknowledge button whose handler, ignoreClick, does nothing.
     */
    private void showNoPasswordDialog() {
        new TGAlertDialog(getContext()).builder(R.layout.dialog_custom_style2)
                .setMessage(com.tg.app.R.string.remote_no_lock_password)
                .setPositiveButton(R.string.sure, LockBellLiveFragment::ignoreClick)
                .show();
    }

    private void showNoPasswordDialogOnUi() {
        TGThreadPool.executeOnUiThread(this::showNoPasswordDialog);
    }

    /**
     * Ignored while the camera is disconnected. It reads passwordSet as cached in onCreate, so a
     * password set later is not seen until the fragment is created again.
     */
    private void onPasswordClick(View v) {
        if (mCamera == null || !mCamera.isConnected()) {
            return;
        }
        if (!passwordSet) {
            showNoPasswordDialogOnUi();
            return;
        }
        showPasswordPopup();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openDoor(String token, int userId) {
        if (mCamera != null && mCamera.isConnected()) {
            mCamera.sendIOCtrl(1114, AVIOCTRLDEFs.Tcis_OpenTheDoor.parseContent(userId, token));
        }
        state = STATE_IDLE;
        TGThreadPool.getMainHandler().removeCallbacks(passwordTimeout);
        TGThreadPool.executeOnUiThreadDelayed(passwordTimeout, 15000);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void checkLockBellPassword(String password) {
        // The device id comes from the device item, falling back to the camera's uid; if both are
        // empty, result 1 goes to the popup and no request is made.
        String uuid = mDeviceItem == null ? "" : mDeviceItem.uuid;
        if (StringUtils.isEmpty(uuid)) {
            if (mCamera != null) {
                uuid = mCamera.uid;
            }
        }
        if (StringUtils.isEmpty(uuid)) {
            TGThreadPool.executeOnUiThread(this::onNoDeviceUuid);
            return;
        }
        // Success opens the door with the returned token and owner user id. Errors post result 1
        // on the UI thread directly, without consulting the state field, unless the fragment has
        // left its activity by then.
        LockBellUserHelper.getLockBellPassword(uuid, password, new LoginHelper.LoginListener<LockBellTokenBean>() {
            private void applyPwdResultOne() {
                if (isAdded()) {
                    pwdHelper.setPwdResult(requireActivity(), 1);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onSuccess(LockBellTokenBean bean) {
                openDoor(bean.token, bean.owner_user_id);
            }

            @Override
            public void onError(int code, String errMsg) {
                TGThreadPool.executeOnUiThread(this::applyPwdResultOne);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void showPasswordPopup() {
        pwdHelper.showPopupWindow(requireActivity());
    }

    public void dismissDialogFragment() {
        pwdHelper.dismissDialogFragment();
    }

    public void getLockBellState() {
        // Sends IO control 1116 only while the camera is connected; otherwise nothing is
        // requested.
        if (mCamera != null && mCamera.isConnected()) {
            mCamera.sendIOCtrl(1116, AVIOCTRLDEFs.Tcis_GetOsdReq.parseContent());
        }
    }

    @Override
    public void setSendPTZCmd(boolean sendPTZCmd) {
        //不做处理
    }
}
