package app.injection

import com.garmin.device.pairing.impl.retrofit.PairingRetrofitServerDelegate
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import conduit.ConduitHelperDelegate
import connectapi.ConnectAPIHelper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provides the device registration server delegate: its Retrofit services go to the current Connect
 * environment's host (or the host a call names) through the Connect API client, which signs every request.
 */
object ConnectModule {

    /** The instance that the generated factories call through. */
    @JvmField
    val impl: ConnectModule = this

    fun createServerDelegate(auth: ConduitHelperDelegate, connectApiHelper: ConnectAPIHelper): PairingRetrofitServerDelegate =
        PairingRetrofitServerDelegate(object : PairingRetrofitServerDelegate.NetworkServiceFactory {
            override fun createService(baseUrl: String?): Retrofit? =
                Retrofit.Builder()
                    .baseUrl(serviceUrl(baseUrl ?: env.hostName))
                    .client(connectApiHelper.getConnectRetrofit())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()

            override val env: ConnectEnvironment
                get() = auth.getEnvironment()
        })

    /** A host name becomes its https root; a full URL is kept. */
    private fun serviceUrl(host: String): String {
        System.getProperty("explore.web.baseUrl")?.let { return it }  // local web service stand-in (stubs/localweb)
        return if (host.startsWith("http")) host else "https://$host/"
    }
}
