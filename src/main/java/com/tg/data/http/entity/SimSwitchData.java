package com.tg.data.http.entity;

/**
 * The answer to reporting that a 4G device switched SIM cards.
 */
public class SimSwitchData {
    public String uuid;
    public String iccid;

    @Override
    public String toString() {
        return "SimSwitchData{uuid=" + uuid + ", iccid=" + iccid + "}";
    }
}
