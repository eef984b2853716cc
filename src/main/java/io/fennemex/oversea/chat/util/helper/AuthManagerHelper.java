package io.fennemex.oversea.chat.util.helper;

import android.text.TextUtils;

import io.fennemex.oversea.chat.ChatSdkCallbacks;
import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.tos.FuncLimitTO;
import io.fennemex.oversea.chat.util.ChatResource;

import java.util.List;
import java.util.Map;

/**
 * Decides whether the player may do a chat action: 1 send a message, 2 add or accept a friend,
 * 3 invite to a group, 4 mention everyone, 5 send without the group's cool-down. The server's ban
 * and level limits are checked first, then the game's own callback.
 */
public class AuthManagerHelper {

    /**
     * @return null when the action is allowed, else why it is not
     */
    public static AuthorErrorInfo isAuthorized(int type) {
        ChatSdkHelper helper = ChatSdkHelper.get();
        if (type == 1 && helper.isForbidTalk()) {
            return new AuthorErrorInfo(ChatResource.string.dgchat_forbid_talk());
        }
        List<FuncLimitTO> limits = helper.getFuncLimitList();
        if (limits != null) {
            int roleLevel = getRoleLevel(helper.getRoleInfo());
            for (FuncLimitTO limit : limits) {
                if (limit.getFunctionType() == type && roleLevel < limit.getMinLevel()) {
                    return new AuthorErrorInfo(limit.getMsgTip());
                }
            }
        }
        ChatSdkCallbacks.ActionAuthCallback callback = helper.getActionAuthCallback();
        return callback == null ? null : callback.isAuthorized(type);
    }

    private static int getRoleLevel(Map<String, String> roleInfo) {
        String level = roleInfo == null ? null : roleInfo.get("KEY_ROLE_LEVEL");
        if (TextUtils.isEmpty(level)) {
            return 0;
        }
        try {
            return Integer.parseInt(level.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Why an action is refused; the game builds one in its ActionAuthCallback.
     */
    public static class AuthorErrorInfo {
        private final String error;

        public AuthorErrorInfo(String error) {
            this.error = error;
        }

        public String getError() {
            return error;
        }
    }
}
