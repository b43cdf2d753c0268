/*
 * Response with request id 5025, pairing it with StopTrackingMessage. toString shows the status
 * name from ResponseBase.statusName.
 */
package com.garmin.android.gfdi.livetrack;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

public class StopTrackingResponseMessage extends ResponseBase {

    public StopTrackingResponseMessage() {
        setRequestId(5025);
    }

    @Override
    public String toString() {
        return String.format(
                Locale.getDefault(),
                "[stop tracking response] length: %1$d, request message id: %2$d, message status: %3$s, crc: 0x%4$04x",
                this.getLength(), this.getRequestId(), ResponseBase.statusName(this.getStatus3()), this.getCrc());
    }
}
