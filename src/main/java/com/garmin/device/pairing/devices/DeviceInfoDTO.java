package com.garmin.device.pairing.devices;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmin.android.gfdi.configuration.Configuration;
import com.garmin.device.datatypes.DeviceProfile;

import java.util.Collections;
import java.util.Set;

import gfdi.messaging.DeviceInfo;

/**
 * Info about a paired remote device, backed either by a {@link DeviceProfile}
 * or by the individual values.
 */
@SuppressWarnings({"WeakerAccess", "squid:S1213", "squid:S116"})
public final class DeviceInfoDTO implements Parcelable, DeviceInfo {

	// Tag written first in the parcel so that createFromParcel knows which layout follows. Writer
	// and reader must agree on these values.
	private static final int PARCEL_DATA_PROFILE = 1;
	private static final int PARCEL_DATA_DTO_IN_PARTS = 2;

	// When non-null, the getters read from the profile, and the individual fields below only hold
	// placeholders.
	@Nullable
	public final DeviceProfile profile;

	private final long unitId;
	private final int productNumber;
	@NonNull
	private final String deviceName;
	private final int softwareVersion;
	@NonNull
	private final Configuration configuration ;

	@NonNull
	private final String macAddress;
	private final int connectionType;

	/**
	 * Parcelable Creator
	 */
	public static final Creator<DeviceInfoDTO> CREATOR = new Creator<DeviceInfoDTO>() {
		@Override
		@NonNull
		public DeviceInfoDTO createFromParcel(@NonNull Parcel in) {
			// Reads must mirror writeToParcel exactly: the tag first, then the fields in the same
			// order. Reordering either side shifts every following value.
			final int dataType = in.readInt();
			if (dataType == PARCEL_DATA_PROFILE) {
				final DeviceProfile profile = in.readParcelable(DeviceProfile.class.getClassLoader());
				return new DeviceInfoDTO(profile);
			} else if (dataType == PARCEL_DATA_DTO_IN_PARTS) {
				final long unitId = in.readLong();
				final int productNumber = in.readInt();
				final String macAddress = in.readString();
				final String deviceName = in.readString();
				final int softwareVersion = in.readInt();
				final int connectionType = in.readInt();
				final Configuration configuration = in.readParcelable(Configuration.class.getClassLoader());

				return new DeviceInfoDTO(unitId, productNumber, macAddress, deviceName,
						softwareVersion, connectionType, configuration);
			}

			// Any other tag means the parcel was not written by writeToParcel, so this fails
			// instead of building a partial object.
			throw new IllegalStateException("Invalid storage type");
		}

		@Override
		@NonNull
		public DeviceInfoDTO[] newArray(int size) {
			return new DeviceInfoDTO[size];
		}
	};

	/**
	 * Class constructor
	 *
	 * @param unitId          The unique unit identifier
	 * @param productNumber   The product number ( device model )
	 * @param macAddress      The remote device's MAC ADDRESS.
	 * @param deviceName      The device display name.
	 * @param softwareVersion The software version.
	 * @param connectionType  The type of connection we have to this paired device
	 * @param configuration   The device configuration.
	 */
	public DeviceInfoDTO(long unitId, int productNumber, @NonNull String macAddress,
						 @NonNull String deviceName, int softwareVersion, int connectionType, @NonNull Configuration configuration) {
		this.profile = null;
		this.unitId = unitId;
		this.productNumber = productNumber;
		this.macAddress = macAddress;
		this.deviceName = deviceName;
		this.softwareVersion = softwareVersion;
		this.connectionType = connectionType;
		this.configuration = configuration;
	}

	// Fields get placeholders only to complete the final assignments. The profile-first getters
	// return the profile's values instead, including getConnectionType, which getBleMacAddress and
	// getBtcMacAddress use.
	public DeviceInfoDTO(@NonNull DeviceProfile profile) {
		this.profile = profile;
		this.unitId = 0L;
		this.productNumber = 0;
		this.macAddress = "";
		this.deviceName = "";
		this.softwareVersion = 0;
		this.connectionType = 0;
		this.configuration = new Configuration();
	}

	/**
	 * Gets the unique physical device id.
	 *
	 * @return The profile's unit id if a profile is present, otherwise unitId.
	 */
	@Override
	public long getUnitId() {
		return profile != null ? profile.getUnitId() : unitId;
	}

	/**
	 * Gets unique identifier of this device, i.e. the MAC/BTLE address.
	 *
	 * @return The MAC address, see {@link #getMacAddress()}.
	 */
	@NonNull
	@Override
	public String getConnectionId() {
		// The connection id is the MAC address, so it follows the same profile-first rule.
		return getMacAddress();
	}

	/**
	 * Gets the product number.
	 *
	 * @return The product number / device model number.
	 * The profile's value if a profile is present, otherwise productNumber.
	 */
	@Override
	public int getProductNumber() {
		return profile != null ? profile.getProductNumber() : productNumber;
	}

	/**
	 * Gets the display name.
	 *
	 * @return The device display name.
	 * The profile's value if a profile is present, otherwise deviceName.
	 */
	@Override
	public String getDeviceName() {
		return profile != null ? profile.getDeviceName() : deviceName;
	}

	/**
	 * @return The device display name.
	 */
	public final String getDisplayName() {
		return getDeviceName();
	}

	/**
	 * @return Bluetooth limitation from profile, 0 without a profile.
	 */
	@Override
	public int getBluetoothLimitation() {
		if (profile != null) {
			return profile.getBluetoothLimitation();
		} else {
			return 0;
		}
	}

	/**
	 * Gets the device software version.
	 *
	 * @return The version.
	 * The profile's value if a profile is present, otherwise softwareVersion.
	 */
	@Override
	public int getSoftwareVersion() {
		return profile != null ? profile.getSoftwareVersion() : softwareVersion;
	}

	/**
	 * @return Configuration for this DTO. Whatever this DTO is built from, or parcel construction, first go to
	 * profile.
	 */
	@NonNull
	public Configuration getConfiguration() {
		// Falls back to the own configuration when the profile has none. For a profile-backed
		// instance that is the empty Configuration made in the constructor.
		return profile != null && profile.getConfiguration() != null ? profile.getConfiguration() : configuration;
	}

	/**
	 * @return the set of ints given by each configuration
	 */
	@Override
	@NonNull
	public Set<Integer> getConfigurationFlags() {
		// With a profile, its flags are returned as they are. Otherwise the configuration's
		// enabled ids are returned, or an empty set when configuration is null.
		if (profile != null) {
			return profile.getConfigurationFlags();
		} else if (configuration != null) {
			return configuration.getEnabledIds();
		} else {
			return Collections.emptySet();
		}
	}

	/**
	 * @return True if the profile reports a dual Bluetooth connection.
	 */
	@Override
	public boolean isDualBluetoothConnection() {
		return profile != null && profile.isDualBluetoothConnection();
	}

	/**
	 * @return True if this paired device supports multiple Bluetooth connections. Whatever this DTO
	 * is built from, or parcel construction, first go to profile.
	 */
	public boolean isMultiLinkSupported() {
		return profile != null && profile.isMultiLinkSupported();
	}

	/**
	 * Gets the remote device MAC address
	 *
	 * @return A {@link String} containing the remote device MAC address
	 * The profile's MAC address if a profile is present, otherwise macAddress.
	 */
	public String getMacAddress() {
		return profile != null ? profile.getMacAddress() : macAddress;
	}

	/**
	 * Gets the remote device BTLE MAC address
	 *
	 * @return The MAC address if the stored connection type is BLE, otherwise the dual pairing
	 * MAC address. Could be null.
	 */
	@Nullable
	@Override
	public String getBleMacAddress() {
		// connection type 1: BLE
		if (getConnectionType() == 1) {
			return getMacAddress();
		}

		// Reached when the connection type is not BLE.
		// Without a profile this returns null.
		return getDualPairingMacAddress();
	}

	/**
	 * Gets the remote device Bluetooth Classic MAC address
	 *
	 * @return The MAC address if the stored connection type is Bluetooth Classic, otherwise the dual
	 * pairing MAC address. Could be null.
	 */
	@Override
	@Nullable
	public String getBtcMacAddress() {
		// connection type 2: Bluetooth Classic
		if (getConnectionType() == 2) {
			return getMacAddress();
		}

		// Same fallback as getBleMacAddress: other connection types end here, and
		// value-backed ones get null.
		return getDualPairingMacAddress();
	}

	/**
	 * @return Connection type. Whatever this DTO is built from, or parcel construction, first go to profile.
	 */
	public int getConnectionType() {
		return profile != null ? profile.getConnectionType() : connectionType;
	}

	@Nullable
	public String getDualPairingMacAddress() {
		// Only a profile carries a dual pairing address, so value-backed instances always return
		// null.
		return profile != null ? profile.getDualPairingMacAddress() : null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		// A profile-backed instance parcels only the profile. Its placeholder fields are not
		// written and are rebuilt by the profile constructor on read.
		if (profile != null) {
			dest.writeInt(PARCEL_DATA_PROFILE);
			dest.writeParcelable(profile, flags);
		} else {
			dest.writeInt(PARCEL_DATA_DTO_IN_PARTS);
			dest.writeLong(this.unitId);
			dest.writeInt(this.productNumber);
			dest.writeString(this.macAddress);
			dest.writeString(this.deviceName);
			dest.writeInt(this.softwareVersion);
			dest.writeInt(this.connectionType);
			dest.writeParcelable(this.configuration, flags);
		}
	}

	@NonNull
	@Override
	public String toString() {
		// Uses the getters, so a profile-backed instance prints the profile's values, not the
		// placeholders.
		return "DeviceInfoDTO:\n" +
				"  unitId:" + getUnitId() + "\n" +
				"  productNumber:" + getProductNumber() + "\n" +
				"  deviceName:" + getDeviceName() + "\n" +
				"  softwareVersion:" + getSoftwareVersion() + "\n" +
				"  configuration:" + getConfiguration() + "\n" +
				"  dualBluetoothConnection:" + isDualBluetoothConnection() + "\n" +
				"  multiLinkSupported:" + isMultiLinkSupported() + "\n" +
				"  macAddress:" + getMacAddress() + "\n" +
				"  connectionType:" + getConnectionType() + "\n";
	}

}
