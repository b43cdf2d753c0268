package com.garmin.device.filetransfer.firmware.model

import android.content.Context
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import app.environment.EnvironmentProvider
import okhttp3.OkHttpClient

/**
 * Adapts a fixed ConnectEnvironment and OkHttpClient to EnvironmentProvider.
 */
class HttpClientFactory(
    val environment: ConnectEnvironment,
    val httpClient: OkHttpClient,
) : EnvironmentProvider {
    /**
     * Uses the interface's default context.
     */
    override val context: Context? get() = super.context

    override val env get() = environment

    /**
     * deviceId is ignored, so every device gets the same client.
     */
    override fun getOkHttpClient(deviceId: Long?) = httpClient
}
