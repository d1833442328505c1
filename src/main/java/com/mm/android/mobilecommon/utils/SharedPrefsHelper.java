/*
 * Stores and reads values in one private SharedPreferences file through a process-wide singleton.
 * getInstance records the application context that getPreferences uses to open the file lazily, so
 * it must run before any read or write. Primitives and strings are stored directly. Objects and
 * lists are Java-serialized, Base64-encoded and kept as strings, then read back by reversing those
 * steps. Every write commits synchronously, and a failed read falls back to the caller's default.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class SharedPrefsHelper {
    /**
     * Static and overwritten by every getInstance call, but read only once, when getPreferences
     * first opens the file.
     */
    private static Context appContext = null;

    /**
     * Cached after the first getPreferences call, so later changes to appContext do not reopen the
     * file.
     */
    private SharedPreferences preferences = null;

    private SharedPrefsHelper() {
    }

    private SharedPreferences getPreferences() {
        // Opening waits until first use; calling this before any getInstance dereferences a null
        // appContext and throws NullPointerException.
        if (null == preferences) {
            // 延迟创建
            preferences = appContext.getSharedPreferences("dh_data", Context.MODE_PRIVATE);
        }

        return preferences;
    }

    /**
     * INSTANCE is created when this nested class is first loaded on the first getInstance call;
     * the JVM does that once and thread-safely.
     */
    private static class SingletonHolder {
        private static SharedPrefsHelper INSTANCE = new SharedPrefsHelper();
    }

    public static SharedPrefsHelper getInstance(Context context) {
        // The application context is kept, not the passed one, so an Activity passed in is not
        // held by the static field.
        appContext = context.getApplicationContext();
        return SingletonHolder.INSTANCE;
    }

    /**
     * A missing key reads as an empty string.
     */
    public String getString3(String key) {
        return getPreferences().getString(key, "");
    }

    public String getString2(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * The object graph must be Serializable, or writeObject throws an IOException that is logged,
     * and nothing is stored. getObject decodes through the same Base64Utils helper.
     */
    public void putObject(String key, Object object) {
        SharedPreferences sp = getPreferences();
        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(object);
            // 将字节流编码成base64的字符窜
            String serUserObjectBuffer = new String(Base64Utils.encode(baos.toByteArray()));

            // 得到需要存入的用户对象
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, serUserObjectBuffer);
            // commit writes synchronously on the calling thread; its boolean result is ignored
            // here, as in the other setters.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

    }

    /**
     * Same scheme as putObject, but encoded with android.util.Base64 DEFAULT; getList decodes with
     * that same helper.
     */
    public void putList(String key, List<?> object) {
        SharedPreferences sp = getPreferences();
        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(object);
            // 将字节流编码成base64的字符窜
            String serUserObjectBuffer = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT), "UTF-8");
            // 得到需要存入的用户对象
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, serUserObjectBuffer);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public Object getObject(String key, Object defValue) {
        String buf = getPreferences().getString(key, "");
        // An absent key and a stored empty string both return defValue untouched.
        if (!TextUtils.isEmpty(buf)) {
            byte[] serUserObjectByte = Base64Utils.decode(buf);
            ByteArrayInputStream bais = new ByteArrayInputStream(serUserObjectByte);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                // defValue is replaced only on success, so on any caught exception the caller's
                // default is also the failure result.
                defValue = ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
        return defValue;
    }

    public List<?> getList(String key, List<?> defValue) {
        String buf = getPreferences().getString(key, "");
        if (!TextUtils.isEmpty(buf)) {
            byte[] serUserObjectByte = Base64.decode(buf, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(serUserObjectByte);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                defValue = (List<?>) ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return defValue;

    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as false here and as 0 in getLong.
     */
    public boolean getBoolean2(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public long getLong(String key) {
        return getPreferences().getLong(key, 0);
    }
}
