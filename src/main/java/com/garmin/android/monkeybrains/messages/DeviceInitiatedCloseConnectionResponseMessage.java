/*
 * Builds a 4-byte outgoing command with id 4, putting the error code at byte 2 and the connection
 * id at byte 3. sendMonkeybrainsCloseConnectionResponse fills it using ErrorCode.fromValue, so any
 * integer other than 1 is sent as SUCCESS.
 */
package com.garmin.android.monkeybrains.messages;

import sdk.core.connectivity.monkeybrains.messages.CommandMessage;

public class DeviceInitiatedCloseConnectionResponseMessage extends CommandMessage {
    public DeviceInitiatedCloseConnectionResponseMessage() {
        super();
    }

    @Override
    public int getMessageLength() {
        return 4;
    }

    public void setErrorCode(ErrorCode errorCode)
    {
        setByte((byte)errorCode.getValue(), 2);
    }

    public void setConnectionId(int connectionId)
    {
        // The id is cut to one byte; for example, 256 is sent as 0.
        setByte((byte)connectionId, 3);
    }

    @Override
    public int getCommandId() {
        return 4;
    }

    public enum ErrorCode {
        SUCCESS(0),
        INVALID_CONNECTION_ID(1);

        public int value = 0;

        ErrorCode(int value) {
            this.value = value;
        }

        /**
         * Only 1 maps to INVALID_CONNECTION_ID, and everything else maps to SUCCESS.
         */
        public static ErrorCode fromValue(int value) {
            switch (value) {
                case 1:
                    return INVALID_CONNECTION_ID;

                case 0:
                default:
                    return SUCCESS;
            }
        }

        public int getValue() {
            return value;
        }
    }

}
