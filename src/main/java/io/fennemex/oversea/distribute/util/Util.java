package io.fennemex.oversea.distribute.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Small helpers of the publishing SDK: device values, text formats and argument checks; sizes are the customer
 * SDK's.
 */
public class Util extends io.fennemex.oversea.customer.util.Util {
    private static final long FAST_CLICK_INTERVAL_MS = 800;
    private static long sLastClickTime;

    private Util() {
    }

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * True when the previous call was less than 800 ms ago.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = sLastClickTime != 0 && now - sLastClickTime < FAST_CLICK_INTERVAL_MS;
        sLastClickTime = now;
        return fast;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static String getMacAddress(Context context) {
        return DeviceUUIDUtil.getMacAddress(context);
    }

    /**
     * Empty when the app may not read it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Keeps the first three characters of the mailbox name: "someone@mail.com" gives "som***@mail.com".
     */
    public static String trimEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return email;
        }
        int at = email.indexOf('@');
        if (at < 0) {
            return email;
        }
        return email.substring(0, Math.min(3, at)) + "***" + email.substring(at);
    }

    /**
     * The time left until the given epoch second, as days, hours and minutes ("6d 23h 59m"); 0 when
     * it has passed.
     */
    public static String formatRemainTime(long endTimeSeconds) {
        long remain = Math.max(0, endTimeSeconds - System.currentTimeMillis() / 1000);
        long days = remain / 86400;
        long hours = remain % 86400 / 3600;
        long minutes = remain % 3600 / 60;
        return days + "d " + hours + "h " + minutes + "m";
    }
}
