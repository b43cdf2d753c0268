/*
 * Keeps a table of device addresses that may connect over Bluetooth Classic, and turns the sockets
 * accepted by BluetoothClassicAcceptor into BluetoothClassicConnection objects. Callers register
 * an address as PERSISTENT or PAIRING, with an optional configuration, and registering starts the
 * acceptor. When a registered device connects, onDeviceConnected builds and starts its connection,
 * and a PAIRING entry is used up by that first connection. Both maps are guarded by synchronizing
 * on connections, while connections are closed and started outside that lock.
 */
package com.garmin.android.deviceinterface.connection.btc;

import app.legacy.connection.ConnectionStateListener;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import bluetoothclassic.BluetoothClassicConnection;

import com.garmin.explore.sync.FailureCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.device5.ClientConfiguration;

import gfdi.messaging.LogFormatter;

public class BluetoothClassicManager implements BluetoothClassicAcceptor.BluetoothClassicAcceptorDelegate {
    public static final UUID SERVICE_UUID = UUID.fromString("DEAB91E4-670F-11E1-9ACE-30BC4824019B");
    public final BluetoothClassicAcceptor acceptor;
    public final ConnectionStateListener callback;
    /**
     * Open connections keyed by remote address. Its monitor also guards knownConnections.
     */
    public final HashMap<String, BluetoothClassicConnection> connections;
    public final ClientConfiguration config;
    public final Context context;
    public final Logger logger;
    /**
     * Addresses allowed to connect, each with its connect type and configuration. A null
     * configuration falls back to the manager's own when the device connects.
     */
    public final HashMap<String, KnownConnection> knownConnections;

    public static class KnownConnection {
        public final ConnectType connectType;
        public final ClientConfiguration config;

        public KnownConnection(ConnectType connectType, ClientConfiguration config) {
            this.connectType = connectType;
            this.config = config;
        }
    }

    /**
     * PAIRING entries are removed on the first accepted connection; PERSISTENT entries stay until
     * forgotten.
     */
    public enum ConnectType {
        PERSISTENT,
        PAIRING
    }

    public BluetoothClassicManager(Context context, ConnectionStateListener callback, ClientConfiguration configuration) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        } else if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        } else if (configuration == null) {
            throw new IllegalArgumentException("configuration is null");
        } else {
            this.logger = LoggerFactory.getLogger(LogFormatter.INSTANCE.formatTag("BluetoothClassicManager", this, null));
            this.knownConnections = new HashMap<>();
            this.connections = new HashMap<>();
            this.acceptor = new BluetoothClassicAcceptor(context, configuration.getBluetoothClassicUuid());
            this.callback = callback;
            this.context = context.getApplicationContext();
            this.config = configuration;
        }
    }

    public final void addKnownConnection(String address, ConnectType type, ClientConfiguration config) {
        BluetoothClassicConnection connection = null;
        synchronized (this.connections) {
            String message;
            // Registering an address again replaces its entry. Only the first registration is
            // logged at info level.
            KnownConnection existing = (KnownConnection) this.knownConnections.put(address, new KnownConnection(type, config));
            if (existing == null) {
                message = "allow known connection for [" + address + "], " + type;
                this.logger.info(message);
            } else {
                message = "allow known connection for [" + address + "], " + type;
                this.logger.trace(message);
            }
            BluetoothClassicConnection existingConnection = (BluetoothClassicConnection) this.connections.get(address);
            // An open connection whose configuration differs from a new non-null one is removed
            // from the map now and closed after the lock is released. A null config does not force
            // a reconnect.
            if (existingConnection != null && config != null && !config.equals(existingConnection.getConfig())) {
                this.logger.warn("different config from current connection, must disconnect and reconnect\n  oldConfig=" + existingConnection.getConfig().toString() + "\n  newConfig=" + config.toString());
                this.connections.remove(address);
                connection = existingConnection;
            }
        }
        if (connection != null) {
            connection.close();
        }
        // The acceptor ignores start while it is already running, so every registration can call
        // this.
        startAcceptor();
    }

    public final void startAcceptor() {
        this.acceptor.start(this);
    }

    public final void stopAcceptor() {
        this.acceptor.stop();
    }

    @Override
    public void onSearchFailed(Exception exception) {
        this.logger.error("bluetooth classic device search failed", exception);
        String uniqueMac = null;
        synchronized (this.connections) {
            List<String> keys = new ArrayList<>(this.knownConnections.keySet());
            if (keys.size() == 1) {
                uniqueMac = (String) keys.get(0);
            }
        }
        if (uniqueMac != null) {
            this.callback.onConnectionFailed(uniqueMac, FailureCode.BLUETOOTH_CLASSIC_NOT_STARTED, exception.getMessage());
        }
    }

    @Override
    public boolean onDeviceConnected(String remoteAddress, BluetoothSocket socket) {
        ConnectType connectType;
        BluetoothClassicConnection connection;
        synchronized (this.connections) {
            KnownConnection knownConnection = (KnownConnection) this.knownConnections.get(remoteAddress);
            if (knownConnection == null) {
                this.logger.warn("ignoring unknown device " + remoteAddress);
                return false;
            }
            connectType = knownConnection.connectType;
            if (connectType == ConnectType.PAIRING) {
                this.logger.debug("removing pairing connection after first connection");
                // The entry is removed inside the same lock as the lookup, so a pairing entry
                // admits a single connection.
                this.knownConnections.remove(remoteAddress);
            }
            ClientConfiguration config = knownConnection.config;
            if (config == null) {
                config = this.config;
            }
            connection = new BluetoothClassicConnection(remoteAddress, socket, this.context, config);
            this.connections.put(remoteAddress, connection);
        }
        this.logger.info("onDeviceConnected " + remoteAddress + " - " + connectType);
        // Started outside the lock. The flag is true only for a PAIRING entry.
        connection.start(this.callback, connectType == ConnectType.PAIRING);
        return true;
    }

    /**
     * Returns false for unknown addresses and for PAIRING entries.
     */
    public boolean isPersistentConnection(String mac) {
        boolean persistent = false;
        synchronized (this.connections) {
            KnownConnection knownConnection = (KnownConnection) this.knownConnections.get(mac);
            if (knownConnection != null) {
                if (knownConnection.connectType == ConnectType.PERSISTENT) {
                    persistent = true;
                }
            }
        }
        return persistent;
    }

    public void addPairingConnection(String mac, ClientConfiguration configuration) {
        addKnownConnection(mac, ConnectType.PAIRING, configuration);
    }

    public void addPersistentConnection(String macAddress, ClientConfiguration config) {
        addKnownConnection(macAddress, ConnectType.PERSISTENT, config);
    }

    /**
     * Removes both the registration and any open connection for the address. The acceptor is
     * stopped only when a connection was closed and no registrations remain. Forgetting an address
     * that had no open connection leaves the acceptor running.
     */
    public void forgetKnownConnection(String macAddress) {
        boolean hasKnownConnections;
        BluetoothClassicConnection connection;
        synchronized (this.connections) {
            KnownConnection knownConnection = (KnownConnection) this.knownConnections.remove(macAddress);
            if (knownConnection != null) {
                this.logger.info("forget known connection for [" + macAddress + "]");
            }
            BluetoothClassicConnection existingConnection = (BluetoothClassicConnection) this.connections.remove(macAddress);
            hasKnownConnections = this.knownConnections.size() > 0;
            connection = existingConnection;
        }
        if (connection != null) {
            connection.close();
            if (!hasKnownConnections) {
                this.logger.debug("disconnected last known mac address");
                stopAcceptor();
            }
        }
    }

    /**
     * Starts listening only when at least one address is registered; with an empty table it only
     * logs.
     */
    public void startKnownConnections() {
        boolean hasKnownMacs;
        synchronized (this.connections) {
            hasKnownMacs = this.knownConnections.size() > 0;
        }
        if (hasKnownMacs) {
            startAcceptor();
        } else {
            this.logger.debug("ignoring startKnownConnections since no known mac addresses");
        }
    }

    /**
     * Copies and clears the map under lock, then closes each connection outside the lock and stops
     * the acceptor. Registrations are kept, so startKnownConnections() can resume listening.
     */
    public void disconnectAll() {
        List<BluetoothClassicConnection> tempConnections = new ArrayList<>();
        synchronized (this.connections) {
            tempConnections.addAll(this.connections.values());
            this.connections.clear();
        }
        for (BluetoothClassicConnection connection : tempConnections) {
            connection.close();
        }
        stopAcceptor();
    }
}
