/*
 * Catches uncaught exceptions for the process. For each one it posts the stack trace to the crash
 * report API, writes the trace to a timestamped log file, and then passes the crash on to the
 * handler that was installed before. init builds the single instance, and its constructor
 * registers it as the default handler. uncaughtException queues the report and file write on one
 * background thread, then sleeps for a second so that work can run before the earlier handler
 * takes over.
 */
package io.fennemex.oversea.distribute.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.android.volley.Request;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private volatile static CrashHandler sInstance = null;
    private Context mContext;

    /**
     * Holds whichever handler was the default before this one; it can be null, and the crash is
     * forwarded to it after local handling.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * SimpleDateFormat is not thread-safe; it is used only from the single executor thread.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd_HH-mm-ss");
    /**
     * A single worker thread runs the crash tasks one at a time, in the order they were submitted.
     */
    private ExecutorService mExecutorService =  Executors.newSingleThreadExecutor();

    /**
     * Constructing the handler also installs it, so init, which creates at most one instance, is
     * the only place registration happens.
     */
    private CrashHandler(Context context) {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        mContext = context;
    }

    private void exit() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    private void handleException(final Throwable ex) {
        // A null throwable is ignored; otherwise the work is queued and this method returns at
        // once.
        if (ex == null)
            return;
        mExecutorService.execute(new Runnable() {
            // Returns the path of a shared external folder, or null when external storage is not
            // mounted; a null result means no file is written.
            private String getCrashLogsDir() {
                String crashlogDir = null;
                File ret = null;
                final boolean isExternalStorageOK = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                if (isExternalStorageOK) {
                    String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.fennemex/crashLogs";
                    ret = new File(externalDir);
                    if (!ret.exists()) {
                        ret.mkdirs();
                    }
                    // If the shared folder could not be created or is not writable, the
                    // app-specific external files directory is used instead, which may also be
                    // null.
                    if (!ret.exists() || !ret.canWrite()) {
                        ret = mContext.getExternalFilesDir("crashLogs");
                    }
                }
                if (ret != null) {
                    crashlogDir = ret.getAbsolutePath();
                }
                return crashlogDir;
            }

            private void uploadCrashLog(String crashMsg) {
                final FennemexUser user = UserPluginManager.getInstance().getUser(mContext);
                String uid = "";
                // With no logged-in user, the report carries an empty uid.
                if (user != null) {
                    uid = user.getUserId();
                }
                // Caps the message at 65535 characters: a 70,000-character trace is sent as its
                // first 65535 characters.
                final String exception = crashMsg.length() > 65535 ? crashMsg.substring(0, 65535) : crashMsg;
                final ApiEntity crashReportApiEntity = UriHelper.getCrashReportApi(mContext, uid, exception);
                final GsonRequest<BaseTO> gsonRequest = new GsonRequest<BaseTO>(Request.Method.POST,
                        crashReportApiEntity.url, null, null, crashReportApiEntity.params, BaseTO.class);
                RequestManager.startRequest(mContext, gsonRequest);
            }

            @Override
            public void run() {
                String crashMsg = Log.getStackTraceString(ex);
                // The upload is queued before the file write, so a failure while writing the file
                // does not stop the report.
                uploadCrashLog(crashMsg);
                FileOutputStream fos = null;
                try {
                    String crashlogDir = getCrashLogsDir();
                    if (crashlogDir != null) {
                        String time = mSimpleDateFormat.format(new Date());
                        // The file name is "sdk-" plus the current time in the yyyyMMdd_HH-mm-ss
                        // pattern, plus ".log".
                        String logName = "sdk-" + time + ".log";
                        String logPath = crashlogDir + "/" + logName;
                        fos = new FileOutputStream(logPath);
                        fos.write(crashMsg.getBytes());
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing again in finally releases the stream when write threw before the
                    // close inside the try.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    public static CrashHandler init(Context context) {
        if (sInstance == null) {
            synchronized (CrashHandler.class) {
                if (sInstance == null) {
                    // The application context is stored so that no Activity is held; later calls
                    // return the first instance whatever context they pass.
                    sInstance = new CrashHandler(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.e("crashHandler", "thread = " + thread.getName() + ", msg = " + ex.getLocalizedMessage());
        handleException(ex);
        // give the background task time to report and save the log
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // With no earlier handler, the crash goes no further than the logging and the queued task.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
