package io.fennemex.oversea.chat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.fennemex.oversea.chat.ui.widgets.MainChatView;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** Screen tests: the chat window opened through ChatSdk, views found by id name in the top-most window. */
public abstract class ChatScreenTestBase extends ChatTestBase {

    /** Sets the game's side of the chat; answers the calls the chat makes on it, each as its name and arguments. */
    protected List<String> gameCalls() {
        List<String> calls = new ArrayList<>();
        ChatSdk.setChatConfig(new ChatConfigTO.Builder().setGameFuncProvider((ChatSdkCallbacks.GameFuncProvider)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ChatSdkCallbacks.GameFuncProvider.class},
                        (proxy, method, args) -> calls.add(method.getName() + Arrays.toString(args == null ? new Object[0] : args)) ? null : null)).build());
        return calls;
    }

    /** Runs the window until the condition holds, for what answers from other threads. */
    protected void until(Condition condition) throws Exception {
        waitUntil(() -> {
            idle(100);
            return condition.holds();
        });
    }

    /** Init unless done, then open the window and let its open animation and first loads end. */
    protected void openWindow() throws Exception {
        if (initResults.isEmpty()) {
            initAndConnect();
        }
        // Open and init share one guard against double clicks, on the looper's clock.
        idle(1000);
        assertTrue(ChatSdk.open());
        // The first open slides the group menu in.
        until(() -> MainChatView.instance.isDrawerOpen());
    }

    /** Opens the window and slides the menu away, as its button does, to the chat of the first group. */
    protected void openChat() throws Exception {
        openWindow();
        click("dgchat_main_chat_menu");
        until(() -> !MainChatView.instance.isDrawerOpen());
    }

    /**
     * Runs the main looper for that long, letting other threads answer meanwhile, and draws each
     * window as the device would, which moves scrolls such as the drawer's slide and view animations.
     */
    protected void idle(long ms) throws Exception {
        for (long i = 0; i < ms; i += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (View root : windows()) {
                if (root.getWidth() > 0 && root.getHeight() > 0) {
                    // The device's frame sets the drawing time that view animations run on; Robolectric's sets none.
                    Object attachInfo = field(View.class, "mAttachInfo").get(root);
                    field(attachInfo.getClass(), "mDrawingTime").setLong(attachInfo, SystemClock.uptimeMillis());
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
            Thread.sleep(10);
        }
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private List<View> windows() {
        return WindowManagerGlobal.getInstance().getWindowViews();
    }

    /** The shown view of that id drawn last, in the top-most window that has one, or null. */
    protected View find(String idName) throws Exception {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = lastShown(roots.get(i), id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View lastShown(View view, int id) {
        View found = view.getId() == id && view.isShown() ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = lastShown(((ViewGroup) view).getChildAt(i), id);
                if (child != null) {
                    found = child;
                }
            }
        }
        return found;
    }

    protected View view(String idName) throws Exception {
        View view = find(idName);
        assertTrue("no view " + idName, view != null);
        return view;
    }

    /** Waits until the view of that id shows, for what answers from other threads. */
    protected View await(String idName) throws Exception {
        until(() -> find(idName) != null);
        return find(idName);
    }

    protected void click(String idName) throws Exception {
        click(view(idName));
    }

    protected void click(View view) throws Exception {
        assertTrue(view.performClick());
        // Taps closer than half a second count as one.
        idle(600);
    }

    protected String text(String idName) throws Exception {
        return ((TextView) view(idName)).getText().toString();
    }

    /** Whether the view of that id shows that text. */
    protected boolean shows(String idName, String text) throws Exception {
        View view = find(idName);
        return view != null && ((TextView) view).getText().toString().equals(text);
    }

    protected void type(String idName, String text) throws Exception {
        ((TextView) view(idName)).setText(text);
        idle(100);
    }

    /** Whether a message row of that holder class is on screen. */
    protected boolean rowsShow(String holder) throws Exception {
        RecyclerView list = (RecyclerView) view("dgchat_main_chat_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)).getClass().getSimpleName().equals(holder)) {
                return true;
            }
        }
        return false;
    }

    /** The row of the list that shows that text, or null. */
    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
