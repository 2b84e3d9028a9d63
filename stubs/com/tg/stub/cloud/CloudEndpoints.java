// Stands in for the cloud server's API: the account, device, message and settings endpoints.
package com.tg.stub.cloud;

import com.tg.stub.cloud.CloudServer.ApiError;
import com.tg.stub.cloud.CloudServer.Call;
import com.tg.data.helper.DeviceTypeHelper;
import com.welveto.custom.config.ApiUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The handler table of the account, device, message and settings calls. */
final class CloudEndpoints {

    static final int ERR_ACCOUNT_EXISTS = 10001;
    static final int ERR_LOGIN = 10002;
    static final int ERR_NO_DEVICE = 20001;
    // the code the app reads as "bound by another account"
    static final int ERR_BOUND_BY_OTHER = 51934;
    // the code the app reads as "the device has not come online yet" (it polls on, or sets the device up)
    static final int ERR_NOT_ONLINE = 51933;
    static final int ERR_SHARE_CODE = 20003;
    static final String ALARM_AUDIO = "alarm-audio/";

    private CloudEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static void register(CloudServer s) {
        CloudState st = s.state();

        // account
        s.on(ApiUrl.USER_LOGOUT, true, c -> {
            st.logout(c.token);
            return null;
        });
        s.on(ApiUrl.APP_USER_INFO, true, c -> userInfo(c.user, null));
        s.on(ApiUrl.APP_MODIFYNAME, true, c -> {
            String name = first(c, "nick_name", "nickname", "name");
            if (name.isEmpty()) throw new ApiError(400, "missing name");
            c.user.nickName = name;
            return userInfo(c.user, null);
        });
        s.on(ApiUrl.USER_SET_TIMEZONE, true, c -> {
            c.user.timezone = first(c, "timezone", "tz");
            return null;
        });

        // devices
        s.on("/app/device/bind", true, c -> {
            String uuid = c.require("uuid");
            String type = c.str("device_type");
            // the type the device reported of itself comes before the one the app read from the code
            if (type.isEmpty() && c.str("scan_result").contains("&") && st.settings(uuid).get("device_type") == null) {
                type = c.str("scan_result").substring(c.str("scan_result").indexOf('&') + 1);
            }
            // a device not bound yet binds only once it has come online (its settings' is_online 1, as it reports itself)
            if (st.deviceByUuid(uuid) == null && !Integer.valueOf(1).equals(st.settings(uuid).get("is_online"))) {
                throw new ApiError(ERR_NOT_ONLINE, "device is not online yet");
            }
            Map<String, Object> d = st.bind(c.user, uuid, c.str("name"), type);
            if (d == null) throw new ApiError(ERR_BOUND_BY_OTHER, "device is bound by another account");
            if (!c.str("tz").isEmpty()) d.put("timezone", c.str("tz"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", d.get("id"));
            out.put("uuid", uuid);
            out.put("iccid", "");
            out.put("auth_status", 0);
            // 0: the data-plan notice applies (a SIM device without a plan or data for life)
            boolean planNotice = DeviceTypeHelper.is4GDevice(String.valueOf(d.get("device_type"))) && d.get("sim_server_data") == null
                    && !Integer.valueOf(1).equals(d.get("is_life_long_device"));
            out.put("is_notice_free_combo", planNotice ? 0 : 1);
            return out;
        });
        s.on(ApiUrl.DEVICE_LIST_DETAIL, true, c -> {
            List<Map<String, Object>> all = new ArrayList<>();
            String keyword = c.str("keyword");
            String uuid = c.str("uuid");
            for (Map<String, Object> d : st.devicesOf(c.user)) {
                if (!uuid.isEmpty() && !uuid.equals(d.get("uuid"))) continue;
                if (!keyword.isEmpty() && !String.valueOf(d.get("name")).contains(keyword)) continue;
                // a device shared with the caller is listed as shared
                Map<String, Object> shown = new LinkedHashMap<>(d);
                shown.remove("shared_with");
                shown.put("is_share", ((Number) d.get("user_id")).longValue() == c.user.id ? 0 : 1);
                // haveStorage: the storage service its service query answers is running
                shown.put("haveStorage", st.runningService(String.valueOf(d.get("uuid")), "storage") != null);
                all.add(shown);
            }
            int page = Math.max(1, intOr(c.str("page"), 1));
            int size = Math.max(1, intOr(first(c, "page_size", "pageSize", "limit"), 100));
            int from = Math.min(all.size(), (page - 1) * size);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("total", all.size());
            out.put("devices", all.subList(from, Math.min(all.size(), from + size)));
            return out;
        });
        s.on(ApiUrl.APP_DEVICE_DETAIL, true, c -> device(st, c));
        s.on(ApiUrl.DEVICE_GET_PASSWORD, true, c -> device(st, c));
        s.on(ApiUrl.DEVICE_ALTER, true, c -> {
            Map<String, Object> d = device(st, c);
            d.put("name", c.require("name"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", d.get("id"));
            out.put("uuid", d.get("uuid"));
            out.put("name", d.get("name"));
            return out;
        });
        s.on(ApiUrl.DEVICE_SET_TIMEZONE, true, c -> {
            device(st, c).put("timezone", c.require("timezone"));
            return null;
        });
        s.on(ApiUrl.DEVICE_UNBIND, true, c -> {
            if (!st.unbind(c.user, first(c, "device_id", "uuid"))) throw new ApiError(ERR_NO_DEVICE, "no such device");
            return "success";
        });
        s.on(ApiUrl.DEVICE_SERVICE_QUERY, true, c -> perDevice(st, c, d -> {
            // storage, ai, sim, car: what the settings of the device hold under "service" (none by default)
            Map<String, Object> service = new LinkedHashMap<>();
            Object stored = st.settings(String.valueOf(d.get("uuid"))).get("service");
            if (stored instanceof Map) service.putAll((Map<String, Object>) stored);
            return service;
        }));
        s.on(ApiUrl.DEVICE_LOCATION_QUERY, true, c -> perDevice(st, c, d -> {
            Map<String, Object> pos = new LinkedHashMap<>();
            pos.put("uuid", d.get("uuid"));
            pos.put("latitude", 0.0);
            pos.put("longitude", 0.0);
            return pos;
        }));
        s.on(ApiUrl.DEVICE_BATTERY_QUERY, true, c -> perDevice(st, c, d -> {
            Map<String, Object> battery = new LinkedHashMap<>();
            battery.put("uuid", d.get("uuid"));
            battery.put("qoe", d.get("battery"));
            battery.put("charging", d.getOrDefault("charging", 0));
            battery.put("low_battery", d.getOrDefault("low_battery", 0));
            return battery;
        }));
        s.on(ApiUrl.APP_LIVE_TIME, true, c -> perDevice(st, c, d -> d.get("live_time")));
        s.on(ApiUrl.GET_SHARE_CODE, true, c -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("code", st.newShareCode(device(st, c)));
            return out;
        });
        s.on(ApiUrl.VERIFY_SHARE_CODE, true, c -> {
            if (!st.acceptShareCode(c.user, c.require("code"))) throw new ApiError(ERR_SHARE_CODE, "share code invalid");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("status", 1);
            return out;
        });

        // messages
        s.on(ApiUrl.DEVICE_MESSAGE_DELETE, true, c -> {
            List<String> ids = new ArrayList<>(c.list("msg_id"));
            ids.addAll(c.list("ids"));
            ids.addAll(c.list("id"));
            return st.deleteMessages(c.user, ids);
        });

        // settings
        s.on(ApiUrl.APP_ALARM_MSG_SWITCHER, true, c -> alarm(st, c));
        // the push switches kept per device: an item is on when its tag is in push_params
        s.on(ApiUrl.NOTIFY_SETTING, true, c -> {
            Map<String, Object> alarm = alarm(st, c);
            List<Object> on = c.params.has("push_params") ? CloudServer.GSON.fromJson(c.params.get("push_params"), List.class) : new ArrayList<>();
            for (Map<String, Object> item : (List<Map<String, Object>>) alarm.get("item")) item.put("status", on.contains(item.get("tag")));
            alarm.put("interval", intOr(c.str("push_interval"), 0));
            if (c.params.has("undisturbed")) alarm.put("undisturbed", CloudServer.GSON.fromJson(c.params.get("undisturbed"), Map.class));
            alarm.put("push_params", on);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("push_params", on);
            return out;
        });
        // alarm sounds: the objects kept under alarm-audio/ID/NAME (a few made up here, and any put there)
        s.putObject(ALARM_AUDIO + "1/Chime", tone(4));
        s.putObject(ALARM_AUDIO + "2/Siren", tone(16));
        s.on(ApiUrl.BELL_AUDIO_LIST, true, c -> {
            List<Map<String, Object>> sounds = new ArrayList<>();
            for (String key : new java.util.TreeSet<>(s.objects.keySet())) {
                String[] part = key.split("/");
                if (!key.startsWith(ALARM_AUDIO) || part.length != 3) continue;
                Map<String, Object> sound = new LinkedHashMap<>();
                sound.put("id", part[1]);
                sound.put("name", part[2]);
                sound.put("description", part[2]);
                sound.put("urls", List.of(s.baseUrl() + PlaybackEndpoints.OBJECTS + key));
                sounds.add(sound);
            }
            return sounds;
        });
        s.on(ApiUrl.APP_AI_GUARD_INFO, true, c -> settingsOf(st, c).getOrDefault("guard", new LinkedHashMap<>()));
        s.on(ApiUrl.APP_AI_GUARD_UPDATE_INFO, true, c -> {
            Map<String, Object> guard = new LinkedHashMap<>();
            c.params.entrySet().forEach(e -> guard.put(e.getKey(), CloudServer.GSON.fromJson(e.getValue(), Object.class)));
            settingsOf(st, c).put("guard", guard);
            return null;
        });
        s.on(ApiUrl.APP_GET_GLOBAL_CONFIG, false, c -> st.settings("global"));
        // schemes of other apps that pages may open (the app matches by "contains", so no http here)
        s.on(ApiUrl.APP_GET_GLOBAL_SCHEME_WHITELIST, false, c -> new ArrayList<>(Arrays.asList("line://", "tel:", "mailto:", "market://")));
        s.on(ApiUrl.APP_SYSTEM_POPUPS, false, c -> noPopup());
        s.on(ApiUrl.APP_SYSTEM_POPUPS_DETAIL, false, c -> noPopup());
    }

    /** A device's push settings, at first its event switches all on. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> alarm(CloudState st, Call c) throws ApiError {
        return (Map<String, Object>) settingsOf(st, c).computeIfAbsent("alarm", k -> {
            Map<String, Object> alarm = new LinkedHashMap<>();
            alarm.put("item", new ArrayList<>(Arrays.asList(pushItem("motion", "Motion"), pushItem("sound", "Sound"))));
            alarm.put("interval", 0);
            return alarm;
        });
    }

    private static Map<String, Object> pushItem(String tag, String name) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("tag", tag);
        item.put("tag_name", name);
        item.put("status", true);
        return item;
    }

    /** A made-up alarm sound: a second of G.711A square wave, period 2 * halfPeriod samples. */
    private static byte[] tone(int halfPeriod) {
        byte[] b = new byte[8000];
        for (int i = 0; i < b.length; i++) b[i] = (byte) ((i / halfPeriod) % 2 == 0 ? 0xA5 : 0x25);
        return b;
    }

    private static String first(Call c, String... keys) {
        for (String k : keys) {
            if (!c.str(k).isEmpty()) return c.str(k);
        }
        return "";
    }

    private static int intOr(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, Object> userInfo(CloudState.User u, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.id);
        m.put("account", u.account);
        m.put(u.account.contains("@") ? "email" : "mobile", u.account);
        m.put("nickname", u.nickName);
        m.put("timezone", u.timezone);
        if (token != null) {
            m.put("access_token", token);
            m.put("refresh_token", token);
            m.put("expires_in", 30 * 24 * 3600);
        }
        return m;
    }

    private static Map<String, Object> device(CloudState st, Call c) throws ApiError {
        Map<String, Object> d = st.device(c.user, first(c, "device_id", "uuid"));
        if (d == null) throw new ApiError(ERR_NO_DEVICE, "no such device");
        return d;
    }

    private static Map<String, Object> settingsOf(CloudState st, Call c) throws ApiError {
        return st.settings(String.valueOf(device(st, c).get("uuid")));
    }

    private interface PerDevice {
        Object value(Map<String, Object> device);
    }

    /** A map keyed by uuid for the uuids asked ("a,b,"), the user's own devices only. */
    private static Map<String, Object> perDevice(CloudState st, Call c, PerDevice f) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String uuid : c.list("uuid")) {
            Map<String, Object> d = st.device(c.user, uuid);
            if (d != null) out.put(uuid, f.value(d));
        }
        return out;
    }

    private static Map<String, Object> noPopup() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("show", false);
        return m;
    }
}
