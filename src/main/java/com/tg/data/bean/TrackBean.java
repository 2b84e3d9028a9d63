package com.tg.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A cruise track of a PTZ camera: its number, name, action and the preset positions it visits
 * (prePosition, comma separated numbers; n_psp of them). Kept in ObjectBox per device uuid.
 */
@Entity
public class TrackBean implements Parcelable {
    @Id
    public long id;
    public String uuid;
    public int track_no;
    public String name;
    public int act;
    public int n_psp;
    public String prePosition;

    public TrackBean() {
    }

    /** The preset position numbers of the track, in order. */
    public List<Integer> getPrePosition() {
        List<Integer> list = new ArrayList<>();
        if (TextUtils.isEmpty(prePosition)) {
            return list;
        }
        for (String s : prePosition.split(",")) {
            try {
                list.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException ignored) {
                // not a position number
            }
        }
        return list;
    }

    protected TrackBean(Parcel in) {
        id = in.readLong();
        uuid = in.readString();
        track_no = in.readInt();
        name = in.readString();
        act = in.readInt();
        n_psp = in.readInt();
        prePosition = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(uuid);
        dest.writeInt(track_no);
        dest.writeString(name);
        dest.writeInt(act);
        dest.writeInt(n_psp);
        dest.writeString(prePosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrackBean> CREATOR = new Creator<TrackBean>() {
        @Override
        public TrackBean createFromParcel(Parcel in) {
            return new TrackBean(in);
        }

        @Override
        public TrackBean[] newArray(int size) {
            return new TrackBean[size];
        }
    };
}
