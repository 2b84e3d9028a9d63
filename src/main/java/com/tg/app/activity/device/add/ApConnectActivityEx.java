/*
 * Drives the final wait step of adding a camera: it waits until the cloud reports that a device
 * has been bound, then opens the naming screen. A one-second tick on pollHandler counts down 150
 * seconds and asks DeviceMatchQuery about the bind token every fifth tick. Either that query or an
 * "add_device" broadcast sets isAddSuccess and queues EVENT_SET_NAME. When the flow came over
 * Bluetooth, the activity first connects over BLE, finds a known service with write and read
 * characteristics, and writes a packet holding the SSID, password, user id and a new bind token.
 * Navigation to success or failure only happens while the activity is resumed; onResume retries it
 * from the isAddSuccess and isTimedOut flags.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.base.BaseActivity;
import com.inuker.bluetooth.library.ClientManager;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.add.match.DeviceMatchQuery;
import com.brirolin.module.add.wifi.DeviceWiFiConfiguration;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.brirolin.module.core.wifi.scan.WifiToolkit;
import com.tg.app.R;
import com.tg.app.bean.WifiItem;
import com.tg.app.bean.WifiItem_;
import com.tg.app.camera.IOCtrlHeaderMsg;
import com.tg.app.camera.IOCtrlMsg;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.view.CustomCircleProgressBar;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.http.entity.DeviceMatchBean;

import io.objectbox.Box;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ApConnectActivityEx extends BaseActivity {

    public static final String TAG = "ApConnectActivityEx";
    public static final String EXT_PLAY_SOUND = "EXT_PLAY_SOUND";

    /**
     * Message code for the one-second countdown tick; it shares pollHandler with EVENT_SET_NAME,
     * so the two codes must stay distinct.
     */
    private static final int MSG_POLL = 0x0;

    /**
     * Message code that moves to the naming screen; it is always preceded by removeMessages, so at
     * most one is queued.
     */
    public static final int   EVENT_SET_NAME = 1;
    public static final int   EVENT_ADD_MAX  = 30;
    public static final  String EXT_FROM_CONNECT = "ext_from_connect";
    public static final  String EXT_BIND_START_TIME = "ext_bind_statr_times";
    public static final String EXT_BIND_TOKEN = "bind_token";

    /**
     * Read from EXT_FROM_CONNECT in onCreate; "wifi" and "device_bluetooth" choose the start path,
     * and the value also tells the failure page whether the flow was Bluetooth.
     */
    private String fromConnect = "wifi";
    private              long                  deviceId;
    private              String                deviceUuid;
    /**
     * Token that the device match query looks up; requestDeviceMatch does nothing while it is
     * empty, so in the Bluetooth flow polling stays idle until a BLE response copies bleBindToken
     * in.
     */
    private              String                bindToken;
    private              String                bluetoothAddress; //连接到服务的MAC地址
    /**
     * Start of the bind, used for the elapsed time reported on success; the Bluetooth path resets
     * it when the WiFi packet is sent.
     */
    private              long                  bindStartTime;//绑定开始时间
    /**
     * Latches once a bind is confirmed; it stops the countdown, blocks a second success path and
     * makes onResume finish the success navigation.
     */
    private boolean isAddSuccess = false;
    /**
     * Seconds elapsed, counted by the tick; it also drives the progress bar and the
     * remaining-seconds text.
     */
    private int     pollCount    = 0;
    /**
     * Set once the countdown passes 150 so that a later onResume goes straight to the failure
     * page.
     */
    private boolean isTimedOut   = false;
    /**
     * Navigation methods return early while false, so a result that arrives in the background
     * waits for onResume.
     */
    private boolean isResumed    = false;

    private final        boolean            isLocalMode = false;
    private              AddDeviceReceiver  addDeviceReceiver;
    private              CustomCircleProgressBar progressBar;
    private              TextView progressText;

    /**
     * When false, initSoundPlayer and releaseSoundPlayer both return at once and no prompt sound
     * is played.
     */
    private boolean playSound = true;
    private String deviceType = "wifi";



    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Created on the main thread during construction, so its messages and the match callbacks all
     * run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler pollHandler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_SET_NAME: {
                    // Success case: goes to the naming screen, or waits for onResume if the
                    // activity is in the background.
                    onDeviceAddSuccess();
                }
                break;
                case MSG_POLL: {
                    TGLog.d("SelectBluetoothDeviceActivity","isAddSuccess = " + isAddSuccess);
                    // Each tick, while no bind is confirmed: query on ticks 0, 5, 10 … 150, give
                    // up once pollCount reaches 150, and otherwise count up and schedule the next
                    // tick; once the bind succeeds the chain simply stops.
                    if (!isAddSuccess) {//绑定未成功
                        //1S一次计时器，5s请求一次DeviceMatch，最多轮询 > =150s，会使得绑定失败页面
                        if (pollCount % 5 == 0) {
                            requestDeviceMatch();
                        }
                        // 150s后，调整绑定失败页面
                        if (pollCount >= 150) {
                            // The failure tick also queries, so the last query is at pollCount
                            // 150, about 151 seconds after onCreate; isTimedOut is set after the
                            // call, so a paused activity still fails on resume.
                            gotoAddFailed();
                            isTimedOut = true;
                            return;
                        }
                        pollCount++;
                        //30s后，显示提示信息
                        findViewById(R.id.rl_connect_tip).setVisibility(pollCount >= 30 ? View.VISIBLE : View.GONE);
                        // Shows the seconds left after the increment: at pollCount 1 the text
                        // reads 149, and at 149 it reads 1.
                        progressText.setText(String.format("%d", 150 - pollCount));
                        progressBar.setProgress(pollCount);
                        //每1S计时一次
                        pollHandler.sendEmptyMessageDelayed(MSG_POLL, 1000);
                    }
                }
                break;
            }
        }
    };

    /**
     * Finishes a confirmed bind: saves the WiFi credentials, reports how long the bind took, drops
     * the device network and opens ApSetNameActivity with the id, uuid and type, then finishes;
     * onResume calls it again if it arrived while paused.
     */
    private void onDeviceAddSuccess() {
        if (!isResumed) {
            return;
        }

        recordConnectLoadEnd();

        String wifiName = getIntent().getStringExtra("wifi_network");
        String wifiPwd = getIntent().getStringExtra("wifi_network_pwd");

        WifiItem  wifiItem     = new WifiItem(wifiName, wifiPwd);
        TGLog.d("name = " + wifiName + ",pwd = ******");
        // Credentials are stored only when both SSID and password are non-empty; the stored item
        // whose uuid equals the SSID gets its password updated, and otherwise the new item is
        // inserted, so one entry is kept per SSID.
        if (!StringUtils.isEmpty(wifiName) && !StringUtils.isEmpty(wifiPwd)){
            Box<WifiItem> wifiItems = ObjectBoxUtil.getWifiItem();
            if (wifiItems != null) {
                WifiItem wifiItem1 = wifiItems.query().equal(WifiItem_.uuid , wifiName).build().findFirst();

                if (wifiItem1 == null) {
                    TGLog.d("item.name = " + wifiItem.uuid + ",pwd = ******");
                    wifiItems.put(wifiItem);
                } else {
                    wifiItem1.password = wifiPwd;
                    TGLog.d("wifiItem.name = " + wifiItem1.uuid + ",pwd = ******");
                    wifiItems.put(wifiItem1);
                }
            }
        }
        // Time from bindStartTime to now in milliseconds; if the intent had no start time, this
        // measures from onCreate.
        long add_camera_step1_1 = System.currentTimeMillis() - bindStartTime;
        AddDeviceReportHelper.onEventLongTimeByName("ApConnectActivityEx", "bind_device", add_camera_step1_1);
        // 主动移除网络设备， 绑定成功后移除
        BizWiFiUtil.removeDeviceWifi();
        Intent intent = new Intent(getBaseContext(), ApSetNameActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_uuid", deviceUuid);
        intent.putExtra("device_type", deviceType);
        startActivity(intent);

        finish();
    }

    //跳转绑定失败页面
    private void gotoAddFailed() {
        // Like onDeviceAddSuccess, it does nothing while paused; onResume calls it again through
        // isTimedOut.
        if (!isResumed) {
            return;
        }
        recordConnectLoadEnd();
        // The last flag tells the failure page whether the flow came from Bluetooth.
        ActivityHelper.gotoAddFailedActivity(this, null, deviceUuid, false,
                StringUtils.equalsIgnoreCase(fromConnect, "device_bluetooth"));
        finish();
    }

    /**
     * Cancels the delayed sound start posted by initSoundPlayer and destroys the player; it pairs
     * with initSoundPlayer on each pause and resume.
     */
    private void releaseSoundPlayer() {
        if (!playSound) return;
        mainHandler.removeCallbacksAndMessages(null);
        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
    }

    /**
     * Stamps the shared report with the end time and the device uuid; it is called on both success
     * and failure.
     */
    private void recordConnectLoadEnd() {
        DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
        if (reportBean != null) {
            reportBean.connectLoadEnd = System.currentTimeMillis();
            reportBean.uuid = deviceUuid;
            DeviceAddReport.getInstance().setReportBean(reportBean);
        }
    }

    //请求DeviceMatch
    private void requestDeviceMatch() {
        TGLog.d("SelectBluetoothDeviceActivity", "ApConnectActivityEx matching" + bindToken + ", isAddSuccess = " + isAddSuccess);
        // Skipped once a bind is confirmed or while no token exists; each call sends one query and
        // acts only on success, while errors are only logged and the next poll tick retries.
        if (!isAddSuccess && !StringUtils.isEmpty(bindToken)) {
            DeviceMatchQuery.create().request(bindToken, new DeviceMatchQuery.Callback() {
                @Override
                public void onSuccess(DeviceMatchBean item) {
                    // Several queries can be in flight, so the flag is rechecked here so that only
                    // the first success sets the device fields and queues navigation.
                    if (!isAddSuccess && !isTimedOut) {
                        // An empty device type from the server keeps the default "wifi" passed to
                        // the naming screen.
                        if (!TextUtils.isEmpty(item.getDevice_type())) {
                            deviceType = item.getDevice_type();
                        }
                        deviceId = item.getId();
                        deviceUuid = item.getUuid();
                        TGLog.i("SelectBluetoothDeviceActivity", "DeviceMatchQuery  uuid:" + deviceUuid);
                        // Removing any queued EVENT_SET_NAME before sending keeps navigation to a
                        // single message.
                        pollHandler.removeMessages(EVENT_SET_NAME);
                        pollHandler.sendEmptyMessage(EVENT_SET_NAME);
                        isAddSuccess = true;
                        // The bind still counts as a success when the device is not yet online; a
                        // toast only tells the user it will come online later.
                        if (item.getIs_online() == 0) {
                            Toast.makeText(getBaseContext(), R.string.device_app_succeed_wait_online, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    TGLog.i("SelectBluetoothDeviceActivity", "[onError] errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                }
            });
        }
    }

    @Override
    protected void initView() {
        // Looks up the countdown views that the poll tick updates; back in the toolbar opens the
        // same exit dialog as the system back key.
        progressBar = findViewById(R.id.loading_progress);
        progressText = findViewById(R.id.tv_progress);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
    }

    private SoundPlayerManager soundPlayer;
    /**
     * Main-looper handler used only for the delayed sound start, so releaseSoundPlayer can clear
     * it without touching the poll ticks.
     */
    private final Handler      mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the screen on during the countdown, which can run up to 150 seconds.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题
        setContentView(R.layout.fragment_ap_connect_new);
        hideActionBar();
        initView();

        // Registered before any extra is read and unregistered in onDestroy; it is not exported,
        // so only broadcasts from inside the app reach it.
        addDeviceReceiver = new AddDeviceReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("add_device");
        // 注册设备添加广播，注册为不导出的接收器
        ContextCompat.registerReceiver(this, addDeviceReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // 是否播放入声音
        playSound = getIntent().getBooleanExtra(EXT_PLAY_SOUND, true);
        // Read from the intent; when absent, fromConnect becomes null and neither start branch
        // below matches, though the countdown still runs.
        fromConnect = getIntent().getStringExtra(EXT_FROM_CONNECT);
        bindToken = getIntent().getStringExtra(EXT_BIND_TOKEN);
        // Defaults to now when the previous screen passed no start time.
        bindStartTime = getIntent().getLongExtra(EXT_BIND_START_TIME, System.currentTimeMillis());
        //获取DID通过IntentData的方式传入
        deviceUuid = getIntent().getStringExtra("wifi_uuid");

        // The first tick runs one second after creation, whichever connection path is used.
        pollHandler.sendEmptyMessageDelayed(MSG_POLL, 1000);
        TGLog.i("SelectBluetoothDeviceActivity", "mUUID:" + deviceUuid);

        //从用户输入WiFi
        if (StringUtils.equalsIgnoreCase("wifi", fromConnect)) {

            // WiFi path: the report's load timer starts, the device network is reset and a scan is
            // started if WiFi is on; no packet is sent here, so success comes from polling or the
            // broadcast.
            DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
            if (reportBean != null) {
                reportBean.connectLoadStart = System.currentTimeMillis();
                DeviceAddReport.getInstance().setReportBean(reportBean);
            }
            LogUtils.trackCustomBeginKVEvent(getBaseContext(), "bind_ap_new", "matching");
            TGLog.d(TAG + "wifi ====  " + WifiToolkit.getCurWifi());
            WiFiScanManager.scanner().resetDeviceNetWork(this);
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                wifiManager.startScan();
            }

        } else if (StringUtils.equalsIgnoreCase("device_bluetooth", fromConnect)) {//从蓝牙连接
            connectBluetooth();
        }
    }


    //连接蓝牙
    private void connectBluetooth() {
        // Reads the device MAC from the intent and connects with up to three retries of 20 seconds
        // each, then up to three service-discovery retries of 10 seconds; the result arrives in
        // onServicesDiscovered.
        bluetoothAddress = getIntent().getStringExtra("device_bluetooth");
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(20000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(10000)
                .build();
        //连接到服务后，处理发现的事件
        ClientManager.getClient().connect(bluetoothAddress, options, this::onServicesDiscovered);
    }

    /**
     * The service and characteristics chosen in onServicesDiscovered; sendWifiConfig does nothing
     * unless all three are set.
     */
    private UUID serviceUuid = null, writeCharUuid = null, readCharUuid = null;
    /**
     * The request type sent in the WiFi packet header; a read whose first two little-endian bytes
     * equal IOTYPE_BLUETOOTH_RESP's value is taken as the device's reply.
     */
    public static final int  IOTYPE_BLUETOOTH_REQ  = 0x8006;
    public static final short IOTYPE_BLUETOOTH_RESP = -32761;
    private String bleBindToken;

    /**
     * Parallel lists of accepted UUIDs; a characteristic is used when its UUID is in the matching
     * list and it has the needed property.
     */
    private final List<UUID> serviceUuids = new ArrayList<>();
    private final List<UUID> writeCharUuids = new ArrayList<>();
    private final List<UUID> readCharUuids = new ArrayList<>();

    {
        // Two known candidate services, each using one characteristic for both write and read.
        serviceUuids.add(UUID.fromString("000000FF-0000-1000-8000-00805F9B34FB"));
        writeCharUuids.add(UUID.fromString("0000FF01-0000-1000-8000-00805F9B34FB"));
        readCharUuids.add(UUID.fromString("0000FF01-0000-1000-8000-00805F9B34FB"));
        serviceUuids.add(UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb"));
        writeCharUuids.add(UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb"));
        readCharUuids.add(UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb"));
    }

    //蓝牙发现事件回调
    private void onServicesDiscovered(int code, BleGattProfile profile) {
        // Handles the BLE connect result; code 0 means connected with services found. It clears
        // any earlier selection, requests an MTU of 256 whose result is ignored, and picks the
        // first known service that has a writable and a readable known characteristic, then sends
        // the WiFi packet.
        TGLog.d("ApConnectActivityEx" , "profile= " + String.format("profile:\n%s", profile) +
                ", code = " + code);
        if (code == 0) {
            serviceUuid = null;
            writeCharUuid = null;
            readCharUuid = null;
            // 连接成功，设置MTU
            List<BleGattService> services = profile.getServices();
            // A null service list stops here, so no MTU request and no packet are sent.
            if (services == null) return;

            ClientManager.getClient().requestMtu(bluetoothAddress, 256, ApConnectActivityEx::onMtuChanged);

            for (BleGattService service : services) {
                UUID serviceUuid1 = service.getUUID();
                // Unknown services are skipped; within a known one, scanning stops as soon as both
                // a write and a read characteristic have been seen.
                if (!serviceUuids.contains(serviceUuid1)) continue;
                boolean found = false;
                for (BleGattCharacter character : service.getCharacters()) {
                    UUID charUuid = character.getUuid();
                    int characterProperty = character.getProperty();
                    // Properties are tested as bit flags, so a characteristic with several
                    // properties still qualifies when the needed bit is set.
                    if (writeCharUuids.contains(charUuid) && (characterProperty & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                        writeCharUuid = charUuid;
                    }
                    if (readCharUuids.contains(charUuid) && (characterProperty & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                        readCharUuid = charUuid;
                    }

                    if (writeCharUuid != null && readCharUuid != null) {
                        found = true;
                    }
                    if (found) {
                        break;
                    }
                }
                // serviceUuid is set only for a service where both were found; if none matches, it
                // stays null and sendWifiConfig returns.
                if (found) {
                    serviceUuid = serviceUuid1;
                    TGLog.d(TAG, "MAC地址：" + bluetoothAddress + "，服务UUID：" + serviceUuid + "，写通道UUID：" + writeCharUuid + "，读通道UUID：" + readCharUuid);
                    break;
                }
            }

            // 连接并初始化Wifi
            sendWifiConfig();
        }
    }

    /**
     * The MTU result is ignored and the flow never waits for it.
     */
    private static void onMtuChanged(int code, Integer data2) {
    }

    //发送WiFi配置信息
    private void sendWifiConfig() {

        // Needs the full set of service, write and read UUIDs from discovery; with any missing,
        // nothing is sent and success can only come from the broadcast.
        if (serviceUuid == null || writeCharUuid == null || readCharUuid == null) return;

        TGLog.d("SelectBluetoothDeviceActivity", "connectWifi");
        String name = getIntent().getStringExtra("wifi_network");
        String pwd = getIntent().getStringExtra("wifi_network_pwd");
        TGLog.d("SelectBluetoothDeviceActivity", "name = " + name + ", pwd = ******");
        // Both SSID and password must be non-empty, otherwise nothing is sent over BLE.
        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(pwd)) {
            int userId = PreferenceUtil.getInt(this, "pre_user_id");
            // A fresh token goes into the packet and is kept in bleBindToken; bindToken takes it
            // only after a BLE response, so polling queries for the device that got this packet.
            String bindToken = DeviceWiFiConfiguration.createBindToken();//自定义bindToken
            bleBindToken = bindToken;//绑定WiFi，用于后续DeviceMatch
            TGLog.i("SelectBluetoothDeviceActivity", "Cs2Camera IOTYPE_USEREX_IPCAM_APLINK_SETWIFI_REQ");
            // The read is issued before the write; its reply is checked in readResponse, and
            // either that or a good write starts the match query.
            bindStartTime = System.currentTimeMillis();
            //读取数据
            ClientManager.getClient().read(bluetoothAddress, serviceUuid, readCharUuid, readResponse);
            //写入数据
            writeData2Ble(sendIOCtrlPaket(name, pwd, userId, bleBindToken));
        }
    }


    //写入数据回调
    private final BleWriteResponse writeResponse = new BleWriteResponse() {
        // A write with code 0 is treated as delivered: the token becomes active and a match query
        // starts at once instead of waiting for the next fifth tick.
        @Override
        public void onResponse(int code) {
            TGLog.d("SelectBluetoothDeviceActivity", "mWriteRsp code === " + code);
            if (code == 0) {
                bindToken = bleBindToken;
                requestDeviceMatch();
            }
        }
    };


    /**
     * Takes the first two bytes as a little-endian command; when it equals IOTYPE_BLUETOOTH_RESP,
     * the BLE token becomes active and a match is queried. Other commands or failed reads are only
     * logged.
     */
    private final BleReadResponse readResponse = new BleReadResponse() {
        @Override
        public void onResponse(int code, byte[] bytes) {
            TGLog.d("SelectBluetoothDeviceActivity", "bleReadResponse code = " + code + ", bytes = " + Arrays.toString(bytes));
            if (code == 0 && bytes != null && bytes.length >= 2) {//读取回调成功
                short command = Packet.byteArrayToShort_Little(bytes, 0);
                TGLog.d("SelectBluetoothDeviceActivity", "bleReadResponse command = [%x] " + command, command);

                if (command == -32761) {
                    TGLog.d("SelectBluetoothDeviceActivity", "bleReadResponse bleBindToken = " + bleBindToken);
                    bindToken = bleBindToken;
                    requestDeviceMatch();
                }
            }
        }
    };

    //构造WiFi配置字节数组
    public static byte[] parseContent(String ssidName, String password, int userId, String token) {
        // Builds the 244-byte body: SSID in bytes 0–63, password in 64–127, user id as
        // little-endian int in 128–131, token in 132–179; the remaining bytes stay zero.
        byte[] byWifiInfo = new byte[244];
        try {
            byte[] bySSIDTemp = new byte[64];
            byte[] scrTemp = ssidName.getBytes();
            // Each string is zero-padded to its field; a string whose bytes exceed the field
            // throws, the catch logs it, and the buffer is returned with only the fields already
            // copied.
            System.arraycopy(scrTemp, 0, bySSIDTemp, 0, scrTemp.length);
            Arrays.fill(bySSIDTemp, scrTemp.length, 64, (byte) 0);
            System.arraycopy(bySSIDTemp, 0, byWifiInfo, 0, 64);

            byte[] byPwdTemp = new byte[64];
            scrTemp = password.getBytes();
            System.arraycopy(scrTemp, 0, byPwdTemp, 0, scrTemp.length);
            Arrays.fill(byPwdTemp, scrTemp.length, 64, (byte) 0);
            System.arraycopy(byPwdTemp, 0, byWifiInfo, 64, 64);

            // Four little-endian bytes, so userId 1 becomes 01 00 00 00 at offset 128.
            byte[] byUidTemp = Packet.intToByteArray_Little(userId);
            System.arraycopy(byUidTemp, 0, byWifiInfo, 128, 4);

            // The token field holds up to 48 bytes of the string from
            // DeviceWiFiConfiguration.createBindToken.
            byte[] byEcidTemp = new byte[48];
            scrTemp = token.getBytes();
            System.arraycopy(scrTemp, 0, byEcidTemp, 0, scrTemp.length);
            Arrays.fill(byEcidTemp, scrTemp.length, 48, (byte) 0);
            System.arraycopy(byEcidTemp, 0, byWifiInfo, 132, 48);
        } catch (Throwable e) {
            TGLog.e("AVIOCTRL", "error while EcpQrcodeContent parseContent = " + e);
        }
        // The array is returned even after a caught error, so callers always get 244 bytes.
        return byWifiInfo;
    }

    //加上协议头进行二次构造
    public static byte[] sendIOCtrlPaket(String name, String pwd, int userId, String token) {
        // Wraps the body from parseContent in an IOTYPE_BLUETOOTH_REQ message and puts the header
        // from IOCtrlHeaderMsg before it.
        IOCtrlMsg ioCtrlMsg = new IOCtrlMsg(IOTYPE_BLUETOOTH_REQ, parseContent(name, pwd, userId, token));
        //构造最终通过蓝牙发送的字节数组
        final ByteBuffer bufActual = ByteBuffer.allocate(8 + ioCtrlMsg.ioCtrlBufSize);
        final byte[] header = IOCtrlHeaderMsg.parseContent(ioCtrlMsg.ioType, ioCtrlMsg.ioCtrlBufSize);//header表示命令头数组
        bufActual.put(header);//put命令头
        bufActual.put(ioCtrlMsg.ioCtrlBuf);//put命令数据，这里为字节数组
        return bufActual.array();
    }


    //蓝牙写数据
    private void writeData2Ble(byte[] data) {
        // Sends the whole packet in one write to the characteristic chosen during discovery; the
        // outcome goes to writeResponse.
        ClientManager.getClient().write(bluetoothAddress, serviceUuid, writeCharUuid, data, writeResponse);
        TGLog.d("SelectBluetoothDeviceActivity", "writeData2Ble  : " + data.length);
    }


    /**
     * Second success path: an in-app "add_device" broadcast with a positive device id confirms the
     * bind without a match query.
     */
    private class AddDeviceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("add_device")) {
                deviceId = intent.getLongExtra("ext_device_id", 0);
                // Ignored after a timeout or an earlier success, so a late broadcast cannot reopen
                // navigation; an id of zero or a missing id is ignored.
                if (deviceId > 0 && !isTimedOut && !isAddSuccess) {
                    pollHandler.removeMessages(EVENT_SET_NAME);
                    pollHandler.sendEmptyMessage(EVENT_SET_NAME);
                    isAddSuccess = true;
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; clearing pollHandler stops the countdown and
        // any queued EVENT_SET_NAME once the activity is gone.
        unregisterReceiver(addDeviceReceiver);
        if (!TextUtils.isEmpty(bluetoothAddress)) {
            ClientManager.getClient().disconnect(bluetoothAddress);
        }
        // 清除处理器的消息
        pollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, success and failure results are held by their flags until the next
        // onResume.
        isResumed = false;
        TGLog.i(TAG,"onPause");
        // Stops the prompt sound so it does not play while the activity is hidden.
        releaseSoundPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TGLog.i(TAG,"onResume");
        isResumed = true;
        // 如果超时后回到该页面，则直接跳转失败提示页面
        if (isTimedOut) {
            // A timeout that happened while paused takes priority over success; otherwise a
            // success that arrived in the background is finished here.
            gotoAddFailed();
        }
        // 当绑定完成时（wifi重连完成或者蓝牙设备联网成功），又回到本页面，则跳转命名设备页面
        else if (isAddSuccess) {
            onDeviceAddSuccess();
        }
        // Runs on every resume, including one that has just started navigation; the new player is
        // released again in the onPause that follows.
        initSoundPlayer();
    }


    private void initSoundPlayer() {
        if (!playSound) return;
        // Any earlier player is destroyed first, so only one exists at a time; the sound starts
        // one second later on mainHandler.
        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
        soundPlayer = SoundPlayerManager.create(this);
        mainHandler.postDelayed(this::playWifiConnectSound, 1000L);
    }

    private void playWifiConnectSound() {
        if (soundPlayer != null) {
            // The player is null-checked because the delayed call can run after a destroy.
            soundPlayer.download(DeviceAddSoundConstants.WifiConnect(this), true);
        }
    }

    private void onBackClick(View view) {
        // Toolbar back opens the same confirm dialog as the system back key.
        showExitDialog();
    }

    private void showExitDialog() {
        AddDeviceReportHelper.onEventClickByName("ApConnectActivityEx", "back_toolbar");
        // Confirm leaves the add flow; cancel only reports the click and keeps the countdown
        // running.
        DialogUtil.openDlalog(ApConnectActivityEx.this,
                R.string.notice_4g_car,
                R.string.confirm_to_add_4g_car,
                R.string.brirolin_confirm,
                R.string.cancle_add_4g_car,
                this::onConfirmExit,
                ApConnectActivityEx::onCancelExitClick);
    }

    private static void onCancelExitClick(View v) {
        TGLog.d("v id =" + v.getId());
        AddDeviceReportHelper.onEventClickByName("ApConnectActivityEx", "dialog_cancel_btn");
    }

    /**
     * Drops the device network, returns to the device list and finishes; onDestroy then stops the
     * countdown.
     */
    private void onConfirmExit(View v) {
        // 主动断开设备热点网络
        AddDeviceReportHelper.onEventClickByName("ApConnectActivityEx", "dialog_confirm_btn");
        BizWiFiUtil.removeDeviceWifi();
        // 跳转到首页设备列表页面
        ActivityHelper.gotoDeviceListPage(this);
        finish();
    }

    // 页面中没有添加标题时，直接执行系统返回
    private void exitIfTitleMissing() {
        // Calls the base back behaviour directly, skipping the dialog in the override, but only
        // when the title view is absent from the window.
        if (getWindow().getDecorView().findViewById(R.id.tv_device_ap_add_title) == null) {
            super.onBackPressed();
            TGToast.showToast("dialog toast!!!!");
        }
    }


    @Override
    public void onBackPressed() {
        // The system back key never leaves directly; it always asks through the exit dialog.
        showExitDialog();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void checkNetworkError() {
        // The SSID is logged and the password masked, and the only action is removing the device
        // network.
        String ssid = getIntent().getStringExtra("wifi_network");
        String pwd = getIntent().getStringExtra("wifi_network_pwd");
        TGLog.d(TAG + "checkNetworkError name " + ssid + "pwd = ******");
        // 主动移除网络设备
        BizWiFiUtil.removeDeviceWifi();
    }

}
