package app.here

import com.garmin.explore.here.HereLookupModel
import oz.f_2
import oz.t_2
import rs.x_2

interface HereLookupService {
    /**
     * hereId is sent under the name "id", together with the apiKey.
     */
    @f_2("/v1/lookup")
    fun lookupById(
        @t_2("id")
        hereId: String,
        @t_2("apiKey")
        appCode: String
    ):
            x_2<HereLookupModel>
}
