/*
 * Holds one message as a byte array. The layout is a two-byte little-endian total length, a
 * two-byte message id, the payload, and a two-byte CRC located at the length field minus two.
 * Constructors size or adopt that array, and the little-endian read and write helpers access it at
 * fixed offsets. computeCrc folds CrcCalculator over everything before the CRC slot. Because
 * setCrc and getCrc locate the CRC from the length field, the length must be final before the CRC
 * is written. Parcel support writes the array size and then the bytes, and the Parcel constructor
 * reads them back in that order.
 */
package com.garmin.android.gfdi.framework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Locale;

import crc.CrcCalculator;

public class MessageBase implements Parcelable, Comparable<MessageBase> {
	/**
	 * The reference is fixed, but the bytes are public and mutable, and subclasses write their
	 * fields into them directly.
	 */
	public final byte[] buffer;
	
	public MessageBase(final int length) {
		// Clamps the size between 6 and 16384; for example, a request for 2 bytes gets 6. The
		// length field is then set to that clamped size.
		buffer = new byte[Math.min(MAX_MESSAGE_LENGTH, Math.max(length, MINIMAL_MESSAGE_LENGTH))];
		setLength(buffer.length);
	}

	public MessageBase(final byte[] copy) {
		// Adopts the given array without copying, so later changes to it show up in this message.
		// The length field is whatever the array already holds.
		buffer = copy;
	}

	public MessageBase(int messageId, byte[] payload, int payloadLength) {
		// The buffer is sized from the full payload array plus 6, but only payloadLength bytes are
		// copied. For example, a 3-byte payload gives a 9-byte message with the payload at offsets
		// 4 to 6.
		this(payload.length + HEADER_LENGTH + CRC_LENGTH);
		setMessageId(messageId);
		System.arraycopy(payload, 0, buffer, HEADER_LENGTH, payloadLength);
	}

	public MessageBase() {
		this(MAX_MESSAGE_LENGTH);
	}

	/**
	 * Construct from Parcel
	 */
	
	public static final Parcelable.Creator<MessageBase> CREATOR =
			new Parcelable.Creator<MessageBase>() {
				
				@Override
				public MessageBase createFromParcel(Parcel in) {
					return new MessageBase(in);
				}
				
				@Override
				public MessageBase[] newArray(int size) {
					return new MessageBase[size];
				}
	};

	public MessageBase(Parcel p) {
		// Reads the size first, matching writeToParcel, so the buffer exists before readByteArray
		// fills it.
		this(p.readInt());
		p.readByteArray(buffer);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(buffer.length);
		dest.writeByteArray(buffer);
	}

	public static short crc16(byte[] buf, int offset, int count, short seed) {
		// Starts from the seed and feeds each byte in order through CrcCalculator.update; the int
		// result is cut to 16 bits.
		int summation = seed;

		for (int index = offset; index < (offset + count); ++index) {
			summation = CrcCalculator.update(summation, buf[index]);
		}

		return (short) summation;
	}

	/**
	 * Creates a new message holding the message id and a copy of the payload
	 * of the given message.
	 * 
	 * @param copyMe
	 *            message to be copied
	 */
	public MessageBase(MessageBase copyMe) {
		// Goes through the payload constructor, so only the message id and payload carry over, and
		// the length field is recomputed from the payload size.
		this(copyMe.getMessageId(), copyMe.getPayload(), copyMe.getPayload().length);
	}

	public short computeCrc() {
		// Covers the header and payload, bytes 0 up to length minus 3, with seed 0; for a 9-byte
		// message that is bytes 0 to 6.
		return crc16(buffer, 0, getLength() - CRC_LENGTH, (short) 0);
	}

	public static int readUnsignedShort(byte[] buf, int offset) {
		// Low byte first, with each byte masked to avoid sign extension: 0xFF then 0x01 gives
		// 0x01FF, which is 511.
		return (((int) buf[offset] & 0xff) | ((int) buf[offset + 1] << 8) & 0x0000ff00);
	}

	public static long readUnsignedInt(byte[] buf, int offset) {
		// Returns a long, so values with the top bit set, up to 0xFFFFFFFF, stay positive.
		return (((long) buf[offset] & 0xff)
				| ((long) buf[offset + 1] << 8 & 0x0000ff00)
				| ((long) buf[offset + 2] << 16 & 0x00ff0000) 
				| ((long) buf[offset + 3] << 24 & 0xff000000L));
	}
	
	public int readUnsignedShortAt(int offset) {
		return readUnsignedShort(buffer, offset);
	}

	public long readUnsignedIntAt(int offset) {
		return readUnsignedInt(buffer, offset);
	}

	/**
	 * Eight bytes, low byte first; the top byte carries the sign, so the result is a signed long.
	 */
	public long readLong(int offset) {
		return ((long) buffer[offset] & 0xff)
				| ((long) buffer[offset + 1] << 8 & 0x0000ff00)
				| ((long) buffer[offset + 2] << 16 & 0x00ff0000)
				| ((long) buffer[offset + 3] << 24 & 0xff000000L)
				| ((long) buffer[offset + 4] << 32 & 0xff00000000L)
				| ((long) buffer[offset + 5] << 40 & 0xff0000000000L)
				| ((long) buffer[offset + 6] << 48 & 0xff000000000000L)
				| ((long) buffer[offset + 7] << 56 & 0xff00000000000000L);
	}

	public short readShort(int offset) {
		// Same bytes as readUnsignedShort but cast to short, so 0xFF 0xFF reads as -1.
		return (short) (((int) buffer[offset] & 0xff) | ((int) buffer[offset + 1] << 8 & 0x0000ff00));
	}

	public void writeInt(int offset, int value) {
		// Writers store the low byte first, and each byte cast keeps only the low eight bits of
		// the shifted value.
		buffer[offset] = (byte) value;
		buffer[offset + 1] = (byte) (value >> 8);
		buffer[offset + 2] = (byte) (value >> 16);
		buffer[offset + 3] = (byte) (value >> 24);
	}

	public void writeUnsignedShort(int offset, int value) {
		// Values above 0xFFFF lose their upper bits; 0x12345 is stored as 0x2345.
		buffer[offset] = (byte) value;
		buffer[offset + 1] = (byte) (value >> 8);
	}

	public void writeUnsignedInt(int offset, long value) {
		buffer[offset] = (byte) value;
		buffer[offset + 1] = (byte) (value >> 8);
		buffer[offset + 2] = (byte) (value >> 16);
		buffer[offset + 3] = (byte) (value >> 24);
	}
	
	public void writeShort(int offset, short value) {
		buffer[offset] = (byte) value;
		buffer[offset + 1] = (byte) (value >> 8);
	}

	public void writeLong(int offset, long value) {
		buffer[offset] = (byte) value;
		buffer[offset + 1] = (byte) (value >> 8);
		buffer[offset + 2] = (byte) (value >> 16);
		buffer[offset + 3] = (byte) (value >> 24);
		buffer[offset + 4] = (byte) (value >> 32);
		buffer[offset + 5] = (byte) (value >> 40);
		buffer[offset + 6] = (byte) (value >> 48);
		buffer[offset + 7] = (byte) (value >> 56);
	}

	public void setLength(int length) {
		// The length counts the whole message, including header and CRC. It positions the CRC and
		// bounds the payload, so it must be set before setCrc or getPayload.
		writeUnsignedShort(0, length);
	}

	public void setMessageId(int message) {
		writeUnsignedShort(2, message);
	}

	public boolean setCrc(short crc) {
		// The CRC goes in the last two bytes covered by the length field; the result is always
		// true.
		int offset = getLength() - CRC_LENGTH;
		buffer[offset] = (byte) crc;
		buffer[offset + 1] = (byte) (crc >> 8);
		return true;
	}

	public short getCrc() {
		int offset = getLength() - CRC_LENGTH;
		return (short) (((int) buffer[offset] & 0xff) | ((int) buffer[offset + 1] << 8 & 0x0000ff00));
	}

	public int getMessageId() {
		return readUnsignedShortAt(2);
	}

	public int getLength() {
		return readUnsignedShortAt(0);
	}

	public byte[] getPayload() {
		// Returns a fresh copy whose size is clamped by the buffer size, so a length field larger
		// than the array cannot overrun it.
		final byte[] res = new byte[payloadLength()];
		System.arraycopy(buffer, HEADER_LENGTH, res, 0, res.length);
		return res;
	}

	private int payloadLength() {
		final int end = Math.min(getLength(), buffer.length);
		// Never negative: a length under 6 yields an empty payload.
		return Math.max(0, end - HEADER_LENGTH - CRC_LENGTH);
	}
	
	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "length: %1$d id: %2$d",
				getLength(), getMessageId());
	}

	@Override
	public int compareTo(MessageBase another) {
		// Returns 0 only when both buffers have the same length and bytes; otherwise it returns 1
		// in either direction.
		return Arrays.equals(buffer, another.buffer) ? 0 : 1;
	}

	/**
	 * 16384 bytes: the upper bound for constructor-sized buffers and the size used by the
	 * no-argument constructor.
	 */
	protected static final int MAX_MESSAGE_LENGTH = (1 << 14);

	// Length field (2 bytes) and message id (2 bytes)
	protected static final int HEADER_LENGTH = 4;

	/**
	 * Two CRC bytes end every message.
	 */
	protected static final int CRC_LENGTH = 2;

	/**
	 * Header plus CRC with an empty payload: 4 + 2 = 6.
	 */
	protected static final int MINIMAL_MESSAGE_LENGTH = 6;

}
