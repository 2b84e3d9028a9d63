/*
 * The turn a device's picture needs, read from its abilities JSON ("RotateVideo": 90, 180 or 270).
 * Anything else, or no abilities, is 0.
 */
package com.brirolin.feature.media.play.decoration;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class VideoRotation {

    public static final String KEY = "RotateVideo";

    private VideoRotation() {
    }

    public static int getRotation(String abilities) {
        if (TextUtils.isEmpty(abilities)) {
            return 0;
        }
        try {
            JSONObject json = JSON.parseObject(abilities);
            String value = json == null ? null : json.getString(KEY);
            if (value == null) {
                return 0;
            }
            int degrees = Integer.parseInt(value.trim());
            return degrees == 90 || degrees == 180 || degrees == 270 ? degrees : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
