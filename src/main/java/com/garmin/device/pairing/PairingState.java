/*
 * Mutable pairing record for one device, tying a stored device record, a BLE scan result, fetched
 * device info and the handshake's byte arrays and flags. It also serves as the pairing server's
 * device data, with extraBytes given out as the device key. Unit id, product number and device
 * name are each resolved by trying several sources in a fixed order. The object travels between
 * Android components as a Parcelable, written and read back field by field in one fixed order.
 */
package com.garmin.device.pairing;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garmin.device.pairing.devices.BleScannedDevice;
import com.garmin.device.pairing.devices.DeviceInfoDTO;
import com.garmin.device.pairing.setup.HandshakeOptions;

import com.garmin.device.pairing.devices.PairableDevice;

import java.util.Objects;
import java.util.UUID;

import pairing3.PairingServerDelegate;

public class PairingState implements PairingServerDelegate.ServerDeviceData, Parcelable {
    /**
     * Never null after the Parcel constructor, which rejects a missing value; the other
     * constructors store what they are given.
     */
    public final HandshakeOptions handshakeOptions;
    public boolean enabled;
    public boolean autoReconnect;

    public UUID uuid;

    public PairableDevice deviceRecord;
    public BleScannedDevice bleDevice;
    public byte[] authBytes;
    public byte[] tokenBytes;
    public byte[] nonceBytes;
    public byte[] extraBytes;

    public boolean secure;
    /**
     * Three states: null for unset, true or false, written to the parcel as 0, 1 or 2.
     */
    public Boolean optionalFlag;
    public boolean needsHandshake;
    public boolean pairingComplete;
    public boolean keyVerified;
    public long timestamp;
    public DeviceInfoDTO deviceInfo;
    public GarminDeviceType deviceType;

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public void setNonceBytes(byte[] nonceBytes) {
        this.nonceBytes = nonceBytes;
    }

    public void setExtraBytes(byte[] extraBytes) {
        this.extraBytes = extraBytes;
    }

    public static final Creator<PairingState> CREATOR = new Creator<PairingState>() {
        @Override
        public PairingState createFromParcel(Parcel in) {
            return new PairingState(in);
        }

        @Override
        public PairingState[] newArray(int size) {
            return new PairingState[size];
        }
    };

    public UUID getUuid() {
        return uuid;
    }

    public void setPairingComplete(boolean pairingComplete) {
        this.pairingComplete = pairingComplete;
    }

    public void setKeyVerified(boolean keyVerified) {
        this.keyVerified = keyVerified;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public void setOptionalFlag(boolean optionalFlag) {
        this.optionalFlag = optionalFlag;
    }

    public Boolean getOptionalFlag() {
        return optionalFlag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public byte[] getDeviceKey() {
        // The handshake's extra bytes double as the key the pairing server reads for this device.
        return extraBytes;
    }

    public void setDeviceInfo(DeviceInfoDTO deviceInfo) {
        this.deviceInfo = deviceInfo;
        // Copies the unit id into the device record, so getUnitId finds it through either source.
        if (null != deviceInfo && null != deviceRecord) {
            deviceRecord.setDeviceId(deviceInfo.getUnitId());
        }
    }

    @Override
    public DeviceInfoDTO getDeviceInfo() {
        return this.deviceInfo;
    }

    public boolean isNeedsHandshake() {
        return needsHandshake;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public long getUnitId() {
        // Takes the first positive id from device info, then the record, then the BLE scan; for
        // example, info id 0 and record id 42 give 42, and no positive id gives -1.
        if (deviceInfo != null && deviceInfo.getUnitId() > 0) {
            return deviceInfo.getUnitId();
        } else if (deviceRecord != null && deviceRecord.getDeviceId() > 0) {
            return deviceRecord.getDeviceId();
        } else if (bleDevice != null && bleDevice.getUnitId() > 0) {
            return bleDevice.getUnitId();
        } else {
            return -1;
        }
    }

    @Override
    public String getMacAddress() {
        return null != bleDevice ? bleDevice.getMacAddress() : null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getProductNumber() {
        // A positive numeric product number from device info wins over the record's text; an empty
        // text or no record yields null.
        if (null != deviceInfo && deviceInfo.getProductNumber() > 0) {
            return String.valueOf(deviceInfo.getProductNumber());
        }
        if (null != deviceRecord) {
            String pn = deviceRecord.getProductNumberText();
            if (!TextUtils.isEmpty(pn)) {
                return pn;
            }
        }
        return null;
    }

    /** Attempts to resolve a device type. The order of resolution is the passed in device
     *  type, then the type for the product number, then {@link GarminDeviceType#NONE}
     * @return device type resolved
     */
    public GarminDeviceType resolveDeviceType() {
        if (null != deviceType) {
            return deviceType;
        }

        // getProductNumber may return null here when no source has a product number.
        GarminDeviceType recordDeviceType = GarminDeviceType.lookupByProductNumber.get(getProductNumber());

        if (null != recordDeviceType) {
            return recordDeviceType;
        } else {
            return GarminDeviceType.NONE;
        }
    }

    public String getDeviceName() {
        // An empty or missing record name falls back to the BLE name; with no BLE device the
        // result is "", but the BLE name itself may be null.
        if (null != deviceRecord) {
            String n = deviceRecord.getDeviceName();
            if (!TextUtils.isEmpty(n)) {
                return n;
            }
        }
        return null != bleDevice ? bleDevice.getDeviceName() : "";
    }

    public BleScannedDevice getBleDevice() {
        return bleDevice;
    }

    public PairableDevice getDeviceRecord() {
        return deviceRecord;
    }

    public byte[] getAuthBytes() {
        return authBytes;
    }

    public byte[] getTokenBytes() {
        return tokenBytes;
    }

    public byte[] getNonceBytes() {
        return nonceBytes;
    }

    public HandshakeOptions getHandshakeOptions() {
        return handshakeOptions;
    }

    public boolean isPairingComplete() {
        return pairingComplete;
    }

    public void setNeedsHandshake(boolean needsHandshake) {
        this.needsHandshake = needsHandshake;

        // Clearing the flag leaves pairingComplete as it was; only setting it resets completion.
        if (needsHandshake) {
            // if a handshake is needed, this device is no longer considered paired
            this.pairingComplete = false;
        }
    }

    public boolean isSecure() {
        return secure;
    }

    public void setBleDevice(BleScannedDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public void setDeviceRecord(PairableDevice deviceRecord) {
        this.deviceRecord = deviceRecord;
    }

    public void setAuthBytes(byte[] authBytes) {
        this.authBytes = authBytes;
    }

    public void setTokenBytes(byte[] tokenBytes) {
        this.tokenBytes = tokenBytes;
    }

    public PairingState(PairableDevice pRecord, GarminDeviceType deviceType) {
        this(pRecord, deviceType, null);
    }

    public PairingState(PairableDevice pRecord, GarminDeviceType deviceType, HandshakeOptions handshakeOptions) {
        // deviceType is set after this call because the delegated constructor sets it to null.
        this(pRecord, resolveHandshakeOptions(deviceType, handshakeOptions));
        this.deviceType = deviceType;
    }

    /**
     * Explicit options win; otherwise the device type's defaults are used, and a null deviceType
     * here throws NullPointerException.
     */
    public static HandshakeOptions resolveHandshakeOptions(GarminDeviceType deviceType, HandshakeOptions handshakeOptions) {
        if (handshakeOptions != null) {
            return handshakeOptions;
        } else {
            HandshakeOptions devHandshakeOptions = deviceType.handshakeOptions;
            if (devHandshakeOptions == null) {
                throw new IllegalArgumentException("Cannot initialize with device type that doesn't have handshake options");
            }
            return devHandshakeOptions;
        }
    }

    public PairingState(PairableDevice pRecord, HandshakeOptions handshakeOptions) {
        this.deviceType = null;
        this.authBytes = null;
        this.nonceBytes = null;
        this.tokenBytes = null;
        this.handshakeOptions = handshakeOptions;
        this.deviceRecord = pRecord;
        // New states start enabled; autoReconnect, secure and the other flags start false and
        // timestamp starts at 0.
        this.enabled = true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceType == null ? null : this.deviceType.name());
        dest.writeParcelable(this.handshakeOptions, flags);

        dest.writeParcelable(this.bleDevice, flags);
        dest.writeParcelable(this.deviceInfo, flags);

        dest.writeByteArray(this.authBytes);
        dest.writeByteArray(this.nonceBytes);
        dest.writeByteArray(this.tokenBytes);
        dest.writeByte(this.secure ? (byte) 1 : (byte) 0);
        // Example: optionalFlag false is written as 2, true as 1, null as 0.
        dest.writeByte(this.optionalFlag == null ? (byte) 0 : this.optionalFlag ? (byte) 1 : (byte) 2);
        dest.writeByteArray(this.extraBytes);
        dest.writeByte(this.needsHandshake ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pairingComplete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.keyVerified ? (byte) 1 : (byte) 0);
        dest.writeLong(this.timestamp);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoReconnect ? (byte) 1 : (byte) 0);
    }

    public PairingState(Parcel p) {
        this.deviceType = null;
        this.authBytes = null;
        this.nonceBytes = null;
        this.tokenBytes = null;
        String deviceTypeName = p.readString();
        // valueOf throws IllegalArgumentException if the name matches no GarminDeviceType
        // constant.
        this.deviceType = deviceTypeName == null ? null : GarminDeviceType.valueOf(deviceTypeName);

        HandshakeOptions handshakeOptions = p.readParcelable(HandshakeOptions.class.getClassLoader());
        // A parcel without handshake options fails here, which keeps the final field non-null.
        Objects.requireNonNull(handshakeOptions);
        this.handshakeOptions = handshakeOptions;

        this.bleDevice = p.readParcelable(BleScannedDevice.class.getClassLoader());
        this.deviceInfo = p.readParcelable(DeviceInfoDTO.class.getClassLoader());

        this.authBytes = p.createByteArray();
        this.nonceBytes = p.createByteArray();
        this.tokenBytes = p.createByteArray();
        this.secure = p.readByte() != 0;

        byte value = p.readByte();
        // Byte 0 restores null, 1 restores true, and any other value (2 as written) restores
        // false.
        this.optionalFlag = value == 0 ? null : value == 1;

        this.extraBytes = p.createByteArray();
        this.needsHandshake = p.readByte() != 0;
        this.pairingComplete = p.readByte() != 0;
        this.keyVerified = p.readByte() != 0;
        this.timestamp = p.readLong();
        this.enabled = p.readByte() != 0;
        this.autoReconnect = p.readByte() != 0;
    }
}
