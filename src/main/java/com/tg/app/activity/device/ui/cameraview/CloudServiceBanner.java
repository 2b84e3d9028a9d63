package com.tg.app.activity.device.ui.cameraview;

import com.google.gson.annotations.SerializedName;

/**
 * The cloud-storage upgrade banner of the playback page (/app/system/banner): whether it shows,
 * its text, button and background picture.
 */
public class CloudServiceBanner {
    public boolean show;
    public String title;
    @SerializedName("button_text")
    public String buttonText;
    @SerializedName("button_link")
    public String buttonLink;
    @SerializedName("banner_image")
    public String bannerImage;
}
