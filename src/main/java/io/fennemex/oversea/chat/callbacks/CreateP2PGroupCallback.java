package io.fennemex.oversea.chat.callbacks;

import io.fennemex.oversea.chat.PlayerTO;

/**
 * Result of starting a one-to-one chat with a player.
 */
public interface CreateP2PGroupCallback {
    void onSuccess(PlayerTO player, int groupId);
    void onFailure(PlayerTO player, int code, String msg);
}
