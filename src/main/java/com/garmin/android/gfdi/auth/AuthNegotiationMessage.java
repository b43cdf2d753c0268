package com.garmin.android.gfdi.auth;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

/**
 * An auth negotiation message (0x13ED)
 */
public class AuthNegotiationMessage extends MessageBase {

    /**
     * Long term key availability enumeration. Indicates if the client has available long term keys for the server.
     */
    public enum LongTermKeyStatus {
        NO_LONG_TERM_KEY(0),
        SOME_LONG_TERM_KEYS_AVAILABLE(1);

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
            // SparseArray.get returns null for values that are not listed.
            return ltkDictionary.get(value);
        }

        public final int value;

        public byte getValue() {
            return (byte) value;
        }
    }

    ;

    /**
     * {@inheritDoc}
     */
    public AuthNegotiationMessage(MessageBase message) {
        super(message);
    }

    /**
     * Creates an auth negotiation message carrying the long term key availability
     * and the supported encryption algorithms.
     */
    public AuthNegotiationMessage() {
        // Eleven bytes; this class fills byte 4 and the four bytes starting at offset 5.
        super(11);

        // 5101 is 0x13ED; the response sets the same number as its request id.
        setMessageId(5101);
        setLength(11);
    }

    /**
     * Set long term key availability.
     *
     * @param ltkAvailability The long term key availability status.
     */
    public void setLtkAvailability(byte ltkAvailability) {
        buffer[4] = ltkAvailability;
    }

    /**
     * Set long term key availability using the byte representation.
     *
     * @param status Long term key status.
     */
    public void setLtkStatus(LongTermKeyStatus status) {
        // A null status is ignored and leaves byte 4 unchanged, whereas the response class throws.
        if (status != null) {
            setLtkAvailability(status.getValue());
        }
    }

    /**
     * Set bit mask of all supported encryption algorithms.
     *
     * @param supportedAlgorithms The bit mask of supported algorithms.
     */
    public void setSupportedAlgorithms(int supportedAlgorithms) {
        writeInt(5, supportedAlgorithms);
    }

    /**
     * Get long term key availability.
     *
     * @return Long term key availability.
     */
    public byte getLtkAvailability() {
        // Signed, so a raw value of 0x80 reads back as -128.
        return buffer[4];
    }

    /**
     * Get all supported algorithms with its bit index.
     *
     * @return Bit-mask of all supported algorithms.
     */
    public long getSupportedAlgorithms() {
        // Returned as a long so that a mask with the top bit set reads as a positive number.
        return readUnsignedIntAt(5);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // An unknown availability byte prints as "null" because fromValue finds no constant.
        String msgPlainText = String
                .format(Locale.getDefault(),
                        "[auth negotiation]"
                                + " msg id: %1$d,"
                                + " length: %2$d,"
                                + " ltk availability: %3$d (%4$s),"
                                + " supported encryption algorithms: %5$d,"
                                + " crc: 0x%6$04x",
                        getMessageId(),
                        getLength(),
                        getLtkAvailability(),
                        LongTermKeyStatus.fromValue(getLtkAvailability()),
                        getSupportedAlgorithms(),
                        getCrc()
                );

        return msgPlainText;
    }
}
