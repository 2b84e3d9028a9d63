package com.tg.app.activity;

import android.net.Uri;
import android.text.TextUtils;

import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.data.bean.DeviceSettingsInfo;

/**
 * The service pages of a device (cloud storage, AI, SIM data, car, help, account): the page in
 * key_weburl, or else the purchase page of the service type (ext_cloud_service_type: 2 AI,
 * 3 SIM data, other cloud storage), for the device in settings_ext_device_info.
 */
public class CloudServiceActivity extends WebActivity {

    @Override
    protected String pageUrl() {
        DeviceSettingsInfo info = getIntent().getParcelableExtra("settings_ext_device_info");
        webViewHelper.setDeviceSettingsInfo(info);
        String url = super.pageUrl();
        if (TextUtils.isEmpty(url)) {
            int type = getIntent().getIntExtra("ext_cloud_service_type", 0);
            TGGlobalConfigHelper config = TGGlobalConfigHelper.getInstance();
            url = type == 2 ? config.getPageAiJumpLink() : type == 3 ? config.getPageSimJumpLink() : config.getPageStorageJumpLink();
        }
        if (TextUtils.isEmpty(url) || info == null) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("device_id", String.valueOf(info.deviceID))
                .appendQueryParameter("uuid", info.uuid == null ? "" : info.uuid).toString();
    }
}
