package com.garmin.android.gfdi.livetrack;

import com.garmin.android.gfdi.framework.MessageBase;
import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

public class TrackingRequestResponseMessage extends ResponseBase {

    public TrackingRequestResponseMessage(final MessageBase data) {
        super(data);
    }

    /**
     * Byte 7 packs flags and a code. Bit 0x80 marks data available, and getRequestStatus returns
     * the whole byte.
     */
    public boolean isDataAvailable() {
        return (buffer[7] & 0xFF & 0x80) == 0x80;
    }

    public int getRequestStatus() {
        return buffer[7] & 0xFF;
    }

    public int getResponseCode() {
        // Only the low three bits are kept, giving 0 to 7. For example, byte 0x82 gives data
        // available, code 2 ("Tracking disabled") and request status 0x82.
        return buffer[7] & 0xFF & 0x07;
    }

    /**
     * This also accepts codes 4 to 6, which the mask in getResponseCode can yield. Any unlisted
     * code returns "???".
     */
    public static String describeResponse(final int response) {
        switch (response) {
            case 0:
                return "Success";
            case 1:
                return "Tracking not supported";
            case 2:
                return "Tracking disabled";
            case 3:
                return "Tracking format not supported";
            case 4:
                return "Transfer rate not supported";
            case 5:
                return "Sample rate not supported";
            case 6:
                return "Not ready";
            default:
                return "???";
        }
    }

    @Override
    public String toString() {
        return String.format(
                Locale.getDefault(),
                "[trk req resp] length: %1$d, request message id: %2$d, message status: %3$s, request status: 0x%4$02x, response: %5$s, data available: %6$b, crc: 0x%7$04x",
                this.getLength(), this.getRequestId(), ResponseBase.statusName(this.getStatus3()), this.getRequestStatus(), describeResponse(getResponseCode()), isDataAvailable(), this.getCrc());
    }
}
