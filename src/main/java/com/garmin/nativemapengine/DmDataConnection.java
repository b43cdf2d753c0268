/*
 * Immutable value holding three boolean flags and a DmDataConnectionInfo, all public final fields
 * set once in the constructor. The getters return the fields directly, and the info reference is
 * stored without a copy, so its immutability comes from DmDataConnectionInfo's own final fields.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

@Keep
public final class DmDataConnection {

    public final boolean isEnabled;
    public final boolean isToggleable;
    public final DmDataConnectionInfo info;
    public final boolean isImageLayer;

    public DmDataConnection(boolean isEnabled, boolean isToggleable, DmDataConnectionInfo info, boolean isImageLayer) {
        this.isEnabled = isEnabled;
        this.isToggleable = isToggleable;
        this.info = info;
        this.isImageLayer = isImageLayer;
    }

    public DmDataConnectionInfo getInfo() {
        return info;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public boolean getIsImageLayer() {
        return isImageLayer;
    }

    public boolean getIsToggleable() {
        return isToggleable;
    }

    @Override
    public String toString() {
        return "DmDataConnection{isEnabled=" + isEnabled + ",isToggleable=" + isToggleable + ",info=" + info + ",isImageLayer=" + isImageLayer + "}";
    }
}
