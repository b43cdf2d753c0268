package com.garmin.android.gfdi.vivofitjunior.activetime;

import com.garmin.android.gfdi.framework.MessageBase;

public class ActiveTimeRequestMessage extends MessageBase {
    public ActiveTimeRequestMessage(MessageBase base) {
        super(base);
    }

    /**
     * The duration at offset 4 is a length of time and is returned as is; end and start times at
     * offsets 8 and 12 are returned as raw values.
     */
    public long getDuration() {
        return this.readUnsignedIntAt(4);
    }

    public long getEndTime() {
        return this.readUnsignedIntAt(8);
    }

    public long getStartTime() {
        return this.readUnsignedIntAt(12);
    }
}
