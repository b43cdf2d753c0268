/*
 * Runs as a bound Android service that keeps the set of handshaken remote devices and lets bound
 * clients drive them through an AIDL binder. onCreate registers GATT service definitions and
 * protocol subscribers from GdiConfiguration, starts a message thread, and wires a discovery
 * listener and a connection listener. Those callbacks fill and empty two MAC-keyed maps of device
 * profiles and sync listeners, and broadcast each change. Binder calls look the device up in
 * GdiRegistry by MAC, fetch a capability object and forward the request; most return quietly or
 * with a default when the device or capability is absent. Start intents that carry an initiate
 * request are queued to the message thread and handed to the device's protocol handling, and
 * onDestroy tears these pieces down.
 */
package com.garmin.android.deviceinterface;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.garmin.explore.sync.FailureCode;
import com.garmin.android.deviceinterface.connection.GattFailureStatus;
import com.garmin.android.deviceinterface.connection.ble.ServiceType;
import com.garmin.android.monkeybrains.MonkeybrainsServiceSubscriber;
import com.garmin.device.datatypes.capabilities.GfdiAuthenticationCapability;
import com.garmin.device.datatypes.capabilities.GfdiProtocolHandling;
import com.garmin.device.datatypes.capabilities.GpsEphemerisCapability;
import com.garmin.device.datatypes.capabilities.LiveTrackCapability;
import com.garmin.device.datatypes.capabilities.MonkeybrainsCapability;
import com.garmin.device.datatypes.capabilities.ProtobufCapability;
import app.weather.entity.WeatherCapability;
import com.garmin.device.protobuf.handler.ProtobufManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

import org.slf4j.Logger;

import sdk.device.common.uuid.ProtocolUuids;
import sdk.device.link.auxiliary.AuxiliaryServiceSubscriber;
import sdk.device.link.gdi.BondingManager;
import sdk.device.link.gdi.DeviceDiscovery;
import sdk.device.link.gdi.DeviceDiscoveryEntry;
import sdk.device.link.gdi.GdiConfiguration;
import sdk.device.link.gdi.GdiRegistry;
import sdk.device.link.gdi.IGdiService;
import sdk.device.link.gdi.IGdiServiceCallback;
import sdk.device.link.gdi.IMonkeybrainsCallback;
import sdk.device.link.gdi.IProbeCallback;
import sdk.device.link.gdi.ISyncCallback;
import sdk.device.link.gdi.SyncListenerImpl;
import sdk.device.link.gdi.capability.FileTransferCapability;
import sdk.device.link.gdi.capability.MilestoneCapability;
import sdk.device.link.gdi.capability.ProtocolVersionCapability;
import sdk.device.link.gdi.capability.RemoteDeviceProxy;
import sdk.device.link.gdi.capability.SettingCapability;
import device.connection.ConnectionListener;
import app.legacy.connection.ConnectionManager;
import sdk.device.link.gdi.connection.ble.GattUuids;
import sdk.device.link.gdi.connection.ble.ProbeResponseListener;
import sdk.device.link.gdi.connection.ble.ServiceDefinitions;
import sdk.device.link.gdi.connection.ble.ServiceSubscriberRegistry;
import sdk.device.link.gdi.util.Broadcasts;
import logging.LogTags;
import sdk.device.link.internal.DeviceCandidateStore;
import sdk.device.link.internal.transport.GattTransport;
import sdk.device.link.internal.transport.RemoteCallbacks;
import sdk.device.link.protocol.definition.NativeServiceDefinition;
import sdk.device.link.rawlink.RawLinkServiceSubscriber;
import sdk.device.link.settings.SettingsHolder;
import sdk.device.logging.Logging;

/**
 * Bound service that tracks connected remote devices and exposes the device interface to its clients.
 */
@SuppressWarnings({"LawOfDemeter"})
public class GdiService extends Service {

    // Built in the field initializer, so buildLogTag runs against this instance before onCreate.
    // getLogTagOf calls buildLogTag again for each broadcast rather than reusing this logger.
    public final Logger logger = Logging.getLogger(buildLogTag());

    // Profiles of devices whose handshake has completed, keyed by MAC address. An entry is added
    // in onHandshakeCompleted and removed in onDisconnected, and getConnectedDevices copies the
    // values. Binder calls, which Android runs on its binder thread pool, read this map while the
    // listener callbacks write it, which is why it is a concurrent map.
    public final Map<String, RemoteDeviceProfile> remoteDeviceProfiles = new ConcurrentHashMap<>();
    // One SyncListenerImpl per handshaken device that offers file transfer, keyed by MAC. The
    // binder's file calls look it up and set the client's ISyncCallback on it, so every file call
    // for a device shares this one listener.
    public final ConcurrentHashMap<String, SyncListenerImpl> syncListeners = new ConcurrentHashMap<>();

    // Created in onCreate. It blacklists devices on some connection failures and on ignored
    // probes, and pairDevice lifts that blacklist.
    public BondingManager bondingManager;
    // Created in onCreate with connectionListener and shut down in onDestroy. Most connect,
    // disconnect, pair, reset and probe requests from the binder go through it without a null
    // check, so it must exist before clients call in.
    public ConnectionManager connectionManager = null;

    // Looper of the handler thread started in onCreate; onDestroy quits it and sets the field back
    // to null.
    public Looper looper = null;
    // Receives start intents that carry an initiate request. It is null before onCreate and after
    // onDestroy.
    public MessageHandler handler = null;

    // Set through the binder, and also handed to RemoteCallbacks at the same moment.
    public IMonkeybrainsCallback remoteMonkeybrainsCallback;
    // The enable*RdpListener binder calls pass the value held here at call time into each new
    // RdpListenerImpl.
    public IGdiServiceCallback remoteGdiServiceCallback = null;

    // Connection events from ConnectionManager. A connection only notifies DeviceDiscovery; the
    // device enters the profile map later, when deviceListener sees its handshake complete.
    // Disconnects and failures update state and broadcast.
    public final ConnectionListener connectionListener = new ConnectionListener() {

        @Override
        public void onConnected(String remoteDeviceMacAddress) {
            DeviceDiscovery.onDeviceConnected(remoteDeviceMacAddress);
        }

        // Discovery state is cleared for every disconnect, even with an empty MAC, before the
        // profile is looked up. A device with no stored profile has no completed handshake on
        // record, so it is reported through onConnectionFailure with disconnecting set to true
        // instead.
        @Override
        public void onDisconnected(String remoteDeviceMacAddress, int gattFailureRealStatus) {

            // clean up the device discovery state
            DeviceDiscovery.onDeviceDisconnected(remoteDeviceMacAddress);

            // The raw GATT status is turned into text up front so the broadcast carries a
            // description rather than a bare number.
            String gattStatusDescription = GattFailureStatus.fromStatus(gattFailureRealStatus).getDescription();

            // An empty or null MAC ends the method here, and nothing is broadcast.
            if (!TextUtils.isEmpty(remoteDeviceMacAddress)) {
                RemoteDeviceProfile remoteDeviceProfile = getRemoteDeviceProfilesOf().get(remoteDeviceMacAddress);
                if (remoteDeviceProfile != null) {
                    long unitId = remoteDeviceProfile.getUnitId();
                    String remoteDeviceName = remoteDeviceProfile.getDeviceFullName();
                    int connectionChannel = remoteDeviceProfile.getConnectionType();
                    String deviceDescription = describeDeviceOf(remoteDeviceMacAddress, unitId, remoteDeviceName, connectionChannel);

                    getLogger().info("\n************************************************************\n** Remote device disconnected! [" + deviceDescription + "]\n************************************************************\n");

                    // The registry entry goes before the broadcast. A receiver that calls back
                    // into the binder for this MAC then finds no entry and gets the no-device
                    // results, such as false from isDeviceReady.
                    GdiRegistry.getInstance().removeDevice(remoteDeviceMacAddress);

                    Bundle extras = new Bundle();
                    extras.putParcelable("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_PROFILE", remoteDeviceProfile);
                    extras.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", remoteDeviceMacAddress);
                    extras.putLong("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_UNIT_ID", unitId);
                    extras.putString("com.garmin.android.gdi.EXTRA_GATT_STATUS", gattStatusDescription);

                    // The extras carry the profile stored at handshake time. The map entry is
                    // still present while the broadcast is sent and is removed only afterwards.
                    Broadcasts.broadcastImmediately("com.garmin.android.gdi.ACTION_DEVICE_DISCONNECTED", extras, getLogTagOf(), GdiService.this.getApplicationContext());

                    // Dropping the sync listener lets the next handshake of this MAC create a new
                    // one, because onHandshakeCompleted creates one only when none is stored.
                    getSyncListenersOf().remove(remoteDeviceMacAddress);

                    getRemoteDeviceProfilesOf().remove(remoteDeviceMacAddress);

                } else {
                    // If this device is not part of the registry, report a failure instead
                    onConnectionFailure(remoteDeviceMacAddress, FailureCode.BLE_CONNECTION_STATE_FAILURE, true);
                }
            }
        }

        // Picks a broadcast action from the failure code and applies side effects for some codes.
        // Every listed case keeps or sets an action, so it broadcasts; only the default branch can
        // clear the action.
        @Override
        public void onConnectionFailure(String remoteDeviceMacAddress, FailureCode failureCode, boolean disconnecting) {

            String failureAction = "com.garmin.android.gdi.ACTION_DEVICE_CONNECTING_FAILURE";

            // Cases are FailureCode ordinals
            switch (failureCode.ordinal()) {

                // Ordinals 11 and 12 are broadcast as a connecting timeout.
                case 11:
                case 12:
                    failureAction = "com.garmin.android.gdi.ACTION_DEVICE_CONNECTING_TIMEOUT";
                    break;

                // Ordinals 2, 3 and 6 are broadcast as a bad Bluetooth LE state.
                case 2:
                case 6:
                case 3:
                    failureAction = "com.garmin.android.gdi.ACTION_BAD_BLUETOOTH_LE_STATE";
                    break;

                // For ordinal 4, a stored candidate that is paired is only logged. Any other
                // device is blacklisted and disconnected. Both paths still broadcast the generic
                // connecting failure, because failureAction keeps its initial value.
                case 4: {
                    // A null candidate is handled like an unpaired one and leads to the blacklist.
                    BluetoothDeviceCandidate bluetoothDeviceCandidate = DeviceCandidateStore.getInstance().getCandidate(remoteDeviceMacAddress);
                    if (bluetoothDeviceCandidate != null && bluetoothDeviceCandidate.isPaired()) {
                        getLogger().warn("Previously authenticated device presented no compatible services");
                        break;
                    }
                    getLogger().warn("Blacklisting " + remoteDeviceMacAddress + " with no compatible services.");
                    getBondingManagerOf().blacklist(remoteDeviceMacAddress);
                    getConnectionManagerOf().disconnect(remoteDeviceMacAddress);
                    break;
                }

                // Ordinal 17 blacklists the device without disconnecting it, then broadcasts the
                // generic connecting failure.
                case 17:
                    getLogger().warn("Blacklisting " + remoteDeviceMacAddress + " that lost its system bond");
                    getBondingManagerOf().blacklist(remoteDeviceMacAddress);
                    break;

                default:
                    if (!disconnecting) {
                        // Avoid sending a broadcast when nothing is being torn down
                        failureAction = null;
                    }
                    break;
            }

            // failureAction is null only when the default branch ran with disconnecting false. The
            // code travels in the extras as its enum name, not its ordinal.
            if (null != failureAction) {
                Bundle extras = new Bundle();
                extras.putString("com.garmin.android.gdi.EXTRA_FAILURE_CODE", failureCode.name());
                extras.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", remoteDeviceMacAddress);
                Broadcasts.broadcast(failureAction, extras, getLogTagOf(), GdiService.this.getApplicationContext());
            }
        }
    };

    // Handshake results from DeviceDiscovery. It is attached in onCreate and detached in
    // onDestroy. A completed handshake records the device and announces it; a failed or timed-out
    // handshake resets the connection and broadcasts.
    public final DeviceDiscovery.Listener deviceListener = new DeviceDiscovery.Listener() {

        @Override
        public void onHandshakeCompleted(DeviceDiscoveryEntry deviceDiscoveryEntry) {

            String deviceMacAddress = deviceDiscoveryEntry.getMacAddress();
            String deviceName = deviceDiscoveryEntry.getDeviceName();
            long deviceUnitId = deviceDiscoveryEntry.getUnitId();
            int transport = deviceDiscoveryEntry.getConnectionType();
            RemoteDeviceProfile remoteDeviceProfile = deviceDiscoveryEntry.getRemoteDeviceProfile();

            // Connection type 2, which describeDeviceOf prints as BLUETOOTH_CLASSIC, together with
            // a dual-pairing MAC gets the secondary-link banner naming both addresses. Every other
            // case gets the standard description. Only the log text differs, and the rest of the
            // method runs the same either way.
            if ((deviceDiscoveryEntry.getConnectionType() == 2) &&
                    (remoteDeviceProfile.getDualPairingMacAddress() != null)) {
                String dualPairedBleAddress = remoteDeviceProfile.getDualPairingMacAddress();
                getLogger().info("\n*****************************************************\n" + "** Handshake with SECONDARY (BTC) remote device completed [" + deviceMacAddress + "]. BLE [" + dualPairedBleAddress + "]\n" + "*****************************************************\n");
            } else {
                String deviceDescription = describeDeviceOf(deviceMacAddress, deviceUnitId, deviceName, transport);
                getLogger().info("\n************************************************************\n" + "** Handshake with remote device completed! [" + deviceDescription + "]\n" + "************************************************************\n");
            }

            // The stored pairing data for this MAC is replaced with null once the handshake has
            // succeeded.
            DeviceCandidateStore.getInstance().setPairingData(deviceMacAddress, (byte[]) null);

            // Register the new sync listener, if one is not used already.
            FileTransferCapability filesCapability = deviceDiscoveryEntry.getCapability(FileTransferCapability.class);
            // A listener is created only when the device offers file transfer and no listener is
            // stored. A repeated handshake therefore keeps the existing listener and the callback
            // it holds. The listener is stored even when sync is unavailable, and it is attached
            // to the capability only when sync is available.
            if (filesCapability != null && getSyncListenerOf(deviceMacAddress) == null) {
                SyncListenerImpl syncListener = new SyncListenerImpl(GdiService.this.getApplicationContext(), remoteDeviceProfile);
                if (filesCapability.isSyncAvailable()) {
                    filesCapability.setSyncListener(syncListener);
                }
                getSyncListenersOf().put(deviceMacAddress, syncListener);
                // The entry's observer is cleared only in this branch. When a listener already
                // exists or file transfer is missing, the observer is left as it was.
                deviceDiscoveryEntry.setObserver((DeviceDiscoveryEntry.Observer) null);
            }

            Bundle extras = new Bundle();
            extras.putParcelable("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_PROFILE", remoteDeviceProfile);
            extras.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", remoteDeviceProfile.getMacAddress());
            extras.putLong("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_UNIT_ID", remoteDeviceProfile.getUnitId());

            // The profile is stored before the broadcast is sent, so a receiver that calls
            // getConnectedDevices on hearing it already sees this device.
            getRemoteDeviceProfilesOf().put(deviceMacAddress, remoteDeviceProfile);
            Broadcasts.broadcast("com.garmin.android.gdi.ACTION_DEVICE_HANDSHAKE_COMPLETED", extras, getLogTagOf(), GdiService.this.getApplicationContext());
        }

        @Override
        public void onHandshakeFailed(String macAddress, String failureReason) {
            getLogger().info("\n*****************************************************\n" + "** Handshake with remote device FAILED. [" + macAddress + "]\n" + "*****************************************************\n");

            // The connection is reset before the failure is broadcast. An empty reason is left out
            // of the extras, while the failure code is always HANDSHAKE_FAILURE.
            getConnectionManagerOf().resetConnection(macAddress);

            Bundle extras = new Bundle();
            extras.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", macAddress);

            if (!TextUtils.isEmpty(failureReason)) {
                extras.putString("com.garmin.android.gdi.EXTRA_FAILURE_REASON", failureReason);
            }
            extras.putString("com.garmin.android.gdi.EXTRA_FAILURE_CODE", FailureCode.HANDSHAKE_FAILURE.name());

            Broadcasts.broadcast("com.garmin.android.gdi.ACTION_DEVICE_CONNECTING_FAILURE", extras, getLogTagOf(), GdiService.this.getApplicationContext());
        }

        @Override
        public void onHandshakeTimeout(String macAddress) {
            getLogger().info("\n*****************************************************\n" + "** Handshake TIMED OUT with remote device. [" + macAddress + "]\n" + "*****************************************************\n");

            // Same reset as a failed handshake, but broadcast under the timeout action with
            // HANDSHAKE_TIMEOUT and no reason extra.
            getConnectionManagerOf().resetConnection(macAddress);

            Bundle extras = new Bundle();
            extras.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", macAddress);
            extras.putString("com.garmin.android.gdi.EXTRA_FAILURE_CODE", FailureCode.HANDSHAKE_TIMEOUT.name());

            Broadcasts.broadcast("com.garmin.android.gdi.ACTION_DEVICE_CONNECTING_TIMEOUT", extras, getLogTagOf(), GdiService.this.getApplicationContext());
        }
    };

    // A single binder instance; onBind returns this same object to every client.
    public final ServiceBinder binder = new ServiceBinder();

    private Logger getLogger() {
        return logger;
    }

    public final IGdiServiceCallback getRemoteGdiServiceCallback() {
        return remoteGdiServiceCallback;
    }

    void setRemoteMonkeybrainsCallback(IMonkeybrainsCallback remoteMonkeybrainsCallback) {
        this.remoteMonkeybrainsCallback = remoteMonkeybrainsCallback;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // Returning true asks Android to call onRebind, rather than onBind, when a client binds again
    // after all clients have unbound.
    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    // configureServices runs before ConnectionManager is built, so GATT definitions and
    // subscribers exist before any connection. deviceListener is attached before
    // connectionListener can report a device, so no handshake result is missed. The config is read
    // before super.onCreate and is reused for both steps.
    @Override
    public void onCreate() {
        GdiConfiguration config = GdiConfiguration.from(this);

        getLogger().info("Creating GdiService...");

        super.onCreate();

        BluetoothAdapter.getDefaultAdapter();

        // Initialize the GdiRegistry
        GdiRegistry.getInstance();
        // Immediately clean up any lingering resources from prior incarnations
        remoteDeviceProfiles.clear();
        syncListeners.clear();

        // Initialize GDI essential services from configuration
        configureServices(config);

        // Message pump that hands initiate requests to the device protocol handling
        HandlerThread handlerThread = new HandlerThread("GDI_InitiateRequestHandlerThread", Process.THREAD_PRIORITY_FOREGROUND);
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new MessageHandler(looper);

        // Make sure that the DeviceDiscovery class relays device discovery listener events
        DeviceDiscovery.initialize();
        DeviceDiscovery.setListener(deviceListener);

        this.bondingManager = new BondingManager(this);

        // connectionListener receives this manager's connect, disconnect and failure events from
        // here on.
        connectionManager = new ConnectionManager(getApplicationContext(), config, connectionListener);

        ((ProtobufManager) ProtobufManager.getInstance2()).registerCapabilities(GdiRegistry::getInstance);
    }

    // Connections are shut down first, while the registry and maps still hold the devices. The
    // discovery listener is then detached, so a late handshake cannot refill the maps that are
    // cleared next.
    @Override
    public void onDestroy() {
        getLogger().info("Destroying GdiService...");

        getConnectionManagerOf().shutdown();

        DeviceDiscovery.setListener((DeviceDiscovery.Listener) null);

        // Quitting the looper ends the handler thread; messages still queued are discarded.
        if (looper != null) {
            looper.quit();
            looper = null;
        }

        handler = null;

        syncListeners.clear();

        // Immediately clean up any lingering resources
        remoteDeviceProfiles.clear();
        // Registry entries are cleared as well, so binder calls that arrive after this find no
        // device.
        GdiRegistry.getInstance().clear();

        DeviceDiscovery.shutdown();

        super.onDestroy();
    }

    // With START_STICKY, Android may restart the service after it is killed and deliver a null
    // intent, which the null check skips. Only intents with the initiate-request extra are queued.
    // Message code 0 carries the intent as obj, and MessageHandler reads it from there.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            intent.getAction();

            if (intent.hasExtra("com.garmin.android.deviceinterface.GdiService.EXTRA_NAME_INITIATE_REQUEST")) {
                Message message = handler.obtainMessage(0, intent);
                handler.sendMessage(message);
            }
        }
        return START_STICKY;
    }

    // AIDL stub; Android runs its methods on binder threads. Most methods check the MAC, look up a
    // capability or discovery entry in GdiRegistry and forward the call. They do nothing or return
    // a default when the device is unknown. @SneakyThrows lets the checked RemoteException be
    // thrown from methods whose signature declares none.
    public class ServiceBinder extends IGdiService.Stub {

        @Override
        public void enableLiveTrackAutoStart(String remoteDeviceMacAddress) throws RemoteException {
            // An empty or null MAC is rejected with a RemoteException before any lookup. Most
            // binder methods open with this same check.
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            // A missing LiveTrack capability, which includes an unknown device, makes the call a
            // silent no-op. The other capability calls follow this same pattern.
            LiveTrackCapability proxy = getCapability2(remoteDeviceMacAddress, LiveTrackCapability.class);
            if (proxy != null) {
                proxy.enableLiveTrackAutoStart();
            }
        }

        @Override
        public void sendLiveTrackStoppedResponse(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            LiveTrackCapability proxy = getCapability2(remoteDeviceMacAddress, LiveTrackCapability.class);
            if (proxy != null) {
                proxy.sendLiveTrackStoppedResponse();
            }
        }

        @Override
        public void enableCapabilityRdpListener(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            DeviceDiscoveryEntry deviceDiscoveryEntry = GdiRegistry.getInstance().getEntry(remoteDeviceMacAddress);
            if (deviceDiscoveryEntry != null && deviceDiscoveryEntry.getRemoteDeviceProfile() != null) {
                // The RdpListenerImpl receives the GDI callback stored on the service at this
                // moment. Calling setRemoteGdiServiceCallback later does not change the object
                // passed here. Nothing is set when the entry has no profile yet.
                deviceDiscoveryEntry.setCapabilityRdpListener(new RdpListenerImpl(GdiService.this.getApplicationContext(), deviceDiscoveryEntry.getRemoteDeviceProfile(), getRemoteGdiServiceCallbackOf()));
            }
        }

        @Override
        @SneakyThrows
        public void resetConnection(String remoteDeviceMacAddress) {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Empty remote device MAC address");
            }
            getLogger().debug("resetConnection: " + remoteDeviceMacAddress);
            // Goes straight to ConnectionManager, so it does not need a registry entry or a
            // completed handshake.
            getConnectionManagerOf().resetConnection(remoteDeviceMacAddress);
        }

        @Override
        @SneakyThrows
        public void enableWeatherConditions(String remoteDeviceMacAddress) {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            WeatherCapability proxy = getCapability2(remoteDeviceMacAddress, WeatherCapability.class);
            if (proxy != null) {
                proxy.enableWeatherConditions();
            }
        }

        @Override
        @SneakyThrows
        public void startDeviceSession(String remoteDeviceMacAddress) {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            RemoteDeviceProxy proxy = getCapability2(remoteDeviceMacAddress, RemoteDeviceProxy.class);
            if (proxy != null) {
                proxy.startSession();
            }
        }

        @Override
        @SneakyThrows
        public void disconnectDevice(String remoteMacAddress) {
            if (TextUtils.isEmpty(remoteMacAddress)) {
                throw new RemoteException("Empty remote device MAC address");
            }
            getLogger().debug("disconnectDevice: " + remoteMacAddress);
            getConnectionManagerOf().disconnect(remoteMacAddress);
        }

        @Override
        @SneakyThrows
        public void disableWeatherConditions(String remoteDeviceMacAddress) {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            WeatherCapability proxy = getCapability2(remoteDeviceMacAddress, WeatherCapability.class);
            if (proxy != null) {
                proxy.disableWeatherConditions();
            }
        }

        @Override
        public byte[] getSyncState(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            FileTransferCapability proxy = getCapability2(remoteDeviceMacAddress, FileTransferCapability.class);
            // Returns null when no file transfer capability exists, whether the device is unknown
            // or lacks the capability.
            return proxy == null ? null : proxy.getSyncState();
        }

        /**
         * Shared lookup for most capability calls: GdiRegistry returns the capability of the
         * requested class for the device. Each caller treats a null result as a missing device or
         * capability.
         */
        public final <T> T getCapability2(String remoteDeviceMacAddress, Class<T> capability) {
            return GdiRegistry.getInstance().getCapability(remoteDeviceMacAddress, capability);
        }

        @Override
        @SneakyThrows
        public void connectDevice(BluetoothDeviceCandidate bluetoothDeviceCandidate) {
            // Only paired candidates are connected; an unpaired one is logged and dropped without
            // an exception. A proprietary-auth candidate is stored in DeviceCandidateStore first,
            // where onConnectionFailure later reads its paired flag.
            if (bluetoothDeviceCandidate == null || TextUtils.isEmpty(bluetoothDeviceCandidate.getMacAddress())) {
                throw new RemoteException("Empty remote device MAC address");
            }
            if (!bluetoothDeviceCandidate.isPaired()) {
                getLogger().warn("Attempt to start connection to non-paired device is ignored: " + bluetoothDeviceCandidate.getMacAddress());
                return;
            }
            if (bluetoothDeviceCandidate.isProprietaryAuth()) {
                DeviceCandidateStore.getInstance().putCandidate(bluetoothDeviceCandidate.getMacAddress(), bluetoothDeviceCandidate);
            }
            getConnectionManagerOf().connect(bluetoothDeviceCandidate);
        }

        @Override
        public void addCandidate(BluetoothDeviceCandidate bluetoothDeviceCandidate) {
            // No MAC check here; the candidate goes to ConnectionManager as given. The same holds
            // for removeCandidate.
            getConnectionManagerOf().addCandidate(bluetoothDeviceCandidate);
        }

        @Override
        public void setDeviceSetting(String remoteDeviceMacAddress, int value) {
            // Unlike most binder methods, this has no MAC check and relies only on the capability
            // lookup. setDeviceSettings works the same way with two values.
            SettingCapability proxy = getCapability2(remoteDeviceMacAddress, SettingCapability.class);
            if (proxy != null) {
                proxy.setValue(value);
            }
        }

        @Override
        public boolean isMessageSupported(String remoteDeviceMacAddress, int messageId) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            // Unlike the void calls, a missing RemoteDeviceProxy throws instead of returning
            // false. An unknown device is therefore distinct from an unsupported message.
            RemoteDeviceProxy proxy = getCapability2(remoteDeviceMacAddress, RemoteDeviceProxy.class);
            if (proxy == null) {
                throw new RemoteException("RemoteDeviceProxy is null for mac address [" + remoteDeviceMacAddress + "].");
            }
            return proxy.isMessageSupported(messageId);
        }

        @Override
        @SneakyThrows
        public void registerSyncListener(String remoteDeviceMacAddress) {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            // Attaches the stored sync listener to the capability again. If no listener is stored
            // for this MAC, null is passed on.
            FileTransferCapability proxy = getCapability2(remoteDeviceMacAddress, FileTransferCapability.class);
            if (proxy != null) {
                proxy.setSyncListener(getSyncListenerOf(remoteDeviceMacAddress));
            }
        }

        @Override
        @SneakyThrows
        public boolean isDeviceReady(String remoteDeviceMacAddress) {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Empty remote device MAC address");
            }
            DeviceDiscoveryEntry deviceDiscoveryEntry = GdiRegistry.getInstance().getEntry(remoteDeviceMacAddress);
            // False both for an unknown MAC and for a known device whose entry is not ready yet.
            return deviceDiscoveryEntry != null && deviceDiscoveryEntry.isReady();
        }

        @Override
        public void sendGpsEphemerisDataQueryTimeout(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            GpsEphemerisCapability proxy = getCapability2(remoteDeviceMacAddress, GpsEphemerisCapability.class);
            if (proxy != null) {
                proxy.sendGpsEphemerisDataQueryTimeout();
            }
        }

        @Override
        public void changeConnectionToSystemLevelBond(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Empty remote device MAC address");
            }

            getLogger().debug("changeConnectionToSystemLevelBond: " + remoteDeviceMacAddress);

            // A system bond is requested only when Android reports no bond and a live GATT
            // connection; otherwise only a warning is logged. createBond starts bonding
            // asynchronously, and its boolean result is not read here. Without a Bluetooth manager
            // or adapter, the method returns silently.
            BluetoothManager bluetoothManager = (BluetoothManager) GdiService.this.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();

            if (bluetoothAdapter != null) {
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(remoteDeviceMacAddress);

                if (device.getBondState() == BluetoothDevice.BOND_NONE &&
                        bluetoothManager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED) {
                    device.createBond();
                } else {
                    getLogger().warn("Device not currently able to add system bonding.");
                }
            }
        }

        @Override
        public void disconnectAllDevices() {
            getLogger().debug("disconnectAllDevices");
            getConnectionManagerOf().disconnectAll();
        }

        @Override
        public List<RemoteDeviceProfile> getConnectedDevices() {
            // A snapshot copy. It lists only devices whose handshake completed and that have not
            // disconnected, not every entry in GdiRegistry.
            return new ArrayList<>(getRemoteDeviceProfilesOf().values());
        }

        @Override
        public boolean refreshDeviceServiceCache(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Empty remote device MAC address");
            }

            getLogger().debug("refreshDeviceServiceCache: " + remoteDeviceMacAddress);

            return getConnectionManagerOf().refreshServiceCache(remoteDeviceMacAddress);
        }

        @Override
        @SneakyThrows
        public void disableWeatherAlerts(String remoteDeviceMacAddress) {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            WeatherCapability proxy = getCapability2(remoteDeviceMacAddress, WeatherCapability.class);
            if (proxy != null) {
                proxy.disableWeatherAlerts();
            }
        }

        @Override
        public void stopLiveTrack(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            LiveTrackCapability proxy = getCapability2(remoteDeviceMacAddress, LiveTrackCapability.class);
            if (proxy != null) {
                proxy.stopLiveTrack();
            }
        }

        @Override
        public boolean isSyncAvailable(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            FileTransferCapability proxy = getCapability2(remoteDeviceMacAddress, FileTransferCapability.class);
            // False both when the device lacks file transfer and when it reports that sync is
            // unavailable.
            return proxy != null && proxy.isSyncAvailable();
        }

        @Override
        public void reinitializeDevice(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            DeviceDiscoveryEntry deviceEntry = GdiRegistry.getInstance().getEntry(remoteDeviceMacAddress);
            if (deviceEntry != null) {
                // Ignored for an unknown MAC; the work of reinitialising belongs to the entry.
                deviceEntry.reinitialize();
            }
        }

        @Override
        public void disableLiveTrackAutoStart(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            LiveTrackCapability proxy = getCapability2(remoteDeviceMacAddress, LiveTrackCapability.class);
            if (proxy != null) {
                proxy.disableLiveTrackAutoStart();
            }
        }

        @Override
        public void sendGpsEphemerisEpoDataQueryTimeout(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            GpsEphemerisCapability proxy = getCapability2(remoteDeviceMacAddress, GpsEphemerisCapability.class);
            if (proxy != null) {
                proxy.sendGpsEphemerisEpoDataQueryTimeout();
            }
        }

        @Override
        public void requestMonkeybrainsCapabilities(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            MonkeybrainsCapability proxy = getCapability2(remoteDeviceMacAddress, MonkeybrainsCapability.class);
            if (proxy != null) {
                proxy.requestMonkeybrainsCapabilities();
            }
        }

        @Override
        public long getDeviceTimestamp(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            RemoteDeviceProxy proxy = getCapability2(remoteDeviceMacAddress, RemoteDeviceProxy.class);
            // Returns 0 when no RemoteDeviceProxy exists, so a zero result cannot be told apart
            // from a missing device.
            return proxy == null ? 0L : proxy.getTimestamp();
        }

        @Override
        @SneakyThrows
        public void cancelSync(String remoteDeviceMacAddress) {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            FileTransferCapability proxy = getCapability2(remoteDeviceMacAddress, FileTransferCapability.class);
            if (proxy != null) {
                proxy.cancelSync();
            }
        }

        @Override
        @SneakyThrows
        public void enableWeatherAlerts(String remoteDeviceMacAddress) {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            WeatherCapability proxy = getCapability2(remoteDeviceMacAddress, WeatherCapability.class);
            if (proxy != null) {
                proxy.enableWeatherAlerts();
            }
        }

        @Override
        public int redisplayPairingPasskey(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Empty remote device MAC address");
            }
            // Returns an OperationInitiationStatus ordinal: 0 when the request was handed to the
            // auth capability, 1 when the device lacks that capability, 2 when no registry entry
            // exists. A result of 0 means only that the request was passed on, not that it
            // finished.
            DeviceDiscoveryEntry deviceDiscoveryEntry = GdiRegistry.getInstance().getEntry(remoteDeviceMacAddress);
            if (deviceDiscoveryEntry != null) {
                GfdiAuthenticationCapability authCapability = deviceDiscoveryEntry.getCapability(GfdiAuthenticationCapability.class);
                if (authCapability != null) {
                    authCapability.redisplayPairingPasskey();
                    return OperationInitiationStatus.INITIATED.ordinal();
                }
                return OperationInitiationStatus.INITIATE_FAILURE_OPERATION_NOT_SUPPORTED.ordinal();
            }
            return OperationInitiationStatus.INITIATE_FAILURE_REMOTE_DEVICE_DISCONNECTED.ordinal();
        }

        @Override
        public void enableGlobalRdpListener(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            DeviceDiscoveryEntry deviceDiscoveryEntry = GdiRegistry.getInstance().getEntry(remoteDeviceMacAddress);
            if (deviceDiscoveryEntry != null && deviceDiscoveryEntry.getRemoteDeviceProfile() != null) {
                deviceDiscoveryEntry.setGlobalRdpListener(new RdpListenerImpl(GdiService.this.getApplicationContext(), deviceDiscoveryEntry.getRemoteDeviceProfile(), getRemoteGdiServiceCallbackOf()));
            }
        }

        @Override
        public int[] getProtocolVersion(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            ProtocolVersionCapability proxy = getCapability2(remoteDeviceMacAddress, ProtocolVersionCapability.class);
            // A missing capability yields {-1, -1, -1}, so a caller checks the first element for
            // -1 instead of checking for null.
            return proxy != null ? proxy.getVersion() : new int[]{-1, -1, -1};
        }

        @Override
        public void setDeviceSettings(String remoteDeviceMacAddress, int first, int second) {
            SettingCapability proxy = getCapability2(remoteDeviceMacAddress, SettingCapability.class);
            if (proxy != null) {
                proxy.setValues(first, second);
            }
        }

        @Override
        public RemoteDeviceProfile getRemoteDeviceProfile(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Empty remote device MAC address");
            }
            // Reads the profile from the registry entry, not from the profile map behind
            // getConnectedDevices. Returns null when no entry exists or when the entry has no
            // profile.
            DeviceDiscoveryEntry deviceDiscoveryEntry = GdiRegistry.getInstance().getEntry(remoteDeviceMacAddress);
            return deviceDiscoveryEntry != null ? deviceDiscoveryEntry.getRemoteDeviceProfile() : null;
        }

        @Override
        public boolean isLiveTrackAutoStartEnabled(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            LiveTrackCapability proxy = getCapability2(remoteDeviceMacAddress, LiveTrackCapability.class);
            return (proxy != null) && proxy.isLiveTrackAutoStartEnabled();
        }

        @Override
        public void sendEmptyGpsEphemerisEpoData(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            GpsEphemerisCapability proxy = getCapability2(remoteDeviceMacAddress, GpsEphemerisCapability.class);
            if (proxy != null) {
                proxy.sendEmptyGpsEphemerisEpoData();
            }
        }

        @Override
        @SneakyThrows
        public int authenticateDevice(String remoteDeviceMacAddress, String authId) {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Empty remote device MAC address");
            }
            DeviceDiscoveryEntry deviceDiscoveryEntry = GdiRegistry.getInstance().getEntry(remoteDeviceMacAddress);
            // Uses the same three-way OperationInitiationStatus result as redisplayPairingPasskey;
            // authId goes to the capability unchanged.
            if (deviceDiscoveryEntry != null) {
                GfdiAuthenticationCapability authCapability = deviceDiscoveryEntry.getCapability(GfdiAuthenticationCapability.class);
                if (authCapability != null) {
                    authCapability.authenticateDevice(authId);
                    return OperationInitiationStatus.INITIATED.ordinal();
                }
                return OperationInitiationStatus.INITIATE_FAILURE_OPERATION_NOT_SUPPORTED.ordinal();
            }
            return OperationInitiationStatus.INITIATE_FAILURE_REMOTE_DEVICE_DISCONNECTED.ordinal();
        }

        @Override
        public void notifyMilestone(String remoteDeviceMacAddress, String newMilestone) throws RemoteException {
            // Milestone.valueOf throws IllegalArgumentException for a name that is not a Milestone
            // constant. On bad input, the message lists each empty argument. For example, a valid
            // MAC with a null milestone gives "Illegal argument(s): new milestone (null)", because
            // a null String is appended as the text null.
            if (!TextUtils.isEmpty(remoteDeviceMacAddress) && !TextUtils.isEmpty(newMilestone)) {
                MilestoneCapability proxy = getCapability2(remoteDeviceMacAddress, MilestoneCapability.class);
                if (proxy != null) {
                    proxy.notifyMilestone(Milestone.valueOf(newMilestone));
                }
                return;
            }
            StringBuilder errorMsg = new StringBuilder("Illegal argument(s):");
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                errorMsg.append(" remote device mac address");
            }
            if (TextUtils.isEmpty(newMilestone)) {
                errorMsg.append(" new milestone (").append(newMilestone).append(")");
            }
            throw new RemoteException(errorMsg.toString());
        }

        @Override
        @SneakyThrows
        public void setNextMilestone(String remoteDeviceMacAddress, String newMilestone) {
            // Sets the milestone on the registry entry rather than through MilestoneCapability, as
            // notifyMilestone does. An unknown MAC is ignored. setMilestone follows the same
            // shape.
            if (!TextUtils.isEmpty(remoteDeviceMacAddress) && !TextUtils.isEmpty(newMilestone)) {
                DeviceDiscoveryEntry deviceEntry = GdiRegistry.getInstance().getEntry(remoteDeviceMacAddress);
                if (deviceEntry != null) {
                    deviceEntry.setNextMilestone(Milestone.valueOf(newMilestone));
                }
                return;
            }
            StringBuilder errorMsg = new StringBuilder("Illegal argument(s): ");
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                errorMsg.append(" remote device mac address");
            }
            if (TextUtils.isEmpty(newMilestone)) {
                errorMsg.append(" new milestone (").append(newMilestone).append(")");
            }
            throw new RemoteException(errorMsg.toString());
        }

        @Override
        public void sendLiveTrackAutoStartFailure(String remoteDeviceMacAddress, int statusCode) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            LiveTrackCapability proxy = getCapability2(remoteDeviceMacAddress, LiveTrackCapability.class);
            if (proxy != null) {
                proxy.sendLiveTrackAutoStartFailure(statusCode);
            }
        }

        @Override
        public void endDeviceSession(String remoteDeviceMacAddress) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            RemoteDeviceProxy proxy = getCapability2(remoteDeviceMacAddress, RemoteDeviceProxy.class);
            if (proxy != null) {
                proxy.endSession();
            }
        }

        @Override
        public void initiateProtobufRequest(String remoteDeviceMacAddress, int requestId, byte[] message) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }

            // Refused while ProtobufManager is started, because that manager then carries all
            // protobuf traffic. Raw requests through the capability are accepted only before it
            // starts.
            if (((ProtobufManager) ProtobufManager.getInstance2()).isStarted()) {
                throw new RemoteException("Should not call initiateProtobufRequest when ProtobufManager is in use. " +
                        "All protobuf communication must go through ProtobufManager");
            }

            ProtobufCapability proxy = getCapability2(remoteDeviceMacAddress, ProtobufCapability.class);

            if (proxy != null) {
                proxy.initiateProtobufRequest(requestId, message);
            }
        }

        @Override
        public void listAllFiles(String remoteDeviceMacAddress, ISyncCallback listener) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device MAC address");
            }
            FileTransferCapability proxy = getCapability2(remoteDeviceMacAddress, FileTransferCapability.class);
            if (proxy != null) {
                // Sets the client's callback on the device's shared sync listener, then lists with
                // byte 0 and a null value as the first two arguments. An
                // UnsupportedOperationException from the capability becomes a RemoteException
                // naming the operation and the MAC. Other runtime exceptions pass through
                // unchanged.
                SyncListenerImpl syncListener = getSyncListenerOf(remoteDeviceMacAddress);
                syncListener.setCallback(listener);

                try {
                    proxy.listFiles((byte) 0, null, syncListener);
                } catch (UnsupportedOperationException e) {
                    throw new RemoteException("UnsupportedOperationException: listAllFiles - " + e.getMessage() + " (" + remoteDeviceMacAddress + ")");
                }
            }
        }

        @Override
        @SneakyThrows
        public void setMilestone(String remoteDeviceMacAddress, String newMilestone) {
            if (!TextUtils.isEmpty(remoteDeviceMacAddress) && !TextUtils.isEmpty(newMilestone)) {
                DeviceDiscoveryEntry deviceEntry = GdiRegistry.getInstance().getEntry(remoteDeviceMacAddress);
                if (deviceEntry != null) {
                    deviceEntry.setMilestone(Milestone.valueOf(newMilestone));
                }
                return;
            }
            StringBuilder errorMsg = new StringBuilder("Illegal argument(s): ");
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                errorMsg.append(" remote device mac address");
            }
            if (TextUtils.isEmpty(newMilestone)) {
                errorMsg.append(" new milestone (").append(newMilestone).append(")");
            }
            throw new RemoteException(errorMsg.toString());
        }

        @Override
        public void getApplicationInfo(String remoteDeviceMacAddress, String appId) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            MonkeybrainsCapability proxy = getCapability2(remoteDeviceMacAddress, MonkeybrainsCapability.class);
            if (proxy != null) {
                proxy.getApplicationInfo(appId);
            }
        }

        @Override
        @SneakyThrows
        public int initAuthenticateDevice(String remoteDeviceMacAddress) {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Empty remote device MAC address");
            }
            // Same three-way OperationInitiationStatus result as redisplayPairingPasskey and
            // authenticateDevice.
            DeviceDiscoveryEntry deviceDiscoveryEntry = GdiRegistry.getInstance().getEntry(remoteDeviceMacAddress);
            if (deviceDiscoveryEntry != null) {
                GfdiAuthenticationCapability authCapability = deviceDiscoveryEntry.getCapability(GfdiAuthenticationCapability.class);
                if (authCapability != null) {
                    authCapability.initAuthenticateDevice();
                    return OperationInitiationStatus.INITIATED.ordinal();
                }
                return OperationInitiationStatus.INITIATE_FAILURE_OPERATION_NOT_SUPPORTED.ordinal();
            }
            return OperationInitiationStatus.INITIATE_FAILURE_REMOTE_DEVICE_DISCONNECTED.ordinal();
        }

        @Override
        public void openApplication(String remoteDeviceMacAddress, String appId) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            MonkeybrainsCapability proxy = getCapability2(remoteDeviceMacAddress, MonkeybrainsCapability.class);
            if (proxy != null) {
                proxy.openApplication(appId);
            }
        }

        @Override
        public void setPriority(String remoteMacAddress, int priority) throws RemoteException {
            if (TextUtils.isEmpty(remoteMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            RemoteDeviceProxy remoteDeviceProxy = getCapability2(remoteMacAddress, RemoteDeviceProxy.class);
            if (remoteDeviceProxy != null) {
                // The int is narrowed to short, which keeps its low 16 bits. For example, 70000
                // becomes 4464, while values from -32768 to 32767 pass unchanged.
                remoteDeviceProxy.setPriority((short) priority);
            }
        }

        @Override
        @SneakyThrows
        public void enableConnectionRdpListener(String remoteDeviceMacAddress) {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            DeviceDiscoveryEntry deviceDiscoveryEntry = GdiRegistry.getInstance().getEntry(remoteDeviceMacAddress);
            if (deviceDiscoveryEntry != null && deviceDiscoveryEntry.getRemoteDeviceProfile() != null) {
                // The device is marked ready in ConnectionManager before its connection listener
                // is installed. Both steps are skipped when the entry or its profile is missing.
                getConnectionManagerOf().markReady(deviceDiscoveryEntry.getMacAddress());
                deviceDiscoveryEntry.setConnectionRdpListener(new RdpListenerImpl(GdiService.this.getApplicationContext(), deviceDiscoveryEntry.getRemoteDeviceProfile(), getRemoteGdiServiceCallbackOf()));
            }
        }

        @Override
        public void sendMonkeybrainsCloseConnectionResponse(String remoteDeviceMacAddress, int status1, int status2) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            MonkeybrainsCapability proxy = getCapability2(remoteDeviceMacAddress, MonkeybrainsCapability.class);
            if (proxy != null) {
                proxy.sendMonkeybrainsCloseConnectionResponse(status1, status2);
            }
        }

        @Override
        public void removeCandidate(BluetoothDeviceCandidate bluetoothDeviceCandidate) {
            getConnectionManagerOf().removeCandidate(bluetoothDeviceCandidate);
        }

        @Override
        @SneakyThrows
        public void pairDevice(BluetoothDeviceCandidate bluetoothDeviceCandidate, boolean forceSystemBonding) {
            String remoteDeviceMacAddress = bluetoothDeviceCandidate.getMacAddress();
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Empty remote device MAC address");
            }

            getLogger().debug("pairDevice: remoteDeviceMacAddress=" + remoteDeviceMacAddress + ", isVendorAuth=" + bluetoothDeviceCandidate.isProprietaryAuth() + ", forceSystemBonding=" + forceSystemBonding);

            // Pairing lifts any blacklist first, so a device blacklisted after a failed connection
            // or an ignored probe can be paired again. A proprietary-auth candidate is stored and
            // always paired with system bonding off, whatever forceSystemBonding says. Other
            // candidates pass the flag through.
            getBondingManagerOf().removeFromBlacklist(remoteDeviceMacAddress);
            if (bluetoothDeviceCandidate.isProprietaryAuth()) {
                // Make the bluetooth device candidate known beforehand
                DeviceCandidateStore.getInstance().putCandidate(remoteDeviceMacAddress, bluetoothDeviceCandidate);
                getConnectionManagerOf().pair(bluetoothDeviceCandidate, false);
            } else {
                getConnectionManagerOf().pair(bluetoothDeviceCandidate, forceSystemBonding);
            }
        }

        @Override
        public void sendMonkeybrainsImage(String remoteDeviceMacAddress, int fragmentIndex, byte[] data) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            MonkeybrainsCapability proxy = getCapability2(remoteDeviceMacAddress, MonkeybrainsCapability.class);
            if (proxy != null) {
                proxy.sendMonkeybrainsImage(fragmentIndex, data);
            }
        }

        @Override
        public void respondToProtobufRequest(String remoteDeviceMacAddress, int requestId, byte[] message) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }

            // Same ProtobufManager guard as initiateProtobufRequest.
            if (((ProtobufManager) ProtobufManager.getInstance2()).isStarted()) {
                throw new RemoteException("Should not call initiateProtobufRequest when ProtobufManager is in use. " +
                        "All protobuf communication must go through ProtobufManager");
            }

            ProtobufCapability proxy = getCapability2(remoteDeviceMacAddress, ProtobufCapability.class);

            if (proxy != null) {
                proxy.respondToProtobufRequest(requestId, message);
            }
        }

        @Override
        public void probeDevice(String remoteDeviceMacAddress, IProbeCallback responseListener) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Empty remote device MAC address");
            }
            if (responseListener == null) {
                throw new RemoteException("callback is null");
            }

            // A blacklisted device is answered with onDeviceIgnored at once and is never probed.
            // Otherwise ConnectionManager probes it and reports through the wrapper below, which
            // forwards to the client callback.
            if (getBondingManagerOf().isBlacklisted(remoteDeviceMacAddress)) {
                responseListener.onDeviceIgnored();
                return;
            }

            getLogger().debug("probeDevice: remoteDeviceMacAddress=" + remoteDeviceMacAddress);

            ProbeResponseListener probeListener = new ProbeResponseListener() {

                @Override
                public void onDeviceProbed(RemoteDeviceProfile remoteDeviceProfile) {
                    try {
                        responseListener.onDeviceProbed(remoteDeviceProfile);
                    } catch (RemoteException ex) {
                        getLogger().error(ex.getMessage());
                    }
                }

                @Override
                public void onDeviceIgnored() {
                    try {
                        // Blacklisting before the client is notified means the next probeDevice
                        // for this MAC returns at once without probing. pairDevice removes the
                        // entry again.
                        getBondingManagerOf().blacklist(remoteDeviceMacAddress);
                        responseListener.onDeviceIgnored();
                    } catch (RemoteException ex) {
                        getLogger().error(ex.getMessage());
                    }
                }

                @Override
                public void onProbeFailed(FailureCode failureCode) {
                    try {
                        // The failure code crosses the binder as its enum name string.
                        responseListener.onProbeFailed(failureCode.name());
                    } catch (RemoteException ex) {
                        getLogger().error(ex.getMessage());
                    }
                }
            };
            getConnectionManagerOf().probe(remoteDeviceMacAddress, probeListener);
        }

        @Override
        public void openMonkeybrainsConnection(String macAddress, String appId) throws RemoteException {
            if (TextUtils.isEmpty(macAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            MonkeybrainsCapability proxy = getCapability2(macAddress, MonkeybrainsCapability.class);
            if (proxy != null) {
                proxy.openMonkeybrainsConnection(appId);
            }
        }

        @Override
        public void sendMonkeybrainsOpenConnectionResponse(String macAddress, int status1, int status2) throws RemoteException {
            if (TextUtils.isEmpty(macAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            MonkeybrainsCapability proxy = getCapability2(macAddress, MonkeybrainsCapability.class);
            if (proxy != null) {
                proxy.sendMonkeybrainsOpenConnectionResponse(status1, status2);
            }
        }

        @Override
        public void listPendingUploadFiles(String remoteDeviceMacAddress, byte[] filter, ISyncCallback listener) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }

            DeviceDiscoveryEntry deviceEntry = GdiRegistry.getInstance().getEntry(remoteDeviceMacAddress);

            // The capability is taken from the registry entry directly. A missing device or
            // capability returns without error.
            FileTransferCapability proxy = deviceEntry == null ? null : deviceEntry.getCapability(FileTransferCapability.class);

            if (proxy != null) {
                SyncListenerImpl syncListener = getSyncListenerOf(remoteDeviceMacAddress);
                syncListener.setCallback(listener);

                try {
                    proxy.listPendingUploadFiles(filter, syncListener);
                } catch (UnsupportedOperationException e) {
                    throw new RemoteException("UnsupportedOperationException: listPendingUploadFiles - " + e.getMessage() + " (" + remoteDeviceMacAddress + ")");
                }
            }
        }

        @Override
        public void extractFile(String macAddress, String itemId, String destinationDirectory, ISyncCallback listener) throws RemoteException {
            // MAC, item ID and destination directory are all required, and the message lists each
            // one that is empty. For example, an empty ID and a null directory give "Illegal
            // argument(s): item ID () destination directory (null)".
            if (!TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(destinationDirectory)) {
                DeviceDiscoveryEntry deviceEntry = GdiRegistry.getInstance().getEntry(macAddress);

                FileTransferCapability proxy = deviceEntry == null ? null : deviceEntry.getCapability(FileTransferCapability.class);

                if (proxy != null) {
                    SyncListenerImpl syncListener = getSyncListenerOf(macAddress);
                    syncListener.setCallback(listener);

                    try {
                        proxy.extractFile(itemId, new File(destinationDirectory), syncListener);
                    } catch (UnsupportedOperationException e) {
                        throw new RemoteException("UnsupportedOperationException: extractFile - " + e.getMessage() + " (" + macAddress + ")");
                    }
                }
                return;
            }

            StringBuilder errorMsg = new StringBuilder("Illegal argument(s):");

            if (TextUtils.isEmpty(macAddress)) {
                errorMsg.append(" remote device mac address");
            }
            if (TextUtils.isEmpty(itemId)) {
                errorMsg.append(" item ID (").append(itemId).append(")");
            }
            if (TextUtils.isEmpty(destinationDirectory)) {
                errorMsg.append(" destination directory (").append(destinationDirectory).append(")");
            }

            throw new RemoteException(errorMsg.toString());
        }

        @Override
        public void archiveFile(String remoteDeviceMacAddress, String fileId, ISyncCallback listener) throws RemoteException {
            // Same validation and error style as extractFile, with only MAC and file ID required.
            if (!TextUtils.isEmpty(remoteDeviceMacAddress) && !TextUtils.isEmpty(fileId)) {
                DeviceDiscoveryEntry deviceEntry = GdiRegistry.getInstance().getEntry(remoteDeviceMacAddress);

                FileTransferCapability proxy = deviceEntry == null ? null : deviceEntry.getCapability(FileTransferCapability.class);

                if (proxy != null) {
                    SyncListenerImpl syncListener = getSyncListenerOf(remoteDeviceMacAddress);
                    syncListener.setCallback(listener);

                    try {
                        proxy.archiveFile(fileId, syncListener);
                    } catch (UnsupportedOperationException e) {
                        throw new RemoteException("UnsupportedOperationException: archiveFile - " + e.getMessage() + " (" + remoteDeviceMacAddress + ")");
                    }
                }
                return;
            }

            StringBuilder errorMsg = new StringBuilder("Illegal argument(s):");

            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                errorMsg.append(" remote device mac address");
            }
            if (TextUtils.isEmpty(fileId)) {
                errorMsg.append(" item ID (").append(fileId).append(")");
            }

            throw new RemoteException(errorMsg.toString());
        }

        @Override
        @SneakyThrows
        public void startSync(String remoteDeviceMacAddress, ISyncCallback listener) {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }

            FileTransferCapability proxy = getCapability2(remoteDeviceMacAddress, FileTransferCapability.class);

            // Unlike the other file calls, a missing sync listener is reported as a
            // RemoteException. A null client callback keeps whatever callback the listener already
            // holds.
            if (proxy != null) {
                SyncListenerImpl syncListener = getSyncListenerOf(remoteDeviceMacAddress);

                if (syncListener == null) {
                    throw new RemoteException("SyncListenerImpl is null for device mac address (" + remoteDeviceMacAddress + ")");
                }
                if (listener != null) {
                    syncListener.setCallback(listener);
                }

                proxy.sync(syncListener);
            }
        }

        @Override
        public void saveFile(String remoteDeviceMacAddress, String itemId, String sourceFileDir, String sourceFileName,
                             byte fileType, byte fileSubType, String finalDestinationFileName, ISyncCallback listener) throws RemoteException {
            // Delegates with offset 0, which selects the proxy call without an offset in the
            // method below.
            saveFile(remoteDeviceMacAddress, itemId, sourceFileDir, sourceFileName, fileType, fileSubType, finalDestinationFileName, 0L, listener);
        }

        public void saveFile(String remoteDeviceMacAddress, String itemId, String sourceFileDir, String sourceFileName,
                             byte fileType, byte fileSubType, String finalDestinationFileName, long offset, ISyncCallback listener) throws RemoteException {

            // A missing proxy throws, unlike most file calls, which return quietly. Offset 0 uses
            // the plain call, and any other offset uses the offset overload; for example, 4096 is
            // passed on unchanged.
            if (!TextUtils.isEmpty(remoteDeviceMacAddress) && !TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(sourceFileDir) && !TextUtils.isEmpty(sourceFileName)) {
                DeviceDiscoveryEntry deviceEntry = GdiRegistry.getInstance().getEntry(remoteDeviceMacAddress);
                RemoteDeviceProxy proxy = deviceEntry == null ? null : deviceEntry.getCapability(RemoteDeviceProxy.class);

                if (proxy == null) {
                    throw new RemoteException("RemoteDeviceProxy is null for mac address [" + remoteDeviceMacAddress + "].");
                }

                SyncListenerImpl syncListener = getSyncListenerOf(remoteDeviceMacAddress);
                syncListener.setCallback(listener);

                File file = new File(sourceFileDir, sourceFileName);

                try {
                    if (offset != 0L) {
                        proxy.saveFile(itemId, file, fileType, fileSubType, finalDestinationFileName, offset, syncListener);
                    } else {
                        proxy.saveFile(itemId, file, fileType, fileSubType, finalDestinationFileName, syncListener);
                    }
                    return;
                } catch (UnsupportedOperationException e) {
                    throw new RemoteException("UnsupportedOperationException: saveFile - " + e.getMessage() + " (" + remoteDeviceMacAddress + ")");
                } catch (AbstractMethodError e) {
                    // Fall back to the variant without an offset
                }
                // Reached only after an AbstractMethodError, which the JVM throws when the proxy's
                // class has no implementation of the offset overload. In that case the offset is
                // dropped.
                proxy.saveFile(itemId, file, fileType, fileSubType, finalDestinationFileName, syncListener);
                return;
            }

            StringBuilder errorMsg = new StringBuilder("Illegal argument(s):");

            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                errorMsg.append(" remote device mac address");
            }
            if (TextUtils.isEmpty(itemId)) {
                errorMsg.append(" item ID (").append(itemId).append(")");
            }
            if (TextUtils.isEmpty(sourceFileDir)) {
                errorMsg.append(" source file dir (").append(sourceFileDir).append(")");
            }
            if (TextUtils.isEmpty(sourceFileName)) {
                errorMsg.append(" source file name (").append(sourceFileName).append(")");
            }

            throw new RemoteException(errorMsg.toString());
        }

        @Override
        public void saveFile(String remoteDeviceMacAddress, byte[] itemId, String sourceFileDir, String sourceFileName, byte fileType, String finalDestinationFileName, ISyncCallback listener) throws RemoteException {
            // The byte-array item ID must be exactly 3 bytes long. For example, {1, 2} fails and
            // appears in the message as "item ID ([1, 2])".
            boolean validItemId = itemId.length == 3;

            if (!TextUtils.isEmpty(remoteDeviceMacAddress) && validItemId && !TextUtils.isEmpty(sourceFileDir) && !TextUtils.isEmpty(sourceFileName)) {
                RemoteDeviceProxy proxy = getCapability2(remoteDeviceMacAddress, RemoteDeviceProxy.class);

                if (proxy != null) {
                    SyncListenerImpl syncListener = getSyncListenerOf(remoteDeviceMacAddress);
                    syncListener.setCallback(listener);

                    try {
                        proxy.saveFile(itemId, new File(sourceFileDir, sourceFileName), fileType, finalDestinationFileName, syncListener);
                    } catch (UnsupportedOperationException e) {
                        throw new RemoteException("UnsupportedOperationException: saveFile - " + e.getMessage() + " (" + remoteDeviceMacAddress + ")");
                    }
                }
                return;
            }

            StringBuilder errorMsg = new StringBuilder("Illegal argument(s):");

            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                errorMsg.append(" remote device MAC address");
            }
            if (!validItemId) {
                errorMsg.append(" item ID (").append(Arrays.toString(itemId)).append(")");
            }
            if (TextUtils.isEmpty(sourceFileDir)) {
                errorMsg.append(" source file dir (").append(sourceFileDir).append(")");
            }
            if (TextUtils.isEmpty(sourceFileName)) {
                errorMsg.append(" source file name (").append(sourceFileName).append(")");
            }

            throw new RemoteException(errorMsg.toString());
        }

        @Override
        public void extractFile(String remoteDeviceMacAddress, int fileIndex, String destinationDirectory, String destinationFileName, ISyncCallback listener) throws RemoteException {
            // fileIndex 0 is valid; any negative index is rejected and shown, for example as "file
            // index (-1)".
            if (!TextUtils.isEmpty(remoteDeviceMacAddress) && fileIndex > -1 && !TextUtils.isEmpty(destinationDirectory) && !TextUtils.isEmpty(destinationFileName)) {
                FileTransferCapability proxy = getCapability2(remoteDeviceMacAddress, FileTransferCapability.class);

                if (proxy != null) {
                    SyncListenerImpl syncListener = getSyncListenerOf(remoteDeviceMacAddress);
                    syncListener.setCallback(listener);

                    try {
                        proxy.extractFileByIndex(fileIndex, new File(destinationDirectory), destinationFileName, syncListener);
                    } catch (UnsupportedOperationException e) {
                        throw new RemoteException("UnsupportedOperationException: extractFile - " + e.getMessage() + " (" + remoteDeviceMacAddress + ")");
                    }
                }
                return;
            }

            StringBuilder errorMsg = new StringBuilder("Illegal argument(s):");

            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                errorMsg.append(" remote device mac address");
            }
            if (fileIndex < 0) {
                errorMsg.append(" file index (").append(fileIndex).append(")");
            }
            if (TextUtils.isEmpty(destinationDirectory)) {
                errorMsg.append(" destination directory (").append(destinationDirectory).append(")");
            }
            if (TextUtils.isEmpty(destinationFileName)) {
                errorMsg.append(" destination file name (").append(destinationFileName).append(")");
            }

            throw new RemoteException(errorMsg.toString());
        }

        @Override
        public void saveFile(String remoteDeviceMacAddress, int fileIndex, String sourceFileDir, String sourceFileName, byte fileType, byte fileSubType, String finalDestinationFileName, long offset, ISyncCallback listener) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            // The index becomes its decimal string, for example 7 becomes "7". It then goes
            // through the string item ID path, so that method's validation and offset rules apply.
            saveFile(remoteDeviceMacAddress, Integer.toString(fileIndex), sourceFileDir, sourceFileName, fileType, fileSubType, finalDestinationFileName, offset, listener);
        }

        @Override
        public String getFileTypeName(String remoteDeviceMacAddress, byte fileDataType) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }

            FileTransferCapability proxy = getCapability2(remoteDeviceMacAddress, FileTransferCapability.class);

            // Null when the device or its file transfer capability is missing.
            return proxy == null ? null : proxy.getFileTypeName(fileDataType);
        }

        @Override
        public void setRdpListener(String remoteDeviceMacAddress, IGdiServiceCallback callback) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }

            // Unlike the enable*RdpListener calls, this uses the callback passed in rather than
            // the stored one. It throws when the device or its profile is missing.
            DeviceDiscoveryEntry deviceDiscoveryEntry = GdiRegistry.getInstance().getEntry(remoteDeviceMacAddress);

            if (deviceDiscoveryEntry == null || deviceDiscoveryEntry.getRemoteDeviceProfile() == null) {
                throw new RemoteException("GdiRegistry returned a null RemoteDeviceProxy for device mac address (" + remoteDeviceMacAddress + ")");
            }

            deviceDiscoveryEntry.setRdpListener(new RdpListenerImpl(GdiService.this.getApplicationContext(), deviceDiscoveryEntry.getRemoteDeviceProfile(), callback));
        }

        @Override
        public void setDeviceActive(String remoteDeviceMacAddress, boolean active) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }

            DeviceDiscoveryEntry deviceEntry = GdiRegistry.getInstance().getEntry(remoteDeviceMacAddress);

            // Ignored for an unknown device and for one whose entry is not yet ready.
            if (deviceEntry != null && deviceEntry.isReady()) {
                deviceEntry.setActive(active);
            }
        }

        @Override
        public void startLiveTrack(String remoteDeviceMacAddress, long startTime) throws RemoteException {
            // startTime must be positive. For example, 0 with a valid MAC throws, and the message
            // includes "start time (0)".
            if (!TextUtils.isEmpty(remoteDeviceMacAddress) && startTime > 0L) {
                LiveTrackCapability proxy = getCapability2(remoteDeviceMacAddress, LiveTrackCapability.class);
                if (proxy != null) {
                    proxy.startLiveTrack(startTime);
                }
                return;
            }

            StringBuilder errorMsg = new StringBuilder("Illegal argument(s): ");
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                errorMsg.append(" remote device mac address");
            }
            if (startTime <= 0L) {
                errorMsg.append(" start time (").append(startTime).append(")");
            }
            throw new RemoteException(errorMsg.toString());
        }

        @Override
        public void sendGpsEphemerisData(String remoteDeviceMacAddress, byte[] data) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            GpsEphemerisCapability proxy = getCapability2(remoteDeviceMacAddress, GpsEphemerisCapability.class);
            if (proxy != null) {
                proxy.sendGpsEphemerisData(data);
            }
        }

        @Override
        public void sendGpsEphemerisEpoData(String remoteDeviceMacAddress, long value, String first, String second) throws RemoteException {
            if (TextUtils.isEmpty(remoteDeviceMacAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            GpsEphemerisCapability proxy = getCapability2(remoteDeviceMacAddress, GpsEphemerisCapability.class);
            if (proxy != null) {
                proxy.sendGpsEphemerisEpoData(value, first, second);
            }
        }

        @Override
        public void closeMonkeybrainsConnection(String macAddress, int connectionId) throws RemoteException {
            if (TextUtils.isEmpty(macAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            MonkeybrainsCapability proxy = getCapability2(macAddress, MonkeybrainsCapability.class);
            if (proxy != null) {
                // Forward connection close to remote device
                proxy.closeMonkeybrainsConnection(connectionId);
            }
        }

        @Override
        public void sendMonkeybrainsMessage(String macAddress, int requestId, byte[] msg) throws RemoteException {
            if (TextUtils.isEmpty(macAddress)) {
                throw new RemoteException("Invalid remote device mac address");
            }
            MonkeybrainsCapability proxy = getCapability2(macAddress, MonkeybrainsCapability.class);
            if (proxy != null) {
                // Forward message to remote device
                proxy.sendMonkeybrainsMessage(requestId, msg);
            }
        }

        @Override
        public void setRemoteGdiServiceCallback(IGdiServiceCallback callback) {
            // The callback is stored in two places: on the service, where later RdpListenerImpl
            // constructions read it, and in RemoteCallbacks.
            getLogger().debug("setRemoteGdiServiceCallback=" + callback);

            GdiService.this.setRemoteGdiServiceCallback(callback);

            RemoteCallbacks.setGdiServiceCallback(callback);
        }

        @Override
        public void setRemoteMonkeybrainsCallback(IMonkeybrainsCallback callback) {
            // Same two-place storage as the GDI callback.
            getLogger().debug("setRemoteMonkeybrainsCallback=" + callback);

            GdiService.this.setRemoteMonkeybrainsCallback(callback);

            RemoteCallbacks.setMonkeybrainsCallback(callback);
        }

        @Override
        @Deprecated
        public void setPowerSavingAllowed(boolean allowPowerSaving) {
        }
    }

    // Sent to clients as ordinals, so the numbers they see follow declaration order: 0, 1 and 2.
    // Reordering the constants changes those numbers.
    public enum OperationInitiationStatus {
        INITIATED,
        INITIATE_FAILURE_OPERATION_NOT_SUPPORTED,
        INITIATE_FAILURE_REMOTE_DEVICE_DISCONNECTED,
    }

    // Registers a GATT transport definition for the native service and for each configured service
    // UUID. It then registers protocol subscribers chosen by the configured service types, and
    // finally applies the configured settings. It is called once from onCreate, before
    // ConnectionManager is built.
    public final void configureServices(GdiConfiguration config) {

        ServiceSubscriberRegistry serviceProtocolRegistry = ServiceSubscriberRegistry.getInstance();

        Set<ServiceType> serviceTypes = config.getServiceTypes();

        config.getProfiles();
        // Register native protocol definition
        ServiceDefinitions.register(ProtocolUuids.NATIVE_SERVICE, new NativeServiceDefinition());

        // Add BLE service definitions for the configured services
        for (UUID gdiServiceUuid : config.getServiceUuids()) {
            // The base service uses its own TX and RX characteristics. Every other UUID gets the
            // default pair through createServiceDefinition.
            if (GattUuids.BASE_SERVICE.equals(gdiServiceUuid)) {
                UUID baseServiceUuid = GattUuids.BASE_SERVICE;
                ServiceDefinitions.register(baseServiceUuid, createServiceDefinitionFromUuids(baseServiceUuid, GattUuids.BASE_TX_CHARACTERISTIC, GattUuids.BASE_RX_CHARACTERISTIC));
                continue;
            }
            ServiceDefinitions.register(gdiServiceUuid, createServiceDefinition(gdiServiceUuid));
        }

        // Two Monkeybrains subscribers: one on its dedicated service with its own characteristics,
        // and one on a secondary service that uses the default TX and RX characteristics.
        if (serviceTypes.contains(ServiceType.CONNECT_IQ)) {
            MonkeybrainsServiceSubscriber appMonkeybrainsSubscriber =
                    new MonkeybrainsServiceSubscriber(getApplicationContext(), GattUuids.MONKEYBRAINS_SERVICE, GattUuids.MONKEYBRAINS_TX_CHARACTERISTIC, GattUuids.MONKEYBRAINS_RX_CHARACTERISTIC);
            serviceProtocolRegistry.register(GattUuids.MONKEYBRAINS_SERVICE, appMonkeybrainsSubscriber);

            MonkeybrainsServiceSubscriber secondaryMonkeybrainsSubscriber =
                    new MonkeybrainsServiceSubscriber(getApplicationContext(), GattUuids.MONKEYBRAINS_SECONDARY_SERVICE, GattUuids.DEFAULT_TX_CHARACTERISTIC, GattUuids.DEFAULT_RX_CHARACTERISTIC);
            serviceProtocolRegistry.register(GattUuids.MONKEYBRAINS_SECONDARY_SERVICE, secondaryMonkeybrainsSubscriber);
        }

        // needsAuxiliaryService decides from the whole set of types, not from a single flag.
        if (ServiceType.needsAuxiliaryService(serviceTypes)) {
            serviceProtocolRegistry.register(GattUuids.AUXILIARY_SERVICE, new AuxiliaryServiceSubscriber(getApplicationContext()));
        }

        // Only register Raw Link service if Raw Link is enabled
        if (serviceTypes.contains(ServiceType.RAW_LINK)) {
            serviceProtocolRegistry.register(GattUuids.RAW_LINK_SERVICE, new RawLinkServiceSubscriber(getApplicationContext()));
        }

        // Settings are applied only after every definition and subscriber is registered.
        SettingsHolder.apply(config.getSettings());
    }

    // Pairs a service UUID with the default TX and RX characteristics.
    public final GattTransport.ServiceDefinition createServiceDefinition(UUID dataServiceTierUuid) {
        return createServiceDefinitionFromUuids(dataServiceTierUuid, GattUuids.DEFAULT_TX_CHARACTERISTIC, GattUuids.DEFAULT_RX_CHARACTERISTIC);
    }

    public final GattTransport.ServiceDefinition createServiceDefinitionFromUuids(UUID dataServiceTierUuid, UUID txCharacteristicUuid, UUID rxCharacteristicUuid) {
        return new GattTransport.ServiceDefinition(dataServiceTierUuid, txCharacteristicUuid, rxCharacteristicUuid);
    }

    private BondingManager getBondingManagerOf() {
        return bondingManager;
    }

    public final ConnectionManager getConnectionManagerOf() {
        return connectionManager;
    }

    private Map<String, RemoteDeviceProfile> getRemoteDeviceProfilesOf() {
        return remoteDeviceProfiles;
    }

    private IGdiServiceCallback getRemoteGdiServiceCallbackOf() {
        return getRemoteGdiServiceCallback();
    }

    ConcurrentHashMap<String, SyncListenerImpl> getSyncListenersOf() {
        return syncListeners;
    }

    // Null when the device has no file transfer capability or has not completed a handshake.
    public final SyncListenerImpl getSyncListenerOf(String deviceMacAddress) {
        return getSyncListenersOf().get(deviceMacAddress);
    }

    // Builds the text used in the handshake and disconnect log banners. For example, name "Watch",
    // MAC AA:BB:CC:DD:EE:FF, unit ID 123 and transport 1 give "Watch (AA:BB:CC:DD:EE:FF/123) -
    // BLUETOOTH_LOW_ENERGY". An empty name drops the name and its space. Any transport other than
    // 1 or 2 prints UNKNOWN.
    public final String describeDeviceOf(String macAddress, long unitId, String deviceName, int transport) {

        StringBuilder fullName = new StringBuilder();

        if (!TextUtils.isEmpty(deviceName)) {
            fullName.append(deviceName).append(" ");
        }
        fullName.append("(").append(macAddress);
        // Any negative unit ID, not only -1, is left out together with its slash.
        if (unitId > -1L) {
            fullName.append("/").append(unitId);
        }
        fullName.append(")");
        fullName.append(" - ");
        // 1 = BLE, 2 = Bluetooth classic
        switch (transport) {

            case 1:
                fullName.append("BLUETOOTH_LOW_ENERGY");
                break;

            case 2:
                fullName.append("BLUETOOTH_CLASSIC");
                break;

            default:
                fullName.append("UNKNOWN");
                break;
        }
        return fullName.toString();
    }

    // Runs on the handler thread started in onCreate. It resolves the device an intent refers to
    // and hands the intent to that device's GfdiProtocolHandling capability.
    public final class MessageHandler extends Handler {

        public MessageHandler(final Looper looper) {
            super(looper);
        }

        /**
         * The MAC lookup comes first. The unit ID extra is tried only when that fails and only
         * when it is 0 or more, since -1 is the default for a missing extra. Returns null, after
         * logging the intent's action, when neither matches.
         */
        public final DeviceDiscoveryEntry resolveProxyForIntent(Intent intent) {
            DeviceDiscoveryEntry proxy = null;

            // Figure out the remote device the intent is currently referencing
            if (intent != null) {
                String macAddress = intent.getStringExtra("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS");
                proxy = GdiRegistry.getInstance().getEntry(macAddress);

                if (proxy == null) {
                    // Fall back to the unit ID
                    long unitId = intent.getLongExtra("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_UNIT_ID", -1L);
                    if (unitId > -1L) {
                        proxy = findProxyByUnitId(unitId);
                    }
                }

                if (proxy == null) {
                    getLogger().warn("WARNING: Mr. Developer, please supply REMOTE DEVICE MAC ADDRESS/UNIT ID for " + intent.getAction());
                }
            }
            return proxy;
        }

        @Override
        public void handleMessage(final Message msg) {

            final Intent intent = (Intent) msg.obj;

            if (intent != null) {
                DeviceDiscoveryEntry proxy = resolveProxyForIntent(intent);

                GfdiProtocolHandling protocolCapability = proxy == null ? null : proxy.getCapability(GfdiProtocolHandling.class);

                // An unresolved intent, or a device without GfdiProtocolHandling, is dropped with
                // no broadcast or reply.
                if (protocolCapability != null) {

                    if (intent.hasExtra("com.garmin.android.deviceinterface.GdiService.EXTRA_NAME_INITIATE_REQUEST")) {
                        protocolCapability.handleInitiateRequest(intent);
                    }
                }
            }
        }
    }

    // Delegates to findProxyByUnitIdInRegistry; resolveProxyForIntent uses it for the unit ID
    // fallback.
    public static DeviceDiscoveryEntry findProxyByUnitId(long unitId) {
        return findProxyByUnitIdInRegistry(unitId);
    }

    /**
     * Returns the first registered entry for the given unit ID, or null.
     */
    public static DeviceDiscoveryEntry findProxyByUnitIdInRegistry(long unitId) {
        // Null elements are skipped. When several entries share a unit ID, the iteration order of
        // getEntries decides which one is returned.
        for (DeviceDiscoveryEntry deviceDiscoveryEntry : GdiRegistry.getInstance().getEntries(unitId)) {
            if (deviceDiscoveryEntry != null) {
                return deviceDiscoveryEntry;
            }
        }
        return null;
    }

    // LogTags.build receives this instance along with the two fixed parts.
    public final String buildLogTag() {
        return LogTags.build("GDI#", "GdiService", this);
    }

    private String getLogTagOf() {
        return buildLogTag();
    }

    private void setRemoteGdiServiceCallback(IGdiServiceCallback remoteGdiServiceCallback) {
        this.remoteGdiServiceCallback = remoteGdiServiceCallback;
    }
}
