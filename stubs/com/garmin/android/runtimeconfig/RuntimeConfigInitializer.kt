// Stand-in for the start-up entry of the maker's remote-config library (outside code, not served). It
// takes the app's options; with no remote-config server here, it loads the manager's configuration
// (which holds no values), so that its observers hear once that the configuration is ready.
package com.garmin.android.runtimeconfig

import app.remoteconfig.RemoteConfigOptions

class RuntimeConfigInitializer private constructor() {

    @Volatile
    private var options: RemoteConfigOptions? = null

    fun initialize(options: RemoteConfigOptions) {
        this.options = options
        RemoteConfigManager.getInstance().getRemoteConfig().refresh()
    }

    companion object {
        private val instance = RuntimeConfigInitializer()

        @JvmStatic
        fun getInstance(): RuntimeConfigInitializer = instance
    }
}
