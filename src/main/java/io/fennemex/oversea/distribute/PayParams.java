/*
 * A plain bean the game fills before pay or subscribe, both of which take it. It has nine String
 * fields with matching getters and setters and no checks, so any field left unset stays null.
 */
package io.fennemex.oversea.distribute;

/**
 * What the game passes for one purchase.
 */
public class PayParams {
    /**
     * Kept next to the role and server fields; nothing here checks that they agree with the
     * logged-in user or with a submitted RoleInfo.
     */
    private String userId;
    /**
     * The game-side order id; this class neither generates nor checks it, so keeping it unique is
     * up to the caller.
     */
    private String cpOrderId;
    private String productId;
    private String extension;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String notifyUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
