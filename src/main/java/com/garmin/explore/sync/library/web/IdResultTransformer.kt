/*
 * Wraps IdResultMapper, which converts a UUID digest response into waypoint changes, as a
 * SingleTransformer stage.
 */
package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import java.util.UUID
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.Single
import app.sync3.SyncEvent3
import app.sync.model.ExceptionToFailureMapper
import app.talbetra.DigestResponseModel

internal class IdResultTransformer : SingleTransformer<HttpClientResponse<out DigestResponseModel<out UUID>>, SyncEvent3> {

    override fun apply(upstream: Single<HttpClientResponse<out DigestResponseModel<out UUID>>>): SingleSource<SyncEvent3> {
        // Upstream errors and exceptions from IdResultMapper are replaced by the
        // ExceptionToFailureMapper.instance value, since onErrorReturn follows map.
        return upstream.map(IdResultMapper())
                .onErrorReturn(ExceptionToFailureMapper.instance)
    }
}
