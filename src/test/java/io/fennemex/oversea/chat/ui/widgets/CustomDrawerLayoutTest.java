package io.fennemex.oversea.chat.ui.widgets;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * A tap on the chat window where no view takes it resets the input; a drag does not.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomDrawerLayoutTest {
    private CustomDrawerLayout drawerLayout;
    private int blankTaps;

    @Before
    public void setUp() {
        drawerLayout = new CustomDrawerLayout(RuntimeEnvironment.getApplication());
        drawerLayout.addView(new FrameLayout(drawerLayout.getContext()));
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
        drawerLayout.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        drawerLayout.layout(0, 0, 600, 800);
    }

    @Test
    public void tapOnBlankIsReported() {
        touch(MotionEvent.ACTION_DOWN, 300, 400);
        touch(MotionEvent.ACTION_UP, 301, 401);
        assertEquals(1, blankTaps);
    }

    @Test
    public void dragIsNoTap() {
        touch(MotionEvent.ACTION_DOWN, 300, 400);
        touch(MotionEvent.ACTION_MOVE, 300, 300);
        touch(MotionEvent.ACTION_UP, 300, 200);
        assertEquals(0, blankTaps);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        drawerLayout.dispatchTouchEvent(event);
        event.recycle();
    }
}
