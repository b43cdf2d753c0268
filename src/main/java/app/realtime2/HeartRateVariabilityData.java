/*
 * Reads variability from bytes 0-1 as a little-endian signed 16-bit value, stamped with the local
 * clock. With fewer than two bytes the short view is empty, and get(0) throws.
 */
package app.realtime2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class HeartRateVariabilityData {
    public final int variability;
    public final long timestamp;

    public HeartRateVariabilityData(byte[] buffer) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ShortBuffer shortBuffer = byteBuffer.asShortBuffer();

        this.variability = shortBuffer.get(0);
        this.timestamp = System.currentTimeMillis();
    }
}
