package com.tg.data.http.entity;

/**
 * One kind of alarm message the user can filter by: its tag, the name shown and its type; AI
 * kinds are listed apart.
 */
public class AlertMessageFilterBean {
    private String tag;
    private String tag_name;
    private String tag_type;
    private boolean ai_type;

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

    public String getTag_type() {
        return tag_type;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    public boolean isAiType() {
        return ai_type;
    }

    public void setAi_type(boolean ai_type) {
        this.ai_type = ai_type;
    }
}
