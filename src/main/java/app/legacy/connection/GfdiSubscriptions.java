/*
 * Registers GATT service subscriber factories with SubscriberRegistry, keyed by service UUID, then
 * starts the connection keep-alive. The multi-link service, one factory for each dedicated GFDI
 * UUID in the configuration, and the sensor service are registered. The vendor UUID gets its own
 * command and receive characteristics, while every other GFDI UUID uses the device-info and
 * notification characteristics.
 */
package app.legacy.connection;

import android.content.Context;

import ble.BleUuids;
import ble.SubscriberRegistry;

import com.garmin.android.gfdi.framework.GfdiServiceSubscriber;
import com.garmin.android.keepalive.KeepAlive;

import java.util.UUID;

import multilink.MultiLinkUtils;
import multilink3.MultiLinkSubscriber;

import sensor.SensorSubscriber;

import app.device5.ClientConfiguration;

public final class GfdiSubscriptions {

    /**
     * Registers the subscriber factories for the multi-link service, the configured GFDI services and the sensor service
     */
    public static void registerServices(ClientConfiguration configuration, Context context) {
        SubscriberRegistry.register(MultiLinkUtils.MULTI_LINK_SERVICE_UUID, new MultiLinkSubscriber.SubscriberFactory());
        for (UUID gfdiUuid : configuration.getDedicatedGfdiUuids()) {
            // Only the vendor service uses vendor-specific characteristics; any other dedicated
            // UUID falls back to the default pair.
            if (BleUuids.vendorUuid.equals(gfdiUuid)) {
                SubscriberRegistry.register(BleUuids.vendorUuid, subscriberFor(BleUuids.vendorUuid, BleUuids.vendorCommandUuid, BleUuids.vendorReceiveUuid));
            } else {
                SubscriberRegistry.register(gfdiUuid, subscriberFor(gfdiUuid));
            }
        }

        SubscriberRegistry.register(BleUuids.sensorUuid, new SensorSubscriber.SubscriberFactory());
        // initiate connection keep alive
        KeepAlive.registerService(configuration.getKeepAliveInterval());
    }

    public static GfdiServiceSubscriber.SubscriberFactory subscriberFor(UUID service) {
        // Default pair: device-info as the command characteristic and notification as the receive
        // characteristic.
        return subscriberFor(service, BleUuids.deviceInfoUuid, BleUuids.notificationUuid);
    }

    /**
     * The factory takes the receive characteristic before the command one, the reverse of this
     * method's parameter order.
     */
    public static GfdiServiceSubscriber.SubscriberFactory subscriberFor(UUID service, UUID commandCharacteristic, UUID revCharacteristic) {
        // The subscriber reads the device's characteristic and writes the command one.
        return new GfdiServiceSubscriber.SubscriberFactory(service, revCharacteristic, commandCharacteristic);
    }
}
