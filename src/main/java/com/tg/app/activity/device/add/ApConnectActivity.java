/*
 * Opens a Cs2Camera for the uuid in the intent, registers itself for its events and connects in
 * onCreate. The first connected state creates the bind token and sends the Wi-Fi settings. The
 * set-Wi-Fi answer is handled on the UI thread, where the bind wait screen is opened with the same
 * Wi-Fi, password, uuid, token and start time. onDestroy unregisters the listener and removes the
 * camera from the hub.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.module.add.wifi.DeviceWiFiConfiguration;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.helper.ActivityHelper;
import com.tg.appcommon.android.TGLog;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.data.media.OnICameraListener;

/**
 * The older hotspot step after ApSetWifiActivity: the phone is on the device hotspot, so this connects to the camera
 * there, sends it the Wi-Fi network, password, user id and a new bind token (32774), and on its answer (32775) hands
 * over to the wait for the bind (ApConnectActivityEx).
 */
public class ApConnectActivity extends BaseActivity implements OnICameraListener {

    private static final String TAG = "ApConnectActivity";
    private Camera camera;
    private String bindToken;
    /**
     * Wall-clock time of the connect attempt, handed on to the next screen through
     * goToConnectActivity.
     */
    private long startTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_ap_connect_new);
        hideActionBar();
        initView();
        String uuid = getIntent().getStringExtra(ApSetWifiActivity.EXT_UUID);
        String prefix = ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine();
        // The camera id must carry the hotspot name prefix. A uuid that already begins with it is
        // used as is, and otherwise the prefix is prepended. For example, with prefix "AP_", uuid
        // "123" becomes "AP_123", while "AP_123" stays the same.
        camera = new Cs2Camera(uuid != null && uuid.startsWith(prefix) ? uuid : prefix + uuid);
        // The listener is registered before connect so that the first state change is not missed.
        camera.registerICameraListener(this);
        startTime = System.currentTimeMillis();
        camera.connect();
    }

    @Override
    protected void initView() {
        findViewById(R.id.back_toolbar).setOnClickListener(v -> finish());
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        // The null check sends the settings only once, even if the connected state is reported
        // again, and keeps a single token for the whole bind.
        if (state == Camera.CONNECTION_STATE_CONNECTED && bindToken == null) {
            bindToken = DeviceWiFiConfiguration.createBindToken();
            int userId = PreferenceUtil.getInt(this, "pre_user_id");
            TGLog.i(TAG, "send wifi to " + camera.uid);
            camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USEREX_IPCAM_APLINK_SETWIFI_REQ, AVIOCTRLDEFs.EcpQrcodeContent.parseContent(getIntent().getStringExtra(ApSetWifiActivity.EXT_WIFI),
                    getIntent().getStringExtra(ApSetWifiActivity.EXT_PWD), userId, bindToken));
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == AVIOCTRLDEFs.IOTYPE_USEREX_IPCAM_APLINK_SETWIFI_RESP) {
            // Moved to the UI thread because it starts an activity and finishes this one.
            TGThreadPool.executeOnUiThread(() -> {
                ActivityHelper.goToConnectActivity(this, getIntent().getStringExtra(ApSetWifiActivity.EXT_WIFI),
                        getIntent().getStringExtra(ApSetWifiActivity.EXT_PWD), getIntent().getStringExtra(ApSetWifiActivity.EXT_UUID),
                        bindToken, startTime, "wifi");
                finish();
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        camera.unregisterICameraListener(this);
        CameraHub.getInstance().removeCamera(camera);
    }
}
