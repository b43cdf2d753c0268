/*
 * Assembles a Moshi and a list of error-body adapter factories from MoshiContributors. create runs
 * every contributor through three passes in order. The first pass makes builder tweaks, the second
 * adds adapters on a builder derived from the first Moshi, and the third registers error adapters.
 * The final Moshi also backs the Retrofit converter factory.
 */
package httpclient

import com.squareup.moshi.Moshi
import retrofit2.converter.moshi.MoshiConverterFactory

class HttpMoshiConfig(
    val moshi: Moshi,
    val errorAdapters: List<MoshiContributor.ErrorBodyAdapterFactory>
) {
    val converter = MoshiConverterFactory.create(moshi)

    companion object {
        fun create(contributors: List<MoshiContributor>): HttpMoshiConfig {
            // the builder contributions run first, the Moshi built from them is then
            // handed to the model contributions
            val moshi = Moshi.Builder().let { builder ->
                val builderHolder = MoshiContributor.MoshiBuilderHolder(builder)
                contributors.forEach { it.contributeBuilder(builderHolder) }
                // Builds from the holder's moshiBuilder rather than the local builder, because a
                // contributor may have replaced it.
                builderHolder.moshiBuilder.build()
            }.let {
                val context = MoshiContributor.MoshiBuildContext(it)
                contributors.forEach { it.contributeMoshi(context) }
                context.builder.build()
            }

            val errorAdapters = MoshiContributor.ErrorAdapterRegistry().apply {
                contributors.forEach { it.contributeErrorAdapters(this) }
            }.adaptersCopy

            return HttpMoshiConfig(moshi, errorAdapters)
        }

        fun create(vararg contributors: MoshiContributor): HttpMoshiConfig {
            return create(contributors.toList())
        }
    }
}
