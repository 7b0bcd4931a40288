/*
 * Small unmodifiable maps built from key-value pairs.
 */
package app.collection;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MapFactory {
    private MapFactory() {
    }

    /**
     * Puts the first pair, then the second, so when k1 equals k2 the second value wins and the map
     * holds one entry.
     */
    public static <K, V> Map<K, V> of(K k1, V v1, K k2, V v2) {
        Map<K, V> map = new HashMap<>();
        map.put(k1, v1);
        map.put(k2, v2);
        return Collections.unmodifiableMap(map);
    }
}
