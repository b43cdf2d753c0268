package com.garmin.android.gfdi.framework;

import java.util.Locale;

/**
 * Response message sent in answer to a request message. Besides the ID of the request it answers,
 * it carries a status byte: ACK, NAK or an error code.
 */
public class ResponseBase extends MessageBase {
    public ResponseBase() {
        // 4 header + 2 request ID + 1 status + 2 CRC
        super(9);
        // Sets the length to the full 9-byte size, so getLength() counts the header, request ID,
        // status and CRC.
        setLength(9);
        setMessageId(5000);
        setStatus(0);
    }

    /**
     * Create a new {@link ResponseBase} carrying a payload.
     *
     * @param requestId ID of the request message this response answers
     * @param status response status
     * @param byPayload data response data
     */
    public ResponseBase(int requestId, int status, byte[] byPayload) {
        // Buffer holds the payload plus 7 leading bytes and 2 CRC bytes. For example, a 3-byte
        // payload gives a 12-byte message. A null byPayload throws NullPointerException here.
        this(byPayload.length + 7 + 2);
        setMessageId(5000);
        // Throws IllegalArgumentException if requestId is 5000, the response ID itself.
        setRequestId(requestId);
        setStatus(status);
        // The payload starts at offset 7, right after the status byte at offset 6.
        System.arraycopy(byPayload, 0, buffer, 7, byPayload.length);
    }

    /**
     * Create a new {@link ResponseBase} that can be modified.
     *
     * @param len full message length including header and trailer.
     */
    public ResponseBase(int len) {
        // Unlike the no-argument constructor, this one does not call setLength.
        super(len);
        setMessageId(5000);
        setStatus(0);
    }

    /**
     * Wraps an already received message.
     *
     * @param payload contains the bytes of the full message including header and trailer.
     */
    public ResponseBase(MessageBase payload) {
        super(payload);
    }

    /* @return the message status, see statusName below for the possible values */
    public int getStatus3() {
        // Masking makes status bytes above 127 read as 128..255 instead of negative values.
        return buffer[6] & 0xFF;
    }

    /**
     * Message status
     */
    public void setStatus(int value) {
        // Only the low 8 bits of value are kept.
        buffer[6] = (byte) value;
    }

    /**
     * The ID of the message that is responding to, taken from the request message header.
     *
     * @return message ID of the request message
     */
    public int getRequestId() {
        // Reads the same offset that getRequestIdOffset returns.
        return readUnsignedShortAt(4);
    }

    /**
     * Message ID of the request message.
     *
     * @param value request ID
     */
    public void setRequestId(int value) {
        // Asserting that the Request ID is not the Response ID
        if (value == 5000) {
            throw new IllegalArgumentException("Request message ID can not be response message ID.");
        }
        writeUnsignedShort(getRequestIdOffset(), value);
    }

    public int getRequestIdOffset() {
        return 4;
    }

    /**
     * Returns the payload of the message.
     *
     * @return payload from the message
     */
    public byte[] getPayload2() {
        // Everything between the 7 leading bytes and the 2 CRC bytes
        int payloadLength = getLength() - 7 - 2;
        // For example, a length of 12 gives 3 payload bytes copied from offset 7. A length below 9
        // makes the size negative and throws NegativeArraySizeException.
        byte[] payload = new byte[payloadLength];
        System.arraycopy(buffer, 7, payload, 0, payloadLength);
        return payload;
    }

    /**
     * Converts a GFDI status value to a human readable string.
     *
     * @param status The GFDI status to convert.
     * @return The human readable string.
     */
    public static String statusName(int status) {

        // Any status outside 0..5 is reported as "???".
        String name = "???";

        switch (status) {
            case 0:
                name = "ACK";
                break;

            case 1:
                name = "NAK";
                break;

            case 2:
                name = "Unknown/Not supported";
                break;

            case 3:
                name = "COBS decoder error";
                break;

            case 4:
                name = "CRC Error";
                break;

            case 5:
                name = "Length error";
                break;
        }

        return name;
    }

    /**
     * Convert a message status to GFDI.
     *
     * @param status The message status to convert.
     * @return The GFDI status code.
     */
    public static int statusCode(MessageReadStatus status) {

        int code;

        switch (status) {
            case SUCCESS:
                code = 0;
                break;
            case COBS_DECODE_ERROR:
                code = 3;
                break;
            case CRC_ERROR:
                code = 4;
                break;
            case LENGTH_ERROR:
                code = 5;
                break;
            default:
                // Any read status not listed above maps to 2, "Unknown/Not supported".
                code = 2;
                break;
        }

        return code;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[response] length: %1$d, id: %2$d, request message id: %3$d, status: %4$s, crc: 0x%5$04x",
                getLength(), getMessageId(), getRequestId(), ResponseBase.statusName(getStatus3()), getCrc());
    }
}
