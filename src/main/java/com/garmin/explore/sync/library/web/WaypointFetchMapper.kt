package com.garmin.explore.sync.library.web

import bu.q_2
import com.garmin.sync.SyncComponent
import httpclient.HttpClientResponse
import httpclient.HttpError
import app.sync3.SyncEvent3
import io.reactivex.functions.Function

/**
 * Outcome of sending waypoint data. A status other than ErrorUnknown counts as success only when
 * processor.parseErrorMessage returns non-null.
 */
internal class WaypointFetchMapper constructor(private val processor: LibrarySyncServiceProcessor)
    : Function<HttpClientResponse<out au.n_2>, SyncEvent3> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out au.n_2>): SyncEvent3 {
        // An ErrorUnknown status still counts as a successful send
        return if (response.status == HttpError.ErrorUnknown) {
            SyncEvent3.WebSendDataResponseSuccess(SyncComponent.WAYPOINT, q_2.p(null))
        } else {
            processor.parseErrorMessage(response)?.let {
                // The parsed message goes to q_2.p, while the ErrorUnknown branch passes null.
                SyncEvent3.WebSendDataResponseSuccess(SyncComponent.WAYPOINT, q_2.p(it))
            } ?: kotlin.run {
                SyncEvent3.WebHttpError(response.status)
            }
        }
    }
}
