package com.tg.app.activity.device.add;

import android.net.Uri;
import android.text.TextUtils;

import com.tg.app.activity.WebActivity;
import com.tg.app.helper.TGGlobalConfigHelper;

/**
 * How to reset a device (wifi_uuid, device_type) before adding it again: the guide page the
 * global config names.
 */
public class ResetDeviceActivity extends WebActivity {

    @Override
    protected String pageUrl() {
        String url = TGGlobalConfigHelper.getInstance().getHowToResetDevice();
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String type = getIntent().getStringExtra("device_type");
        return Uri.parse(url).buildUpon().appendQueryParameter("uuid", getIntent().getStringExtra("wifi_uuid"))
                .appendQueryParameter("device_type", type == null ? "" : type).toString();
    }
}
