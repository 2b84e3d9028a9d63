package com.tg.data.http.entity;

/**
 * The AI guard push setting of a device: on or off, the minimum minutes between two pushes (up to
 * maxInterval) and the daily time span ("HH:mm" start and end).
 */
public class AIGuardDataBean {
    public int mSwitch;
    public int interval;
    public int maxInterval;
    public String start;
    public String end;
}
