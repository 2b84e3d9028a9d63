/*
 * Shows the page for a failed device add. It reads the Wi-Fi uuid, device type and bluetooth flag
 * from the launching intent, uploads a bind_failed log event, and shows a failure tip chosen from
 * those values. When no type arrives, DeviceTypeQuery looks it up by uuid and the tip is refreshed
 * from the callback. On not-found or error the tip is shown with the type still empty. The buttons
 * and a clickable link are the only ways out, because back navigation does nothing.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welveto.custom.R;
import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.binding.DeviceTypeQuery;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceTypeHelper;

import java.util.HashMap;

public class GlobalAddFailedActivity extends BaseActivity {

    /**
     * Device uuid from the intent, used both for the type lookup and for the reset page on retry.
     */
    private String wifiUuid;
    /**
     * Empty means unknown; the asynchronous query may fill it in after the view is built, so click
     * handlers read the latest value.
     */
    private String deviceType;
    private boolean isBluetooth = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, or Android rejects the
        // request.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getIntent() != null) {
            wifiUuid = getIntent().getStringExtra("wifi_uuid");
            deviceType = getIntent().getStringExtra("device_type");
            isBluetooth = getIntent().getBooleanExtra("device_bluetooth", false);
            TGLog.i("DeviceProgressFragment", "mType === " + deviceType);
        }
        TGLog.i("DeviceProgressFragment", "onCreate: mUUID = " + wifiUuid + ", mType = " + deviceType);
        setContentView(com.tg.app.R.layout.activity_add_device_failed);
        hideActionBar();
        // initView writes the tip only when a type is already known; otherwise the lookup below
        // supplies it.
        initView();
        if (StringUtils.isEmpty(deviceType)) {
            queryDeviceType();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("mode", "bind_app");
        map.put("event", "bind_failed");
        LogUtils.uploadLog(map);
    }

    // Back navigation is disabled on this page.
    @Override
    public void onBackPressed() {

    }


    @Override
    public void initView() {

        findViewById(com.tg.app.R.id.device_ap_add_back_to_home).setOnClickListener(view -> onBackToHomeClick(view));
        findViewById(com.tg.app.R.id.device_ap_add_again).setOnClickListener(view -> onAddAgainClick(view));
        TextView mTvAddOtherType = (TextView) findViewById(com.tg.app.R.id.text_add_other_type);
        // The link is styled only if the second string occurs inside the first. With isLockBell
        // false, a click always opens the add-device home page.
        mTvAddOtherType.setText(getAddDeviceClickableSpan(ResourcesUtil.getString(R.string.please_add_other_type), ResourcesUtil.getString(R.string.txt_add_other_type), false));
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not respond.
        mTvAddOtherType.setMovementMethod(LinkMovementMethod.getInstance());

        refreshTipIfTypeKnown();

        // The link is hidden when the global add_device_from value equals
        // add_device_from_type_choose, or when the type is sim.
        String add_device_from = (String) TGApplicationBase.getInstance().getGlobalObject("add_device_from");
        if (StringUtils.equals(add_device_from, "add_device_from_type_choose") || TextUtils.equals(deviceType, "sim")) {
            mTvAddOtherType.setVisibility(View.GONE);
        }

    }

    private void refreshTipIfTypeKnown() {
        if (!StringUtils.isEmpty(deviceType)) {
            updateFailTipView();
        }
    }

    private void queryDeviceType() {
        DeviceTypeQuery.create().request(wifiUuid, new DeviceTypeQuery.Callback() {
            @Override
            public void onSuccess(@NonNull DeviceTypeBean deviceTypeBean) {
                // If the returned type is empty, refreshTipIfTypeKnown skips the update, so the
                // layout's default tip text stays.
                deviceType = deviceTypeBean.getDevice_type();
                refreshTipIfTypeKnown();
            }

            @Override
            public void onUuidNotFound() {
                updateFailTipView();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                updateFailTipView();
            }
        });
    }

    private String getFailTipText() {
        // Bluetooth wins regardless of type. An empty or unknown-yet type falls into the generic
        // branch. Any type not matched by the four checks gets the 4G tip.
        if (isBluetooth) {
            return ResourcesUtil.getString(R.string.please_lock_dell_bluetooth_ensure);
        } else if (DeviceTypeHelper.isLamp(deviceType)
                || DeviceTypeHelper.isLpLockBell(deviceType)
                || DeviceTypeHelper.isActiveDoorBellDevice(deviceType)
                || DeviceTypeHelper.isWifiDevice(deviceType)
                || StringUtils.isEmpty(deviceType)) {
            return ResourcesUtil.getString(R.string.please_add_device_faild_tip);
        } else {
            return ResourcesUtil.getString(R.string.please_add_4g_device_faild_tip);
        }
    }

    private void updateFailTipView() {
        String failTip = getFailTipText();
        TextView addTip = (TextView) findViewById(com.tg.app.R.id.text_add_faild_tip);
        addTip.setText(failTip);
    }

    private void onAddAgainClick(View view) {
        // Lock bells and doorbells restart from the add-device home page. Every other type goes to
        // the reset page with the uuid and type.
        if (DeviceTypeHelper.isLockBell(deviceType) || DeviceTypeHelper.isDoorBell(deviceType)) {
            ActivityHelper.gotoAddDeviceHomePage(this);
        } else {
            ActivityHelper.jump2ResetDeviceActivity(this, wifiUuid, deviceType, null);
        }

        // Only 4G devices close this page after the jump. For other types it stays below the new
        // page.
        if (DeviceTypeHelper.is4GDevice(deviceType)) {
            finish();
        }
    }

    private void onBackToHomeClick(View view) {
        Intent intent = new Intent();
        // CLEAR_TOP with NEW_TASK reuses an existing device list, removing the activities above it
        // instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(getBaseContext(), DeviceListActivity.class);
        startActivity(intent);
        finish();
    }

    public SpannableString getAddDeviceClickableSpan(String text, String link, boolean isLockBell) {
        SpannableString spannableString = new SpannableString(text);
        // The span covers indexOf up to indexOf plus the link length. For example, a link at index
        // 5 with length 4 spans 5 to 9.
        int indexOf = text.indexOf(link);
        // The link is styled only when found in the text. For example, index 5 with
        // a 4-character link spans 5 to 9. Otherwise the text stays plain.
        if (indexOf >= 0) {
            spannableString.setSpan(new AddDeviceLinkSpan(isLockBell), indexOf, link.length() + indexOf, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ResourcesUtil.getResources().getColor(R.color.global_customize_fixed_color_link)), indexOf, indexOf + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    class AddDeviceLinkSpan extends ClickableSpan implements View.OnClickListener {

        /**
         * Chooses where a click leads; this activity always passes false.
         */
        private boolean isLockBell;

        public AddDeviceLinkSpan(boolean isLockBell) {
            this.isLockBell = isLockBell;
        }

        @Override
        public void onClick(@NonNull View view) {
            // The reset page is used only when the flag is set and the current type is neither a
            // lock bell nor a doorbell. It receives the DeviceSettingsInfo parcelable from the
            // intent. Otherwise the click opens the add-device home page.
            if (isLockBell && !DeviceTypeHelper.isLockBell(deviceType) && !DeviceTypeHelper.isDoorBell(deviceType)) {
                DeviceSettingsInfo deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
                ActivityHelper.gotoResetDevice(GlobalAddFailedActivity.this, deviceSettingsInfo);
            } else {
                ActivityHelper.gotoAddDeviceHomePage(GlobalAddFailedActivity.this);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Link color and underline are applied every time the span is drawn.
            ds.setColor(ResourcesUtil.getResources().getColor(R.color.global_customize_fixed_color_link));
            ds.setUnderlineText(true);
        }
    }

}
