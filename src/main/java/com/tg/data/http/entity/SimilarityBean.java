package com.tg.data.http.entity;

/**
 * A species the AI recognised in a picture (e.g. a bird), how sure it is (progress, a decimal
 * text) and its encyclopaedia page.
 */
public class SimilarityBean {
    private String name;
    private String progress;
    private String wikipedia;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getWikipedia() {
        return wikipedia;
    }

    public void setWikipedia(String wikipedia) {
        this.wikipedia = wikipedia;
    }
}
