/*
 * Contributes JSON adapters for software-update network types to a shared Moshi setup; the
 * error-adapter and builder hooks do nothing. contributeMoshi registers six type-specific adapters
 * on the context's builder, each constructed with the context's initialMoshi rather than the Moshi
 * this builder will produce.
 */
package device.update

import com.garmin.omt.network.Deliverable
import com.garmin.omt.network.DeliverableJsonAdapter
import com.garmin.omt.network.DeviceSoftwareUpdate
import com.garmin.omt.network.DeviceSoftwareUpdateCheckRequest
import com.garmin.omt.network.DeviceSoftwareUpdateCheckRequestJsonAdapter
import com.garmin.omt.network.DeviceSoftwareUpdateJsonAdapter
import com.garmin.omt.network.DeviceSoftwareUpdateResponse
import com.garmin.omt.network.DeviceSoftwareUpdateResponseJsonAdapter
import com.garmin.omt.network.Installation
import com.garmin.omt.network.InstallationJsonAdapter
import com.garmin.omt.network.ReleaseNote
import com.garmin.omt.network.ReleaseNoteJsonAdapter
import httpclient.MoshiContributor

class UpdateMoshiRegistrar : MoshiContributor {
    override fun contributeErrorAdapters(registry: MoshiContributor.ErrorAdapterRegistry) {
        // No custom error adapters are needed
    }

    override fun contributeBuilder(builderHolder: MoshiContributor.MoshiBuilderHolder) {
        // No custom builder is needed
    }

    /**
     * Inside with(context), builder and initialMoshi refer to the context's own properties, so
     * each assignment stores the builder back on the context.
     */
    override fun contributeMoshi(context: MoshiContributor.MoshiBuildContext) = with(context) {
        // Builder.add with a Class registers the adapter for exactly that type, not for its
        // subtypes or for nullable wrappers.
        builder = builder.add(
            ReleaseNote::class.java,
            ReleaseNoteJsonAdapter(initialMoshi)
        )
        builder = builder.add(
            Deliverable::class.java,
            DeliverableJsonAdapter(initialMoshi)
        )
        builder = builder.add(
            Installation::class.java,
            InstallationJsonAdapter(initialMoshi)
        )
        builder = builder.add(
            DeviceSoftwareUpdate::class.java,
            DeviceSoftwareUpdateJsonAdapter(initialMoshi)
        )
        builder = builder.add(
            DeviceSoftwareUpdateResponse::class.java,
            DeviceSoftwareUpdateResponseJsonAdapter(initialMoshi)
        )
        builder = builder.add(
            DeviceSoftwareUpdateCheckRequest::class.java,
            DeviceSoftwareUpdateCheckRequestJsonAdapter(initialMoshi)
        )
    }
}
