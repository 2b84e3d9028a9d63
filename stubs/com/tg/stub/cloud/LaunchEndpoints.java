// Stands in for the cloud server's launch API: the app's ad slots, the ad platform config and the SDK token check.
package com.tg.stub.cloud;

import com.tg.stub.cloud.CloudServer.ApiError;
import com.welveto.custom.config.ApiUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The handler table of the ad calls and the host-app token check. Each server keeps its own config:
 * by default no slot shows an ad, the global ad switch is off and no host app is known;
 * {@link #config(CloudServer)} changes it.
 */
public final class LaunchEndpoints {

    /** The ad config one server answers with. */
    public static final class Config {
        /** Slot names of /app/system/ad ("open_screen", "hot_open_screen", ...). */
        public final List<String> slots = new CopyOnWriteArrayList<>();
        /** Global switch of /app/ad/get: 0 = all ads off. */
        public volatile int globalAdSwitch = 0;
        public volatile int backupAdSwitch = 0;
        /** Platforms of /app/ad/get, each a map of name, app_id, app_key and list (placements). */
        public final List<Map<String, Object>> platforms = new CopyOnWriteArrayList<>();
        /** Ads the user closed (/app/ad/close), by ad id. */
        public final Set<String> closed = new CopyOnWriteArraySet<>();
        /** Host apps that may use the SDK: app id to its token. */
        public final Map<String, String> thirdPartyApps = new ConcurrentHashMap<>();

        /** Adds a placement of a platform (the platform is added on first use). */
        public Config placement(String platform, String adId, String thirdId, String adType, int loadTimeoutMs) {
            Map<String, Object> p = null;
            for (Map<String, Object> existing : platforms) {
                if (platform.equals(existing.get("name"))) p = existing;
            }
            if (p == null) {
                p = new LinkedHashMap<>();
                p.put("name", platform);
                p.put("app_id", platform + "-app");
                p.put("app_key", "");
                p.put("list", new CopyOnWriteArrayList<Map<String, Object>>());
                platforms.add(p);
            }
            Map<String, Object> pl = new LinkedHashMap<>();
            pl.put("ad_id", adId);
            pl.put("third_id", thirdId);
            pl.put("ad_type", adType);
            pl.put("switch", 1);
            pl.put("switch_timeout_ms", 0);
            pl.put("load_timeout_ms", loadTimeoutMs);
            pl.put("show_interval_ms", 0);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> list = (List<Map<String, Object>>) p.get("list");
            list.add(pl);
            return this;
        }
    }

    static final int ERR_TOKEN = 30001;

    private static final Map<CloudServer, Config> CONFIGS = new WeakHashMap<>();

    private LaunchEndpoints() {
    }

    public static synchronized Config config(CloudServer s) {
        return CONFIGS.computeIfAbsent(s, k -> new Config());
    }

    static void register(CloudServer s) {
        Config cfg = config(s);
        // the app's ad slots
        s.on(ApiUrl.APP_AD_CONFIG, false, c -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("list", new ArrayList<>(cfg.slots));
            return out;
        });
        // the ad platforms and their placements
        s.on(ApiUrl.APP_GET_AD, false, c -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("global_ad_switch", cfg.globalAdSwitch);
            out.put("backup_ad_switch", cfg.backupAdSwitch);
            out.put("list", new ArrayList<>(cfg.platforms));
            return out;
        });
        s.on(ApiUrl.APP_AD_CLOSE, false, c -> {
            cfg.closed.add(c.require("ad_id"));
            return null;
        });

        // a host app's token (TGSdk.initSdk)
        s.on(ApiUrl.APP_CHECK_TOKEN, false, c -> {
            String appId = c.require("app_id");
            String token = c.require("token");
            if (!token.equals(cfg.thirdPartyApps.get(appId))) {
                throw new ApiError(ERR_TOKEN, "invalid app id or token");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("app_id", appId);
            return out;
        });
    }
}
