/*
 * Builds the outgoing tracking request, message 5016. The format byte sits at buffer index 4,
 * transfer rate at 5, sample rate at 7 and start time at 9. The constructor always writes format 0
 * before the caller's rates and time. The getters read the same offsets as unsigned values, so
 * setters and getters must keep these offsets in step.
 */
package com.garmin.android.gfdi.livetrack;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

public class TrackingRequestMessage extends MessageBase {
    public TrackingRequestMessage(final int transferRate, final int sampleRate, final long unixTime) {
        super(15);
        setMessageId(5016);

        setFormat(0);

        setTransferRate(transferRate);

        setSampleRate(sampleRate);

        setStartTime(unixTime);
    }

    public void setStartTime(final long unixTime) {
        writeUnsignedInt(9, unixTime);
    }

    public void setFormat(int format) {
        buffer[4] = (byte)format;
    }

    public void setSampleRate(final int sampleRate) {
        writeUnsignedShort(7, sampleRate);
    }

    public void setTransferRate(final int transferRate) {
        writeUnsignedShort(5, transferRate);
    }

    public int getFormat() {
        // Masking with 0xFF reads the byte unsigned, so a stored 0x80 gives 128 rather than -128.
        return buffer[4] & 0xFF;
    }

    public long getSampleRate() {
        return readUnsignedShortAt(7);
    }

    public long getStartTime() {
        return readUnsignedIntAt(9);
    }

    public long getTransferRate() {
        return readUnsignedShortAt(5);
    }

    @Override
    public String toString() {
        return String.format(
                Locale.getDefault(),
                "[tracking request] length: %1$d, format: 0x%2$d, transfer rate: %3$d, sample rate: %4$d, start time: %5$x, crc: 0x%6$04x",
                this.getLength(), this.getFormat(), this.getTransferRate(), this.getSampleRate(), this.getStartTime(), this.getCrc());
    }
}
