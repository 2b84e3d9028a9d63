package com.tg.data.http.entity;

/**
 * A banner the server wants shown with a device (live view, messages): its kind (type "jump" opens
 * url, "popups" asks for a popup, "ad", "service", "message_tip", "service_tip"), its text (plain or
 * rich), icon, button and colours (#RRGGBB).
 */
public class DeviceBannerBean {
    public String type;
    public String url;
    public String msg;
    public String rich_text_msg;
    public String msg_color;
    public String icon;
    public String button_text;
    public String button_color;
    public String button_bg_color;
    public String view_bg_color;

    private boolean is(String kind) {
        return kind.equalsIgnoreCase(type);
    }

    public boolean isJumpType() {
        return is("jump");
    }

    public boolean isPopupsType() {
        return is("popups");
    }

    public boolean isAdType() {
        return is("ad");
    }

    public boolean isServiceType() {
        return is("service");
    }

    public boolean isMessageTipType() {
        return is("message_tip");
    }

    public boolean isServiceTipType() {
        return is("service_tip");
    }
}
