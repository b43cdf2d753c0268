package com.garmin.android.gfdi.auth;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

/**
 * An auth negotiation response message.
 */

public class AuthNegotiationResponseMessage extends ResponseBase {
    /**
     * Long term key availability. Shows if the server has available long term keys
     */
    public enum LongTermKeyStatus {
        /**
         * The numeric values match the client-side LongTermKeyStatus, but the constant names
         * differ.
         */
        NO_LONG_TERM_KEY_AVAILABLE(0),
        LONG_TERM_KEY_AVAILABLE(1);

        public static final SparseArray<LongTermKeyStatus> ltkDictionary;

        static {
            ltkDictionary = new SparseArray<>(LongTermKeyStatus.values().length);

            for (LongTermKeyStatus ltkStatus : LongTermKeyStatus.values()) {
                ltkDictionary.put(ltkStatus.value, ltkStatus);
            }
        }

        private LongTermKeyStatus(int value) {
            this.value = value;
        }

        /**
         * Convert from numeric value to long term key status.
         *
         * @param value The byte representation of the long term key status.
         * @return Long term key enum status else null if the value is not supported.
         */
        public static LongTermKeyStatus fromValue(int value) {
            return ltkDictionary.get(value);
        }

        public final int value;

        public byte getValue() {
            return (byte) value;
        }
    }

    ;

    /**
     * List of algorithm response status.
     */
    public enum ResponseType {
        SUCCESSFUL(0),
        NO_COMMON_ALGORITHM(1);

        public static final SparseArray<ResponseType> responseDictionary;

        static {
            responseDictionary = new SparseArray<>(ResponseType.values().length);

            for (ResponseType responseType : ResponseType.values()) {
                responseDictionary.put(responseType.value, responseType);
            }
        }

        private ResponseType(int value) {
            this.value = value;
        }

        /**
         * Convert from numeric value to status enum.
         *
         * @param value The byte representation of the status.
         * @return the enum status representation of the byte value else null if the value is not supported.
         */
        public static ResponseType fromValue(int value) {
            return responseDictionary.get(value);
        }

        public final int value;

        public byte getValue() {
            return (byte) value;
        }
    }

    ;

    /**
     * Default Constructor used for creation of an outgoing auth negotiation response message.
     */
    public AuthNegotiationResponseMessage() {
        // Fifteen bytes: response code at byte 7, availability at byte 8, and a four-byte mask
        // starting at 9.
        super(15);
        setLength(15);
        // Matches the message id 5101 set by AuthNegotiationMessage, which ties this response to
        // that message.
        setRequestId(5101);
    }

    /**
     * Set response type status result of Algorithm selection.
     *
     * @param responseType Response Status.
     */
    public void setResponseType(ResponseType responseType) {
        if (responseType != null) {
            // The enum value is narrowed to a byte. setResponseCode skips this check and writes
            // any byte.
            setResponseCode(responseType.getValue());
        } else {
            throw new IllegalArgumentException("ResponseType cannot be null");
        }
    }

    /**
     * Set response code using the byte representation.
     *
     * @param responseCode The byte representation of the response type.
     */
    public void setResponseCode(byte responseCode) {
        buffer[7] = responseCode;
    }

    /**
     * Set long term key status.
     *
     * @param status The long term key status.
     */
    public void setLtkStatus(LongTermKeyStatus status) {
        // Unlike the negotiation message, a null status throws here rather than being ignored.
        if (status != null) {
            setLtkAvailability(status.getValue());
        } else {
            throw new IllegalArgumentException("LongTermKeyStatus cannot be null");
        }
    }

    /**
     * Set long term key availability using the byte representation.
     *
     * @param ltkAvailability The long term key availability.
     */
    public void setLtkAvailability(byte ltkAvailability) {
        buffer[8] = ltkAvailability;
    }

    /**
     * Set supported algorithms as length 4 uint32_t bit-mask.
     *
     * @param encryptionAlgorithms Bit-mask of supported encryption algorithms.
     */
    public void setSupportedAlgorithms(int encryptionAlgorithms) {
        // The mask starts at offset 9 here but at 5 in the negotiation message, so the two layouts
        // are not interchangeable.
        writeInt(9, encryptionAlgorithms);
    }

    /**
     * Get long term key availability of server.
     *
     * @return Long term key availability.
     */
    public byte getLtkAvailability() {
        return buffer[8];
    }

    /**
     * Get response code.
     *
     * @return Response code.
     */
    public byte getResponseCode() {
        return buffer[7];
    }

    /**
     * Get supported algorithms bit-mask.
     *
     * @return Bit-mask of supported algorithms.
     */
    public long getSupportedAlgorithms() {
        // Read as unsigned 32-bit, so a mask with the top bit set stays positive.
        return readUnsignedIntAt(9);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Response and availability bytes outside the enums print their names as "null".
        String msgPlainText = String
                .format(Locale.getDefault(),
                        "[auth negotiation response]"
                                + " msg id: %1$d,"
                                + " length: %2$d,"
                                + " request msg id: %3$d,"
                                + " msg status: %4$s,"
                                + " response: %5$d (%6$s),"
                                + " ltk availability: %7$d (%8$s),"
                                + " supported algorithms: %9$d,"
                                + " crc: 0x%10$04x",
                        getMessageId(),
                        getLength(),
                        getRequestId(),
                        statusName(getStatus3()),
                        getResponseCode(),
                        ResponseType.fromValue(getResponseCode()),
                        getLtkAvailability(),
                        LongTermKeyStatus.fromValue(getLtkAvailability()),
                        getSupportedAlgorithms(),
                        getCrc()
                );

        return msgPlainText;
    }
}
