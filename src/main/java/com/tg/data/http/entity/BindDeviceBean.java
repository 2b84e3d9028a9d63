package com.tg.data.http.entity;

/**
 * The server's answer to binding a device: the new device id, its SIM card (4G devices), the
 * card's authorization state and whether a free service package is offered (1).
 */
public class BindDeviceBean {
    private long id;
    private String iccid;
    private int auth_status;
    private int is_notice_free_combo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public int getIs_notice_free_combo() {
        return is_notice_free_combo;
    }

    public void setIs_notice_free_combo(int is_notice_free_combo) {
        this.is_notice_free_combo = is_notice_free_combo;
    }
}
