package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's RemoteMessage: a push message with its data; b() is the name the
 * (obfuscated) caller uses for the sender (getFrom()).
 */
public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = new HashMap<String, String>(data);
    }

    public String getFrom() {
        return from;
    }

    public String b() {
        return getFrom();
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
