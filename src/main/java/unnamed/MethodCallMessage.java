package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// A method call on a channel: its name and arguments (a map, or the JSON object the codec read).
public final class MethodCallMessage {
    public final String method;
    public final Object args;

    public MethodCallMessage(String method, Object args) {
        this.method = method;
        this.args = args;
    }

    /** The arguments, with the JSON object that the codec read turned into a map. */
    public Object arguments() {
        if (!(args instanceof JSONObject)) {
            return args;
        }
        Map map = new LinkedHashMap();
        for (Iterator<String> keys = ((JSONObject) args).keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, ((JSONObject) args).opt(key));
        }
        return map;
    }

    /** The named argument, null when absent; a JSON array comes back as a list. */
    public Object argument(String key) {
        Object value;
        if (args instanceof Map) {
            value = ((Map) args).get(key);
        } else if (args instanceof JSONObject) {
            value = ((JSONObject) args).opt(key);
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
