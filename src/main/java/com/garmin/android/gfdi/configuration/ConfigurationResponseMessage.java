/*
 * Builds the reply to message 5050 with a fixed length of 9, and toString reports the request id
 * together with the status name that ResponseBase decodes.
 */
package com.garmin.android.gfdi.configuration;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

public class ConfigurationResponseMessage extends ResponseBase {

    public ConfigurationResponseMessage(int messageLimit) {
        super(messageLimit);
        setRequestId(5050);
        setLength(5 + 2 + 2);
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[configuration response] msg id: %1$d, length: %2$d, request msg id: %3$d, msg status: %4$s",
                getMessageId(),
                getLength(),
                getRequestId(),
                statusName(getStatus3())
        );
    }
}
