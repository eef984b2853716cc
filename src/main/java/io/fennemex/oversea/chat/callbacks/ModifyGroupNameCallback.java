package io.fennemex.oversea.chat.callbacks;

/**
 * Result of renaming a group.
 */
public interface ModifyGroupNameCallback {
    void onSuccess(int groupId, String groupName);
    void onFailure(int code, String msg, int groupId, String groupName);
}
