// Stand-in for the camera vendor's P2P library (not served): the wire frames of a session.
package net.p2plink;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One frame: kind (1 byte), channel (1 byte), 2 reserved bytes, payload length (int, little-endian),
 * payload. IO-control payloads are the type (int, little-endian) followed by the data; audio and
 * video payloads are a 16-byte frame info followed by the media data.
 */
public final class FrameIO {
    public static final int KIND_HELLO = 1;
    public static final int KIND_HELLO_ACK = 2;
    public static final int KIND_IOCTRL = 3;
    public static final int KIND_VIDEO = 4;
    public static final int KIND_AUDIO = 5;
    public static final int KIND_SPEAK = 6;
    public static final int KIND_BYE = 7;

    static final int MAX_PAYLOAD = 4 * 1024 * 1024;

    private FrameIO() {
    }

    public static final class Frame {
        public final int kind;
        public final int channel;
        public final byte[] payload;

        Frame(int kind, int channel, byte[] payload) {
            this.kind = kind;
            this.channel = channel;
            this.payload = payload;
        }
    }

    static void write(OutputStream out, int kind, int channel, byte[] payload) throws IOException {
        byte[] frame = new byte[8 + payload.length];
        frame[0] = (byte) kind;
        frame[1] = (byte) channel;
        putInt(frame, 4, payload.length);
        System.arraycopy(payload, 0, frame, 8, payload.length);
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    /** Reads one frame; null at the end of the stream. */
    static Frame read(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        byte[] head = new byte[8];
        try {
            din.readFully(head);
        } catch (EOFException e) {
            return null;
        }
        int length = readInt(head, 4);
        if (length < 0 || length > MAX_PAYLOAD) {
            throw new IOException("bad frame length " + length);
        }
        byte[] payload = new byte[length];
        din.readFully(payload);
        return new Frame(head[0] & 0xff, head[1] & 0xff, payload);
    }

    public static int readInt(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    public static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    public static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    public static byte[] ioctrl(int type, byte[] data) {
        byte[] payload = new byte[4 + (data == null ? 0 : data.length)];
        putInt(payload, 0, type);
        if (data != null) {
            System.arraycopy(data, 0, payload, 4, data.length);
        }
        return payload;
    }
}
