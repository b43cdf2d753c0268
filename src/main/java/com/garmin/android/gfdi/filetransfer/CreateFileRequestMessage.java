package com.garmin.android.gfdi.filetransfer;

import android.text.TextUtils;

import com.garmin.android.gfdi.framework.MessageBase;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * This is the create file request message from the host to the device.<br>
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
 * <p>CREATE_FILE_REQUEST (5005)</p>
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
 * <p>28 + file path length</p>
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
 * <p>4-7</p>
 * </td>
 *
 * <td align="left" valign="top" width="103">
 * <p>size</p>
 * </td>
 *
 * <td align="left" valign="top" width="157">
 * <p>Int32</p>
 * </td>
 *
 * <td align="left" valign="top" width="234">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="302">
 * <p>The size of the file.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="66">
 * <p>8</p>
 * </td>
 *
 * <td align="left" valign="top" width="103">
 * <p>file data type</p>
 * </td>
 *
 * <td align="left" valign="top" width="157">
 * <p>Int8</p>
 * </td>
 *
 * <td align="left" valign="top" width="234">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="302">
 * <p>Indicates the file type</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="66">
 * <p>9</p>
 * </td>
 *
 * <td align="left" valign="top" width="103">
 * <p>file data sub type</p>
 * </td>
 *
 * <td align="left" valign="top" width="157">
 * <p>Int8</p>
 * </td>
 *
 * <td align="left" valign="top" width="234">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="302">
 * <p>Indicates the sub type of the file.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="66">
 * <p>10-11</p>
 * </td>
 *
 * <td align="left" valign="top" width="103">
 * <p>file identifier</p>
 * </td>
 *
 * <td align="left" valign="top" width="157">
 * <p>Int16</p>
 * </td>
 *
 * <td align="left" valign="top" width="234">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="302">
 * <p>16 bit identifier of the file.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="66">
 * <p>13</p>
 * </td>
 *
 * <td align="left" valign="top" width="103">
 * <p>file sub type mask</p>
 * </td>
 *
 * <td align="left" valign="top" width="157">
 * <p>Int8</p>
 * </td>
 *
 * <td align="left" valign="top" width="234">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="302">
 * <p>A bit mask that indicates which file sub types the host is interested in.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="66">
 * <p>14-15</p>
 * </td>
 *
 * <td align="left" valign="top" width="103">
 * <p>file number mask</p>
 * </td>
 *
 * <td align="left" valign="top" width="157">
 * <p>Int16</p>
 * </td>
 *
 * <td align="left" valign="top" width="234">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="302">
 * <p>A bit mask that indicates which file numbers the host is interested in.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="66">
 * <p>16-17</p>
 * </td>
 *
 * <td align="left" valign="top" width="103">
 * <p>file path length</p>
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
 * <p>This is the length of the file path that follows. If zero, then there is no file path present.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="66">
 * <p>18-*</p>
 * </td>
 *
 * <td align="left" valign="top" width="103">
 * <p>file path</p>
 * </td>
 *
 * <td align="left" valign="top" width="157">
 * <p>UTF8[FilePathLength}</p>
 * </td>
 *
 * <td align="left" valign="top" width="234">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="302">
 * <p>This is a string containing the file path. This field may be absent.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="66">
 * <p>*</p>
 * </td>
 *
 * <td align="left" valign="top" width="103">
 * <p>big file identifier</p>
 * </td>
 *
 * <td align="left" valign="top" width="157">
 * <p>UInt64</p>
 * </td>
 *
 * <td align="left" valign="top" width="234">
 * <p>N/A</p>
 * </td>
 *
 * <td align="left" valign="top" width="302">
 * <p>64 bit identifier of the file.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="66">
 * <p>*+8</p>
 * </td>
 *
 * <td align="left" valign="top" width="103">
 * <p>crc</p>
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
 * <p>A CRC over the the entire message.</p>
 * </td>
 *
 * </tr>
 *
 * </table>
 *
 */
public class CreateFileRequestMessage extends MessageBase {
    public CreateFileRequestMessage(int size) {
        super(size);

        setLength(28);
        setMessageId(5005);

    }

    public void setFileDataSubType(byte fileDataSubType) {
        buffer[9] = fileDataSubType;
    }

    public void setSize(long size) {
        writeUnsignedInt(4, size);
    }

    public void setFileSubTypeMask(byte fileTypeMask) {
        buffer[13] = fileTypeMask;
    }

    public void setFileIdentifier(int fileIdentifier) {
        writeUnsignedShort(10, fileIdentifier);
    }

    public void setFileNumberMask(int fileNumberMask) {
        writeUnsignedShort(14, fileNumberMask);
    }

    public final void setFilePathLength(int length) {
        writeUnsignedShort(16, length);
    }

    public long getBigFileIdentifier() {
        int index = 18;
        if (!TextUtils.isEmpty(getFilePath())) {
            index += getFilePathLength();
        }
        return readLong(index);
    }

    public byte getFileDataSubType() {
        return buffer[9];
    }

    public byte getFileDataType() {
        return buffer[8];
    }

    public int getFileIdentifier() {
        return readUnsignedShortAt(10);
    }

    public int getFileNumberMask() {
        return readUnsignedShortAt(14);
    }

    public String getFilePath() {
        int pathLength = getFilePathLength();
        byte[] bytePath = new byte[pathLength];
        System.arraycopy(buffer, 18, bytePath, 0, pathLength);
        return new String(bytePath);
    }

    public int getFilePathLength() {
        return readUnsignedShortAt(16);
    }

    public long getSize() {
        return readUnsignedIntAt(4);
    }

    public byte getFileSubTypeMask() {
        return buffer[13];
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "[create file request] msg id: %1$d, length: %2$d, size: %3$d, file data type: %4$d, file data sub type: %5$d, " +
                        "file identifier: %6$d, file sub type mask: %7$d, file number mask: %8$d, " +
                        "file path length: %9$d, file path: %10$s, big file identifier: %11$d, crc: %12$x",
                getMessageId(), getLength(), getSize(), getFileDataType(), getFileDataSubType(), getFileIdentifier(),
                getFileSubTypeMask(), getFileNumberMask(), getFilePathLength(), getFilePath(),
                getBigFileIdentifier(), getCrc());
    }

    public void setFilePath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            byte[] bytePath;
            try {
                bytePath = filePath.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                bytePath = filePath.getBytes();
            }

            setFilePathLength(bytePath.length);
            System.arraycopy(bytePath, 0, buffer, 18, bytePath.length);
            setLength(28+bytePath.length);
        }
        else {
            setFilePathLength(0);
            setLength(28);
        }
    }

    public void setFileDataType(byte fileDataType) {
        buffer[8] = fileDataType;
    }

    public void setBigFileIdentifier(long fileIdentifier) {
        int index = 18;
        if (!TextUtils.isEmpty(getFilePath())) {
            index += getFilePathLength();
        }
        writeLong(index, fileIdentifier);
    }
}
