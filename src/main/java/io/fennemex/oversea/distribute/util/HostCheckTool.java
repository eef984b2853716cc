/*
 * Probes a list of candidate urls in parallel and reports the first one whose GET response body
 * equals its expected text. start runs a coordinating task on the tool's own pool; that task
 * builds one CheckTask per candidate and calls invokeAny, which returns the first task to finish
 * without throwing and cancels the rest. The listener then gets that result, or null when every
 * check fails or the wait times out or is interrupted. The pool is shut down after one run, so
 * each instance serves a single start call.
 */
package io.fennemex.oversea.distribute.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import io.fennemex.oversea.distribute.request.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Picks the first candidate url whose test request returns the expected response.
 */

public class HostCheckTool {
    /**
     * 60 * 1000 = 60,000, which invokeAny treats as milliseconds, so the whole probe waits at most
     * a minute.
     */
    private static final int TIMEOUT = 60 * 1000;
    private final List<CheckCandidate> candidates;
    private CheckResultListener listener;
    private Context context;
    private ExecutorService executorService;

    public HostCheckTool(Context context, List<CheckCandidate> candidates,
                         CheckResultListener listener) {
        this.context = context;
        this.candidates = candidates;
        this.listener = listener;
        // The coordinating runnable takes one thread itself, so the pool has one more than the at
        // most 6 checks; with a single candidate the check could otherwise never run.
        int poolSize = candidates.size();
        poolSize = poolSize > 6 ? 6 : poolSize;
        executorService = Executors.newFixedThreadPool(poolSize + 1);
    }

    public void start() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<CheckTask> checkTasks = new ArrayList<>();
                for (int i = 0; i < candidates.size(); i++) {
                    // Each task carries its candidate's position, so the result tells the listener
                    // which entry won.
                    checkTasks.add(new CheckTask(context, candidates.get(i), i));
                }
                CheckResult result = null;
                try {
                    result = executorService.invokeAny(checkTasks, TIMEOUT,
                            TimeUnit.MILLISECONDS);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                } finally {
                    // Shutting down in finally ends the pool's threads on every outcome; a later
                    // start on the same instance would be rejected by the executor.
                    executorService.shutdown();
                }

                if (listener != null) {
                    // Runs on a pool thread, not the caller's thread, and passes null when no
                    // candidate passed.
                    listener.onResult(result);
                }
            }

        });
    }


    /**
     * Holds the url and position of the candidate that passed its check.
     */
    public static class CheckResult {
        private final String url;
        private final int index;
        private int result;

        public CheckResult(String url, int index) {
            this.url = url;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public int getResult() {
            return result;
        }

        public String getUrl() {
            return url;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }

    public static class CheckCandidate {
        final String url;
        final String expected;

        public CheckCandidate(String url, String expected) {
            this.url = url;
            this.expected = expected;
        }

        public String getExpected() {
            return expected;
        }

        public String getUrl() {
            return url;
        }
    }

    public interface CheckResultListener {
        void onResult(CheckResult checkResult);
    }

    /**
     * Turns the callback-based request into a blocking call: it waits on a latch until either the
     * success or the error callback fires.
     */
    private static class CheckTask implements Callable<CheckResult> {
        private Context context;
        private CheckCandidate candidate;
        private int index;
        private CheckResult result;

        public CheckTask(Context context, CheckCandidate candidate, int index) {
            this.context = context;
            this.candidate = candidate;
            this.index = index;
        }

        @Override
        public CheckResult call() throws Exception {
            LogUtil.d("HostCheckTool", "check " + index + ", " + candidate.getUrl());
            // Both callbacks count the latch down, so the wait ends as soon as the request
            // finishes either way; counting down after writing result also makes that write
            // visible to this thread after the await.
            final CountDownLatch latch = new CountDownLatch(1);
            StringRequest request = new StringRequest(Request.Method.GET, candidate.getUrl(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Only an exact, case-sensitive match of the whole body counts; any
                            // other body leaves result null.
                            if (TextUtils.equals(response, candidate.getExpected())) {
                                result = new CheckResult(candidate.getUrl(), index
                                );
                            }
                            latch.countDown();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    latch.countDown();
                }
            });
            RequestManager.startRequest(context, request);
            try {
                latch.await(TIMEOUT, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Throwing marks this candidate as failed, so invokeAny keeps waiting for the others
            // instead of returning it.
            if (result == null) {
                throw new Exception(String.format("check %s failed, index=%d", candidate.getUrl(),
                        index));
            }
            return result;
        }

    }

}
