package com.garmin.explore.sync.library.web

import rs.b0_2
import rs.c0_2
import rs.x_2
import app.sync.model.ErrorToFailureMapper
import app.sync.model.SyncChanges

/**
 * A new ResourceFetchMapper is built on each call from the same syncChanges and processor;
 * ErrorToFailureMapper comes after it.
 */
class UpstreamTransformer<Upstream, Downstream>(
    private val syncChanges: SyncChanges,
    private val processor: LibrarySyncServiceProcessor
) : c0_2<Upstream, Downstream> {

    override fun a(upstream: x_2<Upstream>): b0_2<Downstream> {
        return upstream
            .v(
                ResourceFetchMapper(
                    syncChanges = syncChanges,
                    processor = processor
                )
            )
            .D(ErrorToFailureMapper.instance)
    }
}
