package io.fennemex.oversea.customer.uploadpic;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import io.fennemex.oversea.adj.PromoteAdjUtil;
import io.fennemex.oversea.distribute.data.StatusCode;

import java.io.InputStream;

/**
 * Gets a picture from the gallery or the camera for the game Activity, through a fragment without
 * a view that receives the activity result, and crops it to the size and corner radius asked for.
 */
public class PicturePicker extends Fragment {

    public static final int ACTION_TAKE_PICTURE = 1;
    public static final int CODE_CANCEL = StatusCode.CANCEL;

    private static final int REQ_PICK = 0x3c51;
    private static final String TAG = "dgcs_picture_picker";
    private static final String KEY_ACTION = "action";

    /**
     * Given the picture, or null when the user picked none.
     */
    public interface Callback {
        void onPicked(Bitmap bitmap);
    }

    private Callback callback;

    public static void pick(Activity activity, int actionType, Callback callback) {
        PicturePicker picker = new PicturePicker();
        Bundle args = new Bundle();
        args.putInt(KEY_ACTION, actionType);
        picker.setArguments(args);
        picker.callback = callback;
        activity.getFragmentManager().beginTransaction().add(picker, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept with its callback when the activity is recreated; one restored after the process
        // ended has no callback, and its pick is already open.
        setRetainInstance(true);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent;
        if (getArguments().getInt(KEY_ACTION) == ACTION_TAKE_PICTURE) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        PromoteAdjUtil.start(getActivity());
        startActivityForResult(intent, REQ_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQ_PICK) {
            return;
        }
        Activity activity = getActivity();
        PromoteAdjUtil.stop(activity);
        activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        Bitmap bitmap = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getData() != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    BitmapFactory.decodeStream(in, null, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Halved while the half's longer side still covers the screen's, so a camera-sized
                // photo is not decoded whole.
                DisplayMetrics screen = activity.getResources().getDisplayMetrics();
                int longest = Math.max(screen.widthPixels, screen.heightPixels);
                options.inSampleSize = 1;
                while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= longest) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        }
        if (callback != null) {
            callback.onPicked(bitmap);
        }
    }

    /**
     * Scales to cover width x height, cuts the middle and rounds the corners by radius. A width or
     * height of 0 keeps the picture's own; a radius of 0 keeps square corners.
     */
    public static Bitmap crop(Bitmap source, int width, int height, int radius) {
        int w = width > 0 ? width : source.getWidth();
        int h = height > 0 ? height : source.getHeight();
        float scale = Math.max((float) w / source.getWidth(), (float) h / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - source.getWidth() * scale) / 2, (h - source.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        return result;
    }
}
