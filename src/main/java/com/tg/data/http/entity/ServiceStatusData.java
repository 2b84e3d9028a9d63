/*
 * Carries one service entry as the server sends it and answers where it is drawn. The three place
 * checks share one scan of places, ignoring case, and the two spot checks compare spot the same
 * way. An entry can therefore show in several places but in at most one spot.
 */
package com.tg.data.http.entity;

import java.util.List;

/**
 * One entry the app shows for a service: icon, text and colours (#RRGGBB), the page it opens, and
 * where it is shown: the places ("DEVICE_CARD", "DEVICE_SETTING", "DEVICE_MORE") and on the card the
 * spot ("center" or "top_right_corner").
 */
public class ServiceStatusData {
    private String type;
    private String icon;
    private String msg;
    private String msgColor;
    private String bgColor;
    private String url;
    private boolean rightArrowShowing;
    private boolean freeReceive;
    /**
     * May be null or in any case; null makes every place check give false.
     */
    private List<String> places;
    private String spot;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgColor() {
        return msgColor;
    }

    public void setMsgColor(String msgColor) {
        this.msgColor = msgColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRightArrowShowing() {
        return rightArrowShowing;
    }

    public void setRightArrowShowing(boolean rightArrowShowing) {
        this.rightArrowShowing = rightArrowShowing;
    }

    public boolean isFreeReceive() {
        return freeReceive;
    }

    public void setFreeReceive(boolean freeReceive) {
        this.freeReceive = freeReceive;
    }

    public List<String> getPlaces() {
        return places;
    }

    public void setPlaces(List<String> places) {
        this.places = places;
    }

    public String getSpot() {
        return spot;
    }

    public void setSpot(String spot) {
        this.spot = spot;
    }

    /**
     * Scans the list for place without regard to case. A null list gives false, and a null entry
     * never matches because equalsIgnoreCase(null) is false. Example: places ["device_card",
     * "DEVICE_MORE"] makes isDeviceCard and isDeviceMore true and isDeviceSetting false.
     */
    private boolean shownAt(String place) {
        if (places == null) {
            return false;
        }
        for (String p : places) {
            if (place.equalsIgnoreCase(p)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDeviceCard() {
        return shownAt("DEVICE_CARD");
    }

    public boolean isDeviceSetting() {
        return shownAt("DEVICE_SETTING");
    }

    public boolean isDeviceMore() {
        return shownAt("DEVICE_MORE");
    }

    /**
     * Called on the constant, so a null spot gives false rather than throwing; any other spot text
     * matches neither position.
     */
    public boolean onCenterPosition() {
        return "center".equalsIgnoreCase(spot);
    }

    public boolean onTopRightCornerPosition() {
        return "top_right_corner".equalsIgnoreCase(spot);
    }
}
