package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.MessageBase;
import com.garmin.android.gfdi.framework.ResponseBase;

/**
 * This message is the response message of the device to the directory file filter request<br>
 * <br>
 * <table>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="29">
 * <p>Byte</p>
 * </td>
 *
 * <td align="left" valign="top" width="154">
 * <p>Field</p>
 * </td>
 *
 * <td align="left" valign="top" width="120">
 * <p>Data type</p>
 * </td>
 *
 * <td align="left" valign="top" width="110">
 * <p>Range</p>
 * </td>
 *
 * <td align="left" valign="top" width="163">
 * <p>Description</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="29">
 * <p>0</p>
 * </td>
 *
 * <td align="left" valign="top" width="154">
 * <p>message id</p>
 * </td>
 *
 * <td align="left" valign="top" width="120">
 * <p>Int16</p>
 * </td>
 *
 * <td align="left" valign="top" width="110">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="163">
 * <p>This routes the message to the correct handler</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="28">
 * <p>1-3</p>
 * </td>
 *
 * <td align="left" valign="top" width="155">
 * <p>Length</p>
 * </td>
 *
 * <td align="left" valign="top" width="120">
 * <p>Int8</p>
 * </td>
 *
 * <td align="left" valign="top" width="110">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="163">
 * <p>This is the length of the message</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="29">
 * <p>4-5</p>
 * </td>
 *
 * <td align="left" valign="top" width="155">
 * <p>request message id</p>
 * </td>
 *
 * <td align="left" valign="top" width="120">
 * <p>UInt16</p>
 * </td>
 *
 * <td align="left" valign="top" width="110">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="163">
 * <p>The message id of the corresponding request message.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="29">
 * <p>6</p>
 * </td>
 *
 * <td align="left" valign="top" width="155">
 * <p>message status</p>
 * </td>
 *
 * <td align="left" valign="top" width="120">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="110">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="163">
 * <p>The status of the message.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="29">
 * <p>7</p>
 * </td>
 *
 * <td align="left" valign="top" width="155">
 * <p>response</p>
 * </td>
 *
 * <td align="left" valign="top" width="120">
 * <p>enumeration</p>
 * </td>
 *
 * <td align="left" valign="top" width="110">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="163">
 * <p>The response to the directory file filter request.</p>
 * </td>
 *
 * </tr>
 *
 * </table>
 *
 */
public class DirectoryFileFilterResponseMessage extends ResponseBase {

    public DirectoryFileFilterResponseMessage(MessageBase msg) {
        super(msg);
    }

    @Override
    public String toString() {
        return String.format("[directory file filter response] msg id: %1$d, length: %2$d, request msg id: %3$d, response: 0x%4$02x, crc: 0x%5$04x",
                getMessageId(), getLength(), getRequestId(), getResponse(), getCrc());
    }

    public byte getResponse() {
        return buffer[7];
    }
}
