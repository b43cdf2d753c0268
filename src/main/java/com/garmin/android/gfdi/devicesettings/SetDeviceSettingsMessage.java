/*
 * Encodes and decodes settings message 5026, which holds a setting count at byte 4 followed from
 * offset 5 by records of an index byte, a size byte and a value. Setting converts one record to
 * and from bytes, picking a name, flag or four-byte integer layout by index. The time constructor
 * derives current time, daylight offset and zone offset from the default time zone, and adds next
 * daylight start and end when the zone has a future transition. Callers set the count with
 * setSettingCount as well as the records, since setSettings does not write it.
 */
package com.garmin.android.gfdi.devicesettings;

import android.util.SparseArray;

import com.garmin.android.gfdi.framework.MessageBase;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;

import shared.core.common.util.convert.TimeZoneConverter;
import shared.core.common.util.dst.DstTransitionOverride;

public class SetDeviceSettingsMessage extends MessageBase {

    /**
     * Subtracted from Unix epoch seconds for every time value sent in this message.
     */
    public static final int FILE_SYS_TIME_OFFSET = 631065600;

    public enum SettingIndex {
        DEVICE_NAME(0x00),
        CURRENT_TIME(0x01),
        DAYLIGHT_SAVINGS_TIME_OFFSET(0x02),
        TIME_ZONE_OFFSET(0x03),
        NEXT_DAYLIGHT_SAVINGS_START(0x04),
        NEXT_DAYLIGHT_SAVINGS_END(0x05),
        AUTO_UPLOAD_ENABLED(0x06),
        WEATHER_CONDITIONS_ENABLED(0x07),
        WEATHER_ALERTS_ENABLED(0x08),
        ;

        public final byte value;
        /**
         * fromValue returns null for an index not listed here, which toString shows as "???".
         */
        public final static SparseArray<SettingIndex> lookupByValue = new SparseArray<SettingIndex>(SettingIndex.values().length);
        static {
            for (SettingIndex item : SettingIndex.values()) { lookupByValue.put(item.value, item); }
        }
        private SettingIndex(int value) { this.value = (byte) value; }
        public static SettingIndex fromValue(byte value) { return lookupByValue.get(value); }
        public byte getValue() { return value; }
    }

    /**
     * Only the fields matching the index kind hold meaningful data; the rest keep their 0xFF or -1
     * defaults.
     */
    public final class Setting {
        public byte        index = (byte)0xFF;      // one byte
        public byte        valueSize = (byte)0xFF;  // one byte
        public byte[]      valueBytes = null;
        public int         intValue = -1;              // four bytes
        public byte        boolValue = (byte)0xFF;  // one byte

        public Setting(SettingIndex indexEnum, int value) {
            index = (byte) indexEnum.getValue();
            valueSize = 4;
            intValue = value;
        }

        public Setting(SettingIndex indexEnum, boolean value) {
            index = (byte) indexEnum.getValue();
            valueSize = 1;
            boolValue = (byte) (value ? 1 : 0);
        }

        /**
         * Input shorter than 2 bytes leaves every default, including index 0xFF; the name length
         * is clamped to the bytes present, a flag needs 3 bytes and an integer needs 6, or
         * intValue stays -1.
         */
        public Setting(byte[] value) {
            if(value != null && value.length >= 2) {
                index = value[0];
                valueSize = value[1];

                if (index == SettingIndex.DEVICE_NAME.getValue()) {
                    int nameLength = Math.min(valueSize & 0xFF, value.length - 2);
                    valueBytes = new byte[nameLength];
                    System.arraycopy(value, 2, valueBytes, 0, nameLength);
                } else if (index == SettingIndex.AUTO_UPLOAD_ENABLED.getValue() ||
                           index == SettingIndex.WEATHER_CONDITIONS_ENABLED.getValue() ||
                           index == SettingIndex.WEATHER_ALERTS_ENABLED.getValue()) {
                    if (value.length >= 3) {
                        boolValue = (byte) value[2];
                    }
                } else if (value.length >= 6) {
                    // Assembles the value little-endian, so bytes 0x10 0x00 0x00 0x00 give 16.
                    long actualValue = ((value[2] << 0) & 0x000000FF) |
                            ((value[3] << 8) & 0x0000FF00) |
                            ((value[4] << 16) & 0x00FF0000) |
                            ((value[5] << 24) & 0xFF000000);
                    intValue = (int) actualValue;
                }
            }
        }

        public final byte[] toBytes() {
            int headerRowSize = 2;
            // The record is sized from valueSize, which the constructors set to 4 for integers and
            // 1 for flags.
            byte[] value = new byte[headerRowSize + this.valueSize];
            value[0] = index;
            value[1] = valueSize;

            if (index == SettingIndex.DEVICE_NAME.getValue()) {
                // Copies valueSize bytes from valueBytes, which only the byte-array constructor
                // fills, so a name record must come from parsed bytes.
                System.arraycopy(valueBytes, 0, value, headerRowSize, valueSize);
            } else if (index == SettingIndex.AUTO_UPLOAD_ENABLED.getValue() ||
                    index == SettingIndex.WEATHER_CONDITIONS_ENABLED.getValue() ||
                    index == SettingIndex.WEATHER_ALERTS_ENABLED.getValue()) {
                value[2] = (byte)(boolValue);
            } else {
                // Writes the integer little-endian, so 0x01020304 becomes 04 03 02 01.
                value[2] = (byte)(intValue >> 0);
                value[3] = (byte)(intValue >> 8);
                value[4] = (byte)(intValue >> 16);
                value[5] = (byte)(intValue >> 24);
            }

            return value;
        }

        public static byte[] serialize(Setting request) {
            return request.toBytes();
        }

        @Override
        public String toString() {
            // Stays null unless valueBytes is set, so integer and flag settings print "null" in
            // place of a name.
            String deviceName = null;
            if (this.valueBytes != null) {
                try {
                    deviceName = new String(this.valueBytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {}
            }

            return this.index + " " + this.valueSize + " " + deviceName + " " + this.intValue;
        }
    }

    public SetDeviceSettingsMessage(SettingIndex settingIndex, boolean enabled, int messageLimit) {
        super(messageLimit);
        // A null index is rejected here before any Setting is built from it.
        if(settingIndex == null) { throw new IllegalArgumentException("SettingIndex is NULL"); }

        Setting[] settings = new Setting[]{
                new Setting(settingIndex, enabled),
        };

        setMessageId(5026);
        setSettingCount((byte)settings.length);
        setSettings(settings);
    }

    public SetDeviceSettingsMessage(long timestamp, int messageLimit) {
        super(messageLimit);

        TimeZone defaultTimeZone = TimeZone.getDefault();

        // A timestamp of zero or less falls back to the current time.
        final long timestampMillis = timestamp > 0 ? timestamp : System.currentTimeMillis();

        // For 1,000,000,000,000 ms this gives 1,000,000,000 s minus 631,065,600, which is
        // 368,934,400.
        final int secondsFromUTCEpoch = (int) (timestampMillis/1000) - FILE_SYS_TIME_OFFSET;

        Setting currentTimeSetting = new Setting(SettingIndex.CURRENT_TIME, secondsFromUTCEpoch);

        // Sent in seconds, for example 3600 inside daylight time with a one-hour saving, otherwise
        // 0.
        int dstTimeOffset = defaultTimeZone.inDaylightTime(new Date(timestampMillis)) ? (defaultTimeZone.getDSTSavings()/1000) : 0;
        Setting dstTimeOffsetSetting = new Setting(SettingIndex.DAYLIGHT_SAVINGS_TIME_OFFSET, dstTimeOffset);

        // TimeZone.getOffset includes any daylight saving, so a UTC+1 zone in summer gives 7200
        // seconds.
        int timeZoneOffset = defaultTimeZone.getOffset(timestampMillis)/1000;
        Setting timeZoneOffsetSetting = new Setting(SettingIndex.TIME_ZONE_OFFSET, timeZoneOffset);

        DateTimeZone jodaTimeZone = TimeZoneConverter.toDateTimeZone(TimeZone.getDefault());
        long timestampInsideTZ = timestampMillis;
        // Joda returns the same instant when the zone has no later transition, which the
        // comparison below detects.
        long nextDSTTransitionInsideTZ = jodaTimeZone.nextTransition(timestampInsideTZ);

        Setting[] settings;
        // Zones without a future transition send only the three time settings.
        if (timestampInsideTZ != nextDSTTransitionInsideTZ) {
            int nextDstStart;
            int nextDstEnd;
            // If daylight time is in force after the next transition, that transition is a start
            // and the end is the transition found from one day later; otherwise the roles are
            // reversed.
            if (TimeZone.getDefault().inDaylightTime(new Date(nextDSTTransitionInsideTZ))) {
                nextDstStart = (int)(nextDSTTransitionInsideTZ/1000 - FILE_SYS_TIME_OFFSET);
                nextDstEnd = (int)(jodaTimeZone.nextTransition(nextDSTTransitionInsideTZ + (1000 * 60 * 60 * 24))/1000 - FILE_SYS_TIME_OFFSET);
            } else {
                nextDstEnd = (int)(nextDSTTransitionInsideTZ/1000 - FILE_SYS_TIME_OFFSET);
                nextDstStart = (int)(jodaTimeZone.nextTransition(nextDSTTransitionInsideTZ + (1000 * 60 * 60 * 24))/1000 - FILE_SYS_TIME_OFFSET);
            }

            // an overridden transition time replaces the computed start or end
            if (DstTransitionOverride.getTransitionMillis() != -1) {
                // A value of -1 means no override, and isStart selects which of the two computed
                // times is replaced.
                if (DstTransitionOverride.isStart())
                    nextDstStart = (int)(DstTransitionOverride.getTransitionMillis()/1000 - FILE_SYS_TIME_OFFSET);
                else
                    nextDstEnd = (int)(DstTransitionOverride.getTransitionMillis()/1000 - FILE_SYS_TIME_OFFSET);
            }

            // Start and end always follow the three base settings, giving five records.
            settings = new Setting[] {
                    currentTimeSetting,
                    dstTimeOffsetSetting,
                    timeZoneOffsetSetting,
                    new Setting(SettingIndex.NEXT_DAYLIGHT_SAVINGS_START, nextDstStart),
                    new Setting(SettingIndex.NEXT_DAYLIGHT_SAVINGS_END, nextDstEnd)
            };
        } else {
            settings = new Setting[] {
                    currentTimeSetting,
                    dstTimeOffsetSetting,
                    timeZoneOffsetSetting
            };
        }

        // The count is written here because setSettings leaves byte 4 untouched.
        setMessageId(5026);
        setSettingCount((byte)settings.length);
        setSettings(settings);
    }


    /**
     * Walks the records from offset 5 using each record's size byte, and returns a shorter array
     * when a record would run past the buffer, so a count of 3 with only 2 whole records yields 2
     * settings.
     */
    public Setting[] getSettings() {
        int size = getSettingCount() & 0xFF;

        Setting[] requests = new Setting[size];
        int currentOffset = 5;

        for (int i = 0; i < size; i++) {
            final int nodeRowSize = 2;
            if (currentOffset + nodeRowSize > buffer.length) {
                return Arrays.copyOf(requests, i);
            }
            // Record length is 2 header bytes plus the unsigned size byte, so a size of 4 gives 6
            // bytes.
            byte[] node = new byte[nodeRowSize + (buffer[currentOffset + 1] & 0xFF)];
            if (node.length > buffer.length - currentOffset) {
                return Arrays.copyOf(requests, i);
            }
            System.arraycopy(buffer, currentOffset, node, 0, node.length);

            requests[i] = new Setting(node);
            currentOffset += node.length;
        }

        return requests;
    }

    /**
     * Writes the records back to back from offset 5 and sets length to their total plus 7, so
     * three integer settings of 6 bytes each give 25; a null or empty array leaves the buffer and
     * length unchanged.
     */
    public void setSettings(Setting[] requests) {
        if(requests != null && requests.length > 0) {
            int currentOffset = 5;

            for(int i = 0; i < requests.length; i++) {
                byte[] node = Setting.serialize(requests[i]);

                if (node != null) {
                    System.arraycopy(node, 0, buffer, currentOffset, node.length);
                    currentOffset += node.length;
                }
            }

            setLength(currentOffset  - 5 + 7);
        }
    }

    /**
     * Returns the signed byte, so callers such as getSettings mask it with 0xFF.
     */
    public byte getSettingCount() {
        return buffer[4];
    }

    public void setSettingCount(byte count) {
        buffer[4] = count;
    }

    public SetDeviceSettingsMessage(MessageBase message) {
        super(message);
    }

    @Override
    public String toString() {
        Setting[] settings = getSettings();

        StringBuilder settingsStr = new StringBuilder();
        for(int i = 0; i < settings.length; i++){
            settingsStr.append(", setting index[").append(i).append("]: ").append(settings[i].index);

            SettingIndex settingIndex = SettingIndex.fromValue(settings[i].index);
            String settingName = (settingIndex != null ? settingIndex.name() : "???");
            settingsStr.append(" (").append(settingName).append(")");

            settingsStr.append(", setting value size[").append(i).append("]: ").append(settings[i].valueSize);

            // Only device-name settings carry valueBytes; on/off settings show their boolValue, every other setting shows its intValue.
            boolean isFlag = settingIndex == SettingIndex.AUTO_UPLOAD_ENABLED || settingIndex == SettingIndex.WEATHER_CONDITIONS_ENABLED || settingIndex == SettingIndex.WEATHER_ALERTS_ENABLED;
            String settingValueStr = (settings[i].valueBytes != null ? new String(settings[i].valueBytes) : isFlag ? Integer.toString(settings[i].boolValue) : Integer.toString(settings[i].intValue));
            settingsStr.append(", setting value[").append(i).append("]: ").append(settingValueStr);
        }

        // Explicit positions place argument 5, the settings text, before the crc, which is
        // argument 4.
        return String.format(Locale.ENGLISH,
                "[set device settings request] msg id: %1$d, length: %2$d, setting count: %3$d" +
                        "%5$s" +
                        ", crc: 0x%4$04x",
                getMessageId(),
                getLength(),
                getSettingCount(),
                getCrc(),
                settingsStr.toString()
        );
    }
}
