/*
 * Wraps a received message without setting an id of its own, so id and contents are those of the
 * given data.
 */
package com.garmin.android.gfdi.livetrack;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

public class CancelAutoStartTrackingMessage extends MessageBase {

    public CancelAutoStartTrackingMessage(final MessageBase data) {
        super(data);
    }

    @Override
    public String toString() {
        return String.format(
                Locale.getDefault(),
                "[cancel auto start tracking request] length: %1$d, crc: 0x%2$04x",
                this.getLength(), this.getCrc());
    }
}
