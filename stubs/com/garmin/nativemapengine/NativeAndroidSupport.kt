package com.garmin.nativemapengine

import android.content.res.AssetManager

/**
 * Stand-in for the native map engine library's (libmapengine) Android support, which is not here: keeps the
 * application's AssetManager on the Kotlin side; there is no native side to hand it to.
 */
class NativeAndroidSupport {

    private var assetManager: AssetManager? = null

    fun setAssetManager(assetManager: AssetManager) {
        this.assetManager = assetManager
    }

    companion object {
        val instance: NativeAndroidSupport get() = SingletonHolder.instance
    }

    private object SingletonHolder {
        val instance = NativeAndroidSupport()
    }
}
