/*
 * A confirmation dialog. Cancel only dismisses it; ensure dismisses it and then calls the
 * ICloseServerCallback if one is set. The constructor sizes the window to 80% of the container
 * width and centres it across that width. In landscape, the offset also includes the on-screen x
 * of CsMainView.instance.
 */
package io.fennemex.oversea.customer.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import io.fennemex.oversea.customer.CsSdkHelper;
import io.fennemex.oversea.customer.util.CsUtil;
import io.fennemex.oversea.customer.util.Resource;

public class CloseServerTipsDialog extends BaseDialog implements View.OnClickListener {

    public interface ICloseServerCallback {

        void serverClosed();
    }

    private ICloseServerCallback callback;

    public CloseServerTipsDialog(Context context) {
        super(context, Resource.style.dgcs_dialog_close_server);
        setContentView(Resource.layout.dgcs_dialog_close_server_tips);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            int width = CsUtil.getContainerWidth(context);

            // LEFT gravity makes lp.x an offset from the left edge, leaving 10% on each side of
            // the 80% width. A 1000 px container gives lp.x 100 and width 800.
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            if (CsUtil.isPortrait(context)) {
                lp.x = (int) (width * 0.1f);
            } else {
                int[] location = new int[2];
                // CsMainView.instance must be non-null whenever the context is not in portrait.
                CsMainView.instance.getLocationOnScreen(location);
                lp.x = (int) (location[0] + width * 0.1f);
            }
            lp.width = (int) (width * 0.8f);
            dialogWindow.setAttributes(lp);
        }

    }

    @Override
    protected Activity getActivity() {
        // Makes BaseDialog.show copy the game activity's system UI flags.
        return CsSdkHelper.getGameActivity();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.id.dgcs_close_server_cancel) {
            dismiss();
        } else if (v.getId() == Resource.id.dgcs_close_server_ensure) {
            dismiss();
            if (callback != null) {
                callback.serverClosed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // The buttons are looked up through the window, after the constructor's setContentView has
        // inflated them.
        window.findViewById(Resource.id.dgcs_close_server_cancel).setOnClickListener(this);
        window.findViewById(Resource.id.dgcs_close_server_ensure).setOnClickListener(this);
    }

    public void setCallback(ICloseServerCallback callback) {
        this.callback = callback;
    }
}
