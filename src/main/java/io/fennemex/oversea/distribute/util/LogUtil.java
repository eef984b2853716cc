/*
 * Routes SDK log messages to logcat under one fixed tag and, optionally, to a dated request log
 * file. checkDebug must run first, because it sets the static DEBUG and SAVE_REQUEST_ENABLED flags
 * from marker files. Until it runs, only e and w print and logRequest does nothing. d, i and v
 * print only when DEBUG is set. Long messages are split into 500-character logcat lines, and file
 * writes go through one background thread so they are appended in call order.
 */
package io.fennemex.oversea.distribute.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LogUtil {

    private static final String TAG = "dgSdk";
    private static final int LENGTH = 500;

    static boolean DEBUG = false;

    /**
     * Three states: 0 means not yet checked, 1 means the savelog marker was found, and -1 means it
     * was not. Only 0 makes the file check run again.
     */
    private static int SAVE_REQUEST_ENABLED = 0;
    private static FileLogger fileLogger = null;

    /**
     * Debug logging turns on if a "debug" marker file exists under ".fennemex" in shared external
     * storage or in the app's external files dir. Once true it stays true.
     */
    public static void checkDebug(Context context) {
        checkSaveRequestEnabled(context);
        if (DEBUG) {
            return;
        }
        if (!Environment.isExternalStorageEmulated()) {
            return;
        }
        File debugFile = new File(Environment.getExternalStorageDirectory(), ".fennemex" + File.separator + "debug");
        DEBUG = debugFile.exists();
        if (!DEBUG) {
            debugFile = new File(context.getExternalFilesDir(".fennemex"), "debug");
            DEBUG = debugFile.exists();
        }
    }

    private static void checkSaveRequestEnabled(Context context) {
        if (SAVE_REQUEST_ENABLED != 0) {
            return;
        }
        File requestLogFile = new File(context.getExternalFilesDir(".fennemex"), "savelog");
        if (requestLogFile.exists()) {
            SAVE_REQUEST_ENABLED = 1;
            // The file name comes from the date at the first check and is not recomputed for the
            // rest of the process.
            String fileName = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
            fileLogger = new FileLogger(new File(context.getExternalFilesDir(".fennemex"), "request" + File.separator + fileName));
        } else {
            SAVE_REQUEST_ENABLED = -1;
            fileLogger = null;
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // The caller's tag is folded into the message, and every line is logged under the
            // shared TAG.
            log(Log.DEBUG, TAG, tag + " " + msg);
        }
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, TAG, tag + " " + msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            log(Log.INFO, TAG, tag + " " + msg);
        }
    }

    private static void log(int level, String tag, String msg) {
        String s = msg;
        // Example: a 1,200-character message prints as three lines of 500, 500 and 200 characters.
        while (s.length() > LENGTH) {
            Log.println(level, tag, s.substring(0, LENGTH));
            s = s.substring(LENGTH);
        }
        Log.println(level, tag, s);
    }

    public static boolean logEnabled() {
        return DEBUG;
    }

    public static void logRequest(String msg) {
        if (!saveRequestEnabled()) {
            return;
        }
        // Empty or null messages are dropped. The added newline makes each call one line in the
        // file.
        if (fileLogger != null && !TextUtils.isEmpty(msg)) {
            fileLogger.append(msg + "\n");
        }
    }

    public static boolean saveRequestEnabled() {
        return SAVE_REQUEST_ENABLED == 1;
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            log(Log.VERBOSE, TAG, tag + " " + msg);
        }
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, TAG, tag + " " + msg);
    }

    private static class FileLogger {

        private File file;
        private Executor executor;

        public FileLogger(File file) {
            this.file = file;
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // One worker thread runs the appends in submission order, so this logger's writes
            // never overlap.
            executor = Executors.newSingleThreadExecutor();
        }

        public void append(final String content) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Each append opens, writes and closes the file. A failure is printed by
                    // IoUtil and that message is lost.
                    IoUtil.saveFile(file, content, "UTF-8", true);
                }
            });
        }
    }
}
