package com.star.union.network.entity.request;

import com.star.union.network.ElvaTorSDK;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Body of a statistics report: the event name, its prefix and the caller's data. The data is
 * copied into a map so that Gson writes it as a plain JSON object.
 */
public class DataReport {
    public int game_id;
    public String event;
    public String prefix;
    public Map<String, Object> data = new LinkedHashMap<>();
    public long ts;

    public static DataReport create(JSONObject data, String event, String prefix) {
        DataReport dataReport = new DataReport();
        // game_id comes from getGameName(), which yields the int stored here.
        dataReport.game_id = ElvaTorSDK.getInstance().getSdkParams().getGameName();
        dataReport.event = event;
        dataReport.prefix = prefix;
        // Null data leaves an empty map, written as {}.
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // The linked map keeps the keys in the order the JSON object gave them.
                dataReport.data.put(key, data.opt(key));
            }
        }
        // Whole seconds: 1234567 ms gives 1234.
        dataReport.ts = System.currentTimeMillis() / 1000;
        return dataReport;
    }
}
