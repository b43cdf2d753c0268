/*
 * Adds the UUID and UnitId adapters to the shared Moshi builder. It also registers an error-body
 * parser that turns HTTP 400 responses into sync V2 error messages. Model adapters are not
 * contributed here.
 */
package app.talbetra

import com.garmin.explore.sync.RocksteadySyncV2ErrorMessageImplJsonAdapter
import com.squareup.moshi.Moshi
import device.unit.UnitId
import httpclient.HttpError
import httpclient.MoshiContributor
import httpclient.UnitIdJsonAdapter
import httpclient.UuidJsonAdapter
import okio.BufferedSource
import java.util.UUID

class SyncMoshiAdapters : MoshiContributor {
    override fun contributeBuilder(builderHolder: MoshiContributor.MoshiBuilderHolder) = with(builderHolder) {
        // With nullSafe, a JSON null reads and writes as null without reaching the UUID or UnitId
        // adapter.
        moshiBuilder = moshiBuilder.add(
            UUID::class.java,
            UuidJsonAdapter().nullSafe()
        ).add(
            UnitId::class.java,
            UnitIdJsonAdapter().nullSafe()
        )
    }

    override fun contributeErrorAdapters(registry: MoshiContributor.ErrorAdapterRegistry) = with(registry) {
        val expectedHttpCode: Int? = 400
        adapters.add(object : MoshiContributor.ErrorBodyAdapterFactory {
            override fun parseError(moshi: Moshi, httpCode: Int, source: BufferedSource): HttpError.ParsedErrorMessage? {
                // Only responses with the expected status code are read as sync errors
                if (expectedHttpCode == null || httpCode == expectedHttpCode) {
                    // The body is read with the sync V2 error adapter; unreadable JSON gives null.
                    return RocksteadySyncV2ErrorMessageImplJsonAdapter(moshi).parseOrNull(source)
                }
                // Other status codes give null, and this factory leaves the body unparsed.
                return null
            }
        })
        // Without this line the with block would end on the Boolean from adapters.add. Ending on
        // Unit keeps the override's Unit return type.
        Unit
    }

    override fun contributeMoshi(context: MoshiContributor.MoshiBuildContext) {}
}
