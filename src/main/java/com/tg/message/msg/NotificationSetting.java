package com.tg.message.msg;

/** One event type of a device's notification settings: its tag, whether it is pushed, and its labels. */
public class NotificationSetting {
    public String tag;
    public boolean enabled;
    public String mainLabel;
    public String subLabel;
}
