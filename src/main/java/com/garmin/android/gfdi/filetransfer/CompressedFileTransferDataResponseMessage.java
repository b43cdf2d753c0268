package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.ResponseBase;

/**
 * Response to a compressed file transfer data message.
 * <br>
 * <table cellspacing="0" border="1">
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>Byte</p>
 * </td>
 *
 * <td align="left" valign="top" width="102">
 * <p>Field</p>
 * </td>
 *
 * <td align="left" valign="top" width="179">
 * <p>Units</p>
 * </td>
 *
 * <td align="left" valign="top" width="236">
 * <p>Range</p>
 * </td>
 *
 * <td align="left" valign="top" width="303">
 * <p>Description</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>0</p>
 * </td>
 *
 * <td align="left" valign="top" width="102">
 * <p>Message Id</p>
 * </td>
 *
 * <td align="left" valign="top" width="179">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="236">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="303">
 * <p>This routes the message to the correct handler</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>1-3</p>
 * </td>
 *
 * <td align="left" valign="top" width="102">
 * <p>Length</p>
 * </td>
 *
 * <td align="left" valign="top" width="179">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="236">
 * <p>11-12</p>
 * </td>
 *
 * <td align="left" valign="top" width="303">
 * <p>This is the length of the message</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>4-5</p>
 * </td>
 *
 * <td align="left" valign="top" width="102">
 * <p>Request Msg Id</p>
 * </td>
 *
 * <td align="left" valign="top" width="179">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="236">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="303">
 * <p>This is the message id of the original request</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>6</p>
 * </td>
 *
 * <td align="left" valign="top" width="102">
 * <p>Msg Status</p>
 * </td>
 *
 * <td align="left" valign="top" width="179">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="236">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="303">
 * <p>This indicates if the message was parsed correctly</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>7</p>
 * </td>
 *
 * <td align="left" valign="top" width="102">
 * <p>Packet Counter</p>
 * </td>
 *
 * <td align="left" valign="top" width="179">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="236">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="303">
 * <p>Count of the packet number.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>8</p>
 * </td>
 *
 * <td align="left" valign="top" width="102">
 * <p>Response</p>
 * </td>
 *
 * <td align="left" valign="top" width="179">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="236">
 * <p>TRANSFER_SUCCESSFUL: 0</p>
 *
 * <p>ABORT_DOWNLOAD_REQUEST: 1</p>
 *
 * <p>ERROR_CRC_MISMATCH: 2</p>
 *
 * <p>ERROR_DECOMPRESS_FAIL: 3</p>
 *
 * <p>ERROR_UNEXPECTED_PACKET_COUNTER: 4</p>
 * </td>
 *
 * <td align="left" valign="top" width="303">
 * <p>The response value</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>9</p>
 * </td>
 *
 * <td align="left" valign="top" width="102">
 * <p>Flags</p>
 * </td>
 *
 * <td align="left" valign="top" width="179">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="236">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="303">
 * <p>Set this to the flags of the request message.</p>
 * </td>
 *
 * </tr>
 *
 * </table>
 *
 */
public class CompressedFileTransferDataResponseMessage extends ResponseBase {
    public CompressedFileTransferDataResponseMessage() {

        super(12);

        setLength(12);
        setRequestId(5054);
        setResponse((byte) 0);
        setPacketCounter(0);
    }

    /**
     * Set the response ID.  The message length is 12 for
     * ERROR_UNEXPECTED_PACKET_COUNTER (4) and 11 otherwise.
     * @param response Response ID that was generated.
     */
    public void setResponse(byte response) {
        buffer[8] = response;
        if (response != 4) {
            setLength(11);
        } else {
            setLength(12);
        }
    }

    /**
     * Set the flags from the request message to flags in response.
     * @param flags The flags from the request message.
     */
    public void setFlags(int flags) {
        buffer[9] = (byte) flags;
    }

    /**
     * Set the packet counter.
     * @param packetCounter The packet counter.
     */
    public void setPacketCounter(int packetCounter) {
        buffer[7] = (byte) packetCounter;
    }

    /**
     * Get the packet counter.
     * @return The packet counter.
     */
    public long getPacketCounter() { return buffer[7] & 0xFF; }

    /**
     * Get the response ID.
     * @return The numeric response value.
     */
    public byte getResponse() {
        return buffer[8];
    }

    @Override
    public String toString() {
        byte response = getResponse();
        return String.format("[file transfer data response] msg id: %1$d, length: %2$d, request msg id: %3$d, " +
                    "response: %4$d (%5$s), packet counter: %6$d, crc: 0x%7$04x",
                    getMessageId(), getLength(),
                    getRequestId(), response,
                    getResponseDescription(response),
                    getPacketCounter(),
                    getCrc());
    }

    public static String getResponseDescription(byte response) {
        switch (response) {
            case 0: return "TRANSFER_SUCCESSFUL";
            case 1: return "ABORT_DOWNLOAD_REQUEST";
            case 2: return "ERROR_CRC_MISMATCH";
            case 3: return "ERROR_DECOMPRESS_FAIL";
            case 4: return "ERROR_UNEXPECTED_PACKET_COUNTER";
            default: return "???";
        }
    }
}
