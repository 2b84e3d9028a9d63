package com.tg.data.http.entity;

/**
 * A smart speaker platform a device can be linked with: its name and the page that links it.
 */
public class SmartSpeakerBean {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
