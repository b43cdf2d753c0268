/*
 * Response paired with request 5046 that sets only the request id. toString shows the status name
 * from ResponseBase.statusName.
 */
package com.garmin.android.gfdi.livetrack;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

public class AutoStartTrackingResponseMessage extends ResponseBase {

    public AutoStartTrackingResponseMessage() {
        setRequestId(5046);
    }

    @Override
    public String toString() {
        return String.format(
                Locale.getDefault(),
                "[auto start tracking response] length: %1$d, request message id: %2$d, message status: %3$s, crc: 0x%4$04x",
                this.getLength(), this.getRequestId(), ResponseBase.statusName(this.getStatus3()), this.getCrc());
    }
}
