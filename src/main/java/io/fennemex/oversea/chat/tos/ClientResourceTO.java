/*
 * Holds the client resource entry from the init payload: file size, download URL and vcode. The
 * JSON keys are the same as the field names.
 */
package io.fennemex.oversea.chat.tos;

import com.google.gson.annotations.SerializedName;

public class ClientResourceTO {

    /**
     * Parsed as an int, so a size above Integer.MAX_VALUE cannot be held here.
     */
    @SerializedName("fileSize")
    private int fileSize;
    @SerializedName("fileUrl")
    private String fileUrl;
    @SerializedName("vcode")
    private String vcode;

    public int getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getVcode() {
        return vcode;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
