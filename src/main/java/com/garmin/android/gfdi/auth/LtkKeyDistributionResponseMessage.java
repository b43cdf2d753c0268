package com.garmin.android.gfdi.auth;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

/**
 * An ltk key distribution response message.
 */

public class LtkKeyDistributionResponseMessage extends ResponseBase {
    /**
     * List of ltk key distribution status.
     */
    public enum ResponseType {
        /**
         * The numeric values are the wire codes; changing them changes what the peer reads.
         */
        SUCCESSFUL(0),
        AUTH_NOT_STARTED_FAILURE(1),
        ENCRYPTION_ALGORITHM_NOT_SUPPORTED(2);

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
         * Convert from numeric value to response status enum.
         *
         * @param value The byte representation of the status.
         * @return the enum status representation of the byte value if it is supported else null.
         */
        public static ResponseType fromValue(int value) {
            // Returns null for codes that are not listed.
            return responseDictionary.get(value);
        }

        public final int value;

        public byte getValue() {
            return (byte) value;
        }
    }

    ;

    /**
     * Creates an outgoing ltk key distribution response message with the given response type.
     */
    public LtkKeyDistributionResponseMessage(ResponseType responseType) {
        // Ten bytes with the response code at byte 7. A null type makes this constructor throw
        // IllegalArgumentException.
        super(10);
        setResponseType(responseType);
        setLength(10);
        // Request id 5107 identifies the message this one answers.
        setRequestId(5107);
    }

    /**
     * Set response type status of ltk key exchange.
     *
     * @param responseType Response Type Status.
     */
    public void setResponseType(ResponseType responseType) {
        if (responseType != null) {
            setResponseCode(responseType.getValue());
        } else {
            throw new IllegalArgumentException("ResponseType cannot be null");
        }
    }

    /**
     * Set response code using the byte representation.
     *
     * @param responseCode The byte representation of the response code.
     */
    public void setResponseCode(byte responseCode) {
        // Accepts any byte; values outside ResponseType print as "null" in toString.
        buffer[7] = responseCode;
    }

    /**
     * Get response code.
     *
     * @return response code.
     */
    public byte getResponseCode() {
        return buffer[7];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        String msgPlainText = String
                .format(Locale.getDefault(),
                        "[ltk key distribution response]"
                                + " msg id: %1$d,"
                                + " length: %2$d,"
                                + " request msg id: %3$d,"
                                + " msg status: %4$s,"
                                + " response: %5$d (%6$s),"
                                + " crc: 0x%7$04x",
                        getMessageId(),
                        getLength(),
                        getRequestId(),
                        statusName(getStatus3()),
                        getResponseCode(),
                        ResponseType.fromValue(getResponseCode()),
                        getCrc()
                );

        return msgPlainText;
    }
}
