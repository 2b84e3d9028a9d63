/*
 * Shows a Wi-Fi setup QR code for a camera to scan, and polls the server until the device reports
 * that it has been bound. onCreate reads the arguments and schedules the first poll tick.
 * onActivityCreated then draws the QR code, which holds the SSID, the password, the stored user id
 * and a new bind token, and turns the screen to full brightness. pollHandler ticks once a second
 * and queries on every fifth tick until a match arrives, then opens the AP naming screen. The tips
 * button works only once the checkbox is ticked; it restores brightness and continues with the
 * same bind token, while a guidance sound is rebuilt on each resume and released on pause.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.base.BaseFragment;
import com.bumptech.glide.Glide;
import com.brirolin.base.toolkit.ScreenBrightUtils;
import com.brirolin.module.add.match.DeviceMatchQuery;
import com.brirolin.module.add.wifi.DeviceWiFiConfiguration;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.http.entity.DeviceMatchBean;

public class QRCodeImageFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "QRCodeImageFragment";
    /**
     * These argument keys are written by newInstance and read back only in onCreate, so both must
     * keep using the same constants.
     */
    private static final String ARG_SSID_KEY = "param1";//手机wifi的名称
    private static final String ARG_PASSWORD_KEY = "param2";//手机wifi的密码
    private static final String ARG_UUID_KEY = "param3";//设备uuid
    private static final String ARG_DEVICE_TYPE_KEY = "param4";

    /**
     * MSG_POLL drives the once-a-second poll loop; message code 1 is the separate "device matched,
     * navigate" message sent from the query callback.
     */
    private static final int MSG_POLL = 0;

    private ImageView qrCodeImageView;
    private String wifiSsid;
    private String wifiPassword;
    private String initialUuid;
    private String bindToken;
    private String deviceUuid;
    private long deviceId;
    private CheckBox tipCheckBox;
    private String deviceType;
    private OnAddDeviceListener addDeviceListener;
    /**
     * Together with originalBrightness, this is captured by adjustScreenBrightness and written
     * back in onClick or goToApSetName before the flow continues.
     */
    private int originalScreenMode;
    private int originalBrightness;
    /**
     * Gates both playWifiScanSound and releaseSoundPlayer, so setPlaySound must be called before
     * onResume to affect that resume's sound.
     */
    private boolean playSound = true;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by the first successful match; it stops further queries and rescheduling, and keeps
     * navigation from firing twice.
     */
    private boolean deviceMatched = false;
    /**
     * Counts poll ticks; queries are sent only when it is a multiple of 5.
     */
    private int pollCount = 0;
    private SoundPlayerManager soundPlayer;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * its messages run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler pollHandler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_POLL:
                    if (!deviceMatched){
                        // Worked example: the first tick arrives about 1 s after onCreate with
                        // pollCount 0, so it queries; counts 1 to 4 skip; count 5 queries again at
                        // about 6 s, giving roughly one request every 5 s.
                        if (pollCount % 5 == 0){
                            queryDeviceMatch();
                        }
                        pollCount ++;
                        // Rescheduling happens only inside the not-matched branch, so the chain
                        // ends by itself once deviceMatched is true.
                        pollHandler.sendEmptyMessageDelayed(MSG_POLL, 1000);
                    }
                    break;

                // Sent by queryDeviceMatch's success callback once the server reports a binding.
                case 1:{
                    goToApSetName();
                }
                break;

                default:
                    break;
            }
        }
    };

    public QRCodeImageFragment() {
    }

    private void initView(View view){
        qrCodeImageView = view.findViewById(R.id.qrcode_image_view);
        Button hearTipsButton = view.findViewById(R.id.hear_tips_button);
        hearTipsButton.setOnClickListener(this);
        ImageView scanImageView = view.findViewById(R.id.scan_image_view);
        Glide.with(mActivity).asGif().load(R.mipmap.scan).into(scanImageView);
        // The checkbox gets this fragment as its click listener, but onClick has no branch for its
        // id; a click only toggles the box, which onClick later reads.
        tipCheckBox = view.findViewById(R.id.nothing_hear_text_view);
        view.findViewById(R.id.nothing_hear_text_view).setOnClickListener(this);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 wifi SSID.
     * @param param2 wifi Password.
     * @return A new instance of fragment QRCodeImageFragment.
     */
    public static QRCodeImageFragment newInstance(String param1, String param2, String param3, String deviceType) {
        // param3 becomes both deviceUuid and initialUuid in onCreate; deviceType is passed on
        // unchanged to the AP naming screen.
        QRCodeImageFragment fragment = new QRCodeImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SSID_KEY, param1);
        args.putString(ARG_PASSWORD_KEY, param2);
        args.putString(ARG_UUID_KEY, param3);
        args.putString(ARG_DEVICE_TYPE_KEY, deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    private void releaseSoundPlayer() {
        if (!playSound) {
            return;
        }
        // Clears every pending runnable on mainHandler, including a delayed downloadWifiScanSound
        // that has not yet run, so pausing within that second cancels the download.
        mainHandler.removeCallbacksAndMessages(null);
        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
    }

    private void showQrCode() {
        // Reads the stored user id; when it is absent the default gives the string "-1" inside the
        // QR payload.
        String userId = String.valueOf(mActivity.getSharedPreferences("iCam365", Context.MODE_PRIVATE).getInt("pre_user_id", -1));
        // An empty or null password is replaced by the literal text "null". The replaced value
        // stays in the field and is also what onClick passes to the connect activity.
        if (TextUtils.isEmpty(wifiPassword)) {
            wifiPassword = "null";
        }
        // A new token is made on every call; onClick sends this same token on, so the next screen
        // can match the binding made from this QR code.
        bindToken = DeviceWiFiConfiguration.createBindToken();
        // The square bitmap is the screen width minus 10 px on each side, e.g. a 1080 px wide
        // screen gives a 1070 x 1070 code.
        Bitmap codeBitmap = DeviceWiFiConfiguration.createQrCode(DeviceWiFiConfiguration.createWiFiConfig(wifiSsid, wifiPassword, userId, bindToken),
                getScreenWidth() - 10, getScreenWidth() - 10);
        qrCodeImageView.setImageBitmap(codeBitmap);
    }

    private void adjustScreenBrightness(){
        originalScreenMode = ScreenBrightUtils.getScreenMode(mActivity);
        originalBrightness = ScreenBrightUtils.getScreenBrightness(mActivity);
        // The system brightness value takes effect only in manual mode, so automatic mode is
        // switched off first.
        if (originalScreenMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC){
            ScreenBrightUtils.setScreenMode(mActivity,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
        // 255 is the top of the system brightness range, which makes the code easier for the
        // camera to read.
        ScreenBrightUtils.setScreenBrightness(mActivity,255);
    }

    private void queryDeviceMatch(){
        TGLog.d("QRCodeImageFragment matching");
        if (!deviceMatched){
            // Queries with the bind token shown in the QR code. onError is ignored, so a failed request is
            // simply retried on the next fifth tick.
            DeviceMatchQuery.create().request(bindToken, new DeviceMatchQuery.Callback() {
                @Override
                public void onSuccess(DeviceMatchBean deviceMatchBean) {
                    // Several requests may be in flight at once, one every 5 s. This guard lets
                    // only the first success act.
                    if (!deviceMatched){
                        deviceUuid = deviceMatchBean.getUuid();
                        deviceId = deviceMatchBean.getId();
                        // Removing before sending leaves at most one navigation message queued.
                        pollHandler.removeMessages(1);
                        pollHandler.sendEmptyMessage(1);
                        deviceMatched = true;
                    }
                }

                @Override
                public void onError(int error, String message) {
                }
            });
        }
    }

    private void playWifiScanSound() {
        if (!playSound) {
            return;
        }
        // Destroys the player from an earlier resume so that players do not pile up.
        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
        if (getActivity() == null) {
            return;
        }
        soundPlayer = SoundPlayerManager.create(getActivity());
        // The download starts 1 s later through mainHandler, so releaseSoundPlayer can still
        // cancel it.
        mainHandler.postDelayed(() -> QRCodeImageFragment.this.downloadWifiScanSound(), 1000);
    }

    private void downloadWifiScanSound() {
        if (getActivity() == null) {
            return;
        }
        if (soundPlayer != null) {
            soundPlayer.download(DeviceAddSoundConstants.WifiScan(getActivity()), true);
        }
    }

    private void goToApSetName() {
        // Clears both message kinds so that no more queries or duplicate navigations follow.
        pollHandler.removeMessages(MSG_POLL);
        pollHandler.removeMessages(1);
        ScreenBrightUtils.setScreenMode(mActivity, originalScreenMode);
        ScreenBrightUtils.setScreenBrightness(mActivity, originalBrightness);
        Intent intent = new Intent(getContext(), ApSetNameActivity.class);
        intent.putExtra("device_id",deviceId);
        intent.putExtra("device_type",deviceType);
        // Passes the id and uuid of the matched device.
        intent.putExtra("device_uuid",deviceUuid);
        startActivity(intent);
    }

    private void setupToolbar() {
        FragmentActivity activity = getActivity();
        // The toolbar is changed only when the host is ScanQrcodeActivity. It runs in onCreate and
        // again in onResume, so it is set again after returning to this screen.
        if (activity instanceof ScanQrcodeActivity) {
            ScanQrcodeActivity qrcodeActivity = (ScanQrcodeActivity) activity;
            qrcodeActivity.setToolbar(R.drawable.ic_back_btn, ResourcesUtil.getString(R.string.txt_scan_add_type));
            if (qrcodeActivity.getRightButton() != null) {
                qrcodeActivity.getRightButton().setVisibility(View.INVISIBLE);
            }
            if (qrcodeActivity.getBackButton() != null) {
                qrcodeActivity.getBackButton().setOnClickListener(this::onBackButtonClick);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs qrCodeImageView and mActivity, which onCreateView sets and which run before
        // onActivityCreated.
        showQrCode();
        adjustScreenBrightness();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hear_tips_button) {
            // While unchecked, only a toast is shown and the raised brightness stays in place.
            if (!tipCheckBox.isChecked()){
                TGToast.showToast(R.string.txt_checkbox_tip);
            }else {
                ScreenBrightUtils.setScreenMode(mActivity, originalScreenMode);
                ScreenBrightUtils.setScreenBrightness(mActivity, originalBrightness);
                // A global setting picks the path: either the listener is told with mode 16, or
                // the connect activity is opened. With the first path and no listener set, nothing
                // happens after brightness is restored.
                if (TGGlobalConfigHelper.getInstance().isAddDeviceByScanAp()) {
                    if (addDeviceListener != null) {
                        addDeviceListener.onDeviceConnecting(bindToken, 16);
                    }
                } else {
                    // deviceUuid here may already be the matched uuid from the server rather than
                    // the argument value.
                    ActivityHelper.goToConnectActivity(getActivity(), wifiSsid, wifiPassword, deviceUuid, bindToken, 0L, "scan", playSound,null);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            wifiSsid = getArguments().getString(ARG_SSID_KEY);
            wifiPassword = getArguments().getString(ARG_PASSWORD_KEY);
            deviceUuid = getArguments().getString(ARG_UUID_KEY);
            // Keeps the argument uuid, because a match overwrites deviceUuid.
            initialUuid = deviceUuid;
            deviceType = getArguments().getString(ARG_DEVICE_TYPE_KEY);
        }
        // The password is masked in the log; only whether it is empty shows.
        TGLog.d("ssi = " + wifiSsid + ", pwd = " + (TextUtils.isEmpty(wifiPassword) ? "" : "******") + ", uuid = " + deviceUuid);
        setupToolbar();
        // Polling starts here, about 1 s after creation, and does not wait for the view.
        pollHandler.sendEmptyMessageDelayed(MSG_POLL, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qrcode_image, container, false);
        // mActivity is set here before initView, which uses it for Glide, and before
        // onActivityCreated, which uses it for the QR code and brightness.
        mActivity = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onDetach() {
        TGLog.d("onDetach");
        super.onDetach();
        pollHandler.removeMessages(MSG_POLL);
        // Removes every pending poll and navigation message so that nothing runs after detach.
        // mainHandler is cleared in onPause instead.
        pollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with onResume: the player is created on resume and destroyed here.
        releaseSoundPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
        playWifiScanSound();
    }

    private void onBackButtonClick(View view) {
        ActivityHelper.gotoDeviceListPage(getActivity());
    }

    public void setListener(OnAddDeviceListener listener){
        addDeviceListener = listener;
    }

    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }
}
