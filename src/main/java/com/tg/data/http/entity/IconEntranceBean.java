package com.tg.data.http.entity;

/**
 * An entrance to a service page shown with a device (type e.g. "CLOUD_SERVICE_STORAGE"): its icon,
 * name and page, whether the service was bought and whether it can be had for free now.
 */
public class IconEntranceBean {
    private String type;
    private String name;
    private String icon;
    private String url;
    private boolean purchased;
    private boolean freeReceive;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public boolean isFreeReceive() {
        return freeReceive;
    }

    public void setFreeReceive(boolean freeReceive) {
        this.freeReceive = freeReceive;
    }
}
