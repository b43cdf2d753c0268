/*
 * Decodes total calories from bytes 0-3 as a little-endian signed int, and active calories from
 * bytes 4-7 only when the array has at least eight bytes. The result is stamped with the local
 * clock.
 */
package app.realtime2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class CaloriesData {
    public final int calories;
    public final int activeCalories;  // set to -1 if not available
    public final long timestamp;

    public CaloriesData(byte[] buffer) {
        if (buffer.length < 4) {
            throw new IllegalArgumentException("Invalid data length");
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        IntBuffer intBuffer = byteBuffer.asIntBuffer();
        // A 6-byte array yields activeCalories of -1, because the second int needs all of bytes
        // 4-7.
        this.calories = intBuffer.get(0);

        // set active calories if available
        this.activeCalories = buffer.length >= 8 ? intBuffer.get(1) : -1;
        this.timestamp = System.currentTimeMillis();
    }
}
