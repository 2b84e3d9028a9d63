package com.tg.data.http.entity;

/**
 * How to set up WeChat notifications: a title, a text and a picture (e.g. a QR code).
 */
public class WechatInfoBean {
    public String title;
    public String content;
    public String img_url;
}
