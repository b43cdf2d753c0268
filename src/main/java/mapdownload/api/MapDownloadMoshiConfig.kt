/*
 * Registers one generated Moshi JSON adapter per map download model type, so the converter built
 * from HttpMoshiConfig can read and write the request and response bodies used by
 * MapDownloadService2. Only contributeMoshi does work: it adds ten adapters to context.builder,
 * while the builder and error adapter hooks leave everything as it was. A model type used in a
 * request or response but absent here gets no adapter from this contributor.
 */
package mapdownload.api

import com.garmin.explore.mapdownload.network.MapDownloadApiModel
import com.garmin.explore.mapdownload.network.MapDownloadApiModel_LimitedMapFilesResponseJsonAdapter
import com.garmin.explore.mapdownload.network.MapDownloadApiModel_MapPackageUniqueIdWithVersionJsonAdapter
import com.garmin.explore.mapdownload.network.MapDownloadApiModel_MapTypeNameModelJsonAdapter
import com.garmin.explore.mapdownload.network.MapDownloadApiModel_PackageJsonAdapter
import com.garmin.explore.mapdownload.network.MapDownloadApiModel_PackageTypeWithRevisionJsonAdapter
import com.garmin.explore.mapdownload.network.MapDownloadApiModel_Package_ContourJsonAdapter
import com.garmin.explore.mapdownload.network.MapDownloadApiModel_Package_FileJsonAdapter
import com.garmin.explore.mapdownload.network.MapDownloadApiModel_Package_PolygonJsonAdapter
import com.garmin.explore.mapdownload.network.MapDownloadApiModel_Package_VertexJsonAdapter
import com.garmin.explore.mapdownload.network.MapDownloadApiModel_UpdatesRequestModelJsonAdapter
import httpclient.MoshiContributor

/**Moshi configuration for Map Download module*/
class MapDownloadMoshiConfig : MoshiContributor {
    // no custom build holder needed
    override fun contributeBuilder(holder: MoshiContributor.MoshiBuilderHolder) {
    }

    // create moshi adapters for used types
    override fun contributeMoshi(context: MoshiContributor.MoshiBuildContext) {
        // Each adapter is built with context.initialMoshi rather than the Moshi under
        // construction. The result of add is written back to context.builder so every registration
        // stays on the chain.
        context.builder = context.builder.add(MapDownloadApiModel.MapTypeNameModel::class.java, MapDownloadApiModel_MapTypeNameModelJsonAdapter(context.initialMoshi))
        context.builder = context.builder.add(MapDownloadApiModel.LimitedMapFilesResponse::class.java, MapDownloadApiModel_LimitedMapFilesResponseJsonAdapter(context.initialMoshi))
        context.builder = context.builder.add(MapDownloadApiModel.MapPackageUniqueIdWithVersion::class.java, MapDownloadApiModel_MapPackageUniqueIdWithVersionJsonAdapter(context.initialMoshi))
        // UpdatesRequestModel is the body RetrofitMapDownloadApi builds for both updates
        // endpoints, so it needs an adapter even though no MapDownloadApi method exposes it.
        context.builder = context.builder.add(MapDownloadApiModel.UpdatesRequestModel::class.java, MapDownloadApiModel_UpdatesRequestModelJsonAdapter(context.initialMoshi))
        context.builder = context.builder.add(MapDownloadApiModel.Package::class.java, MapDownloadApiModel_PackageJsonAdapter(context.initialMoshi))
        // add with a class matches only that exact type, so File, Polygon, Contour and Vertex are
        // each listed on their own beside Package.
        context.builder = context.builder.add(MapDownloadApiModel.Package.File::class.java, MapDownloadApiModel_Package_FileJsonAdapter(context.initialMoshi))
        context.builder = context.builder.add(MapDownloadApiModel.Package.Polygon::class.java, MapDownloadApiModel_Package_PolygonJsonAdapter(context.initialMoshi))
        context.builder = context.builder.add(MapDownloadApiModel.Package.Contour::class.java, MapDownloadApiModel_Package_ContourJsonAdapter(context.initialMoshi))
        context.builder = context.builder.add(MapDownloadApiModel.Package.Vertex::class.java, MapDownloadApiModel_Package_VertexJsonAdapter(context.initialMoshi))
        // PackageTypeWithRevision appears in every request, either directly as the body list or
        // inside UpdatesRequestModel.
        context.builder = context.builder.add(MapDownloadApiModel.PackageTypeWithRevision::class.java, MapDownloadApiModel_PackageTypeWithRevisionJsonAdapter(context.initialMoshi))
    }

    // no custom error adapter
    override fun contributeErrorAdapters(registry: MoshiContributor.ErrorAdapterRegistry) {
    }
}
