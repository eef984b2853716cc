/*
 * Wraps one private SharedPreferences file, named from CHAT plus this class name, behind a lazily
 * created singleton. Every getter and setter reads or writes sp directly. So sp must already be
 * set before any of them runs, either by the constructor from the SDK application or by a later
 * init call. Objects are stored as Gson JSON strings under a key.
 */
package io.fennemex.oversea.chat.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import io.fennemex.oversea.chat.ChatSdkHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrefUtil {
    private static PrefUtil instance;
    private static final String PREF_NAME = "CHAT" + PrefUtil.class.getName();
    private SharedPreferences sp;

    /**
     * If the SDK has no application yet, sp stays null until init is called with a context.
     */
    private PrefUtil() {
        Application app = ChatSdkHelper.get().getApplication();
        if (app == null) {
            return;
        }
        init(app);
    }

    public static PrefUtil get() {
        if (instance == null) {
            synchronized (PrefUtil.class) {
                if (instance == null) {
                    instance = new PrefUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Also clears the cached instance, so the next get builds a new one and opens the preferences
     * again.
     */
    public void destroy() {
        sp = null;
        instance = null;
    }

    public List<String> getAllKeys() {
        Map<String, ?> map = sp.getAll();
        // Returns a copy of the key set, so callers can change the list without affecting the
        // stored preferences.
        return map != null ? new ArrayList<>(map.keySet()) : null;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return this.sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return this.sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return this.sp.getLong(key, defValue);
    }

    /**
     * Reads the JSON written by saveObject; any parse exception yields null instead of
     * propagating.
     */
    public <T> T getObject(String key, Class<T> cls) {
        String json = getString(key, "");
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public <T> T getObject(String key, Type type) {
        String json = getString(key, "");
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public String getString(String key, String defValue) {
        return this.sp.getString(key, defValue);
    }

    /**
     * Does nothing once sp is set, so repeated calls keep the first handle; a failure is only
     * logged and leaves sp null.
     */
    public void init(Context context) {
        if (sp != null) {
            return;
        }
        try {
            sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            Log.i("PrefUtil", "error=" + e.getMessage());
        }
    }

    public void remove(String key) {
        // apply changes the in-memory value at once and writes to disk without blocking the
        // caller.
        sp.edit().remove(key).apply();
    }

    public void saveBoolean(String key, boolean value) {
        this.sp.edit().putBoolean(key, value).apply();
    }

    public void saveInt(String key, int value) {
        this.sp.edit().putInt(key, value).apply();
    }

    public void saveLong(String key, long value) {
        this.sp.edit().putLong(key, value).apply();
    }

    public void saveObject(String key, Object obj) {
        saveString(key, new Gson().toJson(obj));
    }

    public void saveString(String key, String value) {
        this.sp.edit().putString(key, value).apply();
    }
}
