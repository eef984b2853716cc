package io.fennemex.oversea.chat.callbacks;

import io.fennemex.oversea.chat.connect.data.ChatGroup;

/**
 * Called once a group is stored, with the stored group or null.
 */
public interface SaveGroupCallback {
    void saveComplete(ChatGroup group);
}
