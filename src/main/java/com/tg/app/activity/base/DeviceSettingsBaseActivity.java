/*
 * Base for settings screens that send a change and wait up to 15 s for it to be confirmed.
 * startSendui clears mIsSetSuccess and schedules timeRunable, and completeSend sets the flag and
 * cancels it. If no confirmation arrives, onTimeFinish shows a failure toast and calls the
 * onSetupFailed hook. Both back paths cancel the timer, and onDestroy clears the handler. The
 * broadcast methods send the new settings out under the "Intent_action_device_settings" action.
 */
package com.tg.app.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

public abstract class DeviceSettingsBaseActivity extends BaseActivity {

    public Handler mHandler=new Handler();

    public Boolean mIsSetSuccess=false;
    public Runnable timeRunable = () -> checkSendTimeout();

    private void checkSendTimeout() {
        if(!mIsSetSuccess){
            onTimeFinish();
        }
    }

    private void onBackButtonClick(View view) {
        mHandler.removeCallbacks(timeRunable);
        if(onBackClick()){
            finish();
        }
    }

    /**
     * Call after setContentView; layouts without back_toolbar are skipped.
     */
    public void backClickEvent() {//配置返回键事件
        if (findViewById(R.id.back_toolbar) != null) {
            findViewById(R.id.back_toolbar).setOnClickListener(this::onBackButtonClick);
        }
    }

    /**
     * Returning false keeps the screen open after the timer is cancelled.
     */
    protected boolean onBackClick(){
        return true;
    }

    public void completeSend() {
        mIsSetSuccess=true;
        mHandler.removeCallbacks(timeRunable);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        mHandler.removeCallbacks(timeRunable);
        if(onBackClick()){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    protected void onTimeFinish() {
        showToast(R.string.setting_fail);
        onSetupFailed();
    }

    protected void onSetupFailed(){

    }

    public void sendUpdateSettingBroadcast(DeviceSettingsInfo info) {
        sendUpdateSettingBroadcast(info,null);
    }

    public void startSendui() {
        mIsSetSuccess=false;
        // The timeout is 15 s, set here in milliseconds.
        mHandler.postDelayed(timeRunable, 15*1000);
    }

    public void sendUpdateSettingBroadcast(DeviceSettingsInfo info, DeviceItem deviceInfo) {
        Intent intent = new Intent();
        intent.setAction("Intent_action_device_settings");
        intent.putExtra("settings_ext_device_info",info);
        if(deviceInfo!=null) {
            intent.putExtra("ext_device_info",deviceInfo);
        }
        sendBroadcast(intent);
    }

}
