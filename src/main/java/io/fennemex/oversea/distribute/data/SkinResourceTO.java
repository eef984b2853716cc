/*
 * Plain data holder for one skin resource record, filled by Gson from JSON whose keys match the
 * SerializedName annotations and read back through getters. A setter exists for each field as
 * well. Nothing here checks or links the values, so the URL, size, checksum and time stay exactly
 * as received.
 */
package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

public class SkinResourceTO {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    /**
     * The JSON key is skinVcode while the field and accessors say vcode, so Gson maps the field by
     * this annotation and not by the field name.
     */
    @SerializedName("skinVcode")
    private long vcode;

    @SerializedName("minSdkVcode")
    private int minSdkVcode;

    @SerializedName("fileUrl")
    private String fileUrl;

    /**
     * Held as an int, so the size must fit within Integer.MAX_VALUE bytes.
     */
    @SerializedName("fileSize")
    private int fileSize;

    @SerializedName("fileMd5")
    private String fileMd5;

    /**
     * Kept as the raw JSON string; no date parsing happens here.
     */
    @SerializedName("updateTime")
    private String updateTime;

    public String getFileMd5() {
        return fileMd5;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getId() {
        return id;
    }

    public int getMinSdkVcode() {
        return minSdkVcode;
    }

    public String getName() {
        return name;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public long getVcode() {
        return vcode;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMinSdkVcode(int minSdkVcode) {
        this.minSdkVcode = minSdkVcode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVcode(long vcode) {
        this.vcode = vcode;
    }
}
