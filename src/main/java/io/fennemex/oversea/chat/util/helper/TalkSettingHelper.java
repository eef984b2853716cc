/*
 * Keeps the user's chat settings in one shared map as integer flags keyed by name, where only 1
 * means on and a missing key reads as off. init fills the map from JSON, and when it gets no map
 * it uses defaults with all four flags on. The setters write 0 or 1 and persist nothing. The
 * hasAtMsg and hasNewMsg methods forward to the SDK's registered callbacks, but only when the
 * matching remind setting is on.
 */
package io.fennemex.oversea.chat.util.helper;

import com.google.gson.reflect.TypeToken;

import io.fennemex.oversea.chat.ChatSdkCallbacks;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.data.MsgManagerHelper;
import io.fennemex.oversea.chat.util.ChatUtil;
import io.fennemex.oversea.customer.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class TalkSettingHelper {
    private Map<String, Integer> talkSetMap;
    private static TalkSettingHelper instance;

    /**
     * Lazily creates the single shared instance on first use.
     */
    public static TalkSettingHelper get() {
        if (instance == null) {
            synchronized (TalkSettingHelper.class) {
                if (instance == null) {
                    instance = new TalkSettingHelper();
                }
            }
        }
        return instance;
    }

    private TalkSettingHelper() {

    }

    public boolean allowAddMe() {
        Integer value = getTalkSetMap().get("allowAddMe");
        if (value == null) {
            return false;
        }
        return value == 1;
    }

    public boolean atMeRemind() {
        Integer value = getTalkSetMap().get("atMeRemind");
        if (value == null) {
            return false;
        }
        return value == 1;
    }

    /**
     * A getter or setter called before init sees an empty map, so every flag reads false until
     * set.
     */
    public Map<String, Integer> getTalkSetMap() {
        if (talkSetMap == null) {
            talkSetMap = new HashMap<>();
        }
        return talkSetMap;
    }

    /**
     * Unlike the boolean overload, this calls the callback on the caller's thread and asks
     * MsgManagerHelper whether any group holds an @ message.
     */
    public void hasAtMsg() {
        if (!get().atMeRemind()) {
            return;
        }
        ChatSdkCallbacks.NotifyAtMsgCallback callback = ChatSdkHelper.get().getAtMsgCallback();
        if (callback != null) {
            callback.hasAtMsg(MsgManagerHelper.hasAtMsgInAllGroup());
        }
    }

    public void hasAtMsg(final boolean isAt) {
        if (!get().atMeRemind()) {
            return;
        }
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSdkCallbacks.NotifyAtMsgCallback callback = ChatSdkHelper.get().getAtMsgCallback();
                if (callback != null) {
                    callback.hasAtMsg(isAt);
                }
            }
        });
    }

    public void hasNewMsg() {
        if (!get().newMsgRemind()) {
            return;
        }
        // The unread count is read on the calling thread before posting, so the callback gets the
        // count as of this call: 3 unread gives hasNewMsg(true, 3), and 0 gives hasNewMsg(false,
        // 0).
        final int totalUnreadCount = MsgManagerHelper.getAllUnreadMsgCount();
        ChatUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSdkCallbacks.NotifyNewMsgCallback callback = ChatSdkHelper.get().getNewMsgCallback();

                if (callback != null) {
                    callback.hasNewMsg(totalUnreadCount > 0, totalUnreadCount);
                }
            }
        });
    }

    @Deprecated
    public void hasNewMsg(final int count) {
    }

    /**
     * 根据json初始化全局设置Map
     */
    public void init(String content) {
        // A parse exception is swallowed and leaves talkSetMap as it was, so a map from an earlier
        // init or setter survives.
        try {
            talkSetMap = GsonUtil.fromJson(content, new TypeToken<HashMap<String, Integer>>() {
            }.getType());
        } catch (Exception e) {
        }
        // Defaults apply only when no map exists; a partial JSON such as {"atMeRemind":0} is kept
        // as is, so the three absent flags then read false.
        if (talkSetMap == null) {
            talkSetMap = new HashMap<>();

            talkSetMap.put("newMsgRemind", 1);
            talkSetMap.put("atMeRemind", 1);
            talkSetMap.put("allowAddMe", 1);
            talkSetMap.put("receiveStrangerMsg", 1);
        }
    }

    public boolean newMsgRemind() {
        Integer value = getTalkSetMap().get("newMsgRemind");
        if (value == null) {
            return false;
        }
        return value == 1;
    }

    public boolean receiveStrangerMsg() {
        Integer value = getTalkSetMap().get("receiveStrangerMsg");
        if (value == null) {
            return false;
        }
        return value == 1;
    }

    public void setAllowAddMe(boolean isAllow) {
        getTalkSetMap().put("allowAddMe", isAllow ? 1 : 0);
    }

    public void setAtMeRemind(boolean isRemind) {
        getTalkSetMap().put("atMeRemind", isRemind ? 1 : 0);
    }

    public void setNewMsgRemind(boolean isRemind) {
        getTalkSetMap().put("newMsgRemind", isRemind ? 1 : 0);
    }

    public void setReceiveStrangerMsg(boolean isReceive) {
        getTalkSetMap().put("receiveStrangerMsg", isReceive ? 1 : 0);
    }
}
