/* Stand-in for Google Tag Manager (Play services, not served): loads the bundled default container and keeps pushed events. */
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataLayer {
    private final List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();

    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public void pushEvent(String event, Map<String, Object> update) {
        Map<String, Object> entry = new HashMap<String, Object>(update);
        entry.put("event", event);
        events.add(entry);
    }

    public List<Map<String, Object>> getEvents() {
        return events;
    }
}
