// Stands in for the cloud server's object storage: access tokens and the stored recordings.
package com.tg.stub.cloud;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Cloud recordings are the stored objects keyed DEVICE/OSSID/START_MS, each a 5-second segment:
 * /query/event lists, per recording of the device, its first to last second within the asked
 * window. /v2/config/detail says whether device videos may be downloaded (allowDownload), and
 * /v2/stats/report/streaming-record keeps each download report in streamingReports.
 * The storage token names the plain-HTTP platform and the base url of the stored objects; an
 * object is then read with GET /objects/KEY (for DEVICE/OSSID/MS the segment covering that time;
 * 404 when none), and put with PUT /objects/KEY.
 */
public final class PlaybackEndpoints {

    static final String OBJECTS = "/objects/";
    static final long SEGMENT_MS = 5000;

    /** Whether the platform lets users download device videos (/v2/config/detail). */
    public static volatile boolean allowDownload = true;
    /** The streaming reports received, as their params. */
    public static final List<Map<String, String>> streamingReports = new CopyOnWriteArrayList<>();

    private PlaybackEndpoints() {
    }

    static void register(CloudServer s) {
        s.on("/app/device/storage/token", true, c -> {
            String deviceId = c.require("device_id");
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("platform", "ct");
            token.put("url", s.baseUrl() + OBJECTS);
            token.put("bucket", "records");
            token.put("access_key_id", "key-" + c.user.id);
            token.put("access_key_secret", c.token);
            token.put("security_token", c.token);
            token.put("expiration", System.currentTimeMillis() / 1000 + 3600);
            token.put("device_id", deviceId);
            return token;
        });
        s.on("/query/event", true, c -> records(s, c.require("device_id"),
                Long.parseLong(c.require("start_timestamp")) * 1000, Long.parseLong(c.require("end_timestamp")) * 1000));
        s.on("/app/system/banner", true, c -> {
            Map<String, Object> banner = new LinkedHashMap<>();
            banner.put("show", false);
            return banner;
        });
        s.on("/v2/config/detail", true, c -> {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("download_device_video_permitted", allowDownload ? 1 : 0);
            return config;
        });
        s.on("/v2/stats/report/streaming-record", true, c -> {
            Map<String, String> report = new LinkedHashMap<>();
            for (String k : c.params.keySet()) report.put(k, c.str(k));
            streamingReports.add(report);
            return null;
        });
    }

    static void serveObject(CloudServer s, HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring(OBJECTS.length());
        if ("PUT".equals(ex.getRequestMethod())) {
            // an object storage client putting a file (path-style: /BUCKET/KEY, the bucket being "objects")
            s.putObject(key, ex.getRequestBody().readAllBytes());
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(s.objects.get(key))) + "\"");
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        byte[] body = s.objects.get(key);
        if (body == null) body = covering(s, key);
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        s.requestLog.add("GET " + OBJECTS + key);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * For a key DEVICE/OSSID/MS, the stored segment of that recording which covers the time, else the one
     * that begins within 5 s after it; the device named by its uuid or its id.
     */
    private static byte[] covering(CloudServer s, String key) {
        String[] asked = key.split("/");
        if (asked.length != 3 || !asked[2].matches("\\d+")) return null;
        Map<String, Object> d = s.state().deviceByUuid(asked[0]);
        long at = Long.parseLong(asked[2]);
        // the segment covering the time, else the one starting within the segment's length after it (the app
        // asks from 5-second marks and plays a time up to 5 s before a recording begins)
        for (long t : new long[]{at, at + SEGMENT_MS - 1}) {
            for (String device : new String[]{asked[0], d == null ? asked[0] : String.valueOf(d.get("id"))}) {
                String prefix = device + "/" + asked[1] + "/";
                for (Map.Entry<String, byte[]> e : s.objects.entrySet()) {
                    String start = e.getKey().startsWith(prefix) ? e.getKey().substring(prefix.length()) : "";
                    if (start.matches("\\d+") && Long.parseLong(start) <= t && t < Long.parseLong(start) + SEGMENT_MS) return e.getValue();
                }
            }
        }
        return null;
    }

    /** The device's recordings that overlap [fromMs, toMs], as "normal" records. */
    private static Map<String, Object> records(CloudServer s, String deviceId, long fromMs, long toMs) {
        Map<String, long[]> spans = new TreeMap<>();
        String prefix = deviceId + "/";
        for (String key : s.objects.keySet()) {
            String[] parts = key.split("/");
            if (!key.startsWith(prefix) || parts.length != 3) continue;
            long start = Long.parseLong(parts[2]);
            if (start + SEGMENT_MS <= fromMs || start > toMs) continue;
            long[] span = spans.computeIfAbsent(parts[1], k -> new long[]{start, start + SEGMENT_MS});
            span[0] = Math.min(span[0], start);
            span[1] = Math.max(span[1], start + SEGMENT_MS);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Map<String, Object>> normal = new ArrayList<>();
        for (Map.Entry<String, long[]> e : spans.entrySet()) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("ossid", e.getKey());
            record.put("start_time", format.format(new Date(Math.max(e.getValue()[0], fromMs))));
            record.put("end_time", format.format(new Date(Math.min(e.getValue()[1], toMs))));
            normal.add(record);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("normal", normal);
        data.put("event", new ArrayList<>());
        return data;
    }
}
