package io.fennemex.oversea.chat.connect;

/**
 * Constants of the chat socket protocol.
 */
public class ChatConstants {
    /** The five bytes that open every frame (bytes 0 to 4, before the tunnel byte). */
    public static final byte[] DELIMITER_BYTES = {'~', 'C', 'H', 'A', 'T'};
    /** Body key of the id of the notice message a group operation makes. */
    public static final String noticeMsgId = "noticeMsgId";
}
