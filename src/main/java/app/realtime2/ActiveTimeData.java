/*
 * Decodes a duration in seconds from bytes 0-3 as a little-endian signed int. The timestamp is the
 * local clock at decode time, not a time taken from the packet.
 */
package app.realtime2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class ActiveTimeData {
    public final int durationSeconds;
    public final long timestamp;

    public ActiveTimeData(byte[] buffer) {
        if (buffer.length < 4) {
            throw new IllegalArgumentException("Invalid data length");
        }

        // The Active Time value is a 32-bit number
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        // The byte order must be set before asIntBuffer(), because the view takes its order when
        // it is created. For example, bytes 3C 00 00 00 give 60.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        IntBuffer longBuffer = byteBuffer.asIntBuffer();
        this.durationSeconds = longBuffer.get(0);
        this.timestamp = System.currentTimeMillis();
    }
}
