package io.fennemex.oversea.customer.volley.toolbox.bitmap;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class ImageUriHelper {

    public static String getAssetFileUri(String filePath) {
        return "asset://" + filePath;
    }

    public static String getFileUri(String filePath) {
        return Uri.fromFile(new File(filePath)).toString();
    }

    public static String getPackageNameUri(String packageName) {
        return "package://" + packageName;
    }

    public static int getResDrawableId(String uri) {
        int id = 0;
        try {
            id = Integer.parseInt(getSchemeSpecificPart(uri));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return id;
    }

    public static String getResDrawableUri(int resId) {
        return "drawable://" + resId;
    }

    /**
     * Everything after the first "//". With no "//", indexOf gives -1 and only the first character
     * is dropped.
     */
    public static String getSchemeSpecificPart(String uri) {
        return uri.substring(uri.indexOf("//") + 2);
    }

    public static boolean isApkUri(String uri) {
        return isFileUri(uri) && uri.endsWith(".apk");
    }

    public static boolean isAssetFileUri(String uri) {
        return !TextUtils.isEmpty(uri) && uri.startsWith("asset://");
    }

    public static boolean isFileUri(String uri) {
        return !TextUtils.isEmpty(uri) && uri.startsWith("file://");
    }

    public static boolean isPackageNameUri(String uri) {
        return !TextUtils.isEmpty(uri) && uri.startsWith("package://");
    }

    public static boolean isResDrawableUri(String uri) {
        return !TextUtils.isEmpty(uri) && uri.startsWith("drawable://");
    }

    public static boolean isZipOrDpkUri(String uri) {
        return isFileUri(uri) && (uri.endsWith(".dpk") || uri.endsWith(".zip"));
    }
}
