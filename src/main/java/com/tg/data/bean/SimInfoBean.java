package com.tg.data.bean;

/**
 * A 4G card: its ICCID and the name of its operator.
 */
public class SimInfoBean {
    public String iccid;
    public String sp_name;
}
