/*
 * Keeps one managed BLE connection per device MAC address and sends every BleConnection event back
 * through this manager, which looks up the entry under a lock on the connections map and forwards
 * the event to that entry's listener. The connection type (pairing, probe or persistent) decides
 * auto-reconnect, how a new request replaces or upgrades an existing entry, which GFDI GUID check
 * subscribers use, and how services are chosen once the device's services are available.
 * Subscribers come from SubscriberRegistry factories and start either at once or after the engine
 * reports the device connected. Probes add a static handler map and a shared timer: each
 * ProbeHandler listens to both the connection and the handshake broadcaster, reports the device
 * profile, and then tears the probe connection down.
 */
package ble;

import app.device5.ClientConfiguration;
import app.device5.Gdi;
import app.device5.HandshakeBroadcaster;
import app.legacy.connection.ConnectionFailureEvent;
import app.legacy.connection.ConnectionStateListener;
import app.legacy.connection.DeviceConnectedEvent;
import app.legacy.connection.DeviceConnectionCallback;
import app.legacy.connection.DeviceConnectionManager;
import app.legacy.connection.DisconnectionEvent;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import kotlin.Unit;

import ble2.BleDevice;

import multilink.MultiLinkUtils;
import multilink2.BluetoothChecker;
import gfdi.messaging.LogFormatter;
import multilink3.MultiLinkSubscriber;

import com.garmin.explore.sync.FailureCode;
import com.garmin.android.deviceinterface.connection.ble.ConnectType;
import com.garmin.android.gfdi.framework.GfdiServiceSubscriber;
import com.garmin.device.ble.BleConnection;
import com.garmin.device.ble.ConnectionCallback;
import com.garmin.device.ble.ConnectionFailure;
import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.gfdi.GfdiDevice;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleManager implements BleConnection.ConnectionCallback {

    /**
     * Shared by all manager instances and created lazily by probe(). One Timer runs the 90-second
     * probe timeouts for every address.
     */
    public static final AtomicReference<Timer> probeTimer = new AtomicReference<>(null);
    /**
     * Static map of in-flight probes keyed by MAC address, shared by all manager instances.
     * probe() adds an entry, and the handler removes it on disconnect, failure, handshake timeout
     * or handshake failure, or when it disconnects the probe itself.
     */
    public static final ConcurrentHashMap<String, ProbeHandler> probes = new ConcurrentHashMap<>();

    /**
     * Pairs a BleConnection with its type, listener and configuration. The manager stores it in
     * connections and uses it to route events for that address.
     */
    public class ManagedConnection {

        public final BleConnection connection;
        public final ConnectType type;
        public final ConnectionStateListener callback;
        public final ClientConfiguration config;

        public ManagedConnection(String address, boolean mustBond, ConnectionStateListener callback, ConnectType type, ClientConfiguration config) {
            // Builds a fresh BleConnection for the address with the application context, so the
            // new link is owned by this entry.
            this(new BleConnection(appContext, address, mustBond), callback, type, config);
        }

        public ManagedConnection(BleConnection bleConnection, ConnectionStateListener callback, ConnectType type, ClientConfiguration config) {
            this.connection = bleConnection;
            // Registers the outer manager as the connection's callback. Connection events then
            // reach onConnectFailed, onDisconnected and onDeviceAvailable, which find this entry
            // by MAC address.
            bleConnection.addCallback(BleManager.this);

            // Only enable connection automatic retries if it is persistent
            bleConnection.setAutoReconnect(type == ConnectType.PERSISTENT);
            this.type = type;
            this.callback = callback;
            this.config = config;
        }

        /**
         * Disconnect a GATT connection
         */
        public void abort() {
            // Detaches the manager before terminating, so events caused by the terminate are not
            // routed to whatever entry now holds this address. The listener is then told directly,
            // through onConnected with status -3 and this entry's type.
            this.connection.removeCallback(BleManager.this);
            this.connection.terminate();
            this.callback.onConnected(
                    connection.getMacAddress(),
                    -3,
                    type);
        }
    }

    /**
     * Drives one probe of one address. It receives connection events as the probe connection's
     * listener and handshake events as a HandshakeBroadcaster listener, then reports to the
     * caller's ConnectionCallback.
     */
    public class ProbeHandler implements
            HandshakeBroadcaster.HandshakeListener,
            ConnectionStateListener {

        public final String address;
        public final ConnectionCallback callback;
        /**
         * Set once the handshake completes. probe() uses it to answer repeat requests for the same
         * address without reconnecting.
         */
        public DeviceProfile profile = null;
        /**
         * Scheduled only when a DeviceLinkListener accepts the profile. It is cancelled on
         * disconnect or when the probe is cancelled.
         */
        public TimerTask timeoutTask = null;

        public ProbeHandler(String address, ConnectionCallback callback) {
            this.address = address;
            this.callback = callback;
        }

        @Override
        public void onConnected(String address, int statusCode, ConnectType connectType) {
            // The manager calls this method for link drops and aborts, so it clears the handshake
            // listener, the probe entry and any pending timeout.
            HandshakeBroadcaster.unregisterListener(address);
            probes.remove(address);

            if (timeoutTask != null) {
                timeoutTask.cancel();
            }
        }

        @Override
        public void onConnectionFailed(String address, FailureCode reason, String desc) {
            HandshakeBroadcaster.unregisterListener(address);
            probes.remove(address);

            // BLE_NO_SERVICE_SUBSCRIBER is raised when the device offers no usable service. It is
            // passed to the caller as a plain disconnect rather than a failure.
            if (reason == FailureCode.BLE_NO_SERVICE_SUBSCRIBER) {
                callback.onDisconnected();
            } else {
                callback.onConnectionFailed(reason);
            }
        }

        @Override
        public void onDisconnected(String address) {
            // initSubscribers calls the listener's onDisconnected after subscribers start. For a
            // probe, that starts the handshake timer, which ends in onHandshakeCompleted or
            // onHandshakeTimeout.
            HandshakeBroadcaster.startHandshakeTimer(address);
        }

        @Override
        public void onHandshakeCompleted(DeviceProfile profile) {
            HandshakeBroadcaster.unregisterListener(address);

            this.profile = profile;

            ManagedConnection connection;

            // Prepare disconnect just in case
            synchronized (connections) {
                // Read under the map's lock so a disconnect can still be issued if no follow-up
                // messaging is needed.
                connection = connections.get(address);
            }

            callback.onDeviceConnected(profile);
            // Only a DeviceLinkListener that supports this profile keeps the link open for a
            // config request. Any other callback gets the profile and the probe connection is
            // dropped at once.
            if (callback instanceof DeviceLinkListener &&
                    ((DeviceLinkListener) callback).supportsProfile(profile)) {
                // just have a big timeout, we'll disconnect when this is done
                timeoutTask = new TimerTask() {

                    @Override
                    public void run() {
                        log.warn("probe messaging time's up for " + address);
                        cancelProbe();
                    }
                };
                // 90 * 1000 = 90000 ms. If the config request never completes, the timer thread
                // calls cancelProbe after 90 seconds. get() relies on probe() having already set
                // the shared timer.
                probeTimer.get().schedule(timeoutTask, 90 * 1000);

                ((DeviceLinkListener) callback).requestDeviceConfig(address, () -> finishProbe());
            } else {
                disconnectProbe(connection);
            }
        }

        /**
         * Completion hook for requestDeviceConfig. It returns null as the Unit value the lambda's
         * type needs, after cancelling the timeout and disconnecting.
         */
        private Unit finishProbe() {
            cancelProbe();
            return null;
        }

        /**
         * @param connection the connection to disconnect if still open
         */
        public final void disconnectProbe(ManagedConnection connection) {
            // Removing the entry first lets a later probe() for this address start a fresh
            // handler.
            probes.remove(address);

            // If we are in middle of a probing connection, cleanly disconnect
            if (connection != null &&
                    connection.type == ConnectType.PROBE &&
                    connection.connection.getState() != BleConnection.State.TERMINATED) {
                log.debug("auto disconnect from probe connection to [" + address + "]");
                // disconnect() takes the lock on connections itself, which is why cancelProbe
                // releases it before getting here.
                disconnect(address);
            }
        }

        /**
         * The caller must not have a lock on {@link connections}.
         */
        public final void cancelProbe() {
            // Cancelling is harmless when the task already ran; this is reached from that task
            // too.
            if (timeoutTask != null) {
                timeoutTask.cancel();
            }
            ManagedConnection connection;
            synchronized (connections) {
                connection = connections.get(address);
            }
            disconnectProbe(connection);
        }

        @Override
        public void onHandshakeTimeout(String address) {
            HandshakeBroadcaster.unregisterListener(address);
            // Handshake timeout and handshake failure both end the probe as a failure without
            // disconnecting here. The BLE link is left to whatever closes it.
            probes.remove(address);

            callback.onConnectionFailed(FailureCode.HANDSHAKE_TIMEOUT);
        }

        @Override
        public void onHandshakeFailure(String address, String message) {
            HandshakeBroadcaster.unregisterListener(address);
            probes.remove(address);

            callback.onConnectionFailed(FailureCode.HANDSHAKE_FAILURE);
        }
    }

    public final Context appContext;
    public final Logger log;
    public final ConnectionStateListener callback;

    /**
     * One entry per MAC address. Every read and write is wrapped in synchronized(connections), and
     * a lookup copies the entry out before calling into it.
     */
    public final HashMap<String, ManagedConnection> connections = new HashMap<>();

    /**
     * Constructs a BleManager object with the specified ConnectionStateListener
     *
     * @param callback the callback to be used for BLE events.
     */
    public BleManager(Context context, ConnectionStateListener callback) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }

        // The logger name includes this instance, so logs from several managers can be told apart.
        this.log = LoggerFactory.getLogger(LogFormatter.format("GDI#", "BleManager", this));
        // To prevent leaks, do NOT hold a reference to our original context (e.g. Activity)
        this.appContext = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    public void onConnectFailed(BleConnection conn, ConnectionFailure failReason) {
        // Converts the BLE library's failure reason into the app's FailureCode. Any reason not
        // listed becomes UNKNOWN_ERROR.
        FailureCode mappedReason;
        switch (failReason) {
            case BLUETOOTH_UNAVAILABLE:
                mappedReason = FailureCode.BLE_NOT_AVAILABLE;
                break;
            case SCAN_FAILED:
                mappedReason = FailureCode.BLE_SCAN_FAILURE;
                break;
            case SCAN_TIMEOUT:
                mappedReason = FailureCode.BLE_SCAN_TIMEOUT;
                break;
            case NULL_GATT_HANDLE:
                mappedReason = FailureCode.BLE_NULL_GATT_HANDLE;
                break;
            case CONNECT_GATT_TIMEOUT:
                mappedReason = FailureCode.BLE_CONNECT_GATT_TIMEOUT;
                break;
            case CONNECT_GATT_FAILURE:
                mappedReason = FailureCode.BLE_CONNECTION_STATE_FAILURE;
                break;
            case AUTHENTICATION:
                mappedReason = FailureCode.AUTHENTICATION_EXCEPTION;
                break;
            case CREATE_BOND_FAILURE:
                mappedReason = FailureCode.CREATE_BOND_FAILURE;
                break;
            case DISCOVER_SERVICE_FAILURE:
                mappedReason = FailureCode.BLE_DISCOVER_SERVICE_FAILURE;
                break;
            case DISCOVER_SERVICE_TIMEOUT:
                mappedReason = FailureCode.BLE_SERVICE_DISCOVERY_TIMEOUT;
                break;
            case PREMATURE_DISCONNECT:
                mappedReason = FailureCode.BLE_PREMATURE_DISCONNECT;
                break;
            case SYSTEM_BONDING_LOST:
                mappedReason =  FailureCode.SYSTEM_BONDING_LOST;
                break;
            default:
                mappedReason = FailureCode.UNKNOWN_ERROR;
                break;
        }
        // Events for an address with no managed entry, such as after disconnect() removed it, are
        // dropped.
        String addr = conn.getMacAddress();
        ManagedConnection mc;
        synchronized (connections) {
            mc = connections.get(addr);
        }

        if (mc != null) {
            // Only a premature disconnect gets a description. For example, a persistent entry
            // yields "PERSISTENT connection disconnected unexpectedly", and every other reason
            // passes null.
            String error = (mappedReason == FailureCode.BLE_PREMATURE_DISCONNECT) ? mc.type + " connection disconnected unexpectedly" : null;
            if (mc.type == ConnectType.PAIRING && mappedReason == FailureCode.SYSTEM_BONDING_LOST) {
                // A lost bond is ignored while pairing
                log.warn("ignoring bond lost during pairing: " + mc.connection.getMacAddress() + " " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
            } else {
                // Failures go to the entry's own listener: the manager's callback for pairing and
                // persistent entries, and the ProbeHandler for probes.
                mc.callback.onConnectionFailed(addr, mappedReason, error);
            }
        }
    }

    @Override
    public void onDisconnected(BleConnection conn, int statusCode) {
        String addr = conn.getMacAddress();
        ManagedConnection mc;
        synchronized (connections) {
            mc = connections.get(addr);
        }

        if (mc != null) {
            // A dropped link is reported through the listener's onConnected with the raw status
            // code and the entry's type. For a probe, this clears the handler and its timeout.
            mc.callback.onConnected(
                    addr,
                    statusCode,
                    mc.type);
        }
    }

    @Override
    public void onDeviceAvailable(BleConnection conn, BleDevice gatt) {
        String addr = conn.getMacAddress();
        ManagedConnection mc;
        synchronized (connections) {
            mc = connections.get(addr);
        }

        if (mc == null) {
            return;
        }

        // The device's service UUIDs are filtered by BleUuids against the UUIDs that have
        // subscriber factories registered.
        Set<UUID> matchingServices = BleUuids.filterSupportedUuids(gatt.getServices(), SubscriberRegistry.getServiceUuids());

        // A probe starts one chosen service only. Other types try every matching service.
        if (mc.type == ConnectType.PROBE) {
            selectProbeService(mc, matchingServices, gatt);
        } else {
            initSubscribers(mc, gatt, matchingServices);
        }
    }

    public final void selectProbeService(ManagedConnection mc, Set<UUID> discoveredServices, BleDevice gatt) {
        // First, test probing for all custom service UUIDs
        Set<UUID> gfdiServicesFound = new HashSet<>(mc.config.getDedicatedGfdiUuids());
        UUID primaryGfdiService = null;
        gfdiServicesFound.retainAll(discoveredServices);
        for (UUID candidate : gfdiServicesFound) {
            if (SubscriberRegistry.isRegistered(candidate)) {
                primaryGfdiService = candidate;
                log.debug("probing device on GFDI service [" + candidate + "]");
                break;
            }
        }

        // If no custom UUIDs match, try the Multi-Link service
        if (primaryGfdiService == null) {
            // Multi-Link is the fallback. It is used only when registered, and it is not checked
            // against the device's discovered services here.
            UUID candidate = MultiLinkUtils.MULTI_LINK_SERVICE_UUID;
            if (SubscriberRegistry.isRegistered(candidate)) {
                primaryGfdiService = candidate;
                log.debug("probing device on Multi-Link service");
            }
        }

        // Finally, cancel probe if GFDI service has not been found
        if (primaryGfdiService == null) {
            log.warn("no GFDI compatible services on this device");
            // The link is terminated before the listener hears BLE_NO_SERVICE_SUBSCRIBER. For a
            // probe, that listener turns it into onDisconnected for the caller.
            mc.connection.terminate();
            mc.callback.onConnectionFailed(gatt.getMacAddress(), FailureCode.BLE_NO_SERVICE_SUBSCRIBER, null);
        } else {
            initSubscribers(mc, gatt, Collections.singleton(primaryGfdiService));
        }
    }

    /**
     * Creates, replaces or re-types the entry for an address under the map lock, then starts the
     * BLE connect outside it. A request that conflicts with a live connection is refused with
     * CONNECTION_ALREADY_IN_PROGRESS.
     */
    public final void openConnection(String address, boolean mustBond, ConnectType type, ConnectionStateListener callback, ClientConfiguration config) {
        // Manage existing connection(s)
        ManagedConnection mc;
        synchronized (connections) {
            mc = connections.get(address);

            if (mc != null) {
                // This block runs only for pairing or probe requests while the existing link is
                // not terminated. A terminated link falls through and is replaced at the end.
                if ((type == ConnectType.PAIRING || type == ConnectType.PROBE) &&
                        // If previous connection has failed, re-try
                        mc.connection.getState() != BleConnection.State.TERMINATED) {
                    // For example, an open PROBE entry plus a PAIRING request removes and aborts
                    // the probe, clears mc, and then builds a new pairing entry below.
                    if (type == ConnectType.PAIRING &&
                            // A probe is being done but it must be upgraded to a pair connection
                            mc.type == ConnectType.PROBE) {
                        log.info("upgrading connection to pairing for ["+ address + "]");
                        ManagedConnection old = connections.remove(address);
                        if (old != null) old.abort();
                    } else if (type == ConnectType.PAIRING && mc.type == ConnectType.PERSISTENT) {
                        log.warn("downgrading connection to pairing for ["+ address + "]");
                        ManagedConnection old = connections.remove(address);
                        if (old != null) old.abort();
                    } else {
                        // Connection should not be "in progress"
                        String desc = type + " connection should not be in progress";
                        callback.onConnectionFailed(address, FailureCode.CONNECTION_ALREADY_IN_PROGRESS, desc);
                        return;
                    }
                    mc = null;
                }

                // mc is cleared only for pairing or probe requests, so this PERSISTENT check
                // short-circuits before reading mc.type on a null.
                if (type == ConnectType.PERSISTENT && mc.type != type) {
                    log.info("upgrading connection to persistent for ["+ address + "]");
                    ConnectType oldType = mc.type;
                    ClientConfiguration oldConfig = mc.config;
                    // Reuses the live BleConnection under a new entry. That turns auto-reconnect
                    // on and points events at the new listener and config.
                    mc = new ManagedConnection(mc.connection, callback, type, config);
                    this.connections.put(address, mc);

                    if (oldType == ConnectType.PAIRING) {
                        // The config used for persistent mode must match the one used for pairing
                        if(!config.equals(oldConfig)){
                            log.warn("different config between pairing and persistent, must disconnect and reconnect.\noldConfig="+oldConfig.toString()+"\nnewConfig="+config.toString());
                            // disconnect rather than terminate, so the same BleConnection object
                            // stays in the map under the persistent entry.
                            mc.connection.disconnect();
                        }
                    }
                }

            }

            // A missing entry, or one whose link has terminated, gets a brand-new BleConnection
            // that replaces the old map entry.
            if (mc == null ||
                    mc.connection.getState() == BleConnection.State.TERMINATED) {
                mc = new ManagedConnection(address, mustBond, callback, type, config);
                connections.put(address, mc);
            }
        }

        // Connect outside the lock, only when Bluetooth is available and the connection has not started
        if (BluetoothChecker.isBluetoothAvailable(appContext) && mc.connection.getState() == BleConnection.State.NOT_STARTED) {
            try {
                mc.connection.connect();
            } catch (IllegalStateException ise) {
                // A connect refused by the connection's state is only logged. The listener gets no
                // failure call from here.
                log.error("failed to ble connect", ise);
            }
        }
    }

    /**
     * Stop, but don't disconnect an auto reconnecting connection.
     */
    public void stopAutoReconnect(String address){
        ManagedConnection r;
        synchronized (connections) {
            r = connections.get(address);
        }
        if (r!=null) {
            // The entry stays in the map with its current type, so isPersistent still reports it.
            r.connection.setAutoReconnect(false);
        }
    }

    /**
     * Disconnect a GATT connection
     */
    public boolean disconnect(String address) {
        ManagedConnection removed;
        synchronized (connections) {
            // The entry is removed even when its link has already terminated. The return value
            // says whether a live link was actually terminated.
            removed = connections.remove(address);
        }
        if (removed != null &&
                removed.connection.getState() != BleConnection.State.TERMINATED) {
            removed.connection.terminate();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Whether the device's GATT connection is up.
     */
    public boolean isConnected(String address) {
        synchronized (connections) {
            ManagedConnection r = connections.get(address);
            // Only the CONNECTED state counts. Connecting or disconnected entries return false.
            return r != null && r.connection.getState() == BleConnection.State.CONNECTED;
        }
    }

    /**
     * Whether a device is marked persistent (long-term, thru multiple suspend-resume cycles)
     */
    public boolean isPersistent(String address){
        synchronized (connections) {
            ManagedConnection r = connections.get(address);
            return r != null && r.type == ConnectType.PERSISTENT;
        }
    }

    /**
     * Connect to a BluetoothDevice for pairing
     *
     * @param address the MAC address of the device to create a connection to.
     */
    public void connectForPairing(String address, boolean mustBond, ClientConfiguration config) {
        log.info("pairing connection requested to [" + address + "], requiresBond [" + mustBond + "]");
        // Pairing requests always report to the manager's own callback.
        openConnection(address, mustBond, ConnectType.PAIRING, callback, config);
    }

    public void probe(String address, ConnectionCallback probeCallback, ClientConfiguration config) {
        if (TextUtils.isEmpty(address)) {
            throw new IllegalArgumentException("impossible to probe, empty macAddress");
        } else if (probeCallback == null) {
            throw new IllegalArgumentException("impossible to probe, null callback");
        }
        // Creates the shared probe timer only if none exists yet. Later calls leave the existing
        // one in place.
        probeTimer.compareAndSet(null, new Timer("GDI_ProbeWatcher"));

        log.info("probe connection requested to [" + address + "]");

        // One handler per address. A repeat request while a probe is running either gets the
        // stored profile at once or is refused as in progress.
        ProbeHandler probe = probes.get(address);
        if (probe == null) {
            probe = new ProbeHandler(address, probeCallback);
            // The handler is stored and registered for handshakes before the connection opens, so
            // no early handshake event can miss it.
            probes.put(address, probe);

            // Start handshake handler
            HandshakeBroadcaster.registerListener(address, probe);
            // Probe must NOT have bonding required
            openConnection(address, false, ConnectType.PROBE, probe, config);
        } else if (probe.profile != null) {
            probeCallback.onDeviceConnected(probe.profile);
        } else {
            probeCallback.onConnectionFailed(FailureCode.CONNECTION_ALREADY_IN_PROGRESS);
        }
    }

    /**
     * Pretty big hammer to refresh GATT cache, but doesn't tear down link
     * @param address the MAC address of the connected device for which the service cache will be refreshed.
     * @return false if the connection does not exist, otherwise the result of the refresh
     */
    public boolean refreshServiceCache(String address) {
        ManagedConnection r;
        synchronized (connections) {
            r = connections.get(address);
        }
        if (r == null) {
            log.warn("cannot refresh device service cache [" + address + "], connection does not exist");
            return false;
        }
        // The result comes from isConnected on the existing connection.
        return r.connection.isConnected();
    }

    /**
     * Disconnect if the peripheral is still mounted.
     * Otherwise, clean up after the peripheral disappeared completely (e.g. factory reset)
     */
    public void resetConnection(String address) {
        // The lock is held throughout. disconnect() takes the same lock again, which Java's
        // reentrant monitors allow on this thread.
        synchronized (connections) {
            // Search in connections
            ManagedConnection mc = connections.get(address);
            if (mc != null) {
                // A non-persistent entry is removed and terminated. A persistent one keeps its map
                // entry and only has its link disconnected.
                if(mc.type != ConnectType.PERSISTENT) {
                    log.warn( "attempt to reset non-NORMAL connection, device is being disconnected");
                    disconnect(address);
                } else {
                    mc.connection.disconnect();
                }
            } else {
                log.warn("cannot reset [" + address + "], connection does not exist.");
            }
        }
    }

/*
 ____        _                _ _
/ ___| _   _| |__  ___  ___ _ __(_) |__   ___ _ __ ___
\___ \| | | | '_ \/ __|/ __| '__| | '_ \ / _ \ '__/ __|
 ___) | |_| | |_) \__ \ (__| |  | | |_) |  __/ |  \__ \
|____/ \__,_|_.__/|___/\___|_|  |_|_.__/ \___|_|  |___/
*/

    public final void initSubscribers(final ManagedConnection conn, final BleDevice gatt, Set<UUID> servicesToTry) {
        // The engine's connection events decide when handshake-dependent subscribers start and
        // when any subscriber is stopped.
        DeviceConnectionManager deviceConnectionManager = Gdi.getInstance().getEngine();
        // Cleared only by a subscriber initialized here. One that waits for the handshake leaves
        // it set, so a device whose subscribers all need the handshake is treated as having none.
        boolean noSubscriberStarted = true;
        String macAddress = gatt.getMacAddress();
        for (final UUID service : servicesToTry) {
            // Returns null when no factory is registered for the service, or when it is the
            // real-time service and no real-time types are registered. Such services are skipped.
            final BleSubscriber subscriber = SubscriberRegistry.createSubscriber(appContext, service, conn.config, gatt);

            if (subscriber != null) {
                final List<UUID> characteristics = gatt.getCharacteristics(service);
                final UUID[] uuidArray = characteristics.toArray(new UUID[characteristics.size()]);

                // Subscribers who need GFDI capability need the device to handshake first, so schedule for later
                final DeviceConnectionCallback deviceConnectionCallback = new DeviceConnectionCallback() {
                    @Override
                    public void onDeviceConnectingFailure(ConnectionFailureEvent connectionFailureEvent) {
                        if (macAddress.equals(connectionFailureEvent.getMacAddress())) {
                            subscriber.stop();
                            deviceConnectionManager.removeCallback(this);
                        }
                    }
                    @Override
                    public void onDeviceConnected(DeviceConnectedEvent deviceConnectedEvent) {
                        if (macAddress.equals(deviceConnectedEvent.getProfile().getMacAddress())) {
                            // Only handshake-dependent subscribers start here. A subscriber that
                            // already started below ignores later connected events.
                            if (subscriber.needsHandshake()) {
                                log.trace("initializing delayed subscriber " + service);
                                boolean success = subscriber.initialize(service, uuidArray);
                                if (!success) {
                                    log.warn("initialize subscriber [" + subscriber.getClass().getSimpleName() + "] failed");
                                }
                            }
                        }
                    }
                    @Override
                    public void onDeviceDisconnected(DisconnectionEvent disconnectionEvent) {
                        if (macAddress.equals(disconnectionEvent.getProfile().getMacAddress())) {
                            subscriber.stop();
                            deviceConnectionManager.removeCallback(this);
                        }
                    }
                };
                deviceConnectionManager.addCallback(deviceConnectionCallback);

                if (subscriber.needsHandshake()) {
                    log.trace("delaying start of subscriber for service " + service + " until handshake completes");
                } else {
                    noSubscriberStarted = false;
                    GfdiDevice.GuidMismatchCheck guidMismatchCheck;
                    // The GUID check follows the connection type. Pairing notifies or overwrites
                    // depending on the config, probes skip the check, and persistent or other
                    // types notify.
                    switch (conn.type) {
                        case PAIRING:
                            guidMismatchCheck = (conn.config.getAutoOverwriteCustomerGuid() ?
                                    GfdiDevice.GuidMismatchCheck.AUTO_OVERWRITE_MISMATCH :
                                    GfdiDevice.GuidMismatchCheck.NOTIFY_MISMATCH);
                            break;
                        case PROBE:
                            guidMismatchCheck = GfdiDevice.GuidMismatchCheck.SKIP_GUID_CHECK;
                            break;
                        case PERSISTENT:
                        default:
                            guidMismatchCheck = GfdiDevice.GuidMismatchCheck.NOTIFY_MISMATCH;
                            break;
                    }

                    // The check is handed only to the two subscriber kinds that accept it. Other
                    // subscribers start without one.
                    if (subscriber instanceof GfdiServiceSubscriber) {
                        GfdiServiceSubscriber gService = (GfdiServiceSubscriber) subscriber;
                        gService.setGuidMismatchCheck(guidMismatchCheck);
                    } else if (subscriber instanceof MultiLinkSubscriber) {
                        MultiLinkSubscriber gService = (MultiLinkSubscriber) subscriber;
                        gService.guidMismatchCheck = guidMismatchCheck;
                    }

                    log.debug("initializing subscriber [" + subscriber.getClass().getSimpleName() + "], conn type [" + conn.type + "], guid check [" + guidMismatchCheck + "]");
                    if (!subscriber.initialize(service, uuidArray)) {
                        log.warn("initialize subscriber [" + subscriber.getClass().getSimpleName() + "] failed");
                        // Here this is the manager, so it stops receiving events for this link.
                        // The remaining services are skipped by the early return, and engine
                        // callbacks already added are left in place.
                        conn.connection.removeCallback(this);
                        conn.connection.disconnect();
                        conn.callback.onConnectionFailed(gatt.getMacAddress(), FailureCode.BLE_SUBSCRIBER_INIT_FAILED, null);
                        return;
                    }
                }
            }
        }

        if (noSubscriberStarted) {
            log.warn("no subscribers found for any services");
            // Service details are only logged for non-probe connections
            if (conn.type != ConnectType.PROBE) {
                for (UUID uuid : gatt.getServices()) {
                    log.trace("Device GATT: " + uuid.toString());
                }
                for (UUID uuid : SubscriberRegistry.getServiceUuids()) {
                    log.trace("App Registered: " + uuid.toString());
                }
                for (UUID uuid : servicesToTry) {
                    log.trace("Filtered: " + uuid.toString());
                }
            }
            // The link is disconnected rather than terminated, and the entry stays in the map.
            conn.connection.disconnect();
            conn.callback.onConnectionFailed(gatt.getMacAddress(), FailureCode.BLE_NO_SERVICE_SUBSCRIBER, null);
        } else {
            log.info("subscribers found");
            // the subscriber was created, initialized and hasn't crashed, so report things are ok!
            conn.callback.onDisconnected(gatt.getMacAddress());
        }
    }

    public void reconnectPersistentConnections() {
        Set<ManagedConnection> defensive;
        synchronized (connections) {
            // Copies the entries under the lock, because openConnection may put into the map while
            // this loop runs.
            defensive = new HashSet<>(connections.values());
        }

        for (ManagedConnection mc : defensive) {
            if (mc.type == ConnectType.PERSISTENT) {
                // Bonding is not required on reconnect. An entry whose link is still live keeps
                // its state, because openConnection connects only from NOT_STARTED or a freshly
                // built connection.
                openConnection(mc.connection.getMacAddress(), false, mc.type, mc.callback, mc.config);
            }
        }

    }

    public void connectPersistent(String address, ClientConfiguration config) {
        if (TextUtils.isEmpty(address)) {
            throw new IllegalArgumentException("macAddress is invalid");
        }
        log.info("persistent connection requested to [" + address + "]");
        // Persistent connections never require a bond and report to the manager's own callback.
        openConnection(address, false, ConnectType.PERSISTENT, callback, config);
    }

    /**
     * Forgets non-persistent connections and terminates every connection;
     * persistent ones stay registered.
     */
    public void disconnectNonPersistent() {
        Map<String, ManagedConnection> toDisconnect;
        synchronized (connections) {
            // The copy holds all entries, persistent ones too, so every link is terminated below
            // while only non-persistent entries leave the map.
            toDisconnect = new HashMap<>(connections);
            for(Map.Entry<String,ManagedConnection> e: toDisconnect.entrySet())
                if(e.getValue().type != ConnectType.PERSISTENT) {
                    connections.remove(e.getKey());
                }
        }

        for (Map.Entry<String, ManagedConnection> e : toDisconnect.entrySet()) {
            // Termination happens outside the lock, so connection callbacks triggered by it can
            // take the lock when they look up entries.
            e.getValue().connection.terminate();
        }
    }
}
