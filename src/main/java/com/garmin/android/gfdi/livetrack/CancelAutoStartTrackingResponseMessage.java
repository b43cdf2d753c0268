/*
 * Response tied to request id 5047; only the id is set. toString names its status through
 * ResponseBase.statusName.
 */
package com.garmin.android.gfdi.livetrack;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

public class CancelAutoStartTrackingResponseMessage extends ResponseBase {

    public CancelAutoStartTrackingResponseMessage() {
        setRequestId(5047);
    }

    @Override
    public String toString() {
        return String.format(
                Locale.getDefault(),
                "[cancel auto start tracking response] length: %1$d, request message id: %2$d, message status: %3$s, crc: 0x%4$04x",
                this.getLength(), this.getRequestId(), ResponseBase.statusName(this.getStatus3()), this.getCrc());
    }
}
