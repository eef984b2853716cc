/*
 * Listens to login, bind and unbind results and keeps the stored account history in step. A
 * successful login adds a record, a successful bind stores the bind info of the bound platform,
 * and a successful unbind clears it. A role submission records server and role name. Every handler
 * works through the store from AccountStoreFactory; cancel and failure callbacks do nothing.
 * register must run before callbacks reach this object.
 */
package io.fennemex.oversea.distribute.history;

import android.content.Context;

import io.fennemex.oversea.distribute.BindCallback;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.LoginCallback;
import io.fennemex.oversea.distribute.RoleInfo;
import io.fennemex.oversea.distribute.UnbindCallback;
import io.fennemex.oversea.distribute.data.LoginTO;
import io.fennemex.oversea.distribute.plugin.InternalCallbacks;
import io.fennemex.oversea.distribute.plugin.UserPluginManager;

import java.util.List;

public class AccountStateObserver implements LoginCallback, BindCallback, UnbindCallback {

    @Override
    public void onBindCancel(int platformType) {

    }

    @Override
    public void onBindFailure(int platformType, int errorCode, String msg) {

    }

    @Override
    public void onBindSuccess(int platformType, FennemexUser accountInfo) {
        // fromUser stamps the current time, so a bind also refreshes the record's last login time.
        Account account = Account.fromUser(accountInfo);

        // Only the first bind entry whose platform matches is copied. If none matches, the bind
        // info stays as fromUser set it, and update keeps the stored value when that is null.
        for (FennemexUser.PlatformBindInfo info : accountInfo.getBindInfos()) {
            if (info.getPlatform() == platformType) {
                LoginTO.ThirdBindInfo bindInfo = new LoginTO.ThirdBindInfo();
                bindInfo.setType(platformType);
                bindInfo.setOpenId(info.getOpenId());
                bindInfo.setNickName(info.getNickName());
                bindInfo.setEmail(info.getEmail());
                account.setLocalThirdBindInfo(bindInfo);
                break;
            }
        }
        AccountStoreFactory.getAccountStore().update(account);
    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onLoginFailure(int errorCode, String msg) {

    }

    @Override
    public void onLoginSuccess(FennemexUser accountInfo) {
        Account account = Account.fromUser(accountInfo);
        List<FennemexUser.PlatformBindInfo> bindInfos = accountInfo.getBindInfos();
        boolean hasBindInfos = bindInfos != null && accountInfo.getBindInfos().size() > 0;
        // Users with a null or empty bind list are always added; the check below applies only to
        // bound users.
        if (hasBindInfos) {
            boolean notLocal = !(accountInfo instanceof LocalThirdBindInfoFennemexUser);
            boolean notStored = AccountStoreFactory.getAccountStore().get(accountInfo.getUserId()) == null;
            // skip bound accounts that have neither local bind info nor a stored record
            if (notLocal && notStored) {
                return;
            }
        }
        AccountStoreFactory.getAccountStore().add(account);
    }

    /**
     * Needs a logged-in user from the plugin manager, or the role info is dropped. A missing
     * record is created here so the role data is still saved.
     */
    public void onSubmitRoleInfo(Context context, RoleInfo info) {
        FennemexUser user = UserPluginManager.getInstance().getUser(context);
        if (user == null) {
            return;
        }

        AccountStore store = AccountStoreFactory.getAccountStore();
        Account account = store.get(user.getUserId());
        if (account == null) {
            account = Account.fromUser(user);
        }

        account.setServer(info.getServerName());
        account.setRoleName(info.getRoleName());

        store.update(account);
    }

    @Override
    public void onUnbindCancel(int platformType) {

    }

    @Override
    public void onUnbindFailure(int platformType, int errorCode, String msg) {

    }

    @Override
    public void onUnbindSuccess(int platformType, FennemexUser accountInfo) {
        AccountStore store = AccountStoreFactory.getAccountStore();
        Account account = store.get(accountInfo.getUserId());
        // The bind info is cleared only when the stored record is bound to the platform that was
        // just unbound.
        if (account == null
                || account.getLocalThirdBindInfo() == null
                || account.getLocalThirdBindInfo().getType() != platformType) {
            return;
        }
        // Delete then add rather than update: update copies the stored bind info back into a
        // record whose bind info is null, so the cleared value would not survive.
        store.delete(account);
        account.setLocalThirdBindInfo(null);
        store.add(account);
    }

    public void register() {
        InternalCallbacks.register(LoginCallback.class, this);
        InternalCallbacks.register(BindCallback.class, this);
        InternalCallbacks.register(UnbindCallback.class, this);
    }

    public void unregister() {
        InternalCallbacks.unregister(LoginCallback.class, this);
        InternalCallbacks.unregister(BindCallback.class, this);
        InternalCallbacks.unregister(UnbindCallback.class, this);
    }
}
