/*
 * Robolectric tests of the chat wire framing: ChatMessageHelper builds request packets and their
 * bytes, and ChatPacketHelper encodes packets onto a Netty buffer and decodes them back. Decoding
 * keeps partial frames in the buffer until a whole one is there, drops frames on tunnel 1, and
 * discards the buffer when a length field is not hex.
 */
package io.fennemex.oversea.chat.connect;

import io.fennemex.oversea.chat.connect.data.ChatPacket;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatPacketHelperTest {

    /**
     * groupId goes in as the integer 7 but comes back after decoding as the string "7".
     */
    private static ChatPacket markRead(String msgId) {
        Map<String, Object> body = new HashMap<>();
        body.put("groupId", 7);
        body.put("msgId", msgId);
        return ChatMessageHelper.createRequestPacket("chat", "chat.markRead.player", body);
    }

    /** Frames arrive in pieces; each is decoded once whole, through FennemexCodecUtil's text payload. */
    @Test
    public void framesSplitAnywhereDecodeToThePacketsSent() {
        ChatPacketHelper helper = new ChatPacketHelper();
        ChatPacket first = markRead("41");
        ChatPacket second = markRead("42");
        ByteBuf wire = Unpooled.buffer();
        helper.encode(null, first, wire);
        helper.encode(null, second, wire);
        byte[] bytes = new byte[wire.readableBytes()];
        wire.readBytes(bytes);
        assertEquals("~CHAT", new String(bytes, 0, 5, StandardCharsets.US_ASCII));

        ByteBuf in = Unpooled.buffer();
        List<Object> out = new ArrayList<>();
        // The first cut of 3 bytes falls inside the five-byte "~CHAT" marker; the later cuts split
        // the frames mid-way, and the last one ends the data.
        int[] cuts = {3, 25, bytes.length / 2 + 7, bytes.length};
        int from = 0;
        for (int cut : cuts) {
            in.writeBytes(bytes, from, cut - from);
            from = cut;
            helper.decode(null, in, out);
        }
        // A further decode with no new bytes must add nothing, so out still holds exactly two
        // packets.
        helper.decode(null, in, out);

        assertEquals(2, out.size());
        ChatPacket got = (ChatPacket) out.get(1);
        assertEquals(second.getHead().getMsgKey(), got.getHead().getMsgKey());
        assertEquals("chat.markRead.player", got.getHead().getMethod());
        assertEquals("7", got.getBody().get("groupId"));
        assertEquals("42", got.getBody().get("msgId"));
        assertEquals("41", ((ChatPacket) out.get(0)).getBody().get("msgId"));
    }

    /** A frame on tunnel 1 is dropped, and a length that is not hex discards what is buffered. */
    @Test
    public void tunnelOneAndBadLengthsGiveNoPacket() {
        byte[] frame = ChatMessageHelper.packetToBytes(markRead("1"));
        byte[] tunnelOne = frame.clone();
        // Byte 5, just after the "~CHAT" marker, holds the tunnel number.
        tunnelOne[5] = 1;
        assertEquals(null, ChatMessageHelper.parseResponse(tunnelOne));

        byte[] badLength = frame.clone();
        // Byte 8 lies in the length field, and 'x' is not a hex digit.
        badLength[8] = 'x';
        ByteBuf in = Unpooled.wrappedBuffer(badLength);
        List<Object> out = new ArrayList<>();
        new ChatPacketHelper().decode(null, in, out);
        assertTrue(out.isEmpty());
        // All buffered bytes are consumed, so none of the bad frame is left for the next decode.
        assertEquals(0, in.readableBytes());
    }
}
