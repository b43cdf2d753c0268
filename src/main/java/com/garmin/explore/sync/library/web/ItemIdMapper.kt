package com.garmin.explore.sync.library.web

import device.unit.UnitId
import httpclient.HttpClientResponse
import com.garmin.explore.account.network.SyncEvent
import app.sync.model.toCollectionListChanges
import app.talbetra.DigestResponseModel
import ys.n_2

/**
 * Digests keyed by UnitId convert through toCollectionListChanges into TalbeTraResponseEvent.
 * Without successBody, the status goes into WebHttpErrorEvent.
 */
internal class ItemIdMapper
    : n_2<HttpClientResponse<out DigestResponseModel<out UnitId>>, SyncEvent> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out DigestResponseModel<out UnitId>>): SyncEvent {
        return response.successBody?.let {
            SyncEvent.TalbeTraResponseEvent(it.toCollectionListChanges())
        } ?: kotlin.run {
            SyncEvent.WebHttpErrorEvent(response.status)
        }
    }
}
