/*
 * Describes one service entry for a device, with its type, expiry, recording mode, retention
 * values and two flags, and passes it through Parcels. writeToParcel and the protected constructor
 * use the same field order. A new field has to go in at the same position in both, or every later
 * read returns the wrong value.
 */
package com.welveto.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceInfo implements Parcelable {


  public String type;

  public long expiration_time;

  public String recording_mode;
  public int save_days;
  public int save_seconds;
  public int is_free;
  public boolean built_in;
  /**
   * Starts at 0 for instances made with the no-argument constructor. A Parcel read always
   * overwrites it with the sent value.
   */
  public int preview_days = 0;


  public ServiceInfo() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.type);
    dest.writeLong(this.expiration_time);
    dest.writeString(this.recording_mode);
    dest.writeInt(this.save_days);
    dest.writeInt(this.save_seconds);
    dest.writeInt(this.is_free);
    dest.writeByte(this.built_in ? (byte) 1 : (byte) 0);
    dest.writeInt(this.preview_days);
  }

  protected ServiceInfo(Parcel in) {
    this.type = in.readString();
    this.expiration_time = in.readLong();
    this.recording_mode = in.readString();
    this.save_days = in.readInt();
    this.save_seconds = in.readInt();
    this.is_free = in.readInt();
    this.built_in = in.readByte() != 0;
    this.preview_days = in.readInt();
  }

  public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
    @Override
    public ServiceInfo createFromParcel(Parcel source) {
      return new ServiceInfo(source);
    }

    @Override
    public ServiceInfo[] newArray(int size) {
      return new ServiceInfo[size];
    }
  };
}
