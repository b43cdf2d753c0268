/*
 * Wraps IdLookupMapper, which converts a UUID digest response, as a SingleTransformer stage.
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

internal class IdLookupTransformer : SingleTransformer<HttpClientResponse<out DigestResponseModel<out UUID>>, SyncEvent3> {

    override fun apply(upstream: Single<HttpClientResponse<out DigestResponseModel<out UUID>>>): SingleSource<SyncEvent3> {
        // Errors from upstream or thrown by IdLookupMapper come out as the
        // ExceptionToFailureMapper.instance value instead of an error signal.
        return upstream.map(IdLookupMapper())
                .onErrorReturn(ExceptionToFailureMapper.instance)
    }
}
