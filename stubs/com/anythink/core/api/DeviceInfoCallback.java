// Stand-in for TopOn (AnyThink) DeviceInfoCallback (com.anythink.sdk:core), which no registry here serves.
package com.anythink.core.api;

/** Receives the device information of ATSDK.testModeDeviceInfo as a JSON string. */
public interface DeviceInfoCallback {
    void deviceInfo(String deviceInfo);
}
