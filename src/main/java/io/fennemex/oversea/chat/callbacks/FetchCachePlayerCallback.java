package io.fennemex.oversea.chat.callbacks;

import io.fennemex.oversea.chat.PlayerTO;

/**
 * Result of looking up a player, from the cache or the server; null when not found.
 */
public interface FetchCachePlayerCallback {
    void onResult(PlayerTO player);
}
