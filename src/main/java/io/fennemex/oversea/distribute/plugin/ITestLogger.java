package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;

import io.fennemex.oversea.distribute.test.TestRecord;

import java.util.List;
import java.util.Map;

/**
 * A test log plugin (type "test") that records the SDK calls of a test run.
 */
public interface ITestLogger extends IPlugin {
    void put(TestRecord record);

    List<TestRecord> get(String name);

    Map<String, List<TestRecord>> getAll();

    String checkLog(Activity activity);
}
