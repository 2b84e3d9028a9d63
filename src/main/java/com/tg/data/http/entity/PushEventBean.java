package com.tg.data.http.entity;

/**
 * A push event about a device: its uuid and message type.
 */
public class PushEventBean {
    public String uuid;
    public String message_type;
}
