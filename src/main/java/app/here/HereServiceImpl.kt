/*
 * Implements HereService by forwarding each call to one of three Retrofit proxies, reordering the
 * arguments to match their signatures. It adds no caching, retries or error mapping of its own.
 */
package app.here

import com.garmin.explore.here.AutoSuggestResponse
import com.garmin.explore.here.HereLookupModel
import com.garmin.explore.here.SearchResponse
import io.reactivex.Single

class HereServiceImpl(
    private val discoverService: HereDiscoverService,
    private val autoSuggestService: HereAutoSuggestService,
    private val lookupService: HereLookupService
) : HereService {
    override fun discoverByLink(
        link: String,
        apiKey: String
    ): Single<SearchResponse> {
        return discoverService.searchUrl(link, apiKey)
    }

    override fun autoSuggestByLink(
        link: String,
        apiKey: String
    ): Single<SearchResponse> {
        // Link-based autosuggest still parses into SearchResponse, the type that
        // HereAutoSuggestService.searchUrl declares.
        return autoSuggestService.searchUrl(link, apiKey)
    }

    override fun lookupById(
        id: String,
        apiKey: String
    ): Single<HereLookupModel> {
        return lookupService.lookupById(id, apiKey)
    }

    override fun autoSuggest(
        location: String, boundingBoxString: String, apiKey: String, query: String, size: Int
    ): Single<AutoSuggestResponse> {
        // Arguments map as follows: location goes to at, query to q, size to limit, and apiKey to
        // apiKey.
        return autoSuggestService.autoSuggest(
            location, query, size, apiKey
        )
    }

    override fun discover(
        location: String, boundingBoxString: String, apiKey: String, query: String, size: Int
    ): Single<SearchResponse> {
        // boundingBoxString becomes the in parameter, and size is sent as limit, so a size of 5
        // goes out as limit=5.
        return discoverService.discover(
            boundingBoxString, query, size, apiKey
        )
    }
}
