package io.fennemex.oversea.chat.callbacks;

import io.fennemex.oversea.chat.PlayerTO;

import java.util.List;

/**
 * Result of creating a group with the chosen players.
 */
public interface CreateGroupCallback {
    void onSuccess(List<PlayerTO> players, int groupId, long noticeMsgId, String groupName, String exceedLimitUids, String avatar);
    void onFailure(List<PlayerTO> players, int code, String msg);
}
