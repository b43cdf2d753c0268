package fit.profile;

import com.garmin.fit.WeatherSevereType;
import com.garmin.fit.WeatherSeverity;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the FIT library's weather alert message, which is not here: one alert that the weather code sends to a
 * device. Every alert holds the same fields, unset ones written as not set. Message and field numbers and sizes are
 * this stand-in's own: times are Unix seconds, and the alert id is the first 16 bytes of its UTF-8 text in two
 * fields. Records are keyed by message number (see bd_2), so the local number is not written.
 */
public class WeatherAlertMesg extends bd_2 {
    public static final int NUM = 4;

    public WeatherAlertMesg() {
        super(NUM);
        for (int[] def : FIELDS) {
            setField(def[0], def[1], null);
        }
    }

    public WeatherAlertMesg(bd_2 mesg) {
        super(mesg);
    }

    private static final int[][] FIELDS = {{0, 4}, {1, 8}, {2, 8}, {3, 4}, {4, 4}, {5, 1}, {6, 1}};

    public void setLocalNum(int localNum) {
    }

    public void setTimestamp(DateTime2 value) {
        setField(0, 4, value == null ? null : value.getSeconds());
    }

    public void setAlertId(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        setField(1, 8, value == null ? null : pack(bytes, 0));
        setField(2, 8, value == null ? null : pack(bytes, 8));
    }

    public void setIssueTime(DateTime2 value) {
        setField(3, 4, value == null ? null : value.getSeconds());
    }

    public void setExpireTime(DateTime2 value) {
        setField(4, 4, value == null ? null : value.getSeconds());
    }

    public void setSevereType(WeatherSevereType value) {
        setField(5, 1, value == null ? null : (long) (value.getValue() & 0xFF));
    }

    public void setSeverity(WeatherSeverity value) {
        setField(6, 1, value == null ? null : (long) (value.getValue() & 0xFF));
    }

    /** Eight bytes of the text from offset, little-endian, zero-padded. */
    private static long pack(byte[] bytes, int offset) {
        long packed = 0;
        for (int i = 0; i < 8 && offset + i < bytes.length; i++) {
            packed |= (bytes[offset + i] & 0xFFL) << (8 * i);
        }
        return packed;
    }
}
