/*
 * Supplies a connect environment, an optional Context that is null by default, and an OkHttpClient
 * for a nullable device id.
 */
package app.environment

import android.content.Context
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import okhttp3.OkHttpClient

interface EnvironmentProvider {
    val env: ConnectEnvironment
    val context: Context? get() = null
    fun getOkHttpClient(deviceId: Long?): OkHttpClient
}
