package io.fennemex.oversea.chat.ui.widgets;

import android.app.Activity;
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
     * Stands in for the drawer's peek: with the whole window as its edge, a long press anywhere
     * (on a message, for its menu) would otherwise slide the drawer open.
     */
    private static final Runnable NO_PEEK = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "drawer peek skipped");
        }
    };

    /**
     * Widens the left edge drag zone to the window width. Called again when the orientation, and
     * with it the width, changes; a CustomDrawerLayout keeps the width over its layouts.
     */
    public static void setDrawerLeftEdgeFullScreen(Activity activity, DrawerLayout drawerLayout) {
        if (activity == null || drawerLayout == null) {
            return;
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        if (drawerLayout instanceof CustomDrawerLayout) {
            ((CustomDrawerLayout) drawerLayout).setLeftEdgeSize(width);
        }
        setLeftEdgeSize(drawerLayout, width);
    }

    static void setLeftEdgeSize(DrawerLayout drawerLayout, int edgeSize) {
        try {
            ((ViewDragHelper) getField(DrawerLayout.class, "mLeftDragger").get(drawerLayout)).setEdgeSize(edgeSize);
            Object leftCallback = getField(DrawerLayout.class, "mLeftCallback").get(drawerLayout);
            getField(leftCallback.getClass(), "mPeekRunnable").set(leftCallback, NO_PEEK);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.w(TAG, "edge size unchanged", e);
        }
    }

    private static Field getField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
