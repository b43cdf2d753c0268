package app.here

import com.garmin.explore.here.AutoSuggestResponse
import com.garmin.explore.here.HereLookupModel
import com.garmin.explore.here.SearchResponse
import rs.x_2

class HereServiceImpl(
    private val discoverService: HereDiscoverService,
    private val autoSuggestService: HereAutoSuggestService,
    private val lookupService: HereLookupService
) : HereService {
    /**
     * Both link methods pass link and apiKey through unchanged.
     */
    override fun discoverByLink(
        link: String,
        apiKey: String
    ): x_2<SearchResponse> {
        return discoverService.searchUrl(link, apiKey)
    }

    override fun autoSuggestByLink(
        link: String,
        apiKey: String
    ): x_2<SearchResponse> {
        return autoSuggestService.searchUrl(link, apiKey)
    }

    override fun lookupById(
        id: String,
        apiKey: String
    ): x_2<HereLookupModel> {
        return lookupService.lookupById(id, apiKey)
    }

    override fun autoSuggest(
        location: String, boundingBoxString: String, apiKey: String, query: String, size: Int
    ): x_2<AutoSuggestResponse> {
        // boundingBoxString is not forwarded, so autosuggest is scoped by location alone.
        return autoSuggestService.autoSuggest(
            location, query, size, apiKey
        )
    }

    override fun discover(
        location: String, boundingBoxString: String, apiKey: String, query: String, size: Int
    ): x_2<SearchResponse> {
        // location is not forwarded, so discover is scoped only by boundingBoxString.
        return discoverService.discover(
            boundingBoxString, query, size, apiKey
        )
    }
}
