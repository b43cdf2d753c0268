package app.here

import com.garmin.explore.here.AutoSuggestResponse
import com.garmin.explore.here.SearchResponse
import oz.f_2
import oz.t_2
import oz.y_2
import rs.x_2

interface HereAutoSuggestService {
    /**
     * location is sent under the name "at". Unlike discover, this call takes no bounding-box
     * parameter.
     */
    @f_2("/v1/autosuggest")
    fun autoSuggest(
        @t_2("at")
        location: String,
        @t_2("q")
        query: String,
        @t_2("limit")
        limit: Int,
        @t_2("apiKey")
        appCode: String
    ): x_2<AutoSuggestResponse>

    @f_2
    fun searchUrl(
        @y_2 url: String,
        @t_2("apiKey")
        appCode: String
    ):
            x_2<SearchResponse>
}
