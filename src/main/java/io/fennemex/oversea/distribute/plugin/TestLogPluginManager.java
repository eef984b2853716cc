/*
 * Forwards test records to the first plugin of type -1 and gives safe defaults when there is none.
 * The constructor and init both leave impls as a list, so any call before or without a configured
 * plugin does nothing or returns an empty result instead of throwing. Reads and writes all go to
 * the same first plugin, so records put here are the ones returned by get, getAll and checkLog.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.content.Context;

import io.fennemex.oversea.distribute.test.TestRecord;
import io.fennemex.oversea.distribute.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TestLogPluginManager implements ITestLogger {


    private List<ITestLogger> impls;

    private TestLogPluginManager() {
        // Starts empty so calls made before init are no-ops.
        impls = new ArrayList<>();
    }

    /**
     * TestLogPluginManager singleton
     */
    private static class Holder {
        private static TestLogPluginManager INSTANCE = new TestLogPluginManager();
    }

    /**
     * 获取单例
     * @return TestLogPluginManager
     */
    public static TestLogPluginManager getInstance() {
        return Holder.INSTANCE;
    }

    private boolean notImpl() {
        return impls == null || impls.isEmpty();
    }

    @Override
    public void init(Context context) {
        impls = PluginFactory.getInstance().initPlugin(context, -1, ITestLogger.class);
        if (notImpl()) {
            LogUtil.e("TestLog", "no test impl initialized");
            // Replaces a null result from the factory so later notImpl checks stay simple.
            impls = new ArrayList<>();
            return;
        }

        for (ITestLogger impl : impls) {
            impl.init(context);
        }
    }

    @Override
    public boolean isSupportMethod(String methodName)  {
        return false;
    }

    @Override
    public void put(TestRecord record) {
        if (notImpl()) {
            return;
        }
        // Only the first plugin receives records; additional test loggers are initialized but not
        // used.
        impls.get(0).put(record);
    }

    /**
     * 测试用，plugin测试推荐使用 {@link #put(TestRecord)}
     */
    public void put(String key, String value) {
        if (notImpl()) {
            return;
        }
        // Goes through put(TestRecord) so it follows the same single-plugin routing.
        put(new TestRecord(key, value));
    }

    @Override
    public List<TestRecord> get(String key) {
        if (notImpl()) {
            // Returns a new empty list on each call, so callers never receive null.
            return new ArrayList<>();
        }
        return impls.get(0).get(key);
    }

    @Override
    public Map<String, List<TestRecord>> getAll() {
        if (notImpl()) {
            // An empty map keeps callers from needing a null check.
            return new LinkedHashMap<>();
        }
        return impls.get(0).getAll();
    }

    @Override
    public String checkLog(Activity activity) {
        if (notImpl()) {
            // An empty string stands for no log result when no plugin exists.
            return "";
        }
        return impls.get(0).checkLog(activity);
    }
}
