/*
 * Keeps one Camera per device uuid for the whole app, so the live view, the settings pages and
 * the add-device flow share one session. getCamera(Device) creates the camera on first use;
 * getCamera(String) only looks it up.
 */
package com.brirolin.module.camera.hub;

import androidx.annotation.Nullable;

import com.brirolin.core.data.structure.Device;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.appcommon.android.TGLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CameraHub {
    private static final String TAG = "CameraHub";
    private static final CameraHub INSTANCE = new CameraHub();

    private final Map<String, Camera> cameras = new ConcurrentHashMap<>();
    private volatile boolean enableLocalApConnect;
    private volatile int userId;

    public static CameraHub getInstance() {
        return INSTANCE;
    }

    private CameraHub() {
    }

    /** The camera already kept for this uuid, or null. */
    @Nullable
    public Camera getCamera(@Nullable String uuid) {
        return uuid == null ? null : cameras.get(uuid);
    }

    /** The camera for this device, created (and kept) on first use; null without a device. */
    @Nullable
    public Camera getCamera(@Nullable Device device) {
        if (device == null || device.getUuid() == null) {
            return null;
        }
        Camera camera = cameras.get(device.getUuid());
        if (camera == null) {
            camera = newCamera(device, false);
            Camera existing = cameras.putIfAbsent(device.getUuid(), camera);
            if (existing != null) {
                camera = existing;
            }
        } else if (device.getPassword() != null && !camera.isEnableLanSearch()
                && !device.getPassword().equals(camera.getPassword())) {
            // a password changed on the server is taken for the next login
            camera.disableLanSearch(device.getPassword());
        }
        if (camera.deviceId != device.getId()) {
            // made without this device's facts (a bare camera of DeviceFacade)
            camera.deviceName = device.getName();
            camera.deviceId = device.getId();
            camera.isShared = device.isShared();
        }
        return camera;
    }

    /** Keeps the camera unless one is kept for its uuid already (made at the same time elsewhere). */
    public void addCamera(Camera camera) {
        if (camera != null && camera.uid != null) {
            cameras.putIfAbsent(camera.uid, camera);
        }
    }

    /** Drops the camera kept for the uuid and closes its session. */
    public void removeCamera(String uuid) {
        Camera camera = uuid == null ? null : cameras.remove(uuid);
        if (camera != null) {
            camera.disconnect();
        }
    }

    public void removeCamera(Camera camera) {
        if (camera != null && camera.uid != null) {
            cameras.remove(camera.uid, camera);
            camera.disconnect();
        }
    }

    /** Closes and drops every camera (logout, list reload). */
    public void removeAll() {
        List<Camera> all = new ArrayList<>(cameras.values());
        cameras.clear();
        for (Camera camera : all) {
            camera.unregisterICameraListener(null);
            camera.unregisterCameraAVListener(null);
            camera.disconnect();
        }
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isEnableLocalApConnect() {
        return enableLocalApConnect;
    }

    public void setEnableLocalApConnect(boolean enable) {
        this.enableLocalApConnect = enable;
    }

    /**
     * A device that cannot be reached through the P2P network may still be reached on its own
     * access point, when local AP connect is on and its camera is not on the access point already.
     */
    public boolean supportDowngrade(@Nullable Device device) {
        if (device == null || device.getUuid() == null || !enableLocalApConnect) {
            return false;
        }
        Camera camera = cameras.get(device.getUuid());
        return camera == null || !camera.isEnableLanSearch();
    }

    /** Replaces the device's camera with one on its access point and returns it. */
    public Camera downgrade(Device device) {
        Camera old = cameras.get(device.getUuid());
        Camera camera = newCamera(device, true);
        if (old != null) {
            camera.isShared = old.isShared;
            old.disconnect();
        }
        cameras.put(device.getUuid(), camera);
        TGLog.i(TAG, "[downgrade] uuid = " + device.getUuid());
        return camera;
    }

    private static Camera newCamera(Device device, boolean onAccessPoint) {
        String p2pId = device.getP2pId() == null ? device.getUuid() : device.getP2pId();
        Camera camera = onAccessPoint
                ? new Cs2Camera(device.getUuid(), p2pId, Camera.LAN_USER, Camera.LAN_PASSWORD)
                : new Camera(device.getUuid(), p2pId, "admin", device.getPassword());
        camera.deviceName = device.getName();
        camera.deviceId = device.getId();
        camera.desKey = device.getDesKey();
        camera.isShared = device.isShared();
        return camera;
    }
}
