package com.tg.appcommon.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Device command packets are little endian; the settings screens parse replies with these. */
public class PacketTest {

    @Test
    public void readsAndWritesLittleEndian() {
        byte[] reply = {0x01, 0x02, 0x00, 0x00, (byte) 0xFE, (byte) 0xFF, 0x07};
        assertEquals(0x0201, Packet.byteArrayToInt_Little(reply, 0));
        assertEquals((short) -2, Packet.byteArrayToShort_Little(reply, 4));
        assertEquals(7, Packet.byteArrayToByte_Little(reply, 6));
        assertArrayEquals(new byte[]{0x04, 0x03, 0x02, 0x01}, Packet.intToByteArray_Little(0x01020304));
        assertArrayEquals(new byte[]{0x01, 0x00}, Packet.shortToByteArray_Little((short) 1));
    }

    @Test
    public void shortInputCountsMissingBytesAsZero() {
        // CameraLiveFragment reads a one-byte switch code as an int
        assertEquals(0xF0, Packet.byteArrayToInt_Little(new byte[]{(byte) 0xF0}));
        assertEquals(0, Packet.byteArrayToInt_Little(new byte[]{1, 2}, 8));
    }

    @Test
    public void subTakesLengthThenOffset() {
        // CruiseActivity: Packet.sub(data, 32, index) is the 32-byte track name at index
        byte[] data = {9, 9, 'a', 'b', 0};
        assertArrayEquals(new byte[]{'a', 'b', 0, 0}, Packet.sub(data, 4, 2));
    }
}
