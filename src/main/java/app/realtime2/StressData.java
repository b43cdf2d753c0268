/*
 * Stress level is a little-endian signed short from bytes 0-1, and relaxation level is a signed
 * byte from byte 2. Arrays shorter than three bytes throw IndexOutOfBoundsException.
 */
package app.realtime2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Stress data packet: 16 bit stress level, 8 bit relaxation level

public class StressData {
    public final int stressLevel;
    public final int relaxationLevel;

    public final long timestamp;

    public StressData(byte[] buffer) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        this.stressLevel = byteBuffer.getShort(0);
        this.relaxationLevel = byteBuffer.get(2);
        this.timestamp = System.currentTimeMillis();
    }
}
