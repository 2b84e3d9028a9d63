package com.tg.app.activity.device.add;

import com.brirolin.feature.data.structure.DeviceTypeBean;

/**
 * The reset guide for a device the server says must be reset before it can be added (it is bound
 * to another account); its type comes with the device_type_bean.
 */
public class ResetErrorDeviceActivity extends ResetDeviceActivity {

    @Override
    protected String pageUrl() {
        DeviceTypeBean bean = getIntent().getParcelableExtra("device_type_bean");
        if (bean != null && getIntent().getStringExtra("device_type") == null) {
            getIntent().putExtra("device_type", bean.getDevice_type());
        }
        return super.pageUrl();
    }
}
