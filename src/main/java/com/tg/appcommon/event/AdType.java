package com.tg.appcommon.event;

/**
 * Where an ad was shown, as told by AdShowedMsg.
 */
public enum AdType {
    DEVICE_LIST_NATIVE
}
