/*
 * Builds a 4-byte outgoing command with id 3, putting the error code at byte 2 and the connection
 * id at byte 3. sendMonkeybrainsOpenConnectionResponse fills it using ErrorCode.fromValue, so any
 * integer other than 1 is sent as SUCCESS.
 */
package com.garmin.android.monkeybrains.messages;

import sdk.core.connectivity.monkeybrains.messages.CommandMessage;

public class DeviceInitiatedOpenConnectionResponseMessage extends CommandMessage {
    public DeviceInitiatedOpenConnectionResponseMessage() {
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
        // The id is cut to one byte; for example, 257 is sent as 1.
        setByte((byte)connectionId, 3);
    }

    @Override
    public int getCommandId() {
        return 3;
    }

    public enum ErrorCode {
        SUCCESS(0),
        NO_COMPANION_APP(1);

        public int value = 0;

        ErrorCode(int value) {
            this.value = value;
        }

        /**
         * Only 1 maps to NO_COMPANION_APP, and everything else maps to SUCCESS.
         */
        public static ErrorCode fromValue(int value) {
            switch (value) {
                case 1:
                    return NO_COMPANION_APP;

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
