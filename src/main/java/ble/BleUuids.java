package ble;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * GATT service and characteristic UUIDs of the devices this app talks to. The values are this
 * project's own, chosen for its stand-in device (stubs/), not those of any real product.
 */
public final class BleUuids {
    /** The vendor service that carries the device's message protocol. */
    public static final UUID vendorUuid = UUID.fromString("2f8011be-8c2f-4786-a497-246699a23c3e");
    /** The same service as offered to multi-link connections. */
    public static final UUID vendorUuidAlias = UUID.fromString("067319b9-95c7-4e94-9cf3-02a9057a36ca");
    /** Characteristic the phone writes commands to. */
    public static final UUID vendorCommandUuid = UUID.fromString("db967491-d406-4864-a96c-d23a982210d6");
    /** Characteristic the device sends its messages on. */
    public static final UUID vendorReceiveUuid = UUID.fromString("b015a459-4035-40cf-aeca-4f20bf22775f");
    /** Characteristic the phone writes to on a service without dedicated command characteristics. */
    public static final UUID deviceInfoUuid = UUID.fromString("7875d93e-acca-4628-860f-6b1e50eb5cee");
    /** Characteristic the device notifies on, paired with deviceInfoUuid. */
    public static final UUID notificationUuid = UUID.fromString("bf5849f0-e6ad-4485-a549-e8511e59aa4d");
    /** The real-time data service. */
    public static final UUID realTimeUuid = UUID.fromString("cfb7cdfc-65a7-4f01-897a-2499d78fad00");
    /** The sensor service. */
    public static final UUID sensorUuid = UUID.fromString("d3348f81-a72d-44cb-812c-fd6062a1e4c5");
    /** Stands in a client configuration's dedicated services for the services reached over multi-link. */
    public static final UUID GFDI_MULTI_LINK_PLACEHOLDER_UUID = UUID.fromString("84a5e134-4903-4059-af33-657e0430497d");

    private BleUuids() {
    }

    /**
     * The discovered services that a subscriber is registered for, in discovery order.
     */
    public static Set<UUID> filterSupportedUuids(Collection<UUID> discovered, Collection<UUID> supported) {
        Set<UUID> result = new LinkedHashSet<>();
        if (discovered != null && supported != null) {
            for (UUID uuid : discovered) {
                if (supported.contains(uuid)) {
                    result.add(uuid);
                }
            }
        }
        return result;
    }
}
