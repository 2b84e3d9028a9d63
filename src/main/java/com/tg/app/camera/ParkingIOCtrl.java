/*
 * Requests of a car camera's parking monitor: the scene (sensitivity, work time) and the time-lapse
 * switch. Little-endian ints; the scene reply 871 has the layout of the set request.
 */
package com.tg.app.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ParkingIOCtrl {
    private ParkingIOCtrl() {
    }

    /** Channel int (0), scene int, sensitivity int, work time int. */
    public static byte[] parkingSetScene(int scene, int sensitivity, int workTime) {
        return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(scene).putInt(sensitivity).putInt(workTime).array();
    }

    public static byte[] parkingGetScene() {
        return new byte[8];
    }

    /** Time-lapse switch int, 4 reserved bytes. */
    public static byte[] electronicTimeLapseSet(int status) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(status).array();
    }
}
