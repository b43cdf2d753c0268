package com.garmin.android.gfdi.protobuf;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

import app.io.binary.ByteFormatter;

/**
 * Protobuf base message.
 * Layout: payload type at byte 4, data offset at 6, total length at 10,
 * payload size at 14 and the payload from byte 18; 20 bytes of framing in total.
 */
public abstract class ProtobufMessageBase extends MessageBase {

    /**
     * Starts with an empty payload: the length field counts only the 20 framing bytes, whatever
     * value is passed.
     */
    public ProtobufMessageBase(int length) {
        super(length);
        setLength(20);
    }

    public ProtobufMessageBase(final MessageBase m) {
        super(m);
    }

    public void setDataOffset(final long dataOffset) {
        writeUnsignedInt(6, dataOffset);
    }

    /**
     * Copies into the existing buffer from offset 18, so the buffer must already hold
     * payload.length + 18 bytes. The length becomes payload plus framing, so 100 bytes give 120.
     */
    public final void setPayload(final byte[] payload) {
        if (payload != null) {
            System.arraycopy(payload, 0, buffer, 18, payload.length);
            setLength(payload.length + 20);
        } else {
            setLength(20);
        }
    }

    public void setPayloadSize(final long payloadSize) {
        writeUnsignedInt(14, payloadSize);
    }

    public void setPayloadType(final int payloadType) {
        writeUnsignedShort(4, payloadType);
    }

    public void setTotalLength(final long totalLength) {
        writeUnsignedInt(10, totalLength);
    }

    public long getDataOffset(){
        return readUnsignedIntAt(6);
    }

    /**
     * Size comes from the length field, not from the payload size at offset 14. A length of 50
     * gives 30 bytes.
     */
    public byte[] getPayload6() {
        final int payloadSize = getLength() - 20;
        final byte[] payload = new byte[payloadSize];
        System.arraycopy(buffer, 18, payload, 0, payloadSize);
        return payload;
    }

    public int getPayloadType() {
        return readUnsignedShortAt(4);
    }

    public long getPayloadSize(){
        return readUnsignedIntAt(14);
    }

    public long getTotalLength(){
        return readUnsignedIntAt(10);
    }

    /**
     * Composes a chunk of this message from the provided payload data.
     * @param payloadData The payload data from which to package the output.
     * @param payloadType The number which identifies the partial file for which the payload provides data.
     * @param dataOffset  Offset into the payload data at which to start packaging.
     * @param maxLength   Maximum length of the chunk to pack.
     * @return The number of payload bytes packed into this message, or -1 if the input is invalid.
     */
    public int writeChunk(final byte[] payloadData, final int payloadType, final int dataOffset, int maxLength) {
        // Rejects null or empty data and offsets outside it before any header field is touched.
        if (payloadData == null || payloadData.length <= 0 || dataOffset < 0 || dataOffset >= payloadData.length) {
            return -1;
        }

        // With 1000 bytes of data and maxLength 300, each chunk holds 280 bytes. At offset 980 the
        // chunk shrinks to the 20 bytes left.
        int payloadSize = payloadLength(maxLength);
        if (dataOffset + payloadSize >= payloadData.length) {
            payloadSize = payloadData.length - dataOffset;
        }

        // Header fields fill offsets 4 to 17, and the payload copy from offset 18 does not
        // overwrite them.
        setTotalLength(payloadData.length);
        setPayloadSize(payloadSize);
        setDataOffset(dataOffset);
        setPayloadType(payloadType);

        final byte[] payload = new byte[payloadSize];
        System.arraycopy(payloadData, dataOffset, payload, 0, payloadSize);
        setPayload(payload);

        setLength(payloadSize + 20);
        return payloadSize;
    }

    /**
     * Bytes left for payload once the 20 framing bytes are taken from maxLength.
     */
    public final int payloadLength(int maxLength) {
        return maxLength - 20;
    }

    private static final String FMT =
            "[protobuf message base] msg id: %d, length: %d, payload size: %d, data offset: %d, payload: %s, crc: 0x%04x";

    @Override
    public String toString() {
        final String payloadStr = ByteFormatter.toHexString(getPayload());
        return String.format(Locale.ENGLISH, FMT,
                getMessageId(), getLength(), getPayloadSize(), getDataOffset(), payloadStr, getCrc());
    }
}
