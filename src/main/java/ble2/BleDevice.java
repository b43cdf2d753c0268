/*
 * Declares a BLE client: listeners for connection events and characteristic notifications, futures
 * for reads, writes, descriptor writes and notification toggles, streams over a characteristic,
 * service and characteristic lookup by UUID, and the device's MAC address and MTU.
 */
package ble2;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

// BLE client facade.

public interface BleDevice {
   void setConnectionListener(NotifyCallback listener);

   void setNotificationListener(UUID service, UUID characteristic, NotifyCallback cb);

   ListenableFuture<byte[]> readCharacteristic(UUID serviceId, UUID charId);

   ListenableFuture<Void> writeCharacteristic(UUID serviceId, UUID charId, byte[] data);
   
   ListenableFuture<Void> writeDescriptor(UUID serviceId, UUID charId, byte[] data);
   
   ListenableFuture<Void> setNotificationEnabled(UUID serviceId, UUID charId, boolean enabled);
   
   /**
    * Only the read stream declares IOException.
    */
   InputStream openReadStream(UUID serviceId, UUID charId) throws IOException;
   
   OutputStream openWriteStream(UUID serviceId, UUID charId);

   List<UUID> getServices();
   
   List<UUID> getCharacteristics(UUID serviceId);

   String getMacAddress();
   
   int getMtu();
}
