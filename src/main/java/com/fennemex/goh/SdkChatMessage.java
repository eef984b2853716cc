package com.fennemex.goh;

import io.fennemex.oversea.chat.SimpleMsgTO;

import java.util.List;

/**
 * The chat messages pushed to Unity for one group type, serialized by Gson as the extraData of a
 * CHAT_SDK_PUSH_MSG answer.
 */
public class SdkChatMessage {
    private int groupType;
    private List<SimpleMsgTO> messages;

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setMessages(List<SimpleMsgTO> messages) {
        this.messages = messages;
    }
}
