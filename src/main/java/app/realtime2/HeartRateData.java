/*
 * Decodes a five-byte heart-rate packet. Byte 0 selects the source by its ordinal in
 * RealTimeHeartRateSource, and bytes 1-4 are four unsigned readings. Source ordinals past the end
 * of the enum fall back to NO_SOURCE. A reading of 0xFF becomes -1, so valid readings run from 0
 * to 254.
 */
package app.realtime2;

import com.garmin.device.realtime.RealTimeHeartRateSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HeartRateData {
    public final int heartRate1;
    public final int heartRate2;
    public final int heartRate3;
    public final int heartRate4;

    public final RealTimeHeartRateSource source;
    public final long timestamp;

    public HeartRateData(byte[] data) {
        if (data.length < 5) {
            throw new IllegalArgumentException("Invalid data length");
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // Masking keeps ids above 127 positive. For example, 0xC8 is 200, which lies past the
        // enum's length and selects NO_SOURCE instead of producing a negative index.
        int sourceId = byteBuffer.get(0) & 0xFF;

        // get source, so we know where the data is coming from
        if (RealTimeHeartRateSource.values().length > sourceId) {
            this.source = RealTimeHeartRateSource.values()[sourceId];
        } else {
            this.source = RealTimeHeartRateSource.NO_SOURCE;
        }

        // read the values as unsigned bytes; 0xFF marks a missing value
        int hr1 = byteBuffer.get(1) & 0xFF;
        int hr2 = byteBuffer.get(2) & 0xFF;
        int hr3 = byteBuffer.get(3) & 0xFF;
        int hr4 = byteBuffer.get(4) & 0xFF;

        this.heartRate1 = hr1 == 0xFF ? -1 : hr1;
        this.heartRate2 = hr2 == 0xFF ? -1 : hr2;
        this.heartRate3 = hr3 == 0xFF ? -1 : hr3;
        this.heartRate4 = hr4 == 0xFF ? -1 : hr4;

        this.timestamp = System.currentTimeMillis();
    }
}
