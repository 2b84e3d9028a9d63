package com.tg.data.http.entity;

/**
 * One audio or video frame as it comes from a device or a cloud recording: the encoded bytes,
 * the codec, its flags (1 = key frame for video) and its time stamp in ms.
 */
public class AVFrames {
    private int flags;
    private byte[] data;
    private long timestamp;
    private long times;
    private int mediaCodec;
    private int subType;
    private int sortNo;
    private boolean playback;
    private boolean mainChannel = true;
    private int recordEnable;

    public AVFrames() {
    }

    public AVFrames(int flags, byte[] data, long timestamp) {
        this.flags = flags;
        this.data = data;
        this.timestamp = timestamp;
        this.times = timestamp;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** The frame's place on the play timeline, in ms. */
    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public int getMediaCodec() {
        return mediaCodec;
    }

    public void setMediaCodec(int mediaCodec) {
        this.mediaCodec = mediaCodec;
    }

    /** The stream (lens) the frame belongs to. */
    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public boolean isPlayback() {
        return playback;
    }

    public void setPlayback(boolean playback) {
        this.playback = playback;
    }

    public boolean isMainChannel() {
        return mainChannel;
    }

    public void setMainChannel(boolean mainChannel) {
        this.mainChannel = mainChannel;
    }

    public int getRecordEnable() {
        return recordEnable;
    }

    public void setRecordEnable(int recordEnable) {
        this.recordEnable = recordEnable;
    }

    public boolean isKeyFrame() {
        return flags == 1;
    }

    public boolean isAudioAac() {
        return mediaCodec == com.tg.data.media.AudioDecoder.CODEC_AAC;
    }

    /** An audio frame's sample rate (Hz), from the rate index in bits 2..5 of its flags. */
    public int getAudioSample() {
        int[] rates = {8000, 11025, 16000, 22050, 24000, 32000, 44100, 48000};
        int index = (flags >> 2) & 0xF;
        return index < rates.length ? rates[index] : 8000;
    }
}
