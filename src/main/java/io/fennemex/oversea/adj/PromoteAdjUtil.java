package io.fennemex.oversea.adj;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Starts {@link PromoteAdjService} while the user is in another app (picking a picture), so the
 * game's process keeps a foreground priority, and stops it when the result is back.
 */
public class PromoteAdjUtil {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PromoteAdjService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent);
        } else {
            activity.startService(intent);
        }
    }

    public static void stop(Activity activity) {
        activity.stopService(new Intent(activity, PromoteAdjService.class));
    }
}
