/*
 * Static helpers that start the chat UI's animations with fixed durations: a slide in and out for
 * MainChatView, alpha fades for second-level pages, layout-height changes, an endless spin and a
 * translationX move. closeSdk, closeSecond and rotation put their running animation in the view's
 * tag, overwriting any tag it held. clearAnim reads that tag back but only stops an
 * ObjectAnimator, which is what rotation stores.
 */
package io.fennemex.oversea.chat.util.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.ui.widgets.MainChatView;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.ChatUtil;

public class AnimHelper {

    /**
     * One full 0 to 360 degree turn per 1000 ms in rotation.
     */
    public static final long DURATION_ROTATION = 1000;
    /**
     * Shared by openSdk, closeSdk and translateX.
     */
    public static final long DURATION_SDK_OPEN = 250;
    public static final long DURATION_SECOND_OPEN = 200;
    public static final long DURATION_KEY_BOARD_CHANGE = 200;

    /**
     * 清除动画
     */
    public static void clearAnim(View v) {
        // Only an ObjectAnimator tag is handled; the Animation from closeSdk and the AnimatorSet
        // from closeSecond are left as they are. Rotation is set back to 0 because cancel leaves
        // the view at the angle it reached, and the tag is cleared so a second call does nothing.
        Object o = v.getTag();
        if (o instanceof ObjectAnimator) {
            ObjectAnimator oa = (ObjectAnimator) o;
            oa.cancel();
            v.setRotation(0);
            v.setTag(null);
        }
    }

    /**
     * 关闭SDK界面
     */
    public static void closeSdk(final MainChatView view, Animation.AnimationListener listener) {
        // Any running view animation is cleared first, and the resource's duration is replaced by
        // 250 ms.
        view.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), ChatResource.anim.dgchat_dialog_anim_left_out);
        anim.setDuration(DURATION_SDK_OPEN);

        anim.setAnimationListener(listener);
        view.startAnimation(anim);
        view.setTag(anim);
    }

    /**
     * 关闭二级界面
     */
    public static void closeSecond(View pageChat, AnimatorListenerAdapter listener) {
        // Alpha goes from 1 to 0 in 200 ms; the view is not hidden here, so afterwards it is still
        // laid out at alpha 0.
        ObjectAnimator first = ObjectAnimator.ofFloat(pageChat, "alpha", 1, 0).setDuration(DURATION_SECOND_OPEN);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(first);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
        pageChat.setTag(animatorSet);
    }

    public static void heightChange(final View v, AnimatorListenerAdapter listener, int height) {
        // Because of this early return, the listener gets no callbacks at all when the height
        // already matches.
        if (v.getHeight() == height) {
            return;
        }
        // Example: from 600 to 400 px over 200 ms; the default easing is symmetric, so at the
        // halfway point the layout height is 500.
        ValueAnimator va = ValueAnimator.ofInt(v.getHeight(), height).setDuration(DURATION_KEY_BOARD_CHANGE);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.height = (int) valueAnimator.getAnimatedValue();
                v.setLayoutParams(lp);
            }
        });
        if (listener != null) {
            va.addListener(listener);
        }
        va.start();
    }

    public static void heightChange(final RecyclerView rv, final View v, AnimatorListenerAdapter listener, int height) {
        if (v.getHeight() == height) {
            return;
        }
        ValueAnimator va = ValueAnimator.ofInt(v.getHeight(), height).setDuration(DURATION_KEY_BOARD_CHANGE);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.height = (int) valueAnimator.getAnimatedValue();
                v.setLayoutParams(lp);
                // Scrolling on every frame keeps the last list item in view while the view
                // resizes.
                ChatUtil.scrollToEnd(rv);
            }
        });
        if (listener != null) {
            va.addListener(listener);
        }
        va.start();
    }

    /**
     * 打开SDK界面
     */
    public static void openSdk(MainChatView view, Animation.AnimationListener listener) {
        // The view is made visible first so the slide-in can be drawn; unlike closeSdk, no tag is
        // stored.
        view.setVisibility(View.VISIBLE);

        view.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), ChatResource.anim.dgchat_dialog_anim_left_in);
        anim.setDuration(DURATION_SDK_OPEN);

        anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }

    /**
     * 旋转图片
     */
    public static void rotation(ImageView img) {
        // The spin repeats forever with linear timing, so its speed stays even across restarts;
        // only clearAnim, which reads the tag, stops it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(img, "rotation", 0, 360)
                .setDuration(DURATION_ROTATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        img.setTag(animator);
    }

    /**
     * 显示二级界面
     */
    public static void showSecond(View view, AnimatorListenerAdapter listener) {
        ObjectAnimator second = ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(DURATION_SECOND_OPEN);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(second);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    /**
     * translateX动画，按给定值平移
     */
    public static void translateX(View fixLeft, Animator.AnimatorListener listener, float... values) {
        // values go straight to ofFloat: one value animates from the current translationX to it,
        // and two or more are passed through in order. For example, 0 and -200 move the view 200
        // px left in 250 ms.
        ObjectAnimator oa = ObjectAnimator.ofFloat(fixLeft, "translationX", values);
        oa.setDuration(DURATION_SDK_OPEN);
        oa.setInterpolator(new LinearInterpolator());
        if (listener != null) {
            oa.addListener(listener);
        }
        oa.start();
    }
}
