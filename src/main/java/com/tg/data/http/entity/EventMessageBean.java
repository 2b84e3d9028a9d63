/*
 * Carries one timeline event as plain fields with getters and setters. No method here derives one
 * field from another or checks any value, so whoever builds an event must fill each field,
 * including both the text and the numeric form of its times.
 */
package com.tg.data.http.entity;

/**
 * An event on a device's recording timeline (SD card or cloud): when it starts and ends (text
 * and seconds of the day), its kind (tag, name, message), its picture and its object storage id.
 */
public class EventMessageBean {
    /**
     * Int fields start at 0 and String fields at null until set, so 0 or null can also mean "never
     * filled".
     */
    private int id;
    private String tag;
    private String tag_name;
    private String tag_msg;
    private String image_path;
    private String start_time;
    private String end_time;
    /**
     * Seconds-of-day forms of start_time and end_time. Setting the text does not update these, and
     * setting these does not update the text. For example, 01:30:00 is 1 * 3600 + 30 * 60 = 5400.
     */
    private int startTimeSec;
    private int endTimeSec;
    /**
     * Kept apart from the start and end seconds; nothing here computes it from them.
     */
    private int eventTime;
    /**
     * Null until set, since the field has no default.
     */
    private String ossid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getTag_msg() {
        return tag_msg;
    }

    public void setTag_msg(String tag_msg) {
        this.tag_msg = tag_msg;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getStartTimeSec() {
        return startTimeSec;
    }

    public void setStartTimeSec(int startTimeSec) {
        this.startTimeSec = startTimeSec;
    }

    public int getEndTimeSec() {
        return endTimeSec;
    }

    public void setEndTimeSec(int endTimeSec) {
        this.endTimeSec = endTimeSec;
    }

    public int getEventTime() {
        return eventTime;
    }

    public void setEventTime(int eventTime) {
        this.eventTime = eventTime;
    }

    public String getOssid() {
        return ossid;
    }

    public void setOssid(String ossid) {
        this.ossid = ossid;
    }
}
