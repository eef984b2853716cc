/*
 * Wraps a PopupWindow holding a single copy button that is shown just above an anchor view. The
 * caller supplies the click handling.
 */
package io.fennemex.oversea.customer.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.fennemex.oversea.customer.util.Resource;

public class CopyPopupWindow {

    private PopupWindow msgFuncPop;

    private TextView tvCopy;

    private int popViewHeight;

    public CopyPopupWindow(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Estimated popup height of 12 sp plus 24 dp; with density and scaledDensity both 2 this
        // is 72 px.
        popViewHeight = (int) (12 * dm.scaledDensity + dm.density * 24);
        View popupView = LayoutInflater.from(context).inflate(Resource.layout.dgcs_pop_copy, null);
        msgFuncPop = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Setting a background drawable, here fully transparent, is what lets outside touches
        // dismiss the popup.
        msgFuncPop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
        msgFuncPop.setOutsideTouchable(true);

        tvCopy = (TextView) popupView.findViewById(Resource.id.dgcs_pop_copy_text);
    }

    public void dismiss() {
        msgFuncPop.dismiss();
    }

    public void setCopyClickListener(View.OnClickListener l) {
        tvCopy.setOnClickListener(l);
    }

    public void show(View anchor) {
        // A drop-down sits below the anchor. Shifting it up by the anchor height plus the popup
        // height places it just above the anchor.
        msgFuncPop.showAsDropDown(anchor, 0, -anchor.getHeight() - popViewHeight);
    }
}
