/*
 * Opens and closes the per-user chat database that LitePal manages, and moves database work off
 * the main thread. init sets up LitePal, opens the database named after the current role and user
 * (external storage, with internal as a fallback), starts the message manager and preferences,
 * then runs a one-time copy of single-chat groups from the older per-role database. The open
 * handle sits in the shared static sqLiteDatabase. Until init sets it, and after closeDB clears
 * it, DBRunnable tasks do nothing. execute decides whether a task runs inline or on a pooled
 * thread.
 */
package io.fennemex.oversea.chat.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.connect.data.ChatGroup;
import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.connect.data.ChatUser;
import io.fennemex.oversea.chat.tos.MsgTipOffTO;
import io.fennemex.oversea.chat.tos.TranslateTO;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.chat.util.PrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.ChatLitePal;
import org.litepal.LitePal;
import org.litepal.LitePalApplication;
import org.litepal.LitePalDB;
import org.litepal.crud.MultiDbLitePalSupport;
import org.litepal.tablemanager.Connector;

public class DbHelper {

    /**
     * Volatile so pool threads see closeDB's null at once; DBRunnable.run uses null as the signal
     * to skip its work.
     */
    public volatile static SQLiteDatabase sqLiteDatabase;
    /**
     * Cached pool: it creates threads as tasks arrive from the main thread and reuses idle ones.
     */
    private static ExecutorService executorService = Executors.newCachedThreadPool();

    public static void closeDB() {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
            // Cleared before the message manager is destroyed, so tasks that run after this point
            // return without touching the database.
            sqLiteDatabase = null;
        }
        MsgManagerHelper.destroy();
    }


    /**
     * Tasks from a background thread run inline on that thread; only calls from the main thread
     * are handed to the pool.
     */
    public static void execute(DBRunnable dbRunnable) {
        if (!ChatUtil.isMainThread()) {
            dbRunnable.run();
        } else {
            executorService.execute(dbRunnable);
        }

    }

    /**
     * One database per role and user; roleId "r1" with userId "u9" gives "dgchat_r1_u9".
     */
    private static String getDbName() {
        return "dgchat_" + ChatSdkHelper.get().getRoleId() + "_" + ChatSdkHelper.get().getUserId();
    }

    private static LitePalDB getLitePalDB(boolean external) {
        String dbName = getDbName();
        // Schema version 9 with the five model classes below registered as its tables.
        LitePalDB litePalDB = new LitePalDB(dbName, 9);
        litePalDB.addClassName(ChatMsg.class.getName());
        litePalDB.addClassName(ChatGroup.class.getName());
        litePalDB.addClassName(TranslateTO.class.getName());
        litePalDB.addClassName(MsgTipOffTO.class.getName());
        litePalDB.addClassName(ChatUser.class.getName());
        if (external) {
            litePalDB.setStorage("external");
        } else {
            litePalDB.setStorage("internal");
        }
        return litePalDB;
    }

    /**
     * useDb has to run before the migration, because the migration reads and writes through
     * ChatLitePal on the database it opens.
     */
    public static void init(Context context) {
        LitePal.initialize(context);
        useDb();
        MsgManagerHelper.init();
        PrefHelper.init(context);
        migrateOldChatGroup(context);
    }

    // Copies private chat groups from the old per-role database into the current one, once.
    private static void migrateOldChatGroup(Context context) {
        // The flag is set in the finally block, so this runs once whether the copy succeeds, finds
        // nothing or throws.
        if (PrefUtil.get().getBoolean("key_migrate_chatgroup_v240", false))
            return;
        // The older file has no user suffix; role "r1" maps to <external files
        // dir>/databases/dgchat_r1.db.
        String dbName = "dgchat_" + ChatSdkHelper.get().getRoleId();
        File oldDb = new File(context.getExternalFilesDir(""),
                "/databases/" + dbName + ".db");
        if (!oldDb.exists())
            return;
        Cursor cursor = null;
        SQLiteDatabase oldSqLiteDatabase = null;
        try {
            oldSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(oldDb.getAbsolutePath(), null);

            // Column names in the old table are lower case, which is why the cursor reads
            // "groupid", "istop" and so on.
            cursor = oldSqLiteDatabase.query("chatgroup", null, "grouptype = ?",
                    new String[]{String.valueOf(2)}, null, null, null);
            if (cursor != null) {

                // Ids of single-chat groups already in the new database, used so that groups
                // present in both are not copied again.
                List<ChatGroup> newChatGroups = ChatLitePal.where("groupType = ?", String.valueOf(2)).find(ChatGroup.class);
                List<Integer> ids = new ArrayList<>();
                for (ChatGroup newChatGroup : newChatGroups) {
                    ids.add(newChatGroup.getGroupId());
                }

                List<ChatGroup> list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("groupid"));
                    if (ids.contains(id)) {
                        continue;
                    }
                    ChatGroup chatGroup = new ChatGroup();
                    chatGroup.setGroupId(id);
                    // Copied groups are given TYPE_SINGLE_CHAT instead of having the old grouptype
                    // value read back.
                    chatGroup.setGroupType(ChatGroup.TYPE_SINGLE_CHAT);
                    chatGroup.setName(cursor.getString(cursor.getColumnIndex("name")));
                    chatGroup.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    chatGroup.setAvatarFrame(cursor.getString(cursor.getColumnIndex("avatarframe")));
                    chatGroup.setChatInterval(cursor.getInt(cursor.getColumnIndex("chatinterval")));
                    // Any non-zero value counts as not-disturb, while recent and top below need
                    // exactly 1.
                    chatGroup.setNotDisturb(cursor.getInt(cursor.getColumnIndex("isnotdisturb")) != 0);
                    chatGroup.setRecent(cursor.getInt(cursor.getColumnIndex("isrecent")) == 1);
                    chatGroup.setTop(cursor.getInt(cursor.getColumnIndex("istop")) == 1);
                    chatGroup.setLastMsgTime(cursor.getLong(cursor.getColumnIndex("lastmsgtime")));
                    chatGroup.setOwnerUid(cursor.getString(cursor.getColumnIndex("owneruid")));
                    chatGroup.setReceiveUserId(cursor.getString(cursor.getColumnIndex("receiveuserid")));
                    chatGroup.setRoleId(cursor.getString(cursor.getColumnIndex("roleid")));
                    chatGroup.setSysGroupStyleId(cursor.getInt(cursor.getColumnIndex("sysgroupstyleid")));
                    chatGroup.setSysGroupTypeId(cursor.getInt(cursor.getColumnIndex("sysgrouptypeid")));
                    chatGroup.setSysGroupTypeLabel(cursor.getInt(cursor.getColumnIndex("sysgrouptypelabel")));
                    chatGroup.setTopTime(cursor.getLong(cursor.getColumnIndex("toptime")));
                    list.add(chatGroup);
                }
                cursor.close();
                Log.e("chatDbHelper", "migrate " + list.size() + " single chatGroup");
                if (list.size() > 0) {
                    ChatLitePal.saveAll(list);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (oldSqLiteDatabase != null) {
                oldSqLiteDatabase.close();
            }
            PrefUtil.get().saveBoolean("key_migrate_chatgroup_v240", true);
        }
    }

    /**
     * Tries external storage first; if that throws SQLiteCantOpenDatabaseException it switches to
     * internal. A failure on the internal retry is not caught and goes back to init.
     */
    private static void useDb() {
        LitePalDB litePalDB = getLitePalDB(true);
        try {
            LitePal.use(litePalDB);
            sqLiteDatabase = Connector.getDatabase();
        } catch (SQLiteCantOpenDatabaseException e) {
            Log.e("DbHelper", "The chat data file may be corrupted");
            Context context = LitePalApplication.sContext;
            if (context != null) {
                // The preference flag limits this toast to the first failure ever, not once per
                // launch.
                if (!PrefUtil.get().getBoolean("toast_db_error", false)) {
                    PrefUtil.get().saveBoolean("toast_db_error", true);
                    Toast.makeText(context, "The chat data file may be corrupted", Toast.LENGTH_LONG).show();
                }
            }
            // Fall back to internal storage when the external database can't be opened
            MultiDbLitePalSupport.clearDatabaseHelper();
            litePalDB = getLitePalDB(false);
            LitePal.use(litePalDB);
            sqLiteDatabase = Connector.getDatabase();
        }
        // Runs on both the external and the internal path, after sqLiteDatabase has been set.
        MultiDbLitePalSupport.clearDatabaseHelper();
    }

    /**
     * Subclasses put their work in realRun; run adds the closed-database check and the exception
     * guard around it.
     */
    public static abstract class DBRunnable implements Runnable {

        public abstract void realRun();

        @Override
        public void run() {
            // Null before init or after closeDB, so queued tasks that arrive late are dropped
            // without running.
            if (sqLiteDatabase == null)
                return;
            try {
                realRun();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
