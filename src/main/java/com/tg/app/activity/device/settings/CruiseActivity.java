/*
 * Lists, adds, edits and deletes a camera's cruise tracks and sets the shared track time, talking
 * to the camera through binary IO-control packets. On start the activity reads the stored track
 * limit, registers as the camera listener and asks for the track list, directly or once the
 * connection comes up. The reply is parsed into trackBeans, the one list shared by the adapter,
 * the intents and ObjectBox persistence. Adding or editing goes through AddCruiseActivity and the
 * result is merged back by track number. Deletion and time changes are sent as packets with
 * message id 1140, whose acknowledgement arrives in receiveIOCtrlData.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaldefen.view.SettingItemTextViewEx;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.CruiseItemAdapter;
import com.tg.app.adapter.PrePositionAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.view.wheelview.WheelView;
import com.tg.app.widget.BottomDialog;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.bean.TrackBean;
import com.tg.data.helper.ObjectBoxHelper;
import com.tg.data.media.OnICameraListener;

import io.objectbox.Box;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CruiseActivity extends DeviceSettingsBaseActivity implements OnICameraListener, PrePositionAdapter.PrePositionListener {


    /**
     * Used both as the result this screen returns on back and as the result code onActivityResult
     * expects from AddCruiseActivity.
     */
    public static final int RESULT_OK = 999;
    public static final int SETTING_RESULT_OK = 1000;
    /**
     * Extra keys for AddCruiseActivity; UUID is also how this screen receives its own device id.
     */
    public static final String DEVICE_CRIUSE_PSPTYPE = "device_criuse_psptype";
    public static final String DEVICE_CRIUSE_TIME = "device_criuse_time";
    public static final String TRACK_NO = "device_track_no";
    public static final String LIST_COUNT = "device_list_count";
    public static final String UUID = "device_uuid";

    /**
     * Record format from the camera's header: 1 means each record starts with a 32-byte name, 2
     * means no name; records of any other type are not parsed, and sendTrack sizes its packet from
     * this value.
     */
    protected short pspType;
    /**
     * Track count from the header, echoed back unchanged by sendCruiseTime.
     */
    protected short tracks = 0;
    /**
     * Last track time the camera reported or acknowledged; the picker offers only 10, 20, 30 and
     * 40.
     */
    protected short trackTime = 0;
    protected short active_track = 0;
    /**
     * Fallback limit when no stored settings exist for this uuid; the add button refuses once
     * trackBeans reaches it.
     */
    private int maxTrackCount = 2;

    private String deviceUuid;
    private Camera camera;
    private CruiseItemAdapter adapter;
    private DeviceSettingsInfo settingsInfo;
    private BottomDialog timeDialog;
    /**
     * Wheel choice as decimal text; receiveIOCtrlData parses it when a 1140 acknowledgement
     * succeeds, so it must hold a number by then.
     */
    private String selectedTime;

    private SettingItemTextViewEx timeSetting;

    /**
     * Every change to this list must be followed by notifyDataSetChanged, since the adapter holds
     * the same instance.
     */
    private final ArrayList<TrackBean> trackBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cruise);
        hideActionBar();
        deviceUuid = getIntent().getStringExtra(UUID);
        // The box can be null, in which case maxTrackCount keeps its default.
        Box<DeviceSettingsInfo> box = ObjectBoxUtil.getDeviceSettingsInfo();
        if (box != null) {
            settingsInfo = box.query().equal(DeviceSettingsInfo_.uuid, deviceUuid).build().findFirst();
        }
        if (settingsInfo != null){
            maxTrackCount = settingsInfo.maxTracks;
        }

        // The listener is registered before connect() so the later connection-state callback
        // reaches this screen; when already connected the track list is requested at once instead.
        camera = CameraHub.getInstance().getCamera(deviceUuid);
        if (camera != null) {
            camera.registerICameraListener(this);
            if (camera.isNotConnected()) {
                camera.connect();
            } else {
                CameraHelper.getPtzTracks(camera);
            }
        }

        initView();
    }

    @Override
    protected void initView() {
        // Returns the whole track list to the caller and detaches the camera listener before
        // finishing.
        findViewById(R.id.ib_settings_back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("device_track_bean_list", trackBeans);
                setResult(RESULT_OK, intent);
                if (camera != null) {
                    camera.unregisterICameraListener(CruiseActivity.this);
                }
                finish();
            }
        });
        findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the default limit of 2 and two tracks listed, a third add shows the limit
                // toast and no screen is opened.
                if (trackBeans.size() >= maxTrackCount){
                    TGToast.showToast(R.string.cruise_max);
                    return;
                }
                startAddTrack();
            }
        });
        timeSetting = findViewById(R.id.setting_cruise_time);
        timeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(trackTime);
            }
        });

        adapter = new CruiseItemAdapter(trackBeans, this);
        adapter.setPrePositionListener(this);
        ListView listView = findViewById(R.id.settings_list);
        listView.setAdapter(adapter);
        // Item clicks are range-checked against trackBeans before any lookup.
        listView.setOnItemClickListener((parent, view, position, id) -> onTrackItemClick(parent, view, position, id));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned track replaces prePosition, n_psp and name of the entry with the same
        // track_no; for example a result with track_no 3 updates track 3 in place, while an unseen
        // number is appended.
        if (resultCode == RESULT_OK && data != null){
            TrackBean trackBean = data.getParcelableExtra("add_track_bean");
            if (trackBean != null){
                boolean isExists = false;
                for (TrackBean track: trackBeans) {
                    if (track.track_no == trackBean.track_no){
                        isExists = true;
                        track.prePosition = trackBean.prePosition;
                        track.n_psp = trackBean.n_psp;
                        track.name = trackBean.name;
                        break;
                    }
                }
                if (!isExists){
                    trackBeans.add(trackBean);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onSetupFailed() {

    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
        super.onDestroy();
    }

    private void onTrackItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (trackBeans.size() > 0) {
            if (position >= 0 && position < trackBeans.size()) {
                TrackBean trackBean = trackBeans.get(position);
            }
        }
    }

    @Override
    public void updateDelStatus() {

    }


    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }


    @Override
    public void receiveIOCtrlData(int sid, byte[] b) {
        // Message 1143 carries the track list; it is parsed only when CameraHelper.isCruiseEnable
        // returns false, and on the UI thread because parsing updates views.
        if (sid == 1143) {
            if (!CameraHelper.isCruiseEnable(b)) {
                TGThreadPool.executeOnUiThread(() -> handleCruiseData(b));
            }
        }  else if (sid == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            int msgId = Packet.byteArrayToInt_Little(b, 0);
            int result = Packet.byteArrayToInt_Little(b, 4);
            // Both sendCruiseTime and sendTrack use 1140, so a delete acknowledgement also lands
            // here and reapplies selectedTime.
            if (msgId == 1140) {
                TGLog.d("TG_", "mDeviceSettingsInfo.deviceStatus=========result =" + result);
                TGToast.showToast(result == 0 ? R.string.camera_send_completed : R.string.setting_fail);
                if (result == 0) {
                    // The time is committed and the list saved only after the camera accepts it.
                    trackTime = (short) Integer.parseInt(selectedTime);
                    ObjectBoxHelper.saveTrackBeans(trackBeans, camera.uid);
                    runOnUiThread(this::finishSendSettings);
                } else {
                    // On failure the label goes back to the last confirmed trackTime.
                    TGThreadPool.executeOnUiThread(this::refreshTimeText);
                }
            }
        }
    }

    /**
     * Runs on the UI thread after a successful acknowledgement.
     */
    private void finishSendSettings() {
        completeSend();
        sendUpdateSettingBroadcast(settingsInfo);
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("TG_", "===mDeviceSettingsInfo.deviceStatus = " + state);
        // Connection state 2 triggers the track request that onCreate skipped while the camera was
        // not connected.
        if (state == Camera.CONNECTION_STATE_CONNECTED) {
            TGThreadPool.executeOnUiThread(this::reloadPtzTracks);
        }
    }


    // Header: 4 reserved bytes, pspType, track count, track time, active track; then one record per track.
    @SuppressLint("SetTextI18n")
    private void handleCruiseData(byte[] data) {
        // Packets shorter than the 12-byte header are ignored entirely.
        int len = data.length;
        if (len >= 12) {
            pspType = Packet.byteArrayToShort_Little(data, 4);
            tracks = Packet.byteArrayToShort_Little(data, 6);
            trackTime = Packet.byteArrayToShort_Little(data, 8);
            selectedTime = String.valueOf(trackTime);
            active_track = Packet.byteArrayToShort_Little(data, 10);
            TGLog.d("len = " + data.length);
            // Records start right after the header; index walks forward record by record.
            int index = 12;
            TGLog.d("tracktime = " + trackTime);
            timeSetting.setContent(trackTime + "\u79d2");
            trackBeans.clear();
            // For pspType 1 with one track of two presets the packet holds 12 + 32 + 6 + 4 = 54
            // bytes.
            if (tracks > 0 && (pspType == 1 || pspType == 2)) {
                for (int i = 0; i < tracks; i++) {
                    TrackBean trackBean = new TrackBean();
                    // pspType 1 records start with a 32-byte name
                    if (pspType == 1) {
                        // A truncated record ends parsing, but tracks already read are kept.
                        if (index + 32 > len) {
                            break;
                        }
                        // Takes 32 bytes starting at index; the name is trimmed only when
                        // non-empty.
                        String trackName = StringUtils.toString(Packet.sub(data, 32, index));
                        if (!TextUtils.isEmpty(trackName)) {
                            trackName = trackName.trim();
                        }
                        trackBean.name = trackName;
                        index += 32;
                    }
                    if (index + 6 > len) {
                        break;
                    }
                    // The preset count sits 4 bytes into the record; a negative count or one that
                    // would run past the end stops parsing.
                    short pspCount = Packet.byteArrayToShort_Little(data, index + 4);
                    if (pspCount < 0 || index + 6 + pspCount * 2 > len) {
                        break;
                    }
                    // Record layout: track number at +0, act at +2, preset count at +4, then two
                    // bytes per preset.
                    trackBean.track_no = Packet.byteArrayToShort_Little(data, index);
                    trackBean.act = Packet.byteArrayToShort_Little(data, index + 2);
                    trackBean.n_psp = pspCount;
                    index += 6;
                    List<String> list = new ArrayList<>();
                    // Preset ids become a comma-joined string, for example ids 1, 3 and 5 give
                    // "1,3,5".
                    for (int j = 0; j < trackBean.n_psp; j++) {
                        short tid = Packet.byteArrayToShort_Little(data, index);
                        index += 2;
                        list.add(String.valueOf(tid));
                    }
                    // With zero presets prePosition stays unset.
                    if (list.size() > 0) {
                        trackBean.prePosition = StringUtils.join(list, ",");
                    }
                    trackBeans.add(trackBean);
                }
            }
            // Saving and refreshing happen even when no record was parsed.
            ObjectBoxHelper.saveTrackBeans(trackBeans, camera.uid);
            adapter.notifyDataSetChanged();
        }

    }

    private void refreshTimeText() {
        // Shows only the number, without the suffix handleCruiseData and submitTimeSetting append.
        timeSetting.setContent(String.valueOf(trackTime));
    }


    @Override
    public void click(int method) {
        onTrackAction(method);
    }
    private void onTrackAction(int method) {
        TGThreadPool.executeOnUiThread(() -> showTrackMenuAsync(method));
    }

    private void onCancelClick(View v) {
    }

    /**
     * Unlike deleteTrack this does no range check, so pos must index trackBeans.
     */
    private void onEditConfirm(int pos, View v) {
        startEditTrack(trackBeans.get(pos));
    }

    private void onDeleteConfirm(int pos, View v) {
        deleteTrack(pos);
    }

    /**
     * Same extras as startAddTrack plus the track itself under the key onActivityResult reads
     * back; the request code is not checked on return.
     */
    private void startEditTrack(@NonNull TrackBean trackBean) {
        Intent intent = new Intent(this, AddCruiseActivity.class);
        intent.putExtra(UUID, deviceUuid);
        // Carries the highest existing track number, not a new one: tracks 1 and 4 send 4.
        intent.putExtra(TRACK_NO, getMaxTrackNo());
        intent.putExtra(LIST_COUNT, trackBeans.size());
        intent.putExtra(DEVICE_CRIUSE_PSPTYPE, pspType);
        intent.putExtra(DEVICE_CRIUSE_TIME, trackTime);
        intent.putExtra("add_track_bean", trackBean);
        startActivityForResult(intent, 0);
    }

    private void startAddTrack() {
        Intent intent = new Intent(this, AddCruiseActivity.class);
        intent.putExtra(UUID, deviceUuid);
        intent.putExtra(TRACK_NO, getMaxTrackNo());
        intent.putExtra(LIST_COUNT, trackBeans.size());
        intent.putExtra(DEVICE_CRIUSE_PSPTYPE, pspType);
        intent.putExtra(DEVICE_CRIUSE_TIME, trackTime);
        startActivityForResult(intent, 0);
    }

    private int getMaxTrackNo() {
        // Returns 0 for an empty list.
        int track = 0;
        for (TrackBean trackBean: trackBeans) {
            track = Math.max(track, trackBean.track_no);
        }
        return track;
    }



    private void showTrackMenu(int pos) {
        // The title action edits, the message action deletes and the negative button only closes
        // the dialog.
        new TGAlertDialog(this).builder(R.layout.dialog_custom_style3, true).setTitle(getString(R.string.edit), v -> onEditConfirm(pos, v))
                .setMessage(R.string.message_delete_selected, v -> onDeleteConfirm(pos, v))
                .setNegativeButton(R.string.brirolin_cancel, this::onCancelClick).show();
    }
    private void showTrackMenuAsync(int trackMode) {
        TGThreadPool.executeOnUiThread(() -> showTrackMenu(trackMode));
    }


    private void reloadPtzTracks() {
        CameraHelper.getPtzTracks(camera);
    }

    private void showTimePicker(int time) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_whee_time, null);
        TextView titleTxt = dialogView.findViewById(R.id.tv_temperaturehumidity_title);
        titleTxt.setText(R.string.cruise_position_setting_time);
        WheelView hourWheel = dialogView.findViewById(R.id.dialog_week_time_hour);
        List<String> hourData = new ArrayList<>();
        int index = 0;
        // With time 30 the loop picks index 2; any value outside 10 to 40 leaves index 0, while
        // selectedTime keeps the original value until the wheel moves.
        for (int i = 0; i < 4; i++) {
            int val = 10 + i * 10;
            if (val == time) {
                index = i;
            }
            hourData.add(String.valueOf(val));
        }
        selectedTime = String.valueOf(time);
        hourWheel.setItems(hourData, index);
        hourWheel.setOnItemSelectedListener((selectedIndex, selectedItem) -> {
            onTimeSelected(selectedIndex, selectedItem);
        });

        dialogView.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(v -> dismissTimeDialog(v));
        dialogView.findViewById(R.id.dialog_week_time_submit).setOnClickListener(v -> submitTimeSetting(v));
        // A new dialog is built only when none is showing; otherwise the freshly inflated view is
        // dropped.
        if (timeDialog == null || !timeDialog.isShowing()) {
            timeDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
            timeDialog.setContentView(dialogView);
            timeDialog.show();
        }

    }

    private void onTimeSelected(int selectedIndex, String item) {
        selectedTime = item;
    }

    @SuppressLint("SetTextI18n")
    private void submitTimeSetting(View v) {
        if (timeDialog != null) {
            timeDialog.dismiss();
        }
        // The label changes before the camera answers; a failed acknowledgement restores it
        // through refreshTimeText.
        timeSetting.setContent(selectedTime + ResourcesUtil.getString(R.string.second));
        // Sends only on change: with trackTime 20, picking 30 sends 30 and picking 20 sends
        // nothing.
        if (trackTime != Integer.parseInt(selectedTime)) {
            sendCruiseTime(Integer.parseInt(selectedTime));
        }
    }

    private void dismissTimeDialog(View v) {
        if (timeDialog != null) {
            timeDialog.dismiss();
        }
        selectedTime = String.valueOf(trackTime);
    }

    /**
     * Builds a 12-byte packet in the header layout with the new time and the current pspType and
     * track count; the bytes at offset 10 stay zero, and trackTime itself changes only on
     * acknowledgement.
     */
    private void sendCruiseTime(int second) {
        if (camera != null && camera.isConnected()) {
            byte[] zero_c = Packet.intToByteArray_Little(0);
            byte[] psp_c = Packet.shortToByteArray_Little(pspType);
            byte[] tracks_c = Packet.shortToByteArray_Little(tracks);
            byte[] trackTime_c = Packet.shortToByteArray_Little((short) second);
            byte[] bs = new byte[12];

            System.arraycopy(zero_c, 0, bs, 0, 4);
            System.arraycopy(psp_c, 0, bs, 4, 2);
            System.arraycopy(tracks_c, 0, bs, 6, 2);
            System.arraycopy(trackTime_c, 0, bs, 8, 2);

            camera.sendIOCtrl(1140, bs);
        } else {
            TGToast.showToast(R.string.txt_network_anomaly);
        }
    }

    /**
     * The track is removed locally right after sending, whether or not the camera accepts it.
     */
    private void deleteTrack(int pos) {
        if (pos > -1 && pos < trackBeans.size()) {
            TrackBean trackBean = trackBeans.get(pos);
            if (trackBean != null) {
                sendTrack(trackBean);
            }
            trackBeans.remove(pos);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends one record with a track count of 1 and act fixed at 1, in the same layout
     * handleCruiseData parses.
     */
    private void sendTrack(@NonNull TrackBean bean) {
        if (camera != null && camera.isConnected()) {
            byte[] zero_c = Packet.intToByteArray_Little(0);
            byte[] psp_c = Packet.shortToByteArray_Little(pspType);
            byte[] tracks_c = Packet.shortToByteArray_Little((short) 1);
            byte[] trackTime_c = Packet.shortToByteArray_Little(trackTime);

            List<Integer> list = bean.getPrePosition();

            if (list.size() != bean.n_psp) {
                TGLog.d("list.size() != trackBean.n_psp !!!!");
            }

            // 12 header bytes, 32 name bytes and 6 record bytes give 50, plus 2 per preset: three
            // presets give 56 bytes, or 24 for pspType 2.
            int size = 50 + bean.n_psp * 2;
            byte[] bs;

            // pspType 2 records carry no 32-byte name
            if (pspType == 2) {
                bs = new byte[size - 32];
            } else {
                bs = new byte[size];
            }

            System.arraycopy(zero_c, 0, bs, 0, 4);
            System.arraycopy(psp_c, 0, bs, 4, 2);
            System.arraycopy(tracks_c, 0, bs, 6, 2);
            System.arraycopy(trackTime_c, 0, bs, 8, 2);
            int index = 12;
            // The UTF-8 name is copied from offset 12 with the rest of the field left zero, and
            // the record then starts at 44, which is 12 + 32; for other types it starts at 12.
            if (pspType == 1) {
                if (!StringUtils.isEmpty(bean.name)) {
                    byte[] name = null;
                    try {
                        name = bean.name.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    System.arraycopy(name, 0, bs, index, name.length);
                }
                index = 44;
            }
            byte[] trackno = Packet.shortToByteArray_Little((short) bean.track_no);
            System.arraycopy(trackno, 0, bs, index, 2);
            byte[] act = Packet.shortToByteArray_Little((short) 1);
            System.arraycopy(act, 0, bs, index + 2, 2);
            byte[] nPsp = Packet.shortToByteArray_Little((short) bean.n_psp);
            System.arraycopy(nPsp, 0, bs, index + 4, 2);
            // Reads n_psp entries from the parsed list, so the list must hold at least that many;
            // a size mismatch is only logged.
            for (int i = 0; i < bean.n_psp; i++) {
                byte[] psp = Packet.shortToByteArray_Little((short) list.get(i).intValue());
                System.arraycopy(psp, 0, bs, index + 6 + i * 2, 2);
            }

            camera.sendIOCtrl(1140, bs);
        } else {
            TGToast.showToast(R.string.txt_network_anomaly);
        }

    }


}
