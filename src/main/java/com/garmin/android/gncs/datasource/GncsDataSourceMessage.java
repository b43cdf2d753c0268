package com.garmin.android.gncs.datasource;

import java.util.Locale;

import quarilix.AuthCipher;

import app.io.binary.ByteFormatter;

import crc.CrcCalculator;

/**
 * GNCS_DATA_SOURCE message definition
 */
public class GncsDataSourceMessage
{
    public static final int MESSAGE_ID = 5035;
    /**
     * Header layout: payload size at bytes 0-1, transferred-data CRC at bytes 2-3, data offset at
     * bytes 4-5, and the ANCS body from byte 6. Each field is a 16-bit little-endian value.
     */
    private static final int ANCS_PAYLOAD_SIZE_LENGTH = 2;
    public static final int ANCS_PAYLOAD_SIZE_OFFSET = 0;

    private static final int TRANSFERRED_DATA_CRC_LENGTH = 2;
    private static final int TRANSFERRED_DATA_CRC_OFFSET = ANCS_PAYLOAD_SIZE_OFFSET + ANCS_PAYLOAD_SIZE_LENGTH;

    private static final int DATA_OFFSET_LENGTH = 2;
    public static final int DATA_OFFSET_OFFSET = TRANSFERRED_DATA_CRC_OFFSET + TRANSFERRED_DATA_CRC_LENGTH;

    private static final int FIXED_PAYLOAD_END = DATA_OFFSET_OFFSET + DATA_OFFSET_LENGTH;
    public static final int ANCS_PAYLOAD_OFFSET = FIXED_PAYLOAD_END;

    public static final int FIXED_MESSAGE_LENGTH = FIXED_PAYLOAD_END;

    /**
     * Payload size and data offset go into 16-bit fields, so an 8192-byte limit keeps both in
     * range.
     */
    public static final int MAX_ANCS_PAYLOAD_SIZE = 8 * 1024;

    /**
     * Held back in every frame so the encrypted body still fits. Encryption must add no more than
     * these 4 bytes, or the copy into the frame runs past its end.
     */
    private static final int MAX_GNCS_ENCRYPTION_OVERHEAD = 4;

    private final byte[] frame;
    private int messageLength;

    /**
     * The frame has protocolVersion bytes, and the length starts at the full frame. A message that
     * has not been populated yet serializes and prints its whole frame.
     */
    public GncsDataSourceMessage(final int protocolVersion) {
        this.frame = new byte[protocolVersion];
        this.messageLength = protocolVersion;
    }

    /**
     * Copies the given bytes behind the fixed header and updates the message length.
     * @param ancsPayload bytes to place in the message body, null for an empty body.
     */
    private void setAncsPayload(final byte[] ancsPayload) {
        int messageLength = FIXED_PAYLOAD_END;
        if (ancsPayload != null) {
            // The payload must fit in the frame after byte 6, or arraycopy throws.
            System.arraycopy(ancsPayload, 0, this.frame, ANCS_PAYLOAD_OFFSET, ancsPayload.length);
            messageLength += ancsPayload.length;
        }
        this.messageLength = messageLength;
    }

    public byte[] getAncsPayload() {
        // The body length follows messageLength. Before population this is the whole frame minus
        // the 6 header bytes.
        final byte[] payload = new byte[messageLength - FIXED_PAYLOAD_END];
        System.arraycopy(this.frame, ANCS_PAYLOAD_OFFSET, payload, 0, payload.length);
        return payload;
    }

    public int getTwoByteValue(final int startOffset) {
        return getTwoByteValue(frame, startOffset);
    }

    /**
     * Puts the ANCS payload, or the portion of it that the message body is capable to hold, into the message and sets its CRC.
     * @param ancsPayload the whole ANCS payload. Null, empty or more than {@link #MAX_ANCS_PAYLOAD_SIZE} bytes fails.
     * @param dataOffset offset in ancsPayload where the portion for this message starts.
     * @param prevCrcSeed seed for the CRC of the transferred data.
     * @param sessionKey session key to encrypt with, null for no encryption.
     * @param protocolVersion size of the message frame.
     * @return the number of ANCS payload bytes put into this message, or -1 on failure.
     */
    public int populateDataAndCrc(final byte[] ancsPayload, final int dataOffset, final int prevCrcSeed, final byte[] sessionKey, final int protocolVersion) {

        // The whole payload must be 1 to 8192 bytes, and dataOffset must point inside it.
        if (ancsPayload == null || ancsPayload.length <= 0 || ancsPayload.length > MAX_ANCS_PAYLOAD_SIZE
                || dataOffset < 0 || dataOffset >= ancsPayload.length) {
            return -1;
        }

        final int expectedMaxAncsSizeInMessage = getMaxAncsPayloadSizeInMessage(protocolVersion);

        // Takes what is left of the payload or one full message's worth, whichever is smaller.
        // Example: a 100-byte frame holds 90 bytes, so a 200-byte payload at offset 180 gives 20
        // bytes.
        final int ancsEffectivePayloadSize = (dataOffset + expectedMaxAncsSizeInMessage >= ancsPayload.length)
            ? (ancsPayload.length - dataOffset)
                : expectedMaxAncsSizeInMessage;

        // final ANCS data content total size.
        setAncsPayloadSize(ancsPayload.length);
        // offset of the current portion within the whole ANCS payload.
        setDataOffset(dataOffset);

        final byte[] ancsPayloadContent = new byte[ancsEffectivePayloadSize];
        System.arraycopy(ancsPayload, dataOffset, ancsPayloadContent, 0, ancsPayloadContent.length);

        int messageLengthIncludingPayload;
        // With a key, the frame carries the encrypted bytes and the message length counts them.
        // The return value still counts plaintext bytes, because the caller advances dataOffset in
        // plaintext terms.
        if (sessionKey != null) {
            final byte[] encryptedData =
                    AuthCipher.encrypt(ancsPayloadContent, sessionKey, true);
            messageLengthIncludingPayload = encryptedData.length;
            // Note setAncsPayload function will update messageLength variable to include enrypted ANCS payload.
            setAncsPayload(encryptedData);
        } else {
            // Note setAncsPayload function will update messageLength variable to include ANCS payload.
            setAncsPayload(ancsPayloadContent);
            messageLengthIncludingPayload = ancsEffectivePayloadSize;
        }

        // Add header only now.
        messageLength = messageLengthIncludingPayload + FIXED_PAYLOAD_END;

        // calculate CRC on the portion written to this message only.
        final int dataCrc = CrcCalculator.calculate(this.frame, ANCS_PAYLOAD_OFFSET, messageLengthIncludingPayload, (short) prevCrcSeed);
        // The CRC covers the body exactly as sent, which is ciphertext when encrypted. It is
        // seeded with the CRC of the previous message, so successive messages chain one CRC over
        // the transfer.
        setTransferredDataCrc(dataCrc);

        return ancsEffectivePayloadSize;
    }

    public void setTwoByteValue(final int startOffset, final int value) {
        // Low byte first. Bits above 16 are dropped, so values must stay within 0..65535.
        frame[startOffset] = (byte) value;
        frame[startOffset + 1] = (byte) (value >> 8);
    }

    public byte[] toByteArray() {
        final byte[] bArray = new byte[messageLength];
        System.arraycopy(frame, 0, bArray, 0, messageLength);
        return bArray;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "[gncs data source] msg id: %1$d, length: %2$d, ancs payload size: %3$d, transferred data crc: 0x%4$04x, data offset: %5$d, ancs payload: %6$s",
                MESSAGE_ID, messageLength, getAncsPayloadSize(), getTransferredDataCrc(), getDataOffset(), ByteFormatter.toHexString(getAncsPayload()));
    }

    public static int getTwoByteValue(final byte[] data, final int startOffset) {
        // Reads an unsigned 16-bit little-endian value in 0..65535. The masks stop the bytes from
        // sign-extending.
        return (((data[startOffset] & 0xFF)) | (((data[startOffset + 1] << 8) & 0xFF00)));
    }


    private int getMaxAncsPayloadSizeInMessage(final int protocolVersion) {
        // Payload room is the frame size minus 6 header bytes minus 4 reserved for encryption.
        // Example: a 256-byte frame carries at most 246 payload bytes. A frame of 10 bytes or
        // fewer leaves no room.
        return protocolVersion - FIXED_PAYLOAD_END - MAX_GNCS_ENCRYPTION_OVERHEAD;
    }

    private void setAncsPayloadSize(final int ancsPayloadSize) {
        setTwoByteValue(ANCS_PAYLOAD_SIZE_OFFSET, ancsPayloadSize);
    }

    private void setDataOffset(final int dataOffset) {
        setTwoByteValue(DATA_OFFSET_OFFSET, dataOffset);
    }

    private void setTransferredDataCrc(final int transferredDataCrc) {
        setTwoByteValue(TRANSFERRED_DATA_CRC_OFFSET, transferredDataCrc);
    }


    public int getAncsPayloadSize() {
        return getTwoByteValue(ANCS_PAYLOAD_SIZE_OFFSET);
    }

    public int getDataOffset() {
        return getTwoByteValue(DATA_OFFSET_OFFSET);
    }


    public int getTransferredDataCrc() {
        return getTwoByteValue(TRANSFERRED_DATA_CRC_OFFSET);
    }
}
