package com.tg.app.report;

import com.tg.app.util.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the report of the add-device attempt in progress; the steps read, fill and put back
 * the bean, and the last step uploads it (into the operation log) and starts afresh.
 */
public class DeviceAddReport {

    private static final DeviceAddReport INSTANCE = new DeviceAddReport();

    private DeviceAddReportBean reportBean;

    public static DeviceAddReport getInstance() {
        return INSTANCE;
    }

    public synchronized DeviceAddReportBean getReportBean() {
        return reportBean;
    }

    public synchronized void setReportBean(DeviceAddReportBean bean) {
        reportBean = bean;
    }

    /** Sends the report, with the connect and total durations, and clears it. */
    public synchronized void upload() {
        DeviceAddReportBean bean = reportBean;
        if (bean == null) {
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("mode", "device_add");
        fields.put("title", bean.title);
        fields.put("user_id", bean.userID);
        fields.put("uuid", bean.uuid);
        fields.put("succeed", String.valueOf(bean.isSucceed));
        fields.put("config_wifi", String.valueOf(bean.isConfingWifi));
        if (bean.connectLoadStart > 0 && bean.connectLoadEnd >= bean.connectLoadStart) {
            fields.put("connect_ms", String.valueOf(bean.connectLoadEnd - bean.connectLoadStart));
        }
        if (bean.startTime > 0 && bean.endTime >= bean.startTime) {
            fields.put("total_ms", String.valueOf(bean.endTime - bean.startTime));
        }
        LogUtils.uploadLog(fields);
        reportBean = null;
    }
}
