/*
 * Sends slow-feed IO-control commands to a device over its Camera connection. createCamera must
 * run first: it takes the Camera for the device's uuid from CameraHub, registers the listener and
 * connects. After that, setSlowFeed and getSlowFeed send commands, and destroy removes the
 * listener. Calling a send method before createCamera throws NullPointerException.
 */
package com.ixdevex.icam.feat.device_feed.timingtask;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.Packet;
import com.tg.data.bean.DeviceItem;
import com.tg.data.media.OnICameraListener;

public class SlowFeedingHelper {

    private static final String TAG = "SlowFeedingHelper";

    private Camera camera;
    public static final int TCMD_FEEDER_SET_SLOW_FEED = 0x9020;
    public static final int TCMD_FEEDER_GET_SLOW_FEED = 0x9022;
    public static final int TCMD_FEEDER_GET_SLOW_FEED_RETRUE = 0x9023;

    public void createCamera(DeviceItem deviceItem, OnICameraListener onICameraListener) {
        camera = CameraHub.getInstance().getCamera(deviceItem.uuid);
        camera.registerICameraListener(onICameraListener);
        camera.connect();
    }

    /**
     * Only removes the listener. The camera field is kept and the connection is not closed here.
     */
    public void destroy(OnICameraListener onICameraListener) {
        if (camera != null) {
            camera.unregisterICameraListener(onICameraListener);
        }
    }

    public void setSlowFeed(boolean on) {
        final byte[] data = new byte[4];
        // on becomes 1 or 0, and the four bytes from Packet.intToByteArray_Little fill the whole
        // payload.
        System.arraycopy(Packet.intToByteArray_Little(on ? 1 : 0), 0, data, 0, 4);
        camera.sendIOCtrl(TCMD_FEEDER_SET_SLOW_FEED, data);
    }

    public void getSlowFeed() {
        final byte[] data = new byte[8];
        // The request payload is eight zero bytes.
        camera.sendIOCtrl(TCMD_FEEDER_GET_SLOW_FEED, data);
    }
}
