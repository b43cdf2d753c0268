package com.garmin.explore.sync.library.web

import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.Single
import app.factory.ThrowableFailureMapper
import app.sync3.SyncEvent3
import httpclient.HttpClientResponse
import app.sync.model.SyncChanges

/**
 * A new ResourceFetchMapper is built on each call from the same syncChanges and processor;
 * ThrowableFailureMapper comes after it.
 */
class UpstreamTransformer<Upstream : HttpClientResponse<out Unit>>(
    private val syncChanges: SyncChanges,
    private val processor: LibrarySyncServiceProcessor
) : SingleTransformer<Upstream, SyncEvent3> {

    override fun apply(upstream: Single<Upstream>): SingleSource<SyncEvent3> {
        return upstream
            .map<SyncEvent3>(
                ResourceFetchMapper(
                    syncChanges = syncChanges,
                    processor = processor
                )
            )
            .onErrorReturn(ThrowableFailureMapper)
    }
}
