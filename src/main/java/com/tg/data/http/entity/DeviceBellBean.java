package com.tg.data.http.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * An alarm tone: its id on the device or the cloud, its file name (for recorded tones), the text
 * shown for it and where to download it.
 */
public class DeviceBellBean {
    private String id;
    private String name;
    private String description;
    private List<String> urls;

    public DeviceBellBean() {
    }

    public DeviceBellBean(String id, String description) {
        this(id, null, description);
    }

    public DeviceBellBean(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getUrls() {
        if (urls == null) {
            urls = new ArrayList<>();
        }
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
