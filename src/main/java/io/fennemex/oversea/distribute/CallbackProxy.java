/*
 * Builds one dynamic proxy per callback class and reuses it. On a cache miss, wrap creates a
 * proxy; on a hit, it swaps the new delegate into the existing proxy's handler by reflection.
 * Every call on the proxy goes first to InternalCallbacks.invoke and then to whatever delegate is
 * current at that moment. clear drops the cache, so the next wrap builds a fresh proxy.
 */
package io.fennemex.oversea.distribute;

import io.fennemex.oversea.distribute.plugin.InternalCallbacks;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 每个回调类只创建一个代理，再次包装时只替换代理内部的delegate，
 * 并在转发回调前通知内部回调。
 */
class CallbackProxy implements InvocationHandler {
    private static final String TAG = "CallbackProxy";

    /**
     * Keyed by class, not by instance, so wrapping a second object of the same class returns the
     * same proxy and replaces the first object's delegate; weak keys let an entry go once its
     * class is no longer referenced.
     */
    private static Map<Class<?>, Object> proxyCache;
    private Object delegate;

    private CallbackProxy(Object delegate) {
        this.delegate = delegate;
    }

    static void clear() {
        if (proxyCache != null) {
            proxyCache.clear();
        }
        proxyCache = null;
    }

    /**
     * With a null delegate the proxy implements only defaultCls, and each call still reaches the
     * internal callbacks before returning null.
     */
    static <T> T wrap(T delegate, Class<T> defaultCls) {
        if (proxyCache == null) {
            proxyCache = Collections.synchronizedMap(new WeakHashMap<Class<?>, Object>());
        }

        Class<?> cls;
        Class<?>[] interfaces;
        if (delegate == null) {
            cls = defaultCls;
            interfaces = new Class[]{cls};
        } else {
            cls = delegate.getClass();
            // Interfaces declared on this class and on its superclasses.
            interfaces = MainThreadProxy.getInterfaces(delegate);
        }
        Object ret = proxyCache.get(cls);

        if (ret == null) {
            ret = Proxy.newProxyInstance(cls.getClassLoader(), interfaces,
                    new CallbackProxy(delegate));

            proxyCache.put(cls, ret);
        } else {
            updateProxyDelegate(ret, delegate);
        }
        return (T) ret;
    }

    // 通过反射取得代理对象的InvocationHandler并替换其delegate
    private static void updateProxyDelegate(Object proxy, Object delegate) {
        try {
            // Reaches into java.lang.reflect.Proxy's handler field so that the cached proxy keeps
            // its identity while its target changes; any reflective failure is printed and the old
            // delegate stays in place.
            Field h = Proxy.class.getDeclaredField("h");
            if (h == null) {
                for (Field field : Proxy.class.getDeclaredFields()) {
                    if (field.getType() == InvocationHandler.class) {
                        h = field;
                        break;
                    }
                }
            }

            if (h != null) {
                h.setAccessible(true);
                CallbackProxy callbackProxy = (CallbackProxy) h.get(proxy);
                if (callbackProxy != null) {
                    LogUtil.i(TAG, "updateProxyDelegate " + callbackProxy.delegate + " --> " + delegate);
                    callbackProxy.delegate = delegate;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        try {
            String methodName = method.getName();
            LogUtil.d(TAG, methodName + (args == null ? "()" : Arrays.asList(args).toString()));

            // Internal callbacks see every call, even when no delegate is set.
            InternalCallbacks.invoke(proxy, method, args);
            Object delegate = this.delegate;
            if (delegate == null) {
                LogUtil.e(TAG, "null delegate invoked");
                return null;
            }

            // Delegate exceptions arrive wrapped, are caught below and printed, and the caller
            // then receives null rather than an exception.
            return method.invoke(delegate, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
