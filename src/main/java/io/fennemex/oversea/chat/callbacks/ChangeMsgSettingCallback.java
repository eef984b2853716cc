package io.fennemex.oversea.chat.callbacks;

/**
 * Result of changing a group's message display settings.
 */
public interface ChangeMsgSettingCallback {
    void onSuccess(int groupId);
    void onFailure(int code, String msg);
}
