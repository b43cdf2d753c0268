/*
 * Reads the level from the first byte as a signed value, so bytes above 0x7F come out negative. An
 * empty array makes get(0) throw.
 */
package app.realtime2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BodyBatteryData {
    public final int level;
    public final long timestamp;

    public BodyBatteryData(byte[] buffer) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        this.level = byteBuffer.get(0);
        this.timestamp = System.currentTimeMillis();
    }
}
