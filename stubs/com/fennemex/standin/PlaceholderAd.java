package com.fennemex.standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Part of no SDK: the placeholder ad that the ad stand-ins (Google Mobile Ads, Audience Network) show in place of
 * an ad, one solid colour with a word on it. A full-screen placeholder is a Dialog over the Activity that closes
 * by itself after {@link #SHOWN_MS} as watched to the end; cancelled before (the back key), it closes as left
 * early.
 */
public final class PlaceholderAd {
    /** Hears a full-screen placeholder come up and close. */
    public interface Listener {
        void onShown();

        void onClosed(boolean watched);
    }

    /** How long a full-screen placeholder plays before it closes by itself. */
    public static final long SHOWN_MS = 3000;

    private PlaceholderAd() {
    }

    /** Runs an ad network's answer later on the main thread, as the networks answer. */
    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void showFullScreen(Activity activity, String word, int color, Listener listener) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        boolean[] watched = {false};
        dialog.setContentView(view(activity, word + "\n\n(closes by itself; back: leave early)", color));
        dialog.setOnDismissListener(d -> listener.onClosed(watched[0]));
        dialog.show();
        listener.onShown();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (dialog.isShowing()) {
                watched[0] = true;
                dialog.dismiss();
            }
        }, SHOWN_MS);
    }

    /** A banner placeholder of the given size in dp. */
    public static TextView banner(Context context, int widthDp, int heightDp, String word, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = view(context, word, color);
        view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(widthDp * density), Math.round(heightDp * density)));
        return view;
    }

    private static TextView view(Context context, String word, int color) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        return view;
    }
}
