/*
 * Empty reply to a ProtobufResponseMessage, tagged with its request id.
 */
package com.garmin.android.gfdi.protobuf;

public class ProtobufResponseResponseMessage extends ProtobufResponseMessageBase {

    public ProtobufResponseResponseMessage() {
        super();
        setRequestId(ProtobufResponseMessage.MESSAGE_ID);
    }
}
