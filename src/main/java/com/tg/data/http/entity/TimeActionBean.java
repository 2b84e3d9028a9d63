package com.tg.data.http.entity;

/**
 * A timed action of a light, as the device lists it: the entry's size in bytes, the time span
 * (from, to), on/off state (and the state before the user's change), the weekdays it repeats on
 * (bit 0 Sunday) and the action code.
 */
public class TimeActionBean implements java.io.Serializable {
    public int size;
    public Time from = new Time();
    public Time to = new Time();
    public int state;
    public int oldState;
    public int repeat;
    public int action;

    /** A time of day. */
    public static class Time implements java.io.Serializable {
        public int hour;
        public int minute;
        public int second;
        public int reserved;
    }
}
