package com.garmin.proto.generated;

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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class GDISwingSensorMetrics {

    public static final class SwingMetrics extends GeneratedMessageV3 implements SwingMetricsOrBuilder {
        private static final SwingMetrics DEFAULT_INSTANCE = new SwingMetrics();
        @Deprecated
        public static final Parser<SwingMetrics> PARSER = new AbstractParser<SwingMetrics>() {
            @Override // com.google.protobuf.Parser
            public SwingMetrics parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new SwingMetrics(codedInputStream, extensionRegistryLite);
            }
        };
        private static final long serialVersionUID = 0;
        public static final int ANGLE_OF_ATTACK_FIELD_NUMBER = 12;
        public static final int BACKSWING_TIME_FIELD_NUMBER = 2;
        public static final int CLUB_ID_FIELD_NUMBER = 11;
        public static final int CLUB_LOFT_AT_IMPACT_FIELD_NUMBER = 8;
        public static final int CLUB_LOFT_OFFSET_AT_IMPACT_FIELD_NUMBER = 14;
        public static final int CLUB_PATH_AT_IMPACT_FIELD_NUMBER = 6;
        public static final int DOWNSWING_TIME_FIELD_NUMBER = 3;
        public static final int FACE_ANGLE_AT_IMPACT_FIELD_NUMBER = 7;
        public static final int FACE_TO_TARGET_AT_IMPACT_FIELD_NUMBER = 13;
        public static final int IMPACT_WAS_MADE_FIELD_NUMBER = 15;
        public static final int SHAFT_ANGLE_AT_ADDRESS_FIELD_NUMBER = 5;
        public static final int SHAFT_ANGLE_AT_IMPACT_FIELD_NUMBER = 10;
        public static final int SHAFT_LEAN_AT_ADDRESS_FIELD_NUMBER = 4;
        public static final int SHAFT_LEAN_AT_IMPACT_FIELD_NUMBER = 9;
        public static final int SWING_SPEED_FIELD_NUMBER = 1;
        private int bitField0_;
        private boolean impactWasMade_;
        private float clubLoftOffsetAtImpact_;
        private float faceToTargetAtImpact_;
        private float angleOfAttack_;
        private long clubId_;
        private float shaftAngleAtImpact_;
        private float shaftLeanAtImpact_;
        private float clubLoftAtImpact_;
        private float faceAngleAtImpact_;
        private float clubPathAtImpact_;
        private float shaftAngleAtAddress_;
        private float shaftLeanAtAddress_;
        private float downswingTime_;
        private float backswingTime_;
        private float swingSpeed_;
        private byte memoizedIsInitialized;

        private SwingMetrics(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = (byte)-1;
        }

        private SwingMetrics() {
            this.memoizedIsInitialized = (byte)-1;
        }

        public static SwingMetrics parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        private SwingMetrics(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this();
            if(extensionRegistryLite == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();
            boolean flag = false;
            try {
                while(!flag) {
                    int tag = codedInputStream.readTag();
                    switch(tag) {
                        case 0: {
                            flag = true;
                            continue;
                        }
                        case 13: {
                            this.bitField0_ |= 1;
                            this.swingSpeed_ = codedInputStream.readFloat();
                            continue;
                        }
                        case 21: {
                            this.bitField0_ |= 2;
                            this.backswingTime_ = codedInputStream.readFloat();
                            continue;
                        }
                        case 29: {
                            this.bitField0_ |= 4;
                            this.downswingTime_ = codedInputStream.readFloat();
                            continue;
                        }
                        case 37: {
                            this.bitField0_ |= 8;
                            this.shaftLeanAtAddress_ = codedInputStream.readFloat();
                            continue;
                        }
                        case 45: {
                            this.bitField0_ |= 16;
                            this.shaftAngleAtAddress_ = codedInputStream.readFloat();
                            continue;
                        }
                        case 53: {
                            this.bitField0_ |= 32;
                            this.clubPathAtImpact_ = codedInputStream.readFloat();
                            continue;
                        }
                        case 61: {
                            this.bitField0_ |= 64;
                            this.faceAngleAtImpact_ = codedInputStream.readFloat();
                            continue;
                        }
                        case 69: {
                            this.bitField0_ |= 128;
                            this.clubLoftAtImpact_ = codedInputStream.readFloat();
                            continue;
                        }
                        case 77: {
                            this.bitField0_ |= 256;
                            this.shaftLeanAtImpact_ = codedInputStream.readFloat();
                            continue;
                        }
                        case 85: {
                            this.bitField0_ |= 512;
                            this.shaftAngleAtImpact_ = codedInputStream.readFloat();
                            continue;
                        }
                        case 88: {
                            this.bitField0_ |= 1024;
                            this.clubId_ = codedInputStream.readUInt64();
                            continue;
                        }
                        case 101: {
                            this.bitField0_ |= 2048;
                            this.angleOfAttack_ = codedInputStream.readFloat();
                            continue;
                        }
                        case 109: {
                            this.bitField0_ |= 4096;
                            this.faceToTargetAtImpact_ = codedInputStream.readFloat();
                            continue;
                        }
                        case 117: {
                            this.bitField0_ |= 8192;
                            this.clubLoftOffsetAtImpact_ = codedInputStream.readFloat();
                            continue;
                        }
                        case 120: {
                            this.bitField0_ |= 16384;
                            this.impactWasMade_ = codedInputStream.readBool();
                            continue;
                        }
                        default: {
                            if(this.parseUnknownField(codedInputStream, newBuilder, extensionRegistryLite, tag)) {
                                continue;
                            }
                            flag = true;
                            continue;
                        }
                    }
                }
            }
            catch(InvalidProtocolBufferException exception) {
                throw exception.setUnfinishedMessage(this);
            }
            catch(IOException ioException) {
                throw new InvalidProtocolBufferException(ioException).setUnfinishedMessage(this);
            }
            finally {
                this.unknownFields = newBuilder.build();
                this.makeExtensionsImmutable();
            }
        }

        public static Builder newBuilder() {
            return SwingMetrics.DEFAULT_INSTANCE.toBuilder();
        }

        public static SwingMetrics parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return SwingMetrics.PARSER.parseFrom(byteString);
        }

        public static SwingMetrics getDefaultInstance() {
            return SwingMetrics.DEFAULT_INSTANCE;
        }

        @Override // com.google.protobuf.MessageOrBuilder
        public SwingMetrics getDefaultInstanceForType() {
            return SwingMetrics.DEFAULT_INSTANCE;
        }

        public static Parser<SwingMetrics> parser() {
            return SwingMetrics.PARSER;
        }

        @Override // com.google.protobuf.GeneratedMessageV3
        public Parser<SwingMetrics> getParserForType() {
            return SwingMetrics.PARSER;
        }

        @Override // com.google.protobuf.GeneratedMessageV3
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public float getAngleOfAttack() {
            return this.angleOfAttack_;
        }

        @Override // com.google.protobuf.Message
        public Builder toBuilder() {
            return this == SwingMetrics.DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public float getBackswingTime() {
            return this.backswingTime_;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public long getClubId() {
            return this.clubId_;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public float getClubLoftAtImpact() {
            return this.clubLoftAtImpact_;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public float getClubLoftOffsetAtImpact() {
            return this.clubLoftOffsetAtImpact_;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public float getClubPathAtImpact() {
            return this.clubPathAtImpact_;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public float getDownswingTime() {
            return this.downswingTime_;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public float getFaceAngleAtImpact() {
            return this.faceAngleAtImpact_;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public float getFaceToTargetAtImpact() {
            return this.faceToTargetAtImpact_;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public boolean getImpactWasMade() {
            return this.impactWasMade_;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public float getShaftAngleAtAddress() {
            return this.shaftAngleAtAddress_;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public float getShaftAngleAtImpact() {
            return this.shaftAngleAtImpact_;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public float getShaftLeanAtAddress() {
            return this.shaftLeanAtAddress_;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public float getShaftLeanAtImpact() {
            return this.shaftLeanAtImpact_;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public float getSwingSpeed() {
            return this.swingSpeed_;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public boolean hasAngleOfAttack() {
            return (this.bitField0_ & 2048) != 0;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public boolean hasBackswingTime() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public boolean hasClubId() {
            return (this.bitField0_ & 1024) != 0;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public boolean hasClubLoftAtImpact() {
            return (this.bitField0_ & 128) != 0;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public boolean hasClubLoftOffsetAtImpact() {
            return (this.bitField0_ & 8192) != 0;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public boolean hasClubPathAtImpact() {
            return (this.bitField0_ & 32) != 0;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public boolean hasDownswingTime() {
            return (this.bitField0_ & 4) != 0;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public boolean hasFaceAngleAtImpact() {
            return (this.bitField0_ & 64) != 0;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public boolean hasFaceToTargetAtImpact() {
            return (this.bitField0_ & 4096) != 0;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public boolean hasImpactWasMade() {
            return (this.bitField0_ & 16384) != 0;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public boolean hasShaftAngleAtAddress() {
            return (this.bitField0_ & 16) != 0;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public boolean hasShaftAngleAtImpact() {
            return (this.bitField0_ & 512) != 0;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public boolean hasShaftLeanAtAddress() {
            return (this.bitField0_ & 8) != 0;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public boolean hasShaftLeanAtImpact() {
            return (this.bitField0_ & 256) != 0;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
        public boolean hasSwingSpeed() {
            return (this.bitField0_ & 1) != 0;
        }

        public static Builder newBuilder(SwingMetrics swingMetrics) {
            return SwingMetrics.DEFAULT_INSTANCE.toBuilder().mergeFrom(swingMetrics);
        }

        @Override // com.google.protobuf.Message
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override // com.google.protobuf.GeneratedMessageV3
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        public static SwingMetrics parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return SwingMetrics.PARSER.parseFrom(data, extensionRegistryLite);
        }

        public static SwingMetrics parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(SwingMetrics.PARSER, inputStream);
        }

        @Override // com.google.protobuf.GeneratedMessageV3
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
            return new SwingMetrics();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return GDISwingSensorMetrics.getSwingMetricsDescriptor();
        }

        public static SwingMetrics parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(SwingMetrics.PARSER, inputStream, extensionRegistryLite);
        }

        @Override // com.google.protobuf.GeneratedMessageV3
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GDISwingSensorMetrics.getSwingMetricsFieldAccessorTable().ensureFieldAccessorsInitialized(SwingMetrics.class, Builder.class);
        }

        public static SwingMetrics parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return SwingMetrics.PARSER.parseFrom(data);
        }

        public static SwingMetrics parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(SwingMetrics.PARSER, codedInputStream, extensionRegistryLite);
        }

        public static SwingMetrics parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(SwingMetrics.PARSER, inputStream, extensionRegistryLite);
        }

        public static SwingMetrics parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return SwingMetrics.PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static SwingMetrics parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return SwingMetrics.PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static SwingMetrics parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(SwingMetrics.PARSER, codedInputStream);
        }

        public static SwingMetrics parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(SwingMetrics.PARSER, inputStream);
        }

        @Override // com.google.protobuf.AbstractMessage
        public boolean equals(Object obj) {
            if(obj == this) {
                return true;
            }
            if(!(obj instanceof SwingMetrics)) {
                return super.equals(obj);
            }
            SwingMetrics other = (SwingMetrics)obj;
            if(this.hasSwingSpeed() != other.hasSwingSpeed()) {
                return false;
            }
            if(this.hasSwingSpeed() && Float.floatToIntBits(this.getSwingSpeed()) != Float.floatToIntBits(other.getSwingSpeed())) {
                return false;
            }
            if(this.hasBackswingTime() != other.hasBackswingTime()) {
                return false;
            }
            if(this.hasBackswingTime() && Float.floatToIntBits(this.getBackswingTime()) != Float.floatToIntBits(other.getBackswingTime())) {
                return false;
            }
            if(this.hasDownswingTime() != other.hasDownswingTime()) {
                return false;
            }
            if(this.hasDownswingTime() && Float.floatToIntBits(this.getDownswingTime()) != Float.floatToIntBits(other.getDownswingTime())) {
                return false;
            }
            if(this.hasShaftLeanAtAddress() != other.hasShaftLeanAtAddress()) {
                return false;
            }
            if(this.hasShaftLeanAtAddress() && Float.floatToIntBits(this.getShaftLeanAtAddress()) != Float.floatToIntBits(other.getShaftLeanAtAddress())) {
                return false;
            }
            if(this.hasShaftAngleAtAddress() != other.hasShaftAngleAtAddress()) {
                return false;
            }
            if(this.hasShaftAngleAtAddress() && Float.floatToIntBits(this.getShaftAngleAtAddress()) != Float.floatToIntBits(other.getShaftAngleAtAddress())) {
                return false;
            }
            if(this.hasClubPathAtImpact() != other.hasClubPathAtImpact()) {
                return false;
            }
            if(this.hasClubPathAtImpact() && Float.floatToIntBits(this.getClubPathAtImpact()) != Float.floatToIntBits(other.getClubPathAtImpact())) {
                return false;
            }
            if(this.hasFaceAngleAtImpact() != other.hasFaceAngleAtImpact()) {
                return false;
            }
            if(this.hasFaceAngleAtImpact() && Float.floatToIntBits(this.getFaceAngleAtImpact()) != Float.floatToIntBits(other.getFaceAngleAtImpact())) {
                return false;
            }
            if(this.hasClubLoftAtImpact() != other.hasClubLoftAtImpact()) {
                return false;
            }
            if(this.hasClubLoftAtImpact() && Float.floatToIntBits(this.getClubLoftAtImpact()) != Float.floatToIntBits(other.getClubLoftAtImpact())) {
                return false;
            }
            if(this.hasShaftLeanAtImpact() != other.hasShaftLeanAtImpact()) {
                return false;
            }
            if(this.hasShaftLeanAtImpact() && Float.floatToIntBits(this.getShaftLeanAtImpact()) != Float.floatToIntBits(other.getShaftLeanAtImpact())) {
                return false;
            }
            if(this.hasShaftAngleAtImpact() != other.hasShaftAngleAtImpact()) {
                return false;
            }
            if(this.hasShaftAngleAtImpact() && Float.floatToIntBits(this.getShaftAngleAtImpact()) != Float.floatToIntBits(other.getShaftAngleAtImpact())) {
                return false;
            }
            if(this.hasClubId() != other.hasClubId()) {
                return false;
            }
            if(this.hasClubId() && this.getClubId() != other.getClubId()) {
                return false;
            }
            if(this.hasAngleOfAttack() != other.hasAngleOfAttack()) {
                return false;
            }
            if(this.hasAngleOfAttack() && Float.floatToIntBits(this.getAngleOfAttack()) != Float.floatToIntBits(other.getAngleOfAttack())) {
                return false;
            }
            if(this.hasFaceToTargetAtImpact() != other.hasFaceToTargetAtImpact()) {
                return false;
            }
            if(this.hasFaceToTargetAtImpact() && Float.floatToIntBits(this.getFaceToTargetAtImpact()) != Float.floatToIntBits(other.getFaceToTargetAtImpact())) {
                return false;
            }
            if(this.hasClubLoftOffsetAtImpact() != other.hasClubLoftOffsetAtImpact()) {
                return false;
            }
            if(this.hasClubLoftOffsetAtImpact() && Float.floatToIntBits(this.getClubLoftOffsetAtImpact()) != Float.floatToIntBits(other.getClubLoftOffsetAtImpact())) {
                return false;
            }
            if(this.hasImpactWasMade() != other.hasImpactWasMade()) {
                return false;
            }
            if(this.hasImpactWasMade() && this.getImpactWasMade() != other.getImpactWasMade()) {
                return false;
            }
            if(!this.unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override // com.google.protobuf.GeneratedMessageV3
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if(size != -1) {
                return size;
            }
            size = 0;
            if((this.bitField0_ & 1) != 0) {
                size += CodedOutputStream.computeFloatSize(1, this.swingSpeed_);
            }
            if((this.bitField0_ & 2) != 0) {
                size += CodedOutputStream.computeFloatSize(2, this.backswingTime_);
            }
            if((this.bitField0_ & 4) != 0) {
                size += CodedOutputStream.computeFloatSize(3, this.downswingTime_);
            }
            if((this.bitField0_ & 8) != 0) {
                size += CodedOutputStream.computeFloatSize(4, this.shaftLeanAtAddress_);
            }
            if((this.bitField0_ & 16) != 0) {
                size += CodedOutputStream.computeFloatSize(5, this.shaftAngleAtAddress_);
            }
            if((this.bitField0_ & 32) != 0) {
                size += CodedOutputStream.computeFloatSize(6, this.clubPathAtImpact_);
            }
            if((this.bitField0_ & 64) != 0) {
                size += CodedOutputStream.computeFloatSize(7, this.faceAngleAtImpact_);
            }
            if((this.bitField0_ & 128) != 0) {
                size += CodedOutputStream.computeFloatSize(8, this.clubLoftAtImpact_);
            }
            if((this.bitField0_ & 256) != 0) {
                size += CodedOutputStream.computeFloatSize(9, this.shaftLeanAtImpact_);
            }
            if((this.bitField0_ & 512) != 0) {
                size += CodedOutputStream.computeFloatSize(10, this.shaftAngleAtImpact_);
            }
            if((this.bitField0_ & 1024) != 0) {
                size += CodedOutputStream.computeUInt64Size(11, this.clubId_);
            }
            if((this.bitField0_ & 2048) != 0) {
                size += CodedOutputStream.computeFloatSize(12, this.angleOfAttack_);
            }
            if((this.bitField0_ & 4096) != 0) {
                size += CodedOutputStream.computeFloatSize(13, this.faceToTargetAtImpact_);
            }
            if((this.bitField0_ & 8192) != 0) {
                size += CodedOutputStream.computeFloatSize(14, this.clubLoftOffsetAtImpact_);
            }
            if((this.bitField0_ & 16384) != 0) {
                size += CodedOutputStream.computeBoolSize(15, this.impactWasMade_);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        @Override // com.google.protobuf.GeneratedMessageV3
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if((this.bitField0_ & 1) != 0) {
                codedOutputStream.writeFloat(1, this.swingSpeed_);
            }
            if((this.bitField0_ & 2) != 0) {
                codedOutputStream.writeFloat(2, this.backswingTime_);
            }
            if((this.bitField0_ & 4) != 0) {
                codedOutputStream.writeFloat(3, this.downswingTime_);
            }
            if((this.bitField0_ & 8) != 0) {
                codedOutputStream.writeFloat(4, this.shaftLeanAtAddress_);
            }
            if((this.bitField0_ & 16) != 0) {
                codedOutputStream.writeFloat(5, this.shaftAngleAtAddress_);
            }
            if((this.bitField0_ & 32) != 0) {
                codedOutputStream.writeFloat(6, this.clubPathAtImpact_);
            }
            if((this.bitField0_ & 64) != 0) {
                codedOutputStream.writeFloat(7, this.faceAngleAtImpact_);
            }
            if((this.bitField0_ & 128) != 0) {
                codedOutputStream.writeFloat(8, this.clubLoftAtImpact_);
            }
            if((this.bitField0_ & 256) != 0) {
                codedOutputStream.writeFloat(9, this.shaftLeanAtImpact_);
            }
            if((this.bitField0_ & 512) != 0) {
                codedOutputStream.writeFloat(10, this.shaftAngleAtImpact_);
            }
            if((this.bitField0_ & 1024) != 0) {
                codedOutputStream.writeUInt64(11, this.clubId_);
            }
            if((this.bitField0_ & 2048) != 0) {
                codedOutputStream.writeFloat(12, this.angleOfAttack_);
            }
            if((this.bitField0_ & 4096) != 0) {
                codedOutputStream.writeFloat(13, this.faceToTargetAtImpact_);
            }
            if((this.bitField0_ & 8192) != 0) {
                codedOutputStream.writeFloat(14, this.clubLoftOffsetAtImpact_);
            }
            if((this.bitField0_ & 16384) != 0) {
                codedOutputStream.writeBool(15, this.impactWasMade_);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override // com.google.protobuf.AbstractMessage
        public int hashCode() {
            int memoized = this.memoizedHashCode;
            if(memoized != 0) {
                return memoized;
            }
            int hash = this.getDescriptor().hashCode() + 779;
            if(this.hasSwingSpeed()) {
                hash = hash * 37 + 1;
                hash = hash * 53 + Float.floatToIntBits(this.getSwingSpeed());
            }
            if(this.hasBackswingTime()) {
                hash = hash * 37 + 2;
                hash = hash * 53 + Float.floatToIntBits(this.getBackswingTime());
            }
            if(this.hasDownswingTime()) {
                hash = hash * 37 + 3;
                hash = hash * 53 + Float.floatToIntBits(this.getDownswingTime());
            }
            if(this.hasShaftLeanAtAddress()) {
                hash = hash * 37 + 4;
                hash = hash * 53 + Float.floatToIntBits(this.getShaftLeanAtAddress());
            }
            if(this.hasShaftAngleAtAddress()) {
                hash = hash * 37 + 5;
                hash = hash * 53 + Float.floatToIntBits(this.getShaftAngleAtAddress());
            }
            if(this.hasClubPathAtImpact()) {
                hash = hash * 37 + 6;
                hash = hash * 53 + Float.floatToIntBits(this.getClubPathAtImpact());
            }
            if(this.hasFaceAngleAtImpact()) {
                hash = hash * 37 + 7;
                hash = hash * 53 + Float.floatToIntBits(this.getFaceAngleAtImpact());
            }
            if(this.hasClubLoftAtImpact()) {
                hash = hash * 37 + 8;
                hash = hash * 53 + Float.floatToIntBits(this.getClubLoftAtImpact());
            }
            if(this.hasShaftLeanAtImpact()) {
                hash = hash * 37 + 9;
                hash = hash * 53 + Float.floatToIntBits(this.getShaftLeanAtImpact());
            }
            if(this.hasShaftAngleAtImpact()) {
                hash = hash * 37 + 10;
                hash = hash * 53 + Float.floatToIntBits(this.getShaftAngleAtImpact());
            }
            if(this.hasClubId()) {
                hash = hash * 37 + 11;
                hash = hash * 53 + Internal.hashLong(this.getClubId());
            }
            if(this.hasAngleOfAttack()) {
                hash = hash * 37 + 12;
                hash = hash * 53 + Float.floatToIntBits(this.getAngleOfAttack());
            }
            if(this.hasFaceToTargetAtImpact()) {
                hash = hash * 37 + 13;
                hash = hash * 53 + Float.floatToIntBits(this.getFaceToTargetAtImpact());
            }
            if(this.hasClubLoftOffsetAtImpact()) {
                hash = hash * 37 + 14;
                hash = hash * 53 + Float.floatToIntBits(this.getClubLoftOffsetAtImpact());
            }
            if(this.hasImpactWasMade()) {
                hash = hash * 37 + 15;
                hash = hash * 53 + Internal.hashBoolean(this.getImpactWasMade());
            }
            int result = hash * 29 + this.unknownFields.hashCode();
            this.memoizedHashCode = result;
            return result;
        }

        @Override // com.google.protobuf.GeneratedMessageV3
        public final boolean isInitialized() {
            byte initialized = this.memoizedIsInitialized;
            if(initialized == 1) {
                return true;
            }
            if(initialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public static void setBackswingTime2(SwingMetrics swingMetrics,float value) {
            swingMetrics.backswingTime_ = value;
        }

        public static void setClubId2(SwingMetrics swingMetrics,long value) {
            swingMetrics.clubId_ = value;
        }

        public static void setClubLoftAtImpact2(SwingMetrics swingMetrics,float value) {
            swingMetrics.clubLoftAtImpact_ = value;
        }

        public static void setClubLoftOffsetAtImpact2(SwingMetrics swingMetrics,float value) {
            swingMetrics.clubLoftOffsetAtImpact_ = value;
        }

        public static void setClubPathAtImpact2(SwingMetrics swingMetrics,float value) {
            swingMetrics.clubPathAtImpact_ = value;
        }

        public static void setAngleOfAttack2(SwingMetrics swingMetrics,float value) {
            swingMetrics.angleOfAttack_ = value;
        }

        public static void setDownswingTime2(SwingMetrics swingMetrics,float value) {
            swingMetrics.downswingTime_ = value;
        }

        public static void setFaceAngleAtImpact2(SwingMetrics swingMetrics,float value) {
            swingMetrics.faceAngleAtImpact_ = value;
        }

        public static void setFaceToTargetAtImpact2(SwingMetrics swingMetrics,float value) {
            swingMetrics.faceToTargetAtImpact_ = value;
        }

        public static void setImpactWasMade2(SwingMetrics swingMetrics,boolean value) {
            swingMetrics.impactWasMade_ = value;
        }

        public static void setShaftAngleAtAddress2(SwingMetrics swingMetrics,float value) {
            swingMetrics.shaftAngleAtAddress_ = value;
        }

        public static void setShaftAngleAtImpact2(SwingMetrics swingMetrics,float value) {
            swingMetrics.shaftAngleAtImpact_ = value;
        }

        public static void setShaftLeanAtAddress2(SwingMetrics swingMetrics,float value) {
            swingMetrics.shaftLeanAtAddress_ = value;
        }

        public static void setShaftLeanAtImpact2(SwingMetrics swingMetrics,float value) {
            swingMetrics.shaftLeanAtImpact_ = value;
        }

        public static void setSwingSpeed2(SwingMetrics swingMetrics,float value) {
            swingMetrics.swingSpeed_ = value;
        }

        public static void setBitField0(SwingMetrics message,int bitField0_) {
            message.bitField0_ = bitField0_;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements SwingMetricsOrBuilder {
            private float angleOfAttack_;
            private float backswingTime_;
            private int bitField0_;
            private long clubId_;
            private float clubLoftAtImpact_;
            private float clubLoftOffsetAtImpact_;
            private float clubPathAtImpact_;
            private float downswingTime_;
            private float faceAngleAtImpact_;
            private float faceToTargetAtImpact_;
            private boolean impactWasMade_;
            private float shaftAngleAtAddress_;
            private float shaftAngleAtImpact_;
            private float shaftLeanAtAddress_;
            private float shaftLeanAtImpact_;
            private float swingSpeed_;

            private Builder() {
                super();
                this.maybeForceBuilderInitialization();
            }

            public Builder clearAngleOfAttack() {
                this.bitField0_ &= -2049;
                this.angleOfAttack_ = 0f;
                this.onChanged();
                return this;
            }

            public Builder clearBackswingTime() {
                this.bitField0_ &= -3;
                this.backswingTime_ = 0f;
                this.onChanged();
                return this;
            }

            public Builder clearClubId() {
                this.bitField0_ &= -1025;
                this.clubId_ = 0;
                this.onChanged();
                return this;
            }

            public Builder clearClubLoftAtImpact() {
                this.bitField0_ &= -129;
                this.clubLoftAtImpact_ = 0f;
                this.onChanged();
                return this;
            }

            public Builder clearClubLoftOffsetAtImpact() {
                this.bitField0_ &= -8193;
                this.clubLoftOffsetAtImpact_ = 0f;
                this.onChanged();
                return this;
            }

            public Builder clearClubPathAtImpact() {
                this.bitField0_ &= -33;
                this.clubPathAtImpact_ = 0f;
                this.onChanged();
                return this;
            }

            public Builder clearDownswingTime() {
                this.bitField0_ &= -5;
                this.downswingTime_ = 0f;
                this.onChanged();
                return this;
            }

            public Builder clearFaceAngleAtImpact() {
                this.bitField0_ &= -65;
                this.faceAngleAtImpact_ = 0f;
                this.onChanged();
                return this;
            }

            public Builder clearFaceToTargetAtImpact() {
                this.bitField0_ &= -4097;
                this.faceToTargetAtImpact_ = 0f;
                this.onChanged();
                return this;
            }

            public Builder clearImpactWasMade() {
                this.bitField0_ &= -16385;
                this.impactWasMade_ = false;
                this.onChanged();
                return this;
            }

            public Builder clearShaftAngleAtAddress() {
                this.bitField0_ &= -17;
                this.shaftAngleAtAddress_ = 0f;
                this.onChanged();
                return this;
            }

            public Builder clearShaftAngleAtImpact() {
                this.bitField0_ &= -513;
                this.shaftAngleAtImpact_ = 0f;
                this.onChanged();
                return this;
            }

            public Builder clearShaftLeanAtAddress() {
                this.bitField0_ &= -9;
                this.shaftLeanAtAddress_ = 0f;
                this.onChanged();
                return this;
            }

            public Builder clearShaftLeanAtImpact() {
                this.bitField0_ &= -257;
                this.shaftLeanAtImpact_ = 0f;
                this.onChanged();
                return this;
            }

            public Builder clearSwingSpeed() {
                this.bitField0_ &= -2;
                this.swingSpeed_ = 0f;
                this.onChanged();
                return this;
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return GDISwingSensorMetrics.getSwingMetricsDescriptor();
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public float getAngleOfAttack() {
                return this.angleOfAttack_;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public float getBackswingTime() {
                return this.backswingTime_;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public long getClubId() {
                return this.clubId_;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public float getClubLoftAtImpact() {
                return this.clubLoftAtImpact_;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public float getClubLoftOffsetAtImpact() {
                return this.clubLoftOffsetAtImpact_;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public float getClubPathAtImpact() {
                return this.clubPathAtImpact_;
            }

            @Override // com.google.protobuf.MessageOrBuilder
            public Descriptors.Descriptor getDescriptorForType() {
                return GDISwingSensorMetrics.getSwingMetricsDescriptor();
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public float getDownswingTime() {
                return this.downswingTime_;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public float getFaceAngleAtImpact() {
                return this.faceAngleAtImpact_;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public float getFaceToTargetAtImpact() {
                return this.faceToTargetAtImpact_;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public boolean getImpactWasMade() {
                return this.impactWasMade_;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public float getShaftAngleAtAddress() {
                return this.shaftAngleAtAddress_;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public float getShaftAngleAtImpact() {
                return this.shaftAngleAtImpact_;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public float getShaftLeanAtAddress() {
                return this.shaftLeanAtAddress_;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public float getShaftLeanAtImpact() {
                return this.shaftLeanAtImpact_;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public float getSwingSpeed() {
                return this.swingSpeed_;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public boolean hasAngleOfAttack() {
                return (this.bitField0_ & 2048) != 0;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public boolean hasBackswingTime() {
                return (this.bitField0_ & 2) != 0;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public boolean hasClubId() {
                return (this.bitField0_ & 1024) != 0;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public boolean hasClubLoftAtImpact() {
                return (this.bitField0_ & 128) != 0;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public boolean hasClubLoftOffsetAtImpact() {
                return (this.bitField0_ & 8192) != 0;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public boolean hasClubPathAtImpact() {
                return (this.bitField0_ & 32) != 0;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public boolean hasDownswingTime() {
                return (this.bitField0_ & 4) != 0;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public boolean hasFaceAngleAtImpact() {
                return (this.bitField0_ & 64) != 0;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public boolean hasFaceToTargetAtImpact() {
                return (this.bitField0_ & 4096) != 0;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public boolean hasImpactWasMade() {
                return (this.bitField0_ & 16384) != 0;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public boolean hasShaftAngleAtAddress() {
                return (this.bitField0_ & 16) != 0;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public boolean hasShaftAngleAtImpact() {
                return (this.bitField0_ & 512) != 0;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public boolean hasShaftLeanAtAddress() {
                return (this.bitField0_ & 8) != 0;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public boolean hasShaftLeanAtImpact() {
                return (this.bitField0_ & 256) != 0;
            }

            @Override // GDISwingSensorMetrics$SwingMetricsOrBuilder
            public boolean hasSwingSpeed() {
                return (this.bitField0_ & 1) != 0;
            }

            @Override // com.google.protobuf.GeneratedMessageV3$Builder
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return GDISwingSensorMetrics.getSwingMetricsFieldAccessorTable().ensureFieldAccessorsInitialized(SwingMetrics.class, Builder.class);
            }

            @Override // com.google.protobuf.GeneratedMessageV3$Builder
            public final boolean isInitialized() {
                return true;
            }

            private void maybeForceBuilderInitialization() {
                // This message has no message-typed fields, so there are no field builders to create.
                if(GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            public Builder setAngleOfAttack(float value) {
                this.bitField0_ |= 2048;
                this.angleOfAttack_ = value;
                this.onChanged();
                return this;
            }

            public Builder setBackswingTime(float value) {
                this.bitField0_ |= 2;
                this.backswingTime_ = value;
                this.onChanged();
                return this;
            }

            public Builder setClubId(long value) {
                this.bitField0_ |= 1024;
                this.clubId_ = value;
                this.onChanged();
                return this;
            }

            public Builder setClubLoftAtImpact(float value) {
                this.bitField0_ |= 128;
                this.clubLoftAtImpact_ = value;
                this.onChanged();
                return this;
            }

            public Builder setClubLoftOffsetAtImpact(float value) {
                this.bitField0_ |= 8192;
                this.clubLoftOffsetAtImpact_ = value;
                this.onChanged();
                return this;
            }

            public Builder setClubPathAtImpact(float value) {
                this.bitField0_ |= 32;
                this.clubPathAtImpact_ = value;
                this.onChanged();
                return this;
            }

            public Builder setDownswingTime(float value) {
                this.bitField0_ |= 4;
                this.downswingTime_ = value;
                this.onChanged();
                return this;
            }

            public Builder setFaceAngleAtImpact(float value) {
                this.bitField0_ |= 64;
                this.faceAngleAtImpact_ = value;
                this.onChanged();
                return this;
            }

            public Builder setFaceToTargetAtImpact(float value) {
                this.bitField0_ |= 4096;
                this.faceToTargetAtImpact_ = value;
                this.onChanged();
                return this;
            }

            public Builder setImpactWasMade(boolean value) {
                this.bitField0_ |= 16384;
                this.impactWasMade_ = value;
                this.onChanged();
                return this;
            }

            public Builder setShaftAngleAtAddress(float value) {
                this.bitField0_ |= 16;
                this.shaftAngleAtAddress_ = value;
                this.onChanged();
                return this;
            }

            public Builder setShaftAngleAtImpact(float value) {
                this.bitField0_ |= 512;
                this.shaftAngleAtImpact_ = value;
                this.onChanged();
                return this;
            }

            public Builder setShaftLeanAtAddress(float value) {
                this.bitField0_ |= 8;
                this.shaftLeanAtAddress_ = value;
                this.onChanged();
                return this;
            }

            public Builder setShaftLeanAtImpact(float value) {
                this.bitField0_ |= 256;
                this.shaftLeanAtImpact_ = value;
                this.onChanged();
                return this;
            }

            public Builder setSwingSpeed(float value) {
                this.bitField0_ |= 1;
                this.swingSpeed_ = value;
                this.onChanged();
                return this;
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.maybeForceBuilderInitialization();
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder)super.addRepeatedField(field, value);
            }

            @Override  // com.google.protobuf.Message$Builder
            public SwingMetrics build() {
                SwingMetrics result = this.buildPartial();
                if(!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override  // com.google.protobuf.Message$Builder
            public SwingMetrics buildPartial() {
                SwingMetrics result = new SwingMetrics(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if((from_bitField0_ & 1) != 0) {
                    SwingMetrics.setSwingSpeed2(result, this.swingSpeed_);
                    to_bitField0_ = 1;
                }
                if((from_bitField0_ & 2) != 0) {
                    SwingMetrics.setBackswingTime2(result, this.backswingTime_);
                    to_bitField0_ |= 2;
                }
                if((from_bitField0_ & 4) != 0) {
                    SwingMetrics.setDownswingTime2(result, this.downswingTime_);
                    to_bitField0_ |= 4;
                }
                if((from_bitField0_ & 8) != 0) {
                    SwingMetrics.setShaftLeanAtAddress2(result, this.shaftLeanAtAddress_);
                    to_bitField0_ |= 8;
                }
                if((from_bitField0_ & 16) != 0) {
                    SwingMetrics.setShaftAngleAtAddress2(result, this.shaftAngleAtAddress_);
                    to_bitField0_ |= 16;
                }
                if((from_bitField0_ & 32) != 0) {
                    SwingMetrics.setClubPathAtImpact2(result, this.clubPathAtImpact_);
                    to_bitField0_ |= 32;
                }
                if((from_bitField0_ & 64) != 0) {
                    SwingMetrics.setFaceAngleAtImpact2(result, this.faceAngleAtImpact_);
                    to_bitField0_ |= 64;
                }
                if((from_bitField0_ & 128) != 0) {
                    SwingMetrics.setClubLoftAtImpact2(result, this.clubLoftAtImpact_);
                    to_bitField0_ |= 128;
                }
                if((from_bitField0_ & 256) != 0) {
                    SwingMetrics.setShaftLeanAtImpact2(result, this.shaftLeanAtImpact_);
                    to_bitField0_ |= 256;
                }
                if((from_bitField0_ & 512) != 0) {
                    SwingMetrics.setShaftAngleAtImpact2(result, this.shaftAngleAtImpact_);
                    to_bitField0_ |= 512;
                }
                if((from_bitField0_ & 1024) != 0) {
                    SwingMetrics.setClubId2(result, this.clubId_);
                    to_bitField0_ |= 1024;
                }
                if((from_bitField0_ & 2048) != 0) {
                    SwingMetrics.setAngleOfAttack2(result, this.angleOfAttack_);
                    to_bitField0_ |= 2048;
                }
                if((from_bitField0_ & 4096) != 0) {
                    SwingMetrics.setFaceToTargetAtImpact2(result, this.faceToTargetAtImpact_);
                    to_bitField0_ |= 4096;
                }
                if((from_bitField0_ & 8192) != 0) {
                    SwingMetrics.setClubLoftOffsetAtImpact2(result, this.clubLoftOffsetAtImpact_);
                    to_bitField0_ |= 8192;
                }
                if((from_bitField0_ & 16384) != 0) {
                    SwingMetrics.setImpactWasMade2(result, this.impactWasMade_);
                    to_bitField0_ |= 16384;
                }
                SwingMetrics.setBitField0(result, to_bitField0_);
                this.onBuilt();
                return result;
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public Builder clear() {
                super.clear();
                this.swingSpeed_ = 0f;
                int clearedBits = this.bitField0_ & -2;
                this.backswingTime_ = 0f;
                this.downswingTime_ = 0f;
                this.shaftLeanAtAddress_ = 0f;
                this.shaftAngleAtAddress_ = 0f;
                this.clubPathAtImpact_ = 0f;
                this.faceAngleAtImpact_ = 0f;
                this.clubLoftAtImpact_ = 0f;
                this.shaftLeanAtImpact_ = 0f;
                this.shaftAngleAtImpact_ = 0f;
                this.clubId_ = 0;
                this.angleOfAttack_ = 0f;
                this.faceToTargetAtImpact_ = 0f;
                this.clubLoftOffsetAtImpact_ = 0f;
                this.impactWasMade_ = false;
                this.bitField0_ = clearedBits & -3 & -5 & -9 & -17 & -33 & -65 & -129 & -257 & -513 & -1025 & -2049 & -4097 & -8193 & -16385;
                return this;
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder)super.clearField(field);
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder)super.setField(field, value);
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder)super.setRepeatedField(field, index, value);
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder)super.setUnknownFields(unknownFields);
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder)super.mergeUnknownFields(unknownFields);
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder)super.clearOneof(oneof);
            }

            @Override  // com.google.protobuf.AbstractMessage$Builder
            public Builder clone() {
                return (Builder)super.clone();
            }

            @Override  // com.google.protobuf.MessageOrBuilder
            public SwingMetrics getDefaultInstanceForType() {
                return SwingMetrics.getDefaultInstance();
            }

            @Override  // com.google.protobuf.AbstractMessage$Builder
            public Builder mergeFrom(Message other) {
                if(other instanceof SwingMetrics) {
                    return this.mergeFrom(((SwingMetrics)other));
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(SwingMetrics other) {
                if(other == SwingMetrics.getDefaultInstance()) {
                    return this;
                }
                if(other.hasSwingSpeed()) {
                    this.setSwingSpeed(other.getSwingSpeed());
                }
                if(other.hasBackswingTime()) {
                    this.setBackswingTime(other.getBackswingTime());
                }
                if(other.hasDownswingTime()) {
                    this.setDownswingTime(other.getDownswingTime());
                }
                if(other.hasShaftLeanAtAddress()) {
                    this.setShaftLeanAtAddress(other.getShaftLeanAtAddress());
                }
                if(other.hasShaftAngleAtAddress()) {
                    this.setShaftAngleAtAddress(other.getShaftAngleAtAddress());
                }
                if(other.hasClubPathAtImpact()) {
                    this.setClubPathAtImpact(other.getClubPathAtImpact());
                }
                if(other.hasFaceAngleAtImpact()) {
                    this.setFaceAngleAtImpact(other.getFaceAngleAtImpact());
                }
                if(other.hasClubLoftAtImpact()) {
                    this.setClubLoftAtImpact(other.getClubLoftAtImpact());
                }
                if(other.hasShaftLeanAtImpact()) {
                    this.setShaftLeanAtImpact(other.getShaftLeanAtImpact());
                }
                if(other.hasShaftAngleAtImpact()) {
                    this.setShaftAngleAtImpact(other.getShaftAngleAtImpact());
                }
                if(other.hasClubId()) {
                    this.setClubId(other.getClubId());
                }
                if(other.hasAngleOfAttack()) {
                    this.setAngleOfAttack(other.getAngleOfAttack());
                }
                if(other.hasFaceToTargetAtImpact()) {
                    this.setFaceToTargetAtImpact(other.getFaceToTargetAtImpact());
                }
                if(other.hasClubLoftOffsetAtImpact()) {
                    this.setClubLoftOffsetAtImpact(other.getClubLoftOffsetAtImpact());
                }
                if(other.hasImpactWasMade()) {
                    this.setImpactWasMade(other.getImpactWasMade());
                }
                this.mergeUnknownFields(other.unknownFields);
                this.onChanged();
                return this;
            }

            @Override  // com.google.protobuf.AbstractMessage$Builder
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                SwingMetrics parsedMessage = null;
                try {
                    parsedMessage = (SwingMetrics)SwingMetrics.PARSER.parsePartialFrom(input, extensionRegistry);
                }
                catch(InvalidProtocolBufferException e) {
                    parsedMessage = (SwingMetrics)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                }
                finally {
                    if(parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
        }
    }



    public static interface SwingMetricsOrBuilder extends MessageOrBuilder {
        float getAngleOfAttack();

        float getBackswingTime();

        long getClubId();

        float getClubLoftAtImpact();

        float getClubLoftOffsetAtImpact();

        float getClubPathAtImpact();

        float getDownswingTime();

        float getFaceAngleAtImpact();

        float getFaceToTargetAtImpact();

        boolean getImpactWasMade();

        float getShaftAngleAtAddress();

        float getShaftAngleAtImpact();

        float getShaftLeanAtAddress();

        float getShaftLeanAtImpact();

        float getSwingSpeed();

        boolean hasAngleOfAttack();

        boolean hasBackswingTime();

        boolean hasClubId();

        boolean hasClubLoftAtImpact();

        boolean hasClubLoftOffsetAtImpact();

        boolean hasClubPathAtImpact();

        boolean hasDownswingTime();

        boolean hasFaceAngleAtImpact();

        boolean hasFaceToTargetAtImpact();

        boolean hasImpactWasMade();

        boolean hasShaftAngleAtAddress();

        boolean hasShaftAngleAtImpact();

        boolean hasShaftLeanAtAddress();

        boolean hasShaftLeanAtImpact();

        boolean hasSwingSpeed();
    }


    public static final class SwingMetricsNotification extends GeneratedMessageV3 implements SwingMetricsNotificationOrBuilder {
        private static final SwingMetricsNotification DEFAULT_INSTANCE;
        @Deprecated
        public static final Parser<SwingMetricsNotification> PARSER;
        private static final long serialVersionUID = 0;
        public static final int SWING_METRICS_FIELD_NUMBER = 1;
        private int bitField0_;
        private byte memoizedIsInitialized;
        private SwingMetrics swingMetrics_;

        static {
            DEFAULT_INSTANCE = new SwingMetricsNotification();
            PARSER = new AbstractParser<SwingMetricsNotification>() {
                @Override // com.google.protobuf.Parser
                public SwingMetricsNotification parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new SwingMetricsNotification(input, extensionRegistry);
                }
            };
        }

        private SwingMetricsNotification(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private SwingMetricsNotification() {
            this.memoizedIsInitialized = -1;
        }

        public static SwingMetricsNotification parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return SwingMetricsNotification.PARSER.parseFrom(byteBuffer);
        }

        private SwingMetricsNotification(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this();
            if(extensionRegistryLite == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();
            int done = 0;
            try {
                while(true) {
                    if(done != 0) {
                        break;
                    }
                    int tag = codedInputStream.readTag();
                    if(tag != 0) {
                        if(tag == 10) {
                            SwingMetrics.Builder subBuilder = null;
                            if((this.bitField0_ & 1) != 0) {
                                subBuilder = this.swingMetrics_.toBuilder();
                            }
                            this.swingMetrics_ = codedInputStream.readMessage(SwingMetrics.PARSER, extensionRegistryLite);
                            if(subBuilder != null) {
                                subBuilder.mergeFrom(this.swingMetrics_);
                                this.swingMetrics_ = subBuilder.buildPartial();
                            }
                            this.bitField0_ |= 1;
                            continue;
                        }
                        else if(this.parseUnknownField(codedInputStream, newBuilder, extensionRegistryLite, tag)) {
                            continue;
                        }
                    }

                    done = 1;
                }
            }
            catch(InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            }
            catch(IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            }
            finally {
                this.unknownFields = newBuilder.build();
                this.makeExtensionsImmutable();
            }
        }

        public static SwingMetricsNotification getDefaultInstance() {
            return SwingMetricsNotification.DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return SwingMetricsNotification.DEFAULT_INSTANCE.toBuilder();
        }

        public static SwingMetricsNotification parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return SwingMetricsNotification.PARSER.parseFrom(byteString);
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return GDISwingSensorMetrics.getSwingMetricsNotificationDescriptor();
        }

        @Override  // com.google.protobuf.MessageOrBuilder
        public SwingMetricsNotification getDefaultInstanceForType() {
            return SwingMetricsNotification.DEFAULT_INSTANCE;
        }

        public static Parser<SwingMetricsNotification> parser() {
            return SwingMetricsNotification.PARSER;
        }

        @Override  // com.google.protobuf.Message
        public Builder toBuilder() {
            return this == SwingMetricsNotification.DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        public static SwingMetricsNotification parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return SwingMetricsNotification.PARSER.parseFrom(data);
        }

        public static SwingMetricsNotification parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(SwingMetricsNotification.PARSER, inputStream);
        }

        public static SwingMetricsNotification parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(SwingMetricsNotification.PARSER, inputStream);
        }

        public static SwingMetricsNotification parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return SwingMetricsNotification.PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static SwingMetricsNotification parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return SwingMetricsNotification.PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static SwingMetricsNotification parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(SwingMetricsNotification.PARSER, codedInputStream);
        }

        public static SwingMetricsNotification parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(SwingMetricsNotification.PARSER, inputStream, extensionRegistryLite);
        }

        public static SwingMetricsNotification parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return SwingMetricsNotification.PARSER.parseFrom(data, extensionRegistryLite);
        }

        public static SwingMetricsNotification parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(SwingMetricsNotification.PARSER, inputStream, extensionRegistryLite);
        }

        public static SwingMetricsNotification parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(SwingMetricsNotification.PARSER, codedInputStream, extensionRegistryLite);
        }

        @Override // GDISwingSensorMetrics$SwingMetricsNotificationOrBuilder
        public SwingMetrics getSwingMetrics() {
            SwingMetrics metrics = this.swingMetrics_;
            return metrics == null ? SwingMetrics.getDefaultInstance() : metrics;
        }

        @Override // GDISwingSensorMetrics$SwingMetricsNotificationOrBuilder
        public SwingMetricsOrBuilder getSwingMetricsOrBuilder() {
            SwingMetrics metrics = this.swingMetrics_;
            return metrics == null ? SwingMetrics.getDefaultInstance() : metrics;
        }

        public static Builder newBuilder(SwingMetricsNotification swingMetricsNotification) {
            return SwingMetricsNotification.DEFAULT_INSTANCE.toBuilder().mergeFrom(swingMetricsNotification);
        }

        @Override  // com.google.protobuf.Message
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override  // com.google.protobuf.GeneratedMessageV3
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        @Override  // com.google.protobuf.GeneratedMessageV3
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
            return new SwingMetricsNotification();
        }

        @Override  // com.google.protobuf.GeneratedMessageV3
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GDISwingSensorMetrics.getSwingMetricsNotificationFieldAccessorTable().ensureFieldAccessorsInitialized(SwingMetricsNotification.class, Builder.class);
        }

        @Override  // com.google.protobuf.GeneratedMessageV3
        public Parser<SwingMetricsNotification> getParserForType() {
            return SwingMetricsNotification.PARSER;
        }

        @Override  // com.google.protobuf.GeneratedMessageV3
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override  // GDISwingSensorMetrics$SwingMetricsNotificationOrBuilder
        public boolean hasSwingMetrics() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override  // com.google.protobuf.GeneratedMessageV3
        public final boolean isInitialized() {
            byte initialized = this.memoizedIsInitialized;
            if(initialized == 1) {
                return true;
            }
            if(initialized == 0) {
                return false;
            }
            if(!this.hasSwingMetrics()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override // com.google.protobuf.GeneratedMessageV3
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if((this.bitField0_ & 1) != 0) {
                codedOutputStream.writeMessage(1, this.getSwingMetrics());
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        @Override  // com.google.protobuf.GeneratedMessageV3
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if(size != -1) {
                return size;
            }
            size = 0;
            if((this.bitField0_ & 1) != 0) {
                size += CodedOutputStream.computeMessageSize(1, this.getSwingMetrics());
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        @Override  // com.google.protobuf.AbstractMessage
        public boolean equals(Object obj) {
            if(obj == this) {
                return true;
            }
            if(!(obj instanceof SwingMetricsNotification)) {
                return super.equals(obj);
            }
            SwingMetricsNotification other = (SwingMetricsNotification)obj;
            if(this.hasSwingMetrics() != other.hasSwingMetrics()) {
                return false;
            }
            if(this.hasSwingMetrics() && !this.getSwingMetrics().equals(other.getSwingMetrics())) {
                return false;
            }
            if(!this.unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override  // com.google.protobuf.AbstractMessage
        public int hashCode() {
            if(this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }
            int hash = this.getDescriptor().hashCode() + 779;
            if(this.hasSwingMetrics()) {
                hash = hash * 37 + 1;
                hash = hash * 53 + this.getSwingMetrics().hashCode();
            }
            int result = hash * 29 + this.unknownFields.hashCode();
            this.memoizedHashCode = result;
            return result;
        }

        public static void setSwingMetrics2(SwingMetricsNotification swingMetricsNotification,SwingMetrics value) {
            swingMetricsNotification.swingMetrics_ = value;
        }

        public static void setBitField0(SwingMetricsNotification message,int bitField0_) {
            message.bitField0_ = bitField0_;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements SwingMetricsNotificationOrBuilder {
            private int bitField0_;
            private SingleFieldBuilderV3<SwingMetrics, SwingMetrics.Builder, SwingMetricsOrBuilder> swingMetricsBuilder_;
            private SwingMetrics swingMetrics_;

            private Builder() {
                super();
                this.maybeForceBuilderInitialization();
            }

            public Builder clearSwingMetrics() {
                if(this.swingMetricsBuilder_ == null) {
                    this.swingMetrics_ = null;
                    this.onChanged();
                }
                else {
                    this.swingMetricsBuilder_.clear();
                }
                this.bitField0_ &= -2;
                return this;
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return GDISwingSensorMetrics.getSwingMetricsNotificationDescriptor();
            }

            @Override  // com.google.protobuf.MessageOrBuilder
            public Descriptors.Descriptor getDescriptorForType() {
                return GDISwingSensorMetrics.getSwingMetricsNotificationDescriptor();
            }

            @Override
            public GDISwingSensorMetrics.SwingMetrics getSwingMetrics() {
                SingleFieldBuilderV3<SwingMetrics, SwingMetrics.Builder, SwingMetricsOrBuilder> fieldBuilder = this.swingMetricsBuilder_;
                if(fieldBuilder == null) {
                    SwingMetrics metrics = this.swingMetrics_;
                    return metrics == null ? SwingMetrics.getDefaultInstance() : metrics;
                }
                return fieldBuilder.getMessage();
            }

            public GDISwingSensorMetrics.SwingMetrics.Builder getSwingMetricsBuilder() {
                this.bitField0_ |= 1;
                this.onChanged();
                return this.getSwingMetricsFieldBuilder().getBuilder();
            }

            @Override  // GDISwingSensorMetrics$SwingMetricsNotificationOrBuilder
            public SwingMetricsOrBuilder getSwingMetricsOrBuilder() {
                SingleFieldBuilderV3<SwingMetrics, SwingMetrics.Builder, SwingMetricsOrBuilder> fieldBuilder = this.swingMetricsBuilder_;
                if(fieldBuilder != null) {
                    return (SwingMetricsOrBuilder)fieldBuilder.getMessageOrBuilder();
                }
                SwingMetrics metrics = this.swingMetrics_;
                return metrics == null ? SwingMetrics.getDefaultInstance() : metrics;
            }

            @Override  // GDISwingSensorMetrics$SwingMetricsNotificationOrBuilder
            public boolean hasSwingMetrics() {
                return (this.bitField0_ & 1) != 0;
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return GDISwingSensorMetrics.getSwingMetricsNotificationFieldAccessorTable().ensureFieldAccessorsInitialized(SwingMetricsNotification.class, Builder.class);
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public final boolean isInitialized() {
                return this.hasSwingMetrics();
            }

            public Builder mergeSwingMetrics(SwingMetrics value) {
                SwingMetrics current;
                SingleFieldBuilderV3<SwingMetrics, SwingMetrics.Builder, SwingMetricsOrBuilder> fieldBuilder = this.swingMetricsBuilder_;
                if(fieldBuilder != null) {
                    fieldBuilder.mergeFrom(value);
                }
                else if((this.bitField0_ & 1) == 0 || (current = this.swingMetrics_) == null || current == SwingMetrics.getDefaultInstance()) {
                    this.swingMetrics_ = value;
                    this.onChanged();
                }
                else {
                    this.swingMetrics_ = SwingMetrics.newBuilder(this.swingMetrics_).mergeFrom(value).buildPartial();
                    this.onChanged();
                }

                this.bitField0_ |= 1;
                return this;
            }

            private void maybeForceBuilderInitialization() {
                if(GeneratedMessageV3.alwaysUseFieldBuilders) {
                    this.getSwingMetricsFieldBuilder();
                }
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder)super.setField(field, value);
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder)super.setRepeatedField(field, index, value);
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder)super.setUnknownFields(unknownFields);
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder)super.mergeUnknownFields(unknownFields);
            }

            public Builder setSwingMetrics(SwingMetrics value) {
                if(this.swingMetricsBuilder_ == null) {
                    if(value != null) {
                        this.swingMetrics_ = value;
                        this.onChanged();
                        this.bitField0_ |= 1;
                        return this;
                    }
                    else {
                        throw new NullPointerException();
                    }
                }
                else {
                    this.swingMetricsBuilder_.setMessage(value);
                }

                this.bitField0_ |= 1;
                return this;
            }

            public Builder setSwingMetrics(SwingMetrics.Builder builderForValue) {
                if(this.swingMetricsBuilder_ == null) {
                    this.swingMetrics_ = builderForValue.build();
                    this.onChanged();
                }
                else {
                    this.swingMetricsBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 1;
                return this;
            }

            private SingleFieldBuilderV3<SwingMetrics, SwingMetrics.Builder, SwingMetricsOrBuilder> getSwingMetricsFieldBuilder() {
                if(this.swingMetricsBuilder_ == null) {
                    this.swingMetricsBuilder_ = new SingleFieldBuilderV3<>(this.getSwingMetrics(), this.getParentForChildren(), this.isClean());
                    this.swingMetrics_ = null;
                }
                return this.swingMetricsBuilder_;
            }

            private Builder(GeneratedMessageV3.BuilderParent builderParent) {
                super(builderParent);
                this.maybeForceBuilderInitialization();
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder)super.addRepeatedField(field, value);
            }

            @Override  // com.google.protobuf.Message$Builder
            public SwingMetricsNotification build() {
                SwingMetricsNotification result = this.buildPartial();
                if(result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            @Override  // com.google.protobuf.Message$Builder
            public SwingMetricsNotification buildPartial() {
                SwingMetricsNotification result = new SwingMetricsNotification(this);
                int toBitField0 = 1;
                if((this.bitField0_ & 1) != 0) {
                    SingleFieldBuilderV3<SwingMetrics, SwingMetrics.Builder, SwingMetricsOrBuilder> fieldBuilder = this.swingMetricsBuilder_;
                    if(fieldBuilder == null) {
                        SwingMetricsNotification.setSwingMetrics2(result, this.swingMetrics_);
                    }
                    else {
                        SwingMetricsNotification.setSwingMetrics2(result, fieldBuilder.build());
                    }
                }
                else {
                    toBitField0 = 0;
                }

                SwingMetricsNotification.setBitField0(result, toBitField0);
                this.onBuilt();
                return result;
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public Builder clear() {
                super.clear();
                SingleFieldBuilderV3<SwingMetrics, SwingMetrics.Builder, SwingMetricsOrBuilder> fieldBuilder = this.swingMetricsBuilder_;
                if(fieldBuilder == null) {
                    this.swingMetrics_ = null;
                }
                else {
                    fieldBuilder.clear();
                }

                this.bitField0_ &= -2;
                return this;
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder)super.clearField(field);
            }

            @Override  // com.google.protobuf.GeneratedMessageV3$Builder
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder)super.clearOneof(oneof);
            }

            @Override  // com.google.protobuf.AbstractMessage$Builder
            public Builder clone() {
                return (Builder)super.clone();
            }

            @Override  // com.google.protobuf.MessageOrBuilder
            public SwingMetricsNotification getDefaultInstanceForType() {
                return SwingMetricsNotification.getDefaultInstance();
            }

            @Override  // com.google.protobuf.AbstractMessage$Builder
            public Builder mergeFrom(Message other) {
                if(other instanceof SwingMetricsNotification) {
                    return this.mergeFrom(((SwingMetricsNotification)other));
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(SwingMetricsNotification other) {
                if(other == SwingMetricsNotification.getDefaultInstance()) {
                    return this;
                }
                if(other.hasSwingMetrics()) {
                    this.mergeSwingMetrics(other.getSwingMetrics());
                }
                this.mergeUnknownFields(other.unknownFields);
                this.onChanged();
                return this;
            }

            @Override  // com.google.protobuf.AbstractMessage$Builder
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                SwingMetricsNotification parsedMessage = null;
                try {
                    parsedMessage = (SwingMetricsNotification)SwingMetricsNotification.PARSER.parsePartialFrom(input, extensionRegistry);
                }
                catch(InvalidProtocolBufferException e) {
                    parsedMessage = (SwingMetricsNotification)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                }
                finally {
                    if(parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
        }
    }

    public static interface SwingMetricsNotificationOrBuilder extends MessageOrBuilder {
        SwingMetrics getSwingMetrics();

        SwingMetricsOrBuilder getSwingMetricsOrBuilder();

        boolean hasSwingMetrics();
    }

    private static final Descriptors.Descriptor internal_static_GDI_Proto_SwingSensorMetrics_SwingMetricsNotification_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_GDI_Proto_SwingSensorMetrics_SwingMetricsNotification_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_GDI_Proto_SwingSensorMetrics_SwingMetrics_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_GDI_Proto_SwingSensorMetrics_SwingMetrics_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = new String[]{"\n\u001bGDISwingSensorMetrics.proto\u0012\u001cGDI.Proto.SwingSensorMetrics\"\u00b0\u0003\n\fSwingMetrics\u0012\u0013\n\u000bswing_speed\u0018\u0001 \u0001(\u0002\u0012\u0016\n\u000ebackswing_time\u0018\u0002 \u0001(\u0002\u0012\u0016\n\u000edownswing_time\u0018\u0003 \u0001(\u0002\u0012\u001d\n\u0015shaft_lean_at_address\u0018\u0004 \u0001(\u0002\u0012\u001e\n\u0016shaft_angle_at_address\u0018\u0005 \u0001(\u0002\u0012\u001b\n\u0013club_path_at_impact\u0018\u0006 \u0001(\u0002\u0012\u001c\n\u0014face_angle_at_impact\u0018\u0007 \u0001(\u0002\u0012\u001b\n\u0013club_loft_at_impact\u0018\b \u0001(\u0002\u0012\u001c\n\u0014shaft_lean_at_impact\u0018\t \u0001(\u0002\u0012\u001d\n\u0015shaft_angle_at_impact\u0018\n \u0001(\u0002\u0012\u000f\n\u0007club_id\u0018\u000b \u0001(\u0004\u0012\u0017\n\u000fangle_of_attack\u0018\f \u0001(\u0002\u0012 \n\u0018face_to_target_at_impact\u0018\r \u0001(\u0002\u0012\"\n\u001aclub_loft_offset_at_impact\u0018\u000e \u0001(\u0002\u0012\u0017\n\u000fimpact_was_made\u0018\u000f \u0001(\b\"]\n\u0018SwingMetricsNotification\u0012A\n\rswing_metrics\u0018\u0001 \u0002(\u000b2*.GDI.Proto.SwingSensorMetrics.SwingMetricsB5\n\u001acom.garmin.proto.generatedB\u0015GDISwingSensorMetricsH\u0003"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0]);
        internal_static_GDI_Proto_SwingSensorMetrics_SwingMetrics_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_GDI_Proto_SwingSensorMetrics_SwingMetrics_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(GDISwingSensorMetrics.internal_static_GDI_Proto_SwingSensorMetrics_SwingMetrics_descriptor, new String[]{"SwingSpeed", "BackswingTime", "DownswingTime", "ShaftLeanAtAddress", "ShaftAngleAtAddress", "ClubPathAtImpact", "FaceAngleAtImpact", "ClubLoftAtImpact", "ShaftLeanAtImpact", "ShaftAngleAtImpact", "ClubId", "AngleOfAttack", "FaceToTargetAtImpact", "ClubLoftOffsetAtImpact", "ImpactWasMade"});
        internal_static_GDI_Proto_SwingSensorMetrics_SwingMetricsNotification_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_GDI_Proto_SwingSensorMetrics_SwingMetricsNotification_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(GDISwingSensorMetrics.internal_static_GDI_Proto_SwingSensorMetrics_SwingMetricsNotification_descriptor, new String[]{"SwingMetrics"});
    }

    private GDISwingSensorMetrics() {
        super();
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return GDISwingSensorMetrics.descriptor;
    }

    public static Descriptors.Descriptor getSwingMetricsDescriptor() {
        return GDISwingSensorMetrics.internal_static_GDI_Proto_SwingSensorMetrics_SwingMetrics_descriptor;
    }

    public static GeneratedMessageV3.FieldAccessorTable getSwingMetricsFieldAccessorTable() {
        return GDISwingSensorMetrics.internal_static_GDI_Proto_SwingSensorMetrics_SwingMetrics_fieldAccessorTable;
    }

    public static Descriptors.Descriptor getSwingMetricsNotificationDescriptor() {
        return GDISwingSensorMetrics.internal_static_GDI_Proto_SwingSensorMetrics_SwingMetricsNotification_descriptor;
    }

    public static GeneratedMessageV3.FieldAccessorTable getSwingMetricsNotificationFieldAccessorTable() {
        return GDISwingSensorMetrics.internal_static_GDI_Proto_SwingSensorMetrics_SwingMetricsNotification_fieldAccessorTable;
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        GDISwingSensorMetrics.registerAllExtensions(((ExtensionRegistryLite)extensionRegistry));
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }
}
