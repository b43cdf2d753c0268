package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.MessageBase;

/**
 * Message is large. The first 12 bytes identify the packet, and the remaining
 * are the file data itself, so length will be variable.
 * <br>
 * <table cellspacing="0" border="1">
 *
 * <tr>
 *
 * <td align="left" valign="top" width="66">
 * <p>Byte</p>
 * </td>
 *
 * <td align="left" valign="top" width="101">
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
 * <td align="left" valign="top" width="304">
 * <p>Description</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="66">
 * <p>0</p>
 * </td>
 *
 * <td align="left" valign="top" width="101">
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
 * <td align="left" valign="top" width="304">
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
 * <p>4</p>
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
 * <p>0-255</p>
 * </td>
 *
 * <td align="left" valign="top" width="303">
 * <p>Count of the packet number. Increments and wraps to 0 after 255. Used to verify all packets are sequential and have not been dropped.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>5</p>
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
 * <p>Flags of the packet</p>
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
 * <p>DataOffset</p>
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
 * <p>The byte offset in the file that this data is from.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>10-11</p>
 * </td>
 *
 * <td align="left" valign="top" width="102">
 * <p>FileCrc</p>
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
 * <p>The CRC of the file.</p>
 * </td>
 *
 * </tr>
 *
 * <tr>
 *
 * <td align="left" valign="top" width="67">
 * <p>12-*</p>
 * </td>
 *
 * <td align="left" valign="top" width="102">
 * <p>Data</p>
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
 * <p>Bytes of data. Variable length.</p>
 * </td>
 *
 * </tr>
 *
 * </table>
 *
 */
public class CompressedFileTransferDataMessage extends MessageBase {

    public CompressedFileTransferDataMessage(MessageBase msg) {
        super(msg);
    }

    public byte[] getData() {
        int dataLen = getLength() - 14; // Length of chunk = msg len - header len - crc len
        dataLen = Math.max(0, Math.min(dataLen, buffer.length - 14));
        byte[] data = new byte[dataLen];
        System.arraycopy(buffer, 12, data, 0, dataLen);

        return data;
    }

    public long getFileOffset() { return readUnsignedIntAt(6); }

    public short getFileCrc() { return readShort(10); }

    public int getFlags() { return buffer[5] & 0x00FF; }

    public int getPacketCounter() { return buffer[4] & 0x00FF; }

    @Override
    public String toString() {
       return String.format("[file transfer data] msg id: %1$d, length: %2$d, file crc: 0x%3$04x, data offset: %4$d, flags: %5$d, crc: 0x%6$04x, packet counter:%7$d",
              getMessageId(),
              getLength(),
              getFileCrc(),
              getFileOffset(),
              getFlags(),
              getCrc(),
              getPacketCounter());
    }
}
