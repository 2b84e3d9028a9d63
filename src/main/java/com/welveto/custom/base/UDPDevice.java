/*
 * A camera that answered the local UDP search: the P2P id it reported, empty when it gave none.
 */
package com.welveto.custom.base;

public class UDPDevice {
    public String p2pid;

    public UDPDevice() {
    }

    public UDPDevice(String p2pid) {
        this.p2pid = p2pid;
    }
}
