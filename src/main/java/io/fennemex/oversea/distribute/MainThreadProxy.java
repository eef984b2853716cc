/*
 * Wraps an object in a dynamic proxy. Void interface calls made off the main thread are posted to
 * the main Looper, while calls that return a value run synchronously on the calling thread. wrap
 * caches one proxy per target instance and holds it weakly, so wrapping the same live object again
 * returns the same proxy. getInterfaces, which CallbackProxy also uses, collects the interfaces
 * declared by a class and all its superclasses.
 */
package io.fennemex.oversea.distribute;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.fennemex.oversea.distribute.util.LogUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 切换到主线程，以防止无返回值的回调方法在子线程执行
 */
public class MainThreadProxy implements InvocationHandler {
    private static final String TAG = "MainThreadProxy";

    /**
     * Keys are the targets in a WeakHashMap and values are WeakReferences to proxies; a strong
     * value would keep the target reachable through the proxy's handler, and the entry could never
     * clear.
     */
    private static Map<Object, Object> proxyCache;
    private Object delegate;

    private volatile Handler mainHandler;

    private MainThreadProxy(Object delegate) {
        this.delegate = delegate;
    }

    /**
     * Walks from the concrete class up to Object and skips duplicates; for example, B extends A
     * implements X, Y, with A implements X, gives [X, Y].
     */
    static Class<?>[] getInterfaces(Object target) {
        List<Class<?>> ret = new LinkedList<>();
        Class<?> cls = target.getClass();
        while (cls != null) {
            Class<?>[] interfaces = cls.getInterfaces();
            if (interfaces.length > 0) {
                for (Class<?> i : interfaces) {
                    if (!ret.contains(i)) {
                        ret.add(i);
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        return ret.toArray(new Class[0]);
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void runOnMainThread(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            // The handler is created lazily; volatile makes one built on one thread visible to the
            // others, though two threads may each create one.
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(r);
        }
    }

    public static <T> T wrap(T target) {
        if (proxyCache == null) {
            proxyCache = Collections.synchronizedMap(new WeakHashMap<>());
        }

        try {
            WeakReference<?> ref = (WeakReference<?>) proxyCache.get(target);
            Object ret = ref == null ? null : ref.get();
            // A cache hit counts only while the reference is still alive; once the proxy has been
            // collected, a new one is built and stored.
            if (ret == null) {
                Class<?>[] classes = getInterfaces(target);
                LogUtil.d(TAG, Arrays.toString(classes));

                ret = Proxy.newProxyInstance(target.getClass().getClassLoader(), classes,
                        new MainThreadProxy(target));

                proxyCache.put(target, new WeakReference<>(ret));
            }
            return (T) ret;
        } catch (Exception e) {
            LogUtil.e(TAG, "cannot create proxy for " + target);
            e.printStackTrace();
        }
        // If proxy creation throws, the unwrapped target is returned, so callers still get a
        // usable object, just without the thread switching.
        return target;
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args)
            throws Throwable {
        try {
            final String methodName = method.getName();
            final Class<?> returnType = method.getReturnType();
            if (isMainThread()) {
                return method.invoke(delegate, args);
            } else {
                Log.e(TAG, methodName + " invoked in non-ui-thread!!!");
                // 有返回值的方法只能同步调用
                if (void.class != returnType) {
                    return method.invoke(delegate, args);
                }
                // The call is posted and invoke returns null at once, so the caller never sees
                // exceptions from the delegate; they are only printed.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            method.invoke(delegate, args);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (InvocationTargetException e) {
            // Exceptions from the delegate are printed and passed on to the caller.
            e.printStackTrace();
            throw e.getCause();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return null;
    }
}
