/*
 * Full-screen popup that lets the user pick gallery, camera or cancel, and reports the choice once
 * the slide-out finishes. The static show places it at the bottom of the activity's decor view.
 * Both show paths turn on immersive flags, show the window, then start a slide-up animation. Every
 * click stores a choice and calls dismiss. dismiss plays a slide-down animation, and only when it
 * ends closes the window and calls the listener.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.fennemex.oversea.distribute.util.Resource;

class PicturePopup extends PopupWindow implements View.OnClickListener {


    public static final int CHOICE_GALLERY = 0;
    public static final int CHOICE_CAMERA = 1;
    public static final int CHOICE_CANCEL = -1;

    private PicturePopupListener listener;
    private Context mContext;

    /**
     * Starts as CHOICE_CANCEL, so if the popup is dismissed before any click, the listener
     * receives cancel.
     */
    private int choice = CHOICE_CANCEL;

    private View contentView;
    private TextView pickGallery, pickCamera, cancel;

    public PicturePopup(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(Resource.layout.dg_picture_popup, null);
        pickGallery = contentView.findViewById(Resource.id.dg_pick_gallery);
        pickCamera = contentView.findViewById(Resource.id.dg_pick_camera);
        cancel = contentView.findViewById(Resource.id.dg_pic_cancel);
        pickGallery.setOnClickListener(this);
        pickCamera.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // The root view listens as well, so a tap on the content outside the two pick views lands
        // in the cancel branch of onClick.
        contentView.setOnClickListener(this);

        setContentView(contentView);
        // The popup matches the parent in both directions and covers the whole screen; the layout
        // resource positions the options inside it.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);

        // An ARGB colour with a low alpha fills the popup background, which dims the screen
        // underneath.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        setBackgroundDrawable(dw);
    }

    private void enableImmersiveMode() {
        // The flags are set only on API 19 and above; on older versions the system bars stay as
        // they are.
        if (Build.VERSION.SDK_INT >= 19) {
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY//隐藏虚拟导航栏
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    private void startShowAnimation() {
        contentView.clearAnimation();
        // The y delta runs from 1 parent height down to 0, so the content slides up into place
        // over 300 ms. Fill-after holds it at the end position.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        contentView.setAnimation(animation);
    }

    @Override
    public void dismiss() {
        contentView.clearAnimation();
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting moves the window removal out of the animation callback to a later turn
                // of the current thread's looper.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        PicturePopup.super.dismiss();
                        if (listener != null) {
                            listener.onPicturePopupDismiss(choice);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.setAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // The gallery and camera views map to their constants; any other view, including the
        // cancel text and the root, maps to CHOICE_CANCEL.
        if (v.getId() == Resource.id.dg_pick_gallery) {
            choice = CHOICE_GALLERY;
        } else if (v.getId() == Resource.id.dg_pick_camera) {
            choice = CHOICE_CAMERA;
        } else {
            choice = CHOICE_CANCEL;
        }
        dismiss();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        enableImmersiveMode();
        super.showAsDropDown(anchor, xoff, yoff);
        startShowAnimation();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        enableImmersiveMode();
        super.showAtLocation(parent, gravity, x, y);
        startShowAnimation();
        // The static show turns focus off before showing; here focus is turned back on after the
        // window is up, and update applies the change to the shown window.
        setFocusable(true);
        update();
    }

    public void setPicturePopupListener(PicturePopupListener l) {
        listener = l;
    }

    public static void show(Activity activity, PicturePopupListener listener) {
        PicturePopup popup = new PicturePopup(activity);
        popup.setPicturePopupListener(listener);
        View view = activity.getWindow().getDecorView();
        popup.setFocusable(false);
        popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    interface PicturePopupListener {
        void onPicturePopupDismiss(int choice);
    }

}
