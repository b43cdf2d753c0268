/*
 * Parses a length-prefixed login request from a byte array, reading each field from the array on
 * demand instead of caching it. Byte 0 is the format and byte 1 the mid length. Then come the mid
 * bytes, a username length byte, the username, a password length byte and the password, with all
 * text decoded as UTF-8. Each later getter recomputes its position from the earlier length bytes,
 * which are read as unsigned values from 0 to 255.
 */
package ephemeris;

import app.io.binary.ByteFormatter;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class EphemerisDataRequest {
    public final byte[] data;
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    /**
     * The caller's array is stored by reference, so later changes to it change what every getter
     * returns.
     */
    public EphemerisDataRequest(byte[] data) {
        this.data = data;

        // Reads every field once; a malformed request throws here.
        getFormat();
        getMid();
        getUserName();
        getPassword();
    }

    public int getFormat() {
        return data[0];
    }

    public byte getPgpsFlag() {
        // 1 for format 0, 0 for any other format.
        byte pgpsFlag = (byte)(getFormat() == 0 ? 1:0);
        return pgpsFlag;
    }

    /**
     * Converts the incoming ephemeris data request to a readable message.
     *
     * @return  a readable message
     */
    @Override
    public String toString() {
        String message;

        switch (getFormat())
        {
            case 0:
                // The password is never printed; a fixed mask appears in its place.
                message = String.format(Locale.getDefault(),
                        "[gps ephemeris data request] format: %1$d (PGPS), mID: %2$s, " +
                                "user name: %3$s, password: %4$s",
                        getFormat(), getMid(), getUserName(), "****");
                break;

            default:
                // Any format other than 0 is not decoded field by field; the whole array is
                // printed as hex.
                message = String.format(Locale.getDefault(),
                        "[gps ephemeris data request] format: %1$d (UNKNOWN), original " +
                                "request: %2$s",
                        getFormat(), ByteFormatter.toHexString(data));
        }

        return message;
    }

    public final byte getMidLength() {
        return data[1];
    }

    public String getMid() {
        // The mid starts at offset 2; the & 0xFF makes a length byte such as 0xC8 count as 200
        // instead of -56.
        return new String(data, 2, getMidLength() & 0xFF, CHARSET);
    }

    public final byte getUserNameOffset() {
        // Example: a mid length of 4 gives 2 + 4 + 1 = 7, the first username byte. The sum is
        // narrowed to byte, so offsets above 127 read back negative.
        return (byte)(2 + (getMidLength() & 0xFF) + 1);
    }

    public final byte getUserNameLength() {
        // The username length byte sits right after the mid, at 2 + mid length (6 for a 4-byte
        // mid).
        return data[(getMidLength() & 0xFF) + 2];
    }

    public String getUserName() {
        return new String(data, (getMidLength() & 0xFF) + 3, getUserNameLength() & 0xFF, CHARSET);
    }

    public final byte getPasswordOffset() {
        // With mid length 4 and username length 5 this gives 4 + 3 + 5 + 1 = 13, the first
        // password byte; it is narrowed to byte like the username offset.
        return (byte)((getMidLength() & 0xFF) + 3 + (getUserNameLength() & 0xFF) + 1);
    }

    public final byte getPasswordLength() {
        // In that example the password length byte is at 12, directly after the username.
        return data[(getMidLength() & 0xFF) + 3 + (getUserNameLength() & 0xFF)];
    }

    public String getPassword() {
        return new String(data, (getMidLength() & 0xFF) + 3 + (getUserNameLength() & 0xFF) + 1,
                getPasswordLength() & 0xFF, CHARSET);
    }
}
