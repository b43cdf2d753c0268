/*
 * Wraps a received message and reads timer fields from its buffer: an action byte at offset 8, a
 * flags byte at offset 9, and an unsigned-short duration at offset 10.
 */
package com.garmin.android.gfdi.vivofitjunior.timer;

import com.garmin.android.gfdi.framework.MessageBase;

public class TimerRequestMessage extends MessageBase {
    public TimerRequestMessage(MessageBase base) {
        super(base);
    }

    public byte getAction() {
        return this.buffer[8];
    }

    public int getDuration() {
        return this.readUnsignedShortAt(10);
    }

    public byte getFlags() {
        return this.buffer[9];
    }
}
