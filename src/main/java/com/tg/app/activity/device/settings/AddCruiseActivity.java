/*
 * Edits one cruise track. onCreate takes the camera's uuid, psp type and track time from the
 * intent, plus either the track to edit or a new track numbered after the last. The adapter shows
 * the camera's preset points for selection. On save, the selected point numbers go into the
 * track's name, count and comma list, trackPacket lays these out as bytes, and the packet is sent
 * before the track is returned and the screen closes. trackPacket reads the fields onSaveClick has
 * just set, so that order must hold.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.PrePositionAdapter;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.TrackBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds or edits one cruise track: the user picks the preset points it visits (in the order tapped)
 * and names it; saving sends the track to the camera (message 1140, the layout CruiseActivity
 * parses) and hands it back to CruiseActivity under "add_track_bean".
 */
public class AddCruiseActivity extends DeviceSettingsBaseActivity implements PrePositionAdapter.PrePositionListener {
    private Camera camera;
    private PrePositionAdapter adapter;
    private EditText nameEdit;
    private TrackBean track;
    private short pspType;
    private short trackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_cruise);
        hideActionBar();
        Intent intent = getIntent();
        String uuid = intent.getStringExtra(CruiseActivity.UUID);
        // Missing extras fall back to psp type 1, which adds the name block to the packet, and to
        // a track time of 10.
        pspType = intent.getShortExtra(CruiseActivity.DEVICE_CRIUSE_PSPTYPE, (short) 1);
        trackTime = intent.getShortExtra(CruiseActivity.DEVICE_CRIUSE_TIME, (short) 10);
        track = intent.getParcelableExtra("add_track_bean");
        if (track == null) {
            track = new TrackBean();
            track.uuid = uuid;
            // A new track is numbered one past the count passed in, so TRACK_NO 2 gives track 3;
            // an edited track keeps its own number and uuid.
            track.track_no = intent.getIntExtra(CruiseActivity.TRACK_NO, 0) + 1;
        }
        // This can be null if the hub has no camera for the uuid; onSaveClick checks it before
        // sending.
        camera = CameraHub.getInstance().getCamera(uuid);
        adapter = new PrePositionAdapter(this, this);
        adapter.setData(uuid);
        adapter.setEditEnable(true);
        initView();
    }

    @Override
    protected void initView() {
        backClickEvent();
        nameEdit = findViewById(R.id.et_cruise_name);
        nameEdit.setText(track.name);
        RecyclerView points = findViewById(R.id.rv_cruise_points);
        points.setLayoutManager(new GridLayoutManager(this, 3));
        points.setAdapter(adapter);
        findViewById(R.id.btn_cruise_save).setOnClickListener(this::onSaveClick);
    }

    private void onSaveClick(View view) {
        List<DevicePresetPoints> selected = adapter.getSelectedPresetPoints();
        // Nothing is sent or returned without at least one point, nor while the camera is missing
        // or disconnected.
        if (selected.isEmpty()) {
            TGToast.showToast(R.string.cruise_select_points);
            return;
        }
        if (camera == null || !camera.isConnected()) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }
        List<String> nums = new ArrayList<>();
        // The points keep the adapter's selection order, which becomes their order in the packet.
        for (DevicePresetPoints point : selected) {
            nums.add(String.valueOf(point.num));
        }
        track.name = nameEdit.getText().toString().trim();
        track.n_psp = nums.size();
        // For example, points 1, 4 and 2 give n_psp 3 and prePosition "1,4,2".
        track.prePosition = String.join(",", nums);
        // trackPacket must run after the fields above are set, because it reads name, n_psp and
        // prePosition from track.
        camera.sendIOCtrl(1140, trackPacket());
        setResult(CruiseActivity.RESULT_OK, new Intent().putExtra("add_track_bean", track));
        finish();
    }

    /** Header (0, psp type, 1 track, track time, 0), the name in 32 bytes when psp type is 1, then track no, act 1, the points. */
    private byte[] trackPacket() {
        // The point block starts after the 32-byte name area that begins at 12 (12 + 32 = 44), or
        // at 12 when there is no name. For example, psp type 1 with 3 points gives 44 + 6 + 3 * 2
        // = 56 bytes.
        int index = pspType == 1 ? 44 : 12;
        byte[] bs = new byte[index + 6 + track.n_psp * 2];
        // Each field is a two-byte value copied to a fixed offset; bytes that are never written,
        // such as 0 to 3 and 10 to 11, stay zero because a new Java array is zero-filled.
        System.arraycopy(Packet.shortToByteArray_Little(pspType), 0, bs, 4, 2);
        System.arraycopy(Packet.shortToByteArray_Little((short) 1), 0, bs, 6, 2);
        System.arraycopy(Packet.shortToByteArray_Little(trackTime), 0, bs, 8, 2);
        if (pspType == 1) {
            byte[] name = track.name.getBytes(StandardCharsets.UTF_8);
            // A name longer than 32 bytes is cut at 32 bytes; a shorter one leaves the rest of the
            // area zero.
            System.arraycopy(name, 0, bs, 12, Math.min(name.length, 32));
        }
        System.arraycopy(Packet.shortToByteArray_Little((short) track.track_no), 0, bs, index, 2);
        System.arraycopy(Packet.shortToByteArray_Little((short) 1), 0, bs, index + 2, 2);
        System.arraycopy(Packet.shortToByteArray_Little((short) track.n_psp), 0, bs, index + 4, 2);
        // The loop below needs this list to hold at least n_psp entries.
        List<Integer> points = track.getPrePosition();
        for (int i = 0; i < track.n_psp; i++) {
            System.arraycopy(Packet.shortToByteArray_Little(points.get(i).shortValue()), 0, bs, index + 6 + i * 2, 2);
        }
        return bs;
    }

    @Override
    public void click(int position) {
    }

    @Override
    public void updateDelStatus() {
    }
}
