/*
 * Builds the fixed nine-byte response to message 5062, with its length field also set to nine.
 */
package com.garmin.android.gfdi.vivofitjunior.timer;

import com.garmin.android.gfdi.framework.ResponseBase;

public class TimerRequestResponseMessage extends ResponseBase {
    public TimerRequestResponseMessage() {
        super(9);
        this.setLength(9);
        this.setRequestId(5062);
    }
}
