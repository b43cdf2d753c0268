package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import java.util.UUID
import com.garmin.explore.devicedefs.smart.WaypointPart
import com.garmin.explore.account.network.SyncEvent
import app.sync.model.fromWaypointTuples
import app.talbetra.WebIdWithPartsList
import ys.n_2

/**
 * Waypoint part tuples become WebDataResponseEvent through fromWaypointTuples, the event
 * ResultMapper sends on to the processor. No successBody yields WebHttpErrorEvent.
 */
internal class TrackSyncMapper : n_2<HttpClientResponse<out WebIdWithPartsList<out WaypointPart, out UUID, out au.n_2>>, SyncEvent> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out WebIdWithPartsList<out WaypointPart, out UUID, out au.n_2>>): SyncEvent {
        return response.successBody?.let {
            SyncEvent.WebDataResponseEvent(it.fromWaypointTuples())
        } ?: kotlin.run {
            SyncEvent.WebHttpErrorEvent(response.status)
        }
    }
}
