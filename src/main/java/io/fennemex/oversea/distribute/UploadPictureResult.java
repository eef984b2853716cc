/*
 * Holds one uploaded picture's details as read by Gson. Its SerializedName annotations bind each
 * field to a fixed JSON key, so renaming a Java field does not change the key it reads.
 */
package io.fennemex.oversea.distribute;

import com.google.gson.annotations.SerializedName;

public class UploadPictureResult {
    @SerializedName("originName")
    private String originName;
    @SerializedName("picId")
    private String picId;
    /**
     * Declared long so sizes beyond the int range still fit. If the key is absent, the field keeps
     * its default of 0.
     */
    @SerializedName("picSize")
    private long picSize;
    @SerializedName("picUrl")
    private String picUrl;

    public String getOriginName() {
        return originName;
    }

    public String getPicId() {
        return picId;
    }

    public long getPicSize() {
        return picSize;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public void setPicSize(long picSize) {
        this.picSize = picSize;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
