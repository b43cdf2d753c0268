package com.garmin.nativemapengine;

/**
 * Regulatory regime of the loaded map data; CHINA data uses the GCJ02 coordinate system.
 */
public enum MapRegulatoryRegime {
    WORLD,
    CHINA,
    ;
}
