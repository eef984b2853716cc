package io.fennemex.oversea.chat.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import io.fennemex.oversea.chat.ChatSdkHelper;

/**
 * Short toasts of the chat SDK. They may be asked for from any thread and are shown on the main
 * thread.
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showChatToast(String text) {
        show(ChatSdkHelper.get().getApplication(), text, Gravity.CENTER);
    }

    /**
     * Shown at the top of the screen, clear of the input and the keyboard.
     */
    public static void showTopToast(Context context, String text) {
        show(context.getApplicationContext(), text, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    private static void show(final Context context, final String text, final int gravity) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toast.setGravity(gravity, 0, 0);
                toast.show();
            }
        });
    }
}
