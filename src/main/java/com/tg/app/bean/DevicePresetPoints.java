package com.tg.app.bean;

import com.tg.app.camera.AVIOCTRLDEFs;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * A preset position of a PTZ camera: its number, name, flags and pan/tilt/zoom values, kept in
 * ObjectBox per device uuid.
 */
@Entity
public class DevicePresetPoints {
    @Id
    public long id;
    public String uuid;
    public int num;
    public String name;
    public int flags;
    public int x;
    public int y;
    public float z;
    /** The position as the device reported it; not stored, x, y and z keep it. */
    @Transient
    public AVIOCTRLDEFs.Tcis_SetPtzPosReq pos;

    public DevicePresetPoints() {
    }
}
