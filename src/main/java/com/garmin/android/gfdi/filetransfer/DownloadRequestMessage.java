package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.MessageBase;

/**
 * Message is sent by the host to get the device to send a file.<br>
 * <br>
 * <table>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>&nbsp;Byte</p>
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
 * <p>message id</p>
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
 *
 * <p>DOWNLOAD_REQUEST (5002)</p>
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
 * <p>N/A</p>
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
 * <p>fileIndex</p>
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
 * <p>The index of the file to download</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>6 - 9</p>
 * </td>
 *
 * <td align="left" valign="top" width="102">
 * <p>dataOffset</p>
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
 * <p>The byte offset in the file for which to start the transfer.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>10</p>
 * </td>
 *
 * <td align="left" valign="top" width="102">
 * <p>request</p>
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
 * <p>The request type.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>11-12</p>
 * </td>
 *
 * <td align="left" valign="top" width="102">
 * <p>crcSeed</p>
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
 * <p>The seed of the CRC.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>13-16</p>
 * </td>
 *
 * <td align="left" valign="top" width="102">
 * <p>dataSize</p>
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
 * <p>The number of bytes of the file to transfer.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>17</p>
 * </td>
 *
 * <td align="left" valign="top" width="102">
 * <p>reserved</p>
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
 * <p>Reserved byte.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>18-19</p>
 * </td>
 *
 * <td align="left" valign="top" width="102">
 * <p>crc</p>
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
 * <p>The standard CRC over the previous bytes of the message.</p>
 * </td>
 *
 * </tr>
 *
 * </table>
 *
 */
public class DownloadRequestMessage extends MessageBase {


    public DownloadRequestMessage() {
        super(20);

        setMessageId(5002);
    }

    public DownloadRequestMessage(MessageBase msg) {
        super(msg);
    }

    public void setCrcSeed(short crcSeed) {
        writeShort(11, crcSeed);
    }

    public void setDataOffset(long offset) {
        writeUnsignedInt(6, offset);
    }

    public void setDataSize(long size) {
        writeUnsignedInt(13, size);
    }

    public void setRequest(byte request) {
        buffer[10] = request;
    }

    public void setReserved(byte reserved) {
        buffer[17] = reserved;
    }

    public void setFileIndex(int fileIndex) {
        writeUnsignedShort(4, fileIndex);
    }

    public short getCrcSeed() {
        return readShort(11);
    }

    public long getDataOffset() {
        return readUnsignedIntAt(6);
    }

    public long getDataSize() {
        return readUnsignedIntAt(13);
    }

    public int getFileIndex() {
        return readUnsignedShortAt(4);
    }

    @Override
    public String toString() {
        return String.format("[download request] msg id: %1$d, length: %2$d, file index: %3$d, data offset: %4$d, request: %5$d, crc seed: 0x%6$04x, " +
                    "data size: %7$d, crc: 0x%8$04x",
                getMessageId(), getLength(), getFileIndex(), getDataOffset(), getRequest(), getCrcSeed(), getDataSize(), getCrc());
    }

    public byte getRequest() {
        return buffer[10];
    }
}
