/*
 * Lists the device sleep durations as a single-choice list and marks the one matching the current
 * sleepTime. A tap stores the chosen duration in the settings and broadcasts the update. onCreate
 * defaults a zero sleepTime to the first option before building the list, so one entry always
 * starts marked.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welveto.custom.base.SettingData;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsListBaseActivity;
import com.tg.data.bean.DeviceSettingsInfo;

import java.util.ArrayList;

public class PlaySleep4GActivity extends DeviceSettingsListBaseActivity {

    private ArrayList<SettingData> sleepSettingList = new ArrayList<>();

    /**
     * Durations in milliseconds, in the same order as the device_sleeps string array: 300000,
     * 600000 and 900000.
     */
    private long[] sleepTimeOptions = new long[]{5 * 60 * 1000, 10 * 60 * 1000, 15 * 60 * 1000};

    private DeviceSettingsInfo settingsInfo;

    private void loadSleepOptions() {
        String[] options = getResources().getStringArray(R.array.device_sleeps);

        for (int i = 0; i < options.length; i++) {
            SettingData item = new SettingData(options[i], 0);

            // Labels past the end of sleepTimeOptions are never marked, since no duration exists
            // for them.
            if (i < sleepTimeOptions.length && settingsInfo.sleepTime == sleepTimeOptions[i]) {
                item.setFlag(1);
            }

            sleepSettingList.add(item);
        }

        setDataList(sleepSettingList);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        super.initView();

        setTitle(R.string.settings_device_sleep);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Header rows count in the list view's position, so they are subtracted to index
                // the data list.
                if (getListView().getHeaderViewsCount() > 0) {
                    position -= getListView().getHeaderViewsCount();
                }

                setFlag(position);

                // A position with no matching duration is still marked but neither stored nor
                // broadcast.
                if (position < sleepTimeOptions.length) {
                    settingsInfo.sleepTime = sleepTimeOptions[position];
                    sendUpdateSettingBroadcast(settingsInfo);
                }
            }
        });

        TextView titleView = (TextView) findViewById(R.id.setting_base_list_title);

        titleView.setText(R.string.settings_device_sleep_tips);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");

        // Zero falls back to 5 minutes, so loadSleepOptions below marks the first row.
        if (settingsInfo.sleepTime == 0) {
            settingsInfo.sleepTime = sleepTimeOptions[0];
        }

        initView();
        loadSleepOptions();
    }

    @Override
    protected void onSetupFailed() {

    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
