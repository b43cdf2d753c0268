/*
 * Builds and holds one EPO data segment in a fixed-size buffer. The buffer starts with a 14-byte
 * header: gps hours (8 bytes), then segment size, data CRC and data offset (2 bytes each), all
 * little-endian, with the payload from byte 14. The payload comes either from setPayload or from
 * readFrom, which takes bytes from a stream and writes their CRC into the header. The length field
 * counts the buffer bytes in use and bounds what getPayload, toBytes and toString copy out.
 */
package ephemeris;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import crc.CrcCalculator;

public class EpoData {
    public final byte[] buffer;
    public int length;

    /**
     * segmentSize must be at least 14 to hold the header; length starts at the full segment until
     * a payload is set or read.
     */
    public EpoData(int segmentSize) {
        // gps hours (8 byte)
        // segment size (2 byte)
        // data crc (2 byte)
        // data offset (2 bytes)
        // data ( ? bytes)
        buffer = new byte[segmentSize];
        length = segmentSize;
    }

    /**
     * Writes the value little-endian, lowest byte first: 0x0102 puts 0x02 at offset and 0x01 at
     * offset + 1.
     */
    public void putLong(int offset, long val) {
        buffer[offset]   = (byte) (val);
        buffer[offset+1] = (byte) (val >> 8);
        buffer[offset+2] = (byte) (val >> 16);
        buffer[offset+3] = (byte) (val >> 24);
        buffer[offset+4] = (byte) (val >> 32);
        buffer[offset+5] = (byte) (val >> 40);
        buffer[offset+6] = (byte) (val >> 48);
        buffer[offset+7] = (byte) (val >> 56);
    }

    /**
     * Only the low 16 bits are stored, so 0x12345 is written as 0x2345.
     */
    public void putShort(int offset, int val) {
        buffer[offset]   = (byte) (val);
        buffer[offset+1] = (byte) (val >> 8);
    }

    public void setGpsHours(long gpsHours) {
        putLong(0, gpsHours);
    }

    public void setSegmentSize(int segmentSize) {
        putShort(8, segmentSize);
    }

    public void setDataCrc(int dataCrc) {
        putShort(10, dataCrc);
    }

    public void setDataOffset(int dataOffset) {
        putShort(12, dataOffset);
    }

    public int readFrom(InputStream stream,
                        int offset,
                        int crcSeed,
                        int length) throws IOException {
        // Fails with an EOFException when the stream ends before the offset.
        ByteStreams.skipFully(stream, offset);
        // A single read call fills at most length - 14 payload bytes after the header and may
        // return fewer; length here is the caller's limit, not the field.
        int bytesRead = stream.read(this.buffer, 14,length-14);
        if (bytesRead == -1)
            throw new IOException("Encountered end of stream while trying to read data");
        System.out.println("bytesRead="+bytesRead);
        // Length now covers the header plus only the bytes actually read, so later copies leave
        // out the unfilled tail of the buffer.
        this.length = 14 + bytesRead;
        // The CRC covers only the payload bytes just read, starts from crcSeed narrowed to 16
        // bits, and is stored in header bytes 10 and 11.
        int crc = CrcCalculator.calculate(buffer, 14, bytesRead,
                (short)crcSeed);
        setDataCrc(crc);
        return bytesRead;
    }

    public void setPayload(byte[] payload) {
        // The payload must fit in buffer.length - 14 bytes, or arraycopy throws.
        System.arraycopy(payload,0,buffer,14,payload.length);
        this.length = 14+payload.length;
    }

    public byte[] getPayload() {
        // Returns a copy of the length - 14 payload bytes, so edits to the result do not reach the
        // buffer.
        byte[] buffer = new byte[length-14];
        System.arraycopy(this.buffer,14,buffer,0,buffer.length);
        return buffer;
    }

    public byte[] toBytes() {
        // Copies the header and payload up to length, leaving out any unused bytes at the end of
        // the buffer.
        byte[] buffer = new byte[length];
        System.arraycopy(this.buffer,0,buffer,0,buffer.length);
        return buffer;
    }

    /**
     * Each byte is masked, so the result is unsigned from 0 to 65535; bytes FE 01 give 0x01FE =
     * 510.
     */
    public static int readShort(byte[] buffer, int offset) {
        return ((int) buffer[offset] & 0xFF) |
                (((int) buffer[offset+1] << 8) & 0xFF00);
    }

    public long getLong(int offset) {
        // Each byte is masked after shifting, so the sign of a negative byte does not spread into
        // the higher bytes.
        return ((long) buffer[offset] & 0xFF) |
                (((long) buffer[offset+1] << 8) & 0xFF00) |
                (((long) buffer[offset+2] << 16) & 0xFF0000) |
                (((long) buffer[offset+3] << 24) & 0xFF000000L) |
                (((long) buffer[offset+4] << 32) & 0xFF00000000L) |
                (((long) buffer[offset+5] << 40) & 0xFF0000000000L) |
                (((long) buffer[offset+6] << 48) & 0xFF000000000000L) |
                (((long) buffer[offset+7] << 56) & 0xFF00000000000000L);
    }

    public int getShort(int offset) {
        return readShort(buffer, offset);
    }

    public long getGpsHours() {
        return getLong(0);
    }

    public int getSegmentSize() {
        return getShort(8);
    }

    public int getDataCrc() {
        return getShort(10);
    }

    public int getDataOffset() {
        return getShort(12);
    }

    @Override
    public String toString() {
        byte[] data = getPayload();
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int i=0;i<data.length;i++)
            builder.append(" ").append(String.format("%02X",data[i]));
        builder.append(" ]");
        return String.format(Locale.ENGLISH,
                "[gps ephemeris epo data] msg id: %1$d, length: %2$d, gps hours: %3$d, " +
                        "segment size: %4$d, data crc: 0x%5$04x, data offset: %6$d, data: %7$s",
                5029, length, getGpsHours(), getSegmentSize(), getDataCrc(), getDataOffset(),
                builder.toString());
    }
}
