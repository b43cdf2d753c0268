package app.realtime2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Needs at least 5 bytes: the value in byte 0, then a little-endian int in bytes 1..4.
 */
public class Spo2Data {
    /** Device times count seconds from 1989-12-31 00:00 UTC, this many milliseconds after 1970. */
    private static final long GARMIN_EPOCH_OFFSET_MILLIS = 631065600000L;

    public final int spo2Value;
    public final long timestamp;

    public Spo2Data(byte[] buffer) {
        // check given data valid; if its all invalid throw exception
        checkDataValid(buffer);

        // checkDataValid has already run. An empty buffer also fails it, because no byte differs
        // from 0xFF.
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        // The timestamp comes from the packet (device seconds, unsigned), not from the local clock.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // get SPO2 value
        byte spo2Byte = byteBuffer.get(0);

        // assign timestamp based on Garmin time
        this.timestamp = (byteBuffer.getInt(1) & 0xFFFFFFFFL) * 1000L + GARMIN_EPOCH_OFFSET_MILLIS;

        // mark values outside 0..100 as invalid
        this.spo2Value = spo2Byte > 100 || spo2Byte < 0 ? -1 : spo2Byte;
    }

    /**
     * Returns on the first byte that is not 0xFF. Otherwise it throws.
     */
    public final void checkDataValid(byte[] buffer) {
        for (byte b : buffer) {
            if (b != (byte) 0xff) {
                return;
            }
        }

        throw new IllegalStateException("All data was invalid, reconnect packet.");
    }
}
