package io.fennemex.oversea.distribute.util;

import android.content.Context;
import android.text.TextUtils;

import io.fennemex.oversea.distribute.data.ClientInternationalTO;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's texts by key: the server's localised pairs first, else the app string resource of that
 * name, else the key itself.
 */
public class StringResUtil {
    private static final Map<String, String> sServerStrings = new HashMap<>();
    private static Context sContext;

    private StringResUtil() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Replaces the server strings with the given pairs; a null TO or list keeps the current ones.
     */
    public static void init(Context context, ClientInternationalTO internationalTO) {
        init(context);
        if (internationalTO == null || internationalTO.getPairs() == null) {
            return;
        }
        synchronized (sServerStrings) {
            sServerStrings.clear();
            for (ClientInternationalTO.Pair pair : internationalTO.getPairs()) {
                if (!TextUtils.isEmpty(pair.getKey()) && pair.getValue() != null) {
                    sServerStrings.put(pair.getKey(), pair.getValue());
                }
            }
        }
    }

    public static String get(String key) {
        synchronized (sServerStrings) {
            String value = sServerStrings.get(key);
            if (value != null) {
                return value;
            }
        }
        if (sContext != null && !TextUtils.isEmpty(key)) {
            int id = sContext.getResources().getIdentifier(key, "string", sContext.getPackageName());
            if (id != 0) {
                return sContext.getString(id);
            }
        }
        return key;
    }
}
