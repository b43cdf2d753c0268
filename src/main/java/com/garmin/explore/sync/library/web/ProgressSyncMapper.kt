package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import com.garmin.explore.account.network.SyncEvent
import syncmodel.buildCollectionListChanges
import app.talbetra.TalbeTraModel
import ys.n_2

/**
 * Unit-change digests map through buildCollectionListChanges, and no request component is
 * involved. A missing successBody yields WebHttpErrorEvent.
 */
internal class ProgressSyncMapper constructor(
        private val processor: LibrarySyncServiceProcessor
)
    : n_2<HttpClientResponse<out TalbeTraModel<out TalbeTraModel.UnitChange>>, SyncEvent> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out TalbeTraModel<out TalbeTraModel.UnitChange>>): SyncEvent {
        return response.successBody?.let {
            val updates = it.buildCollectionListChanges()
            // Logging happens only when a successBody exists.
            processor.syncLogger.log(updates)
            SyncEvent.TalbeTraCompleteEvent(updates)
        } ?: kotlin.run {
            SyncEvent.WebHttpErrorEvent(response.status)
        }
    }
}
