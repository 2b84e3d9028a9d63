package com.tg.data.http.entity;

/**
 * A day on the playback date wheel: its date ("yyyy-MM-dd"), its weekday text and its state
 * (0 nothing recorded, 1 recorded or selectable).
 */
public class WheelData {
    public String date;
    public String week;
    public int status;
}
