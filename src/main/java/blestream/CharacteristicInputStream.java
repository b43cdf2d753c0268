/*
 * Turns one characteristic's notifications into a blocking byte stream. The constructor registers
 * this stream as the device's listener and waits until notifications are enabled. Each matching
 * notification is queued as a copy, and read drains the queue packet by packet through current and
 * position. close queues an end marker that wakes a blocked read, then asks the device to disable
 * notifications without waiting.
 */
package blestream;

import ble2.BleDevice;
import ble2.NotifyCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads the notifications of one characteristic as a stream. Notifications are switched on when the
 * stream opens and off when it closes; read blocks until a notification arrives or the stream closes.
 */
public class CharacteristicInputStream extends InputStream implements NotifyCallback {
    /**
     * The end marker is told apart by identity: an empty notification is queued as its own copy,
     * so the read loop skips it instead of ending the stream.
     */
    private static final byte[] CLOSED = new byte[0];

    private final BleDevice device;
    private final UUID service;
    private final UUID characteristic;
    private final LinkedBlockingQueue<byte[]> packets = new LinkedBlockingQueue<>();
    private byte[] current = new byte[0];
    private int position;
    private volatile boolean closed;

    public CharacteristicInputStream(BleDevice device, UUID service, UUID characteristic) throws IOException {
        this.device = device;
        this.service = service;
        this.characteristic = characteristic;
        device.setNotificationListener(service, characteristic, this);
        try {
            device.setNotificationEnabled(service, characteristic, true).get();
        } catch (ExecutionException e) {
            throw new IOException("Enabling notifications failed for " + characteristic, e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while enabling notifications for " + characteristic, e);
        }
    }

    @Override
    public void onCharacteristicChanged2(BleDevice device, UUID serviceId, UUID charId, byte[] data) {
        if (!closed && data != null && service.equals(serviceId) && characteristic.equals(charId)) {
            // Copied so the caller may reuse its array; notifications that arrive after close are
            // dropped.
            packets.offer(data.clone());
        }
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        // Masking returns the byte 0xFF as 255 rather than -1, which would mean end of stream.
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        // A read never spans packets: from a 5-byte packet, a 3-byte read returns 3 and the next
        // read returns the last 2.
        while (position >= current.length) {
            if (current == CLOSED) {
                return -1;
            }
            try {
                current = packets.take();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("Interrupted while reading " + characteristic, e);
            }
            position = 0;
        }
        int count = Math.min(length, current.length - position);
        System.arraycopy(current, position, buffer, offset, count);
        position += count;
        return count;
    }

    @Override
    public int available() {
        // Only the current packet's remainder counts, so this is 0 before the first read even when
        // packets are queued.
        return current.length - position;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        packets.offer(CLOSED);
        device.setNotificationEnabled(service, characteristic, false);
    }
}
