/*
 * Checks how CustomDrawerLayout handles touches under Robolectric by sending it synthetic
 * MotionEvents. A nearly still press and release must fire onBlankTouched once, and a vertical
 * drag must not. A horizontal drag that starts well inside the window must bring the start drawer
 * into view. setUp builds a content child and a 300 px start-gravity menu, applies the full-screen
 * left-edge helper, attaches the layout to an activity and then registers the listener that counts
 * blank taps.
 */
package io.fennemex.oversea.chat.ui.widgets;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A tap on the chat window where no view takes it resets the input; a drag does not. The menu
 * drawer follows a drag that starts anywhere in the window.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomDrawerLayoutTest {
    private CustomDrawerLayout drawerLayout;
    private View menu;
    /**
     * Only onBlankTouched increments this, and JUnit makes a new instance for each test, so every
     * test starts from zero.
     */
    private int blankTaps;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        drawerLayout = new CustomDrawerLayout(activity);
        drawerLayout.addView(new FrameLayout(activity));
        menu = new FrameLayout(activity);
        drawerLayout.addView(menu, new DrawerLayout.LayoutParams(300, DrawerLayout.LayoutParams.MATCH_PARENT, Gravity.START));
        DrawerLayoutHelper.setDrawerLeftEdgeFullScreen(activity, drawerLayout);
        activity.setContentView(drawerLayout);
        // Runs the tasks queued on the main looper while the layout was attached, before any touch
        // is sent.
        ShadowLooper.idleMainLooper();
        drawerLayout.addDrawerListener(new CustomDrawerLayout.DrawerListener() {
            @Override
            public void onBlankTouched() {
                blankTaps++;
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    @Test
    public void tapOnBlankIsReported() {
        touch(MotionEvent.ACTION_DOWN, 300, 400);
        // The release is 1 px off the press on each axis, and the test expects that to still count
        // as a tap.
        touch(MotionEvent.ACTION_UP, 301, 401);
        assertEquals(1, blankTaps);
    }

    @Test
    public void dragIsNoTap() {
        touch(MotionEvent.ACTION_DOWN, 300, 400);
        // The pointer moves 200 px upward in all, which must not be reported as a blank tap.
        touch(MotionEvent.ACTION_MOVE, 300, 300);
        touch(MotionEvent.ACTION_UP, 300, 200);
        assertEquals(0, blankTaps);
    }

    @Test
    public void dragFromTheMiddleOpensTheMenu() {
        // The drag starts at x = 100, well away from the left edge, and moves right to 150 and
        // then 250. The test expects the layout to treat this as a drawer drag because of the edge
        // helper applied in setUp.
        touch(MotionEvent.ACTION_DOWN, 100, 400);
        touch(MotionEvent.ACTION_MOVE, 150, 400);
        touch(MotionEvent.ACTION_MOVE, 250, 400);
        assertTrue(drawerLayout.isDrawerVisible(menu));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, so every event of a gesture
        // carries its own down time. After dispatch the event is recycled back into MotionEvent's
        // pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        drawerLayout.dispatchTouchEvent(event);
        event.recycle();
    }
}
