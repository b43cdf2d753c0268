/*
 * Lists the services a device link can carry; each is tied to a MultiLinkService except
 * CONNECT_IQ, which has none. While a constant is built, it finds the real-time data type that
 * shares its multilink id and stores that type's characteristic UUID, so services with no match
 * get a null UUID. A static block then builds a two-way map between those UUIDs and their
 * services. Constants cross Parcels by name.
 */
package com.garmin.android.deviceinterface.connection.ble;

import android.os.Parcel;
import android.os.Parcelable;

import realtime.RealTimeUuids;

import com.garmin.device.multilink.MultiLinkService;
import com.garmin.device.realtime.RealTimeDataType;
import com.google.common.collect.ImmutableBiMap;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

@Deprecated
public enum ServiceType implements Parcelable {
    CONNECT_IQ(null),
    GFDI(MultiLinkService.GFDI),
    NFC(MultiLinkService.NFC),
    REAL_TIME_HR(MultiLinkService.REAL_TIME_HR),
    REAL_TIME_STEPS(MultiLinkService.REAL_TIME_STEPS),
    REAL_TIME_CALORIES(MultiLinkService.REAL_TIME_CALORIES),
    REAL_TIME_FLOORS(MultiLinkService.REAL_TIME_FLOORS),
    REAL_TIME_INTENSITY(MultiLinkService.REAL_TIME_INTENSITY),
    REAL_TIME_HRV(MultiLinkService.REAL_TIME_HRV),
    REAL_TIME_STRESS(MultiLinkService.REAL_TIME_STRESS),
    REAL_TIME_SPO2(MultiLinkService.REAL_TIME_SPO2),
    REAL_TIME_BODY_BATTERY(MultiLinkService.REAL_TIME_BODY_BATTERY),
    REAL_TIME_RESPIRATION(MultiLinkService.REAL_TIME_RESPIRATION),
    KEEP_ALIVE(MultiLinkService.KEEP_ALIVE),
    REAL_TIME_SPAM(MultiLinkService.REAL_TIME_SPAM),
    ECHO(MultiLinkService.ECHO),
    REAL_TIME_ACTIVE_TIME(MultiLinkService.REAL_TIME_ACTIVE_TIME);
    
    public static final Creator<ServiceType> CREATOR;
    @Deprecated
    public static final ImmutableBiMap<UUID, MultiLinkService> REAL_TIME_SERVICES;
    public final MultiLinkService multiLinkService;
    public final UUID realTimeCharUuid;

    static class ServiceTypeCreator implements Creator<ServiceType> {
        ServiceTypeCreator() {
        }

        @Override
        public ServiceType createFromParcel(Parcel parcel) {
            // valueOf throws IllegalArgumentException for a name that matches no constant, and
            // NullPointerException for a null string.
            return ServiceType.valueOf(parcel.readString());
        }

        @Override
        public ServiceType[] newArray(int size) {
            return new ServiceType[size];
        }
    }

    static {
        // Only constants with both a UUID and a service enter the map. ImmutableBiMap's builder
        // rejects duplicate keys or values at build time, so two constants resolving to the same
        // UUID or service would fail class initialization.
        ImmutableBiMap.Builder<UUID, MultiLinkService> builder = ImmutableBiMap.builder();
        for (ServiceType serviceType : values()) {
            if (!(serviceType.realTimeCharUuid == null || serviceType.multiLinkService == null)) {
                builder.put(serviceType.realTimeCharUuid, serviceType.multiLinkService);
            }
        }
        REAL_TIME_SERVICES = builder.build();
        CREATOR = new ServiceTypeCreator();
    }

    private ServiceType(MultiLinkService multiLinkService) {
        UUID uuid = null;
        if (multiLinkService != null) {
            // The first RealTimeDataType whose multiLinkId equals the service's multilinkId
            // supplies the UUID. With no match, the UUID stays null.
            for (RealTimeDataType realTimeDataType : RealTimeDataType.values()) {
                if (realTimeDataType.multiLinkId == multiLinkService.multilinkId) {
                    uuid = RealTimeUuids.typeToUuid.get(realTimeDataType);
                    break;
                }
            }
        }
        this.realTimeCharUuid = uuid;
        this.multiLinkService = multiLinkService;
    }

    @Deprecated
    public static Set<ServiceType> getRealTimeServiceTypes() {
        // Returns a new mutable set of the constants that resolved a real-time UUID. CONNECT_IQ is
        // never among them.
        Set<ServiceType> types = EnumSet.noneOf(ServiceType.class);
        for (ServiceType serviceType : EnumSet.allOf(ServiceType.class)) {
            if (serviceType.realTimeCharUuid != null) {
                types.add(serviceType);
            }
        }
        return types;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the name is written, so renaming a constant breaks reading parcels written under
        // the old name.
        parcel.writeString(name());
    }
}
