/*
 * Checks that DeviceAdapter drops its doorbell countdown timer when the counted item leaves the
 * list. A subclass that builds no views is used, and a countdown is started for the doorbell at
 * position 1. The list is then shrunk and the main looper idled so the timer ticks.
 */
package com.tg.app.adapter;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.tg.data.bean.DeviceItem;
import com.zaldefen.view.HibernateCountdownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The shared passive-device countdown keeps up with the device list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceAdapterTest {

    @Test
    public void countdownSurvivesTheListShrinkingUnderIt() {
        Application app = ApplicationProvider.getApplicationContext();
        GlobalApplicationContext.setApplication(app);
        List<DeviceItem> devices = new ArrayList<>();
        // A plain first item puts the doorbell at position 1, the index passed to
        // setPassiveDeviceCountDown.
        devices.add(new DeviceItem());
        DeviceItem bell = new DeviceItem();
        bell.device_type = "lpdoorbell";
        bell.callTime = 5;
        devices.add(bell);
        // No views are created in this test, so creating one throws and binding does nothing; only
        // the countdown code runs.
        DeviceAdapter adapter = new DeviceAdapter(app, devices) {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }
        };
        adapter.setPassiveDeviceCountDown(bell, new HibernateCountdownView(app), new RelativeLayout(app), true, 1);

        // The doorbell is removed from the list handed to the adapter, with no notify call, before
        // the next countdown tick runs on idle; afterwards no timer may remain.
        devices.remove(1);
        ShadowLooper.idleMainLooper();
        assertTrue(adapter.countDownTimers.isEmpty());
    }
}
