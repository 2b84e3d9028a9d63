/*
 * An Android Service that keeps one OkHttp websocket per user and turns each JSON event the server
 * pushes into a broadcast inside the app. Starts come through onStartCommand: a stop request
 * closes the socket and ends the service. Any other start may put the service in the foreground,
 * and opens a socket when none is open or the user has changed. Socket callbacks run on OkHttp
 * threads, so webSocket is swapped under the service's monitor, and a callback from a replaced
 * socket never clears the current one.
 */
package com.brirolin.module.socket;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tg.appcommon.android.TGLog;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The persistent socket service (the code starts it under this name): keeps one websocket to the
 * address of PersistentConnection.url() for the logged-in user, and hands each event the server
 * pushes ({"event": "add_device" | "unbind" | "device_status" | ..., "data": {...}}) to the app as
 * a broadcast of that action with the data under "key_data". While a device can call, it runs in
 * the foreground with the stand-by notification.
 */
public class SocketIoConstants extends Service {
    private static final String TAG = "_Persistent_SocketIoService";

    static final String EXT_USER_ID = "ext_user_id";
    static final String EXT_ICON = "ext_icon";
    static final String EXT_TITLE = "ext_title";
    static final String EXT_TEXT = "ext_text";
    static final String EXT_STOP = "ext_stop";
    static final String KEY_DATA = "key_data";
    private static final String CHANNEL_ID = "socket_stand_by";
    private static final int NOTIFICATION_ID = 0x50c;

    private OkHttpClient client;
    private WebSocket webSocket;
    private int userId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY keeps the system from recreating the stopped service.
        if (intent == null || intent.getBooleanExtra(EXT_STOP, false)) {
            close();
            stopSelf();
            return START_NOT_STICKY;
        }
        int user = intent.getIntExtra(EXT_USER_ID, 0);
        if (SocketIoManager.isForeground()) {
            startForeground(NOTIFICATION_ID, notification(intent.getIntExtra(EXT_ICON, 0),
                    intent.getStringExtra(EXT_TITLE), intent.getStringExtra(EXT_TEXT)));
        }
        synchronized (this) {
            // A live socket for the same user is left alone. For example, a socket open for user 7
            // stays on a second start with 7, while a start with 9 closes it and connects as 9. A
            // socket cleared by a failure reconnects as 7, and a user of 0 or less never connects.
            if (user > 0 && (webSocket == null || user != userId)) {
                close();
                userId = user;
                connect();
            }
        }
        return START_STICKY;
    }

    private void connect() {
        String url = PersistentConnection.url();
        // With no address nothing connects and webSocket stays null, so a later start tries again.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TGLog.i(TAG, "[connect] " + url + " user " + userId);
        if (client == null) {
            // One client is reused for every socket; its 30-second ping lets OkHttp notice a dead
            // connection and report onFailure.
            client = new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build();
        }
        try {
            // The user id is appended as a query parameter: an address without "?" gets
            // "?user_id=7", and one that already has a query gets "&user_id=7".
            Request request = new Request.Builder().url(url + (url.contains("?") ? "&" : "?") + "user_id=" + userId).build();
            webSocket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onMessage(WebSocket ws, String text) {
                    dispatch(SocketIoConstants.this, text);
                }

                @Override
                public void onFailure(WebSocket ws, Throwable t, Response response) {
                    TGLog.i(TAG, "[onFailure] " + t);
                    synchronized (SocketIoConstants.this) {
                        // Only the current socket is cleared, so a failure of a socket that was
                        // already replaced leaves the new one in place.
                        if (ws == webSocket) {
                            webSocket = null;
                        }
                    }
                }

                @Override
                public void onClosing(WebSocket ws, int code, String reason) {
                    TGLog.i(TAG, "[onClosing] " + code + " " + reason);
                    synchronized (SocketIoConstants.this) {
                        if (ws == webSocket) {
                            webSocket = null;
                        }
                    }
                    // Answers the server's close with the normal close code to finish the close
                    // handshake.
                    ws.close(1000, null);
                }
            });
        } catch (IllegalArgumentException e) {
            // OkHttp's request builder rejects an address it cannot parse with this exception.
            TGLog.i(TAG, "[connect] bad url " + url);
        }
    }

    /** Turns one pushed event into the broadcast the screens listen for. */
    static boolean dispatch(Context context, String text) {
        JSONObject event;
        try {
            event = JSON.parseObject(text);
        } catch (Exception e) {
            TGLog.i(TAG, "[dispatch] not json: " + text);
            return false;
        }
        // A null parse result, or a missing or empty "event", sends nothing and returns false.
        String action = event == null ? null : event.getString("event");
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        Intent intent = new Intent(action);
        // The broadcast is limited to this app's package, so only the app's own receivers get the
        // event.
        intent.setPackage(context.getPackageName());
        Object data = event.get("data");
        if (data != null) {
            // A string data value is passed as it is, and an object is written back to JSON text:
            // {"event":"unbind","data":{"uuid":"a"}} becomes action "unbind" with key_data
            // {"uuid":"a"}.
            intent.putExtra(KEY_DATA, data instanceof String ? (String) data : JSON.toJSONString(data));
        }
        context.sendBroadcast(intent);
        return true;
    }

    private Notification notification(int icon, String title, String text) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance; creating a channel whose id already exists does not add a second
            // one.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Stand-by", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Falls back to the app icon when no icon was passed, since a notification needs a small
        // icon.
        return builder.setSmallIcon(icon != 0 ? icon : getApplicationInfo().icon)
                .setContentTitle(title).setContentText(text).setOngoing(true).build();
    }

    private synchronized void close() {
        if (webSocket != null) {
            webSocket.close(1000, "closed");
            webSocket = null;
        }
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }
}
