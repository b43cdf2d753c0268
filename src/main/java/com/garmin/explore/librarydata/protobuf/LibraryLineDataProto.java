package com.garmin.explore.librarydata.protobuf;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class LibraryLineDataProto {
    public static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0015LibraryLineData.proto\"\u00eb\u0007\n\bLineData\u0012)\n\u000bpoints_part\u0018\u0001 \u0001(\u000b2\u0014.LineData.PointsPart\u0012'\n\nstats_part\u0018\u0002 \u0001(\u000b2\u0013.LineData.StatsPart\u001a\u00b7\u0004\n\nPointsPart\u0012\u0011\n\tpositions\u0018\u0001 \u0003(\u0006\u0012+\n\u0010coordinateSystem\u0018\u0010 \u0001(\u000e2\u0011.CoordinateSystem\u0012\u0011\n\taltitudes\u0018\u0002 \u0003(\u0002\u0012\u0012\n\ntimestamps\u0018\u0003 \u0003(\r\u0012\u0013\n\u000bheart_rates\u0018\u0004 \u0001(\f\u0012\u0010\n\bcadences\u0018\u0005 \u0001(\f\u0012\u0014\n\ftemperatures\u0018\u0006 \u0003(\u0002\u0012\u000e\n\u0006speeds\u0018\u0007 \u0003(\u0002\u0012\u001d\n\u0015named_point_positions\u0018\b \u0003(\u0006\u0012\u001d\n\u0015named_point_altitudes\u0018\t \u0003(\u0002\u0012\u001b\n\u0013named_point_strings\u0018\n \u0003(\t\u0012\u0019\n\u0011named_point_icons\u0018\u000b \u0003(\r\u0012\u001d\n\u0015named_point_fit_types\u0018\f \u0003(\r\u0012'\n\u001fnamed_point_fit_message_indexes\u0018\r \u0003(\r\u0012\u001d\n\u0015named_point_distances\u0018\u000e \u0003(\u0002\u0012\u0013\n\u000bstart_flags\u0018\u000f \u0003(\b\u0012\u0014\n\fasset_states\u0018\u0011 \u0003(\u0005\u0012\u0019\n\u0011namedPointIndices\u0018\u0012 \u0003(\u0005\u0012\u0015\n\rsegmentSports\u0018\u0013 \u0003(\u0005\u0012\u0018\n\u0010segmentSubSports\u0018\u0014 \u0003(\u0005\u0012!\n\u000broutingMode\u0018\u0015 \u0003(\u000e2\f.RoutingMode\u001a\u00d0\u0002\n\tStatsPart\u0012\u0010\n\bdistance\u0018\u0001 \u0001(\u0002\u0012\u0014\n\ftotal_ascent\u0018\u0002 \u0001(\u0002\u0012\u0015\n\rtotal_descent\u0018\u0003 \u0001(\u0002\u0012\u0012\n\ntimer_time\u0018\u0004 \u0001(\r\u0012\u0014\n\felapsed_time\u0018\u0005 \u0001(\r\u0012\u0013\n\u000bmoving_time\u0018\u0006 \u0001(\r\u0012\u0014\n\fstopped_time\u0018\u0007 \u0001(\r\u0012\u0014\n\fmoving_speed\u0018\b \u0001(\u0002\u0012\u0011\n\tmax_speed\u0018\t \u0001(\u0002\u0012\u0015\n\rmax_elevation\u0018\n \u0001(\u0002\u0012\u0015\n\rmin_elevation\u0018\u000b \u0001(\u0002\u0012\u0010\n\bcalories\u0018\f \u0001(\r\u0012\u001a\n\u0012average_heart_rate\u0018\r \u0001(\r\u0012\u0017\n\u000faverage_cadence\u0018\u000e \u0001(\r\u0012\u0011\n\tavg_speed\u0018\u000f \u0001(\u0002*(\n\u0010CoordinateSystem\u0012\t\n\u0005WGS84\u0010\u0000\u0012\t\n\u0005GCJ02\u0010\u0001*+\n\u000bRoutingMode\u0012\f\n\bStraight\u0010\u0001\u0012\u000e\n\nCalculated\u0010\u0002BA\n'com.garmin.explore.librarydata.protobufB\u0014LibraryLineDataProtoH\u0003"}, new Descriptors.FileDescriptor[0]);
    public static final Descriptors.Descriptor lineDataDescriptor = getDescriptor().getMessageTypes().get(0);
    public static final GeneratedMessageV3.FieldAccessorTable lineDataFieldAccessorTable;
    public static final Descriptors.Descriptor pointsPartDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable pointsPartFieldAccessorTable;
    public static final Descriptors.Descriptor statsPartDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable statsPartFieldAccessorTable;

    public enum RoutingMode implements ProtocolMessageEnum {
        Straight(1),
        Calculated(2);

        public static final int Calculated_VALUE = 2;
        public static final int Straight_VALUE = 1;
        private static final Internal.EnumLiteMap<RoutingMode> internalValueMap = new Internal.EnumLiteMap<RoutingMode>() {
            @Override
            public RoutingMode findValueByNumber(int number) {
                return RoutingMode.forNumber(number);
            }
        };
        private static final RoutingMode[] VALUES = values();
        private final int value;

        @Override
        public final int getNumber() {
            return this.value;
        }

        @Override
        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        @Override
        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return LibraryLineDataProto.getDescriptor().getEnumTypes().get(1);
        }

        public static RoutingMode forNumber(int value) {
            if (value == 1) {
                return Straight;
            }
            if (value != 2) {
                return null;
            }
            return Calculated;
        }

        RoutingMode(int value) {
            this.value = value;
        }
    }

    static {
        String[] strArr = {"PointsPart", "StatsPart"};
        lineDataFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(lineDataDescriptor, strArr);
        pointsPartDescriptor = lineDataDescriptor.getNestedTypes().get(0);
        String[] strArr2 = {"Positions", "CoordinateSystem", "Altitudes", "Timestamps", "HeartRates", "Cadences", "Temperatures", "Speeds", "NamedPointPositions", "NamedPointAltitudes", "NamedPointStrings", "NamedPointIcons", "NamedPointFitTypes", "NamedPointFitMessageIndexes", "NamedPointDistances", "StartFlags", "AssetStates", "NamedPointIndices", "SegmentSports", "SegmentSubSports", "RoutingMode"};
        pointsPartFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(pointsPartDescriptor, strArr2);
        statsPartDescriptor = lineDataDescriptor.getNestedTypes().get(1);
        String[] strArr3 = {"Distance", "TotalAscent", "TotalDescent", "TimerTime", "ElapsedTime", "MovingTime", "StoppedTime", "MovingSpeed", "MaxSpeed", "MaxElevation", "MinElevation", "Calories", "AverageHeartRate", "AverageCadence", "AvgSpeed"};
        statsPartFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(statsPartDescriptor, strArr3);
    }

    public static Descriptors.Descriptor getPointsPartDescriptor() {
        return pointsPartDescriptor;
    }

    public static GeneratedMessageV3.FieldAccessorTable getPointsPartFieldAccessorTable() {
        return pointsPartFieldAccessorTable;
    }

    public static Descriptors.Descriptor getStatsPartDescriptor() {
        return statsPartDescriptor;
    }

    public static GeneratedMessageV3.FieldAccessorTable getStatsPartFieldAccessorTable() {
        return statsPartFieldAccessorTable;
    }

    public enum CoordinateSystem implements ProtocolMessageEnum {
        WGS84(0),
        GCJ02(1);

        public static final int GCJ02_VALUE = 1;
        public static final int WGS84_VALUE = 0;
        private static final Internal.EnumLiteMap<CoordinateSystem> internalValueMap = new Internal.EnumLiteMap<CoordinateSystem>() {
            @Override
            public CoordinateSystem findValueByNumber(int number) {
                return CoordinateSystem.forNumber(number);
            }
        };
        private static final CoordinateSystem[] VALUES = values();
        private final int value;

        @Override
        public final int getNumber() {
            return this.value;
        }

        @Override
        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        @Override
        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return LibraryLineDataProto.getDescriptor().getEnumTypes().get(0);
        }

        public static CoordinateSystem forNumber(int value) {
            if (value == 0) {
                return WGS84;
            }
            if (value != 1) {
                return null;
            }
            return GCJ02;
        }

        CoordinateSystem(int value) {
            this.value = value;
        }
    }

    public static Descriptors.Descriptor getLineDataDescriptor() {
        return lineDataDescriptor;
    }

    public static GeneratedMessageV3.FieldAccessorTable getLineDataFieldAccessorTable() {
        return lineDataFieldAccessorTable;
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static final class LineData extends GeneratedMessageV3 implements MessageOrBuilder {
        public static final LineData DEFAULT_INSTANCE = new LineData();
        @Deprecated
        public static final Parser<LineData> PARSER = new AbstractParser<LineData>() {
            @Override
            public LineData parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                LineDataBuilder builder = LineData.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                    return builder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e2) {
                    throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e3) {
                    throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
                }
            }
        };
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private byte memoizedIsInitialized;
        private PointsPart pointsPart_;
        private StatsPart statsPart_;

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new LineData();
        }

        public LineData(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private LineData() {
            this.memoizedIsInitialized = -1;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LibraryLineDataProto.getLineDataDescriptor();
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return LibraryLineDataProto.getLineDataFieldAccessorTable().ensureFieldAccessorsInitialized(LineData.class, LineDataBuilder.class);
        }

        public boolean hasPointsPart() {
            return (this.bitField0_ & 1) != 0;
        }

        public PointsPart getPointsPart() {
            PointsPart pointsPart = this.pointsPart_;
            return pointsPart == null ? PointsPart.getDefaultInstance() : pointsPart;
        }

        public boolean hasStatsPart() {
            return (this.bitField0_ & 2) != 0;
        }

        public StatsPart getStatsPart() {
            StatsPart statsPart = this.statsPart_;
            return statsPart == null ? StatsPart.getDefaultInstance() : statsPart;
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
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeMessage(1, getPointsPart());
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeMessage(2, getStatsPart());
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int i = this.memoizedSize;
            if (i != -1) {
                return i;
            }
            int i2 = 0;
            if ((this.bitField0_ & 1) != 0) {
                i2 = 0 + CodedOutputStream.computeMessageSize(1, getPointsPart());
            }
            if ((this.bitField0_ & 2) != 0) {
                i2 += CodedOutputStream.computeMessageSize(2, getStatsPart());
            }
            int serializedSize = i2 + getUnknownFields().getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof LineData)) {
                return super.equals(obj);
            }
            LineData other = (LineData) obj;
            if (hasPointsPart() != other.hasPointsPart()) {
                return false;
            }
            if ((hasPointsPart() && !getPointsPart().equals(other.getPointsPart())) || hasStatsPart() != other.hasStatsPart()) {
                return false;
            }
            if ((!hasStatsPart() || getStatsPart().equals(other.getStatsPart())) && getUnknownFields().equals(other.getUnknownFields())) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = 779 + getDescriptor().hashCode();
            if (hasPointsPart()) {
                hash = (((hash * 37) + 1) * 53) + getPointsPart().hashCode();
            }
            if (hasStatsPart()) {
                hash = (((hash * 37) + 2) * 53) + getStatsPart().hashCode();
            }
            int hash2 = (hash * 29) + getUnknownFields().hashCode();
            this.memoizedHashCode = hash2;
            return hash2;
        }

        public static LineData parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        @Override
        public LineDataBuilder newBuilderForType() {
            return newBuilder();
        }

        public static LineDataBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static LineDataBuilder newBuilder(LineData prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public LineDataBuilder toBuilder() {
            return this == DEFAULT_INSTANCE ? new LineDataBuilder() : new LineDataBuilder().mergeFrom(this);
        }

        @Override
        public LineDataBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new LineDataBuilder(parent);
        }

        public static LineData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Parser<LineData> getParserForType() {
            return PARSER;
        }

        @Override
        public LineData getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class LineDataBuilder extends GeneratedMessageV3.Builder<LineDataBuilder> implements MessageOrBuilder {
            public int bitField0_;
            public PointsPart pointsPart_;
            public SingleFieldBuilderV3<PointsPart, PointsPart.PointsPartBuilder, MessageOrBuilder> pointsPartBuilder_;
            public StatsPart statsPart_;
            public SingleFieldBuilderV3<StatsPart, StatsPart.StatsPartBuilder, MessageOrBuilder> statsPartBuilder_;

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return LibraryLineDataProto.getLineDataFieldAccessorTable().ensureFieldAccessorsInitialized(LineData.class, LineDataBuilder.class);
            }

            public LineDataBuilder() {
                maybeForceBuilderInitialization();
            }

            public LineDataBuilder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public final void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    getPointsPartFieldBuilder();
                    getStatsPartFieldBuilder();
                }
            }

            @Override
            public LineDataBuilder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.pointsPart_ = null;
                SingleFieldBuilderV3<PointsPart, PointsPart.PointsPartBuilder, MessageOrBuilder> singleFieldBuilderV3 = this.pointsPartBuilder_;
                if (singleFieldBuilderV3 != null) {
                    singleFieldBuilderV3.dispose();
                    this.pointsPartBuilder_ = null;
                }
                this.statsPart_ = null;
                SingleFieldBuilderV3<StatsPart, StatsPart.StatsPartBuilder, MessageOrBuilder> singleFieldBuilderV32 = this.statsPartBuilder_;
                if (singleFieldBuilderV32 != null) {
                    singleFieldBuilderV32.dispose();
                    this.statsPartBuilder_ = null;
                }
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return LibraryLineDataProto.getLineDataDescriptor();
            }

            @Override
            public LineData getDefaultInstanceForType() {
                return LineData.getDefaultInstance();
            }

            @Override
            public LineData build() {
                LineData result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            @Override
            public LineData buildPartial() {
                LineData result = new LineData(this);
                if (this.bitField0_ != 0) {
                    copyFields(result);
                }
                onBuilt();
                return result;
            }

            public final void copyFields(LineData result) {
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) != 0) {
                    SingleFieldBuilderV3<PointsPart, PointsPart.PointsPartBuilder, MessageOrBuilder> singleFieldBuilderV3 = this.pointsPartBuilder_;
                    result.pointsPart_ = singleFieldBuilderV3 == null ? this.pointsPart_ : singleFieldBuilderV3.build();
                    to_bitField0_ = 0 | 1;
                }
                if ((from_bitField0_ & 2) != 0) {
                    SingleFieldBuilderV3<StatsPart, StatsPart.StatsPartBuilder, MessageOrBuilder> singleFieldBuilderV32 = this.statsPartBuilder_;
                    result.statsPart_ = singleFieldBuilderV32 == null ? this.statsPart_ : singleFieldBuilderV32.build();
                    to_bitField0_ |= 2;
                }
                result.bitField0_ = result.bitField0_ | to_bitField0_;
            }

            @Override
            public LineDataBuilder clone() {
                return super.clone();
            }

            @Override
            public LineDataBuilder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public LineDataBuilder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public LineDataBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public LineDataBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public LineDataBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public LineDataBuilder mergeFrom(Message other) {
                if (other instanceof LineData) {
                    return mergeFrom((LineData) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public LineDataBuilder mergeFrom(LineData other) {
                if (other == LineData.getDefaultInstance()) {
                    return this;
                }
                if (other.hasPointsPart()) {
                    mergePointsPart(other.getPointsPart());
                }
                if (other.hasStatsPart()) {
                    mergeStatsPart(other.getStatsPart());
                }
                mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public LineDataBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                boolean done = false;
                try {
                    while (!done) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            input.readMessage(getPointsPartFieldBuilder().getBuilder(), extensionRegistry);
                            this.bitField0_ |= 1;
                        } else if (tag != 18) {
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                        } else {
                            input.readMessage(getStatsPartFieldBuilder().getBuilder(), extensionRegistry);
                            this.bitField0_ |= 2;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
                return this;
            }

            public PointsPart getPointsPart() {
                SingleFieldBuilderV3<PointsPart, PointsPart.PointsPartBuilder, MessageOrBuilder> singleFieldBuilderV3 = this.pointsPartBuilder_;
                if (singleFieldBuilderV3 != null) {
                    return singleFieldBuilderV3.getMessage();
                }
                PointsPart pointsPart = this.pointsPart_;
                return pointsPart == null ? PointsPart.getDefaultInstance() : pointsPart;
            }

            public LineDataBuilder setPointsPart(PointsPart value) {
                SingleFieldBuilderV3<PointsPart, PointsPart.PointsPartBuilder, MessageOrBuilder> singleFieldBuilderV3 = this.pointsPartBuilder_;
                if (singleFieldBuilderV3 == null) {
                    Objects.requireNonNull(value);
                    this.pointsPart_ = value;
                } else {
                    singleFieldBuilderV3.setMessage(value);
                }
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            public LineDataBuilder setPointsPart(PointsPart.PointsPartBuilder builderForValue) {
                SingleFieldBuilderV3<PointsPart, PointsPart.PointsPartBuilder, MessageOrBuilder> singleFieldBuilderV3 = this.pointsPartBuilder_;
                if (singleFieldBuilderV3 == null) {
                    this.pointsPart_ = builderForValue.build();
                } else {
                    singleFieldBuilderV3.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            public LineDataBuilder mergePointsPart(PointsPart value) {
                SingleFieldBuilderV3<PointsPart, PointsPart.PointsPartBuilder, MessageOrBuilder> singleFieldBuilderV3 = this.pointsPartBuilder_;
                if (singleFieldBuilderV3 == null) {
                    PointsPart current = this.pointsPart_;
                    if ((this.bitField0_ & 1) == 0 || current == null || current == PointsPart.getDefaultInstance()) {
                        this.pointsPart_ = value;
                    } else {
                        getPointsPartBuilder().mergeFrom(value);
                    }
                } else {
                    singleFieldBuilderV3.mergeFrom(value);
                }
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            public PointsPart.PointsPartBuilder getPointsPartBuilder() {
                this.bitField0_ |= 1;
                onChanged();
                return getPointsPartFieldBuilder().getBuilder();
            }

            public final SingleFieldBuilderV3<PointsPart, PointsPart.PointsPartBuilder, MessageOrBuilder> getPointsPartFieldBuilder() {
                if (this.pointsPartBuilder_ == null) {
                    this.pointsPartBuilder_ = new SingleFieldBuilderV3<>(getPointsPart(), getParentForChildren(), isClean());
                    this.pointsPart_ = null;
                }
                return this.pointsPartBuilder_;
            }

            public StatsPart getStatsPart() {
                SingleFieldBuilderV3<StatsPart, StatsPart.StatsPartBuilder, MessageOrBuilder> singleFieldBuilderV3 = this.statsPartBuilder_;
                if (singleFieldBuilderV3 != null) {
                    return singleFieldBuilderV3.getMessage();
                }
                StatsPart statsPart = this.statsPart_;
                return statsPart == null ? StatsPart.getDefaultInstance() : statsPart;
            }

            public LineDataBuilder setStatsPart(StatsPart value) {
                SingleFieldBuilderV3<StatsPart, StatsPart.StatsPartBuilder, MessageOrBuilder> singleFieldBuilderV3 = this.statsPartBuilder_;
                if (singleFieldBuilderV3 == null) {
                    Objects.requireNonNull(value);
                    this.statsPart_ = value;
                } else {
                    singleFieldBuilderV3.setMessage(value);
                }
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            public LineDataBuilder setStatsPart(StatsPart.StatsPartBuilder builderForValue) {
                SingleFieldBuilderV3<StatsPart, StatsPart.StatsPartBuilder, MessageOrBuilder> singleFieldBuilderV3 = this.statsPartBuilder_;
                if (singleFieldBuilderV3 == null) {
                    this.statsPart_ = builderForValue.build();
                } else {
                    singleFieldBuilderV3.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            public LineDataBuilder mergeStatsPart(StatsPart value) {
                SingleFieldBuilderV3<StatsPart, StatsPart.StatsPartBuilder, MessageOrBuilder> singleFieldBuilderV3 = this.statsPartBuilder_;
                if (singleFieldBuilderV3 == null) {
                    StatsPart current = this.statsPart_;
                    if ((this.bitField0_ & 2) == 0 || current == null || current == StatsPart.getDefaultInstance()) {
                        this.statsPart_ = value;
                    } else {
                        getStatsPartBuilder().mergeFrom(value);
                    }
                } else {
                    singleFieldBuilderV3.mergeFrom(value);
                }
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            public StatsPart.StatsPartBuilder getStatsPartBuilder() {
                this.bitField0_ |= 2;
                onChanged();
                return getStatsPartFieldBuilder().getBuilder();
            }

            public final SingleFieldBuilderV3<StatsPart, StatsPart.StatsPartBuilder, MessageOrBuilder> getStatsPartFieldBuilder() {
                if (this.statsPartBuilder_ == null) {
                    this.statsPartBuilder_ = new SingleFieldBuilderV3<>(getStatsPart(), getParentForChildren(), isClean());
                    this.statsPart_ = null;
                }
                return this.statsPartBuilder_;
            }

            @Override
            public final LineDataBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final LineDataBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        public static final class PointsPart extends GeneratedMessageV3 implements MessageOrBuilder {
            public static final PointsPart DEFAULT_INSTANCE = new PointsPart();
            @Deprecated
            public static final Parser<PointsPart> PARSER = new AbstractParser<PointsPart>() {
                @Override
                public PointsPart parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    PointsPartBuilder builder = PointsPart.newBuilder();
                    try {
                        builder.mergeFrom(input, extensionRegistry);
                        return builder.buildPartial();
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(builder.buildPartial());
                    } catch (UninitializedMessageException e2) {
                        throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                    } catch (IOException e3) {
                        throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
                    }
                }
            };
            // Unknown routing mode numbers read back as Straight
            public static final Internal.ListAdapter.Converter<Integer, RoutingMode> routingModeConverter = new Internal.ListAdapter.Converter<Integer, RoutingMode>() {
                @Override
                public RoutingMode convert(Integer from) {
                    RoutingMode result = RoutingMode.forNumber(from);
                    if (result == null) {
                        return RoutingMode.Straight;
                    }
                    return result;
                }
            };
            private static final long serialVersionUID = 0;
            private Internal.FloatList altitudes_;
            private Internal.IntList assetStates_;
            private int bitField0_;
            private int coordinateSystem_ = 0;
            private ByteString cadences_;
            private ByteString heartRates_;
            private byte memoizedIsInitialized;
            private Internal.FloatList namedPointAltitudes_;
            private Internal.FloatList namedPointDistances_;
            private Internal.IntList namedPointFitMessageIndexes_;
            private Internal.IntList namedPointFitTypes_;
            private Internal.IntList namedPointIcons_;
            private Internal.IntList namedPointIndices_;
            private Internal.LongList namedPointPositions_;
            private LazyStringList namedPointStrings_;
            private Internal.LongList positions_;
            private List<Integer> routingMode_;
            private Internal.IntList segmentSports_;
            private Internal.IntList segmentSubSports_;
            private Internal.FloatList speeds_;
            private Internal.BooleanList startFlags_;
            private Internal.FloatList temperatures_;
            private Internal.IntList timestamps_;

            @Override
            public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
                return new PointsPart();
            }

            public PointsPart(GeneratedMessageV3.Builder<?> builder) {
                super(builder);
                this.cadences_ = this.heartRates_ = ByteString.EMPTY;
                this.memoizedIsInitialized = -1;
            }

            private PointsPart() {
                this.memoizedIsInitialized = -1;
                this.positions_ = GeneratedMessageV3.emptyLongList();
                this.coordinateSystem_ = 0;
                this.altitudes_ = GeneratedMessageV3.emptyFloatList();
                this.timestamps_ = GeneratedMessageV3.emptyIntList();
                ByteString byteString = ByteString.EMPTY;
                this.heartRates_ = byteString;
                this.cadences_ = byteString;
                this.temperatures_ = GeneratedMessageV3.emptyFloatList();
                this.speeds_ = GeneratedMessageV3.emptyFloatList();
                this.namedPointPositions_ = GeneratedMessageV3.emptyLongList();
                this.namedPointAltitudes_ = GeneratedMessageV3.emptyFloatList();
                this.namedPointStrings_ = LazyStringArrayList.EMPTY;
                this.namedPointIcons_ = GeneratedMessageV3.emptyIntList();
                this.namedPointFitTypes_ = GeneratedMessageV3.emptyIntList();
                this.namedPointFitMessageIndexes_ = GeneratedMessageV3.emptyIntList();
                this.namedPointDistances_ = GeneratedMessageV3.emptyFloatList();
                this.startFlags_ = GeneratedMessageV3.emptyBooleanList();
                this.assetStates_ = GeneratedMessageV3.emptyIntList();
                this.namedPointIndices_ = GeneratedMessageV3.emptyIntList();
                this.segmentSports_ = GeneratedMessageV3.emptyIntList();
                this.segmentSubSports_ = GeneratedMessageV3.emptyIntList();
                this.routingMode_ = Collections.emptyList();
            }

            @Override
            public final UnknownFieldSet getUnknownFields() {
                return this.unknownFields;
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return LibraryLineDataProto.getPointsPartDescriptor();
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return LibraryLineDataProto.getPointsPartFieldAccessorTable().ensureFieldAccessorsInitialized(PointsPart.class, PointsPartBuilder.class);
            }

            public List<Long> getPositionsList() {
                return this.positions_;
            }

            public int getPositionsCount() {
                return this.positions_.size();
            }

            public boolean hasCoordinateSystem() {
                return (this.bitField0_ & 1) != 0;
            }

            public CoordinateSystem getCoordinateSystem() {
                CoordinateSystem result = CoordinateSystem.forNumber(this.coordinateSystem_);
                return result == null ? CoordinateSystem.WGS84 : result;
            }

            public List<Float> getAltitudesList() {
                return this.altitudes_;
            }

            public int getAltitudesCount() {
                return this.altitudes_.size();
            }

            public List<Integer> getTimestampsList() {
                return this.timestamps_;
            }

            public int getTimestampsCount() {
                return this.timestamps_.size();
            }

            public boolean hasHeartRates() {
                return (this.bitField0_ & 2) != 0;
            }

            public ByteString getHeartRates() {
                return this.heartRates_;
            }

            public boolean hasCadences() {
                return (this.bitField0_ & 4) != 0;
            }

            public ByteString getCadences() {
                return this.cadences_;
            }

            public List<Float> getTemperaturesList() {
                return this.temperatures_;
            }

            public int getTemperaturesCount() {
                return this.temperatures_.size();
            }

            public List<Float> getSpeedsList() {
                return this.speeds_;
            }

            public int getSpeedsCount() {
                return this.speeds_.size();
            }

            public List<Long> getNamedPointPositionsList() {
                return this.namedPointPositions_;
            }

            public int getNamedPointPositionsCount() {
                return this.namedPointPositions_.size();
            }

            public List<Float> getNamedPointAltitudesList() {
                return this.namedPointAltitudes_;
            }

            public int getNamedPointAltitudesCount() {
                return this.namedPointAltitudes_.size();
            }

            public ProtocolStringList getNamedPointStringsList() {
                return this.namedPointStrings_;
            }

            public int getNamedPointStringsCount() {
                return this.namedPointStrings_.size();
            }

            public List<Integer> getNamedPointIconsList() {
                return this.namedPointIcons_;
            }

            public int getNamedPointIconsCount() {
                return this.namedPointIcons_.size();
            }

            public List<Integer> getNamedPointFitTypesList() {
                return this.namedPointFitTypes_;
            }

            public int getNamedPointFitTypesCount() {
                return this.namedPointFitTypes_.size();
            }

            public List<Integer> getNamedPointFitMessageIndexesList() {
                return this.namedPointFitMessageIndexes_;
            }

            public int getNamedPointFitMessageIndexesCount() {
                return this.namedPointFitMessageIndexes_.size();
            }

            public List<Float> getNamedPointDistancesList() {
                return this.namedPointDistances_;
            }

            public int getNamedPointDistancesCount() {
                return this.namedPointDistances_.size();
            }

            public List<Boolean> getStartFlagsList() {
                return this.startFlags_;
            }

            public int getStartFlagsCount() {
                return this.startFlags_.size();
            }

            public List<Integer> getAssetStatesList() {
                return this.assetStates_;
            }

            public int getAssetStatesCount() {
                return this.assetStates_.size();
            }

            public List<Integer> getNamedPointIndicesList() {
                return this.namedPointIndices_;
            }

            public int getNamedPointIndicesCount() {
                return this.namedPointIndices_.size();
            }

            public List<Integer> getSegmentSportsList() {
                return this.segmentSports_;
            }

            public int getSegmentSportsCount() {
                return this.segmentSports_.size();
            }

            public List<Integer> getSegmentSubSportsList() {
                return this.segmentSubSports_;
            }

            public int getSegmentSubSportsCount() {
                return this.segmentSubSports_.size();
            }

            public List<RoutingMode> getRoutingModeList() {
                return new Internal.ListAdapter<>(this.routingMode_, routingModeConverter);
            }

            public int getRoutingModeCount() {
                return this.routingMode_.size();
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
                this.memoizedIsInitialized = 1;
                return true;
            }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                for (int i = 0; i < this.positions_.size(); i++) {
                    output.writeFixed64(1, this.positions_.getLong(i));
                }
                for (int i2 = 0; i2 < this.altitudes_.size(); i2++) {
                    output.writeFloat(2, this.altitudes_.getFloat(i2));
                }
                for (int i3 = 0; i3 < this.timestamps_.size(); i3++) {
                    output.writeUInt32(3, this.timestamps_.getInt(i3));
                }
                if ((this.bitField0_ & 2) != 0) {
                    output.writeBytes(4, this.heartRates_);
                }
                if ((this.bitField0_ & 4) != 0) {
                    output.writeBytes(5, this.cadences_);
                }
                for (int i4 = 0; i4 < this.temperatures_.size(); i4++) {
                    output.writeFloat(6, this.temperatures_.getFloat(i4));
                }
                for (int i5 = 0; i5 < this.speeds_.size(); i5++) {
                    output.writeFloat(7, this.speeds_.getFloat(i5));
                }
                for (int i6 = 0; i6 < this.namedPointPositions_.size(); i6++) {
                    output.writeFixed64(8, this.namedPointPositions_.getLong(i6));
                }
                for (int i7 = 0; i7 < this.namedPointAltitudes_.size(); i7++) {
                    output.writeFloat(9, this.namedPointAltitudes_.getFloat(i7));
                }
                for (int i8 = 0; i8 < this.namedPointStrings_.size(); i8++) {
                    GeneratedMessageV3.writeString(output, 10, this.namedPointStrings_.getRaw(i8));
                }
                for (int i9 = 0; i9 < this.namedPointIcons_.size(); i9++) {
                    output.writeUInt32(11, this.namedPointIcons_.getInt(i9));
                }
                for (int i10 = 0; i10 < this.namedPointFitTypes_.size(); i10++) {
                    output.writeUInt32(12, this.namedPointFitTypes_.getInt(i10));
                }
                for (int i11 = 0; i11 < this.namedPointFitMessageIndexes_.size(); i11++) {
                    output.writeUInt32(13, this.namedPointFitMessageIndexes_.getInt(i11));
                }
                for (int i12 = 0; i12 < this.namedPointDistances_.size(); i12++) {
                    output.writeFloat(14, this.namedPointDistances_.getFloat(i12));
                }
                for (int i13 = 0; i13 < this.startFlags_.size(); i13++) {
                    output.writeBool(15, this.startFlags_.getBoolean(i13));
                }
                if ((this.bitField0_ & 1) != 0) {
                    output.writeEnum(16, this.coordinateSystem_);
                }
                for (int i14 = 0; i14 < this.assetStates_.size(); i14++) {
                    output.writeInt32(17, this.assetStates_.getInt(i14));
                }
                for (int i15 = 0; i15 < this.namedPointIndices_.size(); i15++) {
                    output.writeInt32(18, this.namedPointIndices_.getInt(i15));
                }
                for (int i16 = 0; i16 < this.segmentSports_.size(); i16++) {
                    output.writeInt32(19, this.segmentSports_.getInt(i16));
                }
                for (int i17 = 0; i17 < this.segmentSubSports_.size(); i17++) {
                    output.writeInt32(20, this.segmentSubSports_.getInt(i17));
                }
                for (int i18 = 0; i18 < this.routingMode_.size(); i18++) {
                    output.writeEnum(21, this.routingMode_.get(i18).intValue());
                }
                getUnknownFields().writeTo(output);
            }

            @Override
            public int getSerializedSize() {
                int i = this.memoizedSize;
                if (i != -1) {
                    return i;
                }
                int dataSize2 = (getPositionsList().size() * 8) + 0 + (getPositionsList().size() * 1) + (getAltitudesList().size() * 4) + (getAltitudesList().size() * 1);
                int dataSize3 = 0;
                for (int i2 = 0; i2 < this.timestamps_.size(); i2++) {
                    dataSize3 += CodedOutputStream.computeUInt32SizeNoTag(this.timestamps_.getInt(i2));
                }
                int dataSize4 = dataSize2 + dataSize3 + (getTimestampsList().size() * 1);
                if ((this.bitField0_ & 2) != 0) {
                    dataSize4 += CodedOutputStream.computeBytesSize(4, this.heartRates_);
                }
                if ((this.bitField0_ & 4) != 0) {
                    dataSize4 += CodedOutputStream.computeBytesSize(5, this.cadences_);
                }
                int dataSize5 = dataSize4 + (getTemperaturesList().size() * 4) + (getTemperaturesList().size() * 1) + (getSpeedsList().size() * 4) + (getSpeedsList().size() * 1) + (getNamedPointPositionsList().size() * 8) + (getNamedPointPositionsList().size() * 1) + (getNamedPointAltitudesList().size() * 4) + (getNamedPointAltitudesList().size() * 1);
                int dataSize6 = 0;
                for (int i3 = 0; i3 < this.namedPointStrings_.size(); i3++) {
                    dataSize6 += computeStringSizeNoTag(this.namedPointStrings_.getRaw(i3));
                }
                int dataSize7 = dataSize5 + dataSize6 + (getNamedPointStringsList().size() * 1);
                int dataSize8 = 0;
                for (int i4 = 0; i4 < this.namedPointIcons_.size(); i4++) {
                    dataSize8 += CodedOutputStream.computeUInt32SizeNoTag(this.namedPointIcons_.getInt(i4));
                }
                int dataSize9 = dataSize7 + dataSize8 + (getNamedPointIconsList().size() * 1);
                int dataSize10 = 0;
                for (int i5 = 0; i5 < this.namedPointFitTypes_.size(); i5++) {
                    dataSize10 += CodedOutputStream.computeUInt32SizeNoTag(this.namedPointFitTypes_.getInt(i5));
                }
                int dataSize11 = dataSize9 + dataSize10 + (getNamedPointFitTypesList().size() * 1);
                int dataSize12 = 0;
                for (int i6 = 0; i6 < this.namedPointFitMessageIndexes_.size(); i6++) {
                    dataSize12 += CodedOutputStream.computeUInt32SizeNoTag(this.namedPointFitMessageIndexes_.getInt(i6));
                }
                int dataSize13 = dataSize11 + dataSize12 + (getNamedPointFitMessageIndexesList().size() * 1) + (getNamedPointDistancesList().size() * 4) + (getNamedPointDistancesList().size() * 1) + (getStartFlagsList().size() * 1) + (getStartFlagsList().size() * 1);
                if ((this.bitField0_ & 1) != 0) {
                    dataSize13 += CodedOutputStream.computeEnumSize(16, this.coordinateSystem_);
                }
                int dataSize14 = 0;
                for (int i7 = 0; i7 < this.assetStates_.size(); i7++) {
                    dataSize14 += CodedOutputStream.computeInt32SizeNoTag(this.assetStates_.getInt(i7));
                }
                int dataSize15 = dataSize13 + dataSize14 + (getAssetStatesList().size() * 2);
                int dataSize16 = 0;
                for (int i8 = 0; i8 < this.namedPointIndices_.size(); i8++) {
                    dataSize16 += CodedOutputStream.computeInt32SizeNoTag(this.namedPointIndices_.getInt(i8));
                }
                int dataSize17 = dataSize15 + dataSize16 + (getNamedPointIndicesList().size() * 2);
                int dataSize18 = 0;
                for (int i9 = 0; i9 < this.segmentSports_.size(); i9++) {
                    dataSize18 += CodedOutputStream.computeInt32SizeNoTag(this.segmentSports_.getInt(i9));
                }
                int dataSize19 = dataSize17 + dataSize18 + (getSegmentSportsList().size() * 2);
                int dataSize20 = 0;
                for (int i10 = 0; i10 < this.segmentSubSports_.size(); i10++) {
                    dataSize20 += CodedOutputStream.computeInt32SizeNoTag(this.segmentSubSports_.getInt(i10));
                }
                int dataSize21 = dataSize19 + dataSize20 + (getSegmentSubSportsList().size() * 2);
                int dataSize22 = 0;
                for (int i11 = 0; i11 < this.routingMode_.size(); i11++) {
                    dataSize22 += CodedOutputStream.computeEnumSizeNoTag(this.routingMode_.get(i11).intValue());
                }
                int dataSize23 = dataSize21 + dataSize22 + (this.routingMode_.size() * 2) + getUnknownFields().getSerializedSize();
                this.memoizedSize = dataSize23;
                return dataSize23;
            }

            @Override
            public boolean equals(Object obj) {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof PointsPart)) {
                    return super.equals(obj);
                }
                PointsPart other = (PointsPart) obj;
                if (!getPositionsList().equals(other.getPositionsList()) || hasCoordinateSystem() != other.hasCoordinateSystem()) {
                    return false;
                }
                if ((!hasCoordinateSystem() || this.coordinateSystem_ == other.coordinateSystem_) && getAltitudesList().equals(other.getAltitudesList()) && getTimestampsList().equals(other.getTimestampsList()) && hasHeartRates() == other.hasHeartRates()) {
                    if ((hasHeartRates() && !getHeartRates().equals(other.getHeartRates())) || hasCadences() != other.hasCadences()) {
                        return false;
                    }
                    if ((hasCadences() && !getCadences().equals(other.getCadences())) || !getTemperaturesList().equals(other.getTemperaturesList()) || !getSpeedsList().equals(other.getSpeedsList()) || !getNamedPointPositionsList().equals(other.getNamedPointPositionsList()) || !getNamedPointAltitudesList().equals(other.getNamedPointAltitudesList()) || !getNamedPointStringsList().equals(other.getNamedPointStringsList()) || !getNamedPointIconsList().equals(other.getNamedPointIconsList()) || !getNamedPointFitTypesList().equals(other.getNamedPointFitTypesList()) || !getNamedPointFitMessageIndexesList().equals(other.getNamedPointFitMessageIndexesList()) || !getNamedPointDistancesList().equals(other.getNamedPointDistancesList()) || !getStartFlagsList().equals(other.getStartFlagsList()) || !getAssetStatesList().equals(other.getAssetStatesList()) || !getNamedPointIndicesList().equals(other.getNamedPointIndicesList()) || !getSegmentSportsList().equals(other.getSegmentSportsList()) || !getSegmentSubSportsList().equals(other.getSegmentSubSportsList()) || !this.routingMode_.equals(other.routingMode_) || !getUnknownFields().equals(other.getUnknownFields())) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public int hashCode() {
                int hash;
                int i = this.memoizedHashCode;
                if (i != 0) {
                    return i;
                }
                int hash2 = 779 + getDescriptor().hashCode();
                if (getPositionsCount() > 0) {
                    hash2 = (((hash2 * 37) + 1) * 53) + getPositionsList().hashCode();
                }
                if (hasCoordinateSystem()) {
                    hash2 = (((hash2 * 37) + 16) * 53) + this.coordinateSystem_;
                }
                if (getAltitudesCount() > 0) {
                    hash = (((hash2 * 37) + 2) * 53) + getAltitudesList().hashCode();
                } else {
                    hash = hash2;
                }
                if (getTimestampsCount() > 0) {
                    hash = (((hash * 37) + 3) * 53) + getTimestampsList().hashCode();
                }
                if (hasHeartRates()) {
                    hash = (((hash * 37) + 4) * 53) + getHeartRates().hashCode();
                }
                if (hasCadences()) {
                    hash = (((hash * 37) + 5) * 53) + getCadences().hashCode();
                }
                if (getTemperaturesCount() > 0) {
                    hash = (((hash * 37) + 6) * 53) + getTemperaturesList().hashCode();
                }
                if (getSpeedsCount() > 0) {
                    hash = (((hash * 37) + 7) * 53) + getSpeedsList().hashCode();
                }
                if (getNamedPointPositionsCount() > 0) {
                    hash = (((hash * 37) + 8) * 53) + getNamedPointPositionsList().hashCode();
                }
                if (getNamedPointAltitudesCount() > 0) {
                    hash = (((hash * 37) + 9) * 53) + getNamedPointAltitudesList().hashCode();
                }
                if (getNamedPointStringsCount() > 0) {
                    hash = (((hash * 37) + 10) * 53) + getNamedPointStringsList().hashCode();
                }
                if (getNamedPointIconsCount() > 0) {
                    hash = (((hash * 37) + 11) * 53) + getNamedPointIconsList().hashCode();
                }
                if (getNamedPointFitTypesCount() > 0) {
                    hash = (((hash * 37) + 12) * 53) + getNamedPointFitTypesList().hashCode();
                }
                if (getNamedPointFitMessageIndexesCount() > 0) {
                    hash = (((hash * 37) + 13) * 53) + getNamedPointFitMessageIndexesList().hashCode();
                }
                if (getNamedPointDistancesCount() > 0) {
                    hash = (((hash * 37) + 14) * 53) + getNamedPointDistancesList().hashCode();
                }
                if (getStartFlagsCount() > 0) {
                    hash = (((hash * 37) + 15) * 53) + getStartFlagsList().hashCode();
                }
                if (getAssetStatesCount() > 0) {
                    hash = (((hash * 37) + 17) * 53) + getAssetStatesList().hashCode();
                }
                if (getNamedPointIndicesCount() > 0) {
                    hash = (((hash * 37) + 18) * 53) + getNamedPointIndicesList().hashCode();
                }
                if (getSegmentSportsCount() > 0) {
                    hash = (((hash * 37) + 19) * 53) + getSegmentSportsList().hashCode();
                }
                if (getSegmentSubSportsCount() > 0) {
                    hash = (((hash * 37) + 20) * 53) + getSegmentSubSportsList().hashCode();
                }
                if (getRoutingModeCount() > 0) {
                    hash = (((hash * 37) + 21) * 53) + this.routingMode_.hashCode();
                }
                int hash3 = (hash * 29) + getUnknownFields().hashCode();
                this.memoizedHashCode = hash3;
                return hash3;
            }

            @Override
            public PointsPartBuilder newBuilderForType() {
                return newBuilder();
            }

            public static PointsPartBuilder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            public static PointsPartBuilder newBuilder(PointsPart prototype) {
                return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            @Override
            public PointsPartBuilder toBuilder() {
                return this == DEFAULT_INSTANCE ? new PointsPartBuilder() : new PointsPartBuilder().mergeFrom(this);
            }

            @Override
            public PointsPartBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
                return new PointsPartBuilder(parent);
            }

            public static final class PointsPartBuilder extends GeneratedMessageV3.Builder<PointsPartBuilder> implements MessageOrBuilder {
                public Internal.FloatList altitudes_ = GeneratedMessageV3.emptyFloatList();
                public Internal.IntList assetStates_ = GeneratedMessageV3.emptyIntList();
                public int bitField0_;
                public ByteString cadences_ = ByteString.EMPTY;
                public int coordinateSystem_ = 0;
                public ByteString heartRates_ = ByteString.EMPTY;
                public Internal.FloatList namedPointAltitudes_ = GeneratedMessageV3.emptyFloatList();
                public Internal.FloatList namedPointDistances_ = GeneratedMessageV3.emptyFloatList();
                public Internal.IntList namedPointFitMessageIndexes_ = GeneratedMessageV3.emptyIntList();
                public Internal.IntList namedPointFitTypes_ = GeneratedMessageV3.emptyIntList();
                public Internal.IntList namedPointIcons_ = GeneratedMessageV3.emptyIntList();
                public Internal.IntList namedPointIndices_ = GeneratedMessageV3.emptyIntList();
                public Internal.LongList namedPointPositions_ = GeneratedMessageV3.emptyLongList();
                public LazyStringList namedPointStrings_ = LazyStringArrayList.EMPTY;
                public Internal.LongList positions_ = GeneratedMessageV3.emptyLongList();
                public List<Integer> routingMode_ = Collections.emptyList();
                public Internal.IntList segmentSports_ = GeneratedMessageV3.emptyIntList();
                public Internal.IntList segmentSubSports_ = GeneratedMessageV3.emptyIntList();
                public Internal.FloatList speeds_ = GeneratedMessageV3.emptyFloatList();
                public Internal.BooleanList startFlags_ = GeneratedMessageV3.emptyBooleanList();
                public Internal.FloatList temperatures_ = GeneratedMessageV3.emptyFloatList();
                public Internal.IntList timestamps_ = GeneratedMessageV3.emptyIntList();

                @Override
                public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                    return LibraryLineDataProto.getPointsPartFieldAccessorTable().ensureFieldAccessorsInitialized(PointsPart.class, PointsPartBuilder.class);
                }

                public PointsPartBuilder() {
                }

                public PointsPartBuilder(GeneratedMessageV3.BuilderParent parent) {
                    super(parent);
                }

                @Override
                public PointsPartBuilder clear() {
                    super.clear();
                    this.positions_ = GeneratedMessageV3.emptyLongList();
                    this.bitField0_ &= -2;
                    this.coordinateSystem_ = 0;
                    this.bitField0_ &= -3;
                    this.altitudes_ = GeneratedMessageV3.emptyFloatList();
                    this.bitField0_ &= -5;
                    this.timestamps_ = GeneratedMessageV3.emptyIntList();
                    this.bitField0_ &= -9;
                    ByteString byteString = ByteString.EMPTY;
                    this.heartRates_ = byteString;
                    this.bitField0_ &= -17;
                    this.cadences_ = byteString;
                    this.bitField0_ &= -33;
                    this.temperatures_ = GeneratedMessageV3.emptyFloatList();
                    this.bitField0_ &= -65;
                    this.speeds_ = GeneratedMessageV3.emptyFloatList();
                    this.bitField0_ &= -129;
                    this.namedPointPositions_ = GeneratedMessageV3.emptyLongList();
                    this.bitField0_ &= -257;
                    this.namedPointAltitudes_ = GeneratedMessageV3.emptyFloatList();
                    this.bitField0_ &= -513;
                    this.namedPointStrings_ = LazyStringArrayList.EMPTY;
                    this.bitField0_ &= -1025;
                    this.namedPointIcons_ = GeneratedMessageV3.emptyIntList();
                    this.bitField0_ &= -2049;
                    this.namedPointFitTypes_ = GeneratedMessageV3.emptyIntList();
                    this.bitField0_ &= -4097;
                    this.namedPointFitMessageIndexes_ = GeneratedMessageV3.emptyIntList();
                    this.bitField0_ &= -8193;
                    this.namedPointDistances_ = GeneratedMessageV3.emptyFloatList();
                    this.bitField0_ &= -16385;
                    this.startFlags_ = GeneratedMessageV3.emptyBooleanList();
                    this.bitField0_ &= -32769;
                    this.assetStates_ = GeneratedMessageV3.emptyIntList();
                    this.bitField0_ &= -65537;
                    this.namedPointIndices_ = GeneratedMessageV3.emptyIntList();
                    this.bitField0_ &= -131073;
                    this.segmentSports_ = GeneratedMessageV3.emptyIntList();
                    this.bitField0_ &= -262145;
                    this.segmentSubSports_ = GeneratedMessageV3.emptyIntList();
                    this.bitField0_ &= -524289;
                    this.routingMode_ = Collections.emptyList();
                    this.bitField0_ &= -1048577;
                    return this;
                }

                @Override
                public Descriptors.Descriptor getDescriptorForType() {
                    return LibraryLineDataProto.getPointsPartDescriptor();
                }

                @Override
                public PointsPart getDefaultInstanceForType() {
                    return PointsPart.getDefaultInstance();
                }

                @Override
                public PointsPart build() {
                    PointsPart result = buildPartial();
                    if (result.isInitialized()) {
                        return result;
                    }
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }

                @Override
                public PointsPart buildPartial() {
                    PointsPart result = new PointsPart(this);
                    copyRepeatedFields(result);
                    if (this.bitField0_ != 0) {
                        copyOptionalFields(result);
                    }
                    onBuilt();
                    return result;
                }

                // Builder bits 0x2/0x10/0x20 become message bits 0x1/0x2/0x4
                public final void copyOptionalFields(PointsPart result) {
                    int from_bitField0_ = this.bitField0_;
                    int to_bitField0_ = 0;
                    if ((from_bitField0_ & 2) != 0) {
                        result.coordinateSystem_ = this.coordinateSystem_;
                        to_bitField0_ = 0 | 1;
                    }
                    if ((from_bitField0_ & 16) != 0) {
                        result.heartRates_ = this.heartRates_;
                        to_bitField0_ |= 2;
                    }
                    if ((from_bitField0_ & 32) != 0) {
                        result.cadences_ = this.cadences_;
                        to_bitField0_ |= 4;
                    }
                    result.bitField0_ = result.bitField0_ | to_bitField0_;
                }

                public final void copyRepeatedFields(PointsPart result) {
                    if ((this.bitField0_ & 1) != 0) {
                        this.positions_.makeImmutable();
                        this.bitField0_ &= -2;
                    }
                    result.positions_ = this.positions_;
                    if ((this.bitField0_ & 4) != 0) {
                        this.altitudes_.makeImmutable();
                        this.bitField0_ &= -5;
                    }
                    result.altitudes_ = this.altitudes_;
                    if ((this.bitField0_ & 8) != 0) {
                        this.timestamps_.makeImmutable();
                        this.bitField0_ &= -9;
                    }
                    result.timestamps_ = this.timestamps_;
                    if ((this.bitField0_ & 64) != 0) {
                        this.temperatures_.makeImmutable();
                        this.bitField0_ &= -65;
                    }
                    result.temperatures_ = this.temperatures_;
                    if ((this.bitField0_ & 128) != 0) {
                        this.speeds_.makeImmutable();
                        this.bitField0_ &= -129;
                    }
                    result.speeds_ = this.speeds_;
                    if ((this.bitField0_ & 256) != 0) {
                        this.namedPointPositions_.makeImmutable();
                        this.bitField0_ &= -257;
                    }
                    result.namedPointPositions_ = this.namedPointPositions_;
                    if ((this.bitField0_ & 512) != 0) {
                        this.namedPointAltitudes_.makeImmutable();
                        this.bitField0_ &= -513;
                    }
                    result.namedPointAltitudes_ = this.namedPointAltitudes_;
                    if ((this.bitField0_ & 1024) != 0) {
                        this.namedPointStrings_ = this.namedPointStrings_.getUnmodifiableView();
                        this.bitField0_ &= -1025;
                    }
                    result.namedPointStrings_ = this.namedPointStrings_;
                    if ((this.bitField0_ & 2048) != 0) {
                        this.namedPointIcons_.makeImmutable();
                        this.bitField0_ &= -2049;
                    }
                    result.namedPointIcons_ = this.namedPointIcons_;
                    if ((this.bitField0_ & 4096) != 0) {
                        this.namedPointFitTypes_.makeImmutable();
                        this.bitField0_ &= -4097;
                    }
                    result.namedPointFitTypes_ = this.namedPointFitTypes_;
                    if ((this.bitField0_ & 8192) != 0) {
                        this.namedPointFitMessageIndexes_.makeImmutable();
                        this.bitField0_ &= -8193;
                    }
                    result.namedPointFitMessageIndexes_ = this.namedPointFitMessageIndexes_;
                    if ((this.bitField0_ & 16384) != 0) {
                        this.namedPointDistances_.makeImmutable();
                        this.bitField0_ &= -16385;
                    }
                    result.namedPointDistances_ = this.namedPointDistances_;
                    if ((this.bitField0_ & 32768) != 0) {
                        this.startFlags_.makeImmutable();
                        this.bitField0_ &= -32769;
                    }
                    result.startFlags_ = this.startFlags_;
                    if ((this.bitField0_ & 65536) != 0) {
                        this.assetStates_.makeImmutable();
                        this.bitField0_ &= -65537;
                    }
                    result.assetStates_ = this.assetStates_;
                    if ((this.bitField0_ & 131072) != 0) {
                        this.namedPointIndices_.makeImmutable();
                        this.bitField0_ &= -131073;
                    }
                    result.namedPointIndices_ = this.namedPointIndices_;
                    if ((this.bitField0_ & 262144) != 0) {
                        this.segmentSports_.makeImmutable();
                        this.bitField0_ &= -262145;
                    }
                    result.segmentSports_ = this.segmentSports_;
                    if ((this.bitField0_ & 524288) != 0) {
                        this.segmentSubSports_.makeImmutable();
                        this.bitField0_ &= -524289;
                    }
                    result.segmentSubSports_ = this.segmentSubSports_;
                    if ((this.bitField0_ & 1048576) != 0) {
                        this.routingMode_ = Collections.unmodifiableList(this.routingMode_);
                        this.bitField0_ &= -1048577;
                    }
                    result.routingMode_ = this.routingMode_;
                }

                @Override
                public PointsPartBuilder clone() {
                    return super.clone();
                }

                @Override
                public PointsPartBuilder setField(Descriptors.FieldDescriptor field, Object value) {
                    return super.setField(field, value);
                }

                @Override
                public PointsPartBuilder clearField(Descriptors.FieldDescriptor field) {
                    return super.clearField(field);
                }

                @Override
                public PointsPartBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
                    return super.clearOneof(oneof);
                }

                @Override
                public PointsPartBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                    return super.setRepeatedField(field, index, value);
                }

                @Override
                public PointsPartBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                    return super.addRepeatedField(field, value);
                }

                @Override
                public PointsPartBuilder mergeFrom(Message other) {
                    if (other instanceof PointsPart) {
                        return mergeFrom((PointsPart) other);
                    }
                    super.mergeFrom(other);
                    return this;
                }

                public PointsPartBuilder mergeFrom(PointsPart other) {
                    if (other == PointsPart.getDefaultInstance()) {
                        return this;
                    }
                    if (!other.positions_.isEmpty()) {
                        if (this.positions_.isEmpty()) {
                            this.positions_ = other.positions_;
                            this.bitField0_ &= -2;
                        } else {
                            ensurePositionsIsMutable();
                            this.positions_.addAll(other.positions_);
                        }
                        onChanged();
                    }
                    if (other.hasCoordinateSystem()) {
                        setCoordinateSystem(other.getCoordinateSystem());
                    }
                    if (!other.altitudes_.isEmpty()) {
                        if (this.altitudes_.isEmpty()) {
                            this.altitudes_ = other.altitudes_;
                            this.bitField0_ &= -5;
                        } else {
                            ensureAltitudesIsMutable();
                            this.altitudes_.addAll(other.altitudes_);
                        }
                        onChanged();
                    }
                    if (!other.timestamps_.isEmpty()) {
                        if (this.timestamps_.isEmpty()) {
                            this.timestamps_ = other.timestamps_;
                            this.bitField0_ &= -9;
                        } else {
                            ensureTimestampsIsMutable();
                            this.timestamps_.addAll(other.timestamps_);
                        }
                        onChanged();
                    }
                    if (other.hasHeartRates()) {
                        setHeartRates(other.getHeartRates());
                    }
                    if (other.hasCadences()) {
                        setCadences(other.getCadences());
                    }
                    if (!other.temperatures_.isEmpty()) {
                        if (this.temperatures_.isEmpty()) {
                            this.temperatures_ = other.temperatures_;
                            this.bitField0_ &= -65;
                        } else {
                            ensureTemperaturesIsMutable();
                            this.temperatures_.addAll(other.temperatures_);
                        }
                        onChanged();
                    }
                    if (!other.speeds_.isEmpty()) {
                        if (this.speeds_.isEmpty()) {
                            this.speeds_ = other.speeds_;
                            this.bitField0_ &= -129;
                        } else {
                            ensureSpeedsIsMutable();
                            this.speeds_.addAll(other.speeds_);
                        }
                        onChanged();
                    }
                    if (!other.namedPointPositions_.isEmpty()) {
                        if (this.namedPointPositions_.isEmpty()) {
                            this.namedPointPositions_ = other.namedPointPositions_;
                            this.bitField0_ &= -257;
                        } else {
                            ensureNamedPointPositionsIsMutable();
                            this.namedPointPositions_.addAll(other.namedPointPositions_);
                        }
                        onChanged();
                    }
                    if (!other.namedPointAltitudes_.isEmpty()) {
                        if (this.namedPointAltitudes_.isEmpty()) {
                            this.namedPointAltitudes_ = other.namedPointAltitudes_;
                            this.bitField0_ &= -513;
                        } else {
                            ensureNamedPointAltitudesIsMutable();
                            this.namedPointAltitudes_.addAll(other.namedPointAltitudes_);
                        }
                        onChanged();
                    }
                    if (!other.namedPointStrings_.isEmpty()) {
                        if (this.namedPointStrings_.isEmpty()) {
                            this.namedPointStrings_ = other.namedPointStrings_;
                            this.bitField0_ &= -1025;
                        } else {
                            ensureNamedPointStringsIsMutable();
                            this.namedPointStrings_.addAll(other.namedPointStrings_);
                        }
                        onChanged();
                    }
                    if (!other.namedPointIcons_.isEmpty()) {
                        if (this.namedPointIcons_.isEmpty()) {
                            this.namedPointIcons_ = other.namedPointIcons_;
                            this.bitField0_ &= -2049;
                        } else {
                            ensureNamedPointIconsIsMutable();
                            this.namedPointIcons_.addAll(other.namedPointIcons_);
                        }
                        onChanged();
                    }
                    if (!other.namedPointFitTypes_.isEmpty()) {
                        if (this.namedPointFitTypes_.isEmpty()) {
                            this.namedPointFitTypes_ = other.namedPointFitTypes_;
                            this.bitField0_ &= -4097;
                        } else {
                            ensureNamedPointFitTypesIsMutable();
                            this.namedPointFitTypes_.addAll(other.namedPointFitTypes_);
                        }
                        onChanged();
                    }
                    if (!other.namedPointFitMessageIndexes_.isEmpty()) {
                        if (this.namedPointFitMessageIndexes_.isEmpty()) {
                            this.namedPointFitMessageIndexes_ = other.namedPointFitMessageIndexes_;
                            this.bitField0_ &= -8193;
                        } else {
                            ensureNamedPointFitMessageIndexesIsMutable();
                            this.namedPointFitMessageIndexes_.addAll(other.namedPointFitMessageIndexes_);
                        }
                        onChanged();
                    }
                    if (!other.namedPointDistances_.isEmpty()) {
                        if (this.namedPointDistances_.isEmpty()) {
                            this.namedPointDistances_ = other.namedPointDistances_;
                            this.bitField0_ &= -16385;
                        } else {
                            ensureNamedPointDistancesIsMutable();
                            this.namedPointDistances_.addAll(other.namedPointDistances_);
                        }
                        onChanged();
                    }
                    if (!other.startFlags_.isEmpty()) {
                        if (this.startFlags_.isEmpty()) {
                            this.startFlags_ = other.startFlags_;
                            this.bitField0_ &= -32769;
                        } else {
                            ensureStartFlagsIsMutable();
                            this.startFlags_.addAll(other.startFlags_);
                        }
                        onChanged();
                    }
                    if (!other.assetStates_.isEmpty()) {
                        if (this.assetStates_.isEmpty()) {
                            this.assetStates_ = other.assetStates_;
                            this.bitField0_ &= -65537;
                        } else {
                            ensureAssetStatesIsMutable();
                            this.assetStates_.addAll(other.assetStates_);
                        }
                        onChanged();
                    }
                    if (!other.namedPointIndices_.isEmpty()) {
                        if (this.namedPointIndices_.isEmpty()) {
                            this.namedPointIndices_ = other.namedPointIndices_;
                            this.bitField0_ &= -131073;
                        } else {
                            ensureNamedPointIndicesIsMutable();
                            this.namedPointIndices_.addAll(other.namedPointIndices_);
                        }
                        onChanged();
                    }
                    if (!other.segmentSports_.isEmpty()) {
                        if (this.segmentSports_.isEmpty()) {
                            this.segmentSports_ = other.segmentSports_;
                            this.bitField0_ &= -262145;
                        } else {
                            ensureSegmentSportsIsMutable();
                            this.segmentSports_.addAll(other.segmentSports_);
                        }
                        onChanged();
                    }
                    if (!other.segmentSubSports_.isEmpty()) {
                        if (this.segmentSubSports_.isEmpty()) {
                            this.segmentSubSports_ = other.segmentSubSports_;
                            this.bitField0_ &= -524289;
                        } else {
                            ensureSegmentSubSportsIsMutable();
                            this.segmentSubSports_.addAll(other.segmentSubSports_);
                        }
                        onChanged();
                    }
                    if (!other.routingMode_.isEmpty()) {
                        if (this.routingMode_.isEmpty()) {
                            this.routingMode_ = other.routingMode_;
                            this.bitField0_ &= -1048577;
                        } else {
                            ensureRoutingModeIsMutable();
                            this.routingMode_.addAll(other.routingMode_);
                        }
                        onChanged();
                    }
                    mergeUnknownFields(other.getUnknownFields());
                    onChanged();
                    return this;
                }

                @Override
                public final boolean isInitialized() {
                    return true;
                }

                @Override
                public PointsPartBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    Objects.requireNonNull(extensionRegistry);
                    boolean done = false;
                    try {
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 9: {
                                    long value = input.readFixed64();
                                    ensurePositionsIsMutable();
                                    this.positions_.addLong(value);
                                    break;
                                }
                                case 10: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    ensurePositionsIsMutable();
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.positions_.addLong(input.readFixed64());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 18: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    ensureAltitudesIsMutable();
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.altitudes_.addFloat(input.readFloat());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 21: {
                                    float value = input.readFloat();
                                    ensureAltitudesIsMutable();
                                    this.altitudes_.addFloat(value);
                                    break;
                                }
                                case 24: {
                                    int value = input.readUInt32();
                                    ensureTimestampsIsMutable();
                                    this.timestamps_.addInt(value);
                                    break;
                                }
                                case 26: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    ensureTimestampsIsMutable();
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.timestamps_.addInt(input.readUInt32());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 34:
                                    this.heartRates_ = input.readBytes();
                                    this.bitField0_ |= 16;
                                    break;
                                case 42:
                                    this.cadences_ = input.readBytes();
                                    this.bitField0_ |= 32;
                                    break;
                                case 50: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    ensureTemperaturesIsMutable();
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.temperatures_.addFloat(input.readFloat());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 53: {
                                    float value = input.readFloat();
                                    ensureTemperaturesIsMutable();
                                    this.temperatures_.addFloat(value);
                                    break;
                                }
                                case 58: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    ensureSpeedsIsMutable();
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.speeds_.addFloat(input.readFloat());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 61: {
                                    float value = input.readFloat();
                                    ensureSpeedsIsMutable();
                                    this.speeds_.addFloat(value);
                                    break;
                                }
                                case 65: {
                                    long value = input.readFixed64();
                                    ensureNamedPointPositionsIsMutable();
                                    this.namedPointPositions_.addLong(value);
                                    break;
                                }
                                case 66: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    ensureNamedPointPositionsIsMutable();
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.namedPointPositions_.addLong(input.readFixed64());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 74: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    ensureNamedPointAltitudesIsMutable();
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.namedPointAltitudes_.addFloat(input.readFloat());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 77: {
                                    float value = input.readFloat();
                                    ensureNamedPointAltitudesIsMutable();
                                    this.namedPointAltitudes_.addFloat(value);
                                    break;
                                }
                                case 82: {
                                    ByteString value = input.readBytes();
                                    ensureNamedPointStringsIsMutable();
                                    this.namedPointStrings_.add(value);
                                    break;
                                }
                                case 88: {
                                    int value = input.readUInt32();
                                    ensureNamedPointIconsIsMutable();
                                    this.namedPointIcons_.addInt(value);
                                    break;
                                }
                                case 90: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    ensureNamedPointIconsIsMutable();
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.namedPointIcons_.addInt(input.readUInt32());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 96: {
                                    int value = input.readUInt32();
                                    ensureNamedPointFitTypesIsMutable();
                                    this.namedPointFitTypes_.addInt(value);
                                    break;
                                }
                                case 98: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    ensureNamedPointFitTypesIsMutable();
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.namedPointFitTypes_.addInt(input.readUInt32());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 104: {
                                    int value = input.readUInt32();
                                    ensureNamedPointFitMessageIndexesIsMutable();
                                    this.namedPointFitMessageIndexes_.addInt(value);
                                    break;
                                }
                                case 106: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    ensureNamedPointFitMessageIndexesIsMutable();
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.namedPointFitMessageIndexes_.addInt(input.readUInt32());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 114: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    ensureNamedPointDistancesIsMutable();
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.namedPointDistances_.addFloat(input.readFloat());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 117: {
                                    float value = input.readFloat();
                                    ensureNamedPointDistancesIsMutable();
                                    this.namedPointDistances_.addFloat(value);
                                    break;
                                }
                                case 120: {
                                    boolean value = input.readBool();
                                    ensureStartFlagsIsMutable();
                                    this.startFlags_.addBoolean(value);
                                    break;
                                }
                                case 122: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    ensureStartFlagsIsMutable();
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.startFlags_.addBoolean(input.readBool());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 128: {
                                    int value = input.readEnum();
                                    if (CoordinateSystem.forNumber(value) == null) {
                                        mergeUnknownVarintField(16, value);
                                    } else {
                                        this.coordinateSystem_ = value;
                                        this.bitField0_ |= 2;
                                    }
                                    break;
                                }
                                case 136: {
                                    int value = input.readInt32();
                                    ensureAssetStatesIsMutable();
                                    this.assetStates_.addInt(value);
                                    break;
                                }
                                case 138: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    ensureAssetStatesIsMutable();
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.assetStates_.addInt(input.readInt32());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 144: {
                                    int value = input.readInt32();
                                    ensureNamedPointIndicesIsMutable();
                                    this.namedPointIndices_.addInt(value);
                                    break;
                                }
                                case 146: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    ensureNamedPointIndicesIsMutable();
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.namedPointIndices_.addInt(input.readInt32());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 152: {
                                    int value = input.readInt32();
                                    ensureSegmentSportsIsMutable();
                                    this.segmentSports_.addInt(value);
                                    break;
                                }
                                case 154: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    ensureSegmentSportsIsMutable();
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.segmentSports_.addInt(input.readInt32());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 160: {
                                    int value = input.readInt32();
                                    ensureSegmentSubSportsIsMutable();
                                    this.segmentSubSports_.addInt(value);
                                    break;
                                }
                                case 162: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    ensureSegmentSubSportsIsMutable();
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.segmentSubSports_.addInt(input.readInt32());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 168: {
                                    int value = input.readEnum();
                                    if (RoutingMode.forNumber(value) == null) {
                                        mergeUnknownVarintField(21, value);
                                    } else {
                                        ensureRoutingModeIsMutable();
                                        this.routingMode_.add(value);
                                    }
                                    break;
                                }
                                case 170: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    while (input.getBytesUntilLimit() > 0) {
                                        int value = input.readEnum();
                                        if (RoutingMode.forNumber(value) == null) {
                                            mergeUnknownVarintField(21, value);
                                        } else {
                                            ensureRoutingModeIsMutable();
                                            this.routingMode_.add(value);
                                        }
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                default:
                                    if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.unwrapIOException();
                    } finally {
                        onChanged();
                    }
                    return this;
                }

                public final void ensurePositionsIsMutable() {
                    if ((this.bitField0_ & 1) == 0) {
                        this.positions_ = GeneratedMessageV3.mutableCopy(this.positions_);
                        this.bitField0_ |= 1;
                    }
                }

                public PointsPartBuilder addAllPositions(Iterable<? extends Long> values) {
                    ensurePositionsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.positions_);
                    onChanged();
                    return this;
                }

                public PointsPartBuilder setCoordinateSystem(CoordinateSystem value) {
                    Objects.requireNonNull(value);
                    this.bitField0_ |= 2;
                    this.coordinateSystem_ = value.getNumber();
                    onChanged();
                    return this;
                }

                public final void ensureAltitudesIsMutable() {
                    if ((this.bitField0_ & 4) == 0) {
                        this.altitudes_ = GeneratedMessageV3.mutableCopy(this.altitudes_);
                        this.bitField0_ |= 4;
                    }
                }

                public PointsPartBuilder addAllAltitudes(Iterable<? extends Float> values) {
                    ensureAltitudesIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.altitudes_);
                    onChanged();
                    return this;
                }

                public final void ensureTimestampsIsMutable() {
                    if ((this.bitField0_ & 8) == 0) {
                        this.timestamps_ = GeneratedMessageV3.mutableCopy(this.timestamps_);
                        this.bitField0_ |= 8;
                    }
                }

                public PointsPartBuilder addAllTimestamps(Iterable<? extends Integer> values) {
                    ensureTimestampsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.timestamps_);
                    onChanged();
                    return this;
                }

                public PointsPartBuilder setHeartRates(ByteString value) {
                    Objects.requireNonNull(value);
                    this.heartRates_ = value;
                    this.bitField0_ |= 16;
                    onChanged();
                    return this;
                }

                public PointsPartBuilder setCadences(ByteString value) {
                    Objects.requireNonNull(value);
                    this.cadences_ = value;
                    this.bitField0_ |= 32;
                    onChanged();
                    return this;
                }

                public final void ensureTemperaturesIsMutable() {
                    if ((this.bitField0_ & 64) == 0) {
                        this.temperatures_ = GeneratedMessageV3.mutableCopy(this.temperatures_);
                        this.bitField0_ |= 64;
                    }
                }

                public PointsPartBuilder addAllTemperatures(Iterable<? extends Float> values) {
                    ensureTemperaturesIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.temperatures_);
                    onChanged();
                    return this;
                }

                public final void ensureSpeedsIsMutable() {
                    if ((this.bitField0_ & 128) == 0) {
                        this.speeds_ = GeneratedMessageV3.mutableCopy(this.speeds_);
                        this.bitField0_ |= 128;
                    }
                }

                public PointsPartBuilder addAllSpeeds(Iterable<? extends Float> values) {
                    ensureSpeedsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.speeds_);
                    onChanged();
                    return this;
                }

                public final void ensureNamedPointPositionsIsMutable() {
                    if ((this.bitField0_ & 256) == 0) {
                        this.namedPointPositions_ = GeneratedMessageV3.mutableCopy(this.namedPointPositions_);
                        this.bitField0_ |= 256;
                    }
                }

                public int getNamedPointPositionsCount() {
                    return this.namedPointPositions_.size();
                }

                public PointsPartBuilder setNamedPointPositions(int index, long value) {
                    ensureNamedPointPositionsIsMutable();
                    this.namedPointPositions_.setLong(index, value);
                    onChanged();
                    return this;
                }

                public PointsPartBuilder addAllNamedPointPositions(Iterable<? extends Long> values) {
                    ensureNamedPointPositionsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.namedPointPositions_);
                    onChanged();
                    return this;
                }

                public final void ensureNamedPointAltitudesIsMutable() {
                    if ((this.bitField0_ & 512) == 0) {
                        this.namedPointAltitudes_ = GeneratedMessageV3.mutableCopy(this.namedPointAltitudes_);
                        this.bitField0_ |= 512;
                    }
                }

                public PointsPartBuilder addAllNamedPointAltitudes(Iterable<? extends Float> values) {
                    ensureNamedPointAltitudesIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.namedPointAltitudes_);
                    onChanged();
                    return this;
                }

                public final void ensureNamedPointStringsIsMutable() {
                    if ((this.bitField0_ & 1024) == 0) {
                        this.namedPointStrings_ = new LazyStringArrayList(this.namedPointStrings_);
                        this.bitField0_ |= 1024;
                    }
                }

                public ProtocolStringList getNamedPointStringsList() {
                    return this.namedPointStrings_.getUnmodifiableView();
                }

                public PointsPartBuilder setNamedPointStrings(int index, String value) {
                    Objects.requireNonNull(value);
                    ensureNamedPointStringsIsMutable();
                    this.namedPointStrings_.set(index, value);
                    onChanged();
                    return this;
                }

                public PointsPartBuilder addAllNamedPointStrings(Iterable<String> values) {
                    ensureNamedPointStringsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.namedPointStrings_);
                    onChanged();
                    return this;
                }

                public final void ensureNamedPointIconsIsMutable() {
                    if ((this.bitField0_ & 2048) == 0) {
                        this.namedPointIcons_ = GeneratedMessageV3.mutableCopy(this.namedPointIcons_);
                        this.bitField0_ |= 2048;
                    }
                }

                public List<Integer> getNamedPointIconsList() {
                    return (this.bitField0_ & 2048) != 0 ? Collections.unmodifiableList(this.namedPointIcons_) : this.namedPointIcons_;
                }

                public PointsPartBuilder setNamedPointIcons(int index, int value) {
                    ensureNamedPointIconsIsMutable();
                    this.namedPointIcons_.setInt(index, value);
                    onChanged();
                    return this;
                }

                public PointsPartBuilder addAllNamedPointIcons(Iterable<? extends Integer> values) {
                    ensureNamedPointIconsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.namedPointIcons_);
                    onChanged();
                    return this;
                }

                public final void ensureNamedPointFitTypesIsMutable() {
                    if ((this.bitField0_ & 4096) == 0) {
                        this.namedPointFitTypes_ = GeneratedMessageV3.mutableCopy(this.namedPointFitTypes_);
                        this.bitField0_ |= 4096;
                    }
                }

                public List<Integer> getNamedPointFitTypesList() {
                    return (this.bitField0_ & 4096) != 0 ? Collections.unmodifiableList(this.namedPointFitTypes_) : this.namedPointFitTypes_;
                }

                public PointsPartBuilder setNamedPointFitTypes(int index, int value) {
                    ensureNamedPointFitTypesIsMutable();
                    this.namedPointFitTypes_.setInt(index, value);
                    onChanged();
                    return this;
                }

                public PointsPartBuilder addAllNamedPointFitTypes(Iterable<? extends Integer> values) {
                    ensureNamedPointFitTypesIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.namedPointFitTypes_);
                    onChanged();
                    return this;
                }

                public final void ensureNamedPointFitMessageIndexesIsMutable() {
                    if ((this.bitField0_ & 8192) == 0) {
                        this.namedPointFitMessageIndexes_ = GeneratedMessageV3.mutableCopy(this.namedPointFitMessageIndexes_);
                        this.bitField0_ |= 8192;
                    }
                }

                public PointsPartBuilder addAllNamedPointFitMessageIndexes(Iterable<? extends Integer> values) {
                    ensureNamedPointFitMessageIndexesIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.namedPointFitMessageIndexes_);
                    onChanged();
                    return this;
                }

                public final void ensureNamedPointDistancesIsMutable() {
                    if ((this.bitField0_ & 16384) == 0) {
                        this.namedPointDistances_ = GeneratedMessageV3.mutableCopy(this.namedPointDistances_);
                        this.bitField0_ |= 16384;
                    }
                }

                public PointsPartBuilder addAllNamedPointDistances(Iterable<? extends Float> values) {
                    ensureNamedPointDistancesIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.namedPointDistances_);
                    onChanged();
                    return this;
                }

                public final void ensureStartFlagsIsMutable() {
                    if ((this.bitField0_ & 32768) == 0) {
                        this.startFlags_ = GeneratedMessageV3.mutableCopy(this.startFlags_);
                        this.bitField0_ |= 32768;
                    }
                }

                public PointsPartBuilder addAllStartFlags(Iterable<? extends Boolean> values) {
                    ensureStartFlagsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.startFlags_);
                    onChanged();
                    return this;
                }

                public final void ensureAssetStatesIsMutable() {
                    if ((this.bitField0_ & 65536) == 0) {
                        this.assetStates_ = GeneratedMessageV3.mutableCopy(this.assetStates_);
                        this.bitField0_ |= 65536;
                    }
                }

                public PointsPartBuilder addAllAssetStates(Iterable<? extends Integer> values) {
                    ensureAssetStatesIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.assetStates_);
                    onChanged();
                    return this;
                }

                public final void ensureNamedPointIndicesIsMutable() {
                    if ((this.bitField0_ & 131072) == 0) {
                        this.namedPointIndices_ = GeneratedMessageV3.mutableCopy(this.namedPointIndices_);
                        this.bitField0_ |= 131072;
                    }
                }

                public PointsPartBuilder addAllNamedPointIndices(Iterable<? extends Integer> values) {
                    ensureNamedPointIndicesIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.namedPointIndices_);
                    onChanged();
                    return this;
                }

                public final void ensureSegmentSportsIsMutable() {
                    if ((this.bitField0_ & 262144) == 0) {
                        this.segmentSports_ = GeneratedMessageV3.mutableCopy(this.segmentSports_);
                        this.bitField0_ |= 262144;
                    }
                }

                public PointsPartBuilder addAllSegmentSports(Iterable<? extends Integer> values) {
                    ensureSegmentSportsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.segmentSports_);
                    onChanged();
                    return this;
                }

                public final void ensureSegmentSubSportsIsMutable() {
                    if ((this.bitField0_ & 524288) == 0) {
                        this.segmentSubSports_ = GeneratedMessageV3.mutableCopy(this.segmentSubSports_);
                        this.bitField0_ |= 524288;
                    }
                }

                public PointsPartBuilder addAllSegmentSubSports(Iterable<? extends Integer> values) {
                    ensureSegmentSubSportsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.segmentSubSports_);
                    onChanged();
                    return this;
                }

                public final void ensureRoutingModeIsMutable() {
                    if ((this.bitField0_ & 1048576) == 0) {
                        this.routingMode_ = new ArrayList<>(this.routingMode_);
                        this.bitField0_ |= 1048576;
                    }
                }

                public PointsPartBuilder addAllRoutingMode(Iterable<? extends RoutingMode> values) {
                    ensureRoutingModeIsMutable();
                    for (RoutingMode value : values) {
                        this.routingMode_.add(Integer.valueOf(value.getNumber()));
                    }
                    onChanged();
                    return this;
                }

                @Override
                public final PointsPartBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                    return super.setUnknownFields(unknownFields);
                }

                @Override
                public final PointsPartBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                    return super.mergeUnknownFields(unknownFields);
                }
            }

            public static PointsPart getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            @Override
            public Parser<PointsPart> getParserForType() {
                return PARSER;
            }

            @Override
            public PointsPart getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }
        }

        public static final class StatsPart extends GeneratedMessageV3 implements MessageOrBuilder {
            public static final StatsPart DEFAULT_INSTANCE = new StatsPart();
            @Deprecated
            public static final Parser<StatsPart> PARSER = new AbstractParser<StatsPart>() {
                @Override
                public StatsPart parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    StatsPartBuilder builder = StatsPart.newBuilder();
                    try {
                        builder.mergeFrom(input, extensionRegistry);
                        return builder.buildPartial();
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(builder.buildPartial());
                    } catch (UninitializedMessageException e2) {
                        throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                    } catch (IOException e3) {
                        throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
                    }
                }
            };
            private static final long serialVersionUID = 0;
            private float avgSpeed_;
            private int averageCadence_;
            private int averageHeartRate_;
            private int bitField0_;
            private int calories_;
            private float distance_;
            private int elapsedTime_;
            private byte memoizedIsInitialized;
            private float maxElevation_;
            private float maxSpeed_;
            private float minElevation_;
            private float movingSpeed_;
            private int movingTime_;
            private int stoppedTime_;
            private int timerTime_;
            private float totalAscent_;
            private float totalDescent_;

            @Override
            public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
                return new StatsPart();
            }

            public StatsPart(GeneratedMessageV3.Builder<?> builder) {
                super(builder);
                this.distance_ = 0.0f;
                this.totalAscent_ = 0.0f;
                this.totalDescent_ = 0.0f;
                this.timerTime_ = 0;
                this.elapsedTime_ = 0;
                this.movingTime_ = 0;
                this.stoppedTime_ = 0;
                this.movingSpeed_ = 0.0f;
                this.maxSpeed_ = 0.0f;
                this.maxElevation_ = 0.0f;
                this.minElevation_ = 0.0f;
                this.calories_ = 0;
                this.averageHeartRate_ = 0;
                this.averageCadence_ = 0;
                this.avgSpeed_ = 0.0f;
                this.memoizedIsInitialized = -1;
            }

            private StatsPart() {
                this.distance_ = 0.0f;
                this.totalAscent_ = 0.0f;
                this.totalDescent_ = 0.0f;
                this.timerTime_ = 0;
                this.elapsedTime_ = 0;
                this.movingTime_ = 0;
                this.stoppedTime_ = 0;
                this.movingSpeed_ = 0.0f;
                this.maxSpeed_ = 0.0f;
                this.maxElevation_ = 0.0f;
                this.minElevation_ = 0.0f;
                this.calories_ = 0;
                this.averageHeartRate_ = 0;
                this.averageCadence_ = 0;
                this.avgSpeed_ = 0.0f;
                this.memoizedIsInitialized = -1;
            }

            @Override
            public final UnknownFieldSet getUnknownFields() {
                return this.unknownFields;
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return LibraryLineDataProto.getStatsPartDescriptor();
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return LibraryLineDataProto.getStatsPartFieldAccessorTable().ensureFieldAccessorsInitialized(StatsPart.class, StatsPartBuilder.class);
            }

            public boolean hasDistance() {
                return (this.bitField0_ & 1) != 0;
            }

            public float getDistance() {
                return this.distance_;
            }

            public boolean hasTotalAscent() {
                return (this.bitField0_ & 2) != 0;
            }

            public float getTotalAscent() {
                return this.totalAscent_;
            }

            public boolean hasTotalDescent() {
                return (this.bitField0_ & 4) != 0;
            }

            public float getTotalDescent() {
                return this.totalDescent_;
            }

            public boolean hasTimerTime() {
                return (this.bitField0_ & 8) != 0;
            }

            public int getTimerTime() {
                return this.timerTime_;
            }

            public boolean hasElapsedTime() {
                return (this.bitField0_ & 16) != 0;
            }

            public int getElapsedTime() {
                return this.elapsedTime_;
            }

            public boolean hasMovingTime() {
                return (this.bitField0_ & 32) != 0;
            }

            public int getMovingTime() {
                return this.movingTime_;
            }

            public boolean hasStoppedTime() {
                return (this.bitField0_ & 64) != 0;
            }

            public int getStoppedTime() {
                return this.stoppedTime_;
            }

            public boolean hasMovingSpeed() {
                return (this.bitField0_ & 128) != 0;
            }

            public float getMovingSpeed() {
                return this.movingSpeed_;
            }

            public boolean hasMaxSpeed() {
                return (this.bitField0_ & 256) != 0;
            }

            public float getMaxSpeed() {
                return this.maxSpeed_;
            }

            public boolean hasMaxElevation() {
                return (this.bitField0_ & 512) != 0;
            }

            public float getMaxElevation() {
                return this.maxElevation_;
            }

            public boolean hasMinElevation() {
                return (this.bitField0_ & 1024) != 0;
            }

            public float getMinElevation() {
                return this.minElevation_;
            }

            public boolean hasCalories() {
                return (this.bitField0_ & 2048) != 0;
            }

            public int getCalories() {
                return this.calories_;
            }

            public boolean hasAverageHeartRate() {
                return (this.bitField0_ & 4096) != 0;
            }

            public int getAverageHeartRate() {
                return this.averageHeartRate_;
            }

            public boolean hasAverageCadence() {
                return (this.bitField0_ & 8192) != 0;
            }

            public int getAverageCadence() {
                return this.averageCadence_;
            }

            public boolean hasAvgSpeed() {
                return (this.bitField0_ & 16384) != 0;
            }

            public float getAvgSpeed() {
                return this.avgSpeed_;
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
                this.memoizedIsInitialized = 1;
                return true;
            }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                if ((this.bitField0_ & 1) != 0) {
                    output.writeFloat(1, this.distance_);
                }
                if ((this.bitField0_ & 2) != 0) {
                    output.writeFloat(2, this.totalAscent_);
                }
                if ((this.bitField0_ & 4) != 0) {
                    output.writeFloat(3, this.totalDescent_);
                }
                if ((this.bitField0_ & 8) != 0) {
                    output.writeUInt32(4, this.timerTime_);
                }
                if ((this.bitField0_ & 16) != 0) {
                    output.writeUInt32(5, this.elapsedTime_);
                }
                if ((this.bitField0_ & 32) != 0) {
                    output.writeUInt32(6, this.movingTime_);
                }
                if ((this.bitField0_ & 64) != 0) {
                    output.writeUInt32(7, this.stoppedTime_);
                }
                if ((this.bitField0_ & 128) != 0) {
                    output.writeFloat(8, this.movingSpeed_);
                }
                if ((this.bitField0_ & 256) != 0) {
                    output.writeFloat(9, this.maxSpeed_);
                }
                if ((this.bitField0_ & 512) != 0) {
                    output.writeFloat(10, this.maxElevation_);
                }
                if ((this.bitField0_ & 1024) != 0) {
                    output.writeFloat(11, this.minElevation_);
                }
                if ((this.bitField0_ & 2048) != 0) {
                    output.writeUInt32(12, this.calories_);
                }
                if ((this.bitField0_ & 4096) != 0) {
                    output.writeUInt32(13, this.averageHeartRate_);
                }
                if ((this.bitField0_ & 8192) != 0) {
                    output.writeUInt32(14, this.averageCadence_);
                }
                if ((this.bitField0_ & 16384) != 0) {
                    output.writeFloat(15, this.avgSpeed_);
                }
                getUnknownFields().writeTo(output);
            }

            @Override
            public int getSerializedSize() {
                int i = this.memoizedSize;
                if (i != -1) {
                    return i;
                }
                int i2 = 0;
                if ((this.bitField0_ & 1) != 0) {
                    i2 = 0 + CodedOutputStream.computeFloatSize(1, this.distance_);
                }
                if ((this.bitField0_ & 2) != 0) {
                    i2 += CodedOutputStream.computeFloatSize(2, this.totalAscent_);
                }
                if ((this.bitField0_ & 4) != 0) {
                    i2 += CodedOutputStream.computeFloatSize(3, this.totalDescent_);
                }
                if ((this.bitField0_ & 8) != 0) {
                    i2 += CodedOutputStream.computeUInt32Size(4, this.timerTime_);
                }
                if ((this.bitField0_ & 16) != 0) {
                    i2 += CodedOutputStream.computeUInt32Size(5, this.elapsedTime_);
                }
                if ((this.bitField0_ & 32) != 0) {
                    i2 += CodedOutputStream.computeUInt32Size(6, this.movingTime_);
                }
                if ((this.bitField0_ & 64) != 0) {
                    i2 += CodedOutputStream.computeUInt32Size(7, this.stoppedTime_);
                }
                if ((this.bitField0_ & 128) != 0) {
                    i2 += CodedOutputStream.computeFloatSize(8, this.movingSpeed_);
                }
                if ((this.bitField0_ & 256) != 0) {
                    i2 += CodedOutputStream.computeFloatSize(9, this.maxSpeed_);
                }
                if ((this.bitField0_ & 512) != 0) {
                    i2 += CodedOutputStream.computeFloatSize(10, this.maxElevation_);
                }
                if ((this.bitField0_ & 1024) != 0) {
                    i2 += CodedOutputStream.computeFloatSize(11, this.minElevation_);
                }
                if ((this.bitField0_ & 2048) != 0) {
                    i2 += CodedOutputStream.computeUInt32Size(12, this.calories_);
                }
                if ((this.bitField0_ & 4096) != 0) {
                    i2 += CodedOutputStream.computeUInt32Size(13, this.averageHeartRate_);
                }
                if ((this.bitField0_ & 8192) != 0) {
                    i2 += CodedOutputStream.computeUInt32Size(14, this.averageCadence_);
                }
                if ((this.bitField0_ & 16384) != 0) {
                    i2 += CodedOutputStream.computeFloatSize(15, this.avgSpeed_);
                }
                int serializedSize = i2 + getUnknownFields().getSerializedSize();
                this.memoizedSize = serializedSize;
                return serializedSize;
            }

            @Override
            public boolean equals(Object obj) {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof StatsPart)) {
                    return super.equals(obj);
                }
                StatsPart other = (StatsPart) obj;
                if (hasDistance() != other.hasDistance()) {
                    return false;
                }
                if ((hasDistance() && Float.floatToIntBits(getDistance()) != Float.floatToIntBits(other.getDistance())) || hasTotalAscent() != other.hasTotalAscent()) {
                    return false;
                }
                if ((hasTotalAscent() && Float.floatToIntBits(getTotalAscent()) != Float.floatToIntBits(other.getTotalAscent())) || hasTotalDescent() != other.hasTotalDescent()) {
                    return false;
                }
                if ((hasTotalDescent() && Float.floatToIntBits(getTotalDescent()) != Float.floatToIntBits(other.getTotalDescent())) || hasTimerTime() != other.hasTimerTime()) {
                    return false;
                }
                if ((hasTimerTime() && getTimerTime() != other.getTimerTime()) || hasElapsedTime() != other.hasElapsedTime()) {
                    return false;
                }
                if ((hasElapsedTime() && getElapsedTime() != other.getElapsedTime()) || hasMovingTime() != other.hasMovingTime()) {
                    return false;
                }
                if ((hasMovingTime() && getMovingTime() != other.getMovingTime()) || hasStoppedTime() != other.hasStoppedTime()) {
                    return false;
                }
                if ((hasStoppedTime() && getStoppedTime() != other.getStoppedTime()) || hasMovingSpeed() != other.hasMovingSpeed()) {
                    return false;
                }
                if ((hasMovingSpeed() && Float.floatToIntBits(getMovingSpeed()) != Float.floatToIntBits(other.getMovingSpeed())) || hasMaxSpeed() != other.hasMaxSpeed()) {
                    return false;
                }
                if ((hasMaxSpeed() && Float.floatToIntBits(getMaxSpeed()) != Float.floatToIntBits(other.getMaxSpeed())) || hasMaxElevation() != other.hasMaxElevation()) {
                    return false;
                }
                if ((hasMaxElevation() && Float.floatToIntBits(getMaxElevation()) != Float.floatToIntBits(other.getMaxElevation())) || hasMinElevation() != other.hasMinElevation()) {
                    return false;
                }
                if ((hasMinElevation() && Float.floatToIntBits(getMinElevation()) != Float.floatToIntBits(other.getMinElevation())) || hasCalories() != other.hasCalories()) {
                    return false;
                }
                if ((hasCalories() && getCalories() != other.getCalories()) || hasAverageHeartRate() != other.hasAverageHeartRate()) {
                    return false;
                }
                if ((hasAverageHeartRate() && getAverageHeartRate() != other.getAverageHeartRate()) || hasAverageCadence() != other.hasAverageCadence()) {
                    return false;
                }
                if ((hasAverageCadence() && getAverageCadence() != other.getAverageCadence()) || hasAvgSpeed() != other.hasAvgSpeed()) {
                    return false;
                }
                if ((!hasAvgSpeed() || Float.floatToIntBits(getAvgSpeed()) == Float.floatToIntBits(other.getAvgSpeed())) && getUnknownFields().equals(other.getUnknownFields())) {
                    return true;
                }
                return false;
            }

            @Override
            public int hashCode() {
                int i = this.memoizedHashCode;
                if (i != 0) {
                    return i;
                }
                int hash = 779 + getDescriptor().hashCode();
                if (hasDistance()) {
                    hash = (((hash * 37) + 1) * 53) + Float.floatToIntBits(getDistance());
                }
                if (hasTotalAscent()) {
                    hash = (((hash * 37) + 2) * 53) + Float.floatToIntBits(getTotalAscent());
                }
                if (hasTotalDescent()) {
                    hash = (((hash * 37) + 3) * 53) + Float.floatToIntBits(getTotalDescent());
                }
                if (hasTimerTime()) {
                    hash = (((hash * 37) + 4) * 53) + getTimerTime();
                }
                if (hasElapsedTime()) {
                    hash = (((hash * 37) + 5) * 53) + getElapsedTime();
                }
                if (hasMovingTime()) {
                    hash = (((hash * 37) + 6) * 53) + getMovingTime();
                }
                if (hasStoppedTime()) {
                    hash = (((hash * 37) + 7) * 53) + getStoppedTime();
                }
                if (hasMovingSpeed()) {
                    hash = (((hash * 37) + 8) * 53) + Float.floatToIntBits(getMovingSpeed());
                }
                if (hasMaxSpeed()) {
                    hash = (((hash * 37) + 9) * 53) + Float.floatToIntBits(getMaxSpeed());
                }
                if (hasMaxElevation()) {
                    hash = (((hash * 37) + 10) * 53) + Float.floatToIntBits(getMaxElevation());
                }
                if (hasMinElevation()) {
                    hash = (((hash * 37) + 11) * 53) + Float.floatToIntBits(getMinElevation());
                }
                if (hasCalories()) {
                    hash = (((hash * 37) + 12) * 53) + getCalories();
                }
                if (hasAverageHeartRate()) {
                    hash = (((hash * 37) + 13) * 53) + getAverageHeartRate();
                }
                if (hasAverageCadence()) {
                    hash = (((hash * 37) + 14) * 53) + getAverageCadence();
                }
                if (hasAvgSpeed()) {
                    hash = (((hash * 37) + 15) * 53) + Float.floatToIntBits(getAvgSpeed());
                }
                int hash2 = (hash * 29) + getUnknownFields().hashCode();
                this.memoizedHashCode = hash2;
                return hash2;
            }

            @Override
            public StatsPartBuilder newBuilderForType() {
                return newBuilder();
            }

            public static StatsPartBuilder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            @Override
            public StatsPartBuilder toBuilder() {
                return this == DEFAULT_INSTANCE ? new StatsPartBuilder() : new StatsPartBuilder().mergeFrom(this);
            }

            @Override
            public StatsPartBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
                return new StatsPartBuilder(parent);
            }

            public static final class StatsPartBuilder extends GeneratedMessageV3.Builder<StatsPartBuilder> implements MessageOrBuilder {
                public float avgSpeed_;
                public int averageCadence_;
                public int averageHeartRate_;
                public int bitField0_;
                public int calories_;
                public float distance_;
                public int elapsedTime_;
                public float maxElevation_;
                public float maxSpeed_;
                public float minElevation_;
                public float movingSpeed_;
                public int movingTime_;
                public int stoppedTime_;
                public int timerTime_;
                public float totalAscent_;
                public float totalDescent_;

                @Override
                public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                    return LibraryLineDataProto.getStatsPartFieldAccessorTable().ensureFieldAccessorsInitialized(StatsPart.class, StatsPartBuilder.class);
                }

                public StatsPartBuilder() {
                }

                public StatsPartBuilder(GeneratedMessageV3.BuilderParent parent) {
                    super(parent);
                }

                @Override
                public StatsPartBuilder clear() {
                    super.clear();
                    this.bitField0_ = 0;
                    this.distance_ = 0.0f;
                    this.totalAscent_ = 0.0f;
                    this.totalDescent_ = 0.0f;
                    this.timerTime_ = 0;
                    this.elapsedTime_ = 0;
                    this.movingTime_ = 0;
                    this.stoppedTime_ = 0;
                    this.movingSpeed_ = 0.0f;
                    this.maxSpeed_ = 0.0f;
                    this.maxElevation_ = 0.0f;
                    this.minElevation_ = 0.0f;
                    this.calories_ = 0;
                    this.averageHeartRate_ = 0;
                    this.averageCadence_ = 0;
                    this.avgSpeed_ = 0.0f;
                    return this;
                }

                @Override
                public Descriptors.Descriptor getDescriptorForType() {
                    return LibraryLineDataProto.getStatsPartDescriptor();
                }

                @Override
                public StatsPart getDefaultInstanceForType() {
                    return StatsPart.getDefaultInstance();
                }

                @Override
                public StatsPart build() {
                    StatsPart result = buildPartial();
                    if (result.isInitialized()) {
                        return result;
                    }
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }

                @Override
                public StatsPart buildPartial() {
                    StatsPart result = new StatsPart(this);
                    if (this.bitField0_ != 0) {
                        copyFields(result);
                    }
                    onBuilt();
                    return result;
                }

                public final void copyFields(StatsPart result) {
                    int from_bitField0_ = this.bitField0_;
                    int to_bitField0_ = 0;
                    if ((from_bitField0_ & 1) != 0) {
                        result.distance_ = this.distance_;
                        to_bitField0_ = 0 | 1;
                    }
                    if ((from_bitField0_ & 2) != 0) {
                        result.totalAscent_ = this.totalAscent_;
                        to_bitField0_ |= 2;
                    }
                    if ((from_bitField0_ & 4) != 0) {
                        result.totalDescent_ = this.totalDescent_;
                        to_bitField0_ |= 4;
                    }
                    if ((from_bitField0_ & 8) != 0) {
                        result.timerTime_ = this.timerTime_;
                        to_bitField0_ |= 8;
                    }
                    if ((from_bitField0_ & 16) != 0) {
                        result.elapsedTime_ = this.elapsedTime_;
                        to_bitField0_ |= 16;
                    }
                    if ((from_bitField0_ & 32) != 0) {
                        result.movingTime_ = this.movingTime_;
                        to_bitField0_ |= 32;
                    }
                    if ((from_bitField0_ & 64) != 0) {
                        result.stoppedTime_ = this.stoppedTime_;
                        to_bitField0_ |= 64;
                    }
                    if ((from_bitField0_ & 128) != 0) {
                        result.movingSpeed_ = this.movingSpeed_;
                        to_bitField0_ |= 128;
                    }
                    if ((from_bitField0_ & 256) != 0) {
                        result.maxSpeed_ = this.maxSpeed_;
                        to_bitField0_ |= 256;
                    }
                    if ((from_bitField0_ & 512) != 0) {
                        result.maxElevation_ = this.maxElevation_;
                        to_bitField0_ |= 512;
                    }
                    if ((from_bitField0_ & 1024) != 0) {
                        result.minElevation_ = this.minElevation_;
                        to_bitField0_ |= 1024;
                    }
                    if ((from_bitField0_ & 2048) != 0) {
                        result.calories_ = this.calories_;
                        to_bitField0_ |= 2048;
                    }
                    if ((from_bitField0_ & 4096) != 0) {
                        result.averageHeartRate_ = this.averageHeartRate_;
                        to_bitField0_ |= 4096;
                    }
                    if ((from_bitField0_ & 8192) != 0) {
                        result.averageCadence_ = this.averageCadence_;
                        to_bitField0_ |= 8192;
                    }
                    if ((from_bitField0_ & 16384) != 0) {
                        result.avgSpeed_ = this.avgSpeed_;
                        to_bitField0_ |= 16384;
                    }
                    result.bitField0_ = result.bitField0_ | to_bitField0_;
                }

                @Override
                public StatsPartBuilder clone() {
                    return super.clone();
                }

                @Override
                public StatsPartBuilder setField(Descriptors.FieldDescriptor field, Object value) {
                    return super.setField(field, value);
                }

                @Override
                public StatsPartBuilder clearField(Descriptors.FieldDescriptor field) {
                    return super.clearField(field);
                }

                @Override
                public StatsPartBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
                    return super.clearOneof(oneof);
                }

                @Override
                public StatsPartBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                    return super.setRepeatedField(field, index, value);
                }

                @Override
                public StatsPartBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                    return super.addRepeatedField(field, value);
                }

                @Override
                public StatsPartBuilder mergeFrom(Message other) {
                    if (other instanceof StatsPart) {
                        return mergeFrom((StatsPart) other);
                    }
                    super.mergeFrom(other);
                    return this;
                }

                public StatsPartBuilder mergeFrom(StatsPart other) {
                    if (other == StatsPart.getDefaultInstance()) {
                        return this;
                    }
                    if (other.hasDistance()) {
                        setDistance(other.getDistance());
                    }
                    if (other.hasTotalAscent()) {
                        setTotalAscent(other.getTotalAscent());
                    }
                    if (other.hasTotalDescent()) {
                        setTotalDescent(other.getTotalDescent());
                    }
                    if (other.hasTimerTime()) {
                        setTimerTime(other.getTimerTime());
                    }
                    if (other.hasElapsedTime()) {
                        setElapsedTime(other.getElapsedTime());
                    }
                    if (other.hasMovingTime()) {
                        setMovingTime(other.getMovingTime());
                    }
                    if (other.hasStoppedTime()) {
                        setStoppedTime(other.getStoppedTime());
                    }
                    if (other.hasMovingSpeed()) {
                        setMovingSpeed(other.getMovingSpeed());
                    }
                    if (other.hasMaxSpeed()) {
                        setMaxSpeed(other.getMaxSpeed());
                    }
                    if (other.hasMaxElevation()) {
                        setMaxElevation(other.getMaxElevation());
                    }
                    if (other.hasMinElevation()) {
                        setMinElevation(other.getMinElevation());
                    }
                    if (other.hasCalories()) {
                        setCalories(other.getCalories());
                    }
                    if (other.hasAverageHeartRate()) {
                        setAverageHeartRate(other.getAverageHeartRate());
                    }
                    if (other.hasAverageCadence()) {
                        setAverageCadence(other.getAverageCadence());
                    }
                    if (other.hasAvgSpeed()) {
                        setAvgSpeed(other.getAvgSpeed());
                    }
                    mergeUnknownFields(other.getUnknownFields());
                    onChanged();
                    return this;
                }

                @Override
                public final boolean isInitialized() {
                    return true;
                }

                @Override
                public StatsPartBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    Objects.requireNonNull(extensionRegistry);
                    boolean done = false;
                    try {
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 13:
                                    this.distance_ = input.readFloat();
                                    this.bitField0_ |= 1;
                                    break;
                                case 21:
                                    this.totalAscent_ = input.readFloat();
                                    this.bitField0_ |= 2;
                                    break;
                                case 29:
                                    this.totalDescent_ = input.readFloat();
                                    this.bitField0_ |= 4;
                                    break;
                                case 32:
                                    this.timerTime_ = input.readUInt32();
                                    this.bitField0_ |= 8;
                                    break;
                                case 40:
                                    this.elapsedTime_ = input.readUInt32();
                                    this.bitField0_ |= 16;
                                    break;
                                case 48:
                                    this.movingTime_ = input.readUInt32();
                                    this.bitField0_ |= 32;
                                    break;
                                case 56:
                                    this.stoppedTime_ = input.readUInt32();
                                    this.bitField0_ |= 64;
                                    break;
                                case 69:
                                    this.movingSpeed_ = input.readFloat();
                                    this.bitField0_ |= 128;
                                    break;
                                case 77:
                                    this.maxSpeed_ = input.readFloat();
                                    this.bitField0_ |= 256;
                                    break;
                                case 85:
                                    this.maxElevation_ = input.readFloat();
                                    this.bitField0_ |= 512;
                                    break;
                                case 93:
                                    this.minElevation_ = input.readFloat();
                                    this.bitField0_ |= 1024;
                                    break;
                                case 96:
                                    this.calories_ = input.readUInt32();
                                    this.bitField0_ |= 2048;
                                    break;
                                case 104:
                                    this.averageHeartRate_ = input.readUInt32();
                                    this.bitField0_ |= 4096;
                                    break;
                                case 112:
                                    this.averageCadence_ = input.readUInt32();
                                    this.bitField0_ |= 8192;
                                    break;
                                case 125:
                                    this.avgSpeed_ = input.readFloat();
                                    this.bitField0_ |= 16384;
                                    break;
                                default:
                                    if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.unwrapIOException();
                    } finally {
                        onChanged();
                    }
                    return this;
                }

                public StatsPartBuilder setDistance(float value) {
                    this.distance_ = value;
                    this.bitField0_ |= 1;
                    onChanged();
                    return this;
                }

                public StatsPartBuilder setTotalAscent(float value) {
                    this.totalAscent_ = value;
                    this.bitField0_ |= 2;
                    onChanged();
                    return this;
                }

                public StatsPartBuilder setTotalDescent(float value) {
                    this.totalDescent_ = value;
                    this.bitField0_ |= 4;
                    onChanged();
                    return this;
                }

                public StatsPartBuilder setTimerTime(int value) {
                    this.timerTime_ = value;
                    this.bitField0_ |= 8;
                    onChanged();
                    return this;
                }

                public StatsPartBuilder setElapsedTime(int value) {
                    this.elapsedTime_ = value;
                    this.bitField0_ |= 16;
                    onChanged();
                    return this;
                }

                public StatsPartBuilder setMovingTime(int value) {
                    this.movingTime_ = value;
                    this.bitField0_ |= 32;
                    onChanged();
                    return this;
                }

                public StatsPartBuilder setStoppedTime(int value) {
                    this.stoppedTime_ = value;
                    this.bitField0_ |= 64;
                    onChanged();
                    return this;
                }

                public StatsPartBuilder setMovingSpeed(float value) {
                    this.movingSpeed_ = value;
                    this.bitField0_ |= 128;
                    onChanged();
                    return this;
                }

                public StatsPartBuilder setMaxSpeed(float value) {
                    this.maxSpeed_ = value;
                    this.bitField0_ |= 256;
                    onChanged();
                    return this;
                }

                public StatsPartBuilder setMaxElevation(float value) {
                    this.maxElevation_ = value;
                    this.bitField0_ |= 512;
                    onChanged();
                    return this;
                }

                public StatsPartBuilder setMinElevation(float value) {
                    this.minElevation_ = value;
                    this.bitField0_ |= 1024;
                    onChanged();
                    return this;
                }

                public StatsPartBuilder setCalories(int value) {
                    this.calories_ = value;
                    this.bitField0_ |= 2048;
                    onChanged();
                    return this;
                }

                public StatsPartBuilder setAverageHeartRate(int value) {
                    this.averageHeartRate_ = value;
                    this.bitField0_ |= 4096;
                    onChanged();
                    return this;
                }

                public StatsPartBuilder setAverageCadence(int value) {
                    this.averageCadence_ = value;
                    this.bitField0_ |= 8192;
                    onChanged();
                    return this;
                }

                public StatsPartBuilder setAvgSpeed(float value) {
                    this.avgSpeed_ = value;
                    this.bitField0_ |= 16384;
                    onChanged();
                    return this;
                }

                @Override
                public final StatsPartBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                    return super.setUnknownFields(unknownFields);
                }

                @Override
                public final StatsPartBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                    return super.mergeUnknownFields(unknownFields);
                }
            }

            public static StatsPart getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            @Override
            public Parser<StatsPart> getParserForType() {
                return PARSER;
            }

            @Override
            public StatsPart getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }
        }
    }
}
