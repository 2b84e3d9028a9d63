// Stands in for the cloud server's object storage: access tokens and the stored recordings.
package com.tg.stub.cloud;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The storage token names the plain-HTTP platform and the base url of the stored objects; an
 * object is then read with GET /objects/KEY (404 when absent), and put with PUT /objects/KEY.
 */
final class PlaybackEndpoints {

    static final String OBJECTS = "/objects/";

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
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
