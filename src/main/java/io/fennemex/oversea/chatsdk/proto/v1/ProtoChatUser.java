package io.fennemex.oversea.chatsdk.proto.v1;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProtoChatUser {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUser_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUser_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUsers_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUsers_fieldAccessorTable;

    static {
        // Serialized descriptor of ProtoChatUser.proto
        String[] descriptorData = {"\n\u0013ProtoChatUser.proto\u0012\"io.dgames.oversea.chatsdk.proto.v1\"\u00c7\u0002\n\bChatUser\u0012\u000b\n\u0003uid\u0018\u0001 \u0001(\t\u0012\u0010\n\bnickName\u0018\u0002 \u0001(\t\u0012G\n\u0006gender\u0018\u0003 \u0001(\u000e27.io.dgames.oversea.chatsdk.proto.v1.ChatUser.GenderType\u0012\u000e\n\u0006avatar\u0018\u0004 \u0001(\t\u0012\u0013\n\u000bavatarFrame\u0018\u0005 \u0001(\t\u0012\u0011\n\taccountId\u0018\u0006 \u0001(\t\u0012\u000e\n\u0006roleId\u0018\u0007 \u0001(\t\u0012\u0011\n\troleLevel\u0018\b \u0001(\u0005\u0012\u0010\n\bvipLevel\u0018\t \u0001(\u0005\u0012\u000e\n\u0006online\u0018\n \u0001(\b\u0012\u0014\n\fgameServerId\u0018\u000b \u0001(\t\u0012\u000f\n\u0007guildId\u0018\f \u0001(\t\"/\n\nGenderType\u0012\u000b\n\u0007unclear\u0010\0\u0012\b\n\u0004male\u0010\u0001\u0012\n\n\u0006female\u0010\u0002\"K\n\tChatUsers\u0012>\n\bchatUser\u0018\u0001 \u0003(\u000b2,.io.dgames.oversea.chatsdk.proto.v1.ChatUserb\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                ProtoChatUser.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUser_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
        internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUser_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUser_descriptor, new String[]{"Uid", "NickName", "Gender", "Avatar", "AvatarFrame", "AccountId", "RoleId", "RoleLevel", "VipLevel", "Online", "GameServerId", "GuildId"});
        internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUsers_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(1);
        internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUsers_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUsers_descriptor, new String[]{"ChatUser"});
    }

    private ProtoChatUser() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite)registry);
    }

    public static interface ChatUsersOrBuilder extends MessageOrBuilder {
        List<ChatUser> getChatUserList();

        ChatUser getChatUser(int index);

        int getChatUserCount();

        List<? extends ChatUserOrBuilder> getChatUserOrBuilderList();

        ChatUserOrBuilder getChatUserOrBuilder(int index);
    }

    public static final class ChatUsers extends GeneratedMessageV3 implements ChatUsersOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int CHATUSER_FIELD_NUMBER = 1;
        private List<ChatUser> chatUser_;
        private byte memoizedIsInitialized = (byte)-1;
        private static final ChatUsers DEFAULT_INSTANCE = new ChatUsers();
        private static final Parser<ChatUsers> PARSER = new AbstractParser<ChatUsers>() {
            public ChatUsers parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ChatUsers(input, extensionRegistry);
            }
        };

        private ChatUsers(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private ChatUsers() {
            this.chatUser_ = Collections.emptyList();
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private ChatUsers(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;

                while(!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            if ((mutable_bitField0_ & 1) != 1) {
                                this.chatUser_ = new ArrayList<ChatUser>();
                                mutable_bitField0_ |= 1;
                            }

                            this.chatUser_.add((ChatUser)input.readMessage(ChatUser.parser(), extensionRegistry));
                            break;
                        default:
                            if (!this.parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 1) == 1) {
                    this.chatUser_ = Collections.unmodifiableList(this.chatUser_);
                }

                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUsers_descriptor;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUsers_fieldAccessorTable.ensureFieldAccessorsInitialized(ChatUsers.class, Builder.class);
        }

        public List<ChatUser> getChatUserList() {
            return this.chatUser_;
        }

        public List<? extends ChatUserOrBuilder> getChatUserOrBuilderList() {
            return this.chatUser_;
        }

        public int getChatUserCount() {
            return this.chatUser_.size();
        }

        public ChatUser getChatUser(int index) {
            return (ChatUser)this.chatUser_.get(index);
        }

        public ChatUserOrBuilder getChatUserOrBuilder(int index) {
            return (ChatUserOrBuilder)this.chatUser_.get(index);
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            for(int i = 0; i < this.chatUser_.size(); ++i) {
                output.writeMessage(1, this.chatUser_.get(i));
            }
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;

                for(int i = 0; i < this.chatUser_.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(1, this.chatUser_.get(i));
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof ChatUsers)) {
                return super.equals(obj);
            } else {
                ChatUsers other = (ChatUsers)obj;
                if (!this.getChatUserList().equals(other.getChatUserList())) {
                    return false;
                } else {
                    return this.unknownFields.equals(other.unknownFields);
                }
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 19;
                hash = 41 * hash + getDescriptor().hashCode();
                if (this.getChatUserCount() > 0) {
                    hash = 37 * hash + 1;
                    hash = 53 * hash + this.getChatUserList().hashCode();
                }

                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static ChatUsers parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (ChatUsers)PARSER.parseFrom(data);
        }

        public static ChatUsers parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (ChatUsers)PARSER.parseFrom(data, extensionRegistry);
        }

        public static ChatUsers parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (ChatUsers)PARSER.parseFrom(data);
        }

        public static ChatUsers parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (ChatUsers)PARSER.parseFrom(data, extensionRegistry);
        }

        public static ChatUsers parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (ChatUsers)PARSER.parseFrom(data);
        }

        public static ChatUsers parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (ChatUsers)PARSER.parseFrom(data, extensionRegistry);
        }

        public static ChatUsers parseFrom(InputStream input) throws IOException {
            return (ChatUsers)GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ChatUsers parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ChatUsers)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ChatUsers parseDelimitedFrom(InputStream input) throws IOException {
            return (ChatUsers)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static ChatUsers parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ChatUsers)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ChatUsers parseFrom(CodedInputStream input) throws IOException {
            return (ChatUsers)GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ChatUsers parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ChatUsers)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ChatUsers prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
        }

        protected Builder newBuilderForType(BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static ChatUsers getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ChatUsers> parser() {
            return PARSER;
        }

        public Parser<ChatUsers> getParserForType() {
            return PARSER;
        }

        public ChatUsers getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ChatUsersOrBuilder {
            private int bitField0_;
            private List<ChatUser> chatUser_;
            private RepeatedFieldBuilderV3<ChatUser, ChatUser.Builder, ChatUserOrBuilder> chatUserBuilder_;

            public static final Descriptors.Descriptor getDescriptor() {
                return ProtoChatUser.internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUsers_descriptor;
            }

            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return ProtoChatUser.internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUsers_fieldAccessorTable.ensureFieldAccessorsInitialized(ChatUsers.class, Builder.class);
            }

            private Builder() {
                this.chatUser_ = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.chatUser_ = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (ChatUsers.alwaysUseFieldBuilders) {
                    this.getChatUserFieldBuilder();
                }

            }

            public Builder clear() {
                super.clear();
                if (this.chatUserBuilder_ == null) {
                    this.chatUser_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                } else {
                    this.chatUserBuilder_.clear();
                }

                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return ProtoChatUser.internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUsers_descriptor;
            }

            public ChatUsers getDefaultInstanceForType() {
                return ChatUsers.getDefaultInstance();
            }

            public ChatUsers build() {
                ChatUsers result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public ChatUsers buildPartial() {
                ChatUsers result = new ChatUsers(this);
                int from_bitField0_ = this.bitField0_;
                if (this.chatUserBuilder_ == null) {
                    if ((from_bitField0_ & 1) == 1) {
                        this.chatUser_ = Collections.unmodifiableList(this.chatUser_);
                        this.bitField0_ &= -2;
                    }

                    result.chatUser_ = this.chatUser_;
                } else {
                    result.chatUser_ = this.chatUserBuilder_.build();
                }

                this.onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder)super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder)super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder)super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder)super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder)super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder)super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof ChatUsers) {
                    return this.mergeFrom((ChatUsers)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(ChatUsers other) {
                if (other == ChatUsers.getDefaultInstance()) {
                    return this;
                } else {
                    if (this.chatUserBuilder_ == null) {
                        if (!other.chatUser_.isEmpty()) {
                            if (this.chatUser_.isEmpty()) {
                                this.chatUser_ = other.chatUser_;
                                this.bitField0_ &= -2;
                            } else {
                                this.ensureChatUserIsMutable();
                                this.chatUser_.addAll(other.chatUser_);
                            }

                            this.onChanged();
                        }
                    } else if (!other.chatUser_.isEmpty()) {
                        if (this.chatUserBuilder_.isEmpty()) {
                            this.chatUserBuilder_.dispose();
                            this.chatUserBuilder_ = null;
                            this.chatUser_ = other.chatUser_;
                            this.bitField0_ &= -2;
                            this.chatUserBuilder_ = ChatUsers.alwaysUseFieldBuilders ? this.getChatUserFieldBuilder() : null;
                        } else {
                            this.chatUserBuilder_.addAllMessages(other.chatUser_);
                        }
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ChatUsers parsedMessage = null;

                try {
                    parsedMessage = (ChatUsers)ChatUsers.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ChatUsers)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            private void ensureChatUserIsMutable() {
                if ((this.bitField0_ & 1) != 1) {
                    this.chatUser_ = new ArrayList<>(this.chatUser_);
                    this.bitField0_ |= 1;
                }

            }

            public List<ChatUser> getChatUserList() {
                return this.chatUserBuilder_ == null ? Collections.unmodifiableList(this.chatUser_) : this.chatUserBuilder_.getMessageList();
            }

            public int getChatUserCount() {
                return this.chatUserBuilder_ == null ? this.chatUser_.size() : this.chatUserBuilder_.getCount();
            }

            public ChatUser getChatUser(int index) {
                return this.chatUserBuilder_ == null ? (ChatUser)this.chatUser_.get(index) : (ChatUser)this.chatUserBuilder_.getMessage(index);
            }

            public Builder setChatUser(int index, ChatUser value) {
                if (this.chatUserBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureChatUserIsMutable();
                    this.chatUser_.set(index, value);
                    this.onChanged();
                } else {
                    this.chatUserBuilder_.setMessage(index, value);
                }

                return this;
            }

            public Builder setChatUser(int index, ChatUser.Builder builderForValue) {
                if (this.chatUserBuilder_ == null) {
                    this.ensureChatUserIsMutable();
                    this.chatUser_.set(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.chatUserBuilder_.setMessage(index, builderForValue.build());
                }

                return this;
            }

            public Builder addChatUser(ChatUser value) {
                if (this.chatUserBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureChatUserIsMutable();
                    this.chatUser_.add(value);
                    this.onChanged();
                } else {
                    this.chatUserBuilder_.addMessage(value);
                }

                return this;
            }

            public Builder addChatUser(int index, ChatUser value) {
                if (this.chatUserBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureChatUserIsMutable();
                    this.chatUser_.add(index, value);
                    this.onChanged();
                } else {
                    this.chatUserBuilder_.addMessage(index, value);
                }

                return this;
            }

            public Builder addChatUser(ChatUser.Builder builderForValue) {
                if (this.chatUserBuilder_ == null) {
                    this.ensureChatUserIsMutable();
                    this.chatUser_.add(builderForValue.build());
                    this.onChanged();
                } else {
                    this.chatUserBuilder_.addMessage(builderForValue.build());
                }

                return this;
            }

            public Builder addChatUser(int index, ChatUser.Builder builderForValue) {
                if (this.chatUserBuilder_ == null) {
                    this.ensureChatUserIsMutable();
                    this.chatUser_.add(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.chatUserBuilder_.addMessage(index, builderForValue.build());
                }

                return this;
            }

            public Builder addAllChatUser(Iterable<? extends ChatUser> values) {
                if (this.chatUserBuilder_ == null) {
                    this.ensureChatUserIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.chatUser_);
                    this.onChanged();
                } else {
                    this.chatUserBuilder_.addAllMessages(values);
                }

                return this;
            }

            public Builder clearChatUser() {
                if (this.chatUserBuilder_ == null) {
                    this.chatUser_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                    this.onChanged();
                } else {
                    this.chatUserBuilder_.clear();
                }

                return this;
            }

            public Builder removeChatUser(int index) {
                if (this.chatUserBuilder_ == null) {
                    this.ensureChatUserIsMutable();
                    this.chatUser_.remove(index);
                    this.onChanged();
                } else {
                    this.chatUserBuilder_.remove(index);
                }

                return this;
            }

            public ChatUser.Builder getChatUserBuilder(int index) {
                return (ChatUser.Builder)this.getChatUserFieldBuilder().getBuilder(index);
            }

            public ChatUserOrBuilder getChatUserOrBuilder(int index) {
                return this.chatUserBuilder_ == null ? (ChatUserOrBuilder)this.chatUser_.get(index) : (ChatUserOrBuilder)this.chatUserBuilder_.getMessageOrBuilder(index);
            }

            public List<? extends ChatUserOrBuilder> getChatUserOrBuilderList() {
                return this.chatUserBuilder_ != null ? this.chatUserBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.chatUser_);
            }

            public ChatUser.Builder addChatUserBuilder() {
                return (ChatUser.Builder)this.getChatUserFieldBuilder().addBuilder(ChatUser.getDefaultInstance());
            }

            public ChatUser.Builder addChatUserBuilder(int index) {
                return (ChatUser.Builder)this.getChatUserFieldBuilder().addBuilder(index, ChatUser.getDefaultInstance());
            }

            public List<ChatUser.Builder> getChatUserBuilderList() {
                return this.getChatUserFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<ChatUser, ChatUser.Builder, ChatUserOrBuilder> getChatUserFieldBuilder() {
                if (this.chatUserBuilder_ == null) {
                    this.chatUserBuilder_ = new RepeatedFieldBuilderV3<>(this.chatUser_, (bitField0_ & 1) == 1, this.getParentForChildren(), this.isClean());
                    this.chatUser_ = null;
                }

                return this.chatUserBuilder_;
            }

            public final Builder setUnknownFields(final UnknownFieldSet unknownFields) {
                return (Builder)super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
                return (Builder)super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public interface ChatUserOrBuilder extends MessageOrBuilder {
        String getUid();

        ByteString getUidBytes();

        String getNickName();

        ByteString getNickNameBytes();

        int getGenderValue();

        ChatUser.GenderType getGender();

        String getAvatar();

        ByteString getAvatarBytes();

        String getAvatarFrame();

        ByteString getAvatarFrameBytes();

        String getAccountId();

        ByteString getAccountIdBytes();

        String getRoleId();

        ByteString getRoleIdBytes();

        int getRoleLevel();

        int getVipLevel();

        boolean getOnline();

        String getGameServerId();

        ByteString getGameServerIdBytes();

        String getGuildId();

        ByteString getGuildIdBytes();
    }

    public static final class ChatUser extends GeneratedMessageV3 implements ChatUserOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int UID_FIELD_NUMBER = 1;
        private volatile Object uid_;
        public static final int NICKNAME_FIELD_NUMBER = 2;
        private volatile Object nickName_;
        public static final int GENDER_FIELD_NUMBER = 3;
        private int gender_;
        public static final int AVATAR_FIELD_NUMBER = 4;
        private volatile Object avatar_;
        public static final int AVATARFRAME_FIELD_NUMBER = 5;
        private volatile Object avatarFrame_;
        public static final int ACCOUNTID_FIELD_NUMBER = 6;
        private volatile Object accountId_;
        public static final int ROLEID_FIELD_NUMBER = 7;
        private volatile Object roleId_;
        public static final int ROLELEVEL_FIELD_NUMBER = 8;
        private int roleLevel_;
        public static final int VIPLEVEL_FIELD_NUMBER = 9;
        private int vipLevel_;
        public static final int ONLINE_FIELD_NUMBER = 10;
        private boolean online_;
        public static final int GAMESERVERID_FIELD_NUMBER = 11;
        private volatile Object gameServerId_;
        public static final int GUILDID_FIELD_NUMBER = 12;
        private volatile Object guildId_;
        private byte memoizedIsInitialized = (byte)-1;
        private static final ChatUser DEFAULT_INSTANCE = new ChatUser();
        private static final Parser<ChatUser> PARSER = new AbstractParser<ChatUser>() {
            public ChatUser parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ChatUser(input, extensionRegistry);
            }
        };

        private ChatUser(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private ChatUser() {
            this.uid_ = "";
            this.nickName_ = "";
            this.gender_ = 0;
            this.avatar_ = "";
            this.avatarFrame_ = "";
            this.accountId_ = "";
            this.roleId_ = "";
            this.roleLevel_ = 0;
            this.vipLevel_ = 0;
            this.online_ = false;
            this.gameServerId_ = "";
            this.guildId_ = "";
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private ChatUser(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;

                while(!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.uid_ = input.readStringRequireUtf8();
                            break;
                        case 18:
                            this.nickName_ = input.readStringRequireUtf8();
                            break;
                        case 24:
                            this.gender_ = input.readEnum();
                            break;
                        case 34:
                            this.avatar_ = input.readStringRequireUtf8();
                            break;
                        case 42:
                            this.avatarFrame_ = input.readStringRequireUtf8();
                            break;
                        case 50:
                            this.accountId_ = input.readStringRequireUtf8();
                            break;
                        case 58:
                            this.roleId_ = input.readStringRequireUtf8();
                            break;
                        case 64:
                            this.roleLevel_ = input.readInt32();
                            break;
                        case 72:
                            this.vipLevel_ = input.readInt32();
                            break;
                        case 80:
                            this.online_ = input.readBool();
                            break;
                        case 90:
                            this.gameServerId_ = input.readStringRequireUtf8();
                            break;
                        case 98:
                            this.guildId_ = input.readStringRequireUtf8();
                            break;
                        default:
                            if (!this.parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUser_descriptor;
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUser_fieldAccessorTable.ensureFieldAccessorsInitialized(ChatUser.class, Builder.class);
        }

        public String getUid() {
            Object ref = this.uid_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.uid_ = s;
                return s;
            }
        }

        public ByteString getUidBytes() {
            Object ref = this.uid_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.uid_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public String getNickName() {
            Object ref = this.nickName_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.nickName_ = s;
                return s;
            }
        }

        public ByteString getNickNameBytes() {
            Object ref = this.nickName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.nickName_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public int getGenderValue() {
            return this.gender_;
        }

        public GenderType getGender() {
            GenderType result = ProtoChatUser.ChatUser.GenderType.valueOf(this.gender_);
            return result == null ? ProtoChatUser.ChatUser.GenderType.UNRECOGNIZED : result;
        }

        public String getAvatar() {
            Object ref = this.avatar_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.avatar_ = s;
                return s;
            }
        }

        public ByteString getAvatarBytes() {
            Object ref = this.avatar_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.avatar_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public String getAvatarFrame() {
            Object ref = this.avatarFrame_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.avatarFrame_ = s;
                return s;
            }
        }

        public ByteString getAvatarFrameBytes() {
            Object ref = this.avatarFrame_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.avatarFrame_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public String getAccountId() {
            Object ref = this.accountId_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.accountId_ = s;
                return s;
            }
        }

        public ByteString getAccountIdBytes() {
            Object ref = this.accountId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.accountId_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public String getRoleId() {
            Object ref = this.roleId_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.roleId_ = s;
                return s;
            }
        }

        public ByteString getRoleIdBytes() {
            Object ref = this.roleId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.roleId_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public int getRoleLevel() {
            return this.roleLevel_;
        }

        public int getVipLevel() {
            return this.vipLevel_;
        }

        public boolean getOnline() {
            return this.online_;
        }

        public String getGameServerId() {
            Object ref = this.gameServerId_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.gameServerId_ = s;
                return s;
            }
        }

        public ByteString getGameServerIdBytes() {
            Object ref = this.gameServerId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.gameServerId_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public String getGuildId() {
            Object ref = this.guildId_;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.guildId_ = s;
                return s;
            }
        }

        public ByteString getGuildIdBytes() {
            Object ref = this.guildId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.guildId_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.getUidBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, this.uid_);
            }

            if (!this.getNickNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, this.nickName_);
            }

            if (this.gender_ != GenderType.unclear.getNumber()) {
                output.writeEnum(3, this.gender_);
            }

            if (!this.getAvatarBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 4, this.avatar_);
            }

            if (!this.getAvatarFrameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 5, this.avatarFrame_);
            }

            if (!this.getAccountIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 6, this.accountId_);
            }

            if (!this.getRoleIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 7, this.roleId_);
            }

            if (this.roleLevel_ != 0) {
                output.writeInt32(8, this.roleLevel_);
            }

            if (this.vipLevel_ != 0) {
                output.writeInt32(9, this.vipLevel_);
            }

            if (this.online_) {
                output.writeBool(10, this.online_);
            }

            if (!this.getGameServerIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 11, this.gameServerId_);
            }

            if (!this.getGuildIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 12, this.guildId_);
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (!this.getUidBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(1, this.uid_);
                }

                if (!this.getNickNameBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(2, this.nickName_);
                }

                if (this.gender_ != GenderType.unclear.getNumber()) {
                    size += CodedOutputStream.computeEnumSize(3, this.gender_);
                }

                if (!this.getAvatarBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(4, this.avatar_);
                }

                if (!this.getAvatarFrameBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(5, this.avatarFrame_);
                }

                if (!this.getAccountIdBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(6, this.accountId_);
                }

                if (!this.getRoleIdBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(7, this.roleId_);
                }

                if (this.roleLevel_ != 0) {
                    size += CodedOutputStream.computeInt32Size(8, this.roleLevel_);
                }

                if (this.vipLevel_ != 0) {
                    size += CodedOutputStream.computeInt32Size(9, this.vipLevel_);
                }

                if (this.online_) {
                    size += CodedOutputStream.computeBoolSize(10, this.online_);
                }

                if (!this.getGameServerIdBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(11, this.gameServerId_);
                }

                if (!this.getGuildIdBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(12, this.guildId_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof ChatUser)) {
                return super.equals(obj);
            } else {
                ChatUser other = (ChatUser)obj;
                if (!this.getUid().equals(other.getUid())) {
                    return false;
                } else if (!this.getNickName().equals(other.getNickName())) {
                    return false;
                } else if (this.gender_ != other.gender_) {
                    return false;
                } else if (!this.getAvatar().equals(other.getAvatar())) {
                    return false;
                } else if (!this.getAvatarFrame().equals(other.getAvatarFrame())) {
                    return false;
                } else if (!this.getAccountId().equals(other.getAccountId())) {
                    return false;
                } else if (!this.getRoleId().equals(other.getRoleId())) {
                    return false;
                } else if (this.getRoleLevel() != other.getRoleLevel()) {
                    return false;
                } else if (this.getVipLevel() != other.getVipLevel()) {
                    return false;
                } else if (this.getOnline() != other.getOnline()) {
                    return false;
                } else if (!this.getGameServerId().equals(other.getGameServerId())) {
                    return false;
                } else if (!this.getGuildId().equals(other.getGuildId())) {
                    return false;
                } else {
                    return this.unknownFields.equals(other.unknownFields);
                }
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 19;
                hash = 41 * hash + getDescriptor().hashCode();
                hash = 37 * hash + 1;
                hash = 53 * hash + this.getUid().hashCode();
                hash = 37 * hash + 2;
                hash = 53 * hash + this.getNickName().hashCode();
                hash = 37 * hash + 3;
                hash = 53 * hash + this.gender_;
                hash = 37 * hash + 4;
                hash = 53 * hash + this.getAvatar().hashCode();
                hash = 37 * hash + 5;
                hash = 53 * hash + this.getAvatarFrame().hashCode();
                hash = 37 * hash + 6;
                hash = 53 * hash + this.getAccountId().hashCode();
                hash = 37 * hash + 7;
                hash = 53 * hash + this.getRoleId().hashCode();
                hash = 37 * hash + 8;
                hash = 53 * hash + this.getRoleLevel();
                hash = 37 * hash + 9;
                hash = 53 * hash + this.getVipLevel();
                hash = 37 * hash + 10;
                hash = 53 * hash + Internal.hashBoolean(this.getOnline());
                hash = 37 * hash + 11;
                hash = 53 * hash + this.getGameServerId().hashCode();
                hash = 37 * hash + 12;
                hash = 53 * hash + this.getGuildId().hashCode();
                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static ChatUser parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (ChatUser)PARSER.parseFrom(data);
        }

        public static ChatUser parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (ChatUser)PARSER.parseFrom(data, extensionRegistry);
        }

        public static ChatUser parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (ChatUser)PARSER.parseFrom(data);
        }

        public static ChatUser parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (ChatUser)PARSER.parseFrom(data, extensionRegistry);
        }

        public static ChatUser parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (ChatUser)PARSER.parseFrom(data);
        }

        public static ChatUser parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (ChatUser)PARSER.parseFrom(data, extensionRegistry);
        }

        public static ChatUser parseFrom(InputStream input) throws IOException {
            return (ChatUser)GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ChatUser parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ChatUser)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ChatUser parseDelimitedFrom(InputStream input) throws IOException {
            return (ChatUser)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static ChatUser parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ChatUser)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ChatUser parseFrom(CodedInputStream input) throws IOException {
            return (ChatUser)GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ChatUser parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ChatUser)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ChatUser prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
        }

        protected Builder newBuilderForType(BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static ChatUser getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ChatUser> parser() {
            return PARSER;
        }

        public Parser<ChatUser> getParserForType() {
            return PARSER;
        }

        public ChatUser getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ChatUserOrBuilder {
            private boolean online_;
            private int roleLevel_;
            private int vipLevel_;
            private Object uid_ = "";
            private Object nickName_ = "";
            private int gender_ = 0;
            private Object avatar_ = "";
            private Object avatarFrame_ = "";
            private Object accountId_ = "";
            private Object roleId_ = "";
            private Object gameServerId_ = "";
            private Object guildId_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return ProtoChatUser.internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUser_descriptor;
            }

            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return ProtoChatUser.internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUser_fieldAccessorTable.ensureFieldAccessorsInitialized(ChatUser.class, Builder.class);
            }

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                // No message fields, so there are no nested field builders to create.
                if (ChatUser.alwaysUseFieldBuilders) {
                }
            }

            public Builder clear() {
                super.clear();
                this.uid_ = "";
                this.nickName_ = "";
                this.gender_ = 0;
                this.avatar_ = "";
                this.avatarFrame_ = "";
                this.accountId_ = "";
                this.roleId_ = "";
                this.roleLevel_ = 0;
                this.vipLevel_ = 0;
                this.online_ = false;
                this.gameServerId_ = "";
                this.guildId_ = "";
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return ProtoChatUser.internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatUser_descriptor;
            }

            public ChatUser getDefaultInstanceForType() {
                return ChatUser.getDefaultInstance();
            }

            public ChatUser build() {
                ChatUser result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public ChatUser buildPartial() {
                ChatUser result = new ChatUser(this);
                result.uid_ = this.uid_;
                result.nickName_ = this.nickName_;
                result.gender_ = this.gender_;
                result.avatar_ = this.avatar_;
                result.avatarFrame_ = this.avatarFrame_;
                result.accountId_ = this.accountId_;
                result.roleId_ = this.roleId_;
                result.roleLevel_ = this.roleLevel_;
                result.vipLevel_ = this.vipLevel_;
                result.online_ = this.online_;
                result.gameServerId_ = this.gameServerId_;
                result.guildId_ = this.guildId_;
                this.onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder)super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder)super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder)super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder)super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder)super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder)super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof ChatUser) {
                    return this.mergeFrom((ChatUser)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(ChatUser other) {
                if (other == ChatUser.getDefaultInstance()) {
                    return this;
                } else {
                    if (!other.getUid().isEmpty()) {
                        this.uid_ = other.uid_;
                        this.onChanged();
                    }

                    if (!other.getNickName().isEmpty()) {
                        this.nickName_ = other.nickName_;
                        this.onChanged();
                    }

                    if (other.gender_ != 0) {
                        this.setGenderValue(other.getGenderValue());
                    }

                    if (!other.getAvatar().isEmpty()) {
                        this.avatar_ = other.avatar_;
                        this.onChanged();
                    }

                    if (!other.getAvatarFrame().isEmpty()) {
                        this.avatarFrame_ = other.avatarFrame_;
                        this.onChanged();
                    }

                    if (!other.getAccountId().isEmpty()) {
                        this.accountId_ = other.accountId_;
                        this.onChanged();
                    }

                    if (!other.getRoleId().isEmpty()) {
                        this.roleId_ = other.roleId_;
                        this.onChanged();
                    }

                    if (other.getRoleLevel() != 0) {
                        this.setRoleLevel(other.getRoleLevel());
                    }

                    if (other.getVipLevel() != 0) {
                        this.setVipLevel(other.getVipLevel());
                    }

                    if (other.getOnline()) {
                        this.setOnline(other.getOnline());
                    }

                    if (!other.getGameServerId().isEmpty()) {
                        this.gameServerId_ = other.gameServerId_;
                        this.onChanged();
                    }

                    if (!other.getGuildId().isEmpty()) {
                        this.guildId_ = other.guildId_;
                        this.onChanged();
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ChatUser parsedMessage = null;

                try {
                    parsedMessage = (ChatUser)ChatUser.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ChatUser)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public String getUid() {
                Object ref = this.uid_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.uid_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getUidBytes() {
                Object ref = this.uid_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.uid_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public Builder setUid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.uid_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearUid() {
                this.uid_ = ChatUser.getDefaultInstance().getUid();
                this.onChanged();
                return this;
            }

            public Builder setUidBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                ChatUser.checkByteStringIsUtf8(value);
                this.uid_ = value;
                this.onChanged();
                return this;
            }

            public String getNickName() {
                Object ref = this.nickName_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.nickName_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getNickNameBytes() {
                Object ref = this.nickName_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.nickName_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public Builder setNickName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.nickName_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearNickName() {
                this.nickName_ = ChatUser.getDefaultInstance().getNickName();
                this.onChanged();
                return this;
            }

            public Builder setNickNameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                ChatUser.checkByteStringIsUtf8(value);
                this.nickName_ = value;
                this.onChanged();
                return this;
            }

            public int getGenderValue() {
                return this.gender_;
            }

            public Builder setGenderValue(int value) {
                this.gender_ = value;
                this.onChanged();
                return this;
            }

            public GenderType getGender() {
                GenderType result = ProtoChatUser.ChatUser.GenderType.valueOf(this.gender_);
                return result == null ? ProtoChatUser.ChatUser.GenderType.UNRECOGNIZED : result;
            }

            public Builder setGender(GenderType value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.gender_ = value.getNumber();
                this.onChanged();
                return this;
            }

            public Builder clearGender() {
                this.gender_ = 0;
                this.onChanged();
                return this;
            }

            public String getAvatar() {
                Object ref = this.avatar_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.avatar_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getAvatarBytes() {
                Object ref = this.avatar_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.avatar_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public Builder setAvatar(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.avatar_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearAvatar() {
                this.avatar_ = ChatUser.getDefaultInstance().getAvatar();
                this.onChanged();
                return this;
            }

            public Builder setAvatarBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                ChatUser.checkByteStringIsUtf8(value);
                this.avatar_ = value;
                this.onChanged();
                return this;
            }

            public String getAvatarFrame() {
                Object ref = this.avatarFrame_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.avatarFrame_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getAvatarFrameBytes() {
                Object ref = this.avatarFrame_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.avatarFrame_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public Builder setAvatarFrame(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.avatarFrame_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearAvatarFrame() {
                this.avatarFrame_ = ChatUser.getDefaultInstance().getAvatarFrame();
                this.onChanged();
                return this;
            }

            public Builder setAvatarFrameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                ChatUser.checkByteStringIsUtf8(value);
                this.avatarFrame_ = value;
                this.onChanged();
                return this;
            }

            public String getAccountId() {
                Object ref = this.accountId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.accountId_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getAccountIdBytes() {
                Object ref = this.accountId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.accountId_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public Builder setAccountId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.accountId_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearAccountId() {
                this.accountId_ = ChatUser.getDefaultInstance().getAccountId();
                this.onChanged();
                return this;
            }

            public Builder setAccountIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                ChatUser.checkByteStringIsUtf8(value);
                this.accountId_ = value;
                this.onChanged();
                return this;
            }

            public String getRoleId() {
                Object ref = this.roleId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.roleId_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getRoleIdBytes() {
                Object ref = this.roleId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.roleId_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public Builder setRoleId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.roleId_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearRoleId() {
                this.roleId_ = ChatUser.getDefaultInstance().getRoleId();
                this.onChanged();
                return this;
            }

            public Builder setRoleIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                ChatUser.checkByteStringIsUtf8(value);
                this.roleId_ = value;
                this.onChanged();
                return this;
            }

            public int getRoleLevel() {
                return this.roleLevel_;
            }

            public Builder setRoleLevel(int value) {
                this.roleLevel_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearRoleLevel() {
                this.roleLevel_ = 0;
                this.onChanged();
                return this;
            }

            public int getVipLevel() {
                return this.vipLevel_;
            }

            public Builder setVipLevel(int value) {
                this.vipLevel_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearVipLevel() {
                this.vipLevel_ = 0;
                this.onChanged();
                return this;
            }

            public boolean getOnline() {
                return this.online_;
            }

            public Builder setOnline(boolean value) {
                this.online_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearOnline() {
                this.online_ = false;
                this.onChanged();
                return this;
            }

            public String getGameServerId() {
                Object ref = this.gameServerId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.gameServerId_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getGameServerIdBytes() {
                Object ref = this.gameServerId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.gameServerId_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public Builder setGameServerId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.gameServerId_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearGameServerId() {
                this.gameServerId_ = ChatUser.getDefaultInstance().getGameServerId();
                this.onChanged();
                return this;
            }

            public Builder setGameServerIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                ChatUser.checkByteStringIsUtf8(value);
                this.gameServerId_ = value;
                this.onChanged();
                return this;
            }

            public String getGuildId() {
                Object ref = this.guildId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.guildId_ = s;
                    return s;
                } else {
                    return (String)ref;
                }
            }

            public ByteString getGuildIdBytes() {
                Object ref = this.guildId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.guildId_ = b;
                    return b;
                } else {
                    return (ByteString)ref;
                }
            }

            public Builder setGuildId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.guildId_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearGuildId() {
                this.guildId_ = ChatUser.getDefaultInstance().getGuildId();
                this.onChanged();
                return this;
            }

            public Builder setGuildIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                ChatUser.checkByteStringIsUtf8(value);
                this.guildId_ = value;
                this.onChanged();
                return this;
            }

            public final Builder setUnknownFields(final UnknownFieldSet unknownFields) {
                return (Builder)super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
                return (Builder)super.mergeUnknownFields(unknownFields);
            }
        }

        public static enum GenderType implements ProtocolMessageEnum {
            unclear(0),
            male(1),
            female(2),
            UNRECOGNIZED(-1);

            public static final int unclear_VALUE = 0;
            public static final int male_VALUE = 1;
            public static final int female_VALUE = 2;
            private static final Internal.EnumLiteMap<GenderType> internalValueMap = new Internal.EnumLiteMap<GenderType>() {
                public GenderType findValueByNumber(int number) {
                    return GenderType.forNumber(number);
                }
            };
            private static final GenderType[] VALUES = values();
            private final int value;

            public final int getNumber() {
                if (this == UNRECOGNIZED) {
                    throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
                } else {
                    return this.value;
                }
            }

            @Deprecated
            public static GenderType valueOf(int value) {
                return forNumber(value);
            }

            public static GenderType forNumber(int value) {
                switch (value) {
                    case 0:
                        return unclear;
                    case 1:
                        return male;
                    case 2:
                        return female;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<GenderType> internalGetValueMap() {
                return internalValueMap;
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return (Descriptors.EnumDescriptor)ChatUser.getDescriptor().getEnumTypes().get(0);
            }

            public static GenderType valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                } else {
                    return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()];
                }
            }

            private GenderType(int value) {
                this.value = value;
            }
        }
    }
}
