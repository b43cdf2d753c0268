package com.garmin.android.gfdi.event;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

/**
 * This is the response message from the host to the device to indicate
 * if it is ready to complete the download request.<br>
 * <br>
 *
 * Byte Offset  - Field  - Units  - Range  - Description<br>
 * 0    - message id  - N/A    - N/A    - This routes the message to the correct handler<br>
 * 1-3  - Length      - N/A    - N/A    - This is the length of the message (10 bytes)<br>
 * 4-5  - Request Message Id - N/A - N/A - This is the message id of the original download request<br>
 * 6    - Message status - N/A - N/A     - This indicates if the request was recieved and this message is okay<br>
 * 7    - Response      - N/A  - N/A     - This indicates if the host is ready to process the request yet<br>
 * 8-9  - CRC           - N/A  - N/A     - The message must return the correct CRC else it will be
 *                                         thrown away.  The CRC is calculated from all bytes in
 *                                         the buffer.<br>
 *
 * @see QueuedDownloadRequestMessage
 */
public class QueuedDownloadRequestResponseMessage extends ResponseBase {

    public QueuedDownloadRequestResponseMessage() {
        super(10);

        setLength(10);
        setRequestId(5027);
    }   

    /**
     * The enumerated values of the response field.
     */
    public enum QueuedDownloadResponse
    {
        /** This is a valid response. */
        OKAY,

        /** The host does not support the download request. */
        MESSAGE_NOT_SUPPORTED,

        /** The host is not ready to respond to the download request yet. */
        NOT_READY;
    }

    /**
     * Sets the response of the host to the queued download request.
     * @param response The generated response type.
     * @see com.garmin.android.gfdi.event.QueuedDownloadRequestResponseMessage.QueuedDownloadResponse
     */
    public void setResponse(byte response)
    {
        buffer[7] = response;
    }

    /**
     * Get the response to the queued download request
     * @return The response value.
     */
    public byte getResponse() { return buffer[7]; }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "[queued download request response] msg id: %1$d, length: %2$d, request msg id: %3$d, msg status: %4$s, response: %5$d, crc: 0x%6$04x",
                getMessageId(), getLength(), getRequestId(), ResponseBase.statusName(getStatus3()), getResponse(), getCrc());
    }
    public void setResponse(QueuedDownloadResponse responseType) {
        setResponse((byte) responseType.ordinal());
    }
}
