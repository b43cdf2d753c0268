package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import com.garmin.explore.account.network.SyncEvent
import com.garmin.explore.devicedefs.smart.SyncRequest
import syncmodel.toComponentChanges
import app.talbetra.TalbeTraModel
import ys.n_2

internal
/**
 * Changes are tagged with the request's webGetChangesComponent, logged, then wrapped in
 * TalbeTraCompleteEvent. No successBody gives WebHttpErrorEvent with the status.
 */
class CollectionUpdateMapper constructor(
    private val talbeTraRequest: SyncRequest.TalbeTraRequest,
    private val processor: LibrarySyncServiceProcessor
) : n_2<HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>, SyncEvent> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>): SyncEvent {
        return response.successBody?.let {
            val updates = it.toComponentChanges(
                talbeTraRequest.webGetChangesComponent
            )
            // Only successful bodies are logged, and error responses skip the logger.
            processor.syncLogger.log(updates)
            SyncEvent.TalbeTraCompleteEvent(updates)
        } ?: kotlin.run {
            SyncEvent.WebHttpErrorEvent(response.status)
        }
    }
}
