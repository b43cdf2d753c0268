/*
 * Registers generated Moshi adapters for the V1 sync models (presets, quick texts, social
 * addresses and V1ChangesJson) when the shared HTTP Moshi setup is built. Only the model stage is
 * used; the builder and error-adapter stages are left empty.
 */
package app.talbetra

import com.garmin.explore.sync.PresetMessage
import com.garmin.explore.sync.PresetMessageJsonAdapter
import com.garmin.explore.sync.PresetMessageResponse
import com.garmin.explore.sync.PresetMessageResponseJsonAdapter
import com.garmin.explore.sync.QuickTextMessage
import com.garmin.explore.sync.QuickTextMessageJsonAdapter
import com.garmin.explore.sync.QuickTextMessageResponse
import com.garmin.explore.sync.QuickTextMessageResponseJsonAdapter
import com.garmin.explore.sync.SocialAddresses
import com.garmin.explore.sync.SocialAddressesJsonAdapter
import com.garmin.explore.sync.V1ChangesJson
import com.garmin.explore.sync.V1ChangesJsonJsonAdapter
import httpclient.MoshiContributor

class SyncModelMoshiAdapters : MoshiContributor {
    override fun contributeBuilder(builderHolder: MoshiContributor.MoshiBuilderHolder) {}
    override fun contributeMoshi(context: MoshiContributor.MoshiBuildContext) = with(context) {
        // Each adapter is built from initialMoshi. The chained builder is written back to
        // context.builder so that the additions are kept.
        builder = builder.add(PresetMessageResponse::class.java, PresetMessageResponseJsonAdapter(initialMoshi))
            .add(PresetMessage::class.java, PresetMessageJsonAdapter(initialMoshi))
            .add(QuickTextMessageResponse::class.java, QuickTextMessageResponseJsonAdapter(initialMoshi))
            .add(QuickTextMessage::class.java, QuickTextMessageJsonAdapter(initialMoshi))
            .add(V1ChangesJson::class.java, V1ChangesJsonJsonAdapter(initialMoshi))
            .add(SocialAddresses::class.java, SocialAddressesJsonAdapter(initialMoshi))
    }

    /**
     * This contributor registers no error-body parsers.
     */
    override fun contributeErrorAdapters(registry: MoshiContributor.ErrorAdapterRegistry) {
    }
}
