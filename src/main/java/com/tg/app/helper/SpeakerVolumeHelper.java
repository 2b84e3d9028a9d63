package com.tg.app.helper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Payloads of the speaker/microphone commands. */
public final class SpeakerVolumeHelper {

    private SpeakerVolumeHelper() {
    }

    /** Set-microphone-level request (1082): level int (0..100, little-endian), 4 reserved bytes. */
    public static byte[] parseMicLevelContent(int level) {
        int value = Math.max(0, Math.min(100, level));
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }
}
