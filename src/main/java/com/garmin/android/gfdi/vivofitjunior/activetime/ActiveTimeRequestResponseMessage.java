/*
 * Builds the fixed nine-byte response to message 5063, with its length field also set to nine.
 */
package com.garmin.android.gfdi.vivofitjunior.activetime;

import com.garmin.android.gfdi.framework.ResponseBase;

public class ActiveTimeRequestResponseMessage extends ResponseBase {
    public ActiveTimeRequestResponseMessage() {
        super(9);
        this.setLength(9);
        this.setRequestId(5063);
    }
}
