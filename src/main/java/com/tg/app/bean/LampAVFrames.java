package com.tg.app.bean;

import com.tg.data.http.entity.AVFrames;

/**
 * A frame of a lamp's cloud recording; the lamp gives the media format where other devices give a
 * codec id.
 */
public class LampAVFrames extends AVFrames {

    public LampAVFrames(int mediaFormat, byte[] data, long timestamp) {
        super(0, data, timestamp);
        setMediaCodec(mediaFormat);
        setPlayback(true);
    }
}
