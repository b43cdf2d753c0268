/*
 * Builds and reads the 23-byte file-ready message (id 5009) that announces a file. Each field sits
 * at a fixed offset in the shared buffer: index at 4, data type at 6, subtype at 7, file number at
 * 8, specific flags at 10, general flags at 11, size at 12, date at 16, and an extra byte at 20.
 */
package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

public class FileReadyMessage extends MessageBase {
    /**
     * Starts from the default message and then overwrites it from offset 4 with the raw payload,
     * so offset 4 plus length must fit in the buffer or arraycopy throws.
     */
    public FileReadyMessage(byte[] messageData, int offset, int length) {
        this();
        System.arraycopy(messageData, offset, this.buffer, 4, length);
    }

    public FileReadyMessage(MessageBase messageBase) {
        super(messageBase);
    }

    public FileReadyMessage() {
        super(23);
        setMessageId(5009);
        // The default data type of -128 is 0x80 when read as an unsigned byte.
        setDataType((byte) -128);
    }

    public void setDataType(byte dataType) {
        this.buffer[6] = dataType;
    }

    public void setExtraByte(byte b) {
        this.buffer[20] = b;
    }

    public void setIndex(int index) {
        writeUnsignedShort(4, index);
    }

    public byte getDataType() {
        return this.buffer[6];
    }

    public long getFileDate() {
        return readUnsignedIntAt(16);
    }

    /**
     * Copies buffer bytes 7 to 9, which are the subtype byte followed by the two bytes that
     * getFileNumber reads.
     */
    public byte[] getSubTypeBytes() {
        byte[] bArr = new byte[3];
        System.arraycopy(this.buffer, 7, bArr, 0, 3);
        return bArr;
    }

    public int getIndex() {
        return readUnsignedShortAt(4);
    }

    public int getFileNumber() {
        return readUnsignedShortAt(8);
    }

    public long getFileSize() {
        return readUnsignedIntAt(12);
    }

    public byte getSubType() {
        return this.buffer[7];
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "[file ready] msg id: %1$d, length: %2$d, index: %3$d, data type: %4$d, sub type: %5$d, file number: %6$d, general file flags: 0x%7$02x, specific file flags: 0x%8$02x, file date: 0x%9$08x, file size: %10$d, crc: 0x%11$04x", new Object[]{Integer.valueOf(getMessageId()), Integer.valueOf(getLength()), Integer.valueOf(getIndex()), Byte.valueOf(getDataType()), Byte.valueOf(getSubType()), Integer.valueOf(getFileNumber()), Byte.valueOf(getGeneralFlags()), Integer.valueOf(getSpecificFlags()), Long.valueOf(getFileDate()), Long.valueOf(getFileSize()), Short.valueOf(getCrc())});
    }

    public byte getGeneralFlags() {
        return this.buffer[11];
    }

    /**
     * Masking with 0xFF makes a flag byte of 0x80 print as 128 rather than -128.
     */
    public int getSpecificFlags() {
        return this.buffer[10] & 0xFF;
    }
}
