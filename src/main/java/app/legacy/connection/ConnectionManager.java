/*
 * Coordinates BLE and Bluetooth Classic links to devices and reports each device's lifecycle to
 * registered DeviceConnectionCallback listeners. The Bluetooth managers are created only when
 * configuration and hardware allow, and both report to connectionCallbacks, while
 * HandshakeBroadcaster reports to handshakeCallbacks. A completed handshake records the profile
 * and connect time, and a later link-down removes them, computes uptime and posts a disconnection
 * event. Probing skips addresses held in BleBlacklist and adds an address when its probe ends in
 * disconnection; blePair clears it again. A receiver on adapter state stops the managers when
 * Bluetooth goes off and re-initialises them one second after it comes back on.
 */
package app.legacy.connection;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import kotlin.Unit;

import com.garmin.android.deviceinterface.BluetoothDeviceCandidate;
import com.garmin.explore.sync.FailureCode;
import com.garmin.android.deviceinterface.connection.ble.ConnectType;
import com.garmin.android.deviceinterface.connection.btc.BluetoothClassicManager;
import com.garmin.device.datatypes.DeviceProfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.device5.ClientConfiguration;
import app.device5.ConnectedDeviceRegistry;
import app.device5.HandshakeBroadcaster;

import ble.BleManager;
import com.garmin.device.ble.ConnectionCallback;
import ble.DeviceLinkListener;

import app.gdi.GdiManager;

import multilink.MultiLinkCommunicator;

import multilink2.BluetoothChecker;
import gfdi.messaging.LogFormatter;

/**
 * Default implementation of a {@link DeviceConnectionManager} manager
 */
public class ConnectionManager implements DeviceConnectionManager {

    public final String logTag;
    public final Logger logger;

    public final Handler uiHandler;
    public final Context appContext;
    public final boolean classicEnabled;
    public final boolean bleEnabled;
    public final BluetoothClassicManager classicManager;
    public final BleManager bleManager;
    public final ClientConfiguration configuration;

    /**
     * Profiles of devices whose handshake completed, keyed by MAC address. An entry here is what
     * makes a later link-down count as a disconnection rather than as a failed connect.
     */
    public final Map<String, DeviceProfile> profiles = new ConcurrentHashMap<>();
    /**
     * Handshake completion time in epoch milliseconds per MAC address, consumed when the link goes
     * down to compute uptime.
     */
    public final Map<String, Long> connectTimes = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so a MacFilteredListener can unregister itself while a dispatch loop is
     * iterating over a snapshot.
     */
    public final CopyOnWriteArraySet<DeviceConnectionCallback> listeners = new CopyOnWriteArraySet<>();
    /**
     * Also bound to the main looper, like uiHandler, but stopManagers never clears it, so posted
     * disconnection and probe callbacks still run.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Receives link events from both Bluetooth managers and, directly, from removePairing.
     */
    public final ConnectionStateListener connectionCallbacks = new ConnectionStateListener() {

        // Handles a link that has gone down, as its log text shows. A gattStatus of
        // Integer.MIN_VALUE marks a local disconnect, which is the value removePairing passes.
        @Override
        public void onConnected(String macAddress, int gattStatus, ConnectType connectType) {
            // The handshake timer is stopped before the address check, so it is stopped even for a
            // null or empty address.
            HandshakeBroadcaster.stopHandshakeTimer(macAddress);

            if (macAddress == null || macAddress.isEmpty()) {
                return;
            }

            // A stored profile means the handshake had completed, so this is reported as a
            // disconnection; without one, the link dropped mid-handshake and is reported as a
            // failure instead.
            DeviceProfile profile = profiles.get(macAddress);
            if (profile != null) {
                long unitId = profile.getUnitId();
                StringBuilder builder = new StringBuilder();
                builder.append("\n******* " + "DEVICE DISCONNECTED");
                // The default PERSISTENT type is left out of the banner; other connect types are
                // appended after the title.
                if ((connectType != null) && (connectType != ConnectType.PERSISTENT)) {
                    builder.append(": ").append(connectType);
                }
                builder.append("*******\n");
                if (gattStatus == Integer.MIN_VALUE) {
                    builder.append("** app called disconnect() [");
                } else {
                    builder.append("** remote device disconnected, GattStatus(").append(gattStatus).append(")").append(" [");
                }
                builder.append(describeDevice(macAddress, unitId, profile.getDeviceFullName(), profile.getConnectionType())).append("]");
                builder.append("\n*******\n");
                logger.info(builder.toString());
                capabilities.unregister(macAddress);
                profiles.remove(macAddress);
                // Removing the connect time both clears the state and yields the uptime; for
                // example, connected at 1,000,000 ms and dropped at 1,045,000 ms gives 45,000.
                // Uptime stays null when no time was recorded.
                Long connectTime = connectTimes.remove(macAddress);
                Long uptime = (connectTime == null) ? null : System.currentTimeMillis() - connectTime;
                // Each listener gets its own post to the main thread, so one that throws is logged
                // and does not block the others.
                for (DeviceConnectionCallback callback : listeners) {
                    mainHandler.post(() -> {
                        try {
                            callback.onDeviceDisconnected(new DisconnectionEvent(
                                    profile,
                                    gattStatus,
                                    uptime
                            ));
                        } catch (Throwable e) {
                            logger.error("onDeviceDisconnected callback failed: " + macAddress, e);
                        }
                    });
                }
            } else {
                // For example, status 8 with connect type PAIRING gives "GattStatus(8) PAIRING".
                String readableStatus = "GattStatus(" + gattStatus + ")";
                if (connectType != null) {
                    readableStatus = readableStatus + " " + connectType;
                }
                onConnectionFailed(macAddress, FailureCode.GFDI_PREMATURE_DISCONNECT, readableStatus);
            }
        }


        @Override
        public void onDisconnected(String macAddress) {
            HandshakeBroadcaster.startHandshakeTimer(macAddress);
        }

        @Override
        public void onConnectionFailed(String macAddress, FailureCode failureCode, String desc) {
            // For a device with no compatible services, the generated message becomes the
            // description when none was given; otherwise it is only logged as a warning.
            if (failureCode == FailureCode.BLE_NO_SERVICE_SUBSCRIBER) {
                String s = "previously authenticated device " + macAddress + " currently presents no compatible services";
                if (TextUtils.isEmpty(desc)) {
                    desc = s;
                } else {
                    logger.warn(s);
                }
            }
            // GATT connect timeouts skip the banner log, but listeners are still notified below.
            if(failureCode !=FailureCode.BLE_CONNECT_GATT_TIMEOUT) {
            StringBuilder builder = new StringBuilder();
            builder.append("\n******* " + "HANDSHAKE FAILED")
                    .append(" [").append(macAddress).append("]")
                    .append(" *******")
                    .append("\n** connection failed ")
                    .append(failureCode);
            if (!TextUtils.isEmpty(desc)) {
                builder.append(" : ").append(desc);
            }
            builder.append("\n*******\n");
            logger.info(builder.toString());
        }
            // Unlike disconnection events, failure events are delivered on the calling thread, not
            // posted to mainHandler.
            for (DeviceConnectionCallback listener : listeners) {
                try {
                    listener.onDeviceConnectingFailure(new ConnectionFailureEvent(
                            macAddress,
                            failureCode
                    ));
                } catch (Exception e) {
                    logger.error("onDeviceConnectingFailure callback failed: " + macAddress, e);
                }
            }
        }
    };

    /**
     * Installed as HandshakeBroadcaster's fallback listener in the constructor, and again by
     * reinitialize whenever initTimer reports that the timer was re-created.
     */
    public final HandshakeBroadcaster.HandshakeListener handshakeCallbacks = new HandshakeBroadcaster.HandshakeListener() {

        @Override
        public void onHandshakeCompleted(DeviceProfile profile) {
            String macAddress = profile.getMacAddress();
            String deviceName = profile.getDeviceName();
            long unitId = profile.getUnitId();
            int type = profile.getConnectionType();
            StringBuilder builder = new StringBuilder();
            builder.append("\n******* " + "HANDSHAKE COMPLETE")
                    .append(" [").append(macAddress).append("]")
                    .append(" *******\n");


            // Type 2 is the value describeDevice labels BLUETOOTH_CLASSIC; such a profile with a
            // dual-pairing address logs both the classic and the BLE address.
            if (type == 2 && profile.getDualPairingMacAddress() != null) {
                builder.append("** with SECONDARY (BTC) [").append(macAddress)
                        .append("], BLE [").append(profile.getDualPairingMacAddress());
            } else {
                builder.append("** [").append(describeDevice(macAddress, unitId, deviceName, type));
            }
            builder.append("]");
            builder.append("\n*******\n");
            logger.info(builder.toString());

            GdiManager.getInstance().setConnectedProfile(macAddress,null);

            // Profile and time are recorded before listeners run, so a listener that queries this
            // manager, or a link-down arriving later, sees the completed state.
            profiles.put(macAddress, profile);
            connectTimes.put(macAddress, System.currentTimeMillis());
            for (DeviceConnectionCallback listener : listeners) {
                try {
                    listener.onDeviceConnected(new DeviceConnectedEvent(profile));
                } catch (Exception e) {
                    logger.error("onDeviceConnected callback failed: " + profile.getMacAddress(), e);
                }
            }
        }

        @Override
        public void onHandshakeTimeout(String macAddress) {
            logger.info("\n*****************************************************\n"
                    + "** handshake TIMED OUT [" + macAddress + "]"
                    + "\n*****************************************************\n");
            // The BLE link is reset before HANDSHAKE_TIMEOUT is reported; disconnectDevice acts
            // only on the BLE manager, so a classic link is left as is.
            disconnectDevice(macAddress);

            for (DeviceConnectionCallback listener : listeners) {
                try {
                    listener.onDeviceConnectingFailure(new ConnectionFailureEvent(macAddress, FailureCode.HANDSHAKE_TIMEOUT));
                } catch (Exception e) {
                    logger.error("onDeviceConnectingTimeout callback failed: " + macAddress, e);
                }
            }
        }

        @Override
        public void onHandshakeFailure(String macAddress, String description) {
            logger.info("\n******* "
                    + "HANDSHAKE FAILED [" + macAddress + "] *******\n"
                    + "** " + description
                    + "\n*******\n");
            // Same teardown as a timeout, but listeners receive HANDSHAKE_FAILURE.
            disconnectDevice(macAddress);

            for (DeviceConnectionCallback listener : listeners) {
                try {
                    listener.onDeviceConnectingFailure(new ConnectionFailureEvent(macAddress, FailureCode.HANDSHAKE_FAILURE));
                } catch (Exception e) {
                    logger.error("onDeviceConnectingFailure callback failed: " + macAddress, e);
                }
            }
        }


    };

    /**
     * Creates the manager and starts the Bluetooth managers if Bluetooth is on
     *
     * @param context       used to obtain the application context; {@link IllegalArgumentException} is thrown if it is null
     * @param configuration GDI configuration object; {@link IllegalArgumentException} is thrown if it is null
     */
    public ConnectionManager(Context context, ClientConfiguration configuration) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (configuration == null) {
            throw new IllegalArgumentException("configuration is null");
        }
        this.logTag  = LogFormatter.format("GDI#", "ConnectionManager", this);
        this.logger = LoggerFactory.getLogger(logTag);

        this.uiHandler = new Handler(Looper.getMainLooper());
        this.appContext = context.getApplicationContext();

        this.capabilities = new ConnectedDeviceRegistry();

        // The timer and fallback listener are set here unconditionally; reinitialize, called at
        // the end, re-sets the listener only if initTimer reports a new timer.
        HandshakeBroadcaster.initTimer();
        HandshakeBroadcaster.setFallbackListener(handshakeCallbacks);

        this.blacklist = new BleBlacklist(appContext);

        // Classic needs both a classic UUID in the configuration and classic hardware; BLE needs
        // only the hardware.
        boolean classicEnabled = configuration.hasBluetoothClassicUuid() && BluetoothChecker.isClassicAvailable(appContext);
        this.classicEnabled = classicEnabled;

        boolean bleEnabled = BluetoothChecker.isBleAvailable(appContext);
        this.bleEnabled = bleEnabled;

        // A disabled manager stays null, and every later use checks both the flag and null before
        // calling it.
        this.classicManager = classicEnabled ? new BluetoothClassicManager(context, connectionCallbacks, configuration) : null;
        this.bleManager = bleEnabled ? new BleManager(context, connectionCallbacks) : null;
        this.configuration = configuration;

        IntentFilter filters = new IntentFilter();
        filters.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // The receiver starts from the current adapter state, so its compare-and-set reacts only
        // to real on/off transitions.
        this.stateReceiver = new BluetoothStateReceiver(BluetoothChecker.isBluetoothOn(context));
        appContext.registerReceiver(stateReceiver, filters);
        // If Bluetooth is already on, this starts persistent BLE reconnects and known classic
        // connections right away.
        reinitialize();
    }

    /**
     * Synchronized because both the constructor and the delayed task from the state receiver call
     * it.
     */
    public synchronized void reinitialize() {
        if (HandshakeBroadcaster.initTimer()) {
            logger.info("re-init HandshakeBroadcaster and reset fallback listener");
            HandshakeBroadcaster.setFallbackListener(handshakeCallbacks);
        }

        if (BluetoothChecker.isBluetoothOn(appContext)) {
            if(bleEnabled && bleManager!=null) {
                bleManager.reconnectPersistentConnections();
            }
            if(classicEnabled && classicManager!=null) {
                classicManager.startKnownConnections();
            }
        }
    }

    // called on the UI thread
    public void stopManagers() {
        // Clearing uiHandler also drops a pending delayed reinitialize, so a quick off, on, off
        // sequence does not restart the managers.
        uiHandler.removeCallbacksAndMessages(null);
        if(bleEnabled && bleManager!=null) {
            // Only non-persistent BLE links are dropped here, while every classic link is
            // disconnected.
            bleManager.disconnectNonPersistent();
        }
        if(classicEnabled && classicManager!=null){
            classicManager.disconnectAll();
        }

    }

    /**
     * Builds a log label, for example name "Watch", address A, unit 42 and type 1 give "Watch
     * (A/42) - BLUETOOTH_LOW_ENERGY". An empty name is left out together with its space, and a
     * negative unit ID drops the "/unit" part.
     */
    public final String describeDevice(String macAddress, long unitId, String deviceName, int connectionType) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(deviceName)) {
            builder.append(deviceName).append(" ");
        }
        builder.append("(").append(macAddress);
        if (unitId > -1) {
            builder.append("/").append(unitId);
        }
        builder.append(")");
        builder.append(" - ");
        switch (connectionType) {
            case 2:
                builder.append("BLUETOOTH_CLASSIC");
                break;
            case 1:
                builder.append("BLUETOOTH_LOW_ENERGY");
                break;
            default:
                builder.append("UNKNOWN");
        }
        return builder.toString();
    }

    @Override
    public void removeCallback(DeviceConnectionCallback callback) {
        listeners.remove(callback);
    }

    @Override
    public void addCallback(DeviceConnectionCallback callback) {
        listeners.add(callback);
    }

    public ConnectedDeviceRegistry getCapabilities() {
        return capabilities;
    }

    @Override
    public boolean isPaired(String macAddress) {
        // Only BLE persistence counts; with BLE disabled, every address reads as unpaired.
        if(bleEnabled && bleManager!=null) {
            return bleManager.isPersistent(macAddress);
        }
        return false;
    }

    @Override
    public void setPairingState(String remoteDeviceMacAddress, ConnectionCallback callback) {
        // Blacklisted addresses are not probed: the callback gets onDisconnected at once, on the
        // calling thread.
        if (blacklist.isBlacklisted(remoteDeviceMacAddress)) {
            callback.onDisconnected();
        } else {
            logger.debug("probeDevice: remoteDeviceMacAddress=" + remoteDeviceMacAddress);

            // Wraps the caller's callback so a probe that ends in disconnection can be blacklisted
            // before the caller hears of it.
            startProbe(remoteDeviceMacAddress, new DeviceLinkListener() {

                @Override
                public boolean supportsProfile(DeviceProfile deviceProfile) {
                    // Callbacks that are not DeviceLinkListener support no profile.
                    if (callback instanceof DeviceLinkListener) {
                        return ((DeviceLinkListener) callback).supportsProfile(deviceProfile);
                    }
                    return false;
                }

                @Override
                public void requestDeviceConfig(String macAddress, kotlin.jvm.functions.Function0<Unit> cancellationHandler) {
                    // The cancellation handler runs whenever the callback cannot supply the config
                    // or throws, so the probe side is always told to cancel in those cases.
                    try {
                        if (callback instanceof DeviceLinkListener) {
                            ((DeviceLinkListener) callback).requestDeviceConfig(macAddress, cancellationHandler);
                        } else {
                            cancellationHandler.invoke();
                        }
                    } catch (Throwable t) {
                        cancellationHandler.invoke();
                    }
                }

                @Override
                public void onDeviceConnected(DeviceProfile deviceProfile) {

                    // Only the connected callback is posted to the main thread; disconnection and
                    // failure reach the caller on whatever thread the probe reports them.
                    mainHandler.post(() -> {
                        try {
                            callback.onDeviceConnected(deviceProfile);
                        } catch (Throwable t) {
                            logger.error("onGarminDevice callback failed: " + deviceProfile, t);
                        }
                    });
                }

                @Override
                public void onDisconnected() {
                    // From here on, setPairingState skips this address until blePair removes it
                    // from the blacklist.
                    blacklist.addToBlacklist(remoteDeviceMacAddress);
                    callback.onDisconnected();
                }

                @Override
                public void onConnectionFailed(FailureCode failureCode) {
                    callback.onConnectionFailed(failureCode);
                }
            });
        }
    }

    @Override
    public void startScan(BluetoothDeviceCandidate scannedDevice) {
        String macAddress = scannedDevice.getMacAddress();
        // Unpaired candidates are ignored; paired ones get a persistent BLE connection, with any
        // key material registered with GdiManager first.
        if (!scannedDevice.isPaired()) {
            logger.warn("attempt to start connection to non-paired device is ignored: " + macAddress);
            return;
        }
        if (scannedDevice.hasKeyMaterial()) {
            GdiManager.getInstance().registerBleCandidate(macAddress, scannedDevice);
        }
        startBleConnection(scannedDevice);
    }

    @Override
    public boolean isConnected(String macAddress) {
        // True for a live BLE connection, otherwise for a persistent classic connection; false
        // when neither manager exists.
        if (bleManager != null && bleManager.isConnected(macAddress)) {
            return true;
        }
        if (classicManager == null) {
            return false;
        }
        return classicManager.isPersistentConnection(macAddress);
    }

    @Override
    public void pairDevice(BluetoothDeviceCandidate scannedDevice, DeviceConnectionCallback callback) {
        // The one-shot listener is added even when classic is disabled and nothing is started; it
        // then stays registered until some event for this address arrives.
        if (callback != null) {
            addCallback(new MacFilteredListener(callback, scannedDevice.getMacAddress()));
        }
        if(classicEnabled && classicManager!=null){
            ClientConfiguration config = ClientConfiguration.Companion.withCandidateServiceTypes(configuration, scannedDevice);
            classicManager.addPairingConnection(scannedDevice.getMacAddress(), config);
        }
    }

    @Override
    public void blePair(BluetoothDeviceCandidate scannedDevice, boolean forceSystemBonding, DeviceConnectionCallback callback) {
        if(callback!=null) {
            addCallback(new MacFilteredListener(callback, scannedDevice.getMacAddress()));
        }

        String remoteDeviceMacAddress = scannedDevice.getMacAddress();

        logger.debug("pairDevice: remoteDeviceMacAddress=" + remoteDeviceMacAddress
                + ", isQuariLix=" + scannedDevice.hasKeyMaterial()
                + ", forceSystemBonding=" + forceSystemBonding
        );
        // Clearing the blacklist lets this address be probed again after pairing.
        blacklist.removeFromBlacklist(remoteDeviceMacAddress);
        // Devices with key material always pair without system bonding, whatever
        // forceSystemBonding says.
        if (scannedDevice.hasKeyMaterial()) {
            GdiManager.getInstance().registerBleCandidate(remoteDeviceMacAddress, scannedDevice);
            startBlePairing(scannedDevice, false);
        } else {
            startBlePairing(scannedDevice, forceSystemBonding);
        }
    }

    /**
     * GATT connect and BLE connection timeouts count as timeouts; every other code returns false.
     */
    public static boolean isTimeoutFailure(FailureCode failureCode) {
        switch (failureCode) {
            case BLE_CONNECTION_TIMEOUT:
            case BLE_CONNECT_GATT_TIMEOUT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only the three listed BLE codes count as recoverable; every other code falls through to
     * false.
     */
    public static boolean isRecoverableFailure(FailureCode failureCode) {
        switch (failureCode) {
            case BLE_CHARACTERISTIC_EXCEPTION:
            case BLE_NULL_GATT_HANDLE:
            case BLE_TOO_MANY_RECONNECTING_FAILURES:
                return true;
        }

        return false;
    }

    @Override
    public void disconnectDevice(String deviceMacAddress) {
        if(bleEnabled && bleManager!=null) {
            bleManager.resetConnection(deviceMacAddress);
        }

    }

    @Override
    public void stopPairing(BluetoothDeviceCandidate scannedDevice) {
        // Moves the device to a persistent classic connection; BLE is not touched.
        if(classicEnabled && classicManager!=null) {
            ClientConfiguration config =  ClientConfiguration.Companion.withCandidateServiceTypes(configuration, scannedDevice);
            classicManager.addPersistentConnection(scannedDevice.getMacAddress(),config);
        }

    }

    @Override
    public void removePairing(String macAddress) {
        if(bleEnabled && bleManager!=null) {
            // Captured before disconnect() runs, so it reflects the link as it was.
            ConnectType connectType = isConnected(macAddress) ? ConnectType.PERSISTENT : ConnectType.PAIRING;
            // Fetched before onConnected runs, because that handler unregisters this address's
            // capabilities.
            MultiLinkCommunicator comm = capabilities.getCapability(macAddress, MultiLinkCommunicator.class);
            if(bleManager.disconnect(macAddress)) {
                // A successful local disconnect is reported as link-down with Integer.MIN_VALUE,
                // which logs "app called disconnect()" and, if the handshake had completed,
                // notifies listeners; otherwise it is reported as a premature disconnect.
                connectionCallbacks.onConnected(macAddress, Integer.MIN_VALUE, connectType);
                if(comm != null) {
                    comm.closeAllHandles();
                }
            }
        }

        if(classicEnabled && classicManager!=null) {
            classicManager.forgetKnownConnection(macAddress);
        }

        // GdiManager forgets the device whether or not either manager was enabled.
        GdiManager.getInstance().forgetDevice(macAddress);
    }

    public void cancelConnection(String deviceMacAddress) {
        if(bleEnabled && bleManager!=null) {
            // Stops automatic reconnects for the address without dropping a current link.
            bleManager.stopAutoReconnect(deviceMacAddress);
        }

    }

    public final void startBlePairing(BluetoothDeviceCandidate scannedDevice, boolean createBond) {
        if(bleEnabled && bleManager!=null) {
            ClientConfiguration config = ClientConfiguration.Companion.withCandidateServiceTypes(configuration, scannedDevice);

            bleManager.connectForPairing(scannedDevice.getMacAddress(), createBond, config);
        }
    }


    public final void startProbe(String macAddress, ConnectionCallback callback) {
        if(bleEnabled && bleManager!=null) {
            // Probes use only the dedicated GFDI UUIDs and the app UUID, not the candidate's
            // service types that pairing and connecting use.
            ClientConfiguration config = ClientConfiguration.create(
                    configuration.getDedicatedGfdiUuids(),
                    configuration.getAppUuid());
            bleManager.probe(macAddress, callback, config);
        }
    }

    public final void startBleConnection(BluetoothDeviceCandidate scannedDevice) {
        if(bleEnabled && bleManager!=null) {
            ClientConfiguration config = ClientConfiguration.Companion.withCandidateServiceTypes(configuration, scannedDevice);
            bleManager.connectPersistent(scannedDevice.getMacAddress(), config);
        }

    }


    public final BluetoothStateReceiver stateReceiver;
    public final ConnectedDeviceRegistry capabilities;
    public BleBlacklist blacklist;

    /**
     * One-shot adapter: forwards only the first event whose address equals macAddress,
     * unregistering itself first; events for other addresses are ignored and leave it registered.
     */
    public class MacFilteredListener implements DeviceConnectionCallback {

        public final DeviceConnectionCallback delegate;
        public final String macAddress;

        public MacFilteredListener(DeviceConnectionCallback delegate, String macAddress) {
            this.delegate = delegate;
            this.macAddress = macAddress;
        }

        @Override
        public void onDeviceConnected(DeviceConnectedEvent event) throws JSONException {
            if (!event.getProfile().getMacAddress().equals(macAddress)) {
                return;
            }
            // Removal during dispatch works because listeners is iterated as a snapshot; the
            // delegate still receives this event.
            removeCallback(this);
            delegate.onDeviceConnected(event);
        }

        @Override
        public void onDeviceConnectingFailure(ConnectionFailureEvent event) {
            if (!event.getMacAddress().equals(macAddress)) {
                return;
            }
            removeCallback(this);
            delegate.onDeviceConnectingFailure(event);
        }

        @Override
        public void onDeviceDisconnected(DisconnectionEvent event) throws JSONException {
            if (!event.getProfile().getMacAddress().equals(macAddress)) {
                return;
            }
            removeCallback(this);
            delegate.onDeviceDisconnected(event);
        }
    }


    public class BluetoothStateReceiver extends BroadcastReceiver {

        /**
         * Last seen on/off state, so repeated broadcasts trigger only one action per transition.
         */
        public final AtomicBoolean bluetoothOn = new AtomicBoolean();
        public BluetoothStateReceiver(boolean bluetoothOn) {
            this.bluetoothOn.set(bluetoothOn);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {

                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if ((state == BluetoothAdapter.STATE_OFF)
                        || (state == BluetoothAdapter.STATE_TURNING_OFF)) {
                    logger.info("Bluetooth State Changed: " + ((state == BluetoothAdapter.STATE_OFF) ? "OFF" : "Turning Off"));
                    // TURNING_OFF and then OFF both arrive; only the first flips the flag and
                    // posts stopManagers.
                    if (!bluetoothOn.compareAndSet(true, false)) {
                        return;
                    }
                    uiHandler.post(ConnectionManager.this::stopManagers);
                } else if (state == BluetoothAdapter.STATE_TURNING_ON) {
                    logger.info("Bluetooth State Changed: Turning On");
                } else if (state == BluetoothAdapter.STATE_ON) {
                    if (!bluetoothOn.compareAndSet(false, true)) {
                        return;
                    }
                    logger.info("Bluetooth State Changed: ON");
                    // Reinitialisation is delayed one second on uiHandler, so a stopManagers in
                    // between removes it before it runs.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reinitialize();
                        }
                    }, 1000);

                }
            }

        }
    }
}
