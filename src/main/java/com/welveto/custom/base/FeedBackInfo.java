/*
 * Parcelable help entry holding three strings, so it can travel between Android components inside
 * an Intent or Bundle.
 */
package com.welveto.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

/** One help question: its title and answer (and the category it belongs to). */
public class FeedBackInfo implements Parcelable {

    private String title;
    private String content;
    private String type;

    public FeedBackInfo() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them (title, content, type);
     * changing one order without the other swaps the values.
     */
    protected FeedBackInfo(Parcel in) {
        title = in.readString();
        content = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(type);
    }

    /**
     * No field holds a file descriptor, so no special contents are flagged.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<FeedBackInfo> CREATOR = new Creator<FeedBackInfo>() {
        @Override
        public FeedBackInfo createFromParcel(Parcel in) {
            return new FeedBackInfo(in);
        }

        @Override
        public FeedBackInfo[] newArray(int size) {
            return new FeedBackInfo[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
