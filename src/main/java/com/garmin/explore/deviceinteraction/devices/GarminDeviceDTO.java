/*
 * Holds one device's descriptive fields and four Base64 strings, and passes them between
 * components through an Android Parcel. writeToParcel and the Parcel constructor work as a pair.
 * Each of the thirteen fields is written as a presence byte (0 for absent, 1 for present),
 * followed by its value only when present. The constructor reads the same thirteen slots in the
 * same order, so the two methods must always be changed together. The byte[] getters decode the
 * stored strings on every call and keep no cached result.
 */
package com.garmin.explore.deviceinteraction.devices;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

/**
 * A representation of a single Garmin device.
 */
public class GarminDeviceDTO implements Parcelable {

    /**
     * Zero stands for absent in the parcel format: writeToParcel sends only a 0 byte, and the
     * reader then keeps the default 0, so the value survives a round trip either way.
     */
    public int connectionType;
    /**
     * Boxed so that an unknown id can be null; it is parceled with writeValue, which records the
     * type tag along with the number.
     */
    public Long unitId;
    public String displayName;
    public String partNumber;
    public String productDisplayName;
    public String productNumber;
    public String softwareVersion;
    public String imageUrl;
    public String macAddress;

    /**
     * These four strings hold Base64 text, and the matching getters turn each one into bytes on
     * demand.
     */
    public String gbleLongTermKey;
    public String gbleEdiv;
    public String gbleRand;
    public String gbleIdentityKey;

    public GarminDeviceDTO() {
    }

    /**
     * @return The Long Term encryption Key for the connection to this device, or null if not available
     */
    public byte[] getGbleLongTermKey() {
        // Null and the empty string both give null. Any other text is decoded with Base64.DEFAULT,
        // which throws IllegalArgumentException if the text is not valid Base64.
        return TextUtils.isEmpty(gbleLongTermKey) ? null : Base64.decode(gbleLongTermKey, Base64.DEFAULT);
    }

    /**
     * @return The identity key for the connection to this device, or null if not available
     */
    public byte[] getGbleIdentityKey() {
        // Follows the same rule as getGbleLongTermKey: empty or null text gives null, otherwise a
        // newly decoded array on each call.
        return TextUtils.isEmpty(gbleIdentityKey) ? null : Base64.decode(gbleIdentityKey, Base64.DEFAULT);
    }

    /**
     * @return The encryption Ediv for the connection to this device, or null if not available
     */
    public byte[] getGbleEdiv() {
        return TextUtils.isEmpty(gbleEdiv) ? null : Base64.decode(gbleEdiv, Base64.DEFAULT);
    }

    /**
     * @return The encryption Random for the connection to this device, or null if not available
     */
    public byte[] getGbleRand() {
        return TextUtils.isEmpty(gbleRand) ? null : Base64.decode(gbleRand, Base64.DEFAULT);
    }
    @Override
    public String toString() {
        // gbleEdiv, gbleRand and gbleLongTermKey appear only as "not null" or an empty bracket, so
        // their text itself is not printed.
        return "GarminDeviceDTO{" +
                "connectionType='" + connectionType + '\'' +
                ", unitID=" + unitId +
                ", displayName='" + displayName + '\'' +
                ", partNumber='" + partNumber + '\'' +
                ", productDisplayName='" + productDisplayName + '\'' +
                ", productNumber='" + productNumber + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                ", imageURL='" + imageUrl + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", gbleEdiv=[" + (TextUtils.isEmpty(gbleEdiv) ? "" : "not null") + "], gbleRand=[" +
                (TextUtils.isEmpty(gbleRand) ? "" : "not null") + "], gbleLongTermKey=[" +
                (TextUtils.isEmpty(gbleLongTermKey) ? "" : "not null") + "]}";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, unitId null and displayName "A" produce the byte 0, then the byte 1
        // followed by "A". The reader sees 0 first and leaves unitId null before it reads
        // displayName.
        if (unitId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeValue(unitId);
        }
        if (displayName == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(displayName);
        }
        if (partNumber == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(partNumber);
        }
        if (productDisplayName == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(productDisplayName);
        }
        if (productNumber == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(productNumber);
        }
        if (softwareVersion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(softwareVersion);
        }
        if (imageUrl == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(imageUrl);
        }
        if (macAddress == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(macAddress);
        }
        // Unlike the other fields, presence here is judged by a non-zero value rather than by
        // null, since an int cannot be null.
        if (connectionType == 0) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(connectionType);
        }
        if (gbleEdiv == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(gbleEdiv);
        }
        if (gbleRand == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(gbleRand);
        }
        if (gbleLongTermKey == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(gbleLongTermKey);
        }
        if (gbleIdentityKey == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(gbleIdentityKey);
        }

    }

    /**
     * Reads the slots in exactly the order writeToParcel wrote them. A field whose presence byte
     * is not 1 keeps its Java default: null, or 0 for connectionType.
     */
    public GarminDeviceDTO(Parcel in) {
        if (in.readByte() == 1) {
            // readValue uses the Long class loader to rebuild the boxed value that writeValue
            // stored.
            unitId = (Long) in.readValue(Long.class.getClassLoader());
        }
        if (in.readByte() == 1) {
            displayName = in.readString();
        }
        if (in.readByte() == 1) {
            partNumber = in.readString();
        }
        if (in.readByte() == 1) {
            productDisplayName = in.readString();
        }
        if (in.readByte() == 1) {
            productNumber = in.readString();
        }
        if (in.readByte() == 1) {
            softwareVersion = in.readString();
        }
        if (in.readByte() == 1) {
            imageUrl = in.readString();
        }
        if (in.readByte() == 1) {
            macAddress = in.readString();
        }
        if (in.readByte() == 1) {
            connectionType = in.readInt();
        }
        if (in.readByte() == 1) {
            gbleEdiv = in.readString();
        }
        if (in.readByte() == 1) {
            gbleRand = in.readString();
        }
        if (in.readByte() == 1) {
            gbleLongTermKey = in.readString();
        }
        if (in.readByte() == 1) {
            gbleIdentityKey = in.readString();
        }
    }

    /**
     * The Android Parcelable mechanism finds this static field by name to rebuild instances, and
     * createFromParcel hands the Parcel to the constructor above.
     */
    public static final Creator<GarminDeviceDTO> CREATOR = new Creator<GarminDeviceDTO>() {
        @Override
        public GarminDeviceDTO createFromParcel(Parcel source) {
            return new GarminDeviceDTO(source);
        }

        @Override
        public GarminDeviceDTO[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when the framework unparcels
            // arrays of this type.
            return new GarminDeviceDTO[size];
        }
    };
}
