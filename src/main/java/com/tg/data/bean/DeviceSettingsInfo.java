/*
 * Holds one device's last known settings, both as an ObjectBox entity and as a Parcelable written
 * as one fastjson string. A device's feature list maps field names to text; newDeviceSettingsInfo
 * turns it into a record by setting each field of the same name by reflection. updateData then
 * merges that fresh record into the stored one, keeping what only the phone knows. Field names
 * therefore double as feature names: renaming a field changes which feature fills it.
 */
package com.tg.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A device's settings as the app last saw them (stream qualities, zoom positions, switches, SD card
 * space...), kept in ObjectBox per device uuid so a screen can show them before the device answers.
 */
@Entity
public class DeviceSettingsInfo implements Parcelable {

    @Id
    public long id;
    public String uuid;
    public long deviceID;
    public String device_type;
    public boolean isCar;
    public boolean online;
    public int deviceStatus;
    // last Wi-Fi signal level measured (0-100)
    public int signalLevel;
    public String version;
    public String current_version_code;
    public String firmware_id;
    public String timezone;
    public String mode;
    public boolean hasDeviceUpdate;
    public long updated_at;

    // stream quality of each lens and of cloud playback
    public int quality;
    public int quality2;
    public int quality3;
    public int quality4;
    public int cloudResolution;

    // zoom position of each lens
    public float zoomPos;
    public float zoomPos2;
    public float zoomPos3;
    public float zoomPos4;

    public boolean supportTemper;
    public boolean supportHumidity;
    public int microphoneOn;
    public int micVolume;
    public int speakerVolume;
    public int buzzerOn;
    public int recordType;
    public byte recordStream;
    public int videoMode;
    public int doubleLight;
    public int nightVision;
    public int max_awake_time;
    public long sleepTime;
    public int autoTracking;
    public boolean ai_service;
    public int aiMask;
    public int aiOn;
    public int pir;
    public int sensitivity;
    public int sensitivityLevel;
    public boolean isDefenceAudioClosed;
    public int bodyDetectionFrame;
    public byte[] motionDetect;
    public boolean isSupportPresetPoint;
    public int maxPresetPoint;
    public int maxTracks;
    public int tracksType;

    // SD card space in MB
    public int total;
    public int free;

    public DeviceSettingsInfo() {
    }

    /** The settings in a device's feature list answer; null when there are none. */
    public static DeviceSettingsInfo newDeviceSettingsInfo(com.welveto.custom.base.DeviceFeatureSettings.DeviceFeatureSettingsResp resp) {
        // A null answer gives null, the same as an answer whose feature list is null or empty.
        return resp == null ? null : newDeviceSettingsInfo(resp.uuid, resp.feature);
    }

    /**
     * The settings a device reports in its feature list (a value under each field's name), or null
     * when the list holds none.
     */
    public static DeviceSettingsInfo newDeviceSettingsInfo(String uuid, Map<String, String> featureList) {
        // Nothing to read means no record, so the caller keeps the stored one.
        if (featureList == null || featureList.isEmpty()) {
            return null;
        }
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = uuid;
        boolean any = false;
        for (Map.Entry<String, String> e : featureList.entrySet()) {
            // With |= every entry is still processed after a match, and any stays true once a
            // single field has been set.
            any |= info.set(e.getKey(), e.getValue());
        }
        // A list whose names match no field gives null rather than an all-default record that
        // updateData would take as real values.
        return any ? info : null;
    }

    private boolean set(String name, String value) {
        // id and uuid are never taken from the list: the id belongs to ObjectBox, and the caller
        // has already set the uuid.
        if (name == null || "id".equals(name) || "uuid".equals(name)) {
            return false;
        }
        try {
            // getDeclaredField looks only at this class's own fields, so a key must match a field
            // name exactly, case included; an unknown name throws and counts as not set.
            Field f = DeviceSettingsInfo.class.getDeclaredField(name);
            // Static fields such as CREATOR are skipped.
            if (Modifier.isStatic(f.getModifiers())) {
                return false;
            }
            // Numbers and booleans are read from the trimmed text; a null value becomes empty,
            // which sets 0 or false.
            String v = value == null ? "" : value.trim();
            Class<?> type = f.getType();
            if (type == int.class) {
                // Parsed as a double and then truncated, so "3.7" gives 3 and "1e3" gives 1000;
                // values beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE in the cast.
                f.setInt(this, v.isEmpty() ? 0 : (int) Double.parseDouble(v));
            } else if (type == long.class) {
                f.setLong(this, v.isEmpty() ? 0 : (long) Double.parseDouble(v));
            } else if (type == float.class) {
                f.setFloat(this, v.isEmpty() ? 0 : Float.parseFloat(v));
            } else if (type == boolean.class) {
                // Only "1", or "true" in any case, gives true; "0", "yes" or "2" give false, and
                // the field still counts as set.
                f.setBoolean(this, "1".equals(v) || "true".equalsIgnoreCase(v));
            } else if (type == String.class) {
                // Strings keep the untrimmed value, null included.
                f.set(this, value);
            } else {
                // Other types, such as byte recordStream and byte[] motionDetect, cannot be set
                // from text and do not count.
                return false;
            }
            return true;
        } catch (NoSuchFieldException | IllegalAccessException | NumberFormatException e) {
            return false;
        }
    }

    /**
     * Merges the settings a device just reported into the stored record: the reported values win,
     * the record keeps its id and what only the phone knows (qualities, zoom positions, the time
     * of the last save). With no stored record the reported one is taken for the device.
     */
    public static DeviceSettingsInfo updateData(DeviceSettingsInfo old, DeviceSettingsInfo reported, DeviceItem device) {
        // With no report, the stored record comes back unchanged, which may be null.
        if (reported == null) {
            return old;
        }
        if (old != null) {
            // Keeping the old id makes a later put overwrite the stored row instead of adding a
            // second one.
            reported.id = old.id;
            reported.deviceID = old.deviceID;
            // Qualities and zoom positions are chosen on the phone, so the stored ones always
            // replace what the device reported.
            reported.quality = old.quality;
            reported.quality2 = old.quality2;
            reported.quality3 = old.quality3;
            reported.quality4 = old.quality4;
            reported.cloudResolution = old.cloudResolution;
            reported.zoomPos = old.zoomPos;
            reported.zoomPos2 = old.zoomPos2;
            reported.zoomPos3 = old.zoomPos3;
            reported.zoomPos4 = old.zoomPos4;
            reported.updated_at = old.updated_at;
            // Online state and status come from the stored record; only a first record takes them
            // from the device item below.
            reported.online = old.online;
            reported.deviceStatus = old.deviceStatus;
            // Text facts the report left out fall back to the stored ones, where null means not
            // reported.
            if (reported.version == null) {
                reported.version = old.version;
            }
            if (reported.current_version_code == null) {
                reported.current_version_code = old.current_version_code;
            }
            if (reported.firmware_id == null) {
                reported.firmware_id = old.firmware_id;
            }
            if (reported.timezone == null) {
                reported.timezone = old.timezone;
            }
            if (reported.mode == null) {
                reported.mode = old.mode;
            }
            if (reported.device_type == null) {
                reported.device_type = old.device_type;
            }
            reported.hasDeviceUpdate = old.hasDeviceUpdate;
            reported.isCar = old.isCar;
            // motionDetect can never be set from a feature list, so a report gets it only from the
            // stored record.
            if (reported.motionDetect == null) {
                reported.motionDetect = old.motionDetect;
            }
        }
        if (device != null) {
            // The device item's uuid overrides any uuid the report carried.
            reported.uuid = device.uuid;
            if (old == null) {
                // Only a first record takes the id, online state, status, type and version facts
                // from the device item, and each text fact only where the report left it null.
                reported.deviceID = device.id;
                reported.device_type = reported.device_type != null ? reported.device_type : device.device_type;
                reported.online = device.is_online == 1;
                reported.deviceStatus = device.is_open;
                reported.version = reported.version != null ? reported.version : device.current_version;
                reported.current_version_code = reported.current_version_code != null ? reported.current_version_code : device.current_version_code;
                reported.firmware_id = reported.firmware_id != null ? reported.firmware_id : device.firmware_id;
                reported.timezone = reported.timezone != null ? reported.timezone : device.timezone;
            }
        }
        return reported;
    }

    @Override
    public String toString() {
        // Logs the full JSON, motionDetect included.
        return JSON.toJSONString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcelled as one JSON string, as DeviceItem is, and parsed back by CREATOR.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<DeviceSettingsInfo> CREATOR = new Creator<DeviceSettingsInfo>() {
        @Override
        public DeviceSettingsInfo createFromParcel(Parcel source) {
            return JSON.parseObject(source.readString(), DeviceSettingsInfo.class);
        }

        @Override
        public DeviceSettingsInfo[] newArray(int size) {
            return new DeviceSettingsInfo[size];
        }
    };
}
