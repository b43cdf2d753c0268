/*
 * Buffers compressed packet payloads in memory, checks that each packet's counter is the next one
 * in a wrapping 0–255 sequence, and inflates everything buffered on request. write validates the
 * counter before appending, so a rejected packet adds no bytes and does not change totalLength;
 * decompress empties the buffer afterwards.
 */
package com.garmin.android.gfdi.filetransfer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.InflaterOutputStream;

public class CompressedFileBuffer implements Closeable {
    public ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public int nextPacketCounter = 0;
    public int mismatchCount = 0;
    public int totalLength = 0;

    public synchronized void write(byte[] data, int packetCount) throws AbortTransferException {

        // Must run before the append: if it throws, the payload is dropped and the counters keep
        // expecting the same packet.
        checkPacketCounter(packetCount);

        try {
            buffer.write(data);
        } catch (IOException e) {
            throw new AbortTransferException(e);
        }

        totalLength += data.length;
    }

    public synchronized byte[] decompress() throws IOException {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
             InflaterOutputStream deflaterStream = new InflaterOutputStream(out)) {

            deflaterStream.write(buffer.toByteArray());
            deflaterStream.flush();

            return out.toByteArray();
        } finally {
            // Runs in finally, so buffered bytes are discarded even when inflation fails;
            // totalLength is not reset.
            buffer.reset();
        }
    }

    @Override
    public void close() throws IOException {
        buffer.close();
    }

    public synchronized long getTotalLength() {
        return totalLength;
    }

    /**
     * A repeat of the previous packet is reported up to three times in a row as a
     * PacketMismatchException; any other mismatch aborts the transfer.  Both are
     * thrown without being declared.
     */
    public final synchronized void checkPacketCounter(int packetCounter) {
        try {
            if (packetCounter != nextPacketCounter) {
                PacketMismatchException ex = new PacketMismatchException(nextPacketCounter);
                // A repeat of the previous packet, such as 5 when 6 is expected or 255 when 0 is
                // expected, is tolerated three times in a row; the fourth repeat (mismatchCount
                // already 3) aborts.
                if ((mismatchCount < 3) && isNextCounter(packetCounter, nextPacketCounter)) {
                    mismatchCount++;
                    throw ex;
                }

                throw new AbortTransferException(ex);
            }

            mismatchCount = 0;
            // Expected counter wraps: after 255 comes 0.
            if (packetCounter < 255) {
                nextPacketCounter = packetCounter+1;
            } else {
                nextPacketCounter = 0;
            }
        } catch (Throwable t) {
            // Checked exceptions pass through unchanged without being declared, because
            // sneakyThrow throws before it returns.
            throw sneakyThrow(t);
        }
    }

    public final boolean isNextCounter(int packetCounter, int nextCounter) {
        // True when packetCounter is the value just before nextCounter, including 255 before 0.
        return (nextCounter == packetCounter+1) || ((nextCounter == 0) && (packetCounter == 255));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public class PacketMismatchException extends Exception {
        public int expectedPacketCounter;

        public PacketMismatchException(int packetCounter) {
            expectedPacketCounter = packetCounter;
        }
    }

    public class AbortTransferException extends Exception {
        public AbortTransferException(Exception ex) {
            super(ex);
        }
    }
}
