package app.realtime2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class StepsData {
    public final int steps;
    public final int goal;  // set to -1 if not available
    public final long timestamp;

    /**
     * steps comes from bytes 0..3. goal comes from bytes 4..7 only when 8 or more bytes arrive.
     * Lengths 4..7 give -1.
     */
    public StepsData(byte[] buffer) {
        if (buffer.length < 4) {
            throw new IllegalArgumentException("Invalid data length");
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        IntBuffer intBuffer = byteBuffer.asIntBuffer();

        this.steps = intBuffer.get(0);
        this.goal = buffer.length >= 8 ? intBuffer.get(1) : -1;  // if we have a goal value, grab it; otherwise, set to -1
        this.timestamp = System.currentTimeMillis();
    }
}
