/*
 * Lets the user choose cloud or SD-card playback for one device and stores the choice in
 * preferences under "pre_playback_type_" plus the device id. initView reads the stored value to
 * pre-select a row. Each click moves the checkmark and writes the new value at once, also keeping
 * it in the static flag.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welveto.custom.base.SettingData;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.data.bean.DeviceSettingsInfo;

import java.util.ArrayList;

public class RecordCheckActivity extends DeviceSettingsBaseActivity{

    private ArrayList<SettingData> settingList = new ArrayList<>();
    private SettingAdapter adapter;
    private static final String TAG = "RecordCheckActivity";
    /**
     * Public and static, so the last choice outlives this page; only clicks here write it.
     */
    public static int flag = 0;//录像类型 0=卡录像，1=云录像
    private DeviceSettingsInfo deviceInfo;//设备信息类，需要从intent中获取


    /**
     * 将点击的item的flag由0设置为1，其他全部为0
     * @param position 被点击的item的索引
     */
    private void setFlag(int position){
        // Single selection: exactly the clicked row ends with flag 1 and the adapter redraws.
        for (int i=0;i<settingList.size();i++){
            if(i==position){
                settingList.get(i).setFlag(1);
            }
            else{
                settingList.get(i).setFlag(0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetupFailed() {

    }

    /**
     * 初始化view，给topbar和listview设置大致布局与点击事件
     */
    @Override
    public void initView(){

        //topbar
        RelativeLayout topbar = findViewById(R.id.toolbar);
        TextView title = topbar.findViewById(R.id.device_name);
        title.setText(getString(R.string.record_check_style));

        ListView listView =  findViewById(R.id.record_check_list);
        SettingData data1= null;
        SettingData data2 = null;
        // The preference key needs deviceInfo, which onCreate reads from the intent before calling
        // initView.
        int tag = PreferenceUtil.getInt(getBaseContext(),"pre_playback_type_"+deviceInfo.deviceID);

        // Row 0 is always cloud and row 1 is always SD card; the stored value only picks which row
        // starts checked, so a stored 1 checks the cloud row.
        if(tag == 0){
            data1 = new SettingData(getString(R.string.cloud_record),0);
            data2 = new SettingData(getString(R.string.sdcard_record),1);
        }
        else if(tag == 1){
            data1 = new SettingData(getString(R.string.cloud_record),1);
            data2 = new SettingData(getString(R.string.sdcard_record),0);
        }
        settingList.add(data1);
        settingList.add(data2);

        adapter = new SettingAdapter(settingList,RecordCheckActivity.this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                setFlag(i);
                // Row index and stored value are inverted: tapping row 0 (cloud) saves 1, and
                // tapping row 1 (card) saves 0, matching the field's 0=card, 1=cloud.
                if(i==1)
                    flag = 0;
                else if(i==0)
                    flag = 1;
                PreferenceUtil.setInt(getBaseContext(),"pre_playback_type_"+deviceInfo.deviceID,flag);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_record_check);
        hideActionBar();

        //获取传过来的参数
        Intent intent = getIntent();
        deviceInfo = intent.getParcelableExtra("settings_ext_device_info");

        initView();
        this.backClickEvent();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
}
