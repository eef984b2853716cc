/*
 * Uploads a picture for the logged-in user. uploadPicture stores the params and callback, then
 * either picks straight away or shows PicturePopup. The chosen intent returns through
 * onActivityResult, which UploadPictureActivityLifecycleImpl forwards through the static INSTANCE.
 * There the result becomes a bitmap, is compressed to JPEG at quality 90 and is posted from a pool
 * thread. finish hands the result to the callback once and clears it, so only one upload is
 * tracked at a time.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.UploadPictureCallback;
import io.fennemex.oversea.distribute.UploadPictureParams;
import io.fennemex.oversea.distribute.UploadPictureResult;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.plugin.IPictureUpload;
import io.fennemex.oversea.distribute.plugin.PluginFactory;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.ui.CropViewUtil;
import io.fennemex.oversea.distribute.util.IoUtil;
import io.fennemex.oversea.distribute.util.ThreadPoolUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Built-in picture upload: the user picks a picture from the gallery or takes one with the camera
 * ({@link UploadPictureParams#getActionType()} 0 or 1, else a popup asks), it is scaled to the crop
 * size and posted as multipart to api/picture/upload. Results arrive on the main thread.
 */
public class UploadPictureImpl implements IPictureUpload {
    /**
     * onActivityResult ignores every request code except these two.
     */
    static final int REQUEST_GALLERY = PluginFactory.getReqCode(8, 0, 1);
    static final int REQUEST_CAMERA = PluginFactory.getReqCode(8, 0, 2);
    /**
     * Set by the constructor so the lifecycle forwarder reaches the latest instance; it is null
     * until one is constructed.
     */
    static UploadPictureImpl INSTANCE;

    private UploadPictureParams params;
    private UploadPictureCallback callback;

    public UploadPictureImpl() {
        INSTANCE = this;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return "uploadPicture".equals(methodName);
    }

    @Override
    public void uploadPicture(final Activity activity, UploadPictureParams params, UploadPictureCallback callback) {
        // Refused with 199 before anything is stored, so the callback of a pending upload is kept.
        if (UserPluginManager.getInstance().getUser(activity) == null) {
            callback.onUploadResult(199, "not login", null);
            return;
        }
        this.params = params;
        this.callback = callback;
        // An action type equal to a popup choice skips the popup; any other value shows it.
        if (params.getActionType() == PicturePopup.CHOICE_GALLERY || params.getActionType() == PicturePopup.CHOICE_CAMERA) {
            pick(activity, params.getActionType());
            return;
        }
        PicturePopup.show(activity, new PicturePopup.PicturePopupListener() {
            @Override
            public void onPicturePopupDismiss(int choice) {
                pick(activity, choice);
            }
        });
    }

    private void pick(Activity activity, int choice) {
        if (choice == PicturePopup.CHOICE_GALLERY) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
        } else if (choice == PicturePopup.CHOICE_CAMERA) {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else {
            // Any other choice, such as dismissing the popup, ends as cancel with 195.
            finish(195, "cancel", null);
        }
    }

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results for other requests, or arriving after the callback was already used, are
        // ignored.
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA || callback == null) {
            return;
        }
        // A cancelled result or missing data ends as 195.
        if (resultCode != Activity.RESULT_OK || data == null) {
            finish(195, "cancel", null);
            return;
        }
        Bitmap bitmap;
        if (requestCode == REQUEST_GALLERY) {
            Uri uri = data.getData();
            // Gallery pictures are decoded scaled to the crop size. Camera results use the bitmap
            // in the data extra as it comes, unscaled.
            bitmap = uri == null ? null : CropViewUtil.compressBitmap(uri, params.getCropWidth(), params.getCropHeight());
        } else {
            bitmap = (Bitmap) data.getParcelableExtra("data");
        }
        if (bitmap == null) {
            finish(0, "no picture", null);
            return;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The background upload gets the application context rather than the activity.
        upload(activity.getApplicationContext(), jpeg.toByteArray());
    }

    private void upload(final Context context, final byte[] jpeg) {
        FennemexUser user = UserPluginManager.getInstance().getUser(context);
        // With no user, an empty token is sent.
        final ApiEntity api = UriHelper.getUploadPictureApi(context, user == null ? "" : user.getToken(),
                params.getServerId(), params.getRoleId(), params.getExt());
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs on a pool thread. Any exception from the request or the JSON parse
                    // becomes code 0 with "network error".
                    BaseTO<UploadPictureResult> to = new Gson().fromJson(postMultipart(api, jpeg),
                            new TypeToken<BaseTO<UploadPictureResult>>() {
                            }.getType());
                    if (to != null && to.isSuccess()) {
                        finish(200, "", to.getData());
                    } else {
                        // A null parse, such as from an empty body, reports 0 with "empty
                        // response"; otherwise the server's code and message are passed on.
                        finish(to == null ? 0 : to.getCode(), to == null ? "empty response" : to.getMsg(), null);
                    }
                } catch (Exception e) {
                    finish(0, "network error", null);
                }
            }
        });
    }

    private static String postMultipart(ApiEntity api, byte[] jpeg) throws Exception {
        // The boundary changes every millisecond and separates each part of the body.
        String boundary = "----dg" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(api.url).openConnection();
        conn.setDoOutput(true);
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
            // Each api param is written as a form field, with a null value sent as an empty
            // string. The JPEG follows as the file part, and the closing boundary ends with two
            // dashes.
            for (Map.Entry<String, String> entry : api.params.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"picture.jpg\""
                    + "\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            out.write(jpeg);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        try {
            // An error status makes getInputStream throw, which upload turns into code 0. The
            // connection is disconnected either way.
            return IoUtil.readTextStream(conn.getInputStream(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private void finish(final int code, final String msg, final UploadPictureResult result) {
        // Taking and clearing the callback before posting makes each upload report at most once,
        // even if finish is reached twice.
        final UploadPictureCallback cb = callback;
        callback = null;
        if (cb == null) {
            return;
        }
        // Posted to the main looper, so the callback runs on the main thread whichever thread
        // called finish.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onUploadResult(code, msg, result);
            }
        });
    }
}
