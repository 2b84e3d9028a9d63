/*
 * An immutable record of one device: every field is final and set only by the constructor, and
 * there are no setters, so a changed device means a new instance. The constructor checks nothing,
 * so any string field may be null or empty as the caller passed it. The shorter constructor
 * delegates to the full one, and toString prints only the identifying fields.
 */
package com.brirolin.core.data.structure;

/**
 * The few facts needed to reach a device and show its picture: who it is, how to connect and what
 * it reports about itself. Made from a device list entry by DeviceItem.createBasicDevice.
 */
public class Device {
    /**
     * All fields are read through plain getters that return the stored value as it was passed in.
     */
    private final long id;
    private final String uuid;
    private final String name;
    private final String deviceType;
    private final String p2pId;
    private final String password;
    private final String desKey;
    private final String abilities;
    private final String attrs;
    private final boolean online;
    private final boolean shared;

    /**
     * Devices built with this form count as the account's own, because shared is passed as false.
     */
    public Device(long id, String uuid, String name, String deviceType, String p2pId, String password,
                  String desKey, String abilities, String attrs, boolean online) {
        this(id, uuid, name, deviceType, p2pId, password, desKey, abilities, attrs, online, false);
    }

    /** shared: the device is another account's, shared with this one. */
    public Device(long id, String uuid, String name, String deviceType, String p2pId, String password,
                  String desKey, String abilities, String attrs, boolean online, boolean shared) {
        this.id = id;
        this.uuid = uuid;
        this.name = name;
        this.deviceType = deviceType;
        this.p2pId = p2pId;
        this.password = password;
        this.desKey = desKey;
        this.abilities = abilities;
        this.attrs = attrs;
        this.online = online;
        this.shared = shared;
    }

    public long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getP2pId() {
        return p2pId;
    }

    public String getPassword() {
        return password;
    }

    public String getDesKey() {
        return desKey;
    }

    public String getAbilities() {
        return abilities;
    }

    public String getAttrs() {
        return attrs;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isShared() {
        return shared;
    }

    @Override
    public String toString() {
        // Only uuid, name, type and p2pId are printed; id, password, desKey, abilities, attrs,
        // online and shared never appear in this text.
        return "Device{uuid=" + uuid + ", name=" + name + ", type=" + deviceType + ", p2pId=" + p2pId + "}";
    }
}
