package com.tg.data.http.entity;

/**
 * The do-not-disturb window of a device's pushes: on_off ("on"/"off") and start and end ("HH:mm").
 */
public class UndisturbedBean implements java.io.Serializable {
    private String on_off;
    private String start;
    private String end;

    public String getOn_off() {
        return on_off;
    }

    public void setOn_off(String on_off) {
        this.on_off = on_off;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
