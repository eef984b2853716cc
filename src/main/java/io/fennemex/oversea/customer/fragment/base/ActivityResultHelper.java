package io.fennemex.oversea.customer.fragment.base;

import android.content.Intent;

/**
 * Where BaseFragment registers the request codes that getRequestCodes names. No fragment names any, and each
 * fragment's results reach it through its container's onActivityResult, so nothing is kept here.
 */
public class ActivityResultHelper {

    public interface OnActivityResultListener {
        void onHelperActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static void register(int requestCode, OnActivityResultListener listener) {
    }

    public static void unregister(int requestCode) {
    }
}
