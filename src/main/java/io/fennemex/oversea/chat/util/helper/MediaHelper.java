/*
 * Lets the user pick an image from the system content picker and turns the pick into a local file
 * ready to send. chosePic launches the picker from the main chat fragment with REQ_CHOOSE_PIC.
 * onActivityResult matches that code and, in a task given to ChatUtil.execute, copies the picked
 * content into the external cache and reads its displayed width and height with EXIF rotation
 * applied. It then hands the uri, path and size to the SendMsgCallback through
 * ChatUtil.runOnUiThread. PromoteAdjUtil.start before the launch is paired with
 * PromoteAdjUtil.stop when the result for this code arrives or the launch throws.
 */
package io.fennemex.oversea.chat.util.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import io.fennemex.oversea.adj.PromoteAdjUtil;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.callbacks.SendMsgCallback;
import io.fennemex.oversea.chat.ui.fragments.MainChatFragment;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.customer.util.PhotoUriHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 管理媒体(图片)的帮助类
 */
public class MediaHelper {
    /**
     * Shared by chosePic and onActivityResult, which ignores results carrying any other request
     * code.
     */
    private static final int REQ_CHOOSE_PIC = 0x1001;

    //选择图片
    public static void chosePic() {
        Activity activity = ChatSdkHelper.getGameActivity();
        MainChatFragment mainChatFragment = MainChatViewHelper.getMainChatFragment();
        if(activity == null || mainChatFragment == null)
            return;
        // Started before the launch and stopped in onActivityResult for this request code whatever
        // the result, or in the catch below if the launch throws.
        PromoteAdjUtil.start(activity);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*"); // 选择图片
        try {
            // Started from the fragment so the result is delivered to the fragment. Launch
            // failures are logged and end the pairing here.
            mainChatFragment.startActivityForResult(intent, REQ_CHOOSE_PIC);
        } catch (Exception e) {
            e.printStackTrace();
            PromoteAdjUtil.stop(activity);
        }
    }

    //复制文件到内部存储
    public static String copy2Internal(Context context, Uri photoUri, String filePath, boolean isVideo) {
        // Copies land under the external cache directory, in img/ or video/ depending on isVideo.
        String cachePath = context.getExternalCacheDir().getAbsolutePath();
        //拿后缀
        int lastDotIndex = filePath.lastIndexOf(".");
        // The extension keeps its dot. For /x/IMG_1.jpg it is .jpg, and the name between the last
        // slash and that dot is IMG_1.
        String exName = filePath.substring(lastDotIndex);
        //拿文件名
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, lastDotIndex);
        //构造文件夹
        File folder = new File(cachePath, (isVideo ? "video/" : "img/") + Integer.toHexString(photoUri.toString().hashCode()));
        if(!folder.exists())
            folder.mkdirs();
        //构造文件
        File file = new File(folder.getAbsoluteFile(), fileName + exName);
        // The cache is keyed by source uri and file name. A non-empty file with the same key is
        // reused without copying. Example: /x/IMG_1.jpg maps to <externalCache>/img/<uri hash>/IMG_1.jpg.
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        // Both streams are closed also when the copy fails, and a failed copy leaves no file.
        try (InputStream inputStream = context.getContentResolver().openInputStream(photoUri);
             FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // Copies in 1024-byte chunks and writes only the len bytes that each read returned.
            byte[] buf = new byte[1024];
            int len = 0;
            while((len = inputStream.read(buf)) != -1){
                fileOutputStream.write(buf, 0, len);
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
        // After a failed copy the path names a deleted file, whose length reads 0;
        // onActivityResult skips such paths.
        return file.getAbsolutePath();
    }

    /**
     * 拿到图片尺寸
     * @param filePath 图片路径
     * @return 尺寸
     */
    private static int[] getBitmapSize(String filePath) {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated for the image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int degree = readPicDegree(filePath);
        // For 90 or 270 degrees, width and height are swapped: a 4000x3000 file tagged 90 yields
        // {3000, 4000}, the size as displayed.
        if (degree == 90 || degree == 270) {
            size[1] = options.outWidth;
            size[0] = options.outHeight;
        } else {
            size[0] = options.outWidth;
            size[1] = options.outHeight;
        }
        return size;
    }

    /**
     * 是否是图片
     * @param path 路径
     * @return 是否是图片
     */
    public static boolean isImage(String path) {
        if(path == null)
            return false;
        // Matching is by suffix and is case-sensitive: a.jpg passes, while a.JPG and a.webp do
        // not.
        String[] extArray = {".png", ".jpg", ".jpeg", ".gif", ".bmp"};
        int len = extArray.length;
        for (int i = 0; i < len; i++) {
            if(path.endsWith(extArray[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 结果分发
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 意图
     * @param sendMsgCallback 发送实现
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, final SendMsgCallback sendMsgCallback) {
        // Stop runs for this request whatever the result code, a cancelled pick included, closing
        // the start made in chosePic.
        if (requestCode == REQ_CHOOSE_PIC) {
            Activity activity = ChatSdkHelper.getGameActivity();
            if (activity != null) {
                PromoteAdjUtil.stop(activity);
            }
        }
        // Only a successful pick that carries data and a uri goes on.
        if(resultCode == Activity.RESULT_OK && requestCode == REQ_CHOOSE_PIC) {
            if (data == null) {
                return;
            }
            final Uri photoUri = data.getData();
            if (photoUri == null) {
                return;
            }
            // The path lookup, the copy and the bounds decode are handed to ChatUtil.execute, and
            // the activity is fetched again when the task runs.
            ChatUtil.execute(new Runnable() {
                @Override
                public void run() {
                    //在线程中执行
                    Activity activity = ChatSdkHelper.getGameActivity();
                    if (activity == null)
                        return;
                    //拿到文件路径
                    String picPath = PhotoUriHelper.getRealPathFromUri(activity, photoUri, false);
                    final String filePath = copy2Internal(activity, photoUri, picPath, false);
                    // The copy keeps the picked file's extension, so the suffix check applies to
                    // the original name; empty copies are dropped as well.
                    if(!isImage(filePath) || new File(filePath).length() == 0)
                        return;
                    //发送图片
                    final int[] size = getBitmapSize(filePath);
                    // The callback gets the width and height after rotation, through
                    // ChatUtil.runOnUiThread.
                    ChatUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(sendMsgCallback != null)
                                sendMsgCallback.sendPic(photoUri, filePath, size[0], size[1]);
                        }
                    });
                }
            });
        }
    }

    public static int readPicDegree(String filePath) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(exifInterface != null) {
            // Any orientation other than the three rotations, including flips and a missing tag,
            // gives 0, as does a file that ExifInterface cannot open.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if(orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            }
            if(orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            }
            if(orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        }
        return 0;
    }
}
