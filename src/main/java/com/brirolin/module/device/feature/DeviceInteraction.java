package com.brirolin.module.device.feature;

import com.tg.app.camera.Camera;

/**
 * Asks a connected device about itself. The answers arrive as IO control data on the camera's
 * listeners (the feature list as IOTYPE_USEREX_IPCAM_GET_FEATURE_RESP, 32805).
 */
public class DeviceInteraction {
    /** IOTYPE_USEREX_IPCAM_GET_FEATURE_REQ */
    public static final int IOTYPE_USEREX_IPCAM_GET_FEATURE_REQ = 32804;

    private final Camera camera;

    private DeviceInteraction(Camera camera) {
        this.camera = camera;
    }

    public static DeviceInteraction create(Camera camera) {
        return new DeviceInteraction(camera);
    }

    /** Requests the feature list; nothing is sent without a camera. */
    public void getFeatureList() {
        if (camera != null) {
            camera.sendIOCtrl(IOTYPE_USEREX_IPCAM_GET_FEATURE_REQ, new byte[4]);
        }
    }
}
