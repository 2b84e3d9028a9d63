/*
 * Holds one car-related service record as public fields and carries it between Android components
 * through a Parcel. writeToParcel and the protected Parcel constructor handle the same eight
 * fields in the same order, because Parcel reads are positional: a field added to one side but not
 * the other shifts every later read. CREATOR is the hook the platform calls to rebuild an instance
 * or an array.
 */
package com.welveto.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

public class CarServerData implements Parcelable {


  public int save_days;
  public String abilities_cfg;
  public int is_free;
  public String iccid;
  public String type;
  public long expiration_time;
  public boolean about_to_expire;
  public String level;


  public CarServerData() {
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.save_days);
    dest.writeString(this.abilities_cfg);
    dest.writeInt(this.is_free);
    dest.writeString(this.iccid);
    dest.writeString(this.type);
    dest.writeLong(this.expiration_time);
    // The flag is written as one byte, 1 for true and 0 for false, and read back as true for any
    // non-zero byte.
    dest.writeByte(this.about_to_expire ? (byte) 1 : (byte) 0);
    dest.writeString(this.level);
  }

  protected CarServerData(Parcel in) {
    this.save_days = in.readInt();
    this.abilities_cfg = in.readString();
    this.is_free = in.readInt();
    this.iccid = in.readString();
    this.type = in.readString();
    this.expiration_time = in.readLong();
    this.about_to_expire = in.readByte() != 0;
    this.level = in.readString();
  }

  public static final Creator<CarServerData> CREATOR = new Creator<CarServerData>() {
    @Override
    public CarServerData createFromParcel(Parcel source) {
      return new CarServerData(source);
    }

    @Override
    public CarServerData[] newArray(int size) {
      return new CarServerData[size];
    }
  };
}
