/*
 * Shows the first step of adding a device over its access point: a guide view matched to the
 * device, then a move to the access-point list or to the Wi-Fi setup screen. onCreate reads the
 * guide type and device type from the intent, builds the matching guide view, logs a bind-start
 * event and, if location permission is missing, opens the permission guide. Each onResume checks
 * the location service and Wi-Fi, starts a Wi-Fi scan and, for the normal guide only, plays a
 * voice prompt 1000 ms later. onPause cancels a pending prompt and releases the player.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.BaseActivity;
import com.brirolin.module.add.guide.OnApResetFinishListener;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.brirolin.module.device.type.doorbell.DoorbellGuideView;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.data.helper.DeviceTypeHelper;

import java.util.HashMap;

public class ApGuideActivity extends BaseActivity {

    public static final String TAG = "ApGuideActivityTAG";

    /**
     * Values for the AP_GUIDE_TYPE extra; a missing extra reads as 0, which falls to the normal
     * guide.
     */
    public static final int DEVICE_RESET = 1;//重置Ap设备引导流程
    public static final int DEVICE_DOOR_LOCK = 2;//添加门锁AP引导流程
    public static final int DEVICE_LAMP_LOCK = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    public static final String AP_GUIDE_TYPE = "ap_guide_type";
    private String deviceType;
    private SoundPlayerManager soundPlayer;
    private AddLockBellGuideView lockBellGuideView;

    private int guideType;
    private NormalApGuideView normalGuideView;
    private DoorbellGuideView doorbellGuideView;

    /**
     * A new player replaces any earlier one and playback is posted 1000 ms later, so stopSound can
     * cancel it if the screen pauses first.
     */
    private void playWifiSoundDelayed(String sound) {
        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
        soundPlayer = SoundPlayerManager.create(this);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> playSound(sound), 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopSound();
    }

    private void stopSound() {
        handler.removeCallbacksAndMessages(null);
        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
    }

    private void playSound(String sound) {
        if (soundPlayer != null) {
            soundPlayer.download(sound, true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_ap_guide);
        hideActionBar();
        guideType = getIntent().getIntExtra(AP_GUIDE_TYPE, 0);
        deviceType = getIntent().getStringExtra("device_type");
        initView();
        {
            HashMap<String, String> map = new HashMap<>();
            map.put("mode", "bind_app");
            map.put("event", "bind_start");
            LogUtils.uploadLog(map);
        }

        // A missing permission opens the permission guide; onResume checks again on return, so the
        // voice prompt starts only once it is granted.
        boolean hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!hasLocationPermission) {
            LocationGrantGuideActivity.launch(this);
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        // 门铃
        RelativeLayout parent = findViewById(R.id.root);
        // The device type is checked first, so a doorbell gets its own guide whatever guideType
        // says; only non-doorbells reach the door-lock or normal branches.
        if (DeviceTypeHelper.isDoorBell(deviceType)) {
            doorbellGuideView = new DoorbellGuideView(this);
            doorbellGuideView.setOnApResetFinishListener(new OnApResetFinishListener() {
                @Override
                public void onFinishSetting() {
                    // When the flag is set the flow goes to the access-point list; otherwise it
                    // goes to ApSetWifiActivityEx, carrying the device type and the wifi_uuid
                    // extra, or an empty string if there is no intent.
                    if (DeviceProgressFragment.addWifiDeviceByApAfterScanQRCode()) {
                        openApDeviceList();
                    } else {
                        Intent intent = new Intent(ApGuideActivity.this, ApSetWifiActivityEx.class);
                        intent.putExtra("device_type", deviceType);
                        intent.putExtra("wifi_uuid", getIntent() != null ? getIntent().getStringExtra("wifi_uuid") : "");
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onHowToResetClick() {

                }
            });
            parent.addView(doorbellGuideView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        } else if (guideType == DEVICE_DOOR_LOCK) {
            lockBellGuideView = new AddLockBellGuideView(this);
            lockBellGuideView.setOnApResetFinishListener(new OnApResetFinishListener() {
                @Override
                public void onFinishSetting() {
                    // The door-lock guide skips the voice prompt and goes straight to the
                    // access-point list when finished.
                    openApDeviceList();
                }

                @Override
                public void onHowToResetClick() {

                }
            });
            parent.addView(lockBellGuideView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        } else { // 普通AP扫描
            normalGuideView = new NormalApGuideView(this);
            normalGuideView.setOnApResetFinishListener(new OnApResetFinishListener() {
                @Override
                public void onFinishSetting() {
                    openApDeviceList();
                }

                @Override
                public void onHowToResetClick() {
                    // Asking how to reset plays the reset prompt after the usual 1000 ms delay,
                    // replacing any prompt already playing.
                    playWifiSoundDelayed(DeviceAddSoundConstants.WifiReset(ApGuideActivity.this));
                }
            });
            parent.addView(normalGuideView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void openApDeviceList() {
        Intent intent = new Intent(getBaseContext(), ApDeviceListActivity.class);
        // The type is read from the ApSetWifiActivity_EXT_DEVICE_TYPE extra, not from the
        // device_type extra kept in deviceType.
        intent.putExtra("ApSetWifiActivity_EXT_DEVICE_TYPE", getIntent().getStringExtra("ApSetWifiActivity_EXT_DEVICE_TYPE"));
        startActivity(intent);
        // The guide closes as it hands over, so going back from the list skips it.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 退出WiFi设置界面
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result for request 9428 closes the guide; other request codes and results
        // are left to the superclass.
        if (requestCode == 9428) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // wifi未开启时提示
        if (WiFiScanManager.scanner().isLocationEnabled(this)) {
            WifiManager wifiManage = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!wifiManage.isWifiEnabled()) {
                DialogUtil.openWifi(ActivityHelper.getActivityContext(this));
            } else {
                wifiManage.startScan(); // 主动扫描
            }
        } else {
            DialogUtil.openGpsService(this);
        }

        boolean hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Prompts play only when the normal guide exists, since normalGuideView is null for
        // doorbell and door-lock guides. E.g. guideType 1 with permission granted shows the reset
        // steps and plays the reset prompt; guideType 0 plays the power prompt.
        if (guideType == DEVICE_RESET && normalGuideView != null) {
            normalGuideView.showResetDeviceType();
            if (hasLocationPermission && normalGuideView instanceof NormalApGuideView) {
                playWifiSoundDelayed(DeviceAddSoundConstants.WifiReset(ApGuideActivity.this));
            }
        } else if (hasLocationPermission && normalGuideView instanceof NormalApGuideView) {
            playWifiSoundDelayed(DeviceAddSoundConstants.WifiPower(ApGuideActivity.this));
        }
    }

}
