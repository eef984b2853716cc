package com.fennemex.goh;

/**
 * One answer to Unity, serialized by Gson into the JSON the game reads: messageType, code, extraData and
 * errorMessage. Instances are pooled like android.os.Message: take one with {@link #obtain()} and hand it back
 * with {@link #recycle()} once it is serialized.
 */
public class SdkMessage {
    private static final int MAX_POOL_SIZE = 10;
    private static final Object sPoolSync = new Object();
    private static SdkMessage sPool;
    private static int sPoolSize;

    private int messageType;
    private int code;
    private String extraData;
    private String errorMessage;
    private transient SdkMessage next;

    public static SdkMessage obtain() {
        synchronized (sPoolSync) {
            if (sPool != null) {
                SdkMessage message = sPool;
                sPool = message.next;
                message.next = null;
                sPoolSize--;
                return message;
            }
        }
        return new SdkMessage();
    }

    public void recycle() {
        messageType = 0;
        code = 0;
        extraData = null;
        errorMessage = null;
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
