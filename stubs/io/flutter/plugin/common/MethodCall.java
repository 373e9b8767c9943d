package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// Stand-in for the Flutter embedding's method call: its name and arguments (a map, or the JSON
// object the codec read).
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The arguments, with the JSON object that the codec read turned into a map. */
    public Object arguments() {
        if (!(arguments instanceof JSONObject)) {
            return arguments;
        }
        Map map = new LinkedHashMap();
        for (Iterator<String> keys = ((JSONObject) arguments).keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, ((JSONObject) arguments).opt(key));
        }
        return map;
    }

    /** The named argument, null when absent; a JSON array comes back as a list. */
    public Object argument(String key) {
        Object value;
        if (arguments instanceof Map) {
            value = ((Map) arguments).get(key);
        } else if (arguments instanceof JSONObject) {
            value = ((JSONObject) arguments).opt(key);
        } else {
            return null;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.opt(i));
            }
            return list;
        }
        return value;
    }
}
