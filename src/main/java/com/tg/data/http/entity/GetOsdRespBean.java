package com.tg.data.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * A device's OSD (on-screen display) configuration: what it supports, whether the text
 * watermark is on, its text and encoding; its items are kept apart as OsdItem by uuid.
 */
@Entity
public class GetOsdRespBean implements Parcelable {
    @Id
    public long id;
    public String uuid;
    public int fSupportedTypes;
    public int nMaxTextLength;
    public int nMaxOsdItems;
    public int eCharEncoding;
    public int nItems;
    public int open = -1;
    public int txtIndex = -1;
    public String text;
    @Transient
    public List<OsdItem> items = new ArrayList<>();

    public GetOsdRespBean() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /** An item id no item uses yet (one more than the highest). */
    @JSONField(serialize = false)
    public short getUniqueItemId() {
        short max = 0;
        if (items != null) {
            for (OsdItem item : items) {
                max = (short) Math.max(max, item.itemId);
            }
        }
        return (short) (max + 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<GetOsdRespBean> CREATOR = new Creator<GetOsdRespBean>() {
        @Override
        public GetOsdRespBean createFromParcel(Parcel source) {
            return JSON.parseObject(source.readString(), GetOsdRespBean.class);
        }

        @Override
        public GetOsdRespBean[] newArray(int size) {
            return new GetOsdRespBean[size];
        }
    };
}
