/*
 * Represents a 16-byte weather request, message 5014, which is either built fresh with default
 * field values or wrapped around a received message. The format byte sits at offset 4, latitude
 * and longitude are unsigned ints at offsets 5 and 9, and hours sits at offset 13. Each getter and
 * setter pair reads and writes the same offset directly in the buffer, so a value that is set is
 * read back from that same place.
 */
package com.garmin.android.gfdi.weather;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

public class WeatherRequestMessage extends MessageBase {
    public WeatherRequestMessage() {
        super(16);
        this.setMessageId(5014);
        this.setFormat(((byte) 0));
        // Latitude and longitude both start at 2147483647, the largest signed 32-bit value, and
        // are written through the unsigned-int setter.
        this.setLatitude(2147483647L);
        this.setLongitude(2147483647L);
        this.setHours(((byte) 0));
    }

    public WeatherRequestMessage(MessageBase base) {
        super(base);
    }

    public byte getFormat() {
        return this.buffer[4];
    }

    public byte getHours() {
        return this.buffer[13];
    }

    public long getLatitude() {
        return this.readUnsignedIntAt(5);
    }

    public long getLongitude() {
        return this.readUnsignedIntAt(9);
    }

    public void setFormat(byte format) {
        this.buffer[4] = format;
    }

    public void setHours(byte hours) {
        this.buffer[13] = hours;
    }

    public void setLatitude(long latitude) {
        this.writeUnsignedInt(5, latitude);
    }

    public void setLongitude(long longitude) {
        this.writeUnsignedInt(9, longitude);
    }

    @Override
    public String toString() {
        // The string is formatted with the device's default locale, so the way digits appear can
        // differ from one device to another.
        Object[] args = new Object[7];
        args[0] = Integer.valueOf(this.getMessageId());
        args[1] = Integer.valueOf(this.getLength());
        args[2] = Byte.valueOf(this.getFormat());
        args[3] = Long.valueOf(this.getLatitude());
        args[4] = Long.valueOf(this.getLongitude());
        args[5] = Byte.valueOf(this.getHours());
        args[6] = Short.valueOf(this.getCrc());
        return String.format(Locale.getDefault(), "[weather request] msg id: %1$d, length: %2$d, format: %3$d, lat: %4$d, lon: %5$d, hours: %6$d. crc: %7$d", args);
    }
}
