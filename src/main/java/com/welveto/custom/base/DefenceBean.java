package com.welveto.custom.base;

/** A device's defence setting for one event (reply 811): the event mask and whether its alarm is off. */
public class DefenceBean {

    private int eventMask;
    private int closed;

    public DefenceBean() {
    }

    public DefenceBean(int eventMask, int closed) {
        this.eventMask = eventMask;
        this.closed = closed;
    }

    public int getEventMask() {
        return eventMask;
    }

    public void setEventMask(int eventMask) {
        this.eventMask = eventMask;
    }

    public int getClosed() {
        return closed;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    /** 1 means the alarm for this event is off. */
    public boolean isClosed() {
        return closed == 1;
    }
}
