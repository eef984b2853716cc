/*
 * Holds a message header made of message key, action, method, time, closed flag, token, client
 * version and language, and maps these to and from ProtoSdkHead.SdkHead. The byte fields protocal,
 * pfByte and protoVersion are never mapped, so they keep their defaults 0x00, 0x01 and 0x01 unless
 * set directly. fromProto always resets closed to false, while toProto sends whatever value the
 * instance holds.
 */
package io.fennemex.oversea.chat.connect.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.fennemex.oversea.chatsdk.proto.v1.ProtoSdkHead;
import io.fennemex.oversea.customer.data.Proto;

import java.io.Serializable;

public class ChatHead implements Proto , Serializable {
    /**
     * Fixed so that headers serialized earlier still deserialize after the class changes.
     */
    private static final long serialVersionUID = 6301535371138063474L;
    @Expose(deserialize = false, serialize = false)
    @SerializedName("protocal")
    private byte protocal=0x00;

    @SerializedName("msgkey")
    private String msgKey;

    /**消息类型 对应结构体*/
    @SerializedName("action")
    private String action;

    /**方法名 对应结构体*/
    @SerializedName("method")
    private String method;

    @SerializedName("time")
    private long time;

    @Expose(deserialize = false, serialize = false)
    @SerializedName("pfByte")
    private byte pfByte = 0x01;

    @SerializedName("closed")
    private boolean closed=false;

    @Expose(deserialize = false, serialize = false)
    @SerializedName("protoVersion")
    private byte protoVersion=0x01;

    @SerializedName("token")
    private String token;

    @SerializedName("cv") //clientVersion
    private long clientVersion;

    @SerializedName("lang") //language
    private String language;

    public byte getProtocal() {
        return protocal;
    }

    public void setProtocal(byte protocal) {
        this.protocal = protocal;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public byte getPfByte() {
        return pfByte;
    }

    public void setPfByte(byte pfByte) {
        this.pfByte = pfByte;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public byte getProtoVersion() {
        return protoVersion;
    }

    public void setProtoVersion(byte protoVersion) {
        this.protoVersion = protoVersion;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(long clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public void fromProto(Object data){
        // Throws ClassCastException unless data is a ProtoSdkHead.SdkHead. closed is set to false
        // whatever the proto carries, so a head sent with closed true comes back false after a
        // round trip.
        ProtoSdkHead.SdkHead head = (ProtoSdkHead.SdkHead) data;
        setMsgKey(head.getMsgKey());
        setAction(head.getAction());
        setMethod(head.getMethod());
        setTime(head.getTime());
        setClosed(false);
        setToken(head.getToken());
        setClientVersion(head.getClientVersion());
        setLanguage(head.getLanguage());
    }

    @Override
    public ProtoSdkHead.SdkHead toProto() {
        ProtoSdkHead.SdkHead.Builder protoBuilder = ProtoSdkHead.SdkHead.newBuilder();
        // Null strings become empty because protobuf builder setters reject null with
        // NullPointerException. time and clientVersion are primitives and pass through as they
        // are.
        protoBuilder.setMsgKey(getMsgKey()==null?"":getMsgKey());
        protoBuilder.setAction(getAction()==null?"":getAction());
        protoBuilder.setMethod(getMethod()==null?"":getMethod());
        protoBuilder.setTime(getTime());
        // The only direction in which closed crosses the proto, since fromProto never reads it.
        protoBuilder.setClosed(isClosed());
        protoBuilder.setClientVersion(getClientVersion());
        protoBuilder.setLanguage(getLanguage()==null?"":getLanguage());
        protoBuilder.setToken(getToken()==null?"":getToken());
        return protoBuilder.build();
    }
}
