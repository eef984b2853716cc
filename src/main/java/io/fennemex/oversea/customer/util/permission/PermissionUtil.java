/*
 * Builder binds an instance to one Activity. A request is then either answered at once (no
 * Activity, already granted, install permission already allowed) or goes through a dialog, the
 * headless RequestFragment, or both. The fragment sends the system's answer back to onResult of
 * the instance that last used it. Every answer reaches the caller through deliver, so a listener
 * removed or replaced in between hears nothing. The ExtraResourceProvider is static and shared by
 * every instance; when it is unset, the dialogs fall back to the platform OK and Cancel texts.
 */
package io.fennemex.oversea.customer.util.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Asks the player for one runtime permission at a time, without hooks in the game Activity: a
 * headless fragment makes the request and gets the answer. When the system would show a
 * rationale, the message is shown first; when the player denied for good, they are offered the
 * app's settings page.
 */
@SuppressWarnings("deprecation")
public class PermissionUtil {
    /**
     * Tag under which the fragment is found again, so one fragment per Activity is reused across
     * requests.
     */
    private static final String FRAGMENT_TAG = "io.fennemex.oversea.customer.permission";
    private static final int REQUEST_CODE = 0x5e1;
    /**
     * This permission never goes to the fragment: request hands it to requestInstall, which checks
     * it and can send the player to the install-sources settings page.
     */
    private static final String INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES";
    private static ExtraResourceProvider extraResourceProvider;

    /**
     * The texts of the permission dialogs.
     */
    public interface ExtraResourceProvider {
        String getCancelBtnText();

        String getEnsureBtnText();

        String getInstallAppMsg();

        String getSettingCancelText();

        String getSettingEnsureText();

        String getSettingMsg();
    }

    public interface RequestPermissionListener {
        /**
         * needRetry: denied, but the player may still be asked again.
         */
        void callback(boolean isGranted, boolean needRetry);
    }

    /**
     * If with is never called, the instance has no Activity and every request is answered as
     * denied but retryable.
     */
    public static class Builder {
        private Activity activity;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public PermissionUtil build() {
            return new PermissionUtil(activity);
        }
    }

    private final Activity activity;
    private RequestPermissionListener listener;

    private PermissionUtil(Activity activity) {
        this.activity = activity;
    }

    public static void setExtraResourceProvider(ExtraResourceProvider provider) {
        extraResourceProvider = provider;
    }

    public void removeListener() {
        listener = null;
    }

    public void request(String msg, final String permission, RequestPermissionListener listener) {
        // Replaces any earlier listener of this instance, so only the newest request is answered.
        this.listener = listener;
        if (activity == null) {
            deliver(false, true);
            return;
        }
        if (INSTALL_PACKAGES.equals(permission)) {
            requestInstall();
            return;
        }
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            deliver(true, false);
            return;
        }
        // The rationale message comes before the system prompt; its ensure button goes on to the
        // request, and its cancel answers (false, true).
        if (activity.shouldShowRequestPermissionRationale(permission)) {
            showDialog(msg, ensureText(), cancelText(), new Runnable() {
                @Override
                public void run() {
                    requestByFragment(permission);
                }
            });
        } else {
            requestByFragment(permission);
        }
    }

    private void requestInstall() {
        if (activity.getPackageManager().canRequestPackageInstalls()) {
            deliver(true, false);
            return;
        }
        String msg = extraResourceProvider != null ? extraResourceProvider.getInstallAppMsg() : null;
        showDialog(msg, ensureText(), cancelText(), new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + activity.getPackageName())));
                // The settings page's outcome is not watched, so the answer is (false, true) right
                // away; a later request checks canRequestPackageInstalls again.
                deliver(false, true);
            }
        });
    }

    private void requestByFragment(String permission) {
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            // Runs the add now, so the new fragment is attached to the Activity before
            // requestPermissions is called on it.
            fm.executePendingTransactions();
        }
        // A reused fragment is pointed at this instance, so results go to whoever asked last.
        fragment.owner = this;
        fragment.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    void onResult(String permission, boolean granted) {
        if (granted) {
            deliver(true, false);
        } else if (activity.shouldShowRequestPermissionRationale(permission)) {
            deliver(false, true);
        } else {
            // Denied with no rationale is treated as final, and the player is offered the app's
            // settings page; the provider's setting texts replace the usual ones when a provider
            // is set.
            String msg = extraResourceProvider != null ? extraResourceProvider.getSettingMsg() : null;
            String ensure = extraResourceProvider != null ? extraResourceProvider.getSettingEnsureText() : ensureText();
            String cancel = extraResourceProvider != null ? extraResourceProvider.getSettingCancelText() : cancelText();
            showDialog(msg, ensure, cancel, new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName())));
                }
            });
            // The (false, false) answer goes out at once rather than after the dialog. The
            // listener is then cleared, so the dialog's cancel button delivers nothing.
            deliver(false, false);
            listener = null;
        }
    }

    private void deliver(boolean granted, boolean needRetry) {
        // Read once into a local, so the value checked for null is the one that is called.
        RequestPermissionListener l = listener;
        if (l != null) {
            l.callback(granted, needRetry);
        }
    }

    private String ensureText() {
        return extraResourceProvider != null ? extraResourceProvider.getEnsureBtnText() : activity.getString(android.R.string.ok);
    }

    private String cancelText() {
        return extraResourceProvider != null ? extraResourceProvider.getCancelBtnText() : activity.getString(android.R.string.cancel);
    }

    /**
     * A message with ensure and cancel; ensure runs onEnsure, cancel answers denied.
     */
    private void showDialog(String msg, String ensure, String cancel, final Runnable onEnsure) {
        // Not cancelable, so only the two buttons close it, and each ends in onEnsure or a (false,
        // true) answer.
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onEnsure.run();
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver(false, true);
                    }
                })
                .show();
    }

    /**
     * Makes the system request and receives its answer.
     */
    public static class RequestFragment extends Fragment {
        PermissionUtil owner;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Ignores other request codes, a fragment with no owner, and an empty result, which
            // the system can give when a request is interrupted.
            if (requestCode != REQUEST_CODE || owner == null || permissions.length == 0) {
                return;
            }
            // Only the first permission is read, since requestByFragment asks for one; an empty
            // grantResults counts as denied.
            owner.onResult(permissions[0], grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
