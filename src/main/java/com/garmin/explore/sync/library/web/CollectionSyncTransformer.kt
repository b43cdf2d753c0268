package com.garmin.explore.sync.library.web

import com.garmin.sync.parts.SyncCollectionPart
import httpclient.HttpClientResponse
import java.util.UUID
import rs.b0_2
import rs.c0_2
import rs.x_2
import app.sync3.SyncEvent3
import app.sync.model.ExceptionToFailureMapper
import app.talbetra.WebIdWithPartsList

/**
 * Wraps CollectionSyncMapper, whose result is given to D with ExceptionToFailureMapper, as in the
 * other transformers here.
 */
internal class CollectionSyncTransformer : c0_2<HttpClientResponse<out WebIdWithPartsList<out SyncCollectionPart, out UUID, out Unit>>, SyncEvent3> {

    override fun a(upstream: x_2<HttpClientResponse<out WebIdWithPartsList<out SyncCollectionPart, out UUID, out Unit>>>): b0_2<SyncEvent3> {
        return upstream.v(CollectionSyncMapper())
                .D(ExceptionToFailureMapper.instance)
    }
}
