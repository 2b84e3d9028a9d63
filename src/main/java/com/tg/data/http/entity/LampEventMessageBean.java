package com.tg.data.http.entity;

/**
 * An event of a lamp (or other passive device): its span (start_ts, end_ts in ms), the picture
 * set it recorded (image_count pictures in object storage under ossid) and its kind.
 * startTime is where playback starts (0: five seconds before start_ts).
 */
public class LampEventMessageBean {
    public String uuid;
    public long start_ts;
    public long end_ts;
    public long show_start_ts;
    public long startTime;
    public String ossid;
    public int is_pay;
    public int image_count;
    public boolean image;
    public String start_image_path;
    public String end_image_path;
    public String tag_msg;
    public String tag_name;
    public String tag_icon;

    /** The picture shown for the event: its last picture, else its first. */
    public String getImage_path() {
        return end_image_path != null && !end_image_path.isEmpty() ? end_image_path : start_image_path;
    }
}
