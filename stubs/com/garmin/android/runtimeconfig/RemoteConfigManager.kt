// Stand-in for the manager of the maker's remote-config library (outside code, not served): it hands out
// the app's remote configuration. No remote-config server can be had here, so the configuration holds no
// values (every key reads null and its callers keep their defaults); loading it tells its observers.
package com.garmin.android.runtimeconfig

import app.remoteconfig.RemoteConfiguration

class RemoteConfigManager private constructor() {

    /** Where a configuration's values come from. */
    enum class Provider { GarminConnect }

    /** Builds the configuration of one provider. */
    abstract class ConfigSource {
        abstract fun provider(): Provider
        abstract fun createConfig(): RemoteConfiguration
    }

    private val remoteConfig: RemoteConfiguration = object : RemoteConfiguration() {
        override fun getValue(key: String): String? = null

        override fun load() {
            setChanged()
            notifyObservers()
        }

        override fun toDebugString(): String = ""
    }

    fun getRemoteConfig(): RemoteConfiguration = remoteConfig

    companion object {
        private val instance = RemoteConfigManager()

        @JvmStatic
        fun getInstance(): RemoteConfigManager = instance
    }
}
