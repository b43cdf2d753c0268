package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import com.garmin.explore.account.network.SyncEvent
import com.garmin.explore.devicedefs.smart.SyncRequest
import syncmodel.toComponentChanges
import app.talbetra.TalbeTraModel
import ys.n_2

/**
 * A response without successBody becomes WebHttpErrorEvent with its status, and nothing is logged.
 */
internal class ItemUploadMapper constructor(
        private val processor: LibrarySyncServiceProcessor,
        private val talbeTraRequest: SyncRequest.TalbeTraRequest)
    : n_2<HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>, SyncEvent> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>): SyncEvent {
        return response.successBody?.let {
            // The body goes through processor.filterCollectionUuids before conversion, so only
            // what that filter keeps is logged and reported.
            val updates = processor.filterCollectionUuids(it).toComponentChanges(talbeTraRequest.webGetChangesComponent)
            processor.syncLogger.log(updates)
            SyncEvent.TalbeTraCompleteEvent(updates)
        } ?: kotlin.run {
            SyncEvent.WebHttpErrorEvent(response.status)
        }
    }
}
