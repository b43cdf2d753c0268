/*
 * Outgoing request with message id 5046 and no payload fields. toString shows only length and CRC,
 * formatted in the default locale.
 */
package com.garmin.android.gfdi.livetrack;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

public class AutoStartTrackingMessage extends MessageBase {

    public AutoStartTrackingMessage() {
        super(6);
        setMessageId(5046);
    }

    @Override
    public String toString() {
        return String.format(
                Locale.getDefault(),
                "[auto start tracking request] length: %1$d, crc: 0x%2$04x",
                this.getLength(), this.getCrc());
    }
}
