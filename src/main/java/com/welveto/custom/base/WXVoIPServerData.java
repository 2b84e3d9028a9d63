/*
 * Holds the state of a cloud service whose type string is CLOUD_SERVICE_WX_VOIP and answers two
 * questions about it: whether it has lapsed and whether it is free. It is parceled field by field,
 * and writeToParcel and the Parcel constructor keep the same order.
 */
package com.welveto.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.util.StringUtils;

public class WXVoIPServerData implements Parcelable {

  public long expiration_time;
  public String type;
  public int save_days;
  public String level;
  public int is_free;

  /**
   * Divides the current time in milliseconds by 1000, so expiration_time is compared as seconds.
   * For example, an expiration_time of 1000 against a current time of 1500 gives true, but only
   * when type equals CLOUD_SERVICE_WX_VOIP ignoring case.
   */
  public boolean isExpireing() {
    long clone = System.currentTimeMillis() / 1000;
    long timestamp = clone;
    return (this.expiration_time < timestamp) && StringUtils
        .equalsIgnoreCase("CLOUD_SERVICE_WX_VOIP", this.type);
  }

  public boolean isFree() {
    // Only the value 1 counts as free; 0 or any other number does not.
    return is_free == 1;
  }

  public WXVoIPServerData() {
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.expiration_time);
    dest.writeString(this.type);
    dest.writeInt(this.save_days);
    dest.writeString(this.level);
    dest.writeInt(this.is_free);
  }

  protected WXVoIPServerData(Parcel in) {
    this.expiration_time = in.readLong();
    this.type = in.readString();
    this.save_days = in.readInt();
    this.level = in.readString();
    this.is_free = in.readInt();
  }

  public static final Creator<WXVoIPServerData> CREATOR = new Creator<WXVoIPServerData>() {
    @Override
    public WXVoIPServerData createFromParcel(Parcel source) {
      return new WXVoIPServerData(source);
    }

    @Override
    public WXVoIPServerData[] newArray(int size) {
      return new WXVoIPServerData[size];
    }
  };
}
