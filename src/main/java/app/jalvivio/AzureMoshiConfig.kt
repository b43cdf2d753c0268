/*
 * Moshi contributor that registers the AzureImageDescription adapter; its builder and
 * error-adapter hooks do nothing.
 */
package app.jalvivio

import com.garmin.explore.azure.network.AzureImageDescription
import com.garmin.explore.azure.network.AzureImageDescriptionJsonAdapter
import httpclient.MoshiContributor
import httpclient.MoshiContributor.ErrorAdapterRegistry
import httpclient.MoshiContributor.MoshiBuildContext
import httpclient.MoshiContributor.MoshiBuilderHolder

class AzureMoshiConfig : MoshiContributor {
    override fun contributeBuilder(holder: MoshiBuilderHolder) {
    }

    override fun contributeMoshi(ctx: MoshiBuildContext) = with(ctx) {
        // The adapter receives initialMoshi rather than the Moshi being built here, and the
        // builder returned by add is written back to the context.
        builder = builder.add(
            AzureImageDescription::class.java,
            AzureImageDescriptionJsonAdapter(initialMoshi)
        )
    }

    override fun contributeErrorAdapters(registry: ErrorAdapterRegistry) {
    }
}
