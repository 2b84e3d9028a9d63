/*
 * The preset page of the live view: the camera's preset points in a grid. It asks the camera for
 * the list, turns the camera to a tapped point and adds a point at the current position. Replies
 * reach it through receiveIOCtrlData.
 */
package com.tg.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.R;
import com.tg.app.adapter.PrePositionAdapter;
import com.tg.app.adapter.PrePositionFragmentAdapter;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;

import java.util.List;

/**
 * The adapter calls back into click and updateDelStatus through
 * PrePositionAdapter.PrePositionListener.
 */
public class PrePositionControlView extends LinearLayout implements PrePositionAdapter.PrePositionListener {
    private static final String TAG = "PrePositionControlView";

    private Camera camera;
    private short currentPlayer;
    /**
     * Read from the fourth byte of the last preset-list reply and sent back with every added
     * point; 0 until such a reply arrives.
     */
    private byte pspType;
    /**
     * Set by setPtzPos or by a position reply. While it is null, an added point keeps its default
     * coordinates.
     */
    private AVIOCTRLDEFs.Tcis_SetPtzPosReq ptzPos;
    private boolean supportWatchPos;
    private boolean supportPTZReset;
    /**
     * Null until init runs. camera is set only in setCamera, which calls init first, so any code
     * that passes a camera null check sees an adapter.
     */
    private PrePositionAdapter adapter;

    public PrePositionControlView(Context context) {
        this(context, null);
    }

    public PrePositionControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The grid is built once the children are inflated, because the list is looked up by id
        // among them.
        init();
    }

    /** Builds the grid once. */
    public void init() {
        // init runs from both onFinishInflate and setCamera; only the first call builds the
        // adapter.
        if (adapter != null) {
            return;
        }
        RecyclerView list = findViewById(R.id.pre_position_list);
        adapter = new PrePositionFragmentAdapter(getContext(), this);
        // Without the list view the adapter still exists, so later data calls keep working but
        // nothing is shown.
        if (list != null) {
            list.setLayoutManager(new GridLayoutManager(getContext(), 3));
            list.setAdapter(adapter);
        }
        if (camera != null) {
            adapter.setCamera(camera);
            adapter.setData(camera.uid);
        }
    }

    public void setCamera(@NonNull Camera camera, short currentPlayer) {
        this.camera = camera;
        this.currentPlayer = currentPlayer;
        init();
        adapter.setCamera(camera);
        adapter.setData(camera.uid);
        if (camera.isConnected()) {
            // The list is only requested from a connected camera; otherwise the grid keeps what
            // adapter.setData(uid) gave it.
            CameraHelper.getPresetPointsListCMD(camera, currentPlayer);
        }
    }

    /** Whether the device keeps a watch (home) position among its presets. */
    public void setSupportWatchPos(boolean support) {
        supportWatchPos = support;
    }

    public void setSupportPTZReset(boolean support) {
        supportPTZReset = support;
    }

    /** The camera's current position, used for the next added point. */
    public void setPtzPos(AVIOCTRLDEFs.Tcis_SetPtzPosReq pos) {
        ptzPos = pos;
    }

    public void receiveIOCtrlData(int type, @NonNull byte[] data) {
        if (camera == null) {
            return;
        }
        // The reply to a request carries the request code plus one.
        if (type == CameraHelper.TCI_CMD_GET_PRESET_POINTS_REQ + 1 && !CameraHelper.isPresetPointsEnable(data)) {
            // A reply of three bytes or fewer leaves pspType at 0 rather than reading past the
            // end.
            pspType = data.length > 3 ? data[3] : 0;
            List<DevicePresetPoints> list = CameraHelper.getPresetPointsResp(data, true);
            for (DevicePresetPoints p : list) {
                // Each point is stamped with this camera's uid before the list is stored under
                // that uid.
                p.uuid = camera.uid;
            }
            ObjectBoxUtil.saveDevicePresetPoints(list, camera.uid);
            // The grid update is posted to the UI thread because the adapter drives views.
            TGThreadPool.executeOnUiThread(() -> adapter.setData(list));
        } else if (type == CameraHelper.TCI_CMD_GET_PTZ_POS_REQ + 1) {
            ptzPos = CameraHelper.getPtzPosResp(data);
        } else if (type == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT && CameraHelper.getSetCommand(data) == CameraHelper.TCI_CMD_SET_PRESET_POINTS_REQ) {
            TGLog.i(TAG, "set presets result " + CameraHelper.getSetCommandResult(data) + ", watch " + supportWatchPos + ", reset " + supportPTZReset);
            // After the camera reports a preset set result, the list is asked for again, so the
            // grid shows what the camera holds.
            CameraHelper.getPresetPointsListCMD(camera, currentPlayer);
        }
    }

    /** The add cell: saves a point at the current position. */
    @Override
    public void click(int position) {
        if (camera == null || !camera.isConnected()) {
            TGToast.showToast(R.string.camera_send_failed);
            return;
        }
        DevicePresetPoints point = new DevicePresetPoints();
        // The name is the resource text followed by the new number; number 4 gives that text plus
        // "4".
        point.num = adapter.getNewNum();
        point.name = getResources().getString(R.string.message_play_address) + point.num;
        point.uuid = camera.uid;
        AVIOCTRLDEFs.Tcis_SetPtzPosReq pos = ptzPos;
        if (pos != null) {
            point.pos = pos;
            point.x = pos.x;
            point.y = pos.y;
            point.z = pos.z;
        }
        // The point is shown and saved locally before the command goes out. The set-result reply
        // then triggers a fresh list request.
        adapter.addData(point);
        adapter.notifyDataSetChanged();
        ObjectBoxUtil.saveDevicePresetPoints(adapter.getPrePositions(), camera.uid);
        // currentPlayer is narrowed to a byte for the command.
        CameraHelper.setPresetPoints(camera, (byte) currentPlayer, pspType, point);
    }

    @Override
    public void updateDelStatus() {
    }
}
