/*
 * Exposes two voice name constants. None of the methods has any effect: getPath returns an empty
 * string and save always returns true.
 */
package com.tg.app.helper;

import android.content.Context;

public class TtsHelper {
    public final static String NAME_FEMALE = "xiaoyan";
    public final static String NAME_MALE = "xiaoyu";
    public void buildTts(Context context) {

    }

    public void startPlay(Context context, String text, String name) {
    }

    public void setFrom(String from) {
    }

    public void destroy() {
    }

    public String getPath() {
        return "";
    }

    public boolean save(Context context, String text, String name) {
        return true;
    }
}
