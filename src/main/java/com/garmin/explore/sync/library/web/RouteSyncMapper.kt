package com.garmin.explore.sync.library.web

import device.unit.UnitId
import httpclient.HttpClientResponse
import java.util.UUID
import sync.model.SyncRecord
import com.garmin.explore.account.network.SyncEvent
import app.sync.model.SyncItemStates
import app.sync.model.fromLineTuples
import app.talbetra.WebIdWithPartsList
import ys.n_2

internal class RouteSyncMapper constructor(private val syncItemStates: SyncItemStates)
    : n_2<HttpClientResponse<out WebIdWithPartsList<out SyncRecord, out UUID, out UnitId>>, SyncEvent> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out WebIdWithPartsList<out SyncRecord, out UUID, out UnitId>>): SyncEvent {
        return response.successBody?.let {
            // syncItemStates must be SyncItemStates.LineItemStates, whose lineType drives
            // fromLineTuples. Another subtype throws ClassCastException, but only once a
            // successBody exists.
            SyncEvent.WebDataResponseEvent(it.fromLineTuples((syncItemStates as SyncItemStates.LineItemStates).lineType))
        } ?: kotlin.run {
            SyncEvent.WebHttpErrorEvent(response.status)
        }
    }
}
