/*
 * Searches the Wi-Fi network the phone is on: the search ({"cmd":"search"}) goes as a broadcast
 * to the client port, and each device answers with a JSON object (p2pid, uuid, ip...) that is read
 * into a UDPDevice. The setting tg.device.host replaces the broadcast address (a simulated device
 * on this machine).
 */
package com.tg.network.socket;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tg.appcommon.android.TGLog;
import com.welveto.custom.base.UDPDevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * startUDPSocket creates the socket and the receiver thread together, and stopUDPSocket takes them
 * down. startSearchDevice can be called any number of times in between to send the search again.
 */
public class UDPWifiSocket extends TGUDPSocket {

    /**
     * Read again on every send, so changing the property while the socket is open redirects the
     * next search.
     */
    public static final String DEVICE_HOST_PROPERTY = "tg.device.host";
    private static final String TAG = "UDPWifiSocket";
    private static final String SEARCH = "{\"cmd\":\"search\"}";
    private static final String BROADCAST = "255.255.255.255";

    private final Context context;
    /**
     * Volatile because the receive and send threads read it without the lock. Null means stopped.
     */
    private volatile DatagramSocket socket;
    private Thread receiver;

    public UDPWifiSocket(Context context) {
        // Only the application context is kept, so this object does not hold on to an activity.
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public synchronized void startUDPSocket() {
        // A second start while running does nothing, so there is at most one socket and one
        // receive loop.
        if (socket != null) {
            return;
        }
        try {
            // Bound to any free local port; answers sent back to that port are picked up by the
            // receive loop.
            DatagramSocket s = new DatagramSocket();
            s.setBroadcast(true);
            socket = s;
        } catch (SocketException e) {
            TGLog.i(TAG, "[startUDPSocket] " + e);
            // After a failure the socket stays null, so a later search only logs and returns.
            return;
        }
        receiver = new Thread(this::receiveLoop, TAG);
        // Daemon, so a loop blocked in receive does not keep the process alive.
        receiver.setDaemon(true);
        receiver.start();
    }

    @Override
    public void startSearchDevice() {
        // The field is read once. If stop closes this same socket at the same moment, the send
        // throws an IOException, which is logged.
        DatagramSocket s = socket;
        if (s == null) {
            TGLog.i(TAG, "[startSearchDevice] socket not started");
            return;
        }
        // Sent on a separate thread because Android forbids network calls on the main thread.
        new Thread(() -> {
            try {
                String host = System.getProperty(DEVICE_HOST_PROPERTY, BROADCAST);
                byte[] data = SEARCH.getBytes(StandardCharsets.UTF_8);
                s.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), clientPort));
                TGLog.i(TAG, "[startSearchDevice] sent to " + host + ":" + clientPort);
            } catch (IOException e) {
                TGLog.i(TAG, "[startSearchDevice] " + e);
            }
        }, TAG + "-send").start();
    }

    @Override
    public synchronized void stopUDPSocket() {
        DatagramSocket s = socket;
        // The field is cleared before close so that the receive loop, woken by the close, sees
        // null and stops.
        socket = null;
        if (s != null) {
            s.close();
        }
        receiver = null;
    }

    private void receiveLoop() {
        // One 2048-byte buffer is reused for every packet, and a longer answer is cut off at 2048
        // bytes.
        byte[] buf = new byte[2048];
        while (true) {
            DatagramSocket s = socket;
            if (s == null) {
                return;
            }
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                return;
            }
            // Only getLength() bytes are decoded, so bytes left in the shared buffer by an
            // earlier, longer packet are ignored.
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            UDPDevice device;
            try {
                // A packet that is not valid JSON is logged and skipped, and the loop keeps
                // listening.
                device = JSON.parseObject(text, UDPDevice.class);
            } catch (RuntimeException e) {
                TGLog.i(TAG, "[receive] not a device answer: " + text);
                continue;
            }
            OnReceiveUDPSocketLister l = listener;
            // The socket is checked again so that a packet already received is not delivered after
            // stop.
            if (device != null && l != null && socket != null) {
                l.onReceive(device);
            }
        }
    }
}
