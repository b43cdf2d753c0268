package com.garmin.net.omtanalytics.impl.upload;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class BclProto {

  public static final Descriptors.Descriptor dateTimeDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable dateTimeFieldAccessorTable;
  public static Descriptors.FileDescriptor fileDescriptor;

  static {
    String[] descriptorData = {
        "\n\tbcl.proto\u0012\u0014Garmin.Analytics.Omt\"k\n\bDateTime\u0012\u0012\n\u0005val"
            + "ue\u0018\u0001 \u0001(\u0012H\u0000\u0088\u0001\u0001\u00127\n\u0005scale\u0018\u0002 \u0001(\u000e"
            + "2#.Garmin.Analytics.Omt.TimeSpanScaleH\u0001\u0088\u0001\u0001B\b\n\u0006_va"
            + "lueB\b\n\u0006_scale*g\n\rTimeSpanScale\u0012\b\n\u0004DAYS\u0010\u0000\u0012\t\n\u0005HOU"
            + "RS\u0010\u0001\u0012\u000b\n\u0007MINUTES\u0010\u0002\u0012\u000b\n\u0007SECONDS\u0010\u0003\u0012\u0010"
            + "\n\fMILLISECONDS\u0010\u0004\u0012\t\n\u0005TICKS\u0010\u0005\u0012\n\n\u0006MINMAX\u0010\u000fB3\n'com"
            + ".garmin.net.omtanalytics.impl.uploadB\bBclProtob\u0006proto3"
    };

    fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[]{});

    dateTimeDescriptor = getFileDescriptor().getMessageTypes().get(0);
    dateTimeFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        dateTimeDescriptor,
        new String[]{"Value", "Scale", "Value", "Scale"});
  }

  public static Descriptors.Descriptor getDateTimeDescriptor() {
    return dateTimeDescriptor;
  }

  public static GeneratedMessageV3.FieldAccessorTable getDateTimeFieldAccessorTable() {
    return dateTimeFieldAccessorTable;
  }

  public static Descriptors.FileDescriptor getFileDescriptor() {
    return fileDescriptor;
  }

  /**
   * Protobuf enum {@code TimeSpanScale}
   */
  public enum TimeSpanScale implements ProtocolMessageEnum {

    DAYS(0),
    HOURS(1),
    MINUTES(2),
    SECONDS(3),
    MILLISECONDS(4),
    TICKS(5),
    MINMAX(15),
    UNRECOGNIZED(-1);

    public static final int DAYS_VALUE = 0;
    public static final int HOURS_VALUE = 1;
    public static final int MINUTES_VALUE = 2;
    public static final int SECONDS_VALUE = 3;
    public static final int MILLISECONDS_VALUE = 4;
    public static final int TICKS_VALUE = 5;
    public static final int MINMAX_VALUE = 15;
    private static final Internal.EnumLiteMap<TimeSpanScale> internalValueMap = new Internal.EnumLiteMap<>() {
      @Override
      public TimeSpanScale findValueByNumber(int number) {
        return TimeSpanScale.forNumber(number);
      }
    };
    private static final TimeSpanScale[] VALUES = values();
    private final int value;

    TimeSpanScale(int value) {
      this.value = value;
    }

    public static TimeSpanScale forNumber(int value) {
      switch (value) {
        case 0:
          return DAYS;
        case 1:
          return HOURS;
        case 2:
          return MINUTES;
        case 3:
          return SECONDS;
        case 4:
          return MILLISECONDS;
        case 5:
          return TICKS;
        case 15:
          return MINMAX;
        default:
          return null;
      }
    }

    public static final Descriptors.EnumDescriptor getDescriptor() {
      return BclProto.getFileDescriptor().getEnumTypes().get(0);
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static TimeSpanScale valueOf(int value) {
      return forNumber(value);
    }

    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    @Override
    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
      if (this == UNRECOGNIZED) {
        throw new IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      return getDescriptor().getValues().get(ordinal());
    }

    @Override
    public final Descriptors.EnumDescriptor getDescriptorForType() {
      return getDescriptor();
    }
  }


  /**
   * Protobuf type {@code DateTime}
   */
  public static final class DateTime extends
      GeneratedMessageV3 implements
      MessageOrBuilder {
    private static final long serialVersionUID = 0L;
    /**
     * <code>optional sint64 value = 1;</code>
     */
    private long value_;
    /**
     * <code>optional TimeSpanScale scale = 2;</code>
     */
    private int scale_;
    /**
     * Presence bits: 1 for value, 2 for scale.
     */
    private int bitField0_;
    private byte memoizedIsInitialized = -1;

    // Use DateTime.newBuilder() to construct.
    public DateTime(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }

    private DateTime() {
      scale_ = 0;
    }

    public DateTime(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 8: {
              bitField0_ |= 0x00000001;
              value_ = input.readSInt64();
              break;
            }
            case 16: {
              int rawValue = input.readEnum();

              bitField0_ |= 0x00000002;
              scale_ = rawValue;
              break;
            }
            default: {
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
      } finally {
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }

    public static Parser<DateTime> parser() {
      return PARSER;
    }

    public static final Descriptors.Descriptor getDescriptor() {
      return BclProto.getDateTimeDescriptor();
    }

    public static DateTime getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static DateTimeBuilder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static DateTimeBuilder newBuilderFrom(DateTime prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFromDateTime(prototype);
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return BclProto.getDateTimeFieldAccessorTable()
          .ensureFieldAccessorsInitialized(DateTime.class, DateTimeBuilder.class);
    }

    /**
     * <code>optional sint64 value = 1;</code>
     *
     * @return The value.
     */
    public long getValue() {
      return value_;
    }

    /**
     * <code>optional sint64 value = 1;</code>
     *
     * @return Whether the value field is set.
     */
    public boolean hasValue() {
      return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * <code>optional TimeSpanScale scale = 2;</code>
     *
     * @return The scale.
     */
    public TimeSpanScale getScale() {
      TimeSpanScale result = TimeSpanScale.forNumber(scale_);
      return result == null ? TimeSpanScale.UNRECOGNIZED : result;
    }

    /**
     * <code>optional TimeSpanScale scale = 2;</code>
     *
     * @return Whether the scale field is set.
     */
    public boolean hasScale() {
      return ((bitField0_ & 0x00000002) != 0);
    }

    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) {
        return true;
      }
      if (isInitialized == 0) {
        return false;
      }

      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
      if (((bitField0_ & 0x00000001) != 0)) {
        output.writeSInt64(1, value_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        output.writeEnum(2, scale_);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) {
        return size;
      }

      size = 0;
      if (((bitField0_ & 0x00000001) != 0)) {
        size += CodedOutputStream
            .computeSInt64Size(1, value_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        size += CodedOutputStream
            .computeEnumSize(2, scale_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
        return true;
      }
      if (!(obj instanceof DateTime)) {
        return super.equals(obj);
      }
      DateTime other = (DateTime) obj;

      if (hasValue() != other.hasValue()) {
        return false;
      }
      if (hasValue()) {
        if (getValue()
            != other.getValue()) {
          return false;
        }
      }
      if (hasScale() != other.hasScale()) {
        return false;
      }
      if (hasScale()) {
        if (scale_ != other.scale_) {
          return false;
        }
      }
      if (!unknownFields.equals(other.unknownFields)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      if (hasValue()) {
        hash = (37 * hash) + 1;
        hash = (53 * hash) + Internal.hashLong(
            getValue());
      }
      if (hasScale()) {
        hash = (37 * hash) + 2;
        hash = (53 * hash) + scale_;
      }
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    @Override
    public DateTimeBuilder newBuilderForType() {
      return newBuilder();
    }

    @Override
    public DateTimeBuilder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new DateTimeBuilder() : new DateTimeBuilder().mergeFromDateTime(this);
    }

    @Override
    public DateTimeBuilder newBuilderForType(
        GeneratedMessageV3.BuilderParent parent) {
      return new DateTimeBuilder(parent);
    }

    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
      return new DateTime();
    }

    @Override
    public DateTime getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

    @Override
    public Parser<DateTime> getParserForType() {
      return PARSER;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
      return unknownFields;
    }

    /**
     * Protobuf type {@code DateTime}
     */
    public static final class DateTimeBuilder extends
        GeneratedMessageV3.Builder<DateTimeBuilder> implements
        MessageOrBuilder {
      public int bitField0;

      public long value;

      public int scale = 0;

      // Construct using DateTime.newBuilder()
      public DateTimeBuilder() {
        maybeForceBuilderInitialization();
      }

      public DateTimeBuilder(
          GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }

      @Override
      public FieldAccessorTable internalGetFieldAccessorTable() {
        return BclProto.getDateTimeFieldAccessorTable()
            .ensureFieldAccessorsInitialized(
                DateTime.class, DateTimeBuilder.class);
      }

      public final void maybeForceBuilderInitialization() {
        if (GeneratedMessageV3
            .alwaysUseFieldBuilders) {
        }
      }

      @Override
      public DateTimeBuilder clear() {
        super.clear();
        value = 0L;
        bitField0 = (bitField0 & ~0x00000001);
        scale = 0;
        bitField0 = (bitField0 & ~0x00000002);
        return this;
      }

      @Override
      public Descriptors.Descriptor getDescriptorForType() {
        return BclProto.getDateTimeDescriptor();
      }

      @Override
      public DateTime getDefaultInstanceForType() {
        return DateTime.getDefaultInstance();
      }

      @Override
      public DateTime build() {
        DateTime result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public DateTime buildPartial() {
        DateTime result = new DateTime(this);
        int from_bitField0_ = bitField0;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) != 0)) {
          result.value_ = value;
          to_bitField0_ |= 0x00000001;
        }
        if (((from_bitField0_ & 0x00000002) != 0)) {
          to_bitField0_ |= 0x00000002;
        }
        result.scale_ = scale;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      @Override
      public DateTimeBuilder clone() {
        return super.clone();
      }

      @Override
      public DateTimeBuilder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }

      @Override
      public DateTimeBuilder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }

      @Override
      public DateTimeBuilder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }

      @Override
      public DateTimeBuilder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index,
          Object value) {
        return super.setRepeatedField(field, index, value);
      }

      @Override
      public DateTimeBuilder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }

      @Override
      public DateTimeBuilder mergeFrom(Message other) {
        if (other instanceof DateTime) {
          return mergeFromDateTime((DateTime) other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public DateTimeBuilder mergeFromDateTime(DateTime other) {
        if (other == DateTime.getDefaultInstance()) {
          return this;
        }
        if (other.hasValue()) {
          setValue(other.getValue());
        }
        if (other.hasScale()) {
          setScaleValue(other.scale_);
        }
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public DateTimeBuilder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        DateTime parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (DateTime) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFromDateTime(parsedMessage);
          }
        }
        return this;
      }

      /**
       * <code>optional sint64 value = 1;</code>
       *
       * @param value The value to set.
       * @return This builder for chaining.
       */
      public DateTimeBuilder setValue(long value) {
        this.value = value;
        bitField0 |= 0x00000001;
        onChanged();
        return this;
      }

      /**
       * <code>optional TimeSpanScale scale = 2;</code>
       *
       * @param value The scale to set.
       * @return This builder for chaining.
       */
      public DateTimeBuilder setScale(TimeSpanScale value) {
        value.getClass();
        bitField0 |= 0x00000002;
        scale = value.getNumber();
        onChanged();
        return this;
      }

      /**
       * <code>optional TimeSpanScale scale = 2;</code>
       *
       * @param value The enum numeric value on the wire for scale to set.
       * @return This builder for chaining.
       */
      public DateTimeBuilder setScaleValue(int value) {
        bitField0 |= 0x00000002;
        scale = value;
        onChanged();
        return this;
      }

      @Override
      public final DateTimeBuilder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final DateTimeBuilder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }
    }

    public static final DateTime DEFAULT_INSTANCE;

    static {
      DEFAULT_INSTANCE = new DateTime();
    }

    public static final Parser<DateTime> PARSER =
        new AbstractParser<>() {
          @Override
          public DateTime parsePartialFrom(CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
            return new DateTime(input, extensionRegistry);
          }
        };
  }
}
