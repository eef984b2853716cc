/*
 * Keeps the app process at foreground-service priority. A start with a non-null intent calls
 * setForeground. On API 18 through 24 it binds the nested AssistService. On other versions it
 * calls startForeground directly with a low-importance notification. In the bound path, the
 * connection callback puts both services in the foreground under the same notification id. It then
 * takes the helper out of the foreground with removal and unbinds.
 */
package io.fennemex.oversea.adj;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * 为了提高进程的优先级，常驻notification,提高了应用的进程优先级
 */
public class PromoteAdjService extends Service {
  private static final String TAG = "io.fennemex.oversea.adj.PromoteAdjService";
  /**
   * Shared by this service and AssistService, so both foreground calls in onServiceConnected post
   * under the same notification id.
   */
  private static final int NOTIFICATION_ID = 0x111;
  private static final String CHANNEL_ID = "promote-adj";
  private static final String CHANNEL_NAME = "choose picture";

  private volatile boolean stopFlag = false;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onDestroy() {
    stopFlag = true;
    super.onDestroy();
    // Passing true also removes the notification posted under NOTIFICATION_ID.
    stopForeground(true);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // The system delivers a null intent when it recreates a sticky service with no pending start,
    // so such a restart only stops the service and asks not to be recreated again.
    if (intent == null) {
      stopSelf();
      return START_NOT_STICKY;
    }
    setForeground();
    // START_STICKY asks the system to recreate the service after it is killed; that recreation is
    // the null-intent case handled above.
    return START_STICKY;
  }

  private AssistServiceConnection mServiceConnection;

  private void setForeground() {
    // JELLY_BEAN_MR2 is API 18 and N_MR1 is API 25, so the bind path covers APIs 18 to 24
    // inclusive.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
        && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
      // Reused while a bind is pending; onServiceConnected sets it back to null after unbinding,
      // so a later start creates a new one.
      if (mServiceConnection == null) {
        mServiceConnection = new AssistServiceConnection();
      }
      // BIND_AUTO_CREATE creates AssistService if it is not running; the work continues in
      // onServiceConnected.
      this.bindService(new Intent(this, AssistService.class), mServiceConnection, Service.BIND_AUTO_CREATE);
    } else {
      this.startForeground(NOTIFICATION_ID, getNotification());
    }
  }

  private Notification getNotification() {
    Intent nIntent = new Intent();
    // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent, whose
    // target is an empty Intent.
    PendingIntent nc = PendingIntent.getActivity(this, 0, nIntent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    // The empty channel id is replaced by CHANNEL_ID below on API 26 and later, where channels
    // exist.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "")
        .setContentTitle("foreground service")
        .setContentText("service is running...")
        .setTicker("service is running")
        .setPriority(-1)
        .setWhen(System.currentTimeMillis())
        .setDefaults(NotificationCompat.DEFAULT_ALL)
        .setSound(null)
        .setAutoCancel(true)
        .setContentIntent(nc);
    // Calling createNotificationChannel again with the same id does not add a second channel, so
    // building the notification repeatedly is harmless.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
          NotificationManager.IMPORTANCE_LOW);
      channel.setSound(null, null);
      channel.setShowBadge(false);
      mManager.createNotificationChannel(channel);
      builder.setChannelId(CHANNEL_ID);
    }
    return builder.build();
  }

  @SuppressLint("Registered")
  public static class AssistService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
      // Each bind returns a new binder that hands out this service instance directly; the cast in
      // onServiceConnected relies on both services sharing one process.
      return new LocalBinder();
    }

    public class LocalBinder extends Binder {
      public AssistService getService() {
        return AssistService.this;
      }
    }
  }

  private class AssistServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      PromoteAdjService.AssistService assistService = ((PromoteAdjService.AssistService.LocalBinder) service)
          .getService();
      // Order matters: this service enters the foreground first, then the helper posts under the
      // same id. Removing the helper's foreground state with true then clears that shared
      // notification id.
      PromoteAdjService.this.startForeground(NOTIFICATION_ID, getNotification());
      assistService.startForeground(NOTIFICATION_ID, getNotification());
      assistService.stopForeground(true);
      // Unbinds as soon as the sequence above has run, so AssistService is only held for this one
      // step.
      PromoteAdjService.this.unbindService(PromoteAdjService.this.mServiceConnection);
      mServiceConnection = null;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }
  }
}
