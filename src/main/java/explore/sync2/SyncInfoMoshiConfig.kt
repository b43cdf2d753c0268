/*
 * Registers a JSON adapter for `SyncInfo` during the Moshi build; the builder and error-adapter
 * hooks add nothing. It is the default configuration passed to
 * `ExploreRegionService.ServiceFactory`.
 */
package explore.sync2

import com.garmin.explore.region.network.SyncInfo
import com.garmin.explore.region.network.SyncInfoJsonAdapter
import httpclient.MoshiContributor

/**
 * Configure moshi to be able to serialize and deserialize [SyncInfo] objects.
 */
internal class SyncInfoMoshiConfig : MoshiContributor {
    override fun contributeBuilder(holder: MoshiContributor.MoshiBuilderHolder) {}
    override fun contributeMoshi(context: MoshiContributor.MoshiBuildContext) {
        // The adapter gets `context.initialMoshi`, so any nested types it resolves come from that
        // instance.
        context.builder = context.builder
            .add(SyncInfo::class.java, SyncInfoJsonAdapter(context.initialMoshi))
    }

    override fun contributeErrorAdapters(registry: MoshiContributor.ErrorAdapterRegistry) {}
}
