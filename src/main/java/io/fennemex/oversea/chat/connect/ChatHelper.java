/*
 * Connects the shared socket layer to this chat module by implementing IChatHelper for ChatPacket.
 * Inbound and outbound packets go to the message dispatcher of the ClientOperator singleton only
 * after the chat SDK has initialised. Byte encoding, decoding and heartbeat handling are delegated
 * to one ChatPacketHelper owned by this instance.
 */
package io.fennemex.oversea.chat.connect;

import android.app.Activity;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.connect.data.ChatPacket;
import io.fennemex.oversea.customer.chat.IChatHelper;
import io.fennemex.oversea.customer.chat.SocketCallback;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.util.List;

public class ChatHelper implements IChatHelper<ChatPacket> {

    private ChatPacketHelper chatPacketHelper;

    public ChatHelper() {
        chatPacketHelper = new ChatPacketHelper();
    }

    @Override
    public void dispatchMessage(ChatPacket chatPacket) {
        // Packets that arrive before the SDK has initialised are dropped silently.
        if(ChatSdkHelper.get().notInitSuccess()){
            return;
        }
        ClientOperator.get().getMessageDispatcher().dispatchMessage(chatPacket);
    }

    @Override
    public void sendMessage(ChatPacket chatPacket, SocketCallback<ChatPacket> socketCallback) {
        // A send before initialisation is dropped and socketCallback is never invoked.
        if(ChatSdkHelper.get().notInitSuccess()){
            return;
        }
        ClientOperator.get().getMessageDispatcher().sendMessage(chatPacket, socketCallback);
    }

    /**
     * Frames one outgoing packet into the Netty buffer; see ChatMessageHelper.packetToBytes.
     */
    @Override
    public void encode(ChannelHandlerContext ctx, ChatPacket chatPacket, ByteBuf out) {
        chatPacketHelper.encode(ctx, chatPacket, out);
    }

    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        chatPacketHelper.decode(ctx, in, out);
    }

    @Override
    public Activity getActivity() {
        // Returns the game's Activity held by ChatSdkHelper.
        return ChatSdkHelper.getGameActivity();
    }

    @Override
    public void sendHeartbeatPacket() {
        chatPacketHelper.sendHeartbeatPacket();
    }

    @Override
    public boolean isHeartbeatPacket(ChatPacket chatPacket) {
        return chatPacketHelper.isHeartbeatPacket(chatPacket);
    }
}
