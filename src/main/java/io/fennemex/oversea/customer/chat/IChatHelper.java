package io.fennemex.oversea.customer.chat;

import android.app.Activity;

/**
 * What ChatClient needs from the SDK that uses it: the protocol, the dispatch, and the Activity
 * whose UI thread gets the incoming packets.
 */
public interface IChatHelper<T> extends IChatPacketHelper<T>, IMessageDispatcher<T> {
    Activity getActivity();
}
