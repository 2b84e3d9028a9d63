package com.tg.data.http.entity;

/**
 * An answer that only tells a status (e.g. of a share code).
 */
public class SimpleStatusBean {
    public int status;
    public String msg;
}
