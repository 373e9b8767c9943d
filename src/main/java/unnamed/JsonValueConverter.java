package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a Java value into one that org.json takes: null as JSONObject.NULL, collections and
 * arrays as JSONArray, maps as JSONObject (keys as strings), JSON values, booleans, numbers and
 * strings as they are, a char as a string, anything else as its toString().
 */
public final class JsonValueConverter {
    private JsonValueConverter() {}

    public static Object convert(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof JSONArray || value instanceof JSONObject || value == JSONObject.NULL
                || value instanceof Boolean || value instanceof Number || value instanceof String) {
            return value;
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection) value) {
                array.put(convert(item));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.put(convert(Array.get(value, i)));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    object.put(String.valueOf(entry.getKey()), convert(entry.getValue()));
                } catch (org.json.JSONException e) {
                    throw new IllegalArgumentException("Invalid JSON", e);
                }
            }
            return object;
        }
        return value.toString();
    }
}
