/*
 * Parses a 13-byte frame header: two marker bytes, then a little-endian 8-byte id, a 2-byte length
 * and a 1-byte type. It returns null when the array is short or the markers differ.
 */
package header;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FrameHeader extends ContactImportEvent {

    public final int type;

    public FrameHeader(long id, int length, int type) {
        super(-1, id, length);
        this.type = type;
    }

    public static FrameHeader parse(byte data[]) {
        if (data == null || data.length < 13) {
            return null;
        }

        if (data[0] != 0) {
            return null;
        }

        if (data[1] != -1) {
            return null;
        }

        try {
            ByteBuffer buffer = ByteBuffer.wrap(data, 2, data.length - 2);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            long id = buffer.getLong();
            // The mask keeps the length unsigned: bytes 0xFF 0xFF give 65535, not -1.
            int length = buffer.getShort() & 0xFFFF;
            // The type stays signed, so a byte of 0x80 is stored in the int field as -128.
            byte type = buffer.get();
            return new FrameHeader(id, length, type);
        } catch (BufferUnderflowException e) {
            return null;
        }
    }

    public int getType() {
        return type;
    }
}
