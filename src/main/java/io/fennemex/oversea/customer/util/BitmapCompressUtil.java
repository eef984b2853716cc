package io.fennemex.oversea.customer.util;

import android.content.Context;

import java.io.File;

/**
 * Where the compressed copy of a picture is kept before upload.
 */
public class BitmapCompressUtil {

    /**
     * One file per source URL or path, in the cache folder's compress directory.
     */
    public static String getCompressFileName(Context context, String url) {
        File dir = new File(context.getCacheDir(), "compress");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length() + ".jpg").getAbsolutePath();
    }
}
