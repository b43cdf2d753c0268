/*
 * Converts a response of SyncRecord parts, keyed by UUID with UnitId data, into a web data event
 * for the line type held in syncItemStates, or into an error event carrying the status.
 */
package com.garmin.explore.sync.library.web

import device.unit.UnitId
import httpclient.HttpClientResponse
import java.util.UUID
import sync.model.SyncRecord
import app.sync3.SyncEvent3
import app.sync.model.SyncItemStates
import app.sync.model.fromLineTuples
import app.talbetra.WebIdWithPartsList
import io.reactivex.functions.Function

internal class RouteSyncMapper constructor(private val syncItemStates: SyncItemStates)
    : Function<HttpClientResponse<out WebIdWithPartsList<out SyncRecord, out UUID, out UnitId>>, SyncEvent3> {

    @Throws(Exception::class)
    override fun apply(response: HttpClientResponse<out WebIdWithPartsList<out SyncRecord, out UUID, out UnitId>>): SyncEvent3 {
        return response.successBody?.let {
            // syncItemStates must be SyncItemStates.LineItemStates; any other subtype throws
            // ClassCastException here, on the body path only.
            SyncEvent3.WebRequestWebDataResponse(it.fromLineTuples((syncItemStates as SyncItemStates.LineItemStates).lineType))
        } ?: kotlin.run {
            SyncEvent3.WebHttpError(response.status)
        }
    }
}
