package io.fennemex.oversea.chatsdk.proto.v1;

public final class ProtoSdkMessage
{
	private ProtoSdkMessage()
	{
	}

	public static void registerAllExtensions(com.google.protobuf.ExtensionRegistry registry)
	{
		registerAllExtensions((com.google.protobuf.ExtensionRegistryLite) registry);
	}

	public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry)
	{
	}

	public interface SdkMessageOrBuilder
		extends com.google.protobuf.MessageOrBuilder
	{
		boolean hasHead();
		ProtoSdkHead.SdkHead getHead();
		ProtoSdkHead.SdkHeadOrBuilder getHeadOrBuilder();

		boolean hasStatus();
		ProtoServerStatus.ServerStatus getStatus();
		ProtoServerStatus.ServerStatusOrBuilder getStatusOrBuilder();

		int getBodyCount();
		boolean containsBody(java.lang.String key);
		@java.lang.Deprecated
		java.util.Map<java.lang.String, java.lang.String> getBody();
		java.util.Map<java.lang.String, java.lang.String> getBodyMap();

		String getBodyOrDefault(java.lang.String key, java.lang.String defaultValue);
		String getBodyOrThrow(java.lang.String key);

		boolean hasBodyChatMsg();
		ProtoChatMsg.ChatMsg getBodyChatMsg();
		ProtoChatMsg.ChatMsgOrBuilder getBodyChatMsgOrBuilder();

		boolean hasBodyChatMsgs();
		ProtoChatMsg.ChatMsgs getBodyChatMsgs();
		ProtoChatMsg.ChatMsgsOrBuilder getBodyChatMsgsOrBuilder();

		boolean hasBodyChatGroup();
		ProtoChatGroup.ChatGroup getBodyChatGroup();
		ProtoChatGroup.ChatGroupOrBuilder getBodyChatGroupOrBuilder();

		boolean hasBodyChatGroups();
		ProtoChatGroup.ChatGroups getBodyChatGroups();
		ProtoChatGroup.ChatGroupsOrBuilder getBodyChatGroupsOrBuilder();


		boolean hasBodyChatUsers();
		ProtoChatUser.ChatUsers getBodyChatUsers();
		ProtoChatUser.ChatUsersOrBuilder getBodyChatUsersOrBuilder();

		boolean hasBodyChatUser();
		ProtoChatUser.ChatUser getBodyChatUser();
		ProtoChatUser.ChatUserOrBuilder getBodyChatUserOrBuilder();
	}

	public static final class SdkMessage extends
		com.google.protobuf.GeneratedMessageV3 implements
		SdkMessageOrBuilder
	{
		private static final long serialVersionUID = 0L;

		private int bitField0_;

		// Use SdkMessage.newBuilder() to construct.
		private SdkMessage(com.google.protobuf.GeneratedMessageV3.Builder<?> builder)
		{
			super(builder);
		}

		private SdkMessage()
		{
		}

		@java.lang.Override
		public final com.google.protobuf.UnknownFieldSet
		getUnknownFields()
		{
			return this.unknownFields;
		}

		private SdkMessage(
			com.google.protobuf.CodedInputStream input,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws com.google.protobuf.InvalidProtocolBufferException
		{
			this();
			if (extensionRegistry == null) {
				throw new java.lang.NullPointerException();
			}
			int mutable_bitField0_ = 0;
			com.google.protobuf.UnknownFieldSet.Builder unknownFields =
				com.google.protobuf.UnknownFieldSet.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						default: {
							if (!parseUnknownFieldProto3(
								input, unknownFields, extensionRegistry, tag)) {
								done = true;
							}
							break;
						}
						case 10: {
							ProtoSdkHead.SdkHead.Builder subBuilder = null;
							if (head_ != null) {
								subBuilder = head_.toBuilder();
							}
							head_ = input.readMessage(ProtoSdkHead.SdkHead.parser(), extensionRegistry);
							if (subBuilder != null) {
								subBuilder.mergeFrom(head_);
								head_ = subBuilder.buildPartial();
							}
							break;
						}
						case 18: {
							ProtoServerStatus.ServerStatus.Builder subBuilder = null;
							if (status_ != null) {
								subBuilder = status_.toBuilder();
							}
							status_ = input.readMessage(ProtoServerStatus.ServerStatus.parser(), extensionRegistry);
							if (subBuilder != null) {
								subBuilder.mergeFrom(status_);
								status_ = subBuilder.buildPartial();
							}
							break;
						}
						case 26: {
							if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
								body_ = com.google.protobuf.MapField.newMapField(
									BodyDefaultEntryHolder.defaultEntry);
								mutable_bitField0_ |= 0x00000004;
							}
							com.google.protobuf.MapEntry<java.lang.String, java.lang.String>
								body__ = input.readMessage(
								BodyDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
							body_.getMutableMap().put(
								body__.getKey(), body__.getValue());
							break;
						}
						case 34: {
							ProtoChatMsg.ChatMsg.Builder subBuilder = null;
							if (bodyChatMsg_ != null) {
								subBuilder = bodyChatMsg_.toBuilder();
							}
							bodyChatMsg_ = input.readMessage(ProtoChatMsg.ChatMsg.parser(), extensionRegistry);
							if (subBuilder != null) {
								subBuilder.mergeFrom(bodyChatMsg_);
								bodyChatMsg_ = subBuilder.buildPartial();
							}
							break;
						}
						case 42: {
							ProtoChatMsg.ChatMsgs.Builder subBuilder = null;
							if (bodyChatMsgs_ != null) {
								subBuilder = bodyChatMsgs_.toBuilder();
							}
							bodyChatMsgs_ = input.readMessage(ProtoChatMsg.ChatMsgs.parser(), extensionRegistry);
							if (subBuilder != null) {
								subBuilder.mergeFrom(bodyChatMsgs_);
								bodyChatMsgs_ = subBuilder.buildPartial();
							}
							break;
						}
						case 50: {
							ProtoChatGroup.ChatGroup.Builder subBuilder = null;
							if (bodyChatGroup_ != null) {
								subBuilder = bodyChatGroup_.toBuilder();
							}
							bodyChatGroup_ = input.readMessage(ProtoChatGroup.ChatGroup.parser(), extensionRegistry);
							if (subBuilder != null) {
								subBuilder.mergeFrom(bodyChatGroup_);
								bodyChatGroup_ = subBuilder.buildPartial();
							}
							break;
						}
						case 58: {
							ProtoChatGroup.ChatGroups.Builder subBuilder = null;
							if (bodyChatGroups_ != null) {
								subBuilder = bodyChatGroups_.toBuilder();
							}
							bodyChatGroups_ = input.readMessage(ProtoChatGroup.ChatGroups.parser(), extensionRegistry);
							if (subBuilder != null) {
								subBuilder.mergeFrom(bodyChatGroups_);
								bodyChatGroups_ = subBuilder.buildPartial();
							}
							break;
						}
						case 66: {
							ProtoChatUser.ChatUsers.Builder subBuilder = null;
							if (bodyChatUsers_ != null) {
								subBuilder = bodyChatUsers_.toBuilder();
							}
							bodyChatUsers_ = input.readMessage(ProtoChatUser.ChatUsers.parser(), extensionRegistry);
							if (subBuilder != null) {
								subBuilder.mergeFrom(bodyChatUsers_);
								bodyChatUsers_ = subBuilder.buildPartial();
							}
							break;
						}
						case 74: {
							ProtoChatUser.ChatUser.Builder subBuilder = null;
							if (bodyChatUser_ != null) {
								subBuilder = bodyChatUser_.toBuilder();
							}
							bodyChatUser_ = input.readMessage(ProtoChatUser.ChatUser.parser(), extensionRegistry);
							if (subBuilder != null) {
								subBuilder.mergeFrom(bodyChatUser_);
								bodyChatUser_ = subBuilder.buildPartial();
							}
							break;
						}
					}
				}
			} catch (com.google.protobuf.InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (java.io.IOException e) {
				throw new com.google.protobuf.InvalidProtocolBufferException(
					e).setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final com.google.protobuf.Descriptors.Descriptor getDescriptor()
		{
			return ProtoSdkMessage.internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkMessage_descriptor;
		}

		@SuppressWarnings({ "rawtypes" })
		@java.lang.Override
		protected com.google.protobuf.MapField internalGetMapField(
			int number)
		{
			switch (number) {
				case 3:
					return internalGetBody();
				default:
					throw new RuntimeException(
						"Invalid map field number: " + number);
			}
		}

		@java.lang.Override
		protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
		internalGetFieldAccessorTable()
		{
			return ProtoSdkMessage.internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkMessage_fieldAccessorTable
				.ensureFieldAccessorsInitialized(
					SdkMessage.class, SdkMessage.Builder.class
				);
		}

		public static final int HEAD_FIELD_NUMBER = 1;
		private ProtoSdkHead.SdkHead head_;

		public boolean hasHead()
		{
			return this.head_ != null;
		}

		public ProtoSdkHead.SdkHead getHead()
		{
			return this.head_ == null ? ProtoSdkHead.SdkHead.getDefaultInstance() : this.head_;
		}

		public ProtoSdkHead.SdkHeadOrBuilder getHeadOrBuilder()
		{
			return getHead();
		}

		public static final int STATUS_FIELD_NUMBER = 2;
		private ProtoServerStatus.ServerStatus status_;

		public boolean hasStatus()
		{
			return this.status_ != null;
		}

		public ProtoServerStatus.ServerStatus getStatus()
		{
			return this.status_ == null ? ProtoServerStatus.ServerStatus.getDefaultInstance() : this.status_;
		}

		public ProtoServerStatus.ServerStatusOrBuilder getStatusOrBuilder()
		{
			return getStatus();
		}

		public static final int BODY_FIELD_NUMBER = 3;
		private static final class BodyDefaultEntryHolder
		{
			static final com.google.protobuf.MapEntry<java.lang.String, java.lang.String>
				defaultEntry =
					com.google.protobuf.MapEntry.<java.lang.String, java.lang.String>newDefaultInstance(
						ProtoSdkMessage.internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkMessage_BodyEntry_descriptor,
						com.google.protobuf.WireFormat.FieldType.STRING,
						"",
						com.google.protobuf.WireFormat.FieldType.STRING,
						"");
		}

		@SuppressWarnings("serial")
		private com.google.protobuf.MapField<
			java.lang.String, java.lang.String> body_;

		private com.google.protobuf.MapField<java.lang.String, java.lang.String>
		internalGetBody()
		{
			if (this.body_ == null) {
				return com.google.protobuf.MapField.emptyMapField(
					BodyDefaultEntryHolder.defaultEntry);
			}
			return this.body_;
		}

		public int getBodyCount()
		{
			return internalGetBody().getMap().size();
		}

		public boolean containsBody(
			java.lang.String key)
		{
			if (key == null) {
				throw new NullPointerException();
			}
			return internalGetBody().getMap().containsKey(key);
		}

		@java.lang.Override
		@java.lang.Deprecated
		public java.util.Map<java.lang.String, java.lang.String> getBody()
		{
			return getBodyMap();
		}

		public java.util.Map<java.lang.String, java.lang.String> getBodyMap()
		{
			return internalGetBody().getMap();
		}

		public java.lang.String getBodyOrDefault(
			java.lang.String key,
			java.lang.String defaultValue)
		{
			if (key == null) {
				throw new NullPointerException();
			}
			java.util.Map<java.lang.String, java.lang.String> map =
				internalGetBody().getMap();
			return map.containsKey(key) ? map.get(key) : defaultValue;
		}

		public java.lang.String getBodyOrThrow(
			java.lang.String key)
		{
			if (key == null) {
				throw new NullPointerException();
			}
			java.util.Map<java.lang.String, java.lang.String> map =
				internalGetBody().getMap();
			if (!map.containsKey(key)) {
				throw new java.lang.IllegalArgumentException();
			}
			return map.get(key);
		}

		public static final int BODY_CHATMSG_FIELD_NUMBER = 4;
		private ProtoChatMsg.ChatMsg bodyChatMsg_;

		public boolean hasBodyChatMsg()
		{
			return this.bodyChatMsg_ != null;
		}

		public ProtoChatMsg.ChatMsg getBodyChatMsg()
		{
			return this.bodyChatMsg_ == null ? ProtoChatMsg.ChatMsg.getDefaultInstance() : this.bodyChatMsg_;
		}

		public ProtoChatMsg.ChatMsgOrBuilder getBodyChatMsgOrBuilder()
		{
			return getBodyChatMsg();
		}

		public static final int BODY_CHATMSGS_FIELD_NUMBER = 5;
		private ProtoChatMsg.ChatMsgs bodyChatMsgs_;

		public boolean hasBodyChatMsgs()
		{
			return this.bodyChatMsgs_ != null;
		}

		public ProtoChatMsg.ChatMsgs getBodyChatMsgs()
		{
			return this.bodyChatMsgs_ == null ? ProtoChatMsg.ChatMsgs.getDefaultInstance() : this.bodyChatMsgs_;
		}

		public ProtoChatMsg.ChatMsgsOrBuilder getBodyChatMsgsOrBuilder()
		{
			return getBodyChatMsgs();
		}

		public static final int BODY_CHATGROUP_FIELD_NUMBER = 6;
		private ProtoChatGroup.ChatGroup bodyChatGroup_;

		public boolean hasBodyChatGroup()
		{
			return this.bodyChatGroup_ != null;
		}

		public ProtoChatGroup.ChatGroup getBodyChatGroup()
		{
			return this.bodyChatGroup_ == null ? ProtoChatGroup.ChatGroup.getDefaultInstance() : this.bodyChatGroup_;
		}

		public ProtoChatGroup.ChatGroupOrBuilder getBodyChatGroupOrBuilder()
		{
			return getBodyChatGroup();
		}

		public static final int BODY_CHATGROUPS_FIELD_NUMBER = 7;
		private ProtoChatGroup.ChatGroups bodyChatGroups_;

		public boolean hasBodyChatGroups()
		{
			return this.bodyChatGroups_ != null;
		}

		public ProtoChatGroup.ChatGroups getBodyChatGroups()
		{
			return this.bodyChatGroups_ == null ? ProtoChatGroup.ChatGroups.getDefaultInstance() : this.bodyChatGroups_;
		}

		public ProtoChatGroup.ChatGroupsOrBuilder getBodyChatGroupsOrBuilder()
		{
			return getBodyChatGroups();
		}

		public static final int BODY_CHATUSERS_FIELD_NUMBER = 8;
		private ProtoChatUser.ChatUsers bodyChatUsers_;

		public boolean hasBodyChatUsers()
		{
			return this.bodyChatUsers_ != null;
		}

		public ProtoChatUser.ChatUsers getBodyChatUsers()
		{
			return this.bodyChatUsers_ == null ? ProtoChatUser.ChatUsers.getDefaultInstance() : this.bodyChatUsers_;
		}

		public ProtoChatUser.ChatUsersOrBuilder getBodyChatUsersOrBuilder()
		{
			return getBodyChatUsers();
		}

		public static final int BODY_CHATUSER_FIELD_NUMBER = 9;
		private ProtoChatUser.ChatUser bodyChatUser_;

		public boolean hasBodyChatUser()
		{
			return this.bodyChatUser_ != null;
		}

		public ProtoChatUser.ChatUser getBodyChatUser()
		{
			return this.bodyChatUser_ == null ? ProtoChatUser.ChatUser.getDefaultInstance() : this.bodyChatUser_;
		}

		public ProtoChatUser.ChatUserOrBuilder getBodyChatUserOrBuilder()
		{
			return getBodyChatUser();
		}

		private byte memoizedIsInitialized = -1;

		@java.lang.Override
		public final boolean isInitialized()
		{
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}

			this.memoizedIsInitialized = 1;
			return true;
		}

		@java.lang.Override
		public void writeTo(com.google.protobuf.CodedOutputStream output)
			throws java.io.IOException
		{
			if (this.head_ != null) {
				output.writeMessage(1, getHead());
			}
			if (this.status_ != null) {
				output.writeMessage(2, getStatus());
			}
			com.google.protobuf.GeneratedMessageV3
				.serializeStringMapTo(
					output,
					internalGetBody(),
					BodyDefaultEntryHolder.defaultEntry,
					3);
			if (this.bodyChatMsg_ != null) {
				output.writeMessage(4, getBodyChatMsg());
			}
			if (this.bodyChatMsgs_ != null) {
				output.writeMessage(5, getBodyChatMsgs());
			}
			if (this.bodyChatGroup_ != null) {
				output.writeMessage(6, getBodyChatGroup());
			}
			if (this.bodyChatGroups_ != null) {
				output.writeMessage(7, getBodyChatGroups());
			}
			if (this.bodyChatUsers_ != null) {
				output.writeMessage(8, getBodyChatUsers());
			}
			if (this.bodyChatUser_ != null) {
				output.writeMessage(9, getBodyChatUser());
			}
			this.unknownFields.writeTo(output);
		}

		@java.lang.Override
		public int getSerializedSize()
		{
			int size = this.memoizedSize;
			if (size != -1) {
				return size;
			}

			size = 0;
			if (this.head_ != null) {
				size += com.google.protobuf.CodedOutputStream
					.computeMessageSize(1, getHead());
			}
			if (this.status_ != null) {
				size += com.google.protobuf.CodedOutputStream
					.computeMessageSize(2, getStatus());
			}
			for (java.util.Map.Entry<java.lang.String, java.lang.String> entry : internalGetBody().getMap().entrySet()) {
				com.google.protobuf.MapEntry<java.lang.String, java.lang.String>
					body__ = BodyDefaultEntryHolder.defaultEntry.newBuilderForType()
					.setKey(entry.getKey())
					.setValue(entry.getValue())
					.build();
				size += com.google.protobuf.CodedOutputStream
					.computeMessageSize(3, body__);
			}
			if (this.bodyChatMsg_ != null) {
				size += com.google.protobuf.CodedOutputStream
					.computeMessageSize(4, getBodyChatMsg());
			}
			if (this.bodyChatMsgs_ != null) {
				size += com.google.protobuf.CodedOutputStream
					.computeMessageSize(5, getBodyChatMsgs());
			}
			if (this.bodyChatGroup_ != null) {
				size += com.google.protobuf.CodedOutputStream
					.computeMessageSize(6, getBodyChatGroup());
			}
			if (this.bodyChatGroups_ != null) {
				size += com.google.protobuf.CodedOutputStream
					.computeMessageSize(7, getBodyChatGroups());
			}
			if (this.bodyChatUsers_ != null) {
				size += com.google.protobuf.CodedOutputStream
					.computeMessageSize(8, getBodyChatUsers());
			}
			if (this.bodyChatUser_ != null) {
				size += com.google.protobuf.CodedOutputStream
					.computeMessageSize(9, getBodyChatUser());
			}
			size += this.unknownFields.getSerializedSize();
			this.memoizedSize = size;
			return size;
		}

		@java.lang.Override
		public boolean equals(final java.lang.Object obj)
		{
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof SdkMessage)) {
				return super.equals(obj);
			}
			SdkMessage other = (SdkMessage) obj;

			if (hasHead() != other.hasHead()) {
				return false;
			}
			if (hasHead()) {
				if (!getHead()
					.equals(other.getHead())) {
					return false;
				}
			}
			if (hasStatus() != other.hasStatus()) {
				return false;
			}
			if (hasStatus()) {
				if (!getStatus()
					.equals(other.getStatus())) {
					return false;
				}
			}
			if (!internalGetBody().equals(
				other.internalGetBody())) {
				return false;
			}
			if (hasBodyChatMsg() != other.hasBodyChatMsg()) {
				return false;
			}
			if (hasBodyChatMsg()) {
				if (!getBodyChatMsg()
					.equals(other.getBodyChatMsg())) {
					return false;
				}
			}
			if (hasBodyChatMsgs() != other.hasBodyChatMsgs()) {
				return false;
			}
			if (hasBodyChatMsgs()) {
				if (!getBodyChatMsgs()
					.equals(other.getBodyChatMsgs())) {
					return false;
				}
			}
			if (hasBodyChatGroup() != other.hasBodyChatGroup()) {
				return false;
			}
			if (hasBodyChatGroup()) {
				if (!getBodyChatGroup()
					.equals(other.getBodyChatGroup())) {
					return false;
				}
			}

			if (hasBodyChatGroups() != other.hasBodyChatGroups()) {
				return false;
			}
			if (hasBodyChatGroups()) {
				if (!getBodyChatGroups()
					.equals(other.getBodyChatGroups())) {
					return false;
				}
			}

			if (hasBodyChatUsers() != other.hasBodyChatUsers()) {
				return false;
			}
			if (hasBodyChatUsers()) {
				if (!getBodyChatUsers()
					.equals(other.getBodyChatUsers())) {
					return false;
				}
			}

			if (hasBodyChatUser() != other.hasBodyChatUser()) {
				return false;
			}
			if (hasBodyChatUser()) {
				if (!getBodyChatUser()
					.equals(other.getBodyChatUser())) {
					return false;
				}
			}

			if (!this.unknownFields.equals(other.unknownFields)) {
				return false;
			}
			return true;
		}

		@java.lang.Override
		public int hashCode()
		{
			if (this.memoizedHashCode != 0) {
				return this.memoizedHashCode;
			}
			int hash = 41;
			hash = (19 * hash) + getDescriptor().hashCode();
			if (hasHead()) {
				hash = (37 * hash) + 1;
				hash = (53 * hash) + getHead().hashCode();
			}
			if (hasStatus()) {
				hash = (37 * hash) + 2;
				hash = (53 * hash) + getStatus().hashCode();
			}
			if (!internalGetBody().getMap().isEmpty()) {
				hash = (37 * hash) + 3;
				hash = (53 * hash) + internalGetBody().hashCode();
			}
			if (hasBodyChatMsg()) {
				hash = (37 * hash) + 4;
				hash = (53 * hash) + getBodyChatMsg().hashCode();
			}
			if (hasBodyChatMsgs()) {
				hash = (37 * hash) + 5;
				hash = (53 * hash) + getBodyChatMsgs().hashCode();
			}
			if (hasBodyChatGroup()) {
				hash = (37 * hash) + 6;
				hash = (53 * hash) + getBodyChatGroup().hashCode();
			}
			if (hasBodyChatGroups()) {
				hash = (37 * hash) + 7;
				hash = (53 * hash) + getBodyChatGroups().hashCode();
			}
			if (hasBodyChatUsers()) {
				hash = (37 * hash) + 8;
				hash = (53 * hash) + getBodyChatUsers().hashCode();
			}
			if (hasBodyChatUser()) {
				hash = (37 * hash) + 9;
				hash = (53 * hash) + getBodyChatUser().hashCode();
			}
			hash = (29 * hash) + this.unknownFields.hashCode();
			this.memoizedHashCode = hash;
			return hash;
		}

		public static SdkMessage parseFrom(
			java.nio.ByteBuffer data)
			throws com.google.protobuf.InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data);
		}
		public static SdkMessage parseFrom(
			java.nio.ByteBuffer data,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws com.google.protobuf.InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data, extensionRegistry);
		}
		public static SdkMessage parseFrom(
			com.google.protobuf.ByteString data)
			throws com.google.protobuf.InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data);
		}
		public static SdkMessage parseFrom(
			com.google.protobuf.ByteString data,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws com.google.protobuf.InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data, extensionRegistry);
		}
		public static SdkMessage parseFrom(byte[] data)
			throws com.google.protobuf.InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data);
		}
		public static SdkMessage parseFrom(
			byte[] data,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws com.google.protobuf.InvalidProtocolBufferException
		{
			return PARSER.parseFrom(data, extensionRegistry);
		}
		public static SdkMessage parseFrom(java.io.InputStream input)
			throws java.io.IOException
		{
			return com.google.protobuf.GeneratedMessageV3
				.parseWithIOException(PARSER, input);
		}

		public static SdkMessage parseFrom(
			java.io.InputStream input,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws java.io.IOException
		{
			return com.google.protobuf.GeneratedMessageV3
				.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static SdkMessage parseDelimitedFrom(java.io.InputStream input)
			throws java.io.IOException
		{
			return com.google.protobuf.GeneratedMessageV3
				.parseDelimitedWithIOException(PARSER, input);
		}

		public static SdkMessage parseDelimitedFrom(
			java.io.InputStream input,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws java.io.IOException
		{
			return com.google.protobuf.GeneratedMessageV3
				.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}

		public static SdkMessage parseFrom(
			com.google.protobuf.CodedInputStream input)
			throws java.io.IOException
		{
			return com.google.protobuf.GeneratedMessageV3
				.parseWithIOException(PARSER, input);
		}

		public static SdkMessage parseFrom(
			com.google.protobuf.CodedInputStream input,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws java.io.IOException
		{
			return com.google.protobuf.GeneratedMessageV3
				.parseWithIOException(PARSER, input, extensionRegistry);
		}

		@java.lang.Override
		public Builder newBuilderForType()
		{
			return newBuilder();
		}

		public static Builder newBuilder()
		{
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static Builder newBuilder(SdkMessage prototype)
		{
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		@java.lang.Override
		public Builder toBuilder()
		{
			return this == DEFAULT_INSTANCE
				? new Builder() : new Builder().mergeFrom(this);
		}

		@java.lang.Override
		protected Builder newBuilderForType(
			com.google.protobuf.GeneratedMessageV3.BuilderParent parent)
		{
			Builder builder = new Builder(parent);
			return builder;
		}

		public static final class Builder extends
			com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
			ProtoSdkMessage.SdkMessageOrBuilder
		{
			public static final com.google.protobuf.Descriptors.Descriptor getDescriptor()
			{
				return ProtoSdkMessage.internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkMessage_descriptor;
			}

			@SuppressWarnings({ "rawtypes" })
			protected com.google.protobuf.MapField internalGetMapField(
				int number)
			{
				switch (number) {
					case 3:
						return internalGetBody();
					default:
						throw new RuntimeException(
							"Invalid map field number: " + number);
				}
			}

			@SuppressWarnings({ "rawtypes" })
			protected com.google.protobuf.MapField internalGetMutableMapField(
				int number)
			{
				switch (number) {
					case 3:
						return internalGetMutableBody();
					default:
						throw new RuntimeException(
							"Invalid map field number: " + number);
				}
			}

			@java.lang.Override
			protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
			internalGetFieldAccessorTable()
			{
				return ProtoSdkMessage.internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkMessage_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
						SdkMessage.class, SdkMessage.Builder.class
					);
			}

			// Construct using ProtoSdkMessage.SdkMessage.newBuilder()
			private Builder()
			{
				maybeForceBuilderInitialization();
			}

			private Builder(
				BuilderParent parent)
			{
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization()
			{
				if (com.google.protobuf.GeneratedMessageV3
					.alwaysUseFieldBuilders) {
				}
			}

			@java.lang.Override
			public Builder clear()
			{
				super.clear();
				if (this.headBuilder_ == null) {
					this.head_ = null;
				} else {
					this.head_ = null;
					this.headBuilder_ = null;
				}
				if (this.statusBuilder_ == null) {
					this.status_ = null;
				} else {
					this.status_ = null;
					this.statusBuilder_ = null;
				}
				internalGetMutableBody()
					.clear();
				if (this.bodyChatMsgBuilder_ == null) {
					this.bodyChatMsg_ = null;
				} else {
					this.bodyChatMsg_ = null;
					this.bodyChatMsgBuilder_ = null;
				}
				if (this.bodyChatMsgsBuilder_ == null) {
					this.bodyChatMsgs_ = null;
				} else {
					this.bodyChatMsgs_ = null;
					this.bodyChatMsgsBuilder_ = null;
				}
				if (this.bodyChatGroupBuilder_ == null) {
					this.bodyChatGroup_ = null;
				} else {
					this.bodyChatGroup_ = null;
					this.bodyChatGroupBuilder_ = null;
				}
				if (this.bodyChatGroupsBuilder_ == null) {
					this.bodyChatGroups_ = null;
				} else {
					this.bodyChatGroups_ = null;
					this.bodyChatGroupsBuilder_ = null;
				}
				if (this.bodyChatUsersBuilder_ == null) {
					this.bodyChatUsers_ = null;
				} else {
					this.bodyChatUsers_ = null;
					this.bodyChatUsersBuilder_ = null;
				}
				if (this.bodyChatUserBuilder_ == null) {
					this.bodyChatUser_ = null;
				} else {
					this.bodyChatUser_ = null;
					this.bodyChatUserBuilder_ = null;
				}

				return this;
			}

			@java.lang.Override
			public com.google.protobuf.Descriptors.Descriptor
			getDescriptorForType()
			{
				return ProtoSdkMessage.internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkMessage_descriptor;
			}

			@java.lang.Override
			public SdkMessage getDefaultInstanceForType()
			{
				return SdkMessage.getDefaultInstance();
			}

			@java.lang.Override
			public SdkMessage build()
			{
				SdkMessage result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			@java.lang.Override
			public SdkMessage buildPartial()
			{
				SdkMessage result = new SdkMessage(this);
				if (this.headBuilder_ == null) {
					result.head_ = this.head_;
				} else {
					result.head_ = this.headBuilder_.build();
				}
				if (this.statusBuilder_ == null) {
					result.status_ = this.status_;
				} else {
					result.status_ = this.statusBuilder_.build();
				}
				result.body_ = internalGetBody();
				result.body_.makeImmutable();
				if (this.bodyChatMsgBuilder_ == null) {
					result.bodyChatMsg_ = this.bodyChatMsg_;
				} else {
					result.bodyChatMsg_ = this.bodyChatMsgBuilder_.build();
				}
				if (this.bodyChatMsgsBuilder_ == null) {
					result.bodyChatMsgs_ = this.bodyChatMsgs_;
				} else {
					result.bodyChatMsgs_ = this.bodyChatMsgsBuilder_.build();
				}
				if (this.bodyChatGroupBuilder_ == null) {
					result.bodyChatGroup_ = this.bodyChatGroup_;
				} else {
					result.bodyChatGroup_ = this.bodyChatGroupBuilder_.build();
				}

				if (this.bodyChatGroupsBuilder_ == null) {
					result.bodyChatGroups_ = this.bodyChatGroups_;
				} else {
					result.bodyChatGroups_ = this.bodyChatGroupsBuilder_.build();
				}

				if (this.bodyChatUsersBuilder_ == null) {
					result.bodyChatUsers_ = this.bodyChatUsers_;
				} else {
					result.bodyChatUsers_ = this.bodyChatUsersBuilder_.build();
				}

				if (this.bodyChatUserBuilder_ == null) {
					result.bodyChatUser_ = this.bodyChatUser_;
				} else {
					result.bodyChatUser_ = this.bodyChatUserBuilder_.build();
				}

				result.bitField0_ = 0;
				onBuilt();
				return result;
			}

			@java.lang.Override
			public Builder clone()
			{
				return super.clone();
			}

			@java.lang.Override
			public Builder setField(
				com.google.protobuf.Descriptors.FieldDescriptor field,
				java.lang.Object value)
			{
				return super.setField(field, value);
			}

			@java.lang.Override
			public Builder clearField(
				com.google.protobuf.Descriptors.FieldDescriptor field)
			{
				return super.clearField(field);
			}

			@java.lang.Override
			public Builder clearOneof(
				com.google.protobuf.Descriptors.OneofDescriptor oneof)
			{
				return super.clearOneof(oneof);
			}

			@java.lang.Override
			public Builder setRepeatedField(
				com.google.protobuf.Descriptors.FieldDescriptor field,
				int index,
				java.lang.Object value)
			{
				return super.setRepeatedField(field, index, value);
			}

			@java.lang.Override
			public Builder addRepeatedField(
				com.google.protobuf.Descriptors.FieldDescriptor field,
				java.lang.Object value)
			{
				return super.addRepeatedField(field, value);
			}

			@java.lang.Override
			public Builder mergeFrom(com.google.protobuf.Message other)
			{
				if (other instanceof SdkMessage) {
					return mergeFrom((SdkMessage) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			public Builder mergeFrom(SdkMessage other)
			{
				if (other == SdkMessage.getDefaultInstance()) {
					return this;
				}
				if (other.hasHead()) {
					mergeHead(other.getHead());
				}
				if (other.hasStatus()) {
					mergeStatus(other.getStatus());
				}
				internalGetMutableBody().mergeFrom(
					other.internalGetBody());
				if (other.hasBodyChatMsg()) {
					mergeBodyChatMsg(other.getBodyChatMsg());
				}
				if (other.hasBodyChatMsgs()) {
					mergeBodyChatMsgs(other.getBodyChatMsgs());
				}
				if (other.hasBodyChatGroup()) {
					mergeBodyChatGroup(other.getBodyChatGroup());
				}
				if (other.hasBodyChatGroups()) {
					mergeBodyChatGroups(other.getBodyChatGroups());
				}
				if (other.hasBodyChatUsers()) {
					mergeBodyChatUsers(other.getBodyChatUsers());
				}
				if (other.hasBodyChatUser()) {
					mergeBodyChatUser(other.getBodyChatUser());
				}
				this.mergeUnknownFields(other.unknownFields);
				onChanged();
				return this;
			}

			@java.lang.Override
			public final boolean isInitialized()
			{
				return true;
			}

			@java.lang.Override
			public Builder mergeFrom(
				com.google.protobuf.CodedInputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws java.io.IOException
			{
				SdkMessage parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					parsedMessage = (SdkMessage) e.getUnfinishedMessage();
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			private int bitField0_;

			private ProtoSdkHead.SdkHead head_;
			private com.google.protobuf.SingleFieldBuilderV3<
				ProtoSdkHead.SdkHead,
				ProtoSdkHead.SdkHead.Builder,
				ProtoSdkHead.SdkHeadOrBuilder> headBuilder_;

			public boolean hasHead()
			{
				return this.headBuilder_ != null || this.head_ != null;
			}

			public ProtoSdkHead.SdkHead getHead()
			{
				if (this.headBuilder_ == null) {
					return this.head_ == null ? ProtoSdkHead.SdkHead.getDefaultInstance() : this.head_;
				} else {
					return this.headBuilder_.getMessage();
				}
			}

			public Builder setHead(ProtoSdkHead.SdkHead value)
			{
				if (this.headBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.head_ = value;
					onChanged();
				} else {
					this.headBuilder_.setMessage(value);
				}

				return this;
			}

			public Builder setHead(
				ProtoSdkHead.SdkHead.Builder builderForValue)
			{
				if (this.headBuilder_ == null) {
					this.head_ = builderForValue.build();
					onChanged();
				} else {
					this.headBuilder_.setMessage(builderForValue.build());
				}

				return this;
			}

			public Builder mergeHead(ProtoSdkHead.SdkHead value)
			{
				if (this.headBuilder_ == null) {
					if (this.head_ != null) {
						this.head_ =
							ProtoSdkHead.SdkHead.newBuilder(this.head_).mergeFrom(value).buildPartial();
					} else {
						this.head_ = value;
					}
					onChanged();
				} else {
					this.headBuilder_.mergeFrom(value);
				}

				return this;
			}

			public Builder clearHead()
			{
				if (this.headBuilder_ == null) {
					this.head_ = null;
					onChanged();
				} else {
					this.head_ = null;
					this.headBuilder_ = null;
				}

				return this;
			}

			public ProtoSdkHead.SdkHead.Builder getHeadBuilder()
			{

				onChanged();
				return getHeadFieldBuilder().getBuilder();
			}

			public ProtoSdkHead.SdkHeadOrBuilder getHeadOrBuilder()
			{
				if (this.headBuilder_ != null) {
					return this.headBuilder_.getMessageOrBuilder();
				} else {
					return this.head_ == null ?
						ProtoSdkHead.SdkHead.getDefaultInstance() : this.head_;
				}
			}

			private com.google.protobuf.SingleFieldBuilderV3<
				ProtoSdkHead.SdkHead,
				ProtoSdkHead.SdkHead.Builder,
				ProtoSdkHead.SdkHeadOrBuilder>
			getHeadFieldBuilder()
			{
				if (this.headBuilder_ == null) {
					this.headBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
						ProtoSdkHead.SdkHead,
						ProtoSdkHead.SdkHead.Builder,
						ProtoSdkHead.SdkHeadOrBuilder>(
						getHead(),
						getParentForChildren(),
						isClean());
					this.head_ = null;
				}
				return this.headBuilder_;
			}

			private ProtoServerStatus.ServerStatus status_;
			private com.google.protobuf.SingleFieldBuilderV3<
				ProtoServerStatus.ServerStatus,
				ProtoServerStatus.ServerStatus.Builder,
				ProtoServerStatus.ServerStatusOrBuilder> statusBuilder_;

			public boolean hasStatus()
			{
				return this.statusBuilder_ != null || this.status_ != null;
			}

			public ProtoServerStatus.ServerStatus getStatus()
			{
				if (this.statusBuilder_ == null) {

					return this.status_ == null ?
						ProtoServerStatus.ServerStatus.getDefaultInstance() : this.status_;
				} else {
					return this.statusBuilder_.getMessage();
				}
			}

			public Builder setStatus(ProtoServerStatus.ServerStatus value)
			{
				if (this.statusBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.status_ = value;
					onChanged();
				} else {
					this.statusBuilder_.setMessage(value);
				}

				return this;
			}

			public Builder setStatus(
				ProtoServerStatus.ServerStatus.Builder builderForValue)
			{
				if (this.statusBuilder_ == null) {
					this.status_ = builderForValue.build();
					onChanged();
				} else {
					this.statusBuilder_.setMessage(builderForValue.build());
				}

				return this;
			}

			public Builder mergeStatus(ProtoServerStatus.ServerStatus value)
			{
				if (this.statusBuilder_ == null) {
					if (this.status_ != null) {
						this.status_ =
							ProtoServerStatus.ServerStatus.newBuilder(this.status_).mergeFrom(value).buildPartial();
					} else {
						this.status_ = value;
					}
					onChanged();
				} else {
					this.statusBuilder_.mergeFrom(value);
				}

				return this;
			}

			public Builder clearStatus()
			{
				if (this.statusBuilder_ == null) {
					this.status_ = null;
					onChanged();
				} else {
					this.status_ = null;
					this.statusBuilder_ = null;
				}

				return this;
			}

			public ProtoServerStatus.ServerStatus.Builder getStatusBuilder()
			{

				onChanged();
				return getStatusFieldBuilder().getBuilder();
			}

			public ProtoServerStatus.ServerStatusOrBuilder getStatusOrBuilder()
			{
				if (this.statusBuilder_ != null) {
					return this.statusBuilder_.getMessageOrBuilder();
				} else {
					return this.status_ == null ?
						ProtoServerStatus.ServerStatus.getDefaultInstance() : this.status_;
				}
			}

			private com.google.protobuf.SingleFieldBuilderV3<
				ProtoServerStatus.ServerStatus,
				ProtoServerStatus.ServerStatus.Builder,
				ProtoServerStatus.ServerStatusOrBuilder>
			getStatusFieldBuilder()
			{
				if (this.statusBuilder_ == null) {
					this.statusBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
						ProtoServerStatus.ServerStatus,
						ProtoServerStatus.ServerStatus.Builder,
						ProtoServerStatus.ServerStatusOrBuilder>(
						getStatus(),
						getParentForChildren(),
						isClean());
					this.status_ = null;
				}
				return this.statusBuilder_;
			}

			private com.google.protobuf.MapField<
				java.lang.String, java.lang.String> body_;

			private com.google.protobuf.MapField<java.lang.String, java.lang.String>
			internalGetBody()
			{
				if (this.body_ == null) {
					return com.google.protobuf.MapField.emptyMapField(
						BodyDefaultEntryHolder.defaultEntry);
				}
				return this.body_;
			}

			private com.google.protobuf.MapField<java.lang.String, java.lang.String>
			internalGetMutableBody()
			{
				onChanged();
				if (this.body_ == null) {
					this.body_ = com.google.protobuf.MapField.newMapField(
						BodyDefaultEntryHolder.defaultEntry);
				}
				if (!this.body_.isMutable()) {
					this.body_ = this.body_.copy();
				}
				return this.body_;
			}

			public int getBodyCount()
			{
				return internalGetBody().getMap().size();
			}

			public boolean containsBody(
				java.lang.String key)
			{
				if (key == null) {
					throw new NullPointerException();
				}
				return internalGetBody().getMap().containsKey(key);
			}

			@java.lang.Override
			@java.lang.Deprecated
			public java.util.Map<java.lang.String, java.lang.String> getBody()
			{
				return getBodyMap();
			}

			public java.util.Map<java.lang.String, java.lang.String> getBodyMap()
			{
				return internalGetBody().getMap();
			}

			public String getBodyOrDefault(
				java.lang.String key,
				java.lang.String defaultValue)
			{
				if (key == null) {
					throw new NullPointerException();
				}
				java.util.Map<java.lang.String, java.lang.String> map =
					internalGetBody().getMap();
				return map.containsKey(key) ? map.get(key) : defaultValue;
			}

			public String getBodyOrThrow(
				java.lang.String key)
			{
				if (key == null) {
					throw new NullPointerException();
				}
				java.util.Map<java.lang.String, java.lang.String> map =
					internalGetBody().getMap();
				if (!map.containsKey(key)) {
					throw new java.lang.IllegalArgumentException();
				}
				return map.get(key);
			}

			public Builder clearBody()
			{
				internalGetMutableBody().getMutableMap()
					.clear();
				return this;
			}

			public Builder removeBody(
				java.lang.String key)
			{
				if (key == null) {
					throw new NullPointerException();
				}
				internalGetMutableBody().getMutableMap()
					.remove(key);
				return this;
			}

			@java.lang.Deprecated
			public java.util.Map<java.lang.String, java.lang.String>
			getMutableBody()
			{
				return internalGetMutableBody().getMutableMap();
			}

			public Builder putBody(
				java.lang.String key,
				java.lang.String value)
			{
				if (key == null) {
					throw new NullPointerException();
				}
				if (value == null) {
					throw new NullPointerException();
				}
				internalGetMutableBody().getMutableMap()
					.put(key, value);
				return this;
			}

			public Builder putAllBody(
				java.util.Map<java.lang.String, java.lang.String> values)
			{
				internalGetMutableBody().getMutableMap()
					.putAll(values);
				return this;
			}

			private ProtoChatMsg.ChatMsg bodyChatMsg_;
			private com.google.protobuf.SingleFieldBuilderV3<
				ProtoChatMsg.ChatMsg,
				ProtoChatMsg.ChatMsg.Builder,
				ProtoChatMsg.ChatMsgOrBuilder> bodyChatMsgBuilder_;

			public boolean hasBodyChatMsg()
			{
				return this.bodyChatMsgBuilder_ != null || this.bodyChatMsg_ != null;
			}

			public ProtoChatMsg.ChatMsg getBodyChatMsg()
			{
				if (this.bodyChatMsgBuilder_ == null) {
					return this.bodyChatMsg_ == null ? ProtoChatMsg.ChatMsg.getDefaultInstance() : this.bodyChatMsg_;
				} else {
					return this.bodyChatMsgBuilder_.getMessage();
				}
			}

			public Builder setBodyChatMsg(ProtoChatMsg.ChatMsg value)
			{
				if (this.bodyChatMsgBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.bodyChatMsg_ = value;
					onChanged();
				} else {
					this.bodyChatMsgBuilder_.setMessage(value);
				}

				return this;
			}

			public Builder setBodyChatMsg(
				ProtoChatMsg.ChatMsg.Builder builderForValue)
			{
				if (this.bodyChatMsgBuilder_ == null) {
					this.bodyChatMsg_ = builderForValue.build();
					onChanged();
				} else {
					this.bodyChatMsgBuilder_.setMessage(builderForValue.build());
				}

				return this;
			}

			public Builder mergeBodyChatMsg(ProtoChatMsg.ChatMsg value)
			{
				if (this.bodyChatMsgBuilder_ == null) {
					if (this.bodyChatMsg_ != null) {
						this.bodyChatMsg_ =
							ProtoChatMsg.ChatMsg.newBuilder(this.bodyChatMsg_).mergeFrom(value).buildPartial();
					} else {
						this.bodyChatMsg_ = value;
					}
					onChanged();
				} else {
					this.bodyChatMsgBuilder_.mergeFrom(value);
				}

				return this;
			}

			public Builder clearBodyChatMsg()
			{
				if (this.bodyChatMsgBuilder_ == null) {
					this.bodyChatMsg_ = null;
					onChanged();
				} else {
					this.bodyChatMsg_ = null;
					this.bodyChatMsgBuilder_ = null;
				}

				return this;
			}

			public ProtoChatMsg.ChatMsg.Builder getBodyChatMsgBuilder()
			{

				onChanged();
				return getBodyChatMsgFieldBuilder().getBuilder();
			}

			public ProtoChatMsg.ChatMsgOrBuilder getBodyChatMsgOrBuilder()
			{
				if (this.bodyChatMsgBuilder_ != null) {
					return this.bodyChatMsgBuilder_.getMessageOrBuilder();
				} else {
					return this.bodyChatMsg_ == null ?
						ProtoChatMsg.ChatMsg.getDefaultInstance() : this.bodyChatMsg_;
				}
			}

			private com.google.protobuf.SingleFieldBuilderV3<
				ProtoChatMsg.ChatMsg,
				ProtoChatMsg.ChatMsg.Builder,
				ProtoChatMsg.ChatMsgOrBuilder>
			getBodyChatMsgFieldBuilder()
			{
				if (this.bodyChatMsgBuilder_ == null) {
					this.bodyChatMsgBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
						ProtoChatMsg.ChatMsg,
						ProtoChatMsg.ChatMsg.Builder,
						ProtoChatMsg.ChatMsgOrBuilder>(
						getBodyChatMsg(),
						getParentForChildren(),
						isClean());
					this.bodyChatMsg_ = null;
				}
				return this.bodyChatMsgBuilder_;
			}

			private ProtoChatMsg.ChatMsgs bodyChatMsgs_;
			private com.google.protobuf.SingleFieldBuilderV3<
				ProtoChatMsg.ChatMsgs,
				ProtoChatMsg.ChatMsgs.Builder,
				ProtoChatMsg.ChatMsgsOrBuilder> bodyChatMsgsBuilder_;

			public boolean hasBodyChatMsgs()
			{
				return this.bodyChatMsgsBuilder_ != null || this.bodyChatMsgs_ != null;
			}

			public ProtoChatMsg.ChatMsgs getBodyChatMsgs()
			{
				if (this.bodyChatMsgsBuilder_ == null) {
					return this.bodyChatMsgs_ == null ? ProtoChatMsg.ChatMsgs.getDefaultInstance() : this.bodyChatMsgs_;
				} else {
					return this.bodyChatMsgsBuilder_.getMessage();
				}
			}

			public Builder setBodyChatMsgs(ProtoChatMsg.ChatMsgs value)
			{
				if (this.bodyChatMsgsBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.bodyChatMsgs_ = value;
					onChanged();
				} else {
					this.bodyChatMsgsBuilder_.setMessage(value);
				}

				return this;
			}

			public Builder setBodyChatMsgs(
				ProtoChatMsg.ChatMsgs.Builder builderForValue)
			{
				if (this.bodyChatMsgsBuilder_ == null) {
					this.bodyChatMsgs_ = builderForValue.build();
					onChanged();
				} else {
					this.bodyChatMsgsBuilder_.setMessage(builderForValue.build());
				}

				return this;
			}

			public Builder mergeBodyChatMsgs(ProtoChatMsg.ChatMsgs value)
			{
				if (this.bodyChatMsgsBuilder_ == null) {
					if (this.bodyChatMsgs_ != null) {
						this.bodyChatMsgs_ =
							ProtoChatMsg.ChatMsgs.newBuilder(this.bodyChatMsgs_).mergeFrom(value).buildPartial();
					} else {
						this.bodyChatMsgs_ = value;
					}
					onChanged();
				} else {
					this.bodyChatMsgsBuilder_.mergeFrom(value);
				}

				return this;
			}

			public Builder clearBodyChatMsgs()
			{
				if (this.bodyChatMsgsBuilder_ == null) {
					this.bodyChatMsgs_ = null;
					onChanged();
				} else {
					this.bodyChatMsgs_ = null;
					this.bodyChatMsgsBuilder_ = null;
				}

				return this;
			}

			public ProtoChatMsg.ChatMsgs.Builder getBodyChatMsgsBuilder()
			{

				onChanged();
				return getBodyChatMsgsFieldBuilder().getBuilder();
			}

			public ProtoChatMsg.ChatMsgsOrBuilder getBodyChatMsgsOrBuilder()
			{
				if (this.bodyChatMsgsBuilder_ != null) {
					return this.bodyChatMsgsBuilder_.getMessageOrBuilder();
				} else {
					return this.bodyChatMsgs_ == null ?
						ProtoChatMsg.ChatMsgs.getDefaultInstance() : this.bodyChatMsgs_;
				}
			}

			private com.google.protobuf.SingleFieldBuilderV3<
				ProtoChatMsg.ChatMsgs,
				ProtoChatMsg.ChatMsgs.Builder,
				ProtoChatMsg.ChatMsgsOrBuilder>
			getBodyChatMsgsFieldBuilder()
			{
				if (this.bodyChatMsgsBuilder_ == null) {
					this.bodyChatMsgsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
						ProtoChatMsg.ChatMsgs,
						ProtoChatMsg.ChatMsgs.Builder,
						ProtoChatMsg.ChatMsgsOrBuilder>(
						getBodyChatMsgs(),
						getParentForChildren(),
						isClean());
					this.bodyChatMsgs_ = null;
				}
				return this.bodyChatMsgsBuilder_;
			}

			private ProtoChatGroup.ChatGroup bodyChatGroup_;

			private com.google.protobuf.SingleFieldBuilderV3<
				ProtoChatGroup.ChatGroup,
				ProtoChatGroup.ChatGroup.Builder,
				ProtoChatGroup.ChatGroupOrBuilder> bodyChatGroupBuilder_;

			public boolean hasBodyChatGroup()
			{
				return this.bodyChatGroupBuilder_ != null || this.bodyChatGroup_ != null;
			}

			public ProtoChatGroup.ChatGroup getBodyChatGroup()
			{
				if (this.bodyChatGroupBuilder_ == null) {
					return this.bodyChatGroup_ == null
						? ProtoChatGroup.ChatGroup.getDefaultInstance() : this.bodyChatGroup_;
				} else {
					return this.bodyChatGroupBuilder_.getMessage();
				}
			}

			public Builder setBodyChatGroup(ProtoChatGroup.ChatGroup value)
			{
				if (this.bodyChatGroupBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.bodyChatGroup_ = value;
					onChanged();
				} else {
					this.bodyChatGroupBuilder_.setMessage(value);
				}

				return this;
			}

			public Builder setBodyChatGroup(
				ProtoChatGroup.ChatGroup.Builder builderForValue)
			{
				if (this.bodyChatGroupBuilder_ == null) {
					this.bodyChatGroup_ = builderForValue.build();
					onChanged();
				} else {
					this.bodyChatGroupBuilder_.setMessage(builderForValue.build());
				}

				return this;
			}

			public Builder mergeBodyChatGroup(ProtoChatGroup.ChatGroup value)
			{
				if (this.bodyChatGroupBuilder_ == null) {
					if (this.bodyChatGroup_ != null) {
						this.bodyChatGroup_ =
							ProtoChatGroup.ChatGroup.newBuilder(this.bodyChatGroup_).mergeFrom(value).buildPartial();
					} else {
						this.bodyChatGroup_ = value;
					}
					onChanged();
				} else {
					this.bodyChatGroupBuilder_.mergeFrom(value);
				}

				return this;
			}

			public Builder clearBodyChatGroup()
			{
				if (this.bodyChatGroupBuilder_ == null) {
					this.bodyChatGroup_ = null;
					onChanged();
				} else {
					this.bodyChatGroup_ = null;
					this.bodyChatGroupBuilder_ = null;
				}

				return this;
			}

			public ProtoChatGroup.ChatGroup.Builder getBodyChatGroupBuilder()
			{

				onChanged();
				return getBodyChatGroupFieldBuilder().getBuilder();
			}

			public ProtoChatGroup.ChatGroupOrBuilder getBodyChatGroupOrBuilder()
			{
				if (this.bodyChatGroupBuilder_ != null) {
					return this.bodyChatGroupBuilder_.getMessageOrBuilder();
				} else {
					return this.bodyChatGroup_ == null ?
						ProtoChatGroup.ChatGroup.getDefaultInstance() : this.bodyChatGroup_;
				}
			}

			private com.google.protobuf.SingleFieldBuilderV3<
				ProtoChatGroup.ChatGroup,
				ProtoChatGroup.ChatGroup.Builder,
				ProtoChatGroup.ChatGroupOrBuilder>
			getBodyChatGroupFieldBuilder()
			{
				if (this.bodyChatGroupBuilder_ == null) {
					this.bodyChatGroupBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
						ProtoChatGroup.ChatGroup,
						ProtoChatGroup.ChatGroup.Builder,
						ProtoChatGroup.ChatGroupOrBuilder>(
						getBodyChatGroup(),
						getParentForChildren(),
						isClean());
					this.bodyChatGroup_ = null;
				}
				return this.bodyChatGroupBuilder_;
			}

			private ProtoChatGroup.ChatGroups bodyChatGroups_;

			private com.google.protobuf.SingleFieldBuilderV3<
				ProtoChatGroup.ChatGroups,
				ProtoChatGroup.ChatGroups.Builder,
				ProtoChatGroup.ChatGroupsOrBuilder> bodyChatGroupsBuilder_;

			public boolean hasBodyChatGroups()
			{
				return this.bodyChatGroupsBuilder_ != null || this.bodyChatGroups_ != null;
			}

			public ProtoChatGroup.ChatGroups getBodyChatGroups()
			{
				if (this.bodyChatGroupsBuilder_ == null) {
					return this.bodyChatGroups_ == null
						? ProtoChatGroup.ChatGroups.getDefaultInstance() : this.bodyChatGroups_;
				} else {
					return this.bodyChatGroupsBuilder_.getMessage();
				}
			}

			public Builder setBodyChatGroups(ProtoChatGroup.ChatGroups value)
			{
				if (this.bodyChatGroupsBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.bodyChatGroups_ = value;
					onChanged();
				} else {
					this.bodyChatGroupsBuilder_.setMessage(value);
				}

				return this;
			}

			public Builder setBodyChatGroups(
				ProtoChatGroup.ChatGroups.Builder builderForValue)
			{
				if (this.bodyChatGroupsBuilder_ == null) {
					this.bodyChatGroups_ = builderForValue.build();
					onChanged();
				} else {
					this.bodyChatGroupsBuilder_.setMessage(builderForValue.build());
				}

				return this;
			}

			public Builder mergeBodyChatGroups(ProtoChatGroup.ChatGroups value)
			{
				if (this.bodyChatGroupsBuilder_ == null) {
					if (this.bodyChatGroups_ != null) {
						this.bodyChatGroups_ =
							ProtoChatGroup.ChatGroups.newBuilder(this.bodyChatGroups_).mergeFrom(value).buildPartial();
					} else {
						this.bodyChatGroups_ = value;
					}
					onChanged();
				} else {
					this.bodyChatGroupsBuilder_.mergeFrom(value);
				}

				return this;
			}

			public Builder clearBodyChatGroups()
			{
				if (this.bodyChatGroupsBuilder_ == null) {
					this.bodyChatGroups_ = null;
					onChanged();
				} else {
					this.bodyChatGroups_ = null;
					this.bodyChatGroupsBuilder_ = null;
				}

				return this;
			}

			public ProtoChatGroup.ChatGroups.Builder getBodyChatGroupsBuilder()
			{

				onChanged();
				return getBodyChatGroupsFieldBuilder().getBuilder();
			}

			public ProtoChatGroup.ChatGroupsOrBuilder getBodyChatGroupsOrBuilder()
			{
				if (this.bodyChatGroupsBuilder_ != null) {
					return this.bodyChatGroupsBuilder_.getMessageOrBuilder();
				} else {
					return this.bodyChatGroups_ == null ?
						ProtoChatGroup.ChatGroups.getDefaultInstance() : this.bodyChatGroups_;
				}
			}

			private com.google.protobuf.SingleFieldBuilderV3<
				ProtoChatGroup.ChatGroups,
				ProtoChatGroup.ChatGroups.Builder,
				ProtoChatGroup.ChatGroupsOrBuilder>
			getBodyChatGroupsFieldBuilder()
			{
				if (this.bodyChatGroupsBuilder_ == null) {
					this.bodyChatGroupsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
						ProtoChatGroup.ChatGroups,
						ProtoChatGroup.ChatGroups.Builder,
						ProtoChatGroup.ChatGroupsOrBuilder>(
						getBodyChatGroups(),
						getParentForChildren(),
						isClean());
					this.bodyChatGroups_ = null;
				}
				return this.bodyChatGroupsBuilder_;
			}

			private ProtoChatUser.ChatUsers bodyChatUsers_;

			private com.google.protobuf.SingleFieldBuilderV3<
				ProtoChatUser.ChatUsers,
				ProtoChatUser.ChatUsers.Builder,
				ProtoChatUser.ChatUsersOrBuilder> bodyChatUsersBuilder_;

			public boolean hasBodyChatUsers()
			{
				return this.bodyChatUsersBuilder_ != null || this.bodyChatUsers_ != null;
			}

			public ProtoChatUser.ChatUsers getBodyChatUsers()
			{
				if (this.bodyChatUsersBuilder_ == null) {
					return this.bodyChatUsers_ == null
						? ProtoChatUser.ChatUsers.getDefaultInstance() : this.bodyChatUsers_;
				} else {
					return this.bodyChatUsersBuilder_.getMessage();
				}
			}

			public Builder setBodyChatUsers(ProtoChatUser.ChatUsers value)
			{
				if (this.bodyChatUsersBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.bodyChatUsers_ = value;
					onChanged();
				} else {
					this.bodyChatUsersBuilder_.setMessage(value);
				}

				return this;
			}

			public Builder setBodyChatUsers(
				ProtoChatUser.ChatUsers.Builder builderForValue)
			{
				if (this.bodyChatUsersBuilder_ == null) {
					this.bodyChatUsers_ = builderForValue.build();
					onChanged();
				} else {
					this.bodyChatUsersBuilder_.setMessage(builderForValue.build());
				}

				return this;
			}

			public Builder mergeBodyChatUsers(ProtoChatUser.ChatUsers value)
			{
				if (this.bodyChatUsersBuilder_ == null) {
					if (this.bodyChatUsers_ != null) {
						this.bodyChatUsers_ =
							ProtoChatUser.ChatUsers.newBuilder(this.bodyChatUsers_).mergeFrom(value).buildPartial();
					} else {
						this.bodyChatUsers_ = value;
					}
					onChanged();
				} else {
					this.bodyChatUsersBuilder_.mergeFrom(value);
				}

				return this;
			}

			public Builder clearBodyChatUsers()
			{
				if (this.bodyChatUsersBuilder_ == null) {
					this.bodyChatUsers_ = null;
					onChanged();
				} else {
					this.bodyChatUsers_ = null;
					this.bodyChatUsersBuilder_ = null;
				}

				return this;
			}

			public ProtoChatUser.ChatUsers.Builder getBodyChatUsersBuilder()
			{

				onChanged();
				return getBodyChatUsersFieldBuilder().getBuilder();
			}

			public ProtoChatUser.ChatUsersOrBuilder getBodyChatUsersOrBuilder()
			{
				if (this.bodyChatUsersBuilder_ != null) {
					return this.bodyChatUsersBuilder_.getMessageOrBuilder();
				} else {
					return this.bodyChatUsers_ == null ?
						ProtoChatUser.ChatUsers.getDefaultInstance() : this.bodyChatUsers_;
				}
			}

			private com.google.protobuf.SingleFieldBuilderV3<
				ProtoChatUser.ChatUsers,
				ProtoChatUser.ChatUsers.Builder,
				ProtoChatUser.ChatUsersOrBuilder>
			getBodyChatUsersFieldBuilder()
			{
				if (this.bodyChatUsersBuilder_ == null) {
					this.bodyChatUsersBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
						ProtoChatUser.ChatUsers,
						ProtoChatUser.ChatUsers.Builder,
						ProtoChatUser.ChatUsersOrBuilder>(
						getBodyChatUsers(),
						getParentForChildren(),
						isClean());
					this.bodyChatUsers_ = null;
				}
				return this.bodyChatUsersBuilder_;
			}

			private ProtoChatUser.ChatUser bodyChatUser_;

			private com.google.protobuf.SingleFieldBuilderV3<
				ProtoChatUser.ChatUser,
				ProtoChatUser.ChatUser.Builder,
				ProtoChatUser.ChatUserOrBuilder> bodyChatUserBuilder_;

			public boolean hasBodyChatUser()
			{
				return this.bodyChatUserBuilder_ != null || this.bodyChatUser_ != null;
			}

			public ProtoChatUser.ChatUser getBodyChatUser()
			{
				if (this.bodyChatUserBuilder_ == null) {
					return this.bodyChatUser_ == null
						? ProtoChatUser.ChatUser.getDefaultInstance() : this.bodyChatUser_;
				} else {
					return this.bodyChatUserBuilder_.getMessage();
				}
			}

			public Builder setBodyChatUser(ProtoChatUser.ChatUser value)
			{
				if (this.bodyChatUserBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.bodyChatUser_ = value;
					onChanged();
				} else {
					this.bodyChatUserBuilder_.setMessage(value);
				}

				return this;
			}

			public Builder setBodyChatUser(
				ProtoChatUser.ChatUser.Builder builderForValue)
			{
				if (this.bodyChatUserBuilder_ == null) {
					this.bodyChatUser_ = builderForValue.build();
					onChanged();
				} else {
					this.bodyChatUserBuilder_.setMessage(builderForValue.build());
				}

				return this;
			}

			public Builder mergeBodyChatUser(ProtoChatUser.ChatUser value)
			{
				if (this.bodyChatUserBuilder_ == null) {
					if (this.bodyChatUser_ != null) {
						this.bodyChatUser_ =
							ProtoChatUser.ChatUser.newBuilder(this.bodyChatUser_).mergeFrom(value).buildPartial();
					} else {
						this.bodyChatUser_ = value;
					}
					onChanged();
				} else {
					this.bodyChatUserBuilder_.mergeFrom(value);
				}

				return this;
			}

			public Builder clearBodyChatUser()
			{
				if (this.bodyChatUserBuilder_ == null) {
					this.bodyChatUser_ = null;
					onChanged();
				} else {
					this.bodyChatUser_ = null;
					this.bodyChatUserBuilder_ = null;
				}

				return this;
			}

			public ProtoChatUser.ChatUser.Builder getBodyChatUserBuilder()
			{

				onChanged();
				return getBodyChatUserFieldBuilder().getBuilder();
			}

			public ProtoChatUser.ChatUserOrBuilder getBodyChatUserOrBuilder()
			{
				if (this.bodyChatUserBuilder_ != null) {
					return this.bodyChatUserBuilder_.getMessageOrBuilder();
				} else {
					return this.bodyChatUser_ == null ?
						ProtoChatUser.ChatUser.getDefaultInstance() : this.bodyChatUser_;
				}
			}

			private com.google.protobuf.SingleFieldBuilderV3<
				ProtoChatUser.ChatUser,
				ProtoChatUser.ChatUser.Builder,
				ProtoChatUser.ChatUserOrBuilder>
			getBodyChatUserFieldBuilder()
			{
				if (this.bodyChatUserBuilder_ == null) {
					this.bodyChatUserBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
						ProtoChatUser.ChatUser,
						ProtoChatUser.ChatUser.Builder,
						ProtoChatUser.ChatUserOrBuilder>(
						getBodyChatUser(),
						getParentForChildren(),
						isClean());
					this.bodyChatUser_ = null;
				}
				return this.bodyChatUserBuilder_;
			}

			@java.lang.Override
			public final Builder setUnknownFields(
				final com.google.protobuf.UnknownFieldSet unknownFields)
			{
				return super.setUnknownFieldsProto3(unknownFields);
			}

			@java.lang.Override
			public final Builder mergeUnknownFields(
				final com.google.protobuf.UnknownFieldSet unknownFields)
			{
				return super.mergeUnknownFields(unknownFields);
			}
		}

		private static final SdkMessage DEFAULT_INSTANCE;

		static {
			DEFAULT_INSTANCE = new SdkMessage();
		}

		public static SdkMessage getDefaultInstance()
		{
			return DEFAULT_INSTANCE;
		}

		private static final com.google.protobuf.Parser<SdkMessage>
			PARSER = new com.google.protobuf.AbstractParser<SdkMessage>() {
			@java.lang.Override
			public SdkMessage parsePartialFrom(
				com.google.protobuf.CodedInputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException
			{
				return new SdkMessage(input, extensionRegistry);
			}
		};

		public static com.google.protobuf.Parser<SdkMessage> parser()
		{
			return PARSER;
		}

		@java.lang.Override
		public com.google.protobuf.Parser<SdkMessage> getParserForType()
		{
			return PARSER;
		}

		@java.lang.Override
		public SdkMessage getDefaultInstanceForType()
		{
			return DEFAULT_INSTANCE;
		}

	}

	private static final com.google.protobuf.Descriptors.Descriptor
		internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkMessage_descriptor;
	private static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
		internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkMessage_fieldAccessorTable;
	private static final com.google.protobuf.Descriptors.Descriptor
		internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkMessage_BodyEntry_descriptor;
	private static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
		internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkMessage_BodyEntry_fieldAccessorTable;

	public static com.google.protobuf.Descriptors.FileDescriptor
	getDescriptor()
	{
		return descriptor;
	}

	private static com.google.protobuf.Descriptors.FileDescriptor
		descriptor;

	static {
		java.lang.String[] descriptorData = {
			"\n\u0015ProtoSdkMessage.proto\u0012\"io.dgames.oversea.chatsdk.proto.v1\u001a\u0017ProtoServerStatus.proto\u001a\u0012ProtoSdkHead.proto\u001a\u0014ProtoChatGroup.proto\u001a\u0012ProtoChatMsg.proto\u001a\u0013ProtoChatUser.proto\"\u00a2\u0005\n\nSdkMessage\u00129\n\u0004head\u0018\u0001 \u0001(\u000b2+.io.dgames.oversea.chatsdk.proto.v1.SdkHead\u0012@\n\u0006status\u0018\u0002 \u0001(\u000b20.io.dgames.oversea.chatsdk.proto.v1.ServerStatus\u0012F\n\u0004body\u0018\u0003 \u0003(\u000b28.io.dgames.oversea.chatsdk.proto.v1.SdkMessage.BodyEntry\u0012A\n\fbody_ChatMsg\u0018\u0004 \u0001(\u000b2+.io.dgames.oversea.chatsdk.proto.v1.ChatMsg\u0012C\n\rbody_ChatMsgs\u0018\u0005 \u0001(\u000b2,.io.dgames.oversea.chatsdk.proto.v1.ChatMsgs\u0012E\n\u000ebody_ChatGroup\u0018\u0006 \u0001(\u000b2-.io.dgames.oversea.chatsdk.proto.v1.ChatGroup\u0012G\n\u000fbody_ChatGroups\u0018\u0007 \u0001(\u000b2..io.dgames.oversea.chatsdk.proto.v1.ChatGroups\u0012E\n\u000ebody_ChatUsers\u0018\b \u0001(\u000b2-.io.dgames.oversea.chatsdk.proto.v1.ChatUsers\u0012C\n\rbody_ChatUser\u0018\t \u0001(\u000b2,.io.dgames.oversea.chatsdk.proto.v1.ChatUser\u001a+\n\tBodyEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001b\u0006proto3"
		};
		com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
			new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
				@java.lang.Override
				public com.google.protobuf.ExtensionRegistry assignDescriptors(
					com.google.protobuf.Descriptors.FileDescriptor root)
				{
					ProtoSdkMessage.descriptor = root;
					return null;
				}
			};
		com.google.protobuf.Descriptors.FileDescriptor
			.internalBuildGeneratedFileFrom(
				descriptorData,
				new com.google.protobuf.Descriptors.FileDescriptor[] {
					ProtoServerStatus.getDescriptor(),
					ProtoSdkHead.getDescriptor(),
					ProtoChatGroup.getDescriptor(),
					ProtoChatMsg.getDescriptor(),
					ProtoChatUser.getDescriptor(),
				}, assigner);
		internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkMessage_descriptor =
			getDescriptor().getMessageTypes().get(0);
		internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkMessage_fieldAccessorTable = new
			com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
			internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkMessage_descriptor,
			new java.lang.String[] {
				"Head",
				"Status",
				"Body",
				"BodyChatMsg",
				"BodyChatMsgs",
				"BodyChatGroup",
				"BodyChatGroups",
				"BodyChatUsers",
				"BodyChatUser",
			});
		internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkMessage_BodyEntry_descriptor =
			internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkMessage_descriptor.getNestedTypes().get(0);
		internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkMessage_BodyEntry_fieldAccessorTable = new
			com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
			internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkMessage_BodyEntry_descriptor,
			new java.lang.String[] {
				"Key",
				"Value",
			});
		ProtoServerStatus.getDescriptor();
		ProtoSdkHead.getDescriptor();
		ProtoChatGroup.getDescriptor();
		ProtoChatMsg.getDescriptor();
		ProtoChatUser.getDescriptor();
	}
}
