/*
 * Reports an emulator when either the build properties carry an emulator marker or any file in a
 * fixed list of emulator device files exists. The property check runs first, and the files are
 * probed only when it finds nothing.
 */
package io.fennemex.oversea.customer.util;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Tells an emulator from a device by the build properties and the files emulators ship.
 */
public class FindEmulator {
    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/goldfish_pipe"
    };

    public static boolean isEmulator(Context context) {
        return hasEmulatorBuild() || hasEmulatorFiles();
    }

    private static boolean hasEmulatorBuild() {
        // String.valueOf turns a null build field into the text "null", so the checks below never
        // throw on it.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || String.valueOf(Build.PRODUCT).contains("sdk_gphone");
    }

    private static boolean hasEmulatorFiles() {
        // Stops at the first path that exists.
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
