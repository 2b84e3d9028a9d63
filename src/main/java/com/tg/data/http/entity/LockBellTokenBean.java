package com.tg.data.http.entity;

/**
 * The one-time token that lets this account open a lock bell's door, and the lock's owner.
 */
public class LockBellTokenBean {
    public String token;
    public int owner_user_id;
}
