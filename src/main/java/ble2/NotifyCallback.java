/*
 * Receives a characteristic's new value with the device and UUIDs that identify it; BleDevice also
 * takes it as its connection listener.
 */
package ble2;

import java.util.UUID;

public interface NotifyCallback {
   void onCharacteristicChanged2(BleDevice device, UUID serviceId, UUID charId, byte[] data);
}
