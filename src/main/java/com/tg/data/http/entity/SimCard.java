package com.tg.data.http.entity;

/**
 * A SIM card as the server knows it: its ICCID and its carrier.
 */
public class SimCard {
    public String iccid;
    public String carrier_identifier;
}
