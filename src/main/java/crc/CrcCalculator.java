package crc;

/**
 * The 16-bit CRC of the device messages and transfers (CRC-16/ARC: reflected polynomial 0xA001).
 * A seed lets one CRC run on over several calls: pass the result of the previous call.
 */
public final class CrcCalculator {

    private CrcCalculator() {
    }

    /** The CRC after one more byte. */
    public static int update(int crc, byte b) {
        int value = (crc ^ (b & 0xFF)) & 0xFFFF;
        for (int bit = 0; bit < 8; bit++) {
            value = (value & 1) != 0 ? (value >>> 1) ^ 0xA001 : value >>> 1;
        }
        return value;
    }

    /** The CRC of count bytes of buf from offset on, continuing from seed. */
    public static int calculate(byte[] buf, int offset, int count, short seed) {
        int crc = seed & 0xFFFF;
        for (int index = offset; index < offset + count; index++) {
            crc = update(crc, buf[index]);
        }
        return crc;
    }
}
