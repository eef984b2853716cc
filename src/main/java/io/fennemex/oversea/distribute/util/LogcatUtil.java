/*
 * Streams the device's logcat output line by line to a listener, with one stream per registered
 * task id. start creates a LogReader, which runs the logcat command on its own thread and waits
 * for it to exit. Two reader threads drain the process's stdout, which goes to the listener, and
 * its stderr, which is discarded. stop removes the task and destroys the process, which ends both
 * streams and lets the reader threads finish. The static map sReader holds the running readers
 * keyed by task id.
 */
package io.fennemex.oversea.distribute.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class LogcatUtil {

    private static Map<String, LogReader> sReader = new HashMap<>();

    private LogcatUtil() {
    }

    private static boolean isCaptureEnabled() {
        return true;
    }

    public static void start(String taskId, LogcatListener listener) {
        if (!isCaptureEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(taskId)) {
            Log.e("logcatUtil", "taskId cannot be empty");
            return;
        }
        // A duplicate id is rejected and the first reader keeps running, so an id must be stopped
        // before it can be started again.
        if (sReader.containsKey(taskId)) {
            Log.e("logcatUtil", taskId + " already exists");
            return;
        }

        LogReader logReader = new LogReader(listener);
        logReader.start();

        sReader.put(taskId, logReader);
    }

    public static void stop(String taskId) {
        // Unknown ids are ignored. Removing the entry first means a later start with the same id
        // is accepted.
        LogReader logReader = sReader.remove(taskId);
        if (logReader != null) {
            logReader.stop();
        }
    }

    private static class ProcessStreamReader extends Thread {

        private InputStream inputStream;

        private LogcatListener listener;

        public ProcessStreamReader(InputStream is, LogcatListener listener) {
            inputStream = is;
            this.listener = listener;
        }

        @Override
        public void run() {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            try {
                String line;
                // Ends when the stream closes, once the process exits or is destroyed.
                while ((line = br.readLine()) != null) {
                    if (listener != null) {
                        listener.onLogcat(line);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class LogReader {
        private LogcatListener listener;

        private Thread thread;
        private Process process;

        public LogReader(LogcatListener listener) {
            this.listener = listener;
        }

        private int execute(String command) {
            try {
                process = Runtime.getRuntime().exec(command);
                ProcessStreamReader pi = new ProcessStreamReader(process.getInputStream(), listener);
                pi.setName("pireader");
                pi.start();

                // stderr is drained with no listener, so its lines are discarded while the pipe
                // keeps emptying.
                ProcessStreamReader pe = new ProcessStreamReader(process.getErrorStream(), null);
                pe.setName("pereader");
                pe.start();
                // Blocks this LogReader's thread until logcat exits. The finally block then
                // destroys the process and clears the field.
                return process.waitFor();
            } catch (Exception e) {
                Log.d("logReader", "excuteCmd Exception:" + e.getMessage());
                e.printStackTrace();
            } finally {
                Log.d("logReader", "finally destroy");
                if (process != null) {
                    process.destroy();
                    process = null;
                }
            }
            // Reached only when exec or waitFor throws. This includes the InterruptedException
            // caused by stop interrupting the thread.
            return -99;
        }

        public void start() {
            // Tears down any earlier thread and process first, so one LogReader runs only one
            // logcat at a time.
            stop();
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // -v time prefixes each line with a timestamp, and -s *:V selects every
                        // tag at verbose level and above.
                        execute("logcat -v time -s *:V");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }

        public void stop() {
            if (thread != null) {
                // The interrupt makes waitFor in execute throw. Destroying the process then ends
                // logcat, so the reader threads reach end of stream.
                thread.interrupt();
            }
            if (process != null) {
                process.destroy();
                process = null;
            }
        }
    }

    public interface LogcatListener {
        void onLogcat(String line);
    }
}
