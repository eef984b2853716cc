package io.fennemex.oversea.chat.util;

import android.os.Message;

/**
 * Receives the messages of a {@link WeakHandler} while it is still referenced elsewhere.
 */
public interface IWeakHandler {
    void handMessage(Message msg);
}
