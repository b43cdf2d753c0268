/*
 * Reads or builds a 20-byte command reply with command id 1. Byte 2 is the error code, bytes 3 to
 * 18 hold a 16-byte application name, and byte 19 is the connection id. The byte-array constructor
 * wraps received data, while the no-argument constructor starts a new message.
 */
package com.garmin.android.monkeybrains.messages;

import sdk.core.connectivity.monkeybrains.messages.CommandMessage;

public class OpenConnectionResponseMessage extends CommandMessage {

    public OpenConnectionResponseMessage(byte[] array) {
        super(array);
    }

    public OpenConnectionResponseMessage() {
        // A zero first byte is what onDataReceived treats as a command, and byte 1 is set to 1,
        // matching getCommandId.
        setByte((byte)0,0);
        setByte((byte)1, 1);
    }

    @Override
    public int getMessageLength() {
        return 20;
    }

    @Override
    public int getCommandId() {
        return 1;
    }

    public String getApplicationName() {
        byte[] array = new byte[16];

        // Takes the 16 name bytes that start at offset 3, ending just before the connection id at
        // byte 19.
        copyBytes(array, 3, 16);
        return bytesToString(array);
    }

    public int getConnectionId() {
        return getByte(19);
    }

    public ErrorCode getErrorCode() {
        return ErrorCode.fromValue(getByte(2));
    }

    public enum ErrorCode {
        SUCCESS(0),
        NO_SUCH_APPLICATION(1),
        NO_FREE_CONNECTION(2),
        CONNECTION_EXISTS(3);

        public int value = 0;

        ErrorCode(int value) {
            this.value = value;
        }

        /**
         * Unknown values, for example 9, decode as SUCCESS.
         */
        public static ErrorCode fromValue(int value) {
            switch (value) {
                case 1:
                    return NO_SUCH_APPLICATION;

                case 2:
                    return NO_FREE_CONNECTION;

                case 3:
                    return CONNECTION_EXISTS;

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
