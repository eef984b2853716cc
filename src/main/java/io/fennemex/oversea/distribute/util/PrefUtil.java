/*
 * Wraps one private SharedPreferences file of the application in a process-wide instance. It
 * offers typed getters and savers, plus a Gson layer that stores objects as JSON strings under a
 * key.
 */
package io.fennemex.oversea.distribute.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The SDK's settings in one SharedPreferences file; objects are kept as JSON.
 */
public class PrefUtil {
    private static final String PREF_NAME = "fennemex_sdk_pref";
    /**
     * Shared by every caller; getInstance is synchronized so that two threads cannot create it at
     * once.
     */
    private static PrefUtil sInstance;

    private final Context appContext;
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private PrefUtil(Context appContext) {
        this.appContext = appContext;
        sp = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The settings of the given context's application.
     */
    public static synchronized PrefUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Compares application contexts, so any activity of the same app reuses the instance,
        // while a different application context replaces it.
        if (sInstance == null || sInstance.appContext != appContext) {
            sInstance = new PrefUtil(appContext);
        }
        return sInstance;
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * Null when the key is absent or its JSON does not parse as the type.
     */
    public <T> T getObject(String key, Type type) {
        // Any Gson failure, such as a stored value that is not valid JSON for the type, becomes
        // null rather than an exception.
        try {
            return gson.fromJson(sp.getString(key, ""), type);
        } catch (Exception e) {
            return null;
        }
    }

    public <T> T getObject(String key, Class<T> cls) {
        return getObject(key, (Type) cls);
    }

    public void saveInt(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        sp.edit().putInt(key, value).apply();
    }

    public void saveLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void saveString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void saveObject(String key, Object value) {
        saveString(key, gson.toJson(value));
    }
}
