package com.garmin.nativemapengine;

import androidx.annotation.Keep;

/**
 * Hands the native renderer the bytes or text of a texture atlas; implemented on the Java side.
 */
@Keep
public abstract class GlTextureLoadingDataReader {
    public abstract byte[] readData();
    public abstract String readString();
    public abstract String getDataSourceDescription();
}
