/*
 * Holds a fixed 4-byte reply to an EPO data request. Byte 0 is the status, byte 1 the total data
 * message count, and bytes 2 and 3 a 16-bit little-endian timeout. The setters write straight into
 * that array, and getData hands it out.
 */
package ephemeris;

import java.util.Locale;

public class EpoDataRequestResponse {
    public final byte[] data = new byte[4];

    public void setStatus(byte status) {
        data[0] = status;
    }

    public byte getStatus() {
        return this.data[0];
    }

    public void setTotalDataMsgs(byte totalDataMsgs) {
        data[1] = totalDataMsgs;
    }

    public byte getTotalDataMsgs() {
        return this.data[1];
    }

    /**
     * Keeps only the low 16 bits; a timeout of 300 becomes the bytes 0x2C 0x01.
     */
    public final void putShort(int offset, int val) {
        data[offset]   = (byte) (val);
        data[offset+1] = (byte) (val >> 8);
    }

    public final int getShort(int offset) {
        // Masks each byte so the result is unsigned, from 0 to 65535.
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
        // Returns the live array, so later setter calls change what the caller holds.
        return data;
    }

    @Override
    public String toString() {
        return String.format(
                Locale.getDefault(),
                "[gps ephemeris epo data request response] request status: 0x%1$02x, " +
                        "total data msgs: %2$d, timeout: %3$d",
                getStatus(), getTotalDataMsgs(), getTimeout());
    }
}
