package app.here

import com.garmin.explore.here.SearchResponse
import oz.f_2
import oz.t_2
import oz.y_2
import rs.x_2

interface HereDiscoverService {
    @f_2
    fun searchUrl(
        @y_2 url: String,
        @t_2("apiKey")
        appCode: String
    ):
            x_2<SearchResponse>

    /**
     * formattedBbox is sent under the name "in" exactly as the caller formatted it.
     */
    @f_2("/v1/discover")
    fun discover(
        @t_2("in")
        formattedBbox: String,
        @t_2("q")
        query: String,
        @t_2("limit")
        limit: Int,
        @t_2("apiKey")
        appCode: String
    ): x_2<SearchResponse>
}
