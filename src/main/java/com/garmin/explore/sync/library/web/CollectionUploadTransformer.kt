package com.garmin.explore.sync.library.web

import httpclient.HttpClientResponse
import rs.b0_2
import rs.c0_2
import rs.x_2
import app.sync3.SyncEvent3
import app.sync3.SyncEvent2
import app.sync.model.ExceptionToFailureMapper
import app.talbetra.TalbeTraModel

/**
 * Runs each upstream response through a CollectionUploadMapper built per call to a, then hands the
 * result to D with ExceptionToFailureMapper.
 */
internal class CollectionUploadTransformer constructor(
        private val talbeTraRequest: SyncEvent2.WebRequestTalbeTra,
        private val processor: LibrarySyncServiceProcessor) : c0_2<HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>, SyncEvent3> {

    override fun a(upstream: x_2<HttpClientResponse<out TalbeTraModel<out TalbeTraModel.DigestChange>>>): b0_2<SyncEvent3> {
        return upstream.v(
            CollectionUploadMapper(
                talbeTraRequest,
                processor
            )
        )
                .D(ExceptionToFailureMapper.instance)
    }
}
