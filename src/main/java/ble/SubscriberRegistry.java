package ble;

import android.content.Context;

import app.device5.ClientConfiguration;

import app.realtime2.RealTimeDataManager;

import ble2.BleDevice;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide map from service UUID to subscriber factory. BleManager uses it both to pick the
 * services to try and to build the subscribers.
 */
public final class SubscriberRegistry {

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isRegistered(UUID serviceUuid) {
        return factories.containsKey(serviceUuid);
    }

    /**
     * Returns a new subscriber, or null if no factory is registered for the service
     * or the real-time service has no registered types.
     * @param serviceId the service ID
     * @param config the configuration with which to instantiate
     * @param gatt the gatt with which to build the service
     * @return Returns a new subscriber or null
     */
    public static BleSubscriber createSubscriber(Context context, UUID serviceId, ClientConfiguration config, BleDevice gatt) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        } else if (config == null) {
            throw new IllegalArgumentException("configuration is null");
        } else if (gatt == null) {
            throw new IllegalArgumentException("gatt is null");
        } else if (BleUuids.realTimeUuid.equals(serviceId) &&
                RealTimeDataManager.getInstance().getRegisteredTypes().isEmpty()) {
            return null;
        } else {
            BleSubscriber.SubscriberFactory factory = factories.get(serviceId);
            if (factory != null) {
                // Whatever the factory returns is passed on. initSubscribers skips a null
                // subscriber.
                return factory.create2(context, config, gatt);
            }
            return null;
        }
    }

    /**
     * Concurrent, so register can run while connections look up factories.
     */
    public static final ConcurrentHashMap<UUID, BleSubscriber.SubscriberFactory> factories = new ConcurrentHashMap<>();

    /**
     * Registers a subscriber factory to a service UUID.
     * @param serviceUUID the service identity
     * @param factory the process that may be associated with the service
     * @see BleManager For getting and starting subscriptions for a Gfdi connection
     * @see BleSubscriber.SubscriberFactory For how this process is initiated once subscribed
     */
    public static void register(UUID serviceUUID, BleSubscriber.SubscriberFactory factory) {
        if (serviceUUID == null) {
            throw new IllegalArgumentException("uuid is null");
        } else if (factory == null) {
            throw new IllegalArgumentException("factory is null");
        }

        // A later registration for the same UUID replaces the earlier factory.
        factories.put(serviceUUID, factory);
    }

    public static Set<UUID> getServiceUuids() {
        // Returns a copy, so callers may change it freely, and later registrations do not show up
        // in it.
        return new HashSet<>(factories.keySet());
    }
}
