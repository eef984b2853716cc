package io.fennemex.oversea.chat.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its receiver weakly, so pending messages do not keep a closed
 * view or helper alive; messages that arrive after the receiver is gone are dropped.
 */
public class WeakHandler extends Handler {
    private final WeakReference<IWeakHandler> receiver;

    public WeakHandler(IWeakHandler receiver) {
        super(Looper.getMainLooper());
        this.receiver = new WeakReference<>(receiver);
    }

    @Override
    public void handleMessage(Message msg) {
        IWeakHandler target = receiver.get();
        if (target != null) {
            target.handMessage(msg);
        }
    }
}
