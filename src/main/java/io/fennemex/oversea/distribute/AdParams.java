/*
 * Gson-mapped request data for an ad: nine String fields, each bound by @SerializedName to a JSON
 * key spelled like the field, with plain getters and setters and no checks, so any value is null
 * when its key is missing from the JSON.
 */
package io.fennemex.oversea.distribute;

import com.google.gson.annotations.SerializedName;

public class AdParams {
    /**
     * The annotation strings, not the Java names, define the JSON shape: renaming a field leaves
     * the JSON unchanged, while editing a string changes what Gson reads and writes, including the
     * JSON that FennemexSdkWrapper.showAd logs.
     */
    @SerializedName("adUnitId")
    private String adUnitId; // 广告位id
    @SerializedName("fxOrderId")
    private String fxOrderId;
    @SerializedName("serverName")
    private String serverName; // 服务器名称
    @SerializedName("serverId")
    private String serverId; // 服务器id
    @SerializedName("roleName")
    private String roleName; // 角色名称
    @SerializedName("roleId")
    private String roleId; // 角色id
    @SerializedName("notifyUrl")
    private String notifyUrl; // 回调地址
    @SerializedName("ext")
    private String ext; // 透传参数
    @SerializedName("cpOrderId")
    private String cpOrderId;

    /**
     * Getters hand back the stored String as is, with no default, so a caller reading a field that
     * was never set gets null.
     */
    public String getAdUnitId() {
        return adUnitId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExt() {
        return ext;
    }

    public String getFxOrderId() {
        return fxOrderId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFxOrderId(String fxOrderId) {
        this.fxOrderId = fxOrderId;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
