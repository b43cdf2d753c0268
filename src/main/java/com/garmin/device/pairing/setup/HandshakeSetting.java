package com.garmin.device.pairing.setup;

/**
 * How one feature permission is set during the handshake, and the value it starts with (null when
 * none is given).
 */
public class HandshakeSetting {

    private final HandshakeOptions.PermissionSetting setting;
    private final Boolean initializedValue;

    public HandshakeSetting(HandshakeOptions.PermissionSetting setting, Boolean initializedValue) {
        this.setting = setting;
        this.initializedValue = initializedValue;
    }

    public HandshakeOptions.PermissionSetting getSetting() {
        return setting;
    }

    public Boolean getInitializedValue() {
        return initializedValue;
    }
}
