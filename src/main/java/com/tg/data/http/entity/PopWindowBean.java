package com.tg.data.http.entity;

/**
 * A web popup the server asks to show: whether to show it, its page, its height (text, e.g. "60%"
 * or "400") and whether the user may close it.
 */
public class PopWindowBean {
    public boolean show;
    public String content_url;
    public String popup_height;
    public boolean can_close;
}
