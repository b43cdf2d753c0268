/*
 * Carries one chunk of file data (id 5004), with flags at buffer offset 4, a running file CRC at
 * 5, the chunk's file offset at 7 and the payload from offset 11. readData fills a message from a
 * stream, and getData pulls the payload back out; the length field counts the payload plus 13
 * bytes of framing.
 */
package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.MessageBase;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;

public class FileTransferDataMessage extends MessageBase {
    public FileTransferDataMessage(MessageBase messageBase) {
        super(messageBase);
    }

    public FileTransferDataMessage(int messageLength) {
        super(messageLength);
        // A length of 13 means an empty payload until readData sets the real length.
        setLength(13);
        setMessageId(5004);
    }

    public void setDataOffset(long dataOffset) {
        writeUnsignedInt(7, dataOffset);
    }

    public void setFileCrc(short crc) {
        writeShort(5, crc);
    }

    public void setFlags(int flags) {
        this.buffer[4] = (byte) flags;
    }

    public byte[] getData() {
        // The payload size is the length minus the 13 framing bytes, so a length of 113 copies 100
        // bytes starting at offset 11.
        int length = getLength() - 13;
        byte[] data = new byte[length];
        System.arraycopy(this.buffer, 11, data, 0, length);
        return data;
    }

    public long getDataOffset() {
        return readUnsignedIntAt(7);
    }

    public short getFileCrc() {
        return readShort(5);
    }

    public int getFlags() {
        return this.buffer[4] & 255;
    }

    @Override
    public String toString() {
        return String.format("[file transfer data] msg id: %1$d, length: %2$d, flags: %3$d, file crc: 0x%4$04x, data offset: %5$d, crc: 0x%6$04x", new Object[]{Integer.valueOf(getMessageId()), Integer.valueOf(getLength()), Integer.valueOf(getFlags()), Short.valueOf(getFileCrc()), Long.valueOf(getDataOffset()), Short.valueOf(getCrc())});
    }

    public void readData(InputStream inputStream, long fileOffset, short initialCrc, int maxBytesToRead) throws IOException {
        // skip may skip fewer bytes than asked; skipFully keeps going until the whole offset is
        // consumed, and fails with an EOFException when the stream ends first.
        ByteStreams.skipFully(inputStream, fileOffset);
        // maxBytesToRead covers the whole message, so 13 is taken off to leave room for framing,
        // and read may return fewer bytes than that.
        int numRead = inputStream.read(this.buffer, 11, maxBytesToRead - 13);
        if (numRead == -1) {
            throw new IOException("Encountered end of stream while trying to read data");
        }
        setLength(numRead + 13);
        // The CRC starts from initialCrc and covers only the bytes just read, so passing in the
        // previous chunk's CRC carries it across chunks.
        setFileCrc(MessageBase.crc16(this.buffer, 11, numRead, initialCrc));
    }
}
