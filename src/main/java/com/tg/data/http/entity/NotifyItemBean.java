package com.tg.data.http.entity;

/**
 * One kind of alarm push of a device (tag and name) and whether it is on.
 */
public class NotifyItemBean implements java.io.Serializable {
    private String tag;
    private String tag_name;
    private boolean status;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "NotifyItemBean{tag=" + tag + ", tag_name=" + tag_name + ", status=" + status + "}";
    }
}
