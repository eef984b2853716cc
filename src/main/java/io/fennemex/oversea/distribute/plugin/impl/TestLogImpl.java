/*
 * Keeps a test log of SDK calls, both in memory grouped by record name and appended to a file for
 * each day. put writes each record to disk, then adds it to the list for its name. get and getAll
 * return the stored lists and map themselves. checkLog compares the recorded names with a fixed
 * list of required calls and names any that never appeared. init resets the history and records an
 * init entry.
 */
package io.fennemex.oversea.distribute.plugin.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.plugin.ITestLogger;
import io.fennemex.oversea.distribute.test.TestConstants;
import io.fennemex.oversea.distribute.test.TestRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TestLogImpl implements ITestLogger, TestConstants {

    /**
     * The yyyyMMdd pattern gives every record of one day the same file name.
     */
    private static SimpleDateFormat mSimpleDateFormat=new SimpleDateFormat("yyyyMMdd");

    /**
     * LinkedHashMap keeps record names in the order they were first put.
     */
    private Map<String, List<TestRecord>> history = new LinkedHashMap<>();

    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns false for every method name.
        return false;
    }

    @Override
    public void init(Context context) {
        // Replaces the existing map, so records put before init drop out of memory but stay in the
        // log file.
        history = new LinkedHashMap<>();
        put(new TestRecord("初始化init", ""));
    }

    @Override
    public void put(TestRecord record) {
        // The file write comes first. saveRecord catches its own failures, so the in-memory add
        // still happens after a write error.
        saveRecord(record);
        if (history.containsKey(record.name)) {
            history.get(record.name).add(record);
        } else {
            List<TestRecord> records = new ArrayList<>();
            records.add(record);
            history.put(record.name, records);
        }
    }

    @Override
    public List<TestRecord> get(String name) {
        // Returns null for a name that was never recorded.
        return history.get(name);
    }

    @Override
    public Map<String, List<TestRecord>> getAll() {
        // Returns the field itself, so changes made through the returned map change the history.
        return history;
    }

    @Override
    public String checkLog(Activity activity) {
        String log;
        // An empty history gets its own message instead of a list of every required call as
        // missing.
        if (history.isEmpty()) {
            log = "没有任何接口的调用记录";
            return log;
        }
        // Names must equal TestRecord.name exactly, because checking is by map key.
        String[] allLog = {"初始化init", "游客登录login", "google登录", "facebook登录", "创建新账号loginNewAccount",
                "google绑定", "facebook绑定", "google解绑", "facebook解绑", "上报角色submitRoleInfo", "支付pay",
                "注销logout", "退出exit", "生命周期onCreate", "生命周期onPause", "生命周期onResume",
                "生命周期onActivityResult", "生命周期onNewIntent", "加载广告loadAd", "显示广告showAd", "买量事件logEvent"};
        List<String> unCalled = new ArrayList<>();
        for (String event : allLog) {
            if (!history.containsKey(event)) {
                unCalled.add(event);
            }
        }
        if (unCalled.isEmpty()) {
            log = "必接的接口都已调用";
        } else {
            log = "以下接口没有被调用:" + unCalled.toString();
        }
        return log;
    }

    /**
     * Opens the file in append mode on every call and closes it in finally. Any exception is
     * printed and then swallowed, so put never fails because of logging.
     */
    private static void saveRecord(TestRecord record){
        try {
            String logFileDir = getTestLogDir(FennemexSdk.getInstance().getApplication());
            if (logFileDir != null) {
                String logFileName = "sdk-" + mSimpleDateFormat.format(new Date()) + ".log";
                String userLogStr = "name:" + record.name + ",params:" + record.params + "\n";
                FileOutputStream fos = new FileOutputStream(logFileDir + "/" + logFileName, true);
                try {
                    fos.write(userLogStr.getBytes());
                } finally {
                    fos.close();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static String getTestLogDir(Context context){
        File testLogDir;
        // On Android R and later, the app-specific external directory is used. Earlier versions
        // try a shared folder under external storage when write permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
            testLogDir = context.getExternalFilesDir("testLogs");
        } else {
            int writePermissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermissionCheck == PackageManager.PERMISSION_GRANTED) {
                String sRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
                String path = sRoot + "/.fennemex/testLogs";
                testLogDir = new File(path);
                if(!testLogDir.exists()){
                    testLogDir.mkdirs();
                }
                // Falls back to the app-specific directory when the shared folder could not be
                // created or is not writable.
                if (!(testLogDir.exists() && testLogDir.canWrite())) {
                    testLogDir = context.getExternalFilesDir("testLogs");
                }
            } else {
                testLogDir = context.getExternalFilesDir("testLogs");
            }
        }
        // getExternalFilesDir can return null when external storage is unavailable, so internal
        // storage is the last fallback.
        if(testLogDir == null){
            testLogDir =  new File(context.getFilesDir(),"testLogs");
            if(!testLogDir.exists()){
                testLogDir.mkdirs();
            }
        }
        return testLogDir.getAbsolutePath();
    }
}
