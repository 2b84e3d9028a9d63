// Stand-in for the camera vendor's P2P library (not served): the 16-byte header of an audio/video frame.
package net.p2plink;

/**
 * codec id (short), flags (byte: bit 0 key frame for video; sample rate index and bits for audio),
 * camera index (byte), online number (byte), 3 reserved bytes, frame number (int), timestamp in ms
 * (int), all little-endian.
 */
public final class FrameInfo {
    public static final int SIZE = 16;

    /** Codec ids, as the library numbers them. */
    public static final int CODEC_H264 = 0x4E;
    public static final int CODEC_H265 = 0x50;
    public static final int CODEC_MJPEG = 0x4F;
    public static final int CODEC_AAC = 0x88;
    public static final int CODEC_G711U = 0x89;
    public static final int CODEC_G711A = 0x8A;
    public static final int CODEC_PCM = 0x8C;

    public static final int FLAG_KEY_FRAME = 0x01;

    public int codecId;
    public int flags;
    public int camIndex;
    public int onlineNum;
    public int frameNo;
    public long timestamp;

    public static FrameInfo parse(byte[] b, int off) {
        FrameInfo info = new FrameInfo();
        info.codecId = (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
        info.flags = b[off + 2] & 0xff;
        info.camIndex = b[off + 3] & 0xff;
        info.onlineNum = b[off + 4] & 0xff;
        info.frameNo = FrameIO.readInt(b, off + 8);
        info.timestamp = FrameIO.readInt(b, off + 12) & 0xffffffffL;
        return info;
    }

    public byte[] toBytes() {
        byte[] b = new byte[SIZE];
        FrameIO.putShort(b, 0, codecId);
        b[2] = (byte) flags;
        b[3] = (byte) camIndex;
        b[4] = (byte) onlineNum;
        FrameIO.putInt(b, 8, frameNo);
        FrameIO.putInt(b, 12, (int) timestamp);
        return b;
    }

    static byte[] join(FrameInfo info, byte[] data) {
        byte[] head = info.toBytes();
        byte[] payload = new byte[SIZE + data.length];
        System.arraycopy(head, 0, payload, 0, SIZE);
        System.arraycopy(data, 0, payload, SIZE, data.length);
        return payload;
    }
}
