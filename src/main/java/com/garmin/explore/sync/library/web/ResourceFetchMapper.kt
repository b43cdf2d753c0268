package com.garmin.explore.sync.library.web

import bu.q_2
import httpclient.HttpClientResponse
import httpclient.HttpError
import com.garmin.explore.account.network.SyncEvent
import app.sync.model.SyncChanges
import syncmodel.lineTypeToComponent
import ys.n_2

/**
 * The component is not fixed but derived from the line type through lineTypeToComponent.
 */
internal class ResourceFetchMapper constructor(
    private val syncChanges: SyncChanges,
    private val processor: LibrarySyncServiceProcessor
)
    : n_2<HttpClientResponse<out au.n_2>, SyncEvent> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out au.n_2>): SyncEvent {
        // An ErrorUnknown status still counts as a successful send
        return if (response.status == HttpError.ErrorUnknown) {
            // syncChanges must be SyncChanges.LineChanges. Both success branches cast it, so
            // another subtype throws ClassCastException unless parseErrorMessage returns null.
            SyncEvent.SendDataSuccessEvent(
                (syncChanges as SyncChanges.LineChanges).lineType.lineTypeToComponent(),
                q_2.p(null))
        } else {
            processor.parseErrorMessage(response)?.let {
                SyncEvent.SendDataSuccessEvent(
                    (syncChanges as SyncChanges.LineChanges).lineType.lineTypeToComponent(),
                    q_2.p(it)
                )
            } ?: kotlin.run {
                SyncEvent.WebHttpErrorEvent(response.status)
            }
        }
    }
}
