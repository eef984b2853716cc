package io.fennemex.oversea.chatsdk.proto.v1;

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
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class ProtoSdkHead {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkHead_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkHead_fieldAccessorTable;
    static {
        String[] stringArray = new String[]{"\n\u0012ProtoSdkHead.proto\u0012\"io.dgames.oversea.chatsdk.proto.v1\"\u008f\u0001\n\u0007SdkHead\u0012\u000e\n\u0006msgKey\u0018\u0001 \u0001(\t\u0012\u000e\n\u0006action\u0018\u0002 \u0001(\t\u0012\u000e\n\u0006method\u0018\u0003 \u0001(\t\u0012\f\n\u0004time\u0018\u0004 \u0001(\u0003\u0012\u0010\n\blanguage\u0018\u0005 \u0001(\t\u0012\u0015\n\rclientVersion\u0018\u0006 \u0001(\u0003\u0012\u000e\n\u0006closed\u0018\u0007 \u0001(\b\u0012\r\n\u0005token\u0018\b \u0001(\tb\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner internalDescriptorAssigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner(){

            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(stringArray, new Descriptors.FileDescriptor[0], internalDescriptorAssigner);
        internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkHead_descriptor = ProtoSdkHead.getDescriptor().getMessageTypes().get(0);
        internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkHead_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkHead_descriptor, new String[]{"MsgKey", "Action", "Method", "Time", "Language", "ClientVersion", "Closed", "Token"});
    }

    private ProtoSdkHead() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        ProtoSdkHead.registerAllExtensions((ExtensionRegistryLite)registry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static final class SdkHead
    extends GeneratedMessageV3
    implements SdkHeadOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int MSGKEY_FIELD_NUMBER = 1;
        private volatile Object msgKey_;
        public static final int ACTION_FIELD_NUMBER = 2;
        private volatile Object action_;
        public static final int METHOD_FIELD_NUMBER = 3;
        private volatile Object method_;
        public static final int TIME_FIELD_NUMBER = 4;
        private long time_;
        public static final int LANGUAGE_FIELD_NUMBER = 5;
        private volatile Object language_;
        public static final int CLIENTVERSION_FIELD_NUMBER = 6;
        private long clientVersion_;
        public static final int CLOSED_FIELD_NUMBER = 7;
        private boolean closed_;
        public static final int TOKEN_FIELD_NUMBER = 8;
        private volatile Object token_;
        private byte memoizedIsInitialized = (byte)-1;
        private static final SdkHead DEFAULT_INSTANCE = new SdkHead();
        private static final Parser<SdkHead> PARSER = new AbstractParser<SdkHead>(){

            @Override
            public SdkHead parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new SdkHead(input, extensionRegistry);
            }
        };

        private SdkHead(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private SdkHead() {
            this.msgKey_ = "";
            this.action_ = "";
            this.method_ = "";
            this.time_ = 0L;
            this.language_ = "";
            this.clientVersion_ = 0L;
            this.closed_ = false;
            this.token_ = "";
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private SdkHead(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag;
                    if ((tag = input.readTag()) == 0) {
                        done = true;
                        continue;
                    }
                    switch (tag) {
                        case 10: {
                            this.msgKey_ = input.readStringRequireUtf8();
                            continue;
                        }
                        case 18: {
                            this.action_ = input.readStringRequireUtf8();
                            continue;
                        }
                        case 26: {
                            this.method_ = input.readStringRequireUtf8();
                            continue;
                        }
                        case 32: {
                            this.time_ = input.readInt64();
                            continue;
                        }
                        case 42: {
                            this.language_ = input.readStringRequireUtf8();
                            continue;
                        }
                        case 48: {
                            this.clientVersion_ = input.readInt64();
                            continue;
                        }
                        case 56: {
                            this.closed_ = input.readBool();
                            continue;
                        }
                        case 66: {
                            this.token_ = input.readStringRequireUtf8();
                            continue;
                        }
                    }
                    if (this.parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) continue;
                    done = true;
                }
            }
            catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            }
            catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            }
            finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ProtoSdkHead.internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkHead_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ProtoSdkHead.internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkHead_fieldAccessorTable.ensureFieldAccessorsInitialized(SdkHead.class, Builder.class);
        }

        @Override
        public String getMsgKey() {
            Object ref = this.msgKey_;
            if (ref instanceof String) {
                return (String)ref;
            }
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.msgKey_ = s;
            return s;
        }

        @Override
        public ByteString getMsgKeyBytes() {
            Object ref = this.msgKey_;
            if (ref instanceof String) {
                ByteString b;
                this.msgKey_ = b = ByteString.copyFromUtf8((String)ref);
                return b;
            }
            return (ByteString)ref;
        }

        @Override
        public String getAction() {
            Object ref = this.action_;
            if (ref instanceof String) {
                return (String)ref;
            }
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.action_ = s;
            return s;
        }

        @Override
        public ByteString getActionBytes() {
            Object ref = this.action_;
            if (ref instanceof String) {
                ByteString b;
                this.action_ = b = ByteString.copyFromUtf8((String)ref);
                return b;
            }
            return (ByteString)ref;
        }

        @Override
        public String getMethod() {
            Object ref = this.method_;
            if (ref instanceof String) {
                return (String)ref;
            }
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.method_ = s;
            return s;
        }

        @Override
        public ByteString getMethodBytes() {
            Object ref = this.method_;
            if (ref instanceof String) {
                ByteString b;
                this.method_ = b = ByteString.copyFromUtf8((String)ref);
                return b;
            }
            return (ByteString)ref;
        }

        @Override
        public long getTime() {
            return this.time_;
        }

        @Override
        public String getLanguage() {
            Object ref = this.language_;
            if (ref instanceof String) {
                return (String)ref;
            }
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.language_ = s;
            return s;
        }

        @Override
        public ByteString getLanguageBytes() {
            Object ref = this.language_;
            if (ref instanceof String) {
                ByteString b;
                this.language_ = b = ByteString.copyFromUtf8((String)ref);
                return b;
            }
            return (ByteString)ref;
        }

        @Override
        public long getClientVersion() {
            return this.clientVersion_;
        }

        @Override
        public boolean getClosed() {
            return this.closed_;
        }

        @Override
        public String getToken() {
            Object ref = this.token_;
            if (ref instanceof String) {
                return (String)ref;
            }
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.token_ = s;
            return s;
        }

        @Override
        public ByteString getTokenBytes() {
            Object ref = this.token_;
            if (ref instanceof String) {
                ByteString b;
                this.token_ = b = ByteString.copyFromUtf8((String)ref);
                return b;
            }
            return (ByteString)ref;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte)1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.getMsgKeyBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, this.msgKey_);
            }
            if (!this.getActionBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, this.action_);
            }
            if (!this.getMethodBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, this.method_);
            }
            if (this.time_ != 0L) {
                output.writeInt64(4, this.time_);
            }
            if (!this.getLanguageBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 5, this.language_);
            }
            if (this.clientVersion_ != 0L) {
                output.writeInt64(6, this.clientVersion_);
            }
            if (this.closed_) {
                output.writeBool(7, this.closed_);
            }
            if (!this.getTokenBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 8, this.token_);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!this.getMsgKeyBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(1, this.msgKey_);
            }
            if (!this.getActionBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(2, this.action_);
            }
            if (!this.getMethodBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(3, this.method_);
            }
            if (this.time_ != 0L) {
                size += CodedOutputStream.computeInt64Size(4, this.time_);
            }
            if (!this.getLanguageBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(5, this.language_);
            }
            if (this.clientVersion_ != 0L) {
                size += CodedOutputStream.computeInt64Size(6, this.clientVersion_);
            }
            if (this.closed_) {
                size += CodedOutputStream.computeBoolSize(7, this.closed_);
            }
            if (!this.getTokenBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(8, this.token_);
            }
            this.memoizedSize = size += this.unknownFields.getSerializedSize();
            return size;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SdkHead)) {
                return super.equals(obj);
            }
            SdkHead other = (SdkHead)obj;
            if (!(this.getMsgKey().equals(other.getMsgKey()) && this.getAction().equals(other.getAction()) && this.getMethod().equals(other.getMethod()) && this.getTime() == other.getTime() && this.getLanguage().equals(other.getLanguage()) && this.getClientVersion() == other.getClientVersion() && this.getClosed() == other.getClosed() && this.getToken().equals(other.getToken()))) {
                return false;
            }
            return this.unknownFields.equals(other.unknownFields);
        }

        @Override
        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }
            int hash = 41;
            hash = 19 * hash + ProtoSdkHead.SdkHead.getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getMsgKey().hashCode();
            hash = 37 * hash + 2;
            hash = 53 * hash + this.getAction().hashCode();
            hash = 37 * hash + 3;
            hash = 53 * hash + this.getMethod().hashCode();
            hash = 37 * hash + 4;
            hash = 53 * hash + Internal.hashLong(this.getTime());
            hash = 37 * hash + 5;
            hash = 53 * hash + this.getLanguage().hashCode();
            hash = 37 * hash + 6;
            hash = 53 * hash + Internal.hashLong(this.getClientVersion());
            hash = 37 * hash + 7;
            hash = 53 * hash + Internal.hashBoolean(this.getClosed());
            hash = 37 * hash + 8;
            hash = 53 * hash + this.getToken().hashCode();
            hash = 29 * hash + this.unknownFields.hashCode();
            return this.memoizedHashCode = hash;
        }

        public static SdkHead parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SdkHead parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SdkHead parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SdkHead parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SdkHead parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SdkHead parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SdkHead parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static SdkHead parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static SdkHead parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static SdkHead parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static SdkHead parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static SdkHead parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return SdkHead.newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SdkHead prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static SdkHead getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SdkHead> parser() {
            return PARSER;
        }

        @Override
        public Parser<SdkHead> getParserForType() {
            return PARSER;
        }

        @Override
        public SdkHead getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder
        extends GeneratedMessageV3.Builder<Builder>
        implements SdkHeadOrBuilder {
            private Object msgKey_ = "";
            private Object action_ = "";
            private Object method_ = "";
            private long time_;
            private Object language_ = "";
            private long clientVersion_;
            private boolean closed_;
            private Object token_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return ProtoSdkHead.internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkHead_descriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ProtoSdkHead.internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkHead_fieldAccessorTable.ensureFieldAccessorsInitialized(SdkHead.class, Builder.class);
            }

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (SdkHead.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public Builder clear() {
                super.clear();
                this.msgKey_ = "";
                this.action_ = "";
                this.method_ = "";
                this.time_ = 0L;
                this.language_ = "";
                this.clientVersion_ = 0L;
                this.closed_ = false;
                this.token_ = "";
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ProtoSdkHead.internal_static_io_fennemex_oversea_chatsdk_proto_v1_SdkHead_descriptor;
            }

            @Override
            public SdkHead getDefaultInstanceForType() {
                return SdkHead.getDefaultInstance();
            }

            @Override
            public SdkHead build() {
                SdkHead result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public SdkHead buildPartial() {
                SdkHead result = new SdkHead(this);
                result.msgKey_ = this.msgKey_;
                result.action_ = this.action_;
                result.method_ = this.method_;
                result.time_ = this.time_;
                result.language_ = this.language_;
                result.clientVersion_ = this.clientVersion_;
                result.closed_ = this.closed_;
                result.token_ = this.token_;
                this.onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof SdkHead) {
                    return this.mergeFrom((SdkHead)other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(SdkHead other) {
                if (other == SdkHead.getDefaultInstance()) {
                    return this;
                }
                if (!other.getMsgKey().isEmpty()) {
                    this.msgKey_ = other.msgKey_;
                    this.onChanged();
                }
                if (!other.getAction().isEmpty()) {
                    this.action_ = other.action_;
                    this.onChanged();
                }
                if (!other.getMethod().isEmpty()) {
                    this.method_ = other.method_;
                    this.onChanged();
                }
                if (other.getTime() != 0L) {
                    this.setTime(other.getTime());
                }
                if (!other.getLanguage().isEmpty()) {
                    this.language_ = other.language_;
                    this.onChanged();
                }
                if (other.getClientVersion() != 0L) {
                    this.setClientVersion(other.getClientVersion());
                }
                if (other.getClosed()) {
                    this.setClosed(other.getClosed());
                }
                if (!other.getToken().isEmpty()) {
                    this.token_ = other.token_;
                    this.onChanged();
                }
                this.mergeUnknownFields(other.unknownFields);
                this.onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Object parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                }
                catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SdkHead)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                }
                finally {
                    if (parsedMessage != null) {
                        this.mergeFrom((SdkHead)parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public String getMsgKey() {
                Object ref = this.msgKey_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.msgKey_ = s;
                    return s;
                }
                return (String)ref;
            }

            @Override
            public ByteString getMsgKeyBytes() {
                Object ref = this.msgKey_;
                if (ref instanceof String) {
                    ByteString b;
                    this.msgKey_ = b = ByteString.copyFromUtf8((String)ref);
                    return b;
                }
                return (ByteString)ref;
            }

            public Builder setMsgKey(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.msgKey_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearMsgKey() {
                this.msgKey_ = SdkHead.getDefaultInstance().getMsgKey();
                this.onChanged();
                return this;
            }

            public Builder setMsgKeyBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                SdkHead.checkByteStringIsUtf8(value);
                this.msgKey_ = value;
                this.onChanged();
                return this;
            }

            @Override
            public String getAction() {
                Object ref = this.action_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.action_ = s;
                    return s;
                }
                return (String)ref;
            }

            @Override
            public ByteString getActionBytes() {
                Object ref = this.action_;
                if (ref instanceof String) {
                    ByteString b;
                    this.action_ = b = ByteString.copyFromUtf8((String)ref);
                    return b;
                }
                return (ByteString)ref;
            }

            public Builder setAction(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.action_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearAction() {
                this.action_ = SdkHead.getDefaultInstance().getAction();
                this.onChanged();
                return this;
            }

            public Builder setActionBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                SdkHead.checkByteStringIsUtf8(value);
                this.action_ = value;
                this.onChanged();
                return this;
            }

            @Override
            public String getMethod() {
                Object ref = this.method_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.method_ = s;
                    return s;
                }
                return (String)ref;
            }

            @Override
            public ByteString getMethodBytes() {
                Object ref = this.method_;
                if (ref instanceof String) {
                    ByteString b;
                    this.method_ = b = ByteString.copyFromUtf8((String)ref);
                    return b;
                }
                return (ByteString)ref;
            }

            public Builder setMethod(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.method_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearMethod() {
                this.method_ = SdkHead.getDefaultInstance().getMethod();
                this.onChanged();
                return this;
            }

            public Builder setMethodBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                SdkHead.checkByteStringIsUtf8(value);
                this.method_ = value;
                this.onChanged();
                return this;
            }

            @Override
            public long getTime() {
                return this.time_;
            }

            public Builder setTime(long value) {
                this.time_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearTime() {
                this.time_ = 0L;
                this.onChanged();
                return this;
            }

            @Override
            public String getLanguage() {
                Object ref = this.language_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.language_ = s;
                    return s;
                }
                return (String)ref;
            }

            @Override
            public ByteString getLanguageBytes() {
                Object ref = this.language_;
                if (ref instanceof String) {
                    ByteString b;
                    this.language_ = b = ByteString.copyFromUtf8((String)ref);
                    return b;
                }
                return (ByteString)ref;
            }

            public Builder setLanguage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.language_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearLanguage() {
                this.language_ = SdkHead.getDefaultInstance().getLanguage();
                this.onChanged();
                return this;
            }

            public Builder setLanguageBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                SdkHead.checkByteStringIsUtf8(value);
                this.language_ = value;
                this.onChanged();
                return this;
            }

            @Override
            public long getClientVersion() {
                return this.clientVersion_;
            }

            public Builder setClientVersion(long value) {
                this.clientVersion_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearClientVersion() {
                this.clientVersion_ = 0L;
                this.onChanged();
                return this;
            }

            @Override
            public boolean getClosed() {
                return this.closed_;
            }

            public Builder setClosed(boolean value) {
                this.closed_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearClosed() {
                this.closed_ = false;
                this.onChanged();
                return this;
            }

            @Override
            public String getToken() {
                Object ref = this.token_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.token_ = s;
                    return s;
                }
                return (String)ref;
            }

            @Override
            public ByteString getTokenBytes() {
                Object ref = this.token_;
                if (ref instanceof String) {
                    ByteString b;
                    this.token_ = b = ByteString.copyFromUtf8((String)ref);
                    return b;
                }
                return (ByteString)ref;
            }

            public Builder setToken(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.token_ = value;
                this.onChanged();
                return this;
            }

            public Builder clearToken() {
                this.token_ = SdkHead.getDefaultInstance().getToken();
                this.onChanged();
                return this;
            }

            public Builder setTokenBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                SdkHead.checkByteStringIsUtf8(value);
                this.token_ = value;
                this.onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFieldsProto3(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public static interface SdkHeadOrBuilder
    extends MessageOrBuilder {
        public String getMsgKey();

        public ByteString getMsgKeyBytes();

        public String getAction();

        public ByteString getActionBytes();

        public String getMethod();

        public ByteString getMethodBytes();

        public long getTime();

        public String getLanguage();

        public ByteString getLanguageBytes();

        public long getClientVersion();

        public boolean getClosed();

        public String getToken();

        public ByteString getTokenBytes();
    }
}
