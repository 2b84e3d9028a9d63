package com.tg.appcommon.android;

import java.nio.charset.StandardCharsets;

/** Readers of device replies. */
public final class CustomInputStream {

    private CustomInputStream() {
    }

    /**
     * Reads a byte array front to back: ints in network (big-endian) order, single bytes, and
     * fixed-size NUL-padded strings. Reading past the end throws IndexOutOfBoundsException.
     */
    public static class InputStream {

        private final byte[] data;
        private int pos;

        public InputStream(byte[] data) {
            this.data = data == null ? new byte[0] : data;
        }

        public int getInt() {
            check(4);
            int v = ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16)
                    | ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
            pos += 4;
            return v;
        }

        public byte getByte() {
            check(1);
            return data[pos++];
        }

        /** Takes size bytes and returns the UTF-8 text before the first NUL. */
        public String getString(int size) {
            check(size);
            int end = pos;
            while (end < pos + size && data[end] != 0) {
                end++;
            }
            String s = new String(data, pos, end - pos, StandardCharsets.UTF_8);
            pos += size;
            return s;
        }

        public int available() {
            return data.length - pos;
        }

        private void check(int n) {
            if (n < 0 || pos + n > data.length) {
                throw new IndexOutOfBoundsException("need " + n + " bytes at " + pos + " of " + data.length);
            }
        }
    }
}
