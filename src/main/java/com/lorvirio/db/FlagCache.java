/*
 * Holds one shared map of string-keyed boolean flags behind a lazily built single instance, which
 * callers use to set, query or wipe flags.
 */
package com.lorvirio.db;

import java.util.concurrent.ConcurrentHashMap;

public class FlagCache {

    /**
     * Volatile so the double-checked creation below hands other threads a fully built instance.
     */
    private static volatile FlagCache instance = null;
    ConcurrentHashMap<String, Boolean> flags = new ConcurrentHashMap<>();

    private FlagCache() {

    }

    public static FlagCache getInstance() {
        if (instance == null) {
            synchronized (FlagCache.class) {
                // Rechecked under the lock so two threads racing past the first check build one
                // instance.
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
        // Reads the key once; a missing key reads as false.
        Boolean val = flags.get(key);
        return val != null && val;
    }

    public void clear() {
        flags.clear();
    }


}
