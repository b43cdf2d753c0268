/*
 * Reads a respiration rate from the first byte as a signed value, stamped with the local clock.
 * The byte order setting has no effect on a single byte.
 */
package app.realtime2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RespirationData {
    public final int rate;
    public final long timestamp;

    public RespirationData(byte[] buffer) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        this.rate = byteBuffer.get(0);
        this.timestamp = System.currentTimeMillis();
    }
}
