/*
 * Fronts a list of customer-service plugins loaded by init and sends each call only to the first
 * implementation, except init, which initialises all of them. Methods that the plugin interface
 * lacks are reached by reflection after the plugin confirms support for a signature string.
 * New-message listeners are kept in a local set. The first listener added registers one internal
 * callback with the plugin, and that callback fans each notification out to every listener in the
 * set. Every call returns without effect until init has found at least one implementation.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.content.Context;

import io.fennemex.oversea.distribute.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomServicePluginManager implements ICustomerService {

    /**
     * Filled by init; while it is null or empty, every other method returns without effect.
     */
    private List<ICustomerService> impls;

    private Set<OnNewMessageCallback> onNewMessageCallbackSet;

    public static CustomServicePluginManager getInstance() {
        return CustomServicePluginManager.Holder.INSTANCE;
    }

    private static class Holder {
        /**
         * Initialised when Holder is first loaded, which happens at the first getInstance call.
         */
        private static CustomServicePluginManager INSTANCE = new CustomServicePluginManager();
    }

    private boolean notImpl() {
        return impls == null || impls.isEmpty();
    }

    private CustomServicePluginManager() {

    }

    /**
     * 判断是否有未读消息
     */
    public void checkNewMessage(Activity activity) {
        if (notImpl()) return;

        ICustomerService csImpl = impls.get(0);
        // The plugin reports support by a signature string. getDeclaredMethod then finds only a
        // method declared on the implementation's own class, not an inherited one. Reflection
        // failures are printed and ignored.
        if (csImpl.isSupportMethod("checkNewMessage(Activity)")) {
            try {
                Class customServiceImplClass = csImpl.getClass();
                Method method = customServiceImplClass.getDeclaredMethod("checkNewMessage", Activity.class);
                method.invoke(csImpl, activity);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void init(Context context) {
        // Replaces any earlier list; each implementation found then gets its own init call.
        impls = PluginFactory.getInstance().initPlugin(context, -2, ICustomerService.class);
        if (notImpl()) {
            LogUtil.e("CsPlugin", "no customer service impl initialized");
        } else {
            for (ICustomerService csImpl : impls) {
                csImpl.init(context);
            }
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // True whenever any implementation exists, whatever methodName is.
        return !notImpl();
    }

    /**
     * 移除新消息回调，收到新消息后将触发后续回调方法执行，Activity销毁时记得取消回调。
     */
    public void removeOnNewMessageCallback(OnNewMessageCallback onNewMessageCallback) {
        if (onNewMessageCallbackSet != null) {
            onNewMessageCallbackSet.remove(onNewMessageCallback);
        }
    }

    /**
     * 设置游戏语言。
     */
    public void setGameLanguage(Activity activity, String language) {
        if (notImpl()) return;

        ICustomerService csImpl = impls.get(0);
        // Same support check as checkNewMessage, keyed by the two-parameter signature.
        if (csImpl.isSupportMethod("setGameLanguage(Activity,String)")) {
            try {
                Class customServiceImplClass = csImpl.getClass();
                Method method = customServiceImplClass.getDeclaredMethod("setGameLanguage", Activity.class, String.class);
                method.invoke(csImpl, activity, language);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加新消息回调，收到新消息后将触发后续回调方法执行，Activity销毁时记得取消回调。
     */
    @Override
    public void setOnNewMessageCallback(OnNewMessageCallback onNewMessageCallback) {
        if (notImpl()) return;

        // The internal callback is registered with the plugin only when the set is missing or
        // empty, so removing every listener and then adding one registers it again.
        if (onNewMessageCallbackSet == null || onNewMessageCallbackSet.isEmpty()) {
            onNewMessageCallbackSet = new HashSet<>();
            ICustomerService csImpl = impls.get(0);
            csImpl.setOnNewMessageCallback(internalOnNewMessageCallback);
        }
        // Adding the same listener twice keeps a single entry in the set.
        onNewMessageCallbackSet.add(onNewMessageCallback);
    }

    private OnNewMessageCallback internalOnNewMessageCallback = new OnNewMessageCallback() {
        @Override
        public void onNewMessage(boolean hasNew, Object message) {
            if (onNewMessageCallbackSet == null) return;

            // Iterates over a copy so listeners may add or remove themselves during notification
            // without a ConcurrentModificationException.
            Iterator iterator = new HashSet<>(onNewMessageCallbackSet).iterator();
            while (iterator.hasNext()) {
                OnNewMessageCallback onNewMessageCallback = (OnNewMessageCallback) iterator.next();
                onNewMessageCallback.onNewMessage(hasNew, message);
            }
        }
    };

    @Override
    public void setRoleInfo(Map<String, String> kv) {
        if (notImpl()) return;

        ICustomerService csImpl = impls.get(0);
        csImpl.setRoleInfo(kv);
    }

    @Override
    public void show(Activity activity, Map<String, String> params) {
        if (notImpl()) return;

        ICustomerService csImpl = impls.get(0);
        csImpl.show(activity, params);
    }

}
