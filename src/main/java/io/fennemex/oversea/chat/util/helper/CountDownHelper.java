/*
 * Enforces a per-group cooldown between sent messages and reports the remaining whole seconds once
 * per second through ForbiddenTimeCallback. Last send times are kept per group id. The remaining
 * time for the current group is that time plus its interval, minus now. startCountDown runs when
 * the current group changes or its last send time is updated; it cancels any pending tick, then
 * either starts a WeakHandler tick loop or reports 0 at once. onDestroy nulls the map and the
 * handler, so no other method may be called after it.
 */
package io.fennemex.oversea.chat.util.helper;

import android.os.Message;
import android.util.SparseArray;

import io.fennemex.oversea.chat.connect.data.ChatMsg;
import io.fennemex.oversea.chat.util.IWeakHandler;
import io.fennemex.oversea.chat.util.WeakHandler;

public class CountDownHelper implements IWeakHandler {

    private final int MSG_COUNT_DOWN = 1001;

    private ForbiddenTimeCallback forbiddenTimeCallback;

    private int currGroupId;
    private int currGroupInterval;

    /**
     * Maps a group id to its last send time in ms. Lookups default to 0 for groups with no entry.
     */
    private SparseArray<Long> lastMsgTimeMap = new SparseArray<>();
    private WeakHandler handler = new WeakHandler(this);

    public CountDownHelper() {

    }

    private long getRestTime() {
        // With a 10 s interval and a last send 4000 ms ago, this gives 10000 + last - now = 6000
        // ms. A group with no entry uses 0, which gives a large negative result and so no
        // cooldown.
        long restTime = currGroupInterval * 1000;
        restTime += lastMsgTimeMap.get(currGroupId, 0L);
        restTime -= System.currentTimeMillis();
        return restTime;
    }

    @Override
    public void handMessage(Message msg) {
        if (msg.what == MSG_COUNT_DOWN) {
            long restTime = getRestTime();
            // Division rounds up, so 6001 ms becomes 7. Only 0 ms or less becomes 0, which ends the
            // ticks.
            restTime = (restTime + 999L) / 1000L;
            if (restTime > 0) {
                if (forbiddenTimeCallback != null) {
                    forbiddenTimeCallback.restForbiddenTime(restTime);
                }
                // Re-posts the tick every second while time remains. After the final 0 report, no
                // further tick is posted.
                handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000L);
            } else {
                if (forbiddenTimeCallback != null) {
                    forbiddenTimeCallback.restForbiddenTime(0);
                }
            }
        }
    }

    public boolean isForbidden() {
        long l = getRestTime();
        return l > 0;
    }

    public void onDestroy() {
        forbiddenTimeCallback = null;
        if (lastMsgTimeMap != null) {
            lastMsgTimeMap.clear();
            lastMsgTimeMap = null;
        }
        if (handler != null) {
            if (handler.hasMessages(MSG_COUNT_DOWN))
                handler.removeMessages(MSG_COUNT_DOWN);
            handler = null;
        }
    }

    public void setCurrGroupId(int currGroupId, int currGroupInterval) {
        this.currGroupInterval = currGroupInterval;
        // The interval is stored even when the group is unchanged, but the countdown restarts only
        // when the group id differs.
        if (currGroupId == this.currGroupId) return;

        this.currGroupId = currGroupId;
        startCountDown();
    }

    public void setForbiddenTimeCallback(ForbiddenTimeCallback forbiddenTimeCallback) {
        this.forbiddenTimeCallback = forbiddenTimeCallback;
    }

    public void setLastMsgTime(ChatMsg chatMsg) {
        setLastMsgTime(chatMsg, false);
    }

    public void setLastMsgTime(ChatMsg chatMsg, boolean isCurr) {
        int groupId = chatMsg.getGroupId();
        // With isCurr set, the local clock is stamped instead of the message's send time.
        lastMsgTimeMap.put(groupId, isCurr ? System.currentTimeMillis() : chatMsg.getSendTime());
        if (groupId == currGroupId) {
            startCountDown();
        }
    }

    public void startCountDown() {
        // Cancels any pending tick so only one loop runs at a time.
        if (handler.hasMessages(MSG_COUNT_DOWN)) handler.removeMessages(MSG_COUNT_DOWN);
        // When authorization check 5 returns no error info, no cooldown applies and 0 is reported
        // at once.
        if (AuthManagerHelper.isAuthorized(5) == null) {
            if (forbiddenTimeCallback != null) {
                forbiddenTimeCallback.restForbiddenTime(0);
            }
            return;
        }
        if (isForbidden()) {
            handler.sendEmptyMessage(MSG_COUNT_DOWN);
        } else {
            if (forbiddenTimeCallback != null) {
                forbiddenTimeCallback.restForbiddenTime(0);
            }
        }
    }

    public interface ForbiddenTimeCallback {
        void restForbiddenTime(long seconds);
    }
}
