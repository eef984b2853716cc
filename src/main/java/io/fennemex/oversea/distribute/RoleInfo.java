/*
 * A bean passed to submitRoleInfo with six String fields and two long times, all settable and
 * unchecked. Strings stay null and times stay 0 until set.
 */
package io.fennemex.oversea.distribute;

/**
 * The game role that is reported to the server.
 */
public class RoleInfo {
    /**
     * Spelled serverID and roleID here but serverId and roleId in PayParams, and the getter names
     * differ to match.
     */
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * The level and vip values are Strings, so the class does not enforce a number format.
     */
    private String roleLevel;
    private String vip;
    /**
     * The class does not fix a time unit; it is 0 until set.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }
}
