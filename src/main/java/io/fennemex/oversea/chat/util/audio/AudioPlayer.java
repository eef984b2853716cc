/*
 * Wraps one MediaPlayer at a time for voice playback. play() releases any earlier player, opens
 * the new source and prepares it asynchronously; after that, the player's prepared, completion and
 * error events drive the rest. A completed play, an error and a source that fails to open all go
 * through onCompletion, which releases the player and then tells the callback. The playing flag
 * and the url are the state that callers query between these events.
 */
package io.fennemex.oversea.chat.util.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one voice message, from a local file path or a URL, and reports its progress.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final String TAG = "AudioPlayer";

    private final Context context;
    private final PlayStateCallback callback;
    private MediaPlayer mediaPlayer;
    /**
     * Kept after stop(), so isSame still matches the last source played.
     */
    private String url;
    private boolean playing;

    public AudioPlayer(Context context, PlayStateCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Starts playing once the source is prepared; a source that cannot be opened ends the play at
     * once, as a completed one.
     */
    public void play(String url) {
        // Releases any player still held, so only one voice plays at a time.
        stop();
        this.url = url;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(context, android.net.Uri.parse(url));
            // Set before preparation, so isPlaying reports true while the source is still loading,
            // not only once sound starts.
            playing = true;
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "cannot play " + url, e);
            onCompletion(mediaPlayer);
        }
    }

    public void stop() {
        playing = false;
        if (mediaPlayer != null) {
            try {
                // stop() throws when the player was never prepared, as after a failed
                // setDataSource; release still runs below.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop before prepared", e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isSame(String url) {
        return !TextUtils.isEmpty(url) && url.equals(this.url);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (callback != null) {
            callback.onPrepared();
        }
        // onPrepared is reported before start() and onStart after it, so a callback can tell
        // loading apart from sound.
        mp.start();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Releases the player before the callback runs, so a callback that calls play() again
        // starts from a clean state.
        stop();
        if (callback != null) {
            callback.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "error " + what + "/" + extra + " playing " + url);
        onCompletion(mp);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and the call above ends the play once.
        return true;
    }

    public interface PlayStateCallback {
        void onCompletion();

        void onPrepared();

        void onStart();
    }
}
