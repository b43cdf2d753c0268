/*
 * Immutable record of six strings and an int typeFlags describing a data connection. The strings
 * are stored unchecked, so any of them may be null, and toString then prints null. The TYPE_
 * constants name the values that typeFlags is built from.
 */
package com.garmin.nativemapengine;

import androidx.annotation.Keep;

@Keep
public final class DmDataConnectionInfo {

    public final String label;
    public final String driverName;
    public final String decoration;
    public final String displayName;
    public final String packageName;
    public final String packagePath;
    public final int typeFlags;

    public DmDataConnectionInfo(String label, String driverName, String decoration, String displayName, String packageName, String packagePath, int typeFlags) {
        this.label = label;
        this.driverName = driverName;
        this.decoration = decoration;
        this.displayName = displayName;
        this.packageName = packageName;
        this.packagePath = packagePath;
        this.typeFlags = typeFlags;
    }

    public String getDecoration() {
        return decoration;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public int getTypeFlags() {
        return typeFlags;
    }

    @Override
    public String toString() {
        return "DmDataConnectionInfo{label=" + label +
                ",driverName=" + driverName +
                ",decoration=" + decoration +
                ",displayName=" + displayName +
                ",packageName=" + packageName +
                ",packagePath=" + packagePath +
                ",typeFlags=" + typeFlags + "}";
    }

    /**
     * Apart from TYPE_NONE, each constant is a distinct power of two (1 is unused), so they can be
     * OR-ed together. For example, TYPE_TOPO_VECTORS | TYPE_ELEVATION is 4 | 64 = 68, and
     * (typeFlags & TYPE_ELEVATION) != 0 tests one bit. TYPE_NONE is 0, so it can only be checked
     * with typeFlags == TYPE_NONE.
     */
    @Keep
    public final static int TYPE_NONE           = 0;
    @Keep
    public final static int TYPE_UNKNOWN        = 2;
    @Keep
    public final static int TYPE_TOPO_VECTORS   = 4;
    @Keep
    public final static int TYPE_DAE_VECTORS    = 8;
    @Keep
    public final static int TYPE_OSM_VECTORS    = 16;
    @Keep
    public final static int TYPE_OSM_ELEVATION  = 32;
    @Keep
    public final static int TYPE_ELEVATION      = 64;
}
