/*
 * Persists Account records as Gson JSON strings in one private SharedPreferences file, one entry
 * per user id. Writes use apply, so they reach disk asynchronously while reads see the in-memory
 * values. update merges an incoming record with the stored one so empty fields do not wipe saved
 * data, and add defers to update for an existing id. getAll lists every record except the current
 * user's, newest login first.
 */
package io.fennemex.oversea.distribute.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.data.LoginTO;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class SpAccountStore implements AccountStore {
    private static final String TAG = "spAccountStore";

    private final static String PREF_NAME = "fennemex_sdk_account_store";

    private SharedPreferences sp;
    private Gson gson;

    public SpAccountStore() {
        Context context = FennemexSdk.getInstance().getApplication();
        try {
            sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            gson = new GsonBuilder().create();
        } catch (Exception e) {
           Log.i(TAG, "error=" + e.getMessage());
        }
    }

    private List<Account> read() {
        List<Account> list = new ArrayList<>();
        // Every entry is cast to a String and parsed as an Account; the order follows the map, so
        // the result is unsorted.
        for (Map.Entry<String, ?> one : sp.getAll().entrySet()) {
            String json = (String) one.getValue();
            list.add(gson.fromJson(json, Account.class));
        }
        return list;
    }

    private void write(Account account) {
        SharedPreferences.Editor editor = sp.edit();
        String json = gson.toJson(account);
        // The user id is the key, so a write replaces any earlier record for that id.
        editor.putString(account.getUserId(), json);
        editor.apply();
    }

    @Override
    public void add(Account account) {
        // For an existing id, add merges with the stored record instead of replacing it.
        if (sp.contains(account.getUserId())) {
            update(account);
        } else {
            write(account);
        }
    }

    @Override
    public void delete(Account account) {
        sp.edit().remove(account.getUserId()).apply();
    }

    @Override
    public Account get(String userId) {
        // An absent key and a stored empty string both give null.
        String json = sp.getString(userId, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, Account.class);
    }

    @Override
    public List<Account> getAll() {
        List<Account> accounts = read();

        FennemexUser currentUser = UserPluginManager.getInstance().getUser(FennemexSdk.getInstance().getApplication());
        if (currentUser != null) {
            String currentId = currentUser.getUserId();
            // Keys are unique, so at most one record, the current user's, is removed.
            for (Iterator<Account> iterator = accounts.iterator(); iterator.hasNext(); ) {
                Account account = iterator.next();
                if (TextUtils.equals(currentId, account.getUserId())) {
                    iterator.remove();
                    break;
                }
            }
        }

        // Sorts by lastLoginTime descending: times 200 and 100 give src - dst = 100 > 0, so 200
        // comes first.
        Collections.sort(accounts, new Comparator<Account>() {
            @Override
            public int compare(Account o1, Account o2) {
                long src = o1.getLastLoginTime();
                long dst = o2.getLastLoginTime();
                if (src - dst == 0) {
                    return 0;
                } else if (src - dst > 0) {
                    return -1;
                }
                return 1;
            }
        });

        return accounts;
    }

    @Override
    public void update(Account account) {
        Account tmpAccount = get(account.getUserId());
        if (tmpAccount == null) {
            write(account);
            return;
        }

        // An empty server or role name falls back to the stored value; a non-empty one replaces
        // it.
        if (TextUtils.isEmpty(account.getServer())) {
            account.setServer(tmpAccount.getServer());
        }
        if (TextUtils.isEmpty(account.getRoleName())) {
            account.setRoleName(tmpAccount.getRoleName());
        }

        LoginTO.ThirdBindInfo bindInfo = account.getLocalThirdBindInfo();
        LoginTO.ThirdBindInfo tmpBindInfo = tmpAccount.getLocalThirdBindInfo();
        // Bind info is kept but never cleared here: a null incoming value takes the stored one.
        if (bindInfo == null && tmpBindInfo != null) {
            account.setLocalThirdBindInfo(tmpBindInfo);
        }

        write(account);
    }

}
