package io.fennemex.oversea.customer.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;

/**
 * The file path, or at least the file name and extension, behind a picked picture or video.
 */
public class PhotoUriHelper {

    /**
     * A file Uri gives its path; a content Uri its data path when the provider has one, else a
     * path in the cache folder under the provider's display name. The result always ends in an
     * extension (.mp4 for a video, .jpg for a picture, when the name has none).
     */
    public static String getRealPathFromUri(Context context, Uri uri, boolean isVideo) {
        String path = null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            path = query(context, uri, MediaStore.MediaColumns.DATA);
            if (path == null) {
                String name = query(context, uri, OpenableColumns.DISPLAY_NAME);
                path = new File(context.getCacheDir(), name != null ? name : String.valueOf(uri.getLastPathSegment())).getAbsolutePath();
            }
        }
        if (path == null) {
            path = new File(context.getCacheDir(), String.valueOf(System.currentTimeMillis())).getAbsolutePath();
        }
        if (new File(path).getName().lastIndexOf('.') <= 0) {
            path += isVideo ? ".mp4" : ".jpg";
        }
        return path;
    }

    private static String query(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
