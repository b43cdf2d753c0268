/*
 * Adds JSON adapters for the two geolocation web models to a shared Moshi setup and contributes
 * nothing at the builder or error-adapter stages. GeoLocationServiceFactory passes it to
 * HttpMoshiConfig.create as the default.
 */
package app.geolocation

import com.garmin.geolocation.network.WebCountriesListModel
import com.garmin.geolocation.network.WebCountriesListModelJsonAdapter
import com.garmin.geolocation.network.WebCountryCodeModel
import com.garmin.geolocation.network.WebCountryCodeModelJsonAdapter
import httpclient.MoshiContributor
import httpclient.MoshiContributor.ErrorAdapterRegistry
import httpclient.MoshiContributor.MoshiBuildContext
import httpclient.MoshiContributor.MoshiBuilderHolder

class MoshiAdapterModule : MoshiContributor {

    override fun contributeBuilder(builderHolder: MoshiBuilderHolder) {}

    override fun contributeErrorAdapters(registry: ErrorAdapterRegistry) {}

    override fun contributeMoshi(context: MoshiBuildContext) = with(context) {
        // The result of each add is written back into the context's builder, so the context ends
        // up holding both registrations.
        builder = builder
            .add(
                WebCountryCodeModel::class.java,
                WebCountryCodeModelJsonAdapter(initialMoshi)
            )
        builder = builder
            .add(
                WebCountriesListModel::class.java,
                WebCountriesListModelJsonAdapter(initialMoshi)
            )
    }

}
