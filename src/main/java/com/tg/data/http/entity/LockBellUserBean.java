package com.tg.data.http.entity;

/**
 * A user of a door lock: the lock's user number and the name shown for it.
 */
public class LockBellUserBean {
    private int userId;
    private String username;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
