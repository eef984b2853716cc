/*
 * A full-screen dialog with a transparent window that shows one image in a zoomable
 * TouchImageView, loaded through GlideUtil either from the network or from a local Uri. Tapping
 * the image dismisses the dialog. setFilePath can swap in another image once the dialog has been
 * created.
 */
package io.fennemex.oversea.chat.ui.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.util.ChatResource;
import io.fennemex.oversea.chat.util.GlideUtil;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.widget.BaseDialog;
import io.fennemex.oversea.customer.widget.TouchImageView;

public class PreviewImageDialog extends BaseDialog {

    private String filePath;
    private TouchImageView touchImageView;

    public PreviewImageDialog(Activity context,String filePath) {
        super(context,ChatResource.style.dgchat_dialog_waiting);
        // requestWindowFeature has to come before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ChatResource.layout.dgchat_dialog_preview_image);
        this.filePath = filePath;
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void loadImage() {
        // For a network path the result of Util.getRealImagePath is passed to Glide. Any other
        // path is parsed as a Uri. Both cases show the loading drawable as a placeholder.
        if (Util.isFromNet(filePath)) {
            GlideUtil.loadImage(getContext(),Util.getRealImagePath(filePath),touchImageView,ChatResource.drawable.dgchat_img_loading());
        }else {
            GlideUtil.loadImage(getContext(),Uri.parse(filePath),touchImageView,ChatResource.drawable.dgchat_img_loading());
        }
    }

    @Override
    protected Activity getActivity() {
        // The dialog reports the game activity from ChatSdkHelper, not the Activity passed to the
        // constructor.
        return ChatSdkHelper.getGameActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() == null) {
            return;
        }
        // touchImageView exists only from here on, so loadImage and setFilePath depend on onCreate
        // having run.
        touchImageView = getWindow().findViewById(ChatResource.id.dgchat_preview_image);
        loadImage();
        touchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Call this only after the dialog has been created, since it uses touchImageView directly.
     * Zoom is reset to 1 so that a new image does not inherit the previous zoom level.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        touchImageView.setZoom(1);
        loadImage();
    }
}
