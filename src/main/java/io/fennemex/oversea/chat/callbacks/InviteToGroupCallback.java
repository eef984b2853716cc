/*
 * Callback for a group invite: the success case carries the notice id and the players over the
 * limit, and the failure case carries the server's code.
 */
package io.fennemex.oversea.chat.callbacks;

import io.fennemex.oversea.chat.PlayerTO;

import java.util.List;

/**
 * Result of inviting players into a group.
 */
public interface InviteToGroupCallback {
    void onSuccess(int groupId, long noticeMsgId, List<PlayerTO> players, String exceedLimitUids, String avatar);
    void onFailure(int groupId, List<PlayerTO> players, int code, String msg);
}
