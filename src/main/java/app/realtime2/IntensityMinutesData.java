/*
 * Decodes a 14-byte packet into two parts: three little-endian signed shorts (light, moderate and
 * vigorous) from bytes 0-5, and two little-endian signed ints (remaining and goal) from bytes
 * 6-13. Bytes past 14 are ignored, and the timestamp is the local clock.
 */
package app.realtime2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class IntensityMinutesData {
    public final int lightMinutes;
    public final int moderateMinutes;
    public final int vigorousMinutes;

    public final int remainingMinutes;
    public final int goalMinutes;

    public final long timestamp;

    public IntensityMinutesData(byte[] data) {
        if (data.length < 14) {
            throw new IllegalArgumentException("Invalid data length");
        }

        // slice data into two parts
        byte[] shortData = new byte[6];
        // Copying bytes 6-13 into their own array makes the int view start at byte 6. An int view
        // over the whole array would instead read ints starting at bytes 0, 4 and 8. For example,
        // bytes 6-9 of 1E 00 00 00 give remainingMinutes 30.
        byte[] intData = new byte[8];
        System.arraycopy(data, 0, shortData, 0, 6);
        System.arraycopy(data, 6, intData, 0, 8);

        ByteBuffer shortByteBuffer = ByteBuffer.wrap(shortData);
        shortByteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        ByteBuffer intByteBuffer = ByteBuffer.wrap(intData);
        intByteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        ShortBuffer shortBuffer = shortByteBuffer.asShortBuffer();
        IntBuffer intBuffer = intByteBuffer.asIntBuffer();

        // read intensity minutes data
        this.lightMinutes = shortBuffer.get(0);
        this.moderateMinutes = shortBuffer.get(1);
        this.vigorousMinutes = shortBuffer.get(2);

        // read remaining and goal minutes
        this.remainingMinutes = intBuffer.get(0);
        this.goalMinutes = intBuffer.get(1);

        this.timestamp = System.currentTimeMillis();
    }

    /**
     * The text leaves out light, remaining and goal minutes.
     */
    @Override
    public String toString() {
        return String.format("Vigorous: %d, Moderate: %d", vigorousMinutes, moderateMinutes);
    }
}
