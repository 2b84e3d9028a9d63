package com.tg.data.http.entity;

/**
 * How long a device (a car) may still be watched live: total and used seconds of the period and
 * what is available (total -1: no limit), plus when the current live view started and how often
 * the app reports it (ms), which the server does not send.
 */
public class WatchTime {
    private int total;
    private int used;
    private int available;
    private long startLiveTime;
    private long watchTimeInterval;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    /** Whether any watch time is left. */
    public boolean isAvailable() {
        return total == -1 || available > 0;
    }

    /** Takes the server's figures; the live start and report interval stay. */
    public void setWatchTime(WatchTime time) {
        if (time == null) {
            return;
        }
        this.total = time.total;
        this.used = time.used;
        this.available = time.available;
    }

    public long getStartLiveTime() {
        return startLiveTime;
    }

    public void setStartLiveTime(long startLiveTime) {
        this.startLiveTime = startLiveTime;
    }

    public long getWatchTimeInterval() {
        return watchTimeInterval;
    }

    public void setWatchTimeInterval(long watchTimeInterval) {
        this.watchTimeInterval = watchTimeInterval;
    }
}
