package com.garmin.proto.generated;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class GDIBluetoothClassic {
   private static Descriptors.FileDescriptor descriptor;
   private static final Descriptors.Descriptor internal_static_GDI_Proto_BluetoothClassic_Handsfree_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_GDI_Proto_BluetoothClassic_Handsfree_fieldAccessorTable;
   private static final Descriptors.Descriptor internal_static_GDI_Proto_BluetoothClassic_ProfileConnection_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_GDI_Proto_BluetoothClassic_ProfileConnection_fieldAccessorTable;
   private static final Descriptors.Descriptor internal_static_GDI_Proto_BluetoothClassic_StateChange_descriptor;
   private static final GeneratedMessageV3.FieldAccessorTable internal_static_GDI_Proto_BluetoothClassic_StateChange_fieldAccessorTable;

   private GDIBluetoothClassic() {
   }

   /** Tags for the constructors that take a marker (they only hand on to the plain ones). */
   static final class HandsfreeMarker {}
   static final class HandsfreeBuilderMarker {}
   static final class ProfileConnectionMarker {}
   static final class ProfileConnectionBuilderMarker {}
   static final class StateChangeMarker {}
   static final class StateChangeBuilderMarker {}

   public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
      extensionRegistry.add(StateChange.stateChange);
   }

   public static void registerAllExtensions(ExtensionRegistry registry) {
      registerAllExtensions((ExtensionRegistryLite)registry);
   }

   public static Descriptors.Descriptor getHandsfreeDescriptor() {
      return internal_static_GDI_Proto_BluetoothClassic_Handsfree_descriptor;
   }

   public static GeneratedMessageV3.FieldAccessorTable getHandsfreeFieldAccessorTable() {
      return internal_static_GDI_Proto_BluetoothClassic_Handsfree_fieldAccessorTable;
   }

   public static Descriptors.Descriptor getProfileConnectionDescriptor() {
      return internal_static_GDI_Proto_BluetoothClassic_ProfileConnection_descriptor;
   }

   public static GeneratedMessageV3.FieldAccessorTable getProfileConnectionFieldAccessorTable() {
      return internal_static_GDI_Proto_BluetoothClassic_ProfileConnection_fieldAccessorTable;
   }

   public static Descriptors.Descriptor getStateChangeDescriptor() {
      return internal_static_GDI_Proto_BluetoothClassic_StateChange_descriptor;
   }

   public static GeneratedMessageV3.FieldAccessorTable getStateChangeFieldAccessorTable() {
      return internal_static_GDI_Proto_BluetoothClassic_StateChange_fieldAccessorTable;
   }

   public static Descriptors.FileDescriptor getDescriptor() {
      return descriptor;
   }

   static {
      String[] descriptorData = new String[]{"\n\u0019GDIBluetoothClassic.proto\u0012\u001aGDI.Proto.BluetoothClassic\u001a\u0015GDIEventSharing.proto\"\u00f5\u0001\n\u0011ProfileConnection\u0012F\n\u0007profile\u0018\u0001 \u0001(\u000e25.GDI.Proto.BluetoothClassic.ProfileConnection.Profile\u0012B\n\u0005state\u0018\u0002 \u0001(\u000e23.GDI.Proto.BluetoothClassic.ProfileConnection.State\"*\n\u0007Profile\u0012\u0007\n\u0003HFP\u0010\0\u0012\r\n\tA2DP_SINK\u0010\u0001\u0012\u0007\n\u0003SPP\u0010\u0002\"(\n\u0005State\u0012\r\n\tCONNECTED\u0010\0\u0012\u0010\n\fDISCONNECTED\u0010\u0001\"\u00e6\u0001\n\tHandsfree\u0012:\n\u0005state\u0018\u0001 \u0001(\u000e2+.GDI.Proto.BluetoothClassic.Handsfree.State\"\u009c\u0001\n\u0005State\u0012\"\n\u001eHFP_VOICE_RECOGNITION_STARTING\u0010\0\u0012!\n\u001dHFP_VOICE_RECOGNITION_STARTED\u0010\u0001\u0012!\n\u001dHFP_VOICE_RECOGNITION_STOPPED\u0010\u0002\u0012)\n%HFP_VOICE_RECOGNITION_FAILED_TO_START\u0010\u0003\"\u0094\u0002\n\u000bStateChange\u0012\u001d\n\u0015connection_identifier\u0018\u0001 \u0001(\f\u0012A\n\nconnection\u0018\u0002 \u0001(\u000b2-.GDI.Proto.BluetoothClassic.ProfileConnection\u00128\n\thandsfree\u0018\u0003 \u0001(\u000b2%.GDI.Proto.BluetoothClassic.Handsfree2i\n\fstate_change\u0012).GDI.Proto.EventSharing.AlertNotification\u0018\u00ed\u0007 \u0001(\u000b2'.GDI.Proto.BluetoothClassic.StateChangeB3\n\u001acom.garmin.proto.generatedB\u0013GDIBluetoothClassicH\u0003"};
      descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{GDIEventSharingProto.getDescriptor()});
      internal_static_GDI_Proto_BluetoothClassic_ProfileConnection_descriptor = getDescriptor().getMessageTypes().get(0);
      internal_static_GDI_Proto_BluetoothClassic_ProfileConnection_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_GDI_Proto_BluetoothClassic_ProfileConnection_descriptor, new String[]{"Profile", "State"});
      internal_static_GDI_Proto_BluetoothClassic_Handsfree_descriptor = getDescriptor().getMessageTypes().get(1);
      internal_static_GDI_Proto_BluetoothClassic_Handsfree_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_GDI_Proto_BluetoothClassic_Handsfree_descriptor, new String[]{"State"});
      internal_static_GDI_Proto_BluetoothClassic_StateChange_descriptor = getDescriptor().getMessageTypes().get(2);
      internal_static_GDI_Proto_BluetoothClassic_StateChange_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_GDI_Proto_BluetoothClassic_StateChange_descriptor, new String[]{"ConnectionIdentifier", "Connection", "Handsfree"});
      GDIEventSharingProto.getDescriptor();
   }

   public interface HandsfreeOrBuilder extends MessageOrBuilder {
      boolean hasState();

      Handsfree.State getState();
   }

   public static final class Handsfree extends GeneratedMessageV3 implements HandsfreeOrBuilder {
      private static final long serialVersionUID = 0L;
      private int bitField0_;
      public static final int STATE_FIELD_NUMBER = 1;
      private int state_;
      private byte memoizedIsInitialized;
      private static final Handsfree DEFAULT_INSTANCE = new Handsfree();
      @Deprecated
      public static final Parser<Handsfree> PARSER = new AbstractParser<Handsfree>() {
         @Override
         public Handsfree parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new Handsfree(input, extensionRegistry);
         }
      };

      private Handsfree(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private Handsfree() {
         this.memoizedIsInitialized = -1;
         this.state_ = 0;
      }

      @Override
      public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new Handsfree();
      }

      @Override
      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      private Handsfree(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) {
            throw new NullPointerException();
         } else {
            com.google.protobuf.UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
               boolean done = false;

               while(!done) {
                  int tag = input.readTag();
                  switch(tag) {
                  case 0:
                     done = true;
                     break;
                  case 8:
                     int rawValue = input.readEnum();
                     State value = Handsfree.State.valueOf(rawValue);
                     if (value == null) {
                        unknownFields.mergeVarintField(1, rawValue);
                     } else {
                        this.bitField0_ |= 1;
                        this.state_ = rawValue;
                     }
                     break;
                  default:
                     if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                        done = true;
                     }
                     break;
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
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return GDIBluetoothClassic.getHandsfreeDescriptor();
      }

      @Override
      public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return GDIBluetoothClassic.getHandsfreeFieldAccessorTable().ensureFieldAccessorsInitialized(Handsfree.class, Handsfree.Builder.class);
      }

      @Override
      public boolean hasState() {
         return (this.bitField0_ & 1) != 0;
      }

      @Override
      public State getState() {
         State result = Handsfree.State.valueOf(this.state_);
         return result == null ? Handsfree.State.HFP_VOICE_RECOGNITION_STARTING : result;
      }

      @Override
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

      @Override
      public void writeTo(CodedOutputStream output) throws IOException {
         if ((this.bitField0_ & 1) != 0) {
            output.writeEnum(1, this.state_);
         }

         this.unknownFields.writeTo(output);
      }

      @Override
      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if ((this.bitField0_ & 1) != 0) {
               size += CodedOutputStream.computeEnumSize(1, this.state_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      @Override
      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof Handsfree)) {
            return super.equals(obj);
         } else {
            Handsfree other = (Handsfree)obj;
            if (this.hasState() != other.hasState()) {
               return false;
            } else if (this.hasState() && this.state_ != other.state_) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      @Override
      public int hashCode() {
         int hash = this.memoizedHashCode;
         if (hash != 0) {
            return hash;
         } else {
            hash = 779 + getDescriptor().hashCode();
            if (this.hasState()) {
               hash = 37 * hash + 1;
               hash = 53 * hash + this.state_;
            }

            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static Handsfree parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return (Handsfree)PARSER.parseFrom(data);
      }

      public static Handsfree parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (Handsfree)PARSER.parseFrom(data, extensionRegistry);
      }

      public static Handsfree parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return (Handsfree)PARSER.parseFrom(data);
      }

      public static Handsfree parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (Handsfree)PARSER.parseFrom(data, extensionRegistry);
      }

      public static Handsfree parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return (Handsfree)PARSER.parseFrom(data);
      }

      public static Handsfree parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (Handsfree)PARSER.parseFrom(data, extensionRegistry);
      }

      public static Handsfree parseFrom(InputStream input) throws IOException {
         return (Handsfree)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static Handsfree parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (Handsfree)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static Handsfree parseDelimitedFrom(InputStream input) throws IOException {
         return (Handsfree)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static Handsfree parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (Handsfree)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static Handsfree parseFrom(CodedInputStream input) throws IOException {
         return (Handsfree)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static Handsfree parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (Handsfree)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      @Override
      public Builder newBuilderForType() {
         return newBuilder();
      }

      public static Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static Builder newBuilder(Handsfree prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      @Override
      public Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
      }

      @Override
      public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         Builder builder = new Builder(parent);
         return builder;
      }

      @Override
      public Parser<Handsfree> getParserForType() {
         return PARSER;
      }

      @Override
      public Handsfree getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static Handsfree getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<Handsfree> parser() {
         return PARSER;
      }

      public Handsfree(GeneratedMessageV3.Builder builder, HandsfreeMarker marker) {
         this(builder);
      }

      public static void setState2(Handsfree message, int value) {
         message.state_ = value;
      }

      public static void setBitField0(Handsfree message, int value) {
         message.bitField0_ = value;
      }

      public Handsfree(CodedInputStream input, ExtensionRegistryLite extensionRegistry, HandsfreeMarker marker) throws InvalidProtocolBufferException {
         this(input, extensionRegistry);
      }

      public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements HandsfreeOrBuilder {
         private int bitField0_;
         private int state_;

         public static final Descriptors.Descriptor getDescriptor() {
            return GDIBluetoothClassic.getHandsfreeDescriptor();
         }

         @Override
         public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GDIBluetoothClassic.getHandsfreeFieldAccessorTable().ensureFieldAccessorsInitialized(Handsfree.class, Builder.class);
         }

         private Builder() {
            this.state_ = 0;
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.state_ = 0;
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (Handsfree.alwaysUseFieldBuilders) {
            }

         }

         @Override
         public Builder clear() {
            super.clear();
            this.state_ = 0;
            this.bitField0_ &= -2;
            return this;
         }

         @Override
         public Descriptors.Descriptor getDescriptorForType() {
            return GDIBluetoothClassic.getHandsfreeDescriptor();
         }

         @Override
         public Handsfree getDefaultInstanceForType() {
            return Handsfree.getDefaultInstance();
         }

         @Override
         public Handsfree build() {
            Handsfree result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         @Override
         public Handsfree buildPartial() {
            Handsfree result = new Handsfree(this);
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = (from_bitField0_ & 1) != 0 ? 1 : 0;
            Handsfree.setState2(result, this.state_);
            Handsfree.setBitField0(result, to_bitField0_);
            this.onBuilt();
            return result;
         }

         @Override
         public Builder clone() {
            return (Builder)super.clone();
         }

         @Override
         public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder)super.setField(field, value);
         }

         @Override
         public Builder clearField(Descriptors.FieldDescriptor field) {
            return (Builder)super.clearField(field);
         }

         @Override
         public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (Builder)super.clearOneof(oneof);
         }

         @Override
         public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Builder)super.setRepeatedField(field, index, value);
         }

         @Override
         public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder)super.addRepeatedField(field, value);
         }

         @Override
         public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
         }

         @Override
         public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
         }

         @Override
         public Builder mergeFrom(Message other) {
            if (other instanceof Handsfree) {
               return this.mergeFrom((Handsfree)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public Builder mergeFrom(Handsfree other) {
            if (other == Handsfree.getDefaultInstance()) {
               return this;
            } else {
               if (other.hasState()) {
                  this.setState(other.getState());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         @Override
         public final boolean isInitialized() {
            return true;
         }

         @Override
         public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            Handsfree parsedMessage = null;

            try {
               parsedMessage = (Handsfree)Handsfree.PARSER.parsePartialFrom(input, extensionRegistry);
               return this;
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (Handsfree)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }
         }

         @Override
         public boolean hasState() {
            return (this.bitField0_ & 1) != 0;
         }

         @Override
         public State getState() {
            State result = Handsfree.State.valueOf(this.state_);
            return result == null ? Handsfree.State.HFP_VOICE_RECOGNITION_STARTING : result;
         }

         public Builder setState(State value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 1;
               this.state_ = value.getNumber();
               this.onChanged();
               return this;
            }
         }

         public Builder clearState() {
            this.bitField0_ &= -2;
            this.state_ = 0;
            this.onChanged();
            return this;
         }

         public Builder(GeneratedMessageV3.BuilderParent parent, HandsfreeBuilderMarker marker) {
            this(parent);
         }

         public Builder(HandsfreeBuilderMarker marker) {
            this();
         }
      }

      public static enum State implements ProtocolMessageEnum {
         HFP_VOICE_RECOGNITION_STARTING(0),
         HFP_VOICE_RECOGNITION_STARTED(1),
         HFP_VOICE_RECOGNITION_STOPPED(2),
         HFP_VOICE_RECOGNITION_FAILED_TO_START(3);

         public static final int HFP_VOICE_RECOGNITION_STARTING_VALUE = 0;
         public static final int HFP_VOICE_RECOGNITION_STARTED_VALUE = 1;
         public static final int HFP_VOICE_RECOGNITION_STOPPED_VALUE = 2;
         public static final int HFP_VOICE_RECOGNITION_FAILED_TO_START_VALUE = 3;
         private static final Internal.EnumLiteMap<State> internalValueMap = new Internal.EnumLiteMap<State>() {
            @Override
            public State findValueByNumber(int number) {
               return Handsfree.State.forNumber(number);
            }
         };
         private static final State[] VALUES = values();
         private final int value;

         @Override
         public final int getNumber() {
            return this.value;
         }

         @Deprecated
         public static State valueOf(int value) {
            return forNumber(value);
         }

         public static State forNumber(int value) {
            switch (value) {
               case 0:
                  return HFP_VOICE_RECOGNITION_STARTING;
               case 1:
                  return HFP_VOICE_RECOGNITION_STARTED;
               case 2:
                  return HFP_VOICE_RECOGNITION_STOPPED;
               case 3:
                  return HFP_VOICE_RECOGNITION_FAILED_TO_START;
               default:
                  return null;
            }
         }

         public static Internal.EnumLiteMap<State> internalGetValueMap() {
            return internalValueMap;
         }

         @Override
         public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.ordinal());
         }

         @Override
         public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
         }

         public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor)Handsfree.getDescriptor().getEnumTypes().get(0);
         }

         public static State valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
               throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else {
               return VALUES[desc.getIndex()];
            }
         }

         private State(int value) {
            this.value = value;
         }
      }
   }

   public interface ProfileConnectionOrBuilder extends MessageOrBuilder {
      boolean hasProfile();

      ProfileConnection.Profile getProfile();

      boolean hasState();

      ProfileConnection.State getState();
   }

   public static final class ProfileConnection extends GeneratedMessageV3 implements ProfileConnectionOrBuilder {
      private static final long serialVersionUID = 0L;
      private int bitField0_;
      public static final int PROFILE_FIELD_NUMBER = 1;
      private int profile_;
      public static final int STATE_FIELD_NUMBER = 2;
      private int state_;
      private byte memoizedIsInitialized;
      private static final ProfileConnection DEFAULT_INSTANCE = new ProfileConnection();
      @Deprecated
      public static final Parser<ProfileConnection> PARSER = new AbstractParser<ProfileConnection>() {
         @Override
         public ProfileConnection parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new ProfileConnection(input, extensionRegistry);
         }
      };

      private ProfileConnection(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private ProfileConnection() {
         this.memoizedIsInitialized = -1;
         this.profile_ = 0;
         this.state_ = 0;
      }

      @Override
      public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new ProfileConnection();
      }

      @Override
      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      private ProfileConnection(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) {
            throw new NullPointerException();
         } else {
            com.google.protobuf.UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
               boolean done = false;

               while(!done) {
                  int tag = input.readTag();
                  switch(tag) {
                  case 0:
                     done = true;
                     break;
                  case 8: {
                     int rawValue = input.readEnum();
                     Profile value = ProfileConnection.Profile.valueOf(rawValue);
                     if (value == null) {
                        unknownFields.mergeVarintField(1, rawValue);
                     } else {
                        this.bitField0_ |= 1;
                        this.profile_ = rawValue;
                     }
                     break;
                  }
                  case 16: {
                     int rawValue = input.readEnum();
                     State value = ProfileConnection.State.valueOf(rawValue);
                     if (value == null) {
                        unknownFields.mergeVarintField(2, rawValue);
                     } else {
                        this.bitField0_ |= 2;
                        this.state_ = rawValue;
                     }
                     break;
                  }
                  default:
                     if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                        done = true;
                     }
                     break;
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
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return GDIBluetoothClassic.getProfileConnectionDescriptor();
      }

      @Override
      public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return GDIBluetoothClassic.getProfileConnectionFieldAccessorTable().ensureFieldAccessorsInitialized(ProfileConnection.class, Builder.class);
      }

      @Override
      public boolean hasProfile() {
         return (this.bitField0_ & 1) != 0;
      }

      @Override
      public Profile getProfile() {
         Profile result = ProfileConnection.Profile.valueOf(this.profile_);
         return result == null ? ProfileConnection.Profile.HFP : result;
      }

      @Override
      public boolean hasState() {
         return (this.bitField0_ & 2) != 0;
      }

      @Override
      public State getState() {
         State result = ProfileConnection.State.valueOf(this.state_);
         return result == null ? ProfileConnection.State.CONNECTED : result;
      }

      @Override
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

      @Override
      public void writeTo(CodedOutputStream output) throws IOException {
         if ((this.bitField0_ & 1) != 0) {
            output.writeEnum(1, this.profile_);
         }

         if ((this.bitField0_ & 2) != 0) {
            output.writeEnum(2, this.state_);
         }

         this.unknownFields.writeTo(output);
      }

      @Override
      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if ((this.bitField0_ & 1) != 0) {
               size += CodedOutputStream.computeEnumSize(1, this.profile_);
            }

            if ((this.bitField0_ & 2) != 0) {
               size += CodedOutputStream.computeEnumSize(2, this.state_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      @Override
      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof ProfileConnection)) {
            return super.equals(obj);
         } else {
            ProfileConnection other = (ProfileConnection)obj;
            if (this.hasProfile() != other.hasProfile()) {
               return false;
            } else if (this.hasProfile() && this.profile_ != other.profile_) {
               return false;
            } else if (this.hasState() != other.hasState()) {
               return false;
            } else if (this.hasState() && this.state_ != other.state_) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      @Override
      public int hashCode() {
         int hash = this.memoizedHashCode;
         if (hash != 0) {
            return hash;
         } else {
            hash = 779 + getDescriptor().hashCode();
            if (this.hasProfile()) {
               hash = 37 * hash + 1;
               hash = 53 * hash + this.profile_;
            }

            if (this.hasState()) {
               hash = 37 * hash + 2;
               hash = 53 * hash + this.state_;
            }

            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static ProfileConnection parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return (ProfileConnection)PARSER.parseFrom(data);
      }

      public static ProfileConnection parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (ProfileConnection)PARSER.parseFrom(data, extensionRegistry);
      }

      public static ProfileConnection parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return (ProfileConnection)PARSER.parseFrom(data);
      }

      public static ProfileConnection parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (ProfileConnection)PARSER.parseFrom(data, extensionRegistry);
      }

      public static ProfileConnection parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return (ProfileConnection)PARSER.parseFrom(data);
      }

      public static ProfileConnection parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (ProfileConnection)PARSER.parseFrom(data, extensionRegistry);
      }

      public static ProfileConnection parseFrom(InputStream input) throws IOException {
         return (ProfileConnection)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static ProfileConnection parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (ProfileConnection)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static ProfileConnection parseDelimitedFrom(InputStream input) throws IOException {
         return (ProfileConnection)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static ProfileConnection parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (ProfileConnection)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static ProfileConnection parseFrom(CodedInputStream input) throws IOException {
         return (ProfileConnection)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static ProfileConnection parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (ProfileConnection)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      @Override
      public Builder newBuilderForType() {
         return newBuilder();
      }

      public static Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static Builder newBuilder(ProfileConnection prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      @Override
      public Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
      }

      @Override
      public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         Builder builder = new Builder(parent);
         return builder;
      }

      @Override
      public Parser<ProfileConnection> getParserForType() {
         return PARSER;
      }

      @Override
      public ProfileConnection getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static ProfileConnection getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<ProfileConnection> parser() {
         return PARSER;
      }

      public ProfileConnection(GeneratedMessageV3.Builder builder, ProfileConnectionMarker marker) {
         this(builder);
      }

      public static void setProfile2(ProfileConnection message, int value) {
         message.profile_ = value;
      }

      public static void setState3(ProfileConnection message, int value) {
         message.state_ = value;
      }

      public static void setBitField0(ProfileConnection message, int value) {
         message.bitField0_ = value;
      }

      public ProfileConnection(CodedInputStream input, ExtensionRegistryLite extensionRegistry, ProfileConnectionMarker marker) throws InvalidProtocolBufferException {
         this(input, extensionRegistry);
      }

      public static enum Profile implements ProtocolMessageEnum {
         HFP(0),
         A2DP_SINK(1),
         SPP(2);

         public static final int HFP_VALUE = 0;
         public static final int A2DP_SINK_VALUE = 1;
         public static final int SPP_VALUE = 2;
         private static final Internal.EnumLiteMap<Profile> internalValueMap = new Internal.EnumLiteMap<Profile>() {
            @Override
            public Profile findValueByNumber(int number) {
               return ProfileConnection.Profile.forNumber(number);
            }
         };
         private static final Profile[] VALUES = values();
         private final int value;

         @Override
         public final int getNumber() {
            return this.value;
         }

         @Deprecated
         public static Profile valueOf(int value) {
            return forNumber(value);
         }

         public static Profile forNumber(int value) {
            switch (value) {
               case 0:
                  return HFP;
               case 1:
                  return A2DP_SINK;
               case 2:
                  return SPP;
               default:
                  return null;
            }
         }

         public static Internal.EnumLiteMap<Profile> internalGetValueMap() {
            return internalValueMap;
         }

         @Override
         public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.ordinal());
         }

         @Override
         public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
         }

         public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor)ProfileConnection.getDescriptor().getEnumTypes().get(0);
         }

         public static Profile valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
               throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else {
               return VALUES[desc.getIndex()];
            }
         }

         private Profile(int value) {
            this.value = value;
         }
      }

      public static enum State implements ProtocolMessageEnum {
         CONNECTED(0),
         DISCONNECTED(1);

         public static final int CONNECTED_VALUE = 0;
         public static final int DISCONNECTED_VALUE = 1;
         private static final Internal.EnumLiteMap<State> internalValueMap = new Internal.EnumLiteMap<State>() {
            @Override
            public State findValueByNumber(int number) {
               return ProfileConnection.State.forNumber(number);
            }
         };
         private static final State[] VALUES = values();
         private final int value;

         @Override
         public final int getNumber() {
            return this.value;
         }

         @Deprecated
         public static State valueOf(int value) {
            return forNumber(value);
         }

         public static State forNumber(int value) {
            switch (value) {
               case 0:
                  return CONNECTED;
               case 1:
                  return DISCONNECTED;
               default:
                  return null;
            }
         }

         public static Internal.EnumLiteMap<State> internalGetValueMap() {
            return internalValueMap;
         }

         @Override
         public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.ordinal());
         }

         @Override
         public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
         }

         public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor)ProfileConnection.getDescriptor().getEnumTypes().get(1);
         }

         public static State valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
               throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else {
               return VALUES[desc.getIndex()];
            }
         }

         private State(int value) {
            this.value = value;
         }
      }

      public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements ProfileConnectionOrBuilder {
         private int bitField0_;
         private int profile_;
         private int state_;

         public static final Descriptors.Descriptor getDescriptor() {
            return GDIBluetoothClassic.getProfileConnectionDescriptor();
         }

         @Override
         public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GDIBluetoothClassic.getProfileConnectionFieldAccessorTable().ensureFieldAccessorsInitialized(ProfileConnection.class, Builder.class);
         }

         private Builder() {
            this.profile_ = 0;
            this.state_ = 0;
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.profile_ = 0;
            this.state_ = 0;
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (ProfileConnection.alwaysUseFieldBuilders) {
            }

         }

         @Override
         public Builder clear() {
            super.clear();
            this.profile_ = 0;
            this.bitField0_ &= -2;
            this.state_ = 0;
            this.bitField0_ &= -3;
            return this;
         }

         @Override
         public Descriptors.Descriptor getDescriptorForType() {
            return GDIBluetoothClassic.getProfileConnectionDescriptor();
         }

         @Override
         public ProfileConnection getDefaultInstanceForType() {
            return ProfileConnection.getDefaultInstance();
         }

         @Override
         public ProfileConnection build() {
            ProfileConnection result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         @Override
         public ProfileConnection buildPartial() {
            ProfileConnection result = new ProfileConnection(this);
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = (from_bitField0_ & 1) != 0 ? 1 : 0;
            ProfileConnection.setProfile2(result, this.profile_);
            if ((from_bitField0_ & 2) != 0) {
               to_bitField0_ |= 2;
            }

            ProfileConnection.setState3(result, this.state_);
            ProfileConnection.setBitField0(result, to_bitField0_);
            this.onBuilt();
            return result;
         }

         @Override
         public Builder clone() {
            return (Builder)super.clone();
         }

         @Override
         public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder)super.setField(field, value);
         }

         @Override
         public Builder clearField(Descriptors.FieldDescriptor field) {
            return (Builder)super.clearField(field);
         }

         @Override
         public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (Builder)super.clearOneof(oneof);
         }

         @Override
         public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Builder)super.setRepeatedField(field, index, value);
         }

         @Override
         public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder)super.addRepeatedField(field, value);
         }

         @Override
         public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
         }

         @Override
         public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
         }

         @Override
         public Builder mergeFrom(Message other) {
            if (other instanceof ProfileConnection) {
               return this.mergeFrom((ProfileConnection)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public Builder mergeFrom(ProfileConnection other) {
            if (other == ProfileConnection.getDefaultInstance()) {
               return this;
            } else {
               if (other.hasProfile()) {
                  this.setProfile(other.getProfile());
               }

               if (other.hasState()) {
                  this.setState(other.getState());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         @Override
         public final boolean isInitialized() {
            return true;
         }

         @Override
         public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            ProfileConnection parsedMessage = null;

            try {
               parsedMessage = (ProfileConnection)ProfileConnection.PARSER.parsePartialFrom(input, extensionRegistry);
               return this;
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (ProfileConnection)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }
         }

         @Override
         public boolean hasProfile() {
            return (this.bitField0_ & 1) != 0;
         }

         @Override
         public Profile getProfile() {
            Profile result = ProfileConnection.Profile.valueOf(this.profile_);
            return result == null ? ProfileConnection.Profile.HFP : result;
         }

         public Builder setProfile(Profile value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 1;
               this.profile_ = value.getNumber();
               this.onChanged();
               return this;
            }
         }

         public Builder clearProfile() {
            this.bitField0_ &= -2;
            this.profile_ = 0;
            this.onChanged();
            return this;
         }

         @Override
         public boolean hasState() {
            return (this.bitField0_ & 2) != 0;
         }

         @Override
         public State getState() {
            State result = ProfileConnection.State.valueOf(this.state_);
            return result == null ? ProfileConnection.State.CONNECTED : result;
         }

         public Builder setState(State value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 2;
               this.state_ = value.getNumber();
               this.onChanged();
               return this;
            }
         }

         public Builder clearState() {
            this.bitField0_ &= -3;
            this.state_ = 0;
            this.onChanged();
            return this;
         }

         public Builder(GeneratedMessageV3.BuilderParent parent, ProfileConnectionBuilderMarker marker) {
            this(parent);
         }

         public Builder(ProfileConnectionBuilderMarker marker) {
            this();
         }
      }
   }

   public interface StateChangeOrBuilder extends MessageOrBuilder {
      boolean hasConnectionIdentifier();

      ByteString getConnectionIdentifier();

      boolean hasConnection();

      ProfileConnection getConnection();

      ProfileConnectionOrBuilder getConnectionOrBuilder();

      boolean hasHandsfree();

      Handsfree getHandsfree();

      HandsfreeOrBuilder getHandsfreeOrBuilder();
   }

   public static final class StateChange extends GeneratedMessageV3 implements StateChangeOrBuilder {
      private static final long serialVersionUID = 0L;
      private int bitField0_;
      public static final int CONNECTION_IDENTIFIER_FIELD_NUMBER = 1;
      private ByteString connectionIdentifier_;
      public static final int CONNECTION_FIELD_NUMBER = 2;
      private ProfileConnection connection_;
      public static final int HANDSFREE_FIELD_NUMBER = 3;
      private Handsfree handsfree_;
      private byte memoizedIsInitialized;
      private static final StateChange DEFAULT_INSTANCE = new StateChange();
      @Deprecated
      public static final Parser<StateChange> PARSER = new AbstractParser<StateChange>() {
         @Override
         public StateChange parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new StateChange(input, extensionRegistry);
         }
      };
      public static final int STATE_CHANGE_FIELD_NUMBER = 1005;
      public static final GeneratedMessage.GeneratedExtension<GDIEventSharingProto.AlertNotification, StateChange> stateChange;

      private StateChange(GeneratedMessageV3.Builder<?> builder) {
         super(builder);
         this.memoizedIsInitialized = -1;
      }

      private StateChange() {
         this.memoizedIsInitialized = -1;
         this.connectionIdentifier_ = ByteString.EMPTY;
      }

      @Override
      public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
         return new StateChange();
      }

      @Override
      public final UnknownFieldSet getUnknownFields() {
         return this.unknownFields;
      }

      private StateChange(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         this();
         if (extensionRegistry == null) {
            throw new NullPointerException();
         } else {
            com.google.protobuf.UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
               boolean done = false;

               while(!done) {
                  int tag = input.readTag();
                  switch(tag) {
                  case 0:
                     done = true;
                     break;
                  case 10:
                     this.bitField0_ |= 1;
                     this.connectionIdentifier_ = input.readBytes();
                     break;
                  case 18: {
                     ProfileConnection.Builder subBuilder = null;
                     if ((this.bitField0_ & 2) != 0) {
                        subBuilder = this.connection_.toBuilder();
                     }

                     this.connection_ = (ProfileConnection)input.readMessage(ProfileConnection.PARSER, extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeFrom(this.connection_);
                        this.connection_ = subBuilder.buildPartial();
                     }

                     this.bitField0_ |= 2;
                     break;
                  }
                  case 26: {
                     Handsfree.Builder subBuilder = null;
                     if ((this.bitField0_ & 4) != 0) {
                        subBuilder = this.handsfree_.toBuilder();
                     }

                     this.handsfree_ = (Handsfree)input.readMessage(Handsfree.PARSER, extensionRegistry);
                     if (subBuilder != null) {
                        subBuilder.mergeFrom(this.handsfree_);
                        this.handsfree_ = subBuilder.buildPartial();
                     }

                     this.bitField0_ |= 4;
                     break;
                  }
                  default:
                     if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                        done = true;
                     }
                     break;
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
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return GDIBluetoothClassic.getStateChangeDescriptor();
      }

      @Override
      public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return GDIBluetoothClassic.getStateChangeFieldAccessorTable().ensureFieldAccessorsInitialized(StateChange.class, Builder.class);
      }

      @Override
      public boolean hasConnectionIdentifier() {
         return (this.bitField0_ & 1) != 0;
      }

      @Override
      public ByteString getConnectionIdentifier() {
         return this.connectionIdentifier_;
      }

      @Override
      public boolean hasConnection() {
         return (this.bitField0_ & 2) != 0;
      }

      @Override
      public ProfileConnection getConnection() {
         return this.connection_ == null ? ProfileConnection.getDefaultInstance() : this.connection_;
      }

      @Override
      public ProfileConnectionOrBuilder getConnectionOrBuilder() {
         return this.connection_ == null ? ProfileConnection.getDefaultInstance() : this.connection_;
      }

      @Override
      public boolean hasHandsfree() {
         return (this.bitField0_ & 4) != 0;
      }

      @Override
      public Handsfree getHandsfree() {
         return this.handsfree_ == null ? Handsfree.getDefaultInstance() : this.handsfree_;
      }

      @Override
      public HandsfreeOrBuilder getHandsfreeOrBuilder() {
         return this.handsfree_ == null ? Handsfree.getDefaultInstance() : this.handsfree_;
      }

      @Override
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

      @Override
      public void writeTo(CodedOutputStream output) throws IOException {
         if ((this.bitField0_ & 1) != 0) {
            output.writeBytes(1, this.connectionIdentifier_);
         }

         if ((this.bitField0_ & 2) != 0) {
            output.writeMessage(2, this.getConnection());
         }

         if ((this.bitField0_ & 4) != 0) {
            output.writeMessage(3, this.getHandsfree());
         }

         this.unknownFields.writeTo(output);
      }

      @Override
      public int getSerializedSize() {
         int size = this.memoizedSize;
         if (size != -1) {
            return size;
         } else {
            size = 0;
            if ((this.bitField0_ & 1) != 0) {
               size += CodedOutputStream.computeBytesSize(1, this.connectionIdentifier_);
            }

            if ((this.bitField0_ & 2) != 0) {
               size += CodedOutputStream.computeMessageSize(2, this.getConnection());
            }

            if ((this.bitField0_ & 4) != 0) {
               size += CodedOutputStream.computeMessageSize(3, this.getHandsfree());
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
         }
      }

      @Override
      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof StateChange)) {
            return super.equals(obj);
         } else {
            StateChange other = (StateChange)obj;
            if (this.hasConnectionIdentifier() != other.hasConnectionIdentifier()) {
               return false;
            } else if (this.hasConnectionIdentifier() && !this.getConnectionIdentifier().equals(other.getConnectionIdentifier())) {
               return false;
            } else if (this.hasConnection() != other.hasConnection()) {
               return false;
            } else if (this.hasConnection() && !this.getConnection().equals(other.getConnection())) {
               return false;
            } else if (this.hasHandsfree() != other.hasHandsfree()) {
               return false;
            } else if (this.hasHandsfree() && !this.getHandsfree().equals(other.getHandsfree())) {
               return false;
            } else {
               return this.unknownFields.equals(other.unknownFields);
            }
         }
      }

      @Override
      public int hashCode() {
         int hash = this.memoizedHashCode;
         if (hash != 0) {
            return hash;
         } else {
            hash = 779 + getDescriptor().hashCode();
            if (this.hasConnectionIdentifier()) {
               hash = 37 * hash + 1;
               hash = 53 * hash + this.getConnectionIdentifier().hashCode();
            }

            if (this.hasConnection()) {
               hash = 37 * hash + 2;
               hash = 53 * hash + this.getConnection().hashCode();
            }

            if (this.hasHandsfree()) {
               hash = 37 * hash + 3;
               hash = 53 * hash + this.getHandsfree().hashCode();
            }

            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
         }
      }

      public static StateChange parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
         return (StateChange)PARSER.parseFrom(data);
      }

      public static StateChange parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (StateChange)PARSER.parseFrom(data, extensionRegistry);
      }

      public static StateChange parseFrom(ByteString data) throws InvalidProtocolBufferException {
         return (StateChange)PARSER.parseFrom(data);
      }

      public static StateChange parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (StateChange)PARSER.parseFrom(data, extensionRegistry);
      }

      public static StateChange parseFrom(byte[] data) throws InvalidProtocolBufferException {
         return (StateChange)PARSER.parseFrom(data);
      }

      public static StateChange parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return (StateChange)PARSER.parseFrom(data, extensionRegistry);
      }

      public static StateChange parseFrom(InputStream input) throws IOException {
         return (StateChange)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static StateChange parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (StateChange)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      public static StateChange parseDelimitedFrom(InputStream input) throws IOException {
         return (StateChange)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static StateChange parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (StateChange)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }

      public static StateChange parseFrom(CodedInputStream input) throws IOException {
         return (StateChange)GeneratedMessageV3.parseWithIOException(PARSER, input);
      }

      public static StateChange parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         return (StateChange)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      @Override
      public Builder newBuilderForType() {
         return newBuilder();
      }

      public static Builder newBuilder() {
         return DEFAULT_INSTANCE.toBuilder();
      }

      public static Builder newBuilder(StateChange prototype) {
         return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }

      @Override
      public Builder toBuilder() {
         return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
      }

      @Override
      public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
         Builder builder = new Builder(parent);
         return builder;
      }

      @Override
      public Parser<StateChange> getParserForType() {
         return PARSER;
      }

      @Override
      public StateChange getDefaultInstanceForType() {
         return DEFAULT_INSTANCE;
      }

      public static StateChange getDefaultInstance() {
         return DEFAULT_INSTANCE;
      }

      public static Parser<StateChange> parser() {
         return PARSER;
      }

      public StateChange(GeneratedMessageV3.Builder builder, StateChangeMarker marker) {
         this(builder);
      }

      public static void setConnectionIdentifier2(StateChange message, ByteString value) {
         message.connectionIdentifier_ = value;
      }

      public static void setConnection2(StateChange message, ProfileConnection value) {
         message.connection_ = value;
      }

      public static void setHandsfree2(StateChange message, Handsfree value) {
         message.handsfree_ = value;
      }

      public static void setBitField0(StateChange message, int value) {
         message.bitField0_ = value;
      }

      public StateChange(CodedInputStream input, ExtensionRegistryLite extensionRegistry, StateChangeMarker marker) throws InvalidProtocolBufferException {
         this(input, extensionRegistry);
      }

      static {
         stateChange = GeneratedMessage.newMessageScopedGeneratedExtension(StateChange.getDefaultInstance(), 0, StateChange.class, StateChange.getDefaultInstance());
      }

      public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements StateChangeOrBuilder {
         private int bitField0_;
         private ByteString connectionIdentifier_;
         private ProfileConnection connection_;
         private SingleFieldBuilderV3<ProfileConnection, ProfileConnection.Builder, ProfileConnectionOrBuilder> connectionBuilder_;
         private Handsfree handsfree_;
         private SingleFieldBuilderV3<Handsfree, Handsfree.Builder, HandsfreeOrBuilder> handsfreeBuilder_;

         public static final Descriptors.Descriptor getDescriptor() {
            return GDIBluetoothClassic.getStateChangeDescriptor();
         }

         @Override
         public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GDIBluetoothClassic.getStateChangeFieldAccessorTable().ensureFieldAccessorsInitialized(StateChange.class, Builder.class);
         }

         private Builder() {
            this.connectionIdentifier_ = ByteString.EMPTY;
            this.maybeForceBuilderInitialization();
         }

         private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.connectionIdentifier_ = ByteString.EMPTY;
            this.maybeForceBuilderInitialization();
         }

         private void maybeForceBuilderInitialization() {
            if (StateChange.alwaysUseFieldBuilders) {
               this.getConnectionFieldBuilder();
               this.getHandsfreeFieldBuilder();
            }

         }

         @Override
         public Builder clear() {
            super.clear();
            this.connectionIdentifier_ = ByteString.EMPTY;
            this.bitField0_ &= -2;
            if (this.connectionBuilder_ == null) {
               this.connection_ = null;
            } else {
               this.connectionBuilder_.clear();
            }

            this.bitField0_ &= -3;
            if (this.handsfreeBuilder_ == null) {
               this.handsfree_ = null;
            } else {
               this.handsfreeBuilder_.clear();
            }

            this.bitField0_ &= -5;
            return this;
         }

         @Override
         public Descriptors.Descriptor getDescriptorForType() {
            return GDIBluetoothClassic.getStateChangeDescriptor();
         }

         @Override
         public StateChange getDefaultInstanceForType() {
            return StateChange.getDefaultInstance();
         }

         @Override
         public StateChange build() {
            StateChange result = this.buildPartial();
            if (!result.isInitialized()) {
               throw newUninitializedMessageException(result);
            } else {
               return result;
            }
         }

         @Override
         public StateChange buildPartial() {
            StateChange result = new StateChange(this);
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = (from_bitField0_ & 1) != 0 ? 1 : 0;
            StateChange.setConnectionIdentifier2(result, this.connectionIdentifier_);
            if ((from_bitField0_ & 2) != 0) {
               if (this.connectionBuilder_ == null) {
                  StateChange.setConnection2(result, this.connection_);
               } else {
                  StateChange.setConnection2(result, (ProfileConnection)this.connectionBuilder_.build());
               }

               to_bitField0_ |= 2;
            }

            if ((from_bitField0_ & 4) != 0) {
               if (this.handsfreeBuilder_ == null) {
                  StateChange.setHandsfree2(result, this.handsfree_);
               } else {
                  StateChange.setHandsfree2(result, (Handsfree)this.handsfreeBuilder_.build());
               }

               to_bitField0_ |= 4;
            }

            StateChange.setBitField0(result, to_bitField0_);
            this.onBuilt();
            return result;
         }

         @Override
         public Builder clone() {
            return (Builder)super.clone();
         }

         @Override
         public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder)super.setField(field, value);
         }

         @Override
         public Builder clearField(Descriptors.FieldDescriptor field) {
            return (Builder)super.clearField(field);
         }

         @Override
         public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (Builder)super.clearOneof(oneof);
         }

         @Override
         public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Builder)super.setRepeatedField(field, index, value);
         }

         @Override
         public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder)super.addRepeatedField(field, value);
         }

         @Override
         public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
         }

         @Override
         public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
         }

         @Override
         public Builder mergeFrom(Message other) {
            if (other instanceof StateChange) {
               return this.mergeFrom((StateChange)other);
            } else {
               super.mergeFrom(other);
               return this;
            }
         }

         public Builder mergeFrom(StateChange other) {
            if (other == StateChange.getDefaultInstance()) {
               return this;
            } else {
               if (other.hasConnectionIdentifier()) {
                  this.setConnectionIdentifier(other.getConnectionIdentifier());
               }

               if (other.hasConnection()) {
                  this.mergeConnection(other.getConnection());
               }

               if (other.hasHandsfree()) {
                  this.mergeHandsfree(other.getHandsfree());
               }

               this.mergeUnknownFields(other.unknownFields);
               this.onChanged();
               return this;
            }
         }

         @Override
         public final boolean isInitialized() {
            return true;
         }

         @Override
         public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            StateChange parsedMessage = null;

            try {
               parsedMessage = (StateChange)StateChange.PARSER.parsePartialFrom(input, extensionRegistry);
               return this;
            } catch (InvalidProtocolBufferException e) {
               parsedMessage = (StateChange)e.getUnfinishedMessage();
               throw e.unwrapIOException();
            } finally {
               if (parsedMessage != null) {
                  this.mergeFrom(parsedMessage);
               }

            }
         }

         @Override
         public boolean hasConnectionIdentifier() {
            return (this.bitField0_ & 1) != 0;
         }

         @Override
         public ByteString getConnectionIdentifier() {
            return this.connectionIdentifier_;
         }

         public Builder setConnectionIdentifier(ByteString value) {
            if (value == null) {
               throw new NullPointerException();
            } else {
               this.bitField0_ |= 1;
               this.connectionIdentifier_ = value;
               this.onChanged();
               return this;
            }
         }

         public Builder clearConnectionIdentifier() {
            this.bitField0_ &= -2;
            this.connectionIdentifier_ = StateChange.getDefaultInstance().getConnectionIdentifier();
            this.onChanged();
            return this;
         }

         @Override
         public boolean hasConnection() {
            return (this.bitField0_ & 2) != 0;
         }

         @Override
         public ProfileConnection getConnection() {
            if (this.connectionBuilder_ == null) {
               return this.connection_ == null ? ProfileConnection.getDefaultInstance() : this.connection_;
            } else {
               return (ProfileConnection)this.connectionBuilder_.getMessage();
            }
         }

         public Builder setConnection(ProfileConnection value) {
            if (this.connectionBuilder_ == null) {
               if (value == null) {
                  throw new NullPointerException();
               }

               this.connection_ = value;
               this.onChanged();
            } else {
               this.connectionBuilder_.setMessage(value);
            }

            this.bitField0_ |= 2;
            return this;
         }

         public Builder setConnection(ProfileConnection.Builder builderForValue) {
            if (this.connectionBuilder_ == null) {
               this.connection_ = builderForValue.build();
               this.onChanged();
            } else {
               this.connectionBuilder_.setMessage(builderForValue.build());
            }

            this.bitField0_ |= 2;
            return this;
         }

         public Builder mergeConnection(ProfileConnection value) {
            if (this.connectionBuilder_ == null) {
               if ((this.bitField0_ & 2) != 0 && this.connection_ != null && this.connection_ != ProfileConnection.getDefaultInstance()) {
                  this.connection_ = ProfileConnection.newBuilder(this.connection_).mergeFrom(value).buildPartial();
               } else {
                  this.connection_ = value;
               }

               this.onChanged();
            } else {
               this.connectionBuilder_.mergeFrom(value);
            }

            this.bitField0_ |= 2;
            return this;
         }

         public Builder clearConnection() {
            if (this.connectionBuilder_ == null) {
               this.connection_ = null;
               this.onChanged();
            } else {
               this.connectionBuilder_.clear();
            }

            this.bitField0_ &= -3;
            return this;
         }

         public ProfileConnection.Builder getConnectionBuilder() {
            this.bitField0_ |= 2;
            this.onChanged();
            return (ProfileConnection.Builder)this.getConnectionFieldBuilder().getBuilder();
         }

         @Override
         public ProfileConnectionOrBuilder getConnectionOrBuilder() {
            if (this.connectionBuilder_ != null) {
               return (ProfileConnectionOrBuilder)this.connectionBuilder_.getMessageOrBuilder();
            } else {
               return this.connection_ == null ? ProfileConnection.getDefaultInstance() : this.connection_;
            }
         }

         private SingleFieldBuilderV3<ProfileConnection, ProfileConnection.Builder, ProfileConnectionOrBuilder> getConnectionFieldBuilder() {
            if (this.connectionBuilder_ == null) {
               this.connectionBuilder_ = new SingleFieldBuilderV3<>(this.getConnection(), this.getParentForChildren(), this.isClean());
               this.connection_ = null;
            }

            return this.connectionBuilder_;
         }

         @Override
         public boolean hasHandsfree() {
            return (this.bitField0_ & 4) != 0;
         }

         @Override
         public Handsfree getHandsfree() {
            if (this.handsfreeBuilder_ == null) {
               return this.handsfree_ == null ? Handsfree.getDefaultInstance() : this.handsfree_;
            } else {
               return (Handsfree)this.handsfreeBuilder_.getMessage();
            }
         }

         public Builder setHandsfree(Handsfree value) {
            if (this.handsfreeBuilder_ == null) {
               if (value == null) {
                  throw new NullPointerException();
               }

               this.handsfree_ = value;
               this.onChanged();
            } else {
               this.handsfreeBuilder_.setMessage(value);
            }

            this.bitField0_ |= 4;
            return this;
         }

         public Builder setHandsfree(Handsfree.Builder builderForValue) {
            if (this.handsfreeBuilder_ == null) {
               this.handsfree_ = builderForValue.build();
               this.onChanged();
            } else {
               this.handsfreeBuilder_.setMessage(builderForValue.build());
            }

            this.bitField0_ |= 4;
            return this;
         }

         public Builder mergeHandsfree(Handsfree value) {
            if (this.handsfreeBuilder_ == null) {
               if ((this.bitField0_ & 4) != 0 && this.handsfree_ != null && this.handsfree_ != Handsfree.getDefaultInstance()) {
                  this.handsfree_ = Handsfree.newBuilder(this.handsfree_).mergeFrom(value).buildPartial();
               } else {
                  this.handsfree_ = value;
               }

               this.onChanged();
            } else {
               this.handsfreeBuilder_.mergeFrom(value);
            }

            this.bitField0_ |= 4;
            return this;
         }

         public Builder clearHandsfree() {
            if (this.handsfreeBuilder_ == null) {
               this.handsfree_ = null;
               this.onChanged();
            } else {
               this.handsfreeBuilder_.clear();
            }

            this.bitField0_ &= -5;
            return this;
         }

         public Handsfree.Builder getHandsfreeBuilder() {
            this.bitField0_ |= 4;
            this.onChanged();
            return (Handsfree.Builder)this.getHandsfreeFieldBuilder().getBuilder();
         }

         @Override
         public HandsfreeOrBuilder getHandsfreeOrBuilder() {
            if (this.handsfreeBuilder_ != null) {
               return (HandsfreeOrBuilder)this.handsfreeBuilder_.getMessageOrBuilder();
            } else {
               return this.handsfree_ == null ? Handsfree.getDefaultInstance() : this.handsfree_;
            }
         }

         private SingleFieldBuilderV3<Handsfree, Handsfree.Builder, HandsfreeOrBuilder> getHandsfreeFieldBuilder() {
            if (this.handsfreeBuilder_ == null) {
               this.handsfreeBuilder_ = new SingleFieldBuilderV3<>(this.getHandsfree(), this.getParentForChildren(), this.isClean());
               this.handsfree_ = null;
            }

            return this.handsfreeBuilder_;
         }

         public Builder(GeneratedMessageV3.BuilderParent parent, StateChangeBuilderMarker marker) {
            this(parent);
         }

         public Builder(StateChangeBuilderMarker marker) {
            this();
         }
      }
   }
}
