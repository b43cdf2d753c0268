/*
 * Reads a 4-byte command reply with command id 2, where byte 2 holds the error code and byte 3
 * holds the connection id.
 */
package com.garmin.android.monkeybrains.messages;

import sdk.core.connectivity.monkeybrains.messages.CommandMessage;

public class CloseConnectionResponseMessage extends CommandMessage {

	public CloseConnectionResponseMessage(byte[] array) {
		super(array);
	}

	public int getConnectionId() {
		return getByte(3);
	}

	public ErrorCode getErrorCode() {
		return ErrorCode.fromValue(getByte(2));
	}

	@Override
	public int getMessageLength() {
		return 4;
	}

	@Override
	public int getCommandId() {
		return 2;
	}

	public enum ErrorCode {
		SUCCESS(0),
		INVALID_CONNECTION_ID(1);

		public int value = 0;

		ErrorCode(int value) {
			this.value = value;
		}

		/**
		 * Only 1 maps to INVALID_CONNECTION_ID; any other byte, for example 5, reads as SUCCESS.
		 */
		public static ErrorCode fromValue(int value) {
			switch (value) {
				case 1:
					return INVALID_CONNECTION_ID;

				default:
					return SUCCESS;
			}
		}

		public int getValue() {
			return value;
		}
	}
}
