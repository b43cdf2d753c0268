/*
 * Runs one attempt to connect to a BLE device at a fixed MAC address as a state machine whose
 * transitions all happen on the main looper. Public calls, GATT callbacks, broadcast receivers and
 * scan callbacks never change state directly; they post Messages to the handler. handleMessage
 * sorts each message by kind, turns timeouts, disconnects, terminate and exit requests into a
 * target-state message, and applyTransition moves to that state and runs its entry action. Entry
 * actions start the next Bluetooth step and schedule its timeout. Every path ends in FINISHED,
 * which releases the scanner, receivers and GATT handle and reports the exit condition and status
 * to the listener.
 */
package com.garmin.device.ble;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import ble2.BleCommunication;
import ble2.BleUtils;
import ble2.HciErrors;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.AsyncFunction;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Procedure for establishing a BLE connection to a device and checking that it offers GATT services.
 * 
 * In terms of Bluetooth LE state, the procedure executed is:
 * <ol>
 * <li>if scanner is provided: BluetoothLeScanner.startScan
 * <li>BluetoothDevice.connectGatt
 * <li>if waiting for bond and not already bonded: BluetoothDevice.createBond
 * <li>BluetoothGatt.discoverServices
 * <li>if device advertises "Service Changed" characteristic: enable its notifications
 * </ol>
 */
@SuppressLint("MissingPermission")
public final class SingleShotConnection implements Handler.Callback {

    /**
     * These are the standard Generic Attribute service and its Service Changed characteristic.
     * becomeAvailable subscribes to the characteristic only when the device lists it under that
     * service.
     */
    public static final UUID GATT_SERVICE_UUID = UUID.fromString("00001801-0000-1000-8000-00805F9B34FB");
    public static final UUID SERVICE_CHANGED_UUID = UUID.fromString("00002A05-0000-1000-8000-00805F9B34FB");

    /**
     * This action and extra are carried by the PendingIntent that delivers scan results on Android
     * 8+. ScanResultReceiver is registered for this action only.
     */
    private static final String ACTION_SCAN_RESULT = "com.garmin.device.ble.SingleShotConnection.SCAN_RESULT";
    private static final String EXTRA_MAC_ADDRESS = "com.garmin.device.ble.SingleShotConnection.MAC_ADDRESS";

    /**
     * Wait this long for a scan to discover the device.
     */
    public static final long scanTimeoutMillis = TimeUnit.MINUTES.toMillis(5);

    /**
     * For an exit request, arg1 holds the ordinal of the state the exit applies to and obj holds
     * the ExitCondition. Every MSG_KIND value is 1000 or above, so none can clash with the state
     * ordinals 0 to 7 that handleMessage treats as transitions.
     */
    private static final int MSG_KIND_STATE_EXIT = 1002;

    /**
     * Time out waiting for another app to bond (pair) with the device.
     */
    private static final int MSG_KIND_BOND_TIMEOUT = 1006;

    /**
     * A disconnect message carries the GATT status in arg1. A terminate message carries nothing.
     */
    private static final int MSG_KIND_DISCONNECT = 1000;
    private static final int MSG_KIND_TERMINATE = 1001;

    /**
     * Timeout kinds are BASE plus index times MULTIPLIER, which gives 1003 for the scan, 1004 for
     * connectGatt and 1005 for service discovery. The bond timeout, 1006, sits just after them.
     */
    private static final int MSG_KIND_TIMEOUT_MULTIPLIER = 1;
    private static final int MSG_KIND_TIMEOUT_BASE = 1003;

    /**
     * States of a connection. A state may only be entered from one of its listed previous states; FINISHED may be
     * entered from any state but itself.
     */
    public enum State {
        /**
         * The previous set holds only null, so NOT_STARTED can be entered only from a null state.
         * The constructor assigns it directly, and no transition ever re-enters it.
         */
        NOT_STARTED(new State[] { null }),
        SCANNING(NOT_STARTED),
        CONNECTING_GATT(NOT_STARTED, SCANNING),
        WAITING_FOR_BOND(CONNECTING_GATT),
        DISCOVERING_SERVICES(CONNECTING_GATT, WAITING_FOR_BOND),
        AVAILABLE(DISCOVERING_SERVICES),
        DISCONNECTING(WAITING_FOR_BOND, DISCOVERING_SERVICES, AVAILABLE),
        /**
         * FINISHED overrides canTransitionFrom, so a second finish request is logged and ignored
         * rather than reporting to the listener twice.
         */
        FINISHED(new State[] { null }) {

            @Override
            public boolean canTransitionFrom(State from) {
                return from != FINISHED;
            }
        };

        /**
         * Returns null for any value outside 0..length-1. applyTransition depends on this to
         * reject message kinds such as 1000, which are not states.
         */
        public static State fromOrdinal(int ordinal) {
            State[] values = values();
            return (ordinal >= 0 && ordinal < values.length) ? values[ordinal] : null;
        }

        private final Set<State> mPrevious;

        /**
         * The varargs list becomes an unmodifiable set. With the { null } form, the set holds one
         * null element and is not empty.
         */
        State(State... previousStates) {
            mPrevious = Collections.unmodifiableSet((previousStates == null) ? Collections.<State> emptySet()
                    : new HashSet<>(Arrays.asList(previousStates)));
        }

        public boolean canTransitionFrom(State from) {
            return mPrevious.contains(from);
        }

        public Message emptyMessage() {
            return obtainMessage(null, 0);
        }

        public Message messageWithPayload(Object payload) {
            return obtainMessage(payload, 0);
        }

        public Message messageWithFlag(Object payload, boolean flag) {
            return obtainMessage(payload, (flag) ? 1 : 0);
        }

        /**
         * Messages built here use the state's ordinal as what, so handleMessage's default branch
         * sends them straight to applyTransition. obj is the entry action's argument: a device, an
         * ExitCondition or nothing. arg1 is either a flag or a status.
         */
        public Message obtainMessage(Object payload, int arg1) {
            Message message = Message.obtain();
            message.what = ordinal();
            message.obj = payload;
            message.arg1 = arg1;
            return message;
        }
    }

    /**
     * Created in the constructor with ConnectionGattCallback as its callback. connectGatt2
     * attaches the real GATT handle, and finish closes it.
     */
    public final BleCommunication gattClient;
    public final BluetoothLeScanner scanner;
    /**
     * Null unless requested in the constructor. Whether it exists also decides if a connected but
     * unbonded device goes to WAITING_FOR_BOND or straight to service discovery.
     */
    public final BondStateReceiver bondStateReceiver;

    /**
     * Read only when connect builds a CONNECTING_GATT message without a scanner, where it becomes
     * the directConnection flag.
     */
    public boolean stopRequested;

    /**
     * Used to ensure functions that access state run on a single thread (the main looper).
     */
    public final Handler handler;
    public final ConnectionStatusListener connectionStatusListener;
    public final Logger logger;
    /**
     * The application context is used so that the receivers registered in connect and startScan2
     * are not tied to the caller's context.
     */
    public final Context appContext;
    public final String macAddress;

    /**
     * Finished message stored while disconnecting; it is sent when the device reports the disconnect.
     */
    public final AtomicReference<Message> finishedMessage = new AtomicReference<>();

    /**
     * A transition needs to check {@link State#canTransitionFrom(State)} and store the new {@link State} atomically.
     */
    public final Object stateLock = new byte[0];

    // guarded by stateLock
    public State state;

    /**
     * stopScan sets scanCallback and scanIntent back to null. ScanResultReceiver treats a null
     * scanCallback as a sign that scanning is over and drops late broadcasts.
     */
    public ScanCallback scanCallback;
    public PendingIntent scanIntent;
    public ScanResultReceiver scanResultReceiver;

    /**
     * Checks the arguments and leaves the object in NOT_STARTED. Nothing touches Bluetooth until
     * connect is called. The handler is bound to the main looper, so every message handled here
     * runs on that thread, no matter which thread posted it.
     */
    public SingleShotConnection(Context context, String macAddress, BluetoothLeScanner scanner,
            boolean registerBondStateReceiver, ConnectionStatusListener connectionStatusListener) {

        if (context == null) {
            throw new IllegalArgumentException("context is null");
        } else if (TextUtils.isEmpty(macAddress) || !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            throw new IllegalArgumentException("macAddress is invalid");
        } else if (connectionStatusListener == null) {
            throw new IllegalArgumentException("connectionStatusListener is null");
        }

        state = State.NOT_STARTED;

        this.macAddress = macAddress;
        this.scanner = scanner;

        gattClient = new BleCommunication(macAddress, new ConnectionGattCallback());

        this.connectionStatusListener = connectionStatusListener;
        logger = LoggerFactory.getLogger(BleUtils.formatLog("SingleShotConnection", this, macAddress));

        appContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper(), this);

        bondStateReceiver = (registerBondStateReceiver) ? new BondStateReceiver() : null;
    }

    /**
     * Statuses inside the HciErrors.messages range use that table. Anything else falls back to the
     * switch and then to "Unknown", and the number is always added after the label. For example,
     * -1 is below the table, matches no case, and gives "Unknown (-1)".
     */
    public static String formatStatus(int status) {
        String statusString;
        if (status >= 0 && status < HciErrors.messages.length) {
            statusString = HciErrors.messages[status];
        } else {
            switch (status) {
            case 128:
                statusString = "No Resources";
                break;
            case 129:
                statusString = "Internal Error";
                break;
            case 130:
                statusString = "Wrong State";
                break;
            case 131:
                statusString = "DB Full";
                break;
            case 132:
                statusString = "Busy";
                break;
            case 133:
                statusString = "Error";
                break;
            case 135:
                statusString = "Illegal Parameter";
                break;
            case 137:
                statusString = "Auth Fail";
                break;
            default:
                statusString = "Unknown";
                break;
            }
        }

        return statusString + " (" + status + ")";
    }

    /**
     * Stops scanning the same way startScan2 started it: through the PendingIntent on Android 8+
     * when one exists, otherwise through the callback. The stack call is skipped when there is no
     * scanner or the adapter is off, and exceptions from the stack are only logged. The two fields
     * are cleared in every case, and finish relies on that.
     */
    public final void stopScan() {
        if (scanner != null && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && scanIntent != null) {
                    scanner.stopScan(scanIntent);
                } else if (scanCallback != null) {
                    scanner.stopScan(scanCallback);
                }
            } catch (NullPointerException ex) {
                logger.warn("suppressing NPE from Android stack", ex);
            } catch (Exception ex) {
                logger.warn("suppressing exception from Android stack", ex);
            }
        }

        scanIntent = null;
        scanCallback = null;
    }

    /**
     * Goes to the front of the queue so that it overtakes pending scan, connect or timeout
     * messages. handleTerminate then picks DISCONNECTING or FINISHED based on the state when it
     * runs.
     */
    public void terminate() {
        logger.info("connection terminated");
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG_KIND_TERMINATE));
    }

    /**
     * The state is recorded now and checked later. If the connection has left that state before
     * the message runs, handleExitRequest drops the request.
     */
    public final void postStateExit(State state, ExitCondition exitCondition) {
        Message message = handler.obtainMessage(MSG_KIND_STATE_EXIT, state.ordinal(), 0, exitCondition);
        handler.sendMessage(message);
    }

    /**
     * This method double-dispatches, where the first dispatch is by message kind and second dispatch is by state. In
     * most cases, a message is generated, which gets dispatched a second time.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Reads the state once under the lock. Each handler works from this snapshot, and
        // applyTransition checks it again when it takes the lock.
        Message nextMsg;
        State curState;

        synchronized (stateLock) {
            curState = state;
        }

        switch (msg.what) {
        case MSG_KIND_BOND_TIMEOUT:
        case MSG_KIND_TIMEOUT_BASE:
        case MSG_KIND_TIMEOUT_BASE + 1 * MSG_KIND_TIMEOUT_MULTIPLIER:
        case MSG_KIND_TIMEOUT_BASE + 2 * MSG_KIND_TIMEOUT_MULTIPLIER:
            nextMsg = handleTimeout(curState, msg.what);
            break;
        case MSG_KIND_DISCONNECT:
            nextMsg = handleDisconnect(curState, msg);
            break;
        case MSG_KIND_TERMINATE:
            nextMsg = handleTerminate(curState);
            break;
        case MSG_KIND_STATE_EXIT:
            nextMsg = handleExitRequest(curState, msg);
            break;
        default:
            nextMsg = msg;
            break;
        }

        // A null next message means there is nothing to do and the message counts as handled. A
        // message that names no known kind or state makes applyTransition return false.
        return nextMsg == null || applyTransition(nextMsg);
    }

    /**
     * Moves to the {@link State} whose ordinal is the message's what and runs that state's entry action.
     * 
     * @param nextMessage message that we want to transition to
     * @return false if the message names no state, true otherwise
     */
    public final boolean applyTransition(Message nextMessage) {
        State nextState = State.fromOrdinal(nextMessage.what);

        if (nextState == null) {
            return false;
        }

        // The check and the assignment are done together under stateLock. A transition the table
        // does not allow, such as AVAILABLE after a late bond broadcast, is dropped but still
        // reported as handled.
        synchronized (stateLock) {
            if (!nextState.canTransitionFrom(state)) {
                logger.warn("ignoring transition {} to {}", state, nextState);
                return true;
            }

            logger.trace("transition {} to {}", state, nextState);
            state = nextState;
        }

        // The entry action runs after the lock is released, with the new state already stored. Any
        // message the action posts will therefore see the state it just entered.
        switch (nextState) {
        case CONNECTING_GATT:
            connectGatt2((BluetoothDevice) nextMessage.obj, nextMessage.arg1 != 0);
            break;
        case SCANNING:
            startScan2();
            break;
        case WAITING_FOR_BOND:
            createBond((BluetoothDevice) nextMessage.obj);
            break;
        case DISCOVERING_SERVICES:
            discoverServices();
            break;
        case DISCONNECTING:
            disconnect((ExitCondition) nextMessage.obj, nextMessage.arg1);
            break;
        case FINISHED:
            finish((ExitCondition) nextMessage.obj, nextMessage.arg1);
            break;
        case AVAILABLE:
            becomeAvailable();
            break;
        default:
            throw new IllegalStateException("Invalid transition to " + nextState);
        }

        return true;
    }

    /**
     * Finishes with the stored finished message if disconnecting was requested, else with a condition that depends on
     * the current state.
     */
    public final Message handleDisconnect(final State curState, Message curMsg) {
        Message retMsg;
        Message finishedMsg = finishedMessage.get();
        // A stored message means disconnect() asked for this disconnect. The connection then
        // finishes with the condition given there instead of one based on the state. For example,
        // a discovery timeout stores FINISHED with DISCOVER_SERVICES_TIMEOUT, and the device's
        // disconnect callback finishes with that condition.
        if (finishedMsg != null) {
            retMsg = finishedMsg;
        } else {
            final ExitCondition exitCondition;
            // With no stored request, the disconnect came from the device. From AVAILABLE it
            // counts as DISCONNECTED, while waiting for a bond it counts as
            // CREATE_BOND_NOT_FINISHED, and any other state counts as PREMATURE_DISCONNECT. The
            // GATT status goes into arg1.
            switch (curState) {
            case AVAILABLE:
                exitCondition = ExitCondition.DISCONNECTED;
                break;
            case WAITING_FOR_BOND:
                exitCondition = ExitCondition.CREATE_BOND_NOT_FINISHED;
                break;
            default:
                exitCondition = ExitCondition.PREMATURE_DISCONNECT;
                break;
            }
            retMsg = State.FINISHED.obtainMessage(exitCondition, curMsg.arg1);
        }

        return retMsg;
    }

    public final Message handleTerminate(State curState) {
        final Message nextMsg;

        // In DISCONNECTING, a disconnect is already in progress and its stored message will finish
        // the connection, so terminate adds nothing.
        if (curState == State.DISCONNECTING) {
            nextMsg = null;
        } else {
            final State nextState;
            ExitCondition exitCondition = ExitCondition.MANUAL_TERMINATION;

            // States that hold a GATT connection (WAITING_FOR_BOND, DISCOVERING_SERVICES,
            // AVAILABLE) disconnect first. NOT_STARTED, SCANNING and CONNECTING_GATT finish at
            // once. From FINISHED, the FINISHED message built here is later ignored by
            // applyTransition.
            if (!State.DISCONNECTING.canTransitionFrom(curState)) {
                nextState = State.FINISHED;
            } else {
                nextState = State.DISCONNECTING;
                if (curState == State.AVAILABLE) {
                    exitCondition = ExitCondition.DISCONNECTED;
                }
            }
            nextMsg = nextState.messageWithPayload(exitCondition);
        }

        return nextMsg;
    }

    /* Finishes the connection if it is still in the state whose ordinal is arg1. */
    public final Message handleExitRequest(final State curState, Message curMsg) {
        final Message nextMsg;

        // Example: terminateScan posts arg1 = SCANNING. If onScanResult has already moved the
        // connection to CONNECTING_GATT, the two states differ and the request is dropped.
        if (curState == State.fromOrdinal(curMsg.arg1)) {
            nextMsg = State.FINISHED.messageWithPayload(curMsg.obj);
        } else {
            nextMsg = null;
        }

        return nextMsg;
    }

    /**
     * Maps each timeout kind to the one state it applies to, and returns a transition only if the
     * connection is still in that state. A timeout that fires after its step finished is therefore
     * harmless. The state is never null, so an unlisted kind has transitionFrom null and returns
     * null.
     */
    public final Message handleTimeout(State curState, int messageKind) {
        Message retMsg;

        final State transitionFrom;
        final State transitionTo;
        final ExitCondition exitCondition;
        switch (messageKind) {
        case MSG_KIND_TIMEOUT_BASE + 0 * MSG_KIND_TIMEOUT_MULTIPLIER:
            transitionFrom = State.SCANNING;
            transitionTo = State.FINISHED;
            exitCondition = ExitCondition.SCAN_TIMEOUT;
            break;
        case MSG_KIND_TIMEOUT_BASE + 1 * MSG_KIND_TIMEOUT_MULTIPLIER:
            transitionFrom = State.CONNECTING_GATT;
            transitionTo = State.FINISHED;
            exitCondition = ExitCondition.CONNECT_GATT_TIMEOUT;
            break;
        case MSG_KIND_TIMEOUT_BASE + 2 * MSG_KIND_TIMEOUT_MULTIPLIER:
            transitionFrom = State.DISCOVERING_SERVICES;
            // Discovery and bond timeouts happen while a GATT link is up, so they go through
            // DISCONNECTING. Scan and connect timeouts finish directly.
            transitionTo = State.DISCONNECTING;
            exitCondition = ExitCondition.DISCOVER_SERVICES_TIMEOUT;
            break;
        case MSG_KIND_BOND_TIMEOUT:
            transitionFrom = State.WAITING_FOR_BOND;
            transitionTo = State.DISCONNECTING;
            exitCondition = ExitCondition.CREATE_BOND_TIMEOUT;
            break;
        default:
            transitionFrom = null;
            transitionTo = null;
            exitCondition = null;
            break;
        }

        if (curState == transitionFrom) {
            retMsg = transitionTo.messageWithPayload(exitCondition);
        } else {
            retMsg = null;
        }

        return retMsg;
    }

    /**
     * The delay is applied to the first transition message. The state stays NOT_STARTED until that
     * message runs, so pending SCANNING and CONNECTING_GATT messages are also checked to reject a
     * second connect call during the delay.
     */
    public void connect(long delay) {
        if (delay < 0) {
            throw new IllegalArgumentException("delay is negative");
        } else if (getState() != State.NOT_STARTED || handler.hasMessages(State.SCANNING.ordinal())
                || handler.hasMessages(State.CONNECTING_GATT.ordinal())) {
            throw new IllegalStateException("Connection is already started");
        }

        logger.info("connection requested");

        // The receiver is registered before the adapter check. On the BLUETOOTH_UNAVAILABLE path,
        // finish is what unregisters it.
        if (bondStateReceiver != null) {
            IntentFilter bondFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            appContext.registerReceiver(bondStateReceiver, bondFilter);
        }

        // Fail fast if Bluetooth adapter can't be instantiated.
        final BluetoothAdapter adapter = BleUtils.getAdapter(appContext);
        if (adapter == null || !adapter.isEnabled()) {
            logger.error("connection failed, no BluetoothAdapter available");
            handler.sendMessage(State.FINISHED.messageWithPayload(ExitCondition.BLUETOOTH_UNAVAILABLE));
            return;
        }

        final Message nextMessage;
        // With a scanner, the device is found by scanning first. Without one, the device is taken
        // from the adapter by address and connected right away, using stopRequested as the
        // direct-connection flag.
        if (scanner != null) {
            nextMessage = State.SCANNING.emptyMessage();
        } else {
            final BluetoothDevice device = adapter.getRemoteDevice(macAddress);
            nextMessage = State.CONNECTING_GATT.messageWithFlag(device, stopRequested);
        }
        handler.sendMessageDelayed(nextMessage, delay);
    }

    public final State getState() {
        final State state;
        synchronized (stateLock) {
            state = this.state;
        }
        return state;
    }

    @SuppressLint("ObsoleteSdkInt")
    public final void connectGatt2(final BluetoothDevice device, final boolean directConnection) {
        final BluetoothGatt gattHandle;
        try {
            // autoConnect is used unless a direct connection was asked for
            gattHandle = device.connectGatt(appContext, !directConnection, gattClient,
                    BluetoothDevice.TRANSPORT_LE);
        } catch (NullPointerException ex) {
            logger.error("connectGatt() threw NullPointerException", ex);
            handler.sendMessage(State.FINISHED.messageWithPayload(ExitCondition.CONNECT_GATT_NPE));
            return;
        }

        if (gattHandle == null) {
            logger.error("connectGatt() received null GATT handle");
            handler.sendMessage(State.FINISHED.messageWithPayload(ExitCondition.NULL_GATT_HANDLE));
            return;
        }

        gattClient.attachGatt(gattHandle);

        // A direct connection gets 30 s. An autoConnect connection, which can wait longer for the
        // device to be in range, gets 90 s.
        long delay = (directConnection) ? 30000 : 90000;
        handler.sendEmptyMessageDelayed(MSG_KIND_TIMEOUT_BASE + 1 * MSG_KIND_TIMEOUT_MULTIPLIER, delay);
    }

    /**
     * Runs on entering AVAILABLE. It enables Service Changed notifications if the device has that
     * characteristic, then requests the MTU, then tells the listener.
     */
    public final void becomeAvailable() {
        final ListenableFuture<Void> serviceChannelFuture;
        if (gattClient.getCharacteristics(GATT_SERVICE_UUID).contains(SERVICE_CHANGED_UUID)) {
            logger.info("subscribing to service changed characteristic");
            serviceChannelFuture = gattClient.setNotificationEnabled(GATT_SERVICE_UUID, SERVICE_CHANGED_UUID, true);
        } else {
            serviceChannelFuture = Futures.immediateFuture((Void) null);
        }
        Futures.transformAsync(serviceChannelFuture, new AsyncFunction<Void, Void>() {

            @Override
            public ListenableFuture<Void> apply(Void input) {
                return gattClient.requestMtu();
            }
        }, MoreExecutors.directExecutor()).addListener(new Runnable() {

            @Override
            public void run() {
                logger.info("services discovered, device available");
                connectionStatusListener.onConnectionAvailable(gattClient);
            }
        }, MoreExecutors.directExecutor());
    }

    /**
     * Stores the FINISHED message for handleDisconnect and asks the device to disconnect. A copy
     * is also queued as a fallback in case the disconnect callback never comes. Whichever arrives
     * first finishes the connection, and finish then removes the other from the queue.
     */
    public final void disconnect(ExitCondition exitCondition, int exitArg1) {
        final Message finishedMsgCopy = new Message();
        final Message finishedMsg = State.FINISHED.obtainMessage(exitCondition, exitArg1);
        this.finishedMessage.set(finishedMsg);
        gattClient.disconnect();
        // The stored message may still be returned on disconnect, so a copy is sent here
        finishedMsgCopy.copyFrom(finishedMsg);
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With the adapter off or missing, the copy is sent at once. Otherwise the device gets
        // 1500 ms to report the disconnect first.
        if (adapter == null || !adapter.isEnabled()) {
            this.handler.sendMessage(finishedMsgCopy);
        } else {
            this.handler.sendMessageDelayed(finishedMsgCopy, 1500);
        }
    }

    /**
     * A discovery that starts gets 15 s before the timeout moves the connection to DISCONNECTING.
     * A discovery that cannot start disconnects at once with DISCOVER_SERVICES_FAILURE.
     */
    public final void discoverServices() {
        if (gattClient.discoverServices()) {
            handler.sendEmptyMessageDelayed(MSG_KIND_TIMEOUT_BASE + 2 * MSG_KIND_TIMEOUT_MULTIPLIER, 15000);
        } else {
            handler.sendMessage(State.DISCONNECTING.messageWithPayload(ExitCondition.DISCOVER_SERVICES_FAILURE));
        }
    }

    @SuppressLint({ "ObsoleteSdkInt", "WrongConstant" })
    public final void startScan2() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        long timeoutMillis = scanTimeoutMillis;
        int builtMode = ScanSettings.SCAN_MODE_LOW_POWER;
        // For the first 120 s after boot on Android 8+, the scan uses balanced mode with a 90 s
        // timeout. Otherwise it uses low-power mode with the 5-minute scanTimeoutMillis. For
        // example, an elapsedRealtime of 60000 selects balanced mode and 90000 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && SystemClock.elapsedRealtime() < 120000) {
            builtMode = ScanSettings.SCAN_MODE_BALANCED;
            timeoutMillis = 90000;
            logger.info("startScan after phone restart on Android 8+");
        }

        builder.setScanMode(builtMode);
        builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);

        // The same callback serves both ways of scanning. Below Android 8 the scanner calls it
        // directly. On Android 8+, ScanResultReceiver forwards the PendingIntent broadcasts to it.
        scanCallback = new ScanCallback() {

            @Override
            public void onScanFailed(int errorCode) {
                // Stops the scan and finishes with SCAN_FAILED, passing the platform error code as
                // the status.
                stopScan();
                handler.sendMessage(State.FINISHED.obtainMessage(ExitCondition.SCAN_FAILED, errorCode));
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                logger.info(String.format("device found, name: %s address: %s", result.getDevice().getName(),
                                          result.getDevice().getAddress()));

                // No ScanFilter is set, so results for other devices arrive too. They are logged
                // above but only an address match ends the scan.
                if (macAddress.equals(result.getDevice().getAddress())) {
                    logger.debug("device found using scan method");
                    stopScan();

                    // Cancels the scan timeout before requesting the connection, so it cannot
                    // finish the connection in CONNECTING_GATT. A device found by scanning is
                    // always connected directly.
                    handler.removeMessages(MSG_KIND_TIMEOUT_BASE + 0 * MSG_KIND_TIMEOUT_MULTIPLIER);
                    handler.sendMessage(State.CONNECTING_GATT.messageWithFlag(result.getDevice(), true));
                }
            }
        };

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                scanResultReceiver = new ScanResultReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_SCAN_RESULT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    appContext.registerReceiver(scanResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    appContext.registerReceiver(scanResultReceiver, filter);
                }

                Intent intent = new Intent();
                intent.setAction(ACTION_SCAN_RESULT);
                intent.setPackage(appContext.getPackageName());
                intent.putExtra(EXTRA_MAC_ADDRESS, macAddress);

                int flags;
                // On Android 12+ the PendingIntent has to be mutable so the system can add the
                // scan-result extras. FLAG_UPDATE_CURRENT makes the extras of a matching existing
                // intent be replaced.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flags = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                } else {
                    flags = PendingIntent.FLAG_UPDATE_CURRENT;
                }
                // The request code comes from the MAC address, so connections to different devices
                // get separate PendingIntents.
                scanIntent = PendingIntent.getBroadcast(appContext, macAddress.hashCode(), intent, flags);

                logger.debug("starting scan with BroadcastReceiver for Android " + Build.VERSION.SDK_INT);
                int status = scanner.startScan(Collections.<ScanFilter> emptyList(), builder.build(), scanIntent);
                // A nonzero status means the scan did not start and is reported as a failure. The
                // scan timeout below is still scheduled, but finish removes it from the queue.
                if (status != 0) {
                    logger.warn("startScan() returned error: {}", status);
                    scanCallback.onScanFailed(status);
                }
            } else {
                logger.debug("starting scan with ScanCallback for Android " + Build.VERSION.SDK_INT);
                scanner.startScan(Collections.<ScanFilter> emptyList(), builder.build(), scanCallback);
            }
        } catch (NullPointerException ex) {
            logger.warn("suppressing NPE from Android stack", ex);
            scanCallback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            // The failure has already queued FINISHED, so the method returns without scheduling
            // the scan timeout.
            return;
        } catch (Exception ex) {
            logger.warn("suppressing exception from Android stack", ex);
            scanCallback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            return;
        }

        handler.sendEmptyMessageDelayed(MSG_KIND_TIMEOUT_BASE + 0 * MSG_KIND_TIMEOUT_MULTIPLIER, timeoutMillis);
    }

    /**
     * Entry action of FINISHED. It releases the scan, both receivers and the GATT handle, then
     * clears every pending handler message, including timeouts and a delayed finished copy. Only
     * after that is the listener told, so nothing queued by this connection runs afterwards.
     */
    public final void finish(ExitCondition exitCondition, int status) {
        stopScan();

        if (bondStateReceiver != null) {
            try {
                appContext.unregisterReceiver(bondStateReceiver);
            } catch (IllegalArgumentException ex) {
                logger.debug("bond state receiver was not registered");
            }
        }

        if (scanResultReceiver != null) {
            appContext.unregisterReceiver(scanResultReceiver);
        }

        logger.trace("connection finished: {}; status = {}", exitCondition, formatStatus(status));
        gattClient.close();
        handler.removeCallbacksAndMessages(null);

        connectionStatusListener.onConnectionFinished(exitCondition, status);
    }

    /**
     * Starts pairing only when the device has no bond. If a bond is already in progress or exists,
     * no timeout is set, and the connection waits for a BondStateReceiver broadcast.
     */
    public final void createBond(BluetoothDevice device) {
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            if (!device.createBond()) {
                Message message = State.DISCONNECTING.messageWithPayload(ExitCondition.CREATE_BOND_FAILURE);
                handler.sendMessage(message);
            } else {
                // The bond gets 45 s before handleTimeout moves the connection to DISCONNECTING
                // with CREATE_BOND_TIMEOUT.
                handler.sendEmptyMessageDelayed(MSG_KIND_BOND_TIMEOUT, 45000);
            }
        }
    }

    /**
     * Translates GATT callbacks into handler messages.
     */
    public class ConnectionGattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int gattStatus, int newState) {
            // A disconnect jumps the queue, so handleDisconnect sees it before any queued
            // transitions. It carries the GATT status for the exit.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                logger.info("device disconnected with status [{}]", formatStatus(gattStatus));
                Message message = handler.obtainMessage(MSG_KIND_DISCONNECT, gattStatus, 0);
                handler.sendMessageAtFrontOfQueue(message);
                return;
            }

            // Any other new state is treated as the answer to connectGatt, so the connect timeout
            // is cancelled first.
            handler.removeMessages(MSG_KIND_TIMEOUT_BASE + 1 * MSG_KIND_TIMEOUT_MULTIPLIER);

            final Message message;
            if (gattStatus != BluetoothGatt.GATT_SUCCESS) {
                message = State.FINISHED.obtainMessage(ExitCondition.BAD_CONNECT_STATUS, gattStatus);
            } else if (bondStateReceiver != null && gatt.getDevice().getBondState() != BluetoothDevice.BOND_BONDED) {
                message = State.WAITING_FOR_BOND.messageWithPayload(gatt.getDevice());
            } else {
                logger.info("device connected, start discover services");
                message = State.DISCOVERING_SERVICES.emptyMessage();
            }
            handler.sendMessage(message);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Cancels the discovery timeout whatever the result, since a result has now arrived.
            handler.removeMessages(MSG_KIND_TIMEOUT_BASE + 2 * MSG_KIND_TIMEOUT_MULTIPLIER);

            final Message message;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                message = State.DISCONNECTING.obtainMessage(ExitCondition.BAD_DISCOVER_SERVICES_STATUS, status);
            } else {
                final List<BluetoothGattService> services = gatt.getServices();

                // When discovery succeeds but finds no services, the cached GATT table is
                // refreshed before disconnecting with NO_SERVICES.
                if (services == null || services.isEmpty()) {
                    refreshGatt();
                    message = State.DISCONNECTING.messageWithPayload(ExitCondition.NO_SERVICES);
                } else {
                    message = State.AVAILABLE.emptyMessage();
                }
            }
            handler.sendMessage(message);
        }

    }

    /**
     * Handles bond-state broadcasts for the target device only.
     */
    public class BondStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null && macAddress.equals(device.getAddress())) {
                // Any bond-state change for this device cancels the bond timeout. Only BONDED
                // moves on to service discovery, which applyTransition accepts only from
                // CONNECTING_GATT or WAITING_FOR_BOND.
                handler.removeMessages(MSG_KIND_BOND_TIMEOUT);
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    handler.sendMessage(State.DISCOVERING_SERVICES.emptyMessage());
                }
            }
        }
    }

    /**
     * Receives scan results delivered through a PendingIntent on Android 8+.
     */
    public class ScanResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ScanCallback scanCallback = SingleShotConnection.this.scanCallback;
            if (scanCallback == null) {
                return; // already got a result or timed out
            }

            // The system sets the error-code extra only when the scan failed. Its absence, read as
            // -1, means the broadcast carries results.
            int errorCode = intent.getIntExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, -1);
            if (errorCode != -1) {
                scanCallback.onScanFailed(errorCode);
            } else {
                int callbackType = intent.getIntExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE,
                                                      ScanSettings.CALLBACK_TYPE_FIRST_MATCH);

                List<ScanResult> results =
                        intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
                if (results == null || results.isEmpty()) {
                    // keep waiting for result at timeout
                    return;
                }

                // Only the first result whose address matches is forwarded. onScanResult then
                // stops the scan, which makes later broadcasts return early.
                for (ScanResult result : results) {
                    if (result.getDevice().getAddress().equals(macAddress)) {
                        scanCallback.onScanResult(callbackType, result);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Enum for exit condition
     */
    public enum ExitCondition {
        /**
         * The int sent with these to the listener is a status: the GATT status for
         * BAD_CONNECT_STATUS, BAD_DISCOVER_SERVICES_STATUS and device disconnects, the scan error
         * code for SCAN_FAILED, and 0 for the others.
         */
        BLUETOOTH_UNAVAILABLE, SCAN_FAILED, SCAN_TIMEOUT, NULL_GATT_HANDLE, CONNECT_GATT_TIMEOUT, CONNECT_GATT_NPE, BAD_CONNECT_STATUS, CREATE_BOND_FAILURE, CREATE_BOND_TIMEOUT, CREATE_BOND_NOT_FINISHED, DISCOVER_SERVICES_FAILURE, DISCOVER_SERVICES_TIMEOUT, BAD_DISCOVER_SERVICES_STATUS, NO_SERVICES, PREMATURE_DISCONNECT, DISCONNECTED, MANUAL_SCAN_TERMINATION, MANUAL_TERMINATION
    }

    /**
     * Returns whatever gattClient.refreshCache reports. onServicesDiscovered calls it when
     * discovery finds no services.
     */
    public boolean refreshGatt() {
        return gattClient.refreshCache();
    }

    /**
     * Terminates the Scan of this device, if applicable.
     */
    public void terminateScan() {
        // Applies only while the connection is still SCANNING when the request is handled. It then
        // finishes with MANUAL_SCAN_TERMINATION, and finish stops the scan.
        postStateExit(State.SCANNING, ExitCondition.MANUAL_SCAN_TERMINATION);
    }

    /**
     * Sets a flag so that a connection started without a scanner connects directly instead of using autoConnect.
     */
    public void requestStop() {
        // The flag is read only by connect, so setting it after connect has built its first
        // message has no effect on that attempt.
        stopRequested = true;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }
}
