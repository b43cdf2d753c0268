package sensor;

import android.content.Context;

import java.util.UUID;

import app.device5.ClientConfiguration;
import ble.BleSubscriber;
import ble2.BleDevice;

/**
 * The subscriber of a device's sensor service (registered by GfdiSubscriptions). It starts once the device's
 * handshake has completed; nothing in the app reads a device's sensor data, so it holds nothing for the connection.
 */
public class SensorSubscriber implements BleSubscriber {

    public static class SubscriberFactory implements BleSubscriber.SubscriberFactory {
        @Override
        public BleSubscriber create2(Context context, ClientConfiguration configuration, BleDevice gatt) {
            return new SensorSubscriber();
        }
    }

    @Override
    public boolean needsHandshake() {
        return true;
    }

    @Override
    public boolean initialize(UUID service, UUID[] characteristics) {
        return true;
    }

    @Override
    public void stop() {
    }
}
