package com.garmin.android.gncs;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Whether notifications of one installed application are forwarded to the device. Stored one row
 * per package in application_info.
 */
@Entity(tableName = "application_info")
public class GNCSApplicationInfo {
    @PrimaryKey
    @NonNull
    public String packageName;

    public boolean enabled;

    public GNCSApplicationInfo(@NonNull String packageName, boolean enabled) {
        this.packageName = packageName;
        this.enabled = enabled;
    }
}
