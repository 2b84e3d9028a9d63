package com.tg.appcommon.android;

/**
 * Little-endian conversions for device command packets (the AVIOCTRL structs are little endian).
 * Reads past the end of the array count missing bytes as zero.
 */
public class Packet {

    public static int byteArrayToInt_Little(byte[] data) {
        return byteArrayToInt_Little(data, 0);
    }

    public static int byteArrayToInt_Little(byte[] data, int from) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (byteAt(data, from + i) & 0xFF) << (8 * i);
        }
        return value;
    }

    public static short byteArrayToShort_Little(byte[] data, int from) {
        return (short) ((byteAt(data, from) & 0xFF) | ((byteAt(data, from + 1) & 0xFF) << 8));
    }

    public static byte byteArrayToByte_Little(byte[] data, int from) {
        return byteAt(data, from);
    }

    public static byte[] intToByteArray_Little(int value) {
        return new byte[]{(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
    }

    public static byte[] shortToByteArray_Little(short value) {
        return new byte[]{(byte) value, (byte) (value >>> 8)};
    }

    /** length bytes of src starting at from; bytes past the end of src are zero. */
    public static byte[] sub(byte[] src, int length, int from) {
        byte[] out = new byte[Math.max(0, length)];
        for (int i = 0; i < out.length; i++) {
            out[i] = byteAt(src, from + i);
        }
        return out;
    }

    private static byte byteAt(byte[] data, int index) {
        if (data == null || index < 0 || index >= data.length) {
            return 0;
        }
        return data[index];
    }
}
