// Stands in for the cloud server's persistent socket (/ws): a websocket (Java-WebSocket) on which the server pushes events to the phones.
package com.tg.stub.cloud;

import com.sun.net.httpserver.HttpExchange;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app opens /ws?user_id=ID on the server's host; the HTTP server sends it on (307) to this
 * websocket server, which keeps each open socket under its user id. When a device's state changes
 * on the server ({@link #deviceStatus}), the owner's sockets get
 * {"event":"device_status","data":{"device_id":ID,"type":"DEVICE_OPEN"|"DEVICE_SHUTDOWN"}}.
 */
public final class SocketEndpoints extends WebSocketServer {

    static final String PATH = "/ws";
    private final CountDownLatch started = new CountDownLatch(1);

    private SocketEndpoints() {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts on a free port of 127.0.0.1. */
    static SocketEndpoints open() throws IOException {
        SocketEndpoints ws = new SocketEndpoints();
        ws.start();
        try {
            if (!ws.started.await(10, TimeUnit.SECONDS)) throw new IOException("websocket server did not start");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return ws;
    }

    void close() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The HTTP side of /ws: on to the websocket, with the same query. */
    void redirect(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + getPort() + PATH + (query == null ? "" : "?" + query));
        ex.sendResponseHeaders(307, -1);
        ex.close();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        int at = path.indexOf("user_id=");
        conn.setAttachment(at < 0 ? null : path.substring(at + 8).split("&")[0]);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    /** Sends the event to each open socket of the user; answers how many got it. */
    int push(long userId, String event, Object data) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("event", event);
        message.put("data", data);
        String text = CloudServer.GSON.toJson(message);
        int n = 0;
        for (WebSocket conn : getConnections()) {
            if (conn.isOpen() && String.valueOf(userId).equals(conn.getAttachment())) {
                conn.send(text);
                n++;
            }
        }
        return n;
    }

    /**
     * A device switched on or off, as it reports to the server: kept as its is_open and pushed to
     * its owner's sockets. Answers how many sockets got it.
     */
    public static int deviceStatus(CloudServer s, String uuid, boolean open) {
        Map<String, Object> d = s.state().deviceByUuid(uuid);
        d.put("is_open", open ? 1 : 0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("device_id", d.get("id"));
        data.put("type", open ? "DEVICE_OPEN" : "DEVICE_SHUTDOWN");
        return s.sockets.push(((Number) d.get("user_id")).longValue(), "device_status", data);
    }
}
