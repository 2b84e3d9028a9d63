/*
 * Holds a device type string and a reset flag as a Parcelable, so it can be put into a Bundle or
 * Intent. writeToParcel and the Parcel constructor must handle the same fields in the same order:
 * the type string first, then the flag as one byte. Adding a field means changing both in step.
 */
package com.brirolin.feature.data.structure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type of a device being added, as the server tells it, and whether the device must be reset
 * before it can be added again.
 */
public class DeviceTypeBean implements Parcelable {
    private String device_type;
    private boolean should_reset;

    public DeviceTypeBean() {
    }

    protected DeviceTypeBean(Parcel in) {
        device_type = in.readString();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        should_reset = in.readByte() != 0;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public boolean isShouldReset() {
        return should_reset;
    }

    public void setShould_reset(boolean should_reset) {
        this.should_reset = should_reset;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(device_type);
        dest.writeByte((byte) (should_reset ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    public static final Creator<DeviceTypeBean> CREATOR = new Creator<DeviceTypeBean>() {
        @Override
        public DeviceTypeBean createFromParcel(Parcel in) {
            return new DeviceTypeBean(in);
        }

        @Override
        public DeviceTypeBean[] newArray(int size) {
            return new DeviceTypeBean[size];
        }
    };
}
