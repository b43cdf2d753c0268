/*
 * Converts a digest-change response for the request held in talbeTraRequest into a completion
 * event, or an error event when no body arrived.
 */
package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import app.sync3.SyncEvent3
import app.sync3.SyncEvent2
import app.sync.model.toSyncUpdates
import app.talbetra.TalbeTraModel
import io.reactivex.functions.Function

internal
/**
 * Changes are tagged with the request's webGetChangesComponent, logged, then wrapped in
 * WebRequestTalbeTraComplete. No successBody gives WebHttpError with the status.
 */
class CollectionUpdateMapper constructor(
    private val talbeTraRequest: SyncEvent2.WebRequestTalbeTra,
    private val processor: LibrarySyncServiceProcessor
) : Function<HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>, SyncEvent3> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>): SyncEvent3 {
        return response.successBody?.let {
            // The component comes from the request given at construction, not from the response,
            // so one mapper instance serves only that request's component.
            val updates = it.toSyncUpdates(
                talbeTraRequest.webGetChangesComponent
            )
            // Logging sits on the body path only, so an error status is never logged here, and an
            // exception thrown by the logger escapes instead of an event being returned.
            processor.syncLogger.logRequestDigest(updates)
            SyncEvent3.WebRequestTalbeTraComplete(updates)
        } ?: kotlin.run {
            SyncEvent3.WebHttpError(response.status)
        }
    }
}
