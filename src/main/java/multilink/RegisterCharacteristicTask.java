/*
 * Picks a multi-link data characteristic that the device lists and registers on it. Notifications
 * are enabled on the data characteristic, then a temporary CollectionEntity sends close-all and a
 * register request for the registration service. The reply either yields a
 * RegisteredCharacteristic, starts a retry on a characteristic the device names, or fails. On
 * failure, notifications on the tried characteristic are switched off again.
 */
package multilink;

import com.garmin.device.ble.BleCommunicationException;
import com.garmin.device.multilink.MultiLinkException;
import com.garmin.device.multilink.MultiLinkService;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;

import geomath.Companion;
import header.LandForecastDetails;

import ble2.BleDevice;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegisterCharacteristicTask {
    private final BleDevice gatt;
    private final long timeout;
    private final Logger logger;

    /**
     * Throws IllegalArgumentException for a null gatt; the timeout is given to each temporary
     * CollectionEntity.
     */
    public RegisterCharacteristicTask(BleDevice gatt, long timeout) {
        if (gatt != null) {
            this.logger = LoggerFactory.getLogger(MultiLinkUtils.buildLogTag("RegisterCharacteristicTask", this, gatt.getMacAddress()));
            this.gatt = gatt;
            this.timeout = timeout;
        } else {
            throw new IllegalArgumentException("gatt is null");
        }
    }

    // Replaces the first '1' in the UUID string with '2'
    public static UUID toAlternateUuid(UUID uuid) {
        String value = uuid.toString();
        // For example, 00001111-... becomes 00002111-..., and a UUID containing no '1' is returned
        // unchanged.
        int index = value.indexOf(49);
        if (index == -1) {
            return uuid;
        } else {
            String prefix = value.substring(0, index);
            return UUID.fromString(prefix + "2" + value.substring(index + 1));
        }
    }

    /**
     * Only sends close-all and ignores the Void from enabling notifications; the register step
     * follows in registerAfterClose.
     */
    public static ListenableFuture<Companion> closeAllAndRegister(CollectionEntity multiLinkService, Void v) {
        return multiLinkService.closeAll();
    }

    /**
     * Registers the registration service with flags 0 once close-all has answered, whatever status
     * close-all returned.
     */
    private ListenableFuture<LandForecastDetails> registerAfterClose(CollectionEntity multiLinkService, Companion result) {
        this.logger.trace("Close All Result: {}", result.getStatus());
        return multiLinkService.register(MultiLinkService.REGISTRATION.multilinkId, 0);
    }

    /**
     * Status 0 succeeds. Status 3 with a retry UUID restarts the whole sequence with that UUID as
     * the new data characteristic, and any other status fails with the status text. When both
     * UUIDs were equal, the retry uses the retry UUID for both roles; otherwise commands go to its
     * alternate.
     */
    private ListenableFuture<RegisteredCharacteristic> handleRegisterResult(UUID serviceUuid, UUID characteristicUuid, LandForecastDetails result) {
        if (result.getStatus() == 0) {
            this.logger.debug("Multi-Link registered on {}\\{}", serviceUuid, characteristicUuid);
            // The handle is narrowed to a byte, so values above 127 are stored as negative
            // numbers; for example, 200 becomes -56.
            return Futures.immediateFuture(new RegisteredCharacteristic(serviceUuid, characteristicUuid, result.getPacketSize(), (byte)result.getHandle()));
        } else if (result.getStatus() == 3 && result.getRetryUuid() != null) {
            this.logger.debug("Multi-Link registration failed on {}. Retrying on {}", serviceUuid, result.getRetryUuid());
            UUID dataCharacteristicUuid = result.getRetryUuid();
            UUID registerCharacteristicUuid;
            if (serviceUuid.equals(characteristicUuid)) {
                this.logger.warn("Using {} for ML read and write", dataCharacteristicUuid);
                registerCharacteristicUuid = dataCharacteristicUuid;
            } else {
                registerCharacteristicUuid = toAlternateUuid(dataCharacteristicUuid);
            }

            return this.registerCharacteristic(dataCharacteristicUuid, registerCharacteristicUuid);
        } else {
            String statusAsString = LandForecastDetails.statusToString(result.getStatus());
            return Futures.immediateFailedFuture(new MultiLinkException("Register failed: " + statusAsString));
        }
    }

    public final ListenableFuture<RegisteredCharacteristic> registerCharacteristic(final UUID serviceUuid, final UUID characteristicUuid) {
        // Notifications are enabled on serviceUuid, the data characteristic, while requests are
        // written to characteristicUuid.
        final ListenableFuture<Void> notifySetFuture = this.gatt.setNotificationEnabled(MultiLinkUtils.MULTI_LINK_SERVICE_UUID, serviceUuid, true);
        final CollectionEntity multiLinkService = new CollectionEntity(this.gatt, serviceUuid, characteristicUuid, this.timeout);
        ListenableFuture<LandForecastDetails> resetDeviceFuture = Futures.transformAsync(Futures.transformAsync(notifySetFuture, (v) -> closeAllAndRegister(multiLinkService, v), MoreExecutors.directExecutor()), (result) -> registerAfterClose(multiLinkService, result), MoreExecutors.directExecutor());
        // The temporary entity is closed as soon as the register step completes, successfully or
        // not, before the reply is examined.
        resetDeviceFuture.addListener(multiLinkService::close, MoreExecutors.directExecutor());
        ListenableFuture<RegisteredCharacteristic> mlRegisterResult = Futures.transformAsync(resetDeviceFuture, (result) -> handleRegisterResult(serviceUuid, characteristicUuid, result), MoreExecutors.directExecutor());
        Futures.addCallback(mlRegisterResult, new FutureCallback<RegisteredCharacteristic>() {
            @Override
            public void onSuccess(RegisteredCharacteristic registered) {
            }

            @Override
            public void onFailure(Throwable throwable) {
                RegisterCharacteristicTask.this.gatt.setNotificationEnabled(MultiLinkUtils.MULTI_LINK_SERVICE_UUID, serviceUuid, false);
            }
        }, MoreExecutors.directExecutor());
        return mlRegisterResult;
    }

    /**
     * Builds ten candidate data UUIDs from one template with consecutive four-digit hex numbers,
     * keeps those the device lists, and picks one at random. Commands go to its alternate UUID
     * when the device lists that too; otherwise both roles share the data characteristic. A null
     * array throws, and no match gives a failed future.
     */
    public ListenableFuture<RegisteredCharacteristic> registerCharacteristics(UUID[] characteristics) {
        if (characteristics == null) {
            throw new IllegalArgumentException("characteristics is null");
        } else {
            ArrayList<UUID> characteristicsList = new ArrayList(Arrays.asList(characteristics));
            List<UUID> availableDataCharacteristics = new ArrayList();

            for(int i = 0; i < 10; ++i) {
                availableDataCharacteristics.add(UUID.fromString(String.format(Locale.US, "6A4E%04X-667B-11E3-949A-0800200C9A66", 10256 + i)));
            }

            availableDataCharacteristics.retainAll(characteristicsList);
            if (availableDataCharacteristics.size() == 0) {
                return Futures.immediateFailedFuture(new BleCommunicationException("Device has no multi-link data characteristics"));
            } else {
                UUID dataCharacteristicUuid = (UUID)availableDataCharacteristics.get((new Random()).nextInt(availableDataCharacteristics.size()));
                UUID registerCharacteristicUuid = toAlternateUuid(dataCharacteristicUuid);
                if (!Arrays.asList(characteristics).contains(registerCharacteristicUuid)) {
                    this.logger.warn("Using {} for ML read and write", dataCharacteristicUuid);
                    registerCharacteristicUuid = dataCharacteristicUuid;
                }

                return this.registerCharacteristic(dataCharacteristicUuid, registerCharacteristicUuid);
            }
        }
    }

    /**
     * Result of a successful registration: serviceUuid is the data characteristic that carries
     * notifications, and characteristicUuid is the one requests are written to.
     * MultiLinkCommunicator uses packetSize to choose its info reader.
     */
    public static class RegisteredCharacteristic {
        public final UUID serviceUuid;
        public final UUID characteristicUuid;
        public final int packetSize;
        public final byte handle;

        RegisteredCharacteristic(UUID serviceUuid, UUID characteristicUuid, int packetSize, byte handle) {
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
            this.packetSize = packetSize;
            this.handle = handle;
        }
    }
}
