package com.garmin.explore.sync.library.web

import device.unit.UnitId
import httpclient.HttpClientResponse
import java.util.UUID
import rs.b0_2
import rs.c0_2
import rs.x_2
import sync.model.SyncRecord
import app.sync3.SyncEvent3
import app.sync.model.ExceptionToFailureMapper
import app.sync.model.SyncItemStates
import app.talbetra.WebIdWithPartsList

/**
 * Hands its syncItemStates to each RouteSyncMapper it builds, so it must be LineItemStates.
 * Results then go to D with ExceptionToFailureMapper.
 */
internal class RouteSyncTransformer constructor(
    private val syncItemStates: SyncItemStates
) : c0_2<HttpClientResponse<out WebIdWithPartsList<out SyncRecord, out UUID, out UnitId>>, SyncEvent3> {

    override fun a(upstream: x_2<HttpClientResponse<out WebIdWithPartsList<out SyncRecord, out UUID, out UnitId>>>): b0_2<SyncEvent3> {
        return upstream.v(
            RouteSyncMapper(
                syncItemStates
            )
        )
                .D(ExceptionToFailureMapper.instance)
    }
}
