/*
 * Outgoing stop tracking request with message id 5025. Nothing beyond the id is written.
 */
package com.garmin.android.gfdi.livetrack;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

public class StopTrackingMessage extends MessageBase {

    public StopTrackingMessage() {
        super(6);
        setMessageId(5025);
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[stop tracking request] length: %1$d, crc: 0x%2$04x",
                this.getLength(), this.getCrc());
    }
}
