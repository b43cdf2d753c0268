package app.injection

import android.content.Context
import app.device5.ClientConfiguration
import ble.BleUuids
import com.garmin.device.pairing.impl.retrofit.PairingRetrofitServerDelegate
import com.garmin.explore.account.network.oauth.ConnectEnvironment
import conduit.ConduitHelperDelegate
import device.provider.ContentProviderRetriever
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

    /**
     * The client settings for device connections: this app's client id, with the vendor service as
     * its dedicated GFDI service.
     */
    @JvmStatic
    fun createPairingConfig(): ClientConfiguration =
        ClientConfiguration(CLIENT_UUID, setOf(BleUuids.vendorUuid))

    /** The devices already paired with the companion app, read from its content provider. */
    @JvmStatic
    fun createPairingStore(context: Context): ContentProviderRetriever = ContentProviderRetriever(context)

    /** This app's client id towards the devices (a value of this project's own). */
    private const val CLIENT_UUID = 0x4578706C6F7265L

    /** A host name becomes its https root; a full URL is kept. */
    private fun serviceUrl(host: String): String {
        System.getProperty("explore.web.baseUrl")?.let { return it }  // local web service stand-in (stubs/localweb)
        return if (host.startsWith("http")) host else "https://$host/"
    }
}
