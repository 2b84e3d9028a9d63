/*
 * Dialog-style, translucent activity shown after a device is named. onCreate reads the device id,
 * the auth value and the dialog type from the intent, sets a full-width, content-height window,
 * makes the window translucent and then wires the buttons. OK opens CloudServiceActivity on a web
 * page whose iccid parameter is the auth value. Cancel either returns the device id to the caller
 * (type 1) or goes to the device list.
 */
package com.tg.app.activity.device.add;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brirolin.base.toolkit.StatusBarUtil;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.data.bean.DeviceSettingsInfo;

import java.lang.reflect.Method;

public class TipDialogActivity extends FragmentActivity {

    /**
     * Intent extra key; the value 1 changes the cancel text and makes cancel return a result
     * instead of opening the device list.
     */
    public static final String DIALOG_TYPE = "dialog_type";
    private long deviceId;
    /**
     * Appended as-is to the web page path as the iccid query value; a missing extra produces the
     * text "null".
     */
    private String authStatus;
    private int dialogType;

    private void initView() {
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TipDialogActivity.this, CloudServiceActivity.class);
                // Only the device id is filled in on the settings object passed to the cloud
                // service page.
                DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
                deviceSettingsInfo.deviceID = deviceId;
                intent.putExtra("key_weburl","#/pages/authentication/unicom?iccid="+authStatus);
                intent.putExtra("ext_cloud_service_type", 0);
                intent.putExtra("key_title",getString(R.string.web_auth_title));
                intent.putExtra("settings_ext_device_info",deviceSettingsInfo);
                // Started in a new task with clear-top, and this dialog then finishes itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        TextView cancel = findViewById(R.id.text_cancel);

        if (dialogType == 1) {
            //实名认证成功后确定按钮文字修改
            cancel.setText(R.string.sim_auth_completed);
        }
        findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogType == 1) {
                    //把设备id作为结果返回给上一页面
                    Intent intent = new Intent();
                    intent.putExtra("ext_device_id", deviceId);
                    // The result only reaches a caller that started this activity for a result;
                    // otherwise it is discarded on finish.
                    setResult(RESULT_OK, intent);
                } else {
                    ActivityHelper.gotoDeviceListPage(TipDialogActivity.this);
                }
                finish();
            }
        });
    }

    /**
     * 设置activity 背景透明化
     */
    private void makeActivityTranslucent(Activity activity) {
        // Clears the window and decor backgrounds, then calls Activity's convertToTranslucent
        // through reflection. Any failure along the way, such as a method that cannot be found, is
        // caught and printed, so the activity still opens with only the transparent background.
        try {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View drawableView = activity.getWindow().getDecorView();
            drawableView.setBackground(null);

            Method activityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            activityOptions.setAccessible(true);
            Object translucentOptions = activityOptions.invoke(activity);
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            // 获取私有类Activity.TranslucentConversionListener。
            for (Class<?> clazz : classes) {
                // The nested listener class is matched by its simple name, and the last match
                // wins. If there is no match, the type stays null and the method lookup that
                // follows fails into the catch.
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            // 调用Activity的convertToTranslucent方法，第一个参数为Activity.TranslucentConversionListener，第二个参数为ActivityOptions
            Method convertToTranslucent = Activity.class.getDeclaredMethod(
                    "convertToTranslucent",
                    translucentConversionListenerClazz,
                    ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // A null listener is passed, together with the options read from getActivityOptions.
            convertToTranslucent.invoke(activity, null, translucentOptions);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(this);

        // Missing extras default to device id 0, a null auth value and dialog type 0.
        deviceId = getIntent().getLongExtra("device_id", 0);
        authStatus = getIntent().getStringExtra("authStatus");
        dialogType = getIntent().getIntExtra(DIALOG_TYPE, 0);
        setContentView(R.layout.layout_tip_dialog_content);

        // Applied after setContentView so the dialog spans the screen width and is only as tall as
        // its content.
        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        makeActivityTranslucent(this);

        initView();
    }


}
