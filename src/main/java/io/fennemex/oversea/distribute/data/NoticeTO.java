package io.fennemex.oversea.distribute.data;

import com.google.gson.annotations.SerializedName;

/**
 * A notice shown before the first login; the content is HTML.
 */
public class NoticeTO {
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
