/*
 * Parses a request listing the GPS hours wanted. Byte 0 holds a count, and each 8-byte
 * little-endian value from offset 1 onward is one hour. The constructor reads both parts so that
 * an array too short for its count throws at once. toString prints the decoded list.
 */
package ephemeris;

import java.util.Locale;

public class EpoDataRequest {
    public final byte[] data;

    public EpoDataRequest(byte[] data) {
        this.data = data;

        // Reads every field once; a malformed request throws here.
        getGpsHoursCount();
        getGpsHours();
    }

    public byte getGpsHoursCount() {
        // A signed byte, so counts from 128 to 255 read as negative.
        return data[0];
    }

    public final long getLong(int offset) {
        return ((long)data[offset] & 0xFF) |
                (((long)data[offset+1] << 8) & 0xFF00) |
                (((long)data[offset+2] << 16) & 0xFF0000) |
                (((long)data[offset+3] << 24) & 0xFF000000L) |
                (((long)data[offset+4] << 32) & 0xFF00000000L) |
                (((long)data[offset+5] << 40) & 0xFF0000000000L) |
                (((long)data[offset+6] << 48) & 0xFF000000000000L) |
                (((long)data[offset+7] << 56) & 0xFF00000000000000L);
    }

    public long[] getGpsHours() {
        // Example: a count of 2 reads hours at offsets 1 and 9, so the array needs at least 17
        // bytes.
        byte count = getGpsHoursCount();
        // A count of 0, or one read as negative, returns null instead of an empty array.
        if (count > 0) {
            long[] list = new long[count];
            for (int i = 0; i < count; i++) {
                list[i] = getLong(1 + (i * 8));
            }
            return list;
        } else
            return null;
    }

    @Override
    public String toString() {
        long[] val = getGpsHours();
        StringBuilder list = new StringBuilder();
        // When getGpsHours gives null, the hours text stays empty.
        if (val != null) {
            for (int i = 0; i < val.length; i++) {
                if (i > 0)
                    list.append(" ");
                list.append("[").append(i).append("]=").
                        append(val[i]);
            }
        }
        return String.format(Locale.getDefault(),
                "[gps ephemeris epo data request] gps hours count: %1$d, gps hours: %2$s",
                getGpsHoursCount(), list.toString());
    }
}
