/*
 * A UDP search for devices on the local network: startUDPSocket opens the socket and its receive
 * loop, startSearchDevice sends the search, each device that answers reaches the listener (on the
 * receive thread), stopUDPSocket closes everything.
 */
package com.tg.network.socket;

import com.welveto.custom.base.UDPDevice;

public abstract class TGUDPSocket {

    public interface OnReceiveUDPSocketLister {
        void onReceive(UDPDevice device);
    }

    protected int clientPort;
    protected OnReceiveUDPSocketLister listener;

    /** The port the devices listen on for the search. */
    public void setClientPort(int port) {
        clientPort = port;
    }

    public void setOnReceiveUDPSocketLister(OnReceiveUDPSocketLister listener) {
        this.listener = listener;
    }

    public abstract void startUDPSocket();

    public abstract void startSearchDevice();

    public abstract void stopUDPSocket();
}
