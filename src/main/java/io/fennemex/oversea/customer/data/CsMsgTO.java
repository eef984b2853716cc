package io.fennemex.oversea.customer.data;

import com.google.gson.annotations.SerializedName;

/**
 * One message of a customer-service conversation. from is "user" or "support", type "text" or
 * "pic" (content is then the picture's URL).
 */
public class CsMsgTO {
    public static final String FROM_USER = "user";
    public static final String TYPE_PIC = "pic";
    public static final String TYPE_TEXT = "text";

    @SerializedName("id")
    private long id;
    @SerializedName("from")
    private String from;
    @SerializedName("type")
    private String type;
    @SerializedName("content")
    private String content;

    /** Upload progress in percent of a picture the user is sending; -1 once sent. */
    private transient int progress = -1;

    public CsMsgTO() {
    }

    public CsMsgTO(String from, String type, String content) {
        this.from = from;
        this.type = type;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public boolean isFromUser() {
        return FROM_USER.equals(from);
    }

    public boolean isPic() {
        return TYPE_PIC.equals(type);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
