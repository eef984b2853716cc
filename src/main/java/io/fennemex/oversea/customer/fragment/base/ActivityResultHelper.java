package io.fennemex.oversea.customer.fragment.base;

import android.content.Intent;
import android.util.SparseArray;

/**
 * Routes activity results by request code to the fragment that registered for it, for hosts
 * whose Activity receives the result instead of the fragment.
 */
public class ActivityResultHelper {

    public interface OnActivityResultListener {
        void onHelperActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final SparseArray<OnActivityResultListener> listeners = new SparseArray<>();

    public static synchronized void register(int requestCode, OnActivityResultListener listener) {
        listeners.put(requestCode, listener);
    }

    public static synchronized void unregister(int requestCode) {
        listeners.remove(requestCode);
    }

    /**
     * Returns true when a listener took the result.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        OnActivityResultListener listener;
        synchronized (ActivityResultHelper.class) {
            listener = listeners.get(requestCode);
        }
        if (listener == null) {
            return false;
        }
        listener.onHelperActivityResult(requestCode, resultCode, data);
        return true;
    }
}
