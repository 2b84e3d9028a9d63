package com.zaldefen.helper;

import android.widget.TextView;

import com.tg.app.R;

/**
 * Signal strength icon before a label: a level of 0 to 100 shows 0 (none) to 4 (full) bars, a 4G set
 * and a Wi-Fi set.
 */
public class SignalHelper {

    private static final int[] WIFI = {R.mipmap.views2_signal_0, R.mipmap.views2_signal_1,
            R.mipmap.views2_signal_2, R.mipmap.views2_signal_3, R.mipmap.views2_signal_4};
    private static final int[] CELL = {R.mipmap.views2_signal_4g_0, R.mipmap.views2_signal_4g_1,
            R.mipmap.views2_signal_4g_2, R.mipmap.views2_signal_4g_3, R.mipmap.views2_signal_4g_4};

    /** Each started quarter of the level lights one more bar; levels outside 0..100 are clamped. */
    public static int getSignalImage(boolean is4G, int level) {
        int index = Math.max(0, Math.min(4, (level + 24) / 25));
        return is4G ? CELL[index] : WIFI[index];
    }

    public static void setSignalImage(boolean is4G, TextView view, int level) {
        if (view != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(getSignalImage(is4G, level), 0, 0, 0);
        }
    }
}
