/*
 * Decodes status, level, feedback and validSleep from bytes 0-3, each as a signed byte, so 0xC8
 * reads as -56. Extra bytes are ignored, and the timestamp is the local clock.
 */
package app.realtime2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TrainingReadinessData {
    public final int status;
    public final int level;
    public final int feedback;
    public final int validSleep;
    public final long timestamp;

    public TrainingReadinessData(byte[] buffer) {
        if (buffer.length < 4) {
            throw new IllegalArgumentException("Invalid data length");
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        this.status = byteBuffer.get(0);
        this.level = byteBuffer.get(1);
        this.feedback = byteBuffer.get(2);
        this.validSleep = byteBuffer.get(3);
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Prints the four fields as signed ints, in the same order as their packet bytes.
     */
    @Override
    public String toString() {
        return String.format("status: %d, level: %d , feedback: %d validSleep: %d", status, level, feedback, validSleep);
    }
}
