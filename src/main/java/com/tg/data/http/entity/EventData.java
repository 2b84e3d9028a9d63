/*
 * Keeps a day's cloud recordings in two separate lists, plain recordings and event recordings; the
 * getters never return null.
 */
package com.tg.data.http.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud recordings of a day: plain recordings and event recordings.
 */
public class EventData {
    private List<EventMessageBean> normal;
    private List<EventMessageBean> event;

    /**
     * A list that was never set comes back as a new empty list that is not stored, so anything
     * added to it is lost; use setNormal to keep a list.
     */
    public List<EventMessageBean> getNormal() {
        return normal == null ? new ArrayList<>() : normal;
    }

    public void setNormal(List<EventMessageBean> normal) {
        this.normal = normal;
    }

    public List<EventMessageBean> getEvent() {
        return event == null ? new ArrayList<>() : event;
    }

    public void setEvent(List<EventMessageBean> event) {
        this.event = event;
    }
}
