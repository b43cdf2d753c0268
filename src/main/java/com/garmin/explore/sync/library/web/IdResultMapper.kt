package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import java.util.UUID
import com.garmin.explore.account.network.SyncEvent
import app.sync.model.toWaypointChanges
import app.talbetra.DigestResponseModel
import ys.n_2

/**
 * Converts a UUID digest with toWaypointChanges into TalbeTraResponseEvent. Without successBody,
 * WebHttpErrorEvent carries the status, and nothing is logged.
 */
internal class IdResultMapper : n_2<HttpClientResponse<out DigestResponseModel<out UUID>>, SyncEvent> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out DigestResponseModel<out UUID>>): SyncEvent {
        return response.successBody?.let {
            SyncEvent.TalbeTraResponseEvent(it.toWaypointChanges())
        } ?: kotlin.run {
            SyncEvent.WebHttpErrorEvent(response.status)
        }
    }

}
