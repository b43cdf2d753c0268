/*
 * Builds an outgoing 14-byte message 5060 that carries a coin count at offset 4 and the current
 * device time at offset 8.
 */
package com.garmin.android.gfdi.vivofitjunior.coins;

import com.garmin.android.gfdi.framework.MessageBase;

import support.common.core.util.time.DeviceTime;

public class CoinRequestMessage extends MessageBase {
    public CoinRequestMessage(int coinCount) {
        super(14);
        this.setMessageId(5060);
        this.writeUnsignedShort(4, coinCount);
        this.writeInt(8, DeviceTime.now());
    }
}
