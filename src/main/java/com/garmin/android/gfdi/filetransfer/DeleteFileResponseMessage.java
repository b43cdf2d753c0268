package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.MessageBase;
import com.garmin.android.gfdi.framework.ResponseBase;

/**
 * This is the response message for a delete file request.<br>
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
 * <p>request message id</p>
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
 * <p>The message id of the corresponding request message.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="66">
 * <p>6</p>
 * </td>
 *
 * <td align="left" valign="top" width="103">
 * <p>response</p>
 * </td>
 *
 * <td align="left" valign="top" width="157">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="234">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="302">
 * <p>The status of the response.</p>
 * </td>
 *
 * </tr>
 *
 * </table>
 */
public class DeleteFileResponseMessage extends ResponseBase {
    public DeleteFileResponseMessage(MessageBase response) {
        super(response);
    }
}
