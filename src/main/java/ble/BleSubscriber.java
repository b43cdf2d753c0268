package ble;

import android.content.Context;

import app.device5.ClientConfiguration;

import ble2.BleDevice;

import java.util.UUID;

/**
 * Receives notifications from well-known services and provides stateful
 * transactions to and from Bluetooth servers.
 */
public interface BleSubscriber {

    /**
     * Called by the {@link BleManager} when a new connection is getting
     * configured for this service.
     * @param service the UUID of the service in which the manager found the UUID
     * @param characteristics The characteristic UUIDs of that service to be initialized
     * @return true if initialize sequence was valid, false to stop/ignore the whole initialization
     */
    boolean initialize(UUID service, UUID[] characteristics);

    /**
     * Some subscribers require a handshake protocol (like GFDI).
     * This will delay subscriber calls to {@link #initialize(UUID, UUID[])} until after a handshake has completed.
     * @return whether this subscriber needs a complete handshake before its own initialization
     */
    default boolean needsHandshake() {
        // With this default, BleManager initializes the subscriber as soon as its service is found
        // and counts it as started.
        return false;
    }

    /**
     * Stops the subscriber and frees up its resources from being tracked for the
     * current Bluetooth connection.
     */
    void stop();

    /**
     * SubscriberRegistry.createSubscriber calls this only with non-null context, configuration and
     * gatt.
     */
    interface SubscriberFactory {
        BleSubscriber create2(
                Context context,
                ClientConfiguration configuration,
                BleDevice gatt
        );
    }
}
