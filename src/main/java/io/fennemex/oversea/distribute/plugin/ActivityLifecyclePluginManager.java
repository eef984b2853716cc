/*
 * Fans each IActivityLifecycle call out to a list of implementations through the one dynamic proxy
 * returned by getInstance. init loads implementations from PluginFactory, appends an
 * UploadPictureActivityLifecycleImpl and initializes each. Other calls go to every implementation
 * in list order.
 */
package io.fennemex.oversea.distribute.plugin;

import android.content.Context;

import io.fennemex.oversea.distribute.plugin.impl.UploadPictureActivityLifecycleImpl;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches IActivityLifecycle calls to every loaded impl through a dynamic proxy
 */
public class ActivityLifecyclePluginManager implements IPlugin, InvocationHandler {
	private static final String TAG = "ActivityLifecycleManager";

	/** 单例来实现单次的分发本质 */
	private static volatile IActivityLifecycle proxy;
	private List<IActivityLifecycle> impls;

	public ActivityLifecyclePluginManager(IActivityLifecycle defaultInterface) {
	}

	public static IActivityLifecycle getInstance() {
		// Double-checked locking on the volatile field builds the proxy only once, and the manager
		// behind it is reached only through that proxy.
		if (proxy == null) {
			synchronized (ActivityLifecyclePluginManager.class) {
				if (proxy == null) {
					ActivityLifecyclePluginManager manager = new ActivityLifecyclePluginManager(null);
					proxy = (IActivityLifecycle) Proxy.newProxyInstance(ActivityLifecyclePluginManager.class.getClassLoader(), new Class[] {IActivityLifecycle.class}, manager);
				}
			}
		}
		return proxy;
	}

	@Override
	public void init(Context application) {
		impls = PluginFactory.getInstance().initPlugin(application, 3, IActivityLifecycle.class);

		// 默认情况下, 至少需要包含一个
		if (impls == null || impls.isEmpty()) {
			LogUtil.e(TAG, "no ActivityLifecycle impl initialized");
		}
		if (impls == null )
			impls = new ArrayList<>();
		// Added even when the factory returns nothing, so the list holds at least this entry after
		// init.
		impls.add(new UploadPictureActivityLifecycleImpl());
		for (IActivityLifecycle impl : impls) {
			impl.init(application);
		}
	}


	@Override
	public Object invoke(Object proxyObject, Method method, Object[] args) throws Throwable {
		LogUtil.d(TAG, "invoke:" + method.getName());
		Object retVal = null;
		if ("init".equals(method.getName())) {
			retVal = method.invoke(this, args);
		} else {
			// Before init the list is null, so every call returns null.
			if (impls == null || impls.isEmpty()) {
				return null;
			}

			for (IActivityLifecycle impl : impls) {
				// Only the last implementation's return value is kept, and an exception from one
				// stops the rest.
				retVal = method.invoke(impl, args);
			}
		}
		return retVal;
	}

	@Override
	public boolean isSupportMethod(String method) {
		return false;
	}
}
