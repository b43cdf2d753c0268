/*
 * Builds the 13-byte response to weather request 5014 and exposes three fields beyond the common
 * response header: the request status at offset 7, the total count of data messages at offset 8,
 * and an unsigned-short timeout at offset 9. Each getter and setter pair uses the same offset, so
 * a value that is set is read back unchanged within its width.
 */
package com.garmin.android.gfdi.weather;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

public class WeatherRequestResponseMessage extends ResponseBase {
    public WeatherRequestResponseMessage() {
        super(13);
        this.setLength(13);
        this.setRequestId(5014);
    }

    public byte getRequestStatus() {
        return this.buffer[7];
    }

    public int getTimeout() {
        return this.readUnsignedShortAt(9);
    }

    public byte getTotalDataMsgs() {
        return this.buffer[8];
    }

    public void setRequestStatus(byte requestStatus) {
        this.buffer[7] = requestStatus;
    }

    /**
     * The timeout field is two bytes wide, so values outside 0 to 65535 do not fit.
     */
    public void setTimeout(int timeout) {
        this.writeUnsignedShort(9, timeout);
    }

    public void setTotalDataMsgs(byte totalDataMsgs) {
        this.buffer[8] = totalDataMsgs;
    }

    @Override
    public String toString() {
        Object[] args = new Object[8];
        args[0] = Integer.valueOf(this.getMessageId());
        args[1] = Integer.valueOf(this.getLength());
        args[2] = Integer.valueOf(this.getRequestId());
        // The status is shown by name through statusName, which is why its slot is %s instead of
        // %d.
        args[3] = ResponseBase.statusName(this.getStatus3());
        args[4] = Byte.valueOf(this.getRequestStatus());
        args[5] = Byte.valueOf(this.getTotalDataMsgs());
        args[6] = Integer.valueOf(this.getTimeout());
        args[7] = Short.valueOf(this.getCrc());
        return String.format(Locale.getDefault(), "[weather request response] msg id: %1$d, length: %2$d, request msg id: %3$d, msg status: %4$s, request status: %5$d, total data msgs: %6$d, timeout: %7$d, crc: %8$d", args);
    }
}
