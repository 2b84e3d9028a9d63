// Stands in for the cloud server's SIM calls (device settings area): a device's thing model, a card's carrier, SIM switch reports,
// and a car's watch time on its primary (SIM) line.
package com.tg.stub.cloud;

import com.tg.data.helper.DeviceTypeHelper;
import com.tg.helper.ThinkModelHelper;
import com.welveto.custom.config.ApiUrl;

import net.p2plink.SimulatedDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The thing model of a 4G device reports the card the simulated device uses (dualSimNum 2 internal, 1 external, and its
 * ICCID). The carriers of the cards the server knows are kept under settings("sim-cards") (the simulated device's two
 * cards at first). A reported switch is kept in the device's settings ("sim_switches") and sets its "iccid".
 * A car's watch time: "watch_time" seconds of its car service (none given: no limit, -1; no car service or an expired
 * one: 0), less the seconds reported watched (kept as "watch_used").
 */
final class SimEndpoints {

    private SimEndpoints() {
    }

    @SuppressWarnings("unchecked")
    static void register(CloudServer s) {
        CloudState st = s.state();
        Map<String, Object> cards = st.settings("sim-cards");
        cards.put(SimulatedDevice.SIM_ICCID, "CMCC");
        cards.put(SimulatedDevice.SIM_ICCID_EXTERNAL, "CUCC");
        s.on(ThinkModelHelper.APP_DEVICE_THING_MODEL, true, c -> {
            Map<String, Object> d = device(st, c);
            Map<String, Object> properties = new LinkedHashMap<>();
            if (DeviceTypeHelper.is4GDevice(String.valueOf(d.get("device_type")))) {
                int card = SimulatedDevice.shared().device(String.valueOf(d.get("uuid"))).simCard;
                properties.put("dualSimNum", String.valueOf(card));
                properties.put("dualSimIccid", SimulatedDevice.simIccid(card));
            }
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("properties", properties);
            return model;
        });
        s.on(ApiUrl.DEVICE_GET_OPERATOR, true, c -> {
            String iccid = c.require("iccid");
            Object carrier = cards.get(iccid);
            if (carrier == null) throw new CloudServer.ApiError(404, "unknown SIM card");
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("iccid", iccid);
            card.put("carrier_identifier", carrier);
            return card;
        });
        s.on(ApiUrl.TOOLS_SIM, true, c -> {
            Map<String, Object> d = device(st, c);
            String uuid = String.valueOf(d.get("uuid"));
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("old_iccid", c.require("old_iccid"));
            report.put("new_iccid", c.require("new_iccid"));
            synchronized (st) {
                ((List<Object>) st.settings(uuid).computeIfAbsent("sim_switches", k -> new ArrayList<>())).add(report);
                d.put("iccid", report.get("new_iccid"));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("uuid", uuid);
            answer.put("iccid", report.get("new_iccid"));
            return answer;
        });
        s.on(ApiUrl.APP_WATCH_TIME_QUERY, true, c -> watchTime(st, device(st, c), 0));
        s.on(ApiUrl.APP_WATCH_TIME_REPORT, true, c -> watchTime(st, device(st, c), Long.parseLong(c.require("duration"))));
    }

    private static Map<String, Object> watchTime(CloudState st, Map<String, Object> d, long watched) {
        Map<String, Object> settings = st.settings(String.valueOf(d.get("uuid")));
        Map<?, ?> car = st.runningService(String.valueOf(d.get("uuid")), "car");
        long total = 0;
        if (car != null) {
            Object granted = car.get("watch_time");
            total = granted instanceof Number ? ((Number) granted).longValue() : -1;
        }
        long used;
        synchronized (st) {
            used = ((Number) settings.getOrDefault("watch_used", 0L)).longValue() + watched;
            settings.put("watch_used", used);
        }
        Map<String, Object> time = new LinkedHashMap<>();
        time.put("total", total);
        time.put("used", used);
        time.put("available", total == -1 ? -1 : Math.max(0, total - used));
        return time;
    }

    private static Map<String, Object> device(CloudState st, CloudServer.Call c) throws CloudServer.ApiError {
        Map<String, Object> d = st.device(c.user, c.require("uuid"));
        if (d == null) throw new CloudServer.ApiError(CloudEndpoints.ERR_NO_DEVICE, "no such device");
        return d;
    }
}
