/*
 * Builds chat request packets and converts packets to and from the framed byte format of the
 * socket. A packet is serialised to protobuf, encrypted into a string by FennemexCodecUtil mode 3,
 * turned into UTF-8 bytes and placed after a 20-byte header that holds the delimiter, channel,
 * operation and storage bytes plus a zero-padded hex payload length. parseResponse reverses this
 * for incoming frames, and ChatPacketHelper calls packetToBytes and parseResponse for each packet
 * it encodes or decodes.
 */
package io.fennemex.oversea.chat.connect;

import com.google.gson.Gson;

import io.fennemex.oversea.chat.ChatSdkHelper;
import io.fennemex.oversea.chat.connect.data.ChatHead;
import io.fennemex.oversea.chat.connect.data.ChatPacket;
import io.fennemex.oversea.chatsdk.proto.v1.ProtoSdkMessage;
import io.fennemex.oversea.distribute.util.FennemexSupportedLanguage;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.security.FennemexCodecUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ChatMessageHelper {

    private static final String TAG = "ChatMessageHelper";

    /**
     * Fills a ChatHead with a fresh random UUID as msgKey, the current time, the game language,
     * fixed protocol fields and the SDK token, then copies params into the body.
     */
    public static ChatPacket createRequestPacket(String action, String method, Map<String, Object> params) {
        ChatHead head = new ChatHead();
        head.setMsgKey(UUID.randomUUID().toString());
        head.setAction(action);
        head.setMethod(method);
        head.setTime(System.currentTimeMillis());
        FennemexSupportedLanguage language = ChatSdkHelper.getGameLanguage();
        // Falls back to English when the game has set no language.
        if (language == null) {
            language = FennemexSupportedLanguage.en;
        }
        head.setLanguage(language.getName());
        head.setClientVersion(220L);
        head.setPfByte((byte) 1);
        head.setProtocal((byte) 0);
        head.setProtoVersion((byte) 1);
        // Without an SDK instance the packet goes out with no token in its head.
        if (ChatSdkHelper.get() != null) {
            head.setToken(ChatSdkHelper.get().getToken());
        }

        ChatPacket packet = new ChatPacket();
        packet.setHead(head);
        // A null map gives a packet with an empty body; each entry is added under its own key.
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                packet.addDataToBody(key, params.get(key));
            }
        }
        // Heartbeats are logged at info level with no fields; other requests log only action and
        // method so the token in the head stays out of the log.
        if("user".equals(action)&& "user.heartbeat.player".equals(method)) {
            //心跳包只打印简短日志
            LogUtil.i(TAG, "send heartbeat");
        }else{
            //包头带有token，不整包打印
            LogUtil.d(TAG, "请求：action=" + action + "; method=" + method);
        }
        return packet;
    }

    /**
     * Builds and frames a request in one step, unlike createRequestPacket, and never sets a token.
     * Its header puts a 4-digit hex length at offset 7 and a 1 at offset 11, a different layout
     * from packetToBytes and parseResponse.
     */
    public static byte[] genRequest(String action, String method, Map<String, Object> params) {
        ChatHead head = new ChatHead();
        head.setMsgKey(UUID.randomUUID().toString());
        head.setAction(action);
        head.setMethod(method);
        head.setTime(System.currentTimeMillis());
        FennemexSupportedLanguage language = ChatSdkHelper.getGameLanguage();
        if (language == null) {
            language = FennemexSupportedLanguage.en;
        }
        head.setLanguage(language.getName());
        head.setClientVersion(220L);
        head.setPfByte((byte) 1);
        head.setProtocal((byte) 0);
        head.setProtoVersion((byte) 1);

        ChatPacket packet = new ChatPacket();
        packet.setHead(head);
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                packet.addDataToBody(key, params.get(key));
            }
        }
        LogUtil.d(TAG, "请求：" + new Gson().toJson(packet));
        // Both the whole packet and its raw bytes are logged at debug level.
        byte[] raw = packet.toProto().toByteArray();
        LogUtil.d(TAG, "请求raw arr=" + Arrays.toString(raw));

        String ret = FennemexCodecUtil.encryptByte(3, raw);

        // If encryption returns null the unencrypted protobuf bytes are framed instead.
        if (ret != null) {
            try {
                raw = ret.getBytes("UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (raw == null) {
            return null;
        }

        int demLen = raw.length;
        // Length as hex, left-padded with zeros to 4 characters: a 300-byte payload gives "12c",
        // padded to "012c".
        String lenStr = String.format("%4s", Integer.toHexString(demLen)).replaceAll(" ", "0");
        LogUtil.d(TAG, "请求lenStr=" + lenStr);

        byte[] lenBt = null;
        try {
            lenBt = lenStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (lenBt == null) {
            return null;
        }

        byte[] delimiter = ChatConstants.DELIMITER_BYTES;
        // Copies the delimiter to the front and zero-fills the rest up to 20 header bytes plus the
        // payload.
        byte[] ret_arr = Arrays.copyOf(delimiter, demLen + 16 + 4);

        byte[] b2 = {0};
        System.arraycopy(b2, 0, ret_arr, 5, b2.length);
        byte[] b3 = {1};
        System.arraycopy(b3, 0, ret_arr, 6, b3.length); //操作类型
        System.arraycopy(lenBt, 0, ret_arr, 7, lenBt.length);
        byte[] b5 = {1};
        System.arraycopy(b5, 0, ret_arr, 11, b5.length);
        System.arraycopy(raw, 0, ret_arr, 16 + 4, demLen);
        LogUtil.d(TAG, "请求arr=" + Arrays.toString(ret_arr));
        return ret_arr;
    }

    /**
     * 将数据转换成服务器需要的格式
     */
    public static byte[] packetToBytes(ChatPacket packet) {
        // The protobuf bytes are encrypted into a string, and the UTF-8 bytes of that string
        // become the payload.
        byte[] raw = packet.toProto().toByteArray();
        String ret = FennemexCodecUtil.encryptByte(3, raw);

        if (ret != null) {
            try {
                raw = ret.getBytes("UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (raw == null) {
            return null;
        }

        int demLen = raw.length;
        // Six-character zero-padded hex length: a 300-byte payload gives "00012c", and the largest
        // length that fits is 0xFFFFFF.
        String lenStr = String.format("%6s", Integer.toHexString(demLen)).replaceAll(" ", "0");
        byte[] lenBt = null;
        try {
            lenBt = lenStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (lenBt == null) {
            return null;
        }
        byte[] delimiter = ChatConstants.DELIMITER_BYTES;
        // Frame layout: delimiter from offset 0, channel byte at 5, operation byte at 6, storage
        // byte at 7, length text at 8 to 13, zeros at 14 to 19, payload from 20.
        byte[] ret_arr = Arrays.copyOf(delimiter, demLen + 16 + 4);

        byte[] b2 = {0}; //传输通道 字节，默认是0
        System.arraycopy(b2, 0, ret_arr, 5, b2.length);
        byte[] b3 = {1};
        System.arraycopy(b3, 0, ret_arr, 6, b3.length); //操作类型
        byte[] b4 = {1};
        System.arraycopy(b4, 0, ret_arr, 7, b4.length); //存储类型
        System.arraycopy(lenBt, 0, ret_arr, 8, lenBt.length);
        // Header is 16 + 4 = 20 bytes, the same headLen that parseResponse and
        // ChatPacketHelper.decode expect.
        System.arraycopy(raw, 0, ret_arr, 16 + 4, demLen);
        return ret_arr;
    }


    /**
     * 解析服务器返回的数据
     */
    public static ChatPacket parseResponse(byte[] raw) {

        // Reads the frame layout written by packetToBytes; every failure, including a bad length
        // or failed parse, ends in the catch and returns null.
        int headLen = 20;
        try {
            if (raw.length < headLen) {
                LogUtil.d(TAG, "长度不对");
                return null;
            }

            //前5个字节为固定 分隔标记
            byte[] separator = Arrays.copyOfRange(raw, 0, 5);
            //分隔标记之后的1个字节为数据传输通道字节
            byte[] b2 = Arrays.copyOfRange(raw, 5, 6);
            byte tunnel = b2[0];
            //接下来是1个字节的操作类型
            byte[] b3 = Arrays.copyOfRange(raw, 6, 7);
            byte operType = b3[0];
            //接下来是1个字节的存储类型
            byte[] b4 = Arrays.copyOfRange(raw, 7, 8);
            byte storeType = b4[0];
            //接下来是6个字节，标识负载长度，不足6位补0
            byte[] b5 = Arrays.copyOfRange(raw, 8, 14);
            //头部之后是负载
            byte[] bodyBt = Arrays.copyOfRange(raw, headLen, Integer.valueOf(new String(b5, "UTF-8"), 16)
                    + headLen);
            // The body is taken as UTF-8 text and decrypted with the same mode 3 used for sending.
            byte[] decodeByte = FennemexCodecUtil.decryptByte(3, new String(bodyBt, "UTF-8"));
            if (decodeByte == null) {
                LogUtil.d(TAG, "解密失败");
            }

            // Frames on any channel except 1 are parsed as protobuf SdkMessage and turned into a
            // ChatPacket.
            if (1 != tunnel) {
                // 从这里开始就是解析了
                ProtoSdkMessage.SdkMessage msg = ProtoSdkMessage.SdkMessage.parseFrom(decodeByte);
                ChatPacket chatPacket = new ChatPacket();
                chatPacket.fromProto(msg);
                ChatHead head = chatPacket.getHead();
                if (head == null) {
                    LogUtil.d(TAG, "head为空");
                    return null;
                }
                String action = head.getAction();
                String method = head.getMethod();
                // Time of receipt, used only in the debug log line.
                String currentTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
                if("user".equals(action)&& "user.heartbeat.player".equals(method)) {
                    //心跳包只打印简短日志
                    LogUtil.i(TAG, "receive heartbeat");
                }else{
                    LogUtil.d(TAG, String.format("[%s] action=%s; method=%s; >>> %s",
                            currentTime,
                            action,
                            method,
                            new Gson().toJson(chatPacket)
                    ));
                }

                // Only this branch returns a packet; a missing head returns null.
                return chatPacket;
            } else {
                // Channel-1 frames are only printed to standard output, and the method then
                // returns null.
                System.out.println(new String(decodeByte, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
