/*
 * Holds one remembered login record: user id, last login time in milliseconds, server, role name
 * and an optional third-party bind info. Gson maps each field to the JSON key in its annotation,
 * so records written by the store read back under the same names.
 */
package io.fennemex.oversea.distribute.history;

import com.google.gson.annotations.SerializedName;

import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.data.LoginTO;

public class Account {
    /**
     * Changing a key here means records already stored under the old key read back with this field
     * null or zero.
     */
    @SerializedName("userId")
    private String userId;
    @SerializedName("lastTime")
    private long lastLoginTime;
    @SerializedName("server")
    private String server;
    @SerializedName("roleName")
    private String roleName;
    @SerializedName("localThirdBindInfo")
    private LoginTO.ThirdBindInfo localThirdBindInfo;

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public LoginTO.ThirdBindInfo getLocalThirdBindInfo() {
        return localThirdBindInfo;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServer() {
        return server;
    }

    public String getUserId() {
        return userId;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLocalThirdBindInfo(LoginTO.ThirdBindInfo localThirdBindInfo) {
        this.localThirdBindInfo = localThirdBindInfo;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Copies only the user id and, for a LocalThirdBindInfoFennemexUser, its bind info. Server and
     * role name stay null, and the login time is the moment of this call.
     */
    public static Account fromUser(FennemexUser user) {
        Account account = new Account();
        account.setUserId(user.getUserId());
        account.setLastLoginTime(System.currentTimeMillis());
        if (user instanceof LocalThirdBindInfoFennemexUser) {
            account.setLocalThirdBindInfo(((LocalThirdBindInfoFennemexUser) user).getLocalThirdBindInfo());
        }
        return account;
    }
}
