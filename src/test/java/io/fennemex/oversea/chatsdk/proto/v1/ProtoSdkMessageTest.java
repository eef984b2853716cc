package io.fennemex.oversea.chatsdk.proto.v1;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProtoSdkMessageTest {
    @Test
    public void packetRoundTripsThroughTheDescriptors() throws Exception {
        ProtoSdkMessage.SdkMessage request = ProtoSdkMessage.SdkMessage.newBuilder()
                .setHead(ProtoSdkHead.SdkHead.newBuilder().setMsgKey("k1").setAction("user")
                        .setMethod("user.connect.player"))
                .putBody("queryLastMsg", "1")
                .build();
        StringBuilder hex = new StringBuilder();
        for (byte b : request.toByteArray()) {
            hex.append(String.format("%02x", b));
        }
        assertEquals("0a1f0a026b311204757365721a13757365722e636f6e6e6563742e706c61796572"
                + "1a110a0c71756572794c6173744d7367120131", hex.toString());

        ProtoChatMsg.ChatMsg msg = ProtoChatMsg.ChatMsg.newBuilder().setId(42L).setMsgTypeValue(1)
                .setGroupId(7).setContent("{\"text\":\"hi\"}").setStatus(2).setSendGroupNickName("n").build();
        ProtoSdkMessage.SdkMessage reply = ProtoSdkMessage.SdkMessage.newBuilder()
                .setHead(request.getHead())
                .setStatus(ProtoServerStatus.ServerStatus.newBuilder().setCode(200).setLocalMsg("ok"))
                .setBodyChatMsgs(ProtoChatMsg.ChatMsgs.newBuilder().addChatMsg(msg))
                .build();
        ProtoSdkMessage.SdkMessage parsed = ProtoSdkMessage.SdkMessage.parseFrom(reply.toByteArray());
        assertEquals(200, parsed.getStatus().getCode());
        assertEquals("ok", parsed.getStatus().getLocalMsg());
        assertEquals(msg, parsed.getBodyChatMsgs().getChatMsg(0));
        assertEquals("ChatMsg", ProtoSdkMessage.getDescriptor().findMessageTypeByName("SdkMessage")
                .findFieldByName("body_ChatMsg").getMessageType().getName());
    }
}
