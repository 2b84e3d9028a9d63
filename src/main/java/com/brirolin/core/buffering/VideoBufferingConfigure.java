package com.brirolin.core.buffering;

/**
 * Live video buffering settings shared by the players: the fixed buffer threshold and the range
 * an adaptive buffer may move in, all in milliseconds.
 */
public final class VideoBufferingConfigure {

    private static volatile long threshold = 200L;
    private static volatile long minAdaptiveThreshold = 500L;
    private static volatile long maxAdaptiveThreshold = 500L;

    private VideoBufferingConfigure() {
    }

    public static void setThreshold(long ms) {
        threshold = Math.max(0L, ms);
    }

    public static long getThreshold() {
        return threshold;
    }

    public static void setMinAdaptiveThreshold(long ms) {
        minAdaptiveThreshold = Math.max(0L, ms);
    }

    public static long getMinAdaptiveThreshold() {
        return minAdaptiveThreshold;
    }

    public static void setMaxAdaptiveThreshold(long ms) {
        maxAdaptiveThreshold = Math.max(0L, ms);
    }

    /** Never below the minimum. */
    public static long getMaxAdaptiveThreshold() {
        return Math.max(minAdaptiveThreshold, maxAdaptiveThreshold);
    }
}
