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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ProtoChatGroup {
   private static Descriptors.FileDescriptor descriptor;
   private static final Descriptors.Descriptor internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroup_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroup_fieldAccessorTable;
   private static final Descriptors.Descriptor internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroups_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroups_fieldAccessorTable;

   static {
      String[] descriptorData = {"\n\u0014ProtoChatGroup.proto\u0012\"io.dgames.oversea.chatsdk.proto.v1\u001a\u0012ProtoChatMsg.proto\"\u00dc\u0003\n\tChatGroup\u0012\n\n\u0002id\u0018\u0001 \u0001(\u0005\u0012\f\n\u0004name\u0018\u0002 \u0001(\t\u0012J\n\tgroupType\u0018\u0003 \u0001(\u000e27.io.dgames.oversea.chatsdk.proto.v1.ChatGroup.GroupType\u0012\u0016\n\u000esysGroupTypeId\u0018\u0004 \u0001(\u0005\u0012\u0019\n\u0011sysGroupTypeLabel\u0018\u0005 \u0001(\u0005\u0012\u000e\n\u0006avatar\u0018\u0006 \u0001(\t\u0012\u0013\n\u000bavatarFrame\u0018\u0007 \u0001(\t\u0012\u0010\n\bownerUid\u0018\b \u0001(\t\u0012\u0012\n\nuserNumber\u0018\t \u0001(\u0005\u0012=\n\u0007msgList\u0018\n \u0001(\u000b2,.io.dgames.oversea.chatsdk.proto.v1.ChatMsgs\u0012\u0017\n\u000funreadMsgNumber\u0018\u000b \u0001(\u0005\u0012\u0017\n\u000fsysGroupStyleId\u0018\f \u0001(\u0005\u0012\u0014\n\fchatInterval\u0018\r \u0001(\u0005\u0012\u0014\n\fexistAtMeMsg\u0018\u000e \u0001(\u0005\u0012\u0012\n\nspecialSet\u0018\u000f \u0001(\u0005\":\n\tGroupType\u0012\u000b\n\u0007unknown\u0010\0\u0012\n\n\u0006system\u0010\u0001\u0012\u0007\n\u0003c2c\u0010\u0002\u0012\u000b\n\u0007userAdd\u0010\u0003\"N\n\nChatGroups\u0012@\n\tchatGroup\u0018\u0001 \u0003(\u000b2-.io.dgames.oversea.chatsdk.proto.v1.ChatGroupb\u0006proto3"};
      Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
         public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            ProtoChatGroup.descriptor = root;
            return null;
         }
      };
      Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{ProtoChatMsg.getDescriptor()}, assigner);
      internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroup_descriptor = getDescriptor().getMessageTypes().get(0);
      internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroup_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroup_descriptor, new String[]{"Id", "Name", "GroupType", "SysGroupTypeId", "SysGroupTypeLabel", "Avatar", "AvatarFrame", "OwnerUid", "UserNumber", "MsgList", "UnreadMsgNumber", "SysGroupStyleId", "ChatInterval", "ExistAtMeMsg", "SpecialSet"});
      internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroups_descriptor = getDescriptor().getMessageTypes().get(1);
      internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroups_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroups_descriptor, new String[]{"ChatGroup"});
      ProtoChatMsg.getDescriptor();
   }

   private ProtoChatGroup() {
   }

   public static Descriptors.FileDescriptor getDescriptor() {
      return descriptor;
   }

   public static void registerAllExtensions(ExtensionRegistry registry) {
      registerAllExtensions((ExtensionRegistryLite)registry);
   }

   public static void registerAllExtensions(ExtensionRegistryLite registry) {
   }

   public interface ChatGroupOrBuilder extends MessageOrBuilder {
      int getChatInterval();

      int getExistAtMeMsg();

      ChatGroup.GroupType getGroupType();

      int getGroupTypeValue();

      int getId();

      ProtoChatMsg.ChatMsgs getMsgList();

      ProtoChatMsg.ChatMsgsOrBuilder getMsgListOrBuilder();

      String getName();

      ByteString getNameBytes();

      String getAvatar();

      ByteString getAvatarBytes();

      String getAvatarFrame();

      ByteString getAvatarFrameBytes();

      String getOwnerUid();

      ByteString getOwnerUidBytes();

      int getSpecialSet();

      int getSysGroupStyleId();

      int getSysGroupTypeId();

      int getSysGroupTypeLabel();

      int getUnreadMsgNumber();

      int getUserNumber();

      boolean hasMsgList();
   }

   public static final class ChatGroup extends GeneratedMessageV3 implements ProtoChatGroup.ChatGroupOrBuilder {
      private static final long serialVersionUID = 0L;
      public static final int ID_FIELD_NUMBER = 1;
      private int id_;
      public static final int NAME_FIELD_NUMBER = 2;
      private volatile Object name_;
      public static final int GROUPTYPE_FIELD_NUMBER = 3;
      private int groupType_;
      public static final int SYSGROUPTYPEID_FIELD_NUMBER = 4;
      private int sysGroupTypeId_;
      public static final int SYSGROUPTYPELABEL_FIELD_NUMBER = 5;
      private int sysGroupTypeLabel_;
      public static final int AVATAR_FIELD_NUMBER = 6;
      private volatile Object avatar_;
      public static final int AVATARFRAME_FIELD_NUMBER = 7;
      private volatile Object avatarFrame_;
      public static final int OWNERUID_FIELD_NUMBER = 8;
      private volatile Object ownerUid_;
      public static final int USERNUMBER_FIELD_NUMBER = 9;
      private int userNumber_;
      public static final int MSGLIST_FIELD_NUMBER = 10;
      private ProtoChatMsg.ChatMsgs msgList_;
      public static final int UNREADMSGNUMBER_FIELD_NUMBER = 11;
      private int unreadMsgNumber_;
      public static final int SYSGROUPSTYLEID_FIELD_NUMBER = 12;
      private int sysGroupStyleId_;
      public static final int CHATINTERVAL_FIELD_NUMBER = 13;
      private int chatInterval_;
      public static final int EXISTATMEMSG_FIELD_NUMBER = 14;
      private int existAtMeMsg_;
      public static final int SPECIALSET_FIELD_NUMBER = 15;
      private int specialSet_;
      private byte memoizedIsInitialized;
      private static final ProtoChatGroup.ChatGroup DEFAULT_INSTANCE = new ProtoChatGroup.ChatGroup();
      private static final Parser<ProtoChatGroup.ChatGroup> PARSER = new AbstractParser<ProtoChatGroup.ChatGroup>() {
         public ProtoChatGroup.ChatGroup parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new ProtoChatGroup.ChatGroup(input, extensionRegistry);
         }
      };

      private ChatGroup(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private ChatGroup() {
         this.memoizedIsInitialized = -1;
         this.id_ = 0;
         this.name_ = "";
         this.groupType_ = 0;
         this.sysGroupTypeId_ = 0;
         this.sysGroupTypeLabel_ = 0;
         this.avatar_ = "";
         this.avatarFrame_ = "";
         this.ownerUid_ = "";
         this.userNumber_ = 0;
         this.unreadMsgNumber_ = 0;
         this.sysGroupStyleId_ = 0;
         this.chatInterval_ = 0;
         this.existAtMeMsg_ = 0;
         this.specialSet_ = 0;
      }

      private ChatGroup(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         Objects.requireNonNull(extensionRegistry);
         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
         boolean done = false;

         while(!done) {
            int tag;
            try {
               label110:
               while(true) {
                  if (done) {
                     return;
                  }

                  tag = input.readTag();
                  switch (tag) {
                     case 0:
                        done = true;
                        break label110;
                     case 8:
                        this.id_ = input.readInt32();
                        break;
                     case 18:
                        this.name_ = input.readStringRequireUtf8();
                        break;
                     case 24:
                        this.groupType_ = input.readEnum();
                        break;
                     case 32:
                        this.sysGroupTypeId_ = input.readInt32();
                        break;
                     case 40:
                        this.sysGroupTypeLabel_ = input.readInt32();
                        break;
                     case 50:
                        this.avatar_ = input.readStringRequireUtf8();
                        break;
                     case 58:
                        this.avatarFrame_ = input.readStringRequireUtf8();
                        break;
                     case 66:
                        this.ownerUid_ = input.readStringRequireUtf8();
                        break;
                     case 72:
                        this.userNumber_ = input.readInt32();
                        break;
                     case 82:
                        ProtoChatMsg.ChatMsgs.Builder subBuilder = null;
                        if (this.msgList_ != null) {
                           subBuilder = this.msgList_.toBuilder();
                        }

                        this.msgList_ = input.readMessage(ProtoChatMsg.ChatMsgs.parser(), extensionRegistry);
                        if (subBuilder != null) {
                           subBuilder.mergeFrom(this.msgList_);
                           this.msgList_ = subBuilder.buildPartial();
                        }
                        break;
                     case 88:
                        this.unreadMsgNumber_ = input.readInt32();
                        break;
                     case 96:
                        this.sysGroupStyleId_ = input.readInt32();
                        break;
                     case 104:
                        this.chatInterval_ = input.readInt32();
                        break;
                     case 112:
                        this.existAtMeMsg_ = input.readInt32();
                        break;
                     case 120:
                        this.specialSet_ = input.readInt32();
                        break;
                     default:
                        if (!parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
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

            return;
         }
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return ProtoChatGroup.internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroup_descriptor;
      }

      protected FieldAccessorTable internalGetFieldAccessorTable() {
         return ProtoChatGroup.internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroup_fieldAccessorTable.ensureFieldAccessorsInitialized(ProtoChatGroup.ChatGroup.class, ProtoChatGroup.ChatGroup.Builder.class);
      }

      public int getId() {
         return this.id_;
      }

      public String getName() {
         Object ref = this.name_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.name_ = s;
            return s;
         }
      }

      public ByteString getNameBytes() {
         Object ref = this.name_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.name_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public int getGroupTypeValue() {
         return this.groupType_;
      }

      public ProtoChatGroup.ChatGroup.GroupType getGroupType() {
         ProtoChatGroup.ChatGroup.GroupType result = ProtoChatGroup.ChatGroup.GroupType.valueOf(this.groupType_);
         return result == null ? ProtoChatGroup.ChatGroup.GroupType.UNRECOGNIZED : result;
      }

      public int getSysGroupTypeId() {
         return this.sysGroupTypeId_;
      }

      public int getSysGroupTypeLabel() {
         return this.sysGroupTypeLabel_;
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

      public String getOwnerUid() {
         Object ref = this.ownerUid_;
         if (ref instanceof String) {
            return (String)ref;
         } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.ownerUid_ = s;
            return s;
         }
      }

      public ByteString getOwnerUidBytes() {
         Object ref = this.ownerUid_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.ownerUid_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public int getUserNumber() {
         return this.userNumber_;
      }

      public boolean hasMsgList() {
         return this.msgList_ != null;
      }

      public ProtoChatMsg.ChatMsgs getMsgList() {
         return this.msgList_ == null ? ProtoChatMsg.ChatMsgs.getDefaultInstance() : this.msgList_;
      }

      public ProtoChatMsg.ChatMsgsOrBuilder getMsgListOrBuilder() {
         return this.getMsgList();
      }

      public int getUnreadMsgNumber() {
         return this.unreadMsgNumber_;
      }

      public int getSysGroupStyleId() {
         return this.sysGroupStyleId_;
      }

      public int getChatInterval() {
         return this.chatInterval_;
      }

      public int getExistAtMeMsg() {
         return this.existAtMeMsg_;
      }

      public int getSpecialSet() {
         return this.specialSet_;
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
         if (this.id_ != 0) {
            output.writeInt32(1, this.id_);
         }

         if (!this.getNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, this.name_);
         }

         if (this.groupType_ != GroupType.unknown.getNumber()) {
            output.writeEnum(3, this.groupType_);
         }

         if (this.sysGroupTypeId_ != 0) {
            output.writeInt32(4, this.sysGroupTypeId_);
         }

         if (this.sysGroupTypeLabel_ != 0) {
            output.writeInt32(5, this.sysGroupTypeLabel_);
         }

         if (!this.getAvatarBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 6, this.avatar_);
         }

         if (!this.getAvatarFrameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 7, this.avatarFrame_);
         }

         if (!this.getOwnerUidBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 8, this.ownerUid_);
         }

         if (this.userNumber_ != 0) {
            output.writeInt32(9, this.userNumber_);
         }

         if (this.msgList_ != null) {
            output.writeMessage(10, this.getMsgList());
         }

         if (this.unreadMsgNumber_ != 0) {
            output.writeInt32(11, this.unreadMsgNumber_);
         }

         if (this.sysGroupStyleId_ != 0) {
            output.writeInt32(12, this.sysGroupStyleId_);
         }

         if (this.chatInterval_ != 0) {
            output.writeInt32(13, this.chatInterval_);
         }

         if (this.existAtMeMsg_ != 0) {
            output.writeInt32(14, this.existAtMeMsg_);
         }

         if (this.specialSet_ != 0) {
            output.writeInt32(15, this.specialSet_);
         }

         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if (this.id_ != 0) {
               size += CodedOutputStream.computeInt32Size(1, this.id_);
            }

            if (!this.getNameBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(2, this.name_);
            }

            if (this.groupType_ != GroupType.unknown.getNumber()) {
               size += CodedOutputStream.computeEnumSize(3, this.groupType_);
            }

            if (this.sysGroupTypeId_ != 0) {
               size += CodedOutputStream.computeInt32Size(4, this.sysGroupTypeId_);
            }

            if (this.sysGroupTypeLabel_ != 0) {
               size += CodedOutputStream.computeInt32Size(5, this.sysGroupTypeLabel_);
            }

            if (!this.getAvatarBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(6, this.avatar_);
            }

            if (!this.getAvatarFrameBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(7, this.avatarFrame_);
            }

            if (!this.getOwnerUidBytes().isEmpty()) {
               size += GeneratedMessageV3.computeStringSize(8, this.ownerUid_);
            }

            if (this.userNumber_ != 0) {
               size += CodedOutputStream.computeInt32Size(9, this.userNumber_);
            }

            if (this.msgList_ != null) {
               size += CodedOutputStream.computeMessageSize(10, this.getMsgList());
            }

            if (this.unreadMsgNumber_ != 0) {
               size += CodedOutputStream.computeInt32Size(11, this.unreadMsgNumber_);
            }

            if (this.sysGroupStyleId_ != 0) {
               size += CodedOutputStream.computeInt32Size(12, this.sysGroupStyleId_);
            }

            if (this.chatInterval_ != 0) {
               size += CodedOutputStream.computeInt32Size(13, this.chatInterval_);
            }

            if (this.existAtMeMsg_ != 0) {
               size += CodedOutputStream.computeInt32Size(14, this.existAtMeMsg_);
            }

            if (this.specialSet_ != 0) {
               size += CodedOutputStream.computeInt32Size(15, this.specialSet_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof ProtoChatGroup.ChatGroup)) {
            return super.equals(obj);
         } else {
            ProtoChatGroup.ChatGroup other = (ProtoChatGroup.ChatGroup)obj;
            if (this.getId() == other.getId() && this.getName().equals(other.getName()) && this.groupType_ == other.groupType_ && this.getSysGroupTypeId() == other.getSysGroupTypeId() && this.getSysGroupTypeLabel() == other.getSysGroupTypeLabel() && this.getAvatar().equals(other.getAvatar()) && this.getAvatarFrame().equals(other.getAvatarFrame()) && this.getOwnerUid().equals(other.getOwnerUid()) && this.getUserNumber() == other.getUserNumber() && this.hasMsgList() == other.hasMsgList()) {
               if (this.hasMsgList() && !this.getMsgList().equals(other.getMsgList())) {
                  return false;
               } else {
                  return this.getUnreadMsgNumber() == other.getUnreadMsgNumber() && this.getSysGroupStyleId() == other.getSysGroupStyleId() && this.getChatInterval() == other.getChatInterval() && this.getExistAtMeMsg() == other.getExistAtMeMsg() && this.getSpecialSet() == other.getSpecialSet() && this.unknownFields.equals(other.unknownFields);
               }
            } else {
               return false;
            }
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getId();
            hash = 37 * hash + 2;
            hash = 53 * hash + this.getName().hashCode();
            hash = 37 * hash + 3;
            hash = 53 * hash + this.groupType_;
            hash = 37 * hash + 4;
            hash = 53 * hash + this.getSysGroupTypeId();
            hash = 37 * hash + 5;
            hash = 53 * hash + this.getSysGroupTypeLabel();
            hash = 37 * hash + 6;
            hash = 53 * hash + this.getAvatar().hashCode();
            hash = 37 * hash + 7;
            hash = 53 * hash + this.getAvatarFrame().hashCode();
            hash = 37 * hash + 8;
            hash = 53 * hash + this.getOwnerUid().hashCode();
            hash = 37 * hash + 9;
            hash = 53 * hash + this.getUserNumber();
            if (this.hasMsgList()) {
               hash = 37 * hash + 10;
               hash = 53 * hash + this.getMsgList().hashCode();
            }

            hash = 37 * hash + 11;
            hash = 53 * hash + this.getUnreadMsgNumber();
            hash = 37 * hash + 12;
            hash = 53 * hash + this.getSysGroupStyleId();
            hash = 37 * hash + 13;
            hash = 53 * hash + this.getChatInterval();
            hash = 37 * hash + 14;
            hash = 53 * hash + this.getExistAtMeMsg();
            hash = 37 * hash + 15;
            hash = 53 * hash + this.getSpecialSet();
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static ProtoChatGroup.ChatGroup parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return (ProtoChatGroup.ChatGroup)PARSER.parseFrom(data);
      }

      public static ProtoChatGroup.ChatGroup parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (ProtoChatGroup.ChatGroup)PARSER.parseFrom(data, extensionRegistry);
      }

      public static ProtoChatGroup.ChatGroup parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return (ProtoChatGroup.ChatGroup)PARSER.parseFrom(data);
      }

      public static ProtoChatGroup.ChatGroup parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (ProtoChatGroup.ChatGroup)PARSER.parseFrom(data, extensionRegistry);
      }

      public static ProtoChatGroup.ChatGroup parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return (ProtoChatGroup.ChatGroup)PARSER.parseFrom(data);
      }

      public static ProtoChatGroup.ChatGroup parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (ProtoChatGroup.ChatGroup)PARSER.parseFrom(data, extensionRegistry);
      }

      public static ProtoChatGroup.ChatGroup parseFrom(InputStream input) throws IOException {
         return (ProtoChatGroup.ChatGroup)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static ProtoChatGroup.ChatGroup parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (ProtoChatGroup.ChatGroup)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static ProtoChatGroup.ChatGroup parseDelimitedFrom(InputStream input) throws IOException {
         return (ProtoChatGroup.ChatGroup)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static ProtoChatGroup.ChatGroup parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (ProtoChatGroup.ChatGroup)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static ProtoChatGroup.ChatGroup parseFrom(CodedInputStream input) throws IOException {
         return (ProtoChatGroup.ChatGroup)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static ProtoChatGroup.ChatGroup parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (ProtoChatGroup.ChatGroup)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public ProtoChatGroup.ChatGroup.Builder newBuilderForType() {
         return newBuilder();
      }

      public static ProtoChatGroup.ChatGroup.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static ProtoChatGroup.ChatGroup.Builder newBuilder(ProtoChatGroup.ChatGroup prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public ProtoChatGroup.ChatGroup.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new ProtoChatGroup.ChatGroup.Builder() : (new ProtoChatGroup.ChatGroup.Builder()).mergeFrom(this);
      }

      protected ProtoChatGroup.ChatGroup.Builder newBuilderForType(BuilderParent parent) {
         ProtoChatGroup.ChatGroup.Builder builder = new ProtoChatGroup.ChatGroup.Builder(parent);
         return builder;
      }

      public static ProtoChatGroup.ChatGroup getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<ProtoChatGroup.ChatGroup> parser() {
         return PARSER;
      }

      public Parser<ProtoChatGroup.ChatGroup> getParserForType() {
         return PARSER;
      }

      public ProtoChatGroup.ChatGroup getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static enum GroupType implements ProtocolMessageEnum {
         unknown(0),
         system(1),
         c2c(2),
         userAdd(3),
         UNRECOGNIZED(-1);

         public static final int unknown_VALUE = 0;
         public static final int system_VALUE = 1;
         public static final int c2c_VALUE = 2;
         public static final int userAdd_VALUE = 3;
         private static final Internal.EnumLiteMap<ProtoChatGroup.ChatGroup.GroupType> internalValueMap = new Internal.EnumLiteMap<ProtoChatGroup.ChatGroup.GroupType>() {
            public ProtoChatGroup.ChatGroup.GroupType findValueByNumber(int number) {
               return ProtoChatGroup.ChatGroup.GroupType.forNumber(number);
            }
         };
         private static final ProtoChatGroup.ChatGroup.GroupType[] VALUES = values();
         private final int value;

         public final int getNumber() {
            if (this == UNRECOGNIZED) {
               throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            } else {
               return this.value;
            }
         }

         @Deprecated
         public static ProtoChatGroup.ChatGroup.GroupType valueOf(int value) {
            return forNumber(value);
         }

         public static ProtoChatGroup.ChatGroup.GroupType forNumber(int value) {
            switch (value) {
               case 0:
                  return unknown;
               case 1:
                  return system;
               case 2:
                  return c2c;
               case 3:
                  return userAdd;
               default:
                  return null;
            }
         }

         public static Internal.EnumLiteMap<ProtoChatGroup.ChatGroup.GroupType> internalGetValueMap() {
            return internalValueMap;
         }

         public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.ordinal());
         }

         public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
         }

         public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor)ProtoChatGroup.ChatGroup.getDescriptor().getEnumTypes().get(0);
         }

         public static ProtoChatGroup.ChatGroup.GroupType valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
               throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else {
               return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()];
            }
         }

         private GroupType(int value) {
            this.value = value;
         }
      }

      public static final class Builder extends GeneratedMessageV3.Builder<ProtoChatGroup.ChatGroup.Builder> implements ProtoChatGroup.ChatGroupOrBuilder {
         private int id_;
         private Object name_;
         private int groupType_;
         private int sysGroupTypeId_;
         private int sysGroupTypeLabel_;
         private Object avatar_;
         private Object avatarFrame_;
         private Object ownerUid_;
         private int userNumber_;
         private ProtoChatMsg.ChatMsgs msgList_;
         private SingleFieldBuilderV3<ProtoChatMsg.ChatMsgs, ProtoChatMsg.ChatMsgs.Builder, ProtoChatMsg.ChatMsgsOrBuilder> msgListBuilder_;
         private int unreadMsgNumber_;
         private int sysGroupStyleId_;
         private int chatInterval_;
         private int existAtMeMsg_;
         private int specialSet_;

         public static final Descriptors.Descriptor getDescriptor() {
            return ProtoChatGroup.internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroup_descriptor;
         }

         protected FieldAccessorTable internalGetFieldAccessorTable() {
            return ProtoChatGroup.internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroup_fieldAccessorTable.ensureFieldAccessorsInitialized(ProtoChatGroup.ChatGroup.class, ProtoChatGroup.ChatGroup.Builder.class);
         }

         private Builder() {
            this.name_ = "";
            this.groupType_ = 0;
            this.avatar_ = "";
            this.avatarFrame_ = "";
            this.ownerUid_ = "";
            this.msgList_ = null;
            this.maybeForceBuilderInitialization();
         }

         private Builder(BuilderParent parent) {
            super(parent);
            this.name_ = "";
            this.groupType_ = 0;
            this.avatar_ = "";
            this.avatarFrame_ = "";
            this.ownerUid_ = "";
            this.msgList_ = null;
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (ProtoChatGroup.ChatGroup.alwaysUseFieldBuilders) {
            }

         }

         public ProtoChatGroup.ChatGroup.Builder clear() {
            super.clear();
            this.id_ = 0;
            this.name_ = "";
            this.groupType_ = 0;
            this.sysGroupTypeId_ = 0;
            this.sysGroupTypeLabel_ = 0;
            this.avatar_ = "";
            this.avatarFrame_ = "";
            this.ownerUid_ = "";
            this.userNumber_ = 0;
            if (this.msgListBuilder_ == null) {
               this.msgList_ = null;
            } else {
               this.msgList_ = null;
               this.msgListBuilder_ = null;
            }

            this.unreadMsgNumber_ = 0;
            this.sysGroupStyleId_ = 0;
            this.chatInterval_ = 0;
            this.existAtMeMsg_ = 0;
            this.specialSet_ = 0;
            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return ProtoChatGroup.internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroup_descriptor;
         }

         public ProtoChatGroup.ChatGroup getDefaultInstanceForType() {
            return ProtoChatGroup.ChatGroup.getDefaultInstance();
         }

         public ProtoChatGroup.ChatGroup build() {
            ProtoChatGroup.ChatGroup result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public ProtoChatGroup.ChatGroup buildPartial() {
            ProtoChatGroup.ChatGroup result = new ProtoChatGroup.ChatGroup(this);
            result.id_ = this.id_;
            result.name_ = this.name_;
            result.groupType_ = this.groupType_;
            result.sysGroupTypeId_ = this.sysGroupTypeId_;
            result.sysGroupTypeLabel_ = this.sysGroupTypeLabel_;
            result.avatar_ = this.avatar_;
            result.avatarFrame_ = this.avatarFrame_;
            result.ownerUid_ = this.ownerUid_;
            result.userNumber_ = this.userNumber_;
            if (this.msgListBuilder_ == null) {
               result.msgList_ = this.msgList_;
            } else {
               result.msgList_ = (ProtoChatMsg.ChatMsgs)this.msgListBuilder_.build();
            }

            result.unreadMsgNumber_ = this.unreadMsgNumber_;
            result.sysGroupStyleId_ = this.sysGroupStyleId_;
            result.chatInterval_ = this.chatInterval_;
            result.existAtMeMsg_ = this.existAtMeMsg_;
            result.specialSet_ = this.specialSet_;
            this.onBuilt();
            return result;
         }

         public ProtoChatGroup.ChatGroup.Builder clone() {
            return (ProtoChatGroup.ChatGroup.Builder)super.clone();
         }

         public ProtoChatGroup.ChatGroup.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (ProtoChatGroup.ChatGroup.Builder)super.setField(field, value);
         }

         public ProtoChatGroup.ChatGroup.Builder clearField(Descriptors.FieldDescriptor field) {
            return (ProtoChatGroup.ChatGroup.Builder)super.clearField(field);
         }

         public ProtoChatGroup.ChatGroup.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (ProtoChatGroup.ChatGroup.Builder)super.clearOneof(oneof);
         }

         public ProtoChatGroup.ChatGroup.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (ProtoChatGroup.ChatGroup.Builder)super.setRepeatedField(field, index, value);
         }

         public ProtoChatGroup.ChatGroup.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (ProtoChatGroup.ChatGroup.Builder)super.addRepeatedField(field, value);
         }

         public ProtoChatGroup.ChatGroup.Builder mergeFrom(Message other) {
            if (other instanceof ProtoChatGroup.ChatGroup) {
               return this.mergeFrom((ProtoChatGroup.ChatGroup)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public ProtoChatGroup.ChatGroup.Builder mergeFrom(ProtoChatGroup.ChatGroup other) {
            if (other == ProtoChatGroup.ChatGroup.getDefaultInstance()) {
               return this;
            } else {
               if (other.getId() != 0) {
                  this.setId(other.getId());
               }

               if (!other.getName().isEmpty()) {
                  this.name_ = other.name_;
                  this.onChanged();
               }

               if (other.groupType_ != 0) {
                  this.setGroupTypeValue(other.getGroupTypeValue());
               }

               if (other.getSysGroupTypeId() != 0) {
                  this.setSysGroupTypeId(other.getSysGroupTypeId());
               }

               if (other.getSysGroupTypeLabel() != 0) {
                  this.setSysGroupTypeLabel(other.getSysGroupTypeLabel());
               }

               if (!other.getAvatar().isEmpty()) {
                  this.avatar_ = other.avatar_;
                  this.onChanged();
               }

               if (!other.getAvatarFrame().isEmpty()) {
                  this.avatarFrame_ = other.avatarFrame_;
                  this.onChanged();
               }

               if (!other.getOwnerUid().isEmpty()) {
                  this.ownerUid_ = other.ownerUid_;
                  this.onChanged();
               }

               if (other.getUserNumber() != 0) {
                  this.setUserNumber(other.getUserNumber());
               }

               if (other.hasMsgList()) {
                  this.mergeMsgList(other.getMsgList());
               }

               if (other.getUnreadMsgNumber() != 0) {
                  this.setUnreadMsgNumber(other.getUnreadMsgNumber());
               }

               if (other.getSysGroupStyleId() != 0) {
                  this.setSysGroupStyleId(other.getSysGroupStyleId());
               }

               if (other.getChatInterval() != 0) {
                  this.setChatInterval(other.getChatInterval());
               }

               if (other.getExistAtMeMsg() != 0) {
                  this.setExistAtMeMsg(other.getExistAtMeMsg());
               }

               if (other.getSpecialSet() != 0) {
                  this.setSpecialSet(other.getSpecialSet());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         public final boolean isInitialized() {
            return true;
         }

         public ProtoChatGroup.ChatGroup.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            ProtoChatGroup.ChatGroup parsedMessage = null;

            try {
               parsedMessage = (ProtoChatGroup.ChatGroup)ProtoChatGroup.ChatGroup.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (ProtoChatGroup.ChatGroup)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         public int getId() {
            return this.id_;
         }

         public ProtoChatGroup.ChatGroup.Builder setId(int value) {
            this.id_ = value;
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder clearId() {
            this.id_ = 0;
            this.onChanged();
            return this;
         }

         public String getName() {
            Object ref = this.name_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               this.name_ = s;
               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getNameBytes() {
            Object ref = this.name_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.name_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public ProtoChatGroup.ChatGroup.Builder setName(String value) {
            Objects.requireNonNull(value);
            this.name_ = value;
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder clearName() {
            this.name_ = ProtoChatGroup.ChatGroup.getDefaultInstance().getName();
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder setNameBytes(ByteString value) {
            Objects.requireNonNull(value);
            ProtoChatGroup.ChatGroup.checkByteStringIsUtf8(value);
            this.name_ = value;
            this.onChanged();
            return this;
         }

         public int getGroupTypeValue() {
            return this.groupType_;
         }

         public ProtoChatGroup.ChatGroup.Builder setGroupTypeValue(int value) {
            this.groupType_ = value;
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.GroupType getGroupType() {
            ProtoChatGroup.ChatGroup.GroupType result = ProtoChatGroup.ChatGroup.GroupType.valueOf(this.groupType_);
            return null == result ? ProtoChatGroup.ChatGroup.GroupType.UNRECOGNIZED : result;
         }

         public ProtoChatGroup.ChatGroup.Builder setGroupType(ProtoChatGroup.ChatGroup.GroupType value) {
            Objects.requireNonNull(value);
            this.groupType_ = value.getNumber();
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder clearGroupType() {
            this.groupType_ = 0;
            this.onChanged();
            return this;
         }

         public int getSysGroupTypeId() {
            return this.sysGroupTypeId_;
         }

         public ProtoChatGroup.ChatGroup.Builder setSysGroupTypeId(int value) {
            this.sysGroupTypeId_ = value;
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder clearSysGroupTypeId() {
            this.sysGroupTypeId_ = 0;
            this.onChanged();
            return this;
         }

         public int getSysGroupTypeLabel() {
            return this.sysGroupTypeLabel_;
         }

         public ProtoChatGroup.ChatGroup.Builder setSysGroupTypeLabel(int value) {
            this.sysGroupTypeLabel_ = value;
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder clearSysGroupTypeLabel() {
            this.sysGroupTypeLabel_ = 0;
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

         public ProtoChatGroup.ChatGroup.Builder setAvatar(String value) {
            Objects.requireNonNull(value);
            this.avatar_ = value;
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder clearAvatar() {
            this.avatar_ = ProtoChatGroup.ChatGroup.getDefaultInstance().getAvatar();
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder setAvatarBytes(ByteString value) {
            Objects.requireNonNull(value);
            ProtoChatGroup.ChatGroup.checkByteStringIsUtf8(value);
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

         public ProtoChatGroup.ChatGroup.Builder setAvatarFrame(String value) {
            Objects.requireNonNull(value);
            this.avatarFrame_ = value;
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder clearAvatarFrame() {
            this.avatarFrame_ = ProtoChatGroup.ChatGroup.getDefaultInstance().getAvatarFrame();
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder setAvatarFrameBytes(ByteString value) {
            Objects.requireNonNull(value);
            ProtoChatGroup.ChatGroup.checkByteStringIsUtf8(value);
            this.avatarFrame_ = value;
            this.onChanged();
            return this;
         }

         public String getOwnerUid() {
            Object ref = this.ownerUid_;
            if (!(ref instanceof String)) {
               ByteString bs = (ByteString)ref;
               String s = bs.toStringUtf8();
               this.ownerUid_ = s;
               return s;
            } else {
               return (String)ref;
            }
         }

         public ByteString getOwnerUidBytes() {
            Object ref = this.ownerUid_;
            if (ref instanceof String) {
               ByteString b = ByteString.copyFromUtf8((String)ref);
               this.ownerUid_ = b;
               return b;
            } else {
               return (ByteString)ref;
            }
         }

         public ProtoChatGroup.ChatGroup.Builder setOwnerUid(String value) {
            Objects.requireNonNull(value);
            this.ownerUid_ = value;
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder clearOwnerUid() {
            this.ownerUid_ = ProtoChatGroup.ChatGroup.getDefaultInstance().getOwnerUid();
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder setOwnerUidBytes(ByteString value) {
            Objects.requireNonNull(value);
            ProtoChatGroup.ChatGroup.checkByteStringIsUtf8(value);
            this.ownerUid_ = value;
            this.onChanged();
            return this;
         }

         public int getUserNumber() {
            return this.userNumber_;
         }

         public ProtoChatGroup.ChatGroup.Builder setUserNumber(int value) {
            this.userNumber_ = value;
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder clearUserNumber() {
            this.userNumber_ = 0;
            this.onChanged();
            return this;
         }

         public boolean hasMsgList() {
            return this.msgListBuilder_ != null || this.msgList_ != null;
         }

         public ProtoChatMsg.ChatMsgs getMsgList() {
            if (this.msgListBuilder_ == null) {
               return this.msgList_ == null ? ProtoChatMsg.ChatMsgs.getDefaultInstance() : this.msgList_;
            } else {
               return (ProtoChatMsg.ChatMsgs)this.msgListBuilder_.getMessage();
            }
         }

         public ProtoChatGroup.ChatGroup.Builder setMsgList(ProtoChatMsg.ChatMsgs value) {
            if (this.msgListBuilder_ == null) {
               Objects.requireNonNull(value);
               this.msgList_ = value;
               this.onChanged();
            } else {
               this.msgListBuilder_.setMessage(value);
            }

            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder setMsgList(ProtoChatMsg.ChatMsgs.Builder builderForValue) {
            if (this.msgListBuilder_ == null) {
               this.msgList_ = builderForValue.build();
               this.onChanged();
            } else {
               this.msgListBuilder_.setMessage(builderForValue.build());
            }

            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder mergeMsgList(ProtoChatMsg.ChatMsgs value) {
            if (this.msgListBuilder_ == null) {
               if (this.msgList_ != null) {
                  this.msgList_ = ProtoChatMsg.ChatMsgs.newBuilder(this.msgList_).mergeFrom(value).buildPartial();
               } else {
                  this.msgList_ = value;
               }

               this.onChanged();
            } else {
               this.msgListBuilder_.mergeFrom(value);
            }

            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder clearMsgList() {
            if (this.msgListBuilder_ == null) {
               this.msgList_ = null;
               this.onChanged();
            } else {
               this.msgList_ = null;
               this.msgListBuilder_ = null;
            }

            return this;
         }

         public ProtoChatMsg.ChatMsgs.Builder getMsgListBuilder() {
            this.onChanged();
            return (ProtoChatMsg.ChatMsgs.Builder)this.getMsgListFieldBuilder().getBuilder();
         }

         public ProtoChatMsg.ChatMsgsOrBuilder getMsgListOrBuilder() {
            if (this.msgListBuilder_ != null) {
               return (ProtoChatMsg.ChatMsgsOrBuilder)this.msgListBuilder_.getMessageOrBuilder();
            } else {
               return this.msgList_ == null ? ProtoChatMsg.ChatMsgs.getDefaultInstance() : this.msgList_;
            }
         }

         private SingleFieldBuilderV3<ProtoChatMsg.ChatMsgs, ProtoChatMsg.ChatMsgs.Builder, ProtoChatMsg.ChatMsgsOrBuilder> getMsgListFieldBuilder() {
            if (this.msgListBuilder_ == null) {
               this.msgListBuilder_ = new SingleFieldBuilderV3<>(this.getMsgList(), this.getParentForChildren(), this.isClean());
               this.msgList_ = null;
            }

            return this.msgListBuilder_;
         }

         public int getUnreadMsgNumber() {
            return this.unreadMsgNumber_;
         }

         public ProtoChatGroup.ChatGroup.Builder setUnreadMsgNumber(int value) {
            this.unreadMsgNumber_ = value;
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder clearUnreadMsgNumber() {
            this.unreadMsgNumber_ = 0;
            this.onChanged();
            return this;
         }

         public int getSysGroupStyleId() {
            return this.sysGroupStyleId_;
         }

         public ProtoChatGroup.ChatGroup.Builder setSysGroupStyleId(int value) {
            this.sysGroupStyleId_ = value;
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder clearSysGroupStyleId() {
            this.sysGroupStyleId_ = 0;
            this.onChanged();
            return this;
         }

         public int getChatInterval() {
            return this.chatInterval_;
         }

         public ProtoChatGroup.ChatGroup.Builder setChatInterval(int value) {
            this.chatInterval_ = value;
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder clearChatInterval() {
            this.chatInterval_ = 0;
            this.onChanged();
            return this;
         }

         public int getExistAtMeMsg() {
            return this.existAtMeMsg_;
         }

         public ProtoChatGroup.ChatGroup.Builder setExistAtMeMsg(int value) {
            this.existAtMeMsg_ = value;
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder clearExistAtMeMsg() {
            this.existAtMeMsg_ = 0;
            this.onChanged();
            return this;
         }

         public int getSpecialSet() {
            return this.specialSet_;
         }

         public ProtoChatGroup.ChatGroup.Builder setSpecialSet(int value) {
            this.specialSet_ = value;
            this.onChanged();
            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder clearSpecialSet() {
            this.specialSet_ = 0;
            this.onChanged();
            return this;
         }

         public final ProtoChatGroup.ChatGroup.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (ProtoChatGroup.ChatGroup.Builder)super.setUnknownFieldsProto3(unknownFields);
         }

         public final ProtoChatGroup.ChatGroup.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (ProtoChatGroup.ChatGroup.Builder)super.mergeUnknownFields(unknownFields);
         }
      }
   }

   public interface ChatGroupsOrBuilder extends MessageOrBuilder {
      List<ChatGroup> getChatGroupList();

      ChatGroup getChatGroup(int index);

      int getChatGroupCount();

      List<? extends ChatGroupOrBuilder> getChatGroupOrBuilderList();

      ChatGroupOrBuilder getChatGroupOrBuilder(int index);
   }

   public static final class ChatGroups extends GeneratedMessageV3 implements ProtoChatGroup.ChatGroupsOrBuilder {
      private static final long serialVersionUID = 0L;
      public static final int CHATGROUP_FIELD_NUMBER = 1;
      private List<ProtoChatGroup.ChatGroup> chatGroup_;
      private byte memoizedIsInitialized;
      private static final ProtoChatGroup.ChatGroups DEFAULT_INSTANCE = new ProtoChatGroup.ChatGroups();
      private static final Parser<ProtoChatGroup.ChatGroups> PARSER = new AbstractParser<ProtoChatGroup.ChatGroups>() {
         public ProtoChatGroup.ChatGroups parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new ProtoChatGroup.ChatGroups(input, extensionRegistry);
         }
      };

      private ChatGroups(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private ChatGroups() {
         this.memoizedIsInitialized = -1;
         this.chatGroup_ = Collections.emptyList();
      }

      private ChatGroups(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         Objects.requireNonNull(extensionRegistry);
         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
         int mutable_bitField0_ = 0;
         boolean done = false;

         while(!done) {
            try {
               label74:
               while(true) {
                  if (done) {
                     return;
                  }

                  int tag = input.readTag();
                  switch (tag) {
                     case 0:
                        done = true;
                        break label74;
                     case 10:
                        if ((mutable_bitField0_ & 1) != 1) {
                           this.chatGroup_ = new ArrayList<>();
                           mutable_bitField0_ |= 1;
                        }

                        this.chatGroup_.add(input.readMessage(ProtoChatGroup.ChatGroup.parser(), extensionRegistry));
                        break;
                     default:
                        if (!parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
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
                  this.chatGroup_ = Collections.unmodifiableList(this.chatGroup_);
               }

               this.unknownFields = unknownFields.build();
               this.makeExtensionsImmutable();
            }

            return;
         }
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return ProtoChatGroup.internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroups_descriptor;
      }

      protected FieldAccessorTable internalGetFieldAccessorTable() {
         return ProtoChatGroup.internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroups_fieldAccessorTable.ensureFieldAccessorsInitialized(ProtoChatGroup.ChatGroups.class, ProtoChatGroup.ChatGroups.Builder.class);
      }

      public List<ProtoChatGroup.ChatGroup> getChatGroupList() {
         return this.chatGroup_;
      }

      public List<? extends ProtoChatGroup.ChatGroupOrBuilder> getChatGroupOrBuilderList() {
         return this.chatGroup_;
      }

      public int getChatGroupCount() {
         return this.chatGroup_.size();
      }

      public ProtoChatGroup.ChatGroup getChatGroup(int index) {
         return (ProtoChatGroup.ChatGroup)this.chatGroup_.get(index);
      }

      public ProtoChatGroup.ChatGroupOrBuilder getChatGroupOrBuilder(int index) {
         return (ProtoChatGroup.ChatGroupOrBuilder)this.chatGroup_.get(index);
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
         for(int i = 0; i < this.chatGroup_.size(); ++i) {
            output.writeMessage(1, this.chatGroup_.get(i));
         }

         this.unknownFields.writeTo(output);
      }

      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;

            for(int i = 0; i < this.chatGroup_.size(); ++i) {
               size += CodedOutputStream.computeMessageSize(1, this.chatGroup_.get(i));
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof ProtoChatGroup.ChatGroups)) {
            return super.equals(obj);
         } else {
            ProtoChatGroup.ChatGroups other = (ProtoChatGroup.ChatGroups)obj;
            return this.getChatGroupList().equals(other.getChatGroupList()) && this.unknownFields.equals(other.unknownFields);
         }
      }

      public int hashCode() {
         if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
         } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (this.getChatGroupCount() > 0) {
               hash = 37 * hash + 1;
               hash = 53 * hash + this.getChatGroupList().hashCode();
            }

            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static ProtoChatGroup.ChatGroups parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return (ProtoChatGroup.ChatGroups)PARSER.parseFrom(data);
      }

      public static ProtoChatGroup.ChatGroups parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (ProtoChatGroup.ChatGroups)PARSER.parseFrom(data, extensionRegistry);
      }

      public static ProtoChatGroup.ChatGroups parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return (ProtoChatGroup.ChatGroups)PARSER.parseFrom(data);
      }

      public static ProtoChatGroup.ChatGroups parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (ProtoChatGroup.ChatGroups)PARSER.parseFrom(data, extensionRegistry);
      }

      public static ProtoChatGroup.ChatGroups parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return (ProtoChatGroup.ChatGroups)PARSER.parseFrom(data);
      }

      public static ProtoChatGroup.ChatGroups parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (ProtoChatGroup.ChatGroups)PARSER.parseFrom(data, extensionRegistry);
      }

      public static ProtoChatGroup.ChatGroups parseFrom(InputStream input) throws IOException {
         return (ProtoChatGroup.ChatGroups)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static ProtoChatGroup.ChatGroups parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (ProtoChatGroup.ChatGroups)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static ProtoChatGroup.ChatGroups parseDelimitedFrom(InputStream input) throws IOException {
         return (ProtoChatGroup.ChatGroups)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static ProtoChatGroup.ChatGroups parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (ProtoChatGroup.ChatGroups)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static ProtoChatGroup.ChatGroups parseFrom(CodedInputStream input) throws IOException {
         return (ProtoChatGroup.ChatGroups)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static ProtoChatGroup.ChatGroups parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (ProtoChatGroup.ChatGroups)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public ProtoChatGroup.ChatGroups.Builder newBuilderForType() {
         return newBuilder();
      }

      public static ProtoChatGroup.ChatGroups.Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static ProtoChatGroup.ChatGroups.Builder newBuilder(ProtoChatGroup.ChatGroups prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      public ProtoChatGroup.ChatGroups.Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new ProtoChatGroup.ChatGroups.Builder() : (new ProtoChatGroup.ChatGroups.Builder()).mergeFrom(this);
      }

      protected ProtoChatGroup.ChatGroups.Builder newBuilderForType(BuilderParent parent) {
         ProtoChatGroup.ChatGroups.Builder builder = new ProtoChatGroup.ChatGroups.Builder(parent);
         return builder;
      }

      public static ProtoChatGroup.ChatGroups getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<ProtoChatGroup.ChatGroups> parser() {
         return PARSER;
      }

      public Parser<ProtoChatGroup.ChatGroups> getParserForType() {
         return PARSER;
      }

      public ProtoChatGroup.ChatGroups getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static final class Builder extends GeneratedMessageV3.Builder<ProtoChatGroup.ChatGroups.Builder> implements ProtoChatGroup.ChatGroupsOrBuilder {
         private int bitField0_;
         private List<ProtoChatGroup.ChatGroup> chatGroup_;
         private RepeatedFieldBuilderV3<ProtoChatGroup.ChatGroup, ProtoChatGroup.ChatGroup.Builder, ProtoChatGroup.ChatGroupOrBuilder> chatGroupBuilder_;

         public static final Descriptors.Descriptor getDescriptor() {
            return ProtoChatGroup.internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroups_descriptor;
         }

         protected FieldAccessorTable internalGetFieldAccessorTable() {
            return ProtoChatGroup.internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroups_fieldAccessorTable.ensureFieldAccessorsInitialized(ProtoChatGroup.ChatGroups.class, ProtoChatGroup.ChatGroups.Builder.class);
         }

         private Builder() {
            this.chatGroup_ = Collections.emptyList();
            this.maybeForceBuilderInitialization();
         }

         private Builder(BuilderParent parent) {
            super(parent);
            this.chatGroup_ = Collections.emptyList();
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (ProtoChatGroup.ChatGroups.alwaysUseFieldBuilders) {
               this.getChatGroupFieldBuilder();
            }

         }

         public ProtoChatGroup.ChatGroups.Builder clear() {
            super.clear();
            if (this.chatGroupBuilder_ == null) {
               this.chatGroup_ = Collections.emptyList();
               this.bitField0_ &= -2;
            } else {
               this.chatGroupBuilder_.clear();
            }

            return this;
         }

         public Descriptors.Descriptor getDescriptorForType() {
            return ProtoChatGroup.internal_static_io_fennemex_oversea_chatsdk_proto_v1_ChatGroups_descriptor;
         }

         public ProtoChatGroup.ChatGroups getDefaultInstanceForType() {
            return ProtoChatGroup.ChatGroups.getDefaultInstance();
         }

         public ProtoChatGroup.ChatGroups build() {
            ProtoChatGroup.ChatGroups result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         public ProtoChatGroup.ChatGroups buildPartial() {
            ProtoChatGroup.ChatGroups result = new ProtoChatGroup.ChatGroups(this);
            int from_bitField0_ = this.bitField0_;
            if (this.chatGroupBuilder_ == null) {
               if ((from_bitField0_ & 1) == 1) {
                  this.chatGroup_ = Collections.unmodifiableList(this.chatGroup_);
                  this.bitField0_ &= -2;
               }

               result.chatGroup_ = this.chatGroup_;
            } else {
               result.chatGroup_ = this.chatGroupBuilder_.build();
            }

            this.onBuilt();
            return result;
         }

         public ProtoChatGroup.ChatGroups.Builder clone() {
            return (ProtoChatGroup.ChatGroups.Builder)super.clone();
         }

         public ProtoChatGroup.ChatGroups.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (ProtoChatGroup.ChatGroups.Builder)super.setField(field, value);
         }

         public ProtoChatGroup.ChatGroups.Builder clearField(Descriptors.FieldDescriptor field) {
            return (ProtoChatGroup.ChatGroups.Builder)super.clearField(field);
         }

         public ProtoChatGroup.ChatGroups.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (ProtoChatGroup.ChatGroups.Builder)super.clearOneof(oneof);
         }

         public ProtoChatGroup.ChatGroups.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (ProtoChatGroup.ChatGroups.Builder)super.setRepeatedField(field, index, value);
         }

         public ProtoChatGroup.ChatGroups.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (ProtoChatGroup.ChatGroups.Builder)super.addRepeatedField(field, value);
         }

         public ProtoChatGroup.ChatGroups.Builder mergeFrom(Message other) {
            if (other instanceof ProtoChatGroup.ChatGroups) {
               return this.mergeFrom((ProtoChatGroup.ChatGroups)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public ProtoChatGroup.ChatGroups.Builder mergeFrom(ProtoChatGroup.ChatGroups other) {
            if (other == ProtoChatGroup.ChatGroups.getDefaultInstance()) {
               return this;
            } else {
               if (this.chatGroupBuilder_ == null) {
                  if (!other.chatGroup_.isEmpty()) {
                     if (this.chatGroup_.isEmpty()) {
                        this.chatGroup_ = other.chatGroup_;
                        this.bitField0_ &= -2;
                     } else {
                        this.ensureChatGroupIsMutable();
                        this.chatGroup_.addAll(other.chatGroup_);
                     }

                     this.onChanged();
                  }
               } else if (!other.chatGroup_.isEmpty()) {
                  if (this.chatGroupBuilder_.isEmpty()) {
                     this.chatGroupBuilder_.dispose();
                     this.chatGroupBuilder_ = null;
                     this.chatGroup_ = other.chatGroup_;
                     this.bitField0_ &= -2;
                     this.chatGroupBuilder_ = ProtoChatGroup.ChatGroups.alwaysUseFieldBuilders ? this.getChatGroupFieldBuilder() : null;
                  } else {
                     this.chatGroupBuilder_.addAllMessages(other.chatGroup_);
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

         public ProtoChatGroup.ChatGroups.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            ProtoChatGroup.ChatGroups parsedMessage = null;

            try {
               parsedMessage = (ProtoChatGroup.ChatGroups)ProtoChatGroup.ChatGroups.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (ProtoChatGroup.ChatGroups)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }

            return this;
         }

         private void ensureChatGroupIsMutable() {
            if ((this.bitField0_ & 1) != 1) {
               this.chatGroup_ = new ArrayList<>(this.chatGroup_);
               this.bitField0_ |= 1;
            }

         }

         public List<ProtoChatGroup.ChatGroup> getChatGroupList() {
            if (this.chatGroupBuilder_ == null) {
               return Collections.unmodifiableList(this.chatGroup_);
            } else {
               return this.chatGroupBuilder_.getMessageList();
            }
         }

         public int getChatGroupCount() {
            if (this.chatGroupBuilder_ == null) {
               return this.chatGroup_.size();
            } else {
               return this.chatGroupBuilder_.getCount();
            }
         }

         public ProtoChatGroup.ChatGroup getChatGroup(int index) {
            if (this.chatGroupBuilder_ == null) {
               return (ProtoChatGroup.ChatGroup)this.chatGroup_.get(index);
            } else {
               return (ProtoChatGroup.ChatGroup)this.chatGroupBuilder_.getMessage(index);
            }
         }

         public ProtoChatGroup.ChatGroups.Builder setChatGroup(int index, ProtoChatGroup.ChatGroup value) {
            if (this.chatGroupBuilder_ == null) {
               Objects.requireNonNull(value);
               this.ensureChatGroupIsMutable();
               this.chatGroup_.set(index, value);
               this.onChanged();
            } else {
               this.chatGroupBuilder_.setMessage(index, value);
            }

            return this;
         }

         public ProtoChatGroup.ChatGroups.Builder setChatGroup(int index, ProtoChatGroup.ChatGroup.Builder builderForValue) {
            if (this.chatGroupBuilder_ == null) {
               this.ensureChatGroupIsMutable();
               this.chatGroup_.set(index, builderForValue.build());
               this.onChanged();
            } else {
               this.chatGroupBuilder_.setMessage(index, builderForValue.build());
            }

            return this;
         }

         public ProtoChatGroup.ChatGroups.Builder addChatGroup(ProtoChatGroup.ChatGroup value) {
            if (this.chatGroupBuilder_ == null) {
               Objects.requireNonNull(value);
               this.ensureChatGroupIsMutable();
               this.chatGroup_.add(value);
               this.onChanged();
            } else {
               this.chatGroupBuilder_.addMessage(value);
            }

            return this;
         }

         public ProtoChatGroup.ChatGroups.Builder addChatGroup(int index, ProtoChatGroup.ChatGroup value) {
            if (this.chatGroupBuilder_ == null) {
               Objects.requireNonNull(value);
               this.ensureChatGroupIsMutable();
               this.chatGroup_.add(index, value);
               this.onChanged();
            } else {
               this.chatGroupBuilder_.addMessage(index, value);
            }

            return this;
         }

         public ProtoChatGroup.ChatGroups.Builder addChatGroup(ProtoChatGroup.ChatGroup.Builder builderForValue) {
            if (this.chatGroupBuilder_ == null) {
               this.ensureChatGroupIsMutable();
               this.chatGroup_.add(builderForValue.build());
               this.onChanged();
            } else {
               this.chatGroupBuilder_.addMessage(builderForValue.build());
            }

            return this;
         }

         public ProtoChatGroup.ChatGroups.Builder addChatGroup(int index, ProtoChatGroup.ChatGroup.Builder builderForValue) {
            if (this.chatGroupBuilder_ == null) {
               this.ensureChatGroupIsMutable();
               this.chatGroup_.add(index, builderForValue.build());
               this.onChanged();
            } else {
               this.chatGroupBuilder_.addMessage(index, builderForValue.build());
            }

            return this;
         }

         public ProtoChatGroup.ChatGroups.Builder addAllChatGroup(Iterable<? extends ProtoChatGroup.ChatGroup> values) {
            if (this.chatGroupBuilder_ == null) {
               this.ensureChatGroupIsMutable();
               AbstractMessageLite.Builder.addAll(values, this.chatGroup_);
               this.onChanged();
            } else {
               this.chatGroupBuilder_.addAllMessages(values);
            }

            return this;
         }

         public ProtoChatGroup.ChatGroups.Builder clearChatGroup() {
            if (this.chatGroupBuilder_ == null) {
               this.chatGroup_ = Collections.emptyList();
               this.bitField0_ &= -2;
               this.onChanged();
            } else {
               this.chatGroupBuilder_.clear();
            }

            return this;
         }

         public ProtoChatGroup.ChatGroups.Builder removeChatGroup(int index) {
            if (this.chatGroupBuilder_ == null) {
               this.ensureChatGroupIsMutable();
               this.chatGroup_.remove(index);
               this.onChanged();
            } else {
               this.chatGroupBuilder_.remove(index);
            }

            return this;
         }

         public ProtoChatGroup.ChatGroup.Builder getChatGroupBuilder(int index) {
            return (ProtoChatGroup.ChatGroup.Builder)this.getChatGroupFieldBuilder().getBuilder(index);
         }

         public ProtoChatGroup.ChatGroupOrBuilder getChatGroupOrBuilder(int index) {
            return this.chatGroupBuilder_ == null ? (ProtoChatGroup.ChatGroupOrBuilder)this.chatGroup_.get(index) : (ProtoChatGroup.ChatGroupOrBuilder)this.chatGroupBuilder_.getMessageOrBuilder(index);
         }

         public List<? extends ProtoChatGroup.ChatGroupOrBuilder> getChatGroupOrBuilderList() {
            return this.chatGroupBuilder_ != null ? this.chatGroupBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.chatGroup_);
         }

         public ProtoChatGroup.ChatGroup.Builder addChatGroupBuilder() {
            return (ProtoChatGroup.ChatGroup.Builder)this.getChatGroupFieldBuilder().addBuilder(ProtoChatGroup.ChatGroup.getDefaultInstance());
         }

         public ProtoChatGroup.ChatGroup.Builder addChatGroupBuilder(int index) {
            return (ProtoChatGroup.ChatGroup.Builder)this.getChatGroupFieldBuilder().addBuilder(index, ProtoChatGroup.ChatGroup.getDefaultInstance());
         }

         public List<ProtoChatGroup.ChatGroup.Builder> getChatGroupBuilderList() {
            return this.getChatGroupFieldBuilder().getBuilderList();
         }

         private RepeatedFieldBuilderV3<ProtoChatGroup.ChatGroup, ProtoChatGroup.ChatGroup.Builder, ProtoChatGroup.ChatGroupOrBuilder> getChatGroupFieldBuilder() {
            if (this.chatGroupBuilder_ == null) {
               this.chatGroupBuilder_ = new RepeatedFieldBuilderV3<>(this.chatGroup_, (this.bitField0_ & 1) == 1, this.getParentForChildren(), this.isClean());
               this.chatGroup_ = null;
            }

            return this.chatGroupBuilder_;
         }

         public final ProtoChatGroup.ChatGroups.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (ProtoChatGroup.ChatGroups.Builder)super.setUnknownFieldsProto3(unknownFields);
         }

         public final ProtoChatGroup.ChatGroups.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (ProtoChatGroup.ChatGroups.Builder)super.mergeUnknownFields(unknownFields);
         }
      }
   }
}
