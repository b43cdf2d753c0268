package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.MessageBase;

/**
 * This message is used to delete a file from the device.<br>
 * <br>
 * <table>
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
 * <td align="left" valign="top" width="158">
 * <p>Data type</p>
 * </td>
 *
 * <td align="left" valign="top" width="225">
 * <p>Range</p>
 * </td>
 *
 * <td align="left" valign="top" width="299">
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
 * <p>message id</p>
 * </td>
 *
 * <td align="left" valign="top" width="158">
 * <p>Int16</p>
 * </td>
 *
 * <td align="left" valign="top" width="225">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="299">
 * <p>This routes the message to the correct handler</p>
 *
 * <p>5006</p>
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
 * <td align="left" valign="top" width="158">
 * <p>Int8</p>
 * </td>
 *
 * <td align="left" valign="top" width="225">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="299">
 * <p>This is the length of the message</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="66">
 * <p>4-5</p>
 * </td>
 *
 * <td align="left" valign="top" width="103">
 * <p>file index</p>
 * </td>
 *
 * <td align="left" valign="top" width="157">
 * <p>UInt16</p>
 * </td>
 *
 * <td align="left" valign="top" width="234">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="302">
 * <p>The file index of the file to delete.</p>
 * </td>
 *
 * </tr>
 *
 * </table>
 */
public class DeleteFileMessage extends MessageBase {
    public DeleteFileMessage(short fileIndex) {
        super(8);
        setMessageId(5006);
        writeUnsignedShort(4, fileIndex);
    }
}
