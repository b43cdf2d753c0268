/*
 * Parses the device information message. The constructor copies a received message, then reads its
 * payload front to back into final fields: little-endian numbers, length-prefixed UTF-8 strings
 * and optional six-byte MAC addresses. The static helpers readString and readMacAddress do the
 * stream reads, and readMacAddress uses reverseBytes and formatMacAddress to produce a
 * colon-separated hex string. The fields after the three strings are optional: when the payload
 * ends there, both addresses are null and limitation is 0. Getters and toString only read the
 * parsed fields.
 */
package com.garmin.android.gfdi.framework;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Locale;

public class DeviceInformationMessage extends MessageBase {

	public DeviceInformationMessage(MessageBase msg) throws IOException {
		super(msg);
		
		// getPayload returns a fresh copy, so parsing reads that copy and leaves the message
		// buffer untouched.
		try (ByteArrayInputStream bais = new ByteArrayInputStream(msg.getPayload())) {
			// Two bytes, low byte first: bytes 0x34 then 0x12 give 0x1234, which is 4660.
			protocolVersion = bais.read() & 0xff | (bais.read() & 0xff) << 8;
			productNumber = bais.read() & 0xff | (bais.read() & 0xff) << 8;
			// Four bytes, low byte first. The top byte is masked as a long, so shifting it by 24
			// cannot produce a negative int, and values up to 0xFFFFFFFF stay positive.
			unitId = bais.read() & 0xff | (bais.read() & 0xff) << 8 | (bais.read() & 0xff) << 16
					| (bais.read() & 0xffL) << 24;
			softwareVersion = bais.read() & 0xff | (bais.read() & 0xff) << 8;
			
			maxPacketSize = bais.read() & 0xff | (bais.read() & 0xff) << 8;
			
			bluetoothFriendlyName = readString(bais);
			deviceName = readString(bais);
			deviceModelName = readString(bais);
			
			// No bytes left after the three strings means the optional tail is absent.
			if (bais.available() == 0) {
				bleMacAddress = null;
				btcMacAddress = null;
				limitation = 0;
			} else {
				// A count of exactly 1 is followed by two addresses, BLE first and then BTC; any
				// other count reads no address bytes.
				int macCount = bais.read();
				if (macCount == 1) {
					bleMacAddress = readMacAddress(bais);
					btcMacAddress = readMacAddress(bais);
				} else {
					bleMacAddress = null;
					btcMacAddress = null;
				}
				// The limitation byte is optional too and defaults to 0.
				limitation = (bais.available() > 0) ? bais.read() : 0;
			}
		}
	}
	
	/**
	 * Swaps elements from both ends toward the middle in place; a null, empty or one-byte array is
	 * left as is.
	 */
	public static void reverseBytes(final byte[] inputArray) {
		if (inputArray != null) {
			int startIndex = 0;
			int endIndex = inputArray.length - 1;
			while (startIndex < endIndex) {
				final byte t = inputArray[startIndex];
				inputArray[startIndex++] = inputArray[endIndex];
				inputArray[endIndex--] = t;
			}
		}
	}
	
	public static String readString(final InputStream is) throws IOException {
		// A single length byte limits strings to 255 bytes; reaching end of stream here throws.
		final int size = is.read();
		if (size < 0) throw new IOException("End of stream");
		final byte[] inByte = new byte[size];
		int writeBack = 0;
		// read may return fewer bytes than asked, so the loop continues until size bytes are in. A
		// size of 0 skips the loop and yields an empty string.
		while (writeBack < size) {
			final int in = is.read(inByte, writeBack, size - writeBack);
			if (in < 0) throw new IOException("End of stream");
			writeBack += in;
		}
		return new String(inByte, Charset.forName("UTF-8"));
	}
	
	private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

	public static String formatMacAddress(final byte[] bytes) {
		// Sized for six bytes: 12 hex digits plus 5 colons is 17 characters.
		final char[] hexChars = new char[bytes.length * 2 + 5];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 3] = HEX_ARRAY[v >>> 4];
			hexChars[j * 3 + 1] = HEX_ARRAY[v & 0x0F];
			// For the sixth byte the colon index is 17, outside the array, so no trailing colon is
			// written. For example, bytes 0x0A and 0xFF print as 0A:FF.
			if ((j * 3 + 2 < hexChars.length)) hexChars[j * 3 + 2] = ':';
		}
		return new String(hexChars);
	}
	
	public static String readMacAddress(final InputStream is) throws IOException {
		final byte[] inByte = new byte[6];
		int writeBack = 0;
		// Loops until all six bytes arrive, since read can return fewer.
		while (writeBack < 6) {
			final int in = is.read(inByte, writeBack, 6 - writeBack);
			if (in < 0) throw new IOException("End of stream");
			writeBack += in;
		}
		// The bytes are reversed before formatting, so the last byte read is printed first.
		reverseBytes(inByte);
		return formatMacAddress(inByte);
	}

	public final int protocolVersion; 
	
	public int getProtocolVersion() {
		return protocolVersion;
	}
	
	public final int productNumber;

	public int getProductNumber() {
		return productNumber;
	}
	
	public final long unitId;

	public long getUnitId() {
		return unitId;
	}
	
	public final int softwareVersion;
	
	public int getSoftwareVersion() {
		return softwareVersion;
	}
	
	public final int maxPacketSize;
	
	public int getMaxPacketSize() {
		return maxPacketSize;
	}

	public final String bluetoothFriendlyName;
	
	public String getBluetoothFriendlyName() {
		return bluetoothFriendlyName;
	}
	
	public final String deviceName;
	
	public String getDeviceName() {
		return deviceName;
	}

	public final String deviceModelName;
	
	public String getDeviceModelName() {
		return deviceModelName;
	}
	
	public final String bleMacAddress; // maybe null
	
	/**
	 * Only the BLE address is tested; the constructor sets both addresses together or leaves both
	 * null.
	 */
	public boolean hasBleMacAddress() {
		return bleMacAddress != null;
	}
	
	public String getBleMacAddress() {
		return bleMacAddress;
	}
	
	public final String btcMacAddress; // maybe null
	
	public String getBtcMacAddress() {
		return btcMacAddress;
	}

	/**
	 * Zero when the payload ends before this byte.
	 */
	public final int limitation;
	
	public int getLimitation() {
		return limitation;
	}
	
	@Override
	public String toString() {
		// %s prints null when the addresses are absent.
		return String.format(
			Locale.getDefault(),
			"[device information] msg id: %1$d, length: %2$d," 
				+ " protocol version: %3$d, product number: %4$d,"
				+ " unit id: %5$d, software version: %6$d,"
				+ " max packet size: %7$d, bluetooth friendly name: %8$s,"
				+ " device name: %9$s, device model name: %10$s,"
				+ " ble mac address: %11$s, btc mac address: %12$s,"
				+ " limitation: %13$d, crc: 0x%14$04x",
			getMessageId(), getLength(),
			getProtocolVersion(), getProductNumber(),
			getUnitId(), getSoftwareVersion(),
			getMaxPacketSize(), getBluetoothFriendlyName(),
			getDeviceName(), getDeviceModelName(),
			getBleMacAddress(), getBtcMacAddress(),
			getLimitation(), getCrc());
	}

}
