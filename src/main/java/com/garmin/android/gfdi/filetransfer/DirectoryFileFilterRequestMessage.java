package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

/**
 * This message is used to set the directory file filter on the device. <br>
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
 * <p>DIRECTORY_FILE_FILTER_REQUEST (5007)</p>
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
 * <p>7</p>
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
 * <p>4</p>
 * </td>
 *
 * <td align="left" valign="top" width="155">
 * <p>filter type</p>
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
 * <p>The filter type for this directory file filter.</p>
 * </td>
 *
 * </tr>
 *
 * </table>
 *
 */
public class DirectoryFileFilterRequestMessage extends MessageBase {
    public DirectoryFileFilterRequestMessage(byte filterType, int length) {
        super(length);

        setLength(7);
        setMessageId(5007);
        setFilterType(filterType);
    }

    public void setFilterType(byte filterType) {
        buffer[4] = filterType;
    }

    public byte getFilterType() {
        return buffer[4];
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "[directory file filter request] msg id: %1$d, length: %2$d, filter type: %3$d, crc: 0x%4$04x",
                getMessageId(), getLength(), getFilterType(), getCrc());
    }
}
