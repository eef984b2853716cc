/*
 * A bottom sheet that hosts one content view below a touch bar holding a title and a close button,
 * and that can be resized by dragging the bar. Its height is always defaultHeight + scrollY,
 * forced at measure time and clamped between one third and four fifths of the screen height. show
 * attaches the content, reveals the parent and animates in. close animates out, resets the drag
 * offset, detaches the content and hides both the sheet and its parent. Opening and closing also
 * switch the KeyboardHeightUtil listener and the soft-input mode.
 */
package io.fennemex.oversea.customer.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.fennemex.oversea.customer.util.Resource;
import io.fennemex.oversea.customer.util.ResourceFileUtil;
import io.fennemex.oversea.customer.util.Util;
import io.fennemex.oversea.customer.util.keyboardhelper.KeyboardHeightUtil;
import io.fennemex.oversea.customer.widget.helper.AnimHelper;

public class BottomSheetView extends LinearLayout {

    private BottomSheetCloseCallback closeCallback;

    private Context context;

    /**
     * The view added by show; close removes it again.
     */
    private View content;
    /** y轴手指按下的坐标点 */
    private float downY;
    /** y轴手指按下时，在本View内的坐标 */
    private float downLocalY;
    /** 记录前一个按下的坐标点 */
    private float lastY;

    private Rect locationRect;

    /** bottomSheetView默认高度 */
    private int defaultHeight;
    /** bottomSheetView最大高度，即4/5容器（屏幕）高度 */
    private int maxHeight;
    /** bottomSheetView最小高度，即1/3容器（屏幕）高度 */
    private int minHeight;

    /** 滚动y值，即当前的可滚动值 */
    private int scrollY;

    /** 触发滚动的touchBar高度 */
    private int touchHeight;

    private TextView tvTitle;

    public BottomSheetView(Context context) {
        this(context, null);
    }

    public BottomSheetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /** 计算当前按下的y值可否触发控件拖动 */
    private boolean canMove(float downY) {
        // y轴按下的值 是否在bottomSheet当前显示区域顶部的touchBar内
        getLocalVisibleRect(locationRect);
        // The drag zone is the touchHeight band starting at the top of the visible area. It is in
        // the same local coordinates as event.getY().
        int top = locationRect.top;
        return downY >= top && downY <= (top + touchHeight);
    }

    private void checkScrollY() {
        // Keeps the height in [minHeight, maxHeight]. Since defaultHeight equals maxHeight, drags
        // can only shrink the sheet, so scrollY ends in [minHeight - maxHeight, 0]. For example, a
        // 1920 px screen gives max 1536 and min 640, so scrollY is held between -896 and 0.
        if ((defaultHeight + scrollY) > maxHeight) {
            scrollY = maxHeight - defaultHeight;
        }
        if ((defaultHeight + scrollY) < minHeight) {
            scrollY = minHeight - defaultHeight;
        }
    }

    private void executeCloseAnim() {
        AnimHelper.translationY(this, getRealHeight(), false, new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Resetting the translation and scrollY makes the next show start at the full
                // default height with no offset.
                BottomSheetView.this.setTranslationY(0);
                scrollY = 0;
                KeyboardHeightUtil.setWinSoftInputMode();
                KeyboardHeightUtil.recoverKeyboardChangeListener();
                if (closeCallback != null)
                    closeCallback.onBottomSheetClosed();
                // Detached so the same content can be passed to show again. getParent must be a
                // ViewGroup here, as show also assumes.
                removeView(content);
                ViewGroup parent = (ViewGroup) getParent();
                parent.setVisibility(GONE);
                setVisibility(GONE);
            }
        });
    }

    private void executeOpenAnim() {
        AnimHelper.translationY(this, getRealHeight(), true, new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                KeyboardHeightUtil.interceptKeyboardChangeListener();
                KeyboardHeightUtil.restoreWinSoftInputMode(false);
            }
        });
    }

    private int getRealHeight() {
        return defaultHeight + scrollY;
    }

    private void init() {
        locationRect = new Rect();

        setOrientation(LinearLayout.VERTICAL);
        setBackground(ResourceFileUtil.dgcs_bottom_sheet_bg());
        setVisibility(GONE);

        touchHeight = Util.dip2px(context, 36f);

        setHeightInfo();
        initTouchBar();
    }

    private void initTouchBar() {
        // Inflating with this as root makes the bar the first child, so content added by show sits
        // below it.
        inflate(context, Resource.layout.dgcs_layout_bottom_sheet_touch_bar, this);
        findViewById(Resource.id.dgcs_bottom_sheet_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The return value of onBackPressed is not used; the sheet closes in every case.
                if (closeCallback != null)
                    closeCallback.onBackPressed();
                close();
            }
        });
        tvTitle = (TextView) findViewById(Resource.id.dgcs_bottom_sheet_title);
    }

    private void setHeightInfo() {
        int height = Util.getScreenHeight(context);
        maxHeight = height * 4 / 5;
        defaultHeight = maxHeight;
        minHeight = height / 3;
        // Re-clamping keeps a dragged height inside the new screen's limits after a configuration
        // change such as rotation. A scrollY of 0 needs no clamp, because minHeight never exceeds
        // maxHeight.
        if (scrollY != 0)
            checkScrollY();
    }

    public void close() {
        executeCloseAnim();
    }

    public BottomSheetCloseCallback getCloseCallback() {
        return closeCallback;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setHeightInfo();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored and every pass uses the current real height. This is
        // how a drag takes effect after requestLayout.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getRealHeight(),
                MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen Y of the current event, whatever its action.
        downY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY;
                downLocalY = event.getY();
                if (canMove(downLocalY)) {
                    return true; // 控制后续事件对此View的分发
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Re-tests the down position against the bar, so a drag that began outside it goes
                // to super.
                if (!canMove(downLocalY))
                    break;
                float curY = event.getRawY();

                // Moving the finger up grows the sheet: lastY 800 and curY 750 add 50 to scrollY,
                // and then the clamp applies.
                scrollY += (int) (lastY - curY);
                checkScrollY();

                lastY = curY;

                requestLayout();
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setCloseCallback(BottomSheetCloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    public void show(String title, View content, ViewGroup.LayoutParams params) {
        tvTitle.setText(title);
        this.content = content;
        // A view can have only one parent, so it is detached from any earlier one before addView.
        ViewParent parent = content.getParent();
        if (parent != null) {
            ((ViewGroup)parent).removeView(content);
        }
        addView(content, params != null ? params : new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) getParent()).setVisibility(View.VISIBLE);
        setVisibility(VISIBLE);
        executeOpenAnim();
    }

    public interface BottomSheetCloseCallback {

        boolean onBackPressed();

        void onBottomSheetClosed();
    }
}
