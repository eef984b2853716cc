/*
 * Plays one voice message at a time through a shared static AudioPlayer and animates the wave icon
 * of the message being played. play toggles: tapping the same URL while it plays stops it, and a
 * different URL stops the old player before a new one starts. playPos records the playing item's
 * list position, and changePlayPos shifts it when entities are added. startVoiceAnim keeps the
 * icon view statically and stores its animator in the view's tag, which clearAnim later uses to
 * cancel the animator and show the final frame. Completion of playback resets the item, the
 * position and the icon.
 */
package io.fennemex.oversea.chat.util.helper;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.tos.ChatEntity;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.audio.AudioPlayer;

import java.util.List;

public class VoicePlayHelper {
    public static final int TAG_VOICE = ChatResource.id.dgchat_img_voice_tag;

    /**
     * -1 means nothing is playing; every stop path resets it to -1.
     */
    private static int playPos = -1;
    private static AudioPlayer audioPlayer;
    private static ImageView imgVoice;

    public static void changePlayPos(List<?> entities) {
        if (entities == null) {
            return;
        }

        // The position moves by the count of added entities: playing at 5 with 10 entities gives
        // 15, while -1 is left as is.
        if (playPos != -1) {
            playPos = playPos + entities.size();
        }
    }

    /**
     * Unlike stop, this forgets imgVoice without resetting its animation, so an animator tagged on
     * that view keeps running.
     */
    public static void clear() {
        playPos = -1;
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer = null;
        }
        imgVoice = null;
    }

    public static void clearAnim(ImageView imgVoice) {
        if (imgVoice == null) {
            return;
        }

        Object tag = imgVoice.getTag();
        // Only a view whose tag holds an animator is touched; it also needs a Boolean under
        // TAG_VOICE, true for own messages, because that value is unboxed to choose the right-hand
        // or left-hand final frame.
        if (tag instanceof ValueAnimator) {
            ((ValueAnimator) tag).cancel();
            imgVoice.setImageDrawable(((Boolean) imgVoice.getTag(VoicePlayHelper.TAG_VOICE)) ?
                    ChatResource.drawable.dgchat_icon_right_voice_3() :
                    ChatResource.drawable.dgchat_icon_left_voice_3());
            imgVoice.setTag(null);
        }
    }

    public static int getPlayPos() {
        return playPos;
    }

    public static void play(final ChatEntity item, final int pos, final boolean isOwn) {
        if (audioPlayer != null) {
            // For the same URL that is not playing, control falls through and a new player
            // replaces the idle one, so the message replays from the start.
            if (audioPlayer.isSame(item.getContentObj().getDownUrl())) {
                if (audioPlayer.isPlaying()) {
                    stop();
                    return;
                }
            } else {
                stop();
            }
        }
        // The position is recorded before playback starts, so getPlayPos reports this item at
        // once.
        playPos = pos;
        audioPlayer = new AudioPlayer(ChatSdkHelper.get().getApplication(), new AudioPlayer.PlayStateCallback() {
            @Override
            public void onCompletion() {
                item.setPlay(false);
                // The icon is reset through the static imgVoice, which is whichever view
                // startVoiceAnim last received.
                playPos = -1;
                clearAnim(imgVoice);
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onStart() {
            }
        });

        audioPlayer.play(item.getContentObj().getDownUrl());
    }

    /**
     * p of 2 or 3 picks that frame and anything else frame 1; isOwn picks the right-hand or
     * left-hand set, and nothing is drawn while imgVoice is null.
     */
    private static void setVoice(int p, boolean isOwn) {
        Drawable drawable;
        switch (p) {
            case 2:
                drawable = isOwn ? ChatResource.drawable.dgchat_icon_right_voice_2() : ChatResource.drawable.dgchat_icon_left_voice_2();
                break;
            case 3:
                drawable = isOwn ? ChatResource.drawable.dgchat_icon_right_voice_3() : ChatResource.drawable.dgchat_icon_left_voice_3();
                break;
            default:
                drawable = isOwn ? ChatResource.drawable.dgchat_icon_right_voice_1() : ChatResource.drawable.dgchat_icon_left_voice_1();
                break;
        }
        if (imgVoice != null) {
            imgVoice.setImageDrawable(drawable);
        }
    }

    public static void startVoiceAnim(ImageView imgVoice, final boolean isOwn) {
        VoicePlayHelper.imgVoice = imgVoice;
        // A new animator is made on every call, and an animator still tagged on an earlier view
        // runs until clearAnim reaches that view.
        ValueAnimator voicePlayAnimator = ValueAnimator.ofInt(100);
        voicePlayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Below 30 shows frame 1, 30 to 59 frame 2, and 60 and up frame 3, repeating every
                // second until clearAnim cancels it.
                int value = (int) animation.getAnimatedValue();
                if (value < 30) {
                    VoicePlayHelper.setVoice(1, isOwn);
                } else if (value < 60) {
                    setVoice(2, isOwn);
                } else {
                    setVoice(3, isOwn);
                }
            }
        });
        voicePlayAnimator.setDuration(1000);
        voicePlayAnimator.setRepeatCount(ValueAnimator.INFINITE);
        voicePlayAnimator.setRepeatMode(ValueAnimator.RESTART);
        voicePlayAnimator.start();
        // The tag is how clearAnim later finds this animator to cancel it.
        VoicePlayHelper.imgVoice.setTag(voicePlayAnimator);
    }

    public static void stop() {
        playPos = -1;
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer = null;
        }
        // imgVoice is kept after stopping, so a later onCompletion or stop reaches the same view
        // again, and clearAnim does nothing once the tag is cleared.
        clearAnim(imgVoice);
    }
}
