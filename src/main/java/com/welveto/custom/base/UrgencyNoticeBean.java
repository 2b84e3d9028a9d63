package com.welveto.custom.base;

/** The account's urgent notice, shown as a marquee over the device list when not empty. */
public class UrgencyNoticeBean {

    private String urgency_notice;

    public String getUrgency_notice() {
        return urgency_notice;
    }

    public void setUrgency_notice(String urgency_notice) {
        this.urgency_notice = urgency_notice;
    }

    @Override
    public String toString() {
        return "UrgencyNoticeBean{urgency_notice='" + urgency_notice + "'}";
    }
}
