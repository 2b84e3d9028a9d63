/*
 * Lets the user choose how long a battery device waits before sleeping, from a list built on a
 * string array, and broadcasts the choice in settingsInfo. onCreate defaults the sleep time,
 * builds the list with a header and then fills it, marking the row whose time matches.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welveto.custom.base.SettingData;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsListBaseActivity;
import com.tg.data.bean.DeviceSettingsInfo;

import java.util.ArrayList;

public class BatterySleepActivity extends DeviceSettingsListBaseActivity{

    private ArrayList<SettingData> settingDataList = new ArrayList<>();
    private DeviceSettingsInfo settingsInfo;
    /**
     * Times in milliseconds for 5, 10 and 15 minutes; list row i maps to index i.
     */
    private long[] sleepTimeOptions = new long[]{5*60*1000, 10*60*1000, 15*60*1000};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // A zero sleep time defaults to the first option, 300000 ms, so a row is marked.
        if (settingsInfo.sleepTime == 0) {
            settingsInfo.sleepTime = sleepTimeOptions[0];
        }
        initView();
        loadSleepOptions();
    }
    @Override
    protected void onSetupFailed() {

    }

    /**
     * Rows past the end of sleepTimeOptions are shown but never flagged; flag 1 marks the row
     * equal to sleepTime.
     */
    private void loadSleepOptions() {
        String[] options = getResources().getStringArray(R.array.device_sleeps);
        for(int i=0; i<options.length; i++){
            SettingData sd = new SettingData(options[i],0);
            if(i<sleepTimeOptions.length) {
                if (settingsInfo.sleepTime == sleepTimeOptions[i]) {
                    sd.setFlag(1);
                }
            }
            settingDataList.add(sd);
        }
        setDataList(settingDataList);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.settings_device_sleep);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions count the header, so one header turns a tap reported as 2 into index
                // 1, which is 10 minutes.
                if(getListView().getHeaderViewsCount()>0){
                    i=i-getListView().getHeaderViewsCount();
                }
                setFlag(i);
                // setFlag runs for any row, but only rows that have a time change settingsInfo and
                // broadcast it.
                if(i<sleepTimeOptions.length) {
                    settingsInfo.sleepTime = sleepTimeOptions[i];
                    sendUpdateSettingBroadcast(settingsInfo);
                }
            }
        });
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_list_textview,null);
        TextView sleepHeader = headerView.findViewById(R.id.tv_list);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sleepHeader.getLayoutParams();
        params.topMargin = 0;
        sleepHeader.setLayoutParams(params);
        sleepHeader.setText(R.string.settings_device_sleep_tips);
        // Passing false makes the header row not selectable.
        getListView().addHeaderView(headerView,null,false);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
