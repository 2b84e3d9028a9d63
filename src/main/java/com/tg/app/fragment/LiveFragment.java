/*
 * Base for live-view fragments that keeps battery-powered devices awake while live. When the views
 * are set up, it fetches the player container and the loading view and shows loading at once. For
 * battery devices, keepAwake asks the device to stay awake and onStop asks it to leave that state.
 * Both go through one lazily created AwakeInstruction, and their results are only logged.
 */
package com.tg.app.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.brirolin.core.data.structure.Ret;
import com.brirolin.core.media.source.impl.live.LiveResolutions;
import com.brirolin.core.universal.instructions.AwakeInstruction;
import com.tg.app.R;
import com.tg.app.helper.DeviceHelper;
import com.tg.appcommon.android.TGLog;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveFragment extends LiveBaseFragment {
    protected int currentResolution = 5;
    final List<LiveResolutions> resolutions = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        // playerContainer and loadingView are not declared here but inherited; the loading view
        // starts visible until other code hides it.
        playerContainer = (RelativeLayout) findViewById(R.id.player_container);
        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean doMessage(@NonNull Message msg) {
        super.doMessage(msg);
        switch (msg.what) {
            default:
        }
        return false;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, so a battery device is released from keep-awake whenever the
        // fragment stops; non-battery devices are skipped.
        requestLeaveAwake();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    protected void keepAwake() {
        if (DeviceHelper.isBatteryDevice(mDevice)) {
            // Created on first use and shared by keepAwake and requestLeaveAwake, so both calls go
            // through the same instruction.
            if (awakeInstruction == null) {
                awakeInstruction = new AwakeInstruction(deviceFacade);
            }
            awakeInstruction.keepAwake(ret -> onKeepAwakeResult(ret));
        }
    }

    private void requestLeaveAwake() {
        if (DeviceHelper.isBatteryDevice(mDevice)) {
            if (awakeInstruction == null) {
                awakeInstruction = new AwakeInstruction(deviceFacade);
            }
            awakeInstruction.leaveAwake(ret -> onLeaveAwakeResult(ret));
        }
    }

    /**
     * Static and log-only, so a failure is neither retried nor shown in the UI.
     */
    private static void onKeepAwakeResult(Ret ret) {
        if (ret.getSuccess()) {
            TGLog.i("CarHomeFragment", "keepAwake success");
        } else {
            TGLog.i("CarHomeFragment", "keepAwake failed");
        }
    }

    private static void onLeaveAwakeResult(Ret ret) {
        if (ret.getSuccess()) {
            TGLog.i("CarHomeFragment", "leaveAwake success");
        } else {
            TGLog.i("CarHomeFragment", "leaveAwake failed");
        }
    }

}
