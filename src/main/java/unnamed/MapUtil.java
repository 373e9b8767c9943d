package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

// Maps built from pairs, keeping their order.
public final class MapUtil {
    private MapUtil() {}

    public static LinkedHashMap ofPairs(KeyValue[] pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length * 2);
        for (KeyValue pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }

    // A new map of first's entries, then second's (which win on equal keys).
    public static LinkedHashMap plus(Map first, Map second) {
        LinkedHashMap map = new LinkedHashMap(first);
        map.putAll(second);
        return map;
    }
}
