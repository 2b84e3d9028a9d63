package com.tg.data.http.entity;

/**
 * A tip shown over a device's messages (e.g. to buy a service): on when mSwitch is 1, its text,
 * icon, button text and page.
 */
public class MessageTipDataBean {
    public int mSwitch;
    public String tip;
    public String icon;
    public String btnText;
    public String url;
}
