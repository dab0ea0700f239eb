package com.galdetia.doraemon.data.cache;

import com.galdetia.doraemon.util.calendar.CalendarConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory store of calendar set-ups, kept for the life of the process under the key of the screen
 * that built them.
 */
public class CalendarCache {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final CalendarCache INSTANCE = new CalendarCache();

    /**
     * The map is not synchronized and nothing here removes an entry. A second put under the same
     * key replaces the first.
     */
    private final Map<String, CalendarConfig> configs = new HashMap<>();

    private CalendarCache() {
    }

    public static CalendarCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, CalendarConfig config) {
        configs.put(key, config);
    }

    /**
     * Returns null when nothing was put under the key.
     */
    public CalendarConfig get(String key) {
        return configs.get(key);
    }
}
