package com.tg.app.helper;

import android.content.Context;

import com.brirolin.base.toolkit.PreferenceUtil;

/**
 * Remembers the last video resolution a device played at (per uuid, in preferences), so the
 * player can be sized before the first frame arrives.
 */
public class ResolutionHelper {

    static final String KEY_PREFIX = "device_resolution_";

    private final Context context;
    private final String uuid;
    private int width;
    private int height;

    public ResolutionHelper(Context context, String uuid) {
        this.context = context == null ? null : context.getApplicationContext();
        this.uuid = uuid;
        if (this.context != null) {
            width = PreferenceUtil.getInt(this.context, KEY_PREFIX + uuid + "_w", 0);
            height = PreferenceUtil.getInt(this.context, KEY_PREFIX + uuid + "_h", 0);
        }
    }

    /** Takes a new resolution and stores it when it differs from the current one. */
    public void addAndSwitchResolution(int w, int h) {
        if (w <= 0 || h <= 0 || (w == width && h == height)) {
            return;
        }
        width = w;
        height = h;
        if (context != null) {
            PreferenceUtil.setInt(context, KEY_PREFIX + uuid + "_w", w);
            PreferenceUtil.setInt(context, KEY_PREFIX + uuid + "_h", h);
        }
    }

    public int getResolutionWidth() {
        return width;
    }

    public int getResolutionHeight() {
        return height;
    }

    /** Width over height, 0 while no resolution is known. */
    public float getAspectRatio() {
        return width > 0 && height > 0 ? 1.0f * width / height : 0f;
    }

    /** The height a view of viewWidth needs at the known ratio, 0 while none is known. */
    public int calHeight(int viewWidth) {
        return width > 0 && height > 0 && viewWidth > 0 ? (int) ((long) viewWidth * height / width) : 0;
    }

    /** The width a view of viewHeight needs at the known ratio, 0 while none is known. */
    public int calWidth(int viewHeight) {
        return width > 0 && height > 0 && viewHeight > 0 ? (int) ((long) viewHeight * width / height) : 0;
    }
}
