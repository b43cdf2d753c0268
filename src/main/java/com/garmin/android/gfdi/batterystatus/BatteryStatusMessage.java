/*
 * Wraps or builds a 12-byte battery status message with id 5023, where byte 4 holds a status flag
 * byte, byte 6 the capacity and byte 7 a status value. Charging state is read from bits 4 to 6 of
 * byte 4.
 */
package com.garmin.android.gfdi.batterystatus;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

public class BatteryStatusMessage extends MessageBase {

    public BatteryStatusMessage(MessageBase message) {
        super(message);
    }

    /**
     * The status byte is set to 0xFF, whose masked bits are 0x70, so a freshly built message
     * reports not charging.
     */
    public BatteryStatusMessage(int capacity){
        super(12);

        setLength(12);
        setMessageId(5023);
        setStatusByte(0xFF);
        setCapacity(capacity);
        setStatus(0xFF);
    }


    public void setCapacity(int value) {
        buffer[6] = (byte)value;
    }

    public void setStatusByte(int value) {
        buffer[4] = (byte)value;
    }

    public void setStatus(int value) {
        buffer[7] = (byte)value;
    }


    /**
     * Masking with 0xFF returns 0 to 255, so a stored capacity of 200 reads back as 200 rather
     * than -56.
     */
    public int getCapacity() { return (((int) buffer[6]) & 0xFF) ; }

    public int getStatusByte() { return buffer[4]; }

    public boolean isCharging() {
        // Only the 0x70 bits count: status 0x25 masks to 0x20 and is charging, while 0x45 masks to
        // 0x40 and is not.
        return (getStatusByte() & 0x70) == 0x30 || (getStatusByte() & 0x70) == 0x20;
    }

    public boolean isNotCharging() {
        return !isCharging();
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[battery status] msg id: %1$d, length: %2$d, capacity: %3$d, crc: 0x%4$04x",
                getMessageId(),
                getLength(),
                getCapacity(),
                getCrc()
        );
    }
}
