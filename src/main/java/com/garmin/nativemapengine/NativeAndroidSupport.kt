package com.garmin.nativemapengine

import android.content.res.AssetManager

/**
 * An interface to Native-side Android support for internal references to the application's AssetManager.
 */
class NativeAndroidSupport {

    /**
     * The manager is kept on the Kotlin side as well as handed to native code.
     */
    private var assetManager: AssetManager? = null

    fun setAssetManager(assetManager: AssetManager) {
        this.assetManager = assetManager
        setNativeAssetManagerSingleton(assetManager)
    }

    external private fun setNativeAssetManagerSingleton(assetManager: AssetManager)

    companion object {
        val instance: NativeAndroidSupport get() = SingletonHolder.instance
    }

    /**
     * The holder object defers creating the single instance until `instance` is first read.
     */
    private object SingletonHolder {
        val instance = NativeAndroidSupport()
    }
}
