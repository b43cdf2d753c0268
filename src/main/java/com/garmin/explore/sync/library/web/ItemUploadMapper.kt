package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import app.sync3.SyncEvent3
import app.sync3.SyncEvent2
import app.sync.model.toSyncUpdates
import app.talbetra.TalbeTraModel
import io.reactivex.functions.Function

/**
 * A response without successBody becomes WebHttpError with its status, and nothing is logged.
 */
internal class ItemUploadMapper constructor(
        private val processor: LibrarySyncServiceProcessor,
        private val talbeTraRequest: SyncEvent2.WebRequestTalbeTra)
    : Function<HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>, SyncEvent3> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>): SyncEvent3 {
        return response.successBody?.let {
            // The body goes through the processor's filterChangesResponse before conversion, so only
            // what that filter keeps is logged and reported.
            val updates = with(processor) { it.filterChangesResponse() }.toSyncUpdates(talbeTraRequest.webGetChangesComponent)
            processor.syncLogger.logRequestDigest(updates)
            SyncEvent3.WebRequestTalbeTraComplete(updates)
        } ?: kotlin.run {
            SyncEvent3.WebHttpError(response.status)
        }
    }
}
