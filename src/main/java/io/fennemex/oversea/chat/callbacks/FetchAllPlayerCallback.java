package io.fennemex.oversea.chat.callbacks;

import io.fennemex.oversea.chat.PlayerTO;

import java.util.List;

/**
 * Result of loading the friend, friend-apply and black lists.
 */
public interface FetchAllPlayerCallback {
    void onSuccess(List<PlayerTO> friendList, List<PlayerTO> applyList, List<PlayerTO> blackList);
    void onFailed(int code, String msg);
}
