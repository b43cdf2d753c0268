package multilink;

import com.garmin.device.multilink.MultiLinkClosedException;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import ble2.BleDevice;

public final class MultiLinkWriter implements Closeable {

    /**
     * The state of the writer (0 = stopped, 1 = started, 2 = closed).
     */
    public final AtomicInteger state = new AtomicInteger(0);
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition hasWork = lock.newCondition();
    public final HashMap<Integer, Queue<WriteRequest>> queuesByKey = new HashMap<>();
    public final BleDevice gatt;
    public final UUID characteristic;

    public boolean hasPending;
    public Thread writerThread;

    /**
     * Create a new writer.
     *
     * @param gatt {@link BleDevice} to write to (not {@code nullable}).
     * @param characteristicUuid characteristic to write to (not {@code nullable}).
     */
    public MultiLinkWriter(final BleDevice gatt, final UUID characteristicUuid) {
        if (gatt == null) {
            throw new IllegalArgumentException("gatt is null");
        }
        if (characteristicUuid == null) {
            throw new IllegalArgumentException("characteristic is null");
        }
        this.gatt = gatt;
        this.characteristic = characteristicUuid;
    }

    /**
     * Enqueue some data to be written to the characteristic.
     *
     * @param key key used to separate the writes into separate queues.
     * @param data bytes to write.
     * @return a {@link ListenableFuture} that will be updated when {@code data} has been written to the GATT.
     */
    public ListenableFuture<Void> enqueue(final int key, final byte[] data) {
        lock.lock();
        try {
            if (state.get() != 1) {
                return Futures.immediateFailedFuture(new MultiLinkClosedException("Multi-Link connection closed"));
            }
            Queue<WriteRequest> writes = queuesByKey.get(key);
            if (writes == null) {
                writes = new LinkedList<>();
                queuesByKey.put(key, writes);
            }
            final WriteRequest request = new WriteRequest(data);
            writes.add(request);
            hasPending = true;
            hasWork.signal();
            return request.completion;

        } finally {
            lock.unlock();
        }
    }

    @Override
    public void close() {
        lock.lock();
        try {
            // Set to CLOSED and fail all pending writes
            if (!state.compareAndSet(1, 2)) {
                return;
            }

            // Interrupt the write queue thread
            writerThread.interrupt();

            for (final Queue<WriteRequest> key : queuesByKey.values()) {
                WriteRequest request;
                while ((request = key.poll()) != null) {
                    request.completion.setException(new MultiLinkClosedException("Multi-Link connection closed"));
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Start the write queue {@link Thread} in the background. Has no effect if the writer is closed.
     */
    public void start() {
        lock.lock();
        try {
            // Calls on a started or closed writer are ignored
            if (!state.compareAndSet(0, 1)) {
                return;
            }

            writerThread =
                    new Thread(this::writeLoop, "Multi-Link Writer: " + gatt.getMacAddress());
            writerThread.start();

        } finally {
            lock.unlock();
        }
    }

    /**
     * Write data as long as the writer is started. Blocks until interrupted.
     */
    public final void writeLoop() {
        while (state.get() == 1) {
            // Wait for available work...
            lock.lock();
            try {
                while (!hasPending) {
                    hasWork.await();
                }
                hasPending = false;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } finally {
                lock.unlock();
            }

            boolean hasMore;
            do {
                // Empty all queues (fairly round-robin)...
                lock.lock();
                try {
                    hasMore = false;
                    Iterator<Queue<WriteRequest>> iterator = queuesByKey.values().iterator();
                    while (iterator.hasNext()) {
                        final Queue<WriteRequest> pendingWrites = iterator.next();
                        // Update the completion future when done
                        final WriteRequest request = pendingWrites.poll();
                        if (request != null) {
                            hasMore |= !pendingWrites.isEmpty();
                            final ListenableFuture<Void> currentWrite =
                                    gatt.writeDescriptor(MultiLinkUtils.MULTI_LINK_SERVICE_UUID, characteristic, request.data);
                            request.completion.setFuture(currentWrite);
                        }
                    }
                } finally {
                    lock.unlock();
                }
            } while (hasMore);
        }
    }

    /**
     * Utility class containing all information needed to process a write operation.
     */
    public static class WriteRequest {

        /**
         * The data to write to the GATT.
         */
        public final byte[] data;

        /**
         * The {@link ListenableFuture} to update when {@code data} has been written to the GATT.
         */
        public final SettableFuture<Void> completion;

        /**
         * Constructor.
         *
         * @param data bytes to write to the GATT characteristic.
         */
        public WriteRequest(final byte[] data) {
            this.data = data;
            this.completion = SettableFuture.create();
        }
    }
}
