/*
 * Carries one SDK message as a head, a status and a body map, and converts it to and from the
 * protobuf SdkMessage. fromProto copies the string body entries into the map first, then stores
 * each typed body slot as converted objects under fixed keys: chatMsg, chatMsgs, chatGroup,
 * chatGroups, chatUsers and chatUser. toProto walks the map the other way, choosing the proto slot
 * from each value's runtime type and writing anything else back as a string entry. Callers read or
 * fill the body through getBody and addDataToBody with those same keys.
 */
package io.fennemex.oversea.chat.connect.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.protobuf.Message;

import io.fennemex.oversea.chatsdk.proto.v1.ProtoChatGroup;
import io.fennemex.oversea.chatsdk.proto.v1.ProtoChatMsg;
import io.fennemex.oversea.chatsdk.proto.v1.ProtoChatUser;
import io.fennemex.oversea.chatsdk.proto.v1.ProtoSdkHead;
import io.fennemex.oversea.chatsdk.proto.v1.ProtoSdkMessage;
import io.fennemex.oversea.chatsdk.proto.v1.ProtoServerStatus;
import io.fennemex.oversea.customer.data.BaseChatPacket;
import io.fennemex.oversea.customer.data.Proto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatPacket extends BaseChatPacket implements Serializable {
	private static final long serialVersionUID = -6205976911505335962L;
	@SerializedName("head")
	private ChatHead head;
	@SerializedName("status")
	private ChatStatus status;
	@SerializedName("body")
	private Map<String, Object> body = new HashMap<>();

	/**
	 * Treats null, and any object whose string form is empty, as empty. An all-default protobuf
	 * message prints as an empty string and is skipped; an empty Map prints "{}" and passes,
	 * leaving the caller's loop to do nothing.
	 */
	private boolean isObjectNullOrEmpty(Object object) {
		return null == object || TextUtils.isEmpty(object + "");
	}

	/**
	 * Creates protoClass through its no-argument constructor by reflection, fills it from chatMsg
	 * and stores it under bodyName. If creation fails, the error is printed and the key is not
	 * added; other exceptions from fromProto reach the caller.
	 */
	private void parseProto(Message chatMsg, Class<? extends Proto> protoClass, String bodyName) {
		if (isObjectNullOrEmpty(chatMsg)) {
			return;
		}
		try {
			Proto proto = protoClass.newInstance();
			proto.fromProto(chatMsg);
			addDataToBody(bodyName, proto);

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts each element the same way; elements whose creation fails are left out, yet the list
	 * is still stored even if it ends up empty. A null or empty input adds no key.
	 */
	private void parseProtoList(List<? extends Message> msgList, Class<? extends Proto> protoClass, String bodyName) {
		if (null == msgList || msgList.isEmpty()) {
			return;
		}
		List<Proto> protos = new ArrayList<>();
		for (Message message : msgList) {
			try {
				Proto p = protoClass.newInstance();
				p.fromProto(message);
				protos.add(p);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
		addDataToBody(bodyName, protos);
	}

	/**
	 * Replaces any earlier value under tag, which is how a typed body slot overrides a string
	 * entry with the same key.
	 */
	public void addDataToBody(String tag, Object data) {
		body.put(tag, data);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void fromProto(Object proto) {
		// Any exception stops the rest of the parsing; whatever was set before it stays.
		try {
			ProtoSdkMessage.SdkMessage message = (ProtoSdkMessage.SdkMessage) proto;
			ProtoSdkHead.SdkHead head = message.getHead();
			this.head = new ChatHead();
			this.head.fromProto(head);

			ProtoServerStatus.ServerStatus serverStatus = message.getStatus();
			if (!isObjectNullOrEmpty(serverStatus)) {
				this.status = new ChatStatus();
				this.status.fromProto(serverStatus);
			}

			Map<String, String> bodyMap = message.getBodyMap();
			if (!isObjectNullOrEmpty(bodyMap)) {
				for (String key : bodyMap.keySet()) {
					addDataToBody(key, bodyMap.get(key));
				}
			}

			parseProto(message.getBodyChatMsg(), ChatMsg.class, "chatMsg");

			ProtoChatMsg.ChatMsgs chatMsgs = message.getBodyChatMsgs();
			if (!isObjectNullOrEmpty(chatMsgs)) {
				parseProtoList(chatMsgs.getChatMsgList(), ChatMsg.class, "chatMsgs");
			}

			parseProto(message.getBodyChatGroup(), ChatGroup.class, "chatGroup");

			ProtoChatGroup.ChatGroups chatGroups = message.getBodyChatGroups();
			if (!isObjectNullOrEmpty(chatGroups)) {
				parseProtoList(chatGroups.getChatGroupList(), ChatGroup.class, "chatGroups");
			}

			ProtoChatUser.ChatUsers users = message.getBodyChatUsers();
			if (!isObjectNullOrEmpty(users)) {
				parseProtoList(users.getChatUserList(), ChatUser.class, "chatUsers");

				// Users are parsed after the group, so a stored group gets the same list object
				// that sits under chatUsers.
				ChatGroup chatGroup = (ChatGroup) getBody().get("chatGroup");
				if (null != chatGroup) {
					chatGroup.setChatUsers((List) getBody().get("chatUsers"));
				}
			}

			parseProto(message.getBodyChatUser(), ChatUser.class, "chatUser");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Map<String, Object> getBody() {
		return body;
	}

	public ChatHead getHead() {
		return head;
	}

	public ChatStatus getStatus() {
		return status;
	}

	public void setBody(Map<String, Object> body) {
		this.body = body;
	}

	public void setHead(ChatHead head) {
		this.head = head;
	}

	public void setStatus(ChatStatus status) {
		this.status = status;
	}

	@Override
	@SuppressWarnings("unchecked")
	public ProtoSdkMessage.SdkMessage toProto() {
		ProtoSdkMessage.SdkMessage.Builder builder = ProtoSdkMessage.SdkMessage.newBuilder();
		if (null != head) {
			builder.setHead(head.toProto());
		}

		if (null != status) {
			builder.setStatus(status.toProto());
		}

		if (null != body && !body.isEmpty()) {
			// The proto has one slot per typed body, so if two map entries hold the same type,
			// only the one iterated last in HashMap order is kept.
			for (String key : body.keySet()) {
				Object o = body.get(key);
				if (null == o) {
					continue;
				}
				// The kind of list is decided by its first element only; an empty list, or one
				// whose first element is none of the three types, writes nothing.
				if (o instanceof List) {
					List list = (List) o;
					if ((!list.isEmpty())) {
						// 列表类型按首个元素判断
						Object item = list.get(0);
						if (item instanceof ChatMsg) {
							ProtoChatMsg.ChatMsgs.Builder chatMsgBuild = ProtoChatMsg.ChatMsgs.newBuilder();
							for (ChatMsg msg : (List<ChatMsg>) list) {
								chatMsgBuild.addChatMsg(msg.toProto());
							}
							builder.setBodyChatMsgs(chatMsgBuild.build());
						} else if (item instanceof ChatGroup) {
							ProtoChatGroup.ChatGroups.Builder chatMsgBuild = ProtoChatGroup.ChatGroups.newBuilder();
							for (ChatGroup group : (List<ChatGroup>) list) {
								chatMsgBuild.addChatGroup(group.toProto());
							}
							builder.setBodyChatGroups(chatMsgBuild.build());
						} else if (item instanceof ChatUser) {
							ProtoChatUser.ChatUsers.Builder chatUsersBuilder = ProtoChatUser.ChatUsers.newBuilder();
							for (ChatUser chatUser : (List<ChatUser>) list) {
								chatUsersBuilder.addChatUser(chatUser.toProto());
							}
							builder.setBodyChatUsers(chatUsersBuilder.build());
						}
					}
				} else if (o instanceof ChatMsg) {
					builder.setBodyChatMsg(((ChatMsg) o).toProto());
				} else if (o instanceof ChatGroup) {
					builder.setBodyChatGroup(((ChatGroup) o).toProto());
				} else if (o instanceof ChatUser) {
					builder.setBodyChatUser(((ChatUser) o).toProto());
				} else {
					// Other values become strings, so an Integer 5 goes out as "5" and comes back
					// from fromProto as the String "5".
					builder.putBody(key, o + "");
				}
			}
		}

		return builder.build();
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
