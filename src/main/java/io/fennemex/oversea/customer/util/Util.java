/*
 * Stateless helpers over Android display, input, connectivity and time APIs, plus a lookup of the
 * publishing channel in the app's config. Only isFastDoubleClick keeps state: the last accepted
 * click time, shared by every caller in the process and guarded by synchronization.
 */
package io.fennemex.oversea.customer.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import io.fennemex.oversea.distribute.data.FennemexConfig;
import io.fennemex.oversea.distribute.plugin.PluginFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Screen, time, input and network helpers shared by the customer-service and chat SDKs.
 */
public class Util {
    private static final long DOUBLE_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    public static int dip2px(Context context, float dp) {
        // Adds 0.5 before the int cast to round to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5 = 26.75, cast to 26 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // This width follows the current orientation and may leave out system bars;
        // getRealScreenSize gives the whole display.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The whole display, system bars included.
     */
    public static Point getRealScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isFullScreen(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        // Only the window's FLAG_FULLSCREEN flag is checked; bars hidden through system UI
        // visibility do not count.
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True for a second click within 500 ms of the last one that was let through.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // lastClickTime starts at 0, so the first click always passes. A rejected click does not
        // move the time, so clicks at 0, 300 and 600 ms give false, true, false.
        if (lastClickTime > 0 && now - lastClickTime < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFromNet(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /**
     * The full picture behind a thumbnail URL: a query string (such as an image-resize request)
     * is dropped.
     */
    public static String getRealImagePath(String url) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        return query >= 0 ? url.substring(0, query) : url;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, and isConnected also rules out a
        // network that is still connecting.
        return info != null && info.isConnected();
    }

    public static String getTime(long time, String pattern) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe; it
        // formats in the device's default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * The time of a chat message: hours and minutes today, the date otherwise.
     */
    public static String getChatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Today means the same year and day of year in the default time zone, so a message from
        // yesterday evening gets the full date.
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return getTime(time, today ? "HH:mm" : "yyyy-MM-dd HH:mm");
    }

    /**
     * The publishing channel (channel in the app's config), "0" when it has none.
     */
    public static String getChannelId(Context context) {
        FennemexConfig config = PluginFactory.getInstance().getConfig(context);
        // Falls back to "0" both when the plugin gives no config and when the config has no
        // channel.
        return config == null || config.getChannel() == null ? "0" : config.getChannel();
    }
}
