/*
 * Holds one chat message with its sender profile, group and delivery status, and converts it to
 * and from the protobuf ChatMsg through fromProto and toProto. The Gson SerializedName keys name
 * the JSON fields, and the LitePal Column annotation keeps contentObj out of storage. The content
 * string is JSON that getContentObj parses into a ChatMsgContent on first use and then caches.
 * msgKey, accusation and contentObj never pass through either proto conversion, so they are only
 * filled through their setters or from JSON.
 */
package io.fennemex.oversea.chat.connect.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.fennemex.oversea.chat.data.ChatLitePalSupport;
import io.fennemex.oversea.chatsdk.proto.v1.ProtoChatMsg;
import io.fennemex.oversea.customer.data.Proto;
import io.fennemex.oversea.customer.util.GsonUtil;

import java.io.Serializable;

import org.litepal.annotation.Column;

public class ChatMsg extends ChatLitePalSupport implements Proto, Serializable {
	/* 消息未校验，初始状态 */
	public static final int STATUS_NOT_VERIFY = 0;
	/* 发送消息正常，无限制 */
	public static final int STATUS_NORMAL = 1;
	/* 消息敏感 */
	public static final int STATUS_VIOLATE = 2;
	/* 撤回消息 */
	public static final int STATUS_ROLLBACK = 3;
	/* 用户被禁言 */
	public static final int STATUS_LIMIT = 6;
	/* 消息发送中 */
	public static final int STATUS_SENDING = 7;

	/**
	 * Fixed stream identifier for Java serialization; changing it makes ChatMsg objects serialized
	 * earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2455827489235262114L;
	/**
	 * The JSON key is "id" while the field is msgId, and both proto conversions map it to the
	 * proto's id field.
	 */
	@SerializedName(value = "id")
	private long msgId;
	@SerializedName(value = "msgType")
	private int msgType;
	@SerializedName(value = "sendUid")
	private String sendUid;
	@SerializedName(value = "groupId")
	private int groupId;
	@SerializedName(value = "groupName")
	private String groupName;
	@SerializedName(value = "content")
	private String content;//消息内容
	@SerializedName(value = "sendTime")
	private long sendTime;
	@SerializedName(value = "sendAccountId")
	private String sendAccountId;
	@SerializedName(value = "sendNickName")
	private String sendNickName;
	@SerializedName(value = "sendGender")
	private int sendGender;
	@SerializedName(value = "sendGroupNickName")
	private String sendGroupNickName;
	@SerializedName(value = "sendAvatar")
	private String sendAvatar;
	@SerializedName(value = "sendAvatarFrame")
	private String sendAvatarFrame;
	@SerializedName(value = "sendRoleId")
	private String sendRoleId;
	@SerializedName(value = "status")
	private int status;//取值见 STATUS_* 常量
	@SerializedName(value = "sendRoleLevel")
	private int sendRoleLevel;
	@SerializedName(value = "sendVipLevel")
	private int sendVipLevel;

	@SerializedName(value = "accusation")
	private int accusation;//举报次数

	@SerializedName(value = "msgKey")
	private String msgKey;

	/**
	 * Expose only has an effect on a Gson built to honour it; Column(ignore = true) keeps the
	 * parsed object out of the LitePal table, since content already holds the same data as text.
	 */
	@SerializedName(value = "contentObj")
	@Expose(serialize = false, deserialize = false)
	@Column(ignore = true)
	private ChatMsgContent contentObj;

	/**
	 * Returns defVal for null; toProto calls it with "" because protobuf string setters throw
	 * NullPointerException on null.
	 */
	private String getStrVal(String val, String defVal) {
		return val == null ? defVal : val;
	}


	/**
	 * Copies every field the proto carries; the cast throws ClassCastException if proto is not a
	 * ProtoChatMsg.ChatMsg. Unset proto strings read back as "", not null, so a message sent with
	 * a null sender uid comes back with sendUid equal to "". msgType and sendGender take the
	 * enums' raw numeric values, which keeps numbers that have no enum constant in this build.
	 */
	@Override
	public void fromProto(Object proto) {
		ProtoChatMsg.ChatMsg data = (ProtoChatMsg.ChatMsg) proto;
		setMsgId(data.getId());
		setMsgType(data.getMsgTypeValue());
		setSendUid(data.getSendUid());
		setGroupId(data.getGroupId());
		setGroupName(data.getGroupName());
		setContent(data.getContent());
		setSendTime(data.getSendTime());
		setSendAccountId(data.getSendAccountId());
		setSendNickName(data.getSendNickName());
		setSendGender(data.getSendGenderValue());
		setSendAvatar(data.getSendAvatar());
		setSendAvatarFrame(data.getSendAvatarFrame());
		setSendRoleId(data.getSendRoleId());
		setStatus(data.getStatus());
		setSendRoleLevel(data.getSendRoleLevel());
		setSendVipLevel(data.getSendVipLevel());
		setSendGroupNickName(data.getSendGroupNickName());
	}

	public int getAccusation() {
		return accusation;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Parses content lazily and caches the result in contentObj. Parse errors are swallowed, so
	 * malformed content returns null and the next call tries again; a null content also returns
	 * null. setContent does not clear the cache, so a later content change is not seen here until
	 * setContentObj(null) is called.
	 */
	public ChatMsgContent getContentObj() {
		if (null == contentObj && null != content) {
			try {
				contentObj = GsonUtil.fromJson(content, ChatMsgContent.class);
			} catch (Exception ignore) {
			}
		}
		return contentObj;
	}

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public long getMsgId() {
		return msgId;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getSendAccountId() {
		return sendAccountId;
	}

	public String getSendAvatar() {
		return sendAvatar;
	}

	public String getSendAvatarFrame() {
		return sendAvatarFrame;
	}

	public int getSendGender() {
		return sendGender;
	}

	public String getSendGroupNickName() {
		return sendGroupNickName;
	}

	public String getSendNickName() {
		return sendNickName;
	}

	public String getSendRoleId() {
		return sendRoleId;
	}

	public int getSendRoleLevel() {
		return sendRoleLevel;
	}

	public long getSendTime() {
		return sendTime;
	}

	public String getSendUid() {
		return sendUid;
	}

	public int getSendVipLevel() {
		return sendVipLevel;
	}

	public int getStatus() {
		return status;
	}

	public void setAccusation(int accusation) {
		this.accusation = accusation;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentObj(ChatMsgContent contentObj) {
		this.contentObj = contentObj;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setSendAccountId(String sendAccountId) {
		this.sendAccountId = sendAccountId;
	}

	public void setSendAvatar(String sendAvatar) {
		this.sendAvatar = sendAvatar;
	}

	public void setSendAvatarFrame(String sendAvatarFrame) {
		this.sendAvatarFrame = sendAvatarFrame;
	}

	public void setSendGender(int sendGender) {
		this.sendGender = sendGender;
	}

	public void setSendGroupNickName(String sendGroupNickName) {
		this.sendGroupNickName = sendGroupNickName;
	}

	public void setSendNickName(String sendNickName) {
		this.sendNickName = sendNickName;
	}

	public void setSendRoleId(String sendRoleId) {
		this.sendRoleId = sendRoleId;
	}

	public void setSendRoleLevel(int sendRoleLevel) {
		this.sendRoleLevel = sendRoleLevel;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public void setSendUid(String sendUid) {
		this.sendUid = sendUid;
	}

	public void setSendVipLevel(int sendVipLevel) {
		this.sendVipLevel = sendVipLevel;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Builds the proto from the getters, turning each null string into "" through getStrVal;
	 * numeric fields are copied as they are, so an unset status goes out as 0, which is
	 * STATUS_NOT_VERIFY.
	 */
	@Override
	public ProtoChatMsg.ChatMsg toProto() {
		ProtoChatMsg.ChatMsg.Builder builder = ProtoChatMsg.ChatMsg.newBuilder();
		builder.setId(getMsgId());
		builder.setMsgTypeValue(getMsgType());
		builder.setSendUid(getStrVal(getSendUid(), ""));
		builder.setGroupId(getGroupId());
		builder.setGroupName(getStrVal(getGroupName(), ""));
		builder.setContent(getStrVal(getContent(), ""));
		builder.setSendTime(getSendTime());
		builder.setSendAccountId(getStrVal(getSendAccountId(), ""));
		builder.setSendNickName(getStrVal(getSendNickName(), ""));
		builder.setSendGenderValue(getSendGender());
		builder.setSendAvatar(getStrVal(getSendAvatar(), ""));
		builder.setSendAvatarFrame(getStrVal(getSendAvatarFrame(), ""));
		builder.setSendRoleId(getStrVal(getSendRoleId(), ""));
		builder.setStatus(getStatus());
		builder.setSendRoleLevel(getSendRoleLevel());
		builder.setSendVipLevel(getSendVipLevel());
		builder.setSendGroupNickName(getStrVal(getSendGroupNickName(), ""));
		return builder.build();
	}
}
