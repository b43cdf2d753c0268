/*
 * Decodes three little-endian signed 16-bit values from bytes 0-5 and keeps each one both raw and
 * multiplied by three. The result is stamped with the local clock.
 */
package app.realtime2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class AscentData {
    public final int valueX;
    public final int valueY;
    public final int valueZ;

    // Scaled values based on conversion rate
    public final int scaledX;
    public final int scaledY;
    public final int scaledZ;

    public final long timestamp;

    public AscentData(byte[] data) {
        if (data.length < 6) {
            throw new IllegalArgumentException("Invalid data length");
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ShortBuffer shortBuffer = byteBuffer.asShortBuffer();

        valueX = shortBuffer.get(0);
        valueY = shortBuffer.get(1);
        valueZ = shortBuffer.get(2);

        // For example, raw bytes FF FF give -1, which scales to -3. A short times three always
        // fits in an int, so the product cannot overflow.
        scaledX = valueX * 3;
        scaledY = valueY * 3;
        scaledZ = valueZ * 3;

        this.timestamp = System.currentTimeMillis();
    }
}
