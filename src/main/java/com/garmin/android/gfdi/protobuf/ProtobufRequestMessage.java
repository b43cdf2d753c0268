/*
 * Protobuf chunk request; the length constructor stamps MESSAGE_ID, and the wrapping one keeps the
 * wrapped message's id.
 */
package com.garmin.android.gfdi.protobuf;

import com.garmin.android.gfdi.framework.MessageBase;

public class ProtobufRequestMessage extends ProtobufMessageBase {
    public static final int MESSAGE_ID = 0x13b3;

    public ProtobufRequestMessage(final MessageBase m) {
        super(m);
    }

    public ProtobufRequestMessage(int length) {
        super(length);
        setMessageId(MESSAGE_ID);
    }
}
