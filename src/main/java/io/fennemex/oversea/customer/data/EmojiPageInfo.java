package io.fennemex.oversea.customer.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the emoji panel, and the index of the emoji shown as its tab icon.
 */
public class EmojiPageInfo {
    private List<EmojiInfo> emojiInfoList = new ArrayList<>();
    private int tabIconIndex;

    public EmojiPageInfo() {
    }

    public EmojiPageInfo(List<EmojiInfo> emojiInfoList, int tabIconIndex) {
        this.emojiInfoList = emojiInfoList;
        this.tabIconIndex = tabIconIndex;
    }

    public List<EmojiInfo> getEmojiInfoList() {
        return emojiInfoList;
    }

    public int getTabIconIndex() {
        return tabIconIndex;
    }

    /**
     * Makes each emoji's file path absolute under dir.
     */
    public void resolveFilePaths(String dir) {
        for (EmojiInfo info : emojiInfoList) {
            info.setFilePath(new java.io.File(dir, info.getFilePath()).getAbsolutePath());
        }
    }
}
