package io.fennemex.oversea.customer.data;

/**
 * One emoji: its token (such as "{smile}"), the image file, and its type (0 is shown inline in
 * text, any other is sent as a picture).
 */
public class EmojiInfo {
    private String name;
    private String filePath;
    private int type;

    public EmojiInfo() {
    }

    public EmojiInfo(String name, String filePath, int type) {
        this.name = name;
        this.filePath = filePath;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getType() {
        return type;
    }
}
