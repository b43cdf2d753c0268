/*
 * Wraps RouteSyncMapper as a SingleTransformer, building the mapper from the SyncItemStates
 * supplied at construction.
 */
package com.garmin.explore.sync.library.web

import device.unit.UnitId
import httpclient.HttpClientResponse
import java.util.UUID
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.Single
import sync.model.SyncRecord
import app.sync3.SyncEvent3
import app.sync.model.ExceptionToFailureMapper
import app.sync.model.SyncItemStates
import app.talbetra.WebIdWithPartsList

internal class RouteSyncTransformer constructor(
    private val syncItemStates: SyncItemStates
) : SingleTransformer<HttpClientResponse<out WebIdWithPartsList<out SyncRecord, out UUID, out UnitId>>, SyncEvent3> {

    override fun apply(upstream: Single<HttpClientResponse<out WebIdWithPartsList<out SyncRecord, out UUID, out UnitId>>>): SingleSource<SyncEvent3> {
        // Because onErrorReturn comes after map, a failed LineItemStates cast or an upstream error
        // reaches the caller as the ExceptionToFailureMapper.instance value.
        return upstream.map(
            RouteSyncMapper(
                syncItemStates
            )
        )
                .onErrorReturn(ExceptionToFailureMapper.instance)
    }
}
