/*
 * Runs ItemDeleteMapper over a Single of UUID digest responses, passing along the SyncUpdates that
 * supplies the line type.
 */
package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import java.util.UUID
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.Single
import app.sync3.SyncEvent3
import app.sync.model.ExceptionToFailureMapper
import app.sync.model.SyncUpdates
import app.talbetra.DigestResponseModel

internal class ItemDeleteTransformer constructor(private val syncUpdates: SyncUpdates) : SingleTransformer<HttpClientResponse<out DigestResponseModel<out UUID>>, SyncEvent3> {

    override fun apply(upstream: Single<HttpClientResponse<out DigestResponseModel<out UUID>>>): SingleSource<SyncEvent3> {
        // onErrorReturn follows map, so a ClassCastException from the mapper's LineUpdates cast is
        // returned as the ExceptionToFailureMapper value rather than failing the Single.
        return upstream.map(
            ItemDeleteMapper(
                syncUpdates
            )
        )
                .onErrorReturn(ExceptionToFailureMapper.instance)
    }
}
