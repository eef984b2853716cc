package com.fennemex.goh.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fennemex.standin.StandInServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does what Unity and the game do, under Robolectric. Robolectric starts the app of the manifest;
 * the host starts the game's Activity and runs a script, one call a line:
 * <ul>
 * <li>{@code method arg…}: calls {@code SdkBridge.getInstance().method(arg…)} by reflection, as Unity's
 * AndroidJavaObject does; a bare word or a "quoted text" is a String, a number an int, {@code @activity}
 * the game Activity. A return value is printed.</li>
 * <li>{@code wait MS}: runs the main looper that long.</li>
 * <li>{@code click ID_NAME}, {@code type ID_NAME TEXT}: on the view of that id in the top-most window that has it;
 * {@code click "TEXT"}: on the view that shows that text (its list row, in a list).</li>
 * <li>{@code back}: the back key, to the top-most window.</li>
 * <li>{@code result CODE [FILE]}: answers the pending startActivityForResult, with the file's Uri as data if given
 * (a picture picked from the gallery).</li>
 * <li>{@code shot FILE.png}: the game Activity's screen, with the windows over it, drawn to a PNG.</li>
 * <li>{@code server PATH}: a GET of the stand-in server's path (its admin paths stand in for a back office or a
 * second player); the answer is printed.</li>
 * </ul>
 * Usage: {@code GameHost SCRIPT}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class GameHost {
    private static final String BRIDGE = "com.fennemex.goh.SdkBridge";
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private ActivityController<GameActivity> controller;
    private Activity activity;

    public static void main(String[] args) throws Exception {
        System.setProperty("goh.script", args[0]);
        StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT);
        Result result = new JUnitCore().run(GameHost.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        UnityPlayer.currentActivity = activity;
        // The device's storage: 4 GiB free of 16 GiB, in 4 KiB blocks.
        ShadowStatFs.registerStats(activity.getExternalFilesDir(""), 4 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(activity.getFilesDir(), 4 << 20, 1 << 20, 1 << 20);
        // The player allows each permission the app asks for.
        shadowOf(activity.getApplication()).grantPermissions(activity.getPackageManager().getPackageInfo(
                activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("goh.script")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            List<String> words = new ArrayList<>();
            Matcher matcher = WORD.matcher(line);
            while (matcher.find()) {
                words.add(matcher.group(1) != null ? "\"" + matcher.group(1) : matcher.group(2));
            }
            step(words.remove(0), words);
        }
        controller.pause().stop().destroy();
        idle(0);
    }

    private void step(String command, List<String> args) throws Exception {
        switch (command) {
            case "wait":
                idle(Long.parseLong(args.get(0)));
                break;
            case "click":
                if (args.get(0).startsWith("\"")) {
                    clickText(text(args.get(0)));
                } else {
                    find(args.get(0)).performClick();
                }
                idle(0);
                break;
            case "type":
                ((TextView) find(args.get(0))).setText(text(args.get(1)));
                idle(0);
                break;
            case "back":
                View top = windows().get(windows().size() - 1);
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                idle(0);
                break;
            case "result":
                ShadowActivity shadow = shadowOf(activity);
                ShadowActivity.IntentForResult pending = shadow.getNextStartedActivityForResult();
                if (pending == null) {
                    System.out.println("no activity is waiting for a result");
                } else {
                    Intent data = args.size() > 1 ? new Intent().setData(Uri.fromFile(new File(text(args.get(1))).getAbsoluteFile())) : null;
                    shadow.receiveResult(pending.intent, Integer.parseInt(args.get(0)), data);
                }
                idle(0);
                break;
            case "shot":
                shot(args.get(0));
                break;
            case "server":
                server(text(args.get(0)));
                idle(0);
                break;
            default:
                call(command, args);
                idle(0);
        }
    }

    /** A GET of the stand-in's path, as its back office or a second player would; prints the answer. */
    private void server(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://127.0.0.1:" + StandInServer.DEFAULT_PORT + "/" + path).openConnection();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            System.out.println("= " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Runs the main looper for ms of real time, so that answers from other threads arrive. */
    /** Runs the main looper, drawing a frame of each window every step, as the device does for scrolls and slides. */
    private void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(ms, 50)));
            for (View root : windows()) {
                if (ms > 0 && root.getWidth() > 0 && root.getHeight() > 0) {
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
            if (ms > 0) {
                Thread.sleep(Math.min(50, Math.max(1, end - System.currentTimeMillis())));
            }
        } while (System.currentTimeMillis() < end);
    }

    private void call(String name, List<String> args) throws Exception {
        Class<?> bridgeClass;
        try {
            bridgeClass = Class.forName(BRIDGE);
        } catch (ClassNotFoundException e) {
            System.out.println("SdkBridge is not in the build: " + name + " not called");
            return;
        }
        Object bridge = bridgeClass.getMethod("getInstance").invoke(null);
        for (Method method : bridgeClass.getMethods()) {
            Object[] values = method.getName().equals(name) ? values(method.getParameterTypes(), args) : null;
            if (values != null) {
                Object answer = method.invoke(bridge, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + answer);
                }
                return;
            }
        }
        System.out.println("SdkBridge has no " + name + " for " + args);
    }

    /** The script's words as the method's arguments, or null where they do not fit. */
    private Object[] values(Class<?>[] types, List<String> args) {
        if (types.length != args.size()) {
            return null;
        }
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String arg = args.get(i);
            boolean number = arg.matches("-?\\d+");
            if (arg.equals("@activity") && types[i].isAssignableFrom(Activity.class)) {
                values[i] = activity;
            } else if (number && (types[i] == int.class || types[i] == Integer.class)) {
                values[i] = Integer.parseInt(arg);
            } else if (number && (types[i] == long.class || types[i] == Long.class)) {
                values[i] = (long) Integer.parseInt(arg);
            } else if (!number && types[i] == String.class) {
                values[i] = text(arg);
            } else {
                return null;
            }
        }
        return values;
    }

    private static String text(String word) {
        return word.startsWith("\"") ? word.substring(1) : word;
    }

    /** The root views of all windows, the bottom-most first. */
    @SuppressWarnings("unchecked")
    private List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = new ArrayList<>();
        for (View view : (List<View>) views.get(instance)) {
            if (view.getVisibility() == View.VISIBLE) {
                roots.add(view);
            }
        }
        return roots;
    }

    private View find(String idName) throws Exception {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = id == 0 ? null : roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new IllegalStateException("no view shows the id " + idName);
    }

    /**
     * Clicks the view that shows the text in the top-most window that has it: its nearest ancestor that takes
     * clicks, or its row of a list or grid.
     */
    private void clickText(String text) throws Exception {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View at = findText(roots.get(i), text);
            for (; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
                if (at.hasOnClickListeners()) {
                    at.performClick();
                    return;
                }
                if (at.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) at.getParent();
                    int position = list.getPositionForView(at);
                    list.performItemClick(at, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
        }
        throw new IllegalStateException("no view shows the text " + text);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void shot(String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : windows()) {
            int[] at = new int[2];
            if (root != decor && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                at[0] = (decor.getWidth() - root.getWidth()) / 2;
                at[1] = (decor.getHeight() - root.getHeight()) / 2;
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
