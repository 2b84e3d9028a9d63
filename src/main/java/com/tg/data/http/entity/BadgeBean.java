package com.tg.data.http.entity;

/**
 * The number to show on the app icon badge.
 */
public class BadgeBean {
    public int appBadgeNum;
}
