/*
 * Manages the whole lifecycle of a BLE link to one device address, with retries. connect()
 * registers a receiver for ACL-connected and bond-state broadcasts, then startConnection builds a
 * SingleShotConnection that reports back through onConnectionAvailable and onConnectionFinished.
 * Those methods update the shared state, notify the registered ConnectionCallbacks and, when
 * auto-reconnect is on, post the next attempt to a main-looper Handler. The state and the current
 * single-shot connection are shared across threads under stateLock. terminate() makes TERMINATED
 * final, unregisters the receiver and ends the current attempt; connect() may be called only once.
 */
package com.garmin.device.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garmin.device.ble.scan.ScannerCompat;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ble2.BleDevice;
import ble2.BleUtils;

/**
 * Class that encapsulates the Bluetooth LE connection lifecycle. This connection class will
 * apply the various workarounds to ensure a stable connection. This class can also be configured
 * for automatic reconnection.
 */
public final class BleConnection implements ConnectionStatusListener {

    /**
     * Checked by the constructor with BluetoothAdapter.checkBluetoothAddress; used both to filter
     * broadcasts and to look up the remote device.
     */
    public final String macAddress;
    public final Context context;
    /**
     * Passed unchanged to every SingleShotConnection this object creates.
     */
    public final boolean autoConnect;
    /**
     * Copy-on-write, so the notify loops can iterate while callbacks are added or removed; adding
     * the same callback twice has no effect.
     */
    public final CopyOnWriteArraySet<ConnectionCallback> callbacks;

    /**
     * Guards state and singleShotConnection; callers copy singleShotConnection under it and then
     * call into the copy outside the lock.
     */
    public final Object stateLock = new byte[0];
    /**
     * Moves NOT_STARTED to CONNECTING in connect(), to CONNECTED when a device is available, back
     * to CONNECTING when an attempt finishes, and never leaves TERMINATED.
     */
    public State state = State.NOT_STARTED;
    public SingleShotConnection singleShotConnection;
    /**
     * False by default, so unless setAutoReconnect(true) is called, the first finished attempt
     * terminates this whole object.
     */
    public final AtomicBoolean autoReconnectEnabled = new AtomicBoolean();

    public final Handler handler;
    public final Logger logger;
    /**
     * Stays true until the first available connection; while true, startConnection calls
     * requestStop on new attempts that allow direct connect.
     */
    public boolean firstConnectPending = true;
    /**
     * Counts consecutive CONNECT_GATT_TIMEOUT exits on attempts where stop was requested; any
     * other exit resets it to 0.
     */
    public int directConnectTimeouts;
    /**
     * Either 0 or 1, which limits the retry after a status 0x85 premature disconnect to one in a
     * row.
     */
    public int reconnect133Attempts;
    public boolean receiverRegistered;

    /**
     * Listens for ACL connection and bond state changes of the device.
     */
    public final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        // Only events whose EXTRA_DEVICE matches macAddress are handled; other actions are
        // ignored.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final BluetoothDevice device = intent.getParcelableExtra(
                BluetoothDevice.EXTRA_DEVICE);

            // ignore events without a device or for another device
            if (device == null || !macAddress.equals(device.getAddress()) ) {
                return;
            }

            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
                handleAclConnected();
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                handleBondStateChanged(intent);
            }
        }

        /**
         * The phone has established an ACL connection with the device. Any active scan of the
         * current connection is terminated.
         */
        public final void handleAclConnected() {
            // The connection is read under the lock but called outside it, so terminateScan never
            // runs while stateLock is held.
            final SingleShotConnection connectionSnapshot;
            synchronized (stateLock) {
                connectionSnapshot = singleShotConnection;
            }

            if (connectionSnapshot != null) {
                connectionSnapshot.terminateScan();
            }
        }

        // A missing extra reads as -1, which matches no bond state, so the event is only logged.
        public final void handleBondStateChanged(Intent intent) {
            final int bondState = intent.getIntExtra(
                BluetoothDevice.EXTRA_BOND_STATE, -1);

            final int previousBondState = intent.getIntExtra(
                BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);

            logger.trace("bond state changed: " + bondStateName(previousBondState) + " -> " + bondStateName(bondState));

            // if the system bonding was removed, stop reconnecting and report the failure
            if (previousBondState == BluetoothDevice.BOND_BONDED
                && bondState == BluetoothDevice.BOND_NONE) {

                // disable auto-reconnect
                setAutoReconnect(false);

                final SingleShotConnection connectionSnapshot;
                synchronized (stateLock) {
                    connectionSnapshot = singleShotConnection;
                }

                if (connectionSnapshot != null) {
                    connectionSnapshot.terminate();
                    notifyConnectFailed(ConnectionFailure.SYSTEM_BONDING_LOST);
                }
            }
        }

        // Used only to make the trace log readable; unknown values keep their number.
        public final String bondStateName(int bondState) {
            switch(bondState) {
                case BluetoothDevice.BOND_NONE:
                    return "BOND_NONE";
                case BluetoothDevice.BOND_BONDED:
                    return "BOND_BONDED";
                case BluetoothDevice.BOND_BONDING:
                    return "BOND_BONDING";
                default:
                    return "unknown bond state: " + bondState;
            }
        }
    };

    /**
     * Attempt to reconnect after a stack 133 disconnection status. Note that only
     * one attempt at reconnect will be performed for non-user initiated disconnects.
     */
    private void reconnectAfter133() {
        // The retry disables direct connect and scanning and passes a 1000 delay. It runs from the
        // handler, so any throwable is logged rather than propagated.
        try {
            startConnection(false, 1000, false);
        } catch (Throwable t) {
            logger.warn("failed automatic reconnect after 133", t);
        }
    }

    /**
     * Attempt to reconnect after temination connection cycle.
     */
    private void reconnectAfterTerminate(boolean allowDirect0, boolean allowScan) {
        // Same 1000 delay, with the direct and scan flags chosen by onConnectionFinished.
        try {
            startConnection(allowDirect0, 1000, allowScan);
        } catch (Throwable t) {
            logger.warn("failed automatic reconnect after terminate", t);
        }
    }

    @Override
    public void onConnectionAvailable(BleDevice bleDevice) {
        // Cleared even when the connection is already terminated, so later attempts no longer
        // request a stop.
        firstConnectPending = false;
        synchronized (stateLock) {
            // a terminated connection stays terminated
            if (state == State.TERMINATED) {
                return;
            }
            state = State.CONNECTED;
        }
        notifyDeviceAvailable(bleDevice);
    }

    @Override
    public void onConnectionFinished(SingleShotConnection.ExitCondition exitCondition, int status) {

        // snapshot of the current connection taken under the lock
        final SingleShotConnection connectionSnapshot;
        final boolean wasTerminated;

        // The connection is copied and the state read in one locked block, so the terminated check
        // and the copy agree.
        synchronized (stateLock) {
            connectionSnapshot = singleShotConnection;
            if (this.state == State.TERMINATED) {
                wasTerminated = true;
            } else {
                state = State.CONNECTING;
                wasTerminated = false;
            }
        }

        // retry once after a premature disconnect with status 133
        if (!wasTerminated
            && exitCondition == SingleShotConnection.ExitCondition.PREMATURE_DISCONNECT
            && status == 0x85
            && reconnect133Attempts == 0) {
            logger.trace("automatic reconnect after 133 disconnect status");
            reconnect133Attempts++;
            handler.post(this::reconnectAfter133);
            return;
        }

        reconnect133Attempts = 0;

        // A DISCONNECTED exit is reported to callbacks even when the connection has already been
        // terminated.
        if (exitCondition == SingleShotConnection.ExitCondition.DISCONNECTED) {
            notifyDisconnected(status);
        }

        // Once terminated, the callbacks are dropped and no reconnect is scheduled.
        if (wasTerminated) {
            callbacks.clear();
            return;
        }

        ConnectionFailure failure = toConnectionFailure(exitCondition);
        if (failure != null) {
            notifyConnectFailed(failure);
        }

        // Without auto-reconnect, any finished attempt ends this connection for good.
        if (!autoReconnectEnabled.get()) {
            logger.info("automatic reconnection disabled, aborting reconnect");
            terminate();
            return;
        }

        boolean allowDirect = true;
        // count consecutive direct connect timeouts
        if (exitCondition == SingleShotConnection.ExitCondition.CONNECT_GATT_TIMEOUT
            && connectionSnapshot.isStopRequested()) {
            if (++directConnectTimeouts >= 3) {
                // too many direct connect timeouts: fall back to auto connection
                allowDirect = false;
                logger.info("too many direct connect timeouts, forcing auto connection");
            }
        } else {
            directConnectTimeouts = 0;
        }

        final boolean allowDirectConnect = allowDirect;
        // After SCAN_FAILED this flag is false; it is passed as allowScan, so the next attempt
        // does not scan.
        final boolean allowAutoConnect = exitCondition != SingleShotConnection.ExitCondition.SCAN_FAILED;
        handler.post(() -> reconnectAfterTerminate(allowDirectConnect, allowAutoConnect));
    }

    /**
     * Throws on any second call, including a call after terminate(), because the state is then no
     * longer NOT_STARTED.
     */
    public void connect() {
        synchronized (stateLock) {
            if (state != State.NOT_STARTED) {
                throw new IllegalStateException("connect can only be called once");
            }
            state = State.CONNECTING;
        }

        final IntentFilter registerFilter = new IntentFilter();
        registerFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        registerFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // The receiver is registered before the first attempt starts, so ACL and bond events
        // during that attempt reach it.
        context.registerReceiver(bluetoothReceiver, registerFilter);
        receiverRegistered = true;

        // The first attempt allows direct connect and scanning and starts with no delay.
        startConnection(true, 0, true);
    }

    /**
     * Main connection creation and establishing method. This will create a
     * single shot connection and attempt to connect to the device. It is called by
     * {@link #connect()} and by the automatic reconnects.
     *
     * The connection is terminated if Bluetooth access throws a SecurityException.
     */
    public final void startConnection(boolean allowDirect0, long proxyConnectDelay, boolean allowScan) {
        // Reads the adapter and device state to choose the scan and direct-connect options, then
        // creates and starts a new single-shot attempt. A disabled or missing adapter leaves the
        // device null and creates no scanner.
        try {
            BluetoothLeScanner scanner = null;

            BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

            boolean alreadyConnected = false;
            BluetoothDevice device = null;
            BluetoothAdapter adapter = null;

            if (bluetoothManager != null) {
                adapter = bluetoothManager.getAdapter();
                if (adapter != null && adapter.isEnabled()) {
                    device = adapter.getRemoteDevice(macAddress);

                    // a GATT connection may already exist from another app
                    if (bluetoothManager.getConnectionState(device, BluetoothProfile.GATT) != 0) {
                        alreadyConnected = true;
                        logger.trace("device already connected to another app, skip scanning");
                    }

                    else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        logger.trace("device already bonded but not connected. skip direct connection");
                        allowDirect0 = false;
                    }
                }
            }

            // A scanner is passed only when scanning is allowed, there is no existing link, the
            // adapter is enabled and ScannerCompat agrees; otherwise it is null.
            if (allowScan && !alreadyConnected && adapter != null && adapter.isEnabled()) {
                ScannerCompat scannerCompat = new ScannerCompat(context, device, logger, true);
                if (scannerCompat.shouldScan()) {
                    scanner = adapter.getBluetoothLeScanner();
                }
            }

            final SingleShotConnection newConnection = new SingleShotConnection(
                context, macAddress, scanner, autoConnect, this);

            // A terminate() that runs while the attempt is being built wins: the new connection is
            // dropped and never started.
            synchronized (stateLock) {
                // a terminated connection stays terminated
                if (state == State.TERMINATED) {
                    return;
                }
                singleShotConnection = newConnection;
            }

            // Only with direct connect allowed, and only while the first connect is still pending
            // or a link already exists.
            if (allowDirect0
                && (firstConnectPending || alreadyConnected)) {
                newConnection.requestStop();
            }

            newConnection.connect(proxyConnectDelay);
        } catch (SecurityException e) {
            // Bluetooth access was denied
            logger.warn("Terminate connection. Unable to access Bluetooth: " + e.getMessage());
            // A SecurityException from any Bluetooth call above ends this connection permanently.
            terminate();
        }
    }

    /**
     * Maps each exit condition to the failure reported to callbacks; null means the exit is not
     * reported. An unlisted condition throws, which propagates out of onConnectionFinished.
     */
    public final ConnectionFailure toConnectionFailure(SingleShotConnection.ExitCondition exitCondition) {
        switch(exitCondition) {
            case MANUAL_TERMINATION:
            case DISCONNECTED:
            case MANUAL_SCAN_TERMINATION:
                // these exits are not reported as connection failures
                return null;
            case BLUETOOTH_UNAVAILABLE:
                return ConnectionFailure.BLUETOOTH_UNAVAILABLE;
            case SCAN_FAILED:
                return ConnectionFailure.SCAN_FAILED;
            case SCAN_TIMEOUT:
                return ConnectionFailure.SCAN_TIMEOUT;
            case NULL_GATT_HANDLE:
            case CONNECT_GATT_NPE:
                return ConnectionFailure.NULL_GATT_HANDLE;
            case CONNECT_GATT_TIMEOUT:
                return ConnectionFailure.CONNECT_GATT_TIMEOUT;
            case BAD_CONNECT_STATUS:
                return ConnectionFailure.CONNECT_GATT_FAILURE;
            case CREATE_BOND_NOT_FINISHED:
            case CREATE_BOND_TIMEOUT:
                return ConnectionFailure.AUTHENTICATION;
            case CREATE_BOND_FAILURE:
                return ConnectionFailure.CREATE_BOND_FAILURE;
            case NO_SERVICES:
            case BAD_DISCOVER_SERVICES_STATUS:
            case DISCOVER_SERVICES_FAILURE:
                return ConnectionFailure.DISCOVER_SERVICE_FAILURE;
            case DISCOVER_SERVICES_TIMEOUT:
                return ConnectionFailure.DISCOVER_SERVICE_TIMEOUT;
            case PREMATURE_DISCONNECT:
                return ConnectionFailure.PREMATURE_DISCONNECT;
            default:
                throw new IllegalStateException("unhandled exitCondition type: " + exitCondition);
        }
    }

    /**
     * Read under the lock so callers see the value last written by another thread.
     */
    public State getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    /**
     * Each callback runs in its own try block, so one that throws does not stop the rest from
     * being notified.
     */
    public final void notifyDeviceAvailable(BleDevice bleDevice) {
        for (ConnectionCallback callback: callbacks) {
            try {
                callback.onDeviceAvailable(this, bleDevice);
            } catch (Exception e) {
                logger.warn("notifying callback of 'notifyDeviceAvailable'", e);
            }
        }
    }

    /**
     * The failure is logged at error level before any callback runs.
     */
    public final void notifyConnectFailed(ConnectionFailure failure) {
        logger.error("Device connection failed: {}", failure.name());
        for (ConnectionCallback callback: callbacks) {
            try {
                callback.onConnectFailed(this, failure);
            } catch (Exception e) {
                logger.warn("notifying callback of 'notifyDeviceConnectFailed'", e);
            }
        }
    }

    public final void notifyDisconnected(int status) {
        for (ConnectionCallback callback: callbacks) {
            try {
                callback.onDisconnected(this, status);
            } catch (Exception e) {
                logger.warn("notifying callback of 'notifyDeviceDisconnected'", e);
            }
        }
    }

    /**
     * False when there is no current attempt; otherwise the result of refreshGatt on that attempt.
     */
    public boolean isConnected() {
        // snapshot of the current connection taken under the lock
        SingleShotConnection singleShotConnectionSnapshot;
        synchronized (stateLock) {
            singleShotConnectionSnapshot = singleShotConnection;
        }

        return singleShotConnectionSnapshot != null && singleShotConnectionSnapshot.refreshGatt();
    }

    /**
     * Ends only the current attempt and leaves the state as it is; onConnectionFinished then
     * decides whether to reconnect.
     */
    public void disconnect() {
        // snapshot of the current connection taken under the lock
        final SingleShotConnection singleShotConnectionSnapshot;
        synchronized (stateLock) {
            singleShotConnectionSnapshot = singleShotConnection;
        }

        if (singleShotConnectionSnapshot != null) {
            singleShotConnectionSnapshot.terminate();
        }
    }

    /**
     * Safe to call twice: the second call returns at the TERMINATED check. The receiver is
     * unregistered and the attempt ended outside the lock.
     */
    public void terminate() {
        final SingleShotConnection singleShotConnectionSnapshot;
        synchronized (stateLock) {
            if (state == State.TERMINATED) {
                return;
            }
            state = State.TERMINATED;
            singleShotConnectionSnapshot = singleShotConnection;
            singleShotConnection = null;
        }
        if (receiverRegistered) {
            context.unregisterReceiver(bluetoothReceiver);
            receiverRegistered = false;
        }
        if (singleShotConnectionSnapshot != null) {
            singleShotConnectionSnapshot.terminate();
        }
    }

    /**
     * Rejects a null context and an empty or malformed address with IllegalArgumentException, and
     * stores the application context rather than the one given.
     */
    public BleConnection(final Context context,
                         final String macAddress,
                         final boolean autoConnect) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (TextUtils.isEmpty(macAddress) || !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            throw new IllegalArgumentException("macAddress is invalid");
        }

        this.logger =
            LoggerFactory.getLogger(BleUtils.formatLog("BleConnection", this, macAddress));
        this.context = context.getApplicationContext();
        this.macAddress = macAddress;
        this.autoConnect = autoConnect;
        this.callbacks = new CopyOnWriteArraySet<>();
        // reconnect attempts are posted to the main looper
        this.handler = new Handler(Looper.getMainLooper(), null);
    }

    /**
     * Null callbacks are ignored.
     */
    public void addCallback(final ConnectionCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Null is ignored; removing an unknown callback has no effect.
     */
    public void removeCallback(final ConnectionCallback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    /**
     * Read by onConnectionFinished each time an attempt ends, so the change applies from the next
     * finish on.
     */
    public void setAutoReconnect(final boolean autoReconnect) {
        this.autoReconnectEnabled.set(autoReconnect);
    }

    public enum State {
        NOT_STARTED, CONNECTING, CONNECTED, TERMINATED
    }

    /**
     * Exceptions thrown from these methods are caught and logged by the notify methods.
     */
    public interface ConnectionCallback {
        void onDeviceAvailable(BleConnection connection, BleDevice bleDevice);
        void onConnectFailed(BleConnection connection, ConnectionFailure connectionFailure);

        /**
         *
         * @param status Disconnection reason
         */
        void onDisconnected(BleConnection connection, int status);
    }
}
