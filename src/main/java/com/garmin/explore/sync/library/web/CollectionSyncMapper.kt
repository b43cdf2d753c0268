package com.garmin.explore.sync.library.web

import com.garmin.sync.parts.SyncCollectionPart
import httpclient.HttpClientResponse
import java.util.UUID
import com.garmin.explore.account.network.SyncEvent
import app.sync.model.fromCollectionTuples
import app.talbetra.WebIdWithPartsList
import ys.n_2

/**
 * Collection part tuples become WebDataResponseEvent through fromCollectionTuples. A response
 * lacking successBody becomes WebHttpErrorEvent carrying its status.
 */
internal class CollectionSyncMapper : n_2<HttpClientResponse<out WebIdWithPartsList<out SyncCollectionPart, out UUID, out au.n_2>>, SyncEvent> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out WebIdWithPartsList<out SyncCollectionPart, out UUID, out au.n_2>>): SyncEvent {
        return response.successBody?.let {
            SyncEvent.WebDataResponseEvent(it.fromCollectionTuples())
        } ?: kotlin.run {
            SyncEvent.WebHttpErrorEvent(response.status)
        }
    }
}
