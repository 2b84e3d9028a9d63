/*
 * Shows device settings as a single list under a title bar. onCreate inflates the layout and binds
 * a SettingAdapter to dataList. Subclasses then fill the list with setDataList and mark one chosen
 * row with setFlag, which also hides the loading indicator. The toolbar back button and the system
 * back button both cancel the pending timeRunable on mHandler before finishing.
 * sendUpdateSettingBroadcast announces a changed DeviceSettingsInfo to any listening receiver.
 */
package com.tg.app.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welveto.custom.base.SettingData;
import com.tg.app.R;
import com.tg.app.adapter.SettingAdapter;
import com.tg.data.bean.DeviceSettingsInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceSettingsListBaseActivity extends DeviceSettingsBaseActivity {

    private RelativeLayout listLayout;
    private ListView listView;
    private TextView titleView;
    private SettingAdapter settingAdapter;
    /**
     * The adapter holds this exact list object, so the list is only ever changed in place and
     * never replaced; the adapter sees changes after notifyDataSetChanged.
     */
    private ArrayList<SettingData> dataList = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // Removing timeRunable first keeps it from running against a finished screen.
        mHandler.removeCallbacks(timeRunable);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.device_settings_list_base);

        listLayout = findViewById(R.id.list_layout);
        listView = findViewById(R.id.settings_list);
        titleView = findViewById(R.id.device_name);

        // settingAdapter is only assigned here, so setDataList and setFlag must not be called
        // before onCreate.
        settingAdapter = new SettingAdapter(dataList, this);
        listView.setAdapter(settingAdapter);
        modifyToolBar();
        backClickEvent();
    }

    @Override
    public void sendUpdateSettingBroadcast(DeviceSettingsInfo deviceSettingsInfo) {
        Intent intent = new Intent();
        // Receivers have to match this action string and read the settings object under this extra
        // key.
        intent.setAction("Intent_action_device_settings");
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        sendBroadcast(intent);
    }

    /**
     * Copies the items into the list the adapter already holds. Passing null makes addAll throw.
     */
    public void setDataList(ArrayList<SettingData> list){
        dataList.clear();
        dataList.addAll(list);
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * Exactly one row gets flag 1 and every other row gets 0. For example, with 3 rows and select
     * = 1 the flags become 0, 1, 0. An index outside the list, such as -1, sets every row to 0.
     */
    public void setFlag(int select){
        hideLoading();
        for(int i=0;i<dataList.size();i++){
            if(i == select){
                dataList.get(i).setFlag(1);
            }else{
                dataList.get(i).setFlag(0);
            }
        }
        // The refresh is posted through mHandler, so it runs after the current call returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                settingAdapter.notifyDataSetChanged();
            }
        });

    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    protected void updateUI(){
        listLayout.setBackgroundColor(getResources().getColor(R.color.settings_bg_color));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        // A negative top margin of one pixel moves the list up by one pixel over the view above
        // it.
        layoutParams.topMargin = -1;
        listView.setLayoutParams(layoutParams);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    @Override
    public void backClickEvent(){
        findViewById(R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.removeCallbacks(timeRunable);
                finish();
            }
        });
    }

    public SettingAdapter getAdapter() {
        return settingAdapter;
    }

    public List<SettingData> getDataList() {
        return dataList;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    protected void initView() {
    }
}
