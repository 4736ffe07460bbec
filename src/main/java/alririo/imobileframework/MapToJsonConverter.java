package alririo.imobileframework;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns a map of event parameters into the JSON text the analytics reports carry.
 */
public class MapToJsonConverter {

    public static String convert(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
