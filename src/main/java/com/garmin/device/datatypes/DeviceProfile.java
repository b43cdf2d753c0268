/*
 * Holds the identity and link details of one remote device and carries them across Android Parcel
 * boundaries. The main constructor requires a MAC address and copies the configuration set. The
 * copy constructor rebuilds a profile with a replacement configuration. writeToParcel and the
 * Parcel constructor must handle the fields in the same order. getBleMacAddress and
 * getBtcMacAddress use the connection type to choose between the primary address and the
 * dual-pairing address.
 */
package com.garmin.device.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.android.gfdi.configuration.Configuration;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import gfdi.messaging.DeviceInfo;

public class DeviceProfile implements Parcelable, DeviceInfo {

    /**
     * Required by Parcelable; the platform uses it to rebuild profiles through the Parcel
     * constructor and to allocate typed arrays.
     */
    public static final Creator<DeviceProfile> CREATOR = new Creator<DeviceProfile>() {
        @Override
        public DeviceProfile createFromParcel(Parcel source) {
            return new DeviceProfile(source);
        }

        @Override
        public DeviceProfile[] newArray(int size) {
            return new DeviceProfile[size];
        }
    };

    private final long unitId;
    private final int productNumber;
    private final String deviceName;
    private final int softwareVersion;
    private final String macAddress;
    private final int connectionType;
    private final Set<Integer> configuration;
    private final String dualPairingMacAddress;
    private final boolean supportsMultiLink;
    private int bluetoothLimitation;

    /**
     * Rejects a null macAddress because that address doubles as the connection id. configuration
     * must be non-null because it is copied into a new HashSet, so later changes to the caller's
     * set do not reach this profile.
     */
    public DeviceProfile(long unitId, int productNumber, String deviceName, int softwareVersion, String macAddress, int connectionType, Set<Integer> configuration, String dualPairingMacAddress, boolean supportsMultiLink, int bluetoothLimitation) {
        if (macAddress == null) {
            throw new IllegalArgumentException("macAddress is null");
        } else {
            this.unitId = unitId;
            this.productNumber = productNumber;
            this.deviceName = deviceName;
            this.softwareVersion = softwareVersion;
            this.macAddress = macAddress;
            this.connectionType = connectionType;
            this.configuration = new HashSet(configuration);
            this.dualPairingMacAddress = dualPairingMacAddress;
            this.supportsMultiLink = supportsMultiLink;
            this.bluetoothLimitation = bluetoothLimitation;
        }
    }

    /**
     * Copies every field of profile. A null config keeps profile's flags, so new DeviceProfile(p,
     * null) has the same flags as p, while a non-null set replaces them. Either set is copied
     * again by the main constructor.
     */
    public DeviceProfile(DeviceProfile profile, Set<Integer> config) {
        this(profile.getUnitId(), profile.getProductNumber(), profile.getDeviceName(), profile.getSoftwareVersion(), profile.getMacAddress(), profile.getConnectionType(), config == null ? profile.getConfigurationFlags() : config, profile.getDualPairingMacAddress(), profile.isMultiLinkSupported(), profile.getBluetoothLimitation());
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one side must
     * be mirrored on the other. The configuration arrives as a count followed by an int array, and
     * readIntArray needs an array already sized to that count.
     */
    public DeviceProfile(Parcel in) {
        this.unitId = in.readLong();
        this.productNumber = in.readInt();
        this.deviceName = in.readString();
        this.softwareVersion = in.readInt();
        this.macAddress = in.readString();
        this.connectionType = in.readInt();
        this.dualPairingMacAddress = in.readString();
        this.supportsMultiLink = in.readByte() != 0;
        int length = in.readInt();
        int[] configurationArray = new int[length];
        in.readIntArray(configurationArray);
        HashSet<Integer> config = new HashSet();

        for(int i = 0; i < length; ++i) {
            config.add(configurationArray[i]);
        }

        this.configuration = config;
        this.bluetoothLimitation = in.readInt();
    }

    @Override
    public String getBleMacAddress() {
        // Connection type 1 returns the primary address. Any other type returns the dual-pairing
        // address, which is null when the profile has no dual pairing.
        return this.getConnectionType() == 1 ? this.macAddress : this.dualPairingMacAddress;
    }

    @Override
    public int getBluetoothLimitation() {
        return this.bluetoothLimitation;
    }

    @Override
    public String getBtcMacAddress() {
        // Mirror of getBleMacAddress: type 2 yields macAddress, while a type-1 profile returns its
        // dual-pairing address here.
        return this.getConnectionType() == 2 ? this.macAddress : this.dualPairingMacAddress;
    }

    @Deprecated
    public Configuration getConfiguration() {
        // Builds a fresh Configuration from the internal set on every call.
        return new Configuration(this.configuration);
    }

    @Override
    public Set<Integer> getConfigurationFlags() {
        // Read-only view of the internal set; any attempt to modify it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableSet(this.configuration);
    }

    @Override
    public String getConnectionId() {
        // The primary MAC address serves as the connection id, so the main constructor guarantees
        // it is non-null.
        return this.getMacAddress();
    }

    public int getConnectionType() {
        return this.connectionType;
    }

    public String getDeviceFullName() {
        return this.getDeviceName();
    }

    @Override
    public String getDeviceName() {
        return this.deviceName;
    }

    public String getDualPairingMacAddress() {
        return this.dualPairingMacAddress;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    @Override
    public int getProductNumber() {
        return this.productNumber;
    }

    @Override
    public int getSoftwareVersion() {
        return this.softwareVersion;
    }

    @Override
    public long getUnitId() {
        return this.unitId;
    }

    @Override
    public boolean isDualBluetoothConnection() {
        // Dual pairing is inferred only from the presence of a second address.
        return this.dualPairingMacAddress != null;
    }

    public boolean isMultiLinkSupported() {
        return this.supportsMultiLink;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RemoteDeviceProfile:\n");
        builder.append("  unitId:").append(this.getUnitId()).append("\n");
        builder.append("  productNumber:").append(this.getProductNumber()).append("\n");
        builder.append("  deviceName:").append(this.getDeviceName()).append("\n");
        builder.append("  softwareVersion:").append(this.getSoftwareVersion()).append("\n");
        builder.append("  dualBluetoothConnection:").append(this.isDualBluetoothConnection()).append("\n");
        return builder.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format the Parcel constructor reads back.
        dest.writeLong(this.getUnitId());
        dest.writeInt(this.getProductNumber());
        dest.writeString(this.getDeviceName());
        dest.writeInt(this.getSoftwareVersion());
        dest.writeString(this.getMacAddress());
        dest.writeInt(this.getConnectionType());
        dest.writeString(this.getDualPairingMacAddress());
        // The boolean is written as one byte, and the reader treats any nonzero value as true.
        dest.writeByte((byte)(this.supportsMultiLink ? 1 : 0));
        Set<Integer> config = this.configuration;
        // Flattens the set into an int array. The HashSet's iteration order does not matter
        // because the reader rebuilds a set.
        int[] configurationArray = new int[config.size()];
        int index = 0;
        Iterator iterator = config.iterator();

        while(iterator.hasNext()) {
            int i = (Integer)iterator.next();
            configurationArray[index++] = i;
        }

        // The explicit count lets the reader allocate the array before readIntArray, which also
        // stores its own length.
        dest.writeInt(configurationArray.length);
        dest.writeIntArray(configurationArray);
        dest.writeInt(this.getBluetoothLimitation());
    }
}
