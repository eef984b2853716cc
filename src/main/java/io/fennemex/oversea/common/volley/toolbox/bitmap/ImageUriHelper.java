/*
 * Builds and recognizes string image URIs for assets, installed packages, local files and drawable
 * resources by adding or checking a scheme prefix. The get*Uri builders produce strings that the
 * matching is*Uri checks accept. getResDrawableId reverses getResDrawableUri through
 * getSchemeSpecificPart. The checks treat null or empty input as a non-match.
 */
package io.fennemex.oversea.common.volley.toolbox.bitmap;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class ImageUriHelper {

    /**
     * Split "{scheme}://{data}"
     *
     * @param uri - uri (images://file/image)
     * @return data (file/image)
     */
    public static String getSchemeSpecificPart(String uri) {
        uri = uri.substring(uri.indexOf("//") + 2);
        return uri;
    }

    public static String getAssetFileUri(String filePath) {
        String fileUri = "asset://" + filePath;
        return fileUri;
    }

    public static boolean isAssetFileUri(String fileUri) {
        return !TextUtils.isEmpty(fileUri) && fileUri.startsWith("asset://");
    }

    public static String getPackageNameUri(String packageName) {
        String fileUri = "package://" + packageName;
        return fileUri;
    }

    public static boolean isPackageNameUri(String fileUri) {
        return !TextUtils.isEmpty(fileUri) && fileUri.startsWith("package://");
    }

    public static String getFileUri(String filePath) {
        String fileUri = Uri.fromFile(new File(filePath)).toString();
        return fileUri;
    }

    public static boolean isFileUri(String fileUri) {
        return !TextUtils.isEmpty(fileUri) && fileUri.startsWith("file://");
    }

    public static String getResDrawableUri(int resId) {
        String drawableUri = "drawable://" + resId;
        return drawableUri;
    }

    public static boolean isResDrawableUri(String drawableUri) {
        return !TextUtils.isEmpty(drawableUri) && drawableUri.startsWith("drawable://");
    }

    public static int getResDrawableId(String uri) {
        int id = 0;
        try {
            // Non-numeric text after the scheme leaves the id at 0.
            id = Integer.parseInt(getSchemeSpecificPart(uri));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return id;
    }

    public static boolean isApkUri(String uri) {
        // The suffix test is case-sensitive and runs on the whole string.
        return isFileUri(uri) && uri.endsWith(".apk");
    }

    public static boolean isZipOrDpkUri(String uri) {
        return isFileUri(uri) && (uri.endsWith(".dpk") || uri.endsWith(".zip"));
    }
}
