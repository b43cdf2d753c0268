package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import java.util.UUID
import rs.b0_2
import rs.c0_2
import rs.x_2
import sync.model.Annotation2
import app.sync3.SyncEvent3
import app.sync.model.ExceptionToFailureMapper
import app.talbetra.WebIdWithPartsList

/**
 * Maps responses with a TrackSyncMapper built per call to a, then applies D with
 * ExceptionToFailureMapper.
 */
internal class TrackSyncTransformer : c0_2<HttpClientResponse<out WebIdWithPartsList<out Annotation2, out UUID, out Unit>>, SyncEvent3> {

    override fun a(upstream: x_2<HttpClientResponse<out WebIdWithPartsList<out Annotation2, out UUID, out Unit>>>): b0_2<SyncEvent3> {
        return upstream.v(TrackSyncMapper())
                .D(ExceptionToFailureMapper.instance)
    }
}
