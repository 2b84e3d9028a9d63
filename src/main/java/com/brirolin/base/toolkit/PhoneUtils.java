/*
 * Each check joins Build.MANUFACTURER and Build.BRAND with a space, lower-cases them in the US
 * locale and reports whether any listed word occurs in them.
 */
package com.brirolin.base.toolkit;

import android.os.Build;

import java.util.Locale;

/** The phone's maker, for their push services and quirks. */
public class PhoneUtils {

    private static boolean maker(String... names) {
        String m = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.US);
        for (String name : names) {
            // This is a substring match: either field may carry the word, and one phone can pass
            // more than one check.
            if (m.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHW() {
        return maker("huawei", "honor");
    }

    public static boolean isMi() {
        return maker("xiaomi", "redmi");
    }

    public static boolean isOppo() {
        return maker("oppo", "realme", "oneplus");
    }

    public static boolean isVivo() {
        return maker("vivo", "iqoo");
    }
}
