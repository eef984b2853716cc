package io.fennemex.oversea.distribute.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Turns picture uris into file paths and back.
 */
public class PhotoUriHelper {
    private PhotoUriHelper() {
    }

    /**
     * The file path of a file uri, or the data column of a content uri; null when there is none.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            LogUtil.e("PhotoUriHelper", "no path for " + uri);
        }
        return null;
    }

    public static Uri getFileUriCompat(Context context, String path) {
        return Uri.fromFile(new File(path));
    }
}
