/*
 * Static helpers for string slicing and first-letter case changes, MD5 hex digests, random
 * alphanumeric strings, whole-file text reading and writing in the default charset, and reflective
 * mapping between JSON and an object's public fields. toBeanByJSON and toJSONByBean form a pair:
 * each walks getFields(), picks handling by the suffix of the field type's name, and recurses into
 * nested objects and list elements. The only shared state is the lazily created random generator
 * behind randomString. Most helpers print caught exceptions and return null, false or partial
 * results instead of throwing.
 */
package com.lorreno.opensdk.api.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工具类.
 */
public class Utils {

    public static String firstLetterLowerCase(String words) {
        // An empty string throws StringIndexOutOfBoundsException at substring(0, 1), and the case
        // change follows the default locale.
        return words.substring(0, 1).toLowerCase(Locale.getDefault()) + words.substring(1);
    }

    public static String firstLetterUpperCase(String words) {
        return words.substring(0, 1).toUpperCase(Locale.getDefault()) + words.substring(1);
    }

    public static String getSubString(String data, String str1, String str2) {
        String result = null;
        int index1 = data.indexOf(str1);
        if (index1 >= 0) {
            index1 += str1.length();
            // The search for str2 starts just past the end of str1, so with data "a[b]c", "[" and
            // "]": index1 becomes 2, index2 is 3, and the result is "b"; null if either marker is
            // missing.
            int index2 = data.indexOf(str2, index1);
            if (index2 >= 0) {
                result = data.substring(index1, index2);
            }
        }
        return result;
    }

    /**
     * Searches from the end. It finds the last str2, then the last str1 ending at or before it. Returns
     * null if either is missing.
     */
    public static String getSubStringFromLast(String data, String str1, String str2) {
        String result = null;
        int index2 = data.lastIndexOf(str2);
        if (index2 >= 0) {
            // Searching back from index2 - str1.length() keeps str1 from overlapping str2. For
            // "x<a>y<b>" with "<" and ">": index2 is 7, the search from 6 finds 5, and the result
            // is "b".
            int index1 = data.lastIndexOf(str1, index2 - str1.length());
            if (index1 >= 0) {
                result = data.substring(index1 + str1.length(), index2);
            }
        }
        return result;
    }

    public static String md5hex(String args) {
        String ret = null;

        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently on different platforms.
            byte[] p = m.digest(args.getBytes());
            StringBuilder sb = new StringBuilder(p.length * 2);

            for (byte aP : p) {
                // Masking with 255 turns the signed byte into 0..255, and values below 16 get a
                // leading zero so each byte gives two hex digits (0x0a gives "0a"), making a
                // 32-character result.
                if ((aP & 255) < 16) {
                    sb.append("0");
                }

                sb.append(Integer.toHexString(aP & 255));
            }

            ret = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return ret;
    }

    static final String VEC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    private static Random rand;

    public static String randomString(int length) {
        if (rand == null) {
            // Created on first use and then reused by every later call.
            rand = new SecureRandom();
        }
        String ret = "";
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 characters of VEC; a length of zero or
            // less gives "".
            ret += VEC.charAt(rand.nextInt(VEC.length()));
        }
        return ret;
    }

    public static String readTxtfile(File file) {
        String ret = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = fis.read(buff)) != -1) {
                sb.write(buff, 0, len);
            }
            // Bytes are gathered in 1024-byte chunks and decoded once at the end with the default
            // charset; any read failure leaves ret null.
            ret = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public static String readTxtfile(String fileName) {
        return readTxtfile(new File(fileName));
    }

    public static String repeatString(String data, int num) {
        String ret = "";
        for (int i = 0; i < num; i++) {
            // A num of zero or less returns "".
            ret += data;
        }
        return ret;
    }

    public static boolean saveTxtfile(String path, String data) {
        boolean ret = false;
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates an existing file, so the data replaces its content; ret
            // turns true only after both write and flush succeed.
            fos = new FileOutputStream(file);
            fos.write(data.getBytes());
            fos.flush();
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public static <T> T toBeanByJSON(JSONObject jo, Class<T> tc) {
        T ret = null;
        try {
            // Needs an accessible no-argument constructor; any exception during mapping is
            // printed, and the method then returns null or a partly filled instance.
            ret = tc.newInstance();
            for (Field field :
                    tc.getFields()) {
                // Only public fields are visited, and the branch is chosen by the type name's
                // suffix, so a field declared as Integer ("java.lang.Integer") skips the int
                // branch and reaches the later ones.
                String type = field.getType().getName();
                if (type.endsWith("int")) {
                    // The opt methods supply defaults for missing keys: 0 for numbers, false for
                    // booleans, "" for strings and NaN for doubles.
                    field.set(ret, jo.optInt(field.getName()));
                } else if (type.endsWith("long")) {
                    field.set(ret, jo.optLong(field.getName()));
                } else if (type.endsWith("double")) {
                    field.set(ret, jo.optDouble(field.getName()));
                } else if (type.endsWith("boolean")) {
                    field.set(ret, jo.optBoolean(field.getName()));
                } else if (type.endsWith("String")) {
                    field.set(ret, jo.optString(field.getName()));
                } else if (type.endsWith("List")) {
                    JSONArray ja = jo.optJSONArray(field.getName());
                    if (ja != null) {

                        // Elements are appended to the list the new instance already holds, or
                        // to a new one when it holds none.
                        Type ft = field.getGenericType();
                        // The field must be declared with a type argument such as List<String>; a
                        // raw List fails this cast and ends the mapping through the catch below.
                        ParameterizedType pft = (ParameterizedType) ft;
                        Type[] ats = pft.getActualTypeArguments();
                        Class<?> clazz = (Class<?>) (ats[0]);
                        type = clazz.getName();
                        @SuppressWarnings("unchecked")
                        List<Object> ls = (List<Object>) field.get(ret);
                        if (ls == null) {
                            field.set(ret, ls = new ArrayList<Object>());
                        }
                        if (type.endsWith("Integer")) {
                            for (int j = 0; j < ja.length(); j++) {
                                ls.add(ja.optInt(j));
                            }
                        } else if (type.endsWith("Long")) {
                            for (int j = 0; j < ja.length(); j++) {
                                ls.add(ja.optLong(j));
                            }
                        } else if (type.endsWith("Double")) {
                            for (int j = 0; j < ja.length(); j++) {
                                ls.add(ja.optDouble(j));
                            }
                        } else if (type.endsWith("Boolean")) {
                            for (int j = 0; j < ja.length(); j++) {
                                ls.add(ja.optBoolean(j));
                            }
                        } else if (type.endsWith("String")) {
                            for (int j = 0; j < ja.length(); j++) {
                                ls.add(ja.optString(j));
                            }
                        } else {
                            for (int j = 0; j < ja.length(); j++) {
                                // Any element type other than the five boxed ones is treated as a
                                // bean and mapped recursively from the element object.
                                ls.add(toBeanByJSON(ja.optJSONObject(j), clazz));
                            }
                        }
                    }
                } else if (jo.optJSONObject(field.getName()) != null) {
                    // A JSON object value is mapped recursively into a new instance of the field's
                    // declared type.
                    field.set(ret, toBeanByJSON(jo.optJSONObject(field.getName()), field.getType()));
                } else {
                    Object value = com.lorreno.opensdk.utils.Utils.toFieldValue(jo.opt(field.getName()), field.getType());
                    // Field.set rejects null for a primitive field, so a null value is only
                    // assigned to reference fields and primitives keep their default.
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(ret, value);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Writes the public fields as JSON text; a null List field is written as an empty array.
     */
    public static String toJSONByBean(Object obj) {
        StringBuilder ret = new StringBuilder("{");
        try {
            for (Field field :
                    obj.getClass().getFields()) {
                String keyName = "\"" + field.getName() + "\":";
                String type = field.getType().getName();
                if (type.endsWith("int") || type.endsWith("long") || type.endsWith("double") || type.endsWith("boolean")) {
                    // field.get boxes the primitive, and its toString supplies the JSON literal,
                    // for example 1.5 or true.
                    ret.append(keyName).append(field.get(obj)).append(",");
                } else if (type.endsWith("String")) {
                    ret.append(keyName).append(JSONObject.quote((String) field.get(obj))).append(",");
                } else if (type.endsWith("List")) {
                    ret.append(keyName).append("[");
                    @SuppressWarnings("unchecked")
                    List<Object> ls = (List<Object>) field.get(obj);
                    if (ls != null && ls.size() != 0) {
                        // The first element's class decides how the whole list is written, so
                        // every element is treated as that same kind.
                        type = ls.get(0).getClass().getName();
                        if (type.endsWith("Integer") || type.endsWith("Long") || type.endsWith("Double") || type.endsWith("Boolean")) {
                            for (Object t : ls) {
                                ret.append(t).append(",");
                            }
                        } else if (type.endsWith("String")) {
                            for (Object t : ls) {
                                ret.append(JSONObject.quote((String) t)).append(",");
                            }
                        } else {
                            for (Object t : ls) {
                                ret.append(toJSONByBean(t)).append(",");
                            }
                        }
                        // Drops the comma after the last element; this only runs when at least one
                        // element was written.
                        ret.replace(ret.length() - 1, ret.length(), "");
                    }
                    ret.append("],");
                } else {
                    Object value = field.get(obj);
                    // Any other field type is written as a nested object by recursion, or as null
                    // when unset.
                    ret.append(keyName).append(value == null ? "null" : toJSONByBean(value)).append(",");
                }
            }
            // A length above 1 means at least one field was written after "{", so the trailing
            // comma is removed; an object with no public fields gives "{}".
            if (ret.length() > 1) {
                ret.replace(ret.length() - 1, ret.length(), "");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        ret.append("}");
        return ret.toString();
    }

}
