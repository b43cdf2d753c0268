package realtime;

import com.garmin.device.realtime.RealTimeDataType;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Lookups between the real-time data types, their Multi-Link ids and the UUIDs of their BLE
 * characteristics. The characteristic UUIDs are the project's own: each is derived from the type's
 * name (a name-based UUID), so a device stand-in and the app agree on them.
 */
public final class RealTimeUuids {
    public static final Map<RealTimeDataType, UUID> typeToUuid;
    public static final Map<UUID, RealTimeDataType> uuidToType;
    public static final Map<Integer, RealTimeDataType> idToType;

    static {
        Map<RealTimeDataType, UUID> toUuid = new EnumMap<>(RealTimeDataType.class);
        Map<UUID, RealTimeDataType> fromUuid = new HashMap<>();
        Map<Integer, RealTimeDataType> fromId = new HashMap<>();
        for (RealTimeDataType type : RealTimeDataType.values()) {
            UUID uuid = UUID.nameUUIDFromBytes(("realtime/" + type.name()).getBytes(StandardCharsets.UTF_8));
            toUuid.put(type, uuid);
            fromUuid.put(uuid, type);
            fromId.put(type.multiLinkId, type);
        }
        typeToUuid = Collections.unmodifiableMap(toUuid);
        uuidToType = Collections.unmodifiableMap(fromUuid);
        idToType = Collections.unmodifiableMap(fromId);
    }

    private RealTimeUuids() {
    }
}
