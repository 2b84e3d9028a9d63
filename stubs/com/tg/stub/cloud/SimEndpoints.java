// Stands in for the cloud server's SIM calls (device settings area): a device's thing model, a card's carrier, SIM switch reports.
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
    }

    private static Map<String, Object> device(CloudState st, CloudServer.Call c) throws CloudServer.ApiError {
        Map<String, Object> d = st.device(c.user, c.require("uuid"));
        if (d == null) throw new CloudServer.ApiError(CloudEndpoints.ERR_NO_DEVICE, "no such device");
        return d;
    }
}
