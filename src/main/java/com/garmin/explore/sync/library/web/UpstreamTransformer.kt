package com.garmin.explore.sync.library.web

import rs.b0_2
import rs.c0_2
import rs.x_2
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
) : c0_2<Upstream, SyncEvent3> {

    override fun a(upstream: x_2<Upstream>): b0_2<SyncEvent3> {
        return upstream
            .v<SyncEvent3>(
                ResourceFetchMapper(
                    syncChanges = syncChanges,
                    processor = processor
                )
            )
            .D(ThrowableFailureMapper)
    }
}
