/*
 * Command numbers of the device protocol that have no structure in AVIOCTRLDEFs, and the builders of
 * the small requests the settings pages send. Every get request N is answered with N + 1; every
 * set request with the generic set result (type 1: command, result).
 */
package com.tg.app.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class CameraCommands {
    public static final int TCI_CMD_GET_PTZ_POS_REQ = 1034;
    public static final int TCI_CMD_SET_PTZ_POS_REQ = 1032;
    public static final int TCI_CMD_SET_DEVICE_STATUS_REQ = 1044;
    public static final int TCI_CMD_GET_BATTERY_STATUS_REQ = 1062;
    public static final int TCI_CMD_GET_SIGNAL_LEVEL_REQ = 1064;
    public static final int TCI_CMD_SET_SENSITIVITY_REQ = 1074;
    public static final int TCI_CMD_GET_SCENE_STATE_REQ = 1076;
    public static final int TCI_CMD_ENTER_SETUP_REQ = 1200;
    public static final int TCI_CMD_SET_LENSES_REQ = 1202;
    public static final int TCI_CMD_GET_LENSES_CAP_REQ = 1204;
    public static final int TCI_CMD_SET_PRIMARY_VIEW_REQ = 1086;
    public static final int TCI_CMD_GET_PRIMARY_VIEW_REQ = 1088;
    /** Device to app: the state of a doorbell call (int). */
    public static final int TCI_CMD_CALL_STATE_REPORT = 1103;
    public static final int IOTYPE_USEREX_IPCAM_SET_MICROPHONE_REQ = 32820;
    public static final int IOTYPE_USEREX_IPCAM_GET_MICROPHONE_RESP = 32819;

    private CameraCommands() {
    }

    /** Sensitivity level int, scene int (0 driving, 1 parking). */
    public static byte[] buildSensitivityCommand(int level, int scene) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(level).putInt(scene).array();
    }

    /** The parking page's form of the same request: level, scene. */
    public static byte[] buildSensitivityRequest(int level, int scene) {
        return buildSensitivityCommand(level, scene);
    }

    /** Asks for the stored sensitivity of a scene: 0 int, scene int; answered as level, scene. */
    public static byte[] buildSceneStateRequest(int scene) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(scene).array();
    }
}
