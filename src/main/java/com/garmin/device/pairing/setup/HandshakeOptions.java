package com.garmin.device.pairing.setup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Options that steer the pairing handshake of one kind of device (written from its callers).
 *
 * The per-device values of the presets named by GarminDeviceType (h, i, j, ...) are the device
 * maker's data and are not in this code: each preset is its own instance holding neutral defaults
 * (every number 0, every flag false, no permission settings).
 */
public class HandshakeOptions implements Parcelable {

    /** How a feature permission is set during the handshake. */
    public enum PermissionSetting {
        ALWAYS_ON,
        ALWAYS_OFF,
        INITIALIZE_ONLY
    }

    public static final HandshakeOptions h = new HandshakeOptions();
    public static final HandshakeOptions i = new HandshakeOptions();
    public static final HandshakeOptions j = new HandshakeOptions();
    public static final HandshakeOptions k = new HandshakeOptions();
    public static final HandshakeOptions l = new HandshakeOptions();
    public static final HandshakeOptions m = new HandshakeOptions();
    public static final HandshakeOptions n = new HandshakeOptions();
    public static final HandshakeOptions o = new HandshakeOptions();
    public static final HandshakeOptions p = new HandshakeOptions();
    public static final HandshakeOptions q = new HandshakeOptions();
    public static final HandshakeOptions r = new HandshakeOptions();
    public static final HandshakeOptions s = new HandshakeOptions();
    public static final HandshakeOptions t = new HandshakeOptions();
    public static final HandshakeOptions u = new HandshakeOptions();
    public static final HandshakeOptions v = new HandshakeOptions();
    public static final HandshakeOptions w = new HandshakeOptions();
    public static final HandshakeOptions x = new HandshakeOptions();
    public static final HandshakeOptions y = new HandshakeOptions();
    public static final HandshakeOptions z = new HandshakeOptions();
    public static final HandshakeOptions A = new HandshakeOptions();
    public static final HandshakeOptions B = new HandshakeOptions();
    public static final HandshakeOptions C = new HandshakeOptions();
    public static final HandshakeOptions D = new HandshakeOptions();
    public static final HandshakeOptions E = new HandshakeOptions();
    public static final HandshakeOptions F = new HandshakeOptions();
    public static final HandshakeOptions G = new HandshakeOptions();
    public static final HandshakeOptions H = new HandshakeOptions();
    /** Fallback for a BLE product that no device type names. */
    public static final HandshakeOptions P = new HandshakeOptions();
    /** Fallback for a non-BLE product that no device type names. */
    public static final HandshakeOptions Y = new HandshakeOptions();

    public int mode;
    public int variant;
    public boolean extended;
    public int phase;
    public int syncMode;
    public int syncReadyMode;
    public int registrationMode;
    public boolean secureRequired;
    public boolean legacy;
    public boolean settingsRequired;
    /** Permission settings by feature key (1 auto upload, 2 weather conditions, 3 weather alerts, 4 live track). */
    public final Map<Integer, HandshakeSetting> settings = new HashMap<>();

    public HandshakeOptions() {
    }

    public boolean isLegacy() {
        return legacy;
    }

    public boolean isSettingsRequired() {
        return settingsRequired;
    }

    /** The setting for a feature key, or null when these options hold none. */
    public HandshakeSetting getSettingFor(int feature) {
        return settings.get(feature);
    }

    protected HandshakeOptions(Parcel in) {
        mode = in.readInt();
        variant = in.readInt();
        extended = in.readByte() != 0;
        phase = in.readInt();
        syncMode = in.readInt();
        syncReadyMode = in.readInt();
        registrationMode = in.readInt();
        secureRequired = in.readByte() != 0;
        legacy = in.readByte() != 0;
        settingsRequired = in.readByte() != 0;
        int count = in.readInt();
        for (int index = 0; index < count; index++) {
            int feature = in.readInt();
            PermissionSetting setting = PermissionSetting.values()[in.readInt()];
            byte initialized = in.readByte();
            settings.put(feature, new HandshakeSetting(setting, initialized == 0 ? null : initialized == 1));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(variant);
        dest.writeByte(extended ? (byte) 1 : (byte) 0);
        dest.writeInt(phase);
        dest.writeInt(syncMode);
        dest.writeInt(syncReadyMode);
        dest.writeInt(registrationMode);
        dest.writeByte(secureRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(legacy ? (byte) 1 : (byte) 0);
        dest.writeByte(settingsRequired ? (byte) 1 : (byte) 0);
        dest.writeInt(settings.size());
        for (Map.Entry<Integer, HandshakeSetting> entry : settings.entrySet()) {
            dest.writeInt(entry.getKey());
            dest.writeInt(entry.getValue().getSetting().ordinal());
            Boolean initialized = entry.getValue().getInitializedValue();
            dest.writeByte(initialized == null ? (byte) 0 : initialized ? (byte) 1 : (byte) 2);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HandshakeOptions> CREATOR = new Creator<HandshakeOptions>() {
        @Override
        public HandshakeOptions createFromParcel(Parcel in) {
            return new HandshakeOptions(in);
        }

        @Override
        public HandshakeOptions[] newArray(int size) {
            return new HandshakeOptions[size];
        }
    };
}
