/*
 * The 8-byte header put before an IO-control message sent outside a P2P session (over Bluetooth):
 * type (short), data size (short), 4 reserved bytes, little-endian.
 */
package com.tg.app.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IOCtrlHeaderMsg {
    public static byte[] parseContent(int ioType, int size) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putShort((short) ioType).putShort((short) size).array();
    }
}
