package com.welveto.custom.base;

import java.io.Serializable;

/** The newest app version the server offers: its code (version_no), name, notes and download url. */
public class AppVersionBean implements Serializable {

    private int version_no;
    private String version_name;
    private String content;
    private String url;
    private int force;

    public int getVersion_no() {
        return version_no;
    }

    public void setVersion_no(int version_no) {
        this.version_no = version_no;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 1 when the update may not be skipped. */
    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }
}
