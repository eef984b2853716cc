/*
 * Maps an update package delivered at init through Gson. It holds the file's size and URL, the
 * update text, an update time kept as a raw string, and the package's vcode and vname. The fields
 * are plain, with no parsing or validation.
 */
package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

/**
 * 初始化强制更新的包内容
 */
public class AppForceUpdateTO {

    @SerializedName("fileSize")
    private long fileSize;

    @SerializedName("fileUrl")
    private String fileUrl;

    @SerializedName("updateContent")
    private String updateContent;

    /**
     * updateTime is a String, not a number, so any date parsing is left to whoever reads it.
     */
    @SerializedName("updateTime")
    private String updateTime;

    /**
     * vcode is an int and stays 0 when the key is missing.
     */
    @SerializedName("vcode")
    private int vcode;

    @SerializedName("vname")
    private String vname;

    public long getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getVcode() {
        return vcode;
    }

    public String getVname() {
        return vname;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVcode(int vcode) {
        this.vcode = vcode;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }
}
