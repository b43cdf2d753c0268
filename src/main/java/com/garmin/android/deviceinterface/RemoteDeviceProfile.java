package com.garmin.android.deviceinterface;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.android.gfdi.configuration.Configuration;
import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.device.datatypes.configuration.BaseConfiguration;

/**
* This class represents the GDI implementation of device profile.  This class is
* extended from {@link DeviceProfile}, with GDI specific information being
* added.
*/
public final class RemoteDeviceProfile extends DeviceProfile implements Parcelable {
    /**
     * Mutable and kept apart from the configuration; it crosses parcels as a plain int.
     */
    public int sequence;
    /**
     * The same object as the superclass configuration when built from parameters. It is null after
     * unparceling if that configuration is not a Configuration.
     */
    public final Configuration deviceConfiguration;

    /**
     * Constructor used for creating device profile with provided parameters
     *
     * @param unitId a long value for unit ID
     * @param productId a int value for product ID
     * @param friendlyName a String value for friendly name
     * @param partNumber a String value for part number
     * @param softwareVersion a int value for software version
     * @param macAddress a String value for MAC address
     * @param connType a int value for connection type
     * @param configuration a {@link Configuration} object
     * @param serialNum a String value for serial number
     * @param isActive a boolean value for if the device is active
     * @param sequence a int value for sequence number
     */
    public RemoteDeviceProfile(long unitId,
                               int productId,
                               String friendlyName,
                               String partNumber,
                               int softwareVersion,
                               String macAddress,
                               int connType,
                               Configuration configuration,
                               String serialNum,
                               boolean isActive,
                               int sequence) {
        super(
                unitId,
                productId,
                friendlyName,
                partNumber,
                softwareVersion,
                macAddress,
                connType,
                configuration,
                serialNum,
                isActive
            );
        this.deviceConfiguration = configuration;
        this.sequence = sequence;
    }

    public RemoteDeviceProfile(Parcel in) {
        super(in);
        // By this point the superclass has read all its fields from the parcel, including
        // configuration.
        BaseConfiguration baseConfiguration = this.configuration;
        this.deviceConfiguration =
                (baseConfiguration instanceof Configuration) ?
                    (Configuration) baseConfiguration : null;
        // Read after every superclass field; this must stay in step with writeToParcel.
        this.sequence = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last so that the Parcel constructor can read it right after super(in).
        dest.writeInt(this.sequence);
    }

    /**
     * Public accessor method for the device configuration.
     * @return Configuration
     */
    @Override
    public Configuration getConfiguration() {
        // May be null for a profile rebuilt from a parcel, even when the base-class configuration
        // is set.
        return this.deviceConfiguration;
    }

    public static final Parcelable.Creator<RemoteDeviceProfile> CREATOR =
            new Parcelable.Creator<RemoteDeviceProfile>() {
        @Override
        public RemoteDeviceProfile createFromParcel(Parcel in) {
            return new RemoteDeviceProfile(in);
        }

        @Override
        public RemoteDeviceProfile[] newArray(int size) {
            return new RemoteDeviceProfile[size];
        }
    };
}
