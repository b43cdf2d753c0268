/*
 * Applies TrackSyncMapper to a Single of Annotation2 part responses, producing a Single of
 * SyncEvent3.
 */
package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import java.util.UUID
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.Single
import sync.model.Annotation2
import app.sync3.SyncEvent3
import app.sync.model.ExceptionToFailureMapper
import app.talbetra.WebIdWithPartsList

internal class TrackSyncTransformer : SingleTransformer<HttpClientResponse<out WebIdWithPartsList<out Annotation2, out UUID, out Unit>>, SyncEvent3> {

    override fun apply(upstream: Single<HttpClientResponse<out WebIdWithPartsList<out Annotation2, out UUID, out Unit>>>): SingleSource<SyncEvent3> {
        // Errors from upstream or from the mapper are swapped for the
        // ExceptionToFailureMapper.instance result by onErrorReturn, which follows map.
        return upstream.map(TrackSyncMapper())
                .onErrorReturn(ExceptionToFailureMapper.instance)
    }
}
