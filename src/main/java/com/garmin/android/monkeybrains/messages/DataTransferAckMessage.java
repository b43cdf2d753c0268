/*
 * Wraps a 5-byte data-transfer ack. Byte 1 is the message type, byte 2 the ack type, byte 3 the
 * error code, and byte 4 the sequence number. One constructor wraps received bytes; the other
 * builds an outgoing ack from an error code. Both enums decode unknown values to their zero
 * constant.
 */
package com.garmin.android.monkeybrains.messages;

import sdk.core.connectivity.monkeybrains.messages.DataTransferMessage;

public class DataTransferAckMessage extends DataTransferMessage {

    public DataTransferAckMessage(byte[] array) {
        super(array);
    }

    public void setAckType(AckType type) {
        setByte((byte)type.getValue(), 2);
    }

    public AckType getAckType() {
        return AckType.fromValue(getByte(2));
    }

    public void setMessageType(int value) {
        data[1] = (byte)value;
    }

    public void setSequenceNumber(int value) {
        // Only the low 8 bits are kept; for example, 300 is stored as 44.
        data[4] = (byte)value;
    }

    @Override
    public int getMessageLength() {
        return 5;
    }

    /**
     * Sets header 0xf and message type 2 before the error code. The caller fills in the connection
     * id, sequence number and ack type afterwards.
     */
    public DataTransferAckMessage(ErrorCode errorCode) {
        setHeader(0xf);
        setMessageType(2);
        setErrorCode(errorCode);
    }

    public void setErrorCode(ErrorCode errorCode) {
        setByte((byte)errorCode.getValue(), 3);
    }

    public ErrorCode getErrorCode() {
        return ErrorCode.fromValue(getByte(3));
    }

    public enum ErrorCode {
        SUCCESS(0),
        RESEND_FROM_SEQ(1),
        CRC_MISMATCH(2),
        TRANSFER_NOT_STARTED(3),
        INVALID_CONNECTION_ID(4),
        OUT_OF_MEMORY(5);

        public int value = 0;

        ErrorCode(int value) {
            this.value = value;
        }

        /**
         * Any value outside 0 to 5 decodes as SUCCESS, so a corrupt byte reads as success.
         */
        public static ErrorCode fromValue(int value) {
            switch (value) {
                case 1:
                    return RESEND_FROM_SEQ;

                case 2:
                    return CRC_MISMATCH;

                case 3:
                    return TRANSFER_NOT_STARTED;

                case 4:
                    return INVALID_CONNECTION_ID;

	            case 5:
		            return OUT_OF_MEMORY;

                case 0:
                default:
                    return SUCCESS;
            }
        }

        public int getValue() {
            return value;
        }

    }

    public enum AckType {
        FIRST_PACKET(0),
        DATA_TRANSMISSION(1),
        LAST_PACKET(2),
        ACK_REQUEST_RESPONSE(3),
	    CAPABILITIES(4),
	    ENCRYPTION_KEY(5);

        public int value = 0;

        AckType(int value) {
            this.value = value;
        }

        /**
         * Any value outside 0 to 5 decodes as FIRST_PACKET.
         */
        public static AckType fromValue(int value) {
            switch (value) {
                case 1:
                    return DATA_TRANSMISSION;

                case 2:
                    return LAST_PACKET;

                case 3:
                    return ACK_REQUEST_RESPONSE;

	            case 4:
		            return CAPABILITIES;

	            case 5:
		            return ENCRYPTION_KEY;

                case 0:
                default:
                    return FIRST_PACKET;
            }
        }

        public int getValue() {
            return value;
        }
    }
}
