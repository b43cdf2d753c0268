/*
 * Defines the result that a message handler reports: a return code drawn from a fixed set,
 * together with the acknowledgement type, sequence number and flags that go with it.
 */
package com.garmin.android.monkeybrains;

import com.garmin.android.monkeybrains.messages.DataTransferAckMessage;

public class MonkeybrainsMessageHandlerBase {
    /**
     * HandlerResult is an inner class and not a static one, so creating an instance needs an
     * enclosing handler object.
     */
    public final class HandlerResult {
        public ReturnCode code;
        public DataTransferAckMessage.AckType ackType;
        public int sequence;
        public int flags;

        public HandlerResult(ReturnCode code, DataTransferAckMessage.AckType ackType, int sequence, int flags) {
            this.code = code;
            this.ackType = ackType;
            this.sequence = sequence;
            this.flags = flags;
        }

        /**
         * When no flags are given, they default to zero.
         */
        public HandlerResult(ReturnCode code, DataTransferAckMessage.AckType ackType, int sequence) {
            this(code, ackType, sequence, 0);
        }
    }

    public enum ReturnCode {
        SUCCESS,
        SUCCESS_ACK,
        INVALID_SEQUENCE,
        CRC_MISMATCH,
        TRANSFER_NOT_STARTED,
        INVALID_CONNECTION_ID,
        OUT_OF_MEMORY,
        MISSING_ENCRYPTION_KEY
    }
}
