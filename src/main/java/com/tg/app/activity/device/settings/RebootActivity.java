/*
 * Drives a device reboot from one button and follows it with a 90-second countdown. A click sends
 * the reboot command, connecting first when needed. startCountdown then retries every third second
 * in its last minute, either reconnecting directly or fetching the password so the camera can
 * reconnect. A state-2 connect report that arrives while the countdown ring is shown counts as
 * success. A DeviceReboot row keyed by the camera uid is saved on every tick, so reopening the
 * page within the window resumes the countdown instead of showing the button. rebootStart,
 * SearchToConnect and rebootSucceeted are shared by the click handler, the timer, the password
 * response and the connect listener, all of which run on the UI thread.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.bean.DeviceReboot;
import com.tg.app.bean.DeviceReboot_;
import com.tg.app.camera.Camera;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.view.CustomCircleProgressBar;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.media.OnICameraListener;
import com.tg.network.socket.http.TGHttp;

import io.objectbox.Box;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 设备重启页面
 */
public class RebootActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private Camera camera;

    /**
     * 重启的时间
     */
    private int rebootTimeout = 90;

    /**
     * 倒计时间隔时间
     */
    private int tickInterval = 1000;

    /**
     * 用于区分是查询密码后展示重启成功
     */
    private boolean SearchToConnect = false;

    private static final String TAG = "RebootActivity";

    private ImageView statusImage;
    private TextView statusText;
    private TextView progressText;
    private TextView errorText;
    private CustomCircleProgressBar progressBar;
    /**
     * ObjectBox store of per-device reboot records; it is set to null in onDestroy, after which
     * saving and clearing do nothing.
     */
    private Box<DeviceReboot> rebootBox;
    /**
     * The row for this camera, either loaded in onCreate or created on the first tick; the same
     * object is put back on every tick, so its createdAt keeps the start time of the attempt.
     */
    private DeviceReboot rebootRecord;
    private View rebootLayout;
    private CountDownTimer countDownTimer;
    private ImageView connectLoadingImage;
    /**
     * Set by showRebootSuccess and cleared on each click; onFinish checks it so a success already
     * shown is not replaced by the failure view.
     */
    private boolean rebootSucceeted = false;
    /**
     * 用于连接次数
     */
    private int connectCount = 1;
    /**
     * True from a click or a resumed countdown until the record is cleared or the button is shown
     * again; connect-state callbacks only act while it is set, so state changes on an idle page
     * are ignored.
     */
    private boolean rebootStart = false;

    /**
     * Once a password mismatch sets this, nothing shown here clears it, so every later successful
     * password response calls camera.connect() again.
     */
    private boolean reConnect = false;

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * 发送重启
     */
    private void sendReboot() {
        // Sends command 32784 with a one-byte zero payload and restarts the full countdown;
        // resetting createdAt makes the stored record's age count from this send, and the next
        // tick persists it.
        camera.sendIOCtrl(32784, new byte[1]);
        rebootTimeout = 90;
        SearchToConnect = false;
        startCountdown(rebootTimeout);
        if (rebootRecord != null) {
            rebootRecord.createdAt = System.currentTimeMillis();
        }
    }

    /**
     * 显示待重启按钮
     */
    private void showRebootButton() {
        statusImage.setVisibility(View.VISIBLE);
        statusImage.setImageResource(R.mipmap.icon_device_reboot);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.device_reboot_btn_mark);
        // Clearing rebootStart makes later connect-state changes do nothing until the user clicks
        // again.
        rebootStart = false;
    }

    /**
     * 通过接口获取设备密码
     */
    private void requestDevicePassword() {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(camera.deviceId));
        // The lookup runs on an IO thread and its result is handled on the main thread, the same
        // thread as the timer and connect callbacks that share these flags.
        TGHttp.getInstance().getDevicePassword(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<DeviceItem>() {
            @Override
            public void onSuccess(DeviceItem response) {
                if (camera != null) {
                    // If the camera has already reconnected, that alone counts as success; setting
                    // SearchToConnect stops the tick loop from starting more attempts.
                    if (camera.isConnected()) {
                        SearchToConnect = true;
                        showRebootSuccess();
                    } else if (!TextUtils.equals(response.password, camera.checkPwd)) {
                        camera.disableLanSearch(response.password);
                        reConnect = true;
                    }

                    if (reConnect) {
                        SearchToConnect = true;
                        camera.connect();
                    }

                }
            }
        });
    }

    /**
     * 开始倒计时显示进度
     *
     * @param duration 总进度时间
     */
    private void startCountdown(int duration) {
        // Hides the button, spinner and error, shows the progress ring, and disables the layout so
        // a second reboot cannot start while counting.
        rebootStart = true;
        connectLoadingImage.setAnimation(null);
        connectLoadingImage.setVisibility(View.GONE);
        statusImage.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        rebootLayout.setClickable(false);
        rebootLayout.setEnabled(false);
        errorText.setVisibility(View.GONE);
        // duration is in seconds and the timer takes milliseconds, so 90 becomes 90000 ms ticking
        // every 1000 ms; the instance is kept so success or onDestroy can cancel it.
        countDownTimer = new CountDownTimer(duration * 1000, tickInterval) {

            @Override
            public void onFinish() {
                // Runs only when showRebootSuccess never cancelled the timer; the record is
                // cleared either way, so a reopened page shows the button.
                if (!rebootSucceeted) {
                    showRebootFailure();
                }
                clearRebootRecord();
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated: 59,400 ms left gives 59, which feeds both the
                // ring and the label.
                int count = (int) (millisUntilFinished / 1000);
                progressBar.setProgress(count);
                progressText.setText(String.format("%d", count));
                // Attempts start only in the last 60 seconds and fire on multiples of three (60,
                // 57, 54 … 0), so nothing is tried in the first 30 s of a full 90 s run; they
                // pause while SearchToConnect is set.
                if (count <= 60 && !SearchToConnect && count % 3 == 0) {
                    TGLog.i(TAG, "getPassword");
                    // With local AP connection enabled, the camera is just reconnected; otherwise
                    // the server password lookup decides whether and how to reconnect.
                    if (CameraHub.getInstance().isEnableLocalApConnect()) {
                        if (!camera.isConnected()) {
                            camera.connect();
                        }
                    } else {
                        requestDevicePassword();
                    }
                }
                // Saving on every tick keeps the record present for as long as the countdown runs;
                // the first call creates it with the current time.
                saveRebootRecord();
            }
        }.start();
    }

    private void startLoadingAnimation() {
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so the icon spins about its centre once
        // every 900 ms; repeat mode 1 (RESTART) with count -1 (INFINITE) keeps it turning until
        // startCountdown or a connect error clears it.
        Animation rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        rotateAnimation.setDuration(900L);
        rotateAnimation.setRepeatMode(1);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        connectLoadingImage.startAnimation(rotateAnimation);
        connectLoadingImage.setVisibility(View.VISIBLE);
    }

    /**
     * 显示重启成功
     */
    private void showRebootSuccess() {
        // Setting the flag and cancelling the timer keep onFinish from showing failure later;
        // clearing the record makes a reopened page show the button instead of resuming.
        progressBar.setProgress(0);
        rebootSucceeted = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        clearRebootRecord();
        statusImage.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        statusImage.setImageResource(R.mipmap.icon_device_reboot_success);
        statusText.setText(R.string.device_reboot_success);
        rebootLayout.setClickable(true);
        rebootLayout.setEnabled(true);
    }

    /**
     * 显示重启失败状态
     */
    private void showRebootFailure() {
        statusImage.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        statusImage.setImageResource(R.mipmap.icon_device_reboot_failure);
        statusText.setText(R.string.device_reboot_failure);
        errorText.setText(R.string.reboot_reboot_error);
        errorText.setVisibility(View.VISIBLE);
        rebootLayout.setClickable(true);
        rebootLayout.setEnabled(true);
    }

    @Override
    protected void onSetupFailed() {
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.device_reboot);
        rebootLayout = findViewById(R.id.reboot_layout);
        progressBar = findViewById(R.id.reboot_progress);
        statusImage = findViewById(R.id.iv_reboot_status_img);
        statusText = findViewById(R.id.tv_reboot_status_text);
        progressText = findViewById(R.id.tv_reboot_progress);
        errorText = findViewById(R.id.tv_reboot_error);
        connectLoadingImage = findViewById(R.id.iv_device_reboot_connect_loadding);
        rebootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without network the click is refused before any state changes.
                if (!TGDevice.getInstance().isNetwork(camera)) {
                    TGToast.showToast(R.string.txt_network_anomaly);
                    return;
                }
                rebootSucceeted = false;
                errorText.setVisibility(View.GONE);

                if (camera != null) {
                    connectCount = 1;
                    rebootStart = true;
                    // A connected camera gets the command at once. Otherwise connect() starts and
                    // the spinner shows; the later state-2 report then sends the command, because
                    // the progress ring is still hidden at that point.
                    if (camera.isConnected()) {
                        sendReboot();
                    } else {
                        camera.connect();
                        statusImage.setVisibility(View.GONE);
                        statusText.setText(R.string.reboot_connecting);
                        startLoadingAnimation();
                    }
                }


            }
        });
        this.backClickEvent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reboot);
        hideActionBar();
        initView();
        rebootBox = ObjectBoxUtil.getDeviceReboot();
        // The camera comes from the "camera_ext_uuid" extra; with no match, nothing below
        // registers or resumes, and clicks change nothing.
        camera = CameraHub.getInstance().getCamera(getIntent().getStringExtra("camera_ext_uuid"));
        if (camera != null && !NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
            clearRebootRecord();
        }
        if (camera != null) {
            // Registering also starts a connection, so connect-state callbacks can arrive before
            // any click; they are ignored until rebootStart is set.
            camera.registerICameraListenerAndConnect(this);
            if (!NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
                clearRebootRecord();
            } else if (rebootBox != null) {
                rebootRecord = rebootBox.query().equal(DeviceReboot_.uuid, camera.uid).build().findFirst();
                if (rebootRecord != null) {
                    long diff = (System.currentTimeMillis() - rebootRecord.createdAt) / 1000;
                    // && binds tighter than ||. A record younger than 90 s on a disconnected
                    // camera, or younger than 25 s on a connected one, resumes with the remaining
                    // time; a 40 s old record while disconnected restarts at 50. Anything older is
                    // dropped.
                    if (diff < rebootTimeout && !camera.isConnected() || (camera.isConnected() && diff < 25)) {
                        startCountdown((int) (rebootTimeout - diff));
                    } else {
                        clearRebootRecord();
                    }
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from writing records and touching views after the page is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
        rebootRecord = null;
        rebootBox = null;
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {

    }

    @Override
    public void receiveUpdateConnectStates(final int state) {
        // All handling is posted to the UI thread, where the timer and password callbacks also
        // run; the log line below runs on the caller's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With the ring showing, state 2 means the wait is over and success is shown.
                // Before the countdown has started, it completes the click-time connect, so the
                // reboot is sent now.
                if (state == Camera.CONNECTION_STATE_CONNECTED) {
                    if (rebootStart) {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            showRebootSuccess();
                        } else {
                            sendReboot();
                        }
                    }
                } else if (state == Camera.CONNECTION_STATE_WRONG_PASSWORD) {
                    // State 5 always triggers a server password lookup, whether or not a reboot is
                    // in progress.
                    requestDevicePassword();
                } else if (state != Camera.CONNECTION_STATE_CONNECTING) {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        if (rebootStart) {
                            showRebootButton();
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText(R.string.reboot_connect_error);
                            connectLoadingImage.setAnimation(null);
                            connectLoadingImage.setVisibility(View.GONE);
                        }
                    }
                    SearchToConnect = false;
                }
            }
        });
        TGLog.i(TAG, "Cs2Camera receiveUpdateConnectStates " + state);
    }

    /**
     * 清除本地对应UUID的重启信息
     */
    private void clearRebootRecord() {
        // Clearing rebootStart here also stops connect-state handling for this attempt; the row is
        // looked up by camera.uid.
        rebootStart = false;
        if (rebootBox != null) {
            DeviceReboot reboot = rebootBox.query().equal(DeviceReboot_.uuid, camera.uid).build().findFirst();
            if (reboot != null) {
                rebootBox.remove(reboot);
            }
        }
    }

    /**
     * 保存设备重启信息
     */
    private void saveRebootRecord() {
        if (rebootBox != null) {
            // The record is created lazily with the camera uid and current time; later calls put
            // the same object again.
            if (rebootRecord == null) {
                rebootRecord = new DeviceReboot();
                rebootRecord.uuid = camera.uid;
                rebootRecord.createdAt = System.currentTimeMillis();
            }
            rebootBox.put(rebootRecord);
        }
    }
}
