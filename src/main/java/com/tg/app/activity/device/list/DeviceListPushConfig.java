package com.tg.app.activity.device.list;

/**
 * Marks the screens that host the device list (the home screen and its older list screen): while
 * one of them runs, push is bound and push payloads are handed to it (onNewIntent).
 */
public interface DeviceListPushConfig {
}
