/*
 * Netty codec support for ChatPacket: splits the incoming byte stream into whole frames, sends
 * outgoing packets through ChatMessageHelper, and creates or recognises heartbeat packets. decode
 * peeks at the 20-byte header to learn the payload length, waits when a frame is incomplete, and
 * drops everything buffered when the length cannot be read. Temporary byte arrays come from a
 * ByteArrayPool that this instance owns.
 */
package io.fennemex.oversea.chat.connect;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.connect.data.ChatHead;
import io.fennemex.oversea.chat.connect.data.ChatPacket;
import io.fennemex.oversea.customer.chat.IChatPacketHelper;
import com.android.volley.toolbox.ByteArrayPool;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ChatPacketHelper implements IChatPacketHelper<ChatPacket> {

    private ByteArrayPool pool;

    public ChatPacketHelper() {
        // Integer.MAX_VALUE as the pool's size limit means returned buffers are kept for reuse
        // rather than discarded.
        pool = new ByteArrayPool(Integer.MAX_VALUE);
    }

    @Override
    public void encode(ChannelHandlerContext ctx, ChatPacket chatPacket, ByteBuf out) {
        // Writes the whole framed packet, header included, in one call.
        out.writeBytes(ChatMessageHelper.packetToBytes(chatPacket));
    }

    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        int sourceLen = in.readableBytes();

        int headLen = 20;
        // Fewer than 20 readable bytes: nothing is consumed and Netty calls again when more data
        // arrives.
        if (sourceLen < headLen) {
            return;
        }
        // Marks the start of the frame so an incomplete frame can be rewound and read again later.
        in.markReaderIndex();
        byte[] headerBt = pool.getBuf(headLen);
        in.readBytes(headerBt);
        //接下来是6个字节，标识负载长度，不足6位补0
        byte[] b5 = Arrays.copyOfRange(headerBt, 8, 14);
        int bodyLen = -1;
        try {
            //负载长度
            bodyLen = Integer.valueOf(new String(b5, "UTF-8"), 16);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (bodyLen < 0) {
            //负载长度无法识别，丢弃当前缓冲区中的数据
            pool.returnBuf(headerBt);
            // With an unreadable length there is no way to find the next frame boundary, so the
            // whole buffer is discarded.
            in.skipBytes(in.readableBytes());
            return;
        }

        //标识完整packet数据的长度
        int totalLen = bodyLen + headLen;
        // With a 300-byte body the full frame is 320 bytes; if only 250 are buffered, the reader
        // is rewound to the mark and decoding waits for more.
        if (sourceLen < totalLen) {
            in.resetReaderIndex();
            pool.returnBuf(headerBt);
            return;
        }
        // Rebuilds the full frame, header then body, because parseResponse expects the whole
        // frame.
        byte[] responseRaw = pool.getBuf(totalLen);
        System.arraycopy(headerBt, 0, responseRaw, 0, headLen);
        pool.returnBuf(headerBt);
        in.readBytes(responseRaw, headLen, bodyLen);
        ChatPacket chatPacket = ChatMessageHelper.parseResponse(responseRaw);
        // The frame array goes back to the pool right after parsing.
        pool.returnBuf(responseRaw);
        // The bytes are already consumed, so a frame that fails to parse is skipped and not
        // retried.
        if (chatPacket == null) { //解析packet出现解析失败等异常
            return;
        }
        out.add(chatPacket);
    }

    @Override
    public boolean isHeartbeatPacket(ChatPacket chatPacket) {
        // A null packet or head leaves method empty, so it does not count as a heartbeat.
        String method = "";
        if (chatPacket != null) {
            ChatHead head = chatPacket.getHead();
            if (head != null) {
                method = head.getMethod();
            }
        }
        return "user.heartbeat.player".equals(method);
    }

    @Override
    public void sendHeartbeatPacket() {
        // Without an SDK instance or a dispatcher no heartbeat is sent, and the call returns
        // quietly.
        if (ChatSdkHelper.get() == null || ClientOperator.get() == null || ClientOperator.get().getMessageDispatcher() == null) {
            return;
        }
        // Heartbeat is a "user" action with an empty body and no callback.
        ChatPacket packet = ChatMessageHelper.createRequestPacket("user",
                "user.heartbeat.player", new HashMap<String, Object>());
        ClientOperator.get().getMessageDispatcher().sendMessage(packet, null);
    }
}
