package com.company.NetSDK;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stands in for the device SDK (com.company.NetSDK, not served): the data plumbing of the stand-in.
 * A device keeps each config in its stored form, JSON text; PacketData/ParseData turn the SDK
 * structures into that text and back, and the SDK's out-parameters of type Integer are written
 * the way the SDK writes them (the caller hands a fresh Integer and reads it back).
 */
final class SimData {
    private static final Gson GSON = new Gson();
    private static final sun.misc.Unsafe UNSAFE;
    private static final long INTEGER_VALUE;

    static {
        try {
            Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            UNSAFE = (sun.misc.Unsafe) f.get(null);
            INTEGER_VALUE = UNSAFE.objectFieldOffset(Integer.class.getDeclaredField("value"));
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private SimData() {
    }

    /** Writes an out-parameter. A shared (cached) Integer is left alone, as writing it would change every use of that value. */
    static void setOut(Integer box, int value) {
        if (box == null || box == Integer.valueOf(box.intValue())) {
            return;
        }
        UNSAFE.putInt(box, INTEGER_VALUE, value);
    }

    static String toJson(Object structure) {
        return GSON.toJson(structure);
    }

    static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** The text of a char buffer up to its first 0. */
    static String text(char[] buffer) {
        if (buffer == null) {
            return "";
        }
        int n = 0;
        while (n < buffer.length && buffer[n] != 0) {
            n++;
        }
        return new String(buffer, 0, n);
    }

    static String text(byte[] buffer) {
        if (buffer == null) {
            return "";
        }
        int n = 0;
        while (n < buffer.length && buffer[n] != 0) {
            n++;
        }
        return new String(buffer, 0, n, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Writes text into a char buffer, ended by 0; false when it does not fit. */
    static boolean put(String text, char[] buffer, int size) {
        int room = Math.min(size, buffer == null ? 0 : buffer.length);
        if (text.length() + 1 > room) {
            return false;
        }
        text.getChars(0, text.length(), buffer, 0);
        buffer[text.length()] = 0;
        return true;
    }

    static boolean put(String text, byte[] buffer) {
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        if (buffer == null || bytes.length + 1 > buffer.length) {
            return false;
        }
        java.util.Arrays.fill(buffer, (byte) 0);
        System.arraycopy(bytes, 0, buffer, 0, bytes.length);
        return true;
    }

    static void putString(String text, byte[] field) {
        java.util.Arrays.fill(field, (byte) 0);
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, field.length - 1));
    }

    static void putString(String text, char[] field) {
        java.util.Arrays.fill(field, (char) 0);
        text.getChars(0, Math.min(text.length(), field.length - 1), field, 0);
    }

    /**
     * Fills target (a structure or an array of structures) from the stored form (the fields it
     * holds; the others keep their values). A stored array
     * read into one structure gives its first element; one stored structure read into an array
     * fills the first slot.
     */
    static boolean parseInto(String json, Object target) {
        if (target == null || json == null || json.isEmpty()) {
            return false;
        }
        JsonElement element;
        try {
            element = JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return false;
        }
        if (target.getClass().isArray()) {
            JsonArray items;
            if (element.isJsonArray()) {
                items = element.getAsJsonArray();
            } else {
                items = new JsonArray();
                items.add(element);
            }
            int n = Math.min(items.size(), Array.getLength(target));
            for (int i = 0; i < n; i++) {
                Object slot = Array.get(target, i);
                if (slot != null && items.get(i).isJsonObject()) {
                    copyPresent(items.get(i).getAsJsonObject(), GSON.fromJson(items.get(i), slot.getClass()), slot);
                }
            }
            return true;
        }
        if (element.isJsonArray()) {
            if (element.getAsJsonArray().size() == 0) {
                return false;
            }
            element = element.getAsJsonArray().get(0);
        }
        if (!element.isJsonObject()) {
            return false;
        }
        copyPresent(element.getAsJsonObject(), GSON.fromJson(element, target.getClass()), target);
        return true;
    }

    /** Copies the fields that the stored form holds; the others keep the caller's values. */
    private static void copyPresent(com.google.gson.JsonObject stored, Object from, Object to) {
        for (Class<?> c = to.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !stored.has(f.getName())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(to, f.get(from));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** A deep copy of a structure, through its stored form. */
    @SuppressWarnings("unchecked")
    static <T> T copyOf(T structure) {
        return (T) GSON.fromJson(GSON.toJson(structure), structure.getClass());
    }

    /** Copies every instance field of from into to (same class), so the caller's object holds the values. */
    static void copy(Object from, Object to) {
        for (Class<?> c = to.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(to, f.get(from));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
