package io.fennemex.oversea.chat.callbacks;

import java.util.List;

/**
 * Result of removing players from a group.
 */
public interface KickFromGroupCallback {
    void onSuccess(int groupId, long noticeMsgId, List<String> uids, List<String> nickNames, String avatar);
    void onFailure(int groupId, List<String> uids, List<String> nickNames, int code, String msg);
}
