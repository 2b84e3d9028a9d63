/*
 * Maps message event type strings to their display settings through a table built once when the
 * class loads, and reports whether a type carries no media. The static block fills a HashMap keyed
 * by the same string passed as each MessageDisplay's first argument, along with an icon resource,
 * two string resources and a boolean flag. get reads that table, and isNoMediaEvent checks a fixed
 * list of types. Both methods are static, and the table is only written during class
 * initialisation, so every caller shares one fixed set of entries.
 */
package com.tg.message.msg;

import android.text.TextUtils;

import com.tg.message.R;

import java.util.HashMap;
import java.util.Map;

public class MessageDisplayMapping {
    /**
     * Keyed by event type; entries are added only in the static block below and never removed, so
     * the contents are fixed once the class is loaded.
     */
    private static final Map<String, MessageDisplay> displays = new HashMap<>();

    static {
        // Each entry gives an icon and then two string resources. For most types the two strings
        // are the same id; only sound, motion, body, car and pet use different ones. The final
        // flag is true only for body, car, pet and livestock.
        displays.put("invalid-acc", new MessageDisplay("invalid-acc", R.drawable.ic_brirolin_global_icon_message_password_error, R.string.password_consecutive_errors, R.string.password_consecutive_errors, false));
        displays.put("intrude", new MessageDisplay("intrude", R.drawable.ic_brirolin_global_icon_message_lock_break, R.string.door_lock_been_break, R.string.door_lock_been_break, false));
        displays.put("doorbell", new MessageDisplay("doorbell", R.drawable.ic_brirolin_global_icon_message_call, R.string.message_filter_event_doorbell_call_answered, R.string.message_filter_event_doorbell_call_answered, false));
        displays.put("answered", new MessageDisplay("answered", R.drawable.ic_brirolin_global_icon_message_call, R.string.message_filter_event_doorbell_call_answered, R.string.message_filter_event_doorbell_call_answered, false));
        displays.put("missed", new MessageDisplay("missed", R.drawable.ic_brirolin_global_icon_message_call, R.string.message_filter_event_doorbell_call_missed, R.string.message_filter_event_doorbell_call_missed, false));
        displays.put("lock_abnormal", new MessageDisplay("lock_abnormal", R.drawable.ic_brirolin_global_icon_message_lock_abnormal, R.string.message_type_abnormal, R.string.message_type_abnormal, false));
        displays.put("lock_alarm", new MessageDisplay("lock_alarm", R.drawable.ic_brirolin_global_icon_message_lock_alert, R.string.message_type_alert, R.string.message_type_alert, false));
        displays.put("passby", new MessageDisplay("passby", R.drawable.ic_brirolin_global_icon_message_stay, R.string.message_filter_event_doorbell_passby, R.string.message_filter_event_doorbell_passby, false));
        displays.put("stay", new MessageDisplay("stay", R.drawable.ic_brirolin_global_icon_message_stay, R.string.message_filter_event_doorbell_stay, R.string.message_filter_event_doorbell_stay, false));
        displays.put("sound", new MessageDisplay("sound", R.mipmap.voice, R.string.message_filter_event_sound, R.string.message_event_sound, false));
        displays.put("tempL", new MessageDisplay("tempL", R.mipmap.icon_temperature, R.string.txt_low_temp_tip, R.string.txt_low_temp_tip, false));
        displays.put("tempH", new MessageDisplay("tempH", R.mipmap.icon_temperature, R.string.txt_high_temp_tip, R.string.txt_high_temp_tip, false));
        displays.put("humidL", new MessageDisplay("humidL", R.mipmap.icon_humidity, R.string.txt_low_humid_tip, R.string.txt_low_humid_tip, false));
        displays.put("humidH", new MessageDisplay("humidH", R.mipmap.icon_humidity, R.string.txt_high_humid_tip, R.string.txt_high_humid_tip, false));
        displays.put("motion", new MessageDisplay("motion", R.mipmap.move, R.string.message_filter_event_move, R.string.message_event_move, false));
        // pir shares the move icon with motion but uses message_event_move for both strings, where
        // motion uses a filter string first.
        displays.put("pir", new MessageDisplay("pir", R.mipmap.move, R.string.message_event_move, R.string.message_event_move, false));
        displays.put("body", new MessageDisplay("body", R.mipmap.person, R.string.message_filter_event_body, R.string.message_event_body, true));
        displays.put("car", new MessageDisplay("car", R.drawable.ic_brirolin_global_icon_message_car, R.string.message_type_car, R.string.message_event_car, true));
        displays.put("pet", new MessageDisplay("pet", R.drawable.ic_brirolin_global_icon_message_pet, R.string.message_filter_type_pet, R.string.message_found_pet, true));
        displays.put("set-off", new MessageDisplay("set-off", R.mipmap.car_setoff, R.string.message_filter_event_start, R.string.message_filter_event_start, false));
        // A HashMap keeps only the last value put for a key, so the later short-linger put with
        // icon_event_park replaces this one, and get returns that later entry.
        displays.put("short-linger", new MessageDisplay("short-linger", R.mipmap.car_setoff, R.string.message_filter_event_stop, R.string.message_filter_event_stop, false));
        displays.put("g-sensor", new MessageDisplay("g-sensor", R.mipmap.gsensor, R.string.message_filter_event_gsensor, R.string.message_filter_event_gsensor, false));
        displays.put("lowbattery", new MessageDisplay("lowbattery", R.drawable.ic_brirolin_global_icon_message_battery, R.string.message_filter_event_lowbattery, R.string.message_filter_event_lowbattery, false));
        displays.put("speed-up", new MessageDisplay("speed-up", R.mipmap.speed_up, R.string.message_filter_event_speed_up, R.string.message_filter_event_speed_up, false));
        displays.put("speed-down", new MessageDisplay("speed-down", R.mipmap.speed_down, R.string.message_filter_event_speed_down, R.string.message_filter_event_speed_down, false));
        displays.put("power-on", new MessageDisplay("power-on", R.mipmap.power_on, R.string.message_filter_event_power_on, R.string.message_filter_event_power_on, false));
        displays.put("short-linger", new MessageDisplay("short-linger", R.mipmap.icon_event_park, R.string.message_filter_event_stop, R.string.message_filter_event_stop, false));
        displays.put("efence-in", new MessageDisplay("efence-in", R.mipmap.geofence_enter, R.string.message_filter_event_geofence_enter, R.string.message_filter_event_geofence_enter, false));
        displays.put("efence-out", new MessageDisplay("efence-out", R.mipmap.geofence_exit, R.string.message_filter_event_geofence_exit, R.string.message_filter_event_geofence_exit, false));
        // trip_start shares the car_setoff icon with set-off but points at different string
        // resources.
        displays.put("trip_start", new MessageDisplay("trip_start", R.mipmap.car_setoff, R.string.message_filter_event_setoff, R.string.message_filter_event_setoff, false));
        displays.put("trip_end", new MessageDisplay("trip_end", R.mipmap.power_on_small, R.string.message_filter_event_park, R.string.message_filter_event_park, false));
        displays.put("livestock", new MessageDisplay("livestock",
                R.drawable.ic_brirolin_global_icon_message_livestock, R.string.message_type_livestock, R.string.message_type_livestock, true));
    }

    /**
     * Returns true only for the two temperature types, the two humidity types and lowbattery.
     * TextUtils.equals compares null safely, so a null type yields false rather than throwing.
     */
    public static boolean isNoMediaEvent(String type) {
        return TextUtils.equals(type, "tempL") || TextUtils.equals(type, "tempH")
                || TextUtils.equals(type, "humidL") || TextUtils.equals(type, "humidH")
                || TextUtils.equals(type, "lowbattery");
    }

    /**
     * Returns the configured display for the type, or null when the type has no entry. For
     * example, get("motion") gives the move-icon entry, while an unlisted string or null gives
     * null, so callers must handle a null result.
     */
    public static MessageDisplay get(String type) {
        if (displays.containsKey(type)) {
            return displays.get(type);
        }
        return null;
    }
}
