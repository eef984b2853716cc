package io.fennemex.oversea.distribute.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a static registry of callback objects keyed by interface name. It replays a reflective
 * method call onto every object registered under any interface that the proxy's class implements.
 */
public class InternalCallbacks {

    private static Map<String, List<Object>> sInternalCallbacks = new HashMap<>();

    public static void invoke(Object proxy, Method method, Object[] args) {
        try {
            // A proxy whose class implements no interface has nothing to dispatch to.
            Class[] interfaces = proxy.getClass().getInterfaces();
            if (interfaces.length == 0) {
                return;
            }

            for (Class clazz : interfaces) {
                String className = clazz.getName();

                List<Object> iLogins = sInternalCallbacks.get(className);
                if (iLogins != null && !iLogins.isEmpty()) {
                    for (Object iLogin : iLogins) {
                        try {
                            // Each callback's failure, including one that does not implement the
                            // method's declaring interface, is printed and skipped so the rest
                            // still run.
                            method.invoke(iLogin, args);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T> void register(Class<T> clazz, T function) {
        String className = clazz.getName();

        List<Object> internalCallbacks = sInternalCallbacks.get(className);
        if (internalCallbacks == null) {
            internalCallbacks = new ArrayList<>();
        }
        // Duplicates, judged by equals, are added only once; put also stores a newly created list.
        if (!internalCallbacks.contains(function)) {
            internalCallbacks.add(function);
        }
        sInternalCallbacks.put(className, internalCallbacks);
    }

    public static <T> void unregister(Class<T> clazz, T function) {
        String className = clazz.getName();

        List<Object> internalCallbacks = sInternalCallbacks.get(className);
        if (internalCallbacks != null && !internalCallbacks.isEmpty()) {
            // An emptied list stays in the map under its name.
            internalCallbacks.remove(function);
        }
    }
}
