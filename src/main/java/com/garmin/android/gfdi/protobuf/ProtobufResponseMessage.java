/*
 * Protobuf chunk response; only the length constructor sets MESSAGE_ID, and the wrapping
 * constructor keeps the wrapped message's id.
 */
package com.garmin.android.gfdi.protobuf;

import com.garmin.android.gfdi.framework.MessageBase;

public class ProtobufResponseMessage extends ProtobufMessageBase {

    public static final int MESSAGE_ID = 0x13b4;

    public ProtobufResponseMessage(final MessageBase m) {
        super(m);
    }

    public ProtobufResponseMessage(int length) {
        super(length);
        setMessageId(MESSAGE_ID);
    }
}
