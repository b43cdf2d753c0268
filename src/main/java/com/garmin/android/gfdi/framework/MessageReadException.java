package com.garmin.android.gfdi.framework;

import com.garmin.io.cobs.CobsDecodeException;

import java.io.IOException;

/**
 * Thrown when an error occurs while reading a message.
 */
public class MessageReadException extends IOException {

	/**
	 * Creates a {@code MessageReadException} to report the failure of the
	 * decoding operation to decode a message.
	 *
	 * @param whyFailed property describing why the decode failed
	 */
	public MessageReadException(final CobsDecodeException whyFailed) {
		// No partial data exists for a COBS failure, so the count is 0.
		super("COBS decoding failed", whyFailed);
		mStatus = MessageReadStatus.COBS_DECODE_ERROR;
		mPartialData = null;
		mDecodedCount = 0;
	}
	
	/**
	 * Creates a {@code MessageReadException} with a default message describing
	 * the error condition.
	 *
	 * @param reason the cause of the message-read failure.
	 * @param partialData buffer holding partial read data
	 * @param decodedCount number of valid bytes in {@code partialData}
	 */
	public MessageReadException(
		final MessageReadStatus reason,
		final byte[] partialData,
		final int decodedCount) {
		this(reason, "Failed to read: " + reason, partialData, decodedCount);
	}

	/**
	 * Creates a {@code MessageReadException} with a custom message string.
	 *
	 * @param reason the cause of the message-read failure.
	 * @param message specialized message string.
	 * @param partialData buffer holding partial read data
	 * @param decodedCount number of valid bytes in {@code partialData}
	 */
	public MessageReadException(
		final MessageReadStatus reason,
		final String message,
		final byte[] partialData,
		final int decodedCount) {
		// The array is stored as given; only its first decodedCount bytes are meaningful.
		super(message);
		mStatus = reason;
		mPartialData = partialData;
		mDecodedCount = decodedCount;
	}

	/**
	 * Get the status code for the read failure.
	 *
	 * @return the status at the time the exception was thrown
	 */
	public MessageReadStatus getStatus() {
		return mStatus;
	}

	public final MessageReadStatus mStatus;
	public final byte[] mPartialData;
	public final int mDecodedCount;
}
