/*
 * Wraps one Android BLE GATT connection so that reads, writes, notification setup and MTU requests
 * are run one at a time and return futures. Each operation is submitted to a single-thread
 * executor. There it stores a PendingResult and the characteristic or descriptor it expects under
 * stateLock, then starts the GATT call through retry(). It then blocks until the matching GATT
 * callback completes or fails that PendingResult, or until it times out. Notifications fan out to
 * a set of UUID-filtered listeners. shutdown() fails any waiting read, write or notification setup
 * and stops the executor.
 */
package ble2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.SystemClock;
import android.text.TextUtils;

import com.garmin.device.ble.BleCommunicationException;
import com.google.common.base.Predicate;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import blestream.CharacteristicInputStream;
import blestream.CharacteristicOutputStream;

/**
 * Serves as both the GATT callback and the device handle. Android delivers its callbacks on a
 * binder thread, while operations block on the executor thread, so both sides meet only through
 * the pending fields below.
 */
public final class BleCommunication extends BluetoothGattCallback implements Closeable, BleDevice {
    public final Logger log;
    /**
     * Has exactly one worker thread, so at most one GATT operation is in flight at any time. This
     * lets a single pending slot per operation kind be enough.
     */
    public final ListeningExecutorService executor;
    /**
     * Set by attachGatt() and cleared by shutdown(). submit() rejects work while this is false.
     */
    public final AtomicBoolean connected = new AtomicBoolean();
    /**
     * Holds at most one BluetoothGatt. attachGatt() fills it only when it is empty, and close()
     * empties it.
     */
    public final AtomicReference<BluetoothGatt> gatt = new AtomicReference<>();
    public final AtomicInteger writeCount = new AtomicInteger();
    /**
     * Copy-on-write, so onCharacteristicChanged can iterate without locking while listeners are
     * added or removed. Removal from inside the loop in setConnectionListener also works against a
     * snapshot.
     */
    public final CopyOnWriteArraySet<FilteredListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Makes the local notification switch and the listener set change together, in
     * setNotificationListener and removeListenerFor.
     */
    public final Object listenerLock = new byte[0];
    public final String macAddress;
    public final BluetoothGattCallback callback;
    /**
     * Returned by getMtu(). It starts at 20, which is the default ATT MTU of 23 less the 3-byte
     * header. onMtuChanged raises it only after a requestMtu() that the device accepts.
     */
    public final AtomicInteger maxWriteLength = new AtomicInteger(20);
    // Guards the pending operations and the characteristic/descriptor they wait on
    public final byte[] stateLock = new byte[0];
    /**
     * Each pending slot is non-null only while the matching operation waits on the executor
     * thread. The callbacks read the slots under stateLock and ignore events when the slot is
     * empty.
     */
    public PendingResult<byte[]> pendingRead;
    public PendingResult<Void> pendingWrite;
    public PendingResult<Void> pendingNotify;
    public PendingResult<Void> pendingMtu;
    /**
     * The characteristic the current read, write or enable is waiting on. Callbacks for any other
     * characteristic are ignored.
     */
    public BluetoothGattCharacteristic activeCharacteristic;
    public BluetoothGattDescriptor activeDescriptor;
    /**
     * Time of the last retry() call, from SystemClock.elapsedRealtime(). It is read at the start
     * of the next retry().
     */
    public long lastOpTime;
    /**
     * Counts retry() calls while no time has passed since lastOpTime. It is reset when time has
     * moved on, or after 100 calls.
     */
    public long opCount;

    /**
     * Both arguments are required: an empty or null MAC address, or a null callback, throws
     * IllegalArgumentException. The executor starts with connected false, so nothing can be
     * submitted until attachGatt() is called.
     */
    public BleCommunication(final String macAddress, final BluetoothGattCallback connectionCallback) {
        if (TextUtils.isEmpty(macAddress)) {
            throw new IllegalArgumentException("macAddress is empty");
        }
        if (connectionCallback == null) {
            throw new IllegalArgumentException("connectionCallback is null");
        }
        this.log = LoggerFactory.getLogger(BleUtils.formatLog("BleCommunication", this, macAddress));
        this.macAddress = macAddress;
        this.callback = connectionCallback;
        this.executor = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                // The thread name carries the MAC address, so each device's worker can be told
                // apart in thread dumps.
                final Thread thread = new Thread(runnable, "BleCommunication:" + BleCommunication.this.macAddress);
                // A non-daemon thread keeps the JVM alive until shutdown() stops the executor.
                // Priority 6 is one above Thread.NORM_PRIORITY.
                thread.setDaemon(false);
                thread.setPriority(6);
                return thread;
            }
        }));
    }

    /**
     * Must be called once with the BluetoothGatt from connectGatt before any operation. A second
     * call while a gatt is held throws IllegalStateException. Marking the instance connected is
     * what lets submit() accept work.
     */
    public void attachGatt(final BluetoothGatt bluetoothGatt) {
        if (bluetoothGatt == null) {
            throw new IllegalArgumentException("gatt is null");
        }
        if (!this.gatt.compareAndSet(null, bluetoothGatt)) {
            throw new IllegalStateException("gatt is already set.");
        }
        this.connected.set(true);
    }

    /**
     * The last argument is a requested write type. Only 1, on a characteristic that allows
     * write-without-response, gives type 1; every other case falls back to 2. The returned future
     * fails if the gatt is gone or the characteristic cannot be found.
     */
    public final ListenableFuture<Void> write(final UUID uuid, final UUID uuid2, final byte[] array, final int n) {
        if (uuid == null) {
            throw new IllegalArgumentException("serviceUuid is null");
        }
        if (uuid2 == null) {
            throw new IllegalArgumentException("characteristicUuid is null");
        }
        return this.submit(new Callable<Void>() {
            @Override
            public Void call() throws BleCommunicationException {
                final BluetoothGatt bluetoothGatt = BleCommunication.this.gatt.get();
                if (bluetoothGatt == null) {
                    BleCommunication.this.log.warn("Attempt to write characteristic with no BluetoothGatt.");
                    throw new BleCommunicationException("Write failed", Integer.MIN_VALUE);
                }
                final BluetoothGattCharacteristic characteristic = BleCommunication.this.findCharacteristic(bluetoothGatt, uuid, uuid2);
                if (characteristic == null) {
                    throw new BleCommunicationException("Write failed: characteristic does not exist");
                }
                // Write without response only if the characteristic supports it, otherwise a default write
                int type = n;
                // 0x4 is the write-without-response property bit. For example, n=1 on a
                // characteristic with properties 0x0C keeps type 1, while n=1 with properties 0x08
                // becomes 2.
                if (n != 1 || (characteristic.getProperties() & 0x4) == 0x0) {
                    type = 2;
                }
                final int writeType = type;
                // The pending result is stored before the GATT call is started. That way a
                // callback arriving before await() still finds it, and await() then returns at
                // once.
                final PendingResult<Void> pending = new PendingResult<>(BleCommunication.this.log, "Write");
                synchronized (BleCommunication.this.stateLock) {
                    BleCommunication.this.pendingWrite = pending;
                    BleCommunication.this.activeCharacteristic = characteristic;
                }
                try {
                    BleCommunication.this.retry(new Predicate<BluetoothGattCharacteristic>() {
                        @Override
                        public boolean apply(final BluetoothGattCharacteristic target) {
                            // Type and value are set again on each attempt, so every retry sends
                            // the same bytes with the same type.
                            target.setWriteType(writeType);
                            return target.setValue(array) && bluetoothGatt.writeCharacteristic(target);
                        }
                    }, characteristic, 5, 50L, "Write");
                    // Passing true makes a timeout log a warning and return null instead of
                    // failing. A write that never gets its callback after 30 seconds therefore
                    // still completes the future successfully.
                    final Void result = pending.await(30000, true);
                    BleCommunication.this.writeCount.set(0);
                    return result;
                } finally {
                    // Clearing the slots in finally means a late callback after a timeout or
                    // exception finds nothing to complete. It also means the next operation never
                    // sees stale state.
                    synchronized (BleCommunication.this.stateLock) {
                        BleCommunication.this.pendingWrite = null;
                        BleCommunication.this.activeCharacteristic = null;
                    }
                }
            }
        });
    }

    // Runs the operation until it is accepted, at most the given number of attempts
    public final <T> void retry(final Predicate<T> tPredicate, final T t, final int n, final long n2, final String str) throws BleCommunicationException {
        // Pacing step: a sleep happens only when elapsed is negative, that is when lastOpTime is
        // ahead of the current clock, and only for that gap. For example, with elapsed 0 in the
        // same millisecond, opCount keeps counting, and on the 101st such call it is reset with no
        // delay.
        final long elapsed = SystemClock.elapsedRealtime() - this.lastOpTime;
        if (elapsed > 0L) {
            this.opCount = 0L;
        }
        long delay;
        if (this.opCount++ >= 100L) {
            this.opCount = 0L;
            delay = 0L;
        }
        else if (elapsed < 0L) {
            delay = -elapsed;
        }
        else {
            delay = 0L;
        }
        if (delay > 0L) {
            try {
                Thread.sleep(delay);
            }
            catch (InterruptedException ex) {
                // The interrupt flag is restored before throwing, so executor shutdown through
                // shutdownNow() stays visible to the caller.
                Thread.currentThread().interrupt();
                throw new BleCommunicationException(str + " failed: retry interrupted", ex);
            }
        }
        // With n=5 the predicate runs at most five times with four sleeps of n2 between them. A
        // fifth false result takes attempts from 1 to 0 and throws. At 50 ms that is about 200 ms
        // of waiting before giving up.
        int attempts = n;
        try {
            while (!tPredicate.apply(t)) {
                if (--attempts <= 0) {
                    this.log.error("Retry of {} failed. Abort.", str);
                    throw new BleCommunicationException(str + " failed: gatt.writeCharacteristic() failed");
                }
                this.log.warn("{} failed, retrying.", str);
                try {
                    Thread.sleep(n2);
                }
                catch (InterruptedException ex2) {
                    Thread.currentThread().interrupt();
                    throw new BleCommunicationException(str + " failed: retry interrupted", ex2);
                }
            }
        }
        finally {
            // lastOpTime is updated in finally, so the next call paces from this attempt even when
            // it failed or was interrupted.
            this.lastOpTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Locking on the executor pairs with shutdown(), so a task cannot be queued between the
     * isShutdown() check and shutdownNow(). When disconnected or shut down, the call returns an
     * already failed future with code Integer.MIN_VALUE instead of throwing.
     */
    public final <T> ListenableFuture<T> submit(final Callable<T> callable) {
        try {
            if (this.connected.get()) {
                synchronized (this.executor) {
                    if (!this.executor.isShutdown()) {
                        return this.executor.submit(callable);
                    }
                }
            }
        }
        catch (RejectedExecutionException ex) {
            this.log.error("Call submitted after device disconnected", ex);
        }
        return Futures.immediateFailedFuture(new BleCommunicationException("Operation failed", Integer.MIN_VALUE));
    }

    /**
     * Returns null, after logging which level was missing, when the gatt is null, the service is
     * not found or the characteristic is not found. Callers turn null into an exception or a
     * silent return.
     */
    public final BluetoothGattCharacteristic findCharacteristic(final BluetoothGatt bluetoothGatt, final UUID uuid, final UUID uuid2) {
        if (bluetoothGatt == null) {
            this.log.warn("Cannot access characteristic [{}] on service [{}]; device is not available.", uuid2, uuid);
            return null;
        }
        final BluetoothGattService service = bluetoothGatt.getService(uuid);
        if (service == null) {
            this.log.error("Cannot access characteristic [{}]; service [{}] does not exist.", uuid2, uuid);
            return null;
        }
        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid2);
        if (characteristic == null) {
            this.log.error("Characteristic [{}] does not exist on service [{}].", uuid2, uuid);
            return null;
        }
        return characteristic;
    }

    @Override
    public void close() {
        // shutdown() runs first so any waiting operation fails before the gatt is released.
        this.shutdown();
        // getAndSet makes close() idempotent: only the first call gets the gatt to close, and
        // later calls return early.
        final BluetoothGatt andSet = this.gatt.getAndSet(null);
        if (andSet == null) {
            return;
        }
        try {
            andSet.close();
        }
        catch (NullPointerException ex) {
            // An NPE thrown inside the Bluetooth stack during close is logged and swallowed, so
            // close() never throws it.
            this.log.warn("Suppressing NPE in BT stack.", ex);
        }
    }

    @Override
    public OutputStream openWriteStream(final UUID uuid, final UUID uuid2) {
        // The stream gets this instance and the UUID pair. Its reads and writes go through this
        // class's operations.
        return new CharacteristicOutputStream(this, uuid, uuid2);
    }

    @Override
    public ListenableFuture<Void> writeCharacteristic(final UUID uuid, final UUID uuid2, final byte[] array) {
        // Always uses type 2, the default acknowledged write, whatever the characteristic
        // supports.
        return this.write(uuid, uuid2, array, 2);
    }

    @Override
    public List<UUID> getCharacteristics(final UUID obj) {
        if (obj == null) {
            return Collections.emptyList();
        }
        final BluetoothGatt bluetoothGatt = this.gatt.get();
        if (bluetoothGatt == null) {
            this.log.warn("Cannot get characteristics for service [{}]; device is not available", obj);
            return Collections.emptyList();
        }
        final BluetoothGattService service = bluetoothGatt.getService(obj);
        if (service == null) {
            this.log.warn("Cannot get characteristics for service [{}]; service does not exist", obj);
            return Collections.emptyList();
        }
        final ArrayList<UUID> list = new ArrayList<UUID>();
        final Iterator<BluetoothGattCharacteristic> iterator = service.getCharacteristics().iterator();
        while (iterator.hasNext()) {
            list.add(iterator.next().getUuid());
        }
        return list;
    }

    @Override
    public ListenableFuture<Void> writeDescriptor(final UUID uuid, final UUID uuid2, final byte[] array) {
        // Despite the name, this writes a characteristic. Passing 1 to write() asks for
        // write-without-response when the characteristic supports it.
        return this.write(uuid, uuid2, array, 1);
    }

    @Override
    public int getMtu() {
        // Maximum payload per write in bytes, not the raw ATT MTU. It is 20 until a successful
        // requestMtu().
        return this.maxWriteLength.get();
    }

    @Override
    public InputStream openReadStream(final UUID uuid, final UUID uuid2) throws IOException {
        return new CharacteristicInputStream(this, uuid, uuid2);
    }

    @Override
    public List<UUID> getServices() {
        final BluetoothGatt bluetoothGatt = this.gatt.get();
        List<BluetoothGattService> list;
        if (bluetoothGatt == null) {
            list = Collections.emptyList();
        }
        else {
            list = bluetoothGatt.getServices();
        }
        final ArrayList<UUID> list2 = new ArrayList<UUID>();
        final Iterator<BluetoothGattService> iterator = list.iterator();
        while (iterator.hasNext()) {
            list2.add(iterator.next().getUuid());
        }
        return list2;
    }

    @Override
    public void setNotificationListener(final UUID uuid, final UUID uuid2, final NotifyCallback notifyCallback) {
        if (uuid == null) {
            throw new IllegalArgumentException("service is null");
        }
        if (uuid2 == null) {
            throw new IllegalArgumentException("characteristic is null");
        }
        if (notifyCallback == null) {
            throw new IllegalArgumentException("callback is null");
        }
        final BluetoothGatt bluetoothGatt = this.gatt.get();
        if (bluetoothGatt == null) {
            this.log.warn("Cannot add characteristic listeners.  Device is not connected");
            return;
        }
        final BluetoothGattCharacteristic characteristic = this.findCharacteristic(bluetoothGatt, uuid, uuid2);
        if (characteristic == null) {
            return;
        }
        synchronized (this.listenerLock) {
            bluetoothGatt.setCharacteristicNotification(characteristic, true);
            // FilteredListener keeps Object identity equality, so each call adds a new wrapper
            // even for the same callback and UUID pair.
            this.listeners.add(new FilteredListener(notifyCallback, uuid, uuid2));
        }
    }

    @Override
    public ListenableFuture<byte[]> readCharacteristic(final UUID uuid, final UUID uuid2) {
        if (uuid == null) {
            throw new IllegalArgumentException("serviceUuid is null");
        }
        if (uuid2 == null) {
            throw new IllegalArgumentException("characteristicUuid is null");
        }
        return this.submit(new Callable<byte[]>() {
            @Override
            public byte[] call() throws BleCommunicationException {
                final BluetoothGatt bluetoothGatt = BleCommunication.this.gatt.get();
                if (bluetoothGatt == null) {
                    BleCommunication.this.log.warn("Attempt to read characteristic with no BluetoothGatt.");
                    throw new BleCommunicationException("Read failed", Integer.MIN_VALUE);
                }
                final BluetoothGattCharacteristic characteristic = BleCommunication.this.findCharacteristic(bluetoothGatt, uuid, uuid2);
                if (characteristic == null) {
                    throw new BleCommunicationException("Read failed: characteristic does not exist.");
                }
                final PendingResult<byte[]> pending = new PendingResult<>(BleCommunication.this.log, "Read");
                synchronized (BleCommunication.this.stateLock) {
                    BleCommunication.this.pendingRead = pending;
                    BleCommunication.this.activeCharacteristic = characteristic;
                }
                try {
                    BleCommunication.this.retry(new Predicate<BluetoothGattCharacteristic>() {
                        @Override
                        public boolean apply(final BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                            return bluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
                        }
                    }, characteristic, 5, 50L, "Read");
                    // false makes a timeout throw, unlike write. On success the value is the clone
                    // taken in onCharacteristicRead.
                    return pending.await(30000L, false);
                } finally {
                    synchronized (BleCommunication.this.stateLock) {
                        BleCommunication.this.pendingRead = null;
                        BleCommunication.this.activeCharacteristic = null;
                    }
                }
            }
        });
    }

    @Override
    public ListenableFuture<Void> setNotificationEnabled(final UUID uuid, final UUID uuid2, final boolean enable) {
        if (uuid == null) {
            throw new IllegalArgumentException("service is null");
        }
        if (uuid2 == null) {
            throw new IllegalArgumentException("characteristic is null");
        }
        return this.submit(new Callable<Void>() {
            @Override
            public Void call() throws BleCommunicationException {
                final String action = enable ? "enable" : "disable";
                BleCommunication.this.log.trace("Attempt to {} notification of characteristic [{}] on service [{}], enabled [{}].",
                        action, uuid2, uuid, enable);
                final BluetoothGatt bluetoothGatt = BleCommunication.this.gatt.get();
                if (bluetoothGatt == null) {
                    BleCommunication.this.log.warn("Attempt to set characteristic with no BluetoothGatt.");
                    throw new BleCommunicationException("Set characteristic failed", Integer.MIN_VALUE);
                }
                final BluetoothGattCharacteristic characteristic = BleCommunication.this.findCharacteristic(bluetoothGatt, uuid, uuid2);
                if (characteristic == null) {
                    BleCommunication.this.log.error("Failed to {} notification; characteristic [{}] does not exist on service [{}].",
                            action, uuid2, uuid);
                    throw new BleCommunicationException("Set characteristic failed: characteristic does not exist");
                }
                final List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                // A characteristic with no descriptors at all cannot be configured, so this fails
                // before any GATT call.
                if (descriptors == null || descriptors.size() == 0) {
                    BleCommunication.this.log.error("Failed to {} notifications on characteristic [{}] of service [{}]; no descriptors.",
                            action, uuid2, uuid);
                    throw new BleCommunicationException("Set characteristic failed: no descriptors");
                }
                // The client configuration descriptor is the one written, or the first descriptor
                // when the characteristic has none.
                final BluetoothGattDescriptor config = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                final BluetoothGattDescriptor descriptor = config != null ? config : descriptors.get(0);
                final int properties = characteristic.getProperties();
                final byte[] value;
                // Indications take precedence over notifications when both are supported
                if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                    // Disabling always writes DISABLE_NOTIFICATION_VALUE, which turns off both
                    // indications and notifications.
                    value = enable ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                            : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                } else {
                    if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
                        BleCommunication.this.log.error("Failed to {} notifications on characteristic [{}] of service [{}]; characteristic does not support notification.",
                                action, uuid2, uuid);
                        throw new BleCommunicationException("Set characteristic failed: notification not supported");
                    }
                    value = enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                }
                final PendingResult<Void> pending = new PendingResult<>(BleCommunication.this.log, "Set characteristic");
                synchronized (BleCommunication.this.stateLock) {
                    BleCommunication.this.pendingNotify = pending;
                    BleCommunication.this.activeDescriptor = descriptor;
                    // The characteristic is recorded only when enabling. This lets
                    // onCharacteristicChanged finish the wait on a first notification, while a
                    // disable waits only for the descriptor write.
                    if (enable) {
                        BleCommunication.this.activeCharacteristic = characteristic;
                    }
                }
                try {
                    BleCommunication.this.retry(new Predicate<BluetoothGattDescriptor>() {
                        @Override
                        public boolean apply(final BluetoothGattDescriptor target) {
                            // The value is set again on each retry so every attempt writes the
                            // same bytes.
                            target.setValue(value);
                            return bluetoothGatt.writeDescriptor(target);
                        }
                    }, descriptor, 5, 50L, "Set characteristic");
                    return pending.await(30000L, false);
                } finally {
                    synchronized (BleCommunication.this.stateLock) {
                        BleCommunication.this.pendingNotify = null;
                        BleCommunication.this.activeDescriptor = null;
                        BleCommunication.this.activeCharacteristic = null;
                    }
                }
            }
        });
    }

    @Override
    public void setConnectionListener(final NotifyCallback notifyCallback) {
        if (notifyCallback == null) {
            throw new IllegalArgumentException("callback is null");
        }
        for (final FilteredListener filteredListener : this.listeners) {
            if (filteredListener.delegate.equals(notifyCallback)) {
                this.removeListenerFor(notifyCallback, filteredListener.serviceUuid, filteredListener.characteristicUuid);
            }
        }
    }

    /**
     * Order matters. Clearing connected first makes new submits fail at once. Failing the waiting
     * results then wakes any blocked await(). Finally, shutdownNow() interrupts the worker and
     * drops queued tasks, whose futures the caller holds.
     */
    public final void shutdown() {
        this.connected.set(false);
        // After shutdown no notification reaches an old listener, even if the stack still delivers
        // callbacks.
        this.listeners.clear();
        synchronized (this.stateLock) {
            this.activeCharacteristic = null;
            this.activeDescriptor = null;
            if (this.pendingRead != null) {
                this.pendingRead.fail(new BleCommunicationException("Read failed: connection closed.", Integer.MIN_VALUE));
                this.pendingRead = null;
            }
            if (this.pendingWrite != null) {
                this.pendingWrite.fail(new BleCommunicationException("Write failed: connection closed.", Integer.MIN_VALUE));
                this.pendingWrite = null;
            }
            if (this.pendingNotify != null) {
                this.pendingNotify.fail(new BleCommunicationException("Set characteristic failed: connection closed.", Integer.MIN_VALUE));
                this.pendingNotify = null;
            }
        }
        synchronized (this.executor) {
            // Done under the executor lock to pair with submit(), so no task can be queued after
            // this point.
            this.executor.shutdownNow();
        }
    }

    @Override
    public String getMacAddress() {
        return this.macAddress;
    }

    @Override
    public void onCharacteristicChanged(final BluetoothGatt bluetoothGatt, final BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        // The value is cloned once, so all listeners share a copy that later stack writes to the
        // characteristic cannot change.
        final byte[] array = bluetoothGattCharacteristic.getValue().clone();
        final UUID uuid = bluetoothGattCharacteristic.getService().getUuid();
        final UUID uuid2 = bluetoothGattCharacteristic.getUuid();
        for (final NotifyCallback notifyCallback : this.listeners) {
            try {
                notifyCallback.onCharacteristicChanged2(this, uuid, uuid2, array);
            }
            catch (Exception ex) {
                this.log.warn("Unexpected exception thrown by listener", ex);
            }
        }
        final PendingResult<Void> pending;
        final BluetoothGattCharacteristic active;
        // The pending slot and characteristic are copied under the lock, then used outside it.
        // This keeps completion, and the listeners' wake-ups, from running while stateLock is
        // held.
        synchronized (this.stateLock) {
            pending = this.pendingNotify;
            active = this.activeCharacteristic;
        }
        if (pending == null || active == null) {
            return;
        }
        if (bluetoothGattCharacteristic.equals(active)) {
            // complete() ignores calls after the first, so a later descriptor-write callback for
            // the same enable has no effect.
            pending.complete(null);
        }
    }

    @Override
    public void onCharacteristicRead(final BluetoothGatt bluetoothGatt, final BluetoothGattCharacteristic bluetoothGattCharacteristic, final int n) {
        final PendingResult<byte[]> pending;
        final BluetoothGattCharacteristic active;
        synchronized (this.stateLock) {
            pending = this.pendingRead;
            active = this.activeCharacteristic;
        }
        if (pending == null || active == null) {
            return;
        }
        if (active.equals(bluetoothGattCharacteristic)) {
            if (n == 0) {
                pending.complete(bluetoothGattCharacteristic.getValue().clone());
                return;
            }
            pending.fail(new BleCommunicationException("Read failed", n));
        }
    }

    @Override
    public void onCharacteristicWrite(final BluetoothGatt bluetoothGatt, final BluetoothGattCharacteristic bluetoothGattCharacteristic, final int n) {
        final PendingResult<Void> pending;
        final BluetoothGattCharacteristic active;
        synchronized (this.stateLock) {
            pending = this.pendingWrite;
            active = this.activeCharacteristic;
        }
        if (pending == null || active == null) {
            return;
        }
        if (bluetoothGattCharacteristic.equals(active)) {
            if (n == 0) {
                pending.complete(null);
                return;
            }
            pending.fail(new BleCommunicationException("Write failed", n));
        }
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt bluetoothGatt, final int n, final int n2) {
        // Connection changes are not handled here but passed straight to the callback given to the
        // constructor.
        this.callback.onConnectionStateChange(bluetoothGatt, n, n2);
    }

    @Override
    public void onDescriptorWrite(final BluetoothGatt bluetoothGatt, final BluetoothGattDescriptor bluetoothGattDescriptor, final int n) {
        final PendingResult<Void> pending;
        final BluetoothGattDescriptor active;
        synchronized (this.stateLock) {
            pending = this.pendingNotify;
            active = this.activeDescriptor;
        }
        if (pending == null || active == null) {
            return;
        }
        if (bluetoothGattDescriptor.equals(active)) {
            if (n == 0) {
                pending.complete(null);
                return;
            }
            pending.fail(new BleCommunicationException("Set characteristic failed", n));
        }
    }

    @Override
    public void onMtuChanged(final BluetoothGatt bluetoothGatt, final int n, final int n2) {
        final PendingResult<Void> pending;
        synchronized (this.stateLock) {
            pending = this.pendingMtu;
            if (pending == null) {
                return;
            }
        }
        // A change counts as successful only with status 0 and a positive MTU. For example, a
        // granted MTU of 247 gives a write length of 244, and 515 gives 512.
        if (n2 == 0 && n > 0) {
            // 3 bytes of the MTU are taken by the ATT header
            final int length = n - 3;
            this.log.debug("Change max write length to " + length + " bytes");
            this.maxWriteLength.set(length);
            pending.complete(null);
            return;
        }
        this.log.warn("invalid onMtuChange: status=" + n2 + "; mtu=" + n);
        // The failure code is the GATT status, even when the status was 0 and only the MTU was
        // invalid.
        pending.fail(new BleCommunicationException("Request MTU failed", n2));
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt bluetoothGatt, final int n) {
        // Passed to the constructor's callback. Once discovery is done, getServices() and the
        // lookups here can see the services.
        this.callback.onServicesDiscovered(bluetoothGatt, n);
    }

    /**
     * Returns false when no gatt is attached, or when the stack refuses to start discovery.
     */
    public boolean discoverServices() {
        final BluetoothGatt bluetoothGatt = this.gatt.get();
        return bluetoothGatt != null && bluetoothGatt.discoverServices();
    }

    /**
     * Unlike close(), this keeps the gatt reference, so close() can still release it later.
     * Operations are failed before the stack is asked to disconnect.
     */
    public void disconnect() {
        this.shutdown();
        final BluetoothGatt bluetoothGatt = this.gatt.get();
        if (bluetoothGatt == null) {
            return;
        }
        try {
            bluetoothGatt.disconnect();
        }
        catch (NullPointerException ex) {
            this.log.warn("Suppressing NPE in BT stack.", ex);
        }
    }

    // Calls the hidden BluetoothGatt.refresh() to clear the cached services
    public boolean refreshCache() {
        final BluetoothGatt bluetoothGatt = this.gatt.get();
        if (bluetoothGatt == null) {
            return false;
        }
        try {
            // getMethod throws when the method does not exist, and the catch below turns that into
            // false. A successful call returns the method's own Boolean result.
            final Method method = bluetoothGatt.getClass().getMethod("refresh");
            if (method != null) {
                return (Boolean) method.invoke(bluetoothGatt);
            }
        }
        catch (Exception ex) {
            this.log.warn("Failed to refresh device cache: {}", ex.getMessage());
        }
        return false;
    }

    /**
     * Removes the wrappers for this exact callback and UUID pair. Local notification delivery is
     * switched off only when no other callback remains on that characteristic.
     */
    public void removeListenerFor(final NotifyCallback notifyCallback, final UUID uuid, final UUID uuid2) {
        if (notifyCallback == null) {
            throw new IllegalArgumentException("callback is null");
        }
        if (uuid == null) {
            throw new IllegalArgumentException("service is null");
        }
        if (uuid2 == null) {
            throw new IllegalArgumentException("characteristic is null");
        }
        final List<FilteredListener> toRemove = new ArrayList<FilteredListener>();
        synchronized (this.listenerLock) {
            int n = 0;
            for (final FilteredListener filteredListener : this.listeners) {
                // Only wrappers for the same service and characteristic count. A different
                // callback on the same pair sets n, which keeps notifications on.
                if (!filteredListener.serviceUuid.equals(uuid) || !filteredListener.characteristicUuid.equals(uuid2)) {
                    continue;
                }
                if (filteredListener.delegate.equals(notifyCallback)) {
                    toRemove.add(filteredListener);
                }
                else {
                    n = 1;
                }
            }
            this.listeners.removeAll(toRemove);
            // Only turn notifications off when no other listener uses this characteristic
            if (n == 0) {
                final BluetoothGatt bluetoothGatt = this.gatt.get();
                if (bluetoothGatt == null) {
                    // Returning here is inside the synchronized block, so the lock is released
                    // normally. The listener removal above has already taken effect.
                    return;
                }
                final BluetoothGattCharacteristic characteristic = this.findCharacteristic(bluetoothGatt, uuid, uuid2);
                if (characteristic != null) {
                    bluetoothGatt.setCharacteristicNotification(characteristic, false);
                }
            }
        }
    }

    /**
     * Asks the device for an MTU of 515 and waits up to 30 seconds for onMtuChanged. On success
     * maxWriteLength becomes the granted MTU minus 3. A missing gatt fails with the same message
     * as a read.
     */
    public ListenableFuture<Void> requestMtu() {
        return this.submit(new Callable<Void>() {
            @Override
            public Void call() throws BleCommunicationException {
                final BluetoothGatt bluetoothGatt = BleCommunication.this.gatt.get();
                if (bluetoothGatt == null) {
                    BleCommunication.this.log.warn("Attempt to read characteristic with no BluetoothGatt.");
                    throw new BleCommunicationException("Read failed", Integer.MIN_VALUE);
                }
                final PendingResult<Void> pending = new PendingResult<>(BleCommunication.this.log, "RequestMtu");
                synchronized (BleCommunication.this.stateLock) {
                    BleCommunication.this.pendingMtu = pending;
                }
                try {
                    BleCommunication.this.retry(new Predicate<Void>() {
                        @Override
                        public boolean apply(@NullableDecl final Void unused) {
                            // The argument is always null and is ignored. Each attempt just
                            // repeats the same MTU request.
                            return bluetoothGatt.requestMtu(515);
                        }
                    }, null, 5, 50L, "RequestMtu");
                    // Timeout throws here, unlike write. The pending slot is cleared in finally so
                    // a late onMtuChanged is ignored.
                    return pending.await(30000L, false);
                }
                finally {
                    synchronized (BleCommunication.this.stateLock) {
                        BleCommunication.this.pendingMtu = null;
                    }
                }
            }
        });
    }

    /**
     * Forwards a change only when both its service and characteristic UUIDs match. This lets a
     * single listener set serve many characteristics.
     */
    public static class FilteredListener implements NotifyCallback
    {
        /**
         * Not final, but only read by the shown code, in forwarding and in the removal matches.
         */
        public NotifyCallback delegate;
        public final UUID serviceUuid;
        public final UUID characteristicUuid;

        public FilteredListener(final NotifyCallback delegate, final UUID serviceUuid, final UUID characteristicUuid) {
            this.delegate = delegate;
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
        }

        @Override
        public void onCharacteristicChanged2(final BleDevice bleDevice, final UUID obj, final UUID obj2, final byte[] array) {
            if (this.serviceUuid.equals(obj) && this.characteristicUuid.equals(obj2)) {
                this.delegate.onCharacteristicChanged2(bleDevice, obj, obj2, array);
            }
        }
    }

    // Result of an operation that completes in a GATT callback
    public static class PendingResult<T>
    {
        /**
         * done, value and failure are only read or written while holding this object's monitor.
         * Whichever of complete() or fail() comes first decides the outcome.
         */
        public BleCommunicationException failure;
        public T value;
        public boolean done;
        public final Logger logger;
        public final String description;

        public PendingResult(final Logger logger, final String description) {
            this.logger = logger;
            this.description = description;
        }

        /**
         * The timeout is measured from the call to await, not from when the GATT call started. If
         * the result came in before await, it returns at once. The boolean picks what a timeout
         * does: true logs and returns null, false throws with code Integer.MIN_VALUE + 2.
         */
        public T await(final long n, final boolean b) throws BleCommunicationException {
            try {
                final long elapsedRealtime = SystemClock.elapsedRealtime();
                synchronized (this) {
                    while (!this.done) {
                        // The remaining time is recomputed after every wake-up, so spurious
                        // wake-ups do not extend the wait. For example, with n=30000 and a wake at
                        // 12000 ms, the next wait is 18000 ms.
                        final long n2 = n - (SystemClock.elapsedRealtime() - elapsedRealtime);
                        if (n2 <= 0L) {
                            break;
                        }
                        this.wait(n2);
                    }
                    if (!this.done) {
                        final String str = this.description + " timed out after " + n + " ms";
                        if (!b) {
                            throw new BleCommunicationException(str, Integer.MIN_VALUE + 2);
                        }
                        this.logger.warn(str);
                        return null;
                    }
                    final BleCommunicationException ex = this.failure;
                    if (ex != null) {
                        // A failure recorded by fail(), such as a GATT error status or a shutdown,
                        // is thrown as-is to the operation's caller.
                        throw ex;
                    }
                    return this.value;
                }
            }
            catch (InterruptedException ex2) {
                // The interrupt comes from shutdownNow(). The flag is restored so the executor
                // thread ends cleanly.
                Thread.currentThread().interrupt();
                throw new BleCommunicationException(this.description + " failed: interrupted");
            }
        }

        /**
         * The first completion wins. Later complete() or fail() calls are ignored, which protects
         * against a callback arriving after a shutdown failure or twice for one operation.
         */
        public void complete(final T value) {
            synchronized (this) {
                if (this.done) {
                    return;
                }
                this.value = value;
                this.done = true;
                this.notifyAll();
            }
        }

        /**
         * Same rule as complete(): it has no effect once a result is set, and notifyAll wakes the
         * thread blocked in await().
         */
        public void fail(final BleCommunicationException failure) {
            synchronized (this) {
                if (this.done) {
                    return;
                }
                this.done = true;
                this.failure = failure;
                this.notifyAll();
            }
        }
    }
}
