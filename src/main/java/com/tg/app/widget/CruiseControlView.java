/*
 * The cruise page of the live view: whether the camera supports cruise tracks and how many it
 * keeps. It asks the camera when it gets one and again when the cruise settings return.
 */
package com.tg.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.R;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.appcommon.android.TGLog;

public class CruiseControlView extends LinearLayout {
    private static final String TAG = "CruiseControlView";

    private Camera camera;
    private boolean cruiseEnable;
    private int maxTracks;
    private int trackType;

    public CruiseControlView(Context context) {
        this(context, null);
    }

    public CruiseControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCamera(@NonNull Camera camera, Activity activity) {
        this.camera = camera;
        if (camera.isConnected()) {
            CameraHelper.getPtzTracksReqCMD(camera);
        }
    }

    /** The cruise settings changed (result of the settings screen): ask again. */
    public void updateCruiseUI(@Nullable Intent intent) {
        if (camera != null && camera.isConnected()) {
            CameraHelper.getPtzTracksReqCMD(camera);
        }
    }

    public void receiveIOCtrlData(int type, @NonNull byte[] data) {
        if (type == CameraHelper.TCI_CMD_GET_PTZ_TRACKS_REQ + 1 && CameraHelper.isCruiseEnable(data)) {
            cruiseEnable = true;
            maxTracks = CameraHelper.getCruiseMaxPspResp(data);
            trackType = CameraHelper.getCruiseTrackType(data);
            TGLog.i(TAG, "cruise tracks " + maxTracks + ", type " + trackType);
            TGThreadPool.executeOnUiThread(this::updateState);
        }
    }

    private void updateState() {
        TextView state = findViewById(R.id.cruise_state);
        if (state != null) {
            state.setText(cruiseEnable ? getResources().getString(R.string.live_cruise_tracks, maxTracks) : "");
        }
    }
}
