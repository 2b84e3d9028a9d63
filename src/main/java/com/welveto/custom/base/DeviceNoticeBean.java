/*
 * Carries a device notice made of three strings (msg, url and type) across Parcels and exposes
 * them through plain getters and setters. The Parcel constructor and readFromParcel both read in
 * the order writeToParcel writes: msg, then url, then type.
 */
package com.welveto.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

// 统一设备通知消息类
public class DeviceNoticeBean implements Parcelable {

  private String msg;
  private String url;
  private String type;

  public DeviceNoticeBean() {
  }

  /**
   * Refills an existing instance from a Parcel instead of creating a new one, overwriting all
   * three fields. The read order has to match writeToParcel, or the values land in the wrong
   * fields.
   */
  public void readFromParcel(Parcel src) {
    msg = src.readString();
    url = src.readString();
    type = src.readString();
  }

  protected DeviceNoticeBean(Parcel in) {
    msg = in.readString();
    url = in.readString();
    type = in.readString();
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(msg);
    dest.writeString(url);
    dest.writeString(type);
  }

  public static final Creator<DeviceNoticeBean> CREATOR = new Creator<DeviceNoticeBean>() {
    @Override
    public DeviceNoticeBean createFromParcel(Parcel source) {
      return new DeviceNoticeBean(source);
    }

    @Override
    public DeviceNoticeBean[] newArray(int size) {
      return new DeviceNoticeBean[size];
    }
  };

  public String getMsg() {
    return msg;
  }

  public String getType() {
    return type;
  }


  public String getUrl() {
    return url;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
