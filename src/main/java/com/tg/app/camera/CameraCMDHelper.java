/*
 * Stream commands of one camera.
 */
package com.tg.app.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CameraCMDHelper {
    private final Camera camera;

    public CameraCMDHelper(Camera camera) {
        this.camera = camera;
    }

    /** Sets the stream quality of a channel: channel int, quality byte, 3 reserved bytes. */
    public void setStreamCtrlCMD(int channel, int quality) {
        if (camera != null) {
            byte[] data = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(channel).put((byte) quality).array();
            camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ, data);
        }
    }

    /** Asks for the stream quality of a channel; answered as 803 (quality byte at offset 4). */
    public void getStreamCtrlCMD(int channel) {
        if (camera != null) {
            camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(channel).array());
        }
    }
}
