package com.welveto.custom.base;

/**
 * One entry of the message screen's filter lists: a device (id, name) or an event type (id is the
 * position in the event names, event the type tag, eventExt a second tag sharing the same name).
 */
public class MessageFilterBean {

    public long id;
    public String name;
    public String event;
    public String eventExt;

    @Override
    public String toString() {
        return "MessageFilterBean{id=" + id + ", name='" + name + "', event='" + event + "', eventExt='" + eventExt + "'}";
    }
}
