/*
 * Empty reply to a ProtobufRequestMessage, tagged with its request id.
 */
package com.garmin.android.gfdi.protobuf;

public class ProtobufRequestResponseMessage extends ProtobufResponseMessageBase {

    public ProtobufRequestResponseMessage() {
        super();
        setRequestId(ProtobufRequestMessage.MESSAGE_ID);
    }
}
