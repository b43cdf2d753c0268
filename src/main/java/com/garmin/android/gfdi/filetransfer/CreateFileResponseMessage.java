package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.MessageBase;
import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

/**
 * This is the response to a
 * {@link com.garmin.android.gfdi.filetransfer.CreateFileRequestMessage
 * create file request} message.<br>
 * <br>
 * <table>
 * <tr>
 * <td valign="top">Byte</td>
 * <td valign="top">Field</td>
 * <td>Units</td>
 * <td>Range</td>
 * <td>Description</td>
 * </tr>
 * <tr>
 * <td valign="top">0</td>
 * <td valign="top">message id</td>
 * <td valign="top">N/A</td>
 * <td valign="top">N/A</td>
 * <td>This routes the message to the correct handler</td>
 * </tr>
 * <tr>
 * <td valign="top">1-3</td>
 * <td valign="top">Length</td>
 * <td valign="top">N/A</td>
 * <td valign="top">N/A</td>
 * <td>This is the length of the message
 * </td>
 * </tr>
 * <tr>
 * <td valign="top">4-5</td>
 * <td valign="top">request message id</td>
 * <td valign="top">N/A</td>
 * <td valign="top">N/A</td>
 * <td>The message id of the corresponding request message.</td>
 * </tr>
 * <tr>
 * <td valign="top">6</td>
 * <td valign="top">message status</td>
 * <td valign="top">N/A</td>
 * <td valign="top">N/A</td>
 * <td>The status of the message.</td>
 * </tr>
 * <tr>
 * <td valign="top">7</td>
 * <td valign="top">response</td>
 * <td valign="top">N/A</td>
 * <td valign="top">N/A</td>
 * <td>This contains one of the create file responses.</td>
 * </tr>
 * <tr>
 * <td valign="top">8-9</td>
 * <td valign="top">index</td>
 * <td valign="top">N/A</td>
 * <td valign="top">N/A</td>
 * <td>This is the index of the created file.</td>
 * </tr>
 * <tr>
 * <td valign="top">10</td>
 * <td valign="top">file data type</td>
 * <td valign="top">N/A</td>
 * <td valign="top">N/A</td>
 * <td>Defines the file type.</td>
 * </tr>
 * <tr>
 * <td valign="top">11</td>
 * <td valign="top">sub type</td>
 * <td valign="top">N/A</td>
 * <td valign="top">N/A</td>
 * <td>The sub type of the file.</td>
 * </tr>
 * <tr>
 * <td valign="top">12-13</td>
 * <td valign="top">number</td>
 * <td valign="top">N/A</td>
 * <td valign="top">N/A</td>
 * <td>This the file number.</td>
 * </tr>
 * <tr>
 * <td valign="top">14-15</td>
 * <td valign="top">crc</td>
 * <td valign="top">N/A</td>
 * <td valign="top">N/A</td>
 * <td>Standard CRC over the entire message</td>
 * </tr>
 * </table>
 */

public class CreateFileResponseMessage extends ResponseBase {
    public CreateFileResponseMessage(MessageBase msg) {
        super(msg);
    }

    public byte getFileDataType() {
        return buffer[10];
    }

    public int getIndex() {
        return readUnsignedShortAt(8);
    }
    public int getNumber() {
        return readUnsignedShortAt(12);
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "[create file response] msg id: %1$d, length: %2$d, request msg id: %3$d, response: %4$d, index: %5$d, " +
                        "data type: %6$d, sub type: %7$d, number: %8$d, crc: %9$x",
                getMessageId(), getLength(), getRequestId(), getResponse(), getIndex(),
                getFileDataType(), getFileSubType(), getNumber(), getCrc());
    }

    public byte getFileSubType() {
        return buffer[11];
    }

    public byte getResponse() {
        return buffer[7];
    }
}
