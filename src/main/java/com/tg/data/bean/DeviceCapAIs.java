/*
 * Parses a comma-separated capAI string once, when the object is built, into a set of lower-cased
 * names. Later isSupport checks are then case-insensitive lookups, and the two named checks are
 * shortcuts for fixed ability names.
 */
package com.tg.data.bean;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The AI abilities a device lists in its feature capAI (comma separated names, e.g.
 * "BodyDetectionFrame,BodyTrackNew").
 */
public class DeviceCapAIs {
    private final Set<String> abilities = new HashSet<>();

    public DeviceCapAIs(String capAI) {
        if (!TextUtils.isEmpty(capAI)) {
            for (String s : capAI.split(",")) {
                if (!TextUtils.isEmpty(s.trim())) {
                    // Blank entries are skipped, and each name is trimmed and lower-cased with
                    // Locale.ROOT, so " BodyTrackNew ,," gives only bodytracknew.
                    abilities.add(s.trim().toLowerCase(Locale.ROOT));
                }
            }
        }
    }

    public boolean isSupport(String ability) {
        // A null ability is never supported; a null or empty capAI leaves the set empty, so every
        // check is false.
        return ability != null && abilities.contains(ability.toLowerCase(Locale.ROOT));
    }

    public boolean isSupportBodyDetectionFrame() {
        return isSupport("BodyDetectionFrame");
    }

    public boolean isSupportBodyTrackNew() {
        return isSupport("BodyTrackNew");
    }
}
