// Stands in for the cloud server's name suggestions for a new device (add device area).
package com.tg.stub.cloud;

import com.welveto.custom.config.ApiUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Suggested names are kept under settings("name-suggestions"); the names the caller's devices already carry are left out. */
final class NamingEndpoints {

    private NamingEndpoints() {
    }

    static void register(CloudServer s) {
        CloudState st = s.state();
        st.settings("name-suggestions").put("names", new ArrayList<>(List.of("Living room", "Front door", "Garden", "Garage")));
        s.on(ApiUrl.NAMELIST, true, c -> {
            List<Object> names = new ArrayList<>((List<?>) st.settings("name-suggestions").get("names"));
            for (Map<String, Object> d : st.devicesOf(c.user)) names.remove(d.get("name"));
            return names;
        });
    }
}
