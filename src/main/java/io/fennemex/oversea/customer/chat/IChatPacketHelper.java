package io.fennemex.oversea.customer.chat;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.util.List;

/**
 * The wire format of a socket protocol: framing, and which packet is the heartbeat.
 */
public interface IChatPacketHelper<T> {
    void encode(ChannelHandlerContext ctx, T packet, ByteBuf out);

    /**
     * Adds each whole packet found in in to out, and leaves a partial one unread.
     */
    void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out);

    void sendHeartbeatPacket();

    boolean isHeartbeatPacket(T packet);
}
