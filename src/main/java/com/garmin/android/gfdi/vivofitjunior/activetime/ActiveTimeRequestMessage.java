package com.garmin.android.gfdi.vivofitjunior.activetime;

import com.garmin.android.gfdi.framework.MessageBase;

import support.common.core.util.time.DeviceTime;

public class ActiveTimeRequestMessage extends MessageBase {
    public ActiveTimeRequestMessage(MessageBase base) {
        super(base);
    }

    /**
     * Only the duration passes through DeviceTime.toSystemTime; end and start times at offsets 8
     * and 12 are returned as raw values.
     */
    public long getDuration() {
        return DeviceTime.toSystemTime(this.readUnsignedIntAt(4));
    }

    public long getEndTime() {
        return this.readUnsignedIntAt(8);
    }

    public long getStartTime() {
        return this.readUnsignedIntAt(12);
    }
}
