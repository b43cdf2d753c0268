package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import java.util.UUID
import sync.model.Annotation2
import app.sync3.SyncEvent3
import app.sync.model.fromWaypointTuples
import app.talbetra.WebIdWithPartsList
import io.reactivex.functions.Function

/**
 * Waypoint part tuples become WebRequestWebDataResponse through fromWaypointTuples, the event
 * ResultMapper sends on to the processor. No successBody yields WebHttpError.
 */
internal class TrackSyncMapper : Function<HttpClientResponse<out WebIdWithPartsList<out Annotation2, out UUID, out Unit>>, SyncEvent3> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out WebIdWithPartsList<out Annotation2, out UUID, out Unit>>): SyncEvent3 {
        return response.successBody?.let {
            SyncEvent3.WebRequestWebDataResponse(it.fromWaypointTuples())
        } ?: kotlin.run {
            SyncEvent3.WebHttpError(response.status)
        }
    }
}
