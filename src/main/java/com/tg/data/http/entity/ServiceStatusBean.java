/*
 * Holds one service's state text from the server and the entries shown for it. The is-methods
 * compare the status, ignoring case, with the six constants, so a null or unrecognised status
 * makes all six of them return false. config is copied when it is set but not when it is read.
 */
package com.tg.data.http.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one service of a device (type e.g. "CLOUD_SERVICE_STORAGE"), the text and page the
 * app shows for it, and the entries shown at each place (config). status is one of "normal",
 * "about_to_expire", "in_trial", "expired", "nonactivated", "free_receive".
 */
public class ServiceStatusBean {
    public static final String NORMAL = "normal";
    public static final String ABOUT_TO_EXPIRE = "about_to_expire";
    public static final String IN_TRIAL = "in_trial";
    public static final String EXPIRED = "expired";
    public static final String NONACTIVATED = "nonactivated";
    public static final String FREE_RECEIVE = "free_receive";

    private String type;
    private String status;
    private String url;
    private String msg;
    private List<ServiceStatusData> config;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<ServiceStatusData> getConfig() {
        return config;
    }

    public void setConfig(List<ServiceStatusData> config) {
        // Copies the list so later changes to the caller's list do not reach this bean; null stays
        // null and does not become an empty list.
        this.config = config == null ? null : new ArrayList<>(config);
    }

    public boolean isNormal() {
        // The constant comes first so that a null status gives false instead of throwing. For
        // example, "NORMAL" and "Normal" both count as normal.
        return NORMAL.equalsIgnoreCase(status);
    }

    public boolean isAboutToExpire() {
        return ABOUT_TO_EXPIRE.equalsIgnoreCase(status);
    }

    public boolean isInTrial() {
        return IN_TRIAL.equalsIgnoreCase(status);
    }

    public boolean isExpired() {
        return EXPIRED.equalsIgnoreCase(status);
    }

    public boolean isNonactivated() {
        return NONACTIVATED.equalsIgnoreCase(status);
    }

    public boolean isFreeReceive() {
        return FREE_RECEIVE.equalsIgnoreCase(status);
    }

    @Override
    public String toString() {
        // Leaves out url and config.
        return "ServiceStatusBean{type=" + type + ", status=" + status + ", msg=" + msg + "}";
    }
}
