package com.tg.data.http.entity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The request that sets one OSD item on a device (command 884). The item is laid out as in the
 * device's OSD reply, little endian: short itemId, short flags, int type, then for flags 1 short x,
 * short y, byte alignment and 3 reserved bytes, else int pos and 4 zero bytes; int len and the
 * text bytes, padded to a multiple of 4.
 */
public class SetOsdReqBean {

    public static byte[] parseContent(OsdItem item) {
        byte[] text = item.data == null ? new byte[0] : item.data;
        int padded = (text.length + 3) / 4 * 4;
        ByteBuffer buf = ByteBuffer.allocate(20 + padded).order(ByteOrder.LITTLE_ENDIAN);
        buf.putShort(item.itemId);
        buf.putShort((short) item.flags);
        buf.putInt(item.type);
        if (item.flags == 1) {
            buf.putShort((short) item.x);
            buf.putShort((short) item.y);
            buf.put((byte) item.alignment);
            byte[] reserved = item.reserved == null ? new byte[3] : item.reserved;
            buf.put(reserved, 0, Math.min(3, reserved.length));
            for (int i = reserved.length; i < 3; i++) {
                buf.put((byte) 0);
            }
        } else {
            buf.putInt(item.pos);
            buf.putInt(0);
        }
        buf.putInt(text.length);
        buf.put(text);
        return buf.array();
    }
}
