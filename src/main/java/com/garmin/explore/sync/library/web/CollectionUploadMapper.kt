package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import com.garmin.explore.account.network.SyncEvent
import com.garmin.explore.devicedefs.smart.SyncRequest
import syncmodel.toComponentChanges
import app.talbetra.TalbeTraModel
import ys.n_2

/**
 * Maps a digest response to TalbeTraCompleteEvent. A response without successBody becomes
 * WebHttpErrorEvent carrying its status.
 */
internal class CollectionUploadMapper constructor(
    private val talbeTraRequest: SyncRequest.TalbeTraRequest,
    private val processor: LibrarySyncServiceProcessor)
    : n_2<HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>, SyncEvent> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>): SyncEvent {
        return response.successBody?.let {
            // Changes are tagged with the request's webGetChangesComponent and logged only on this
            // success path.
            val updates = it.toComponentChanges(talbeTraRequest.webGetChangesComponent)
            processor.syncLogger.log(updates)
            SyncEvent.TalbeTraCompleteEvent(updates)
        } ?: kotlin.run {
            SyncEvent.WebHttpErrorEvent(response.status)
        }
    }
}
