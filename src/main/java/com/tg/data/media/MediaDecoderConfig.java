/*
 * App-wide decoder choices set from the settings pages: the system software video decoder and the
 * AI audio (noise reduction) decoder.
 */
package com.tg.data.media;

public class MediaDecoderConfig {
    private static final MediaDecoderConfig INSTANCE = new MediaDecoderConfig();

    private volatile boolean useSystemSoftDecoder;
    private volatile boolean useAudioAIDecoder;

    public static MediaDecoderConfig getInstance() {
        return INSTANCE;
    }

    public boolean isUseSystemSoftDecoder() {
        return useSystemSoftDecoder;
    }

    public void setUseSystemSoftDecoder(boolean use) {
        this.useSystemSoftDecoder = use;
    }

    public boolean isUseAudioAIDecoder() {
        return useAudioAIDecoder;
    }

    public void setUseAudioAIDecoder(boolean use) {
        this.useAudioAIDecoder = use;
    }
}
