package io.fennemex.oversea.chat.ui.widgets;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.reflect.Field;

/**
 * Lets the left drawer be dragged open from anywhere across the window, not only from the edge.
 */
public class DrawerLayoutHelper {
    private static final String TAG = "DrawerLayoutHelper";

    /**
     * Widens the left edge drag zone to the window width. Called again when the orientation, and
     * with it the width, changes.
     */
    public static void setDrawerLeftEdgeFullScreen(Activity activity, DrawerLayout drawerLayout) {
        if (activity == null || drawerLayout == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        try {
            Field leftDraggerField = DrawerLayout.class.getDeclaredField("mLeftDragger");
            leftDraggerField.setAccessible(true);
            ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField.get(drawerLayout);
            Field edgeSizeField = ViewDragHelper.class.getDeclaredField("mEdgeSize");
            edgeSizeField.setAccessible(true);
            edgeSizeField.setInt(leftDragger, metrics.widthPixels);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.w(TAG, "edge size unchanged", e);
        }
    }
}
