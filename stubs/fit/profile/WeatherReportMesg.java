package fit.profile;

import com.garmin.fit.AirQualityType;
import com.garmin.fit.DayOfWeek;
import com.garmin.fit.WeatherReport;
import com.garmin.fit.WeatherStatus;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the FIT library's weather report message, which is not here: one current-conditions, hourly or daily
 * report that the weather code sends to a device. Every report holds the same fields, unset ones written as not set,
 * so one definition serves all of them. Message and field numbers, sizes and scales are this stand-in's own: times
 * are Unix seconds, wind speed is in thousandths, the UV index in tenths, and the location name is the first 16
 * bytes of its UTF-8 text in two fields. Records are keyed by message number (see bd_2), so the local number is not
 * written.
 */
public class WeatherReportMesg extends bd_2 {
    public static final int NUM = 3;

    public WeatherReportMesg() {
        super(NUM);
        for (int[] def : FIELDS) {
            setField(def[0], def[1], null);
        }
    }

    private static final int[][] FIELDS = {
        {0, 4}, {1, 1}, {2, 4}, {3, 1}, {4, 1}, {5, 1}, {6, 1}, {7, 2}, {8, 1}, {9, 2},
        {10, 1}, {11, 1}, {12, 4}, {13, 4}, {14, 8}, {15, 8}, {16, 1}, {17, 2}, {18, 1}, {19, 1},
    };

    public void setLocalNum(int localNum) {
    }

    public void setTimestamp(DateTime2 value) {
        setField(0, 4, value == null ? null : value.getSeconds());
    }

    public void setReportType(WeatherReport value) {
        setField(1, 1, value == null || value == WeatherReport.INVALID ? null : (long) value.getValue());
    }

    public void setObservedAt(DateTime2 value) {
        setField(2, 4, value == null ? null : value.getSeconds());
    }

    public void setTemperature(Byte value) {
        setField(3, 1, value == null ? null : (long) (value & 0xFF));
    }

    public void setTempLow(Byte value) {
        setField(4, 1, value == null ? null : (long) (value & 0xFF));
    }

    public void setTempHigh(Byte value) {
        setField(5, 1, value == null ? null : (long) (value & 0xFF));
    }

    public void setCondition(WeatherStatus value) {
        setField(6, 1, value == null || value == WeatherStatus.INVALID ? null : (long) value.getValue());
    }

    public void setWindDirection(Integer value) {
        setField(7, 2, value == null ? null : (long) (value & 0xFFFF));
    }

    public void setPrecipProbability(Short value) {
        setField(8, 1, value == null ? null : (long) (value & 0xFF));
    }

    public void setWindSpeed(Float value) {
        setField(9, 2, value == null ? null : (long) (Math.round(value * 1000f) & 0xFFFF));
    }

    public void setFeelsLikeTemp(Byte value) {
        setField(10, 1, value == null ? null : (long) (value & 0xFF));
    }

    public void setRelativeHumidity(Short value) {
        setField(11, 1, value == null ? null : (long) (value & 0xFF));
    }

    public void setLatitude(Integer value) {
        setField(12, 4, value == null ? null : value & 0xFFFFFFFFL);
    }

    public void setLongitude(Integer value) {
        setField(13, 4, value == null ? null : value & 0xFFFFFFFFL);
    }

    public void setLocationName(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        setField(14, 8, value == null ? null : pack(bytes, 0));
        setField(15, 8, value == null ? null : pack(bytes, 8));
    }

    public void setDewPoint(Byte value) {
        setField(16, 1, value == null ? null : (long) (value & 0xFF));
    }

    public void setUvIndex(Float value) {
        setField(17, 2, value == null ? null : (long) (Math.round(value * 10f) & 0xFFFF));
    }

    public void setAirQuality(AirQualityType value) {
        setField(18, 1, value == null || value == AirQualityType.INVALID ? null : (long) (value.getValue() & 0xFF));
    }

    public void setDayOfWeek(DayOfWeek value) {
        setField(19, 1, value == null || value == DayOfWeek.INVALID ? null : (long) value.getValue());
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
