package io.fennemex.oversea.distribute.util.permission;

/**
 * Runtime permission results.
 */
public class PermissionUtil {
    private PermissionUtil() {
    }

    /**
     * The answer to a permission request.
     */
    public interface RequestPermissionListener {
        void callback(boolean granted, boolean neverAskAgain);
    }
}
