/*
 * The feature list a device answers to IOTYPE_USEREX_IPCAM_GET_FEATURE_REQ (reply type 32805):
 * JSON of the device uuid and a map of feature name to text value ("supportPTZ" -> "1").
 */
package com.welveto.custom.base;

import java.util.Map;

public class DeviceFeatureSettings {

    public static class DeviceFeatureSettingsResp {
        public String uuid;
        public Map<String, String> feature;

        public DeviceFeatureSettingsResp() {
        }
    }
}
