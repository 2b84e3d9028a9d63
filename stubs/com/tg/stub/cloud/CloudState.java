// Stands in for the cloud server's storage: accounts, sessions, devices, messages and settings, in memory.
package com.tg.stub.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/** All state of the stand-in server; every method is synchronized on this object. */
public final class CloudState {

    public static final class User {
        public final long id;
        public final String account;
        public String password;
        public String nickName;
        public String timezone = "";

        User(long id, String account, String password) {
            this.id = id;
            this.account = account;
            this.password = password;
            this.nickName = account;
        }
    }

    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new LinkedHashMap<>();
    /** Devices by id; each is the JSON object the device list answers with. */
    private final Map<Long, Map<String, Object>> devices = new LinkedHashMap<>();
    /** Alarm messages by msg_id; each carries its device uuid. */
    private final Map<Long, Map<String, Object>> messages = new LinkedHashMap<>();
    /** Per device uuid, the settings the app has written (alarm switch, guard, ...). */
    private final Map<String, Map<String, Object>> settings = new LinkedHashMap<>();
    /** Share codes handed out: code to device id. */
    private final Map<String, Long> shareCodes = new LinkedHashMap<>();

    public synchronized User register(String account, String password) {
        if (users.containsKey(account)) return null;
        User u = new User(ids.incrementAndGet(), account, password);
        users.put(account, u);
        return u;
    }

    /** A new session token when the password matches the registered one, else null. */
    public synchronized String login(String account, String password) {
        User u = users.get(account);
        if (u == null || !u.password.equals(password)) return null;
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return token;
    }

    public synchronized void logout(String token) {
        tokens.remove(token);
    }

    public synchronized User userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized User user(String account) {
        return users.get(account);
    }

    public synchronized User userById(long id) {
        for (User u : users.values()) {
            if (u.id == id) return u;
        }
        return null;
    }

    /** Binds a device to the user (a uuid already bound to another user is refused with null). */
    public synchronized Map<String, Object> bind(User owner, String uuid, String name, String deviceType) {
        Map<String, Object> existing = deviceByUuid(uuid);
        if (existing != null) {
            return ((Number) existing.get("user_id")).longValue() == owner.id ? existing : null;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        long id = ids.incrementAndGet();
        d.put("id", id);
        d.put("uuid", uuid);
        d.put("name", name == null || name.isEmpty() ? "Camera" : name);
        // without a type in the call, the type the device reported of itself (its settings' device_type)
        d.put("device_type", deviceType == null || deviceType.isEmpty() ? settings(uuid).getOrDefault("device_type", "camera") : deviceType);
        d.put("password", "pw" + id);
        d.put("timezone", owner.timezone);
        // the firmware it runs, full and as the dotted number
        d.put("current_version", "IPC_V2.0.0_2312");
        d.put("current_version_code", "2.0.0");
        d.put("is_share", 0);
        d.put("is_online", 1);
        d.put("is_open", 1);
        // a SIM device waits for its card to be activated (actived 2: nothing to activate)
        d.put("actived", com.tg.data.helper.DeviceTypeHelper.is4GDevice(String.valueOf(d.get("device_type"))) ? 0 : 2);
        d.put("user_id", owner.id);
        d.put("owner", owner.nickName);
        d.put("battery", 100);
        d.put("live_time", 0L);
        d.put("created_at", System.currentTimeMillis() / 1000);
        devices.put(id, d);
        return d;
    }

    public synchronized List<Map<String, Object>> devicesOf(User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : devices.values()) {
            if (((Number) d.get("user_id")).longValue() == u.id || sharedWith(d, u)) out.add(d);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static boolean sharedWith(Map<String, Object> d, User u) {
        Object s = d.get("shared_with");
        return s instanceof List && ((List<Long>) s).contains(u.id);
    }

    /** The user's device by numeric id or by uuid, else null. */
    public synchronized Map<String, Object> device(User u, String idOrUuid) {
        for (Map<String, Object> d : devicesOf(u)) {
            if (String.valueOf(d.get("id")).equals(idOrUuid) || String.valueOf(d.get("uuid")).equals(idOrUuid)) return d;
        }
        return null;
    }

    public synchronized Map<String, Object> deviceByUuid(String uuid) {
        for (Map<String, Object> d : devices.values()) {
            if (uuid.equals(d.get("uuid"))) return d;
        }
        return null;
    }

    public synchronized boolean unbind(User u, String idOrUuid) {
        Map<String, Object> d = device(u, idOrUuid);
        if (d == null) return false;
        if (((Number) d.get("user_id")).longValue() != u.id) {
            // one it was shared with only stops sharing it
            ((List<?>) d.get("shared_with")).remove(Long.valueOf(u.id));
            return true;
        }
        devices.remove(((Number) d.get("id")).longValue());
        messages.values().removeIf(m -> d.get("uuid").equals(m.get("uuid")));
        settings.remove(String.valueOf(d.get("uuid")));
        return true;
    }

    /** Adds an alarm message of a device (as the device would report it); time in seconds. */
    public synchronized Map<String, Object> addMessage(String uuid, String type, long time) {
        Map<String, Object> m = new LinkedHashMap<>();
        long id = ids.incrementAndGet();
        Map<String, Object> d = deviceByUuid(uuid);
        m.put("msg_id", String.valueOf(id));
        m.put("uuid", uuid);
        m.put("device_id", d == null ? "" : String.valueOf(d.get("id")));
        m.put("message_type", type);
        m.put("tag", type);
        m.put("tag_name", tagName(type));
        m.put("tag_msg", tagName(type));
        m.put("nickname", d == null ? "" : d.get("name"));
        m.put("start_ts", time);
        m.put("start_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date(time * 1000)));
        messages.put(id, m);
        return m;
    }

    /** The device's service of this kind (storage, car...) that its settings hold under "service", while unexpired; else null. */
    public Map<?, ?> runningService(String uuid, String kind) {
        Object service = settings(uuid).get("service");
        Object held = service instanceof Map ? ((Map<?, ?>) service).get(kind) : null;
        Object until = held instanceof Map ? ((Map<?, ?>) held).get("expiration_time") : null;
        return until instanceof Number && ((Number) until).longValue() > System.currentTimeMillis() / 1000 ? (Map<?, ?>) held : null;
    }

    /** The server's name of an event tag; a tag it has no name for is named by itself. */
    public static String tagName(String tag) {
        return Map.of("body", "Person", "car", "Vehicle", "pet", "Pet", "motion", "Motion", "sound", "Sound").getOrDefault(tag, tag);
    }

    /** The messages of the user's devices, newest first; uuid narrows to one device when set. */
    public synchronized List<Map<String, Object>> messagesOf(User u, String uuid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : devicesOf(u)) {
            if (uuid != null && !uuid.isEmpty() && !uuid.equals(d.get("uuid"))) continue;
            for (Map<String, Object> m : messages.values()) {
                if (d.get("uuid").equals(m.get("uuid"))) out.add(m);
            }
        }
        out.sort((a, b) -> Long.compare(((Number) b.get("start_ts")).longValue(), ((Number) a.get("start_ts")).longValue()));
        return out;
    }

    /** Deletes the user's messages with these ids; answers how many went. */
    public synchronized int deleteMessages(User u, List<String> ids) {
        int n = 0;
        for (Map<String, Object> m : messagesOf(u, null)) {
            if (ids.contains(String.valueOf(m.get("msg_id")))) {
                messages.remove(Long.parseLong(String.valueOf(m.get("msg_id"))));
                n++;
            }
        }
        return n;
    }

    /** The settings map of a device (created empty on first use). */
    public synchronized Map<String, Object> settings(String uuid) {
        return settings.computeIfAbsent(uuid, k -> new LinkedHashMap<>());
    }

    public synchronized String newShareCode(Map<String, Object> device) {
        String code = String.valueOf(100000 + (ids.incrementAndGet() % 900000));
        shareCodes.put(code, ((Number) device.get("id")).longValue());
        return code;
    }

    /** Shares the device of the code with the user; false for an unknown code. */
    @SuppressWarnings("unchecked")
    public synchronized boolean acceptShareCode(User u, String code) {
        Long id = shareCodes.remove(code);
        if (id == null || !devices.containsKey(id)) return false;
        Map<String, Object> d = devices.get(id);
        List<Long> with = (List<Long>) d.computeIfAbsent("shared_with", k -> new ArrayList<Long>());
        if (!with.contains(u.id)) with.add(u.id);
        return true;
    }
}
