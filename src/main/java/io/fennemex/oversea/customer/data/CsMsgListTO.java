package io.fennemex.oversea.customer.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of cs/messages: the messages after the one asked for, and whether support has closed the
 * conversation.
 */
public class CsMsgListTO {
    @SerializedName("closed")
    private boolean closed;
    @SerializedName("messages")
    private List<CsMsgTO> messages;

    public boolean isClosed() {
        return closed;
    }

    public List<CsMsgTO> getMessages() {
        return messages;
    }
}
