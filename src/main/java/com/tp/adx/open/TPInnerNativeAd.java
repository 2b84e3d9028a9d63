/*
 * Holds the assets of one native ad as a mutable bean. Other code fills it through the setters,
 * and readers pull the values back through the matching getters, with no checks or conversion in
 * between. Every field starts as null and stays null until its setter runs, so any getter may
 * return null.
 */
package com.tp.adx.open;

import com.tp.vast.VastVideoConfig;

public class TPInnerNativeAd {

    private String title;

    private String subTitle;

    private String imageUrl;

    private String callToAction;

    private String adChoiceUrl;

    private String logoUrl;

    /**
     * Kept as text exactly as set. Nothing here parses it into a number, so numeric checks fall to
     * the caller.
     */
    private String rating;

    private String likes;

    private String sponsored;

    private String iconUrl;

    /**
     * Video markup text stored apart from vastVideoConfig, and neither setter touches the other
     * field, so the two can disagree when only one is set.
     */
    private String videoVast;

    private VastVideoConfig vastVideoConfig;

    public String getAdChoiceUrl() {
        return adChoiceUrl;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLikes() {
        return likes;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getRating() {
        return rating;
    }

    public String getSponsored() {
        return sponsored;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public VastVideoConfig getVastVideoConfig() {
        return vastVideoConfig;
    }

    public String getVideoVast() {
        return videoVast;
    }

    public void setAdChoiceUrl(String adChoiceUrl) {
        this.adChoiceUrl = adChoiceUrl;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setSponsored(String sponsored) {
        this.sponsored = sponsored;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the reference as given, so later changes to that config object show through
     * getVastVideoConfig.
     */
    public void setVastVideoConfig(VastVideoConfig vastVideoConfig) {
        this.vastVideoConfig = vastVideoConfig;
    }

    public void setVideoVast(String videoVast) {
        this.videoVast = videoVast;
    }
}
