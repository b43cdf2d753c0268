/*
 * Turns a unit-change digest response into a completion event, logging the resulting updates
 * through the processor's syncLogger, or into an error event carrying the status when there is no
 * body.
 */
package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import app.sync3.SyncEvent3
import app.sync.model.toCollectionListUpdates
import app.talbetra.TalbeTraModel
import io.reactivex.functions.Function

/**
 * Unit-change digests map through buildCollectionListChanges, and no request component is
 * involved. A missing successBody yields WebHttpError.
 */
internal class ProgressSyncMapper constructor(
        private val processor: LibrarySyncServiceProcessor
)
    : Function<HttpClientResponse<out TalbeTraModel<out TalbeTraModel.UnitChange>>, SyncEvent3> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out TalbeTraModel<out TalbeTraModel.UnitChange>>): SyncEvent3 {
        return response.successBody?.let {
            // Unlike the digest-change mappers, toCollectionListUpdates takes no component
            // argument, so this mapper needs no request object.
            val updates = it.toCollectionListUpdates()
            processor.syncLogger.logRequestDigest(updates)
            SyncEvent3.WebRequestTalbeTraComplete(updates)
        } ?: kotlin.run {
            SyncEvent3.WebHttpError(response.status)
        }
    }
}
