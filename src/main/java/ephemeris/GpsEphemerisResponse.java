/*
 * Packs a 4-byte ephemeris request reply. Byte 0 holds bit fields, byte 1 the total data message
 * count, and bytes 2 and 3 a 16-bit little-endian timeout. Each setter for byte 0 changes only the
 * bits it masks and keeps the rest.
 */
package ephemeris;

import java.util.Locale;

public class GpsEphemerisResponse {
    public final byte[] data = new byte[4];

    public void setResponse(byte response) {
        // Replaces only bit 7 of byte 0 with bit 7 of response; bits 0 to 6 stay as they were.
        data[0] = (byte) ((data[0] & 0x7F) | (response & 0x80));
    }

    public byte getResponse() {
        // Reads bits 0 and 1 of byte 0, giving a value from 0 to 3.
        return (byte) (data[0] & 0x3);
    }

    public void setDataAvailable(byte dataAvailable) {
        // Replaces bits 0 to 2 with the low three bits of dataAvailable; bits 3 to 7 stay as they
        // were.
        data[0] = (byte) ((data[0] & 0xF8) | (dataAvailable & 0x07));
    }

    public byte getDataAvailable() {
        // Keeps only bit 7, so the result is 0 or, as a signed byte, -128.
        return (byte) (data[0] & 0xFFFFFF80);
    }

    public void setTotalDataMsgs(byte totalDataMsgs) {
        data[1] = totalDataMsgs;
    }

    public byte getTotalDataMsgs() {
        return this.data[1];
    }

    public final void putShort(int offset, int value) {
        // Stores the low 16 bits little-endian in the two bytes starting at offset.
        data[offset] = (byte) (value);
        data[offset+1] = (byte) (value >> 8);
    }

    public final int getShort(int offset) {
        return ((int) data[offset] & 0xFF) |
                (((int) data[offset+1] << 8) & 0xFF00);
    }

    public void setTimeout(int timeout) {
        putShort(2, timeout);
    }

    public int getTimeout() {
        return getShort(2);
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
       return String.format(Locale.getDefault(),
               "[gps ephemeris request response] response: %1$d, data available: %2$d," +
                       " total data msgs: %3$d, timeout: %4$d",
               getResponse(), getDataAvailable(), getTotalDataMsgs(), getTimeout());
    }
}
