package com.android.common.util;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds small maps inline, such as the parameters of an analytics event.
 */
public class MapUtils {

    public static <K, V> Map.Entry<K, V> entry(K key, V value) {
        return new AbstractMap.SimpleEntry<>(key, value);
    }

    /**
     * Keeps the order of the entries; a later entry with the same key wins.
     */
    @SafeVarargs
    public static <K, V> Map<K, V> toMap(Map.Entry<K, V>... entries) {
        Map<K, V> map = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
