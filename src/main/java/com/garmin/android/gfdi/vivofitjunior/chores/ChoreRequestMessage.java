/*
 * Builds an outgoing 14-byte message 5061 that carries a chore id and count as unsigned shorts at
 * offsets 4 and 6, and the current device time at offset 8.
 */
package com.garmin.android.gfdi.vivofitjunior.chores;

import com.garmin.android.gfdi.framework.MessageBase;

import support.common.core.util.time.DeviceTime;

public class ChoreRequestMessage extends MessageBase {
    public ChoreRequestMessage(int choreId, int count) {
        super(14);
        this.setMessageId(5061);
        this.writeUnsignedShort(4, choreId);
        this.writeUnsignedShort(6, count);
        this.writeInt(8, DeviceTime.now());
    }
}
