/*
 * A camera that answered the local UDP search: the P2P id (and uuid) it reported, empty when it gave none.
 */
package com.welveto.custom.base;

public class UDPDevice {
    public String p2pid;
    /** The device's uuid, as a camera on the LAN reports it. */
    public String uuid;

    public UDPDevice() {
    }

    public UDPDevice(String p2pid) {
        this.p2pid = p2pid;
    }
}
