/*
 * Keeps one random guest id in the private "guest" SharedPreferences file. getGuestUUID returns
 * the stored id, or creates and stores a new one; restore writes a given id only when none is
 * stored yet, so it never replaces an existing one.
 */
package io.fennemex.oversea.distribute.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Util class for guest uuid.
 */

public class GuestUUIDUtil {
    private static final String SP_NAME = "guest";
    private static final String KEY_GUEST = "guest_uuid";
    private GuestUUIDUtil() {
    }

    public static String getGuestUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_GUEST, "");
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        // The new random id is written with apply, which updates the in-memory preferences at
        // once, so the next read in this process sees it before the disk write finishes.
        uuid = UUID.randomUUID().toString();

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_GUEST, uuid);
        editor.apply();
        return uuid;
    }

    public static void restore(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_GUEST, "");
        if (TextUtils.isEmpty(uuid)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_GUEST, data);
            editor.apply();
        }
    }
}
