/*
 * Decodes a 16-byte accelerometer packet into three AccelerometerSample entries. Bytes 0-1 hold a
 * 13-bit time offset plus a 3-bit field that sets mSampleSpacing. The following bytes pack nine
 * 12-bit axis values, and the top nibble of byte 15 sets mSamplesPerSecond. Both header fields are
 * assigned before any sample is read, because scaleSample and getSampleIntervalMs divide by them.
 */
package app.realtime2;

import com.garmin.device.realtime.AccelerometerSample;

import java.util.ArrayList;
import java.util.List;

public final class RealTimeAccelerometer {

    public final List<AccelerometerSample> mAccelerometerSamples;
    public final byte mSampleSpacing;
    public final byte mSamplesPerSecond;

    public RealTimeAccelerometer(byte[] buffer) {
        final short delta = (short) readUInt13(buffer, 0);
        final long millis = java.lang.System.currentTimeMillis();
        // The local clock is rounded down to the whole second, so 12345678 becomes 12345000, and
        // all three samples share this value.
        final long currentTimeMillis = millis - (millis % 1000L);
        mSampleSpacing = (byte) ((2 * (1 + extractThreeBits(buffer[1]))));
        mAccelerometerSamples = new ArrayList<>();
        mSamplesPerSecond = (byte) (25 * extractFourBits(buffer[15]));
        // Offsets step back one interval at a time from delta. At 25 samples/s the interval is 40
        // ms, so delta 1000 yields 920, 960 and 1000.
        mAccelerometerSamples.add(new AccelerometerSample(readUInt12(buffer, 2), readInt12(buffer, 3), readUInt12(buffer, 5), (short) (delta - (2 * getSampleIntervalMs())), currentTimeMillis));
        mAccelerometerSamples.add(new AccelerometerSample(readInt12(buffer, 6), readUInt12(buffer, 8), readInt12(buffer, 9), (short) (delta - getSampleIntervalMs()), currentTimeMillis));
        mAccelerometerSamples.add(new AccelerometerSample(readUInt12(buffer, 11), readInt12(buffer, 12), readUInt12(buffer, 14), delta, currentTimeMillis));

    }


    /**
     * The high nibble of bytes[offset] becomes the low four bits and bytes[offset+1] the upper
     * eight. For example, 0x30, 0x12 give 0x123 before scaling.
     */
    public final int readInt12(byte[] bytes, int offset) {
        if (bytes == null) {
            throw new IllegalArgumentException("buffer is null");
        } else if (offset < 0 || offset + 1 > bytes.length) {
            throw new IndexOutOfBoundsException("offset");
        } else {
            return scaleSample(((bytes[offset] & 240) >> 4) + (bytes[offset + 1] << 4));
        }
    }

    public final int readUInt12(byte[] bytes, int offset) {
        if (bytes == null) {
            throw new IllegalArgumentException("buffer is null");
        } else if (offset < 0 || offset + 1 > bytes.length) {
            throw new IndexOutOfBoundsException("offset is out of bounds");
        } else {
            return scaleSample(((bytes[offset + 1] & 15) << 8) | (bytes[offset] & 255));
        }
    }

    /**
     * Combines all of bytes[offset] with the low five bits of the next byte, giving a value from 0
     * to 8191. For example, 0xE8, 0x03 give 1000.
     */
    public final int readUInt13(byte[] bytes, int offset) {
        if (bytes == null) {
            throw new IllegalArgumentException("buffer is null");
        } else if (offset < 0 || offset + 1 > bytes.length) {
            throw new IndexOutOfBoundsException("offset");
        } else {
            return (bytes[offset] & 255) + ((bytes[offset + 1] & 31) << 8);
        }
    }

    /**
     * A rate nibble of 0 leaves mSamplesPerSecond at 0, and this division then throws
     * ArithmeticException.
     */
    public final int getSampleIntervalMs() {
        return 1000 / mSamplesPerSecond;
    }

    /**
     * Sign-extends the 12-bit value, then divides by 16/(mSampleSpacing/2). Spacing 2 divides by
     * 16, so 0xFFF gives -1, while spacing 4 divides by 8 and doubles the result.
     */
    public final short scaleSample(int raw) {
        // Shifting the 12-bit sample into the top of a short sign-extends it before scaling
        int divisor = 16 / (mSampleSpacing / 2);
        return (short) ((short) ((((short) raw) & 4095) << 4) / divisor);
    }

    public final byte extractThreeBits(byte b) {
        return (byte) ((b & 224) >> 5);
    }

    public final byte extractFourBits(byte b) {
        return (byte) ((b & 240) >> 4);
    }

    @Override
    public String toString() {
        return "RealTimeAccelerometer{mAccelerometerSamples=" + mAccelerometerSamples + '}';
    }
}
