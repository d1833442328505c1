/*
 * Keeps process-wide boolean flags keyed by string in one lazily created instance. getInstance
 * re-checks the volatile field inside a class lock so only one instance is built; isEnabled
 * reports false for keys never put or removed by clear.
 */
package com.lorvirio.db;

import java.util.concurrent.ConcurrentHashMap;

public class FlagCache {

    private static volatile FlagCache instance = null;
    ConcurrentHashMap<String, Boolean> flags = new ConcurrentHashMap<>();

    private FlagCache() {

    }

    public static FlagCache getInstance() {
        if (instance == null) {
            synchronized (FlagCache.class) {
                if (instance == null) {
                    instance = new FlagCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, boolean val) {
        flags.put(key, val);
    }

    public boolean isEnabled(String key) {
        return flags.size() > 0 && flags.get(key) != null ? flags.get(key) : false;
    }

    public void clear() {
        flags.clear();
    }


}
